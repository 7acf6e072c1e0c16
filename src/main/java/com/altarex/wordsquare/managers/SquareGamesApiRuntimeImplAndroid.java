/*
 * The activity creates the games client in onAppCreated, and every other method uses it, so that
 * call must come first. connect starts sign-in. A failure that has a resolution opens it, and
 * onActivityResult connects again once the player has gone through it. Any other failure goes to
 * onSignInFailed. Sign-in results, login state changes and the return after a pause are all posted
 * to the game's thread. Achievements and events are sent only while the client is connected, and
 * are dropped otherwise.
 */
package com.altarex.wordsquare.managers;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.R;
import com.altarex.wordsquare.SquareAndroidActivity;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.runtime.SquareGooglePlayGamesRuntime;
import com.altarex.wordsquare.model.type.SquareAchievementType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareGooglePlayGamesLoginState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.EnumMap;
import java.util.Map;

/**
 * Android Google Play Games runtime: sign-in through the games client, achievements and events.
 * The sign-in outcome reaches the game on the GL thread.
 */
public class SquareGamesApiRuntimeImplAndroid implements SquareGooglePlayGamesRuntime,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * These request codes tell activity results apart. onActivityResult acts only on the sign-in
	 * code and ignores the result of the achievements panel.
	 */
	private static final int REQUEST_CODE_SIGN_IN_RESOLUTION = 9001;
	private static final int REQUEST_CODE_ACHIEVEMENTS = 9002;

	/**
	 * Each achievement type maps to a string resource that holds its Play Games id, which
	 * setAchievementUnlocked reads with getString.
	 */
	private static final Map<SquareAchievementType, Integer> ACHIEVEMENT_IDS = new EnumMap<SquareAchievementType, Integer>(SquareAchievementType.class);
	static {
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_10_BOARDS, R.string.achievement_completed_10_boards);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_20_BOARDS, R.string.achievement_completed_20_boards);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_50_BOARDS, R.string.achievement_completed_50_boards);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_ALL_WORLD_1_BOARDS, R.string.achievement_completed_all_boards_in_world_1);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_20_THREE_STAR_BOARDS, R.string.achievement_perfectionist);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETE_BOARD_WITHOUT_WORDS, R.string.achievement_demolisher);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_BOARD_WITH_5_ROULETTES, R.string.achievement_painter);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETE_BOARD_LESS_THAN_1_MIN, R.string.achievement_rapid_fire);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETE_BOARD_LESS_THAN_10_MOVES, R.string.achievement_thinker);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_10_BOARDS_IN_A_DAY, R.string.achievement_addict);
		ACHIEVEMENT_IDS.put(SquareAchievementType.COMPLETED_3_BOARDS_AT_SATURDAY_NIGHT, R.string.achievement_antisocial);
		ACHIEVEMENT_IDS.put(SquareAchievementType.FOUND_3_GEM_WORDS, R.string.achievement_gem_finder);
		ACHIEVEMENT_IDS.put(SquareAchievementType.ACCIMULATED_50_CARDS, R.string.achievement_accumulator);
		ACHIEVEMENT_IDS.put(SquareAchievementType.WON_5_CHALLENGES, R.string.achievement_nerd);
		ACHIEVEMENT_IDS.put(SquareAchievementType.WON_ALL_WORD_1_CHALLENGES, R.string.achievement_super_nerd);
	}

	private final SquareAndroidActivity baseActivity;
	private GoogleApiClient apiClient;
	/**
	 * onConnectionFailed or onActivityResult set this code just before calling onSignInFailed,
	 * which passes it on to the error toast.
	 */
	private int lastErrorCode;

	public SquareGamesApiRuntimeImplAndroid(SquareAndroidActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	/********************************
	 LifeCycle methods
	 ********************************/
	public void onAppCreated() {
		apiClient = new GoogleApiClient.Builder(baseActivity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.build();
	}

	/**
	 * The connection is let go while the app is in the background; the game logs in again when
	 * it comes back.
	 */
	public void onStop() {
		// The state changes only when a live connection is dropped, and
		// DISCONNECTED_RETRY_WHEN_POSSIBLE is the state that onResume looks for to log in again.
		if (apiClient.isConnected()) {
			apiClient.disconnect();
			setLoginStateOnGame(SquareGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE);
		}
	}

	public void onResume() {
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				// This check runs on the game's thread. Only the state set by onStop leads to a
				// new login, so a failed login or one never tried is not retried on resume.
				if (getSquareGame().getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE) {
					getSquareGame().runtimeManager.loginToGooglePlayGames();
				}
			}
		});
	}

	/**
	 * The sign-in resolution connects again when the player went through it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SIGN_IN_RESOLUTION) {
			// When the resolution was not completed, the activity result code becomes the error
			// code shown to the player.
			if (resultCode == Activity.RESULT_OK) {
				apiClient.connect();
			} else {
				lastErrorCode = resultCode;
				onSignInFailed();
			}
		}
	}

	/********************************
	 Connection
	 ********************************/
	@Override
	public void connect() {
		apiClient.connect();
	}

	@Override
	public boolean isConnected() {
		return apiClient.isConnected();
	}

	@Override
	public void disconnect() {
		if (apiClient.isConnected()) {
			// The sign-out is sent only while connected, but disconnect always runs.
			Games.signOut(apiClient);
		}
		apiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		onSignInSuccess();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is reopened at once, without telling the game.
		apiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A launched resolution returns here without reporting a failure, and its outcome arrives
		// later in onActivityResult. If launching it throws, the exception is logged and the
		// method falls through to a failure with the result's own error code.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(baseActivity, REQUEST_CODE_SIGN_IN_RESOLUTION);
				return;
			} catch (IntentSender.SendIntentException e) {
				Gdx.app.log(getClass().getName(), "onConnectionFailed: resolution failed", e);
			}
		}
		lastErrorCode = result.getErrorCode();
		onSignInFailed();
	}

	@Override
	public void onSignInSuccess() {
		// The player is read on the callback's thread while the client is connected. The game is
		// then updated in this order: login state, saved player id and name, then
		// gamesApiManager.onSignedIn.
		final Player player = Games.Players.getCurrentPlayer(apiClient);
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				getSquareGame().setGooglePlayGamesLoginState(SquareGooglePlayGamesLoginState.LOGGED_IN);
				getSquareGame().prefsManager.setGamesApiPlayerInfo(player.getPlayerId(), player.getDisplayName());
				getSquareGame().gamesApiManager.onSignedIn();
			}
		});
	}

	@Override
	public void onSignInFailed() {
		// The code is copied to a local here, so a later failure cannot change what this posted
		// runnable shows.
		final int errorCode = lastErrorCode;
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				getSquareGame().setGooglePlayGamesLoginState(SquareGooglePlayGamesLoginState.FAILED_TO_LOGIN);
				getSquareGame().showToast(getSquareGame().translationManager.getGoogleGamesLoginError(errorCode));
			}
		});
	}

	/********************************
	 Achievements and events
	 ********************************/
	@Override
	public boolean setAchievementUnlocked(SquareAchievementType achievementType) {
		// A false result tells the caller that the unlock was not sent. Nothing is queued for a
		// later connection.
		if (!apiClient.isConnected()) {
			return false;
		}
		Games.Achievements.unlock(apiClient, baseActivity.getString(ACHIEVEMENT_IDS.get(achievementType)));
		return true;
	}

	@Override
	public void incrementResourceEvent(SquareGamesApiEventType eventType, int incrementBy) {
		// Both event methods share incrementEvent, and a regular event is an increment of 1.
		incrementEvent(eventType, incrementBy);
	}

	@Override
	public void sendRegularEvent(SquareGamesApiEventType eventType) {
		incrementEvent(eventType, 1);
	}

	private void incrementEvent(SquareGamesApiEventType eventType, int incrementBy) {
		final String eventId = baseActivity.getGoogleGamesEventId(eventType);
		// An empty id means the type has no event, and the increment is skipped. It is also
		// skipped while disconnected.
		if (apiClient.isConnected() && eventId.length() > 0) {
			Games.Events.increment(apiClient, eventId, incrementBy);
		}
	}

	@Override
	public void openAchievementsPanel() {
		if (apiClient.isConnected()) {
			// The panel opens only while connected. Otherwise the call does nothing.
			baseActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), REQUEST_CODE_ACHIEVEMENTS);
		}
	}

	/********************************
	 Private methods
	 ********************************/
	private SquareGame getSquareGame() {
		return baseActivity.squareGame;
	}

	/**
	 * The new state is posted to the game's thread, like every other state change in this class.
	 */
	private void setLoginStateOnGame(final SquareGooglePlayGamesLoginState newState) {
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				getSquareGame().setGooglePlayGamesLoginState(newState);
			}
		});
	}
}
