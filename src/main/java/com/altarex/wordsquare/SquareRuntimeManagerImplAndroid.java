/*
 * Connects the game's platform-independent runtime interface to Android services: in-app
 * purchases, ads, analytics, Google Play Games, Firebase remote config and crash reporting, store
 * links, share intents and database files. The constructor builds the ads and IAP runtimes from
 * the activity. setSquareGame must run before onAppCreated, which reads squareGame.runtimeManager
 * and writes to squareGame without a null check. onAppCreated creates the analytics tracker and
 * the Play Games runtime, and caches which share apps are installed. Later share and Play Games
 * calls read that cached state and the login state held by the game object.
 */
package com.altarex.wordsquare;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.altarex.wordsquare.database.SquareDatabaseDynamicsImplAndroid;
import com.altarex.wordsquare.database.SquareDatabaseStaticsImplAndroid;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.manager.runtime.SquareAdsRuntime;
import com.altarex.wordsquare.manager.runtime.SquareIapRuntime;
import com.altarex.wordsquare.managers.SquareAdsRuntimeImplAndroid;
import com.altarex.wordsquare.managers.SquareGamesApiRuntimeImplAndroid;
import com.altarex.wordsquare.managers.SquareIapRuntimeImplAndroid;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.type.AppStoreType;
import com.altarex.wordsquare.model.type.SquareAchievementType;
import com.altarex.wordsquare.model.type.SquareAnalyticsEventType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareGooglePlayGamesLoginState;
import com.altarex.wordsquare.model.type.SquareIncentivizedVideoType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareRemoteParamType;
import com.altarex.wordsquare.model.type.SquareRuntimeType;

import java.io.File;
import java.util.Locale;

/**
 * Holds the activity, the game and per-session flags; most methods delegate to the activity or to
 * the Play Games runtime.
 */
public class SquareRuntimeManagerImplAndroid implements SquareRuntimeManager {

	//**************************************
	//Attributes
	//**************************************
	private static final String FACEBOOK_ANDROID_PACKAGE_NAME = "com.facebook.android";
	/**
	 * Two Facebook package names are probed, and sharing counts as available when either one is
	 * present.
	 */
	private static final String FACEBOOK_KATANA_PACKAGE_NAME = "com.facebook.katana";
	private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
	private static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";

	/**
	 * The three final fields are fixed at construction; the ads and IAP runtimes share this one
	 * activity.
	 */
	private final SquareAndroidActivity baseActivity;
	private final SquareAdsRuntimeImplAndroid adsRuntime;
	private final SquareIapRuntimeImplAndroid iapRuntime;

	/**
	 * Stays null until onAppCreated, so screen views sent earlier are skipped.
	 */
	private Tracker appTracker;
	/**
	 * Set by setSquareGame; many methods below dereference it without a null check.
	 */
	private SquareGame squareGame;

	/**
	 * These flags are computed once in onAppCreated and stay false before it; installing or
	 * removing an app later does not update them.
	 */
	private boolean isFacebookAndroidInstalled;
	private boolean isFacebookKatanaInstalled;
	private boolean isFacebookShareActive;
	private boolean isTwitterShareActive;

	private boolean isWhatsappShareActive;

	/**
	 * Null until onAppCreated; the lifecycle callbacks check for null, but the login, logout and
	 * event methods do not.
	 */
	private SquareGamesApiRuntimeImplAndroid gamesApiRuntime;
	/**
	 * Cache for getDeviceLanguage, so the locale is read only on the first call.
	 */
	private SquareLanguageType savedLanguage;

	//**************************************
	//Constructor
	//**************************************
	public SquareRuntimeManagerImplAndroid(SquareAndroidActivity baseActivity) {
		this.baseActivity = baseActivity;
		this.adsRuntime = new SquareAdsRuntimeImplAndroid(baseActivity);
		// buildIapRuntime reads baseActivity, so this must come after that field is assigned.
		this.iapRuntime = buildIapRuntime();
	}

