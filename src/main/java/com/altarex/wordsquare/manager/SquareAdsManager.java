/*
 * Decides whether ads may appear and forwards banner, interstitial and initialization calls to the
 * platform ads runtime only when they may. The "ads removed" flag is read from preferences and
 * cached, but the cache is bypassed until the first read and for two minutes after a purchase
 * change. Nothing reaches the runtime's banner refresh or update tick until initializeAds has run.
 * Interstitials are throttled by a configured interval, and a watched rewarded video also restarts
 * that interval. A periodic tick drives both the runtime update and a 45-second banner refresh.
 */
package com.altarex.wordsquare.manager;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.runtime.SquareAdsRuntime;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.util.SquareConfigDebug;

public class SquareAdsManager {

    private final SquareGame squareGame;
    /**
     * Starts at zero, so the first tick after initialization always triggers a banner refresh.
     */
    private long lastRefreshBannersMs;
    /**
     * Holds the last value read from preferences; it is only trusted once the public flag below is
     * true.
     */
    private boolean lastAdsRemovedCached = false;
    public boolean hasReadAdsRemovedFromDatabaseAtLeastOnce = false;
    /**
     * Zero at start, so the first eligible call shows an interstitial as soon as the configured
     * interval has passed since the epoch, which in practice means at once.
     */
    private long lastShownInterstitialMs = 0L;
    private boolean isAdsInitialized = false;


    public SquareAdsManager(final SquareGame squareGame) {
        this.squareGame = squareGame;
    }

    //##################################################################################################################
    //# ADS REMOVED
    //##################################################################################################################

    public boolean isAdsRemoved() {
        // Stays true when the secret game mode is active, so every ad path treats ads as removed
        // in that mode.
        boolean adsRemoved = true;

        if (!squareGame.isSecretGameModeActive) {
            boolean useCached = true;
            // Within 2 * 60 * 1000 = 120000 ms of the last remove-ads press, preferences are
            // re-read on every call so a fresh purchase takes effect without waiting for the
            // cache.
            if (squareGame.lastPressedRemoveAdsMs + 2 * 60 * 1000 > System.currentTimeMillis()) useCached = false;
            if (!hasReadAdsRemovedFromDatabaseAtLeastOnce) useCached = false;

            if (useCached) {
                adsRemoved = lastAdsRemovedCached;
            } else {
                lastAdsRemovedCached = squareGame.prefsManager.hasBoughtCardItem(SquareShopCardItemType.REMOVE_ADS);
                hasReadAdsRemovedFromDatabaseAtLeastOnce = true;
                adsRemoved = lastAdsRemovedCached;
            }
        }

        return adsRemoved;
    }

    //##################################################################################################################
    //# ADS INITIALIZATION
    //##################################################################################################################

    public void initializeAds() {
        if (!isAdsRemoved()) {
            // Set before the runtime call so tickUpdates starts forwarding ticks from the next
            // frame; when ads are removed it stays false and ticks do nothing.
            isAdsInitialized = true;
            getAdsRuntime().initializeAds();
            // Leaves the banner hidden after initialization until showBanner is called.
            hideBanner();
        }
    }

    private SquareAdsRuntime getAdsRuntime() {
        return squareGame.runtimeManager.getAdsRuntime();
    }

    //##################################################################################################################
    //# SHOW INTERSTITIAL
    //##################################################################################################################

    public boolean showInterstitialIfApplicable() {
        boolean shown = false;

        if (!isAdsRemoved()) {
            long timeBetweenInterstitialsMs = SquareConfigDebug.getTimeBetweenInterstitialsMs();
            // Players with fewer than 3 finished matches wait 40% longer, e.g. a 60000 ms interval
            // becomes 84000 ms.
            if (squareGame.prefsManager.getNumberOfMatchesFinished() < 3) timeBetweenInterstitialsMs = (long) (timeBetweenInterstitialsMs * 1.4F);

            // The timestamp is taken before asking the runtime to show, so the call counts as
            // shown even if the runtime shows nothing.
            if (lastShownInterstitialMs + timeBetweenInterstitialsMs <= System.currentTimeMillis()) {
                lastShownInterstitialMs = System.currentTimeMillis();
                getAdsRuntime().showInterstitialNow();
                shown = true;
            }
        }

        return shown;
    }

    //##################################################################################################################
    //# BANNER REFRESH
    //##################################################################################################################

    public void requestBannerUpdate() {
        if (!isAdsRemoved()) {
            getAdsRuntime().refreshBanners();
        }
    }

    //##################################################################################################################
    //# BANNER SHOW/HIDE
    //##################################################################################################################

    public void showBanner() {
        if (!isAdsRemoved()) {
            getAdsRuntime().showBanner();
        }
    }

    public void hideBanner() {
        //no need to check removed here
        getAdsRuntime().hideBanner();
    }

    //##################################################################################################################
    //# TICK UPDATE
    //##################################################################################################################

    public void tickUpdates() {
        if (isAdsInitialized) {
            getAdsRuntime().onUpdateTick();
            refreshBannersIfNeeded();
        }
    }

    private void refreshBannersIfNeeded() {
        // Refreshes at most once per 45000 ms; requestBannerUpdate still skips the runtime when
        // ads are removed, but the timestamp moves on regardless.
        if (lastRefreshBannersMs + 45 * 1000 <= System.currentTimeMillis()) {
            lastRefreshBannersMs = System.currentTimeMillis();
            requestBannerUpdate();
        }
    }

    //##################################################################################################################
    //# IAP UNLOCK LISTENER
    //##################################################################################################################

    public void onIapPurchaseChanged() {
        // Opens the two-minute window in isAdsRemoved, forcing the check below to read preferences
        // again rather than the cached value.
        squareGame.lastPressedRemoveAdsMs = System.currentTimeMillis();

        if (isAdsRemoved()) {
            hideBanner();
        }
    }

    //##################################################################################################################
    //# GET VISIBLE HEIGHT PERCENT
    //##################################################################################################################

    public float getVisibleBannerHeightPercent() {
        float visibleBannerHeightPct;

        if (isAdsRemoved()) {
            visibleBannerHeightPct = 0;
        } else {
            visibleBannerHeightPct = getAdsRuntime().getVisibleBannerHeightPercent();
            // Runtime values of 2 percent or less are replaced by 10, so the layout reserves a
            // fixed strip while the runtime reports little or no banner height.
            if (visibleBannerHeightPct <= 2) visibleBannerHeightPct = 10;
        }

        return visibleBannerHeightPct;
    }

    //##################################################################################################################
    //# GET TIME TO NEXT VIDEO
    //##################################################################################################################

    public int getTimeSecondsForNextVideo() {
        long lastShownVideoMs = squareGame.prefsManager.getLastWatchedRewardedVideoMs();

        // Remaining wait = interval + last watch time - now; e.g. a 300000 ms interval watched
        // 298500 ms ago leaves 1500 ms, which ceil(1.5) rounds up to 2 seconds.
        long timeToNextVideoMs = SquareConfigDebug.getTimeBetweenVideosMs() + lastShownVideoMs - System.currentTimeMillis();
        return timeToNextVideoMs <= 0 ? 0 : (int) Math.ceil(timeToNextVideoMs / 1000f);
    }

    //##################################################################################################################
    //# REWARDED VIDEO
    //##################################################################################################################

    public void setRewardedVideoasViewed() {
        squareGame.currentMatch.isPendingGiveRewardFromVideo = false;
        // Restarts the interstitial interval so an interstitial does not follow straight after a
        // rewarded video.
        lastShownInterstitialMs = System.currentTimeMillis();
    }

}
