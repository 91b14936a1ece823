/*
 * Draws a centred board image with a heading and a block of word-wrapped text, and turns key
 * presses into screen-state changes on the owning GameCanvas. wrapText fills the lines array and
 * resets scrolling. paint then draws from firstLine down to a height limit and records lastLine.
 * handleKey scrolls between 0 and that recorded lastLine, so the downward limit is only current
 * after a paint. Layout is chosen from game.screenState, which this class both reads and writes.
 */
package mivevan;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu and scrolling-text form used throughout the game.
 */
public final class DataForm {

    /**
     * Loaded by loadBoard and set to null when handleKey leaves the form for state 3, so a later
     * loadBoard call loads it again.
     */
    private Image boardImage;
    private int boardY;
    private int scrollX;
    private int scrollWidth;
    private int scrollHeight;
    /**
     * Wrapped lines: entries 0 to lineCount-1 hold text. growLines enlarges the array five slots
     * at a time.
     */
    private String[] lines = {null, null, null, null, null};
    /**
     * Drawn in place of the wrapped lines while lineCount is 0, for example before any wrapText
     * call.
     */
    private String title = "Welcome";
    /**
     * Line count copied from lineCount at the end of wrapText; the scroll bar and the downward
     * scroll limit compare against it.
     */
    private int totalLines;
    /**
     * Index of the first drawn line; handleKey moves it and wrapText resets it to 0.
     */
    private int firstLine;
    /**
     * One past the last line drawn by the latest paint, so lastLine - firstLine is the number of
     * lines that fitted on screen.
     */
    private int lastLine;
    private int wrapWidth;
    private int lineHeight;
    private int margin;
    int textY;
    private int hintY;
    /**
     * Doubles as the running line index while wrapText works; afterwards it is the number of
     * filled entries in lines.
     */
    private int lineCount;
    /**
     * Height budget below textY: with lineHeight 12, a line is drawn only while its bottom stays
     * under textY + 90, so text starting at textY shows at most seven lines (offsets 0 to 72).
     */
    private int limitY;

    GameCanvas game;
    String heading = " ";
    int touchY;
    int lastTouchY;

    /**
     * Construct the form layout for the current screen size.
     *
     * @param canvasRef owning game canvas
     */
    public DataForm(GameCanvas canvasRef) {
        game = canvasRef;
        loadBoard();
        // Centres the board vertically and then shifts it 30 pixels down; this relies on loadBoard
        // having produced the image.
        boardY = (game.screenHeight - boardImage.getHeight()) / 2 + 30;
        wrapWidth = 140;
        limitY = 90;
        margin = 13;
        textY = 100 + game.topOffset / 2;
        // Places the heading one and a half font heights plus 3 pixels above the text block.
        hintY = textY - TextRenderer.fontSize * 3 / 2 - 3;
        lineHeight = 12;
        scrollWidth = 5;
        // Keeps the scroll bar one bar-width clear of the right screen edge.
        scrollX = game.screenWidth - (scrollWidth << 1);
    }

    /**
     * Load the board background image.
     */
    public final void loadBoard() {
        try {
            if (boardImage == null) {
                // Loads only while the image is missing, so repeated calls reuse it; a failed load
                // leaves it null and paint then skips the board.
                boardImage = Image.createImage("/boad.png");
            }
        } catch (Exception exception) {
            // Ignore missing resource
        }
    }