	/********************************
	 LifeCycle methods
	 ********************************/
	public void onAppCreated() {
		//iAP init
		SquareIapRuntimeImplAndroid iapAndroid = (SquareIapRuntimeImplAndroid) squareGame.runtimeManager.getIapRuntime();
		// The cast succeeds only if the game's runtime manager returns the Android IAP runtime;
		// any other type throws ClassCastException here.
		iapAndroid.onAppCreated();

		//Google Analytics
		appTracker = GoogleAnalytics.getInstance(baseActivity).newTracker(R.xml.app_tracker);
		// Turns on advertising-ID collection for every hit this tracker sends later.
		appTracker.enableAdvertisingIdCollection(true);

		//Google Play Games
		if (hasGooglePlayGamesImplemented()) {
			// hasGooglePlayGamesImplemented returns true in this class, so this runtime is always
			// created here.
			gamesApiRuntime = new SquareGamesApiRuntimeImplAndroid(baseActivity);
			gamesApiRuntime.onAppCreated();
		}
		//Find out which share apps are installed
		isFacebookAndroidInstalled = isAppInstalled(FACEBOOK_ANDROID_PACKAGE_NAME);
		isFacebookKatanaInstalled = isAppInstalled(FACEBOOK_KATANA_PACKAGE_NAME);
		// For example, if only the katana package is present, Facebook sharing is still active.
		isFacebookShareActive = isFacebookAndroidInstalled || isFacebookKatanaInstalled;
		isTwitterShareActive = isAppInstalled(TWITTER_PACKAGE_NAME);
		isWhatsappShareActive = isAppInstalled(WHATSAPP_PACKAGE_NAME);
		
		//Is running on ChromeOS?
		if (isRunningOnChromeOs()) {
			squareGame.isOnChromeOS = true;
		}
	}
	
	private boolean isRunningOnChromeOs() {
		return false;
	}

	@Override
	public void initializeAfterSplash() {
	}

