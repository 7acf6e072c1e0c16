/*
 * Launches the whole app under Robolectric, waits in game time until the main menu is the current
 * screen, then checks what loading left behind: getBoardCount(1) gives 25, and the dynamic
 * database is at DATABASE_VERSION with its file on disk. A BACK press on the main menu must then
 * finish the activity.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.type.SquareScreenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareStartTest {

    @Test
    public void launchLoadsEverythingIntoTheMainMenuAndBackThereExits() {
        GameHost host = GameHost.launch();
        // runUntil runs 16 ms frames and throws an AssertionError once more than 10000 ms of game
        // time have passed, so a load that never reaches the menu fails here instead of hanging.
        host.runUntil("the main menu", 10000, () -> host.screenType() == SquareScreenType.MAIN_MENU);

        SquareGame game = host.game();
        assertEquals(25, game.databaseManager.getBoardCount(1));
        assertEquals(SquareDatabaseDynamics.DATABASE_VERSION, game.databaseManager.getDynamicDbVersion());
        assertTrue(game.runtimeManager.getDatabaseFile(SquareDatabaseDynamics.DATABASE_DYNAMICS_NAME).isFile());

        host.back();
        // host.back sends BACK down and up and then runs two frames, so the game has handled the
        // key before isFinishing is read.
        assertTrue(host.activity.isFinishing());
    }
}
