package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.model.type.SquareScreenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs SquareAndroidActivity under Robolectric, at about 60 frames a second, from
 * launch until the main menu has shown for two seconds, printing each screen and the game's log.
 * Not part of the test run; start it with: mvn -q test -Dtest=SquareAndroidStart
 */
@RunWith(RobolectricTestRunner.class)
public class SquareAndroidStart {

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        GameHost host = GameHost.launch();

        SquareScreenType shown = null;
        int mainMenuFrames = 0;
        for (int frame = 0; frame < 60 * 60 && mainMenuFrames < 120; frame++) {
            host.frame();
            Thread.sleep(GameHost.FRAME_MS);
            if (host.screenType() != shown) {
                shown = host.screenType();
                System.out.println("SCREEN " + shown);
            }
            if (shown == SquareScreenType.MAIN_MENU) {
                mainMenuFrames++;
            }
        }
        assertEquals(SquareScreenType.MAIN_MENU, shown);
    }
}
