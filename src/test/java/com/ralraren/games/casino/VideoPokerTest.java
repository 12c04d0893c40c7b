/*
 * Drives the video poker game opened by key '3' through the Phone helper. One test sets the bet by
 * key presses, stacks the deck, deals and draws, then checks state, title and balance. The others
 * write five cards straight into the game's card frames and call its hand ranking and heart bonus
 * by name. The phone and poker fields hold the current test's game, and poker must be set before
 * hand is used.
 */
package com.ralraren.games.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VideoPokerTest {
    // a card is suit * 13 + rank; suit 0 is hearts; ranks 0 Ace, 1..9 two to ten, 10 Jack, 11 Queen, 12 King
    static int card(int suit, int rank) {
        return suit * 13 + rank;
    }

    Phone phone;
    Object poker;

    /**
     * Writes each card as display frames: the suit frame is suit + 26, and the rank frame adds 13
     * for suit frames 27 and 29. For example, card(1, 12) = 25 gives suit frame 27 and rank frame
     * 12 + 13 = 25. handRank is then taken from classifyHand, so it matches the new frames.
     */
    void hand(int... cards) {
        int[] face = (int[]) Phone.get(poker, "cardRankFrames");
        int[] suit = (int[]) Phone.get(poker, "cardSuitFrames");
        for (int i = 0; i < 5; i++) {
            suit[i] = cards[i] / 13 + 26;
            face[i] = cards[i] % 13 + (suit[i] == 27 || suit[i] == 29 ? 13 : 0);
        }
        Phone.set(poker, "handRank", Phone.call(poker, "classifyHand"));
    }

    @Test
    public void aHandIsDealtHeldDrawnAndPaid() {
        phone = Phone.firstStart();
        poker = phone.openGame('3');
        phone.press('5', '5', '5', '4');
        assertEquals(250, Phone.get(poker, "currentBet"));
        phone.press('1', '1', '4');
        assertEquals(25, Phone.get(poker, "currentBet"));
        // The first five stacked cards hold two kings, card(0, 12) and card(1, 12). card(2, 12),
        // among the later three, is the third king needed for the THREE OF A KIND asserted after
        // the draw.
        phone.stack(Phone.get(poker, "deck"), card(0, 12), card(1, 12), card(1, 1), card(2, 4), card(3, 6),
            card(2, 12), card(1, 8), card(3, 3));
        phone.press('0');
        phone.settle(poker, "dealTimer", 0);
        // State 5 is the pause between deal and draw.
        assertEquals(5, Phone.get(poker, "state"));
        phone.press(Phone.RIGHT_SOFT, '2', '3', '3', '0');
        phone.settle(poker, "dealTimer", 5);
        assertEquals(2, Phone.get(poker, "state"));
        assertEquals("THREE OF A KIND", Phone.get(poker, "title"));
        // Three of a kind pays 3 times the 25 bet plus the stake back: 4975 + 100 = 5075.
        assertEquals(4975 + (3 + 1) * 25, phone.balance());

        phone.press(Phone.RIGHT_SOFT);
        phone.stack(Phone.get(poker, "deck"), card(0, 2), card(1, 5), card(1, 7), card(2, 9), card(3, 11));
        phone.press('0');
        phone.settle(poker, "dealTimer", 0);
        // Dealing takes the 25 bet at once: 5075 - 25 = 5050.
        assertEquals(5050, phone.balance());
        phone.press('1', '2', '3', '4', '5', '0');
        phone.settle(poker, "dealTimer", 5);
        assertEquals(3, Phone.get(poker, "state"));
        assertEquals("You Lose!!", Phone.get(poker, "title"));
        // A losing draw leaves the balance where the deal put it.
        assertEquals(5050, phone.balance());
    }

    @Test
    public void handsAreRankedJacksOrBetter() {
        phone = Phone.firstStart();
        poker = phone.openGame('3');
        int[][] hands = {
            {card(1, 9), card(1, 10), card(1, 11), card(1, 12), card(1, 0)},
            {card(2, 4), card(2, 5), card(2, 6), card(2, 7), card(2, 8)},
            {card(0, 3), card(1, 3), card(2, 3), card(3, 3), card(1, 8)},
            {card(0, 3), card(1, 3), card(2, 3), card(3, 8), card(1, 8)},
            {card(3, 1), card(3, 5), card(3, 7), card(3, 9), card(3, 11)},
            {card(0, 9), card(1, 10), card(2, 11), card(3, 12), card(1, 0)},
            {card(0, 4), card(1, 5), card(2, 6), card(3, 7), card(1, 8)},
            {card(0, 0), card(1, 1), card(2, 2), card(3, 3), card(1, 4)},
            {card(0, 6), card(1, 6), card(2, 6), card(3, 9), card(1, 2)},
            {card(0, 6), card(1, 6), card(2, 9), card(3, 9), card(1, 2)},
            {card(0, 10), card(1, 10), card(2, 9), card(3, 4), card(1, 2)},
            {card(0, 0), card(1, 0), card(2, 9), card(3, 4), card(1, 2)},
            {card(0, 9), card(1, 9), card(2, 10), card(3, 4), card(1, 2)},
            {card(0, 9), card(1, 7), card(2, 10), card(3, 4), card(1, 2)}};
        // ranks[i] goes with hands[i], from 10 for the royal flush down to 0. Rank 9 is a ten, so
        // the pair of tens is rank 1, while the pairs of jacks and of aces are rank 2. The
        // ace-high, five-to-nine and ace-low straights all rank 5.
        int[] ranks = {10, 9, 8, 7, 6, 5, 5, 5, 4, 3, 2, 2, 1, 0};
        for (int i = 0; i < hands.length; i++) {
            hand(hands[i]);
            assertEquals("hand " + i, ranks[i], Phone.get(poker, "handRank"));
        }
    }

    @Test
    public void heartsInTheWinningCardsAddTheBonus() {
        phone = Phone.firstStart();
        poker = phone.openGame('3');
        int[][] hands = {
            {card(0, 11), card(1, 11), card(2, 9), card(3, 4), card(1, 2)},
            {card(0, 12), card(1, 12), card(2, 9), card(3, 4), card(1, 2)},
            {card(2, 12), card(1, 12), card(0, 9), card(3, 4), card(1, 2)},
            {card(0, 6), card(1, 6), card(2, 9), card(0, 9), card(1, 2)},
            {card(0, 3), card(0, 4), card(0, 5), card(0, 6), card(0, 7)},
            {card(0, 1), card(0, 5), card(0, 7), card(0, 9), card(0, 11)},
            {card(0, 4), card(1, 5), card(2, 6), card(3, 7), card(1, 8)}};
        // Only hearts among the winning cards count. The heart queen in a pair of queens gives 2,
        // and the heart king in a pair of kings gives 1. A heart ten beside a pair of kings gives
        // 0. The heart straight flush gives 25, a heart flush gives 2, and a straight holding one
        // heart gives 0.
        int[] bonus = {2, 1, 0, 1, 25, 2, 0};
        for (int i = 0; i < hands.length; i++) {
            hand(hands[i]);
            assertEquals("hand " + i, bonus[i], Phone.call(poker, "heartBonusForHand"));
        }
    }

    @Test
    public void thePayoutTableShowsOnTwoPages() {
        phone = Phone.firstStart();
        poker = phone.openGame('3');
        phone.press(Phone.STAR);
        assertTrue((Boolean) Phone.get(poker, "inPayoutView"));
        phone.press(Phone.RIGHT);
        // RIGHT moves to the second page at offset 5, and RIGHT_SOFT returns to 0, where the slot
        // paytable instead moves forward on RIGHT_SOFT.
        assertEquals(5, Phone.get(poker, "payoutPage"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.get(poker, "payoutPage"));
        phone.press(Phone.LEFT_SOFT);
        assertEquals(false, Phone.get(poker, "inPayoutView"));
    }
}
