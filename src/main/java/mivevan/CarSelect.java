package mivevan;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Car selection screen.
 * Displays a grid of car options with stats (speed, steering, strength),
 * buy/lock status, coins display, and horizontal scrolling.
 * Manages its own images: car thumbnails, lock, buy, buy-button,
 * stats strips, and pixel image.
 */
public final class CarSelect {

    // Reference to the main game canvas
    GameCanvas game;

    // Car-selection-specific images
    private Image lvlImage;         // level/car thumbnail strip
    private Image lockImage;        // lock icon overlay
    private Image buyButtonImage;   // background of the price and coins labels
    private Image stripImage;       // stats strip segments (filled/empty)
    private Image buyImage;         // buy image, two frames stacked vertically
    Image pixelImage;               // pixel image

    // Pre-computed layout positions
    int marginX;        // horizontal margin
    int topY;           // top Y position of car grid
    private int cellX;          // calculated X for current cell
    private int cellY;          // calculated Y for current cell
    int dotGap;         // gap between the page dots (GameCanvas draws them)
    int dotSize;        // page dot size (GameCanvas draws them)
    int bottomMargin;   // bottom margin

    // Grid dimensions
    int rowsPerPage;    // rows per page (pre-computed, fixed)
    int columns;        // columns per row (pre-computed, fixed)

    private int lockOffsetX;    // lock icon X offset within cell
    private int lockOffsetY;    // lock icon Y offset within cell
    private int coinsX;         // coins display X
    private int coinsY;         // coins display Y
    private int priceX;         // price display X
    private int priceY;         // price display Y
    private int statsX;         // stats panel X
    private int statsY;         // stats panel Y
    private int statsGap;       // vertical gap between stat bars
    private int buyX;           // buy image X
    private int buyY;           // buy image Y

    // Runtime state
    int cursorX;        // touch cursor X
    int cursorY;        // touch cursor Y
    int slideX;         // horizontal slide offset for screen transition animation
    int dragY;    // vertical drag offset
    int slideDir;       // animation direction: -1=none, 0=slide to next page, 2=slide to previous page, 1 and 3=slide back into place
    int pageCount;      // total number of pages
    int page;           // current page number
    int itemsPerRow;    // items per row on current page
    private int visibleRows;    // visible rows on current page
    private int itemCount;      // total number of items
    int pageSize;       // items per page
    int selection;      // currently selected item index
    int pageStart;      // first item index on current page
    int pageEnd;        // last item index (exclusive) on current page
    int itemWidth;      // individual item cell width
    int itemHeight;     // individual item cell height
    int itemGap;        // gap between items horizontally
    int rowGap;         // gap between rows
    int state;          // screen state: 11=updating, 12=updated

    // Car stats [][] = {price, speed%, steering%, strength%}
    // 5 car types
    private int[][] carStats = {
        {10000, 40, 30, 20},
        {10000, 50, 40, 30},
        {20000, 60, 55, 40},
        {30000, 70, 65, 50},
        {50000, 90, 65, 75}
    };

    /**
     * Toggled when a purchase fails for lack of coins; blocks key navigation while set.
     */
    boolean inputLocked;

    /**
     * Only the canvas is stored here. loadImages must run before updatePage, drawItems or any
     * input, since the layout and page sizes come from it.
     */
    CarSelect(GameCanvas canvas) {
        game = canvas;
    }

