/*
 * Runs a three-reel, three-line slot machine: the player stakes chips on each horizontal line,
 * pulls the lever, and each staked line is paid from the symbols it shows when the reels stop.
 * Stakes leave the wallet as they are placed, and settle credits payout times stake. State 1 is
 * the opening message and state 0 takes bets. A spin runs the lever animation, then the reel
 * timers, then settle, which enters 2 on a win or 3 on a loss; OK then returns to 0. update and
 * paint rely on the images and timers that setActive loads and unloadResources nulls.
 */
package unnamed;

import com.ralraren.games.casino.CasinoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotMachineScreen extends GameScreen {
    /**
     * These are the paytable rows drawn by drawPaytable, six per page, and row k sits beside
     * payouts[k]. Values are symbol sprite frames; frames 11 and 12 never occur on the reel
     * strips.
     */
    private int[][] symbolRows = {
        {0, 0, 0},
        {1, 1, 1},
        {2, 2, 2},
        {2, 2, 0},
        {3, 3, 3},
        {3, 3, 0},
        {4, 4, 4},
        {4, 4, 0},
        {5, 5, 5},
        {5, 5, 0},
        {0, 11, 11},
        {0, 11, 12}
    };
    /**
     * Holds the multipliers per unit staked, indexed like symbolRows. For example, three 0s return
     * payouts[0] = 250, so a stake of 4 on that line credits 1000.
     */
    private int[] payouts = {250, 200, 100, 75, 20, 18, 14, 12, 10, 10, 4, 2};
    /**
     * Marks where the paytable page starts, either 0 or 6. drawPaytable adds it to each row index.
     */
    private int scrollOffset;
    /**
     * For each reel, holds the strip index of the middle visible symbol, kept within 0..26.
     */
    private int[] reelPositions;
    /**
     * Indexed as [reel][row]. Row 1 is the strip entry at reelPositions[reel]; rows 0 and 2 are
     * the entries before and after it, wrapping round the 27-entry strip. Row r across the three
     * reels forms bet line r.
     */
    private int[][] visibleSymbols;
    /**
     * Three identical 27-entry strips with symbol values 0 to 10. The count array in payoutFor has
     * 11 slots, which covers exactly this range.
     */
    private int[][] reelStrips = {
        {5, 6, 8, 4, 2, 5, 7, 3, 1, 4, 9, 5, 10, 3, 8, 6, 4, 5, 2, 7, 3, 0, 5, 10, 4, 9, 1},
        {5, 6, 8, 4, 2, 5, 7, 3, 1, 4, 9, 5, 10, 3, 8, 6, 4, 5, 2, 7, 3, 0, 5, 10, 4, 9, 1},
        {5, 6, 8, 4, 2, 5, 7, 3, 1, 4, 9, 5, 10, 3, 8, 6, 4, 5, 2, 7, 3, 0, 5, 10, 4, 9, 1}
    };
    /**
     * Holds the steps each reel still has to advance. They are set when a spin starts, and update
     * counts them down by one per reel tick.
     */
    private int[] pendingSpins = {0, 0, 0};
    private boolean spinStarted = false;
    private ElapsedTimer[] reelTimers;
    private ElapsedTimer leverTimer;
    private ElapsedTimer winTimer;
    /**
     * Holds the stake on each line. It is taken from the wallet when added, so settle credits only
     * the winnings and does not hand the stake back.
     */
    int[] bets = {0, 0, 0};
    /**
     * Holds the stakes of the last spin, which placeBet reuses when the player spins with nothing
     * staked.
     */
    int[] lastBets = {0, 0, 0};
    /**
     * A line is 1 here when it carries a stake at spin time; settle scores only these lines.
     */
    int[] betActive = {0, 0, 0};
    /**
     * A value of 2 marks a line that won in settle and 0 means no win. paint adds this value to
     * lineStates to pick the arrow frame.
     */
    int[] winFlags = {0, 0, 0};
    private SpriteSheet arrowSprite;
    private SpriteSheet leverSprite;
    private SpriteSheet symbolSprite;
    private Image slotBottomImage;
    private Image slotLeftImage;
    private Image slotRightImage;
    private Image topWinImage;
    private Image topWin01Image;
    private Image topWin02Image;
    private Image logoImage;
    /**
     * Sets how many bet lines are drawn and cycled through; state 1 sets it to 3.
     */
    private int lineCount;
    /**
     * Names the line that the chip keys and the clear key act on, from 0 to lineCount-1.
     */
    private int selectedLine;
    /**
     * Gives the frame for each line's button, token and arrow. 2 is the focused line, 1 is a line
     * kept selected or won while focus is elsewhere, and 0 is idle.
     */
    private int[] lineStates;
    /**
     * Holds the lever sprite frame, 0 to 2. The lever animation ends when this wraps back to 0.
     */
    private int leverFrame;
    /**
     * Counts the win-flash ticks left and is set to 10 in each betting round. Its parity picks
     * which picture drawWinFlash shows.
     */
    private int flashCount;
    private boolean loaded = false;
    /**
     * placeBet raises this when some line has a stake, and it is cleared as soon as the spin
     * starts.
     */
    private boolean canSpin = false;
    /**
     * Stays true from the end of the lever animation until all three reels stop. While it is
     * false, a reel tick moves the reels straight to their final place.
     */
    private boolean reelsSpinning = false;
    /**
     * While this is true, keys go to handlePaytableKey and paint draws only the paytable.
     */
    private boolean showingPaytable = false;
    /**
     * Keeps the right soft-key label from before the quit prompt so it can be put back when the
     * prompt closes.
     */
    private String savedSoftLabel;

    public SlotMachineScreen(CasinoMIDlet midlet) {
        super(midlet);
        // Starts in the opening state so the reel and line arrays exist. setActive does this again
        // after loading images and timers.
        setState(1);
    }

    public void setActive(boolean visible) {
        super.setActive(visible);
        if (visible) {
            // Sounds, sprites and timers are loaded only once. Hiding the screen unloads them and
            // clears loaded, so the next show loads them again.
            if (!loaded) {
                super.loseSound = SoundManager.instance.loadSound("lose.mid", 2);
                super.winSound = SoundManager.instance.loadSound("win.mid", 2);
                super.leverSound = SoundManager.instance.loadSound("lever.mid", 2);
                Image image = GameMIDlet.loadImage("BetBoxArrowButton.png");
                // The arrow image holds four frames stacked vertically, the lever image three side
                // by side, and the symbol image thirteen side by side.
                this.arrowSprite = new SpriteSheet(image, image.getWidth(), image.getHeight() / 4);
                Image image2 = GameMIDlet.loadImage("lever.png");
                this.leverSprite = new SpriteSheet(image2, image2.getWidth() / 3, image2.getHeight());
                Image image3 = GameMIDlet.loadImage("slotsymbols.png");
                this.symbolSprite = new SpriteSheet(image3, image3.getWidth() / 13, image3.getHeight());
                this.slotBottomImage = GameMIDlet.loadImage("slotbdown.png");
                this.slotLeftImage = GameMIDlet.loadImage("slotbleft.png");
                this.slotRightImage = GameMIDlet.loadImage("slotbright.png");
                this.topWinImage = GameMIDlet.loadImage("SlotTopWinb.png");
                this.topWin01Image = GameMIDlet.loadImage("SlotTopWin01.png");
                this.topWin02Image = GameMIDlet.loadImage("SlotTopWin02.png");
                this.logoImage = GameMIDlet.loadImage("logosmall.png");
                this.loaded = true;
                // Each timer is built with 150, and update polls all five of them.
                this.reelTimers = new ElapsedTimer[3];
                this.reelTimers[0] = new ElapsedTimer(150);
                this.reelTimers[1] = new ElapsedTimer(150);
                this.reelTimers[2] = new ElapsedTimer(150);
                this.leverTimer = new ElapsedTimer(150);
                this.winTimer = new ElapsedTimer(150);
                checkBalance();
                // Resets to the opening state so every show starts with fresh, random reel
                // positions.
                setState(1);
            }
        }
        else {
            // Hiding the screen closes any open quit prompt and frees everything loaded above.
            super.quitPromptOpen = false;
            unloadResources();
        }
    }

    public void unloadResources() {
        if (this.loaded) {
            SoundManager.instance.closeAll();
            this.savedSoftLabel = null;
            this.arrowSprite = null;
            this.leverSprite = null;
            this.symbolSprite = null;
            this.slotBottomImage = null;
            this.slotLeftImage = null;
            this.slotRightImage = null;
            this.topWinImage = null;
            this.topWin01Image = null;
            this.topWin02Image = null;
            this.logoImage = null;
            super.background = null;
            this.reelTimers[0] = null;
            this.reelTimers[1] = null;
            this.reelTimers[2] = null;
            this.leverTimer = null;
            this.winTimer = null;
            this.reelPositions = null;
            this.visibleSymbols[0] = null;
            this.visibleSymbols[1] = null;
            this.visibleSymbols[2] = null;
            this.visibleSymbols = null;
            this.lineStates = null;
            // update and paint use the timers and images nulled here, so the screen must get
            // setActive(true), which rebuilds them once loaded is false, before it runs again.
            System.gc();
            this.loaded = false;
        }
    }

    protected void setState(int newState) {
        super.state = newState;
        switch (super.state) {
            // Opening state: resets stats, limits each line's stake to 250 and puts the reels at
            // random positions.
            case 1: {
                super.maxBet = 250;
                resetStats();
                this.lineCount = 3;
                super.variant = 2;
                this.lineStates = new int[]{0, 0, 0, 3};
                super.title = GameData.resultTitles[0];
                super.buttonStates = new int[]{0, 1, 0, 0, 0, 0};
                this.reelPositions = new int[]{GameMIDlet.randomInt(0, 26), GameMIDlet.randomInt(0, 26), GameMIDlet.randomInt(0, 26)};
                this.visibleSymbols = new int[3][3];
                for (int i = 0; i < 3; ++i) {
                    // Adding 27 before the modulus keeps the index non-negative. For example,
                    // position 0 shows strip[26], strip[0] and strip[1].
                    this.visibleSymbols[i][0] = this.reelStrips[i][(this.reelPositions[i] - 1 + 27) % 27];
                    this.visibleSymbols[i][1] = this.reelStrips[i][this.reelPositions[i]];
                    this.visibleSymbols[i][2] = this.reelStrips[i][(this.reelPositions[i] + 1) % 27];
                    // With lastBets cleared, placeBet has nothing to repeat until a spin has been
                    // made.
                    this.lastBets[i] = 0;
                }
                this.leverFrame = 0;
                super.rightLabel = "OK";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                break;
            }
            // Loss: counts the streak and saves the wallet; the stakes were already taken when
            // they were placed.
            case 3: {
                super.loseStreak++;
                super.winStreak = 0;
                midlet.saveWallet();
                super.title = GameData.resultTitles[2];
                super.rightLabel = "OK";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                this.playSound(super.loseSound);
                break;
            }
            // Win: settle has already credited the winnings. The title appends them, so winnings
            // of 40 add " $40" after the result title.
            case 2: {
                super.winStreak++;
                super.loseStreak = 0;
                super.title = new StringBuffer().append(GameData.resultTitles[1]).append(" $").append(super.winnings).toString();
                super.rightLabel = "OK";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                midlet.saveWallet();
                // Each winning line gets state 1, which with winFlags 2 selects arrow frame 3. The
                // flash timer then runs until flashCount is used up.
                for (int i = 0; i < 3; ++i) {
                    if (this.winFlags[i] == 2) {
                        this.lineStates[i] = 1;
                    }
                }
                this.playSound(super.winSound);
                this.winTimer.start(this.midlet.currentTime());
                break;
            }
            case 0: {
                checkBalance();
                super.selected = 1;
                this.selectedLine = 0;
                super.rightLabel = GameData.betBarLabels[super.selected];
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                // These picks run while winnings still holds the last round's total; it is cleared
                // right after them.
                pickWinningsMessage();
                super.winnings = 0;
                pickWinStreakMessage();
                pickLoseStreakMessage();
                pickStaminaMessage();
                ++super.gamesPlayed;
                super.exiting = false;
                this.showingPaytable = false;
                // Starting at 10 gives the win flash ten decrements, each switching the
                // drawWinFlash picture, before the timer stops.
                this.flashCount = 10;
                this.lineStates = new int[]{2, 0, 0};
                super.buttonStates[0] = 0;
                super.buttonStates[1] = 1;
                super.buttonStates[2] = 0;
                super.buttonStates[3] = 0;
                super.buttonStates[4] = 0;
                super.buttonStates[5] = 0;
                super.tokenFrames = new int[]{0, 1, 2, 3, 4, 5};
                // The previous stakes are dropped here. They were paid out of the wallet already,
                // and lastBets keeps a copy for repeat spins.
                this.bets[0] = 0;
                this.bets[1] = 0;
                this.bets[2] = 0;
                this.winFlags[0] = 0;
                this.winFlags[1] = 0;
                this.winFlags[2] = 0;
                super.font = midlet.fontMoneyGray;
                break;
            }
        }
    }

    public void update(long time) {
        if (this.reelTimers[0].checkElapsed(time) || this.reelTimers[1].checkElapsed(time) || this.reelTimers[2].checkElapsed(time)) {
            // With animation off, or on a tick while reelsSpinning is false, each reel jumps by
            // its whole pendingSpins count at once. That sets every count to 0, so each branch
            // below stops its timer and settle runs on this same tick.
            if (!this.reelsSpinning || !midlet.animationOn) {
                for (int i = 0; i < 3; ++i) {
                    this.reelPositions[i] = (this.reelPositions[i] + this.pendingSpins[i]) % 27;
                    this.visibleSymbols[i][0] = this.reelStrips[i][(this.reelPositions[i] - 1 + 27) % 27];
                    this.visibleSymbols[i][1] = this.reelStrips[i][this.reelPositions[i]];
                    this.visibleSymbols[i][2] = this.reelStrips[i][(this.reelPositions[i] + 1) % 27];
                    this.pendingSpins[i] = 0;
                }
            }
            // Otherwise each reel with steps left moves one strip entry, so position 26 wraps to
            // 0. A reel with no steps left stops, so reels given fewer steps halt first.
            if (this.pendingSpins[0] > 0) {
                this.reelPositions[0] = (this.reelPositions[0] + 1) % 27;
                --this.pendingSpins[0];
                this.visibleSymbols[0][0] = this.reelStrips[0][(this.reelPositions[0] - 1 + 27) % 27];
                this.visibleSymbols[0][1] = this.reelStrips[0][this.reelPositions[0]];
                this.visibleSymbols[0][2] = this.reelStrips[0][(this.reelPositions[0] + 1) % 27];
            }
            else {
                this.reelTimers[0].stop();
            }
            if (this.pendingSpins[1] > 0) {
                this.reelPositions[1] = (this.reelPositions[1] + 1) % 27;
                --this.pendingSpins[1];
                this.visibleSymbols[1][0] = this.reelStrips[1][(this.reelPositions[1] - 1 + 27) % 27];
                this.visibleSymbols[1][1] = this.reelStrips[1][this.reelPositions[1]];
                this.visibleSymbols[1][2] = this.reelStrips[1][(this.reelPositions[1] + 1) % 27];
            }
            else {
                this.reelTimers[1].stop();
            }
            if (this.pendingSpins[2] > 0) {
                this.reelPositions[2] = (this.reelPositions[2] + 1) % 27;
                --this.pendingSpins[2];
                this.visibleSymbols[2][0] = this.reelStrips[2][(this.reelPositions[2] - 1 + 27) % 27];
                this.visibleSymbols[2][1] = this.reelStrips[2][this.reelPositions[2]];
                this.visibleSymbols[2][2] = this.reelStrips[2][(this.reelPositions[2] + 1) % 27];
            }
            else {
                this.reelTimers[2].stop();
            }
            // Only the reel window is repainted for a step.
            this.repaintRegion(40, 50, 120, 110);
            // Scoring waits until every reel timer is inactive, so settle reads the final
            // visibleSymbols.
            if (!this.reelTimers[0].active && !this.reelTimers[1].active && !this.reelTimers[2].active) {
                this.reelsSpinning = false;
                this.settle();
            }
        }
        // The lever shows frames 1, 2 and then 0 again. At that point its timer stops and the
        // three reel timers start together.
        if (this.leverTimer.checkElapsed(time)) {
            this.leverFrame = (this.leverFrame + 1) % 3;
            this.repaint();
            if (this.leverFrame == 0) {
                this.leverTimer.stop();
                this.reelTimers[0].start(this.midlet.currentTime());
                this.reelTimers[1].start(this.midlet.currentTime());
                this.reelTimers[2].start(this.midlet.currentTime());
                this.reelsSpinning = true;
            }
        }
        // Counts flashCount down to 0 with a repaint on each tick, then stops the timer. With
        // animation off it stops on the first tick.
        if (this.winTimer.checkElapsed(time)) {
            if (this.flashCount > 0 && midlet.animationOn) {
                --this.flashCount;
            }
            else {
                this.winTimer.stop();
            }
            this.repaint();
        }
    }

    public void paint(Graphics g) {
        if (super.paused) {
            return;
        }
        this.repaint();
        midlet.exitRequested = false;
        // The paytable replaces the whole machine view, and the base class still paints over it.
        if (this.showingPaytable) {
            this.drawPaytable(g);
            super.paint(g);
            return;
        }
        // The machine view covers a 176 by 204 area: first the frame images, then the lever frame,
        // then the 3 by 3 symbol grid indexed [reel][row].
        g.setColor(0);
        g.fillRect(0, 0, 176, 204);
        g.drawImage(this.slotBottomImage, 0, 148, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.slotLeftImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.slotRightImage, 160, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.topWinImage, 38, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.topWin01Image, 57, 7, Graphics.TOP | Graphics.LEFT);
        this.leverSprite.drawFrame(g, 161, 54, this.leverFrame);
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                this.symbolSprite.drawFrame(g, GameData.symbolXs[i], GameData.symbolYs[j], this.visibleSymbols[i][j]);
            }
        }
        for (int i = 0; i < this.lineCount; ++i) {
            this.buttonSheet.drawFrame(g, 2, GameData.keyCoordinates[i + 6], this.lineStates[i]);
            midlet.fontNumber.drawString(g, String.valueOf(i + 7), 2, GameData.keyCoordinates[i + 6], Graphics.TOP | Graphics.LEFT);
            this.tokenSprite.drawFrame(g, 0, GameData.lineTokenYs[i], this.lineStates[i]);
            this.arrowSprite.drawFrame(g, 33, GameData.lineArrowYs[i], this.lineStates[i] + this.winFlags[i]);
        }
        switch (super.state) {
            // The selected line's stake is drawn in yellow unless the reels are spinning. Stakes
            // are right-aligned at x 27, one line every 32 pixels from y 61.
            case 0: {
                this.drawBetBar(g);
                for (int i = 0; i < this.lineCount; ++i) {
                    if (this.selectedLine == i && !this.reelsSpinning) {
                        super.font = midlet.fontMoneyYellow;
                    }
                    else {
                        super.font = midlet.fontMoneyGray;
                    }
                    super.font.drawString(g, String.valueOf(this.bets[i]), 27, 61 + i * 32, Graphics.TOP | Graphics.RIGHT);
                }
                break;
            }
            case 1: {
                this.drawMessageBar(g, 0);
                break;
            }
            // Winning lines show their stakes in yellow. While the win timer runs with animation
            // on, drawWinFlash switches between pictures; otherwise the win lines are drawn
            // steadily.
            case 2: {
                for (int i = 0; i < this.lineCount; ++i) {
                    if (this.winFlags[i] == 2) {
                        super.font = midlet.fontMoneyYellow;
                    }
                    else {
                        super.font = midlet.fontMoneyGray;
                    }
                    super.font.drawString(g, String.valueOf(this.bets[i]), 27, 61 + i * 32, Graphics.TOP | Graphics.RIGHT);
                }
                this.drawMessageBar(g, 0);
                if (!this.winTimer.active || !midlet.animationOn) {
                    for (int i = 0; i < 3; ++i) {
                        if (this.winFlags[i] == 2) {
                            this.drawWinLine(g, i);
                        }
                    }
                    break;
                }
                this.drawWinFlash(g);
                break;
            }
            case 3: {
                super.font = midlet.fontMoneyGray;
                for (int i = 0; i < this.lineCount; ++i) {
                    super.font.drawString(g, String.valueOf(this.bets[i]), 27, 61 + i * 32, Graphics.TOP | Graphics.RIGHT);
                }
                this.drawMessageBar(g, 0);
                break;
            }
        }
        super.paint(g);
    }

    protected void handleKeyPress(int keyCode) {
        // While the paytable is open, key presses do not reach the base class.
        if (this.showingPaytable) {
            return;
        }
        super.handleKeyPress(keyCode);
    }

    protected void handleKey(int keyCode) {
        // Keys are handled in this order: the paytable, the base class, an open message, the quit
        // prompt, and only then the keys of the current state.
        if (this.showingPaytable) {
            this.handlePaytableKey(keyCode);
            return;
        }
        super.handleKey(keyCode);
        if (super.exiting) {
            return;
        }
        if (super.messageShown) {
            super.handleMessageKey(keyCode);
            return;
        }
        if (super.quitPromptOpen) {
            super.handleQuitPromptKey(keyCode);
            // If the prompt closes without leaving, the soft-key labels saved when it opened are
            // put back.
            if (!super.quitPromptOpen) {
                super.rightLabel = this.savedSoftLabel;
                super.leftLabel = "Menu";
                this.setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
            }
            return;
        }
        switch (super.state) {
            // In the opening, win and loss states, -9997 returns to the main menu and -9996 starts
            // a betting round.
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
            case 0: {
                // Betting keys are ignored while the lever or any reel moves, so stakes and
                // selection stay fixed until settle.
                if (this.leverTimer.active || this.reelTimers[0].active || this.reelTimers[1].active || this.reelTimers[2].active) {
                    return;
                }
                if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || keyCode == Canvas.KEY_STAR) {
                    switch (keyCode) {
                        // Key 1 clears the selected line and refunds its whole stake.
                        case Canvas.KEY_NUM1: {
                            int amount = this.bets[this.selectedLine];
                            if (amount > 0) {
                                this.bets[this.selectedLine] = 0;
                                midlet.addBalance(amount);
                            }
                            this.repaint();
                            return;
                        }
                        case Canvas.KEY_NUM2:
                        case Canvas.KEY_NUM3:
                        case Canvas.KEY_NUM4:
                        case Canvas.KEY_NUM5: {
                            // Keys 2 to 5 add betAmounts[0..3]. The balance must cover the chip's
                            // full value before the stake is capped at maxBet. For example, a
                            // stake of 240 with a 25 chip adds only 10 and takes 10 from the
                            // wallet.
                            int amount = super.betAmounts[keyCode - Canvas.KEY_NUM2];
                            if (midlet.getBalance() - amount >= 0 && this.bets[this.selectedLine] != super.maxBet) {
                                if (this.bets[this.selectedLine] + amount > super.maxBet) {
                                    amount = super.maxBet - this.bets[this.selectedLine];
                                }
                                this.bets[this.selectedLine] += amount;
                                midlet.subtractBalance(amount);
                            }
                            this.repaint();
                            return;
                        }
                        // Key 0 spins: placeBet decides whether a spin may start, possibly reusing
                        // lastBets. Each reel gets 27 to 54 steps, at least one full turn of its
                        // strip, and the reels start moving when the lever animation ends.
                        case Canvas.KEY_NUM0: {
                            this.repaint();
                            this.placeBet();
                            if (this.canSpin) {
                                this.spinStarted = true;
                                this.canSpin = false;
                                this.lastBets[0] = this.bets[0];
                                this.lastBets[1] = this.bets[1];
                                this.lastBets[2] = this.bets[2];
                                this.pendingSpins[0] = GameMIDlet.randomInt(27, 54);
                                this.pendingSpins[1] = GameMIDlet.randomInt(27, 54);
                                this.pendingSpins[2] = GameMIDlet.randomInt(27, 54);
                                for (int i = 0; i < this.lineCount; ++i) {
                                    this.lineStates[i] = 0;
                                }
                                super.font = midlet.fontMoneyGray;
                                this.playSound(super.leverSound);
                                this.leverTimer.start(this.midlet.currentTime());
                            }
                            return;
                        }
                        case Canvas.KEY_NUM7:
                        case Canvas.KEY_NUM8:
                        case Canvas.KEY_NUM9: {
                            this.lineStates[this.selectedLine] = 0;
                            super.buttonStates[super.selected] = 1;
                            this.selectedLine = keyCode - Canvas.KEY_NUM7;
                            this.lineStates[this.selectedLine] = 2;
                            this.repaint();
                            return;
                        }
                        // The star key opens the paytable on its first page, with Back and Next as
                        // the soft keys.
                        case Canvas.KEY_STAR: {
                            this.showingPaytable = true;
                            super.rightLabel = "Next";
                            super.leftLabel = "Back";
                            this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                            this.setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                            this.repaint();
                            return;
                        }
                    }
                    // Other number keys, such as 6, do nothing.
                    return;
                }
                switch (keyCode) {
                    // Left and right move focus into the bet bar and wrap at either end. The
                    // current line keeps state 1 as the one chips will go to, and the right soft
                    // key shows the label of the selected entry.
                    case Canvas.RIGHT:
                    case Canvas.LEFT: {
                        this.lineStates[this.selectedLine] = 1;
                        super.buttonStates[super.selected] = 0;
                        if (keyCode == Canvas.LEFT) {
                            super.selected = (super.selected + super.buttonCount - 1) % super.buttonCount;
                        }
                        else {
                            super.selected = (super.selected + 1) % super.buttonCount;
                        }
                        super.buttonStates[super.selected] = 2;
                        super.rightLabel = GameData.betBarLabels[super.selected];
                        this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                        break;
                    }
                    case Canvas.DOWN:
                    case Canvas.UP: {
                        this.lineStates[this.selectedLine] = 0;
                        super.buttonStates[super.selected] = 1;
                        if (keyCode == Canvas.UP) {
                            this.selectedLine = (this.selectedLine + this.lineCount - 1) % this.lineCount;
                        }
                        else {
                            this.selectedLine = (this.selectedLine + 1) % this.lineCount;
                        }
                        this.lineStates[this.selectedLine] = 2;
                        break;
                    }
                    // If any stake is on the table, the player is asked before leaving. With no
                    // stakes, the wallet is saved and the main menu shown.
                    case -9997: {
                        for (int i = 0; i < 3; ++i) {
                            if (this.bets[i] > 0) {
                                this.savedSoftLabel = super.rightLabel;
                                this.showQuitPrompt();
                                this.repaint();
                                return;
                            }
                        }
                        if (!super.quitPromptOpen) {
                            midlet.saveWallet();
                            this.midlet.showScreen(this.midlet.mainMenuScreen);
                            break;
                        }
                        break;
                    }
                    // -9996 acts on the bet-bar entry: 1 clears the line, 2 to 5 add a chip under
                    // the same cap and balance rule as keys 2 to 5, and 0 spins.
                    case -9996: {
                        switch (super.selected) {
                            case 1: {
                                final int amount = this.bets[this.selectedLine];
                                if (amount > 0) {
                                    this.bets[this.selectedLine] -= amount;
                                    midlet.addBalance(amount);
                                }
                                break;
                            }
                            case 2:
                            case 3:
                            case 4:
                            case 5: {
                                int amount = super.betAmounts[super.selected - 2];
                                if (midlet.getBalance() - amount >= 0 && this.bets[this.selectedLine] != super.maxBet) {
                                    if (this.bets[this.selectedLine] + amount > super.maxBet) {
                                        amount = super.maxBet - this.bets[this.selectedLine];
                                    }
                                    this.bets[this.selectedLine] += amount;
                                    midlet.subtractBalance(amount);
                                    break;
                                }
                                break;
                            }
                            case 0: {
                                this.placeBet();
                                if (this.reelsSpinning) {
                                    this.reelsSpinning = false;
                                    return;
                                }
                                // This is the same spin start as the key 0 branch, and the two
                                // must change together.
                                if (this.canSpin) {
                                    this.spinStarted = true;
                                    this.canSpin = false;
                                    this.lastBets[0] = this.bets[0];
                                    this.lastBets[1] = this.bets[1];
                                    this.lastBets[2] = this.bets[2];
                                    this.pendingSpins[0] = GameMIDlet.randomInt(27, 54);
                                    this.pendingSpins[1] = GameMIDlet.randomInt(27, 54);
                                    this.pendingSpins[2] = GameMIDlet.randomInt(27, 54);
                                    for (int i = 0; i < this.lineCount; ++i) {
                                        this.lineStates[i] = 0;
                                    }
                                    super.font = midlet.fontMoneyGray;
                                    this.playSound(super.leverSound);
                                    this.leverTimer.start(this.midlet.currentTime());
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                this.repaint();
                break;
            }
        }
    }

    protected void handlePaytableKey(int keyCode) {
        // The paytable has two pages of six rows, with scrollOffset 0 or 6. -9997 closes it and
        // restores the bet-bar labels, -9996 toggles pages, left goes to the first page and right
        // to the second. The right soft key names the other page.
        switch (keyCode) {
            case -9997: {
                this.showingPaytable = false;
                this.scrollOffset = 0;
                super.rightLabel = GameData.betBarLabels[super.selected];
                super.leftLabel = "Menu";
                this.setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                break;
            }
            case -9996: {
                if (this.scrollOffset == 0) {
                    this.scrollOffset = 6;
                    super.rightLabel = "Previous";
                    this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                    break;
                }
                this.scrollOffset = 0;
                super.rightLabel = "Next";
                this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                break;
            }
            case Canvas.LEFT: {
                if (this.scrollOffset == 6) {
                    this.scrollOffset = 0;
                    super.rightLabel = "Next";
                    this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                    break;
                }
                break;
            }
            case Canvas.RIGHT: {
                if (this.scrollOffset == 0) {
                    this.scrollOffset = 6;
                    super.rightLabel = "Previous";
                    this.setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                }
                break;
            }
        }
        this.repaint();
    }

    public void placeBet() {
        // Marks each staked line active. canSpin is only ever raised here, never lowered.
        for (int i = 0; i < 3; ++i) {
            this.betActive[i] = 0;
            if (this.bets[i] > 0) {
                this.canSpin = true;
                this.betActive[i] = 1;
            }
        }
        if (!this.canSpin) {
            // No bets placed: repeat the previous round's bets if affordable
            int lastTotal = this.lastBets[0] + this.lastBets[1] + this.lastBets[2];
            // A repeat happens only if the full previous total is affordable. For example,
            // lastBets of 10, 0 and 5 need a balance of at least 15, which is charged at once.
            if (midlet.getBalance() - lastTotal >= 0 && lastTotal > 0) {
                midlet.subtractBalance(lastTotal);
                this.canSpin = true;
                this.bets[0] = this.lastBets[0];
                this.bets[1] = this.lastBets[1];
                this.bets[2] = this.lastBets[2];
                // betActive is rebuilt from the copied stakes so settle scores the same lines as
                // last time.
                for (int i = 0; i < 3; ++i) {
                    this.betActive[i] = 0;
                    if (this.bets[i] > 0) {
                        this.betActive[i] = 1;
                    }
                }
                this.repaint();
            }
        }
    }

    public void settle() {
        // Each active line is scored from row i of the three reels. A win credits payout times
        // stake, so 2, 2, 0 (75) on a stake of 2 adds 150, and flags the line.
        for (int i = 0; i < 3; ++i) {
            if (this.betActive[i] == 1) {
                final int payout = this.payoutFor(i, this.visibleSymbols[0][i], this.visibleSymbols[1][i], this.visibleSymbols[2][i]);
                if (payout > 0) {
                    super.winnings += payout * this.bets[i];
                    this.winFlags[i] = 2;
                    midlet.addBalance(payout * this.bets[i]);
                }
            }
        }
        // The round is a win if any line was credited, and a loss otherwise.
        if (super.winnings > 0) {
            this.setState(2);
            this.repaint();
        }
        else {
            this.setState(3);
            this.repaint();
        }
    }

    public int payoutFor(final int line, final int first, final int second, final int third) {
        // Counts each symbol value 0..10 across the three reels.
        final int[] symbolCounts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ++symbolCounts[first];
        ++symbolCounts[second];
        ++symbolCounts[third];
        int pairSymbol = -1;
        int tripleSymbol = -1;
        // The loop stops at the lowest symbol seen two or three times. With three reels, at most
        // one symbol can reach a count of two or more.
        for (int i = 0; i < symbolCounts.length; ++i) {
            if (symbolCounts[i] == 2) {
                pairSymbol = i;
                break;
            }
            if (symbolCounts[i] == 3) {
                tripleSymbol = i;
                break;
            }
        }
        // A triple of symbols 0 to 5 pays its own paytable row. A triple of 6 to 10 matches no
        // case and falls through to return 0.
        if (tripleSymbol != -1) {
            switch (tripleSymbol) {
                case 0: {
                    return this.payouts[0];
                }
                case 1: {
                    return this.payouts[1];
                }
                case 2: {
                    return this.payouts[2];
                }
                case 3: {
                    return this.payouts[4];
                }
                case 4: {
                    return this.payouts[6];
                }
                case 5: {
                    return this.payouts[8];
                }
            }
        }
        else if (pairSymbol != -1 && symbolCounts[0] == 1) {
            // A pair pays only when the third symbol is a 0. Pairs of 2 to 5 pay their own rows,
            // so 2, 2, 0 gives 75, and any other pair pays payouts[10] = 4.
            switch (pairSymbol) {
                case 2: {
                    return this.payouts[3];
                }
                case 3: {
                    return this.payouts[5];
                }
                case 4: {
                    return this.payouts[7];
                }
                case 5: {
                    return this.payouts[9];
                }
                default: {
                    return this.payouts[10];
                }
            }
        }
        else if (symbolCounts[0] != 0) {
            // Any other line that holds at least one 0 pays 2; for example 0, 5, 7 or 0, 0, 3.
            return this.payouts[11];
        }
        // A line with no 0 and no paying triple wins nothing; for example 6, 6, 6 or 3, 3, 4.
        return 0;
    }

    public void drawWinFlash(final Graphics graphics) {
        for (int i = 0; i < 3; ++i) {
            if (this.winFlags[i] == 2) {
                // An even flashCount shows the win line with the logo over the top panel, and an
                // odd one shows the other top panel, so each tick switches the picture.
                if (this.flashCount % 2 == 0) {
                    this.drawWinLine(graphics, i);
                    graphics.drawImage(this.topWinImage, 38, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.logoImage, 68, 4, Graphics.TOP | Graphics.LEFT);
                }
                else {
                    graphics.drawImage(this.topWinImage, 38, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.topWin02Image, 38, 0, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    public void drawWinLine(final Graphics graphics, final int line) {
        // Draws a red line along the won row from x 47 to 159, with a black line one pixel below
        // it.
        graphics.setColor(255, 0, 0);
        graphics.drawLine(47, GameData.winLineYs[line], 159, GameData.winLineYs[line]);
        graphics.setColor(0);
        graphics.drawLine(47, GameData.winLineYs[line] + 1, 159, GameData.winLineYs[line] + 1);
    }

    public void drawPaytable(final Graphics graphics) {
        graphics.setColor(0x060F3E);
        graphics.fillRect(0, 0, 176, 204);
        // Draws six rows starting at scrollOffset. Each row lays out three symbol frames at
        // frame-size spacing and puts its payout as "N:1" right-aligned at x 159, so the first row
        // of page one reads 250:1.
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 3; ++j) {
                this.symbolSprite.drawFrame(graphics, 8 + j * this.symbolSprite.getFrameWidth(), 4 + i * this.symbolSprite.getFrameHeight(), this.symbolRows[i + this.scrollOffset][j]);
            }
            midlet.fontLarge.drawString(graphics, new StringBuffer().append(String.valueOf(this.payouts[i + this.scrollOffset])).append(":1").toString(), 159, 15 + i * this.symbolSprite.getFrameHeight(), Graphics.TOP | Graphics.RIGHT);
        }
        // After the border come five horizontal rules between the six rows and a vertical rule at
        // x 124.
        this.drawOutline(graphics, 0xF8D661, 5, 1, 167, 190);
        for (int j = 0; j < 5; ++j) {
            graphics.drawLine(GameData.paytableRuleXs[0], 34 + j * this.symbolSprite.getFrameHeight(), GameData.paytableRuleXs[1], 34 + j * this.symbolSprite.getFrameHeight());
        }
        graphics.drawLine(124, GameData.paytableRuleYs[0], 124, GameData.paytableRuleYs[1]);
    }
}
