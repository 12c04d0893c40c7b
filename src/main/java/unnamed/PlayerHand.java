package unnamed;

/*
 * A blackjack hand, the player's or the dealer's, and what it may do this turn.
 */
public final class PlayerHand {
    private static final int MAX_CARDS = 21;

    private final Deck deck;
    public int handX;
    public int handY;
    public int cardCount;
    public int[] cardRanks = new int[MAX_CARDS];   // rank of each card
    public int[] rankFrames = new int[MAX_CARDS];  // rank frame in blackjacknumber.png
    public int[] suitFrames = new int[MAX_CARDS];  // suit frame, -1 for no card
    public int faceFrame;                          // face frame of blackjackcardback.png
    public boolean dealer;
    public boolean highlight;
    public boolean active;
    public boolean revealed;
    public boolean natural;
    public boolean showsAce;                       // the dealer's face-up card is an Ace
    public boolean busted;
    public boolean split;
    public boolean doubled;
    public boolean insured;
    public boolean canHit;
    public boolean canStand;
    public boolean canDouble;
    public boolean canSplit;
    public int bet;
    public int insurance;

    public PlayerHand(Deck deck, boolean dealer) {
        this.deck = deck;
        this.dealer = dealer;
        reset();
    }

    public void setPosition(int x, int y) {
        handX = x;
        handY = y;
    }

    public void reset() {
        cardCount = 0;
        for (int i = 0; i < MAX_CARDS; i++) {
            // -1 marks an empty slot. cardRanks is not cleared, so only the first cardCount ranks
            // count.
            suitFrames[i] = -1;
        }
        faceFrame = 1;
        highlight = false;
        active = false;
        // The dealer starts hidden and a player's hand starts shown.
        revealed = !dealer;
        natural = false;
        showsAce = false;
        busted = false;
        split = false;
        doubled = false;
        insured = false;
        canHit = true;
        canStand = true;
        canDouble = false;
        canSplit = false;
    }

    public void hit() {
        Game card = deck.draw();
        cardRanks[cardCount] = card.getRank();
        // 13 ranks in two colours, then the four suits
        rankFrames[cardCount] = card.getRank() + (card.getSuit() % 2) * 13;
        // Suit frames run 26 to 29.
        suitFrames[cardCount] = 26 + card.getSuit();
        cardCount++;
    }

    // aces count 11 unless that busts the hand, faces 10
    public int handTotal() {
        int total = 0;
        boolean ace = false;
        for (int i = 0; i < cardCount; i++) {
            int rank = cardRanks[i];
            if (rank == 0) {
                ace = true;
            }
            // Ranks 9 to 12 count 10, and every other rank counts rank + 1, so an Ace counts 1
            // here.
            total += rank >= 9 ? 10 : rank + 1;
        }
        // Only one Ace is raised, since two at 11 already make 22. For Ace, Ace, 9: 1 + 1 + 9 =
        // 11, then 21.
        if (ace && total + 10 <= 21) {
            total += 10;
        }
        return total;
    }

    public void setActive(boolean b) {
        highlight = b;
        // Frame 2 marks the active hand and frame 1 the rest, as reset sets it.
        faceFrame = b ? 2 : 1;
    }

    public void resolve() {
        canHit = true;
        canStand = true;
        // Doubling is allowed only on the first two cards.
        canDouble = cardCount == 2;
        // Ranks must match, so a 10 and a King, both worth 10, cannot be split.
        canSplit = cardCount == 2 && cardRanks[0] == cardRanks[1];
    }

    public void reveal() {
        // A 21 of three cards is not a natural.
        natural = cardCount == 2 && handTotal() == 21;
        // Reads the second card dealt to the hand.
        showsAce = cardRanks[1] == 0;
    }
}
