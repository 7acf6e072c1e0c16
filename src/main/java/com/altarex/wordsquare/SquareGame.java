/*
 * Acts as the app's central object: it starts the libGDX game, switches screens, and owns the
 * shared state and managers that screens and managers reach through it. The constructor publishes
 * the singleton, registers itself with the platform runtime, then builds every manager with a
 * reference back to this game. create() catches the platform back and menu keys and opens the
 * splash screen. Each render() call draws the current screen, ticks ads and polls Escape as a back
 * press. Purchases move through shared prefs state: an order is recorded as pending consumption,
 * then a throttled tick consumes it and credits gems.
 */
package com.altarex.wordsquare;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.altarex.wordsquare.manager.SquareAdsManager;
import com.altarex.wordsquare.manager.SquareApiManager;
import com.altarex.wordsquare.manager.SquareBoardGeneratorManager;
import com.altarex.wordsquare.manager.SquareChallengeManager;
import com.altarex.wordsquare.manager.SquareDatabaseManager;
import com.altarex.wordsquare.manager.SquareDawgManager;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.manager.SquareGamesApiManager;
import com.altarex.wordsquare.manager.SquareGemManager;
import com.altarex.wordsquare.manager.SquareInterMatchManager;
import com.altarex.wordsquare.manager.SquareIntraMatchManager;
import com.altarex.wordsquare.manager.SquarePrefsManager;
import com.altarex.wordsquare.manager.SquareSoundManager;
import com.altarex.wordsquare.manager.SquareTextureManager;
import com.altarex.wordsquare.manager.SquareTranslationManager;
import com.altarex.wordsquare.model.entity.SquareCardDeck;
import com.altarex.wordsquare.model.entity.SquareCurrentMatch;
import com.altarex.wordsquare.model.entity.SquareStaticCommonWordRawData;
import com.altarex.wordsquare.model.type.SquareAchievementType;
import com.altarex.wordsquare.model.type.SquareAnalyticsEventType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareGamesLoginDesireType;
import com.altarex.wordsquare.model.type.SquareGooglePlayGamesLoginState;
import com.altarex.wordsquare.model.type.SquareIapPurchasableItemType;
import com.altarex.wordsquare.model.type.SquareIncentivizedVideoType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareWorldType;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.altarex.wordsquare.screen.SquareScreenMainMenu;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.screen.SquareScreenSelectBoard;
import com.altarex.wordsquare.screen.SquareScreenShopCards;
import com.altarex.wordsquare.screen.SquareScreenShopGem;
import com.altarex.wordsquare.screen.SquareScreenSplash;
import com.altarex.wordsquare.util.SquareConfigDebug;

import java.util.List;

public class SquareGame extends Game {

    /**
     * Set by the constructor, so getInstance() returns null until a SquareGame has been built, and
     * the most recently built one after that.
     */
    private static SquareGame _INSTANCE = null;

    /**
     * Sizes pushed in from outside through the setters; they are separate from the fixed 480x800
     * virtual size returned by getScreenWidth() and getScreenHeight().
     */
    private float screenWidth, screenHeight;

    public boolean isOnChromeOS;

    /**
     * Stays EN until updateSelectedLangType() reads the saved choice from prefs.
     */
    private SquareLanguageType selectedLangType = SquareLanguageType.EN;

    public int lastConfigScreenWidth;
    public int lastConfigScreenHeight;

    public SquareWorldType selectedWorldType = SquareWorldType.FIRST_WORLD;
    public int selectedBoardPageNumber = 0;
    public int selectedModeCountOfBoards = 0;
    public int selectedModeMaxPageNumber = 0;

    /**
     * Loaded lazily by updateCommonWordsIfNeeded(), which uses the language of the first entry to
     * tell whether the list is stale.
     */
    public List<SquareStaticCommonWordRawData> commonWords;

    public long lastPressedRemoveAdsMs = 0;
    public long lastUploadedAllAchievementsToServerMs;

