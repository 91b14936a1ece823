/*
 * Follows start-up through screen states 0 (logo), 1 (sound prompt), 2 (splash) and 3 (main menu),
 * and checks that the prompt's answer sets soundEnabled and the Sound label.
 */
package mivevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoThenSoundPromptThenSplashThenMenu() {
        // A bare Phone rather than start, so the logo at state 0 can still be seen.
        Phone phone = new Phone();
        assertEquals(0, phone.game.screenState);
        Phone.settle();
        assertEquals("the logo", 0xE04020, phone.screen("logo").getRGB(88, 110) & 0xFFFFFF);

        phone.waitForScreen(1);
        assertEquals("Enable Sound", phone.game.dataForm.heading);
        phone.screen("sound-prompt");

        phone.press(-5);
        assertTrue(phone.midlet.soundEnabled);
        // Fire at the prompt turns sound on and goes straight to the splash.
        assertEquals(2, phone.game.screenState);
        phone.waitForScreen(3);
        assertArrayEquals(new String[] {"Play", "Help", "About", "Sound Off"}, phone.game.mainMenu.labels);
        phone.screen("menu");
    }

    @Test
    public void tapOnTheRightSoftKeyGoesOnWithoutSound() {
        Phone phone = Phone.start();
        // (165, 210) is the right soft key, which answers no.
        phone.tap(165, 210);
        assertFalse(phone.midlet.soundEnabled);
        phone.waitForScreen(3);
        assertEquals("Sound On", phone.game.mainMenu.labels[3]);
    }
}
