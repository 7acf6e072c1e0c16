// Stand-in for Firebase Remote Config (served, but it needs a Firebase project). With no server, a fetch
// completes with no new values; activateFetched makes the fetched values the active ones.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> fetchedValues = new HashMap<>();
    private final Map<String, String> activeValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        activeValues.putAll(fetchedValues);
        Log.i("FirebaseRemoteConfig", "activated " + fetchedValues.size() + " fetched values");
        return !fetchedValues.isEmpty();
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(activeValues.get(key));
    }
}
