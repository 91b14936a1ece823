package mivevan;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws and measures the game's text with a MIDP font.
 */
public final class TextRenderer {

    static int fontHeight;      // text height of buttons, boards and labels
    static int fontSize;        // text height of the scrolling boards
    static int numberHeight;     // text height of the HUD digits
    private static Font font;

    /**
     * This must run before any draw or measure call, since font stays null until then.
     */
    public static void initFonts() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontSize = font.getHeight();
        numberHeight = font.getHeight();
    }

    /**
     * Draw text placed from the anchor bits: x is its left, centre or right,
     * y the top, centre or bottom of a line size pixels high. Style 3 is white, 5 black.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int size, int style) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= font.stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= font.stringWidth(text);
        }
        // TOP wins over BOTTOM and VCENTER. Without any of them, y is already the top of the line.
        if ((anchor & Graphics.TOP) == 0) {
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= size;
            } else if ((anchor & Graphics.VCENTER) != 0) {
                y -= size / 2;
            }
        }
        g.setFont(font);
        g.setColor(style == 3 ? 0xFFFFFF : 0x000000);
        // MIDP's drawString rejects VCENTER for text, so placement is done above and drawString
        // always gets LEFT|TOP. The font is centred in the size-high line: size 10 with a 14 px
        // font draws 2 px above y.
        g.drawString(text, x, y + (size - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
    }

    public static int charWidth(char c, int size) {
        return font.charWidth(c);
    }

    public static int stringWidth(String text, int size) {
        return font.stringWidth(text);
    }
}
