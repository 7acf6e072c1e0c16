// Stand-in for the Google Play Games SDK, which no registry here serves. There is no server:
// unlocked achievements and event counts are kept in memory by id, and logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final Api API = new Api("Games.API");

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final EventsApi Events = new EventsApi();
    public static final PlayersApi Players = new PlayersApi();

    /**
     * Ignores the client and only logs; unlike the SDK, nobody is signed out and the client stays
     * connected.
     */
    public static void signOut(GoogleApiClient client) {
        Log.i("Games", "signed out");
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected() || !client.hasApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected to Games.API");
        }
    }

    public static final class AchievementsApi {

        public final Set<String> unlocked = new HashSet<>();

        public void unlock(GoogleApiClient client, String achievementId) {
            checkConnected(client);
            unlocked.add(achievementId);
            Log.i("Games", "achievement unlocked " + achievementId);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class EventsApi {

        public final Map<String, Integer> counts = new HashMap<>();

        public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
            checkConnected(client);
            counts.merge(eventId, incrementAmount, Integer::sum);
            Log.i("Games", "event " + eventId + " +" + incrementAmount);
        }
    }

    public static final class PlayersApi {

        /**
         * Gives a fixed player on every call, not the signed-in account as the SDK does.
         */
        public Player getCurrentPlayer(GoogleApiClient client) {
            checkConnected(client);
            return new Player("local_player_1", "Local Player");
        }
    }
}
