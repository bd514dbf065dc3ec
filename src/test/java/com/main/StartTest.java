/*
 * Launches the game and checks that after the version check it reaches the login menu (state 2)
 * with the first entry, index 0, selected.
 */
package com.main;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameState;

/** Splash, version check (request 0) and the login menu. */
public class StartTest extends GameDriver {

    @BeforeClass
    public static void start() {
        launch(true);
    }

    @Test
    public void versionCheckLeadsToTheLoginMenu() {
        waitForState(2);
        assertEquals(0, GameState.selectedIndex);
    }
}
