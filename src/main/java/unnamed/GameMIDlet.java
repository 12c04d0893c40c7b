/*
 * Owns the engine and the helpers the screens share. startApp builds and starts the engine only
 * once, so a resume only makes it current again. Pause saves through command 3, and destroy saves
 * before stopping with command 1. The static helpers load images and raw bytes from the jar root,
 * draw bounded random numbers and split strings.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/*
 * Base of the game's MIDlet: starts the engine, which loads the resources once and then
 * hands the life cycle on as commands (0 shows the first screen, 1 stops, 3 saves).
 */
public abstract class GameMIDlet extends MIDlet {
    private static final Random random = new Random();

    public int selectKeyCode;
    final Config config;
    Engine engine;

    public GameMIDlet(Config config) {
        this.config = config;
    }

    protected abstract void loadResources(LoadingState loading);

    protected abstract void handleCommand(int command);

    public abstract void paint(Graphics g);

    protected void startApp() {
        // Null only on the first start; after pauseApp the running engine is reused.
        if (engine == null) {
            engine = new Engine(this);
            engine.start();
        }
        Display.getDisplay(this).setCurrent(engine);
    }

    protected void pauseApp() {
        handleCommand(3);
    }

    protected void destroyApp(boolean unconditional) {
        // Saves before stopping, so both exitApp and the host's destroy keep the saved state.
        handleCommand(3);
        handleCommand(1);
    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void showScreen(BaseScreen screen) {
        engine.setScreen(screen);
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    public static Image loadImage(String name) {
        try {
            // The leading slash makes the name absolute, from the root of the jar.
            return Image.createImage("/" + name);
        } catch (IOException e) {
            throw new RuntimeException("cannot load " + name);
        }
    }

    public static byte[] loadData(String name) {
        InputStream in = GameMIDlet.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new RuntimeException("cannot load " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        try {
            // read returns -1 at the end of the stream, which ends the copy. Chunks of up to 512
            // bytes are appended in order.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot load " + name);
        }
        return out.toByteArray();
    }

    // min and max both included
    public static int randomInt(int min, int max) {
        // randomInt(1, 6) calls nextInt(6), which gives 0..5, and adds min for 1..6.
        return min + random.nextInt(max - min + 1);
    }

    public static Vector split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        // Empty pieces are kept: split("a,,b", ",") gives "a", "", "b". A text with no separator
        // comes back as a one-element Vector.
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        pieces.addElement(text.substring(start));
        return pieces;
    }
}