    /**
     * Load images, compute layout.
     */
    public final void loadImages() {
        // Try loading all car-select-specific images
        try {
            // Each image loads in its own try, so one missing resource leaves the others loaded
            // and that field null. The null checks reuse an image kept from an earlier visit.
            if (lvlImage == null) {
                lvlImage = Image.createImage("/lvl.png");
            }
        } catch (Exception e) {
        }

        try {
            if (lockImage == null) {
                lockImage = Image.createImage("/lvl_lock.png");
            }
        } catch (Exception e) {
        }

        try {
            if (buyButtonImage == null) {
                buyButtonImage = Image.createImage("/bt1.png");
            }
        } catch (Exception e) {
        }

        try {
            if (stripImage == null) {
                stripImage = Image.createImage("/strip.png");
            }
        } catch (Exception e) {
        }

        try {
            if (buyImage == null) {
                buyImage = Image.createImage("/buy.png");
            }
        } catch (Exception e) {
        }

        try {
            if (pixelImage == null) {
                pixelImage = Image.createImage("/pixel.png");
            }
        } catch (Exception e) {
        }

        // Reset runtime state
        cursorX = 0;
        // Every visit starts on the first car of page 1, with no slide running and navigation
        // unlocked.
        cursorY = 0;
        cellX = 0;
        cellY = 0;
        slideDir = -1;		// no animation
        slideX = 0;
        dragY = 0;
        selection = 0;
        page = 1;
        selection = 0;
        inputLocked = false;
        itemCount = 5;		// 5 cars

        // Compute item dimensions from the car strip image
        if (lvlImage != null) {
            // Each frame in the strip is 1/5 of the image width (5 car variants)
            itemWidth = lvlImage.getWidth() / 5;
            // If the strip failed to load, itemWidth and itemHeight keep their earlier values, 0
            // on a first visit, and every gap and fit below is derived from them.
            itemHeight = lvlImage.getHeight();
        }

        // Layout constants
        topY = 100 + game.topOffset / 2;
        // All positions below are absolute pixels. topY, coinsY, priceY and statsY shift by half
        // of game.topOffset, and buyY by all of it.
        marginX = 8;
        dotGap = 3;		// not used in this class
        dotSize = 6;		// not used in this class
        itemGap = itemWidth * 3 / 2;
        rowGap = itemHeight;
        lockOffsetX = -3;	// lock overlay offset within cell
        lockOffsetY = 57;
        coinsX = 7;		// coins display position
        coinsY = 80 + game.topOffset / 2;
        priceX = 97;	// price display position
        priceY = 163 + game.topOffset / 2;
        statsX = 120;	// stats panel position
        statsY = 112 + game.topOffset / 2;
        statsGap = 18;	// vertical gap between stat bars
        buyX = 20;		// buy image position
        buyY = 187 + game.topOffset;
        bottomMargin = 20;

        // Determine rows per page: start with 1 row, add more if they fit on screen
        int rowsFit = 1;
        boolean canFitMore = true;
        int totalHeight = itemHeight + rowGap;

        // Rows are counted as cell plus gap, the first row included, until another would pass the
        // space between topY and bottomMargin; the leftover is then added to rowGap. Example: 320
        // px screen, topOffset 0, itemHeight 60: the space is 200, one row takes 120, a second
        // would need 240, so rowsFit is 1 and rowGap becomes 60 + 80 = 140.
        while (canFitMore) {
            if (totalHeight + itemHeight + rowGap <= game.screenHeight - (topY + bottomMargin)) {
                totalHeight += itemHeight + rowGap;
                rowsFit++;
            } else {
                canFitMore = false;
            }
        }

        // Distribute remaining vertical space among rows
        rowGap += ((game.screenHeight - (topY + bottomMargin)) - totalHeight) / rowsFit;
        System.out.println(" row " + totalHeight + "  " + (game.screenHeight - (topY + bottomMargin)));

        rowsPerPage = rowsFit;
        // This runs after marginX and itemGap are set, since computeColumns reads both and widens
        // itemGap.
        columns = computeColumns();

        // 11 means the layout is computed but no page range exists yet; updatePage sets 12 once
        // pageStart, pageEnd and itemsPerRow are valid.
        state = 11;  // layout done, waiting for updatePage
    }

