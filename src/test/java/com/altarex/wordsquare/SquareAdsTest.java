/*
 * Robolectric tests that play the game through SquarePlayer and check the ads runtime from
 * outside. They count interstitials from the log, read the banner view and the end-of-match video
 * controls by reflection, and compare card and gem counts before and after a rewarded video.
 */
package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.altarex.wordsquare.managers.SquareAdsRuntimeImplAndroid;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.screen.match.SquareMatchCard;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareAdsTest {

    /**
     * Each shown interstitial leaves one log line tagged MobileAds that begins with "interstitial
     * shown", so counting those lines counts the shows.
     */
    static long interstitialsShown() {
        return ShadowLog.getLogsForTag("MobileAds").stream().filter(log -> log.msg.startsWith("interstitial shown")).count();
    }

    /**
     * The view is read from the runtime's private bannerView field, since the class gives no
     * getter for it.
     */
    static View banner(SquarePlayer player) {
        return SquarePlayer.field(player.game().runtimeManager.getAdsRuntime(), "bannerView");
    }

    @Test
    public void theMapShowsAnInterstitialAfterAWinOnlyOnceItsIntervalHasPassed() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.startBoard(2);
        player.winBoard();
        player.nextToMap();
        assertEquals(1, interstitialsShown());

        player.startBoard(2);
        player.winBoard();
        player.nextToMap();
        // The second win comes well inside the interstitial interval since the first show, so the
        // count must still be 1.
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void aMatchShowsTheBannerAndItsPanelTakesTheBannersHeight() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        assertEquals(View.GONE, banner(player).getVisibility());
        player.startBoard(2);
        // The wait gives the banner time to load and be laid out, so its height is above 0.
        player.host.runFor(5000);
        View banner = banner(player);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getHeight() > 0);

        Actor panel = player.screenField("bottomBannerPanel");
        assertTrue(panel.isVisible());
        // The panel should take the same share of the screen as the banner takes of rootLayout.
        // For example, a 1280-unit screen with a 100 px banner in a 1600 px root gives 1280 × 100
        // / 1600 = 80.
        float expected = player.match().getScreenHeight() * banner.getHeight() / player.host.activity.rootLayout.getHeight();
        assertEquals(expected, panel.getHeight(), 0.5f);
    }

    @Test
    public void theVideoButtonOnTheEndPanelGivesTheExtraCardOrItsGem() throws Exception {
        SquarePlayer player = SquarePlayer.toMainMenu();
        // One run checks a card prize and the other a gem prize, with a board and a return to the
        // map for each.
        for (SquareCardType prize : List.of(SquareCardType.SHOW_HINT, SquareCardType.GEM_CARD)) {
            player.startBoard(2);
            player.winBoard();
            player.host.runUntil("the end panel", 10000, () -> player.match().panelMatchEnd != null && player.match().panelMatchEnd.isVisible());
            player.host.runFor(5000);
            int cards = player.game().cardDeck.getDeckCount();
            int gems = player.game().gemManager.getCountOfGems();
            // The deck must not grow while the end panel just sits there, so any gain after the
            // tap comes from the video.
            player.host.runFor(3000);
            assertEquals(cards, player.game().cardDeck.getDeckCount());

            // the card behind the video is drawn at random; this one is set
            Field drawn = SquareMatchCard.class.getField("cardType");
            drawn.setAccessible(true);
            drawn.set(SquarePlayer.field(player.match().panelMatchEnd, "rewardedVideoExtraCard"), prize);
            player.tap((Actor) SquarePlayer.field(player.match().panelMatchEnd, "rewardedRedBtn"));
            player.host.runFor(1000);
            // A gem card adds a gem instead of a card, so exactly one of the two counts goes up by
            // 1.
            assertEquals(cards + (prize.isGemCard ? 0 : 1), player.game().cardDeck.getDeckCount());
            assertEquals(gems + (prize.isGemCard ? 1 : 0), player.game().gemManager.getCountOfGems());
            assertFalse(player.game().currentMatch.isPendingGiveRewardFromVideo);
            // After the video closes, a new one is loaded, so a video is on offer again.
            assertTrue(((SquareAdsRuntimeImplAndroid) player.game().runtimeManager.getAdsRuntime()).isRewardedAdLoaded());
            player.nextToMap();
        }
    }
}
