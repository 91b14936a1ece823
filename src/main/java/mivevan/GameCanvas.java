/*
 * Runs the whole game on one full-screen MIDP canvas: the numeric screenState picks which of the
 * splash, data form, main menu, race and car-select objects is painted, ticked and sent input. The
 * run method reschedules itself through the display's callSerially. At most once per frameInterval
 * it advances the current screen and asks for a repaint, so ticks, paint and input handlers all
 * read and write the fields of this canvas and of those screen objects. Key events are remapped by
 * KeyMapper and passed on. Pointer events become the same negative key codes, or direct changes to
 * screen fields, through hit tests on the soft-key corners and on-screen buttons. Two static
 * helpers test whether rectangles overlap and report which edge of one rectangle another one
 * touches.
 */
package mivevan;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Used here to play and stop sounds, to read the sound setting when building the menu, and to
     * reach the Display that run reschedules itself on.
     */
    public ExtremBikeRun midlet;
    /**
     * Created and started only once, on the first showNotify; later calls to showNotify only wake
     * it through notify.
     */
    private Thread gameThread;
    /**
     * True from showNotify until hideNotify; a tick advances the screens and repaints only while
     * this is set.
     */
    private boolean running = false;
    /**
     * Set by hideNotify and cleared by showNotify; while it is set, run does no work but has
     * already queued itself again.
     */
    boolean paused;
    /**
     * Time stamp read at the start of each run; it is compared with lastTickTime to decide whether
     * a tick is due.
     */
    private long lastFrameTime;
    /**
     * Time of the last tick that went through; a new tick needs at least frameInterval
     * milliseconds since this.
     */
    private long lastTickTime;
    /**
     * Minimum gap between ticks, set to 50 ms by the constructor, which allows at most 20 ticks
     * per second.
     */
    private long frameInterval;
    /**
     * Marks the current touch as a drag, so its release is not treated as a tap on a soft key or
     * menu item; cleared at the start of every press.
     */
    boolean pointerHeld = false;
    /**
     * True only when the device reports both pointer presses and pointer motion; every pointer
     * handler returns at once without it.
     */
    boolean pointerEnabled = false;
    /**
     * Created only on pointer devices; commandAction turns it into a release of key code -7, the
     * same code as the right soft-key corner.
     */
    private Command backCommand;
    /**
     * Left soft-key images for the "Select" label, normal and pressed; stays null if its resource
     * fails to load.
     */
    private Image selectNormalImage;
    private Image selectPressedImage;
    private Image crossNormalImage;
    private Image crossPressedImage;
    /**
     * Left soft-key images for the "Reset" label, pressed and normal.
     */
    private Image resetPressedImage;
    private Image resetNormalImage;
    /**
     * Right soft-key images for the "Back" label, normal and pressed.
     */
    private Image backNormalImage;
    private Image backPressedImage;
    /**
     * Full-width background that drawHeader centres at the top of the menu and form screens.
     */
    Image menuBackground;
    Image buttonSelectedImage;
    Image buttonUnselectedImage;
    /**
     * Title image that drawHeader centres at nameX on top of the background.
     */
    Image nameImage;
    /**
     * Horizontal centre of the title image, half of the clamped screen width (88 on a 176-pixel
     * screen).
     */
    private int nameX;
    private int originY;
    /**
     * X centre of the left soft-key button, measured from each side of the screen. Twice this
     * value is the width of each soft-key touch zone, and three times it is the zone's height
     * above the bottom edge.
     */
    int buttonInset;
    /**
     * Distance from the bottom edge to the vertical centre of the soft-key buttons.
     */
    private int buttonHalfSize;
    /**
     * Set while the left soft key (or, outside the race, the centre key) is down, so drawSoftKeys
     * shows the pressed image; cleared on any key or pointer release.
     */
    private boolean selectKeyHeld = false;
    /**
     * Set while key code -7 is down, so the right soft key is drawn pressed.
     */
    private boolean backKeyHeld = false;
    /**
     * Selects the active screen. 0 and 2 are the two splash stages, 1 and 4 to 6 use dataForm, 3
     * is the main menu, 7 is the race and 8 is car select.
     */
    int screenState;
    /**
     * Logical screen size, capped at 176 by 220 in the constructor; all layout and hit tests use
     * these values, not the real canvas size.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Height above 208 pixels of the clamped screen: 12 on a 220-pixel screen and 0 on a 208-pixel
     * one.
     */
    int topOffset;
    RangeRandom random;
    SplashScreen splashScreen;
    MainMenu mainMenu;
    DataForm dataForm;
    CarSelect carSelect;
    GameLevel raceScreen;
    DistanceTracker distanceTracker;
    /**
     * When true, the road rows are taken from the second group of four strips in the road image,
     * rows 4 to 7 instead of 0 to 3.
     */
    boolean altRoadTiles = true;

    /**
     * Called when the canvas becomes visible. It clears the pause, allows ticks, starts the game
     * thread on first use and wakes a thread blocked in run's wait.
     */
    public final void showNotify() {
        if (paused) {
            paused = false;
        }
        running = true;
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        synchronized (this) {
            notify();
        }
    }

    /**
     * Called when the canvas is hidden. It stops ticking and stops sound; the run loop keeps
     * rescheduling itself but does nothing until showNotify.
     */
    public final void hideNotify() {
        paused = true;
        running = false;
        midlet.sound_stop();
    }

    /**
     * Builds the canvas and every screen object. Fixed layout values and font height are set
     * before any screen is constructed, and the splash images are loaded so the first paint can
     * show the logo.
     */
    public GameCanvas(ExtremBikeRun midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Caps the size so layout made for a 176 by 220 screen is used on larger displays; paint
        // fills the area outside it with near-black.
        if (screenWidth > 176) {
            screenWidth = 176;
        }
        if (screenHeight > 220) {
            screenHeight = 220;
        }
        topOffset = screenHeight - 208;
        nameX = screenWidth / 2;
        originY = 0;
        buttonInset = 14;
        buttonHalfSize = 13;
        TextRenderer.fontHeight = 10;
        frameInterval = 50L;
        // Both time stamps start equal, so the first tick runs once 50 ms have passed.
        lastTickTime = System.currentTimeMillis();
        lastFrameTime = lastTickTime;
        pointerEnabled = hasPointerEvents() && hasPointerMotionEvents();
        screenState = 0;
        // On touch devices a Back command is added so the platform supplies a way back that
        // matches the right soft key.
        if (pointerEnabled) {
            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        random = new RangeRandom(this);
        TextRenderer.initFonts();
        distanceTracker = new DistanceTracker();
        splashScreen = new SplashScreen(this);
        // Each image load has its own try, so a missing resource leaves only that field null and
        // is logged; paint checks both splash images for null.
        try {
            if (splashScreen.logoImage == null) {
                splashScreen.logoImage = Image.createImage("/logo.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (splashScreen.splashImage == null) {
                splashScreen.splashImage = Image.createImage("/splash.jpg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mainMenu = new MainMenu(this);
        dataForm = new DataForm(this);
        carSelect = new CarSelect(this);
        raceScreen = new GameLevel(this);
        loadImages();
    }

    /**
     * Turns the Back command into a release of the right soft key, so it runs the same screen
     * handlers as pressing that key.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            keyReleased(-7);
        }
    }

    /**
     * Loads each menu and soft-key image only if its field is still null, so calling this again
     * reloads only what failed. Each load is in its own try, so a bad resource leaves that one
     * field null without stopping the rest; drawHeader checks for null and drawSoftKeys catches
     * the failed draw.
     */
    public final void loadImages() {
        try {
            if (selectNormalImage == null) {
                selectNormalImage = Image.createImage("/btn_selction_nor.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (selectPressedImage == null) {
                selectPressedImage = Image.createImage("/btn_selction_click.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (crossNormalImage == null) {
                crossNormalImage = Image.createImage("/cross.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (crossPressedImage == null) {
                crossPressedImage = Image.createImage("/cross_sel.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (resetPressedImage == null) {
                resetPressedImage = Image.createImage("/btn_reset_click.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (resetNormalImage == null) {
                resetNormalImage = Image.createImage("/btn_reset_nor.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (backNormalImage == null) {
                backNormalImage = Image.createImage("/btn_back_nor.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (backPressedImage == null) {
                backPressedImage = Image.createImage("/btn_back_click.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (buttonSelectedImage == null) {
                buttonSelectedImage = Image.createImage("/button_select.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (buttonUnselectedImage == null) {
                buttonUnselectedImage = Image.createImage("/button_unselect.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (menuBackground == null) {
                menuBackground = Image.createImage("/menuback.jpg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (nameImage == null) {
                nameImage = Image.createImage("/name.jpg");
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Draws the shared menu header: the background centred at the top, then the title at nameX.
     * Either image is skipped if it failed to load.
     */
    private void drawHeader(Graphics graphics) {
        if (menuBackground != null) {
            graphics.drawImage(menuBackground, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
        }
        if (nameImage != null) {
            graphics.drawImage(nameImage, nameX, 0, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Draws the left and right soft-key buttons, choosing pressed or normal images from the held
     * flags. Labels are compared by identity with ==, which matches because every caller in this
     * class passes the same string literals; null or any other label draws nothing on that side.
     */
    private void drawSoftKeys(Graphics graphics, String leftKey, String rightKey) {
        try {
            if (leftKey == "Select") {
                if (selectKeyHeld) {
                    // The button is centred at (buttonInset, screenHeight - buttonHalfSize), which
                    // is (14, 207) on a 220-pixel screen.
                    graphics.drawImage(selectPressedImage, buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(selectNormalImage, buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (leftKey == "Reset") {
                if (selectKeyHeld) {
                    graphics.drawImage(resetPressedImage, buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(resetNormalImage, buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } catch (Exception ex) { }
        try {
            if (rightKey == "Back") {
                if (backKeyHeld) {
                    // The right button mirrors the left at screenWidth - buttonInset, so 162 on a
                    // 176-pixel screen.
                    graphics.drawImage(backPressedImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }
                graphics.drawImage(backNormalImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                return;
            } else {
                if (rightKey == "Cross") {
                    if (backKeyHeld) {
                        graphics.drawImage(crossPressedImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                        return;
                    }
                    graphics.drawImage(crossNormalImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, Graphics.HCENTER | Graphics.VCENTER);
                }
                return;
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Paints the current screen. The whole canvas is first filled near-black and the clamped play
     * area white, so the screens draw on white inside a dark border on larger displays. Each case
     * then draws its screen, mostly header, content and soft keys, and the race case inlines the
     * road, game-over and soft-key drawing.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(2, 2, 2);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        switch (screenState) {
            case 0:
            case 2: {
                SplashScreen splash = splashScreen;
                // Switches again on the screen state of the splash screen's game reference: the
                // logo is shown centred on white in stage 0, and the splash picture in stage 2.
                switch (splash.game.screenState) {
                    case 0: {
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(0, 0, splash.game.screenWidth, splash.game.screenHeight);
                        if (splash.logoImage != null) {
                            graphics.drawImage(splash.logoImage, splash.game.screenWidth / 2,
                                             splash.game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                            return;
                        }
                        break;
                    }
                    case 2:
                        if (splash.splashImage != null) {
                            graphics.drawImage(splash.splashImage, splash.game.screenWidth / 2,
                                             splash.game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                }
                return;
            }
            // Screen 1 shows the data form with Select and Cross buttons.
            case 1:
                drawHeader(graphics);
                dataForm.paint(graphics);
                drawSoftKeys(graphics, "Select", "Cross");
                break;
            case 3: {
                drawHeader(graphics);
                // On pointer devices the main menu has no left button, since a tap on a menu item
                // selects it.
                if (!pointerEnabled) {
                    drawSoftKeys(graphics, "Select", "Back");
                } else {
                    drawSoftKeys(graphics, null, "Back");
                }
                mainMenu.menu.paint(graphics);
                return;
            }
            case 4:
                drawHeader(graphics);
                dataForm.paint(graphics);
                drawSoftKeys(graphics, "Select", "Back");
                return;
            // Screens 5 and 6 are read-only form pages and offer only Back.
            case 5:
            case 6:
                drawHeader(graphics);
                dataForm.paint(graphics);
                drawSoftKeys(graphics, null, "Back");
                return;
            // The race screen. It draws a vertically scrolling road, then the layers chosen by the
            // level's state. All of it sits inside one try, so a failure part way skips the rest
            // of the race drawing but still reaches the soft-key step.
            case 7: {
                GameLevel level = raceScreen;
                try {
                    if (level.roadImage != null) {
                        // Draws two rows more than fit the screen, because rows start one tile
                        // above the top and the scroll rarely lines up with a tile. For example,
                        // with tileHeight 20, scrollY 30 and height 220, rows is 13, firstRow is
                        // 1, and row 1 starts at 20 - 30 - 20 = -30.
                        int rows = level.game.screenHeight / level.tileHeight + 2;
                        int firstRow = level.scrollY / level.tileHeight;
                        int halfRoad = level.roadImage.getWidth() / 2;
                        for (int row = firstRow; row < firstRow + rows; row++) {
                            int lane;
                            // Java's % keeps the sign of a negative row, so 4 + row % 4 turns rows
                            // -1, -2, -3, -4 into 3, 2, 1, 4. After lane % 4 these give 3, 2, 1,
                            // 0, and the strip pattern continues without a jump above row 0.
                            if (row < 0) {
                                lane = 4 + row % 4;
                            } else {
                                lane = row;
                            }
                            // Left half of the road image, drawn at x = 0. The source row is the
                            // lane's strip, moved down four strips when altRoadTiles is set.
                            level.game.drawClippedImage(graphics, level.roadImage, halfRoad, level.tileHeight, 0,
                                         row * level.tileHeight - level.scrollY - level.tileHeight, 0,
                                         ((level.game.altRoadTiles ? 4 : 0) + lane % 4) * level.tileHeight);
                            // The optional middle layer starts at x = halfRoad, always uses strips
                            // 0 to 3 and is drawn at full width.
                            if (level.roadImageAlt != null) {
                                level.game.drawClippedImage(graphics, level.roadImageAlt, level.roadImageAlt.getWidth(),
                                             level.tileHeight, halfRoad,
                                             row * level.tileHeight - level.scrollY - level.tileHeight, 0, lane % 4 * level.tileHeight);
                            }
                            // Right half of the road image, drawn against the right edge by using
                            // halfRoad as the source x offset.
                            level.game.drawClippedImage(graphics, level.roadImage, halfRoad, level.tileHeight,
                                         level.game.screenWidth - halfRoad,
                                         row * level.tileHeight - level.scrollY - level.tileHeight, halfRoad, ((level.game.altRoadTiles ? 4 : 0) + lane % 4) * level.tileHeight);
                        }
                    }
                    // Layer order by race state. Effects drawn by drawEffectsFront go under the
                    // player and sprites, and drawEffectsBehind goes over them; the HUD is always
                    // last.
                    switch (level.state) {
                        case 5:
                            level.drawGround(graphics);
                            level.drawEffectsFront(graphics);
                            level.player.draw(graphics);
                            level.drawSprites(graphics);
                            level.drawEffectsBehind(graphics);
                            level.drawHud(graphics);
                            break;
                        // In state 7 the player's pose decides the layer: pose 13 is drawn under
                        // the sprites and pose 14 over them, and no other pose draws the player
                        // here.
                        case 7:
                            level.drawGround(graphics);
                            level.drawEffectsFront(graphics);
                            if (level.player.pose == 13) {
                                level.player.draw(graphics);
                            }
                            level.drawSprites(graphics);
                            level.drawEffectsBehind(graphics);
                            if (level.player.pose == 14) {
                                level.player.draw(graphics);
                            }
                            level.drawHud(graphics);
                            break;
                        // Game-over panel with two buttons. paint itself writes displayMode 1 for
                        // this layout. The image and button draws are each guarded; the two
                        // distance lines are drawn unguarded, but still inside the outer try.
                        case 9: {
                            level.drawHud(graphics);
                            level.displayMode = 1;
                            try {
                                graphics.drawImage(level.gameOverImage, (level.game.screenWidth - level.gameOverImage.getWidth()) / 2,
                                         level.gameOverY, 0);
                            } catch (Exception ex) { }
                            // The text sits one third of the way down the panel image plus half a
                            // line; the second line is two font heights lower (fontHeight * 5 /
                            // 2).
                            TextRenderer.drawText(graphics, "LONGEST DISTANCE : " + level.game.distanceTracker.bestDistance, level.game.screenWidth / 2 - 1,
                                         level.gameOverY + level.gameOverImage.getHeight() / 3 + TextRenderer.fontHeight / 2, Graphics.HCENTER | Graphics.TOP, TextRenderer.fontHeight, 3);
                            TextRenderer.drawText(graphics, "CURRENT DISTANCE : " + level.currentDistance, level.game.screenWidth / 2 - 1,
                                         level.gameOverY + level.gameOverImage.getHeight() / 3 + TextRenderer.fontHeight * 5 / 2, Graphics.HCENTER | Graphics.TOP, TextRenderer.fontHeight, 3);
                            try {
                                // The two buttons are centred menuBtnWidth left and right of the
                                // screen centre, at the same positions the pointer handlers test
                                // for this state.
                                if (level.menuPressed) {
                                    graphics.drawImage(level.menuClickImage, level.game.screenWidth / 2 - level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    graphics.drawImage(level.menuNormalImage, level.game.screenWidth / 2 - level.menuBtnWidth, level.gameOverBtnY,
                                                 Graphics.HCENTER | Graphics.VCENTER);
                                }
                            } catch (Exception ex) { }
                            try {
                                if (level.resetPressed) {
                                    graphics.drawImage(level.resetClickImage, level.game.screenWidth / 2 + level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    graphics.drawImage(level.resetNormalImage, level.game.screenWidth / 2 + level.menuBtnWidth, level.gameOverBtnY,
                                                 Graphics.HCENTER | Graphics.VCENTER);
                                }
                            } catch (Exception ex) { }
                            try {
                                // When the selector is shown, the highlight image is drawn over
                                // the button picked by menuIndex (0 left, 1 right); any other
                                // index draws no highlight.
                                if (level.selectorShown) {
                                    if (level.menuIndex == 0) {
                                        graphics.drawImage(level.selectionImage, level.game.screenWidth / 2 - level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                        break;
                                    }
                                    if (level.menuIndex == 1) {
                                        graphics.drawImage(level.selectionImage, level.game.screenWidth / 2 + level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                }
                                break;
                            } catch (Exception ex) {
                                break;
                            }
                        }
                        // Second game-over panel, drawn one and a half lines above gameOverY. With
                        // fewer than five hits it shows three buttons and sets displayMode 2;
                        // otherwise it uses the two-button layout and displayMode 1.
                        case 10: {
                            try {
                                graphics.drawImage(level.gameOverImage, level.game.screenWidth / 2,
                                             level.gameOverY - TextRenderer.fontHeight * 3 / 2, Graphics.HCENTER | Graphics.VCENTER);
                            } catch (Exception ex) { }
                            if (level.hitCount < 5) {
                                level.displayMode = 2;
                                // Three-button layout: centres at -1.5, 0 and +1.5 times
                                // menuBtnWidth from the screen centre, matching the three hit
                                // zones in the pointer handlers.
                                try {
                                    if (level.menuPressed) {
                                        graphics.drawImage(level.menuClickImage, level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    } else {
                                        graphics.drawImage(level.menuNormalImage, level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                } catch (Exception ex) { }
                                try {
                                    if (level.resetPressed) {
                                        graphics.drawImage(level.resetClickImage, level.game.screenWidth / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    } else {
                                        graphics.drawImage(level.resetNormalImage, level.game.screenWidth / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                } catch (Exception ex) { }
                                try {
                                    if (!level.backPressed) {
                                        graphics.drawImage(null, level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    } else {
                                        graphics.drawImage(null, level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                } catch (Exception ex) { }
                                try {
                                    // The highlight follows menuIndex 0, 1 or 2 across the three
                                    // positions.
                                    if (level.selectorShown) {
                                        if (level.menuIndex == 0) {
                                            graphics.drawImage(level.selectionImage, level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                            break;
                                        }
                                        if (level.menuIndex == 1) {
                                            graphics.drawImage(level.selectionImage, level.game.screenWidth / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                            break;
                                        }
                                        if (level.menuIndex == 2) {
                                            graphics.drawImage(level.selectionImage, level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                        }
                                    }
                                    break;
                                } catch (Exception ex) {
                                    break;
                                }
                            }
                            // Reached when hitCount is 5 or more: the two buttons sit at plus and
                            // minus menuBtnWidth, as in the state 9 panel.
                            level.displayMode = 1;
                            try {
                                if (!level.menuPressed) {
                                    graphics.drawImage(level.menuClickImage, level.game.screenWidth / 2 - level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    graphics.drawImage(level.menuNormalImage, level.game.screenWidth / 2 - level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            } catch (Exception ex) { }
                            try {
                                if (!level.resetPressed) {
                                    graphics.drawImage(level.resetClickImage, level.game.screenWidth / 2 + level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    graphics.drawImage(level.resetNormalImage, level.game.screenWidth / 2 + level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            } catch (Exception ex) { }
                            try {
                                if (level.selectorShown) {
                                    if (level.menuIndex == 0) {
                                        graphics.drawImage(level.selectionImage, level.game.screenWidth / 2 - level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                        break;
                                    }
                                    if (level.menuIndex == 1) {
                                        graphics.drawImage(level.selectionImage, level.game.screenWidth / 2 + level.menuBtnWidth, level.gameOverBtnY, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                }
                                break;
                            } catch (Exception ex) {
                                break;
                            }
                        }
                    }
                } catch (Exception ex) { }
                // Soft keys are drawn over the race only while it is in state 7, as Reset and
                // Back.
                if (raceScreen.state == 7) {
                    drawSoftKeys(graphics, "Reset", "Back");
                    return;
                }
                break;
            }
            // Car select: header, a Back button, then, while the selector is in state 12, the item
            // pages, the page dots and the optional message box.
            case 8: {
                drawHeader(graphics);
                drawSoftKeys(graphics, null, "Back");
                CarSelect sel = carSelect;
                if (sel.state == 12) {
                    try {
                        // While dragging, the page next to the current one is drawn too: the
                        // previous page at position -1 when slideX is negative (unless on page 1),
                        // and the next page at +1 when slideX is positive (unless on the last
                        // page).
                        for (int page = 1; page <= sel.pageCount; page++) {
                            if (sel.slideX < 0 && sel.page != 1 && page == sel.page - 1) {
                                // The previous page starts rowsPerPage * columns items before the
                                // current page's first item.
                                sel.drawItems(graphics, sel.pageStart - sel.rowsPerPage * sel.columns, sel.pageStart, -1);
                            }
                            if (page == sel.page) {
                                sel.drawItems(graphics, sel.pageStart, sel.pageEnd, 0);
                            }
                            if (sel.slideX > 0 && sel.page != sel.pageCount && page == sel.page + 1) {
                                sel.drawItems(graphics, sel.pageStart + sel.pageSize, sel.pageEnd + sel.pageSize, 1);
                            }
                            int rowY;
                            // The dot row goes below whichever is lower on screen: the bottom
                            // margin line or the end of the item grid.
                            if (sel.game.screenHeight - sel.bottomMargin - sel.dotSize > sel.topY + (sel.itemHeight + sel.rowGap) * sel.rowsPerPage) {
                                rowY = sel.game.screenHeight - sel.bottomMargin - sel.dotSize;
                            } else {
                                rowY = sel.topY + (sel.itemHeight + sel.rowGap) * sel.rowsPerPage;
                            }
                            // Page dots are drawn only when there is more than one page. They are
                            // centred as a group: with 3 pages, dotGap 4, dotSize 6 and width 176,
                            // the group is 30 wide, starts at 73, and the dots sit at 73, 83 and
                            // 93.
                            for (int slot = 0; slot < sel.pageCount && sel.pageCount != 1; slot++) {
                                // The current page's dot is white and the others are red.
                                if (slot + 1 == sel.page) {
                                    graphics.setColor(255, 255, 255);
                                } else {
                                    graphics.setColor(255, 2, 25);
                                }
                                graphics.fillRoundRect(slot * (sel.dotGap + sel.dotSize)
                                                 + (sel.game.screenWidth - sel.pageCount * (sel.dotGap + sel.dotSize)) / 2, rowY,
                                                 sel.dotSize, sel.dotSize, sel.dotSize / 2, sel.dotSize / 2);
                            }
                        }
                    } catch (Exception ex) { }
                    // When input is locked, the screen is covered with pixelImage in a 10-pixel
                    // grid (18 by 23 tiles at 176 by 220), then a 160-pixel-wide rounded box six
                    // lines tall holds the three-line message.
                    if (sel.inputLocked) {
                        try {
                            for (int x = 0; x < sel.game.screenWidth / 10 + 1; x++) {
                                for (int y = 0; y < sel.game.screenHeight / 10 + 1; y++) {
                                    graphics.drawImage(sel.pixelImage, x * 10, y * 10, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        } catch (Exception ex) { }
                        int boxH = TextRenderer.fontHeight * 6;
                        graphics.setColor(255, 255, 255);
                        graphics.fillRoundRect(sel.game.screenWidth / 2 - 80, sel.game.screenHeight / 2 - boxH / 2, 160, boxH, 20, 20);
                        graphics.setColor(2, 2, 2);
                        graphics.drawRoundRect(sel.game.screenWidth / 2 - 80, sel.game.screenHeight / 2 - boxH / 2, 160, boxH, 20, 20);
                        TextRenderer.drawText(graphics, "You do not have enough",
                                     sel.game.screenWidth / 2, sel.game.screenHeight / 2 - TextRenderer.fontHeight * 3 / 2,
                                     Graphics.HCENTER | Graphics.VCENTER, TextRenderer.fontHeight, 5);
                        TextRenderer.drawText(graphics, "coins to purchase", sel.game.screenWidth / 2, sel.game.screenHeight / 2,
                                     Graphics.HCENTER | Graphics.VCENTER, TextRenderer.fontHeight, 5);
                        TextRenderer.drawText(graphics, "this car.", sel.game.screenWidth / 2,
                                     sel.game.screenHeight / 2 + TextRenderer.fontHeight * 3 / 2, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.fontHeight, 5);
                    }
                }
                return;
            }
        }
    }

    /**
     * Key presses are first remapped by the device's KeyMapper if one exists. Key code -7 marks
     * the right soft key held, and -6 or -5 the left, so the next paint shows them pressed. Only
     * the race screen receives key presses; the other screens act on release.
     */
    public final void keyPressed(int keyCode) {
        KeyMapper mapper = KeyMapper.forCanvas(this);
        if (mapper != null) {
            keyCode = mapper.mapKey(keyCode);
        }
        switch (keyCode) {
            case -7:
                backKeyHeld = true;
                break;
            case -6:
                selectKeyHeld = true;
                break;
            case -5:
                selectKeyHeld = true;
                break;
        }
        switch (screenState) {
            case 7:
                // In the race, -5 does not light the left soft key, so the held flag set just
                // above is cleared again before the key is passed on.
                if (keyCode == -5) {
                    selectKeyHeld = false;
                }
                raceScreen.keyPressed(keyCode);
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                break;
        }
    }

    /**
     * Every release clears both held flags, then the key, after remapping, goes to the active
     * screen's handler. Splash screens 0 and 2 ignore keys.
     */
    public final void keyReleased(int keyCode) {
        KeyMapper mapper = KeyMapper.forCanvas(this);
        if (mapper != null) {
            keyCode = mapper.mapKey(keyCode);
        }
        selectKeyHeld = false;
        backKeyHeld = false;
        switch (screenState) {
            case 1:
            case 4:
            case 5:
            case 6:
                dataForm.handleKey(keyCode);
                break;
            case 3:
                mainMenu.handleKey(keyCode);
                return;
            case 7:
                raceScreen.keyReleased(keyCode);
                return;
            case 8: {
                carSelect.handleKey(keyCode);
                return;
            }
        }
    }

    /**
     * Handles a touch. The soft-key corners are tested first: each is 2 * buttonInset wide and 3 *
     * buttonInset tall at the bottom, so x 0 to 28 and y 178 to 220 on a 176 by 220 screen. The
     * press then goes to the active screen, which records the touch or picks the item under it.
     */
    public final void pointerPressed(int pointerX, int pointerY) {
        if (!pointerEnabled) {
            return;
        }
        // pointerHeld is cleared here before the corner tests read it, so those tests depend only
        // on position; it stays false until a drag sets it.
        pointerHeld = false;
        if (!pointerHeld && pointerX >= 0 && pointerX <= buttonInset << 1 && pointerY >= screenHeight - buttonInset * 3 && pointerY <= screenHeight) {
            // The left corner acts as a soft key only on screens that show a left button (8, 4, 1
            // and 7). The right corner fires -7 on every screen.
            if (screenState == 8 || screenState == 4 || screenState == 1 || screenState == 7) {
                keyPressed(-6);
            }
        } else if (!pointerHeld && pointerX >= screenWidth - (buttonInset << 1) && pointerX <= screenWidth && pointerY >= screenHeight - buttonInset * 3 && pointerY <= screenHeight) {
            keyPressed(-7);
        }
        touchSwitch:
        switch (screenState) {
            case 0:
            case 2:
                return;
            case 1:
            case 4:
            case 5:
            case 6: {
                DataForm form = dataForm;
                // The form records a starting Y only inside its text band, from two lines above
                // textY to two lines above the bottom; pointerDragged scrolls relative to this
                // value.
                if (pointerY >= form.textY - 2 * TextRenderer.fontHeight && pointerY <= form.game.screenHeight - 2 * TextRenderer.fontHeight) {
                    form.lastTouchY = pointerY;
                }
                break;
            }
            case 3: {
                MainMenu mm = mainMenu;
                int hit;
                // indexAt returns -1 when no item is hit. A hit only selects and marks the item
                // pressed; the action runs on release.
                if ((hit = mm.menu.indexAt(pointerX, pointerY)) != -1) {
                    mm.pressed = true;
                    mm.menu.setSelected(hit);
                }
                return;
            }
            case 7: {
                GameLevel level = raceScreen;
                // Records where the touch started, so pointerDragged can measure swipe distance
                // from it.
                level.touchX = pointerX;
                level.touchY = pointerY;
                level.selectorShown = false;
                // lastKey ends at -5, so a plain tap in state 7 is replayed as a release of -5 by
                // pointerReleased.
                level.lastKey = -11111;
                level.lastKey = -5;
                switch (level.state) {
                    case 7:
                        level.selectorShown = true;
                        if (pointerX > level.boxX - level.spriteFrameW / 2 && pointerX < level.boxX + level.spriteFrameW / 2 && pointerY > level.boxY - level.spriteFrameH / 2 && pointerY < level.boxY + level.spriteFrameH / 2
                                || pointerX > level.boxX - level.spriteFrameW / 2 + level.boxOffset && pointerX < level.boxX + level.spriteFrameW / 2 + level.boxOffset && pointerY > level.boxY - level.spriteFrameH / 2 && pointerY < level.boxY + level.spriteFrameH / 2
                                || pointerX > level.game.screenWidth - (level.boxX - level.spriteFrameW / 2) - level.spriteFrameW && pointerX < level.game.screenWidth - (level.boxX - level.spriteFrameW / 2) && pointerY > level.boxY - level.spriteFrameH / 2 && pointerY < level.boxY + level.spriteFrameH / 2
                                || pointerX > level.game.screenWidth - (level.boxX - level.spriteFrameW / 2) - level.spriteFrameW && pointerX < level.game.screenWidth - (level.boxX - level.spriteFrameW / 2) && pointerY > level.boxY - level.spriteFrameH / 2 - level.boxOffset && pointerY < level.boxY + level.spriteFrameH / 2 - level.boxOffset) {
                            break;
                        }
                        break;
                    case 9:
                        // The button band is gameOverBtnY ± (menuBtnWidth / 2 + 4). With
                        // menuBtnWidth 40 and width 176, the left button zone is x 24 to 72 and
                        // the right is 104 to 152, around the drawn centres at 48 and 128.
                        if (pointerY >= level.gameOverBtnY - level.menuBtnWidth / 2 - 4 && pointerY <= level.gameOverBtnY + level.menuBtnWidth / 2 + 4) {
                            if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2 - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth / 2 + 4) {
                                level.menuIndex = 0;
                                level.selectorShown = true;
                                level.keyPressed(-5);
                                break touchSwitch;
                            }
                            if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2 + 4) {
                                level.menuIndex = 1;
                                level.selectorShown = true;
                                level.keyPressed(-5);
                                break touchSwitch;
                            }
                        }
                        break;
                    case 10:
                        if (pointerY >= level.gameOverBtnY - level.menuBtnWidth / 2 - 4 && pointerY <= level.gameOverBtnY + level.menuBtnWidth / 2 + 4) {
                            // With fewer than five hits there are three zones: centre - 2w - 4 to
                            // centre - w + 4, centre ± (w / 2 + 4), and centre + w - 4 to centre +
                            // 2w + 4. With w = 40 these are 4 to 52, 64 to 112 and 124 to 172.
                            if (level.hitCount < 5) {
                                if (pointerX >= level.game.screenWidth / 2 - (level.menuBtnWidth << 1) - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth + 4) {
                                    level.menuIndex = 0;
                                    level.selectorShown = true;
                                    level.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth / 2 + 4) {
                                    level.menuIndex = 1;
                                    level.selectorShown = true;
                                    level.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth - 4 && pointerX <= level.game.screenWidth / 2 + (level.menuBtnWidth << 1) + 4) {
                                    level.menuIndex = 2;
                                    level.selectorShown = true;
                                    level.keyPressed(-5);
                                    break touchSwitch;
                                }
                                break;
                            }
                            // With five or more hits, the zones are the same two as in state 9.
                            if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2 - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth / 2 + 4) {
                                level.menuIndex = 0;
                                level.selectorShown = true;
                                level.keyPressed(-5);
                                break touchSwitch;
                            }
                            if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2 + 4) {
                                level.menuIndex = 1;
                                level.selectorShown = true;
                                level.keyPressed(-5);
                            }
                        }
                        break;
                }
                return;
            }
            case 8: {
                CarSelect sel = carSelect;
                // Touches are taken only when slideDir is none of 0 to 3.
                if (sel.slideDir != 0 && sel.slideDir != 1 && sel.slideDir != 2 && sel.slideDir != 3) {
                    int slot = -1;
                    // The accepted band starts a third of an item width above topY. Integer
                    // division rounds toward zero, so touches just above topY or left of marginX
                    // still give row or column 0.
                    if (pointerY >= sel.topY - sel.itemWidth / 3 && pointerY <= sel.game.screenHeight - sel.bottomMargin) {
                        sel.cursorX = pointerX;
                        sel.cursorY = pointerY;
                        sel.slideX = 0;
                        sel.dragY = 0;
                        // Row and column come from the grid pitch. With topY 40, rowGap 6 and
                        // itemHeight 44, a touch at y 95 gives (95 - 40) / 50 = row 1.
                        int row = (pointerY - sel.topY) / (sel.rowGap + sel.itemHeight);
                        int col = (pointerX - sel.marginX) / (sel.itemGap + sel.itemWidth);
                        // The slot counts from the current page's first item. Slots at or past
                        // pageEnd, such as empty cells on the last page, are rejected and the
                        // selection is left alone.
                        if ((slot = sel.pageStart + col + row * sel.itemsPerRow) >= sel.pageEnd) {
                            slot = -1;
                        }
                        if (slot != -1) {
                            sel.selection = slot;
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Handles touch movement: it scrolls forms, moves the menu highlight, turns race swipes into
     * direction keys, and slides car-select pages. Splash screens ignore it.
     */
    public final void pointerDragged(int pointerX, int pointerY) {
        if (!pointerEnabled) {
            return;
        }
        touchSwitch:
        switch (screenState) {
            case 0:
            case 2:
                return;
            case 1:
            case 4:
            case 5:
            case 6: {
                DataForm form = dataForm;
                if (pointerY >= form.textY - 2 * TextRenderer.fontHeight && pointerY <= form.game.screenHeight - 2 * TextRenderer.fontHeight) {
                    form.touchY = pointerY;
                    // Each move of more than one line height (10 pixels by default) sends one
                    // scroll key and moves the baseline. For example, a press at 100 dragged to
                    // 112 sends -1 and sets the baseline to 112; moving down sends -1, moving up
                    // sends -2.
                    if (Math.abs(form.touchY - form.lastTouchY) > TextRenderer.fontHeight) {
                        if (form.touchY > form.lastTouchY) {
                            form.lastTouchY = form.touchY;
                            form.game.pointerHeld = true;
                            form.handleKey(-1);
                            return;
                        }
                        if (form.touchY < form.lastTouchY) {
                            form.lastTouchY = form.touchY;
                            form.game.pointerHeld = true;
                            form.handleKey(-2);
                        }
                    }
                }
                break;
            }
            case 3: {
                MainMenu mm = mainMenu;
                int hit;
                // Selects only when the finger reaches a different item. It also sets pointerHeld,
                // so lifting the finger after sliding across items does not activate one.
                if ((hit = mm.menu.indexAt(pointerX, pointerY)) != -1 && hit != mm.menu.getSelected()) {
                    mm.game.pointerHeld = true;
                    mm.pressed = true;
                    mm.menu.setSelected(hit);
                }
                return;
            }
            case 7: {
                GameLevel level = raceScreen;
                // The pressed looks of the game-over buttons are cleared at every move; they are
                // rebuilt only through the keyPressed calls below.
                level.menuPressed = false;
                level.resetPressed = false;
                level.backPressed = false;
                // Moves inside the soft-key band along the bottom are ignored for race input.
                if (pointerY < level.game.screenHeight - level.game.buttonInset * 3) {
                    switch (level.state) {
                        case 7:
                            level.selectorShown = true;
                            // The larger axis of movement decides. Once it passes 25 pixels from
                            // the last origin, one direction key is sent (-4 right, -3 left, -2
                            // down, -1 up) and that axis's origin moves to the finger, so a long
                            // swipe repeats the key every 25 pixels.
                            if (Math.abs(level.touchX - pointerX) > Math.abs(level.touchY - pointerY)) {
                                if (Math.abs(level.touchX - pointerX) > 25) {
                                    level.selectorShown = false;
                                    if (level.touchX <= pointerX) {
                                        level.keyPressed(-4);
                                    } else {
                                        level.keyPressed(-3);
                                    }
                                    level.touchX = pointerX;
                                    break touchSwitch;
                                }
                                break;
                            } else {
                                if (Math.abs(level.touchY - pointerY) > 25) {
                                    level.selectorShown = false;
                                    if (level.touchY <= pointerY) {
                                        level.keyPressed(-2);
                                    } else {
                                        level.keyPressed(-1);
                                    }
                                    level.touchY = pointerY;
                                    break touchSwitch;
                                }
                                break;
                            }
                        case 9:
                            // Sliding onto a game-over button selects it the same way a press
                            // does, using the same zones.
                            if (pointerY >= level.gameOverBtnY - level.menuBtnWidth / 2 - 4 && pointerY <= level.gameOverBtnY + level.menuBtnWidth / 2 + 4) {
                                if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2 - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth / 2 + 4) {
                                    level.menuIndex = 0;
                                    level.selectorShown = true;
                                    level.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2 + 4) {
                                    level.menuIndex = 1;
                                    level.selectorShown = true;
                                    level.keyPressed(-5);
                                    break touchSwitch;
                                }
                            }
                            break;
                        case 10:
                            if (pointerY >= level.gameOverBtnY - level.menuBtnWidth / 2 - 4 && pointerY <= level.gameOverBtnY + level.menuBtnWidth / 2 + 4) {
                                if (level.hitCount < 5) {
                                    if (pointerX >= level.game.screenWidth / 2 - (level.menuBtnWidth << 1) - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth + 4) {
                                        level.menuIndex = 0;
                                        level.selectorShown = true;
                                        level.keyPressed(-5);
                                        break touchSwitch;
                                    }
                                    if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth / 2 + 4) {
                                        level.menuIndex = 1;
                                        level.selectorShown = true;
                                        level.keyPressed(-5);
                                        break touchSwitch;
                                    }
                                    if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth - 4 && pointerX <= level.game.screenWidth / 2 + (level.menuBtnWidth << 1) + 4) {
                                        level.menuIndex = 2;
                                        level.selectorShown = true;
                                        level.keyPressed(-5);
                                        break touchSwitch;
                                    }
                                    break;
                                }
                                if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2 - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth / 2 + 4) {
                                    level.menuIndex = 0;
                                    level.selectorShown = true;
                                    level.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2 + 4) {
                                    level.menuIndex = 1;
                                    level.selectorShown = true;
                                    level.keyPressed(-5);
                                }
                            }
                            break;
                    }
                }
                return;
            }
            case 8: {
                CarSelect sel = carSelect;
                // Dragging is ignored while the purchase message locks input, and under the same
                // slideDir rule as a press.
                if (!sel.inputLocked && (sel.slideDir != 0 && sel.slideDir != 1 && sel.slideDir != 2 && sel.slideDir != 3)) {
                    int slot = -1;
                    if (pointerY >= sel.topY - sel.itemWidth / 3 && pointerY <= sel.game.screenHeight - sel.bottomMargin) {
                        // A single page cannot slide, so a drag only moves the selection to the
                        // item under the finger.
                        if (sel.pageCount == 1) {
                            int row = (pointerY - sel.topY) / (sel.rowGap + sel.itemHeight);
                            int col = (pointerX - sel.marginX) / (sel.itemGap + sel.itemWidth);
                            if ((slot = sel.pageStart + col + row * sel.itemsPerRow) >= sel.pageEnd) {
                                slot = -1;
                            }
                            if (slot != -1) {
                                sel.selection = slot;
                            }
                        } else {
                            int row = (pointerY - sel.topY) / (sel.rowGap + sel.itemHeight);
                            // The column test adds the slide offset from the previous move before
                            // slideX is updated below.
                            int col = (pointerX - sel.marginX + sel.slideX) / (sel.itemGap + sel.itemWidth);
                            if ((slot = sel.pageStart + col + row * sel.itemsPerRow) >= sel.pageEnd) {
                                slot = -1;
                            }
                            if (slot != -1) {
                                sel.selection = slot;
                            }
                            // slideX and dragY are measured from the press point. A rightward drag
                            // gives a negative slideX, which paint uses to show the previous page.
                            sel.slideX = sel.cursorX - pointerX;
                            sel.dragY = sel.cursorY - pointerY;
                            // Vertical travel beyond two thirds of an item's height counts as a
                            // drag, so the release does not choose an item.
                            if (Math.abs(sel.dragY) > (sel.itemHeight << 1) / 3) {
                                sel.game.pointerHeld = true;
                            }
                            // slideDir is set to 4 or 5 for the slide direction. On the first or
                            // last page the slide toward a page that does not exist is capped at a
                            // third of the screen width (58 pixels at 176).
                            if (sel.slideX < 0) {
                                sel.slideDir = 4;
                                if (sel.page == 1 && sel.slideX < -sel.game.screenWidth / 3) {
                                    sel.slideX = -sel.game.screenWidth / 3;
                                }
                            } else if (sel.slideX > 0) {
                                sel.slideDir = 5;
                                if (sel.page == sel.pageCount && sel.slideX > sel.game.screenWidth / 3) {
                                    sel.slideX = sel.game.screenWidth / 3;
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Handles the end of a touch. A release in a soft-key corner, when not marked as a drag,
     * becomes a soft-key release. Otherwise the active screen finishes the tap: the menu activates
     * the item, the race replays or confirms a key, and car select tests the item under the
     * finger.
     */
    public final void pointerReleased(int pointerX, int pointerY) {
        if (!pointerEnabled) {
            return;
        }
        // Records whether the release went to a soft key, so the menu and car select do not also
        // treat it as a tap on their content.
        boolean softKeyHit = false;
        if (!pointerHeld && pointerX >= 0 && pointerX <= buttonInset << 1 && pointerY >= screenHeight - buttonInset * 3 && pointerY <= screenHeight) {
            if (screenState == 8 || screenState == 4 || screenState == 1 || screenState == 7) {
                keyReleased(-6);
                softKeyHit = true;
            }
        } else if (!pointerHeld && pointerX >= screenWidth - (buttonInset << 1) && pointerX <= screenWidth && pointerY >= screenHeight - buttonInset * 3 && pointerY <= screenHeight) {
            keyReleased(-7);
            softKeyHit = true;
        }
        selectKeyHeld = false;
        backKeyHeld = false;
        switch (screenState) {
            case 0:
            case 2:
                return;
            case 3:
                // A menu item runs (as key -5) only if the finger lifts on an item and the touch
                // was not marked as a drag.
                if (!softKeyHit) {
                    MainMenu mm = mainMenu;
                    mm.pressed = false;
                    int hit;
                    if ((hit = mm.menu.indexAt(pointerX, pointerY)) != -1 && !mm.game.pointerHeld) {
                        mm.menu.setSelected(hit);
                        mm.handleKey(-5);
                        return;
                    }
                }
                return;
            case 7: {
                GameLevel level = raceScreen;
                // Button pressed looks and the selector are cleared on every release.
                level.menuPressed = false;
                level.resetPressed = false;
                level.backPressed = false;
                level.selectorShown = false;
                switch (level.state) {
                    case 7:
                        // In state 7 the key chosen by the press (-5 for a tap) or by the last
                        // swipe is released.
                        level.keyReleased(level.lastKey);
                        break;
                    case 9:
                        // In the game-over states a release over a button sets menuIndex and
                        // confirms it with a release of -5, using the same zones as
                        // pointerPressed.
                        if (pointerY >= level.gameOverBtnY - level.menuBtnWidth / 2 - 4 && pointerY <= level.gameOverBtnY + level.menuBtnWidth / 2 + 4) {
                            if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2 - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth / 2 + 4) {
                                level.menuIndex = 0;
                                level.keyReleased(-5);
                                break;
                            }
                            if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2 + 4) {
                                level.menuIndex = 1;
                                level.keyReleased(-5);
                                break;
                            }
                        }
                        break;
                    case 10:
                        if (pointerY >= level.gameOverBtnY - level.menuBtnWidth / 2 - 4 && pointerY <= level.gameOverBtnY + level.menuBtnWidth / 2 + 4) {
                            if (level.hitCount < 5) {
                                if (pointerX >= level.game.screenWidth / 2 - (level.menuBtnWidth << 1) - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth + 4) {
                                    level.menuIndex = 0;
                                    level.keyReleased(-5);
                                    break;
                                }
                                if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth / 2 + 4) {
                                    level.menuIndex = 1;
                                    level.keyReleased(-5);
                                    break;
                                }
                                if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth - 4 && pointerX <= level.game.screenWidth / 2 + (level.menuBtnWidth << 1) + 4) {
                                    level.menuIndex = 2;
                                    level.keyReleased(-5);
                                    break;
                                }
                                break;
                            }
                            if (pointerX >= level.game.screenWidth / 2 - level.menuBtnWidth * 3 / 2 - 4 && pointerX <= level.game.screenWidth / 2 - level.menuBtnWidth / 2 + 4) {
                                level.menuIndex = 0;
                                level.keyReleased(-5);
                                break;
                            }
                            if (pointerX >= level.game.screenWidth / 2 + level.menuBtnWidth / 2 - 4 && pointerX <= level.game.screenWidth / 2 + level.menuBtnWidth * 3 / 2 + 4) {
                                level.menuIndex = 1;
                                level.keyReleased(-5);
                                break;
                            }
                        }
                        break;
                }
                // Resets lastKey to -11111, a value none of the key codes in this class use, after
                // the release.
                level.lastKey = -11111;
                return;
            }
            case 8:
                if (!softKeyHit) {
                    // Car select resolves the tap through itemAt at the release point, unless a
                    // soft key took the release.
                    carSelect.itemAt(pointerX, pointerY);
                    return;
                }
                return;
            case 1:
            case 4:
            case 5:
            case 6:
                return;
        }
    }

    /**
     * One tick. It first queues itself again with callSerially, so it keeps running on the display
     * thread after the first call from gameThread. It then skips the tick if paused or if less
     * than frameInterval has passed, advances the active screen, and requests a repaint.
     */
    public final void run() {
        midlet.getDisplay().callSerially(this);
        if (!paused) {
            lastFrameTime = System.currentTimeMillis();
            // With a 50 ms interval, a call 30 ms after the last tick does nothing and the next
            // queued call tries again.
            if (lastFrameTime - lastTickTime >= frameInterval) {
                lastTickTime = lastFrameTime;
                if (running) {
                    switch (screenState) {
                        case 2:
                        case 0:
                            SplashScreen splash = splashScreen;
                            switch (splash.game.screenState) {
                                case 0:
                                    // The logo stays up until the counter passes limit. The game
                                    // then moves to screen 1, a form headed "Enable Sound" whose
                                    // first message text is wrapped for display.
                                    splash.counter++;
                                    if (splash.counter > splash.limit) {
                                        splash.counter = 0;
                                        splash.game.screenState = 1;
                                        splash.game.dataForm.loadBoard();
                                        splash.game.dataForm.heading = "Enable Sound";
                                        splash.game.dataForm.wrapText(Messages.texts[0]);
                                    }
                                    break;
                                case 2:
                                    // The splash picture plays sound 2 while it counts. When it
                                    // ends, it builds the four-item main menu, switches to screen
                                    // 3, and drops both splash images before System.gc so their
                                    // memory can be reclaimed.
                                    splash.game.midlet.sound_play(2);
                                    splash.counter++;
                                    if (splash.counter > splash.limit) {
                                        splash.counter = 0;
                                        MainMenu menuRef = splash.game.mainMenu;
                                        menuRef.itemCount = 4;
                                        menuRef.labels = new String[menuRef.itemCount];
                                        menuRef.labels[0] = "Play";
                                        menuRef.labels[1] = "Help";
                                        menuRef.labels[2] = "About";
                                        // The fourth label offers the opposite of the current
                                        // sound setting: "Sound Off" when sound is on.
                                        if (menuRef.game.midlet.soundEnabled) {
                                            menuRef.labels[3] = "Sound Off";
                                        } else {
                                            menuRef.labels[3] = "Sound On";
                                        }
                                        menuRef.menu = new ScrollMenu(menuRef.game, menuRef.itemCount);
                                        splash.game.screenState = 3;
                                        splash.logoImage = null;
                                        splash.splashImage = null;
                                        System.gc();
                                    }
                                    break;
                            }
                            break;
                        case 3: {
                            mainMenu.game.midlet.sound_play(2);
                            break;
                        }
                        case 4:
                        case 5:
                        case 6: {
                            DataForm form = dataForm;
                            switch (form.game.screenState) {
                                case 4:
                                case 5:
                                case 6:
                                    form.game.midlet.sound_play(2);
                                    break;
                            }
                            break;
                        }
                        case 7: {
                            GameLevel race = raceScreen;
                            // While introTicks is at most 5, the stopped flag is cleared on every
                            // tick.
                            if (race.introTicks <= 5) {
                                race.stopped = false;
                            }
                            switch (race.state) {
                                case 5:
                                    race.game.midlet.sound_play(2);
                                    // The race starts in state 5 for 61 ticks, about 3 seconds at
                                    // 50 ms each, then sets wobbleDir to -1 and moves to state 7.
                                    race.lightTimer++;
                                    if (race.lightTimer > 60) {
                                        race.lightTimer = 0;
                                        race.wobbleDir = -1;
                                        race.state = 7;
                                    }
                                    break;
                                case 7:
                                    race.game.midlet.sound_play(2);
                                    // tick counts the race ticks. Speed updates from lastKey run
                                    // every second tick, and the player and sprites follow the
                                    // same key on every tick unless frozen.
                                    race.tick++;
                                    if (race.tick % 2 == 0) {
                                        race.updateSpeed(race.lastKey);
                                    }
                                    race.player.action = race.lastKey;
                                    if (!race.frozen) {
                                        race.player.update();
                                    }
                                    race.updateSprites(null);
                                    race.updateEffects(null);
                                    // fuelLeft drops by one every 15 ticks, 750 ms at full rate,
                                    // and onHit runs whenever it reaches zero or below.
                                    if (race.tick % 15 == 0) {
                                        race.fuelLeft--;
                                        if (race.fuelLeft <= 0) {
                                            race.onHit();
                                        }
                                    }
                                    // Every checkpointPeriod units of distance after the first 5,
                                    // resetFlag is raised, which on the same tick sets targetY to
                                    // minus the absolute scroll position. checkpointPeriod must be
                                    // non-zero for the modulo.
                                    if (race.currentDistance % race.checkpointPeriod == 0 && race.currentDistance > 5) {
                                        race.resetFlag = true;
                                    }
                                    if (race.resetFlag) {
                                        race.resetFlag = false;
                                        race.targetY = -Math.abs(race.scrollY);
                                    }
                                    // When the player's Y comes within 15 of targetY minus three
                                    // start-line image heights, and the checkpoint timer is idle,
                                    // the checkpoint fires once: the timer is set to 50 to block
                                    // repeats, fuel drops by 30 if it was not negative, both
                                    // counters rise, and fuelLeft gains 100 capped at 999 (950
                                    // becomes 999).
                                    if (race.currentDistance > 5 && Math.abs(race.targetY - race.startLineImage.getHeight() * 3 - race.player.posY) < 15.0F && race.player.checkpointTimer == 0) {
                                        race.player.checkpointTimer = 50;
                                        if (race.fuel >= 0) {
                                            race.fuel -= 30;
                                        }
                                        race.hitCount++;
                                        race.crashCount++;
                                        race.fuelLeft += 100;
                                        if (race.fuelLeft > 999) {
                                            race.fuelLeft = 999;
                                        }
                                    }
                                    break;
                                case 9:
                                case 10:
                                    // In the game-over states the race keeps scrolling with
                                    // lastKey forced to -2. The state number itself, 9 or 10, is
                                    // passed as the sound to play.
                                    race.tick++;
                                    race.lastKey = -2;
                                    if (race.tick % 2 == 0) {
                                        race.updateSpeed(race.lastKey);
                                    }
                                    race.player.action = race.lastKey;
                                    race.updateSprites(null);
                                    race.updateEffects(null);
                                    race.game.midlet.sound_play(race.state);
                                    break;
                            }
                            break;
                        }
                        case 8: {
                            CarSelect cs = carSelect;
                            // Car select advances its page animation every tick, then plays sound
                            // 2.
                            cs.updatePage();
                            cs.game.midlet.sound_play(2);
                            break;
                        }
                    }
                    repaint();
                    return;
                }
                // Reached only when neither paused nor running. The thread then blocks on this
                // canvas until showNotify calls notify.
                try {
                    synchronized (this) {
                        wait(0L);
                    }
                } catch (Exception ex) { }
            }
        }
    }

    /**
     * Draws one part of an image: the clip is set to the target rectangle, and the image is
     * shifted by (offX, offY) so the source area starting there lands at (x, y). The clip is then
     * reset to the whole canvas, so later drawing is not cut off. For example, offY 60 with height
     * 20 shows source rows 60 to 79 at y.
     */
    public final void drawClippedImage(Graphics graphics, Image image, int width, int height, int x, int y, int offX, int offY) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offX, y - offY, 0);
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Going by the code, the third and fourth value of each rectangle act as its right and bottom
     * coordinates, not a width and height. The test is inclusive, so rectangles that only touch
     * count as overlapping: (0, 0, 10, 10) and (10, 5, 20, 20) give true.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (y2 <= h1 && y1 <= h2 && x2 <= w1 && x1 <= w2) {
            return true;
        }
        return false;
    }

    /**
     * Reports which edge of rectangle A (x1, y1, w1, h1) rectangle B crosses, in screen
     * coordinates with y growing downward: 1 for A's bottom, 2 for its left, 3 for its top, 4 for
     * its right, and -1 for no contact. For example, A (0, 0, 20, 20) and B (5, 15, 5, 10) return
     * 1, since B fits inside A's width and reaches past A's bottom at 20.
     */
    public static int rectCollisionSide(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int result = -1;
        int aRight = x1 + w1;
        int aBottom = y1 + h1;
        int bRight = x2 + w2;
        int bBottom = y2 + h2;
        // The first three tests cover B fitting within A along one axis and crossing one edge:
        // bottom (1), top (3) or left (2).
        if (x1 <= x2 && x2 <= aRight && x1 <= bRight && bRight <= aRight && y1 <= y2 && y2 <= aBottom && aBottom <= bBottom) {
            result = 1;
        } else if (x1 <= x2 && x2 <= aRight && x1 <= bRight && bRight <= aRight && y1 <= bBottom && bBottom <= aBottom && y1 >= y2) {
            result = 3;
        } else if (y1 <= y2 && y2 <= aBottom && y1 <= bBottom && bBottom <= aBottom && x1 <= bRight && bRight <= aRight && x1 >= x2) {
            result = 2;
        } else {
            // This condition fails, and the method falls through to 4, when B spans A's height and
            // crosses A's right edge.
            if (y1 > y2 || y2 > aBottom || y1 > bBottom || bBottom > aBottom || x1 > x2 || x2 > aRight || aRight > bRight) {
                // Next, A fits within B's width and B crosses A's top (3) or bottom (1).
                if (x2 <= x1 && x1 <= bRight && x2 <= aRight && aRight <= bRight && y2 <= y1 && y1 <= bBottom && bBottom <= aBottom) {
                    return 3;
                }
                if (x2 <= x1 && x1 <= bRight && x2 <= aRight && aRight <= bRight && y2 <= aBottom && aBottom <= bBottom && y2 >= y1) {
                    return 1;
                }
                // As above, this condition fails, and the result falls to 4, when A fits inside
                // B's height and B covers A's right edge.
                if (y2 > y1 || y1 > bBottom || y2 > aBottom || aBottom > bBottom || x2 > aRight || aRight > bRight || x2 < x1) {
                    if (y2 <= y1 && y1 <= bBottom && y2 <= aBottom && aBottom <= bBottom && x2 <= x1 && x1 <= bRight && bRight <= aRight) {
                        return 2;
                    }
                    // Corner cases compare the two overlap depths and pick the edge along the
                    // longer overlap. With A (0, 0, 20, 20) and B (15, 18, 10, 10), B's top-left
                    // corner is inside A: the horizontal overlap of 5 is at least the vertical
                    // overlap of 2, so the result is 1 (bottom).
                    if (x1 <= x2 && x2 <= aRight && y1 <= y2 && y2 <= aBottom) {
                        if (Math.abs(x2 - aRight) >= Math.abs(y2 - aBottom)) {
                            return 1;
                        }
                        return 4;
                    }
                    if (x1 < bRight && bRight < aRight && y1 < y2 && y2 < aBottom) {
                        if (Math.abs(bRight - x1) >= Math.abs(y2 - aBottom)) {
                            return 1;
                        }
                        return 2;
                    }
                    if (x1 < bRight && bRight < aRight && y1 < bBottom && bBottom < aBottom) {
                        if (Math.abs(bRight - x1) >= Math.abs(bBottom - y1)) {
                            return 3;
                        }
                        return 2;
                    }
                    // If B's top-right corner is not inside A either, no case applied and -1 is
                    // returned.
                    if (x1 >= x2 || x2 >= aRight || y1 >= bBottom || bBottom >= aBottom) {
                        return result;
                    }
                    if (Math.abs(x2 - aRight) >= Math.abs(bBottom - y1)) {
                        return 3;
                    }
                }
            }
            result = 4;
        }
        return result;
    }
}
