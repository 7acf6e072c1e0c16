package com.altarex.wordsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.altarex.wordsquare.managers.SquareAdsRuntimeImplAndroid;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SquareAdsTest {

    static long interstitialsShown() {
        return ShadowLog.getLogsForTag("MobileAds").stream().filter(log -> log.msg.startsWith("interstitial shown")).count();
    }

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
        assertEquals(1, interstitialsShown());
    }

    @Test
    public void aMatchShowsTheBannerAndItsPanelTakesTheBannersHeight() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        assertEquals(View.GONE, banner(player).getVisibility());
        player.startBoard(2);
        player.host.runFor(5000);
        View banner = banner(player);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getHeight() > 0);

        Actor panel = player.screenField("bottomBannerPanel");
        assertTrue(panel.isVisible());
        float expected = player.match().getScreenHeight() * banner.getHeight() / player.host.activity.rootLayout.getHeight();
        assertEquals(expected, panel.getHeight(), 0.5f);
    }

    @Test
    public void theVideoButtonOnTheEndPanelGivesTheExtraCard() {
        SquarePlayer player = SquarePlayer.toMainMenu();
        player.startBoard(2);
        player.winBoard();
        player.host.runUntil("the end panel", 10000, () -> player.match().panelMatchEnd != null && player.match().panelMatchEnd.isVisible());
        player.host.runFor(5000);
        int cards = player.game().cardDeck.getDeckCount();
        player.host.runFor(3000);
        assertEquals(cards, player.game().cardDeck.getDeckCount());

        player.tap((Actor) SquarePlayer.field(player.match().panelMatchEnd, "rewardedRedBtn"));
        player.host.runFor(1000);
        assertEquals(cards + 1, player.game().cardDeck.getDeckCount());
        assertFalse(player.game().currentMatch.isPendingGiveRewardFromVideo);
        assertTrue(((SquareAdsRuntimeImplAndroid) player.game().runtimeManager.getAdsRuntime()).isRewardedAdLoaded());
    }
}
