// Stand-in for Google Analytics for Android (served, but it reports through Google Play services).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String configName;
    private boolean advertisingIdCollection;
    private String screenName;

    Tracker(String configName) {
        this.configName = configName;
    }

    /**
     * Only stores the flag for logging; no advertising ID is collected.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String newScreenName) {
        screenName = newScreenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", configName + " screen " + screenName + " " + hit + " adId " + advertisingIdCollection);
    }
}