    /**
     * Compute how many columns fit across the screen width.
     * Distributes extra horizontal space among columns.
     */
    private int computeColumns() {
        // Unlike rows, the first column carries no gap. Example: 240 px screen, marginX 8,
        // itemWidth 40, itemGap 60: usable width is 224, two columns take 140, a third would need
        // 240, so cols is 2 and itemGap grows by (224 - 140) / 2 = 42 to 102.
        int cols = 1;
        boolean canFitMore = true;
        int totalWidth = itemWidth;

        while (canFitMore) {
            if (totalWidth + itemWidth + itemGap <= game.screenWidth - 2 * marginX) {
                totalWidth += itemWidth + itemGap;
                cols++;
            } else {
                canFitMore = false;
            }
        }

        // Distribute remaining horizontal space among columns
        itemGap += ((game.screenWidth - 2 * marginX) - totalWidth) / cols;
        return cols;
    }

    /**
     * Release all car-select images to free memory.
     */
    private void releaseImages() {
        // Drops only this screen's images; loadImages reloads them on the next visit. drawItems
        // must not run in between, since it reads buyImage, buyButtonImage and stripImage without
        // null checks.
        lvlImage = null;
        lockImage = null;
        buyButtonImage = null;
        stripImage = null;
        buyImage = null;
        pixelImage = null;
        System.gc();
    }

    /**
     * Paint the car grid with cell positions, lock state, buy prices, and stat bars.
     */
    final void drawItems(Graphics g, int startIdx, int endIdx, int pageOffset) {
        // endIdx is exclusive and capped at the car count. itemsPerRow comes from updatePage;
        // while it is still 0, every car lands on its own row.
        int col = 0;
        int row = 0;

        // Clamp to total item count
        if (endIdx > itemCount) {
            endIdx = itemCount;
        }

        for (int i = startIdx; i < endIdx; i++) {
            // Compute cell position with gap and slide offset
            cellX = marginX + col * itemGap + itemWidth * col - slideX + pageOffset * game.screenWidth;
            // pageOffset shifts by whole screen widths so a neighbouring page can be drawn beside
            // the current one while sliding, and slideX moves both together. Example: 240 px
            // screen, pageOffset 1, slideX 120 puts that page's first cell at marginX + 120.
            cellY = topY + row * rowGap + itemHeight * row;

            g.setColor(200, 100, 100);

            // Draw the car thumbnail from the strip (each car is 1/5 of the strip)
            if (lvlImage != null) {
                // The source x picks car i's frame, so the strip must hold at least itemCount
                // frames side by side.
                game.drawClippedImage(g, lvlImage, itemWidth, itemHeight, cellX, cellY, i * itemWidth, 0);
            }

            // Check if this car is unlocked/purchased
            if (game.distanceTracker.unlocked[i] != 0) {
                // Car is owned: draw the lower frame of the buy image
                game.drawClippedImage(g, buyImage, buyImage.getWidth(), buyImage.getHeight() / 2,
                        buyX - buyImage.getWidth() / 2, buyY, 0, buyImage.getHeight() / 2);
            } else {
                // Car is locked: draw lock overlay, price button, and price text
                if (lockImage != null) {
                    // Only the lock follows the cell. The price label, buy frame, coins and stats
                    // sit at fixed screen positions.
                    g.drawImage(lockImage, cellX + lockOffsetX, cellY + lockOffsetY, 0);
                }

                // Draw price label background
                g.drawImage(buyButtonImage, game.screenWidth, priceY, Graphics.TOP | Graphics.RIGHT);

                // Draw price text: "Price   <amount>"
                TextRenderer.drawText(g, "Price   " + carStats[i][0], priceX,
                        priceY + buyButtonImage.getHeight() / 2 - TextRenderer.fontHeight / 2,
                        Graphics.TOP | Graphics.VCENTER, TextRenderer.fontHeight, 3);

                // Draw the upper frame of the buy image
                game.drawClippedImage(g, buyImage, buyImage.getWidth(), buyImage.getHeight() / 2,
                        buyX - buyImage.getWidth() / 2, buyY, 0, 0);
            }

            // Draw coins display: "Coins   <amount>"
            g.drawImage(buyButtonImage, 0, coinsY, 0);
            // The coins label is anchored at x 0, the price label at the right screen edge. Each
            // text is vertically centred on its label.
            TextRenderer.drawText(g, "Coins   " + game.distanceTracker.coins, coinsX,
                    coinsY + buyButtonImage.getHeight() / 2 - TextRenderer.fontHeight / 2,
                    Graphics.TOP | Graphics.VCENTER, TextRenderer.fontHeight, 3);

            // Draw stats bars (100 is full strip width)
            int referenceWidth = stripImage.getWidth();
            int stripPartHeight = stripImage.getHeight() / 2;

            // --- Speed stat bar ---
            // Background (empty segment)
            int speedWidth = Math.abs(referenceWidth * carStats[i][1] / 100);
            // Each stat draws the strip's top half at full width as the empty bar, then its bottom
            // half cut to the percentage. Example: a 100 px strip with speed 90 fills 90 px.
            // Subtracting half the part height centres the bar on the y of its label.
            game.drawClippedImage(g, stripImage, referenceWidth, stripPartHeight, statsX,
                    statsY - stripPartHeight / 2, 0, 0);
            // Filled segment
            game.drawClippedImage(g, stripImage, speedWidth, stripPartHeight, statsX,
                    statsY - stripPartHeight / 2, 0, stripPartHeight);

            // --- Steering stat bar ---
            // Background (empty segment)
            int steeringWidth = Math.abs(referenceWidth * carStats[i][2] / 100);
            game.drawClippedImage(g, stripImage, referenceWidth, stripPartHeight, statsX,
                    statsY - stripPartHeight / 2 + statsGap, 0, 0);
            // Filled segment
            game.drawClippedImage(g, stripImage, steeringWidth, stripPartHeight, statsX,
                    statsY - stripPartHeight / 2 + statsGap, 0, stripPartHeight);

            // --- Strength stat bar ---
            // Background (empty segment)
            int strengthWidth = Math.abs(referenceWidth * carStats[i][3] / 100);
            game.drawClippedImage(g, stripImage, referenceWidth, stripPartHeight, statsX,
                    statsY - stripPartHeight / 2 + 2 * statsGap, 0, 0);
            // Filled segment
            game.drawClippedImage(g, stripImage, strengthWidth, stripPartHeight, statsX,
                    statsY - stripPartHeight / 2 + 2 * statsGap, 0, stripPartHeight);

            // --- Stat labels ---
            TextRenderer.drawText(g, "SPEED", statsX - 2, statsY, Graphics.RIGHT | Graphics.VCENTER,
                    TextRenderer.fontHeight, 5);
            TextRenderer.drawText(g, "STEERING", statsX - 2, statsY + statsGap, Graphics.RIGHT | Graphics.VCENTER,
                    TextRenderer.fontHeight, 5);
            TextRenderer.drawText(g, "STRENGTH", statsX - 2, statsY + 2 * statsGap, Graphics.RIGHT | Graphics.VCENTER,
                    TextRenderer.fontHeight, 5);

            // Advance to next cell
            col++;
            if (col >= itemsPerRow) {
                col = 0;
                row++;
            }
        }
    }

