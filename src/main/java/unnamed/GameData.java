/*
 * Holds fixed screen coordinates, display text, a four-colour palette and two Bounds instances as
 * public static fields, with no methods. Several coordinate arrays line up with each other by
 * index or by a fixed pixel offset, and several text arrays match a coordinate array in length.
 * Nothing but the literals keeps these lengths and offsets in step, so a new entry in one array
 * needs its partner entry as well.
 */
package unnamed;

public class GameData
{

    /**
     * Rises left to right (20, 72, 126), while handXs falls (118, 59, 1), so index 0 of each sits
     * at opposite sides.
     */
    public static final int betBoxXs[] = {
        20, 72, 126
    };
    public static final int handXs[] = {
        118, 59, 1
    };
    /**
     * Falls together with handXs, so each higher index is both further up and further left.
     */
    public static final int handYs[] = {
        92, 44, 0
    };
    /**
     * Two entries, one for each non-empty line in payoutNotes.
     */
    public static final int payoutNoteYs[] = {
        50, 60
    };
    /**
     * Read with totalBoxYs index by index for seven points: the first six form two rows (122 and
     * 74) in three columns (119, 61, 3), and the seventh, (20, 9), stands apart.
     */
    public static final int totalBoxXs[] = {
        119, 119, 61, 61, 3, 3, 20
    };
    public static final int totalBoxYs[] = {
        122, 74, 122, 74, 122, 74, 9
    };
    /**
     * Each entry is 16 pixels left of the matching betBoxXs entry: 4 against 20, 56 against 72,
     * 110 against 126.
     */
    public static final int spotKeyXs[] = {
        4, 56, 110
    };
    public static final int helpItemYs[] = {
        100, 115, 130
    };
    /**
     * Six entries, one per menuItems label; the 30-pixel gap from 110 to 140 splits them into two
     * groups of three.
     */
    public static final int menuItemYs[] = {
        80, 95, 110, 140, 155, 170
    };
    /**
     * Four entries, one per optionsItems label; the gap from 115 to 145 sets the last two apart.
     */
    public static final int optionItemYs[] = {
        100, 115, 145, 160
    };
    public static final int quitOptionYs[] = {
        154, 170
    };
    public static final int resetOptionYs[] = {
        126, 142
    };
    /**
     * Each entry is 4 below lineTokenYs and 5 above winLineYs; all three arrays, and symbolYs,
     * step by 32.
     */
    public static final int lineArrowYs[] = {
        62, 94, 126
    };
    public static final int lineTokenYs[] = {
        58, 90, 122
    };
    public static final int bottomBarYs[] = {
        157, 176
    };
    /**
     * After the first entry, positions step by 19 from 61. betTokenXs is each entry plus one, and
     * the first six keyCoordinates are each entry plus two, e.g. 156, 157 and 158.
     */
    public static final int betSlotXs[] = {
        156, 61, 80, 99, 118, 137
    };
    /**
     * The last three entries, 74, 106 and 138, step by 32 and do not follow the bet slot offset.
     */
    public static final int keyCoordinates[] = {
        158, 63, 82, 101, 120, 139, 74, 106, 138
    };
    public static final int winLineYs[] = {
        67, 99, 131
    };
    public static final int paytableRuleXs[] = {
        8, 169
    };
    public static final int paytableRuleYs[] = {
        4, 188
    };
    /**
     * Paired with symbolYs, steps of 40 across and 32 down give a three-by-three grid of nine
     * positions.
     */
    public static final int symbolXs[] = {
        40, 80, 120
    };
    public static final int symbolYs[] = {
        52, 84, 116
    };
    public static final int betTokenXs[] = {
        157, 62, 81, 100, 119, 138
    };
    public static final int hallOfFameYs[] = {
        126, 172
    };
    public static final int sideLightXs[] = {
        23, 109
    };
    public static final int topLightXs[] = {
        15, 117
    };
    /**
     * Three short lines for the about screen, while each creditsText entry is one page broken with
     * newline characters, ending in empty entries.
     */
    public static final String creditsCopyright[] = {
        "(c) 2003-2004.", "Northwind Studios", "All Rights Reserved. "
    };
    public static final String creditsText[] = {
        "Published by : Northwind\nStudios (c) Northwind Studios 2003 -\n04. All rights reserved. Northwind, Northwind Studios and the bubbles logo are registered trademarks of Northwind Studios.", "(c) 2004 Silver Palm Holdings, Inc., 100\nSample Street, Springfield XX 00000, USA. (www.silverpalm.example)\nAll rights reserved.\n\nVersion v1-0-1-en-mv600", "Port from the original \nPocket PC version\n\nFor additional support contact \nhelp@northwind.example", "Game designers :\nAlex Morgan\nSam Porter", "Graphic designers :\nLee Carter \nDana Fisher", "Art Director :\nRobin Hayes", "QA Manager :\nChris Walker\n\nQA Testers :\nTaylor Brooks\nJamie Reed\nCasey Quinn", "Jordan Blake", "Programmers :\nPat Ellis\nDrew Harper\nKim Mason\nMax Parker", "Deployment group :\nRiley Shaw\nMorgan Price\nAvery Cole\nCameron Ward\nJesse Lane", "Producer :\nSkyler Grant", "", "", "", "", "", "", ""
    };
    /**
     * Two entries end in a space, which any width measurement of the text counts.
     */
    public static final String blackjackMessages[] = {
        "Busted! ", "Dealer has", "You Lose", "You Win", "BlackJack! ", "Buy Insurance?", "You win insurance!", "You're even!"
    };
    public static final String actionLabels[] = {
        "Hit", "Stand", "Double", "Split"
    };
    /**
     * Only the first two entries hold text; the last two are empty.
     */
    public static final String payoutNotes[] = {
        "BLACKJACK PAYS 3 TO 2", "INSURANCE PAYS 2 TO 1", "", ""
    };
    /**
     * One message cut into eight short lines so that each line can be drawn on its own.
     */
    public static final String gameOverLines[] = {
        "SORRY!", "You've lost all your money!", "Please come back", "when you have", "some more!", "Thanks for", "playing at the", "SILVER PALM CASINO!"
    };
    /**
     * Two pairs of opposite labels: off and on at indexes 0 and 1, no and yes at 2 and 3.
     */
    public static final String toggleLabels[] = {
        "Off", "On", "No", "Yes"
    };
    public static final String splashTitle[] = {
        "Time to Play!"
    };
    /**
     * Each entry is one page of a single text, cut mid-sentence where the page ends, so the pages
     * only read correctly in order; empty entries pad the end.
     */
    public static final String blackjackHelp[] = {
        "JUMPIN' JACK BLACK\nGoal :\nTo beat the dealer's hand  without going over 21.\nHow to Play :\nYou can navigate through the game by using either the", "Directional Pad (D-PAD) and OK\nor the Numeric Pad (NUM PAD). Select a betting area by using D-PAD UP or D-PAD DOWN. Use D-PAD LEFT or D-PAD RIGHT to select the amount you wish to bet.  Press OK to confirm the", "bet.\n\nYou can play up to 3 hands at the same time. For each hand, highlight the betting lozenge, then highlight the token you want to bet and press OK. ", "To remove a bet, highlight\nthe Cancel symbol and press\nOK. Press 0 to Deal. Each hand receives 2 face-up cards.\nFor each hand, do the\nfollowing: Press 1 to Hit and\nget another card.", "Press 4 to double your bet and receive a single extra card.\nPress 5 to split and divide your cards into two hands. Press 3\nto Stand and stop taking\ncards. The dealer stands on 17 and draws up to 16.", "Bust: The hand goes over 21.\nPush: If you and the dealer\nhave equal hands, then you\nget your bet back.\nEven: If you neither win, nor lose, any money at the end of\na deal, the screen will show:", "You're even!\nBlackjack:\nIf you show 21 on the opening deal, you win 3 to 2. If the dealer also has Blackjack, it's a push.\nInsurance:", "If the dealer shows an Ace\nafter the deal, you can make an insurance bet for half of your initial bet. If the dealer has Blackjack, the insurance bet\npays 2 to 1. If the dealer\ndoesn't have Blackjack, the ", "insurance bet is lost, and the game continues.\n\nDuring the game, press STAR\nto review payouts.", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Three pages of text followed by five empty entries.
     */
    public static final String twistHelp[] = {
        "TWIST MACHINE!\n\nGOAL :\nGet winning pattern(s) of Silver Palm Casino (SPC) symbols.\nHOW TO PLAY :\nUse D-PAD or NUM PAD to place ", "bet(s) and payline(s). Select Handle or NUM-0 to\nstart the game.\nRULES :\nWinning patterns are only checked on horizontal lines.\nDuring the game, press STAR", "to review payouts.", "", "", "", "", ""
    };
    /**
     * Laid out like blackjackHelp: consecutive pages of one text, then empty padding.
     */
    public static final String pokerHelp[] = {
        "LONELY HEARTS POKER\nGoal :\nMake valid poker hands of greater than a pair of tens.\nHow To Play :\nUse D-PAD or NUM PAD to place a bet. Select the Hand or ", "NUM-0 to deal the cards. To change cards, select or de-select the card(s) you wish to hold by using the D-PAD or NUM-1 to 5. Select the Hand to deal the new cards. You only get one change of cards per game.", "Rules :\nOnly hands which can beat a\npair of tens will allow you to\nwin any money.\nCard order: 2 to 10, Jack,\nQueen, King, Ace (lowest to highest).", "Hearts: If you have at least\none heart card in the winning combination of your hand then you receive a bonus payout of\n1x (Queen of Hearts pays a\nbonus of 2x).  A bonus of 25x if given for a STRAIGHT FLUSH in", "Hearts, but none is\ngiven for a regular STRAIGHT containing at least one heart.\nThe order of winning hands:\nPair of Jacks or better.\nTwo Pairs.\nThree-of-a-kind.", "Straight - 5 cards that follow consecutively.\nThey do not have to be of the same suit.\nFlush - 5 cards of the same suit. They do not have to follow consecutively.", "Full House - A three-of-a-kind\nplus a pair.\nFour-of-a-kind.\nStraight Flush - Same as\nStraight, but all cards are of\nthe same suit.\nRoyal Flush - Same as Straight", "Flush, but of the highest card order.\n\nDuring the game, press STAR to review payouts.", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Six labels to match menuItemYs; the first ends in a space.
     */
    public static final String menuItems[] = {
        "Jumpin' Jack Black ", "Twist Machine!", "Lonely Hearts Poker", "Options", "Help", "About"
    };
    public static final String millionaireMessages[] = {
        "Congratulations!", "You're a millionaire!"
    };
    /**
     * The third line is empty, leaving the two lines of text for the two hallOfFameYs positions.
     */
    public static final String welcomeMessages[] = {
        "Welcome to the SPC", "High Roller Hall of Fame!", ""
    };
    public static final String optionsItems[] = {
        "Sound", "Special", "Animation", "Reset Wallet"
    };
    /**
     * The first six labels, Spin, Reset and four Bet entries, match the six betSlotXs positions in
     * count.
     */
    public static final String betBarLabels[] = {
        "Spin", "Reset", "Bet", "Bet", "Bet", "Bet", "Deal", "Hold", "!\"#$"
    };
    /**
     * Four colours written as 0xRRGGBB integers.
     */
    public static final int palette[] = {
        0x738292, 0x254a70, 0x345679, 0x012c58
    };
    /**
     * Each message array from here to bigWinMessages holds two or three alternative wordings for
     * one situation in play.
     */
    public static final String roughDayMessages[] = {
        "Having a rough day friend?", "Maybe you should rethink your strategies?", "Maybe this isn't your game!"
    };
    public static final String severeLossMessages[] = {
        "Attention all: Lady Luck has left the building!", "I would watch out for falling pianos at this point!", "What is the sound of one wallet shrinking?"
    };
    public static final String comebackMessages[] = {
        "Don't worry, you'll turn it around.", "That's just a small setback, keep trying!", "They say 6th time's the charm!"
    };
    /**
     * The game counts of 100 and 50 appear only inside the text; no threshold is stored in this
     * class.
     */
    public static final String hundredGamesMessages[] = {
        "100 games played!  Keep on trucking partner!", "You're now the proud winner of the 100 Games Played Award!"
    };
    public static final String fiftyGamesMessages[] = {
        "Hey, not bad! You've reached the 50 games played mark!", "50 games played! Hope Lady Luck is on your side so far!"
    };
    public static final String winStreakMessages[] = {
        "Amazing! You're playing like a real pro!", "Ease up there, you'll break the house at this pace!", "10 in a row! You're one slick player!"
    };
    public static final String luckyWinMessages[] = {
        "So dinner's your treat right?", "Sometimes it's better to be lucky than good!"
    };
    public static final String skillWinMessages[] = {
        "Alright, where's the horseshoe?", "Great work partner - it's all about the skill!", "Sky's the limit! Ride the wave as long as you can!"
    };
    public static final String streakMessages[] = {
        "Nicely done! Try for 10 in a row!", "Well done! Looks like Lady Luck is smiling today!", "Good job! Try to keep that streak going!"
    };
    public static final String horseshoeMessages[] = {
        "Horseshoe? Forget that! Can I use YOU for good luck?", "Say, don't you have something to do today?"
    };
    public static final String bigWinMessages[] = {
        "Woo-hoo! Let's paint the town red!", "At this pace, you'll wear out your Rabbit's Foot!"
    };
    /**
     * Five lines that together form one question, with two answer rows placed by quitOptionYs.
     */
    public static final String quitPrompt[] = {
        "Quit Game?", "You will lose the", "money you have bet,", "do you want to", "proceed?"
    };
    public static final String resultTitles[] = {
        "Let's Twist!", "You Won", "You Lose!!"
    };
    /**
     * Two empty strings, the same length as millionaireMessages and payoutNoteYs.
     */
    public static final String blankLines[] = {
        "", ""
    };
    /**
     * Eleven names listed from weakest to strongest, so a higher index means a better hand and
     * index 0 means no paying hand.
     */
    public static final String handRankNames[] = {
        "NOTHING", "LOW PAIR", "FACE PAIR", "TWO PAIRS", "THREE OF A KIND", "STRAIGHT", "FLUSH", "FULL HOUSE", "FOUR OF A KIND", "STRAIGHT FLUSH", "ROYAL FLUSH"
    };
    /**
     * Built with the same second, third and fourth arguments; the two differ only in the first
     * argument, 0 and 62.
     */
    public static final Bounds leftSoftKeyBounds = new Bounds(0, 118, 88, 12);
    public static final Bounds rightSoftKeyBounds = new Bounds(62, 118, 88, 12);
}
