/*
 * Checks the main menu with sound on: the highlight wrapping, the Help and About boards, the Sound
 * item switching music and label, and the exit board. It then makes the same choices with taps,
 * drags and soft-key taps. Board contents are compared as pixel blocks taken by text. Playing
 * music is detected by counting the Java Sound lines the emulator opens.
 */
package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    /** The board's text, where the help lines stand. */
    private static int[] text(BufferedImage screen) {
        // A 156×90 block from (10, 100) with scanline 156, so two captures compare element by
        // element.
        return screen.getRGB(10, 100, 156, 90, null, 0, 156);
    }

    @Test
    public void upAndDownMoveTheHighlightAndWrap() {
        Phone phone = Phone.atMenu(true);
        // The highlight starts on Play (0): Up wraps to 3, then two Downs go 3 to 0 to 1.
        phone.press(-1);
        assertEquals(3, phone.game.mainMenu.menu.getSelected());
        phone.press(-2);
        phone.press(-2);
        assertEquals(1, phone.game.mainMenu.menu.getSelected());
    }

    @Test
    public void helpShowsTheTouchHelpThatScrollsAndBackReturns() {
        Phone phone = Phone.atMenu(true);
        phone.press(-2);
        phone.press(-5);
        assertEquals(5, phone.game.screenState);
        assertEquals("Help", phone.game.dataForm.heading);
        int[] top = text(phone.screen("help"));

        phone.press(-2);
        int[] scrolled = text(phone.screen("help-scrolled"));
        // Down must change the text block, and Up must restore it pixel for pixel.
        assertFalse(java.util.Arrays.equals(top, scrolled));
        phone.press(-1);
        assertTrue("Up scrolls back", java.util.Arrays.equals(top, text(phone.screen("help-back"))));

        phone.press(-7);
        assertEquals(3, phone.game.screenState);
    }

    @Test
    public void aboutShowsTheCredits() {
        Phone phone = Phone.atMenu(true);
        phone.press(-2);
        phone.press(-2);
        // -6 selects like fire.
        phone.press(-6);
        assertEquals(6, phone.game.screenState);
        assertEquals("About", phone.game.dataForm.heading);
        phone.screen("about");
    }

    /** Sound lines the phone has open: one while the music plays. */
    private static int linesPlaying() {
        int open = 0;
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            open += AudioSystem.getMixer(info).getSourceLines().length;
        }
        return open;
    }

    @Test
    public void soundItemSwitchesTheMusicAndItsLabel() {
        final Phone phone = Phone.atMenu(true);
        phone.waitFor("the music", () -> linesPlaying() == 1);
        // Up from Play wraps to Sound; sound_stop closes the player at once, so the count is
        // checked as 0 without waiting.
        phone.press(-1);
        phone.press(-5);
        assertFalse(phone.midlet.soundEnabled);
        assertEquals("Sound On", phone.game.mainMenu.labels[3]);
        assertEquals("the music stops", 0, linesPlaying());
        phone.press(-5);
        assertTrue(phone.midlet.soundEnabled);
        assertEquals("Sound Off", phone.game.mainMenu.labels[3]);
        // Turning sound on only flips the flag and label in MainMenu, so the test waits for the
        // music to return instead of asserting it at once.
        phone.waitFor("the music again", () -> linesPlaying() == 1);
    }

    @Test
    public void backAsksToExitBackReturnsAndSelectEndsTheMidlet() {
        Phone phone = Phone.atMenu(true);
        phone.press(-7);
        assertEquals(4, phone.game.screenState);
        assertEquals("Exit", phone.game.dataForm.heading);
        phone.press(-7);
        assertEquals(3, phone.game.screenState);

        // Back opens the exit board and -6 confirms it, after which the bridge has no context for
        // the MIDlet.
        phone.press(-7);
        phone.press(-6);
        assertNull("the MIDlet has ended", MIDletBridge.getMIDletContext(phone.midlet));
    }

    @Test
    public void tapsChooseItemsDragScrollsAndSoftKeysAnswer() {
        Phone phone = Phone.atMenu(true);
        // Help and Sound are two items apart, at y 123 and 179, so items stand 28 px apart; (165,
        // 210) is the right soft key and (10, 210) the left.
        phone.tap(88, 123);
        assertEquals("a tap on Help", 5, phone.game.screenState);
        int[] top = text(phone.screen("help-tap"));
        phone.touch(88, 170);
        // An upward drag of 15 px scrolls the board.
        phone.dragTo(88, 155);
        phone.release(88, 155);
        assertFalse("a drag scrolls", java.util.Arrays.equals(top, text(phone.screen("help-dragged"))));
        phone.tap(165, 210);
        assertEquals("a tap on Back", 3, phone.game.screenState);

        phone.tap(88, 179);
        assertEquals("a tap on Sound", "Sound On", phone.game.mainMenu.labels[3]);
        phone.tap(165, 210);
        assertEquals("a tap on Back asks to exit", 4, phone.game.screenState);
        phone.tap(10, 210);
        assertNull("a tap on Select ends the MIDlet", MIDletBridge.getMIDletContext(phone.midlet));
    }
}