    /**
     * Render the current form.
     *
     * @param graphics drawing context
     */
    public final void paint(Graphics graphics) {
        try {
            int x;
            int y;
            int anchor;

            if (boardImage != null) {
                graphics.drawImage(boardImage,
                        (game.screenWidth - boardImage.getWidth()) / 2, boardY, 0);
            }

            // States 1 and 4 centre the heading just above the middle of the screen; state 5 lifts
            // it 10 pixels above the usual hint position.
            switch (game.screenState) {
                case 1:
                case 4:
                    TextRenderer.drawText(graphics, heading, game.screenWidth / 2,
                            game.screenHeight / 2 - (TextRenderer.fontSize << 1),
                            Graphics.HCENTER | Graphics.TOP, TextRenderer.fontSize, 5);
                    break;
                default:
                    if (game.screenState == 5) {
                        TextRenderer.drawText(graphics, heading, game.screenWidth / 2, hintY - 10,
                                Graphics.HCENTER | Graphics.TOP, TextRenderer.fontSize, 5);
                    } else {
                        TextRenderer.drawText(graphics, heading, game.screenWidth / 2, hintY,
                                Graphics.HCENTER | Graphics.TOP, TextRenderer.fontSize, 5);
                    }
                    break;
            }

            x = margin;
            y = textY;
            anchor = Graphics.LEFT | Graphics.TOP;

            // Text is left-aligned at margin by default; states 1 and 4 centre it just below the
            // screen middle, and state 6 centres it horizontally at textY.
            switch (game.screenState) {
                case 1:
                case 4:
                    x = game.screenWidth / 2;
                    y = game.screenHeight / 2 + TextRenderer.fontSize;
                    anchor = Graphics.HCENTER | Graphics.TOP;
                    break;
                case 6:
                    x = game.screenWidth / 2;
                    anchor = Graphics.HCENTER | Graphics.TOP;
                    break;
            }

            // With no wrapped text the title is drawn left-aligned at margin, whatever alignment
            // the state chose.
            if (lineCount == 0) {
                TextRenderer.drawText(graphics, title, margin, y, Graphics.LEFT | Graphics.TOP,
                        TextRenderer.fontSize, 5);
                return;
            }

            int index;
            // Stops at the end of the lines or when the next line would cross the bottom of the
            // text area, so a long text shows only a window starting at firstLine.
            for (index = firstLine;
                 index < lineCount && y + lineHeight < limitY + textY;
                 index++) {
                TextRenderer.drawText(graphics, lines[index], x, y, anchor, TextRenderer.fontSize, 5);
                y += lineHeight;
            }

            lastLine = index;

            // A bar is drawn only when not every line fits. With steps = totalLines - visible + 1
            // scroll positions, the track is rounded down to a multiple of steps, so each step
            // moves the thumb a whole number of pixels, and the leftover is split above and below.
            // Example: 10 lines with 7 visible give 4 steps; with a font size of 10 the track is
            // 6*12+10 = 82, rounded to 80, so the thumb is 20 pixels tall and sits 1 +
            // 20*firstLine below textY.
            if (totalLines > lastLine - firstLine) {
                scrollHeight = (lastLine - firstLine - 1) * lineHeight + TextRenderer.fontSize;
                int trackHeight = scrollHeight;
                scrollHeight = scrollHeight / (totalLines - (lastLine - firstLine) + 1)
                        * (totalLines - (lastLine - firstLine) + 1);
                // The dark track is drawn first and the white thumb over it.
                graphics.setColor(2, 2, 2);
                graphics.fillRect(scrollX, textY + (trackHeight - scrollHeight) / 2,
                        scrollWidth, scrollHeight);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(scrollX, textY + (trackHeight - scrollHeight) / 2
                        + scrollHeight / (totalLines - (lastLine - firstLine) + 1) * firstLine,
                        scrollWidth, scrollHeight / (totalLines - (lastLine - firstLine) + 1));
            }
        } catch (Exception exception) {
            // Ignore drawing issues
        }
    }

