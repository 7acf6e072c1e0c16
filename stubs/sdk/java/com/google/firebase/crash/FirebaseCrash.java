// Stand-in for Firebase Crash Reporting, which no registry here serves: logs and reports go to
// the Android log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }

    public static void report(Throwable error) {
        Log.e("FirebaseCrash", "report", error);
    }
}
