package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * A screen that the engine shows, ticks and hands the keys to.
 */
public abstract class BaseScreen {
    private final Engine engine;
    private final String[] softKeys = new String[2];

    /**
     * Reads the engine once, so a screen can only be built after startApp has created it; built
     * earlier, its first repaint fails on a null engine.
     */
    public BaseScreen(GameMIDlet midlet) {
        engine = midlet.engine;
    }

    // a soft key with no label does nothing
    public void setSoftKey(int index, String label, Bounds region, int flags) {
        // Index 0 is the OK key and 1 the Menu key, as Engine checks them; region and flags are
        // not kept.
        softKeys[index] = label;
    }

    boolean hasSoftKey(int index) {
        return softKeys[index] != null && softKeys[index].length() > 0;
    }

    /**
     * Only raises a flag; the engine's loop paints on its next tick.
     */
    public void repaint() {
        engine.scheduleRepaint();
    }

    public void repaintRegion(int x, int y, int width, int height) {
        engine.repaint(x, y, width, height);
    }

    public abstract void setActive(boolean active);

    public void update(long time) {
    }

    // key down
    protected abstract void handleKeyPress(int key);

    // key up
    protected abstract void handleKey(int key);

    public abstract void paint(Graphics g);
}
