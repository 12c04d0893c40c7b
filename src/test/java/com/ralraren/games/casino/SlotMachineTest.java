package com.ralraren.games.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SlotMachineTest {
    @Test
    public void aSpinPaysEachLineAsThePaytableSays() {
        Phone phone = Phone.firstStart();
        Object slots = phone.openGame('2');
        phone.press('8', '5', '5', '5', '9', '4', '2', '1', '3');
        int[] bets = (int[]) Phone.get(slots, "bets");
        assertEquals(250, bets[1]);
        assertEquals(5, bets[2]);
        assertEquals(4745, phone.balance());
        phone.press('0');
        phone.settle(slots, "leverTimer", 0);
        int[][] reels = (int[][]) Phone.get(slots, "visibleSymbols");
        int won = 0;
        for (int line = 0; line < 3; line++) {
            won += (Integer) Phone.call(slots, "payoutFor", line, reels[0][line], reels[1][line], reels[2][line]) * bets[line];
        }
        assertEquals(won > 0 ? 2 : 3, Phone.get(slots, "state"));
        assertEquals(4745 + won, phone.balance());

        phone.press(Phone.LEFT_SOFT, '0');
        phone.settle(slots, "leverTimer", 0);
        assertEquals(255, ((int[]) Phone.get(slots, "bets"))[1] + ((int[]) Phone.get(slots, "bets"))[2]);
    }

    @Test
    public void payoutsFollowThePaytable() {
        Phone phone = Phone.firstStart();
        Object slots = phone.openGame('2');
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
        phone.press(Phone.LEFT_SOFT);
        assertEquals(6, Phone.get(slots, "scrollOffset"));
        phone.press(Phone.LEFT);
        assertEquals(0, Phone.get(slots, "scrollOffset"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(false, Phone.get(slots, "showingPaytable"));
    }
}
