/*
 * Hosts the libGDX word game inside an Android activity and passes Android lifecycle events and
 * platform queries to it. onCreate builds the SquareGame with an Android runtime manager that
 * wraps this activity, places the game view in a full-screen FrameLayout, then starts crash
 * reporting, analytics and remote config. Later lifecycle callbacks go to the ads, in-app purchase
 * and runtime managers reached through squareGame.runtimeManager, and onPause saves the header of
 * an unfinished match. Public helpers answer connectivity, version code, installing store and
 * Games event ID queries, falling back to false, 0, a locally installed type or an empty string.
 */
package com.altarex.wordsquare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.crittercism.app.Crittercism;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.managers.SquareAdsRuntimeImplAndroid;
import com.altarex.wordsquare.managers.SquareIapRuntimeImplAndroid;
import com.altarex.wordsquare.model.entity.SquareCurrentMatch;
import com.altarex.wordsquare.model.type.AppStoreType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.altarex.wordsquare.util.SquareConfigDebug;

/**
 * Extends the libGDX Android backend activity, so initializeForView creates the render view and
 * the base class runs the game loop alongside these lifecycle overrides.
 */
public class SquareAndroidActivity extends AndroidApplication {

    /**
     * Top-level content view set in initializeViewAndBanners; in the code here its only child is
     * the libGDX view.
     */
    public FrameLayout rootLayout;

    /**
     * Created at the start of onCreate and used by every later callback to reach the ads, IAP and
     * runtime managers.
     */
    public SquareGame squareGame;

    /**
     * Both Firebase fields are filled from the library singletons at the end of onCreate and stay
     * null until then.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    // ||||||||||      LIFECYCLE        |||||||||||

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The game must exist before initializeViewAndBanners, which hands it to initializeForView
        // as the application listener.
        squareGame = new SquareGame(new SquareRuntimeManagerImplAndroid (this));

        // create the rootLayout holding the libgdx game view
        initializeViewAndBanners();

        // The cast relies on the runtime manager passed at construction being the Android
        // implementation; onAppCreated runs only after the game view is installed.
        SquareRuntimeManagerImplAndroid runtimeAndroid  = (SquareRuntimeManagerImplAndroid) squareGame.runtimeManager;
        runtimeAndroid.onAppCreated();

        // Crash reporting starts after the game and view are built, so a failure during that setup
        // happens before it is initialized.
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // prepare for remote configurations
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();


    }

    /**
     * Makes the window full screen with no title and installs the game view; requestWindowFeature
     * has to run before setContentView, because Android throws if a window feature is requested
     * after content is added.
     */
    private void initializeViewAndBanners () {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing the force-not-fullscreen flag keeps it from overriding the fullscreen flag set
        // just above.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // create the default libgdx config
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Accelerometer and compass stay off; immersive mode also hides the navigation bar, not
        // just the status bar.
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        cfg.hideStatusBar = true;
        cfg.useImmersiveMode = true;

        // initialize the game view itself with the config
        View libgdxView = this.initializeForView(squareGame, cfg);

        // The root layout fills the window in both directions, and the game view is added to it
        // with the FrameLayout default layout.
        FrameLayout.LayoutParams gameParentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        rootLayout = new FrameLayout(this);
        rootLayout.addView(libgdxView);

        setContentView(rootLayout, gameParentLayoutParams);

    }

    @Override
    public void onConfigurationChanged (Configuration config) {
        super.onConfigurationChanged(config);

        // Only on Chrome OS, where app windows can be resized, the resize is deferred: the
        // deadline is 400 ms after this change, e.g. a change at 10000 ms gives 10400 ms, and the
        // new width and height in dp are stored on the game.
        if(squareGame.isOnChromeOS) {

            squareGame.isPendingResizeScreenAfterMs = System.currentTimeMillis() + 400L;
            squareGame.lastConfigScreenWidth = config.screenWidthDp;
            squareGame.lastConfigScreenHeight = config.screenHeightDp;
        }
    }

    // ||||||||||      INTERFACE METHODS        |||||||||||

