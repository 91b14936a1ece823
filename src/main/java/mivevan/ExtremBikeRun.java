package mivevan;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the one game canvas, shows it and plays the game's sounds.
 */
public final class ExtremBikeRun extends MIDlet {

    boolean soundEnabled;       // chosen at the sound prompt, switched in the main menu
    private GameCanvas canvas;
    private Player player;
    private int playing = -1;   // number of the sound that plays, -1 for none

    public final Display getDisplay() {
        return Display.getDisplay(this);
    }

    protected final void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        getDisplay().setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        sound_stop();
        notifyDestroyed();
    }

    /**
     * Play sound n (resource /n.wav) over and over, unless sound is off or n already plays.
     */
    public final void sound_play(int n) {
        if (!soundEnabled || n == playing) {
            return;
        }
        sound_stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + n + ".wav"), "audio/x-wav");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        playing = n;
    }

    public final void sound_stop() {
        playing = -1;
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
