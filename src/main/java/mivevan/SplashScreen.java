package mivevan;

import javax.microedition.lcdui.Image;

/**
 * The logo and splash pictures shown before the main menu.
 */
public final class SplashScreen {

    GameCanvas game;
    Image logoImage;
    Image splashImage;
    int counter;        // ticks the current picture has been shown
    int limit = 40;     // ticks a picture stays (2 seconds)

    public SplashScreen(GameCanvas canvas) {
        game = canvas;
    }
}
