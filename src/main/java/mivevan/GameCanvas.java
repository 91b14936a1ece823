package mivevan;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ===== Main Game Canvas =====
public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    public ExtremBikeRun midlet;
    private Thread gameThread;
    private boolean running = false;
    boolean paused;
    private long lastFrameTime;
    private long lastTickTime;
    private long frameInterval;
    boolean pointerHeld = false;
    boolean pointerEnabled = false;
    private Command backCommand;
    private Image selectNormalImage;
    private Image selectPressedImage;
    private Image crossNormalImage;
    private Image crossPressedImage;
    private Image resetPressedImage;
    private Image resetNormalImage;
    private Image backNormalImage;
    private Image backPressedImage;
    Image menuBackground;
    Image buttonSelectedImage;
    Image buttonUnselectedImage;
    Image nameImage;
    private int nameX;
    private int originY;
    int buttonInset;
    private int buttonHalfSize;
    private boolean selectKeyHeld = false;
    private boolean backKeyHeld = false;
    int screenState;
    int screenWidth;
    int screenHeight;
    int topOffset;
    RangeRandom gameSounds;
    SplashScreen splashScreen;
    MainMenu mainMenu;
    DataForm scrollMenu;
    CarSelect levelSelect;
    GameLevel raceScreen;
    DistanceTracker distanceTracker;
    boolean flagActive = true;

    // game SHOW HIDE NOTIFY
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

    public final void hideNotify() {
        paused = true;
        running = false;
        midlet.sound_stop();
    }

    // game CONSTRUCTOR
    public GameCanvas(ExtremBikeRun midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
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
        lastTickTime = System.currentTimeMillis();
        lastFrameTime = lastTickTime;
        pointerEnabled = hasPointerEvents() && hasPointerMotionEvents();
        screenState = 0;
        if (pointerEnabled) {
            backCommand = new Command("Back", 2, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        gameSounds = new RangeRandom(this);
        TextRenderer.initFonts();
        distanceTracker = new DistanceTracker();
        splashScreen = new SplashScreen(this);
        SplashScreen splash = splashScreen;
        try {
            if (splash.logoImage == null) {
                splash.logoImage = Image.createImage("/logo.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (splash.splashImage == null) {
                splash.splashImage = Image.createImage("/splash.jpg");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mainMenu = new MainMenu(this);
        scrollMenu = new DataForm(this);
        levelSelect = new CarSelect(this);
        raceScreen = new GameLevel(this);
        loadImages();
    }

    // game COMMAND ACTION
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            keyReleased(-7);
        }
    }

    // game LOAD IMAGES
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

    // game DRAW HEADER
    private void drawHeader(Graphics graphics) {
        if (menuBackground != null) {
            graphics.drawImage(menuBackground, screenWidth / 2, 0, 17);
        }
        if (nameImage != null) {
            graphics.drawImage(nameImage, nameX, 0, 17);
        }
    }

    // game DRAW SOFT KEYS
    private void drawSoftKeys(Graphics graphics, String leftKey, String rightKey) {
        try {
            if (leftKey == "Select") {
                if (selectKeyHeld) {
                    graphics.drawImage(selectPressedImage, buttonInset, screenHeight - buttonHalfSize, 3);
                } else {
                    graphics.drawImage(selectNormalImage, buttonInset, screenHeight - buttonHalfSize, 3);
                }
            } else if (leftKey == "Reset") {
                if (selectKeyHeld) {
                    graphics.drawImage(resetPressedImage, buttonInset, screenHeight - buttonHalfSize, 3);
                } else {
                    graphics.drawImage(resetNormalImage, buttonInset, screenHeight - buttonHalfSize, 3);
                }
            }
        } catch (Exception ex) { }
        try {
            if (rightKey == "Back") {
                if (backKeyHeld) {
                    graphics.drawImage(backPressedImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, 3);
                    return;
                }
                graphics.drawImage(backNormalImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, 3);
                return;
            } else {
                if (rightKey == "Cross") {
                    if (backKeyHeld) {
                        graphics.drawImage(crossPressedImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, 3);
                        return;
                    }
                    graphics.drawImage(crossNormalImage, screenWidth - buttonInset, screenHeight - buttonHalfSize, 3);
                }
                return;
            }
        } catch (Exception ex) {
            return;
        }
    }

    // game PAINT
    public final void paint(Graphics graphics) {
        graphics.setColor(2, 2, 2);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        switch (screenState) {
            case 0:
            case 2: {
                SplashScreen splash = splashScreen;
                // splash PAINT
                Graphics target = graphics;
                SplashScreen current = splash;
                switch (splash.game.screenState) {
                    case 0: {
                        target.setColor(255, 255, 255);
                        target.fillRect(0, 0, current.game.screenWidth, current.game.screenHeight);
                        if (current.logoImage != null) {
                            target.drawImage(current.logoImage, current.game.screenWidth / 2,
                                             current.game.screenHeight / 2, 3);
                            return;
                        }
                        break;
                    }
                    case 2:
                        if (current.splashImage != null) {
                            target.drawImage(current.splashImage, current.game.screenWidth / 2,
                                             current.game.screenHeight / 2, 3);
                        }
                        break;
                }
                return;
            }
            case 1:
                drawHeader(graphics);
                scrollMenu.paint(graphics);
                drawSoftKeys(graphics, "Select", "Cross");
                break;
            case 3: {
                drawHeader(graphics);
                if (!pointerEnabled) {
                    drawSoftKeys(graphics, "Select", "Back");
                } else {
                    drawSoftKeys(graphics, null, "Back");
                }
                // mainMenu PAINT
                mainMenu.menu.paint(graphics);
                return;
            }
            case 4:
                drawHeader(graphics);
                scrollMenu.paint(graphics);
                drawSoftKeys(graphics, "Select", "Back");
                return;
            case 5:
            case 6:
                drawHeader(graphics);
                scrollMenu.paint(graphics);
                drawSoftKeys(graphics, null, "Back");
                return;
            case 7: {
                GameLevel race = raceScreen;
                // raceScreen PAINT
                Graphics target = graphics;
                GameLevel level = race;
                try {
                    Graphics gr = target;
                    GameLevel lev = level;
                    if (level.roadImage != null) {
                        int rows = lev.game.screenHeight / lev.startY + 2;
                        int firstRow = lev.scrollY / lev.startY;
                        int halfRoad = lev.roadImage.getWidth() / 2;
                        for (int row = firstRow; row < firstRow + rows; row++) {
                            int lane;
                            if (row < 0) {
                                lane = 4 + row % 4;
                            } else {
                                lane = row;
                            }
                            lev.game.drawClippedImage(gr, lev.roadImage, halfRoad, lev.startY, 0,
                                         row * lev.startY - lev.scrollY - lev.startY, 0,
                                         ((lev.game.flagActive ? 4 : 0) + lane % 4) * lev.startY);
                            if (lev.roadImageAlt != null) {
                                lev.game.drawClippedImage(gr, lev.roadImageAlt, lev.roadImageAlt.getWidth(),
                                             lev.startY, halfRoad,
                                             row * lev.startY - lev.scrollY - lev.startY, 0, lane % 4 * lev.startY);
                            }
                            lev.game.drawClippedImage(gr, lev.roadImage, halfRoad, lev.startY,
                                         lev.game.screenWidth - halfRoad,
                                         row * lev.startY - lev.scrollY - lev.startY, halfRoad, ((lev.game.flagActive ? 4 : 0) + lane % 4) * lev.startY);
                        }
                    }
                    switch (level.state) {
                        case 5:
                            level.drawGround(target);
                            level.drawEffectsFront(target);
                            level.player.draw(target);
                            level.drawSprites(target);
                            level.drawEffectsBehind(target);
                            level.drawHud(target);
                            break;
                        case 7:
                            level.drawGround(target);
                            level.drawEffectsFront(target);
                            if (level.player.pose == 13) {
                                level.player.draw(target);
                            }
                            level.drawSprites(target);
                            level.drawEffectsBehind(target);
                            if (level.player.pose == 14) {
                                level.player.draw(target);
                            }
                            level.drawHud(target);
                            break;
                        case 9: {
                            level.drawHud(target);
                            Graphics g3 = target;
                            GameLevel lv = level;
                            level.displayMode = 1;
                            try {
                                g3.drawImage(lv.gameOverImage, (lv.game.screenWidth - lv.gameOverImage.getWidth()) / 2,
                                         lv.gameOverY, 0);
                            } catch (Exception ex) { }
                            TextRenderer.drawText(g3, new StringBuffer().append("LONGEST DISTANCE : ").append(lv.game.distanceTracker.bestDistance).toString(), lv.game.screenWidth / 2 - 1,
                                         lv.gameOverY + lv.gameOverImage.getHeight() / 3 + TextRenderer.fontHeight / 2, 17, TextRenderer.fontHeight, 3);
                            TextRenderer.drawText(g3, new StringBuffer().append("CURRENT DISTANCE : ").append(lv.bestScore).toString(), lv.game.screenWidth / 2 - 1,
                                         lv.gameOverY + lv.gameOverImage.getHeight() / 3 + TextRenderer.fontHeight * 5 / 2, 17, TextRenderer.fontHeight, 3);
                            try {
                                if (lv.okPressed) {
                                    g3.drawImage(lv.menuClickImage, lv.game.screenWidth / 2 - lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                } else {
                                    g3.drawImage(lv.menuNormalImage, lv.game.screenWidth / 2 - lv.menuBtnWidth, lv.gameOverBtnY,
                                                 3);
                                }
                            } catch (Exception ex) { }
                            try {
                                if (lv.selectPressed) {
                                    g3.drawImage(lv.resetClickImage, lv.game.screenWidth / 2 + lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                } else {
                                    g3.drawImage(lv.resetNormalImage, lv.game.screenWidth / 2 + lv.menuBtnWidth, lv.gameOverBtnY,
                                                 3);
                                }
                            } catch (Exception ex) { }
                            try {
                                if (lv.flagActive) {
                                    if (lv.menuIndex == 0) {
                                        g3.drawImage(lv.selectionImage, lv.game.screenWidth / 2 - lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                        break;
                                    }
                                    if (lv.menuIndex == 1) {
                                        g3.drawImage(lv.selectionImage, lv.game.screenWidth / 2 + lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                    }
                                }
                                break;
                            } catch (Exception ex) {
                                break;
                            }
                        }
                        case 10: {
                            Graphics g3 = target;
                            GameLevel lv = level;
                            try {
                                g3.drawImage(lv.gameOverImage, lv.game.screenWidth / 2,
                                             lv.gameOverY - TextRenderer.fontHeight * 3 / 2, 3);
                            } catch (Exception ex) { }
                            if (lv.hitCount < 5) {
                                lv.displayMode = 2;
                                try {
                                    if (lv.okPressed) {
                                        g3.drawImage(lv.menuClickImage, lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2, lv.gameOverBtnY, 3);
                                    } else {
                                        g3.drawImage(lv.menuNormalImage, lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2, lv.gameOverBtnY, 3);
                                    }
                                } catch (Exception ex) { }
                                try {
                                    if (lv.selectPressed) {
                                        g3.drawImage(lv.resetClickImage, lv.game.screenWidth / 2, lv.gameOverBtnY, 3);
                                    } else {
                                        g3.drawImage(lv.resetNormalImage, lv.game.screenWidth / 2, lv.gameOverBtnY, 3);
                                    }
                                } catch (Exception ex) { }
                                try {
                                    if (!lv.backPressed) {
                                        g3.drawImage(null, lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2, lv.gameOverBtnY, 3);
                                    } else {
                                        g3.drawImage(null, lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2, lv.gameOverBtnY, 3);
                                    }
                                } catch (Exception ex) { }
                                try {
                                    if (lv.flagActive) {
                                        if (lv.menuIndex == 0) {
                                            g3.drawImage(lv.selectionImage, lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2, lv.gameOverBtnY, 3);
                                            break;
                                        }
                                        if (lv.menuIndex == 1) {
                                            g3.drawImage(lv.selectionImage, lv.game.screenWidth / 2, lv.gameOverBtnY, 3);
                                            break;
                                        }
                                        if (lv.menuIndex == 2) {
                                            g3.drawImage(lv.selectionImage, lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2, lv.gameOverBtnY, 3);
                                        }
                                    }
                                    break;
                                } catch (Exception ex) {
                                    break;
                                }
                            }
                            lv.displayMode = 1;
                            try {
                                if (!lv.okPressed) {
                                    g3.drawImage(lv.menuClickImage, lv.game.screenWidth / 2 - lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                } else {
                                    g3.drawImage(lv.menuNormalImage, lv.game.screenWidth / 2 - lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                }
                            } catch (Exception ex) { }
                            try {
                                if (!lv.selectPressed) {
                                    g3.drawImage(lv.resetClickImage, lv.game.screenWidth / 2 + lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                } else {
                                    g3.drawImage(lv.resetNormalImage, lv.game.screenWidth / 2 + lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                }
                            } catch (Exception ex) { }
                            try {
                                if (lv.flagActive) {
                                    if (lv.menuIndex == 0) {
                                        g3.drawImage(lv.selectionImage, lv.game.screenWidth / 2 - lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                        break;
                                    }
                                    if (lv.menuIndex == 1) {
                                        g3.drawImage(lv.selectionImage, lv.game.screenWidth / 2 + lv.menuBtnWidth, lv.gameOverBtnY, 3);
                                    }
                                }
                                break;
                            } catch (Exception ex) {
                                break;
                            }
                        }
                    }
                } catch (Exception ex) { }
                if (raceScreen.state == 7) {
                    drawSoftKeys(graphics, "Reset", "Back");
                    return;
                }
                break;
            }
            case 8: {
                drawHeader(graphics);
                drawSoftKeys(graphics, null, "Back");
                CarSelect select = levelSelect;
                Graphics target = graphics;
                CarSelect sel = select;
                if (select.state == 12) {
                    // select PAINT
                    try {
                        Graphics gr = target;
                        CarSelect cs = sel;
                        for (int page = 1; page <= cs.pageCount; page++) {
                            if (cs.slideX < 0 && cs.page != 1 && page == cs.page - 1) {
                                cs.drawItems(gr, cs.pageStart - cs.rowsPerPage * cs.columns, cs.pageStart, -1);
                            }
                            if (page == cs.page) {
                                cs.drawItems(gr, cs.pageStart, cs.pageEnd, 0);
                            }
                            if (cs.slideX > 0 && cs.page != cs.pageCount && page == cs.page + 1) {
                                cs.drawItems(gr, cs.pageStart + cs.pageSize, cs.pageEnd + cs.pageSize, 1);
                            }
                            Graphics g3 = gr;
                            CarSelect cs2 = cs;
                            int rowY;
                            if (cs.game.screenHeight - cs2.bottomMargin - cs2.spacing > cs2.topY + (cs2.itemHeight + cs2.rowGap) * cs2.rowsPerPage) {
                                rowY = cs.game.screenHeight - cs2.bottomMargin - cs2.spacing;
                            } else {
                                rowY = cs2.topY + (cs2.itemHeight + cs2.rowGap) * cs2.rowsPerPage;
                            }
                            for (int slot = 0; slot < cs2.pageCount && cs2.pageCount != 1; slot++) {
                                if (slot + 1 == cs2.page) {
                                    g3.setColor(255, 255, 255);
                                } else {
                                    g3.setColor(255, 2, 25);
                                }
                                g3.fillRoundRect(slot * (cs2.maxRows + cs2.spacing)
                                                 + (cs2.game.screenWidth - cs2.pageCount * (cs2.maxRows + cs2.spacing)) / 2, rowY,
                                                 cs2.spacing, cs2.spacing, cs2.spacing / 2, cs2.spacing / 2);
                            }
                        }
                    } catch (Exception ex) { }
                    if (sel.inputLocked) {
                        try {
                            for (int x = 0; x < sel.game.screenWidth / 10 + 1; x++) {
                                for (int y = 0; y < sel.game.screenHeight / 10 + 1; y++) {
                                    graphics.drawImage(sel.pixelImage, x * 10, y * 10, 20);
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
                                     3, TextRenderer.fontHeight, 5);
                        TextRenderer.drawText(graphics, "coins to purchase", sel.game.screenWidth / 2, sel.game.screenHeight / 2,
                                     3, TextRenderer.fontHeight, 5);
                        TextRenderer.drawText(graphics, "this car.", sel.game.screenWidth / 2,
                                     sel.game.screenHeight / 2 + TextRenderer.fontHeight * 3 / 2, 3, TextRenderer.fontHeight, 5);
                    }
                }
                return;
            }
        }
    }

    // game KEY PRESSED
    public final void keyPressed(int keyCode) {
        KeyMapper mapper;
        if ((mapper = KeyMapper.forCanvas(this)) != null) {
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

    // game KEY RELEASED
    public final void keyReleased(int keyCode) {
        KeyMapper mapper;
        if ((mapper = KeyMapper.forCanvas(this)) != null) {
            keyCode = mapper.mapKey(keyCode);
        }
        selectKeyHeld = false;
        backKeyHeld = false;
        switch (screenState) {
            case 1:
            case 4:
            case 5:
            case 6:
                // scrollMenu KEY RELEASED
                scrollMenu.handleKey(keyCode);
                break;
            case 3:
                // mainMenu KEY RELEASED
                mainMenu.handleKey(keyCode);
                return;
            case 7:
                // raceScreen KEY RELEASED
                raceScreen.keyReleased(keyCode);
                return;
            case 8: {
                // levelSelect KEY RELEASED
                levelSelect.handleKey(keyCode);
                return;
            }
        }
    }

    // game POINTER PRESSED
    public final void pointerPressed(int pointerX, int pointerY) {
        if (!pointerEnabled) {
            return;
        }
        pointerHeld = false;
        // handlePointerPress
        int py = pointerY;
        int px = pointerX;
        GameCanvas canvas = this;
        if (!pointerHeld && px >= 0 && px <= canvas.buttonInset << 1 && py >= canvas.screenHeight - canvas.buttonInset * 3 && py <= canvas.screenHeight) {
            if (canvas.screenState == 8 || canvas.screenState == 4 || canvas.screenState == 1 || canvas.screenState == 7) {
                canvas.keyPressed(-6);
            }
        } else if (!canvas.pointerHeld && px >= canvas.screenWidth - (canvas.buttonInset << 1) && px <= canvas.screenWidth && py >= canvas.screenHeight - canvas.buttonInset * 3 && py <= canvas.screenHeight) {
            canvas.keyPressed(-7);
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
                DataForm form = scrollMenu;
                int cy = pointerY;
                // scrollMenu HANDLE POINTER PRESS
                DataForm list = form;
                if (cy >= list.textY - 2 * TextRenderer.fontHeight && cy <= list.game.screenHeight - 2 * TextRenderer.fontHeight) {
                    list.gap = cy;
                }
                break;
            }
            case 3: {
                MainMenu mainRef = mainMenu;
                int cy = pointerY;
                int cx = pointerX;
                // mainMenu HANDLE POINTER PRESS
                MainMenu mm = mainRef;
                int hit;
                if ((hit = mainRef.menu.indexAt(cx, cy)) != -1) {
                    mm.pressed = true;
                    mm.menu.setSelected(hit);
                }
                return;
            }
            case 7: {
                GameLevel race = raceScreen;
                int cy = pointerY;
                int cx = pointerX;
                // raceScreen HANDLE POINTER PRESS
                GameLevel lv = race;
                race.resetX = cx;
                lv.resetY = cy;
                lv.flagActive = false;
                lv.lastKey = -11111;
                lv.lastKey = -5;
                switch (lv.state) {
                    case 7:
                        lv.flagActive = true;
                        if (cx > lv.boxX - lv.spriteFrameW / 2 && cx < lv.boxX + lv.spriteFrameW / 2 && cy > lv.boxY - lv.spriteFrameH / 2 && cy < lv.boxY + lv.spriteFrameH / 2
                                || cx > lv.boxX - lv.spriteFrameW / 2 + lv.boxOffset && cx < lv.boxX + lv.spriteFrameW / 2 + lv.boxOffset && cy > lv.boxY - lv.spriteFrameH / 2 && cy < lv.boxY + lv.spriteFrameH / 2
                                || cx > lv.game.screenWidth - (lv.boxX - lv.spriteFrameW / 2) - lv.spriteFrameW && cx < lv.game.screenWidth - (lv.boxX - lv.spriteFrameW / 2) && cy > lv.boxY - lv.spriteFrameH / 2 && cy < lv.boxY + lv.spriteFrameH / 2
                                || cx > lv.game.screenWidth - (lv.boxX - lv.spriteFrameW / 2) - lv.spriteFrameW && cx < lv.game.screenWidth - (lv.boxX - lv.spriteFrameW / 2) && cy > lv.boxY - lv.spriteFrameH / 2 - lv.boxOffset && cy < lv.boxY + lv.spriteFrameH / 2 - lv.boxOffset) {
                            break;
                        }
                        break;
                    case 9:
                        if (cy >= lv.gameOverBtnY - lv.menuBtnWidth / 2 - 4 && cy <= lv.gameOverBtnY + lv.menuBtnWidth / 2 + 4) {
                            if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2 - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 + 4) {
                                lv.menuIndex = 0;
                                lv.flagActive = true;
                                lv.keyPressed(-5);
                                break touchSwitch;
                            }
                            if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2 + 4) {
                                lv.menuIndex = 1;
                                lv.flagActive = true;
                                lv.keyPressed(-5);
                                break touchSwitch;
                            }
                        }
                        break;
                    case 10:
                        if (cy >= lv.gameOverBtnY - lv.menuBtnWidth / 2 - 4 && cy <= lv.gameOverBtnY + lv.menuBtnWidth / 2 + 4) {
                            if (lv.hitCount < 5) {
                                if (cx >= lv.game.screenWidth / 2 - (lv.menuBtnWidth << 1) - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth + 4) {
                                    lv.menuIndex = 0;
                                    lv.flagActive = true;
                                    lv.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 + 4) {
                                    lv.menuIndex = 1;
                                    lv.flagActive = true;
                                    lv.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth - 4 && cx <= lv.game.screenWidth / 2 + (lv.menuBtnWidth << 1) + 4) {
                                    lv.menuIndex = 2;
                                    lv.flagActive = true;
                                    lv.keyPressed(-5);
                                    break touchSwitch;
                                }
                                break;
                            }
                            if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2 - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 + 4) {
                                lv.menuIndex = 0;
                                lv.flagActive = true;
                                lv.keyPressed(-5);
                                break touchSwitch;
                            }
                            if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2 + 4) {
                                lv.menuIndex = 1;
                                lv.flagActive = true;
                                lv.keyPressed(-5);
                            }
                        }
                        break;
                }
                return;
            }
            case 8: {
                CarSelect cs = levelSelect;
                int cy = pointerY;
                int cx = pointerX;
                // levelSelect HANDLE POINTER PRESS
                CarSelect sel = cs;
                if (cs.slideDir != 0 && sel.slideDir != 1 && sel.slideDir != 2 && sel.slideDir != 3) {
                    int slot = -1;
                    if (cy >= sel.topY - sel.itemWidth / 3 && cy <= sel.game.screenHeight - sel.bottomMargin) {
                        sel.cursorX = cx;
                        sel.cursorY = cy;
                        sel.slideX = 0;
                        sel.slideFrames = 0;
                        int row = (cy - sel.topY) / (sel.rowGap + sel.itemHeight);
                        int col = (cx - sel.marginX) / (sel.itemGap + sel.itemWidth);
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

    // game POINTER DRAGGED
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
                DataForm form = scrollMenu;
                int cy = pointerY;
                // scrollMenu HANDLE POINTER DRAG
                DataForm list = form;
                if (cy >= list.textY - 2 * TextRenderer.fontHeight && cy <= list.game.screenHeight - 2 * TextRenderer.fontHeight) {
                    list.scale = cy;
                    if (Math.abs(list.scale - list.gap) > TextRenderer.fontHeight) {
                        if (list.scale > list.gap) {
                            list.gap = list.scale;
                            list.game.pointerHeld = true;
                            list.handleKey(-1);
                            return;
                        }
                        if (list.scale < list.gap) {
                            list.gap = list.scale;
                            list.game.pointerHeld = true;
                            list.handleKey(-2);
                        }
                    }
                }
                break;
            }
            case 3: {
                MainMenu mainRef = mainMenu;
                int cy = pointerY;
                int cx = pointerX;
                // mainMenu HANDLE POINTER DRAG
                MainMenu mm = mainRef;
                int hit;
                if ((hit = mainRef.menu.indexAt(cx, cy)) != -1 && hit != mm.menu.getSelected()) {
                    mm.game.pointerHeld = true;
                    mm.pressed = true;
                    mm.menu.setSelected(hit);
                }
                return;
            }
            case 7: {
                GameLevel race = raceScreen;
                int cy = pointerY;
                int cx = pointerX;
                // raceScreen HANDLE POINTER DRAG
                GameLevel lv = race;
                race.okPressed = false;
                lv.selectPressed = false;
                lv.backPressed = false;
                if (cy < lv.game.screenHeight - lv.game.buttonInset * 3) {
                    switch (lv.state) {
                        case 7:
                            lv.flagActive = true;
                            if (Math.abs(lv.resetX - cx) > Math.abs(lv.resetY - cy)) {
                                if (Math.abs(lv.resetX - cx) > 25) {
                                    lv.flagActive = false;
                                    if (lv.resetX <= cx) {
                                        lv.keyPressed(-4);
                                    } else {
                                        lv.keyPressed(-3);
                                    }
                                    lv.resetX = cx;
                                    break touchSwitch;
                                }
                                break;
                            } else {
                                if (Math.abs(lv.resetY - cy) > 25) {
                                    lv.flagActive = false;
                                    if (lv.resetY <= cy) {
                                        lv.keyPressed(-2);
                                    } else {
                                        lv.keyPressed(-1);
                                    }
                                    lv.resetY = cy;
                                    break touchSwitch;
                                }
                                break;
                            }
                        case 9:
                            if (cy >= lv.gameOverBtnY - lv.menuBtnWidth / 2 - 4 && cy <= lv.gameOverBtnY + lv.menuBtnWidth / 2 + 4) {
                                if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2 - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 + 4) {
                                    lv.menuIndex = 0;
                                    lv.flagActive = true;
                                    lv.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2 + 4) {
                                    lv.menuIndex = 1;
                                    lv.flagActive = true;
                                    lv.keyPressed(-5);
                                    break touchSwitch;
                                }
                            }
                            break;
                        case 10:
                            if (cy >= lv.gameOverBtnY - lv.menuBtnWidth / 2 - 4 && cy <= lv.gameOverBtnY + lv.menuBtnWidth / 2 + 4) {
                                if (lv.hitCount < 5) {
                                    if (cx >= lv.game.screenWidth / 2 - (lv.menuBtnWidth << 1) - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth + 4) {
                                        lv.menuIndex = 0;
                                        lv.flagActive = true;
                                        lv.keyPressed(-5);
                                        break touchSwitch;
                                    }
                                    if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 + 4) {
                                        lv.menuIndex = 1;
                                        lv.flagActive = true;
                                        lv.keyPressed(-5);
                                        break touchSwitch;
                                    }
                                    if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth - 4 && cx <= lv.game.screenWidth / 2 + (lv.menuBtnWidth << 1) + 4) {
                                        lv.menuIndex = 2;
                                        lv.flagActive = true;
                                        lv.keyPressed(-5);
                                        break touchSwitch;
                                    }
                                    break;
                                }
                                if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2 - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 + 4) {
                                    lv.menuIndex = 0;
                                    lv.flagActive = true;
                                    lv.keyPressed(-5);
                                    break touchSwitch;
                                }
                                if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2 + 4) {
                                    lv.menuIndex = 1;
                                    lv.flagActive = true;
                                    lv.keyPressed(-5);
                                }
                            }
                            break;
                    }
                }
                return;
            }
            case 8: {
                CarSelect cs = levelSelect;
                int cy = pointerY;
                int cx = pointerX;
                // levelSelect HANDLE POINTER DRAG
                CarSelect sel = cs;
                if (!cs.inputLocked && (sel.slideDir != 0 && sel.slideDir != 1 && sel.slideDir != 2 && sel.slideDir != 3)) {
                    int slot = -1;
                    if (cy >= sel.topY - sel.itemWidth / 3 && cy <= sel.game.screenHeight - sel.bottomMargin) {
                        if (sel.pageCount == 1) {
                            int row = (cy - sel.topY) / (sel.rowGap + sel.itemHeight);
                            int col = (cx - sel.marginX) / (sel.itemGap + sel.itemWidth);
                            if ((slot = sel.pageStart + col + row * sel.itemsPerRow) >= sel.pageEnd) {
                                slot = -1;
                            }
                            if (slot != -1) {
                                sel.selection = slot;
                            }
                        } else {
                            int row = (cy - sel.topY) / (sel.rowGap + sel.itemHeight);
                            int col = (cx - sel.marginX + sel.slideX) / (sel.itemGap + sel.itemWidth);
                            if ((slot = sel.pageStart + col + row * sel.itemsPerRow) >= sel.pageEnd) {
                                slot = -1;
                            }
                            if (slot != -1) {
                                sel.selection = slot;
                            }
                            sel.slideX = sel.cursorX - cx;
                            sel.slideFrames = sel.cursorY - cy;
                            if (Math.abs(sel.slideFrames) > (sel.itemHeight << 1) / 3) {
                                sel.game.pointerHeld = true;
                            }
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

    // game POINTER RELEASED
    public final void pointerReleased(int pointerX, int pointerY) {
        if (!pointerEnabled) {
            return;
        }
        // handlePointerRelease
        int py = pointerY;
        int px = pointerX;
        GameCanvas canvas = this;
        boolean softKeyHit = false;
        if (!pointerHeld && px >= 0 && px <= canvas.buttonInset << 1 && py >= canvas.screenHeight - canvas.buttonInset * 3 && py <= canvas.screenHeight) {
            if (canvas.screenState == 8 || canvas.screenState == 4 || canvas.screenState == 1 || canvas.screenState == 7) {
                canvas.keyReleased(-6);
                softKeyHit = true;
            }
        } else if (!canvas.pointerHeld && px >= canvas.screenWidth - (canvas.buttonInset << 1) && px <= canvas.screenWidth && py >= canvas.screenHeight - canvas.buttonInset * 3 && py <= canvas.screenHeight) {
            canvas.keyReleased(-7);
            softKeyHit = true;
        }
        selectKeyHeld = false;
        backKeyHeld = false;
        switch (screenState) {
            case 0:
            case 2:
                return;
            case 3:
                if (!softKeyHit) {
                    MainMenu mainRef = mainMenu;
                    int cy = pointerY;
                    int cx = pointerX;
                    // mainMenu HANDLE POINTER RELEASE
                    MainMenu mm = mainRef;
                    mainRef.pressed = false;
                    int hit;
                    if ((hit = mm.menu.indexAt(cx, cy)) != -1 && !mm.game.pointerHeld) {
                        mm.menu.setSelected(hit);
                        mm.handleKey(-5);
                        return;
                    }
                }
                return;
            case 7: {
                GameLevel race = raceScreen;
                int cy = pointerY;
                int cx = pointerX;
                // raceScreen HANDLE POINTER RELEASE
                GameLevel lv = race;
                race.okPressed = false;
                lv.selectPressed = false;
                lv.backPressed = false;
                lv.flagActive = false;
                switch (lv.state) {
                    case 7:
                        lv.keyReleased(lv.lastKey);
                        break;
                    case 9:
                        if (cy >= lv.gameOverBtnY - lv.menuBtnWidth / 2 - 4 && cy <= lv.gameOverBtnY + lv.menuBtnWidth / 2 + 4) {
                            if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2 - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 + 4) {
                                lv.menuIndex = 0;
                                lv.keyReleased(-5);
                                break;
                            }
                            if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2 + 4) {
                                lv.menuIndex = 1;
                                lv.keyReleased(-5);
                                break;
                            }
                        }
                        break;
                    case 10:
                        if (cy >= lv.gameOverBtnY - lv.menuBtnWidth / 2 - 4 && cy <= lv.gameOverBtnY + lv.menuBtnWidth / 2 + 4) {
                            if (lv.hitCount < 5) {
                                if (cx >= lv.game.screenWidth / 2 - (lv.menuBtnWidth << 1) - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth + 4) {
                                    lv.menuIndex = 0;
                                    lv.keyReleased(-5);
                                    break;
                                }
                                if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 + 4) {
                                    lv.menuIndex = 1;
                                    lv.keyReleased(-5);
                                    break;
                                }
                                if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth - 4 && cx <= lv.game.screenWidth / 2 + (lv.menuBtnWidth << 1) + 4) {
                                    lv.menuIndex = 2;
                                    lv.keyReleased(-5);
                                    break;
                                }
                                break;
                            }
                            if (cx >= lv.game.screenWidth / 2 - lv.menuBtnWidth * 3 / 2 - 4 && cx <= lv.game.screenWidth / 2 - lv.menuBtnWidth / 2 + 4) {
                                lv.menuIndex = 0;
                                lv.keyReleased(-5);
                                break;
                            }
                            if (cx >= lv.game.screenWidth / 2 + lv.menuBtnWidth / 2 - 4 && cx <= lv.game.screenWidth / 2 + lv.menuBtnWidth * 3 / 2 + 4) {
                                lv.menuIndex = 1;
                                lv.keyReleased(-5);
                                break;
                            }
                        }
                        break;
                }
                lv.lastKey = -11111;
                return;
            }
            case 8:
                if (!softKeyHit) {
                    levelSelect.itemAt(pointerX, pointerY);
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

    // game run
    public final void run() {
        midlet.getDisplay().callSerially(this);
        if (!paused) {
            lastFrameTime = System.currentTimeMillis();
            if (lastFrameTime - lastTickTime >= frameInterval) {
                lastTickTime = lastFrameTime;
                if (running) {
                    switch (screenState) {
                        case 2:
                        case 0:
                            // splashScreen update
                            SplashScreen splash;
                            switch ((splash = splashScreen).game.screenState) {
                                case 0:
                                    splash.counter++;
                                    if (splash.counter > splash.limit) {
                                        splash.counter = 0;
                                        splash.game.screenState = 1;
                                        splash.game.scrollMenu.loadBoard();
                                        splash.game.scrollMenu.separator = "Enable Sound";
                                        splash.game.scrollMenu.wrapText(Messages.texts[0]);
                                    }
                                    break;
                                case 2:
                                    splash.game.midlet.sound_play(2);
                                    splash.counter++;
                                    if (splash.counter > splash.limit) {
                                        splash.counter = 0;
                                        MainMenu menuRef;
                                        (menuRef = splash.game.mainMenu).itemCount = 4;
                                        String[] items = new String[menuRef.itemCount];
                                        menuRef.labels = items;
                                        menuRef.labels[0] = "Play";
                                        menuRef.labels[1] = "Help";
                                        menuRef.labels[2] = "About";
                                        if (menuRef.game.midlet.soundEnabled) {
                                            menuRef.labels[3] = "Sound Off";
                                        } else {
                                            menuRef.labels[3] = "Sound On";
                                        }
                                        int itemCount = menuRef.itemCount;
                                        menuRef.menu = new ScrollMenu(menuRef.game, itemCount);
                                        splash.game.screenState = 3;
                                        SplashScreen current = splash;
                                        splash.logoImage = null;
                                        current.splashImage = null;
                                        System.gc();
                                    }
                                    break;
                            }
                            break;
                        case 3: {
                            MainMenu mm;
                            // mainMenu UPDATE
                            (mm = mainMenu).game.midlet.sound_play(2);
                            break;
                        }
                        case 4:
                        case 5:
                        case 6: {
                            DataForm form;
                            // scrollMenu UPDATE
                            switch ((form = scrollMenu).game.screenState) {
                                case 4:
                                case 5:
                                case 6:
                                    form.game.midlet.sound_play(2);
                                    break;
                            }
                            break;
                        }
                        case 7: {
                            GameLevel race;
                            // raceScreen UPDATE
                            if ((race = raceScreen).introTicks <= 5) {
                                race.stopped = false;
                            }
                            switch (race.state) {
                                case 5:
                                    race.game.midlet.sound_play(2);
                                    race.hillPhase++;
                                    if (race.hillPhase > 60) {
                                        GameLevel lv = race;
                                        race.hillPhase = 0;
                                        lv.wobbleDir = -1;
                                        lv.state = 7;
                                    }
                                    break;
                                case 7:
                                    race.game.midlet.sound_play(2);
                                    race.tick++;
                                    if (race.tick % 2 == 0) {
                                        race.updateSpeed(race.lastKey);
                                    }
                                    race.player.action = race.lastKey;
                                    if (!race.unusedFlag) {
                                        race.player.update();
                                    }
                                    race.updateSprites(null);
                                    race.updateEffects(null);
                                    if (race.tick % 15 == 0) {
                                        race.timeLeft--;
                                        if (race.timeLeft <= 0) {
                                            race.onHit();
                                        }
                                    }
                                    if (race.bestScore % race.speedCap == 0 && race.bestScore > 5) {
                                        race.resetFlag = true;
                                    }
                                    if (race.resetFlag) {
                                        race.resetFlag = false;
                                        race.targetY = -Math.abs(race.scrollY);
                                    }
                                    if (race.bestScore > 5 && Math.abs(race.targetY - race.groundImage.getHeight() * 3 - race.player.posY) < 15.0F && race.player.stunTimer == 0) {
                                        race.player.stunTimer = 50;
                                        if (race.fuel >= 0) {
                                            race.fuel -= 30;
                                        }
                                        race.hitCount++;
                                        race.crashCount++;
                                        race.timeLeft += 100;
                                        if (race.timeLeft > 999) {
                                            race.timeLeft = 999;
                                        }
                                    }
                                    break;
                                case 9:
                                case 10:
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
                            CarSelect cs;
                            (cs = levelSelect).updatePage();
                            cs.game.midlet.sound_play(2);
                            break;
                        }
                    }
                    repaint();
                    return;
                }
                try {
                    synchronized (this) {
                        wait(0L);
                    }
                } catch (Exception ex) { }
            }
        }
    }

    // game DRAW CLIPPED IMAGE
    public final void drawClippedImage(Graphics graphics, Image image, int width, int height, int x, int y, int offX, int offY) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - offX, y - offY, 0);
        graphics.setClip(0, 0, getWidth(), getHeight());
    }

    // game RECTS OVERLAP
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (y2 <= h1 && y1 <= h2 && x2 <= w1 && x1 <= w2) {
            return true;
        }
        return false;
    }

    // game RECT COLLISION SIDE
    public static int rectCollisionSide(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int result = -1;
        int ax = x1;
        int ay = y1;
        int aRight = x1 + w1;
        int aBottom = y1 + h1;
        int bx = x2;
        int by = y2;
        int bRight = x2 + w2;
        int bBottom = y2 + h2;
        if (ax <= x2 && x2 <= aRight && ax <= bRight && bRight <= aRight && y1 <= y2 && y2 <= aBottom && aBottom <= bBottom) {
            result = 1;
        } else if (x1 <= bx && bx <= aRight && x1 <= bRight && bRight <= aRight && y1 <= bBottom && bBottom <= aBottom && y1 >= y2) {
            result = 3;
        } else if (y1 <= by && by <= aBottom && y1 <= bBottom && bBottom <= aBottom && x1 <= bRight && bRight <= aRight && x1 >= x2) {
            result = 2;
        } else {
            if (ay > y2 || y2 > aBottom || ay > bBottom || bBottom > aBottom || x1 > x2 || x2 > aRight || aRight > bRight) {
                if (bx <= x1 && x1 <= bRight && bx <= aRight && aRight <= bRight && y2 <= y1 && y1 <= bBottom && bBottom <= aBottom) {
                    return 3;
                }
                if (x2 <= ax && ax <= bRight && x2 <= aRight && aRight <= bRight && y2 <= aBottom && aBottom <= bBottom && y2 >= y1) {
                    return 1;
                }
                if (y2 > ay || ay > bBottom || y2 > aBottom || aBottom > bBottom || x2 > aRight || aRight > bRight || x2 < x1) {
                    if (by <= y1 && y1 <= bBottom && by <= aBottom && aBottom <= bBottom && x2 <= x1 && x1 <= bRight && bRight <= aRight) {
                        return 2;
                    }
                    if (ax <= x2 && x2 <= aRight && ay <= y2 && y2 <= aBottom) {
                        if (Math.abs(x2 - aRight) >= Math.abs(y2 - aBottom)) {
                            return 1;
                        }
                        return 4;
                    }
                    if (ax < bRight && bRight < aRight && y1 < by && by < aBottom) {
                        if (Math.abs(bRight - ax) >= Math.abs(by - aBottom)) {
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
                    if (x1 >= bx || bx >= aRight || ay >= bBottom || bBottom >= aBottom) {
                        return result;
                    }
                    if (Math.abs(bx - aRight) >= Math.abs(bBottom - ay)) {
                        return 3;
                    }
                }
            }
            result = 4;
        }
        return result;
    }
}