    /**
     * Update page layout when scrolling or navigating.
     * Recalculates page count, current page, and visible item range.
     * Also starts/updates slide animations for page transitions.
     */
    final void updatePage() {
        // Everything is recomputed from scratch, so repeated calls are harmless apart from
        // advancing a running slide by one step.
        state = 11;
        itemsPerRow = columns;
        visibleRows = rowsPerPage;
        pageSize = itemsPerRow * visibleRows;

        // Recalculate page count
        if (itemCount % pageSize == 0) {
            // Page count is a ceiling division, taken before pageSize is capped below. Example: 5
            // cars with 2 per page give 3 pages; with 6 per page they give 1 page, and pageSize
            // then drops to 5.
            pageCount = itemCount / pageSize;
        } else {
            pageCount = itemCount / pageSize + 1;
        }

        if (pageSize > itemCount) {
            pageSize = itemCount;
        }

        // Determine current page from selection
        if (selection < pageSize) {
            // A negative selection clamps to 0, but a selection past the last car is not clamped
            // here. Page is selection / pageSize + 1, so selection 3 with pageSize 2 is page 2;
            // the equality branch gives that same value.
            if (selection < 0) {
                selection = 0;
            }
            page = 1;
        } else if (selection == pageSize) {
            page = 2;
        } else if (selection > pageSize) {
            page = selection / pageSize + 1;
        }

        // Determine page range and visible rows
        if (page == pageCount) {
            // Last page: show remaining items
            pageStart = pageSize * (pageCount - 1);
            // Only the last page can be short: pageEnd is capped at itemCount and visibleRows is
            // rounded up. Example: 5 cars, 2 per row, 4 per page: the last page spans 4 to 5 with
            // one visible row.
            pageEnd = pageStart + pageSize;
            if (pageEnd > itemCount) {
                pageEnd = itemCount;
            }
            if (pageEnd - pageStart < pageSize) {
                visibleRows = (pageEnd - pageStart) / itemsPerRow;
                if ((pageEnd - pageStart) % itemsPerRow != 0) {
                    visibleRows = (pageEnd - pageStart) / itemsPerRow + 1;
                }
            }
        } else {
            pageStart = (page - 1) * pageSize;
            pageEnd = pageStart + pageSize;
        }

        // Continue slide animations
        if (slideDir == 0) {
            // slide to next page
            slideX += itemWidth / 2;
            // The slide advances half a cell per call and ends once slideX passes the screen
            // width. Example: a 240 px screen with 40 px cells takes 13 calls.
            if (game.screenWidth - slideX < 0) {
                slideX = 0;
                dragY = 0;
                slideDir = -1;			// no animation
                if (page < pageCount) {
                    // page++ and selection += pageSize keep the same spot on the next page. The
                    // nested updatePage sees slideDir -1, so it does not recurse again. The clamp
                    // after it handles a short last page. Example: 5 cars, pageSize 4, selection 2
                    // becomes 6, then 4.
                    page++;
                    selection += pageSize;
                    updatePage();
                    if (selection >= pageEnd) {
                        selection = pageEnd - 1;
                    }
                }
            }
        } else if (slideDir == 2) {
            // slide to previous page
            slideX -= itemWidth / 2;
            if (game.screenWidth + slideX < 0) {
                slideX = 0;
                dragY = 0;
                slideDir = -1;			// no animation
                if (page > 1) {
                    page--;
                    // Earlier pages are always full, so moving back by pageSize stays in range and
                    // needs no clamp.
                    selection -= pageSize;
                    updatePage();
                }
            }
        } else if (slideDir == 3) {
            // Slide back into place (positive offset)
            slideX -= itemWidth / 3;
            // Snap-back steps are a third of a cell and stop exactly at 0. slideDir 3 undoes a
            // positive drag, 1 a negative one.
            if (slideX < 0) {
                slideX = 0;
                dragY = 0;
                slideDir = -1;			// no animation
            }
        } else if (slideDir == 1) {
            // Slide back into place (negative offset)
            slideX += itemWidth / 3;
            if (slideX > 0) {
                slideX = 0;
                dragY = 0;
                slideDir = -1;			// no animation
            }
        }

        state = 12;// page updated
    }

