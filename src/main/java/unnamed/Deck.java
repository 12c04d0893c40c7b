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
            for (short n = 0; n <= 3; ++n) {
                for (short n2 = 0; n2 < 13; ++n2) {
                    this.cards[this.cardIndex] = new Game(n, n2);
                    this.cards[this.cardIndex].faceUp = true;
                    ++this.cardIndex;
                }
            }
        }
        for (int j = 0; j < this.cardIndex; ++j) {
            final int n3 = GameMIDlet.randomInt(0, this.cardTotal - 1);
            final Game game = this.cards[j];
            this.cards[j] = this.cards[n3];
            this.cards[n3] = game;
        }
        --this.cardIndex;
    }
    
    public Game draw() {
        if (this.cardIndex < 26) {
            this.shuffle();
        }
        return this.cards[this.cardIndex--];
    }
}
