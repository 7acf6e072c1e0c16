// Stand-in for the Google Mobile Ads SDK (served, but its ads come from Google's ad servers). It
// serves no network: every ad loads at once, and showing one only calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialized for app " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    // listener calls arrive on the main thread, as the SDK's do
    public static void onMainThread(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }
}
