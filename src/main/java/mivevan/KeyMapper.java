package mivevan;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a phone's own key codes into the ones the game reads:
 * -1 up, -2 down, -3 left, -4 right, -5 fire; digit keys pass unchanged.
 */
public final class KeyMapper {

    private final Canvas canvas;

    private KeyMapper(Canvas canvas) {
        this.canvas = canvas;
    }

    /** A mapper for the canvas, or null where the phone already sends the game's codes. */
    public static KeyMapper forCanvas(Canvas canvas) {
        if (canvas.getKeyCode(Canvas.UP) == -1 && canvas.getKeyCode(Canvas.DOWN) == -2
                && canvas.getKeyCode(Canvas.LEFT) == -3 && canvas.getKeyCode(Canvas.RIGHT) == -4
                && canvas.getKeyCode(Canvas.FIRE) == -5) {
            return null;
        }
        return new KeyMapper(canvas);
    }

    public int mapKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode;
        }
        try {
            switch (canvas.getGameAction(keyCode)) {
                case Canvas.UP:
                    return -1;
                case Canvas.DOWN:
                    return -2;
                case Canvas.LEFT:
                    return -3;
                case Canvas.RIGHT:
                    return -4;
                case Canvas.FIRE:
                    return -5;
            }
        } catch (IllegalArgumentException e) {
            // not a key of this phone
        }
        return keyCode;
    }
}
