package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The image of a bitmap font and where each glyph stands in it. The glyph map (.bmm) is
 * big-endian shorts: the glyph count, then x, y, width and height of each glyph.
 */
public final class GlyphSheet {
    private final Image sheet;
    private final short[] glyphs;

    public GlyphSheet(Image sheet, byte[] glyphMap) {
        this.sheet = sheet;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(glyphMap));
            // The count is read first and then four shorts per glyph. A map shorter than that ends
            // in "bad glyph map".
            glyphs = new short[in.readShort() * 4];
            for (int i = 0; i < glyphs.length; i++) {
                glyphs[i] = in.readShort();
            }
        } catch (IOException e) {
            throw new RuntimeException("bad glyph map");
        }
    }

    public int getGlyphCount() {
        return glyphs.length / 4;
    }

    public int getGlyphAdvance(int glyph) {
        // The advance is the glyph's width, with no spacing added.
        return glyphs[glyph * 4 + 2];
    }

    public void drawGlyph(Graphics g, int x, int y, int glyph) {
        int i = glyph * 4;
        // clipRect only narrows the clip, so the old clip is kept and restored. Without that, each
        // glyph would be cut to the one before it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, glyphs[i + 2], glyphs[i + 3]);
        // Shifts the sheet so the glyph's corner lands on x, y: a glyph at 30,10 drawn at 5,5 puts
        // the sheet at -25,-5.
        g.drawImage(sheet, x - glyphs[i], y - glyphs[i + 1], Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