    public boolean hasInternetConnection() {

        // Starts false, so a thrown exception or the lack of an active network both report no
        // connection.
        boolean has = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            // A connection that is still being set up already counts as connected.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                has = true;
            }
        } catch(Exception ex) {
            // Failures are logged locally and are also reported once the game and its runtime
            // manager exist; the null checks let this method run before squareGame is set.
            SquareErrorManager.logHandledException( "HAS_INTERNET_EXCEPTION", ex);
            if(squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError( "HAS_INTERNET_EXCEPTION", ex);
            }
        }

        return has;
    }

    public int getAppVersion() {
        // Stays 0 if the package lookup throws, so callers get 0 instead of an exception.
        int versionCode = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch(Exception ex) {
            SquareErrorManager.logHandledException( "GET_APP_VERSION", ex);
            if(squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError( "GET_APP_VERSION", ex);
            }
        }
        return versionCode;
    }

    public AppStoreType getAppStoreType() {
        // A non-null debug override wins over detection from the installer.
        AppStoreType detectedAppStoreType = SquareConfigDebug.get_FORCE_APP_STORE();
        if(detectedAppStoreType != null) {
            return detectedAppStoreType;
        }

        // ok look for the real one
        PackageManager packageManager = getPackageManager();
        String installingApp = packageManager.getInstallerPackageName(getPackageName());

        // No recorded installer, as with an APK installed by hand, is treated as a local install.
        if(installingApp == null) {
            detectedAppStoreType = AppStoreType.ANDROID_LOCALLY_INSTALLED_APK;
        } else if(installingApp.startsWith("com.android")) {
            detectedAppStoreType = AppStoreType.ANDROID_STORE_GOOGLE_PLAY;
        } else if(installingApp.startsWith("com.amazon")) {
            detectedAppStoreType = AppStoreType.ANDROID_STORE_AMAZON;
        } else {
            detectedAppStoreType = AppStoreType.ANDROID_LOCALLY_INSTALLED_APK;
        }

        return detectedAppStoreType;
    }




    // ||||||||||  LIFECYCLE METHODS                            |||||||||||
    // ||||||||||  supporting technical calls to the game itself |||||||||||

    @Override
    protected void onPause() {

        // Ads are paused, then the match is saved, and only then does the base class pause.
        SquareAdsRuntimeImplAndroid adsAndroid = (SquareAdsRuntimeImplAndroid) squareGame.runtimeManager.getAdsRuntime();
        if(adsAndroid != null) {
            adsAndroid.onPause();
        }

        saveGameOnPauseIfApplicable();

        super.onPause();
    }




    /**
     * Saves only while a match is in progress on the match screen; a missing match, a finished
     * match, a match playing its end animation, or any other screen returns without saving.
     */
    private void saveGameOnPauseIfApplicable() {

        // skip conditions where no need to save
        SquareCurrentMatch cm = squareGame.currentMatch;
        if(cm == null || cm.finished || cm.isAnimatingMatchEnd) {
            return;
        }
        // getScreen is cast to SquareBaseScreen, so any screen set on the game while paused is
        // expected to extend it.
        SquareBaseScreen baseScreen =  (SquareBaseScreen) squareGame.getScreen();
        if(baseScreen == null || baseScreen.screenType != SquareScreenType.MATCH) {
            return;
        }

        // and save only the header
        squareGame.interMatchManager.saveCurrentMatchHeaderOnly(true);
    }

    @Override
    protected void onResume() {
        // The base class resumes first, then the ads runtime, the resume timestamp and the runtime
        // manager are updated in that order.
        super.onResume();

        if(squareGame != null) {
            SquareAdsRuntimeImplAndroid adsAndroid = (SquareAdsRuntimeImplAndroid) squareGame.runtimeManager.getAdsRuntime();
            adsAndroid.onResume();

            // Records when the app returned to the foreground, in epoch milliseconds.
            squareGame.lastResumedAppMs = System.currentTimeMillis();

            SquareRuntimeManagerImplAndroid runtimeAndroid  = (SquareRuntimeManagerImplAndroid) squareGame.runtimeManager;
            runtimeAndroid.onResume();

        }

        // Loads the AsyncTask class when the app resumes; any Throwable is swallowed so this step
        // can never break onResume.
        try {
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
            // ignored
        }

    }

    /**
     * Ads are torn down before the base class destroys the activity.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        if(squareGame != null) {
            SquareAdsRuntimeImplAndroid adsAndroid = (SquareAdsRuntimeImplAndroid) squareGame.runtimeManager.getAdsRuntime();
            adsAndroid.onDestroy();
        }

        super.onDestroy();
    }




    @Override
    protected void onStart() {
        super.onStart();

        if(squareGame != null) {
            // Runs on every onStart, including returns from the background, not just the first
            // launch.
            SquareIapRuntimeImplAndroid iapRuntimeAndroid = (SquareIapRuntimeImplAndroid) squareGame.runtimeManager.getIapRuntime();
            iapRuntimeAndroid.onAppStarted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(squareGame != null) {
            // The runtime manager is told about the stop only after the base class has stopped.
            SquareRuntimeManagerImplAndroid runtimeAndroid  = (SquareRuntimeManagerImplAndroid) squareGame.runtimeManager;
            runtimeAndroid.onStop();
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to the runtime manager first and then to the IAP runtime, so both see
        // every result whatever the request code.
        if(squareGame != null) {
            SquareRuntimeManagerImplAndroid runtimeAndroid  = (SquareRuntimeManagerImplAndroid) squareGame.runtimeManager;
            runtimeAndroid.onActivityResult(requestCode, resultCode, data);
            ((SquareIapRuntimeImplAndroid) squareGame.runtimeManager.getIapRuntime()).onAppActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Maps a Games API event type to its event ID string resource; null input and any type without
     * a case return an empty string. Some resource names differ from the enum names, e.g. the
     * SHOW_HINT events use the lamp_of_revelation resources.
     */
    public String getGoogleGamesEventId(SquareGamesApiEventType eventType) {

        if(eventType == null) { return ""; }
        String eventId;

        switch(eventType) {
            case MATCH_BUYCARD_ADD_STEPS:
                eventId = this.getString(R.string.event_match__buy_card__add_steps);
                break;
            case MATCH_USECARD_ADD_STEPS:
                eventId = this.getString(R.string.event_match__use_card__add_steps);
                break;
            case MATCH_BUYCARD_ADD_TIME:
                eventId = this.getString(R.string.event_match__buy_card__add_time);
                break;
            case MATCH_USECARD_ADD_TIME:
                eventId = this.getString(R.string.event_match__use_card__add_time);
                break;
            case MATCH_BUYCARD_CROSS_CELL_BOMB:
                eventId = this.getString(R.string.event_match__buy_card__cross_cell_bomb);
                break;
            case MATCH_USECARD_CROSS_CELL_BOMB:
                eventId = this.getString(R.string.event_match__use_card__cross_cell_bomb);
                break;
            case MATCH_BUYCARD_SHOW_HINT:
                eventId = this.getString(R.string.event_match__buy_card__lamp_of_revelation);
                break;
            case MATCH_USECARD_SHOW_HINT:
                eventId = this.getString(R.string.event_match__use_card__lamp_of_revelation);
                break;
            case MATCH_BUYCARD_ROULETTE_LETTER:
                eventId = this.getString(R.string.event_match__buy_card__roulette_letter);
                break;
            case MATCH_USECARD_ROULETTE_LETTER:
                eventId = this.getString(R.string.event_match__use_card__roulette_letter);
                break;
            case MATCH_BUYCARD_SINGLE_CELL_BOMB:
                eventId = this.getString(R.string.event_match__buy_card__single_cell_bomb);
                break;
            case MATCH_USECARD_SINGLE_CELL_BOMB:
                eventId = this.getString(R.string.event_match__use_card__single_cell_bomb);
                break;
            case MATCH_BUYCARD_SINGLE_THREE_LETTERS_WORD:
                eventId = this.getString(R.string.event_match__buy_card__single_three_letters_word);
                break;
            case MATCH_USECARD_SINGLE_THREE_LETTERS_WORD:
                eventId = this.getString(R.string.event_match__use_card__single_three_letters_word);
                break;
            case SHOP_BUYCARD_ADD_STEPS:
                eventId = this.getString(R.string.event_shop__buy_card__add_steps);
                break;
            case SHOP_BUYCARD_ADD_TIME:
                eventId = this.getString(R.string.event_shop__buy_card__add_time);
                break;
            case SHOP_BUYCARD_CROSS_CELL_BOMB:
                eventId = this.getString(R.string.event_shop__buy_card__cross_cell_bomb);
                break;
            case SHOP_BUYCARD_SHOW_HINT:
                eventId = this.getString(R.string.event_shop__buy_card__lamp_of_revelation);
                break;
            case SHOP_BUYCARD_ROULETTE_LETTER:
                eventId = this.getString(R.string.event_shop__buy_card__roulette_letter);
                break;
            case SHOP_BUYCARD_SINGLE_CELL_BOMB:
                eventId = this.getString(R.string.event_shop__buy_card__single_cell_bomb);
                break;
            case SHOP_BUYCARD_SINGLE_THREE_LETTERS_WORD:
                eventId = this.getString(R.string.event_shop__buy_card__single_three_letters_word);
                break;
            case SHOP_BUYCARD_REMOVE_ADDS:
                eventId = this.getString(R.string.event_buy_card_remove_ads);
                break;
            case SHOP_BUYCARD_BRONZE_CARD_PACK:
                eventId = this.getString(R.string.event_shop__buy_card__bronze_card_pack);
                break;
            case SHOP_BUYCARD_SILVER_CARD_PACK:
                eventId = this.getString(R.string.event_shop__buy_card__silver_card_pack);
                break;
            case SHOP_BUYCARD_GOLDEN_CARD_PACK:
                eventId = this.getString(R.string.event_shop__buy_card__gold_card_pack);
                break;
            case STARTED_OLD_BOARD_MATCH:
                eventId = this.getString(R.string.event_started_old_board_match);
                break;
            case OPENED_ACHIEVEMENTS_PANEL:
                eventId = this.getString(R.string.event_opened_achievements_panel);
                break;
            case OPENED_GEM_SHOP:
                eventId = this.getString(R.string.event_opened_gem_shop);
                break;
            case OPENED_CARD_SHOP:
                eventId = this.getString(R.string.event_opened_card_shop);
                break;
            case CHANGED_LANGUAGE:
                eventId = this.getString(R.string.event_changed_language);
                break;
            case RATE_GAME_DENIED:
                eventId = this.getString(R.string.event_rate_game__denied);
                break;
            case RATE_GAME_ACCEPTED:
                eventId = this.getString(R.string.event_rate_game__accepted);
                break;
            case STARTED_NEW_MATCH_WORLD_1:
                eventId = this.getString(R.string.event_started_new_match__world_1);
                break;
            case TIME_BOARD_GAME_OVER:
                eventId = this.getString(R.string.event_game_over__time_board);
                break;
            case STEP_BOARD_GAME_OVER:
                eventId = this.getString(R.string.event_game_over__step_board);
                break;
            case MATCH_CHALLENGE_FOUND:
                eventId = this.getString(R.string.event_match__challenge_found);
                break;
            case MATCH_CHALLENGE_NOT_FOUND:
                eventId = this.getString(R.string.event_match__challenge_not_found);
                break;
            // Gem spending maps to the bought-card event and gem gain to the obtained-gems event.
            case RESOURCE_SINK_EVENT:
                eventId = this.getString(R.string.event_spent_gems__bought_card);
                break;
            case RESOURCE_SOURCE_EVENT:
                eventId = this.getString(R.string.event_obtained_gems);
                break;
            default:
                // Enum values with no mapping give an empty ID, the same as null input.
                eventId = "";
                break;
        }

        return eventId;
    }

}
