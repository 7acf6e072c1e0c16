// Stand-in for the Google Mobile Ads SDK (served, but its ads come from Google's ad servers):
// show() opens, starts, rewards and closes the video, calling the listener for each.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener newListener) {
        listener = newListener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.onMainThread(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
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
        android.util.Log.i("MobileAds", "rewarded video shown");
        MobileAds.onMainThread(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
                public String getType() { return "card"; }
                public int getAmount() { return 1; }
            });
            listener.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
