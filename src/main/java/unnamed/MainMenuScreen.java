/*
 * Drives the casino's front screen as a small state machine covering an intro splash, the main
 * menu, options, a help list with paged help text, paged credits and a balance-reset prompt.
 * setMode switches state and rebuilds that state's button highlights and soft-key labels, and
 * paint draws whatever state holds. handleKeyPress moves the highlight on digit keys, while
 * handleKey acts on digits, arrows and the two soft-key codes. Page text goes through wrapText
 * into the shared lines vector, which drawLines paints. setActive loads sounds and the wallet
 * image on show and releases them on hide, and update ends the intro when the inherited timer runs
 * out.
 */
package unnamed;

import com.ralraren.games.casino.CasinoMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends GameScreen {
    private int itemCount;          // number of buttons per mode
    /**
     * Each entry is the frame index handed to buttonSheet.drawFrame: 2 marks the selected button
     * and 0 the rest, and every selection change clears the old entry before setting the new one,
     * so one entry holds 2.
     */
    private int[] itemStates;       // current state of buttons
    private int selectedIndex;      // index of currently selected button

    // INTRO
    private static final int STATE_INTRO = 6;
    
    /**
     * These codes are the switch labels in setMode, paint, handleKeyPress and handleKey, so each
     * must stay distinct from the others and from STATE_INTRO.
     */
    private static final int STATE_MENU = 0;
    private static final int STATE_OPTIONS = 1;
    private static final int STATE_HELP = 2;
    private static final int STATE_SHOWHELP = 3;
    private static final int STATE_ABOUT = 4;
    /* Reset balance popup */
    private static final int STATE_RESET_WALLET = 5;

    /* Currently displayed screen */
    private int state = STATE_INTRO;

    /**
     * Id from SoundManager.loadSound, refreshed on every show; it is played when sound is switched
     * on in options and stopped when sound is switched off.
     */
    public int confirmSoundId;
    /**
     * Starting in STATE_INTRO makes the first setActive(true) run the splash timer before the menu
     * appears.
     */
    public MainMenuScreen(CasinoMIDlet controller) {
        super(controller);
        state = STATE_INTRO;
    }

    // HELP
    private String[] blackjackHelpPages = new String[9];
    /**
     * Page buffers are filled from GameData each time help or credits open, copying exactly their
     * own length, so every GameData source array needs at least that many entries.
     */
    private String[] slotHelpPages = new String[3];
    private String[] pokerHelpPages = new String[8];
    private String[] aboutPages = new String[11];

    /**
     * Fonts for the "<" and ">" page arrows: fontLarge marks a direction with another page,
     * fontGray one without. The options screen also overwrites leftFont while painting its toggle
     * rows.
     */
    private BitmapFont leftFont;
    private BitmapFont rightFont;
    /**
     * pageCount is the page total of the open help or credits text and pageIndex the page shown,
     * kept within 0 to pageCount - 1 by the LEFT/RIGHT handler.
     */
    private int pageCount = 3;
    private int pageIndex = 0;

    /**
     * Largest width, as measured by fontLarge.getStringWidth, that wrapText lets a line reach.
     */
    private int wrapWidth = 164;

    /**
     * Wrapped lines of the current page, filled by wrapText and read by drawLines;
     * releaseResources sets it to null, so it only exists while the screen is shown.
     */
    private Vector lines;
    /**
     * currentItems is the page array of the open help or credits text, and currentText the page
     * wrapText last read from it.
     */
    private String currentText;
    private String[] currentItems;
    private String pageTitle;

    // OPTS
    private int[] optionValues;
    /**
     * Icon drawn beside the balance on the main menu; loaded on show and dropped on hide.
     */
    private Image walletImage;

    /**
     * On show, builds the line buffer, loads the confirm and intro sounds and the wallet icon,
     * then re-enters the current state through setMode; on hide, releases all of them.
     */
    public void setActive(boolean visible) {
        super.setActive(visible);
        // The Vector must exist before setMode further down, because re-entering STATE_SHOWHELP or
        // STATE_ABOUT calls wrapText, which fills lines.
        if (visible) {
            // Intro
            lines = new Vector();

            // Sound ids are positions in SoundManager's shared list and are reloaded on every
            // show, because releaseResources empties that list through closeAll.
            confirmSoundId = SoundManager.instance.loadSound("confirm.mid", 2);

            walletImage = GameMIDlet.loadImage("Walleticion.png");

            super.introSoundId = SoundManager.instance.loadSound("intro.mid", 2);
            // paint clears exitRequested on every call; if it is still set when the screen is
            // shown, the intro music is skipped.
            if (!midlet.exitRequested) {
                playSound(super.introSoundId);
            }

            // Menu logic
            setMode(state);
            pageIndex = 0;
        } else {
            // Hiding closes every sound in SoundManager's shared list, not only the two loaded
            // here.
            releaseResources();
        }
    }

    /**
     * Polled with the current time; it does nothing unless the intro timer started in setMode is
     * active, and stopping that timer on expiry makes the switch to STATE_MENU happen once.
     */
    public void update(long t) {
        if (super.elapsedTimer.checkElapsed(t)) {
            super.elapsedTimer.stop();
            state = STATE_MENU;
            setMode(state);
            repaint();
        }
    }

    /**
     * Blanks both soft keys first, so a state that only sets the left key, such as options, help
     * pages or credits, shows no right label left over from the previous state.
     */
    public void setMode(int mode) {
        super.rightLabel = "";
        super.leftLabel = "";
        setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
        setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);

        state = mode;
        switch (state) {
            case STATE_MENU:
                // Six buttons in the order handleKey's selectedIndex switch expects: three games,
                // then options, help and about.
                itemCount = 6;
                itemStates = new int[] { 2, 0, 0, 0, 0, 0 };
                selectedIndex = 0;

                super.rightLabel = "OK";
                super.leftLabel = "Quit";

                setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                break;

            case STATE_OPTIONS:
                itemCount = 4;
                itemStates = new int[] { 2, 0, 0, 0 };
                // Rebuilt from the midlet flags on every entry, so returning from the reset prompt
                // or reopening options shows the stored settings; 1 means the flag is on, and the
                // value indexes GameData.toggleLabels when painting.
                optionValues = new int[3];
                optionValues[0] = (midlet.soundOn ? 1 : 0);
                optionValues[1] = (midlet.popupsOn ? 1 : 0);
                optionValues[2] = (midlet.animationOn ? 1 : 0);

                selectedIndex = 0;

                leftFont = midlet.fontGray;

                // No right soft key at first: it only appears when the reset row is selected, set
                // by handleKeyPress or handleKey.
                super.rightLabel = null;
                super.leftLabel = "Menu";

                setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                break;

            case STATE_HELP:
                itemCount = 3;
                itemStates = new int[] { 2, 0, 0 };
                selectedIndex = 0;
                pageIndex = 0;
                // pageCount is zeroed here and set again when STATE_SHOWHELP opens a page set, and
                // pageIndex starts at 0 for that page set.
                pageCount = 0;

                super.rightLabel = "OK";
                super.leftLabel = "Menu";

                setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                break;

            // STATE_SHOWHELP utilizes STATE_HELP
            case STATE_SHOWHELP:
                // This case does not reset selectedIndex, so it still holds the help-list choice:
                // 0 opens blackjack pages, 1 the twist pages and 2 the poker pages. Any other
                // value leaves currentItems and pageCount as they were.
                switch (selectedIndex) {
                    case 0:
                        // A GameData array shorter than the buffer throws
                        // ArrayIndexOutOfBoundsException here, for example fewer than 9 blackjack
                        // entries.
                        for (int i = 0; i < blackjackHelpPages.length; i++) {
                            blackjackHelpPages[i] = GameData.blackjackHelp[i];
                        }
                        currentItems = blackjackHelpPages;
                        pageCount = blackjackHelpPages.length;
                        break;
                    case 1:
                        for (int i = 0; i < slotHelpPages.length; i++) {
                            slotHelpPages[i] = GameData.twistHelp[i];
                        }
                        currentItems = slotHelpPages;
                        pageCount = slotHelpPages.length;
                        break;
                    case 2:
                        for (int i = 0; i < pokerHelpPages.length; i++) {
                            pokerHelpPages[i] = GameData.pokerHelp[i];
                        }
                        currentItems = pokerHelpPages;
                        pageCount = pokerHelpPages.length;
                        break;
                    default:
                        // Do nothing
                        break;
                }

                // The "<" arrow starts gray for the first page; ">" turns bright only when more
                // than one page exists, so the 3 twist pages show a bright ">" while a single page
                // would leave it gray.
                leftFont = midlet.fontGray;
                rightFont = midlet.fontGray;
                if (pageCount > 1) {
                    rightFont = midlet.fontLarge;
                }
                // wrapText reads currentItems[pageIndex], so both must be set before this call.
                wrapText();

                pageTitle = "HELP";

                super.rightLabel = null;
                super.leftLabel = "Menu";

                // No soft-key for items
                setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                break;

            case STATE_ABOUT:
                // Credits always reopen at page 0, unlike help pages, which rely on STATE_HELP
                // having zeroed pageIndex.
                for (int i = 0; i < aboutPages.length; i++) {
                    aboutPages[i] = GameData.creditsText[i];
                }
                pageIndex = 0;
                currentItems = aboutPages;
                pageCount = aboutPages.length;

                leftFont = midlet.fontGray;
                rightFont = midlet.fontGray;
                if (pageCount > 1) {
                    rightFont = midlet.fontLarge;
                }
                wrapText();

                pageTitle = "ABOUT";

                super.rightLabel = null;
                super.leftLabel = "Menu";

                // No soft-key for items
                setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                break;

            /* Reset Wallet dialog */
            case STATE_RESET_WALLET:
                // Two buttons: index 0 returns to options unchanged and index 1 resets the
                // balance, as handleKey expects.
                itemCount = 2;
                itemStates = new int[] { 2, 0 };
                selectedIndex = 0;

                super.rightLabel = "Select";
                super.leftLabel = "Cancel";

                setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                setSoftKey(1, super.leftLabel, GameData.leftSoftKeyBounds, 5);
                break;

            case STATE_INTRO:
                super.rightLabel = null;
                super.leftLabel = null;

                // Starts the inherited splash timer from the midlet clock; update switches to
                // STATE_MENU once it reports elapsed. Both soft keys were already blanked at the
                // top of setMode.
                super.elapsedTimer.start(midlet.currentTime());
        }
    }

    // Called when the screen is hidden
    private void releaseResources() {
        // Drops the line buffer and wallet icon and closes every loaded sound; the System.gc call
        // only asks the VM to collect.
        lines = null;
        SoundManager.instance.closeAll();
        walletImage = null;
        System.gc();
    }

    /**
     * Draws the background, then the current state's outlines, buttons and text, then calls the
     * superclass paint last so its output lies on top.
     */
    public void paint(Graphics g) {
        // Requesting a repaint at the start of every paint keeps the screen redrawing for as long
        // as it is shown.
        repaint();
        midlet.exitRequested = false;
        g.drawImage(super.background, 0, 0, Graphics.TOP | Graphics.LEFT);

        switch (state) {
            case STATE_MENU:
                // Outlines the main menu's boxes; the small box from x 105 to 165 frames the
                // wallet icon at x 120 and the balance text centred on x 134.
                drawOutline(g, 0x8b8dc1, 10, 75, 155, 54);
                drawOutline(g, 0x8b8dc1, 10, 135, 88, 54);
                drawOutline(g, 0x8b8dc1, 105, 135, 60, 54);

                // Each row draws the frame chosen by itemStates, its digit shortcut i + 1 and its
                // label at GameData.menuItemYs[i]; row 0 therefore shows "1", which matches
                // KEY_NUM1 in the key handlers.
                for (int i = 0; i < itemCount; i++) {
                    super.buttonSheet.drawFrame(g, 30, GameData.menuItemYs[i],
                            itemStates[i]);
                    midlet.fontNumber.drawString(g, String.valueOf(i + 1), 30,
                            GameData.menuItemYs[i], Graphics.TOP | Graphics.LEFT);
                    midlet.fontLarge.drawString(g, GameData.menuItems[i], 46,
                            GameData.menuItemYs[i], Graphics.TOP | Graphics.LEFT);
                }

                g.drawImage(walletImage, 120, 139, Graphics.TOP | Graphics.LEFT);
                midlet.fontLarge.drawString(g, "$" + midlet.getBalanceText(), 134,
                        173,
                        Graphics.TOP | Graphics.HCENTER);
                break;
            case STATE_OPTIONS:
                drawOutline(g, 0x8b8dc1, 10, 94, 155, 86);

                midlet.fontLarge.drawString(g, "OPTIONS", 31, 79,
                        Graphics.TOP | Graphics.LEFT);

                // Loops over all four rows, including the last, reset row, which gets no toggle
                // below.
                for (int i = 0; i < itemCount; i++) {
                    super.buttonSheet.drawFrame(g, 30, GameData.optionItemYs[i],
                            itemStates[i]);
                    midlet.fontNumber.drawString(g, String.valueOf(i + 1), 30,
                            GameData.optionItemYs[i], Graphics.TOP | Graphics.LEFT);
                    midlet.fontLarge.drawString(g, GameData.optionsItems[i], 46,
                            GameData.optionItemYs[i], Graphics.TOP | Graphics.LEFT);
                }

                midlet.fontLarge.drawString(g, "Pop-ups", 46, 130, Graphics.TOP | Graphics.LEFT);

                // Only the first itemCount - 1 rows, the three toggles, get a "< value >" control;
                // the selected row uses fontLarge and the rest fontGray. An optionValues entry of
                // 0 or 1 picks GameData.toggleLabels[0] or [1].
                for (int i = 0; i < itemCount - 1; i++) {
                    if (itemStates[i] == 2) {
                        leftFont = midlet.fontLarge;
                    } else {
                        leftFont = midlet.fontGray;
                    }
                    leftFont.drawString(g, "<", 120, GameData.optionItemYs[i],
                            Graphics.TOP);
                    leftFont.drawString(g, ">", 150, GameData.optionItemYs[i],
                            Graphics.TOP);
                    leftFont.drawString(g, GameData.toggleLabels[optionValues[i]],
                            139,
                            GameData.optionItemYs[i], Graphics.HCENTER);
                }
                break;
            case STATE_HELP:
                drawOutline(g, 0x8b8dc1, 8, 94, 160, 56);

                midlet.fontLarge
                        .drawString(g, "HELP", 31, 79,
                                Graphics.TOP | Graphics.LEFT);

                // The three help rows reuse the first three main-menu labels, the games, in the
                // same order in which STATE_SHOWHELP picks blackjack, twist and poker pages.
                for (int i = 0; i < itemCount; i++) {
                    super.buttonSheet.drawFrame(g, 30, GameData.helpItemYs[i], itemStates[i]);
                    midlet.fontNumber.drawString(g, String.valueOf(i + 1), 30,
                            GameData.helpItemYs[i], Graphics.TOP | Graphics.LEFT);
                    midlet.fontLarge.drawString(g, GameData.menuItems[i], 46,
                            GameData.helpItemYs[i], Graphics.TOP | Graphics.LEFT);
                }

                // Two extra text lines under the list, centred on x 87, the second one fontLarge
                // line height lower.
                midlet.fontLarge
                        .drawString(g, GameData.blankLines[0], 87, 155,
                                Graphics.TOP | Graphics.HCENTER);
                midlet.fontLarge
                        .drawString(g, GameData.blankLines[1], 87,
                                155 + midlet.fontLarge.getLineHeight(),
                                Graphics.TOP | Graphics.HCENTER);

                break;
            /* Help screen */
            case STATE_SHOWHELP:
                /* About & Help. */
            case STATE_ABOUT:
                // Help pages and credits share this layout; only pageTitle, currentItems and
                // pageCount differ.
                drawOutline(g, 0x8b8dc1, 3, 94, 168, 94);

                // Page Title
                midlet.fontLarge.drawString(g, pageTitle, 31, 79,
                        Graphics.TOP | Graphics.LEFT);

                // "< >" Navigation
                leftFont.drawString(g, "<", 106, 190,
                        Graphics.TOP);
                rightFont.drawString(g, ">", 150, 190,
                        Graphics.TOP);

                // drawLines paints the wrapped lines of the current page from y 98 inside this
                // box.
                drawLines(g);

                // One-based page counter: pageIndex 0 of the 9 blackjack pages reads "1/9".
                midlet.fontLarge.drawString(g, (pageIndex + 1) + "/" + pageCount, 132, 190,
                        Graphics.TOP | Graphics.HCENTER);
                break;

            case STATE_RESET_WALLET:
                drawOutline(g, 0x8b8dc1, 11, 94, 155, 70);

                // The prompt reuses the fourth options label, the reset row, followed by a
                // question mark.
                midlet.fontLarge.drawString(g, GameData.optionsItems[3] + "?", 54, 103,
                        Graphics.LEFT);

                for (int i = 0; i < itemCount; i++) {
                    super.buttonSheet.drawFrame(g, 73, GameData.resetOptionYs[i], itemStates[i]);
                    midlet.fontNumber.drawString(g, String.valueOf(i + 1), 73,
                            GameData.resetOptionYs[i], Graphics.TOP | Graphics.LEFT);
                    // Button labels come from toggleLabels entries 2 and 3, after the two used for
                    // option values, and sit 2 pixels right of the button frame.
                    midlet.fontLarge.drawString(g, GameData.toggleLabels[i + 2], 73
                            + buttonSheet.getFrameWidth() + 2,
                            GameData.resetOptionYs[i], Graphics.LEFT);
                }

                break;

            case STATE_INTRO:
                // The splash stays until update switches to STATE_MENU.
                drawSplash(g);
                break;
        }

        super.paint(g);
    }

    /**
     * On digit keys this only moves the highlight, setting selectedIndex to key - KEY_NUM1; MIDP
     * digit key codes are consecutive, so KEY_NUM3 - KEY_NUM1 = 2 selects the third row. The
     * actions are taken in handleKey, and every call ends in a repaint.
     */
    protected void handleKeyPress(int key) {
        switch (state) {
            // Main Menu
            case STATE_MENU:
                // Digits beyond the six rows are ignored, which keeps selectedIndex inside
                // itemStates.
                if ((key >= Canvas.KEY_NUM1)
                        && (key <= Canvas.KEY_NUM6)) {
                    itemStates[selectedIndex] = 0;
                    selectedIndex = key - Canvas.KEY_NUM1;
                    itemStates[selectedIndex] = 2;
                }
                break;

            // Options Dialog
            case STATE_OPTIONS:
                if ((key >= Canvas.KEY_NUM1)
                        && (key <= Canvas.KEY_NUM4)) {
                    itemStates[selectedIndex] = 0;
                    selectedIndex = key - Canvas.KEY_NUM1;
                    // Rows 1 to 3 are toggles with no right soft key; row 4 is the reset row,
                    // which gains the right label betBarLabels[1].
                    switch (key) {
                        case Canvas.KEY_NUM1:
                        case Canvas.KEY_NUM2:
                        case Canvas.KEY_NUM3:
                            super.rightLabel = null;
                            setSoftKey(0, "", GameData.rightSoftKeyBounds, 7);
                            break;
                        case Canvas.KEY_NUM4:
                            super.rightLabel = GameData.betBarLabels[1];
                            setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 7);
                            break;
                        default:
                            return;
                    }
                    itemStates[selectedIndex] = 2;
                }
                break;

            // Help Dialog
            case STATE_HELP:
                if ((key >= Canvas.KEY_NUM1)
                        && (key <= Canvas.KEY_NUM3)) {
                    itemStates[selectedIndex] = 0;
                    selectedIndex = key - Canvas.KEY_NUM1;
                    itemStates[selectedIndex] = 2;
                }
                break;

            // Help Pages
            case STATE_SHOWHELP:
                // Paged screens ignore digits; paging is done with LEFT and RIGHT in handleKey.
                break;

            case STATE_ABOUT:
                break;

            /* Reset Wallet dialog */
            case STATE_RESET_WALLET:
                // Only 1 and 2 exist in the two-button reset prompt.
                if ((key == Canvas.KEY_NUM1)
                        || (key == Canvas.KEY_NUM2)) {
                    itemStates[selectedIndex] = 0;
                    selectedIndex = key - Canvas.KEY_NUM1;
                    itemStates[selectedIndex] = 2;
                }
                break;
        }
        repaint();
    }

    /**
     * Acts on keys in the current state. Digit branches switch on selectedIndex, not on the digit,
     * so they open whichever row is highlighted at that moment; handleKeyPress is what moves the
     * highlight to a digit's row. -9997 is handled as the back soft key and -9996 as select.
     */
    protected void handleKey(int keyCode) {
        switch (state) {
            // Main menu.
            case STATE_MENU:
                // Digit key
                if ((keyCode >= Canvas.KEY_NUM1)
                        && (keyCode <= Canvas.KEY_NUM9)) {
                    // Digits 7 to 9 only lead to a repaint.
                    if ((keyCode >= Canvas.KEY_NUM1)
                            && (keyCode <= Canvas.KEY_NUM6)) {
                        switch (selectedIndex) {
                            case 0:
                                // Each game screen's exiting flag is cleared before showScreen
                                // switches to it.
                                midlet.blackjackScreen.exiting = false;
                                midlet.showScreen(midlet.blackjackScreen);
                                break;
                            case 1:
                                midlet.slotMachineScreen.exiting = false;
                                midlet.showScreen(midlet.slotMachineScreen);
                                break;
                            case 2:
                                midlet.videoPokerScreen.exiting = false;
                                midlet.showScreen(midlet.videoPokerScreen);
                                break;
                            // Options
                            case 3:
                                setMode(STATE_OPTIONS);
                                break;
                            // Help
                            case 4:
                                setMode(STATE_HELP);
                                break;
                            case 5:
                                setMode(STATE_ABOUT);
                                break;
                        }
                    }
                    repaint();
                } else {
                    // Not key digit
                    switch (keyCode) {
                        // Up/Down
                        case Canvas.UP:
                        case Canvas.DOWN:
                            // Wraps around the list: from row 0, UP gives (0 + 6 - 1) % 6 = 5, the
                            // last row, and from row 5 DOWN gives (5 + 1) % 6 = 0. Adding
                            // itemCount before subtracting keeps the operand non-negative, since
                            // Java's % gives -1 for -1 % 6.
                            itemStates[selectedIndex] = 0;
                            if (keyCode == Canvas.DOWN) {
                                selectedIndex = (selectedIndex + 1)
                                        % itemCount;
                            } else {
                                selectedIndex = (selectedIndex + itemCount - 1)
                                        % itemCount;
                            }
                            itemStates[selectedIndex] = 2;
                            repaint();
                            break;

                        // Back soft-key
                        case -9997:
                            // The wallet is saved before exitApp, so the balance is stored when
                            // quitting from the menu.
                            midlet.saveWallet();
                            midlet.exitApp();
                            break;

                        // Select soft-key
                        case -9996:
                            // Move on to screen
                            switch (selectedIndex) {
                                // Same dispatch as the digit branch above, driven by the
                                // highlighted row.
                                case 0:
                                    midlet.blackjackScreen.exiting = false;
                                    midlet.showScreen(midlet.blackjackScreen);
                                    break;
                                case 1:
                                    midlet.slotMachineScreen.exiting = false;
                                    midlet.showScreen(midlet.slotMachineScreen);
                                    break;
                                case 2:
                                    midlet.videoPokerScreen.exiting = false;
                                    midlet.showScreen(midlet.videoPokerScreen);
                                    break;
                                // Options
                                case 3:
                                    setMode(STATE_OPTIONS);
                                    break;
                                // Help
                                case 4:
                                    setMode(STATE_HELP);
                                    break;
                                case 5:
                                    setMode(STATE_ABOUT);
                                    break;
                            }
                            repaint();
                            break;
                    }
                }
                break;

            // Options dialog.
            case STATE_OPTIONS:
                // Digit key
                if ((keyCode >= Canvas.KEY_NUM1)
                        && (keyCode <= Canvas.KEY_NUM9)) {
                    // Digits do nothing here beyond the highlight move in handleKeyPress; toggling
                    // needs LEFT or RIGHT, and the reset row needs the select code.
                    return;
                } else {
                    // Not key digit
                    switch (keyCode) {
                        // Up/Down
                        case Canvas.UP:
                        case Canvas.DOWN:
                            itemStates[selectedIndex] = 0;
                            if (keyCode == Canvas.DOWN) {
                                selectedIndex = (selectedIndex + 1)
                                        % itemCount;
                            } else {
                                selectedIndex = (selectedIndex + itemCount - 1)
                                        % itemCount;
                            }
                            // Row 3 is the reset row, the only one that shows a right soft key.
                            if (selectedIndex == 3) {
                                super.rightLabel = GameData.betBarLabels[1];
                                setSoftKey(0, super.rightLabel, GameData.rightSoftKeyBounds, 5);
                            } else {
                                super.rightLabel = null;
                                setSoftKey(0, "", GameData.rightSoftKeyBounds, 5);
                            }
                            itemStates[selectedIndex] = 2;
                            repaint();
                            break;

                        // Select soft-key
                        case -9996:
                            // Select acts only on the reset row and is ignored on the toggle rows.
                            if (selectedIndex == 3) {
                                setMode(STATE_RESET_WALLET);
                                repaint();
                            }
                            break;

                        // Back soft-key
                        case -9997:
                            // Back to menu
                            midlet.saveOptions();
                            // Options are saved just before leaving, and entering STATE_MENU puts
                            // the highlight back on the first game.
                            setMode(STATE_MENU);
                            repaint();
                            break;

                        // Left/Right
                        case Canvas.LEFT:
                        case Canvas.RIGHT:
                            // Toggle button
                            if (selectedIndex == (itemCount - 1)) {
                                return;
                            } else {
                                // LEFT and RIGHT both flip the value, since (v + 1) % 2 turns 0
                                // into 1 and 1 into 0, and the matching midlet flag is inverted
                                // alongside it, so both stay in step with what setMode read from
                                // the flags.
                                optionValues[selectedIndex] = (optionValues[selectedIndex] + 1) % 2;
                                switch (selectedIndex) {
                                    case 0:
                                        midlet.soundOn = !midlet.soundOn;
                                        // Switching sound on plays the confirm sound; switching it
                                        // off stops both players this screen loaded, the intro and
                                        // the confirm sound.
                                        if (midlet.soundOn) {
                                            playSound(confirmSoundId);
                                        } else {
                                            SoundManager.instance
                                                    .stop(super.introSoundId);
                                            SoundManager.instance.stop(confirmSoundId);
                                        }
                                        break;
                                    case 1:
                                        midlet.popupsOn = !midlet.popupsOn;
                                        break;
                                    case 2:
                                        midlet.animationOn = !midlet.animationOn;
                                        break;

                                    default:
                                        return;
                                }
                            }
                            repaint();

                            break;
                    }
                }
                break;

            // Help dialog.
            case STATE_HELP:
                // Digit key
                if ((keyCode >= Canvas.KEY_NUM1)
                        && (keyCode <= Canvas.KEY_NUM9)) {
                    // Any of 1 to 3 opens the help pages for the highlighted row, and other digits
                    // are ignored. Every digit returns before the repaint at the end of this case,
                    // so the opening branch repaints on its own.
                    if ((keyCode >= Canvas.KEY_NUM1)
                            && (keyCode <= Canvas.KEY_NUM3)) {
                        // 1, 2, or 3
                        setMode(STATE_SHOWHELP);
                        repaint();
                    }
                    return;
                } else {
                    // Not key digit
                    switch (keyCode) {
                        // Up/Down
                        case Canvas.UP:
                        case Canvas.DOWN:
                            // Same wrap-around as the main menu over three rows; the repaint comes
                            // after the switch.
                            itemStates[selectedIndex] = 0;
                            if (keyCode == Canvas.UP) {
                                selectedIndex = (selectedIndex + itemCount - 1)
                                        % itemCount;
                            } else {
                                selectedIndex = (selectedIndex + 1)
                                        % itemCount;
                            }
                            itemStates[selectedIndex] = 2;
                            break;

                        // Back soft-key
                        case -9997:
                            setMode(STATE_MENU);
                            break;

                        // Select soft-key
                        case -9996:
                            setMode(STATE_SHOWHELP);
                            break;

                    }
                }
                repaint();
                break;

            case STATE_ABOUT:
            case STATE_SHOWHELP:
                switch (keyCode) {
                    // Back goes one level up: credits return to the main menu, and help pages
                    // return to the help list, which restarts at its first row.
                    case -9997:
                        if (state == STATE_ABOUT) {
                            setMode(STATE_MENU);
                        } else if (state == STATE_SHOWHELP) {
                            setMode(STATE_HELP);
                        }
                        repaint();
                        break;

                    case Canvas.LEFT:
                    case Canvas.RIGHT:
                        // Paging stops at both ends instead of wrapping: with 3 pages, RIGHT on
                        // pageIndex 2 keeps 2. The text is then rewrapped for the new page and the
                        // arrows recoloured, gray for a direction with no further page.
                        if (keyCode == Canvas.LEFT) {
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                        } else {
                            if (pageIndex < pageCount - 1) {
                                pageIndex++;
                            }
                        }
                        wrapText();
                        if (pageIndex == 0) {
                            leftFont = midlet.fontGray;
                        } else {
                            leftFont = midlet.fontLarge;
                        }
                        if (pageIndex < pageCount - 1) {
                            rightFont = midlet.fontLarge;
                        } else {
                            rightFont = midlet.fontGray;
                        }
                        repaint();
                        break;
                }
                break;

            // Reset to start balance
            case STATE_RESET_WALLET:
                // Digit key
                if ((keyCode >= Canvas.KEY_NUM1)
                        && (keyCode <= Canvas.KEY_NUM9)) {
                    // Digits 1 and 2 act on the highlighted button: 0 returns to options, 1 resets
                    // the balance and saves the wallet before returning.
                    if ((keyCode == Canvas.KEY_NUM1)
                            || (keyCode == Canvas.KEY_NUM2)) {
                        switch (selectedIndex) {
                            case 0:
                                /* back */
                                setMode(STATE_OPTIONS);
                                break;
                            case 1:
                                /* reset */
                                midlet.resetBalance();
                                midlet.saveWallet();
                                setMode(STATE_OPTIONS);
                                break;
                        }
                        repaint();
                    }
                    return;
                } else {
                    // Not key digit
                    switch (keyCode) {
                        // Up/Down
                        case Canvas.UP:
                        case Canvas.DOWN:
                            itemStates[selectedIndex] = 0;
                            if (keyCode == Canvas.UP) {
                                selectedIndex = (selectedIndex + itemCount - 1)
                                        % itemCount;
                            } else {
                                selectedIndex = (selectedIndex + 1)
                                        % itemCount;
                            }
                            itemStates[selectedIndex] = 2;
                            repaint();
                            break;

                        // Select soft-key
                        case -9996:
                            // Reset
                            if (selectedIndex == 1) {
                                // saveWallet right after the reset stores the new balance; either
                                // choice then returns to options, whose setMode rebuilds
                                // optionValues.
                                midlet.resetBalance();
                                midlet.saveWallet();
                            }
                            setMode(STATE_OPTIONS);
                            repaint();
                            break;

                        // Back soft-key
                        case -9997:
                            // Back leaves the balance unchanged.
                            setMode(STATE_OPTIONS);
                            repaint();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Each line lands at x 8 and y 98 + i * lineHeight: the translate adds 10 and the row offset,
     * the draw subtracts 2, and the reverse translate restores the origin so later drawing, such
     * as the page counter, is not shifted. With a 12-pixel line height, for example, line i = 2
     * lands at y 122.
     */
    protected void drawLines(Graphics g) {
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            g.translate(10, i * midlet.fontLarge.getLineHeight());
            midlet.fontLarge.drawString(g, line, -2, 98, Graphics.TOP
                    | Graphics.LEFT);
            g.translate(-10, -(i * midlet.fontLarge.getLineHeight()));
        }
    }

    /**
     * Rebuilds lines from the current page: the text is split on newlines into paragraphs, and
     * each paragraph wider than wrapWidth is filled greedily with words split on spaces, breaking
     * before any word that would push the line past the width. It repaints at the end.
     */
    protected void wrapText() {
        currentText = currentItems[pageIndex];
        lines.removeAllElements();

        Vector paragraphs = GameMIDlet.split(currentText, "\n");

        String line;
        String paragraph;

        String word;
        String testLine;
        Vector tokens;

        for (int i = 0; i < paragraphs.size(); i++) {
            paragraph = (String) paragraphs.elementAt(i);

            // A paragraph that fits skips word splitting, so it keeps its exact text without the
            // trailing space that wrapped lines get.
            if (midlet.fontLarge.getStringWidth(paragraph) > wrapWidth) {
                tokens = GameMIDlet.split(paragraph, " ");

                line = "";
                for (int j = 0; j < tokens.size(); j++) {
                    word = (String) tokens.elementAt(j);

                    // The width is measured with the trailing space. If "alpha beta " measures 160
                    // and "alpha beta gamma " 170, then 170 > 164, so "alpha beta " is emitted and
                    // "gamma " starts the next line.
                    testLine = line + word + ' ';
                    if (midlet.fontLarge.getStringWidth(testLine) > wrapWidth) {
                        lines.addElement(line);
                        line = word + ' ';
                    } else {
                        line = line + word + ' ';
                    }
                }
                // Flushes the last partial line of the paragraph; every wrapped line ends with a
                // space.
                lines.addElement(line);
            } else {
                lines.addElement(paragraph);
            }
        }
        repaint();
    }
}
