/*
 * Renders strings from a glyph sheet using metrics parsed from a byte array. The constructor reads
 * a header, then one record of character code, advance and bearing per glyph, and builds a lookup
 * from character code to glyph number. drawString shifts its start point for the anchor flags with
 * getLineHeight and getStringWidth, then draws each mapped glyph and moves the pen right by
 * advance minus bearing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class BitmapFont
{

    private GlyphSheet sheet;
    private int glyphCount;
    private int lineHeight;
    private short advances[];
    private short bearings[];
    private int charIndex[];
    private int spare;

    public BitmapFont(GlyphSheet sheet, byte[] data)
    {
        this.glyphCount = 0;
        lineHeight = 0;
        spare = 0;
        this.sheet = sheet;
        // Maps a character code below 256 to its position in advances and bearings; -1 marks a
        // code the font does not contain.
        charIndex = new int[256];
        try
        {
            // Header: line height, glyph count, two skipped bytes, one more short
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            int index = 0;
            lineHeight = stream.readShort();
            glyphCount = stream.readShort();
            stream.readByte();
            stream.readByte();
            spare = stream.readShort();
            // Sized from the header count, so the table that follows holds exactly that many
            // three-short records.
            advances = new short[glyphCount];
            bearings = new short[glyphCount];
            char[] chars = new char[glyphCount];
            for (int i = 0; i < glyphCount; i++)
            {
                chars[i] = (char)stream.readShort();
                advances[i] = stream.readShort();
                bearings[i] = stream.readShort();
            }

            for (int i = 0; i < 256; i++)
                charIndex[i] = -1;

            // Filled only after every record is read; a character listed twice keeps the later
            // glyph number.
            for (int i = 0; i < glyphCount; i++)
                charIndex[chars[i]] = i;

        }
        catch (Exception _ex) { }
    }

    public void drawString(Graphics gfx, String string, int x, int y, int anchor)
    {
        if (sheet == null)
            return;
        int x0 = x;
        int y0 = y;
        // BOTTOM lifts the text a full line height and VCENTER half of it; with a line height of
        // 12, VCENTER starts drawing 6 pixels above y. The horizontal flags shift by the string
        // width in the same way.
        if ((anchor & Graphics.BOTTOM) != 0)
            y0 -= getLineHeight();
        else
        if ((anchor & Graphics.VCENTER) != 0)
            y0 -= getLineHeight() / 2;
        if ((anchor & Graphics.RIGHT) != 0)
            x0 -= getStringWidth(string);
        else
        if ((anchor & Graphics.HCENTER) != 0)
            x0 -= getStringWidth(string) / 2;
        for (int i = 0; i < string.length(); i++)
        {
            char c = string.charAt(i);
            int glyph = charIndex[c];
            if (glyph < 0 && glyph < sheet.getGlyphCount())
                continue;
            sheet.drawGlyph(gfx, x0, y0, glyph);
            // With advance 8 and bearing 1, the next glyph starts 7 pixels to the right.
            x0 += advances[glyph] - bearings[glyph];
        }

    }

    public int getLineHeight()
    {
        return lineHeight;
    }

    public int getStringWidth(String string)
    {
        int charCount = string.length();
        int totalWidth = 0;
        for (int i = 0; i < charCount; i++)
        {
            char c = string.charAt(i);
            int code = charIndex[c];
            // Characters the font lacks add nothing. Each glyph before the last adds advance minus
            // bearing, the same step drawString takes, while the last adds the sheet's own
            // advance; for "ab", with a at advance 8 and bearing 1, the width is 7 plus the sheet
            // advance of b.
            if (code >= 0)
                if (i < charCount - 1)
                    totalWidth = (totalWidth - bearings[code]) + advances[code];
                else
                    totalWidth += sheet.getGlyphAdvance(code);
        }

        return totalWidth;
    }
}
