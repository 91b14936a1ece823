/*
 * Models one object on the road: a car (types 0-4, drawn from carSheet), a traffic object (types
 * 5-10), a type-11 object or a type-13 coin. setup configures it, update moves it once per tick,
 * and draw renders it from sprite sheets held by the level taken from canvas.raceScreen. update
 * advances ticks, and draw uses ticks to pace its animations, so animation speed depends on update
 * being called every frame. Car movement in applyMovement also advances level.scrollY and
 * level.scrollAdjust, which the other types read to follow or oppose the view. Ending animations
 * set finished, and active switches an object from its idle behaviour to its hit or collected
 * behaviour.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;

/**
 * Animated game object such as a car, bike, or special effect.
 */
public final class Sprite {

    /**
     * Sets halfTile (16) and quarterTile (8), the thresholds used for steering offsets and
     * slow-speed scrolling.
     */
    private int tileSize = 32;
    float posX;
    float posY;
    private GameCanvas canvas;
    int frameWidth;
    /**
     * Frame index of the checkpointTimer overlay, advanced every seventh tick.
     */
    private int jumpFrame;
    /**
     * Car display mode: 13 draws the car or its crash sequence, and 14 plays the smoke sequence
     * once before returning to 13.
     */
    int pose;
    boolean fuelPickup;
    boolean finished;
    /**
     * Countdown for the checkpoint overlay; each car draw decrements it while it is positive, and
     * it ends early once the overlay passes its last step.
     */
    int checkpointTimer;
    /**
     * Countdown for the boost overlay, handled like checkpointTimer but cleared whenever
     * checkpointTimer is running.
     */
    int boostTimer;
    /**
     * Steering limits set by setup to 24 plus and minus the car's second stat, for example 20 to
     * 28 for a stat of 4.
     */
    private int maxFrame = 28;
    private int minFrame = 20;
    /**
     * For cars, the steering frame, where 24 means straight ahead; for the other types, the sheet
     * column being shown.
     */
    int frame;
    /**
     * Step counter shared by the boost overlay and by the collect, jump and crash sequences of the
     * non-car types.
     */
    int subFrame;
    int animType;
    private GameLevel level;
    int mode;
    /**
     * Upward movement per tick; setup uses 3 for cars and 10 for traffic.
     */
    int stepY;
    /**
     * Sideways drift per tick while a hit traffic object has not landed; a value of 0 lets the
     * jump sequence end in landing.
     */
    int stepX;
    private int halfTile;
    private int quarterTile;
    /**
     * Advanced only by update; draw uses its remainders to slow animations down.
     */
    private int ticks;
    /**
     * Sideways shift computed by the last applyMovement call.
     */
    private int delta;
    boolean attacked;
    /**
     * Movement command read by update: -4 and -3 turn the car frame down or up, -1 moves without
     * changing the frame, and -2 or any other value eases the frame back toward 24.
     */
    int action;
    /**
     * Crash frame index for cars, advanced once per draw while level.crashed holds.
     */
    private int runFrame;
    private int animFrame;
    int frameHeight;
    /**
     * False while the object is idle; true switches draw and update to its hit or collected
     * behaviour.
     */
    boolean active;
    boolean landed;

    /**
     * Attach the sprite to a level and record the active canvas.
     *
     * @param canvasRef owning game canvas
     */
    public Sprite(GameCanvas canvasRef) {
        canvas = canvasRef;
        // The level object is read once here, so the sprite keeps referring to it even if
        // canvas.raceScreen is later replaced.
        level = canvas.raceScreen;
    }

