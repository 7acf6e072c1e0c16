/*
 * Stores the game's settings, counters and progress as key/value pairs through
 * squareGame.databaseManager, and caches nothing itself, so every getter reads the stored value
 * again. Keys are fixed constants, or prefixes completed with an enum name, a world or board
 * number, or an id, so each enum value or board gets its own entry. Flags are stored as 0/1 ints,
 * timestamps as millisecond longs, and dates as yyyyMMdd strings. Counters follow a read, add,
 * write pattern with no locking. Several time-based getters discard a stored timestamp that lies
 * in the future, so a clock moved backwards cannot block a feature for long.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareAchievementType;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareFirstTimeDialogMessageType;
import com.altarex.wordsquare.model.type.SquareGamesLoginDesireType;
import com.altarex.wordsquare.model.type.SquareIapPurchasableItemType;
import com.altarex.wordsquare.model.type.SquareIncentivizedVideoType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.util.SquareUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SquarePrefsManager {

	public static final String PREFERENCES_NAME = "WordSquare";

	private final SquareGame squareGame;

	public SquarePrefsManager(SquareGame squareGame) { this.squareGame = squareGame; }

	private static final String WORDSQUARE_GEM_COUNT = "WORDSQUARE_GEM_COUNT";

	private static final String WORDSQUARE_FIRST_CARD_DECK = "WORDSQUARE_FIRST_CARD_DECK";
	private static final String WORDSQUARE_LAST_SELECTED_LANGUAGE = "WORDSQUARE_LAST_SELECTED_LANGUAGE";

	public static final String WORDSQUARE_SOUNDEFFECTS = "WORDSQUARE_SOUNDEFFECTS";
	public static final String WORDSQUARE_MUSIC = "WORDSQUARE_MUSIC";

	public static final String WORDSQUARE_DEVID = "WORDSQUARE_DEVID";
	public static final String WORDSQUARE_NUMBER_OF_EXECUTIONS = "WORDSQUARE_NUMBER_OF_EXECUTIONS";
	private static final String WORDSQUARE_LAST_EXECUTION_CONSIDERED = "WORDSQUARE_LAST_EXECUTION_CONSIDERED";

	public static final String WORDSQUARE_APP_RATE_FINISHED = "WORDSQUARE_APP_RATE_FINISHED";
	private static final String WORDSQUARE_APP_LAST_REMIND_ME_LATER = "WORDSQUARE_APP_LAST_REMIND_ME_LATER";
	public static final String WORDSQUARE_NUMBER_OF_MATCHES_FINISHED = "WORDSQUARE_NUMBER_OF_MATCHES_FINISHED";
	/**
	 * Prefixes ending in an underscore are completed at the call site; for example, the page
	 * number for language EN is stored under WORDSQUARE_CURRENT_SELECTION_PAGE_NUMBER_EN.
	 */
	private static final String WORDSQUARE_CURRENT_SELECTION_PAGE_NUMBER_PREFIX = "WORDSQUARE_CURRENT_SELECTION_PAGE_NUMBER_";
	private static final String WORDSQUARE_ACHIEV_VALUE_ = "WORDSQUARE_ACHIEV_VALUE_";
	private static final String WORDSQUARE_ACHIEV_OBTAINED_ = "WORDSQUARE_ACHIEV_OBTAINED_";
	private static final String WORDSQUARE_ACHIEVEMENTS_UPLOAD_PENDING = "WORDSQUARE_ACHIEVEMENTS_UPLOAD_PENDING";
	private static final String WORDSQUARE_GOOGLE_PLAY_GAMES_WANT_TO_LOGIN = "WORDSQUARE_GOOGLE_PLAY_GAMES_WANT_TO_LOGIN";

	private static final String WORDSQUARE_CARD_BOUGHT_ = "WORDSQUARE_CARD_BOUGHT_";

	/**
	 * The constant's name has no trailing underscore but its value does, so the per-language key
	 * reads WORDSQUARE_LAST_PLAYED_BOARD_EN, not WORDSQUARE_LAST_PLAYED_BOARDEN.
	 */
	private static final String WORDSQUARE_LAST_PLAYED_BOARD = "WORDSQUARE_LAST_PLAYED_BOARD_";

	private static final String WORDSQUARE_CARD_HAS_APPEARED_ = "WORDSQUARE_CARD_HAS_APPEARED_";
	private static final String WORDSQUARE_COMPLETED_CHALLENGE_COUNT_ = "WORDSQUARE_COMPLETED_CHALLENGE_COUNT_";
	private static final String WORDSQUARE_LAST_SHOWN_INTERSTITIAL = "WORDSQUARE_LAST_SHOWN_INTERSTITIAL";

	private static final String WORDSQUARE_SHOWED_MESSAGE_ = "WORDSQUARE_SHOWED_MESSAGE_";
	private static final String WORDSQUARE_COMPLETED_CHALLENGE_ = "WORDSQUARE_COMPLETED_CHALLENGE_";
	private static final String WORDSQUARE_USED_CHALLENGE_ = "WORDSQUARE_USED_CHALLENGE_";
	private static final String WORDSQUARE_IAP_ORDERID_ = "WORDSQUARE_IAP_ORDERID_";
	private static final String WORDSQUARE_IAP_TOKEN_ = "WORDSQUARE_IAP_TOKEN_";
	private static final String WORDSQUARE_IAP_CONSUME_PENDING_ = "WORDSQUARE_IAP_CONSUME_PENDING_";
	private static final String WORDSQUARE_WATCHED_VIDEO_ = "WORDSQUARE_WATCHED_VIDEO_";
	private static final String WORDSQUARE_TUTORIAL_VIEWED = "WORDSQUARE_TUTORIAL_VIEWED";
	private static final String WORDSQUARE_EIGHT_LETTERS_GEMS = "WORDSQUARE_EIGHT_LETTERS_GEMS";
	private static final String WORDSQUARE_OPEND_SHOP = "WORDSQUARE_OPEND_SHOP";

	private static final String WORDSQUARE_LAST_COUNT_OF_REMIND_ME_LATER = "WORDSQUARE_LAST_COUNT_OF_REMIND_ME_LATER";

	private static final String WORDSQUARE_LAST_WIN_DATE = "WORDSQUARE_LAST_WIN_DATE";
	private static final String WORDSQUARE_LAST_DATE_WINS_COUNT = "WORDSQUARE_LAST_DATE_WINS_COUNT";
	private static final String WORDSQUARE_LAST_SATURDAY_NIGHT_WINS_COUNT = "WORDSQUARE_LAST_SATURDAY_NIGHT_WINS_COUNT";

	private static final String WORDSQUARE_FOUND_GEM_WORD = "WORDSQUARE_FOUND_GEM_WORD";

	private static final String WORDSQUARE_LAST_BOARD_GEM_TIME_ = "WORDSQUARE_LAST_BOARD_GEM_TIME_";

	private static final String WORDSQUARE_CONSECUTIVE_DATE_PLAY = "WORDSQUARE_CONSECUTIVE_DATE_PLAY";
	private static final String WORDSQUARE_LAST_GAME_DATE = "WORDSQUARE_LAST_GAME_DATE";

	private void putString(String key, String value) { squareGame.databaseManager.setPrefsString(key, value); }

	private void putInt(String key, int value) { squareGame.databaseManager.setPrefsInt(key, value); }

	/**
	 * Longs go through the same setPrefsInt call as ints. Timestamps must be read back with
	 * getLong, because getInt casts to int and would cut a millisecond value.
	 */
	private void putLong(String key, long value) { squareGame.databaseManager.setPrefsInt(key, value); }

	private long getLong(String key, long defaultVal) { return squareGame.databaseManager.getPrefsInt(key, defaultVal); }

	private String getString(String key, String defaultVal) { return squareGame.databaseManager.getPrefsString(key,
		defaultVal); }

	/**
	 * The stored value is narrowed with an int cast, so this is only correct for keys written by
	 * putInt.
	 */
	private int getInt(String key, int defaultVal) { return (int)squareGame.databaseManager.getPrefsInt(key,
		defaultVal); }

	/**
	 * The default is turned into 1 or 0 before the lookup, and any nonzero stored value counts as
	 * true, not only 1.
	 */
	private boolean getBoolean(String key, boolean defaultVal) {
		return getInt(key, defaultVal ? 1 : 0) != 0;
	}

	/**
	 * Defaults to 1, so sound is on until the player turns it off.
	 */
	public boolean isSoundEffectsOn() { return getInt(WORDSQUARE_SOUNDEFFECTS, 1) > 0; }

	public void setSoundEffectsOn(boolean isOn) {
		putInt(WORDSQUARE_SOUNDEFFECTS, isOn ? 1 : 0);
		// Clears the sound manager's isSoundPrefRead flag after the store, marking its earlier
		// read of the sound settings as outdated; setMusicOn does the same.
		squareGame.soundManager.isSoundPrefRead = false;
	}

	public boolean isMusicOn() { return getInt(WORDSQUARE_MUSIC, 1) > 0; }

	public void setMusicOn(boolean isOn) {
		putInt(WORDSQUARE_MUSIC, isOn ? 1 : 0);
		squareGame.soundManager.isSoundPrefRead = false;
	}

	public int getNumberOfMatchesFinished() { return getInt(WORDSQUARE_NUMBER_OF_MATCHES_FINISHED, 0); }

	/**
	 * Reads and writes in two calls, so two callers at once could lose an increment.
	 */
	public void incrementNumberOfMatchesFinished() {
		int value = getInt(WORDSQUARE_NUMBER_OF_MATCHES_FINISHED, 0);
		value++;
		putInt(WORDSQUARE_NUMBER_OF_MATCHES_FINISHED, value);
	}

	/**
	 * Counts app launches, but at most one per 30 minutes. For example, if the last counted launch
	 * was at 10:00, a call at 10:20 finds the next allowed time 10:30 still ahead and does
	 * nothing; a call at 10:31 adds one and stores 10:31 as the new base.
	 */
	public void incrementExecutions() {
		long lastExecMs = getLong(WORDSQUARE_LAST_EXECUTION_CONSIDERED, 0);
		long nowMs = System.currentTimeMillis();
		if(lastExecMs > nowMs) {
			//ignore a stored time stamp that lies in the future
			lastExecMs = 0;
		}

		//consider one execution maximum by 1/2h
		long nextExecMs = lastExecMs + 1000 * 60 * 30;
		// The timestamp is written only when the counter is, so calls that are skipped do not push
		// the 30-minute window forward.
		if(nextExecMs <= nowMs) {
			int numExecs = getInt(WORDSQUARE_NUMBER_OF_EXECUTIONS, 0);
			numExecs++;
			putInt(WORDSQUARE_NUMBER_OF_EXECUTIONS, numExecs);
			putLong(WORDSQUARE_LAST_EXECUTION_CONSIDERED, nowMs);
		}
	}

	public boolean isRatingFinished() {
		return getInt(WORDSQUARE_APP_RATE_FINISHED, 0) > 0;
	}

	public long getRateLastRemindMeLater() {
		long remindMeLaterMs = getLong(WORDSQUARE_APP_LAST_REMIND_ME_LATER, 0);
		// Allows 5000 ms of clock drift before a stamp counts as being in the future. A value
		// discarded here is returned as 0 but stays in storage.
		if(remindMeLaterMs > System.currentTimeMillis() + 5000) {
			//ignore a stored time stamp that lies in the future
			remindMeLaterMs = 0;
		}
		return remindMeLaterMs;
	}

	public void setRatingFinished(boolean isPositiveAnswer) {
		int finishedValue = isPositiveAnswer ? 1 : 2; // 1 RATE, 2 NO_THANKS
		putInt(WORDSQUARE_APP_RATE_FINISHED, finishedValue);
	}

	/**
	 * Despite its name, this stores the current time as the latest remind-me-later moment;
	 * getRateLastRemindMeLater returns it.
	 */
	public void resetRateLastRemindMeLater() {
		putLong(WORDSQUARE_APP_LAST_REMIND_ME_LATER, System.currentTimeMillis());
	}

	public void incrementRemindMeLater() {
		int valueTimes = getInt(WORDSQUARE_LAST_COUNT_OF_REMIND_ME_LATER, 0);
		valueTimes++;
		putInt(WORDSQUARE_LAST_COUNT_OF_REMIND_ME_LATER, valueTimes);
	}

	public int getRemindMeLaterCount() {
		return getInt(WORDSQUARE_LAST_COUNT_OF_REMIND_ME_LATER, 0);
	}

	/**
	 * Increments before returning, so the first call on a fresh install returns 1, and every call
	 * moves the count on by one.
	 */
	public int getNextInterstitialCount() {
		int count = getInt(WORDSQUARE_LAST_SHOWN_INTERSTITIAL, 0);
		count++;
		putInt(WORDSQUARE_LAST_SHOWN_INTERSTITIAL, count);
		return count;
	}

	public void toggleSoundEnabled() { setSoundEffectsOn(!isSoundEffectsOn()); }

	public String getDevId() {
		String devId = getString(WORDSQUARE_DEVID, null);

		// Values of 10 characters or fewer are treated like a missing id and replaced. The new id
		// is stored, so later calls return the same value.
		if(devId == null || devId.length() <= 10) { //first time run, generate a new one
			devId = SquareUtil.generateRandomDeviceId();
			putString(WORDSQUARE_DEVID, devId);
		}
		return devId;
	}

	/**
	 * Same scheme as getDevId, but under the key "DEVICE_TOKEN" and with a lower limit: 5
	 * characters or fewer counts as missing.
	 */
	public String readOrGenerateDeviceToken() {
		String devToken = getString("DEVICE_TOKEN", null);

		if(devToken == null || devToken.length() <= 5) { //first time run, generate a new one
			devToken = SquareUtil.generateRandomDeviceId();
			putString("DEVICE_TOKEN", devToken);
		}
		return devToken;
	}

	public String getGamesApiPlayerName() {
		return getString("GAMESAPI_PLAYER_NAME", null);
	}

	public String getGamesApiPlayerId() {
		return getString("GAMESAPI_PLAYER_ID", null);
	}

	public void setGamesApiPlayerInfo(String playerId, String playerName) {
		// Single quotes, semicolons and double quotes become spaces, and the result is trimmed. A
		// name like " ' " therefore ends up empty.
		if(playerName != null) { //make sure we are not storing malformed names
			playerName = playerName.replace('\'', ' ');
			playerName = playerName.replace(';', ' ');
			playerName = playerName.replace('"', ' ');
			playerName = playerName.trim();
		}

		// If the id or the cleaned name is missing, both are dropped together, so the two stored
		// values are either both set or both empty.
		if(playerId == null || playerName == null || playerName.length() == 0) {
			playerId = null;
			playerName = null;
		}

		if(playerId == null) {
			// Clearing writes empty strings, so after this the getters return "" rather than their
			// null default.
			putString("GAMESAPI_PLAYER_ID", "");
			putString("GAMESAPI_PLAYER_NAME", "");
		}
		else {
			putString("GAMESAPI_PLAYER_ID", playerId);
			putString("GAMESAPI_PLAYER_NAME", playerName);
		}

	}

	public int getSelectionPageNumber(SquareLanguageType langType) {
		String key = SquarePrefsManager.WORDSQUARE_CURRENT_SELECTION_PAGE_NUMBER_PREFIX + langType.name();
		return getInt(key, 0);
	}

	public void setSelectionPageNumber(SquareLanguageType langType, int pageNum) {
		String key = SquarePrefsManager.WORDSQUARE_CURRENT_SELECTION_PAGE_NUMBER_PREFIX + langType.name();
		putInt(key, pageNum);
	}

	public SquareLanguageType getLastSelectedLanguage() {
		// The device language is used as the default only if it is enabled; otherwise EN is used.
		// Either default applies only when no language has been stored yet.
		SquareLanguageType defaultLang = squareGame.runtimeManager.getDeviceLanguage();
		if(!defaultLang.enabledLang) {
			defaultLang = SquareLanguageType.EN;
		}
		SquareLanguageType langType = SquareLanguageType.fromName(getString(WORDSQUARE_LAST_SELECTED_LANGUAGE,
			defaultLang.name()));
		return langType;
	}

	public void setLastSelectedLanguage(SquareLanguageType langType) {
		putString(WORDSQUARE_LAST_SELECTED_LANGUAGE, langType.name());
	}

	public int getLastPlayedBoard(SquareLanguageType langType) {
		String key = SquarePrefsManager.WORDSQUARE_LAST_PLAYED_BOARD + langType.name();
		return getInt(key, 0);
	}

	public void setLastPlayedBoard(SquareLanguageType langType, int boardNum) {
		String key = SquarePrefsManager.WORDSQUARE_LAST_PLAYED_BOARD + langType.name();
		putInt(key, boardNum);
	}

	public boolean setAchievementUpdatedIfImproved(SquareAchievementType achievType, int newAchievValue,
		boolean hasObtainedNow) {
		boolean obtainedChanged = false;

		boolean hasAlreadyObtainedAchievment = hasObtainedAchievementAlready(achievType);
		// Once an achievement is obtained, it is only updated by calls that pass hasObtainedNow
		// true, so a later call with false cannot clear the flag.
		if(hasAlreadyObtainedAchievment == false || hasObtainedNow == true) {
			int currentAchievValue = getAchievementValue(achievType);

			// Only a strictly higher value is stored, so a call with an equal or lower value
			// changes nothing, not even the obtained flag. Example: stored 3, not obtained; a call
			// with 5 and true stores 5 and 1 and returns true. A second call with 7 and true
			// stores 7 but returns false.
			if(newAchievValue > currentAchievValue) { //found a new best. Store that.
				putInt(WORDSQUARE_ACHIEV_VALUE_ + achievType.name(), newAchievValue);
				putInt(WORDSQUARE_ACHIEV_OBTAINED_ + achievType.name(), hasObtainedNow ? 1 : 0);
				// Returns true only when the obtained flag flips, not when the value merely
				// improves.
				if(hasAlreadyObtainedAchievment != hasObtainedNow) {
					obtainedChanged = true;
				}
			}
		}
		return obtainedChanged;
	}

	public int getAchievementValue(SquareAchievementType achievType) { //for counting achievs, meaningless to unlock (let's say, 10 words)
		return getInt(WORDSQUARE_ACHIEV_VALUE_ + achievType.name(), 0);
	}

	public boolean hasObtainedAchievementAlready(SquareAchievementType achievType) { //for must-have achievs, meaningful to unlock (let's say, one big word)
		return getInt(WORDSQUARE_ACHIEV_OBTAINED_ + achievType.name(), 0) > 0;
	}

	public void setPendingUploadAchievements() { putInt(WORDSQUARE_ACHIEVEMENTS_UPLOAD_PENDING, 1); }

	public void resetPendingUploadAchievements() { putInt(WORDSQUARE_ACHIEVEMENTS_UPLOAD_PENDING, 0); }

	public boolean isPendingUploadAchievements() { return getInt(WORDSQUARE_ACHIEVEMENTS_UPLOAD_PENDING, 0) > 0; }

	public SquareGamesLoginDesireType getGooglePlayGamesLoginDesire() {
		int loginDesireIndex = getInt(WORDSQUARE_GOOGLE_PLAY_GAMES_WANT_TO_LOGIN, 0);
		// The login choice is stored as the enum ordinal. A stored value outside the current range
		// falls back to the first constant, and reordering the enum changes what old stored
		// numbers mean.
		if(loginDesireIndex < 0 || loginDesireIndex >= SquareGamesLoginDesireType.values().length) {
			loginDesireIndex = 0; //first value as default
		}
		return SquareGamesLoginDesireType.values()[loginDesireIndex];
	}

	public void setGooglePlayGamesWantsToLogin(SquareGamesLoginDesireType loginDesireType) {
		putInt(WORDSQUARE_GOOGLE_PLAY_GAMES_WANT_TO_LOGIN, loginDesireType.ordinal());
	}

	public boolean isFirstCardDeck() {
		// Defaults to 1, so a fresh install reports the first deck until setFirstCardDeckAsUsed
		// stores 0.
		return getInt(WORDSQUARE_FIRST_CARD_DECK, 1) > 0;
	}
	public void setFirstCardDeckAsUsed() {
		putInt(WORDSQUARE_FIRST_CARD_DECK, 0);
	}

	public int getGemCount() {
		// The literal key has the same text as WORDSQUARE_GEM_COUNT, which setNewGemCount writes,
		// so both address one entry.
		return getInt("WORDSQUARE_GEM_COUNT", 0);
	}

	public void setNewGemCount(int newGemCount) {
		// Negative counts are stored as 0, so a spend larger than the balance leaves zero rather
		// than a debt.
		putInt(WORDSQUARE_GEM_COUNT, newGemCount < 0 ? 0 : newGemCount);
	}

	public boolean hasBoughtCardItem(SquareShopCardItemType cardItemType) {
		return getBoolean(WORDSQUARE_CARD_BOUGHT_ + cardItemType.name(), false);
	}
	public void setBoughtCardItem(SquareShopCardItemType cardItemType) {
		putInt(WORDSQUARE_CARD_BOUGHT_ + cardItemType.name(), 1);
	}
	public void resetBoughtCardItem(SquareShopCardItemType cardItemType) {
		putInt(WORDSQUARE_CARD_BOUGHT_ + cardItemType.name(), 0);
	}

	public boolean hasCardAppeared(SquareCardType cardType) {
		return getBoolean(WORDSQUARE_CARD_HAS_APPEARED_ + cardType.name(), false);
	}
	public void setCardAsAppeared(SquareCardType cardType) {
		putInt(WORDSQUARE_CARD_HAS_APPEARED_ + cardType.name(), 1);
	}

	public boolean hasShowedFirstTimeDialogMessage(
		SquareFirstTimeDialogMessageType message) {
		return getBoolean(WORDSQUARE_SHOWED_MESSAGE_ + message.name(), false);
	}
	public void setFirstTimeDialogMessageAsShowed(
		SquareFirstTimeDialogMessageType message) {
		putInt(WORDSQUARE_SHOWED_MESSAGE_ + message.name(), 1);
	}

	public boolean hasCompletedChallenge(int world, int boardNum, SquareLanguageType langType) {
		// This key uses languageName instead of name(), unlike the other per-language keys. For
		// world 2, board 5 it is WORDSQUARE_COMPLETED_CHALLENGE_2_5_ followed by that name.
		String key = SquarePrefsManager.WORDSQUARE_COMPLETED_CHALLENGE_ + world + "_" + boardNum + "_" + langType.languageName;
		return getBoolean(key, false);
	}

	public void setChallengeAsCompleted(int world, int boardNum, SquareLanguageType langType) {
		String key = SquarePrefsManager.WORDSQUARE_COMPLETED_CHALLENGE_ + world + "_" + boardNum + "_" + langType.languageName;
		putInt(key, 1);
	}

	public int getNumberOfCompletedChallenges(int world) {
		// This per-world counter is separate from the per-board completion flags;
		// setChallengeAsCompleted does not change it, so callers must increment it as well.
		return getInt(WORDSQUARE_COMPLETED_CHALLENGE_COUNT_ + world, 0);
	}

	public void incrementNumberOfCompletedChallenges(int world) {
		int numChallenges = getInt(WORDSQUARE_COMPLETED_CHALLENGE_COUNT_ + world, 0);
		putInt(WORDSQUARE_COMPLETED_CHALLENGE_COUNT_ + world, numChallenges + 1);
	}

	public boolean hasUsedChallenge(int challengeNum) {
		return getBoolean(WORDSQUARE_USED_CHALLENGE_ + challengeNum, false);
	}

	public void setChallengeAsUsed(int challengeNum) {
		putInt(WORDSQUARE_USED_CHALLENGE_ + challengeNum, 1);
	}

	public void cleanChallengeUsedFlag(int challengeNum) {
		// Writes 0 instead of removing the entry, so hasUsedChallenge reads false again.
		putInt(WORDSQUARE_USED_CHALLENGE_ + challengeNum, 0);
	}

	public void setPendingConsumePurchase(SquareIapPurchasableItemType purchasedItem) {
		// One pending flag per item: it stays 1 until resetPendingConsumePurchase is called, so an
		// unfinished consume can be found again on a later run.
		putInt(WORDSQUARE_IAP_CONSUME_PENDING_ + purchasedItem.name(), 1);
	}

	public void resetPendingConsumePurchase(SquareIapPurchasableItemType purchasedItem) {
		putInt(WORDSQUARE_IAP_CONSUME_PENDING_ + purchasedItem.name(), 0);
	}

	public boolean isPendingConsumePurchase(SquareIapPurchasableItemType purchasedItem) {

		return getBoolean(WORDSQUARE_IAP_CONSUME_PENDING_ + purchasedItem.name(), false);
	}

	public void setVideoWatchedRewardPending(SquareIncentivizedVideoType videoType) {
		// Each video type has its own pending-reward flag, which stays set until
		// setVideoWatchedRewardNotPendingAnymore clears it.
		putInt(WORDSQUARE_WATCHED_VIDEO_ + videoType.name(), 1);
	}

	public void setVideoWatchedRewardNotPendingAnymore(SquareIncentivizedVideoType videoType) {
		putInt(WORDSQUARE_WATCHED_VIDEO_ + videoType.name(), 0);
	}

	public boolean isVideoWatchedRewardPending(SquareIncentivizedVideoType videoType) {
		return getBoolean(WORDSQUARE_WATCHED_VIDEO_ + videoType.name(), false);
	}

	public void setTutorialAsViewed() {
		putInt(WORDSQUARE_TUTORIAL_VIEWED, 1);
	}

	public boolean isTutorialViewed() {
		return getBoolean(WORDSQUARE_TUTORIAL_VIEWED, false);
	}

	public int getNumberOfEightLettersGemsEarned() {
		return getInt(WORDSQUARE_EIGHT_LETTERS_GEMS, 0);
	}

	public void setShopAsOpend() {
		putInt(WORDSQUARE_OPEND_SHOP, 1);
	}

	public boolean hasOpendShop() { return getBoolean(WORDSQUARE_OPEND_SHOP, false); }

	public void incrementNumberOfEightLettersGemsEarned() {
		int numEightGems = getInt(WORDSQUARE_EIGHT_LETTERS_GEMS, 0);
		putInt(WORDSQUARE_EIGHT_LETTERS_GEMS, numEightGems + 1);
	}

	/**
	 * Returns the yyyyMMdd string stored by setNewLastWinDate. The default "00000000" equals no
	 * formatted real date.
	 */
	public String getLastWinDateString() { return getString(WORDSQUARE_LAST_WIN_DATE, "00000000"); }

	public void setNewLastWinDate(Date date) {
		// SimpleDateFormat uses the default time zone, so the stored day is the device's local
		// calendar day.
		String newstring = new SimpleDateFormat("yyyyMMdd").format(date);
		putString(WORDSQUARE_LAST_WIN_DATE, newstring);
	}

	public int getLastDayWinsCount() {
		return getInt(WORDSQUARE_LAST_DATE_WINS_COUNT, 0);
	}

	public void incrementLastDayWinsCount() {
		int value = getInt(WORDSQUARE_LAST_DATE_WINS_COUNT, 0);
		value++;
		putInt(WORDSQUARE_LAST_DATE_WINS_COUNT, value);
	}

	public void resetLastDayWinsCount() {
		// Resets to 1 rather than 0, unlike resetLastSaturdayNightWinsCount.
		putInt(WORDSQUARE_LAST_DATE_WINS_COUNT, 1);
	}

	public int getLastSaturdayNightWinsCount() {
		return getInt(WORDSQUARE_LAST_SATURDAY_NIGHT_WINS_COUNT, 0);
	}

	public void incrementLastSaturdayNightWinsCount() {
		int value = getInt(WORDSQUARE_LAST_SATURDAY_NIGHT_WINS_COUNT, 0);
		value++;
		putInt(WORDSQUARE_LAST_SATURDAY_NIGHT_WINS_COUNT, value);
	}

	public void resetLastSaturdayNightWinsCount() {
		putInt(WORDSQUARE_LAST_SATURDAY_NIGHT_WINS_COUNT, 0);
	}

	public void setGemWordAsFound() { putInt(WORDSQUARE_FOUND_GEM_WORD, 1); }

	public boolean hasFoundGemWord() { return getBoolean(WORDSQUARE_FOUND_GEM_WORD, false); }

	public boolean usedLastBoardGemTime(int worldId, int boardId) {
		long lastGemTime = getLong(WORDSQUARE_LAST_BOARD_GEM_TIME_ + worldId + "_" + boardId, 0);
		// Same future-stamp guard as getRateLastRemindMeLater, with 5000 ms of tolerance.
		if(lastGemTime > System.currentTimeMillis() + 5000) {
			//ignore a stored time stamp that lies in the future
			lastGemTime = 0;
		}

		//2 hours of "no gems"
		return (System.currentTimeMillis() <= (lastGemTime + 1000 * 60 * 60 * 2));
	}

	public void resetLastBoardGemTime(int worldId, int boardId) {
		putLong(WORDSQUARE_LAST_BOARD_GEM_TIME_ + worldId + "_" + boardId, System.currentTimeMillis());
	}

	/**
	 * Each order id becomes its own key with the value 1, so every recorded order adds a new
	 * entry.
	 */
	public void addPurchasedItemOrderId(String orderId) { putInt(WORDSQUARE_IAP_ORDERID_ + orderId, 1);
	}

	public void addPurchasedItemToken(String purchaseToken) {
		putInt(WORDSQUARE_IAP_TOKEN_ + purchaseToken, 1);
	}

	public boolean isFirstMatchOfDay() {
		boolean isFirstMatch = true;
		// "000" marks that no match date has been stored, and that case counts as a first match.
		// Otherwise, it is a first match only if the stored day differs from today's yyyyMMdd.
		String dateStr = getString(WORDSQUARE_LAST_GAME_DATE, "000");
		if(!dateStr.equals("000")) {
			Date dateNow = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String dateNowStr = dateFormat.format(dateNow);
			if(dateStr.equals(dateNowStr)) {
				isFirstMatch = false;
			}
		}
		return isFirstMatch;
	}

	public void setLastMatchDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String dateStr = dateFormat.format(date);

		String lastDateStr = getString(WORDSQUARE_LAST_GAME_DATE, "000");
		if(!lastDateStr.equals("000")) {
			try {
				// The stored day is parsed back to a Date and passed through SquareUtil.removeTime
				// before the difference to the given date is taken.
				Date lastDate = SquareUtil.removeTime(dateFormat.parse(lastDateStr));
				long diff = date.getTime() - lastDate.getTime();
				// The conversion truncates, so the gap counts whole days. With the last match
				// stored as day D, a call on D+1 at 15:00 gives 39 hours, which is 1 day, so the
				// streak increments. A call on D at 20:00 gives 0 and changes nothing. A call on
				// D+2 at 08:00 gives 56 hours, which is 2 days, so the streak restarts.
				long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
				if(days == 1) {
					incrementConsecutiveDatePlay();
				}
				else if(days > 1 || days < 0) {
					// Resetting and then incrementing sets the streak to 1, so the current day
					// counts as the first of a new run.
					resetConsecutiveDatePlay();
					incrementConsecutiveDatePlay();
				}

			} catch(ParseException e) {
				// On a parse failure, the streak is left alone, but the new date is still stored
				// below. The next call therefore compares against a readable date.
				Gdx.app.log(SquarePrefsManager.class.getName(), " ERROR PARSE [date]: " + lastDateStr);
			}
		}
		else {
			resetConsecutiveDatePlay();
			incrementConsecutiveDatePlay();
		}

		// The date is written after the streak update, because the comparison above needs the
		// previous value.
		putString(WORDSQUARE_LAST_GAME_DATE, dateStr);
	}

	private void incrementConsecutiveDatePlay() {
		int numDays = getInt(WORDSQUARE_CONSECUTIVE_DATE_PLAY, 0);
		int newCount = numDays + 1;
		// The streak runs from 1 to 6; the next increment stores 0 instead of 7. A 7-day run
		// therefore ends at 0, and the following day starts again at 1.
		if(newCount > 6) {
			newCount = 0;
		}
		putInt(WORDSQUARE_CONSECUTIVE_DATE_PLAY, newCount);
	}

	private void resetConsecutiveDatePlay() {
		putInt(WORDSQUARE_CONSECUTIVE_DATE_PLAY, 0);
	}

	public int getConsecutiveDatePlay() {
		return getInt(WORDSQUARE_CONSECUTIVE_DATE_PLAY, 0);
	}

	private static final String SQUARE_ADS_LAST_WATCHED_REWARDED_VIDEO = "SQUARE_ADS_LAST_WATCHED_REWARDED_VIDEO";

	public void setLastWatchedRewardedVideoNow() {
		putLong(SQUARE_ADS_LAST_WATCHED_REWARDED_VIDEO, System.currentTimeMillis());
	}

	public long getLastWatchedRewardedVideoMs() {
		long lastWatchedMs = getLong(SQUARE_ADS_LAST_WATCHED_REWARDED_VIDEO, 0);
		// This guard tolerates two minutes (120,000 ms) of clock drift, more than the 5000 ms used
		// by the other timestamp getters.
		if(lastWatchedMs > System.currentTimeMillis() + 1000 * 60 * 2) {
			//ignore a stored time stamp that lies in the future
			lastWatchedMs = 0;
		}

		return lastWatchedMs;
	}

}
