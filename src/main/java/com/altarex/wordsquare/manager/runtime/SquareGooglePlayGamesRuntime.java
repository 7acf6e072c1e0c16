/*
 * Declares the game-services operations the game relies on: connecting and disconnecting,
 * unlocking achievements, sending counted or plain events, sign-in result callbacks and opening
 * the achievements panel, for a platform class to implement.
 */
package com.altarex.wordsquare.manager.runtime;

import com.altarex.wordsquare.model.type.SquareAchievementType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;

public interface SquareGooglePlayGamesRuntime {

    void connect();

    boolean isConnected();

    void disconnect();

    boolean setAchievementUnlocked(SquareAchievementType achievementType);

    void incrementResourceEvent(SquareGamesApiEventType eventType, int incrementBy);

    void sendRegularEvent(SquareGamesApiEventType eventType);

    void onSignInSuccess();

    void onSignInFailed();

    void openAchievementsPanel();
}