    /**
     * Configure the sprite frames and position for its object type.
     *
     * @param type spawned object type
     * @param startX initial x position
     * @param startY initial y position
     */
    public final void setup(int type, int startX, int startY) {
        animType = type;
        active = false;
        ticks = 0;
        action = -1;
        subFrame = 0;
        jumpFrame = 0;
        animFrame = 0;
        runFrame = 0;
        fuelPickup = false;
        finished = false;
        landed = false;
        // The steering range comes from the currently selected car, so level.carIndex must already
        // be set when setup runs.
        minFrame = 24 - level.carStats[level.carIndex][1];
        maxFrame = 24 + level.carStats[level.carIndex][1];
        halfTile = tileSize / 2;
        quarterTile = halfTile / 2;
        boostTimer = 0;
        pose = 13;

        switch (animType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (level.carSheet != null) {
                    // The car sheet is a 5x5 grid: columns hold steering frames 22 to 26 and rows
                    // hold car types, matching draw. If the sheet is missing, frameWidth keeps its
                    // previous value.
                    frameWidth = level.carSheet.getWidth() / 5;
                    frameHeight = level.carSheet.getHeight() / 5;
                }
                // Converts the given centre point into a top-left position.
                posX = startX - frameWidth / 2;
                posY = startY - frameHeight / 2;
                stepX = 1;
                stepY = 3;
                frame = 24;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                if (level.trafficSheet != null) {
                    frameWidth = level.trafficSheet.getWidth() / 6;
                    frameHeight = level.trafficSheet.getHeight();
                }
                posX = startX - frameWidth / 2;
                posY = startY - frameHeight / 2;
                stepX = 0;
                mode = 0;
                stepY = 10;
                // Each traffic type shows its own column of the six-column traffic sheet.
                frame = animType - 5;
                break;
            case 11:
                if (level.speedPowerSheet != null) {
                    frameWidth = level.speedPowerSheet.getWidth() / 4;
                    frameHeight = level.speedPowerSheet.getHeight();
                }
                posX = startX - frameWidth / 2;
                posY = startY - frameHeight / 2;
                frame = 0;
                break;
            // Type 12 and unknown types keep their earlier size, position and frame.
            case 12:
            default:
                break;
            case 13:
                if (level.coinSheet != null) {
                    frameWidth = level.coinSheet.getWidth() / 15;
                    frameHeight = level.coinSheet.getHeight();
                }
                posX = startX - frameWidth / 2;
                posY = startY - frameHeight / 2;
                frame = 0;
                break;
        }
    }

