/*
 * Runs the game on its own thread. A full-screen canvas first paints a loading bar while the
 * MIDlet loads resources. Command 0 then installs the first screen, and a fixed-rate loop ticks
 * that screen and repaints it when asked. Screen changes, ticks, painting and key handling all
 * lock the engine, so a screen is never swapped in the middle of a frame.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * The game loop: a full-screen canvas that ticks the current screen, paints it and turns
 * the phone's keys into the codes the screens read (-9996 OK, drawn over the right soft key;
 * -9997 Menu, drawn over the left; digits as typed, the rest as game actions).
 */
public final class Engine extends Canvas implements Runnable {
    public static Engine instance;

    private final GameMIDlet midlet;
    private final LoadingState loading = new LoadingState();
    /**
     * Null until command 0 sets a screen; paint and key test for that.
     */
    private BaseScreen screen;
    /**
     * Volatile because stop runs on another thread than the loop that reads it.
     */
    private volatile boolean running;
    private volatile boolean repaintRequested;

    Engine(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        instance = this;
    }

    void start() {
        running = true;
        new Thread(this).start();
    }

    public void stop() {
        running = false;
    }

    synchronized void setScreen(BaseScreen next) {
        if (screen != null) {
            screen.setActive(false);
        }
        screen = next;
        screen.setActive(true);
        repaintRequested = true;
    }

    void scheduleRepaint() {
        repaintRequested = true;
    }

    public void run() {
        // Paints the loading bar at once, since screen is still null.
        repaint();
        midlet.loadResources(loading);
        // Under the lock, so paint and key wait until the first screen is in place.
        synchronized (this) {
            midlet.handleCommand(0);
        }
        while (running) {
            long start = midlet.currentTime();
            synchronized (this) {
                screen.update(start);
            }
            if (repaintRequested) {
                repaintRequested = false;
                repaint();
            }
            // Sleeps for the rest of the frame. With frameDelay 50 and a 12 ms tick it waits 38
            // ms; a 60 ms tick gives -10, which is raised to 1.
            long wait = midlet.config.frameDelay - (midlet.currentTime() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop.
                running = false;
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        if (screen != null) {
            screen.paint(g);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        midlet.paint(g);
        g.setColor(0xFFFFFF);
        g.drawRect(20, getHeight() / 2, getWidth() - 40, 6);
        // Multiplying before dividing keeps precision: a 176-wide screen at 50% gives 136 * 50 /
        // 100 = 68 px.
        g.fillRect(20, getHeight() / 2, (getWidth() - 40) * loading.progress / 100, 6);
    }

    protected void keyPressed(int keyCode) {
        key(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        key(keyCode, false);
    }

    private synchronized void key(int keyCode, boolean down) {
        if (screen == null) {
            return;
        }
        int key;
        // Select gives the same OK code as the right soft key. Either is dropped when slot 0 has
        // no label.
        if (keyCode == midlet.config.rightSoftKey || keyCode == midlet.selectKeyCode) {
            if (!screen.hasSoftKey(0)) {
                return;
            }
            key = -9996;
        } else if (keyCode == midlet.config.leftSoftKey) {
            if (!screen.hasSoftKey(1)) {
                return;
            }
            key = -9997;
        } else if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            key = keyCode;
        } else {
            // Any other key becomes a Canvas game action, and 0 when it maps to none.
            key = getGameAction(keyCode);
        }
        if (down) {
            screen.handleKeyPress(key);
        } else {
            screen.handleKey(key);
        }
    }
}
