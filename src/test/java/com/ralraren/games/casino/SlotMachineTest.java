/*
 * Drives the slot game opened by key '2' through the Phone helper. It presses keys and reads or
 * writes the game's fields by name to check bets, spin results, the paytable amounts and the
 * two-page paytable view. The spin helper chooses the reel stops before each spin, so every test
 * knows which outcome it is checking.
 */
package com.ralraren.games.casino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SlotMachineTest {
    // spins with the reels set to stop where the strips put the given symbols
    static void spin(Phone phone, Object slots, int... stops) {
        phone.press('0');
        // Reel positions are zeroed before the stops are loaded. settle is then handed the lever
        // timer with target 0, so the caller's asserts see the spin's outcome.
        Phone.set(slots, "reelPositions", new int[] {0, 0, 0});
        Phone.set(slots, "pendingSpins", stops);
        phone.settle(slots, "leverTimer", 0);
    }

    @Test
    public void aSpinPaysEachWinningLineAndALosingSpinSaysSo() {
        Phone phone = Phone.firstStart();
        Object slots = phone.openGame('2');
        phone.press('8', '5', '5', '5', '9', '4', '2', '1', '3');
        int[] bets = (int[]) Phone.get(slots, "bets");
        assertEquals(250, bets[1]);
        assertEquals(5, bets[2]);
        // Both bets, 250 + 5 = 255, come off the balance before any spin, which leaves 4745.
        assertEquals(4745, phone.balance());
        spin(phone, slots, 27, 27, 27);
        assertEquals(2, Phone.get(slots, "state"));
        // Only the middle line wins. Three stops of 27 pay 10 times its 250 bet, the $2500 in the
        // title.
        assertArrayEquals(new int[] {0, 2, 0}, (int[]) Phone.get(slots, "winFlags"));
        assertEquals("You Won $2500", Phone.get(slots, "title"));
        assertEquals(4745 + 10 * 250, phone.balance());

        phone.press(Phone.RIGHT_SOFT);
        spin(phone, slots, 27, 28, 29);
        // After RIGHT_SOFT the bets stay at 255, and the new spin takes them again.
        assertEquals(255, ((int[]) Phone.get(slots, "bets"))[1] + ((int[]) Phone.get(slots, "bets"))[2]);
        assertEquals(3, Phone.get(slots, "state"));
        assertEquals("You Lose!!", Phone.get(slots, "title"));
        // A losing spin pays nothing, so the balance ends 255 below the 7245 it held after the
        // win.
        assertEquals(4745 + 10 * 250 - 255, phone.balance());
    }

    @Test
    public void payoutsFollowThePaytable() {
        Phone phone = Phone.firstStart();
        Object slots = phone.openGame('2');
        // reels[i] and pays[i] go together. Triples of symbols 0 to 5 pay 250 down to 10, and a
        // triple of 6 pays 0. Mixes pay too, such as {2, 0, 2} paying 75.
        int[][] reels = {{0, 0, 0}, {1, 1, 1}, {2, 2, 2}, {3, 3, 3}, {4, 4, 4}, {5, 5, 5}, {6, 6, 6},
            {2, 0, 2}, {3, 3, 0}, {0, 4, 4}, {5, 0, 5}, {1, 1, 0}, {0, 7, 7}, {0, 7, 8}, {9, 0, 0}, {6, 7, 8}, {4, 4, 1}};
        int[] pays = {250, 200, 100, 20, 14, 10, 0, 75, 18, 12, 10, 4, 4, 2, 2, 0, 0};
        for (int i = 0; i < reels.length; i++) {
            assertEquals("reels " + i, pays[i], Phone.call(slots, "payoutFor", 0, reels[i][0], reels[i][1], reels[i][2]));
        }
    }

    @Test
    public void thePaytableShowsOnTwoPages() {
        Phone phone = Phone.firstStart();
        Object slots = phone.openGame('2');
        phone.press(Phone.STAR);
        assertTrue((Boolean) Phone.get(slots, "showingPaytable"));
        phone.press(Phone.RIGHT_SOFT);
        // RIGHT_SOFT turns to the second page at scroll offset 6, and LEFT goes back to 0.
        assertEquals(6, Phone.get(slots, "scrollOffset"));
        phone.press(Phone.LEFT);
        assertEquals(0, Phone.get(slots, "scrollOffset"));
        phone.press(Phone.LEFT_SOFT);
        assertEquals(false, Phone.get(slots, "showingPaytable"));
    }
}
