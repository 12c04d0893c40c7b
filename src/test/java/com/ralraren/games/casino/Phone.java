package com.ralraren.games.casino;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Starts CasinoMIDlet in MicroEmulator's headless host, as the phone runs it (its own class
 * loader, a record store on disk under user.home), presses the phone's keys and reads the
 * program's state by reflection.
 */
final class Phone {
    /**
     * These match Config.DEFAULT's soft keys. STAR is the character code of '*', which Engine
     * passes on raw like the digits.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5;
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42;

    final Object midlet;
    long splashMillis;

    private Phone(Object midlet) {
        this.midlet = midlet;
    }

    // a first start: no record store yet
    static Phone firstStart() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return start();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        // Children go first, since a directory is only removed when empty. A missing directory
        // gives null children and nothing to delete.
        file.delete();
    }

    // starts the MIDlet and waits for the main menu, past the splash
    static Phone start() {
        // The MIDlet from an earlier start may still be current, so the wait is for a different
        // one.
        Object old = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "file", "com.ralraren.games.casino.CasinoMIDlet"});
        long end = System.currentTimeMillis() + 20000;
        while (MIDletBridge.getCurrentMIDlet() == old || MIDletBridge.getCurrentMIDlet() == null) {
            pause(50, end, "the MIDlet to start");
        }
        Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
        // The menu screen is current before its state reaches 0, and the time between the two
        // counts as the splash.
        phone.waitUntil("the splash", new Check() {
            public boolean ok(Phone p) {
                return p.screen() == p.get("mainMenuScreen");
            }
        });
        long splash = System.currentTimeMillis();
        phone.waitUntil("the main menu", new Check() {
            public boolean ok(Phone p) {
                return p.screen() == p.get("mainMenuScreen") && (Integer) p.get(p.screen(), "state") == 0;
            }
        });
        phone.splashMillis = System.currentTimeMillis() - splash;
        return phone;
    }

    interface Check {
        boolean ok(Phone phone);
    }

    void waitUntil(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Object engine = engine();
            if (engine != null) {
                // Holding the engine lock keeps the loop, keys and paint from changing state while
                // the check reads it.
                synchronized (engine) {
                    if (screen() != null) {
                        paint();
                        if (check.ok(this)) {
                            return;
                        }
                    }
                }
            }
            pause(20, end, what);
        }
    }

    private static void pause(long ms, long end, String what) {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // each key down and up, as the host hands them to the engine's canvas, and a repaint after
    void press(int... keys) {
        for (int key : keys) {
            // Each press is a down and an up, so a screen gets both handleKeyPress and handleKey.
            call(engine(), "keyPressed", key);
            call(engine(), "keyReleased", key);
            paint();
        }
    }

    // the headless host paints nothing: paint the engine's canvas as a phone would
    void paint() {
        call(engine(), "paint", screenImage.getGraphics());
    }

    /**
     * The phone's screen size, 176 by 220.
     */
    private final Image screenImage = Image.createImage(176, 220);

    // opens a game from the main menu (digit 1, 2 or 3) with Animation off, past its intro
    Object openGame(char digit) {
        set(midlet, "animationOn", false);
        // The digit picks the game and the OK key passes its intro.
        press(digit, RIGHT_SOFT);
        return screen();
    }

    // waits until the screen's timers are idle and its state is no longer the given one
    void settle(final Object screen, final String timer, final int leaving) {
        waitUntil("the screen to settle", new Check() {
            public boolean ok(Phone p) {
                // Both conditions must hold: the timer is idle and the state differs from the one
                // given.
                return !(Boolean) get(get(screen, timer), "active") && (Integer) get(screen, "state") != leaving;
            }
        });
    }

    // puts cards on top of the deck, the first given drawn first; a card is suit * 13 + rank
    void stack(Object deck, int... cards) {
        Object[] all = (Object[]) get(deck, "cards");
        // Cards are drawn downward from cardIndex. With the top at t, stack(deck, A, TEN) puts
        // suit 1 rank 0 at t and suit 1 rank 9 at t - 1.
        int top = (Short) get(deck, "cardIndex");
        for (int i = 0; i < cards.length; i++) {
            // Suit and rank go in as Short, to match the constructor that takes shorts.
            all[top - i] = make("unnamed.Game", (short) (cards[i] / 13), (short) (cards[i] % 13));
        }
    }

    // an object of the program's own classes, as its class loader has them
    Object make(String className, Object... args) {
        try {
            // Built by the program's class loader so that the object fits the program's own
            // fields.
            Class<?> c = Class.forName(className, true, midlet.getClass().getClassLoader());
            for (java.lang.reflect.Constructor<?> k : c.getDeclaredConstructors()) {
                // The first constructor with as many parameters is used. The arguments must
                // already be of its exact boxed types.
                if (k.getParameterTypes().length == args.length) {
                    k.setAccessible(true);
                    return k.newInstance(args);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no constructor for " + className);
    }

    // the balance as the record store HRC_Wallet holds it
    int savedBalance() {
        // Reloads the balance from the store into the midlet, so any unsaved balance is lost.
        call(midlet, "loadWallet");
        return balance();
    }

    Object engine() {
        return get("engine");
    }

    Object screen() {
        return get(engine(), "screen");
    }

    int balance() {
        return (Integer) call(midlet, "getBalance");
    }

    Object get(String name) {
        return get(midlet, name);
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        // Walks up the superclasses, since fields such as engine are declared in GameMIDlet.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the parent
            }
        }
        throw new AssertionError("no field " + name);
    }

    static Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Picks the first method whose name and parameter count match, whichever of
                // several overloads comes first.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        // An exception thrown inside the method comes back wrapped and fails the
                        // test as an AssertionError.
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }
}
