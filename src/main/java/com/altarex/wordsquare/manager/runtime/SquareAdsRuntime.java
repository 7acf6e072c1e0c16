/*
 * Declares the ad operations the game calls (interstitials, rewarded videos, banners and a
 * per-update tick) for a platform class to implement.
 */
package com.altarex.wordsquare.manager.runtime;

public interface SquareAdsRuntime {

    void initializeAds();

    void showInterstitialNow();

    void refreshBanners();

    void onUpdateTick();

    boolean isRewardedAdLoaded();

    void showRewardedVideoNow();

    void showBanner();

    void hideBanner();

    boolean isAdRunningOnForeground();

    float getVisibleBannerHeightPercent();
}
