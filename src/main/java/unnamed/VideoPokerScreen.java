/*
 * Runs one screen of a five-card draw poker game, from placing a bet to paying out the result. Key
 * handlers in `handleKey` change the bet, the held cards and the state through `setState`.
 * `update` steps the timed card reveal and the win flash. When all five cards are shown,
 * `settleHand` runs `evaluateHand`, `classifyHand` and the heart bonus, pays out and moves to the
 * win or lose state. `paint` redraws everything from shared fields such as `shownCardFrames`,
 * `cardSettled`, `chipFrames` and `held`. `setActive` loads images and sounds on first show, and
 * `releaseResources` drops them again when the screen is hidden.
 */
package unnamed;

import com.ralraren.games.casino.CasinoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VideoPokerScreen extends GameScreen {
    /**
     * Payout multiplier for each hand rank returned by `classifyHand`, from 0 to 10. Ranks 0 and 1
     * pay nothing, and `settleHand` only pays when the rank is above 1. The payout screen shows
     * these values as "N : 1".
     */
    private int[] payouts = {0, 0, 1, 2, 3, 4, 5, 8, 25, 50, 250};
    int suitCount = 4;
    int rankCount = 13;
    int heartsSuit = 0;
    /**
     * Slot positions inside `groupRanks`: two pair slots, one slot for three of a kind and one for
     * four of a kind.
     */
    int firstPairIndex = 0;
    int secondPairIndex = 1;
    int tripsIndex = 2;
    int quadsIndex = 3;
    int groupSlots = 4;
    /**
     * Filled by `evaluateHand`: the number of different ranks and suits among the five cards, and
     * the lowest and highest rank that are present.
     */
    int distinctRanks;
    int distinctSuits;
    int lowestRank;
    int highestRank;
    /**
     * Hand rank from 0 to 10, set by `settleHand`; it indexes `payouts` and
     * `GameData.handRankNames`.
     */
    int handRank;
    int handBonus;
    /**
     * Rank of each pair, trips or quads group, or -1 when that group is absent.
     */
    int[] groupRanks = new int[groupSlots];
    /**
     * `cardPresent[suit][rank]` is true when that exact card is in the hand. `heartBonus` reads it
     * for suit 0.
     */
    boolean[][] cardPresent = new boolean[suitCount][rankCount];
    int[] suitCounts = new int[suitCount];
    int[] rankCounts = new int[rankCount];
    private SpriteSheet cardSheet;
    private SpriteSheet numberSheet;
    private SpriteSheet lightSheet;
    private Image bgTop;
    private Image bgBottom;
    private Image bgLeft;
    private Image bgRight;
    private Image logo;
    /**
     * Set by `placeBet` once a positive bet is staked for the deal.
     */
    private boolean betPending;
    /**
     * True while the deal or draw animation is meant to run. When `update` finds it false, it
     * reveals the remaining cards at once.
     */
    private boolean dealing;
    /**
     * `currentBet` is the amount staked this round, already taken from the balance. `lastBet` is
     * kept so that dealing with no new bet can repeat it.
     */
    private int currentBet;
    private int lastBet;
    public Game drawnCard;
    /**
     * Per-card sprite frames. `cardFrames` holds the card face in `cardSheet`; the suit and rank
     * frames index `numberSheet`. Suit frames are 26 to 29, and rank frames are 0 to 25 across two
     * rows of 13.
     */
    private int[] cardFrames;
    private int[] cardSuitFrames;
    private int[] cardRankFrames;
    private Deck deck;
    /**
     * Frame index for `betBoxButton`: 1 after chips are added, 0 once the hand is dealt or the
     * round resets.
     */
    private int creditMeter;
    private boolean initialized = false;
    /**
     * Set when the draw starts, so `drawCards` stops drawing the held overlay.
     */
    boolean dealLocked;
    boolean showWinHighlight;
    boolean inPayoutView;
    int chipsX = 81;
    int chipsY = 58;
    int chipSlotCount = 8;
    /**
     * Eight chip positions, given as offsets from `chipsX`/`chipsY`. `slotOrder` is a permutation
     * of 0 to 7 that `placeChip` rotates.
     */
    int[][] slotOffsets;
    int[] slotOrder;
    /**
     * Chip sprite frame for each slot, or -1 for an empty slot. `previousChipFrames` keeps the
     * layout of the last staked bet, so it can still be shown after `chipFrames` is cleared at the
     * deal.
     */
    int[] chipFrames;
    int[] previousChipFrames;
    boolean showChips;
    /**
     * Chooses whether `drawChips` shows `chipFrames` or `previousChipFrames`.
     */
    boolean useCurrentChips;
    private ElapsedTimer dealTimer;
    private ElapsedTimer flashTimer;
    /**
     * Frame actually drawn for each card. It differs from `cardFrames` while a card is mid-flip.
     */
    private int[] shownCardFrames = new int[5];
    /**
     * A card's rank and suit are drawn only once its entry here is true.
     */
    private boolean[] cardSettled = new boolean[5];
    /**
     * Flip frame counter for the card being revealed. It cycles 1→2→3→0, and reaching 0 settles
     * the card.
     */
    private int flipStep;
    /**
     * Index of the next card to reveal in the animation. It is reset to 0 after each deal or draw.
     */
    private int revealIndex;
    /**
     * Ticks left in the win flash. It starts at 180 in state 0 and counts down once per
     * `flashTimer` tick.
     */
    private int flashCount;
    /**
     * Offset into the hand-rank list for the payout view. It is 0 for ranks 1 to 5 and 5 for ranks
     * 6 to 10.
     */
    private int payoutPage;
    /**
     * Right soft-key label saved before the quit prompt opens, and restored when the prompt
     * closes.
     */
    private String savedSoftLabel;

    public VideoPokerScreen(CasinoMIDlet midlet) {
        super(midlet);
        this.drawnCard = new Game();
        this.cardFrames = new int[5];
        this.cardSuitFrames = new int[5];
        this.cardRankFrames = new int[5];
        this.flipStep = 1;
        // Chip slot offsets in pixels, paired by slot index. The last two slots sit between the
        // two columns.
        this.slotOffsets = new int[][]{{2, 3}, {2, 15}, {18, 3}, {18, 15}, {34, 3}, {34, 15}, {10, 11}, {26, 11}};
        this.slotOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        // Starts at state 1. `setState(1)` does not touch `deck`, which is still null at this
        // point.
        this.setState(1);
    }

    /**
     * Loads assets only on the first activation after a release. Hiding the screen closes the quit
     * prompt and frees all assets, so the next show reloads them.
     */
    public void setActive(final boolean visible) {
        super.setActive(visible);
        if (visible) {
            if (!this.initialized) {
                super.loseSound = SoundManager.instance.loadSound("lose.mid", 2);
                super.winSound = SoundManager.instance.loadSound("win.mid", 2);
                this.deck = new Deck(1);
                this.logo = GameMIDlet.loadImage("logosmall.png");
                this.bgTop = GameMIDlet.loadImage("PokerBkgTop.png");
                this.bgLeft = GameMIDlet.loadImage("PokerBkgLeft.png");
                this.bgRight = GameMIDlet.loadImage("PokerBkgRight.png");
                this.bgBottom = GameMIDlet.loadImage("PokerBkgbottom.png");
                final Image cards = GameMIDlet.loadImage("cards.png");
                // Sprite frame widths come from dividing each image by its frame count: 8 card
                // frames, 30 number frames and 3 light frames.
                this.cardSheet = new SpriteSheet(cards, cards.getWidth() / 8, cards.getHeight());
                final Image number = GameMIDlet.loadImage("Cardsnumber.png");
                this.numberSheet = new SpriteSheet(number, number.getWidth() / 30, number.getHeight());
                final Image light = GameMIDlet.loadImage("light.png");
                this.lightSheet = new SpriteSheet(light, light.getWidth() / 3, light.getHeight());
                this.initialized = true;
                this.dealTimer = new ElapsedTimer(100);
                this.flashTimer = new ElapsedTimer(100);
                // `deck` and the timers must exist before `setState(1)` and any later
                // `setState(0)` or `update` call.
                this.checkBalance();
                this.setState(1);
            }
        } else {
            super.quitPromptOpen = false;
            this.releaseResources();
        }
    }

    /**
     * Guarded by `initialized`, so a second call does nothing. Clearing the flag makes `setActive`
     * rebuild the deck, sprites, timers and sounds on the next show.
     */
    public void releaseResources() {
        if (this.initialized) {
            SoundManager.instance.closeAll();
            this.savedSoftLabel = null;
            this.cardSheet = null;
            this.numberSheet = null;
            this.bgTop = null;
            this.bgBottom = null;
            this.bgLeft = null;
            this.bgRight = null;
            this.logo = null;
            this.lightSheet = null;
            super.splashImage = null;
            this.dealTimer = null;
            this.flashTimer = null;
            this.deck = null;
            this.chipFrames = null;
            this.previousChipFrames = null;
            this.dealTimer = null;
            this.flashTimer = null;
            // Asks the VM to collect the images that were just dropped.
            System.gc();
            this.initialized = false;
        }
    }

    /**
     * Sets `super.state` first, then runs that state's setup. State 0 is betting and dealing, 5 is
     * holding and drawing, 1 is the opening screen, 2 is a win and 3 is a loss.
     */
    protected void setState(final int state) {
        super.state = state;
        switch (super.state) {
            case 0: {
                // A new round reshuffles the deck, so each deal starts from the full single deck.
                this.deck.shuffle();
                this.checkBalance();
                super.selected = 1;
                super.buttonStates[0] = 0;
                super.buttonStates[1] = 2;
                super.buttonStates[2] = 0;
                super.buttonStates[3] = 0;
                super.buttonStates[4] = 0;
                super.buttonStates[5] = 0;
                this.revealIndex = 0;
                // Soft-key label for bet bar entry 1, which `selected` is set to just above.
                super.rightLabel = GameData.betBarLabels[super.selected];
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                this.pickWinningsMessage();
                super.winnings = 0;
                this.pickWinStreakMessage();
                this.pickLoseStreakMessage();
                this.pickStaminaMessage();
                ++super.gamesPlayed;
                this.useCurrentChips = true;
                this.dealLocked = false;
                this.showWinHighlight = false;
                // Resets the win-flash countdown to 180 ticks for the next win.
                this.flashCount = 180;
                for (int i = 0; i < 5; ++i) {
                    this.cardFrames[i] = 1;
                    this.cardSuitFrames[i] = 0;
                    this.cardRankFrames[i] = 0;
                    this.shownCardFrames[i] = 1;
                    this.cardSettled[i] = false;
                    super.held[i] = false;
                }
                // Chip slots are only cleared when there is no previous bet. `placeBet` can then
                // repeat `lastBet` without a new layout.
                if (this.lastBet == 0) {
                    this.chipFrames = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
                }
                this.revealIndex = 0;
                this.payoutPage = 0;
                this.currentBet = 0;
                this.betPending = false;
                this.dealing = false;
                super.redrawSlot = false;
                break;
            }
            case 5: {
                // Entered after the first five cards settle. Every card counts as revealed, and
                // the cursor moves to card 1 so holds can be toggled.
                super.buttonStates = new int[]{0, 2, 0, 0, 0, 0};
                this.cardSettled[0] = true;
                this.cardSettled[1] = true;
                this.cardSettled[2] = true;
                this.cardSettled[3] = true;
                this.cardSettled[4] = true;
                super.redrawSlot = false;
                super.selected = 1;
                super.showDiscard = false;
                // Label 7 is used for card positions in this state; `handleKey` switches to label
                // 6 when the cursor is on entry 0.
                super.rightLabel = GameData.betBarLabels[7];
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                break;
            }
            case 1: {
                // Full reset to the opening state: bet cap 250, cleared bets and chips, and the
                // splash title. It runs once from the constructor and again on each activation.
                super.maxBet = 250;
                this.resetStats();
                this.creditMeter = 0;
                super.variant = 3;
                super.font = this.midlet.fontMoneyGray;
                this.showChips = false;
                this.inPayoutView = false;
                this.lastBet = 0;
                super.pendingAction = -1;
                super.buttonStates = new int[]{0, 2, 0, 0, 0, 0};
                super.tokenFrames = new int[]{7, 1, 2, 3, 4, 5};
                for (int i = 0; i < 5; ++i) {
                    this.cardFrames[i] = 1;
                    this.cardSuitFrames[i] = 0;
                    this.cardRankFrames[i] = 0;
                    this.shownCardFrames[i] = 1;
                    this.cardSettled[i] = false;
                    super.held[i] = false;
                }
                this.chipFrames = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
                this.previousChipFrames = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
                super.rightLabel = "OK";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                super.title = GameData.splashTitle[0];
                break;
            }
            // The win amount was already added to the balance by `settleHand` before this state is
            // entered. This step saves the wallet, shows the hand name and the amount, and starts
            // the flash.
            case 2: {
                ++super.winStreak;
                super.loseStreak = 0;
                super.title = GameData.handRankNames[this.handRank];
                super.message = new StringBuffer().append(GameData.resultTitles[1]).append(" $").append(super.winnings).toString();
                super.rightLabel = "OK";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                this.midlet.saveWallet();
                this.playSound(super.winSound);
                this.flashTimer.start(this.midlet.currentTime());
                break;
            }
            // A loss only updates the streaks and saves the wallet, since the stake was already
            // taken when the bet was placed.
            case 3: {
                ++super.loseStreak;
                super.winStreak = 0;
                this.midlet.saveWallet();
                super.title = GameData.resultTitles[2];
                super.rightLabel = "OK";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                this.playSound(super.loseSound);
                break;
            }
        }
    }

    /**
     * Draws only slots that are not -1. Slots are visited in `slotOrder`, so chips placed later
     * are drawn over earlier ones where they overlap.
     */
    protected void drawChips(final Graphics g) {
        if (this.showChips) {
            int[] sourceChips;
            if (this.useCurrentChips) {
                sourceChips = this.chipFrames;
            } else {
                sourceChips = this.previousChipFrames;
            }
            for (int i = 0; i < this.chipSlotCount; ++i) {
                if (sourceChips[this.slotOrder[i]] != -1) {
                    super.tokenSprite.drawFrame(g, this.chipsX + this.slotOffsets[this.slotOrder[i]][0], this.chipsY + this.slotOffsets[this.slotOrder[i]][1], sourceChips[this.slotOrder[i]]);
                }
            }
        }
    }

    /**
     * Empties every chip slot but leaves `previousChipFrames` as it is.
     */
    protected void clearChips() {
        for (int i = 0; i < this.chipSlotCount; ++i) {
            this.chipFrames[i] = -1;
        }
    }

    /**
     * Splits an amount into chips by largest value first: 100 (frame 5), 25 (frame 4), 5 (frame 3)
     * and 1 (frame 2). For example, 37 gives one 25, two 5s and two 1s, which is five chips. There
     * are only eight slots, so further chips reuse slots that are already filled.
     */
    protected void placeChips(int amount) {
        while (amount >= 100) {
            this.placeChip(5);
            amount -= 100;
        }
        while (amount >= 25) {
            this.placeChip(4);
            amount -= 25;
        }
        while (amount >= 5) {
            this.placeChip(3);
            amount -= 5;
        }
        while (amount >= 1) {
            this.placeChip(2);
            --amount;
        }
    }

    // Puts a chip into one of the first slots in the order and moves that slot to the back.
    protected void placeChip(final int value) {
        // Only the first positions of `slotOrder` are picked from. The slot that was just filled
        // moves to the end, so it is picked again only after the others.
        final int randomIndex = GameMIDlet.randomInt(0, 3);
        final int chipSlot = this.slotOrder[randomIndex];
        this.chipFrames[chipSlot] = value;
        for (int i = randomIndex; i < this.chipSlotCount - 1; ++i) {
            this.slotOrder[i] = this.slotOrder[i + 1];
        }
        this.slotOrder[this.chipSlotCount - 1] = chipSlot;
    }

    /**
     * Returns at once while paused. Otherwise it draws either the payout table or the table layout
     * with backgrounds, the bet box, five card outlines, chips and cards, then the parts for the
     * current state.
     */
    public void paint(final Graphics g) {
        if (super.paused) {
            return;
        }
        // Requests another repaint every frame, so the screen keeps redrawing itself while it is
        // not paused.
        this.repaint();
        this.midlet.exitRequested = false;
        if (this.inPayoutView) {
            this.drawPayoutTable(g);
            super.paint(g);
            return;
        }
        g.setColor(0x0A1739);
        g.fillRect(0, 0, 176, 204);
        g.drawImage(this.bgTop, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.bgLeft, 0, 55, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.bgRight, 166, 55, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.bgBottom, 0, 151, Graphics.LEFT | Graphics.TOP);
        g.drawImage(this.logo, 17, 61, Graphics.LEFT | Graphics.TOP);
        this.drawOutline(g, GameData.palette[1], 81, 58, 67, 35);
        super.betBoxButton.drawFrame(g, 132, 58, this.creditMeter);
        for (int i = 0; i < 5; ++i) {
            this.drawOutline(g, 0x173686, 10 + i * 31, 96, 29, 42);
        }
        this.drawBetBar(g);
        this.drawChips(g);
        // Must run before `drawBetButtons`, because `drawCards` sets `showDiscard` when a held
        // card is shown, and that flag picks the label text.
        this.drawCards(g, this.cardSettled);
        switch (super.state) {
            case 0: {
                super.font.drawString(g, String.valueOf(this.currentBet), 159, 61, Graphics.TOP | Graphics.RIGHT);
                break;
            }
            case 3: {
                super.font.drawString(g, String.valueOf(this.currentBet), 159, 61, Graphics.TOP | Graphics.RIGHT);
                this.drawMessageBar(g, 0);
                break;
            }
            case 2: {
                super.font.drawString(g, String.valueOf(this.currentBet), 159, 61, Graphics.TOP | Graphics.RIGHT);
                this.drawMessageBar(g, 1);
                this.drawFlash(g);
                if (this.showWinHighlight) {
                    this.drawBonusBox(g, 65, 132, 47, 17);
                    break;
                }
                break;
            }
            case 5: {
                super.font.drawString(g, String.valueOf(this.currentBet), 159, 61, Graphics.TOP | Graphics.RIGHT);
                // Highlights the card under the cursor. Entry 0 is the deal action, so no card
                // outline is drawn for it.
                if (super.selected != 0) {
                    this.drawOutline(g, 0xFF8400, 10 + (super.selected - 1) * 31, 96, 29, 42);
                }
                for (int i = 1; i < super.buttonCount; ++i) {
                    super.buttonSheet.drawFrame(g, 17 + (i - 1) * 31, 135, super.buttonStates[i]);
                    this.midlet.fontNumber.drawString(g, String.valueOf(i), 17 + (i - 1) * 31, 135, Graphics.TOP | Graphics.LEFT);
                }
                this.drawBetButtons(g);
                break;
            }
            case 1: {
                this.drawMessageBar(g, 0);
                break;
            }
        }
        // Base class painting comes last, so its overlays appear above everything drawn here.
        super.paint(g);
    }

    /**
     * Ignores key presses while the deal timer runs or the payout table is open.
     */
    protected void handleKeyPress(final int keyCode) {
        if (this.dealTimer.active) {
            return;
        }
        if (this.inPayoutView) {
            return;
        }
        super.handleKeyPress(keyCode);
    }

    /**
     * Ignores keys while the deal timer is active. Otherwise it routes keys to the payout view,
     * the base handler, an open message or the quit prompt, and only then to the current state.
     */
    protected void handleKey(final int keyCode) {
        if (this.dealTimer.active) {
            return;
        }
        if (this.inPayoutView) {
            this.handlePayoutKey(keyCode);
            return;
        }
        super.handleKey(keyCode);
        // The base handler may have started an exit, and in that case no game handling follows.
        if (super.exiting) {
            return;
        }
        if (super.messageShown) {
            super.handleMessageKey(keyCode);
            return;
        }
        if (super.quitPromptOpen) {
            super.handleQuitPromptKey(keyCode);
            // When the prompt has just closed, it restores the right soft-key label saved before
            // it opened and resets the left key to "Menu".
            if (!super.quitPromptOpen) {
                super.rightLabel = this.savedSoftLabel;
                super.leftLabel = "Menu";
                this.setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                this.repaint();
            }
            return;
        }
        switch (super.state) {
            case 0: {
                // Keys other than the digits 0 to 9 and star act on the cursor selection. Digits
                // and star act directly, but digits 6 to 9 match no case and do nothing.
                if ((keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9) && keyCode != Canvas.KEY_STAR) {
                    switch (keyCode) {
                        case -9996: {
                            int betAmount = 0;
                            // Cursor entries: 0 deals, 1 takes back the current bet, and 2 to 5
                            // add `betAmounts[selected - 2]`.
                            switch (super.selected) {
                                case 0: {
                                    this.repaint();
                                    // If `dealing` is already set, this only clears it and returns
                                    // without dealing.
                                    if (this.dealing) {
                                        this.dealing = false;
                                        return;
                                    }
                                    // `placeBet` either stakes the current bet or repeats
                                    // `lastBet`. When neither is possible, `betPending` stays
                                    // false and nothing is dealt.
                                    this.placeBet();
                                    if (this.betPending) {
                                        this.lastBet = this.currentBet;
                                        this.creditMeter = 0;
                                        super.font = this.midlet.fontMoneyGray;
                                        this.dealing = true;
                                        // The chips were copied into `previousChipFrames` by
                                        // `placeBet`, so clearing them here still leaves the stake
                                        // drawn from that copy.
                                        this.clearChips();
                                        this.useCurrentChips = false;
                                        // In state 0 no card is held, so all five cards are drawn
                                        // now. `update` then animates their reveal.
                                        for (int j = 0; j < 5; ++j) {
                                            this.drawCard(j);
                                        }
                                        super.pendingAction = 1;
                                        this.dealTimer.start(this.midlet.currentTime());
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    // Refunds the whole current bet to the balance and hides the
                                    // chips. With no bet, nothing changes.
                                    if (this.currentBet > 0) {
                                        this.midlet.addBalance(this.currentBet);
                                        this.currentBet = 0;
                                        this.clearChips();
                                        this.showChips = false;
                                        this.useCurrentChips = false;
                                        super.font = this.midlet.fontMoneyGray;
                                        break;
                                    }
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    this.repaint();
                                    betAmount = super.betAmounts[super.selected - 2];
                                    // The balance is checked against the full chip value before
                                    // any capping. For example, with a balance of 20, a 25 chip is
                                    // refused even if only 10 more would fit under the cap.
                                    if (this.midlet.getBalance() - betAmount < 0) {
                                        break;
                                    }
                                    if (this.currentBet == super.maxBet) {
                                        break;
                                    }
                                    // Caps the bet at `maxBet`. For example, with `currentBet` 240
                                    // and a 25 chip, only 10 is added and 10 is taken from the
                                    // balance.
                                    if (this.currentBet + betAmount > super.maxBet) {
                                        betAmount = super.maxBet - this.currentBet;
                                    }
                                    this.currentBet += betAmount;
                                    this.midlet.subtractBalance(betAmount);
                                    this.placeChips(betAmount);
                                    this.creditMeter = 1;
                                    this.showChips = true;
                                    this.useCurrentChips = true;
                                    super.font = this.midlet.fontMoneyYellow;
                                    break;
                                }
                            }
                            this.repaint();
                            break;
                        }
                        // With a bet on the table it opens the quit prompt and saves the right
                        // label. With no bet, it saves the wallet and goes straight to the main
                        // menu.
                        case -9997: {
                            if (this.currentBet > 0) {
                                this.savedSoftLabel = super.rightLabel;
                                this.showQuitPrompt();
                                this.repaint();
                                break;
                            }
                            if (!super.quitPromptOpen) {
                                this.midlet.saveWallet();
                                this.midlet.showScreen(this.midlet.mainMenuScreen);
                                break;
                            }
                            break;
                        }
                        // Moves the cursor with wrap-around: LEFT from 0 goes to `buttonCount - 1`
                        // and RIGHT from the last entry goes to 0. Only the selected entry gets
                        // button state 2.
                        case Canvas.LEFT:
                        case Canvas.RIGHT: {
                            super.buttonStates[super.selected] = 0;
                            if (keyCode == Canvas.LEFT) {
                                super.selected = (super.selected + super.buttonCount - 1) % super.buttonCount;
                            } else {
                                super.selected = (super.selected + 1) % super.buttonCount;
                            }
                            super.buttonStates[super.selected] = 2;
                            super.rightLabel = GameData.betBarLabels[super.selected];
                            this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                            // Entry 0 uses label 6 instead of the label for its own index.
                            if (super.selected == 0) {
                                super.rightLabel = GameData.betBarLabels[6];
                                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                            }
                            this.repaint();
                            break;
                        }
                    }
                    return;
                }
                switch (keyCode) {
                    case Canvas.KEY_NUM0: {
                        this.repaint();
                        if (this.dealing) {
                            this.dealing = false;
                            return;
                        }
                        this.placeBet();
                        if (this.betPending) {
                            this.lastBet = this.currentBet;
                            this.creditMeter = 0;
                            super.font = this.midlet.fontMoneyGray;
                            this.dealing = true;
                            this.clearChips();
                            this.useCurrentChips = false;
                            for (int i = 0; i < 5; ++i) {
                                this.drawCard(i);
                            }
                            super.pendingAction = 1;
                            this.dealTimer.start(this.midlet.currentTime());
                            break;
                        }
                        break;
                    }
                    case Canvas.KEY_NUM1: {
                        if (this.currentBet > 0) {
                            this.midlet.addBalance(this.currentBet);
                            this.currentBet = 0;
                            this.clearChips();
                            this.showChips = false;
                            this.useCurrentChips = false;
                            super.font = this.midlet.fontMoneyGray;
                        }
                        this.repaint();
                        break;
                    }
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM5: {
                        // Maps digits 2 to 5 onto `betAmounts` indexes 0 to 3, the same amounts as
                        // cursor entries 2 to 5.
                        int betAmount = super.betAmounts[keyCode - Canvas.KEY_NUM2];
                        if (this.midlet.getBalance() - betAmount >= 0 && this.currentBet != super.maxBet) {
                            if (this.currentBet + betAmount > super.maxBet) {
                                betAmount = super.maxBet - this.currentBet;
                            }
                            this.currentBet += betAmount;
                            this.midlet.subtractBalance(betAmount);
                            this.placeChips(betAmount);
                            this.creditMeter = 1;
                            this.showChips = true;
                            this.useCurrentChips = true;
                            super.font = this.midlet.fontMoneyYellow;
                        }
                        this.repaint();
                        break;
                    }
                    // Opens the payout table. From then on, `handleKey` sends keys to
                    // `handlePayoutKey` until it is closed.
                    case Canvas.KEY_STAR: {
                        this.inPayoutView = true;
                        super.rightLabel = "Next";
                        super.leftLabel = "Back";
                        this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                        this.setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                        this.repaint();
                        break;
                    }
                }
                break;
            }
            case 5: {
                if ((keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9) && keyCode != Canvas.KEY_STAR) {
                    switch (keyCode) {
                        case -9996: {
                            switch (super.selected) {
                                case 0: {
                                    // Starts the draw. `update` replaces the unheld cards one at a
                                    // time as they flip, and then calls `settleHand`.
                                    this.dealLocked = true;
                                    if (this.dealing) {
                                        this.dealing = false;
                                        return;
                                    }
                                    this.dealing = true;
                                    super.pendingAction = 1;
                                    this.dealTimer.start(this.midlet.currentTime());
                                    break;
                                }
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    super.showDiscard = false;
                                    // Cursor entries 1 to 5 toggle the hold on cards 0 to 4.
                                    // Clearing `showDiscard` lets the next paint set it again only
                                    // if some card is still held.
                                    super.held[super.selected - 1] = !super.held[super.selected - 1];
                                    this.repaint();
                                    break;
                                }
                            }
                            break;
                        }
                        case -9997: {
                            if (this.currentBet > 0) {
                                this.savedSoftLabel = super.rightLabel;
                                this.showQuitPrompt();
                                this.repaint();
                                break;
                            }
                            if (!super.quitPromptOpen) {
                                this.midlet.saveWallet();
                                this.midlet.showScreen(this.midlet.mainMenuScreen);
                                break;
                            }
                            break;
                        }
                        case Canvas.LEFT:
                        case Canvas.RIGHT: {
                            super.buttonStates[super.selected] = 0;
                            if (keyCode == Canvas.LEFT) {
                                super.selected = (super.selected + super.buttonCount - 1) % super.buttonCount;
                            } else {
                                super.selected = (super.selected + 1) % super.buttonCount;
                            }
                            super.buttonStates[super.selected] = 2;
                            super.rightLabel = GameData.betBarLabels[7];
                            this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                            if (super.selected == 0) {
                                super.rightLabel = GameData.betBarLabels[6];
                                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                            }
                            this.repaint();
                            break;
                        }
                    }
                    return;
                }
                switch (keyCode) {
                    case Canvas.KEY_NUM0: {
                        this.dealLocked = true;
                        if (this.dealing) {
                            this.dealing = false;
                            return;
                        }
                        this.dealing = true;
                        super.pendingAction = 1;
                        this.dealTimer.start(this.midlet.currentTime());
                        break;
                    }
                    case Canvas.KEY_NUM1:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM5: {
                        super.showDiscard = false;
                        super.held[keyCode - Canvas.KEY_NUM1] = !super.held[keyCode - Canvas.KEY_NUM1];
                        this.repaint();
                        break;
                    }
                    case Canvas.KEY_STAR: {
                        this.inPayoutView = true;
                        super.rightLabel = "Next";
                        super.leftLabel = "Back";
                        this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                        this.setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                        this.repaint();
                        break;
                    }
                }
                break;
            }
            // From the opening screen, one soft key starts a round with `setState(0)` and the
            // other leaves for the main menu.
            case 1: {
                switch (keyCode) {
                    case -9997: {
                        this.midlet.showScreen(this.midlet.mainMenuScreen);
                        break;
                    }
                    case -9996: {
                        this.setState(0);
                        this.repaint();
                        break;
                    }
                }
                break;
            }
            // After a result the same two keys apply: start the next round or leave.
            case 3:
            case 2: {
                switch (keyCode) {
                    case -9997: {
                        this.midlet.showScreen(this.midlet.mainMenuScreen);
                        break;
                    }
                    case -9996: {
                        this.setState(0);
                        this.repaint();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Called with the current time. Each elapsed deal-timer tick moves the card reveal forward,
     * and each elapsed flash-timer tick counts down the win flash.
     */
    public void update(final long currentTime) {
        if (this.dealTimer.checkElapsed(currentTime)) {
            // Without the animation, reveal all remaining cards at once.
            if (!this.dealing || !this.midlet.animationOn) {
                // In state 5 the unheld cards get new cards here; in state 0 they were already
                // drawn when the bet was placed. Every remaining card is then shown face up.
                for (int i = this.revealIndex; i < 5; ++i) {
                    if (super.state == 5 && !super.held[i]) {
                        this.drawCard(i);
                    }
                    this.shownCardFrames[i] = this.cardFrames[i];
                    this.cardSettled[i] = true;
                }
                this.dealTimer.stop();
                this.dealing = false;
                this.revealIndex = 0;
                this.flipStep = 1;
                // The end of the first deal leads to the hold/draw state, and the end of a draw
                // scores the hand.
                if (super.state == 0) {
                    this.setState(5);
                } else {
                    this.settleHand();
                }
                this.repaint();
                return;
            }
            // Reveals one card per tick group. For an unheld card, `flipStep` goes 1→2→3→0,
            // showing flip frames 2 and 3 on the first two ticks. On the third tick the real face
            // is shown and the next card is taken.
            if (this.revealIndex < 5) {
                if (!super.held[this.revealIndex]) {
                    this.flipStep = (this.flipStep + 1) % 4;
                    this.shownCardFrames[this.revealIndex] = this.flipStep;
                    this.cardSettled[this.revealIndex] = false;
                    if (this.flipStep == 0) {
                        this.flipStep = 1;
                        this.cardSettled[this.revealIndex] = true;
                        // In the draw, the new card is taken from the deck only as it finishes
                        // flipping, so cards come out in left-to-right order.
                        if (super.state == 5) {
                            this.drawCard(this.revealIndex);
                        }
                        this.shownCardFrames[this.revealIndex] = this.cardFrames[this.revealIndex];
                        ++this.revealIndex;
                    }
                    this.repaint();
                } else {
                    // Held cards keep their face and are skipped without spending a tick on the
                    // flip.
                    ++this.revealIndex;
                }
                // After card 4 the animation resets and ends the deal or draw just as the instant
                // path does.
                if (this.revealIndex > 4) {
                    this.revealIndex = 0;
                    this.flipStep = 1;
                    this.dealTimer.stop();
                    this.dealing = false;
                    if (super.state == 0) {
                        this.setState(5);
                        this.repaint();
                    } else {
                        this.settleHand();
                    }
                    return;
                }
            }
        }
        // Stops the flash when the count reaches 0 or when animation is turned off. Starting at
        // 180, that gives 180 ticks.
        if (this.flashTimer.checkElapsed(currentTime)) {
            --this.flashCount;
            if (this.flashCount == 0 || !this.midlet.animationOn) {
                this.flashTimer.stop();
            }
            this.repaint();
        }
    }

    /**
     * Draws each card face from `shownCardFrames`. Rank and suit symbols are added only for
     * settled cards, and the held overlay (card frame 4) is added before the draw is locked.
     */
    public void drawCards(final Graphics g, final boolean[] settled) {
        for (int i = 0; i < 5; ++i) {
            this.cardSheet.drawFrame(g, 11 + i * 31, 97, this.shownCardFrames[i]);
            if (settled[i]) {
                this.numberSheet.drawFrame(g, 12 + i * 31, 99, this.cardRankFrames[i]);
                this.numberSheet.drawFrame(g, 24 + i * 31, 99, this.cardSuitFrames[i]);
                // Card face frame 0 is used for every rank except the three picture ranks, and
                // gets a second suit and rank pair lower on the card.
                if (this.cardFrames[i] == 0) {
                    this.numberSheet.drawFrame(g, 13 + i * 31, 123, this.cardSuitFrames[i]);
                    this.numberSheet.drawFrame(g, 27 + i * 31, 123, this.cardRankFrames[i]);
                }
                // Also sets `showDiscard`, which `drawBetButtons` reads later in the same paint.
                if (super.held[i] && !this.dealLocked) {
                    super.showDiscard = true;
                    this.cardSheet.drawFrame(g, 11 + i * 31, 97, 4);
                }
            }
        }
    }

    /**
     * If chips were added, it stakes them and snapshots their layout. If not, it repeats
     * `lastBet`, but only when the balance covers it. The repeated stake shows the old chip
     * snapshot because `useCurrentChips` is false.
     */
    public void placeBet() {
        if (this.currentBet > 0) {
            this.betPending = true;
            this.lastBet = this.currentBet;
            this.useCurrentChips = true;
            for (int i = 0; i < this.chipSlotCount; ++i) {
                this.previousChipFrames[i] = this.chipFrames[i];
            }
        } else if (this.lastBet > 0) {
            if (this.midlet.getBalance() - this.lastBet < 0) {
                return;
            }
            this.currentBet = this.lastBet;
            this.midlet.subtractBalance(this.currentBet);
            this.betPending = true;
            this.showChips = true;
            // No new chips are placed for a repeated bet, so the saved layout from the previous
            // round is shown instead.
            this.useCurrentChips = false;
            this.repaint();
        }
    }

    /**
     * Takes the next card from the deck unless the position is held, in which case all of its
     * frames are left as they were.
     */
    public void drawCard(final int index) {
        int colorOffset = 0;
        int suit = 0;
        int rank = 0;
        // A held card keeps its current suit, rank and face frames.
        if (!super.held[index]) {
            this.drawnCard = this.deck.draw();
            suit = this.drawnCard.getSuit();
            // Suit frames start at 26; suits 27 and 29 use the second row of rank frames.
            this.cardSuitFrames[index] = suit + 26;
            if (this.cardSuitFrames[index] == 27 || this.cardSuitFrames[index] == 29) {
                colorOffset = 13;
            } else {
                colorOffset = 0;
            }
            rank = this.drawnCard.getRank();
            this.cardRankFrames[index] = rank + colorOffset;
            // Rank frames 10 to 12 (or 23 to 25 in the second row) get their own card faces 5 to
            // 7, and every other rank uses face 0. For example, suit 1 and rank 11 give suit frame
            // 27, rank frame 24 and card face 6.
            switch (this.cardRankFrames[index]) {
                case 12: 
                case 25: {
                    this.cardFrames[index] = 7;
                    break;
                }
                case 11: 
                case 24: {
                    this.cardFrames[index] = 6;
                    break;
                }
                case 10: 
                case 23: {
                    this.cardFrames[index] = 5;
                    break;
                }
                default: {
                    this.cardFrames[index] = 0;
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds every count from the five cards' suit and rank frames. It expects all five
     * positions to hold dealt cards, since the frames are turned back into suit 0 to 3 and rank 0
     * to 12.
     */
    public void evaluateHand() {
        for (int i = 0; i < 4; ++i) {
            this.groupRanks[i] = -1;
            this.suitCounts[i] = 0;
            for (int j = 0; j < 13; ++j) {
                this.cardPresent[i][j] = false;
            }
        }
        for (int i = 0; i < 13; ++i) {
            this.rankCounts[i] = 0;
        }
        this.distinctRanks = 0;
        this.distinctSuits = 0;
        this.lowestRank = 0;
        this.highestRank = 12;
        for (int i = 0; i < 5; ++i) {
            // Removes the offset of 26 that `drawCard` added to the suit, and removes the 13 for
            // the second row from the rank.
            final int suit = this.cardSuitFrames[i] - 26;
            int rank = this.cardRankFrames[i];
            if (rank >= 13) {
                rank -= 13;
            }
            this.cardPresent[suit][rank] = true;
            // Post-increment checks the old count, so only the first card of a rank or suit raises
            // the distinct counts.
            if (this.rankCounts[rank]++ == 0) {
                ++this.distinctRanks;
            }
            if (this.suitCounts[suit]++ == 0) {
                ++this.distinctSuits;
            }
        }
        // Ranks are scanned from low to high, so with two pairs the lower rank goes to the first
        // pair slot. A rank with count 1 changes nothing.
        for (int i = 0; i < 13; ++i) {
            switch (this.rankCounts[i]) {
                case 2: {
                    if (this.groupRanks[this.firstPairIndex] == -1) {
                        this.groupRanks[this.firstPairIndex] = i;
                        break;
                    }
                    this.groupRanks[this.secondPairIndex] = i;
                    break;
                }
                case 3: {
                    this.groupRanks[this.tripsIndex] = i;
                    break;
                }
                case 4: {
                    this.groupRanks[this.quadsIndex] = i;
                    break;
                }
            }
        }
        // Both scans stop because five cards give at least one rank a non-zero count.
        while (this.rankCounts[this.lowestRank] == 0) {
            ++this.lowestRank;
        }
        while (this.rankCounts[this.highestRank] == 0) {
            --this.highestRank;
        }
    }

    /**
     * Tests from the highest hand down, so each hand gets only its best rank. The straight and
     * flush tests are shared by the straight flush, royal, flush and straight checks.
     */
    public int classifyHand() {
        this.evaluateHand();
        // Needs exactly one card each of ranks 9, 10, 11, 12 and 0. Rank 0 therefore also counts
        // above rank 12 in this one run.
        final boolean royal = this.rankCounts[9] == 1 && this.rankCounts[10] == 1 && this.rankCounts[11] == 1 && this.rankCounts[12] == 1 && this.rankCounts[0] == 1;
        // A normal straight spans 4 with five different ranks, for example 3 to 7. The run 9 to 12
        // plus 0 spans 12, so it counts only through `royal`.
        final boolean straight = (this.highestRank - this.lowestRank == 4 && this.distinctRanks == 5) || royal;
        final boolean flush = this.distinctSuits == 1;
        if (flush && straight) {
            if (royal) {
                return 10;
            }
            return 9;
        } else {
            if (this.groupRanks[this.quadsIndex] != -1) {
                return 8;
            }
            // A full house needs trips plus a separate pair. The pair always lands in the first
            // slot, since five cards cannot hold trips and two pairs.
            if (this.groupRanks[this.tripsIndex] != -1 && (this.groupRanks[this.firstPairIndex] != -1 || this.groupRanks[this.secondPairIndex] != -1)) {
                return 7;
            }
            if (flush) {
                return 6;
            }
            if (straight) {
                return 5;
            }
            if (this.groupRanks[this.tripsIndex] != -1) {
                return 4;
            }
            // Three different ranks without trips or quads can only be counts 2, 2 and 1, which is
            // two pair.
            if (this.distinctRanks == 3) {
                return 3;
            }
            if (this.distinctRanks == 4) {
                // Four different ranks mean exactly one pair. Only pairs of rank 0, 10, 11 or 12
                // give rank 2, which pays; lower pairs give rank 1, which does not.
                if (this.rankCounts[0] == 2 || this.rankCounts[10] == 2 || this.rankCounts[11] == 2 || this.rankCounts[12] == 2) {
                    return 2;
                }
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Gives a bonus when the heart card of the given rank is in the hand: 2 for rank 11 and 1 for
     * any other rank. Callers must pass a valid rank, not -1.
     */
    public int heartBonus(final int rank) {
        if (this.cardPresent[this.heartsSuit][rank]) {
            return (rank == 11) ? 2 : 1;
        }
        return 0;
    }

    /**
     * Returns the larger of the two heart bonuses, so a hand never scores both.
     */
    public int bestHeartBonus(final int leftRank, final int rightRank) {
        final int left = this.heartBonus(leftRank);
        final int right = this.heartBonus(rightRank);
        return (left > right) ? left : right;
    }

    /**
     * Must follow `classifyHand`, since it reads `handRank`, `groupRanks`, `suitCounts` and
     * `cardPresent` from that evaluation. Each rank uses the group that made it, and rank 1 (a low
     * pair) earns no bonus.
     */
    public int heartBonusForHand() {
        switch (this.handRank) {
            case 0: {
                return 0;
            }
            case 1: {
                return 0;
            }
            case 2: {
                return this.heartBonus(this.groupRanks[this.firstPairIndex]);
            }
            case 3: {
                return this.bestHeartBonus(this.groupRanks[this.firstPairIndex], this.groupRanks[this.secondPairIndex]);
            }
            case 4: {
                return this.heartBonus(this.groupRanks[this.tripsIndex]);
            }
            case 5: {
                // A straight earns 2 only when it includes the heart of rank 11.
                return this.cardPresent[this.heartsSuit][11] ? 2 : 0;
            }
            case 6: {
                // A flush earns 1 for being all hearts and 1 more for holding the heart of rank
                // 11, so from 0 to 2 in all.
                return ((this.suitCounts[this.heartsSuit] == 5) ? 1 : 0) + (this.cardPresent[this.heartsSuit][11] ? 1 : 0);
            }
            case 7: {
                return this.bestHeartBonus(this.groupRanks[this.firstPairIndex], this.groupRanks[this.tripsIndex]);
            }
            case 8: {
                return this.heartBonus(this.groupRanks[this.quadsIndex]);
            }
            case 9:
            case 10: {
                // A straight flush or royal flush earns 25 when it is all hearts, and nothing
                // otherwise.
                return (this.suitCounts[this.heartsSuit] == 5) ? 25 : 0;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Scores the final hand and pays it. Winnings are the payout plus the heart bonus, times the
     * bet. For example, three of a kind with a heart of rank 11 in the trips and a bet of 10 gives
     * (3 + 2) × 10 = 50 added to the balance. Losing hands add nothing, since the stake was
     * already taken.
     */
    public void settleHand() {
        this.handRank = this.classifyHand();
        this.handBonus = this.heartBonusForHand();
        if (this.handRank > 1) {
            super.winnings = (this.payouts[this.handRank] + this.handBonus) * this.currentBet;
            this.midlet.addBalance(super.winnings);
            if (this.handBonus > 0) {
                // A bonus also shows the bonus box while the win message is on screen.
                this.showWinHighlight = true;
            }
            this.setState(2);
        } else {
            this.setState(3);
        }
        this.repaint();
    }

    /**
     * Switches between the two light patterns on even and odd values of `flashCount`, so they
     * alternate once per flash tick until the timer stops.
     */
    public void drawFlash(final Graphics g) {
        if (this.flashTimer.active) {
            if (this.flashCount % 2 == 0) {
                this.drawTopLights(g);
            } else {
                this.drawSideLights(g);
            }
        }
    }

    /**
     * Lights every bulb with frame 2 along the top row, the two short lower rows and both side
     * columns.
     */
    public void drawTopLights(final Graphics g) {
        for (int i = 0; i < 9; ++i) {
            this.lightSheet.drawFrame(g, 15 + i * 17, 4, 2);
        }
        for (int i = 0; i < 3; ++i) {
            this.lightSheet.drawFrame(g, GameData.topLightXs[0] + i * 17, 42, 2);
            this.lightSheet.drawFrame(g, GameData.topLightXs[1] + i * 17, 42, 2);
        }
        for (int i = 0; i < 2; ++i) {
            this.lightSheet.drawFrame(g, 9, 15 + i * 16, 2);
            this.lightSheet.drawFrame(g, 158, 15 + i * 16, 2);
        }
    }

    /**
     * Alternates light frames 0 and 1 along each row and column to give a chasing pattern
     * different from `drawTopLights`.
     */
    public void drawSideLights(final Graphics g) {
        int rowFrame = 0;
        int columnFrame = 1;
        for (int i = 0; i < 8; ++i) {
            rowFrame = (rowFrame + 1) % 2;
            this.lightSheet.drawFrame(g, 23 + i * 17, 4, rowFrame);
        }
        columnFrame = 0;
        for (int i = 0; i < 3; ++i) {
            columnFrame = (columnFrame + 1) % 2;
            this.lightSheet.drawFrame(g, 158, 7 + i * 16, columnFrame);
        }
        for (int i = 0; i < 3; ++i) {
            rowFrame = (rowFrame + 1) % 2;
            columnFrame = (columnFrame + 1) % 2;
            this.lightSheet.drawFrame(g, GameData.sideLightXs[0] + i * 17, 42, rowFrame);
            this.lightSheet.drawFrame(g, GameData.sideLightXs[1] + i * 17, 42, columnFrame);
        }
        columnFrame = 1;
        for (int i = 0; i < 3; ++i) {
            columnFrame = (columnFrame + 1) % 2;
            this.lightSheet.drawFrame(g, 9, 7 + i * 16, columnFrame);
        }
    }

    /**
     * Shows five hand ranks and their multipliers. Page 0 lists ranks 1 to 5 and page 5 lists
     * ranks 6 to 10, so ranks 1 to 10 fit on two pages.
     */
    public void drawPayoutTable(final Graphics g) {
        g.drawImage(super.background, 0, 0, Graphics.LEFT | Graphics.TOP);
        this.drawOutline(g, 0xF8D661, 13, 85, 149, 100);
        this.drawOutline(g, 0xF8D661, 15, 87, 145, 96);
        for (int i = 1; i < 6; ++i) {
            // Row i sits at y = 82 + 16·i, so rows 1 to 5 fill y 98 to 162 inside the frame.
            this.midlet.fontLarge.drawString(g, GameData.handRankNames[i + this.payoutPage], 19, 82 + i * 16, Graphics.TOP | Graphics.LEFT);
            this.midlet.fontLarge.drawString(g, new StringBuffer().append(String.valueOf(this.payouts[i + this.payoutPage])).append(" : 1").toString(), 154, 82 + i * 16, Graphics.TOP | Graphics.RIGHT);
        }
        super.paint(g);
    }

    /**
     * One soft key closes the table and restores the labels for the current state and selection.
     * The other soft key flips between the two pages, while RIGHT and LEFT only move forward or
     * back.
     */
    protected void handlePayoutKey(final int keyCode) {
        switch (keyCode) {
            case -9997: {
                this.inPayoutView = false;
                this.payoutPage = 0;
                // The right label has to be rebuilt because the table replaced it with
                // "Next"/"Previous". The choice matches what the cursor keys would have set.
                if (super.state == 5) {
                    if (super.selected > 0) {
                        super.rightLabel = GameData.betBarLabels[7];
                    } else {
                        super.rightLabel = GameData.betBarLabels[6];
                    }
                } else if (super.state == 0 && super.selected == 0) {
                    super.rightLabel = GameData.betBarLabels[6];
                } else {
                    super.rightLabel = GameData.betBarLabels[super.selected];
                }
                super.leftLabel = "Menu";
                this.setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                break;
            }
            case -9996: {
                if (this.payoutPage == 0) {
                    this.payoutPage = 5;
                    this.rightLabel = "Previous";
                    this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                    break;
                }
                this.payoutPage = 0;
                this.rightLabel = "Next";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                break;
            }
            case Canvas.RIGHT: {
                if (this.payoutPage == 0) {
                    this.payoutPage = 5;
                    this.rightLabel = "Previous";
                    this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                    break;
                }
                break;
            }
            case Canvas.LEFT: {
                if (this.payoutPage == 5) {
                    this.payoutPage = 0;
                    this.rightLabel = "Next";
                    this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                    break;
                }
                break;
            }
        }
        this.repaint();
    }

    /**
     * Draws the numbered key buttons and a bar of segments, one group for each card. Segments for
     * held cards are drawn again in orange over the light ones.
     */
    protected void drawBetButtons(final Graphics g) {
        this.drawBevel(g, GameData.palette, 61, 157, 94, 37);
        for (int i = 0; i < super.buttonCount; ++i) {
            super.buttonSheet.drawFrame(g, GameData.keyCoordinates[i], 179, super.buttonStates[i]);
            this.midlet.fontNumber.drawString(g, String.valueOf(i), GameData.keyCoordinates[i], 179, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xBAD0E8);
        for (int i = 1; i < 6; ++i) {
            g.fillRect(69, 167, 2, 12);
            g.fillRect(69, 167, 24, 2);
            g.fillRect(88, 167, 2, 12);
            g.fillRect(88, 167, 5, 2);
            g.fillRect(107, 173, 2, 6);
            g.fillRect(123, 167, 5, 2);
            g.fillRect(126, 167, 2, 12);
            g.fillRect(123, 167, 24, 2);
            g.fillRect(145, 167, 2, 12);
        }
        // Orange segments are drawn at the same coordinates as the light ones, for held cards 1 to
        // 5.
        for (int i = 1; i < 6; ++i) {
            if (super.held[i - 1]) {
                g.setColor(0xFF8400);
                switch (i) {
                    case 1: {
                        g.fillRect(69, 167, 2, 12);
                        g.fillRect(69, 167, 24, 2);
                        break;
                    }
                    case 2: {
                        g.fillRect(88, 167, 2, 12);
                        g.fillRect(88, 167, 5, 2);
                        break;
                    }
                    case 3: {
                        g.fillRect(107, 173, 2, 6);
                        break;
                    }
                    case 4: {
                        g.fillRect(123, 167, 5, 2);
                        g.fillRect(126, 167, 2, 12);
                        break;
                    }
                    case 5: {
                        g.fillRect(123, 167, 24, 2);
                        g.fillRect(145, 167, 2, 12);
                        break;
                    }
                }
            }
            // `showDiscard`, set by `drawCards` when any held card is shown, picks label 8 over
            // label 7.
            if (super.showDiscard) {
                this.midlet.fontNumber.drawString(g, GameData.betBarLabels[8], 97, 160, Graphics.TOP | Graphics.LEFT);
            } else {
                this.midlet.fontNumber.drawString(g, GameData.betBarLabels[7], 97, 160, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
