/*
 * Runs a blackjack table with three betting spots, six player hands and one dealer hand, as a
 * state machine whose numbered states are set up by setState, drawn by paint and driven by
 * handleKey and update. Stakes sit in currentBets, are snapshotted by confirmBets and copied onto
 * hands 4, 2 and 0; the next hand up takes the split half, and hands[6] is the dealer. dealTimer
 * deals the opening cards and actionTimer deals each hit, double or split card. selectActiveHand,
 * nextHand and settleHand then move play between hands, offer insurance, draw the dealer and pick
 * win, lose or tie.
 */
package unnamed;

import com.ralraren.games.casino.CasinoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Blackjack casino screen.
 */
public final class BlackjackScreen extends GameScreen {
    /**
     * Drives the opening deal in update(); while it is active, handleKeyPress ignores keys and the
     * running state ignores betting keys.
     */
    private ElapsedTimer dealTimer;
    /**
     * Drives the one card dealt for a hit, double or split; handleKey returns at once while it is
     * active, so no second action can start mid-deal.
     */
    private ElapsedTimer actionTimer;
    /**
     * Shared by all seven hands; it is created in setActive before setState(1) rebuilds the hands,
     * so the hands built with it replace any built earlier.
     */
    public Deck deck;
    public Image tableImage;
    SpriteSheet cardBackSprite; // card-back artwork
    SpriteSheet handSprite; // hand artwork
    SpriteSheet numberSprite; // number artwork
    SpriteSheet doubleSprite; // double card artwork
    /**
     * Holds the right soft key label while the quit prompt, payout note or insurance offer
     * replaces it, so closing them can restore it.
     */
    private String previousLabel;
    private boolean resourcesLoaded; // set after lazy resource loading
    /**
     * Also the length of each slotOrder row, which placeChip rotates over.
     */
    int slotCount; // max chips in a spot
    /**
     * Indexed by slot number; each x/y pair is added to a spot's base point in drawChips.
     */
    int[][] chipOffsets; // chip x/y offsets
    /**
     * Each row is an order of the five slots of one spot; placeChip moves the slot it fills to the
     * end, so the last-filled slot is drawn last and so on top.
     */
    int[][] slotOrder; // chip draw order by spot
    /**
     * One row per spot, one entry per slot; -1 marks an empty slot, any other value is a token
     * frame from placeChips.
     */
    int[][] chipFrames; // chip frame of each bet slot
    /**
     * Snapshot of chipFrames taken by confirmBets; drawChips shows it instead of chipFrames
     * whenever showBets is false, which keeps the chips visible during play after clearChips.
     */
    int[][] savedChipFrames;
    /**
     * Stakes carried from the last deal; when no new stake is placed, confirmBets stakes these
     * again if the balance covers them.
     */
    int[] pendingBets;
    /**
     * Amount on each spot; spot 0 feeds hand 4, spot 1 hand 2 and spot 2 hand 0, and doubles and
     * splits add to the spot of the hand pair.
     */
    int[] currentBets;
    /**
     * Frame of each bet box; 0 plain, 1 dimmed, 2 highlighted, and paint uses the yellow font for
     * 1 and 2.
     */
    int[] spotStates;
    /**
     * drawChips draws nothing while this is false.
     */
    boolean betsPlaced;
    /**
     * Chooses chipFrames (true) or savedChipFrames (false) in drawChips.
     */
    boolean showBets;
    /**
     * Spot 0 to 2 that chip keys, the clear key and clearChips act on.
     */
    private int selectedSpot;
    /**
     * Set by confirmBets once any stake exists; a deal starts only when it is true, and
     * setState(0) clears it.
     */
    boolean betConfirmed;
    /**
     * Set when a deal or hit starts and cleared when the card lands; a deal key that finds it set
     * only clears it.
     */
    boolean rebetPending;
    /**
     * Frame 0 or 1 of the two-row hand sprite, raised to 1 in the first deal phase and back to 0
     * in the second.
     */
    int dealerHandFrame;
    /**
     * Indices 0 to 5 are player hands paired 0/1, 2/3 and 4/5, where the odd hand receives a
     * split; index 6 is built as the dealer.
     */
    PlayerHand[] hands = new PlayerHand[7];
    /**
     * One entry per action button in the order hit, stand, double, split; 2 marks the highlighted
     * one.
     */
    int[] actionStates; // action button highlight states
    /**
     * Hand that the action keys and actionTimer act on.
     */
    int activeHand;
    /**
     * Cycles 0, 1, 2 on each timer tick and is shared by both timers; only phase 2 deals a card.
     */
    int dealPhase = 0;
    /**
     * Next hand to receive a card in the opening deal.
     */
    int dealIndex = 0;
    /**
     * Highlighted action: 0 hit, 1 stand, 2 double, 3 split; also the index into
     * GameData.actionLabels.
     */
    int actionIndex = 0;
    int handIndex = 0;
    /**
     * Scratch values set per hand and per card inside drawHands.
     */
    int cardYOffset = 0;
    int cardShift = 0;
    boolean insuranceOpen;
    int[] insuranceStates; // insurance button highlight states
    /**
     * Highlighted insurance button: 0 decline, 1 take.
     */
    int insuranceIndex;
    /**
     * Counts hands still in play; it rises when a staked hand is activated at the deal or a split
     * adds a hand, and falls on a bust or on settlement, and settleHand ends the round as a loss
     * when it is zero at the dealer.
     */
    int liveHandCount; // active player hands
    /**
     * Raised in deal phase 1 and cleared by paint after one drawn frame, so the card-back flies
     * for one frame.
     */
    boolean cardInFlight = false;
    boolean payoutNoteShown; // the payout note is open

    /**
     * setState(1) runs here while deck is still null, so the hands it builds hold null;
     * setActive(true) builds the deck and calls setState(1) again.
     */
    public BlackjackScreen(CasinoMIDlet midlet) {
        super(midlet);
        resourcesLoaded = false;
        slotCount = 5;
        // Five slot offsets: four around a diamond and the centre (5, 10).
        chipOffsets = new int[][]{
            {0, 10},
            {5, 0},
            {10, 10},
            {5, 20},
            {5, 10}
        };
        // Every spot starts with the slots in natural order; placeChip reorders these rows and
        // nothing resets them between rounds.
        slotOrder = new int[][]{
            {0, 1, 2, 3, 4},
            {0, 1, 2, 3, 4},
            {0, 1, 2, 3, 4}
        };
        setState(1); // intro
    }

    // Loads resources when the screen is shown and releases them when it is hidden.
    public void setActive(boolean visible) {
        super.setActive(visible);
        if (visible) {
            // Loading happens once per showing; hiding clears resourcesLoaded, so the next show
            // loads everything again.
            if (!resourcesLoaded) {
                // Load the sounds
                super.loseSound = SoundManager.instance.loadSound("lose.mid", 2);
                super.winSound = SoundManager.instance.loadSound("win.mid", 2);
                tableImage = GameMIDlet.loadImage("Background.png");
                Image handImage = GameMIDlet.loadImage("Blackjackhand.png");
                // The hand sheet holds two frames stacked vertically, matching dealerHandFrame
                // values 0 and 1.
                handSprite = new SpriteSheet(handImage, handImage.getWidth(), handImage.getHeight() / 2);
                Image cardImage = GameMIDlet.loadImage("blackjackcardback.png");
                // Three card frames side by side; drawHands uses frame 0 for a hidden card and a
                // hand's faceFrame for a face-up one.
                cardBackSprite = new SpriteSheet(cardImage, cardImage.getWidth() / 3, cardImage.getHeight());
                Image numberImage = GameMIDlet.loadImage("blackjacknumber.png");
                // Thirty small frames in one row; the hands' rankFrames and suitFrames index into
                // them.
                numberSprite = new SpriteSheet(numberImage, numberImage.getWidth() / 30, numberImage.getHeight());
                Image doubleImage = GameMIDlet.loadImage("carddouble.png");
                // Two frames; drawHands picks one with faceFrame - 1 for a doubled hand's last
                // card.
                doubleSprite = new SpriteSheet(doubleImage, doubleImage.getWidth() / 2, doubleImage.getHeight());
                resourcesLoaded = true;
                // The deck must exist before setState(1) so the new hands share it, and before
                // setState(0) shuffles it.
                deck = new Deck(6);
                insuranceStates = new int[2];
                checkBalance();
                setState(1); // intro
            }
        } else {
            // Stop sound playback
            SoundManager.instance.closeAll();
            // Reset runtime state for this screen
            insuranceOpen = false;
            quitPromptOpen = false;
            tableImage = null;
            handSprite = null;
            cardBackSprite = null;
            numberSprite = null;
            doubleSprite = null;
            splashImage = null;
            deck = null;
            insuranceStates = null;
            dealTimer = null;
            actionTimer = null;
            previousLabel = null;
            chipFrames = null;
            savedChipFrames = null;
            pendingBets = null;
            currentBets = null;
            spotStates = null;
            actionStates = null;
            resourcesLoaded = false;
            System.gc();
        }
    }