	/**
	 * Probes the package manager by name.
	 */
	private boolean isAppInstalled(String appPackageName) {
		PackageManager packageManager = baseActivity.getPackageManager();
		boolean isInstalled;
		try {
			// Throws when the package is absent; because every Exception is caught, any failure
			// counts as not installed.
			packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (Exception e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public void onStop() {
		// The null check covers lifecycle calls that arrive before onAppCreated has created the
		// runtime.
		if (hasGooglePlayGamesImplemented() && gamesApiRuntime != null) {
			gamesApiRuntime.onStop();
		}
	}

	public void onResume() {
		if (hasGooglePlayGamesImplemented() && gamesApiRuntime != null) {
			gamesApiRuntime.onResume();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (hasGooglePlayGamesImplemented() && gamesApiRuntime != null) {
			gamesApiRuntime.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void sendAnalyticsScreenView(String screenName) {
		if (appTracker != null) {
			try {
				// Prefixes every screen name, so "Menu" is reported as "SquareAndroid_Menu".
				appTracker.setScreenName("SquareAndroid_" + screenName);
				appTracker.send(new HitBuilders.AppViewBuilder().build());
			} catch (Exception e) {
				// Failures are logged and swallowed so analytics can never interrupt the game.
				Gdx.app.log(getClass().getName(), "sendAnalyticsScreenView: Except: ", e);
			}
		}
	}

	/********************************
	 Getters / Setters
	 ********************************/
	@Override
	public void setSquareGame(SquareGame squareGame) {
		this.squareGame = squareGame;
		// The activity gets the same game reference; logoutFromGooglePlayGames reaches the game
		// through it.
		baseActivity.squareGame = squareGame;
	}

	/********************************
	 Private methods
	 ********************************/
	private SquareIapRuntimeImplAndroid buildIapRuntime() {
		return new SquareIapRuntimeImplAndroid(baseActivity);
	}

	/********************************
	 Interface Methods (Database & Main)
	 ********************************/
	@Override
	public SquareDatabaseStatics buildDatabaseStatics() {
		return new SquareDatabaseStaticsImplAndroid(baseActivity);
	}

	@Override
	public SquareDatabaseDynamics buildDatabaseDyn() {
		return new SquareDatabaseDynamicsImplAndroid(baseActivity);
	}

	@Override
	public boolean hasInternetConnection() {
		return baseActivity.hasInternetConnection();
	}

	@Override
	public int getAppVersion() {
		return baseActivity.getAppVersion();
	}

	@Override
	public AppStoreType getAppStoreType() {
		return baseActivity.getAppStoreType();
	}


	@Override
	public File getDatabaseFile(String databaseName) {
		// Resolves the name against libGDX local storage, so "words.db" becomes
		// <localStoragePath>/words.db.
		return new File(Gdx.files.getLocalStoragePath(), databaseName);
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	@Override
	public void deleteDatabase(String databaseName) {
		try {
			File file = getDatabaseFile(databaseName);
			// Context.deleteFile accepts only a bare name within the app's private files
			// directory, so only file.getName() is passed, not the full path.
			if (baseActivity.getApplication().deleteFile(file.getName())) {
				Gdx.app.log(getClass().getName(), "deleteDatabase: file.Delete OK " + file.getName());
			} else {
				// On failure, logs the file's type, existence and permission bits to help explain
				// why deletion did not happen.
				Gdx.app.log(getClass().getName(), "deleteDatabase: file.Delete FAILED!!! IsFile[" + file.isFile() + "]" +
																"     Exists[" + file.exists() + "]" +
																" CanWrite[" + file.canWrite() + "]" +
																" CanRead[" + file.canRead() + "]" +
																"   " + file.getName());
			}
		} catch (Exception e) {
			SquareErrorManager.logHandledException("ERROR_DELETING_DB", "Db: " + databaseName, e);
			// Guarded because deletion may run before the game is attached.
			if (squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("ERROR_DELETING_DB", e);
			}
		}
	}

	/********************************
	 Interface Methods (Ads)
	 ********************************/
	@Override
	public SquareAdsRuntime getAdsRuntime() {
		return adsRuntime;
	}

	/********************************
	 Interface Methods (iaps)
	 ********************************/
	@Override
	public SquareIapRuntime getIapRuntime() {
		return iapRuntime;
	}

	@Override
	public boolean hasIapImplemented() {
		// Decided by the store the app was installed from, not by the IAP runtime.
		return getAppStoreType().hasIapImplemented;
	}

	public String readOldPrefString(SharedPreferences sharedPref, String prefKey) {
		// Returns null when the key is absent, unlike readOldPrefInt, which takes a caller
		// default.
		return sharedPref.getString(prefKey, null);
	}

	public int readOldPrefInt(SharedPreferences sharedPref, String prefKey, int defaultVal) {
		return sharedPref.getInt(prefKey, defaultVal);
	}


	/********************************
	 Interface Methods (misc)
	 ********************************/
	@Override
	public void postRunnableOnMainThread(Runnable runnable) {
		baseActivity.postRunnable(runnable);
	}

	@Override
	public String getPackageName() {
		return baseActivity.getPackageName();
	}

	@Override
	public void openNativeStoreToRate() {
		final AppStoreType appStoreType = squareGame.runtimeManager.getAppStoreType();
		switch (appStoreType) {
			case IOS_APPLE:
			case IOS_LOCALLY_INSTALLED:
			case DESKTOP_LOCALLY_INSTALLED:
				Gdx.app.log(getClass().getName(), "openNativeStoreToRate: non-Android? Store: " + appStoreType);
				break;

			case ANDROID_LOCALLY_INSTALLED_APK:
			case ANDROID_STORE_GOOGLE_PLAY:
			case ANDROID_STORE_SAMSUNG:
				final String desiredUrl = getMarketBaseUrl() + getPackageName();
				squareGame.launchBrowserWithUrl(desiredUrl);
				break;

			case ANDROID_STORE_AMAZON:
				try {
					final String newDesiredUrl = "amzn://apps/android?p=" + getPackageName();
					squareGame.launchBrowserWithUrl(newDesiredUrl);
				} catch (Throwable t) {
					Gdx.app.log(getClass().getName(), "openNativeStoreToRate: Failed to rate on new URL, will fallback to old URL. ", t);
					try {
						final String oldUrl = getMarketBaseUrl() + getPackageName();
						squareGame.launchBrowserWithUrl(oldUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	private String getMarketBaseUrl() {
		// Stays null for the iOS types; openNativeStoreToRate never asks for a URL in those cases.
		String ret = null;
		final AppStoreType appStoreType = squareGame.runtimeManager.getAppStoreType();
		switch (appStoreType) {
			case ANDROID_LOCALLY_INSTALLED_APK:
			case ANDROID_STORE_GOOGLE_PLAY:
			case ANDROID_STORE_SAMSUNG:
				ret = "market://details?id=";
			break;

			case ANDROID_STORE_AMAZON:
				ret = "http://www.amazon.com/gp/mas/dl/android?p=";
			break;

			case DESKTOP_LOCALLY_INSTALLED:
				ret = "http://play.google.com/store/apps/details?id=";
			break;

			case IOS_APPLE:
			case IOS_LOCALLY_INSTALLED:
			break;
		}
		return ret;
	}

	@Override
	public int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public String getDeviceModelName() {
		// Upper-cased so that model comparisons elsewhere need not worry about case.
		return Build.MODEL.toUpperCase();
	}

	@Override
	public String getServerApiUrl() {
		// A JVM system property, when set, overrides the built-in default endpoint.
		return System.getProperty("wordsquare.api.url", "http://gamesapi.example/gamesapi/GamesAPI");
	}

	@Override
	public boolean isAdRunningOnForeground() {
		return false;
	}
	
	@Override
	public boolean isImplementedVideoAd() {
		return true;
	}

	@Override
	public boolean hasVideoAdToShow() {
		return false;
	}

	@Override
	public void startShowingVideoAd(SquareIncentivizedVideoType videoType) {

	}
	
	/********************************
	 Interface Methods (Misc) 
	 ********************************/
	@Override
	public SquareLanguageType getDeviceLanguage() {
		if (savedLanguage == null) {
			// English is the fallback when the locale is unreadable or matches no enabled
			// language.
			savedLanguage = SquareLanguageType.EN;
			final String currentLanguageISO = Locale.getDefault().getLanguage();
			if (currentLanguageISO != null) {
				for (SquareLanguageType lang : SquareLanguageType.values()) {
					// Matches the ISO code against enum constant names ignoring case, so "fr"
					// selects a constant named FR only if that constant has enabledLang set.
					if (lang.enabledLang && currentLanguageISO.equalsIgnoreCase(lang.name())) {
						savedLanguage = lang;
						break;
					}
				}
			}
		}
		return savedLanguage;
	}

	@Override
	public boolean hasFacebookShareImplemented() {
		return isFacebookShareActive;
	}

	@Override
	public boolean hasTwitterShareImplemented() {
		return isTwitterShareActive;
	}

	@Override
	public boolean hasWhatsappShareImplemented() {
		return isWhatsappShareActive;
	}

	@Override
	public String getWhatsappIosPngFakeExtension() {
		return "png"; //no matters in Android
	}

	@Override
	public void shareScoreOnFacebook(FileHandle screenshotFile) {
		// Skipped silently when onAppCreated found no Facebook app, or has not run yet.
		if (isFacebookShareActive) {
			try {
				final Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile.file()));
				if(isFacebookAndroidInstalled) {
					share.setPackage(FACEBOOK_ANDROID_PACKAGE_NAME);
				}
				if(isFacebookKatanaInstalled) {
					// When both Facebook apps are installed, this second setPackage overwrites the
					// first, so katana is targeted.
					share.setPackage(FACEBOOK_KATANA_PACKAGE_NAME);
				}
				// Wrapped in a chooser; launch errors are caught and only printed.
				baseActivity.startActivity( Intent.createChooser(share, "Share with Facebook") );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void shareScoreOnTwitter(FileHandle screenshotFile) {
		if (isTwitterShareActive) {
			try {
				final Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile.file()));
				share.setPackage(TWITTER_PACKAGE_NAME);
				baseActivity.startActivity( Intent.createChooser(share, "Share with Twitter") );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void shareScoreOnWhatsapp(FileHandle screenshotFile) {
		if (isWhatsappShareActive) {
			try {
				final Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile.file()));
				share.setPackage(WHATSAPP_PACKAGE_NAME);
				baseActivity.startActivity( Intent.createChooser(share, "Share with Whatsapp") );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/********************************
	 Interface Methods (Google Play) 
	 ********************************/
	@Override
	public boolean hasGooglePlayGamesImplemented() {
		return true;
	}
	
	@Override
	public void loginToGooglePlayGames() {
		if (hasGooglePlayGamesImplemented()) {
			//check state and correct it if was connected, but connection lost
			if (squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN && !gamesApiRuntime.isConnected()) {
				squareGame.setGooglePlayGamesLoginState(SquareGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE);
			}

			// Skips a second connect while one is already in progress; the state becomes
			// LOGGING_IN before connect is called.
			if (squareGame.getGooglePlayGamesLoginState() != SquareGooglePlayGamesLoginState.LOGGING_IN) {
				squareGame.setGooglePlayGamesLoginState(SquareGooglePlayGamesLoginState.LOGGING_IN);
				gamesApiRuntime.connect();
			}
		}
	}

	@Override
	public void logoutFromGooglePlayGames() {
		// Logs out only from LOGGED_IN; afterwards DONT_WANT_TO_LOGIN records that the user chose
		// to leave.
		if (hasGooglePlayGamesImplemented() && squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN) {
			gamesApiRuntime.disconnect();
			baseActivity.squareGame.setGooglePlayGamesLoginState(SquareGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN);
		}
	}

	@Override
	public boolean notifyAchievementObtainedToGPG(SquareAchievementType achievType) {
		boolean unlocked = false;
		if (hasGooglePlayGamesImplemented()) {
			// Returns false without contacting the service when not logged in.
			if (squareGame.getGooglePlayGamesLoginState() != SquareGooglePlayGamesLoginState.LOGGED_IN) {
				Gdx.app.log(getClass().getName(), "notifyAchievementObtainedToGPG: Not notifying GPG because state isnt LOGGED_IN");
			} else {
				unlocked = gamesApiRuntime.setAchievementUnlocked(achievType);
			}
		}
		return unlocked;
	}

	@Override
	public void incrementResourcesObtained(int addedGems) {
		if (hasGooglePlayGamesImplemented() && squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN) {
			// Gems gained count as a source event, while spending at the method below counts as a
			// sink event.
			gamesApiRuntime.incrementResourceEvent(SquareGamesApiEventType.RESOURCE_SOURCE_EVENT, addedGems);
		}
	}

	@Override
	public void incrementResourcesSpent(int spentGems) {
		if (hasGooglePlayGamesImplemented() && squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN) {
			gamesApiRuntime.incrementResourceEvent(SquareGamesApiEventType.RESOURCE_SINK_EVENT, spentGems);
		}
	}
	
	@Override
	public void sendEvent(SquareGamesApiEventType eventType) {
		if (hasGooglePlayGamesImplemented() && squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN) {
			gamesApiRuntime.sendRegularEvent(eventType);
		}
	}

	@Override
	public void openGamesApiAchievements() {
		if (hasGooglePlayGamesImplemented() && squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN) {
			gamesApiRuntime.openAchievementsPanel();
		}
	}

	/********************************
	 Interface Methods (Firebase/Firebase)
	 ********************************/
	@Override
	public boolean isRemoteParamEnabled(SquareRemoteParamType paramType) {
		if (baseActivity.mFirebaseRemoteConfig == null) {
			// Without remote config, a positive default means enabled: a defaultValue of 1 gives
			// true and 0 gives false.
			return paramType.defaultValue > 0;
		}
		// Looked up by the enum constant's name as the remote config key.
		return baseActivity.mFirebaseRemoteConfig.getBoolean(paramType.name());
	}

	@Override
	public void loadRemoteParams() {
		if (baseActivity.mFirebaseRemoteConfig != null) {
			// The fetch is asynchronous; values reach isRemoteParamEnabled only after
			// activateFetched runs on a successful fetch.
			baseActivity.mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
				@Override
				public void onComplete(final @NonNull Task<Void> task) {
					if (task.isSuccessful()) {
						baseActivity.mFirebaseRemoteConfig.activateFetched();
					}
				}
			});
		}
	}

	@Override
	public void notifyAnalyticsEvent(SquareAnalyticsEventType eventType) {
		if (baseActivity.mFirebaseAnalytics != null) {
			// An empty bundle is sent, so each event carries only its name.
			final Bundle bundle = new Bundle();
			baseActivity.mFirebaseAnalytics.logEvent(eventType.name(), bundle);
		}
	}

	@Override
	public void reportFirebaseError(String logString, Exception ex) {
		// Logs the message first so it is attached to the crash report sent next.
		FirebaseCrash.log(logString);
		FirebaseCrash.report(ex);
	}

	@Override
	public SquareRuntimeType getRuntimeType() {
		return SquareRuntimeType.ANDROID;
	}

}
