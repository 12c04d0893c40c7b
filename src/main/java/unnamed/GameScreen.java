/*
 * Draws and drives the shared casino game screen: a bet bar of six token slots with numbered keys,
 * a balance readout, soft-key labels, and three modal layers (a bystander message popup, a
 * two-option quit prompt and a balance overlay). paint stacks those layers in that order and then
 * draws the soft keys on top. setActive(true) must run before painting or key handling, because it
 * creates the sprite sheets, the quit-prompt state array and the line buffer that later calls
 * index; setActive(false) drops them again. Key handlers flip flags such as quitPromptOpen,
 * messageShown, overlayOpen and redrawSlot and call repaint, and paint reads those flags to choose
 * what to draw. The streak, games-played and winnings counters feed the pick*Message methods,
 * which choose a text, swap the soft keys to a lone OK and pass the text to wrapMessage, which
 * breaks it into centred lines for drawMessageLines.
 */
package unnamed;

import com.ralraren.games.casino.CasinoMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The state and variant fields are only read in this class; together they pick the right soft-key
 * label and decide whether a slot gets the pressed redraw.
 */
public class GameScreen extends BaseScreen
{
    protected CasinoMIDlet midlet;
    /**
     * Menu background image, drawn behind both the quit prompt and the balance overlay.
     */
    protected Image background;
    protected Image splashImage;

    // ButtonSprites
    protected SpriteSheet softKeyButton;
    protected SpriteSheet byStanderSprite;
    protected SpriteSheet buttonSheet;
    protected SpriteSheet betBoxButton;
    protected SpriteSheet tokenSprite;

    /**
     * Current soft-key labels; paint skips a key whose label is null, which is how the popups and
     * dialogs hide the left key.
     */
    protected String rightLabel, leftLabel;

    protected ElapsedTimer elapsedTimer;
    /**
     * Per-slot sprite frame indices that drawBetBar reads for indices 0 to buttonCount - 1.
     * setActive does not create them, so they must hold at least buttonCount entries before
     * drawBetBar runs or a number key 0-5 is pressed.
     */
    protected int[] buttonStates, tokenFrames;
    protected boolean[] held = new boolean[5];
    protected boolean showDiscard;
    /**
     * Screen phase; the key handlers react only to the values 0 and 5, changing the right soft-key
     * label and the redrawSlot flag.
     */
    protected int state;
    /**
     * With variant 1, every slot shows bet-bar label 6 on the right soft key in state 0; with
     * variant 3, only slot 0 does.
     */
    protected int variant = 0;

    // betting state
    public int maxBet;
    protected BitmapFont font;             // the money font
    protected int winSound, loseSound, leverSound, introSoundId;
    protected boolean paused;              // paint draws nothing while set
    protected int[] betAmounts = { 1, 5, 25, 100 };

    // bet bar state
    protected int buttonCount = 6;
    protected int selected;            // currently highlighted slot
    protected int pendingAction;

    // completion screen state
    protected int overlayMode = 0;         // 0=none, 100=balance empty, 200=balance over 999999
    protected boolean quitPromptOpen;
    /**
     * Button frame for each of the two quit options: 2 marks the highlighted option and 0 the
     * other. Created by setActive(true) and indexed by quitPromptIndex, which is always 0 or 1.
     */
    protected int[] quitPromptStates;
    protected int quitPromptIndex;
    /**
     * When set, the next drawBetBar paints the selected slot with its token two pixels lower.
     * drawBetBar clears it after that single use, and handleKey also clears it in states 0 and 5.
     */
    protected boolean redrawSlot;
    protected boolean exiting = false;
    /**
     * Set by checkBalance when the balance leaves range. While it is set, paint draws the overlay
     * chosen by overlayMode and handleKey passes keys to handleExit.
     */
    protected boolean overlayOpen;

    // statistics
    protected String title, message;
    /**
     * Counters that the pick*Message methods compare against fixed thresholds; resetStats zeroes
     * all four.
     */
    protected int winStreak;
    protected int loseStreak;
    protected int gamesPlayed;
    protected int winnings;

    /**
     * Row of the bystander sprite sheet, 0 or 1, chosen by each message picker together with its
     * text.
     */
    protected int byStanderFrame;

    protected String messageText;
    /**
     * Right soft-key label that was in place before a message popup replaced it with OK;
     * handleMessageKey puts it back.
     */
    protected String savedRightLabel;
    protected boolean messageShown;

    /**
     * Wrapped and padded lines that wrapMessage produces and drawMessageLines draws; null until
     * setActive(true) runs.
     */
    private Vector lines;
    private String sourceText;
    /**
     * Pixel width a message line may reach before it wraps; it matches the 160-pixel white panel
     * that drawByStander fills at x = 8.
     */
    private int wrapWidth = 160;

    /**
     * Only stores the midlet and closes the quit prompt; images and buffers are loaded later by
     * setActive(true).
     */
    public GameScreen( CasinoMIDlet midlet )
    {
        super( midlet );
        this.midlet = midlet;
        quitPromptOpen = false;
    }