    /**
     * Handle key events for car selection: navigate carousel, adjust paging,
     * purchase cars (buy), or enter gameplay with unlocked car.
     */
    final void handleKey(int keyCode) {
        switch (keyCode) {
            case -7:// back
                // Leaving frees this screen's images, so coming back needs loadImages again.
                game.screenState = 3;
                releaseImages();
                break;

            case -6:// same as fire
            case -5:// fire (select/purchase)

                // Fire has three outcomes for the selected car. An owned car starts a race with
                // it. A locked but affordable car is bought without starting. Otherwise
                // inputLocked flips. Taps reach here too, through itemAt.
                if (game.distanceTracker.unlocked[selection] != 0) {
                    // Car is unlocked: free memory and enter gameplay
                    releaseImages();

                    // The canvas's menu images are dropped and collected before the race images
                    // load, so both sets are not held at once.
                    game.menuBackground = null;
                    game.buttonSelectedImage = null;
                    game.buttonUnselectedImage = null;
                    game.nameImage = null;
                    System.gc();

                    game.screenState = 7;
                    GameLevel level = game.raceScreen;
                    int selectedCar = selection;

                    // Clear game level sprites and effects
                    level.sprites = new Vector();
                    // The race always starts with empty sprite and effect lists.
                    level.effects = new Vector();

                    // Load race/game screen images
                    try {
                        // Each race image loads in its own try, and one already held is reused. A
                        // failure is printed and leaves that field null.
                        if (level.trafficSheet == null) {
                            level.trafficSheet = Image.createImage("/s_cars.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.carSheet == null) {
                            level.carSheet = Image.createImage("/p_car.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.selectionImage == null) {
                            level.selectionImage = Image.createImage("/selection.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.coinCountImage == null) {
                            level.coinCountImage = Image.createImage("/coincopy.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.startLineImage == null) {
                            level.startLineImage = Image.createImage("/road_start.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.crashSheet == null) {
                            level.crashSheet = Image.createImage("/blast.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.distanceImage == null) {
                            level.distanceImage = Image.createImage("/dist.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.fuelTankImage == null) {
                            level.fuelTankImage = Image.createImage("/fuel_tank.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.speedPowerSheet == null) {
                            level.speedPowerSheet = Image.createImage("/speedPower.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.coinSheet == null) {
                            level.coinSheet = Image.createImage("/coin_sprites.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.startLightImage == null) {
                            level.startLightImage = Image.createImage("/start-light.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.fuelCollectSheet == null) {
                            level.fuelCollectSheet = Image.createImage("/fuel_coll.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.speedUpSheet == null) {
                            level.speedUpSheet = Image.createImage("/speedup.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.smokeSheet == null) {
                            level.smokeSheet = Image.createImage("/blast02.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.jumpSheet == null) {
                            level.jumpSheet = Image.createImage("/jump_car.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (level.levelImage == null) {
                            level.levelImage = Image.createImage("/level.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (level.sideButtonsImage == null) {
                            level.sideButtonsImage = Image.createImage("/side_buttons.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // initLevel runs last so it sees every race image that could be loaded.
                    level.initLevel(selectedCar);
                } else if (game.distanceTracker.coins >= carStats[selection][0]) {
                    // Car is locked but affordable: purchase it
                    game.distanceTracker.coins -= carStats[selection][0];
                    // The price check uses >=, so exact coins buy the car and leave 0. Example:
                    // 25000 coins on car 2 (20000) leave 5000. Any nonzero unlocked value counts
                    // as owned.
                    game.distanceTracker.unlocked[selection] = 1;
                } else {
                    // Not enough coins: toggle input lock
                    inputLocked = !inputLocked;
                }
                break;

            case -4:// right (next item)
                // Arrows are ignored while inputLocked is set. It clears only on the next failed
                // purchase, or when loadImages runs again.
                if (!inputLocked) {
                    // Right wraps from the last car to the first; at a page's end it moves to the
                    // next page's first car. updatePage derives page from selection again, so
                    // page++ here does not decide the page.
                    if (selection + 1 >= itemCount) {
                        selection = 0;
                        page = 1;
                    } else if (selection == pageEnd - 1) {
                        selection = pageEnd;
                        if (page < pageCount) {
                            page++;
                        }
                    } else {
                        selection++;
                    }
                    updatePage();
                }
                break;

            case -3:// left (previous item)
                if (!inputLocked) {
                    // Left mirrors right: the first car wraps to the last, and a page's first car
                    // steps to the previous page's last car.
                    if (selection == 0) {
                        selection = itemCount - 1;
                        page = pageCount;
                    } else if (selection == pageStart) {
                        selection = pageStart - 1;
                        if (page > 1) {
                            page--;
                        }
                    } else {
                        selection--;
                    }
                    updatePage();
                }
                break;

            case -2:// down (next row)
                if (!inputLocked) {
                    // Down moves one row within the page. From the bottom row it goes back
                    // rowsPerPage - 1 rows, clamped to pageStart. Example: 2 columns, 2 rows, page
                    // 0 to 4: selection 3 goes to 1.
                    if (selection + itemsPerRow <= pageEnd - 1) {
                        selection += itemsPerRow;
                    } else {
                        selection -= itemsPerRow * (rowsPerPage - 1);
                        if (selection <= pageStart) {
                            selection = pageStart;
                        }
                    }
                    updatePage();
                }
                break;

            case -1:// up (previous row)
                if (!inputLocked) {
                    // Up moves one row within the page. From the top row it goes down visibleRows
                    // - 1 rows, clamped to pageEnd - itemsPerRow. Example: 2 columns, 2 rows, page
                    // 0 to 4: selection 1 goes to 3.
                    if (selection - itemsPerRow >= pageStart) {
                        selection -= itemsPerRow;
                    } else {
                        selection += itemsPerRow * (visibleRows - 1);
                        if (selection >= pageEnd) {
                            selection = pageEnd - itemsPerRow;
                        }
                    }
                    updatePage();
                }
                break;
        }
    }

    /**
     * Handle pointer (touch) at screen position.
     * Hit-tests against car cells, manages carousel sliding, and paging.
     *
     * @return the index of the tapped item, or -1 if none
     */
    public final int itemAt(int x, int y) {
        // Taps during any slide animation are ignored and leave that animation running.
        if (slideDir == 0 || slideDir == 1 || slideDir == 2 || slideDir == 3) {
            return -1;
        }
        int hitIndex = -1;

        // The grid band starts a third of a cell width above topY and ends at bottomMargin. A
        // release outside it after dragging half a cell sets game.pointerHeld.
        if (y >= topY - itemWidth / 3 && y <= game.screenHeight - bottomMargin) {
            // Inside car grid area
            if (Math.abs(slideX) < itemWidth / 2) {
                // Not dragged far: hit test
                int row = (y - topY) / (rowGap + itemHeight);
                // Integer division truncates toward zero. Taps in the band above topY, or left of
                // marginX, count as row or column 0, and a tap in the gap after a cell counts as
                // that cell. Example: marginX 8, itemWidth 40, itemGap 102 make x 8 to 149 column
                // 0.
                int col = (x - marginX) / (itemGap + itemWidth);
                hitIndex = pageStart + col + row * itemsPerRow;

                if (hitIndex >= pageEnd) {
                    hitIndex = -1;
                }

                // A tap selects and fires at once. Tapping an affordable locked car buys it, and
                // tapping an owned one starts the race.
                if (hitIndex != -1) {
                    selection = hitIndex;
                    handleKey(-5);// when item is pressed handle as fire(-5)
                }
            }
        } else if (Math.abs(slideX) >= itemWidth / 2 || Math.abs(dragY) >= itemHeight / 2) {
            // Outside the grid after a drag
            game.pointerHeld = true;
        }

        // Determine slide direction based on horizontal drag distance
        if (Math.abs(slideX) >= itemWidth) {
            // The drag so far picks the slide. A full cell width or more goes to the next page
            // (positive) or previous page (negative) when one exists, otherwise it snaps back. A
            // shorter drag always snaps back, and zero leaves slideDir as it is.
            if (slideX >= itemWidth) {
                // Large positive offset: next page (or slide back)
                if (page < pageCount) {
                    slideDir = 0;
                } else {
                    slideDir = 3;
                }
            } else if (slideX <= -itemWidth) {
                // Large negative offset: previous page (or slide back)
                if (page > 1) {
                    slideDir = 2;
                } else {
                    slideDir = 1;
                }
            }
        } else if (slideX > 0) {
            // Small positive offset: slide back into place
            slideDir = 3;
        } else if (slideX < 0) {
            // Small negative offset: slide back into place
            slideDir = 1;
        }

        // The index is returned even though handleKey has already acted on it.
        return hitIndex;
    }
}
