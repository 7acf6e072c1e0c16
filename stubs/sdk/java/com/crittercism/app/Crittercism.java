// Stand-in for the Crittercism crash-reporting agent, which no registry here serves.
// It keeps the app id and logs to the Android log; it sends nothing.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {

    private static String appId;

    public static void initialize(Context context, String newAppId) {
        appId = newAppId;
        Log.i("Crittercism", "initialized for app " + appId);
    }
}
