/*
 * Deals cards from a shoe of deckCount times 52 Game objects, which every shuffle rebuilds in suit
 * and rank order and then swaps to random positions.
 */
package unnamed;

public final class Deck
{
    private int deckCount;
    private int cardTotal;
    private Game[] cards;
    private short cardIndex;
    
    public Deck(final int deckCount) {
        this.cardIndex = 0;
        this.deckCount = deckCount;
        this.cardTotal = deckCount * 52;
        this.cards = new Game[this.cardTotal];
        for (int i = 0; i < this.cards.length; ++i) {
            this.cards[i] = new Game();
        }
        this.shuffle();
    }
    
    public void shuffle() {
        this.cardIndex = 0;
        for (int i = 0; i < this.deckCount; ++i) {
            for (short suit = 0; suit <= 3; ++suit) {
                for (short rank = 0; rank < 13; ++rank) {
                    this.cards[this.cardIndex] = new Game(suit, rank);
                    this.cards[this.cardIndex].faceUp = true;
                    ++this.cardIndex;
                }
            }
        }
        for (int j = 0; j < this.cardIndex; ++j) {
            final int other = GameMIDlet.randomInt(0, this.cardTotal - 1);
            final Game card = this.cards[j];
            this.cards[j] = this.cards[other];
            this.cards[other] = card;
        }
        // The loop leaves cardIndex one past the last card, so stepping back makes it point at the
        // top card; with one deck it becomes 51.
        --this.cardIndex;
    }
    
    public Game draw() {
        // Once the top index drops below 26, meaning 26 or fewer cards remain, the whole shoe is
        // refilled and reshuffled before the card is drawn.
        if (this.cardIndex < 26) {
            this.shuffle();
        }
        return this.cards[this.cardIndex--];
    }
}
