/*
 * Paints a vertical column of button-image menu rows centred on the screen, with at most four rows
 * visible at once, and adds a scroll bar when there are more items than that. The labels come from
 * game.mainMenu.labels, not from this object, so that array must hold at least itemCount entries.
 * handleKey moves the selection with wrap-around and then calls updateWindow, which slides the
 * firstVisible/lastVisible window so the selection stays on screen. paint draws only the rows in
 * that window, and indexAt turns a tap into a row number within the window.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;

/**
 * A scrollable menu component with a scroll indicator bar.
 * Supports up to 4 visible items at a time with up/down scrolling.
 */
public final class ScrollMenu {

    /**
     * Supplies the screen size, button images, pointer mode and the label array used while
     * painting.
     */
    private GameCanvas game;

    private int centerX;
    private int topY;
    private int itemWidth;
    private int itemHeight;
    private int rowSpacing;
    private int selected;
    /**
     * Start of the visible window, inclusive; the end, lastVisible, is exclusive. After every
     * updateWindow call their difference equals visibleCount.
     */
    private int firstVisible;
    private int lastVisible;
    private int visibleCount;
    private int itemCount;
    /**
     * Loop counter for paint, kept as a field rather than a local.
     */
    private int drawIndex;
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;
    private int anchor;

    public ScrollMenu(GameCanvas canvas, int itemCount) {
        game = canvas;
        this.itemCount = itemCount;
        centerX = game.screenWidth / 2;
        topY = 84;
        rowSpacing = 28;
        barWidth = 4;
        visibleCount = 4;
        // Row size is taken from the selected-button image, so the canvas must load
        // buttonSelectedImage before constructing a menu.
        itemWidth = game.buttonSelectedImage.getWidth();
        itemHeight = game.buttonSelectedImage.getHeight();
        anchor = Graphics.HCENTER | Graphics.TOP;
        drawIndex = 0;
        selected = 0;

        // With fewer items than four, every row fits. For example, 3 items give visibleCount 3,
        // and paint then draws no scroll bar.
        if (this.itemCount < visibleCount) {
            visibleCount = this.itemCount;
        }

        // Scroll bar position
        barX = game.screenWidth - centerX / 2;
        barY = topY;
        // The bar spans from the top of the first visible row to the bottom of the last. For
        // example, 4 rows with itemHeight 24 give 3*28 + 24 = 108.
        barHeight = (visibleCount - 1) * rowSpacing + itemHeight;
        // Rounds down to a multiple of itemCount so the thumb height barHeight/itemCount divides
        // evenly. For example, 108 with 5 items becomes 105, giving a thumb of 21.
        barHeight = barHeight / this.itemCount * this.itemCount;

        updateWindow();
    }

    /**
     * Moves the window relative to where it was before, so it assumes the selection has moved by
     * one step or wrapped to an end, as handleKey does.
     */
    private void updateWindow() {
        if (visibleCount == itemCount || selected == 0) {
            // Show from the top
            firstVisible = 0;
            lastVisible = visibleCount;
        } else if (selected == itemCount - 1) {
            // At the bottom - show last items
            firstVisible = itemCount - visibleCount;
            lastVisible = itemCount;
        } else if (selected == lastVisible) {
            // Scrolled down one
            lastVisible = selected + 1;
            firstVisible = lastVisible - visibleCount;
        } else if (selected == firstVisible - 1) {
            // Scrolled up one
            firstVisible = selected;
            lastVisible = firstVisible + visibleCount;
        } else if (lastVisible >= itemCount) {
            lastVisible = itemCount;
            firstVisible = lastVisible - visibleCount;
        } else {
            lastVisible = firstVisible + visibleCount;
        }
    }

    public final void paint(Graphics g) {
        // The row offset drawIndex - firstVisible places the first visible item at topY, whatever
        // its absolute index.
        for (drawIndex = firstVisible; drawIndex < lastVisible; drawIndex++) {
            if (drawIndex == selected) {
                // The selected row is highlighted in keypad mode, or in pointer mode only while
                // the menu reports a press. Otherwise it is drawn like any other row.
                if (!game.pointerEnabled) {
                    // Keypad mode - highlighted background
                    g.drawImage(game.buttonSelectedImage, centerX, topY + (drawIndex - firstVisible) * rowSpacing, anchor);
                    // Text is vertically centred in the button. For example, itemHeight 24 and
                    // fontHeight 10 put it 7 px below the row top.
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                } else if (game.mainMenu.pressed) {
                    g.drawImage(game.buttonSelectedImage, centerX, topY + (drawIndex - firstVisible) * rowSpacing, anchor);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                } else {
                    g.drawImage(game.buttonUnselectedImage, centerX, topY + (drawIndex - firstVisible) * rowSpacing, anchor);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                    TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                            centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                            anchor, TextRenderer.fontHeight, 3);
                }
            } else {
                g.drawImage(game.buttonUnselectedImage, centerX, topY + (drawIndex - firstVisible) * rowSpacing, anchor);
                TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                        centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                        anchor, TextRenderer.fontHeight, 3);
                TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                        centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                        anchor, TextRenderer.fontHeight, 3);
                TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                        centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                        anchor, TextRenderer.fontHeight, 3);
                TextRenderer.drawText(g, game.mainMenu.labels[drawIndex],
                        centerX, topY + (itemHeight - TextRenderer.fontHeight) / 2 + (drawIndex - firstVisible) * rowSpacing,
                        anchor, TextRenderer.fontHeight, 3);
            }
        }

        if (itemCount > visibleCount) {
            g.setColor(0, 0, 0);
            g.fillRect(barX, barY, barWidth, barHeight);
            g.setColor(255, 255, 255);
            g.drawRect(barX, barY, barWidth, barHeight);
            // The thumb follows the selected item, not the window. For example, barHeight 105, 5
            // items and selected 2 draw it at barY + 42 with height 21.
            g.fillRect(barX, barY + barHeight / itemCount * selected, barWidth, barHeight / itemCount);
        }
    }

    /**
     * Only Up (-1) and Down (-2) are handled; both wrap around the ends. Any other code leaves the
     * selection unchanged.
     */
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -1: // Up
                if (selected == 0) {
                    selected = itemCount - 1;
                } else {
                    selected--;
                }
                updateWindow();
                break;
            case -2: // Down
                if (selected == itemCount - 1) {
                    selected = 0;
                } else {
                    selected++;
                }
                updateWindow();
                break;
        }
    }

    public final int indexAt(int x, int y) {
        if (x >= centerX - itemWidth / 2 && x <= centerX + itemWidth / 2) {
            if (y >= topY && y <= topY + (lastVisible - firstVisible) * rowSpacing) {
                // Bands are shifted up by rowSpacing/5 (5 px for spacing 28), so row 1 starts at
                // topY + 23 and row 2 at topY + 51. The result is a row within the window; the
                // caller must add firstVisible to get an item index.
                int tapIndex = Math.abs(topY - rowSpacing / 5 - y) / rowSpacing;
                return tapIndex;
            }
        }
        return -1;
    }

    public final int getSelected() {
        return selected;
    }

    /**
     * Indexes at or above visibleCount are ignored. The window is not recomputed here, so
     * updateWindow runs only on the next key press.
     */
    public final void setSelected(int index) {
        if (index < visibleCount) {
            selected = index;
        }
    }
}
