/*
 * Handles keys on the main menu: Up and Down move the highlight in the ScrollMenu, fire or -6 act
 * on the chosen item, and -7 opens the exit board. Play loads the car images and goes to screen 8.
 * Help, About and Exit fill the shared board through showBoard. Sound flips the MIDlet's flag and
 * the item's label.
 */
package mivevan;

/**
 * The main menu: Play, Help, About and Sound.
 */
public final class MainMenu {

    GameCanvas game;
    ScrollMenu menu;
    int itemCount;
    String[] labels;
    boolean pressed;    // an item is touched

    /**
     * Sets only game; menu and labels must be in place before handleKey runs, since it reads both.
     */
    public MainMenu(GameCanvas canvas) {
        game = canvas;
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case -2:
                menu.handleKey(keyCode);
                break;
            case -6:
            case -5:
                switch (menu.getSelected()) {
                    case 0:
                        game.carSelect.loadImages();
                        game.screenState = 8;
                        break;
                    case 1:
                        // Text 4 is shown when pointer input is on, text 3 otherwise.
                        showBoard("Help", Messages.texts[game.pointerEnabled ? 4 : 3], 5);
                        break;
                    case 2:
                        showBoard("About", Messages.texts[2], 6);
                        break;
                    // The label names what the next press does, so it reads Sound Off while sound
                    // is on; turning sound on here does not start any music.
                    case 3:
                        game.midlet.soundEnabled = !game.midlet.soundEnabled;
                        if (game.midlet.soundEnabled) {
                            labels[3] = "Sound Off";
                        } else {
                            labels[3] = "Sound On";
                            game.midlet.sound_stop();
                        }
                        break;
                }
                break;
            case -7:
                showBoard("Exit", Messages.texts[1], 4);
                break;
        }
    }

    /**
     * The screen state changes last, once the board has its heading and wrapped text.
     */
    private void showBoard(String title, String text, int state) {
        game.dataForm.loadBoard();
        game.dataForm.heading = title;
        game.dataForm.wrapText(text);
        game.screenState = state;
    }
}