    /**
     * Enters a numbered state and sets up what it needs: 1 builds the table and hands, 0 starts a
     * betting round, 6 starts player actions, and 2, 3 and 4 record a win, loss or tie.
     */
    protected void setState(int state) {
        super.state = state;
        switch (super.state) {
            case 0: // running
                // Needs the deck from setActive(true).
                deck.shuffle();
                handIndex = 0;
                selected = 1; // initial button selection
                rightLabel = GameData.betBarLabels[selected]; // initial soft-key label
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                checkBalance();
                pickWinStreakMessage();
                pickLoseStreakMessage();
                pickStaminaMessage();
                // totalBet() still reads last round's hand stakes here because the reset loop
                // below runs later; for example winnings 25 on a 10 stake leaves 15, which picks a
                // winnings message.
                super.gamesPlayed++;
                super.winnings -= totalBet(); // deduct wager
                if (super.winnings > 0) {
                    pickWinningsMessage();
                }
                super.winnings = 0; // clear winnings
                exiting = false;
                betConfirmed = false;
                rebetPending = false;
                betsPlaced = false;
                insuranceOpen = false;
                selectedSpot = 2;
                liveHandCount = 0;
                // Only currentBets is zeroed; pendingBets keeps the last stakes so confirmBets can
                // place them again.
                currentBets[0] = 0; // reset bets
                currentBets[1] = 0; // reset bets
                currentBets[2] = 0; // reset bets
                // Reset bet spot slots
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 5; col++) {
                        chipFrames[row][col] = -1;
                    }
                }
                spotStates[0] = 0; // reset spot state
                spotStates[1] = 0; // reset spot state
                // Spot 2 starts dimmed to match selectedSpot, while bet-bar button 1 holds the
                // highlight.
                spotStates[2] = 1; // reset spot state
                super.buttonStates[0] = 0; // active state
                super.buttonStates[1] = 2; // selected state
                super.buttonStates[2] = 0; // active state
                super.buttonStates[3] = 0; // active state
                super.buttonStates[4] = 0; // active state
                super.buttonStates[5] = 0; // active state
                // Resets the dealer hand too; bet and insurance are zeroed here as well as by
                // reset().
                for (int i = 0; i < 7; i++) {
                    hands[i].reset();
                    hands[i].bet = 0;
                    hands[i].insurance = 0;
                }
                font = midlet.fontMoneyGray; // font for money
                break;
            case 1: // intro
                super.maxBet = 1000;
                // Six bet-bar buttons with button 1 highlighted, matching selected = 1 in
                // setState(0).
                super.buttonStates = new int[]{0, 2, 0, 0, 0, 0};
                tokenFrames = new int[]{7, 1, 2, 3, 4, 5};
                spotStates = new int[]{0, 0, 1};
                font = midlet.fontMoneyGray; // font for money
                dealerHandFrame = 0;
                payoutNoteShown = false;
                resetStats();
                super.variant = 3;
                pendingBets = new int[]{0, 0, 0};
                currentBets = new int[]{0, 0, 0};
                // Left at zero here; setState(0) sets every slot to -1 before any betting.
                chipFrames = new int[3][5];
                savedChipFrames = new int[][]{
                    {-1, -1, -1, -1, -1},
                    {-1, -1, -1, -1, -1},
                    {-1, -1, -1, -1, -1}
                };
                rightLabel = "OK";
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                title = GameData.splashTitle[0]; // first title
                dealTimer = new ElapsedTimer(250);
                actionTimer = new ElapsedTimer(250);
                // Create the six player hands and the dealer hand
                hands[0] = new PlayerHand(deck, false);
                hands[0].setPosition(GameData.handXs[0], GameData.handYs[0]);
                hands[1] = new PlayerHand(deck, false);
                hands[1].setPosition(GameData.handXs[0], GameData.handYs[1]);
                hands[2] = new PlayerHand(deck, false);
                hands[2].setPosition(GameData.handXs[1], GameData.handYs[0]);
                hands[3] = new PlayerHand(deck, false);
                hands[3].setPosition(GameData.handXs[1], GameData.handYs[1]);
                hands[4] = new PlayerHand(deck, false);
                hands[4].setPosition(GameData.handXs[2], GameData.handYs[0]);
                hands[5] = new PlayerHand(deck, false);
                hands[5].setPosition(GameData.handXs[2], GameData.handYs[1]);
                hands[6] = new PlayerHand(deck, true);
                hands[6].setPosition(GameData.handXs[1], GameData.handYs[2]);
                break;
            case 6: // player actions
                // Hit starts highlighted.
                actionStates = new int[]{2, 0, 0, 0};
                spotStates[0] = 0; // reset spot state
                spotStates[1] = 0; // reset spot state
                spotStates[2] = 0; // reset spot state
                font = midlet.fontMoneyGray;
                activeHand = 0;
                // Only the three hands that take stakes are resolved; split partners have no cards
                // yet at this point.
                if (hands[0].active) {
                    hands[0].resolve();
                }
                if (hands[2].active) {
                    hands[2].resolve();
                }
                if (hands[4].active) {
                    hands[4].resolve();
                }
                // May open the insurance offer first when the dealer shows the showsAce flag.
                selectActiveHand();
                break;
            case 2: // win
                // Each result state updates the streak counters, saves the wallet, keeps the old
                // soft key label and sets the key to OK.
                super.winStreak++; // track streak
                super.loseStreak = 0; // clear lose streak
                midlet.saveWallet(); // persist wallet
                previousLabel = rightLabel; // save previous label
                rightLabel = "OK";
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                playSound(winSound);
                break;
            case 3: // lose
                super.loseStreak++; // track streak
                super.winStreak = 0; // clear win streak
                midlet.saveWallet(); // persist wallet
                previousLabel = rightLabel; // save previous label
                rightLabel = "OK";
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                playSound(loseSound);
                break;
            case 4: // tie
                super.loseStreak = 0;
                super.winStreak = 0;
                midlet.saveWallet(); // persist wallet
                previousLabel = rightLabel; // save previous label
                rightLabel = "OK";
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                playSound(winSound);
                break;
        }
    }

    /**
     * Breaks a money amount into token frames greedily, largest first; for example 137 gives one
     * frame-5 chip, one frame-4, two frame-3 and two frame-2, six chips in all, so with five slots
     * the later chips overwrite earlier ones.
     */
    protected void placeChips(int amount) {
        while (amount >= 100) {
            placeChip(5);
            amount -= 100;
        }
        while (amount >= 25) {
            placeChip(4);
            amount -= 25;
        }
        while (amount >= 5) {
            placeChip(3);
            amount -= 5;
        }
        while (amount >= 1) {
            placeChip(2);
            amount--;
        }
    }

    /**
     * Here amount is a token frame, not money. With the row {0, 1, 2, 3, 4} and pick 1, slot 1
     * gets the frame and the row becomes {0, 2, 3, 4, 1}; because pick stays within 0..2, the two
     * most recently filled slots sit out of range of the next pick.
     */
    protected void placeChip(int amount) {
        int pick = GameMIDlet.randomInt(0, 2);
        int spot = slotOrder[selectedSpot][pick];
        chipFrames[selectedSpot][spot] = amount;
        for (int i = pick; i < slotCount - 1; i++) {
            slotOrder[selectedSpot][i] = slotOrder[selectedSpot][i + 1];
        }
        slotOrder[selectedSpot][slotCount - 1] = spot;
    }

    /**
     * Draws each spot's slots in slotOrder order from base point (23 + spot * 53, 98); for example
     * spot 1, slot 3 lands at (81, 118).
     */
    protected void drawChips(Graphics graphics) {
        if (betsPlaced) {
            int[][] frames;
            if (showBets) {
                frames = chipFrames;
            } else {
                frames = savedChipFrames;
            }
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < slotCount; col++) {
                    if (frames[row][slotOrder[row][col]] != -1) {
                        tokenSprite.drawFrame(graphics, 23 + row * 53 + chipOffsets[slotOrder[row][col]][0], 98 + chipOffsets[slotOrder[row][col]][1], frames[row][slotOrder[row][col]]);
                    }
                }
            }
            return;
        }
    }

    /**
     * Empties only the selected spot's slots; the other spots and savedChipFrames are untouched.
     */
    protected void clearChips() {
        for (int i = 0; i < slotCount; i++) {
            chipFrames[selectedSpot][i] = -1;
        }
    }

    /**
     * Has two modes. If any spot holds a stake, it copies all stakes to pendingBets and snapshots
     * every chip row into savedChipFrames. Otherwise it stakes each pending amount again in spot
     * order, each while the balance covers it; for example pending 10, 0, 25 with a balance of 30
     * stakes spot 0 (balance 20) and drops spot 2, clearing its saved chips.
     */
    public void confirmBets() {
        int i = 0;
        while (i < 3) {
            if (currentBets[i] > 0) {
                betConfirmed = true;
                pendingBets[0] = currentBets[0];
                pendingBets[1] = currentBets[1];
                pendingBets[2] = currentBets[2];
                showBets = true;
            }
            i++;
        }
        if (betConfirmed) {
            i = 0;
            for (int row = 0; row < 3; row++) {
                i += currentBets[row];
                for (int col = 0; col < slotCount; col++) {
                    savedChipFrames[row][col] = chipFrames[row][col];
                }
            }
        }
        // betConfirmed is only set true in this method, so this branch relies on setState(0)
        // having cleared it.
        if (!betConfirmed) {
            for (i = 0; i < 3; i++) {
                if (pendingBets[i] > 0) {
                    if (midlet.getBalance() - pendingBets[i] < 0) {
                        for (int col = 0; col < slotCount; col++) {
                            savedChipFrames[i][col] = -1;
                        }
                    } else {
                        currentBets[i] = pendingBets[i];
                        midlet.subtractBalance(currentBets[i]);
                        pendingBets[i] = 0;
                        betConfirmed = true;
                        betsPlaced = true;
                        showBets = false;
                        repaint();
                    }
                }
            }
            return;
        }
    }

    /**
     * Calling repaint() at the top asks for another frame each time one is drawn, so the screen
     * redraws for as long as it is shown and not paused.
     */
    public void paint(Graphics graphics) {
        if (paused) {
            return;
        }
        repaint();
        midlet.exitRequested = false; // cancel exit request
        int i;
        graphics.setColor(0); // set color
        // Clears the 176 by 204 screen before the table image.
        graphics.fillRect(0, 0, 176, 204); // clear screen
        graphics.drawImage(tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        switch (super.state) {
            case 0: // running
                handSprite.drawFrame(graphics, 126, 0, dealerHandFrame);
                for (i = 0; i < 3; i++) {
                    betBoxButton.drawFrame(graphics, GameData.betBoxXs[i], 139, spotStates[i]);
                    // Pick bet label color
                    if (spotStates[i] == 1 || spotStates[i] == 2) {
                        font = midlet.fontMoneyYellow;
                    } else {
                        font = midlet.fontMoneyGray;
                    }
                    font.drawString(graphics, String.valueOf(currentBets[i]), GameData.betBoxXs[i] + 29, 142, Graphics.TOP | Graphics.RIGHT); // bet total text x, bet total text y
                    // The spot key hints (7, 8, 9) are hidden while the opening deal runs, when
                    // those keys are ignored.
                    if (!dealTimer.active) {
                        buttonSheet.drawFrame(graphics, GameData.spotKeyXs[i], 142, spotStates[i]);
                        midlet.fontNumber.drawString(graphics, String.valueOf(i + 7), GameData.spotKeyXs[i], 142, Graphics.TOP | Graphics.LEFT); // slot number text x, slot number text y
                    }
                }
                drawChips(graphics); // draw bet chips
                drawBetBar(graphics);
                drawHands(graphics); // draw card slots
                if (cardInFlight) {
                    cardInFlight = false;
                    // The flying card sits halfway between the hand's next card position and the
                    // right edge, at half the hand's height; for handX 10 with one card, x = 10 +
                    // (176 - 10 + 11) / 2 = 98.
                    cardBackSprite.drawFrame(graphics, hands[dealIndex].handX + (176 - hands[dealIndex].handX + hands[dealIndex].cardCount * 11) / 2, hands[dealIndex].handY / 2, 0);
                }
                break;
            case 1: // intro
                drawMessageBar(graphics, 0);
                break;
            case 2: // win
            case 3: // lose
            case 4: // tie
                handSprite.drawFrame(graphics, 126, 0, dealerHandFrame);
                for (i = 0; i < 3; i++) {
                    betBoxButton.drawFrame(graphics, GameData.betBoxXs[i], 139, spotStates[i]);
                    font.drawString(graphics, String.valueOf(currentBets[i]), GameData.betBoxXs[i] + 29, 142, Graphics.TOP | Graphics.RIGHT);
                }
                drawChips(graphics);
                drawHands(graphics);
                drawMessageBar(graphics, 1);
                // The result states reset the OK soft key on every frame.
                rightLabel = "OK";
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                break;
            case 6: // player actions
                handSprite.drawFrame(graphics, 126, 0, dealerHandFrame);
                for (i = 0; i < 3; i++) {
                    betBoxButton.drawFrame(graphics, GameData.betBoxXs[i], 139, spotStates[i]);
                    font.drawString(graphics, String.valueOf(currentBets[i]), GameData.betBoxXs[i] + 29, 142, Graphics.TOP | Graphics.RIGHT); // bet total text x, bet total text y, bet total text anchor
                }
                drawChips(graphics);
                drawHands(graphics);
                drawActionButtons(graphics);
                break;
        }
        // Overlays come after the state drawing and before super.paint, so they sit above the
        // table and below what the base class draws.
        if (payoutNoteShown) {
            drawPayoutNote(graphics);
        }
        if (insuranceOpen) {
            drawInsuranceOffer(graphics);
        }
        super.paint(graphics);
    }

    /**
     * Runs the two card timers; each tick advances dealPhase, and with animation off the phase
     * jumps straight to 2 so every tick deals a card.
     */
    public void update(long now) {
        if (dealTimer.checkElapsed(now)) {
            if (!midlet.animationOn) {
                dealPhase = 2;
            }
            // Skip hands that are not active
            while (!hands[dealIndex].active && dealIndex < 6) {
                dealIndex = (dealIndex + 1) % 7;
            }
            switch (dealPhase) {
                case 0: // animate dealer hand
                    dealerHandFrame = 1;
                    dealPhase = (dealPhase + 1) % 3;
                    break;
                case 1: // show card in flight
                    cardInFlight = true;
                    dealerHandFrame = 0;
                    dealPhase = (dealPhase + 1) % 3;
                    break;
                case 2: // deal card
                    cardInFlight = false;
                    dealPhase = (dealPhase + 1) % 3;
                    hands[dealIndex].hit();
                    // Dealer two-card rollout
                    if (dealIndex == 6 && hands[dealIndex].cardCount == 1) {
                        dealIndex = (dealIndex + 1) % 7;
                        break;
                    }
                    // The deal ends after the dealer's second card; any staked, unsplit player
                    // hand with 21 on two cards is then marked natural.
                    if (dealIndex == 6 && hands[dealIndex].cardCount == 2) {
                        dealIndex = 0;
                        dealTimer.stop();
                        rebetPending = false;
                        hands[6].reveal();
                        int i = 0;
                        while (i < 6) {
                            if (hands[i].bet > 0 && hands[i].handTotal() == 21 && hands[i].cardCount == 2 && !hands[i].split) {
                                hands[i].natural = true;
                            }
                            i++;
                        }
                        // A dealer natural without the showsAce flag settles at once; otherwise
                        // play moves to the action state.
                        if (hands[6].natural && !hands[6].showsAce) {
                            hands[6].revealed = true;
                            hands[6].setActive(true);
                            settleHand(6);
                            return;
                        } else {
                            setState(6);
                        }
                        repaint();
                        return;
                    }
                    dealIndex++;
                    break;
            }
            repaint();
        }
        if (actionTimer.checkElapsed(now)) {
            if (!midlet.animationOn) {
                dealPhase = 2;
            }
            // Uses the same dealPhase as the deal timer, so it starts wherever the deal left the
            // phase.
            switch (dealPhase) {
                case 0: // animate dealer hand
                    dealerHandFrame = 1;
                    dealPhase = (dealPhase + 1) % 3;
                    break;
                case 1: // show card in flight
                    cardInFlight = true;
                    dealerHandFrame = 0;
                    dealPhase = (dealPhase + 1) % 3;
                    break;
                case 2: // deal card
                    // Stop hitting after more than 10 cards
                    if (actionIndex == 0 && hands[activeHand].cardCount > 10) {
                        hands[activeHand].canHit = false;
                    }
                    cardInFlight = false;
                    rebetPending = false; // end re-bet state
                    dealPhase = (dealPhase + 1) % 3;
                    hands[activeHand].hit(); // deal card to player
                    // Double adds cost and one card
                    if (actionIndex == 2) {
                        hands[activeHand].doubled = true;
                    }
                    // After a split, move the selection back to the first action
                    if (actionIndex == 3) {
                        actionStates[actionIndex] = 0;
                        actionIndex = 0;
                        actionStates[actionIndex] = 2;
                        rightLabel = GameData.actionLabels[actionIndex]; // right soft key label
                        setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                    }
                    actionTimer.stop();
                    // settleHand may end this hand and call selectActiveHand, so the checks below
                    // read whichever hand is active after it.
                    settleHand(activeHand); // resolve player action
                    // Move focus after bust
                    if (hands[activeHand].busted && !hands[activeHand].dealer) {
                        selectActiveHand();
                    }
                    // Double completes one card
                    if (hands[activeHand].doubled && !hands[activeHand].busted) {
                        hands[activeHand].setActive(false);
                        selectActiveHand();
                    }
                    break;
            }
            repaint();
        }
    }

    /**
     * Keys are ignored while either timer runs; the payout note blocks them, and while insurance
     * is offered only keys 1 and 2 act, as 0 and 1 from key - KEY_NUM1.
     */
    protected void handleKeyPress(int key) {
        if (!actionTimer.active && !dealTimer.active) {
            if (payoutNoteShown) {
                return;
            }
            if (insuranceOpen) {
                switch (key) {
                    case Canvas.KEY_NUM1: // select insurance option
                    case Canvas.KEY_NUM2: // select insurance option
                        insuranceStates[insuranceIndex] = 0;
                        insuranceIndex = key - Canvas.KEY_NUM1;
                        insuranceStates[insuranceIndex] = 2;
                        // The offset of 2 matches the labels drawn by drawInsuranceOffer.
                        rightLabel = GameData.toggleLabels[insuranceIndex + 2];
                        setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 7);
                        repaint();
                        break;
                }
                return;
            }
            super.handleKeyPress(key);
        }
    }

    /**
     * Applies overlays in a fixed order: a running actionTimer, the payout note, the base handler,
     * exit, message, quit prompt, insurance, then the star key; only after these does it reach the
     * current state. The deal timer is checked only in the running state.
     */
    protected void handleKey(int key) {
        int i;
        int bet;
        if (actionTimer.active) {
            return;
        }
        if (payoutNoteShown) {
            handlePayoutNoteKey(key);
            return;
        }
        super.handleKey(key);
        if (super.exiting) {
            return;
        }
        if (messageShown) {
            handleMessageKey(key);
            return;
        }
        if (quitPromptOpen) {
            handleQuitPromptKey(key);
            // Closing the prompt restores both soft keys.
            if (!quitPromptOpen) {
                rightLabel = previousLabel;
                leftLabel = "Menu";
                setSoftKey(1, leftLabel, GameData.leftSoftKeyBounds, 5);
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
            }
            return;
        }
        if (insuranceOpen) {
            handleInsuranceKey(key);
            return;
        }
        // Opens the payout note in any state and keeps the current label to restore on close.
        if (key == Canvas.KEY_STAR) {
            payoutNoteShown = true;
            previousLabel = rightLabel;
            rightLabel = "OK";
            setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
            repaint();
            return;
        }
        switch (super.state) {
            case 0: // running
                if (dealTimer.active) {
                    return;
                }
                if ((key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) || key == Canvas.KEY_STAR) {
                    switch (key) {
                        case Canvas.KEY_STAR: // help key
                            payoutNoteShown = true;
                            rightLabel = "Next";
                            setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
                            repaint();
                            return;
                        // Deals: confirmBets fixes the stakes, which are copied to the hands as
                        // spot 2 to hand 0, spot 1 to hand 2 and spot 0 to hand 4; each staked
                        // hand is activated and counted.
                        case Canvas.KEY_NUM0: // deal key
                            repaint();
                            if (rebetPending) {
                                rebetPending = false;
                                return;
                            }
                            confirmBets();
                            hands[0].bet = currentBets[2];
                            hands[2].bet = currentBets[1];
                            hands[4].bet = currentBets[0];
                            if (hands[0].bet > 0) {
                                hands[0].active = true;
                                liveHandCount++;
                            }
                            if (hands[2].bet > 0) {
                                hands[2].active = true;
                                liveHandCount++;
                            }
                            if (hands[4].bet > 0) {
                                hands[4].active = true;
                                liveHandCount++;
                            }
                            // With no stake confirmed nothing starts. Otherwise the stakes are
                            // kept for the next rebet, the selected spot's live chips are cleared
                            // while the snapshot is shown, the dealer is activated and the deal
                            // timer starts.
                            if (betConfirmed) {
                                bet = 0;
                                while (bet < 3) {
                                    pendingBets[bet] = currentBets[bet];
                                    bet++;
                                }
                                font = midlet.fontMoneyGray;
                                rebetPending = true;
                                clearChips();
                                showBets = false;
                                hands[6].active = true;
                                dealTimer.start(midlet.currentTime());
                            }
                            return;
                        // Refunds the selected spot; chips stay shown only if another spot still
                        // holds a stake.
                        case Canvas.KEY_NUM1: // clear current bet
                            if (currentBets[selectedSpot] > 0) {
                                midlet.addBalance(currentBets[selectedSpot]);
                                currentBets[selectedSpot] = 0;
                                clearChips();
                                betsPlaced = false;
                                showBets = false;
                                bet = 0;
                                while (bet < 3) {
                                    if (currentBets[bet] > 0) {
                                        betsPlaced = true;
                                        showBets = true;
                                        break;
                                    }
                                    bet++;
                                }
                            }
                            repaint();
                            return;
                        case Canvas.KEY_NUM2: // add chip
                        case Canvas.KEY_NUM3: // add chip
                        case Canvas.KEY_NUM4: // add chip
                        case Canvas.KEY_NUM5: // add chip
                            // Keys 2 to 5 pick betAmounts[0] to [3]. The balance is checked
                            // against the full chip value, and the stake is then capped at maxBet;
                            // with maxBet 1000, a stake of 980 and a 25 chip adds only 20.
                            bet = betAmounts[key - Canvas.KEY_NUM2];
                            if (!dealTimer.active && midlet.getBalance() - bet >= 0 && currentBets[selectedSpot] != maxBet) {
                                if (currentBets[selectedSpot] + bet > maxBet) {
                                    bet = maxBet - currentBets[selectedSpot];
                                }
                                currentBets[selectedSpot] += bet;
                                midlet.subtractBalance(bet);
                                placeChips(bet);
                                betsPlaced = true;
                                showBets = true;
                            }
                            repaint();
                            return;
                        case Canvas.KEY_NUM7: // select spot
                        case Canvas.KEY_NUM8: // select spot
                        case Canvas.KEY_NUM9: // select spot
                            spotStates[selectedSpot] = 0; // unhighlight old spot
                            super.buttonStates[selected] = 1; // reset menu button state
                            selectedSpot = key - Canvas.KEY_NUM7; // move selection to spot
                            spotStates[selectedSpot] = 2; // highlight affected control
                            repaint();
                            return;
                    }
                    return;
                }
                switch (key) {
                    case -9996: // right soft key
                        switch (selected) {
                            // Unlike the 0 key, this path activates hands before checking
                            // rebetPending.
                            case 0: // deal hand
                                confirmBets();
                                hands[0].bet = currentBets[2];
                                hands[2].bet = currentBets[1];
                                hands[4].bet = currentBets[0];
                                if (hands[0].bet > 0) {
                                    hands[0].active = true;
                                    liveHandCount++;
                                }
                                if (hands[2].bet > 0) {
                                    hands[2].active = true;
                                    liveHandCount++;
                                }
                                if (hands[4].bet > 0) {
                                    hands[4].active = true;
                                    liveHandCount++;
                                }
                                if (rebetPending) {
                                    rebetPending = false;
                                    return;
                                }
                                if (betConfirmed) {
                                    for (i = 0; i < 3; i++) {
                                        pendingBets[i] = currentBets[i];
                                    }
                                    font = midlet.fontMoneyGray;
                                    rebetPending = true;
                                    clearChips();
                                    showBets = false;
                                    hands[6].active = true;
                                    dealTimer.start(midlet.currentTime());
                                }
                                break;
                            case 1: // clear area
                                if (currentBets[selectedSpot] > 0) {
                                    midlet.addBalance(currentBets[selectedSpot]);
                                    currentBets[selectedSpot] = 0;
                                    clearChips();
                                    betsPlaced = false;
                                    for (i = 0; i < 3; i++) {
                                        if (currentBets[i] > 0) {
                                            betsPlaced = true;
                                            showBets = true;
                                            break;
                                        }
                                    }
                                    font = midlet.fontMoneyGray;
                                }
                                repaint();
                                break;
                            case 2: // bet option 2
                            case 3: // bet option 3
                            case 4: // bet option 4
                            case 5: // bet option 5
                                repaint();
                                // Bar buttons 2 to 5 map to betAmounts[0] to [3], capped at maxBet
                                // as for the number keys.
                                bet = betAmounts[selected - 2]; // chip denominations
                                if (!dealTimer.active && midlet.getBalance() - bet >= 0 && currentBets[selectedSpot] != maxBet) {
                                    if (currentBets[selectedSpot] + bet > maxBet) {
                                        bet = maxBet - currentBets[selectedSpot];
                                    }
                                    currentBets[selectedSpot] += bet;
                                    midlet.subtractBalance(bet);
                                    placeChips(bet);
                                    betsPlaced = true;
                                    showBets = true;
                                }
                                break;
                        }
                        repaint();
                        return;
                    case -9997: // left soft key
                        // Any stake on the table routes through the quit prompt; with none, the
                        // wallet is saved and the main menu shown.
                        for (i = 0; i < 3; i++) {
                            if (currentBets[i] > 0) {
                                previousLabel = rightLabel;
                                showQuitPrompt();
                                repaint();
                                return;
                            }
                        }
                        if (!quitPromptOpen) {
                            midlet.saveWallet();
                            midlet.showScreen(midlet.mainMenuScreen);
                            return;
                        }
                        return;
                    case Canvas.UP:
                    case Canvas.DOWN:
                        spotStates[selectedSpot] = 0; // unhighlight old spot
                        super.buttonStates[selected] = 1; // reset menu button state
                        if (key == Canvas.UP) {
                            // Adding 3 before subtracting keeps the value non-negative, so UP from
                            // spot 0 wraps to spot 2.
                            selectedSpot = (selectedSpot + 3 - 1) % 3; // wrap around spot count
                        } else {
                            selectedSpot = (selectedSpot + 1) % 3; // wrap around spot count
                        }
                        spotStates[selectedSpot] = 2; // highlight affected control
                        repaint();
                        return;
                    case Canvas.LEFT:
                    case Canvas.RIGHT:
                        // Moving on the bet bar dims the spot, so the spot and the bar are never
                        // both highlighted.
                        spotStates[selectedSpot] = 1; // dim selected spot
                        super.buttonStates[selected] = 0; // reset menu button state
                        if (key == Canvas.LEFT) {
                            selected = (selected + buttonCount - 1) % buttonCount; // wrap around button count
                        } else {
                            selected = (selected + 1) % buttonCount; // wrap around button count
                        }
                        super.buttonStates[selected] = 2; // highlight affected control
                        rightLabel = GameData.betBarLabels[selected]; // right soft key label
                        setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                        // Button 0 shows betBarLabels[6] instead of its own entry.
                        if (selected == 0) {
                            rightLabel = GameData.betBarLabels[6]; // right soft key label
                            setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                        }
                        repaint();
                        return;
                    default:
                        return;
                }
            case 1: // intro
                switch (key) {
                    case -9996: // right soft key
                        setState(0); // running
                        repaint();
                        return;
                    case -9997: // left soft key
                        midlet.showScreen(midlet.mainMenuScreen);
                        return;
                }
                break;
            case 2: // win
            case 3: // lose
            case 4: // tie
                switch (key) {
                    case -9996: // right soft key
                        // The last active hand is switched off before setState(0) resets every
                        // hand.
                        hands[activeHand].setActive(false); // stop active hand
                        setState(0); // running
                        repaint();
                        return;
                    case -9997: // left soft key
                        midlet.showScreen(midlet.mainMenuScreen);
                        return;
                }
                break;
            case 6: // player actions
                if (key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9) {
                    switch (key) {
                        // Hitting removes double and split for this hand; actionTimer deals the
                        // card.
                        case Canvas.KEY_NUM1: // hit action
                            if (hands[activeHand].canHit) {
                                hands[activeHand].canDouble = false;
                                hands[activeHand].canSplit = false;
                                rebetPending = true;
                                actionStates[actionIndex] = 0;
                                actionIndex = 0;
                                actionTimer.start(midlet.currentTime());
                                break;
                            }
                            return;
                        case Canvas.KEY_NUM3: // stand action
                            // Standing ends the hand and moves on, and selectActiveHand may change
                            // activeHand before the highlight is set.
                            if (hands[activeHand].canStand) {
                                hands[activeHand].setActive(false); // stop active hand
                                hands[activeHand].active = false;
                                selectActiveHand();
                                actionStates[actionIndex] = 0;
                                actionIndex = 1;
                                break;
                            }
                            return;
                        case Canvas.KEY_NUM4: // double action
                            // Doubling takes the hand's stake again from the balance and adds it
                            // to the spot that feeds this hand pair; for example a 10 stake on
                            // hand 2 makes currentBets[1] 10 more and the hand's bet 20, then one
                            // card is dealt.
                            if (hands[activeHand].canDouble && midlet.getBalance() - hands[activeHand].bet >= 0) {
                                hands[activeHand].canHit = false;
                                hands[activeHand].active = false;
                                midlet.subtractBalance(hands[activeHand].bet);
                                if (activeHand == 0 || activeHand == 1) {
                                    currentBets[2] += hands[activeHand].bet;
                                }
                                if (activeHand == 2 || activeHand == 3) {
                                    currentBets[1] += hands[activeHand].bet;
                                }
                                if (activeHand == 4 || activeHand == 5) {
                                    currentBets[0] += hands[activeHand].bet;
                                }
                                hands[activeHand].bet *= 2;
                                actionStates[actionIndex] = 0;
                                actionIndex = 2;
                                actionTimer.start(midlet.currentTime());
                                break;
                            }
                            return;
                        case Canvas.KEY_NUM5: // split action
                            // Splitting moves the second card to the partner hand at activeHand +
                            // 1, which takes an equal stake; both lose canSplit so neither can
                            // split again. For example a 10 stake on hand 2 sets hand 3's bet to
                            // 10 and currentBets[1] to 20.
                            if (hands[activeHand].canSplit && midlet.getBalance() - hands[activeHand].bet >= 0) {
                                hands[activeHand + 1].active = true;
                                hands[activeHand + 1].canSplit = false;
                                hands[activeHand + 1].split = true;
                                liveHandCount++;
                                hands[activeHand].split = true;
                                hands[activeHand].canSplit = false;
                                midlet.subtractBalance(hands[activeHand].bet);
                                hands[activeHand + 1].bet = hands[activeHand].bet;
                                // Card split
                                hands[activeHand + 1].cardCount++;
                                hands[activeHand].cardCount--;
                                hands[activeHand + 1].rankFrames[0] = hands[activeHand].rankFrames[1];
                                hands[activeHand + 1].suitFrames[0] = hands[activeHand].suitFrames[1];
                                hands[activeHand + 1].cardRanks[0] = hands[activeHand].cardRanks[1];
                                if (activeHand == 0) {
                                    currentBets[2] = hands[activeHand].bet * 2;
                                }
                                if (activeHand == 2) {
                                    currentBets[1] = hands[activeHand].bet * 2;
                                }
                                if (activeHand == 4) {
                                    currentBets[0] = hands[activeHand].bet * 2;
                                }
                                actionStates[actionIndex] = 0;
                                actionIndex = 3;
                                actionTimer.start(midlet.currentTime());
                                break;
                            }
                            return;
                        default:
                            return;
                    }
                    // Reached only after an action ran; it shows that action's label and
                    // highlight.
                    rightLabel = GameData.actionLabels[actionIndex]; // right soft key label
                    setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                    actionStates[actionIndex] = 2;
                    repaint();
                    return;
                }
                switch (key) {
                    case -9996: // right soft key
                        // The right soft key runs the highlighted action with the same checks as
                        // keys 1, 3, 4 and 5.
                        switch (actionIndex) {
                            case 0: // hit action
                                if (hands[activeHand].canHit) {
                                    hands[activeHand].canDouble = false;
                                    hands[activeHand].canSplit = false;
                                    rebetPending = true;
                                    actionStates[actionIndex] = 0;
                                    actionTimer.start(midlet.currentTime());
                                    break;
                                }
                                return;
                            case 1: // stand action
                                if (hands[activeHand].canStand) {
                                    hands[activeHand].setActive(false); // stop active hand
                                    hands[activeHand].active = false;
                                    selectActiveHand();
                                    actionStates[actionIndex] = 0;
                                    break;
                                }
                                return;
                            case 2: // double action
                                if (hands[activeHand].canDouble && midlet.getBalance() - hands[activeHand].bet >= 0) {
                                    hands[activeHand].canHit = false;
                                    hands[activeHand].active = false;
                                    midlet.subtractBalance(hands[activeHand].bet);
                                    if (activeHand == 0 || activeHand == 1) {
                                        currentBets[2] += hands[activeHand].bet;
                                    }
                                    if (activeHand == 2 || activeHand == 3) {
                                        currentBets[1] += hands[activeHand].bet;
                                    }
                                    if (activeHand == 4 || activeHand == 5) {
                                        currentBets[0] += hands[activeHand].bet;
                                    }
                                    hands[activeHand].bet *= 2;
                                    actionStates[actionIndex] = 0;
                                    actionTimer.start(midlet.currentTime());
                                    break;
                                }
                                return;
                            case 3: // split action
                                if (hands[activeHand].canSplit && midlet.getBalance() - hands[activeHand].bet >= 0) {
                                    hands[activeHand + 1].active = true;
                                    hands[activeHand + 1].canSplit = false;
                                    hands[activeHand + 1].split = true;
                                    liveHandCount++;
                                    hands[activeHand].split = true;
                                    hands[activeHand].canSplit = false;
                                    midlet.subtractBalance(hands[activeHand].bet);
                                    hands[activeHand + 1].bet = hands[activeHand].bet;
                                    // Card split
                                    hands[activeHand + 1].cardCount++;
                                    hands[activeHand].cardCount--;
                                    hands[activeHand + 1].rankFrames[0] = hands[activeHand].rankFrames[1];
                                    hands[activeHand + 1].suitFrames[0] = hands[activeHand].suitFrames[1];
                                    hands[activeHand + 1].cardRanks[0] = hands[activeHand].cardRanks[1];
                                    if (activeHand == 0) {
                                        currentBets[2] = hands[activeHand].bet * 2;
                                    }
                                    if (activeHand == 2) {
                                        currentBets[1] = hands[activeHand].bet * 2;
                                    }
                                    if (activeHand == 4) {
                                        currentBets[0] = hands[activeHand].bet * 2;
                                    }
                                    actionStates[actionIndex] = 0;
                                    actionTimer.start(midlet.currentTime());
                                    break;
                                }
                                return;
                            default:
                                return;
                        }
                        rightLabel = GameData.actionLabels[actionIndex]; // right soft key label
                        setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                        actionStates[actionIndex] = 2;
                        repaint();
                        return;
                    case -9997: // left soft key
                        for (i = 0; i < 3; i++) {
                            if (currentBets[i] > 0) {
                                previousLabel = rightLabel;
                                showQuitPrompt();
                                repaint();
                                return;
                            }
                        }
                        if (!quitPromptOpen) {
                            midlet.saveWallet();
                            midlet.showScreen(midlet.mainMenuScreen);
                            return;
                        }
                        return;
                    case Canvas.UP:
                    case Canvas.DOWN:
                        actionStates[actionIndex] = 0;
                        // UP and DOWN pair hit with double and stand with split, and move only
                        // when the target action is offered.
                        switch (actionIndex) {
                            case 0: // hit action
                                if (hands[activeHand].canDouble) {
                                    actionIndex = 2;
                                    break;
                                }
                                return;
                            case 1: // stand action
                                if (hands[activeHand].canSplit) {
                                    actionIndex = 3;
                                    break;
                                }
                                return;
                            case 2: // double action
                                if (hands[activeHand].canHit) {
                                    actionIndex = 0;
                                    break;
                                }
                                return;
                            case 3: // split action
                                if (hands[activeHand].canStand) {
                                    actionIndex = 1;
                                    break;
                                }
                                return;
                            default:
                                return;
                        }
                        rightLabel = GameData.actionLabels[actionIndex]; // right soft key label
                        setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                        actionStates[actionIndex] = 2;
                        repaint();
                        return;
                    case Canvas.LEFT:
                    case Canvas.RIGHT:
                        actionStates[actionIndex] = 0;
                        // LEFT and RIGHT pair hit with stand and double with split, with the same
                        // availability check.
                        switch (actionIndex) {
                            case 0: // hit action
                                if (hands[activeHand].canStand) {
                                    actionIndex = 1;
                                    break;
                                }
                                return;
                            case 1: // stand action
                                if (hands[activeHand].canHit) {
                                    actionIndex = 0;
                                    break;
                                }
                                return;
                            case 2: // double action
                                if (hands[activeHand].canSplit) {
                                    actionIndex = 3;
                                    break;
                                }
                                return;
                            case 3: // split action
                                if (hands[activeHand].canDouble) {
                                    actionIndex = 2;
                                    break;
                                }
                                return;
                            default:
                                return;
                        }
                        rightLabel = GameData.actionLabels[actionIndex]; // right soft key label
                        setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                        actionStates[actionIndex] = 2;
                        repaint();
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Settles the insurance offer for hands[handIndex], then moves to the next staked hand or to
     * the dealer through nextHand. Insurance costs half the stake, rounded down by integer
     * division; a 15 stake costs 7.
     */
    protected void handleInsuranceKey(int key) {
        if (key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9) {
            switch (key) {
                case Canvas.KEY_NUM1: // decline insurance
                    hands[handIndex].insured = false;
                    break;
                case Canvas.KEY_NUM2: // take insurance
                    if (midlet.getBalance() - hands[handIndex].bet / 2 >= 0) {
                        hands[handIndex].insured = true;
                        hands[handIndex].insurance = hands[handIndex].bet / 2;
                        midlet.subtractBalance(hands[handIndex].insurance);
                        // Copies the spot stakes back onto the three staked hands after the
                        // purchase.
                        hands[0].bet = currentBets[2];
                        hands[2].bet = currentBets[1];
                        hands[4].bet = currentBets[0];
                        break;
                    }
                    break;
                default:
                    return;
            }
            hands[handIndex].setActive(false);
            handIndex++;
            // Presetting previousLabel to the hit label means nextHand saves that label, and the
            // line after restores it as the right key once the offers are over.
            previousLabel = GameData.actionLabels[0];
            nextHand();
            rightLabel = previousLabel;
            setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
            repaint();
            return;
        }
        switch (key) {
            case -9996: // right soft key
                // The right soft key applies the highlighted option; a take without enough balance
                // leaves the hand uninsured and still moves on.
                if (insuranceIndex == 0) {
                    hands[handIndex].insured = false;
                }
                if (insuranceIndex == 1 && midlet.getBalance() - hands[handIndex].bet / 2 >= 0) {
                    hands[handIndex].insured = true;
                    hands[handIndex].insurance = hands[handIndex].bet / 2;
                    midlet.subtractBalance(hands[handIndex].insurance);
                }
                hands[handIndex].setActive(false);
                handIndex++;
                rightLabel = previousLabel;
                nextHand();
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                repaint();
                return;
            case -9997: // left soft key
                for (int i = 0; i < 3; i++) {
                    if (currentBets[i] > 0) {
                        previousLabel = rightLabel;
                        showQuitPrompt();
                        repaint();
                        return;
                    }
                }
                if (!quitPromptOpen) {
                    midlet.showScreen(midlet.mainMenuScreen);
                    return;
                }
                return;
            case Canvas.LEFT:
            case Canvas.RIGHT:
                insuranceStates[insuranceIndex] = 0;
                if (key == Canvas.LEFT) {
                    insuranceIndex = (insuranceIndex + 2 - 1) % 2; // wrap around button count
                } else {
                    insuranceIndex = (insuranceIndex + 1) % 2; // wrap around button count
                }
                insuranceStates[insuranceIndex] = 2;
                rightLabel = GameData.toggleLabels[insuranceIndex + 2]; // right soft key label
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5); // setup right soft key
                repaint();
                return;
            default:
                return;
        }
    }

    /**
     * Either soft key closes the note; the left one then goes on to the quit prompt or the main
     * menu.
     */
    protected void handlePayoutNoteKey(int key) {
        switch (key) {
            case -9997: // left soft key
                payoutNoteShown = false;
                for (int i = 0; i < 3; i++) {
                    if (currentBets[i] > 0) {
                        showQuitPrompt();
                        repaint();
                        return;
                    }
                }
                if (!quitPromptOpen) {
                    midlet.showScreen(midlet.mainMenuScreen);
                    return;
                }
                return;
            case -9996: // right soft key
                payoutNoteShown = false;
                rightLabel = previousLabel;
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
                repaint();
                return;
            default:
                return;
        }
    }

    /**
     * Lays each hand's cards 11 px apart. A hand with under 5 cards draws 13 px lower; with 5 or
     * more, cards 0 to 4 form an upper row and later cards drop 13 px and shift back 5 places, so
     * card 6 lands at handX + 11. Cards whose suit frame is -1 are skipped.
     */
    public void drawHands(Graphics graphics) {
        for (int hand = 0; hand < 7; hand++) {
            if (hands[hand].cardCount < 5) {
                cardYOffset = 13;
                cardShift = 0;
            } else {
                cardYOffset = 0;
                cardShift = 0;
            }
            for (int card = 0; card < hands[hand].cardCount; card++) {
                if (hands[hand].suitFrames[card] != -1) {
                    if (card > 4) {
                        cardYOffset = 13;
                        cardShift = 5;
                    }
                    // Draw hidden first card
                    if (card == 0 && !hands[hand].revealed) {
                        cardBackSprite.drawFrame(graphics, hands[hand].handX + card * 11, hands[hand].handY + cardYOffset, 0);
                    } else {
                        // Draw doubled card artwork
                        if (hands[hand].doubled && card == hands[hand].cardCount - 1) {
                            doubleSprite.drawFrame(graphics, hands[hand].handX + card * 11, hands[hand].handY + 7 + cardYOffset, hands[hand].faceFrame - 1);
                            numberSprite.drawFrame(graphics, hands[hand].handX + card * 11 + 3, hands[hand].handY + 7 + 3 + cardYOffset, hands[hand].rankFrames[card]);
                            numberSprite.drawFrame(graphics, hands[hand].handX + card * 11 + 12, hands[hand].handY + 7 + 3 + cardYOffset, hands[hand].suitFrames[card]);
                            // Draw normal face-up card
                        } else {
                            cardBackSprite.drawFrame(graphics, hands[hand].handX + (card - cardShift) * 11, hands[hand].handY + cardYOffset, hands[hand].faceFrame);
                            numberSprite.drawFrame(graphics, hands[hand].handX + (card - cardShift) * 11 + 2, hands[hand].handY + 2 + cardYOffset, hands[hand].rankFrames[card]);
                            numberSprite.drawFrame(graphics, hands[hand].handX + (card - cardShift) * 11 + 2, hands[hand].handY + 10 + cardYOffset, hands[hand].suitFrames[card]);
                        }
                    }
                    // The total box reads "BJack" for an unsplit two-card 21, the number for 21 or
                    // less and "Bust" above 21.
                    if (hands[hand].handTotal() == 21 && hands[hand].cardCount == 2 && !hands[hand].split) {
                        drawButtonFrame(graphics, hands[hand].highlight, GameData.totalBoxXs[hand], GameData.totalBoxYs[hand], 34, 14);
                        midlet.fontLarge.drawString(graphics, "BJack", GameData.totalBoxXs[hand] + 16, GameData.totalBoxYs[hand], Graphics.TOP | Graphics.HCENTER);
                        // Draw normal total text
                    } else if (hands[hand].handTotal() < 22) {
                        drawButtonFrame(graphics, hands[hand].highlight, GameData.totalBoxXs[hand], GameData.totalBoxYs[hand], 20, 14);
                        midlet.fontLarge.drawString(graphics, String.valueOf(hands[hand].handTotal()), GameData.totalBoxXs[hand] + 17, GameData.totalBoxYs[hand], Graphics.TOP | Graphics.RIGHT);
                        // Draw bust text
                    } else if (hands[hand].handTotal() > 21) {
                        drawButtonFrame(graphics, hands[hand].highlight, GameData.totalBoxXs[hand], GameData.totalBoxYs[hand], 31, 14);
                        midlet.fontLarge.drawString(graphics, "Bust", GameData.totalBoxXs[hand] + 17, GameData.totalBoxYs[hand], Graphics.TOP | Graphics.HCENTER);
                    }
                }
            }
        }
    }

    /**
     * Draws only the actions the active hand allows, under keys 1, 3, 4 and 5.
     */
    public void drawActionButtons(Graphics graphics) {
        drawBottomBar(graphics);
        // Draw menu buttons
        drawBevel(graphics, GameData.palette, 61, 156, 56, 19);
        drawBevel(graphics, GameData.palette, 118, 156, 56, 19);
        drawBevel(graphics, GameData.palette, 61, 176, 56, 19);
        drawBevel(graphics, GameData.palette, 118, 176, 56, 19);
        if (hands[activeHand].canHit) {
            buttonSheet.drawFrame(graphics, 62, 159, actionStates[0]); // button background
            midlet.fontNumber.drawString(graphics, String.valueOf(1), 62, 159, Graphics.TOP | Graphics.LEFT); // number text x, number text y, number text anchor
            midlet.fontNumber.drawString(graphics, GameData.actionLabels[0], 62 + buttonSheet.getFrameWidth(), 159, Graphics.TOP | Graphics.LEFT); // button label x, button label y
        }
        if (hands[activeHand].canStand) {
            buttonSheet.drawFrame(graphics, 119, 159, actionStates[1]); // button background
            midlet.fontNumber.drawString(graphics, String.valueOf(3), 119, 159, Graphics.TOP | Graphics.LEFT); // number text x, number text y, number text anchor
            midlet.fontNumber.drawString(graphics, GameData.actionLabels[1], 119 + buttonSheet.getFrameWidth(), 159, Graphics.TOP | Graphics.LEFT); // button label x, button label y
        }
        // Drawing also changes play: when the balance is below the hand's stake, double and split
        // are switched off and the key and focus handlers then refuse them.
        if (midlet.getBalance() - hands[activeHand].bet < 0) {
            hands[activeHand].canDouble = false;
            hands[activeHand].canSplit = false;
        }
        if (hands[activeHand].canDouble) {
            buttonSheet.drawFrame(graphics, 62, 179, actionStates[2]); // button background
            midlet.fontNumber.drawString(graphics, String.valueOf(4), 62, 179, Graphics.TOP | Graphics.LEFT); // number text x, number text y, number text anchor
            midlet.fontNumber.drawString(graphics, GameData.actionLabels[2], 62 + buttonSheet.getFrameWidth(), 179, Graphics.TOP | Graphics.LEFT); // button label x, button label y
        }
        if (hands[activeHand].canSplit) {
            buttonSheet.drawFrame(graphics, 119, 179, actionStates[3]); // button background
            midlet.fontNumber.drawString(graphics, String.valueOf(5), 119, 179, Graphics.TOP | Graphics.LEFT); // number text x, number text y, number text anchor
            midlet.fontNumber.drawString(graphics, GameData.actionLabels[3], 119 + buttonSheet.getFrameWidth(), 179, Graphics.TOP | Graphics.LEFT); // button label x, button label y
        }
    }

    /**
     * Box and text positions are fixed; both lines are centred on x = 88.
     */
    public void drawPayoutNote(Graphics graphics) {
        graphics.setColor(16, 34, 79); // blue fill color
        graphics.fillRect(15, 47, 147, 28); // blue fill geometry
        drawOutline(graphics, 0xF8D661, 13, 45, 151, 32); // draw help box outer border
        drawOutline(graphics, 0xF8D661, 15, 47, 147, 28); // draw help box inner border
        midlet.fontLarge.drawString(graphics, GameData.payoutNotes[0], 88, GameData.payoutNoteYs[0], Graphics.TOP | Graphics.HCENTER); // help text x, help text y, help text anchor
        midlet.fontLarge.drawString(graphics, GameData.payoutNotes[1], 88, GameData.payoutNoteYs[1], Graphics.TOP | Graphics.HCENTER); // help text x, help text y, help text anchor
    }

    /**
     * Offers insurance hand by hand. It skips hands with no stake until the dealer, recursing past
     * hands whose half stake the balance cannot cover; split partners have no stake yet and are
     * skipped too. On reaching the dealer it reveals the hand and clears showsAce so
     * selectActiveHand stops coming back here.
     */
    public void nextHand() {
        insuranceStates[0] = 2;
        insuranceStates[1] = 0;
        insuranceIndex = 0;
        while (hands[handIndex].bet == 0 && !hands[handIndex].dealer) {
            handIndex = (handIndex + 1) % 7;
        }
        if (hands[handIndex].bet > 0) {
            if (midlet.getBalance() - hands[handIndex].bet / 2 >= 0) {
                hands[handIndex].setActive(true);
                insuranceOpen = true;
                previousLabel = rightLabel;
                rightLabel = GameData.toggleLabels[2];
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
            } else {
                hands[handIndex].setActive(false);
                handIndex++;
                previousLabel = GameData.actionLabels[0];
                nextHand();
                rightLabel = previousLabel;
                setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
                repaint();
            }
        } else if (hands[handIndex].dealer) {
            hands[handIndex].reveal();
            hands[handIndex].showsAce = false;
            insuranceOpen = false;
            hands[handIndex].setActive(true);
            // Dealer blackjack: settle insurance and player naturals right away
            if (hands[handIndex].natural && hands[handIndex].highlight) {
                title = new StringBuffer().append(GameData.blackjackMessages[1]).append(" ").append(GameData.blackjackMessages[4]).toString();
                hands[handIndex].revealed = true;
                handIndex = 0;
                boolean anyInsured = false;
                if (hands[0].insured || hands[2].insured || hands[4].insured) {
                    anyInsured = true;
                }
                if (hands[0].insured) {
                    winnings += hands[0].bet + hands[0].insurance;
                }
                if (hands[0].natural) {
                    winnings += hands[0].bet;
                }
                if (hands[2].insured) {
                    winnings += hands[2].bet + hands[2].insurance;
                }
                if (hands[2].natural) {
                    winnings += hands[2].bet;
                }
                if (hands[4].insured) {
                    winnings += hands[4].bet + hands[4].insurance;
                }
                if (hands[4].natural) {
                    winnings += hands[4].bet;
                }
                int totalBet = totalBet();
                midlet.addBalance(winnings); // pay out winnings
                if (winnings == totalBet) {
                    if (anyInsured) {
                        message = GameData.blackjackMessages[6];
                    } else {
                        message = GameData.blackjackMessages[7];
                    }
                    setState(4); // tie
                } else if (winnings < totalBet) {
                    message = new StringBuffer().append(GameData.blackjackMessages[2]).append(" $").append(totalBet - winnings).toString();
                    setState(3); // lose
                } else if (winnings > totalBet) {
                    message = GameData.blackjackMessages[6];
                    setState(2); // win
                }
                repaint();
                return;
            }
            // Without a dealer natural, the hole card is hidden again and play moves to the first
            // active hand.
            hands[handIndex].setActive(false);
            hands[handIndex].revealed = false;
            selectActiveHand();
        }
    }

    /**
     * Runs the insurance offers first while the dealer carries the showsAce flag. The loop counts
     * down from 6, so the last match is the lowest active index; the dealer is picked only when no
     * player hand is active.
     */
    public void selectActiveHand() {
        if (hands[6].showsAce) {
            nextHand();
            repaint();
            return;
        }
        for (int i = 6; i >= 0; i--) {
            if (hands[i].active) {
                if (hands[i].handTotal() == 21 && hands[i].cardCount == 2 && !hands[i].split) {
                    hands[i].natural = true;
                }
                activeHand = i;
            }
        }
        hands[activeHand].setActive(true);
        if (hands[activeHand].dealer) {
            hands[activeHand].revealed = true;
            settleHand(activeHand);
            return;
        }
        // A natural ends the hand at once and the search repeats; each recursion leaves one fewer
        // active hand, and the dealer ends it.
        if (hands[activeHand].natural && !hands[activeHand].dealer) {
            hands[activeHand].active = false;
            hands[activeHand].setActive(false);
            selectActiveHand();
            return;
        }
        // A split hand with one card and the highlight flag gets its second card from actionTimer
        // without a key press.
        if (hands[activeHand].canHit && !hands[activeHand].dealer) {
            for (int i = 0; i < 4; i++) {
                if (actionStates[i] == 2) {
                    actionStates[i] = 0;
                }
            }
            actionIndex = 0;
            actionStates[actionIndex] = 2;
            rightLabel = GameData.actionLabels[actionIndex];
            setSoftKey(0, rightLabel, GameData.rightSoftKeyBounds, 5);
            if (hands[activeHand].cardCount < 2 && hands[activeHand].highlight) {
                actionTimer.start(midlet.currentTime());
            }
            return;
        }
    }

    /**
     * For the dealer, ends the round: with no live hands it is a loss of the whole stake; with a
     * natural, naturals are refunded and others lose; otherwise the dealer draws to at least 17
     * and every hand is paid through settleHands. For a player hand, handles a bust or an
     * automatic finish at 21.
     */
    public void settleHand(int index) {
        if (hands[index].dealer) {
            if (liveHandCount == 0) {
                hands[index].revealed = true;
                title = GameData.blackjackMessages[0];
                message = new StringBuffer().append(GameData.blackjackMessages[2]).append(" $").append(totalBet()).toString();
                setState(3); // lose
                repaint();
                return;
            }
            // Against a dealer natural, payHand returns only natural stakes, so winnings never
            // exceed the stake and only tie or lose apply.
            if (hands[index].natural) {
                int totalBet = totalBet();
                title = new StringBuffer().append(GameData.blackjackMessages[1]).append(" ").append(GameData.blackjackMessages[4]).toString();
                settleHands();
                midlet.addBalance(winnings); // pay out winnings
                if (winnings == totalBet) {
                    message = GameData.blackjackMessages[7];
                    setState(4); // tie
                } else if (winnings < totalBet) {
                    // Append the amount lost
                    message = new StringBuffer().append(GameData.blackjackMessages[2]).append(" $").append(totalBet - winnings).toString();
                    setState(3); // lose
                }
                repaint();
                return;
            }
            // hit() adds to handTotal(), so the dealer stops at 17 or more, a soft 17 included if
            // handTotal counts it as 17.
            while (hands[index].handTotal() < 17) {
                // Draw until dealer total reaches 17
                hands[index].hit();
            }
            if (hands[index].handTotal() > 21) {
                hands[index].busted = true;
                title = new StringBuffer().append(GameData.blackjackMessages[1]).append(" ").append(hands[index].handTotal()).append("! ").append(GameData.blackjackMessages[0]).toString();
                settleHands();
                midlet.addBalance(winnings); // pay out winnings
                int totalBet = totalBet();
                if (winnings < totalBet) {
                    message = new StringBuffer().append(GameData.blackjackMessages[2]).append(" $").append(totalBet - winnings).append("!").toString();
                    setState(3); // lose
                } else {
                    if (winnings == totalBet) {
                        message = GameData.blackjackMessages[7];
                        setState(4); // tie
                    } else if (winnings > totalBet) {
                        // Append the net amount won
                        message = new StringBuffer().append(GameData.blackjackMessages[3]).append(" $").append(winnings - totalBet).append("!").toString();
                        setState(2);
                    }
                }
                repaint();
                return;
            }
            settleHands();
            midlet.addBalance(winnings); // pay out winnings
            int totalBet = totalBet();
            if (winnings < totalBet) {
                // Append the net amount lost
                title = new StringBuffer().append(GameData.blackjackMessages[2]).append(" $").append(totalBet - winnings).append("!").toString();
                message = "";
                setState(3); // lose
            } else if (winnings == totalBet) {
                title = GameData.blackjackMessages[7];
                message = "";
                setState(4); // tie
            } else if (winnings > totalBet) {
                // Append the net amount won
                title = new StringBuffer().append(GameData.blackjackMessages[3]).append(" $").append(winnings - totalBet).append("!").toString();
                message = "";
                setState(2);
            }
            repaint();
            return;
        }
        // A bust takes the hand out of play and out of liveHandCount before the dealer settles.
        if (hands[index].handTotal() > 21 && hands[index].highlight) {
            liveHandCount--;
            hands[index].busted = true;
            hands[index].active = false;
            hands[activeHand].setActive(false);
        }
        // Read as (total not 21 and not natural) or dealer: such a hand stays in play, except a
        // split hand whose first card rank is 0, which ends after its one card. A hand on 21 falls
        // through and ends automatically.
        if (hands[activeHand].handTotal() != 21 && !hands[activeHand].natural || hands[activeHand].dealer) {
            if (hands[activeHand].split && hands[activeHand].cardRanks[0] == 0) {
                hands[activeHand].setActive(false);
                hands[activeHand].active = false;
                selectActiveHand();
            }
            repaint();
            return;
        }
        hands[activeHand].active = false;
        hands[activeHand].setActive(false);
        selectActiveHand();
        repaint();
    }

    /**
     * Counts each staked player hand's bet and insurance; for example a doubled 20 stake (40) plus
     * a 10 stake insured for 5 gives 55. The dealer is never counted.
     */
    public int totalBet() {
        int total = 0;
        for (int i = 0; i < 6; i++) {
            if (hands[i].bet > 0) {
                total += hands[i].bet + hands[i].insurance;
            }
        }
        return total;
    }

    /**
     * Busted hands are skipped because settleHand already took them out of liveHandCount.
     */
    public void settleHands() {
        for (int i = 0; i < 6; i++) {
            if (hands[i].bet > 0 && !hands[i].busted) {
                liveHandCount--;
                payHand(i);
            }
        }
    }

    /**
     * Adds the total returned to one hand, stake included. Both naturals get the stake back and a
     * dealer natural alone pays nothing. A tie with a non-natural hand returns the stake, a
     * natural returns 2.5 times (stake 10 gives 25, stake 5 gives 12) and a higher total returns
     * double. When the dealer busts, every surviving hand is paid.
     */
    public void payHand(int index) {
        if (hands[6].natural && hands[index].natural) {
            winnings += hands[index].bet;
            return;
        }
        if (hands[6].natural) {
            return;
        }
        if (!hands[6].busted) {
            if (hands[6].handTotal() == hands[index].handTotal() && !hands[index].natural) {
                winnings += hands[index].bet;
            } else {
                if (hands[index].natural) {
                    winnings += hands[index].bet + hands[index].bet * 3 / 2;
                    return;
                } else if (hands[6].handTotal() < hands[index].handTotal()) {
                    winnings += hands[index].bet * 2;
                    return;
                } else {
                    return;
                }
            }
        } else if (hands[index].natural) {
            winnings += hands[index].bet + hands[index].bet * 3 / 2;
        } else {
            winnings += hands[index].bet * 2;
        }
    }

    /**
     * Keys 1 and 2 label the two buttons, placed 57 px apart, with the prompt bar above them.
     */
    public void drawInsuranceOffer(Graphics graphics) {
        drawBevel(graphics, GameData.palette, 61, 157, 111, 18);
        midlet.fontLarge.drawString(graphics, GameData.blackjackMessages[5], 63, 159, Graphics.TOP | Graphics.LEFT);
        drawBevel(graphics, GameData.palette, 61, 176, 56, 19);
        drawBevel(graphics, GameData.palette, 118, 176, 56, 19);
        for (int i = 0; i < 2; i++) {
            buttonSheet.drawFrame(graphics, 62 + i * 57, 179, insuranceStates[i]);
            midlet.fontNumber.drawString(graphics, String.valueOf(i + 1), 62 + i * 57, 179, Graphics.TOP | Graphics.LEFT);
            midlet.fontNumber.drawString(graphics, GameData.toggleLabels[i + 2], 62 + i * 57 + buttonSheet.getFrameWidth(), 179, Graphics.TOP | Graphics.LEFT);
        }
    }
}
