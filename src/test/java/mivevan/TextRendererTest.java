/*
 * Checks where drawText places text for anchor combinations that Graphics.drawString refuses, by
 * measuring the pixels drawn.
 */
package mivevan;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextRendererTest {

    /** Left, top, right and bottom of the black text drawn on white, with the anchor at (88, 20). */
    private static int[] bounds(int anchor) {
        // Draws black (style 5) STEERING in a 10 px line on white 176×40; the box starts inverted,
        // so only black pixels shrink it to the text.
        Image image = Image.createImage(176, 40);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 40);
        TextRenderer.drawText(g, "STEERING", 88, 20, anchor, 10, 5);
        int[] rgb = new int[176 * 40];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 40);
        int[] box = {176, 40, -1, -1};
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0) {
                box[0] = Math.min(box[0], i % 176);
                box[1] = Math.min(box[1], i / 176);
                box[2] = Math.max(box[2], i % 176);
                box[3] = Math.max(box[3], i / 176);
            }
        }
        return box;
    }

    @Test
    public void textIsPlacedFromTheAnchorBitsThatDrawStringRefuses() {
        // Starts the phone first so the emulator backs Image and Font.
        Phone.start();
        int[] centred = bounds(Graphics.HCENTER | Graphics.VCENTER);
        assertEquals(88, (centred[0] + centred[2]) / 2, 2);
        assertEquals(20, (centred[1] + centred[3]) / 2, 3);

        int[] right = bounds(Graphics.RIGHT | Graphics.VCENTER);
        assertEquals(88, right[2], 2);
        assertEquals(centred[1], right[1]);

        int[] top = bounds(Graphics.TOP | Graphics.VCENTER);
        assertEquals(88, top[0], 2);
        // With TOP set, drawText skips the vertical shift, so the text starts size / 2 = 5 px
        // lower than when centred; with neither HCENTER nor RIGHT set, its left edge stays at 88.
        assertEquals("TOP wins over VCENTER", centred[1] + 5, top[1]);
    }
}
