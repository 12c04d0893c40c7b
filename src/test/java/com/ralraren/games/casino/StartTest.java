package com.ralraren.games.casino;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnTheMainMenuWithTheWallet() {
        Phone phone = Phone.firstStart();
        assertEquals(5000, phone.balance());
    }
}
