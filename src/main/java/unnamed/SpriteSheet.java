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
        this.frameCount = this.image.getWidth() / frameWidth * (this.image.getHeight() / frameHeight);
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }

    public void drawFrame(final Graphics graphics, final int n, final int n2, final int n3) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.clipRect(n, n2, this.frameWidth, this.frameHeight);
        final int n4 = this.image.getWidth() / this.frameWidth;
        final int n5 = n3 % n4 * this.frameWidth;
        final int n6 = n3 / n4 * this.frameHeight;
        graphics.drawImage(this.image, n - n5, n2 - n6, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
