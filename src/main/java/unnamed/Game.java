package unnamed;

/*
 * A playing card: suit 0..3 (0 is hearts), rank 0..12 (Ace, 2..10, Jack, Queen, King).
 */
public final class Game {
    public boolean faceUp;
    private short suit;
    private short rank;

    /**
     * Leaves suit and rank 0, the Ace of hearts.
     */
    public Game() {
    }

    public Game(short suit, short rank) {
        this.suit = suit;
        this.rank = rank;
    }

    public int getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }
}
