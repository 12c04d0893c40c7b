/*
 * Cuts an image into equal frames, numbered row by row from the top-left, and draws one frame at a
 * time by clipping.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
    private Image image;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // The frame count is columns times rows; integer division drops any partial frame at the
        // right or bottom edge.
        this.frameCount = this.image.getWidth() / frameWidth * (this.image.getHeight() / frameHeight);
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }

    public void drawFrame(final Graphics graphics, final int x, final int y, final int frame) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        // Intersecting the clip with the frame cell, then drawing the whole image shifted by the
        // frame's offset, shows only that frame. For example, frame 5 of 13 side-by-side symbols
        // is shifted 5 frame widths. The saved clip is restored afterwards so later drawing is not
        // confined to this cell.
        graphics.clipRect(x, y, this.frameWidth, this.frameHeight);
        final int columns = this.image.getWidth() / this.frameWidth;
        final int frameX = frame % columns * this.frameWidth;
        final int frameY = frame / columns * this.frameHeight;
        graphics.drawImage(this.image, x - frameX, y - frameY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