    /**
     * Draw the current sprite animation state.
     *
     * @param graphics drawing context
     */
    public final void draw(Graphics graphics) {
        try {
            switch (animType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    if (!active) {
                        switch (pose) {
                            case 13:
                                // The crash steps runFrame once per draw and marks the sprite
                                // finished once runFrame passes 6.
                                if (level.crashed) {
                                    int spriteWidth = level.crashSheet.getWidth() / 6;
                                    int spriteHeight = level.crashSheet.getHeight();
                                    canvas.drawClippedImage(graphics, level.crashSheet, spriteWidth, spriteHeight,
                                            (int) posX + frameWidth / 2 - spriteWidth / 2,
                                            (int) posY + frameHeight / 2 - spriteHeight / 2 - level.scrollY,
                                            runFrame * spriteWidth, 0);
                                    runFrame++;
                                    if (runFrame > 6) {
                                        finished = true;
                                    }
                                } else {
                                    // Steering frame 24 maps to column 2, the middle of five, and
                                    // frame 22 to column 0; the row is the car type.
                                    canvas.drawClippedImage(graphics, level.carSheet, frameWidth, frameHeight,
                                            (int) posX, (int) posY - level.scrollY,
                                            (frame - 22) * frameWidth, animType * frameHeight);
                                }
                                break;
                            case 14:
                                int smokeWidth = level.smokeSheet.getWidth() / 7;
                                int smokeHeight = level.smokeSheet.getHeight() / 5;
                                canvas.drawClippedImage(graphics, level.smokeSheet, smokeWidth, smokeHeight,
                                        (int) posX + frameWidth / 2 - smokeWidth / 2,
                                        (int) posY + frameHeight / 2 - smokeHeight / 2 - level.scrollY,
                                        animFrame * smokeWidth, animType * smokeHeight);
                                // Smoke steps every second tick and, after frame 6, returns the
                                // car to pose 13 with animFrame reset.
                                if (ticks % 2 == 0) {
                                    animFrame++;
                                    if (animFrame > 6) {
                                        pose = 13;
                                        animFrame = 0;
                                    }
                                }
                                break;
                        }
                    }
                    // The boost overlay counts down once per draw and steps its frame every fourth
                    // tick; passing step 4 ends it early. It is centred above the car, one and a
                    // half overlay heights higher, and uses column 0 with a row index that falls
                    // as subFrame rises.
                    if (boostTimer > 0) {
                        boostTimer--;
                        if (ticks % 4 == 0) {
                            subFrame++;
                            if (subFrame > 4) {
                                boostTimer = 0;
                                subFrame = 0;
                            }
                        }
                        int speedUpWidth = level.speedUpSheet.getWidth() / 2;
                        int speedUpHeight = level.speedUpSheet.getHeight() / 4;
                        canvas.drawClippedImage(graphics, level.speedUpSheet, speedUpWidth, speedUpHeight,
                                (int) posX + frameWidth / 2 - speedUpWidth / 2,
                                (int) posY - speedUpHeight * 3 / 2 - level.scrollY,
                                0, (4 - subFrame) * speedUpHeight);
                    } else {
                        // Resetting here makes the next boost start from its first step.
                        subFrame = 0;
                    }
                    // The checkpoint overlay wins over boost by clearing boostTimer; it uses
                    // column 1 and steps every seventh tick.
                    if (checkpointTimer > 0) {
                        boostTimer = 0;
                        checkpointTimer--;
                        if (ticks % 7 == 0) {
                            jumpFrame++;
                            if (jumpFrame > 4) {
                                checkpointTimer = 0;
                                jumpFrame = 0;
                            }
                        }
                        int speedUpWidth = level.speedUpSheet.getWidth() / 2;
                        int speedUpHeight = level.speedUpSheet.getHeight() / 4;
                        canvas.drawClippedImage(graphics, level.speedUpSheet, speedUpWidth, speedUpHeight,
                                (int) posX + frameWidth / 2 - speedUpWidth / 2,
                                (int) posY - speedUpHeight * 3 / 2 - level.scrollY,
                                speedUpWidth, (4 - jumpFrame) * speedUpHeight);
                    } else {
                        jumpFrame = 0;
                    }
                    break;
                case 5:
                    if (!active) {
                        canvas.drawClippedImage(graphics, level.trafficSheet, frameWidth, frameHeight,
                                (int) posX, (int) posY - level.scrollY, frame * frameWidth, 0);
                    } else if (fuelPickup) {
                        if (ticks % 4 == 0) {
                            subFrame++;
                        }
                        if (subFrame > 4) {
                            finished = true;
                        }
                        int collectWidth = level.fuelCollectSheet.getWidth() / 2;
                        int collectHeight = level.fuelCollectSheet.getHeight() / 4;
                        canvas.drawClippedImage(graphics, level.fuelCollectSheet, collectWidth, collectHeight,
                                (int) posX + frameWidth / 2 - collectWidth / 2,
                                (int) posY + frameHeight / 2 - collectHeight - level.scrollY,
                                0, (4 - subFrame) * collectHeight);
                    } else if (!landed) {
                        if (ticks % 2 == 0) {
                            subFrame++;
                        }
                        if (subFrame > 3) {
                            subFrame = 3;
                            if (stepX == 0) {
                                subFrame = 0;
                                landed = true;
                            }
                        }
                        int jumpWidth = level.jumpSheet.getWidth() / 4;
                        int jumpHeight = level.jumpSheet.getHeight() / 6;
                        canvas.drawClippedImage(graphics, level.jumpSheet, jumpWidth, jumpHeight,
                                (int) posX + frameWidth / 2 - jumpWidth / 2,
                                (int) posY + frameHeight / 2 - jumpHeight / 2 - level.scrollY,
                                subFrame * jumpWidth, (animType - 5) * jumpHeight);
                    } else {
                        // After landing, the crash sheet plays one frame per draw and finishes
                        // once subFrame passes 6.
                        int crashWidth = level.crashSheet.getWidth() / 6;
                        int crashHeight = level.crashSheet.getHeight();
                        canvas.drawClippedImage(graphics, level.crashSheet, crashWidth, crashHeight,
                                (int) posX + frameWidth / 2 - crashWidth / 2,
                                (int) posY + frameHeight / 2 - crashHeight / 2 - level.scrollY,
                                subFrame * crashWidth, 0);
                        subFrame++;
                        if (subFrame > 6) {
                            finished = true;
                        }
                    }
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (!active) {
                        canvas.drawClippedImage(graphics, level.trafficSheet, frameWidth, frameHeight,
                                (int) posX, (int) posY - level.scrollY, frame * frameWidth, 0);
                    } else if (!landed) {
                        if (ticks % 2 == 0) {
                            subFrame++;
                        }
                        if (subFrame > 2) {
                            subFrame = 2;
                            if (stepX == 0) {
                                subFrame = 0;
                                landed = true;
                            }
                        }
                        int jumpWidth = level.jumpSheet.getWidth() / 4;
                        int jumpHeight = level.jumpSheet.getHeight() / 6;
                        canvas.drawClippedImage(graphics, level.jumpSheet, jumpWidth, jumpHeight,
                                (int) posX + frameWidth / 2 - jumpWidth / 2,
                                (int) posY + frameHeight / 2 - jumpHeight / 2 - level.scrollY,
                                subFrame * jumpWidth, (animType - 5) * jumpHeight);
                    } else {
                        if (ticks % 2 == 0) {
                            subFrame++;
                        }
                        // Once landed, types 6 to 10 stay on jump frame 2 and set attacked on
                        // every draw.
                        subFrame = 2;
                        int jumpWidth = level.jumpSheet.getWidth() / 4;
                        int jumpHeight = level.jumpSheet.getHeight() / 6;
                        canvas.drawClippedImage(graphics, level.jumpSheet, jumpWidth, jumpHeight,
                                (int) posX + frameWidth / 2 - jumpWidth / 2,
                                (int) posY + frameHeight / 2 - jumpHeight / 2 - level.scrollY,
                                subFrame * jumpWidth, (animType - 5) * jumpHeight);
                        attacked = true;
                    }
                    break;
                case 11:
                    // Type 11 cycles four frames, one every fifth tick, and is drawn at posY
                    // without the scroll offset, so its position is in screen coordinates.
                    if (ticks % 5 == 0) {
                        frame++;
                    }
                    if (frame > 3) {
                        frame = 0;
                    }
                    canvas.drawClippedImage(graphics, level.speedPowerSheet, frameWidth, frameHeight,
                            (int) posX, (int) posY, frame * frameWidth, 0);
                    break;
                default:
                    if (animType == 13) {
                        if (!active) {
                            // An inactive coin shows the frame that update cycles and, like type
                            // 11, ignores scrollY.
                            canvas.drawClippedImage(graphics, level.coinSheet, frameWidth, frameHeight,
                                    (int) posX, (int) posY, frame * frameWidth, 0);
                            break;
                        }
                        // A collected coin plays column 1 of fuelCollectSheet, stepping every
                        // sixth tick and finishing once subFrame passes 4.
                        if (ticks % 6 == 0) {
                            subFrame++;
                        }
                        if (subFrame > 4) {
                            finished = true;
                        }
                        int collectWidth = level.fuelCollectSheet.getWidth() / 2;
                        int collectHeight = level.fuelCollectSheet.getHeight() / 4;
                        canvas.drawClippedImage(graphics, level.fuelCollectSheet, collectWidth, collectHeight,
                                (int) posX + frameWidth / 2 - collectWidth / 2, (int) posY,
                                collectWidth, (4 - subFrame) * collectHeight);
                    }
                    break;
            }
        } catch (Exception exception) {
            // Ignore drawing issues
        }
    }

