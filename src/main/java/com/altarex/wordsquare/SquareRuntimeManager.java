/*
 * Declares the platform services the game calls into: connectivity, ads and video rewards, in-app
 * purchases, Play Games login and achievements, analytics and error reporting, social sharing,
 * database files, remote params and store rating. SquareGame receives one implementation in its
 * constructor and registers itself through setSquareGame before building its managers.
 */
package com.altarex.wordsquare;

import com.badlogic.gdx.files.FileHandle;
import com.altarex.wordsquare.manager.runtime.SquareAdsRuntime;
import com.altarex.wordsquare.manager.runtime.SquareIapRuntime;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.type.AppStoreType;
import com.altarex.wordsquare.model.type.SquareAchievementType;
import com.altarex.wordsquare.model.type.SquareAnalyticsEventType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareIncentivizedVideoType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareRemoteParamType;
import com.altarex.wordsquare.model.type.SquareRuntimeType;

import java.io.File;

public interface SquareRuntimeManager {

    void initializeAfterSplash();

    boolean hasInternetConnection();

    AppStoreType getAppStoreType();

    SquareRuntimeType getRuntimeType();

    SquareLanguageType getDeviceLanguage();

    SquareAdsRuntime getAdsRuntime();

    boolean isImplementedVideoAd();

    boolean hasFacebookShareImplemented();

    boolean hasVideoAdToShow();

    void startShowingVideoAd(SquareIncentivizedVideoType refVideoType);

    boolean isAdRunningOnForeground();

    boolean hasGooglePlayGamesImplemented();

    /**
     * SquareGame calls this only after hasIapImplemented() returns true.
     */
    SquareIapRuntime getIapRuntime();

    void loginToGooglePlayGames();

    void logoutFromGooglePlayGames();

    void openGamesApiAchievements();

    /**
     * A false result makes SquareGame mark achievement uploads pending and retry the Play Games
     * login later.
     */
    boolean notifyAchievementObtainedToGPG(SquareAchievementType achievType);

    void sendAnalyticsScreenView(String targetScreenName);

    void reportFirebaseError(String errorCode, Exception e);

    void shareScoreOnFacebook(FileHandle shareImgHandle);

    String getPackageName();

    void shareScoreOnTwitter(FileHandle shareImgHandle);

    int getAppVersion();

    void openNativeStoreToRate();

    void sendEvent(SquareGamesApiEventType refEventType);

    void postRunnableOnMainThread(Runnable runnable);

    SquareDatabaseDynamics buildDatabaseDyn();

    SquareDatabaseStatics buildDatabaseStatics();

    void deleteDatabase(String path);

    File getDatabaseFile(String path);

    boolean hasTwitterShareImplemented();

    boolean hasIapImplemented();

    String getDeviceModelName();

    int getOSVersion();

    String getWhatsappIosPngFakeExtension();

    boolean hasWhatsappShareImplemented();

    void shareScoreOnWhatsapp(FileHandle shareImgHandle);

    /**
     * SquareGame.sendEvent calls this for every analytics event, even those with no game event
     * type.
     */
    void notifyAnalyticsEvent(SquareAnalyticsEventType refEventType);

    void loadRemoteParams();

    boolean isRemoteParamEnabled(SquareRemoteParamType paramType);

    String getServerApiUrl();

    /**
     * Called from the SquareGame constructor before any manager exists.
     */
    void setSquareGame(SquareGame game);

    void incrementResourcesObtained(int resourcePrice);

    void incrementResourcesSpent(int resourcePrice);
}