    /**
     * Holds the board number of the finished match even when the match screen is not showing, so
     * the animation can still be started later.
     */
    public int matchEndedAnimationPendingBoardSeqNum = 0;
    public long isPendingResizeScreenAfterMs;
    public long lastResumedAppMs = 0;
    public SquareScreenType howToPlayPreviousScreen = null;
    public int recentlyFinishedBoardNums = -1;
    public boolean pendingStarNextMatch = false;
    public int guyBoardNumDestination = 0;
    public long lastPurchaseGemsCompleteMs;
    public SquareGooglePlayGamesLoginState googlePlayGamesLoginState = SquareGooglePlayGamesLoginState.LOADING_GAME;
    /**
     * While true, populateCardDeckIfNeeded() rebuilds cardDeck and clears the flag, so the deck is
     * built once per time this flag is set.
     */
    public boolean isPopulateDeckPending = true;
    public SquareCardDeck cardDeck;
    public boolean isPendingUpdateGemCountOnScreen = false;
    public SquareIncentivizedVideoType lastVideoStartedType = null;
    public long lastFinishedMatchMs = 0;
    /**
     * Time of the last consume pass; setting it to 0 makes the next
     * updateTickConsumePendingPurchases() call run at once.
     */
    private long lastCheckConsumePendingPurchasesMs;

    /**
     * Throttles Escape polling in render().
     */
    private long lastEscPressedMs;

    public SquareCurrentMatch currentMatch;
    public boolean isSecretGameModeActive = false;

    /**
     * Platform services passed in from outside; all managers are built after it is stored.
     */
    public final SquareRuntimeManager runtimeManager;
    public final SquareTextureManager texManager;
    public final SquareInterMatchManager interMatchManager;
    public final SquareIntraMatchManager intraMatchManager;
    public final SquareDatabaseManager databaseManager;
    public final SquareAdsManager adsManager;
    public final SquarePrefsManager prefsManager;
    public final SquareApiManager apiManager;
    public final SquareSoundManager soundManager;
    public final SquareTranslationManager translationManager;
    public final SquareDawgManager dawgManager;
    public final SquareGemManager gemManager;
    public final SquareChallengeManager challengeManager;
    public final SquareGamesApiManager gamesApiManager;
    public final SquareBoardGeneratorManager boardGeneratorManager;

    /**
     * Built in create() and null before that call.
     */
    public InputProcessor backKeyHandler;

    public static SquareGame getInstance() {
        return _INSTANCE;
    }

    public SquareGame(SquareRuntimeManager runtimeManager) {
        super();

        // Published before the managers are built, so a manager constructor that calls
        // getInstance() already gets this object.
        SquareGame._INSTANCE = this;

        this.runtimeManager = runtimeManager;
        this.runtimeManager.setSquareGame(this);

        texManager = new SquareTextureManager(this);
        interMatchManager = new SquareInterMatchManager(this);
        intraMatchManager = new SquareIntraMatchManager(this);
        databaseManager = new SquareDatabaseManager(this);
        adsManager = new SquareAdsManager(this);
        prefsManager = new SquarePrefsManager(this);
        apiManager = new SquareApiManager(this);
        soundManager = new SquareSoundManager(this);
        translationManager = new SquareTranslationManager(this);
        dawgManager = new SquareDawgManager(this);
        gemManager = new SquareGemManager(this);
        challengeManager = new SquareChallengeManager(this);
        gamesApiManager = new SquareGamesApiManager(this);
        boardGeneratorManager = new SquareBoardGeneratorManager(this);
    }

    @Override
    public void create() {

        // Catching these keys delivers the platform back and menu buttons to the game instead of
        // letting the platform act on them.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        backKeyHandler = new InputAdapter(){
            @Override
            public boolean keyDown(int keycode) {
                // Back and menu presses count as handled and return true; any other key falls
                // through to InputAdapter, whose default keyDown returns false so other processors
                // can still see it.
                if(keycode == Input.Keys.BACK){
                    onBackPressed();
                } else if(keycode == Input.Keys.MENU) {
                    onMenuKeyPressed();
                } else {
                    return super.keyDown(keycode);
                }
                
                return true;
            }
        };

