/*
 * Fixed values that the rest of the game reads through static getters: one app store override, two
 * ad intervals, and on/off debug switches that all return false here.
 */
package com.altarex.wordsquare.util;

import com.altarex.wordsquare.model.type.AppStoreType;

/**
 * Debug switches, all off for a release, and the ad intervals.
 */
public class SquareConfigDebug {

    public static AppStoreType get_FORCE_APP_STORE() { return null; }

    /**
     * 3 × 60 × 1000 = 180000 ms between interstitials.
     */
    public static long getTimeBetweenInterstitialsMs() { return 3 * 60 * 1000L; }

    /**
     * 5 × 60 × 1000 = 300000 ms between rewarded videos.
     */
    public static long getTimeBetweenVideosMs() { return 5 * 60 * 1000L; }

    public static boolean is_DEBUG_CHEAT_MODE_ACTIVE() { return false; }

    public static boolean is_DEBUG_FORCE_8_LETTERS_WORD() { return false; }

    public static boolean is_DEBUG_FORCE_ACHIVEMENT_FIND_EXTRA_WORDS() { return false; }

    public static boolean is_DEBUG_FORCE_SEL_BOARD_PRINT_MODE() { return false; }

    public static boolean is_DEBUG_FORCE_SHOW_RATING() { return false; }

    public static boolean is_DEBUG_FORCE_TUTORIAL_MODE() { return false; }

    public static boolean is_DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV() { return false; }

    public static boolean is_DEBUG_START_WITH_1000_GEMS() { return false; }

    public static boolean is_DELETE_DATABASE_DYNAMIC() { return false; }

    public static boolean is_FORCE_REMOVE_ADS() { return false; }

    public static boolean is_FORCE_SHOW_ALL_CARDS() { return false; }

    public static boolean is_LOGGING_FPS() { return false; }
}