    public void setActive( boolean enabled )
    {
        // paused is always the opposite of enabled. The rest of the method either builds every
        // resource the screen draws with or releases it.
        paused = !enabled;
        if ( enabled )
        {
            quitPromptStates = new int[2];
            messageText = "";
            lines = new Vector();
            elapsedTimer = new ElapsedTimer( 3500 );

            splashImage = GameMIDlet.loadImage( "mySplash.png" );

            // soft key button
            Image softKeyImage = GameMIDlet.loadImage( "LeftButton.png" );
            // The soft-key image holds two frames stacked vertically: paint draws frame 0 behind
            // the right label and frame 1 behind the left one.
            softKeyButton = new SpriteSheet( softKeyImage, softKeyImage.getWidth(), softKeyImage.getHeight() / 2 );

            // number key buttons
            Image keyImage = GameMIDlet.loadImage( "KeyButton.png" );
            // Three stacked frames. The quit prompt uses frames 0 and 2 for its plain and
            // highlighted buttons, and drawBottomBar draws frame 0 behind the star key.
            buttonSheet = new SpriteSheet( keyImage, keyImage.getWidth(), keyImage.getHeight() / 3 );

            // bystander character shown with messages
            Image byStanderImage = GameMIDlet.loadImage( "ByStander.png" );
            // Two stacked frames, matching the byStanderFrame values 0 and 1 that the message
            // pickers choose.
            byStanderSprite = new SpriteSheet( byStanderImage, byStanderImage.getWidth(), byStanderImage.getHeight() / 2 );

            // soft key labels
            rightLabel = "OK";
            leftLabel = "Menu";
            // Slot 0 is the right soft key and slot 1 the left, the same numbering every
            // setSoftKey call in this class uses.
            setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds, 5 );
            setSoftKey( 1, leftLabel, GameData.leftSoftKeyBounds, 5 );

            // menu background
            background = GameMIDlet.loadImage( "menubackground.png" );

            // bet amount indicator box
            Image betBoxImage = GameMIDlet.loadImage( "BetBoxButton.png" );
            betBoxButton = new SpriteSheet( betBoxImage, betBoxImage.getWidth(), betBoxImage.getHeight() / 3 );

            // token frames
            Image tokenImage = GameMIDlet.loadImage( "Token.png" );
            // Tokens are eight frames laid side by side, so each frame is one eighth of the image
            // width.
            tokenSprite = new SpriteSheet( tokenImage, tokenImage.getWidth() / 8, tokenImage.getHeight() );
        }
        else
        {
            // free memory
            quitPromptStates = null;
            // Nulling these lets the collector reclaim the images and buffers, and System.gc below
            // asks it to run now. Painting, or opening a message or the quit prompt, needs them
            // again, so it must wait for the next setActive(true).
            messageText = null;
            savedRightLabel = null;
            lines = null;
            sourceText = null;
            rightLabel = null;
            leftLabel = null;
            byStanderSprite = null;
            background = null;
            splashImage = null;
            elapsedTimer = null;
            softKeyButton = null;
            betBoxButton = null;
            tokenSprite = null;
            System.gc();
        }
    }

    // ~~ Drawing primitives ~~

    // outline rectangle around widget
    protected void drawOutline( Graphics g,
                                int color,
                                int x, int y, int w, int h )
    {
        // Traces a rectangle with notched corners over x..x+w and y..y+h, so it comes out one
        // pixel wider and taller than w by h. Each corner is a short two-pixel step rather than a
        // square pixel; for x = 0 and w = 10 the top edge runs from 1 to 9 and the sides sit at 0
        // and 10.
        g.setColor( color );

        g.drawLine( x + 1, y, x + w - 1, y );
        g.drawLine( x, y + 1, x + 1, y + 1 );
        g.drawLine( x + w - 1, y + 1, x + w, y + 1 );

        g.drawLine( x, y + 2, x, y + h - 2 );
        g.drawLine( x + w, y + 2, x + w, y + h - 2 );

        g.drawLine( x, y + h - 1, x + 1, y + h - 1 );
        g.drawLine( x + w - 1, y + h - 1, x + w, y + h - 1 );

        g.drawLine( x + 1, y + h, x + w - 1, y + h );
    }

    protected void drawBevel( Graphics g,
                              int[] palette,
                              int x, int y, int w, int h )
    {
        // Paints a raised panel from a four-colour palette: entry 3 is the body and right edge,
        // entry 2 the left edge, entry 0 the second row and entry 1 the top row. The palette
        // therefore needs at least four entries, and both top corner pixels stay unpainted to
        // round the panel.
        g.setColor( palette[3] );
        g.fillRect( x + 1, y + 2, w - 2, h - 2 );
        g.drawLine( x + w - 1, y + 2, x + w - 1, y + h - 2 );

        g.setColor( palette[2] );
        g.drawLine( x, y + 2, x, y + h - 2 );

        g.setColor( palette[0] );
        g.drawLine( x + 1, y + 1, x + w - 1, y + 1 );

        g.setColor( palette[1] );
        g.drawLine( x + 1, y, x + w - 2, y );
        g.drawLine( x, y + 1, x, y + 1 );
    }

    // ~~ Game-specific drawing ~~

    protected void drawBetBar( Graphics g )
    {
        int i;

        // Layers go in a fixed order: all slot panels, then all tokens, then the optional pressed
        // slot over its own panel, and finally the number keys.
        for ( i = 0; i < buttonCount; i++ )
        {
            drawBevel( g, GameData.palette,
                GameData.betSlotXs[i], 157, 18, 41 );
        }

        for ( i = 0; i < buttonCount; i++ )
        {
            tokenSprite.drawFrame( g, GameData.betTokenXs[i], 160,
                                   tokenFrames[i] );
        }

        // Repaints the selected slot's panel to cover its token, then draws the token again two
        // pixels lower. Frame 0 is shown as frame 6 here, so a slot sitting at frame 0 changes
        // picture while pressed.
        if ( redrawSlot )
        {
            drawBevel( g, GameData.palette,
                GameData.betSlotXs[selected], 157, 18, 41 );

            int frame = tokenFrames[selected];
            if ( frame == 0 )
            {
                frame = 6;
            }
            tokenSprite.drawFrame( g, GameData.betTokenXs[selected],
                                   162, frame );

            // Cleared here so the lowered token shows only in the paint that follows the key
            // press.
            redrawSlot = false;
        }

        for ( i = 0; i < buttonCount; i++ )
        {
            // Each key button uses its slot's buttonStates frame and is labelled with its index
            // digit, 0 to 5.
            buttonSheet.drawFrame( g, GameData.keyCoordinates[i], 179,
                                 buttonStates[i] );
            midlet.fontNumber.drawString( g, "" + i,
                GameData.keyCoordinates[i], 179,
                Graphics.TOP | Graphics.LEFT );
        }

        drawBottomBar( g );
    }

    protected void drawBottomBar( Graphics g )
    {
        // Two stacked panels at GameData.bottomBarYs. The balance is right-aligned to x = 54, so
        // longer amounts grow leftward inside the 59-pixel first panel.
        drawBevel( g, GameData.palette, 1,
            GameData.bottomBarYs[0], 59, 18 );
        midlet.fontMoneyYellow.drawString( g,
            "$" + midlet.getBalanceText(),
            54, 161, Graphics.TOP | Graphics.RIGHT );

        drawBevel( g, GameData.palette, 1,
            GameData.bottomBarYs[1], 59, 18 );

        // The star key sits at x = 2, and its Payouts caption starts one button frame width to its
        // right.
        buttonSheet.drawFrame( g, 2, 179, 0 );
        midlet.fontNumber.drawString( g, "*", 2, 179,
                                      Graphics.TOP | Graphics.LEFT );
        midlet.fontNumber.drawString( g, "Payouts",
                                      2 + buttonSheet.getFrameWidth(),
                                      179, Graphics.TOP | Graphics.LEFT );
    }

    protected void drawBonusBox( Graphics g, int x, int y, int w, int h )
    {
        // Here right and bottom are the last pixels inside w by h, unlike drawOutline, which
        // reaches x + w. The box is layered as a gold fill with inset side lines, a crimson fill
        // two pixels further in, then a black notched border; the caption is always drawn at (72,
        // 133), whatever x and y are.
        int left = x, top = y, right = x + w - 1, bottom = y + h - 1;

        g.setColor( 229, 198, 90 );
        g.fillRect( left + 2, top + 1, w - 4, h - 2 );
        g.drawLine( left + 1, top + 4, left + 1, bottom - 4 );
        g.drawLine( right - 1, top + 4, right - 1, bottom - 4 );

        g.setColor( 185, 0, 67 );
        g.fillRect( left + 3, top + 2, w - 6, h - 4 );
        g.drawLine( left + 2, top + 4, left + 2, bottom - 4 );
        g.drawLine( right - 2, top + 4, right - 2, bottom - 4 );

        g.setColor( 0, 0, 0 );
        g.drawLine( left + 2, top, right - 2, top );
        g.drawLine( left + 2, bottom, right - 2, bottom );
        g.drawLine( left + 1, top + 1, left + 2, top + 1 );
        g.drawLine( left + 1, bottom - 1, left + 2, bottom - 1 );
        g.drawLine( right - 1, top + 1, right - 2, top + 1 );
        g.drawLine( right - 1, bottom - 1, right - 2, bottom - 1 );
        g.drawLine( left + 1, top + 1, left + 1, top + 3 );
        g.drawLine( left + 1, bottom - 1, left + 1, bottom - 3 );
        g.drawLine( right - 1, top + 1, right - 1, top + 3 );
        g.drawLine( right - 1, bottom - 1, right - 1, bottom - 3 );
        g.drawLine( left, top + 3, left, bottom - 3 );
        g.drawLine( right, top + 3, right, bottom - 3 );

        midlet.fontLarge.drawString( g, "Bonus!", 72, 133,
            Graphics.TOP | Graphics.LEFT );
    }

    protected void drawButtonFrame( Graphics g, boolean selected,
                                    int x, int y, int w, int h )
    {
        // Uses the same notched border shape as drawBonusBox. When selected it draws a crimson
        // fill with a gold border; otherwise it draws a dark blue fill with a pale blue border.
        int left = x;
        int top = y;
        int right = x + w - 1;
        int bottom = y + h - 1;

        if ( selected )
        {
            g.setColor( 185, 0, 67 );
        }
        else
        {
            g.setColor( 1, 44, 88 );
        }
        g.fillRect( left + 3, top + 1, w - 6, h - 2 );
        g.drawLine( left + 2, top + 2, left + 2, bottom - 2 );
        g.drawLine( right - 2, top + 2, right - 2, bottom - 2 );
        g.drawLine( left + 1, top + 4, left + 1, bottom - 4 );
        g.drawLine( right - 1, top + 4, right - 1, bottom - 4 );

        if ( selected )
        {
            g.setColor( 221, 204, 74 );
        }
        else
        {
            g.setColor( 134, 155, 199 );
        }

        g.drawLine( left + 2, top, right - 2, top );
        g.drawLine( left + 2, bottom, right - 2, bottom );
        g.drawLine( left + 1, top + 1, left + 2, top + 1 );
        g.drawLine( left + 1, bottom - 1, left + 2, bottom - 1 );
        g.drawLine( right - 1, top + 1, right - 2, top + 1 );
        g.drawLine( right - 1, bottom - 1, right - 2, bottom - 1 );
        g.drawLine( left + 1, top + 1, left + 1, top + 3 );
        g.drawLine( left + 1, bottom - 1, left + 1, bottom - 3 );
        g.drawLine( right - 1, top + 1, right - 1, top + 3 );
        g.drawLine( right - 1, bottom - 1, right - 1, bottom - 3 );
        g.drawLine( left, top + 3, left, bottom - 3 );
        g.drawLine( right, top + 3, right, bottom - 3 );
    }

    protected void handleKeyPress( int key )
    {
        // Handles a key press. While the quit prompt is open, only keys 1 and 2 do anything,
        // moving the highlight; otherwise number keys move the bet-slot selection and code -9996
        // asks for a pressed-slot redraw.
        int tmp;

        // --- menu navigation ---
        if ( quitPromptOpen )
        {
            switch ( key )
            {
                case Canvas.KEY_NUM1:
                case Canvas.KEY_NUM2:
                    // unhighlight current, highlight target
                    quitPromptStates[quitPromptIndex] = 0;
                    // Digit key codes are consecutive, so KEY_NUM1 gives index 0 and KEY_NUM2
                    // gives index 1.
                    quitPromptIndex = key - Canvas.KEY_NUM1;
                    quitPromptStates[quitPromptIndex] = 2;
                    repaint();
                    break;
            }
            return;
        }

        // Keys 6 to 9 pass this test but match no case below, so they are consumed with no effect.
        if ( key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 )
        {
            // --- ignore if message/overlay showing ---
            if ( messageShown || overlayOpen )
            {
                return;
            }

            switch ( key )
            {
                // slot number keys 0-5
                case Canvas.KEY_NUM0:
                case Canvas.KEY_NUM1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM5:
                    // swap key frame: old selected resets, new one takes its frame
                    tmp = buttonStates[selected];
                    buttonStates[selected] = 0;
                    selected = key - Canvas.KEY_NUM0;
                    buttonStates[selected] = tmp;

                    // In state 0 the right soft key takes the chosen slot's bet-bar label; variant
                    // may then override it with label 6, and the slot is always marked for the
                    // pressed redraw.
                    if ( state == 0 )
                    {
                        // right soft key shows the selected slot's label
                        rightLabel = GameData.betBarLabels[selected];
                        setSoftKey( 0, rightLabel,
                                    GameData.rightSoftKeyBounds,
                                    7 );

                        // label 6 for slot 0 in variant 3, or any slot in variant 1
                        if ( (selected == 0 && variant == 3)
                             || variant == 1 )
                        {
                            rightLabel = GameData.betBarLabels[6];
                            setSoftKey( 0, rightLabel,
                                        GameData.rightSoftKeyBounds,
                                        7 );
                        }

                        redrawSlot = true;
                    }
                    else if ( state == 5 )
                    {
                        // state 5: label 7, or label 6 for slot 0
                        rightLabel = GameData.betBarLabels[7];
                        setSoftKey( 0, rightLabel,
                                    GameData.rightSoftKeyBounds,
                                    7 );

                        // In state 5 only slot 0 gets the pressed-token redraw; the other slots
                        // change only the label.
                        if ( selected == 0 )
                        {
                            rightLabel = GameData.betBarLabels[6];
                            setSoftKey( 0, rightLabel,
                                        GameData.rightSoftKeyBounds,
                                        7 );
                            redrawSlot = true;
                        }
                    }

                    repaint();
                    break;
            }
            return;
        }

        switch ( key )
        {
            // Code -9996 is the confirm action in handleExit, handleMessageKey and
            // handleQuitPromptKey. In this press handler it only requests the pressed-slot redraw:
            // for any slot in state 0, and for slot 0 in state 5.
            case -9996:
                if ( state == 0 )
                {
                    redrawSlot = true;
                }
                else if ( state == 5 && selected == 0 )
                {
                    redrawSlot = true;
                }
                repaint();
                break;
        }
    }

    protected void handleKey( int key )
    {
        // The overlay branch does not return, so after handleExit runs, the state switch below
        // still sees the same key.
        if ( overlayOpen )
        {
            handleExit( key );
        }

        switch ( state )
        {
            case 0:
            case 5:
                // In states 0 and 5, digits 0-5 clear the pressed-slot flag, while star and digits
                // 6-9 are consumed without changing anything.
                if ( ( key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9 )
                     || key == Canvas.KEY_STAR )
                {
                    switch ( key )
                    {
                        case Canvas.KEY_NUM0:
                        case Canvas.KEY_NUM1:
                        case Canvas.KEY_NUM2:
                        case Canvas.KEY_NUM3:
                        case Canvas.KEY_NUM4:
                        case Canvas.KEY_NUM5:
                            redrawSlot = false;
                            break;
                    }
                    return;
                }

                switch ( key )
                {
                    // Confirm and FIRE also clear the pressed-slot flag, so the lowered token is
                    // not drawn again.
                    case -9996:
                    case Canvas.FIRE:
                        redrawSlot = false;
                        return;
                }
                break;
        }
    }

    protected void handleExit( int key )
    {
        // Confirming the balance overlay resets the balance through the midlet and returns to the
        // main menu; any other key leaves the overlay up.
        switch ( key )
        {
            case -9996:
                overlayOpen = false;
                exiting = true;
                midlet.resetBalance();
                midlet.showScreen( midlet.mainMenuScreen );
                break;
        }
    }

    protected void handleMessageKey( int key )
    {
        // Dismisses a popup on confirm, restoring the right label that the opening picker saved
        // and putting Menu back on the left key.
        switch ( key )
        {
            case -9996:
                messageShown = false;
                rightLabel = savedRightLabel;
                leftLabel = "Menu";
                setSoftKey( 1, "Menu", GameData.leftSoftKeyBounds,
                            5 );
                setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds,
                            5 );
                repaint();
                break;
        }
    }

    protected void handleQuitPromptKey( int key )
    {
        // Key 1 closes the prompt, and key 2 saves the wallet and leaves for the main menu; digits
        // 3 to 9 fall into this branch and are consumed with no effect.
        if ( key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9 )
        {
            switch ( key )
            {
                case Canvas.KEY_NUM1:
                    quitPromptOpen = false;
                    repaint();
                    break;

                case Canvas.KEY_NUM2:
                    midlet.saveWallet();
                    midlet.showScreen( midlet.mainMenuScreen );
                    break;
            }
            return;
        }

        switch ( key )
        {
            case -9996:
                // Confirm acts on the highlighted option: index 1 saves and leaves, index 0 just
                // closes the prompt.
                if ( quitPromptIndex == 1 )
                {
                    midlet.saveWallet();
                    midlet.showScreen( midlet.mainMenuScreen );
                }
                else
                {
                    quitPromptOpen = false;
                    repaint();
                }
                break;

            case Canvas.LEFT:
            case Canvas.RIGHT:
                quitPromptStates[quitPromptIndex] = 0;

                if ( key == Canvas.LEFT )
                {
                    // Adding 2 before subtracting keeps the value non-negative, so LEFT from index
                    // 0 gives (0 + 1) % 2 = 1 and wraps to the other option.
                    quitPromptIndex = ( quitPromptIndex + 2 - 1 ) % 2;
                }
                else
                {
                    quitPromptIndex = ( quitPromptIndex + 1 ) % 2;
                }

                quitPromptStates[quitPromptIndex] = 2;
                repaint();
                break;
        }
    }

    public void paint( Graphics g )
    {
        // Layers paint in a fixed order (message, quit prompt, overlay, soft keys), so later
        // layers cover earlier ones. Each of the three modal layers fills its own background, and
        // the soft keys stay visible on top of all of them.
        if ( messageShown )
        {
            drawByStander( g, byStanderFrame );
            drawMessageLines( g );
        }

        if ( quitPromptOpen )
        {
            drawQuitPrompt( g );
        }

        if ( overlayOpen )
        {
            drawOverlay( g );
        }

        if ( rightLabel != null )
        {
            // The right soft key sits at x = 88 with its label starting at x = 128; the left one
            // sits at x = 0 with its label right-aligned to x = 37.
            softKeyButton.drawFrame( g, 88, 192, 0 );
            midlet.fontSmall.drawString( g, rightLabel, 128, 191,
                                         Graphics.LEFT );
        }

        if ( leftLabel != null )
        {
            softKeyButton.drawFrame( g, 0, 192, 1 );
            midlet.fontSmall.drawString( g, leftLabel, 37, 191,
                                         Graphics.RIGHT );
        }
    }

    protected void drawSplash( Graphics g )
    {
        // Blacks out the 176 by 204 area first, so any part the splash image does not cover shows
        // black.
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, 176, 204 );
        g.drawImage( splashImage, 0, 0, Graphics.TOP | Graphics.LEFT );
    }

    protected void drawOverlay( Graphics g )
    {
        int i;

        // Resets the soft keys to a lone OK on every paint, then draws the game-over text for mode
        // 100 or the millionaire text for mode 200; any other mode shows only the background.
        rightLabel = "OK";
        leftLabel = null;
        setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds,
                    5 );
        setSoftKey( 1, "", GameData.leftSoftKeyBounds,
                    1 );

        // background
        g.drawImage( background, 0, 0, Graphics.TOP | Graphics.LEFT );

        if ( overlayMode == 100 )
        {
            // insufficient funds: game over
            for ( i = 0; i < GameData.gameOverLines.length; i++ )
            {
                // Lines stack from y = 84 downward, one font line height apart.
                midlet.fontLarge.drawString( g, GameData.gameOverLines[i],
                    88, 86 + i * midlet.fontLarge.getLineHeight() - 2,
                    Graphics.TOP | Graphics.HCENTER );
            }
            return;
        }

        if ( overlayMode == 200 )
        {
            // millionaire state
            g.setColor( 0x00F8D661 );
            // Two gold rules frame the message block. The welcome lines start at hallOfFameYs[0],
            // and the Game Over caption sits at hallOfFameYs[1].
            g.drawLine( 22, 116, 154, 116 );
            g.drawLine( 45, 163, 131, 163 );
            for ( i = 0; i < GameData.millionaireMessages.length; i++ )
            {
                midlet.fontLarge.drawString( g,
                    GameData.millionaireMessages[i],
                    88, 86 + i * midlet.fontLarge.getLineHeight(),
                    Graphics.TOP | Graphics.HCENTER );
            }
            for ( i = 0; i < GameData.welcomeMessages.length; i++ )
            {
                midlet.fontLarge.drawString( g,
                    GameData.welcomeMessages[i],
                    88, GameData.hallOfFameYs[0] + i * midlet.fontLarge.getLineHeight(),
                    Graphics.TOP | Graphics.HCENTER );
            }
            midlet.fontLarge.drawString( g, " - Game Over -",
                88, GameData.hallOfFameYs[1],
                Graphics.TOP | Graphics.HCENTER );
            return;
        }
    }

    // ~~ Game-specific drawing variants ~~

    protected void drawInsetOutline( Graphics g, int color,
                                     int x, int y, int w, int h )
    {
        // Shrinks the box by two pixels on every side. With drawOutline's inclusive edges, a 126
        // by 108 box at (25, 82) is traced from (27, 84) to (149, 188).
        drawOutline( g, color, x + 2, y + 2, w - 4, h - 4 );
    }

    protected void checkBalance()
    {
        // Opens the overlay when the balance falls below 1 (mode 100) or exceeds 999999 (mode
        // 200). A balance from 1 to 999999 leaves overlayOpen and overlayMode unchanged.
        if ( midlet.getBalance() < 1 )
        {
            overlayMode = 100;
            overlayOpen = true;
        }
        if ( midlet.getBalance() > 999999 )
        {
            overlayMode = 200;
            overlayOpen = true;
        }
    }

    protected void drawQuitPrompt( Graphics g )
    {
        // Draws the prompt text, a frame and two numbered buttons, each button using its
        // quitPromptStates frame so the highlighted one stands out.
        int i;

        // background
        g.drawImage( background, 0, 0, Graphics.TOP | Graphics.LEFT );

        // menu prompt lines
        for ( i = 0; i < GameData.quitPrompt.length; i++ )
        {
            midlet.fontLarge.drawString( g, GameData.quitPrompt[i],
                88, 88 + i * midlet.fontLarge.getLineHeight() - 2,
                Graphics.TOP | Graphics.HCENTER );
        }

        // decorative box
        drawInsetOutline( g, 0x008B8DC1, 25, 82, 126, 108 );

        // the two menu options
        int y = GameData.quitOptionYs[1];
        i = 0;

        // Option 1 sits at x = 53 and option 2 at x = 93, both at y = GameData.quitOptionYs[1];
        // their captions come from toggleLabels entries 2 and 3.
        for ( int j = 0; j < 2; j++ )
        {
            int x;
            if ( j == 0 )
            {
                x = 53;
            }
            else
            {
                x = 93;
            }

            buttonSheet.drawFrame( g, x, y, quitPromptStates[j] );
            midlet.fontNumber.drawString( g, "" + ( j + 1 ), x, y,
                                          Graphics.TOP | Graphics.LEFT );
            midlet.fontLarge.drawString( g, GameData.toggleLabels[j + 2],
                x + buttonSheet.getFrameWidth() + 2, y,
                Graphics.LEFT );
        }
    }

    protected void showQuitPrompt()
    {
        // Opens the prompt with option 0 highlighted. quitPromptStates must already exist, so
        // setActive(true) has to have run; this method does not call repaint itself.
        quitPromptOpen = true;
        quitPromptStates[0] = 2;   // first option selected
        quitPromptStates[1] = 0;
        quitPromptIndex = 0;
        leftLabel = null;
        rightLabel = "OK";
        setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds,
                    5 );
        setSoftKey( 1, "", GameData.leftSoftKeyBounds, 1 );
    }

    // ~~ Message system ~~
    // These methods check conditions and show contextual messages.

    protected void drawMessageBar( Graphics g, int messageLines )
    {
        // The panel spans nearly the full width from y = 157, the same rows where the bet bar's
        // slot panels start.
        drawBevel( g, GameData.palette, 1, 157, 173, 44 );
        midlet.fontLarge.drawString( g, title, 3, 159,
                                     Graphics.TOP | Graphics.LEFT );
        if ( messageLines > 0 )
        {
            midlet.fontLarge.drawString( g, message, 3, 172,
                                         Graphics.TOP | Graphics.LEFT );
        }
    }

    protected void resetStats()
    {
        // Clears the four counters and any pending popup or overlay flag; overlayMode and the
        // soft-key labels are left as they were.
        winStreak = 0;
        loseStreak = 0;
        gamesPlayed = 0;
        winnings = 0;
        byStanderFrame = 0;
        messageText = "";
        messageShown = false;
        savedRightLabel = "";
        overlayOpen = false;
    }

    // pick game message based on big win count
    protected void pickWinStreakMessage()
    {
        int idx = 0;
        boolean show = true;

        // A popup appears only on a call where winStreak equals exactly 5, 10 or 20; any other
        // value sets show to false, and the popup is skipped. The text and bystander frame change
        // even with popups off, but only popupsOn opens the popup.
        switch ( winStreak )
        {
            case 20:
                byStanderFrame = 1;
                idx = GameMIDlet.randomInt( 0, GameData.skillWinMessages.length - 1 );
                messageText = GameData.skillWinMessages[idx];
                break;

            case 10:
                byStanderFrame = 1;
                idx = GameMIDlet.randomInt( 0, GameData.winStreakMessages.length - 1 );
                messageText = GameData.winStreakMessages[idx];
                break;

            case 5:
                byStanderFrame = 0;
                idx = GameMIDlet.randomInt( 0, GameData.streakMessages.length - 1 );
                messageText = GameData.streakMessages[idx];
                break;

            default:
                show = false;
                break;
        }

        if ( show && midlet.popupsOn )
        {
            messageShown = true;
            // The current right label is saved so handleMessageKey can restore it. messageShown is
            // set before wrapMessage because wrapMessage centres lines only while it is true.
            savedRightLabel = rightLabel;
            rightLabel = "OK";
            leftLabel = null;
            setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds,
                        5 );
            setSoftKey( 1, "", GameData.leftSoftKeyBounds, 1 );
            wrapMessage();
        }
    }

    // pick message based on losing streak
    protected void pickLoseStreakMessage()
    {
        int idx = 0;
        boolean show = true;

        // Same scheme as the win picker, keyed on loseStreak: 5 picks a comeback text with frame
        // 1, while 10 and 20 pick harsher pools with frame 0.
        switch ( loseStreak )
        {
            case 20:
                byStanderFrame = 0;
                idx = GameMIDlet.randomInt( 0, GameData.severeLossMessages.length - 1 );
                messageText = GameData.severeLossMessages[idx];
                break;

            case 10:
                byStanderFrame = 0;
                idx = GameMIDlet.randomInt( 0, GameData.roughDayMessages.length - 1 );
                messageText = GameData.roughDayMessages[idx];
                break;

            case 5:
                byStanderFrame = 1;
                idx = GameMIDlet.randomInt( 0, GameData.comebackMessages.length - 1 );
                messageText = GameData.comebackMessages[idx];
                break;

            default:
                show = false;
                break;
        }

        if ( show && midlet.popupsOn )
        {
            messageShown = true;
            savedRightLabel = rightLabel;
            rightLabel = "OK";
            leftLabel = null;
            setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds,
                        5 );
            setSoftKey( 1, "", GameData.leftSoftKeyBounds, 1 );
            wrapMessage();
        }
    }

    // pick message based on total games played
    protected void pickStaminaMessage()
    {
        int idx = 0;
        boolean show = true;

        // Keyed on gamesPlayed at exactly 50, 100 or 200; the 200 case uses a fixed sentence
        // instead of a random pool.
        switch ( gamesPlayed )
        {
            case 200:
                byStanderFrame = 0;
                messageText = "Boy you sure have lots of stamina, that's 200 games played!";
                break;

            case 100:
                byStanderFrame = 1;
                idx = GameMIDlet.randomInt( 0, GameData.hundredGamesMessages.length - 1 );
                messageText = GameData.hundredGamesMessages[idx];
                break;

            case 50:
                byStanderFrame = 1;
                idx = GameMIDlet.randomInt( 0, GameData.fiftyGamesMessages.length - 1 );
                messageText = GameData.fiftyGamesMessages[idx];
                break;

            default:
                show = false;
                break;
        }

        if ( show && midlet.popupsOn )
        {
            messageShown = true;
            savedRightLabel = rightLabel;
            rightLabel = "OK";
            leftLabel = null;
            setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds,
                        5 );
            setSoftKey( 1, "", GameData.leftSoftKeyBounds, 1 );
            wrapMessage();
        }
    }

    // pick message based on peak balance achieved
    protected void pickWinningsMessage()
    {
        int idx = 0;

        // Unlike the other pickers, this one tests ranges, so it shows a message on every call
        // while winnings is at least 1000. The ranges 1000-4999, 5000-9999, 10000-49999,
        // 50000-99999 and 100000 up each have their own text, and below 1000 it returns before
        // touching any state.
        if ( winnings > 999 && winnings < 5000 )
        {
            byStanderFrame = 1;
            idx = GameMIDlet.randomInt( 0, GameData.luckyWinMessages.length - 1 );
            messageText = GameData.luckyWinMessages[idx];
            if ( midlet.popupsOn )
            {
                messageShown = true;
            }
        }
        else if ( winnings > 4999 && winnings < 10000 )
        {
            byStanderFrame = 1;
            idx = GameMIDlet.randomInt( 0, GameData.bigWinMessages.length - 1 );
            messageText = GameData.bigWinMessages[idx];
            if ( midlet.popupsOn )
            {
                messageShown = true;
            }
        }
        else if ( winnings > 9999 && winnings < 50000 )
        {
            byStanderFrame = 0;
            messageText = "How about you let others win for a change?";
            if ( midlet.popupsOn )
            {
                messageShown = true;
            }
        }
        else if ( winnings > 49999 && winnings < 100000 )
        {
            byStanderFrame = 0;
            idx = GameMIDlet.randomInt( 0, GameData.horseshoeMessages.length - 1 );
            messageText = GameData.horseshoeMessages[idx];
            if ( midlet.popupsOn )
            {
                messageShown = true;
            }
        }
        else if ( winnings > 99999 )
        {
            byStanderFrame = 0;
            messageText = "You came, you saw, AND bought the album!";
            if ( midlet.popupsOn )
            {
                messageShown = true;
            }
        }
        else
        {
            return;
        }

        // The soft keys and wrapping are set up only when a popup is open; with popups off, the
        // text is chosen but never shown.
        if ( messageShown )
        {
            savedRightLabel = rightLabel;
            rightLabel = "OK";
            leftLabel = null;
            setSoftKey( 0, rightLabel, GameData.rightSoftKeyBounds,
                        5 );
            setSoftKey( 1, "", GameData.leftSoftKeyBounds, 1 );
            wrapMessage();
        }
    }

    protected void drawByStander( Graphics g, int frame )
    {
        // Fills the whole 176 by 204 screen dark blue, then draws a white 160 by 50 text panel at
        // the top, a gold outline running off the top edge at y = -1, and the bystander sprite
        // just below the panel at y = 49.
        g.setColor( 0x0005114C );
        g.fillRect( 0, 0, 176, 204 );
        g.setColor( 0x00FFFFFF );
        g.fillRect( 8, 1, 160, 50 );
        drawInsetOutline( g, 0x00F8D661, 5, -1, 165, 186 );
        byStanderSprite.drawFrame( g, 8, 49, frame );
    }

    protected void drawMessageLines( Graphics g )
    {
        int i;

        if ( messageShown )
        {
            // Shifts the origin down so the block of lines is centred in the 50-pixel panel, less
            // a quarter line. With 3 lines of height 10 the shift is (50 - 30) / 2 - 10 / 4 = 10 -
            // 2 = 8 pixels.
            g.translate( 0,
                ( 50 - lines.size() * midlet.fontSmall.getLineHeight() ) / 2
                - midlet.fontSmall.getLineHeight() / 4 );
        }

        for ( i = 0; i < lines.size(); i++ )
        {
            String line = (String) lines.elementAt( i );
            // Each line is drawn through a temporary translate of 5 pixels across and i line
            // heights down, then at (5, 1), so the text starts 10 pixels in. The matching negative
            // translate restores the origin before the next line.
            g.translate( 5, i * midlet.fontSmall.getLineHeight() );
            midlet.fontSmall.drawString( g, line, 5, 1,
                                         Graphics.TOP | Graphics.LEFT );
            g.translate( -5, -( i * midlet.fontSmall.getLineHeight() ) );
        }

        if ( messageShown )
        {
            // Undoes the centring shift with exactly the negated amount, so the soft keys that
            // paint draws next land at their own coordinates.
            g.translate( 0,
                -( ( 50 - lines.size() * midlet.fontSmall.getLineHeight() ) / 2 )
                + midlet.fontSmall.getLineHeight() / 4 );
        }
    }

    protected void wrapMessage()
    {
        int i;
        String prefix;

        // Splits messageText at newlines, then greedily wraps any paragraph wider than wrapWidth
        // at spaces. Words are appended while the line plus the word and a space still fits;
        // otherwise the line is stored and the word starts the next one. Each wrapped line keeps a
        // trailing space, and lines is emptied first so an earlier message does not linger.
        sourceText = messageText;
        lines.removeAllElements();
        Vector parts = GameMIDlet.split( sourceText, "\n" );
        prefix = "";

        for ( i = 0; i < parts.size(); i++ )
        {
            String text = prefix + (String) parts.elementAt( i );

            if ( midlet.fontSmall.getStringWidth( text ) > wrapWidth )
            {
                Vector words = GameMIDlet.split( text, " " );
                String line = "";
                int j;

                for ( j = 0; j < words.size(); j++ )
                {
                    String word = (String) words.elementAt( j );

                    if ( midlet.fontSmall.getStringWidth( line + word + ' ' ) <= wrapWidth )
                    {
                        line = line + word + ' ';
                    }
                    else
                    {
                        if ( messageShown )
                        {
                            // Centres a line by adding a space on both sides until it reaches
                            // wrapWidth minus two space widths minus 5. If two spaces measure 8
                            // pixels, padding stops once the line is at least 147 pixels wide.
                            while ( midlet.fontSmall.getStringWidth( line )
                                    < wrapWidth
                                      - midlet.fontSmall.getStringWidth( "  " ) - 5 )
                            {
                                line = " " + line + " ";
                            }
                        }
                        lines.addElement( line );
                        line = word + ' ';
                    }
                }

                // The final partial line of a wrapped paragraph is padded and stored here, because
                // the loop stores a line only when the next word overflows it.
                if ( messageShown )
                {
                    while ( midlet.fontSmall.getStringWidth( line )
                            < wrapWidth
                              - midlet.fontSmall.getStringWidth( "  " ) - 5 )
                    {
                        line = " " + line + " ";
                    }
                }

                lines.addElement( line );
            }
            else
            {
                // A paragraph that already fits is kept whole and centred the same way.
                if ( messageShown )
                {
                    while ( midlet.fontSmall.getStringWidth( text )
                            < wrapWidth
                              - midlet.fontSmall.getStringWidth( "  " ) - 5 )
                    {
                        text = " " + text + " ";
                    }
                }
                lines.addElement( text );
            }
        }

        repaint();
    }

    public void playSound( int index )
    {
        // Plays only when the midlet's sound option is on, always passing 1 as the second argument
        // to play.
        if ( midlet.soundOn )
        {
            SoundManager.instance.play( index, 1 );
        }
    }
}
