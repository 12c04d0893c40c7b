/*
 * Drives the main menu of a fresh install through key presses. It covers the splash and the six
 * items, moving and opening entries, options, the wallet reset, paged help and credits, and when
 * the wallet reaches the record store. Restarts with Phone.start keep the store, so a value seen
 * after a restart was saved by the run before.
 */
package com.ralraren.games.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {
    @Test
    public void startShowsTheSplashThenTheMenuWithTheWallet() {
        Phone phone = Phone.firstStart();
        // splashMillis runs from the first sight of the menu screen until its state reaches 0.
        assertTrue(phone.splashMillis >= 3000);
        assertEquals(6, Phone.get(phone.screen(), "itemCount"));
        assertEquals(5000, phone.balance());
    }

    @Test
    public void keysMoveAndOpenTheItemsAndQuitSavesAndEnds() {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(2, Phone.get(menu, "selectedIndex"));
        phone.press(Phone.UP, Phone.UP, Phone.UP);
        // Three ups from item 2 pass 1 and 0 and wrap to the last of six items, 5.
        assertEquals(5, Phone.get(menu, "selectedIndex"));
        phone.press('5');
        assertEquals(2, Phone.get(menu, "state"));
        phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.SELECT);
        assertEquals(4, Phone.get(menu, "state"));
        phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.RIGHT_SOFT);
        assertNotSame(menu, phone.screen());

        Phone.call(phone.midlet, "subtractBalance", 1234);
        phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        // Two left soft keys leave the opened screen and then quit: the loop stops and the
        // emulator no longer holds this MIDlet.
        assertFalse((Boolean) Phone.get(phone.engine(), "running"));
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
        // A fresh start reads 5000 - 1234 = 3766, so quitting saved the wallet.
        assertEquals(3766, Phone.start().balance());
    }

    @Test
    public void optionsSwitchAndAreReadBackAtTheNextStart() {
        Phone phone = Phone.firstStart();
        phone.press('4', Phone.RIGHT, Phone.DOWN, Phone.LEFT, '3', Phone.RIGHT, Phone.LEFT_SOFT);
        assertEquals(false, Phone.get(phone.midlet, "soundOn"));
        assertEquals(true, Phone.get(phone.midlet, "popupsOn"));
        assertEquals(false, Phone.get(phone.midlet, "animationOn"));
        Phone again = Phone.start();
        assertEquals(false, Phone.get(again.midlet, "soundOn"));
        assertEquals(true, Phone.get(again.midlet, "popupsOn"));
        assertEquals(false, Phone.get(again.midlet, "animationOn"));
    }

    @Test
    public void resetWalletAsksAndYesSetsFiveThousand() {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        Phone.call(phone.midlet, "subtractBalance", 4000);
        phone.press('4', '4', Phone.RIGHT_SOFT);
        assertEquals(5, Phone.get(menu, "state"));
        // '1' declines the reset prompt of state 5 and keeps 1000; '2' below confirms it.
        phone.press('1');
        assertEquals(1, Phone.get(menu, "state"));
        assertEquals(1000, phone.balance());
        phone.press('4', Phone.RIGHT_SOFT, '2');
        assertEquals(1, Phone.get(menu, "state"));
        assertEquals(5000, phone.balance());
        // savedBalance reloads from the store, so the unsaved 1 is dropped. 5000 shows the reset
        // was written at once.
        Phone.call(phone.midlet, "subtractBalance", 1);
        assertEquals(5000, phone.savedBalance());
    }

    @Test
    public void helpIsWrappedToThePanelAndPaged() {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        phone.press('5', '3');
        assertEquals(3, Phone.get(menu, "state"));
        assertEquals(8, Phone.get(menu, "pageCount"));
        // Right, right, left moves to page 2 and back to page 1.
        phone.press(Phone.RIGHT, Phone.RIGHT, Phone.LEFT);
        assertEquals(1, Phone.get(menu, "pageIndex"));
        Object font = Phone.get(phone.midlet, "fontLarge");
        Vector<?> lines = (Vector<?>) Phone.get(menu, "lines");
        assertTrue(lines.size() > 3);
        for (Object line : lines) {
            // Every wrapped line must fit in 164 pixels as the large font measures it.
            assertTrue(line.toString(), (Integer) Phone.call(font, "getStringWidth", line) <= 164);
        }
        phone.press(Phone.LEFT_SOFT);
        assertEquals(2, Phone.get(menu, "state"));
    }

    @Test
    public void aboutShowsTheCreditsPaged() {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        phone.press('6');
        assertEquals(4, Phone.get(menu, "state"));
        assertEquals(11, Phone.get(menu, "pageCount"));
        for (int i = 0; i < 12; i++) {
            // Twelve presses on eleven pages stop at the last index, 10, rather than wrapping.
            phone.press(Phone.RIGHT);
        }
        assertEquals(10, Phone.get(menu, "pageIndex"));
        assertEquals("Producer :", ((Vector<?>) Phone.get(menu, "lines")).elementAt(0));
        phone.press(Phone.LEFT_SOFT);
        assertEquals(0, Phone.get(menu, "state"));
    }

    @Test
    public void theWalletIsSavedOnLeavingAGameAndOnPause() throws Exception {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        phone.openGame('2');
        Phone.call(phone.midlet, "subtractBalance", 700);
        // With no bet, leaving the game goes straight to the menu and saves 4300.
        phone.press(Phone.LEFT_SOFT);
        assertSame(menu, phone.screen());
        Phone.call(phone.midlet, "subtractBalance", 300);
        assertEquals(4300, phone.savedBalance());
        // savedBalance just reloaded 4300, dropping the earlier 300. This leaves 4000 for
        // pauseApp's command 3 to save.
        Phone.call(phone.midlet, "subtractBalance", 300);
        MIDletBridge.getMIDletAccess((javax.microedition.midlet.MIDlet) phone.midlet).pauseApp();
        assertEquals(4000, phone.savedBalance());
    }
}