    /**
     * Split the supplied text into visible menu lines.
     *
     * @param source text to wrap
     */
    public final void wrapText(String source) {
        int wordWidth = 0;
        int lineWidth = 0;
        // A line may grow to wrapWidth plus margin, 153 pixels, before its pending word is moved
        // on.
        int availableWidth = wrapWidth + margin;

        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";

        // The added trailing space makes the space branch below flush the last word.
        String padded = source + " ";
        char[] chars = padded.toCharArray();
        int wordStart = 0;
        boolean sawSpace = false;

        for (int index = 0; index < chars.length; index++) {
            // Every character, spaces and line breaks included, adds its width to the pending word
            // before it is classified.
            wordWidth += TextRenderer.charWidth(chars[index], TextRenderer.fontSize);
            // A line break closes the current line with the pending word and opens an empty one.
            if (chars[index] == '\r' || chars[index] == '\n') {
                lines[lineCount] = lines[lineCount] + new String(chars, wordStart, index - wordStart);
                lineCount++;
                growLines(lineCount);
                lines[lineCount] = "";
                lineWidth = 0;
                wordWidth = 0;
                wordStart = index + 1;
                continue;
            }

            // A space commits the pending word and the space to the line, then measures the whole
            // line again so lineWidth stays exact.
            if (chars[index] == ' ') {
                lines[lineCount] = lines[lineCount] + new String(chars, wordStart, index - wordStart) + " ";
                wordWidth = 0;
                lineWidth = TextRenderer.stringWidth(lines[lineCount], TextRenderer.fontSize);
                wordStart = index + 1;
                sawSpace = true;
                continue;
            }

            // The pending word no longer fits. If the line already holds a whole word, the partial
            // word moves to a fresh line. Otherwise one word is wider than the line, so it is cut
            // here and continues on a new empty line. In both cases the current character starts
            // the next chunk from wordStart = index.
            if (wordWidth + lineWidth > availableWidth) {
                if (sawSpace) {
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = new String(chars, wordStart, index - wordStart);
                    sawSpace = false;
                } else {
                    lines[lineCount] = lines[lineCount] + new String(chars, wordStart, index - wordStart);
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = "";
                }

                wordWidth = TextRenderer.charWidth(chars[index], TextRenderer.fontSize);
                lineWidth = TextRenderer.stringWidth(lines[lineCount], TextRenderer.fontSize);
                wordStart = index;
            }
        }

        // Counts the final, unterminated line; growLines keeps a spare slot at index lineCount.
        lineCount++;
        growLines(lineCount);
        totalLines = lineCount;
    }

    /**
     * Grow the visible-line array when new content is added.
     *
     * @param requiredSize required slot count
     */
    private void growLines(int requiredSize) {
        // Callers raise the size one step at a time and call this before writing that index, so
        // equality is the only case that needs growth. For example, the sixth line (index 5) grows
        // the array from 5 to 10 slots.
        if (requiredSize == lines.length) {
            String[] expanded = new String[lines.length + 5];
            System.arraycopy(lines, 0, expanded, 0, lines.length);
            lines = null;
            lines = expanded;
            System.gc();
        }
    }

    /**
     * Handle form navigation keys.
     *
     * @param keyCode keypad value
     */
    public final void handleKey(int keyCode) {
        System.out.println("Dataform keyPressed  " + keyCode);
        switch (keyCode) {
            case -7:
                // In state 1 both keys lead to state 2: this one turns sound off and the -6/-5
                // keys turn it on.
                switch (game.screenState) {
                    case 1:
                        game.midlet.soundEnabled = false;
                        game.screenState = 2;
                        break;
                    default:
                        game.screenState = 3;
                        // Releasing the board lets the runtime reclaim it; a later loadBoard call
                        // loads it again.
                        boardImage = null;
                        System.gc();
                        break;
                }
                break;
            case -6:
            case -5:
                switch (game.screenState) {
                    case 1:
                        game.midlet.soundEnabled = true;
                        game.screenState = 2;
                        break;
                    case 4:
                        // In state 4 this key ends the application through the midlet.
                        game.midlet.destroyApp(true);
                        break;
                }
                break;
            case -2:
                // lastLine comes from the latest paint, so scrolling forward stops once the last
                // wrapped line has been drawn.
                if (totalLines > lastLine) {
                    firstLine++;
                }
                break;
            case -1:
                if (firstLine > 0) {
                    firstLine--;
                }
                break;
        }
    }
}
