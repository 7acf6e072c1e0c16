// Stand-in for the Google Mobile Ads SDK (served, but its ads come from Google's ad servers):
// show() opens the ad and closes it again, calling the listener for each.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String newAdUnitId) {
        adUnitId = newAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.onMainThread(() -> {
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        android.util.Log.i("MobileAds", "interstitial shown " + adUnitId);
        MobileAds.onMainThread(() -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
