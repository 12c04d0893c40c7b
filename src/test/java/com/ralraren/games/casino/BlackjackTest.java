/*
 * Plays blackjack rounds through the phone's keys with a stacked deck, then checks hand totals,
 * the round's state and the wallet. deal places one 100 bet, stacks the cards and waits for the
 * deal. play presses each key and waits for the action timer.
 */
package com.ralraren.games.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlackjackTest {
    // ranks: 0 Ace, 1..9 two to ten, 10..12 faces; suit 1 (spades) keeps them plain
    static final int A = 13, TWO = 14, FIVE = 17, SIX = 18, SEVEN = 19, EIGHT = 20, NINE = 21, TEN = 22, KING = 25;

    Phone phone;
    Object bj;

    // a round with 100 on the right spot, the cards dealt player, dealer, player, dealer, then the rest
    void deal(int... cards) {
        phone = Phone.firstStart();
        bj = phone.openGame('1');
        phone.press('5');
        phone.stack(Phone.get(bj, "deck"), cards);
        phone.press('0');
        // Waits for dealTimer to go idle and for state to leave 0, where the bet was placed.
        phone.settle(bj, "dealTimer", 0);
    }

    void play(int... keys) {
        for (int key : keys) {
            phone.press(key);
            phone.settle(bj, "actionTimer", 0);
        }
    }

    Object hand(int i) {
        return ((Object[]) Phone.get(bj, "hands"))[i];
    }

    @Test
    public void aRoundIsBetDealtPlayedAndPaidByKeys() {
        phone = Phone.firstStart();
        bj = phone.openGame('1');
        // These eight keys must leave 200 on spot 0 and 5 on spot 2, taking 205 from the 5000
        // wallet.
        phone.press('7', '5', '5', '9', '4', '2', '1', '3');
        assertEquals(200, ((int[]) Phone.get(bj, "currentBets"))[0]);
        assertEquals(5, ((int[]) Phone.get(bj, "currentBets"))[2]);
        assertEquals(4795, phone.balance());
        phone.stack(Phone.get(bj, "deck"), TEN, TEN, TEN, NINE, NINE, SIX, TWO);
        phone.press('0');
        phone.settle(bj, "dealTimer", 0);
        play('3', '3');
        assertEquals(3, Phone.get(hand(6), "cardCount"));
        assertEquals(18, Phone.call(hand(6), "handTotal"));
        assertEquals(2, Phone.get(bj, "state"));
        // 4795 + 400 + 10 = 5205: each bet came back doubled, so both spots won at even money.
        assertEquals(5000 + 200 + 5, phone.balance());
        phone.press(Phone.RIGHT_SOFT, '8');
        assertEquals(0, Phone.get(bj, "state"));
        for (int i = 0; i < 11; i++) {
            phone.press('5');
        }
        // Eleven presses of 100 would make 1100, so this holds only if the bet stops at 1000.
        assertEquals(1000, ((int[]) Phone.get(bj, "currentBets"))[1]);
        phone.press(Phone.STAR);
        assertTrue((Boolean) Phone.get(bj, "payoutNoteShown"));
        phone.press(Phone.RIGHT_SOFT);
        assertFalse((Boolean) Phone.get(bj, "payoutNoteShown"));
    }

    @Test
    public void handTotalsCountAcesAsElevenUnlessThatBusts() {
        phone = Phone.firstStart();
        // A null deck is enough, because handTotal reads only cardCount and cardRanks.
        Object hand = phone.make("unnamed.PlayerHand", null, false);
        // Traced through handTotal: {0, 5, 9} is 1 + 6 + 10 = 17, and the ace's extra 10 would
        // make 27, so it stays 17. {0, 0, 8} is 11, raised once to 21.
        int[][] hands = {{0, 12}, {0, 0, 8}, {0, 5, 9}, {12, 11, 4}, {0, 0, 9, 9}};
        int[] totals = {21, 21, 17, 25, 22};
        for (int i = 0; i < hands.length; i++) {
            Phone.set(hand, "cardCount", hands[i].length);
            System.arraycopy(hands[i], 0, (int[]) Phone.get(hand, "cardRanks"), 0, hands[i].length);
            assertEquals(totals[i], Phone.call(hand, "handTotal"));
        }
    }

    @Test
    public void aBlackjackPaysThreeToTwo() {
        // The player's ace and king make 21 against the dealer's 17; 3:2 on 100 is 150.
        deal(A, TEN, KING, SEVEN);
        assertEquals(2, Phone.get(bj, "state"));
        assertEquals(5000 + 150, phone.balance());
    }

    @Test
    public void aPushReturnsTheBet() {
        // After '3' the player's 18 meets the dealer's 18, and the wallet is unchanged.
        deal(TEN, TEN, EIGHT, EIGHT);
        play('3');
        assertEquals(4, Phone.get(bj, "state"));
        assertEquals(5000, phone.balance());
    }

    @Test
    public void aLossKeepsTheBet() {
        deal(TEN, TEN, SEVEN, NINE);
        play('3');
        assertEquals(3, Phone.get(bj, "state"));
        assertEquals(4900, phone.balance());
    }

    @Test
    public void insuranceAgainstTheDealersBlackjackPaysTwoToOne() {
        // The dealer's second card is the ace, which opens insurance. After '2' the player's 19
        // loses 100 to 21, and the 50 insurance returns 150, netting 0.
        deal(TEN, TEN, NINE, A);
        assertTrue((Boolean) Phone.get(bj, "insuranceOpen"));
        play('2');
        assertEquals(4, Phone.get(bj, "state"));
        assertEquals(5000 - 100 - 50 + 150, phone.balance());
    }

    @Test
    public void splitHandsArePlayedAndPaidEachOnItsOwn() {
        // '5' splits the eights. Each draws a ten for 18, and both 100 hands beat the dealer's 17.
        deal(EIGHT, TEN, EIGHT, SEVEN, TEN, TEN);
        play('5', '3', '3');
        assertEquals(2, Phone.get(bj, "state"));
        assertEquals(18, Phone.call(hand(1), "handTotal"));
        assertEquals(5000 + 200, phone.balance());
    }

    @Test
    public void splitAcesTakeOneCardEach() {
        // Each split ace draws a nine for 20, and the round ends with no further key.
        deal(A, TEN, A, SEVEN, NINE, NINE);
        play('5');
        assertEquals(2, Phone.get(bj, "state"));
        assertEquals(5000 + 200, phone.balance());
    }

    @Test
    public void aDoubleTakesOneCardForTwiceTheBet() {
        // 5 and 6 make 11; '4' doubles, the one ten makes 21, and the 200 stake wins 200.
        deal(FIVE, TEN, SIX, SEVEN, TEN);
        play('4');
        assertEquals(2, Phone.get(bj, "state"));
        assertEquals(5000 + 200, phone.balance());
    }
}
