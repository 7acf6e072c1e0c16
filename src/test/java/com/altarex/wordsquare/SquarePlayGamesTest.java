/*
 * Checks the Play Games login flow from the main menu, and the event sent when a card is bought in
 * the shop. Results are read from Games.Achievements.unlocked and Games.Events.counts, static
 * collections that each test clears first. A launched host logs in within a few seconds. Logging
 * out stores a don't-want-to-login desire in prefs, and a fresh launch honours it. An achievement
 * earned while logged out shows as unlocked only after the player logs in again.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altarex.wordsquare.host.GameHost;
import com.altarex.wordsquare.model.type.SquareGamesLoginDesireType;
import com.altarex.wordsquare.model.type.SquareGooglePlayGamesLoginState;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquarePlayGamesTest {

    /**
     * A button field the screen has not created is null, and null counts as not shown.
     */
    private static boolean shows(SquarePlayer player, String button) {
        Actor actor = player.screenField(button);
        return actor != null && actor.isVisible();
    }

    @Test
    public void theMainMenuLogsInAndOutAndUploadsWhatWasEarnedMeanwhile() {
        Games.Achievements.unlocked.clear();
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.host.runFor(2000);
        assertEquals(SquareGooglePlayGamesLoginState.LOGGED_IN, player.game().getGooglePlayGamesLoginState());
        assertTrue(shows(player, "btnGooglePlayGamesLogout"));
        assertTrue(shows(player, "btnGooglePlayGamesAchievements"));
        assertFalse(shows(player, "btnGooglePlayGamesLogin"));

        // the achievements button opens the achievements
        player.tap("btnGooglePlayGamesAchievements");
        // Robolectric's shadow of the activity records the intent that the achievements button
        // started for a result.
        Intent started = shadowOf(player.host.activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.getAction());

        player.tap("btnGooglePlayGamesLogout");
        player.host.runFor(1000);
        assertEquals(SquareGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN, player.game().getGooglePlayGamesLoginState());
        assertEquals(SquareGamesLoginDesireType.DONT_WANT_TO_LOGIN, player.game().prefsManager.getGooglePlayGamesLoginDesire());
        assertTrue(shows(player, "btnGooglePlayGamesLogin"));

        // the next start does not log in
        player.host.whileRendering(() -> player.host.controller.pause().stop().destroy());
        SquarePlayer again = new SquarePlayer(GameHost.launch());
        again.waitFor(SquareScreenType.MAIN_MENU);
        again.host.runFor(2000);
        assertEquals(SquareGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN, again.game().getGooglePlayGamesLoginState());

        // a steps board won in few words earns an achievement while logged out
        do {
            again.startBoard(20);
            again.winBoard();
            again.nextToMap();
        } while (again.game().currentMatch.foundWordsCount >= 10);
        again.mapToMainMenu();
        // Winning while logged out leaves the achievement out of the unlocked set.
        assertFalse(Games.Achievements.unlocked.contains("achievement_thinker"));

        again.tap("btnGooglePlayGamesLogin");
        again.host.runFor(2000);
        assertEquals(SquareGooglePlayGamesLoginState.LOGGED_IN, again.game().getGooglePlayGamesLoginState());
        // Logging back in puts the achievement earned meanwhile into the unlocked set.
        assertTrue(Games.Achievements.unlocked.contains("achievement_thinker"));
    }

    @Test
    public void aCardBoughtInTheShopWhileLoggedInSendsItsEvent() {
        Games.Events.counts.clear();
        // The host is launched with a PaidBillingService for this product id instead of the plain
        // launch.
        SquarePlayer player = new SquarePlayer(GameHost.launch(new PaidBillingService("square_buy_gems_pack_100")));
        player.waitFor(SquareScreenType.MAIN_MENU);
        player.host.runFor(3000);
        assertEquals(SquareGooglePlayGamesLoginState.LOGGED_IN, player.game().getGooglePlayGamesLoginState());
        player.tap("btnPlay");
        player.waitFor(SquareScreenType.SELECT_BOARD);
        player.tap(SquarePlayer.region(player.game().texManager.selBoardShopBtn.get(0)));
        player.waitFor(SquareScreenType.SHOP_CARDS);
        player.buyInCardShop(SquareShopCardItemType.SHOW_HINT_CARD);
        // One purchase of the hint card counts its event exactly once.
        assertEquals(Integer.valueOf(1), Games.Events.counts.get("event_shop__buy_card__lamp_of_revelation"));
    }
}
