package com.ralraren.games.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class MenuTest {
    @Test
    public void menuMovesOpensAndQuitSavesTheWallet() {
        Phone phone = Phone.firstStart();
        Object menu = phone.screen();
        phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(2, Phone.get(menu, "selectedIndex"));
        phone.press(Phone.UP, Phone.UP, Phone.UP);
        assertEquals(5, Phone.get(menu, "selectedIndex"));
        phone.press('5');
        assertEquals(2, Phone.get(menu, "state"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.get(menu, "state"));
        phone.press(Phone.UP, Phone.SELECT);
        assertEquals(4, Phone.get(menu, "state"));
        phone.press(Phone.RIGHT_SOFT);

        Phone.call(phone.midlet, "subtractBalance", 1234);
        phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertFalse((Boolean) Phone.get(phone.engine(), "running"));
        Phone again = Phone.start();
        assertNotSame(phone.midlet, again.midlet);
        assertEquals(3766, again.balance());
    }
}
