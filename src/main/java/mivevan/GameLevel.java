/*
 * Runs one race of a top-down driving game: it sets up a run, reacts to keys, moves and collides
 * the traffic and pickup sprites, and draws the start lights and HUD. The int field state drives
 * the flow: initLevel leaves it at 5 (lights shown, speed shown as 0), key handling treats 7 as
 * racing, and onHit switches to 9 when fuelLeft runs out, which opens the game-over menu driven by
 * menuIndex. Obstacles live in the sprites vector and collectable effects in effects.
 * updateSprites and updateEffects spawn, move, collide and drop entries, and the draw methods only
 * read those vectors. speed is negative while moving and grows more negative as the car goes
 * faster; scrollY, currentDistance and the spawn spacing are all derived from it or from scrollY.
 */
package mivevan;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLevel {

    /**
     * Distance from the bottom of the screen to the player's ground line; initLevel sets groundY
     * to screenHeight minus this, so a 320-pixel screen puts the car at y 270.
     */
    private static final int GROUND_OFFSET = 50; 
    GameCanvas game;
    
    Image bgImage, sceneImage, roadImage, roadImageAlt, startLineImage, gameOverImage, menuClickImage, menuNormalImage, resetClickImage, resetNormalImage, selectionImage, wheelImage, coinCountImage, levelImage, distanceImage, fuelTankImage, birdImage, dustImage, startLightImage, coinImage, treeImage, bushImage, starImage, signImage, sideButtonsImage;
    private Image heroImage, tempImageA, tempImageB, pixelImage;
    /**
     * lastKey holds the key code being held during a race, or -11111 when none is; menuIndex is
     * the highlighted game-over entry and runs from 0 to menuCount.
     */
    int tileHeight, scrollY, levelNumber, fuelLeft, currentDistance, gameOverY, gameOverBtnY, menuBtnWidth, state, menuIndex, menuCount, lightTimer, lastKey, pendingSteps, stopDistance, coinEvery, checkpointPeriod, speed, targetSpeed, bounceCount, groundY, carIndex, spriteFrameW, spriteFrameH, hudOffset, bottomY, playerOffsetY, wobbleDir;
    int tick, introTicks, targetY, fuel, hitCount, crashCount, displayMode, boxX, boxY, boxOffset, scrollAdjust;
    Image carSheet, trafficSheet, speedPowerSheet, coinSheet, crashSheet, fuelCollectSheet, speedUpSheet, jumpSheet, smokeSheet;
    /**
     * topBound and bottomBound are half a screen above and below the visible area and set where
     * sprites are discarded; lastSpawnDistance and spawnStep space out effect spawns by absolute
     * scroll distance.
     */
    private int topBound, bottomBound, baseSpeed, maxSpeed, score, hudX, hudY, hudPadX, hudPadY, digitGap, fuelX, speedDigitsX, digitsY, distanceX, distanceY, levelX, levelPad, levelY, spawnCounter, lastSpawnDistance, distance, spawnStep, frameCounter, lane1X, lane2X, lane3X, lane4X, edgeMargin, laneIndex = 1;
    boolean menuPressed, backPressed, resetPressed,selectorShown,resetFlag,stopped,crashed;
    
    boolean frozen = false;
	int[][] carStats = { { 20, 2, 12 }, // per car: max speed, (unused here), health lost per hit
				{ 25, 2, 10 }, 
											{ 30, 2, 8 },
											{ 35, 2, 4 }, 
											{ 40, 2, 4 } };
    /**
     * Vertical offset of the start lights; it stays 0 in state 5, then drawGround slides it upward
     * once the race has started.
     */
    private int lightsY = 0;
        
int touchX,touchY;
    Vector sprites, effects;
    Sprite player;

   

    /**
     * Only stores the canvas; initLevel must run before any update, draw or key method, because
     * the layout fields, the player and the road images are set there.
     */
    public GameLevel(GameCanvas canvas) {
        game = canvas;
    }
	/**
	 * Resets every per-run value and places the player. The argument indexes both carStats rows
	 * and the player's setup, so it must be 0 to 4.
	 */
	public final void initLevel(int c) {
		System.out.println("init Start");
		// State 11 covers the time spent setting up; the method ends by switching to state 5, the
		// pre-start phase in which drawGround holds the lights still and drawHud shows speed 0.
		state = 11;
		carIndex = c;
		levelNumber = 1;
		stopped = false;
		lastKey = -11111;
		menuIndex = 0;
		menuCount = 2;
		lightTimer = 0;
		pendingSteps = 0;
		wobbleDir = 0;
		crashed = false;
		// Flips the canvas's alternate-tile flag on every init, so consecutive restarts switch
		// between the two road tilings.
		game.altRoadTiles = !game.altRoadTiles;
		baseSpeed = 5;
		maxSpeed = carStats[carIndex][0];
		score = 0;
		currentDistance = 0;
		fuelLeft = 100;
		checkpointPeriod = 200;
		spawnCounter = 0;
		lastSpawnDistance = 0;
		distance = 0;
		spawnStep = 1000;
		frameCounter = 0;
		stopDistance = 450;
		// The run starts already moving at baseSpeed 5. The negative sign is the forward direction
		// used by updateSpeed and by the spawn speed check.
		speed = -baseSpeed;
		bounceCount = 0;
		targetSpeed = speed;
		resetFlag = false;
		laneIndex = 1;
		coinEvery = 5;
		menuPressed = false;
		backPressed = false;
		resetPressed = false;
		// The on-screen selector starts visible only when the canvas reports no pointer support.
		selectorShown = !game.pointerEnabled;
		clearLists();
		// releaseImages has just nulled both road images, so these null checks always pass and
		// both images are loaded fresh from the same resource. A failed load is only printed, and
		// the field stays null.
		releaseImages();
		try {
			if (roadImage == null)
				roadImage = Image.createImage("/road.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (roadImageAlt == null)
				roadImageAlt = Image.createImage("/road.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fresh player sprite replaces the previous one; setup places it in lane 2 on the ground
		// line further down.
		player = new Sprite(game);
		tileHeight = 26;
		gameOverY = 135 + (game.topOffset / 2);
		gameOverBtnY = gameOverY + 15;
		fuelX = 9;
		speedDigitsX = 155;
		digitsY = 6;
		hudX = 30;
		hudY = game.screenHeight - 19;
		hudPadX = 6;
		hudPadY = 5;
		digitGap = 7;
		distanceX = 50 + 55 + 2;
		distanceY = hudY;
		levelPad = 9;
		levelX = 35 + 35 + 6;
		levelY = hudY;
		scrollY = 0;
		// Sprites are culled relative to these limits. With a 320-pixel screen, topBound is -160
		// and bottomBound is 480, and updateSprites culls above 2 * topBound, which is -320.
		topBound = -(game.screenHeight) / 2;
		bottomBound = (game.screenHeight) * 3 / 2;
		lane1X = 47;
		lane2X = 78 + 12;
		lane3X = 125;
		lane4X = 137;
		edgeMargin = 20;
		groundY = game.screenHeight - GROUND_OFFSET;
		// The side-button sheet holds four equal frames side by side, so one frame is a quarter of
		// its width.
		spriteFrameW = sideButtonsImage.getWidth() / 4;
		spriteFrameH = sideButtonsImage.getHeight();
		hudOffset = 20;
		bottomY = 260 + game.topOffset;
		playerOffsetY = 45;
		player.setup(carIndex, lane2X, groundY);
		// Setup is complete here, and the level waits in the pre-start state until something else
		// moves it on to racing.
		state = 5;
		System.out.println("init End");
	}
    /**
     * Drops the images that are only needed for a single run or for the game-over screen, then
     * asks for garbage collection. initLevel reloads the road images afterwards, and onHit reloads
     * the game-over images lazily.
     */
    private void releaseImages() {
        roadImage = null;
        roadImageAlt = null;
        gameOverImage = null;
        menuClickImage = null;
        menuNormalImage = null;
        resetClickImage = null;
        resetNormalImage = null;
        selectionImage = null;
        pixelImage = null;
        tempImageA = null;
        tempImageB = null;
        System.gc();
    }

    /**
     * Drops everything this level holds, including both sprite vectors, before control goes back
     * to car selection. After this call, the level has to be set up again before it is used.
     */
    private void releaseAll() {
        clearLists();
        coinCountImage = null;
        bgImage = null;
        sceneImage = null;
        roadImage = null;
        roadImageAlt = null;
        heroImage = null;
        startLineImage = null;
        levelImage = null;
        distanceImage = null;
        fuelTankImage = null;
        birdImage = null;
        dustImage = null;
        startLightImage = null;
        coinImage = null;
        treeImage = null;
        bushImage = null;
        starImage = null;
        signImage = null;
        sideButtonsImage = null;
        releaseImages();
        sprites = null;
        effects = null;
        System.gc();
    }

    /**
     * Empties both vectors from the end, one element at a time, so all sprites and effects from a
     * previous run are gone before new ones spawn.
     */
    private void clearLists() {
        while (!sprites.isEmpty()) {
            Sprite sprite = (Sprite) sprites.lastElement();
            sprites.removeElement(sprite);
        }
        while (!effects.isEmpty()) {
            Sprite eff = (Sprite) effects.lastElement();
            effects.removeElement(eff);
        }
        System.gc();
    }

   
    /**
     * Draws the start line, which scrolls with the road, then the start lights, which sit at a
     * fixed screen position offset by lightsY.
     */
    public final void drawGround(Graphics g) {
        g.drawImage(startLineImage, game.screenWidth / 2, (groundY - (startLineImage.getHeight() * 3)) - scrollY, Graphics.HCENTER | Graphics.VCENTER);
        // While waiting to start, the lights stay at y 0. Afterwards they rise 3 pixels per call
        // until they pass -70: 0, -3, …, -69, -72, so they stop at -72 after 24 frames.
        if (state == 5) {
            lightsY = 0;
        } else {
            if (lightsY > -70) {
                lightsY -= 3;
            }
        }
        // The light sheet has four frames of equal width. The strip drawn first is three frames
        // wide, and the lamps drawn after it depend on the phase.
        int lightW = startLightImage.getWidth() / 4;
        int lightH = startLightImage.getHeight();
        game.drawClippedImage(g, startLightImage, lightW * 3, lightH, (game.screenWidth / 2) - ((lightW * 3) / 2), lightsY, lightW, 0);
        // lightTimer picks one of three lamp layouts: below 20, from 20 to 39, and 40 or more.
        // initLevel resets it to 0.
        if (lightTimer < 20) {
            game.drawClippedImage(g, startLightImage, lightW, lightH, (game.screenWidth / 2) - (lightW / 2), lightsY, 0, 0);
            game.drawClippedImage(g, startLightImage, lightW, lightH, (game.screenWidth / 2) + (lightW / 2), lightsY, 0, 0);
            return;
        } else if (lightTimer < 40) {
            game.drawClippedImage(g, startLightImage, lightW, lightH, (game.screenWidth / 2) - ((lightW * 3) / 2), lightsY, 0, 0);
            game.drawClippedImage(g, startLightImage, lightW, lightH, (game.screenWidth / 2) + (lightW / 2), lightsY, 0, 0);
        } else {
            game.drawClippedImage(g, startLightImage, lightW, lightH, (game.screenWidth / 2) - ((lightW * 3) / 2), lightsY, 0, 0);
            game.drawClippedImage(g, startLightImage, lightW, lightH, (game.screenWidth / 2) - (lightW / 2), lightsY, 0, 0);
        }
    }

    
    /**
     * Draws the fuel gauge, the speed, the coin score, the level number and the distance. It also
     * refreshes currentDistance during a race, so this draw call is also what keeps the stored
     * distance current.
     */
    public final void drawHud(Graphics g) {
        game.drawClippedImage(g, fuelTankImage, fuelTankImage.getWidth() / 2, fuelTankImage.getHeight(), 0, 0, 0, 0);
        // Negative fuel is shown as 0, which happens after the final hit of a run.
        int t = fuelLeft;
        if (t < 0) t = 0;
        int d = 1;
        // d starts at 100 for three digits. Each pass draws t / d and then keeps t % d: fuel 87
        // gives 87/100 = 0, 87/10 = 8, 7/1 = 7, drawn as 0 8 7.
        for (int j = 1; j < 3; j++) d *= 10;
        int px = fuelX, py = digitsY;
        for (int i = 0; i < 3; i++, d /= 10) {
            if (d > 0) TextRenderer.drawText(g, "" + (t / d), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            else TextRenderer.drawText(g, "" + (t % 10), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            t %= d;
        }
        px = game.screenWidth - (fuelTankImage.getWidth() / 2);
        py = 0;
        game.drawClippedImage(g, fuelTankImage, fuelTankImage.getWidth() / 2, fuelTankImage.getHeight(), px, py, fuelTankImage.getWidth() / 2, 0);
        int sp;
        // Shown speed is four times the magnitude of speed, so speed -5 displays as 020. It reads
        // 000 before the race starts.
        if (state == 5) sp = 0; else sp = Math.abs(speed) << 2;
        d = 1;
        for (int j = 1; j < 3; j++) d *= 10;
        px = speedDigitsX;
        for (int i = 0; i < 3; i++, d /= 10) {
            if (d > 0) TextRenderer.drawText(g, "" + (sp / d), px + i * digitGap, digitsY, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            else TextRenderer.drawText(g, "" + (sp % 10), px + i * digitGap, digitsY, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            sp %= d;
        }
        px = hudX; py = hudY;
        g.drawImage(coinCountImage, px, py, 0);
        int s = score;
        System.out.println(" score " + s);
        d = 1;
        // Six digits for the score, with d starting at 100000. A score of 1250 draws as 001250,
        // and a score of 1,000,000 or more would make the first drawn string two characters long.
        for (int j = 1; j < 6; j++) d *= 10;
        px = hudX + hudPadX; py = hudY + hudPadY;
        for (int i = 0; i < 6; i++, d /= 10) {
            if (d > 0) TextRenderer.drawText(g, "" + (s / d), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            else TextRenderer.drawText(g, "" + (s % 10), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            s %= d;
        }
        px = levelX; py = levelY;
        g.drawImage(levelImage, px, py, 0);
        int c = levelNumber; 
        d = 1;
        for (int j = 1; j < 3; j++) d *= 10;
        px = levelX + levelPad; py = levelY + hudPadY;
        for (int i = 0; i < 3; i++, d /= 10) {
            if (d > 0) TextRenderer.drawText(g, "" + (c / d), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            else TextRenderer.drawText(g, "" + (c % 10), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            c %= d;
        }
        px = distanceX; py = distanceY;
        g.drawImage(distanceImage, px, py, 0);
        // Distance is updated only while racing, as |scrollY| / 100 (scrollY -12345 gives 123). It
        // stays frozen once the game is over, which is the value onHit compares and saves.
        if (state == 7) {
            currentDistance = Math.abs(scrollY) / 100;
        }
        int bs = currentDistance; 
        d = 1;
        for (int j = 1; j < 5; j++) d *= 10;
        px = distanceX + hudPadX; py = distanceY + hudPadY;
        for (int i = 0; i < 5; i++, d /= 10) {
            if (d > 0) TextRenderer.drawText(g, "" + (bs / d), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            else TextRenderer.drawText(g, "" + (bs % 10), px + i * digitGap, py, Graphics.HCENTER | Graphics.VCENTER, TextRenderer.numberHeight, 3);
            bs %= d;
        }
    }

    
    /**
     * Key presses during a race only record which direction is held; the actual speed change
     * happens in updateSpeed. On the game-over menu a press only sets a button's pressed flag, and
     * keyReleased carries out the action.
     */
    public final void keyPressed(int keyCode) {
        // stopped is set when the player hits an obstacle head-on or side-on, and from then on
        // every press is ignored until initLevel clears it.
        if (stopped) {
            return;
        }
        switch (keyCode) {
            case -7:
                return;
            case -6:
                switch (state) {
                    case 7:
                        break;
                    case 9:
                    case 10:
                        // The pressed flags mark which menu button to draw as pressed; entries
                        // outside 0 to 2 are ignored.
                        switch (menuIndex) {
                            case 0:
                                menuPressed = true;
                                break;
                            case 1:
                                resetPressed = true;
                                break;
                            case 2:
                                backPressed = true;
                                return;
                            default:
                                return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case -5:
            case Canvas.KEY_NUM5:
                switch (state) {
                    case 7:
                        break;
                    case 9:
                    case 10:
                        switch (menuIndex) {
                            case 0:
                                menuPressed = true;
                                break;
                            case 1:
                                resetPressed = true;
                                break;
                            case 2:
                                backPressed = true;
                                return;
                            default:
                                return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            // Steering left or right freezes targetSpeed at the current speed. updateSpeed then
            // lets speed fall off by at most about a sixth of that target while the key is held.
            case -4:
            case Canvas.KEY_NUM6:
                switch (state) {
                    case 7:
                        targetSpeed = speed;
                        lastKey = -4;
                        break;
                    default:
                        return;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (state) {
                    case 7:
                        targetSpeed = speed;
                        lastKey = -3;
                        break;
                    default:
                        return;
                }
                break;
            // Braking and accelerating only store the key; updateSpeed applies it.
            case -2:
            case Canvas.KEY_NUM8:
                switch (state) {
                    case 7:
                    	lastKey = -2;
                        break;
                    default:
                        return;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (state) {
                    case 7:
                        lastKey = -1;
                        break;
                    default:
                        return;
                }
                break;
            default:
                return;
        }
    }

    
    /**
     * Any release clears the press flags and the held key, so releasing any key ends whatever
     * steering or braking was in progress.
     */
    public final void keyReleased(int keyCode) {
        menuPressed = false;
        resetPressed = false;
        backPressed = false;
        lastKey = -11111;
        // Nothing responds to a release in the pre-start state, including the leave key.
        if (state == 5) return;
        switch (keyCode) {
            // This key leaves the race at any time after the start: it frees the level's images,
            // reloads the selection screen's images, preselects the current car and switches the
            // canvas to screen 8.
            case -7:
                releaseAll();
                game.loadImages();
                game.carSelect.loadImages();
                game.carSelect.selection = carIndex;
                game.screenState = 8;
                return;
            case -6:
                switch (state) {
                    case 7:
                        // During a race this key restarts the level with the same car.
                        initLevel(carIndex);
                        break;
                    case 9:
                    case 10:
                        switch (menuIndex) {
                            case 0:
                                releaseAll();
                                game.loadImages();
                                game.carSelect.loadImages();
                                // From state 10, the selection screen is given the level number
                                // instead of the car index. The branch for the other select key,
                                // further down, caps that value at 4, the last carStats row.
                                if (state == 10) {
                                    game.carSelect.selection = levelNumber;
                                } else {
                                    game.carSelect.selection = carIndex;
                                }
                                game.screenState = 8;
                                break;
                            case 1:
                                initLevel(carIndex);
                                break;
                            case 2:
                                initLevel(carIndex);
                                return;
                            default:
                                return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case -5:
                switch (state) {
                    case 7:
                        if (player.pose == 13) {
                            player.pose = 14;
                        }
                        break;
                    case 9:
                    case 10:
                        switch (menuIndex) {
                            case 0:
                                releaseAll();
                                game.loadImages();
                                game.carSelect.loadImages();
                                if (state == 10) {
                                    game.carSelect.selection = levelNumber;
                                    if (game.carSelect.selection >= 5) game.carSelect.selection = 4;
                                } else {
                                    game.carSelect.selection = carIndex;
                                }
                                game.screenState = 8;
                                break;
                            case 1:
                                initLevel(carIndex);
                                break;
                            case 2:
                                initLevel(carIndex);
                                return;
                            default:
                                return;
                        }
                        break;
                    default:
                        return;
                }
                break;
            // Left and right move the menu highlight with wraparound over 0 to menuCount: from 2,
            // one step right gives 3, which is above 2, so it wraps to 0.
            case -4:
                switch (state) {
                    case 7:
                        break;
                    case 9:
                    case 10:
                        menuIndex++;
                        if (menuIndex > menuCount) {
                            menuIndex = 0;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case -3:
                switch (state) {
                    case 7:
                        break;
                    case 9:
                    case 10:
                        // Stepping left from 0 wraps to menuCount, the last entry.
                        menuIndex--;
                        if (menuIndex < 0) {
                            menuIndex = menuCount;
                        }
                        break;
                    default:
                        return;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                return;
            case -1:
            case Canvas.KEY_NUM2:
                return;
            case Canvas.KEY_NUM4:
                return;
            case Canvas.KEY_NUM5:
                switch (state) {
                    case 7:
                        if (player.pose == 13) {
                            player.pose = 14;
                        }
                        break;
                    default:
                        return;
                }
            case Canvas.KEY_NUM6:
                return;
            default:
                return;
        }
    }

    
    /**
     * Draws obstacles from the end of the vector to the front, so sprites added earlier are drawn
     * last and end up on top of newer ones.
     */
    public final void drawSprites(Graphics g) {
     
        int i = sprites.size();
        while (i > 0) {
            i--;
            ((Sprite) sprites.elementAt(i)).draw(g);
        }
    }

    
    /**
     * This method and drawEffectsFront split the effects by animType: this one draws everything
     * except type 11, and the other draws only type 11. Between them, each effect is drawn once.
     */
    public final void drawEffectsBehind(Graphics g) {
        int i = effects.size();
        while (i > 0) {
            i--;
            Sprite eff = (Sprite) effects.elementAt(i);
            switch (eff.animType) {
                case 11:
                    break;
                default:
                    eff.draw(g);
            }
        }
    }

    
    public final void drawEffectsFront(Graphics g) {
        int i = effects.size();
        while (i > 0) {
            i--;
            Sprite eff = (Sprite) effects.elementAt(i);
            switch (eff.animType) {
                case 11:
                    eff.draw(g);
                    break;
                default:
                    break;
            }
        }
    }

    
    // Tests the given rectangle against the player's hit boxes for the current frame; returns the hit side or -1.
    private int hitSide(Graphics g, int otherX, int otherY, int otherW, int otherH) {
        // Results are in screen space: each box uses player.posY - scrollY. A player frame outside
        // 20 to 28 never collides.
        int collision = -1;
        int x, y, w, h;
        // Frames with two boxes test both boxes in turn. If both overlap, the side found for the
        // second box is the one returned.
        switch (player.frame) {
            case 20: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 19), (y = ((int) player.posY) - scrollY + 7), x + (w = (player.frameWidth / 3) + 2), y + (h = (player.frameHeight / 3) + 2))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 6), (y = ((int) player.posY) - scrollY + player.frameHeight / 2), x + (w = (player.frameWidth / 3) + 2), y + (h = (player.frameHeight / 3) + 2))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            case 21: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 17), (y = ((int) player.posY) - scrollY + 5), x + (w = (player.frameWidth / 3) + 3), y + (h = (player.frameHeight / 3) + 3))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 7), (y = ((int) player.posY) - scrollY + player.frameHeight / 2), x + (w = (player.frameWidth / 3) + 3), y + (h = (player.frameHeight / 3) + 3))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            case 22: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 12), (y = ((int) player.posY) - scrollY + 2), x + (w = (player.frameWidth / 2) + 1), y + (h = (player.frameHeight / 2) - 5))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 10), (y = ((int) player.posY) - scrollY + player.frameHeight / 2 + 3), x + (w = (player.frameWidth / 2) - 3), y + (h = (player.frameHeight / 2) - 3))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            case 23: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 12), (y = ((int) player.posY) - scrollY + 2), x + (w = (player.frameWidth / 2) + 1), y + (h = (player.frameHeight / 2) - 5))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 10), (y = ((int) player.posY) - scrollY + player.frameHeight / 2 + 3), x + (w = (player.frameWidth / 2) - 3), y + (h = (player.frameHeight / 2) - 3))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            // Frame 24 uses a single tall box that covers almost the whole frame height.
            case 24: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + (player.frameWidth / 5)), (y = ((int) player.posY) - scrollY + 4), x + (w = (player.frameWidth / 2) + 3), y + (h = player.frameHeight - 5))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            case 25: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 2), (y = ((int) player.posY) - scrollY + 2), x + (w = (player.frameWidth / 2)), y + (h = (player.frameHeight / 2) - 8))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 6), (y = ((int) player.posY) - scrollY + player.frameHeight / 2 + 2), x + (w = (player.frameWidth / 2)), y + (h = (player.frameHeight / 2) - 4))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            case 26: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 2), (y = ((int) player.posY) - scrollY + 2), x + (w = (player.frameWidth / 2)), y + (h = (player.frameHeight / 2) - 8))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 6), (y = ((int) player.posY) - scrollY + player.frameHeight / 2 + 2), x + (w = (player.frameWidth / 2)), y + (h = (player.frameHeight / 2) - 4))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            case 27: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 7), (y = ((int) player.posY) - scrollY + 6), x + (w = (player.frameWidth / 3) + 3), y + (h = (player.frameHeight / 3) + 3))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 18), (y = ((int) player.posY) - scrollY + player.frameHeight / 2), x + (w = (player.frameWidth / 3) + 3), y + (h = (player.frameHeight / 3) + 3))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
            case 28: 
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 6), (y = ((int) player.posY) - scrollY + 7), x + (w = (player.frameWidth / 3) + 2), y + (h = (player.frameHeight / 3) + 2))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                if (GameCanvas.rectsOverlap(otherX, otherY, otherX + otherW, otherY + otherH, (x = ((int) player.posX) + 20), (y = ((int) player.posY) - scrollY + player.frameHeight / 2 - 1), x + (w = (player.frameWidth / 3) + 2), y + (h = (player.frameHeight / 3) + 2))) {
                    collision = GameCanvas.rectCollisionSide(otherX, otherY, otherW, otherH, x, y, w, h);
                }
                break;
        }
        return collision;
    }

   
    /**
     * Applies one hit. It takes the car's per-hit loss from fuelLeft, for example 12 for car 0, so
     * nine hits from 100 reach -8, and it puts the player into pose 13. When fuel reaches 0 or
     * below during a race, it ends the run.
     */
    public final void onHit() {
        fuelLeft -= carStats[carIndex][2];
        player.pose = 13;
        // Checking for state 7 makes the game-over work run only once, since state becomes 9 at
        // the end of this block.
        if (fuelLeft <= 0 && state == 7) {
            speed = 0;
            player.active = true;
            lastKey = -2;
            // The game-over images are loaded only if they are missing. Each load failure is
            // caught and printed on its own, so a missing file does not stop the others from
            // loading.
            try {
                if (gameOverImage == null) gameOverImage = Image.createImage("/gameover.png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (menuClickImage == null) {
                    menuClickImage = Image.createImage("/btn_menu_click.png");
                    menuBtnWidth = menuClickImage.getWidth();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (menuNormalImage == null) {
                    menuNormalImage = Image.createImage("/btn_menu_nor.png");
                    menuBtnWidth = menuNormalImage.getWidth();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the normal menu button cannot be loaded, the button width used for layout
                // falls back to 40.
                menuBtnWidth = 40;
            }

            try {
                if (resetClickImage == null) resetClickImage = Image.createImage("/btn_reset_click.png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (resetNormalImage == null) resetNormalImage = Image.createImage("/btn_reset_nor.png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (selectionImage == null) selectionImage = Image.createImage("/selection.png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (pixelImage == null) pixelImage = Image.createImage("/pixel.png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The game-over menu opens with entry 1, the restart entry, highlighted.
            menuIndex = 1;
            // Centres the game-over image vertically; this depends on that image having loaded
            // above.
            gameOverY = (game.screenHeight - gameOverImage.getHeight()) / 2;
            
            // The best distance is raised and saved only when this run went further. The coins are
            // then added and saved again whether or not a record was set.
            if (game.distanceTracker.bestDistance < currentDistance) {
                game.distanceTracker.bestDistance = currentDistance;
                game.distanceTracker.save(true);
            }
            game.distanceTracker.coins += score;
            game.distanceTracker.save(true);
            // State 9 turns off race input and enables the game-over menu handling in keyPressed
            // and keyReleased.
            state = 9;
        }
    }

   
    /**
     * One frame of obstacle logic. It spawns a new obstacle when there is room, moves the existing
     * ones and tests them against the player, pushes them back inside the road edges, culls them,
     * passes motion between obstacles that touch each other, and finally tests the player against
     * both screen edges.
     */
    public final void updateSprites(Graphics g) {

        int size = sprites.size();
        boolean needNew = false;
        if (size == 0) {
            needNew = true;
        } else {
            Sprite last = (Sprite) sprites.lastElement();
            // A new obstacle is allowed only when the list is empty or the newest one has scrolled
            // more than stopDistance (450) pixels down the screen.
            if (last.posY - scrollY > stopDistance) {
                needNew = true;
            }
        }

        // Obstacles spawn only at speed 12 or faster, so a slow car sees no new traffic. They
        // appear a quarter of a screen above the current scroll position.
        if (needNew && Math.abs(speed) >= 12) {
            int laneX = 0;
            int spawnY = scrollY - game.screenHeight / 4;
            frameCounter++;
            // laneIndex zigzags and stays within 1 to 3. Upward it goes 1, 2, 3, 2, 3, because 4
            // resets to 2; downward it goes 2, 1, 2, 1, because 0 resets to 2.
            switch (wobbleDir) {
                case 0:
                    laneIndex++;
                    if (laneIndex > 3) laneIndex = 2;
                    break;
                case 1:
                    laneIndex--;
                    if (laneIndex <= 0) laneIndex = 2;
                    break;
            }
            // Every fourth spawn randomly picks a new zigzag direction.
            if (frameCounter % 4 == 0) wobbleDir = game.random.nextInRange(0, 1);

            switch (laneIndex) {
                case 1: laneX = lane1X; break;
                case 2: laneX = lane2X; break;
                case 3: laneX = lane3X; break;
                case 4: laneX = lane4X; break;
            }

            if (laneIndex != -1) {
                Sprite item = new Sprite(game);
                // Every coinEvery-th spawn, the 5th, 10th and so on, is a type 5 item, which is
                // marked as a fuel pickup. The rest get a type from game.random.nextInRange(6,
                // 10).
                if (frameCounter % coinEvery == 0) {
                    item.setup(5, laneX, spawnY);
                } else {
                    item.setup(game.random.nextInRange(6, 10), laneX, spawnY);
                }
                if (item.animType == 5) item.fuelPickup = true;
                sprites.addElement(item);
            }
        }

        int hitSide;
        Sprite item;

        // Walks the vector from the end, so removing the current sprite does not shift the ones
        // still to be visited.
        int i = sprites.size();
        while (i > 0) {
            i--;
            item = (Sprite) sprites.elementAt(i);
            hitSide = -1;
            if (item != null) {
                // Sprites flagged as attacked are not advanced this frame.
                if (!item.attacked) item.update();

                // The obstacle hitbox is inset from the frame and converted to screen space by
                // subtracting scrollY.
                int hx = (int) item.posX + 3;
                int hy = (int) item.posY - scrollY + 10;
                int hw = item.frameWidth - 7;
                int hh = item.frameHeight - 8;

                // Only a player that is not active and is in pose 13 can collide. A fuel pickup
                // must also not be active yet, so each one is collected only once.
                if (item.animType != 5) {
                    if (!player.active && player.pose == 13) {
                        hitSide = hitSide(g, hx, hy, hw, hh);
                    }
                } else {
                    if (!item.active && !player.active && player.pose == 13) {
                        hitSide = hitSide(g, hx, hy, hw, hh);
                    }
                }

                if (hitSide != -1) {
                    // A pickup adds 10 fuel, capped at 999 so it still fits the HUD's three
                    // digits.
                    if (item.fuelPickup) {
                        fuelLeft += 10;
                        if (fuelLeft > 999) fuelLeft = 999;
                    } else {
                        lastKey = -11111;
                        // A crash cuts the target speed by a third before onHit applies damage:
                        // -15 becomes -15 - (-5) = -10.
                        targetSpeed -= targetSpeed / 3;
                        onHit();
                    }

                    // The item is marked active, so it is no longer idle in the
                    // obstacle-versus-obstacle pass below.
                    item.active = true;
                    // An item already in mode 2 marks the run as crashed, and a finished player
                    // takes an extra hit.
                    if (item.mode == 2) {
                        crashed = true;
                        if (player.finished) onHit();
                    }
                    // The side values follow rectCollisionSide's result, labelled here as 1 top, 2
                    // right, 3 bottom and 4 left. For anything except a fuel pickup, each side
                    // zeroes targetSpeed and sets stopped, which blocks further key presses.
                    switch (hitSide) {
                        case 1: /* TOP_SIDE */
                            System.out.println("TOP_SIDE");
                            // A head-on hit sends the obstacle straight along y with a step of the
                            // current speed plus 15, and advances its mode.
                            item.stepY = Math.abs(speed) + 15;
                            item.mode++;
                            item.stepX = 0;
                            if (item.animType != 5) {
                                targetSpeed = 0;
                                stopped = true;
                            }
                            break;
                        case 2: /* RIGHT_SIDE */
                            System.out.println("RIGHT_SIDE");
                            item.stepY = Math.abs(speed) + 4;
                            item.stepX = -item.stepY;
                            if (item.animType != 5) {
                                targetSpeed = 0;
                                stopped = true;
                            }
                            if (item.stepX == 0) item.stepX = -item.stepY / 40;
                            break;
                        case 3: /* BOTTOM_SIDE */
                            System.out.println("BOTTOM_SIDE");
                            item.stepY = 0;
                            if (item.animType != 5) {
                                targetSpeed = 0;
                                stopped = true;
                            }
                            break;
                        case 4: /* LEFT_SIDE */
                            System.out.println("LEFT_SIDE");
                            item.stepY = Math.abs(speed) + 4;
                            // For a left-side hit, stepY / 50 is 0 whenever stepY is below 50. The
                            // following check then uses a third instead: speed -12 gives stepY 16,
                            // 16 / 50 = 0, and 16 / 3 = 5.
                            item.stepX = item.stepY / 50;
                            if (item.animType != 5) {
                                targetSpeed = 0;
                                stopped = true;
                            }
                            if (item.stepX == 0) item.stepX = item.stepY / 3;
                            break;
                    }
                }

                // Obstacles pushed past either edge margin are clamped back inside, marked landed
                // with subFrame 0, and made active.
                if (item.posX < edgeMargin) {
                    item.active = true;
                    item.landed = true;
                    item.subFrame = 0;
                    item.posX = edgeMargin;
                } else if (item.posX + item.frameWidth > game.screenWidth - edgeMargin) {
                    item.active = true;
                    item.landed = true;
                    item.subFrame = 0;
                    item.posX = (game.screenWidth - edgeMargin) - item.frameWidth;
                }

                // Culls sprites more than a full screen above the view, more than half a screen
                // below it, or finished.
                if (item.posY - scrollY < 2 * topBound || item.posY - scrollY > bottomBound || item.finished) {
                    sprites.removeElement(item);
                    System.gc();
                }
            }
        }

        // obstacles colliding with each other pass on their motion
        int j, k;
        // count is taken once, so after a removal the indexes can run past the end. The catch then
        // ends the loop instead of throwing.
        int count = sprites.size();
        for (j = count - 1; j >= 0; j--) {
            Sprite s1 = null;
            try {
                s1 = (Sprite) sprites.elementAt(j);
                // A finished sprite is removed and ends the whole pass for this frame.
                if (s1.finished) {
                    sprites.removeElement(s1);
                    break;
                }
            } catch (Exception ex) {
                break;
            }
            inner:
            for (k = count - 1; k >= 0; k--) {
                Sprite s2 = null;
                try {
                    s2 = (Sprite) sprites.elementAt(k);
                    if (s2.finished) {
                        sprites.removeElement(s2);
                        break;
                    }
                } catch (Exception ex) {
                    break inner;
                }

                if (s1 == null || s2 == null) continue inner;
                // Two sprites at the same whole-pixel position are skipped, which covers a sprite
                // meeting itself.
                if ((int) s1.posX == (int) s2.posX && (int) s1.posY == (int) s2.posY) continue inner;
                if (s1.finished || s2.finished) continue inner;

                // This pass works in world coordinates, with no scrollY offset, on hitboxes inset
                // by 2 pixels.
                int ax = (int) s1.posX + 2;
                int ay = (int) s1.posY + 2;
                int aw = s1.frameWidth - 6;
                int ah = s1.frameHeight - 4;

                int bx = (int) s2.posX + 2;
                int by = (int) s2.posY + 2;
                int bw = s2.frameWidth - 6;
                int bh = s2.frameHeight - 4;

                if (GameCanvas.rectsOverlap(ax, ay, ax + aw, ay + ah, bx, by, bx + bw, by + bh)) {
                    // When two idle obstacles touch, the one with the smaller posY becomes active
                    // and loses any pickup status, and the two swap their y steps.
                    if (!s1.active && !s2.active) {
                        if (s1.posY > s2.posY) {
                            s2.active = true; s2.fuelPickup = false;
                        } else {
                            s1.active = true; s1.fuelPickup = false;
                        }
                        int swap = s1.stepY;
                        s1.stepY = s2.stepY;
                        s2.stepY = swap;
                        break inner;
                    }
                    // A moving obstacle, one that is active with a non-zero subFrame and not a
                    // pickup, passes its steps to the one it touches and makes it active too.
                    if (s1.active && s1.subFrame != 0 && !s1.fuelPickup) {
                        s2.active = true; s2.fuelPickup = false;
                        s2.stepY = s1.stepY;
                        s2.stepX = s1.stepX;
                        break inner;
                    }
                    if (s2.active && s2.subFrame != 0 && !s2.fuelPickup) {
                        s1.active = true; s1.fuelPickup = false;
                        s1.stepY = s2.stepY;
                        s1.stepX = s2.stepX;
                    }
                    // Only the first overlapping partner of s1 is handled in each frame.
                    break inner;
                }
            }
        }
        // The screen edges are treated as full-height strips edgeMargin wide. Touching the left
        // strip pushes the car 8 pixels right and halves its target speed (-20 becomes -10).
        int edge = this.edgeMargin;
        int scrH = game.screenHeight;
        int edgeHit = hitSide(g, 0, 0, edge, scrH);
        if (edgeHit != -1) {
            player.posX += 8.0F;
            lastKey = -11111;
            targetSpeed -= targetSpeed / 2;
        }
        // The right strip does the same in the other direction and also counts as a hit through
        // onHit.
        edgeHit = hitSide(g, game.screenWidth - edge, 0, edge, scrH);
        if (edgeHit != -1) {
            onHit();
            player.posX -= 8.0F;
            lastKey = -11111;
            targetSpeed -= targetSpeed / 2;
        }
    }

   
    /**
     * One frame of collectable logic. Spawning is tied to distance travelled, after which each
     * effect is moved, tested against the player, and culled. A finished player takes a hit at the
     * end.
     */
    public final void updateEffects(Graphics g) {
        Sprite eff;
        int spawnY, laneX, lane = -1, type = -1;
        // The spawn height is a random point below topBound, which lies half a screen above the
        // top, by a fifth to a third of the screen height.
        spawnY = topBound + game.random.nextInRange(game.screenHeight / 5, game.screenHeight / 3);
        laneX = 0;
        distance = Math.abs(scrollY);
        // A spawn happens each time |scrollY| has grown more than spawnStep (1000) since the last
        // one. The lane is then drawn at random, and otherwise lane stays -1 and nothing spawns.
        if (distance - lastSpawnDistance > spawnStep) {
            lastSpawnDistance = distance;
            lane = game.random.nextInRange(1, 3);
            spawnCounter++;
        }
        switch (lane) {
            case 1: laneX = lane1X; break;
            case 2: laneX = lane2X; break;
            case 3: laneX = lane3X; break;
            case 4: laneX = lane4X; break;
        }
        if (lane != -1) {
            // Every third spawn is a single type 11 boost. The others are a column of 4 to 6 type
            // 13 coins, each 35 pixels above the one before it.
            if (spawnCounter % 3 == 0) {
                type = 11;
            } else {
                type = 13;
            }
        }
        switch (type) {
            case 11:
                (eff = new Sprite(game)).setup(type, laneX, spawnY);
                effects.addElement(eff);
                break;
            case 13:
                int coinCount = game.random.nextInRange(4, 6);
                for (int i = 0; i < coinCount; i++) {
                    (eff = new Sprite(game)).setup(type, laneX, spawnY - i * 35);
                    effects.addElement(eff);
                }
                break;
        }
        int size = effects.size();
        while (size > 0) {
            size--;
            eff = (Sprite) effects.elementAt(size);
            int hitSide = -1;
            if (eff != null) {
                eff.update();
                int ex = (int) eff.posX + 2;
                int ey = (int) eff.posY + 2;
                int ew = eff.frameWidth - 4;
                int eh = eff.frameHeight - 6;
                // Only effects that are not yet active can be collected, and only while the player
                // is not active.
                if (!eff.active && !player.active) {
                    hitSide = hitSide(g, ex, ey, ew, eh);
                }
                if (hitSide != -1) {
                    switch (eff.animType) {
                        case 11:
                            // A boost only works in pose 13. It sets boostTimer to 50 and adds 15
                            // to the speed magnitude, capped at the car's maximum: -10 becomes
                            // -25, which is then clamped to -20 for car 0.
                            if (player.pose == 13) {
                                player.boostTimer = 50;
                                speed -= 15;
                                targetSpeed = speed;
                                if (Math.abs(speed) > maxSpeed) {
                                    speed = -maxSpeed;
                                    targetSpeed = speed;
                                }
                            }
                            break;
                        case 13:
                            // Each coin is worth 50 points, which onHit adds to the saved coin
                            // total at game over.
                            score += 50;
                            break;
                    }
                    // Marking the effect active stops it from being collected again on later
                    // frames.
                    eff.active = true;
                }
                // Effects are culled only when they pass bottomBound or finish. There is no top
                // limit, because they spawn above the screen.
                if (eff.posY > bottomBound || eff.finished) {
                    effects.removeElement(eff);
                }
            }
        }
        if(player.finished){
        	onHit();
        }
    }

   
    /**
     * Moves speed by a small step toward what the held key asks for. Negative is forward, so
     * speed++ slows the car and speed-- speeds it up.
     */
    public final void updateSpeed(int key) {
        switch (key) {
            case -4:
                // While steering, speed may lose at most about a sixth of targetSpeed: with a
                // target of -12 the floor is -12 - (-2) = -10, so speed rises to -9 and stops
                // there. It also never slows past -1.
                if (speed < -1 && speed <= targetSpeed - targetSpeed / 6) speed++;
                break;
            case -3:
                if (speed < -1 && speed <= targetSpeed - targetSpeed / 6) speed++;
                break;
            // Braking slows by 2 per call and drags targetSpeed along with it. Going from -1 gives
            // +1, which the default branch later clamps to 0.
            case -2:
                if (speed < 0) {
                    speed += 2;
                    targetSpeed = speed;
                }
                break;
            case -1:
                // Accelerating adds one step of magnitude per call until the car's maximum from
                // carStats is reached.
                if (Math.abs(speed) < maxSpeed) {
                    speed--;
                    targetSpeed = speed;
                }
                break;
            // With no key held, speed drifts one step per call toward targetSpeed. Any value of 0
            // or more is forced to 0.
            default:
                if (speed < 0) {
                    if (speed > targetSpeed) speed--;
                    else if (speed < targetSpeed) speed++;
                } else {
                    speed = 0;
                }
                break;
        }
    }
   
}
