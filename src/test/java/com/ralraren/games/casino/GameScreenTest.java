/*
 * Checks behaviour the three games share, driving them with key presses through Phone and reading
 * fields by reflection. It covers leaving with a bet on the table, the game-over overlays,
 * bystander pop-ups, sounds and reel animation. Most options are set by writing the MIDlet's
 * fields directly. Sound is switched off through the options screen, over restarts that keep the
 * record store.
 */
package com.ralraren.games.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

// what the three games share: the quit prompt, game over, pop-ups, sound and animation
public class GameScreenTest {
    @Test
    public void menuWithMoneyOnTheTableAsksQuitGame() {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        char[] games = {'1', '2', '3'};
        for (int i = 0; i < games.length; i++) {
            Object game = phone.openGame(games[i]);
            // '4' leaves money on the table, so the left soft key opens a prompt instead of
            // leaving.
            phone.press('4', Phone.LEFT_SOFT);
            assertTrue((Boolean) Phone.get(game, "quitPromptOpen"));
            // '1' declines: the prompt closes and the game stays current.
            phone.press('1');
            assertFalse((Boolean) Phone.get(game, "quitPromptOpen"));
            assertSame(game, phone.screen());
            // '2' confirms. The saved balance shows 25 more gone after each game.
            phone.press(Phone.LEFT_SOFT, '2');
            assertSame(menu, phone.screen());
            assertEquals(5000 - 25 * (i + 1), phone.savedBalance());
        }
        phone.openGame('1');
        // With no bet placed, the left soft key leaves at once.
        phone.press(Phone.LEFT_SOFT);
        assertSame(menu, phone.screen());
    }

    @Test
    public void gameOverSetsFiveThousandAndTheGamePlaysAgain() {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        phone.press('1');
        Object bj = phone.screen();
        Phone.call(phone.midlet, "subtractBalance", 5000);
        // With the wallet at 0, the right soft key shows overlay mode 100.
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(100, Phone.get(bj, "overlayMode"));
        // The left soft key keeps this game current. The right one then returns to the menu with
        // the wallet back at 5000.
        phone.press(Phone.LEFT_SOFT);
        assertSame(bj, phone.screen());
        phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, phone.screen());
        assertEquals(5000, phone.balance());
        phone.openGame('1');
        phone.press('4', '0');
        phone.settle(bj, "dealTimer", 0);
        assertEquals(2, Phone.get(((Object[]) Phone.get(bj, "hands"))[0], "cardCount"));

        phone.press(Phone.LEFT_SOFT, '2', '2');
        Object slots = phone.screen();
        // A balance raised by a million shows overlay mode 200 instead, and leaving resets the
        // wallet to 5000 here too.
        Phone.call(phone.midlet, "addBalance", 1000000);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(200, Phone.get(slots, "overlayMode"));
        phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, phone.screen());
        assertEquals(5000, phone.balance());
    }

    @Test
    public void withSpecialOnTheBystanderSpeaksAtTheMilestones() {
        Phone phone = Phone.firstStart();
        Phone.set(phone.midlet, "popupsOn", true);
        phone.press('2');
        Object slots = phone.screen();
        // At 50 games played with pop-ups on, the right soft key brings up a message with lines;
        // the next press closes it.
        Phone.set(slots, "gamesPlayed", 50);
        phone.press(Phone.RIGHT_SOFT);
        assertTrue((Boolean) Phone.get(slots, "messageShown"));
        assertTrue(((Vector<?>) Phone.get(slots, "lines")).size() > 0);
        phone.press(Phone.RIGHT_SOFT);
        assertFalse((Boolean) Phone.get(slots, "messageShown"));

        Phone.set(phone.midlet, "popupsOn", false);
        // With pop-ups off, even 100 games and a finished spin bring no message.
        Phone.set(slots, "gamesPlayed", 100);
        phone.press('4', '0');
        phone.settle(slots, "leverTimer", 0);
        phone.press(Phone.RIGHT_SOFT);
        assertFalse((Boolean) Phone.get(slots, "messageShown"));
    }

    static int playerState(Phone phone, int id) {
        try {
            // Loaded through the MIDlet's class loader, so the static instance read is the one the
            // running program fills.
            Class<?> sounds = Class.forName("unnamed.SoundManager", true, phone.midlet.getClass().getClassLoader());
            Vector<?> players = (Vector<?>) Phone.get(sounds.getField("instance").get(null), "players");
            return (Integer) Phone.call(players.elementAt(id), "getState");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Player.STARTED in the Mobile Media API.
     */
    static final int STARTED = 400;

    @Test
    public void soundsPlayOnlyWithSoundOn() {
        Phone phone = Phone.firstStart();
        int intro = (Integer) Phone.get(phone.screen(), "introSoundId");
        assertEquals(STARTED, playerState(phone, intro));
        Object slots = phone.openGame('2');
        for (String sound : new String[] {"winSound", "loseSound", "leverSound"}) {
            // Each sound id must be 0 or more.
            assertTrue(sound, (Integer) Phone.get(slots, sound) >= 0);
        }
        phone.press('4', '0');
        assertEquals(STARTED, playerState(phone, (Integer) Phone.get(slots, "leverSound")));
        phone.settle(slots, "leverTimer", 0);
        // Leaves the game and quits, ending this run with sound on.
        phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);

        Phone again = Phone.start();
        // A second run switches sound off in the options and quits. The third run must read that
        // setting back and play nothing.
        again.press('4', Phone.RIGHT, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        Phone quiet = Phone.start();
        assertEquals(false, Phone.get(quiet.midlet, "soundOn"));
        assertTrue(STARTED != playerState(quiet, (Integer) Phone.get(quiet.screen(), "introSoundId")));
        slots = quiet.openGame('2');
        quiet.press('4', '0');
        assertTrue(STARTED != playerState(quiet, (Integer) Phone.get(slots, "leverSound")));
    }

    @Test
    public void withAnimationOffTheReelsStopAtOnce() {
        Phone phone = Phone.firstStart();
        final Object slots = phone.openGame('2');
        long start = System.currentTimeMillis();
        phone.press('4', '0');
        phone.settle(slots, "leverTimer", 0);
        // With animation off, the whole spin settles in under 2.5 seconds.
        assertTrue(System.currentTimeMillis() - start < 2500);

        Phone.set(phone.midlet, "animationOn", true);
        phone.press(Phone.RIGHT_SOFT, '4', '0');
        // With animation on, the lever timer finishes while reel 0 still has spins pending.
        phone.waitUntil("the reels to turn", new Phone.Check() {
            public boolean ok(Phone p) {
                return (Boolean) Phone.get(Phone.get(slots, "leverTimer"), "active") == false
                    && ((int[]) Phone.get(slots, "pendingSpins"))[0] > 0;
            }
        });
    }
}
