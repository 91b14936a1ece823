package mivevan;

import java.util.Random;

/**
 * Random number generator constrained to a supplied range.
 */
final class RangeRandom extends Random {

    /**
     * Construct the generator.
     *
     * @param canvasRef owning game canvas
     */
    public RangeRandom(GameCanvas canvasRef) {
    }

    /**
     * Generate a random integer between a minimum and maximum value.
     *
     * @param minimum lowest value allowed
     * @param maximum highest value allowed
     * @return random number within the range
     */
    public final int nextInRange(int minimum, int maximum) {
        // next(7) yields 0 to 127, and values outside the range are redrawn. A range that misses
        // 0..127 never returns.
        int value = super.next(7);
        while (value < minimum || value > maximum) {
            value = super.next(7);
        }
        return value;
    }
}
