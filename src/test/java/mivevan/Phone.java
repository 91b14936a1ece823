package mivevan;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts the game in MicroEmulator's headless phone, in this JVM, as the phone
 * starts it, and plays it with the phone's keys and taps.
 */
final class Phone {

    interface Condition {
        boolean holds();
    }

    final ExtremBikeRun midlet;
    final GameCanvas game;

    /**
     * The options come first and the MIDlet class name last. The system class loader loads the
     * game, so the casts below reach its fields.
     */
    Phone(String... args) {
        String[] all = new String[args.length + 3];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = "--appclassloader";
        all[args.length + 1] = "system";
        all[args.length + 2] = ExtremBikeRun.class.getName();
        Headless.main(all);
        midlet = (ExtremBikeRun) MIDletBridge.getCurrentMIDlet();
        // Headless.main returns before the canvas is shown. This polls every 20 ms, with no time
        // limit.
        while (Display.getDisplay(midlet).getCurrent() == null) {
            pause(20);
        }
        game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /** The game started by the phone, waiting at the sound prompt. */
    static Phone start(String... args) {
        final Phone phone = new Phone(args);
        phone.waitForScreen(1);
        return phone;
    }

    /** The game past the sound prompt (fire: sound on, Back: off), at the main menu. */
    static Phone atMenu(boolean sound, String... args) {
        Phone phone = start(args);
        phone.press(sound ? -5 : -7);
        phone.waitForScreen(3);
        return phone;
    }

    /** The game racing with the first car, past the start lights. */
    static Phone racing() {
        Phone phone = atMenu(false);
        phone.press(-5);
        phone.press(-5);
        phone.waitForRace(7);
        return phone;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * No settle here, so a key can be held while the test waits or checks.
     */
    void keyDown(int key) {
        display().keyPressed(key);
    }

    void keyUp(int key) {
        display().keyReleased(key);
        settle();
    }

    void press(int key) {
        keyDown(key);
        keyUp(key);
    }

    void hold(int key, int millis) {
        keyDown(key);
        pause(millis);
        keyUp(key);
    }

    /**
     * There is no pause between press and release, so the game sees a tap, not a drag.
     */
    void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /**
     * The 60 ms pauses let the game handle each pointer step apart.
     */
    void touch(int x, int y) {
        display().pointerPressed(x, y);
        pause(60);
    }

    void dragTo(int x, int y) {
        display().pointerDragged(x, y);
        pause(60);
    }

    void release(int x, int y) {
        display().pointerReleased(x, y);
        settle();
    }

    /** Steer into the right-hand edge, pressing Right again and again, until the fuel runs out. */
    void crashUntilGameOver() {
        // At most 300 rounds of 100 ms (about 30 s) while racing. Right is pressed down again and
        // again without a release. waitForRace then has its own 60 s limit.
        for (int i = 0; i < 300 && game.raceScreen.state == 7; i++) {
            keyDown(-4);
            pause(100);
        }
        waitForRace(9);
    }

    void waitForScreen(final int state) {
        waitFor("screen " + state, new Condition() {
            public boolean holds() {
                return game.screenState == state;
            }
        });
    }

    void waitForRace(final int state) {
        waitFor("race state " + state, new Condition() {
            public boolean holds() {
                return game.screenState == 7 && game.raceScreen.state == state;
            }
        });
    }

    /**
     * The limit is 60 s, polling every 20 ms. The final settle lets frames after the change be
     * painted before the test looks.
     */
    void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
        settle();
    }

    /** Let the game handle what was sent and paint a few frames. */
    static void settle() {
        pause(200);
    }

    /** What the phone's screen shows now; saved to target/screens/NAME.png to look at. */
    BufferedImage screen(String name) {
        // Copied into an RGB image so later frames don't change what the test compares.
        BufferedImage shown = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
                .getDisplayImage()).getImage();
        BufferedImage copy = new BufferedImage(shown.getWidth(), shown.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(shown, 0, 0, null);
        try {
            new File("target/screens").mkdirs();
            ImageIO.write(copy, "png", new File("target/screens/" + name + ".png"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return copy;
    }

    static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