    /**
     * Advance the sprite animation and movement for the current action.
     */
    public final void update() {
        ticks++;
        // default is listed before case -1, but a Java switch still sends -1 to its own case; only
        // unlisted actions reach the default branch.
        switch (action) {
            case -4:
                switch (animType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if ((ticks % 1) == 0) {
                            // The frame drops by one per tick and is clamped at minFrame, so
                            // holding this action turns steadily toward the minFrame limit.
                            frame--;
                            if (frame < minFrame) {
                                frame = minFrame;
                            }
                            if (frame < 0) {
                                frame = 31;
                            }
                        }
                        applyMovement();
                        break;
                }
                break;
            case -3:
                switch (animType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if ((ticks % 1) == 0) {
                            // The mirror of action -4: the frame rises one per tick up to
                            // maxFrame.
                            frame++;
                            if (frame > maxFrame) {
                                frame = maxFrame;
                            }
                            if (frame > 31) {
                                frame = 0;
                            }
                        }
                        applyMovement();
                        break;
                }
                break;
            case -2:
            default:
                switch (animType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Eases the frame back to 24 one step per tick, for example from 27 in
                        // three ticks.
                        if (frame < 24) {
                            frame++;
                        } else if (frame > 24) {
                            frame--;
                        }
                        applyMovement();
                        break;
                }
                break;
            case -1:
                switch (animType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Keeps the current steering frame and only moves.
                        applyMovement();
                        break;
                    case 5:
                        if (active) {
                            // A collected fuel object adds the same step that applyMovement adds
                            // to scrollY (scrollAdjust below a speed of 8, speed otherwise), so it
                            // stays fixed on screen while its effect plays.
                            if (fuelPickup) {
                                if (Math.abs(level.speed) < quarterTile) {
                                    posY += level.scrollAdjust;
                                } else {
                                    posY += level.speed;
                                }
                            } else {
                                // A hit traffic object drifts left by stepX until it lands, and
                                // keeps moving up by stepY.
                                if (!landed) {
                                    posX -= stepX;
                                }
                                posY -= stepY;
                            }
                        } else {
                            // Idle traffic moves up the level by stepY each tick, 10 for traffic
                            // types.
                            posY -= stepY;
                        }
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        if (active) {
                            if (!landed) {
                                posX -= stepX;
                            }
                            posY -= stepY;
                        } else {
                            posY -= stepY;
                        }
                        break;
                    case 11:
                        // Type 11 is drawn in screen coordinates, so it is moved by the negative
                        // of the step that scrollY gains.
                        if (Math.abs(level.speed) < quarterTile) {
                            posY -= level.scrollAdjust;
                        } else {
                            posY -= level.speed;
                        }
                        break;
                    case 12:
                    default:
                        if (active) {
                            if (Math.abs(level.speed) < quarterTile) {
                                posY += level.scrollAdjust;
                            } else {
                                posY += level.speed;
                            }
                        } else {
                            posY -= stepY;
                        }
                        break;
                    case 13:
                        if (!active) {
                            // An idle coin steps through its 15 frames every second tick and moves
                            // against the scroll.
                            if (ticks % 2 == 0) {
                                frame++;
                            }
                            if (frame >= 15) {
                                frame = 0;
                            }
                            if (Math.abs(level.speed) < quarterTile) {
                                posY -= level.scrollAdjust;
                            } else {
                                posY -= level.speed;
                            }
                        } else if (Math.abs(level.speed) < quarterTile) {
                            // A collected coin follows the scroll, using the same step rule as
                            // scrollY.
                            posY += level.scrollAdjust;
                        } else {
                            posY += level.speed;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Apply lateral movement and scrolling adjustment based on the current frame.
     */
    private void applyMovement() {
        // Frames at or below halfTile shift posX by frame - 8 and always move posY by the full
        // speed.
        if (frame <= halfTile) {
            delta = frame - quarterTile;
            posX += delta;
            if (delta > 0) {
                posY += level.speed;
            } else {
                posY += level.speed;
            }
        } else {
            // Above halfTile the sideways offset is 8 - frame % 16: frame 24 gives 0, frame 22
            // gives 2 to the right, and frame 26 gives -2 to the left.
            delta = quarterTile - frame % halfTile;
            posX += delta;
            if (delta >= 0) {
                // Below a speed of 8 the vertical step becomes scrollAdjust: straight ahead it is
                // -|speed|, and while steering it is -(8 - |delta|). For example, delta 2 or -2
                // both give -6.
                if (Math.abs(level.speed) < quarterTile) {
                    if (delta == 0) {
                        level.scrollAdjust = delta - Math.abs(level.speed);
                    } else {
                        level.scrollAdjust = delta - quarterTile;
                    }
                    posY += level.scrollAdjust;
                } else {
                    posY += level.speed;
                }
            } else if (Math.abs(level.speed) < quarterTile) {
                if (delta == 0) {
                    level.scrollAdjust = -Math.abs(level.speed);
                } else {
                    level.scrollAdjust = -quarterTile - delta;
                }
                posY += level.scrollAdjust;
            } else {
                posY += level.speed;
            }
        }
        // scrollY gains the same step rule as the car's vertical move, which keeps the car at a
        // steady screen height and gives other sprites the value they follow.
        if (Math.abs(level.speed) < quarterTile) {
            level.scrollY += level.scrollAdjust;
        } else {
            level.scrollY += level.speed;
        }
    }
}