        setCurrentScreen(SquareScreenType.SPLASH);
    }

    public void setScreenSize(float screenWidth, float screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getGameScreenWidth() {
        return screenWidth;
    }

    public float getGameScreenHeight() {
        return screenHeight;
    }

    /**
     * A screen type not listed in the switch leaves newScreenElem null, and setScreen(null) is
     * then called after the old screen is disposed.
     */
    public void setCurrentScreen(SquareScreenType newScreenType) {
        SquareBaseScreen newScreenElem = null;
        switch (newScreenType) {
            case SPLASH:
                newScreenElem = new SquareScreenSplash(this);
                break;
            case MAIN_MENU:
                newScreenElem = new SquareScreenMainMenu(this);
                break;
            case SELECT_BOARD:
                newScreenElem = new SquareScreenSelectBoard(this);
                break;
            case MATCH:
                newScreenElem = new SquareScreenMatch(this);
                break;
            case SHOP_CARDS:
                newScreenElem = new SquareScreenShopCards(this);
                break;
            case SHOP_GEMS:
                newScreenElem = new SquareScreenShopGem(this);
                break;
        }

        // libGDX Game.setScreen only hides the old screen and never disposes it, so disposal
        // happens here to free its resources.
        disposeCurrentScreenIfApplicable();
        setScreen(newScreenElem);
    }

    private void disposeCurrentScreenIfApplicable() {
        Screen currentScreen = getScreen();
        if (currentScreen != null) {
            currentScreen.dispose();
        }
    }

    @Override
    public void render() {
        // Game.render() renders the current screen, if there is one, before the per-frame ticks
        // below.
        super.render();

        adsManager.tickUpdates();

        // Escape is polled as a held key, so holding it fires a back press at most about every 300
        // ms; for example, a press handled at 1000 ms blocks another until the clock passes 1300
        // ms.
        if (lastEscPressedMs + 300 < System.currentTimeMillis() && Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
            lastEscPressedMs = System.currentTimeMillis();
            onBackPressed();
        }
    }

    public boolean hasInternetConnection() {
        return runtimeManager.hasInternetConnection();
    }

    /**
     * Returns false when there is no screen; otherwise the current screen, which must be a
     * SquareBaseScreen, decides whether it handled the back press.
     */
    public boolean onBackPressed() {
        boolean handled;
        Screen currentScreenLibgdx = getScreen();
        if (currentScreenLibgdx == null) {
            handled = false;
        } else {
            SquareBaseScreen currentScreenObj = (SquareBaseScreen) currentScreenLibgdx;
            handled = currentScreenObj.onBackPressed();
        }

        return handled;
    }

    public boolean onMenuKeyPressed() {
        boolean handled;
        Screen currentScreenLibgdx = getScreen();
        if (currentScreenLibgdx == null) {
            handled = false;
        } else {
            SquareBaseScreen currentScreenObj = (SquareBaseScreen) currentScreenLibgdx;
            handled = currentScreenObj.onMenuKeyPressed();
        }

        return handled;
    }

    /**
     * Lets the ads manager react to the purchase change first, then tells the current screen, if
     * there is one.
     */
    public void onIapPurchaseUpdated() {
        adsManager.onIapPurchaseChanged();

        Screen currentScreenLibgdx = getScreen();
        if (currentScreenLibgdx != null) {
            SquareBaseScreen currentScreenObj = (SquareBaseScreen) currentScreenLibgdx;
            currentScreenObj.onIapPurchaseUpdated();
        }
    }

    /**
     * Fixed virtual height used for layout, independent of the size stored by setScreenSize().
     */
    public float getScreenHeight() {
        return 800.0f;
    }

    public float getScreenWidth() {
        return 480.0f;
    }

    /**
     * Same fixed 480x800 virtual size, as integers for the outer camera.
     */
    public int getOuterCameraWidth() {
        return 480;
    }

    public int getOuterCameraHeight() {
        return 800;
    }

    /**
     * Null or empty text is ignored. With no current screen the cast yields null and the call
     * throws, which is caught, logged and reported instead of crashing the frame.
     */
    public void showToast(String toastText) {
        if (toastText == null || toastText.length() == 0) {
            return;
        }

        try {
            SquareBaseScreen currentScreen = (SquareBaseScreen) getScreen();
            currentScreen.showToast(toastText);
        } catch (Exception e) {
            SquareErrorManager.logHandledException("TOAST_EXCEPT", "Toast: " + toastText, e);
            runtimeManager.reportFirebaseError("TOAST_EXCEPT", e);
        }
    }

    /**
     * The board number is stored before the screen check, so the pending animation is remembered
     * even off the match screen; currentMatch must be non-null here.
     */
    public void startMatchEndAnimation() {
        matchEndedAnimationPendingBoardSeqNum = currentMatch.board.getBoardNum();

        SquareBaseScreen currentScreen = (SquareBaseScreen) getScreen();
        if (currentScreen == null || currentScreen.screenType != SquareScreenType.MATCH) {
            return;
        }

        SquareScreenMatch screenMatch = (SquareScreenMatch) currentScreen;
        screenMatch.startAnimateMatchFinished();
    }

    public void launchBrowserWithUrl(String desiredUrl) {
        Gdx.net.openURI(desiredUrl);
    }

    /**
     * Any exception shows a store error toast; steps that already ran stay done, so if the store
     * launch fails the event is sent and rating is still marked finished.
     */
    public void userAcceptedToRate() {
        try {
            runtimeManager.sendEvent(SquareGamesApiEventType.RATE_GAME_ACCEPTED);
            prefsManager.setRatingFinished(true);
            runtimeManager.openNativeStoreToRate();
        } catch (Exception e) {
            showToast(translationManager.getLaunchStoreErrorToastText());
        }
    }

    public void userAskedToRemindLaterRate() {
        runtimeManager.sendEvent(SquareGamesApiEventType.RATE_GAME_DENIED);
        prefsManager.resetRateLastRemindMeLater();
        prefsManager.incrementRemindMeLater();
    }

    public void updateAchievementsFinishedMatch() {
    }

    public void updateAchievementsFoundWords(int foundWordsCount) {
        if (SquareConfigDebug.is_DEBUG_FORCE_ACHIVEMENT_FIND_EXTRA_WORDS()) {
            foundWordsCount *= 10;
        }
    }

    /**
     * On a failed achievement upload it marks uploads as pending, moves the login state to retry
     * later, and starts a login only if the user has said they want to log in.
     */
    private void uploadAchievementToServerFromPrefs(SquareAchievementType achievType) {
        if (runtimeManager.hasGooglePlayGamesImplemented()) {
            if (!runtimeManager.notifyAchievementObtainedToGPG(achievType)) {
                prefsManager.setPendingUploadAchievements();
                googlePlayGamesLoginState = SquareGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE;

                if (prefsManager.getGooglePlayGamesLoginDesire() == SquareGamesLoginDesireType.WANT_TO_LOGIN) {
                    runtimeManager.loginToGooglePlayGames();
                }
            }
        }
    }

    /**
     * Runs only when logged in. The pending flag is cleared before the loop and set again if any
     * obtained achievement fails to upload, so afterwards it reflects this pass alone.
     */
    public void notifyAllAchievementsToGPG() {
        if (runtimeManager.hasGooglePlayGamesImplemented()) {
            if (googlePlayGamesLoginState == SquareGooglePlayGamesLoginState.LOGGED_IN) {
                lastUploadedAllAchievementsToServerMs = System.currentTimeMillis();
                prefsManager.resetPendingUploadAchievements();
                for (SquareAchievementType achievType : SquareAchievementType.values()) {
                    boolean hasObtained = prefsManager.hasObtainedAchievementAlready(achievType);
                    if (hasObtained) {
                        if (!runtimeManager.notifyAchievementObtainedToGPG(achievType)) {
                            prefsManager.setPendingUploadAchievements();
                        }
                    }
                }
            }
        }
    }

    public void populateCardDeckIfNeeded() {
        if (isPopulateDeckPending) {
            // The first-deck flag from prefs decides which deck is built.
            cardDeck = SquareCardDeck.buildDeck(prefsManager.isFirstCardDeck());
            isPopulateDeckPending = false;
        }
    }

    /**
     * Null order id or token become empty strings; an empty order id drops the purchase entirely,
     * while an empty token only skips storing the token.
     */
    public void processNewPurchasedItem(SquareIapPurchasableItemType purchasedItem, String orderId, String purchaseToken) {
		/* null to empty */
        if (purchaseToken == null) {
            purchaseToken = "";
        }
        if (orderId == null) {
            orderId = "";
        }

		/* no order id, skip */
        if (orderId.length() == 0) {
            return;
        }

		/* add entry to local prefs */
        prefsManager.addPurchasedItemOrderId(orderId);
        if (purchaseToken.length() > 0) {
            prefsManager.addPurchasedItemToken(purchaseToken);
        }
        // Marks the item pending consumption so the consume tick credits it.
        prefsManager.setPendingConsumePurchase(purchasedItem);

        lastCheckConsumePendingPurchasesMs = 0; /* so we tick check on next update ! */
    }

    /**
     * Runs at most once every 61000 ms; with lastCheckConsumePendingPurchasesMs at 0, 0 + 61000 <=
     * now holds, so a pass happens on the next call. Each item pending consumption is consumed;
     * failures are only logged and stay pending for the next pass.
     */
    public void updateTickConsumePendingPurchases() {
        if (lastCheckConsumePendingPurchasesMs + 61000 <= System.currentTimeMillis()) {
            lastCheckConsumePendingPurchasesMs = System.currentTimeMillis();

            if (runtimeManager.hasIapImplemented()) {
                for (SquareIapPurchasableItemType itemType : SquareIapPurchasableItemType.values()) {
                    if (prefsManager.isPendingConsumePurchase(itemType)) {

                        boolean consumedOk = runtimeManager.getIapRuntime().consumePurchasedItem(itemType);
                        if (!consumedOk) {
                            Gdx.app.log(getClass().getName(), "updateTickConsumePendingPurchases: Failed to consume: " + itemType);
                        } else {
                            // The gems credited come from the item's gem pack.
                            int boughtDiamonds = itemType.gemPack.numGems;
                            gemManager.incrementGemsObtainedInShop(boughtDiamonds);

                            isPendingUpdateGemCountOnScreen = true;

                            lastPurchaseGemsCompleteMs = System.currentTimeMillis();
                            // The pending mark is cleared only after gems are credited, then state
                            // is saved right away.
                            prefsManager.resetPendingConsumePurchase(itemType);
                            gamesApiManager.saveNow();
                        }
                    }
                }
            }
        }
    }

    /**
     * Every item the store reports as owned is marked pending consumption, and the timer reset
     * makes the next tick consume it.
     */
    public void checkPendingPurchasesOnServer() {
        if (runtimeManager.hasIapImplemented()) {
            for (SquareIapPurchasableItemType itemType : SquareIapPurchasableItemType.values()) {
                if (runtimeManager.getIapRuntime().isItemPurchased(itemType)) {
                    Gdx.app.log(SquareGame.class.getName(), "checkPendingPurchasesOnServer: OWNED: " + itemType.name());
                    prefsManager.setPendingConsumePurchase(itemType);
                    lastCheckConsumePendingPurchasesMs = 0; /* so we tick check on next update ! */
                }
            }
        }
    }

    public SquareGooglePlayGamesLoginState getGooglePlayGamesLoginState() {
        return googlePlayGamesLoginState;
    }

    public void setGooglePlayGamesLoginState(SquareGooglePlayGamesLoginState newState) {
        this.googlePlayGamesLoginState = newState;
    }

    public void onVideoStarted() {
        Gdx.app.log(getClass().getName(), "onVideoStarted: ");
    }

    public void onVideoCompleted(SquareIncentivizedVideoType videoType) {
        if (videoType == null) {
            Gdx.app.log(getClass().getName(), "onVideoCompleted: null video!");
            return;
        }

        // The reward is stored as pending in prefs first, then handed to the current match if one
        // exists.
        prefsManager.setVideoWatchedRewardPending(videoType);

        if (currentMatch != null) {
            currentMatch.onVideoWatchedGiveRewards();
        }
    }

    public SquareLanguageType getSelectedLangType() {
        return selectedLangType;
    }

    public void updateSelectedLangType() {
        selectedLangType = prefsManager.getLastSelectedLanguage();
    }

    public void updateCommonWordsIfNeeded() {
        // Reloads when nothing is loaded or the first entry's language differs from the selected
        // one; a loaded list must not be empty, since get(0) would throw.
        if (commonWords == null || commonWords.get(0).languageType != getSelectedLangType()) {
            commonWords = databaseManager.getStaticCommonWords();
        }
    }

    public void activateSecretMode() {
        isSecretGameModeActive = true;
        // Credits gems through the in-match counter rather than the shop counter.
        gemManager.incrementGemsObtainedInMatch(423);
    }

    /**
     * The analytics event is always reported; it is forwarded to the games API only when it maps
     * to a game event type.
     */
    public void sendEvent(SquareAnalyticsEventType refEventType) {
        runtimeManager.notifyAnalyticsEvent(refEventType);
        if (refEventType.gameEventType != null) {
            runtimeManager.sendEvent(refEventType.gameEventType);
        }
    }

}
