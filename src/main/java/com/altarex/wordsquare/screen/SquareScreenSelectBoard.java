/*
 * Shows a paged map for choosing a board: a background behind ten board toasts, a walking
 * character, page buttons, back and shop buttons, with dialogs drawn on top on messageStage.
 * showInner builds the screen and loads the dictionary and challenges for the selected language,
 * and refreshAllToastsAndPrevNextButtons brings toasts, buttons, buildings and the character in
 * line with squareGame.selectedBoardPageNumber. On each frame renderInner draws the stages and
 * drives a state machine over SquareAnimationStateType: it animates the board after the one just
 * finished, walks the character one board at a time toward squareGame.guyBoardNumDestination,
 * plays the star animation, waits, and then starts the pending match. Buttons ignore taps while an
 * ad is in the foreground or a dialog is visible, and the page buttons also ignore them while the
 * character walks or an animation runs. Boards are numbered from 1, ten per page, so board n is on
 * page (n-1)/10 at toast index (n-1)%10.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareAnalyticsEventType;
import com.altarex.wordsquare.model.type.SquareDialogMessagesType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.others.SquareButtonWithText;
import com.altarex.wordsquare.screen.others.SquareDefaultDialog;
import com.altarex.wordsquare.screen.selboard.SquareBoardAnimatedChar;
import com.altarex.wordsquare.screen.selboard.SquareBoardToast;
import com.altarex.wordsquare.screen.selboard.SquareMapBuild;
import com.altarex.wordsquare.util.SquareConfigDebug;

public class SquareScreenSelectBoard extends SquareBaseScreen {
	
	// Per slot: side (positive = left, negative = flipped to the right), y as a fraction of screen height
	private static final float[][] BUILDS_POSITION = new float[][] { 
		{1f, -88f/1000f}, {-1f, 125f/1000f}, {1f, 381f/1000f}, {-1f, 636f/1000f}, {1f, 867f/1000f}
	};
	
	// Build indexes for each slot, per page
	private static final int[][] BUILDS_BY_PAGE = new int[][] { 
		{3,2,0,1,4}, {4,6,7,5,8}, {8,4,3,2,6}, {6,8,1,7,0}, {0,5,4,6,3}
	};
    
	/**
	 * Background layer, created anew in each showInner and drawn first in renderInner, so its
	 * actors sit behind everything on mainStage.
	 */
	public Stage bkgStage;
    
    private SquareBoardAnimatedChar girlImage;
    /**
     * One building per BUILDS_POSITION slot; updateMapBuild replaces the whole set at once.
     */
    private SquareMapBuild[] mapBuilds = new SquareMapBuild[BUILDS_POSITION.length];
    /**
     * One toast per board on the current page; the 10 used in the page arithmetic below must match
     * this length and toastsCenterPositions.
     */
    private SquareBoardToast[] boardToasts = new SquareBoardToast[10];
	private Button btnPrevPage;
	private Button btnNextPage;
	/**
	 * Starting at zero makes the first rendered frame refresh purchases at once.
	 */
	private long lastRefreshPurchasesMs = 0;
	
	/**
	 * 1-based board number where the character stands; getGuyPositionByBordNum maps it to a toast
	 * only while it lies on the current page.
	 */
	private int girlBoardNumPos = 0;
	/**
	 * True while a moveTo action runs; moveGuyIfNeeded waits for it to clear before taking the
	 * next step.
	 */
	private boolean isGirlMoving = false;
	/**
	 * Set when a step would leave the current page; this class sets it but never reads or clears
	 * it.
	 */
	public boolean pendingChangePage = false;
	/**
	 * One-shot guard, so checkLastBoardDialog tests its conditions at most once per screen object.
	 */
	private boolean isPendingCheckLastBoard = true;
	/**
	 * Set once the prompt chain has shown something; it is never reset here, so the chain shows at
	 * most one prompt per screen object.
	 */
	private boolean showedMessage = false;
	
	/**
	 * Toast centers in pixels, filled in showInner from fractions of the background size.
	 */
	private float[][] toastsCenterPositions = new float[10][2];
	
	/**
	 * The order of the constants is the animation sequence: changeAnimationState steps by ordinal,
	 * so reordering them changes the flow.
	 */
	public enum SquareAnimationStateType {
		NOT_STARTED, ANIMATING_NEW_BOARD, ANIMATING_MOVING_GUY, ANIMATING_STARS, ANIMATING_DELAY, FINISHED
	}
	/**
	 * Starts at FINISHED, so nothing animates until startAnimationIfNeeded finds pending work.
	 */
	public SquareAnimationStateType animationState = SquareAnimationStateType.FINISHED;
	/**
	 * Time of the last state step, read by delayAnimationIfNeeded.
	 */
	private long lastAnimationStateChangeMs = 0;
	
	
	public SquareScreenSelectBoard(SquareGame refGame) {
		super(refGame, SquareScreenType.SELECT_BOARD);
	}
	
	/**
	 * Builds the whole screen. It must run before any render or refresh, because those use
	 * bkgStage, the toasts, the character and the page buttons created here.
	 */
	@Override
	public void showInner() {
		squareGame.adsManager.hideBanner();
		squareGame.populateCardDeckIfNeeded();
		
		// Order matters: the back key is offered input first, then the dialogs shown over the map,
		// then the map. bkgStage is left out, so the buildings never take touches.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(squareGame.backKeyHandler);
		multiplexer.addProcessor(messageStage);
		multiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(multiplexer);

		squareGame.texManager.disposeMainMenuTexturesIfApplicable();
        squareGame.texManager.disposeMatchEndTexturesIfApplicable();
        squareGame.texManager.disposeShopTexturesIfApplicable();
        squareGame.texManager.disposeMatchHubTexturesIfApplicable();
		
		squareGame.texManager.loadSelBoardTextures();
		bkgStage = new Stage(new ScreenViewport());
		
		if (squareGame.dawgManager.isDictionaryEmpty() || squareGame.dawgManager.loadedLanguageType != squareGame.getSelectedLangType()) {
			squareGame.dawgManager.initializeDictionary(squareGame.getSelectedLangType());
		}
				
		updateCommonWordsIfNeeded();
		
		// start challenge status
		squareGame.challengeManager.initializeChallenges(squareGame.getSelectedLangType());
		
		//---------------------------------------------
		//---------------------------------------------
		//Background
		Image backgroundImage = new Image(squareGame.texManager.selBoardBkg);
		// The background fills the screen from the origin, so the fractions used below for toasts
		// and leaves are fractions of the screen size.
		backgroundImage.setSize(getScreenWidth(), getScreenHeight());
		backgroundImage.setPosition(0, 0);
		bkgStage.addActor(backgroundImage);

		//---------------------------------------------
		//---------------------------------------------
		//Boards MAP
		updateMapBuild(squareGame.selectedBoardPageNumber);
		// addActor first takes each building off its current parent, so after this loop the first
		// set of buildings belongs to mainStage and not bkgStage; buildings made by later
		// updateMapBuild calls stay on bkgStage.
		for (int i = 0; i < mapBuilds.length; i++) {
			mainStage.addActor(mapBuilds[i]);
		}
		
		// Example on a 1080 x 1920 screen: toast 0 is centered at (0.456 * 1080, 0.07 * 1920) =
		// (492.48, 134.4). The ten centers climb from the bottom of the map to the top in board
		// order.
		toastsCenterPositions[0][0] = backgroundImage.getX() + (456f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[0][1] = backgroundImage.getY() + (70f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[1][0] = backgroundImage.getX() + (262f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[1][1] = backgroundImage.getY() + (162f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[2][0] = backgroundImage.getX() + (494f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[2][1] = backgroundImage.getY() + (234f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[3][0] = backgroundImage.getX() + (655f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[3][1] = backgroundImage.getY() + (333f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[4][0] = backgroundImage.getX() + (745f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[4][1] = backgroundImage.getY() + (456f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[5][0] = backgroundImage.getX() + (506f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[5][1] = backgroundImage.getY() + (525f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[6][0] = backgroundImage.getX() + (277f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[6][1] = backgroundImage.getY() + (570f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[7][0] = backgroundImage.getX() + (351f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[7][1] = backgroundImage.getY() + (691f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[8][0] = backgroundImage.getX() + (510f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[8][1] = backgroundImage.getY() + (793f/1000f) * backgroundImage.getHeight();
		
		toastsCenterPositions[9][0] = backgroundImage.getX() + (640f/1000f) * backgroundImage.getWidth();
		toastsCenterPositions[9][1] = backgroundImage.getY() + (898f/1000f) * backgroundImage.getHeight();

		//---------------------------------------------
		//---------------------------------------------
		//Board Stats
		squareGame.interMatchManager.updateBoardCountVars();
		
		// The toast edge is 17.6% of the screen width, for example 190.08 px on a 1080 px wide
		// screen, or 15% (162 px) when width divided by height exceeds 0.65.
		float toastSize = getScreenWidth() * 0.176f;
		// smaller toasts on wider screens
        if ((getScreenWidth() / getScreenHeight()) > 0.65f) {
            toastSize = getScreenWidth() * 0.15f;
        }
		// Each toast gets its slot index i and is centered on toastsCenterPositions[i] by
		// subtracting half of its own measured size.
		for (int i = 0; i < boardToasts.length; i++) {
            boardToasts[i] = new SquareBoardToast(this.squareGame, this, this.screenSizeFactor, i, toastSize);

            boardToasts[i].setPosition(toastsCenterPositions[i][0] - (boardToasts[i].toastWidth / 2f),
                                        toastsCenterPositions[i][1] - (boardToasts[i].toastHeight / 2f));
            mainStage.addActor(boardToasts[i]);
		}
		
		//---------------------------------------------
		//---------------------------------------------
		//Girl on Map
		girlBoardNumPos = squareGame.prefsManager.getLastPlayedBoard(squareGame.getSelectedLangType());
		
		// The character is sized from the toasts and does not take touches, so taps pass through
		// it to the toasts underneath. Its start comes from the last played board saved in
		// preferences.
		girlImage = new SquareBoardAnimatedChar(this);
		girlImage.setAnimeSize(0.65f * toastSize);
		girlImage.setTouchable(Touchable.disabled);
		updateGuyPosition();
		
		mainStage.addActor(girlImage);
		
		//---------------------------------------------
		//---------------------------------------------
		//Prev Next page btns
		btnPrevPage = new Button(new Image(squareGame.texManager.selBoardBtnPrevPag.get(0)).getDrawable(), new Image(squareGame.texManager.selBoardBtnPrevPag.get(1)).getDrawable());
		// Both page buttons stay hidden until refreshAllToastsAndPrevNextButtons sets their
		// visibility.
		btnPrevPage.setVisible(false);
		
		btnNextPage = new Button(new Image(squareGame.texManager.selBoardBtnNextPag.get(0)).getDrawable(), new Image(squareGame.texManager.selBoardBtnNextPag.get(1)).getDrawable());
		btnNextPage.setVisible(false);
		
		// The page stays put while an ad is in the foreground, while the character walks, while
		// any state other than FINISHED is active, or while a dialog is shown, so it cannot switch
		// under a running animation.
		btnPrevPage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (squareGame.runtimeManager.isAdRunningOnForeground()) {
					return;
				}
				if (isGirlMoving || animationState != SquareAnimationStateType.FINISHED) {
					return;
				}
				if (hasVisibleModalPanel()) {
					return;
				}
								
				squareGame.soundManager.playButtonSound();
				// The prev button passes false and the next button passes true; the refresh then
				// rebuilds toasts, character position, buttons and buildings for the new page.
				squareGame.interMatchManager.changeCurrentBoardPageNumber(false);
				refreshAllToastsAndPrevNextButtons();
			}
		});
		btnNextPage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (squareGame.runtimeManager.isAdRunningOnForeground()) {
					return;
				}
				if (isGirlMoving || animationState != SquareAnimationStateType.FINISHED) {
					return;
				}
				if (hasVisibleModalPanel()) {
					return;
				}
								
				squareGame.soundManager.playButtonSound();
				squareGame.interMatchManager.changeCurrentBoardPageNumber(true);
				refreshAllToastsAndPrevNextButtons();
			}
		});
        // The buttons mirror each other: prev sits 3% in from the left edge and next 3% in from
        // the right, both at 53% of the height. With screenSizeFactor 1 each is a 65 px square.
        btnPrevPage.setSize(65f * screenSizeFactor, 65f * screenSizeFactor);
		btnPrevPage.setPosition(0.03f * getScreenWidth(), 0.53f * getScreenHeight());
		
		btnNextPage.setSize(btnPrevPage.getWidth(), btnPrevPage.getHeight());
		btnNextPage.setPosition(0.97f * getScreenWidth() - btnNextPage.getWidth(), btnPrevPage.getY());
		
		
		mainStage.addActor(btnPrevPage);
		mainStage.addActor(btnNextPage);
		
		mainStage.setDebugAll(false);
		
		
		//---------------------------------------------
		//---------------------------------------------
		//Leaves "decorations"
		Image topLeftLeaves = new Image(squareGame.texManager.selBoardLeftLeaves);
		topLeftLeaves.setSize(backgroundImage.getWidth() * 0.258f, backgroundImage.getHeight() * 0.107f);
		topLeftLeaves.setPosition(0, getScreenHeight() - topLeftLeaves.getHeight());
		mainStage.addActor(topLeftLeaves);
		
		Image topRightLeaves = new Image(squareGame.texManager.selBoardRightLeaves);
		topRightLeaves.setSize(backgroundImage.getWidth() * 0.228f, backgroundImage.getHeight() * 0.091f);
		topRightLeaves.setPosition(getScreenWidth() - topRightLeaves.getWidth(), getScreenHeight() - topRightLeaves.getHeight());
		mainStage.addActor(topRightLeaves);
		
		SquareButtonWithText btnReturnToMainMenu = new SquareButtonWithText(squareGame.translationManager.getBackBtnText(), squareGame.translationManager.getBackBtnText(), squareGame.texManager.commonLeafBtn, 188.59999f * screenSizeFactor, 98.4f * screenSizeFactor, 0.6f, 0.41f, squareGame.texManager.fontLondrinaSolidRegular, 0.55f, 0.58f, 0.555f);
		btnReturnToMainMenu.setSize(188.59999f * screenSizeFactor, 98.4f * screenSizeFactor);
		// A negative x pushes 15% of the button past the left edge; its top is a quarter of its
		// height below the top of the screen.
		btnReturnToMainMenu.setPosition(btnReturnToMainMenu.getWidth() * -0.15f, getScreenHeight() - btnReturnToMainMenu.getHeight() * 1.25f);
		// Back and shop have no animation guard, so they work during animations, but not while an
		// ad or a dialog is in front.
		btnReturnToMainMenu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (squareGame.runtimeManager.isAdRunningOnForeground()) {
					return;
				}
				if (hasVisibleModalPanel()) {
					return;
				}
								
				squareGame.soundManager.playButtonSound();
				squareGame.setCurrentScreen(SquareScreenType.MAIN_MENU);
			}
		});
		
		mainStage.addActor(btnReturnToMainMenu);
		
		Button btnShop = new Button(new Image(squareGame.texManager.selBoardShopBtn.get(0)).getDrawable(), new Image(squareGame.texManager.selBoardShopBtn.get(1)).getDrawable());
		// Square shop button, as tall as the back button and level with it, inset from the right
		// edge by a fifth of its width.
		btnShop.setSize(btnReturnToMainMenu.getHeight(), btnReturnToMainMenu.getHeight());
		btnShop.setPosition(getScreenWidth() - btnShop.getWidth() * 1.2f, btnReturnToMainMenu.getY());
		
		mainStage.addActor(btnShop);
		
		btnShop.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (squareGame.runtimeManager.isAdRunningOnForeground()) {
					return;
				}
				if (hasVisibleModalPanel()) {
					return;
				}
								
				squareGame.soundManager.playButtonSound();
				squareGame.setCurrentScreen(SquareScreenType.SHOP_CARDS);
			}
		});
		
		// add some gems if needed
		//-------------------------------------------
		if (SquareConfigDebug.is_DEBUG_START_WITH_1000_GEMS() && squareGame.gemManager.getCountOfGems() < 500) {
			// Debug top-up: with the flag on and fewer than 500 gems, 1000 are added on every
			// show.
			squareGame.gemManager.incrementGemsObtainedInShop(1000);
		}
	}


	/**
	 * Replaces all five buildings with the set for the given page. Pages past the table wrap
	 * around: page 7 uses row 7 % 5 = 2, so buildings 8, 4, 3, 2, 6 from the bottom slot to the
	 * top.
	 */
	private void updateMapBuild(int page) {
		int buildPage = page % BUILDS_BY_PAGE.length;
		if (mapBuilds == null) {
            mapBuilds = new SquareMapBuild[BUILDS_POSITION.length];
        }

		SquareMapBuild mapBuild;
		int index;
		for (int i = 0; i < BUILDS_POSITION.length; i++) {
			if (mapBuilds[i] != null) {
				// Buildings from an earlier call are taken off their stage before being replaced, so
				// repeated calls do not stack them.
				mapBuilds[i].remove();
				mapBuilds[i].clear();
			}
			//Select build to current position
			index = BUILDS_BY_PAGE[buildPage][i];

			mapBuild = new SquareMapBuild(this, index);

			// Left-side slots sit at x = 0; right-side slots are flipped and placed at x = screen
			// width.
			if (BUILDS_POSITION[i][0] > 0) {
				mapBuild.setX(0);
			} else {
				mapBuild.flipImage();
				mapBuild.setX(getScreenWidth());
			}

			// Centers the building on its slot's height fraction. Slot 0 has a negative fraction,
			// so on a 1920 px screen its center is at -168.96, below the bottom of the screen.
			mapBuild.setY((BUILDS_POSITION[i][1] * getScreenHeight()) - mapBuild.getHeight() / 2f);
			mapBuilds[i] = mapBuild;
			bkgStage.addActor(mapBuilds[i]);
		}
	}

	/**
	 * Analytics for this screen are sent from onScreenInitialized.
	 */
	@Override
	public void sendAnalyticsScreen() {
	}

	@SuppressWarnings("unused")
	private SquareBoardToast getToastBySeqNum(int refBoardSeqNum) {
		for (SquareBoardToast toast : boardToasts) {
			if (toast.boardId == refBoardSeqNum) {
				return toast;
			}
		}
		return null;
	}

	/**
	 * Brings everything tied to the current page back in line; call it after any page change. The
	 * next button shows only when a later page exists and the last toast on this page reports
	 * finished.
	 */
	public void refreshAllToastsAndPrevNextButtons() {
		for (SquareBoardToast boardToast : boardToasts) {
			if (boardToast != null) {
                boardToast.updateToastInfo(this.screenSizeFactor);
            }
		}

		updateGuyPosition();

        btnPrevPage.setVisible(hasPrevPage());
		//Set the button to be visible only if hasNextPage and last board are finished
		btnNextPage.setVisible( (hasNextPage() && boardToasts[boardToasts.length - 1].isFinished()? true : false) );
		// Buildings are rebuilt on every refresh, even when the page has not changed.
		updateMapBuild(squareGame.selectedBoardPageNumber);
	}

	/**
	 * Pages run from 0 to selectedModeMaxPageNumber, both included.
	 */
	private boolean hasNextPage() {
		return (squareGame.selectedBoardPageNumber < squareGame.selectedModeMaxPageNumber);
	}
	
	private boolean hasPrevPage() {
		return (squareGame.selectedBoardPageNumber > 0);
	}

	/**
	 * Tries prompts in priority order (rating request, last-board dialog, shop dialog,
	 * interstitial) and returns true as soon as one of them reports true.
	 */
	private boolean showInterstitialOrRateGameIfApplicable() {
		if (askForRatingIfApplicable()) {
			return true;
		}
		if (checkOtherDialogs()) {
			return true;
		}
		return squareGame.adsManager.showInterstitialIfApplicable();
	}

	private boolean checkOtherDialogs() {
		if (checkLastBoardDialog()) {
			return true;
		}
		return checkShopDialog();
	}

	// Shown once per screen when the girl stands on the last board of the last world
	private boolean checkLastBoardDialog() {
		if (!isPendingCheckLastBoard) {
			return false;
		}
		// The flag is cleared before the checks, so a failing condition also uses up the single
		// check.
		isPendingCheckLastBoard = false;

		// Applies only on the highest world, and only when the character's board equals that
		// world's board count, which is its last board.
		int maxWorld = squareGame.databaseManager.getMaxWorld();
		if (squareGame.selectedWorldType.worldId < maxWorld) {
			return false;
		}

		int lastBoard = squareGame.databaseManager.getBoardCount(squareGame.selectedWorldType.worldId);
		if (girlBoardNumPos != lastBoard) {
			return false;
		}

		closeShowingDialogfIfOpen();
		currentShowingDialog = new SquareDefaultDialog(squareGame,
				squareGame.translationManager.getDialogTitleText(SquareDialogMessagesType.LAST_BOARD),
				squareGame.translationManager.getDialogBodyText(SquareDialogMessagesType.LAST_BOARD))
				.addOkButton(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						squareGame.soundManager.playButtonSound();
						closeShowingDialogfIfOpen();
						// The OK handler marks the shop as opened, posted to the main thread.
						// Because checkShopDialog tests the same preference, its dialog will not
						// appear afterwards.
						squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
							@Override
							public void run() {
								squareGame.prefsManager.setShopAsOpend();
							}
						});
					}
				}).show(messageStage);
		return true;
	}

	private boolean checkShopDialog() {
		// Shown from board 6 onward, and only once: the preference is set before the dialog opens,
		// so later calls return false at the first check.
		if (squareGame.databaseManager.getCurrentBoardNum() < 6 || squareGame.prefsManager.hasOpendShop()) {
			return false;
		}

		closeShowingDialogfIfOpen();
		squareGame.prefsManager.setShopAsOpend();
		currentShowingDialog = new SquareDefaultDialog(squareGame,
				squareGame.translationManager.getDialogTitleText(SquareDialogMessagesType.OPEN_SHOP),
				squareGame.translationManager.getDialogBodyText(SquareDialogMessagesType.OPEN_SHOP))
				.addOkButton(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						squareGame.soundManager.playButtonSound();
						closeShowingDialogfIfOpen();
					}
				}).show(messageStage);
		return true;
	}
	
	/**
	 * Draw order is background, map, then dialogs, so messageStage stays on top. The state machine
	 * runs between the map and the dialogs, so a dialog it opens is drawn in the same frame.
	 */
	@Override
	public void renderInner(float delta) {
        //Beige color
        Gdx.gl.glClearColor(0.945f, 0.875f, 0.773f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		bkgStage.act(delta);
		bkgStage.draw();

		mainStage.act(delta);
		mainStage.draw();

		tickUpdates(delta);

		messageStage.act(delta);
		messageStage.draw();

		processPurchasesIfNeeded();
	}
	
	/**
	 * Runs every frame in enum order, so the next step handles a state set by the step before it
	 * in the same frame. From NOT_STARTED the screen can reach ANIMATING_NEW_BOARD and, when that
	 * board is off the page, ANIMATING_MOVING_GUY before the frame ends.
	 */
	private void tickUpdates(float delta) {
		startAnimationIfNeeded();
		showNewBoardIfNeeded();
		moveGuyIfNeeded();
		showBoardStarsIfNeeded();
		delayAnimationIfNeeded();
		startMatchIfNeeded();
	}
	
	@Override
	public void onScreenInitialized() {
        squareGame.soundManager.resumeMainMenuMusics();
		refreshAllToastsAndPrevNextButtons();
		// If toast 0 is hidden after the refresh, the page is stepped back once and everything is
		// refreshed again.
		if (!this.boardToasts[0].isVisible()) {
			squareGame.interMatchManager.changeCurrentBoardPageNumber(false);
			this.refreshAllToastsAndPrevNextButtons();
		}
		
		squareGame.runtimeManager.notifyAnalyticsEvent(SquareAnalyticsEventType.SCREEN_SELECT_BOARD);
	}
	
	/**
	 * Runs at most once every 5 s: with the last refresh at t = 10000 ms, the next comes on the
	 * first frame at or after t = 15000 ms.
	 */
	private void processPurchasesIfNeeded() {
		if (lastRefreshPurchasesMs + 5000 <= System.currentTimeMillis()) {
			lastRefreshPurchasesMs = System.currentTimeMillis();
			squareGame.runtimeManager.getIapRuntime().onPointThatCanRefreshPurchases();
		}
	}
	
	/**
	 * Only mainStage's viewport is updated, and its camera is recentered.
	 */
	@Override
	public void resize(int width, int height) {
        mainStage.getViewport().update(width, height, true);
	}
	
	@Override
	public void hide() { }
	
	@Override
	public void pause() { }
	
	@Override
	public void resume() { }
	
	@Override
	public void dispose() {
		mainStage.dispose();
		bkgStage.dispose();
	}
	
	/**
	 * Back closes an open dialog first and leaves for the main menu only when none was open. It
	 * returns true either way.
	 */
	@Override
	public boolean onBackPressed() {
		if (!closeShowingDialogfIfOpen()) {
            squareGame.setCurrentScreen(SquareScreenType.MAIN_MENU);
        }
		return true;
	}
	
	@Override
	public void onIapPurchaseUpdated() {
	}
	
	/**
	 * Steps to the next constant and records the time. At FINISHED, the last constant, it does
	 * nothing, so extra calls cannot wrap around to NOT_STARTED.
	 */
	public void changeAnimationState() {
		if (animationState.ordinal() == SquareAnimationStateType.values().length - 1) {
            return;
        }

		animationState = SquareAnimationStateType.values()[animationState.ordinal() + 1];
		lastAnimationStateChangeMs = System.currentTimeMillis();
	}
	
	/**
	 * The next startAnimationIfNeeded call moves NOT_STARTED on to ANIMATING_NEW_BOARD; the
	 * timestamp is left unchanged here.
	 */
	public void startAnimationState () {
		animationState = SquareAnimationStateType.NOT_STARTED;
	}
	
	/**
	 * A dialog offered while another one is visible is dropped, not queued.
	 */
	public void showDialog(SquareDefaultDialog dialogToShow) {
		if (this.currentShowingDialog != null && this.currentShowingDialog.isVisible()) {
            return;
        }

		this.currentShowingDialog = dialogToShow;
		this.currentShowingDialog.show(messageStage);
	}

    //-----------------------------------------
    // Boards Animations

    private Vector3 getGuyPositionByBordNum(int boardNum) {
        // z tells where boardNum lies against the current page: -1 before it (one screen height
        // below the last toast), 1 after it (one screen height above the first toast), 0 on it.
        // Example: on page 2 (boards 21 to 30), board 24 maps to toast 3 with z = 0 and board 31
        // gives z = 1. x is 30% of the character's width left of the toast.
        Vector3 guyPosition = new Vector3();

        int minPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 1;
        int maxPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 10;

        if (minPagBoardNum > boardNum) {
            guyPosition.set(boardToasts[boardToasts.length - 1].getX() - girlImage.getWidth() * 0.3f, boardToasts[boardToasts.length - 1].getY() - getScreenHeight(), -1);
        } else if (maxPagBoardNum < boardNum) {
            guyPosition.set(boardToasts[0].getX() - girlImage.getWidth() * 0.3f, boardToasts[0].getY() + getScreenHeight(), 1);
        } else {
            int boardIdx = (boardNum - 1) % 10;
            guyPosition.set(boardToasts[boardIdx].getX() - girlImage.getWidth() * 0.3f, boardToasts[boardIdx].getY(), 0);
        }
        return guyPosition;
    }

    private void updateGuyPosition() {
        // Snaps to the spot without animation; used on show and after every refresh.
        Vector3 guyPosition = getGuyPositionByBordNum(girlBoardNumPos);
        girlImage.setPosition(guyPosition.x, guyPosition.y);
    }

    /**
     * Walks one board forward in 0.5 s. On page 0 from board 3, the target is toast 3 (board 4)
     * and the position becomes 4 when the move ends. From board 10 the target has z = 1, so the
     * character walks off the top, the position stays 10, pendingChangePage is set and the state
     * advances to ANIMATING_STARS.
     */
    public void moveGuyToNextPosition() {
        Vector3 nextPos = getGuyPositionByBordNum(girlBoardNumPos + 1);
        isGirlMoving = true;

        girlImage.updateGirlState(isGirlMoving, nextPos.x, girlBoardNumPos, squareGame.guyBoardNumDestination);

        girlImage.addAction(
                Actions.sequence(
                        Actions.moveTo(nextPos.x, nextPos.y, 0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Vector3 nextPos = getGuyPositionByBordNum(girlBoardNumPos + 1);
                                if (nextPos.z > 0) {
                                    isGirlMoving = false;
                                    pendingChangePage = true;
                                    changeAnimationState();
                                } else {
                                    girlBoardNumPos++;
                                    isGirlMoving = false;
                                    girlImage.updateGirlState(isGirlMoving, nextPos.x, girlBoardNumPos, squareGame.guyBoardNumDestination);
                                }
                            }
                        })
                )
        );
    }

    /**
     * Mirrors moveGuyToNextPosition. A target before the page (z < 0) sends the character one
     * screen height below the last toast, keeps the position and sets pendingChangePage, and
     * leaves the animation state as it is.
     */
    public void moveGuyToPrevPosition() {
        Vector3 nextPos = getGuyPositionByBordNum(girlBoardNumPos - 1);
        isGirlMoving = true;

        girlImage.updateGirlState(isGirlMoving, nextPos.x, girlBoardNumPos, squareGame.guyBoardNumDestination);
        girlImage.addAction(
                Actions.sequence(
                        Actions.moveTo(nextPos.x, nextPos.y, 0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Vector3 nextPos = getGuyPositionByBordNum(girlBoardNumPos - 1);
                                if (nextPos.z < 0) {
                                    isGirlMoving = false;
                                    pendingChangePage = true;
                                } else {
                                    girlBoardNumPos--;
                                    isGirlMoving = false;
                                    girlImage.updateGirlState(isGirlMoving, nextPos.x, girlBoardNumPos, squareGame.guyBoardNumDestination);
                                }
                            }
                        })
                )
        );
    }

    /**
     * Fires only after the animation has finished, a match is pending and the character stands on
     * the destination, and it waits while a dialog is visible. The pending flag is cleared first
     * so the match starts once, and the board is saved as last played so the next show places the
     * character there.
     */
    public void startMatchIfNeeded() {
        if (animationState == SquareAnimationStateType.FINISHED && squareGame.pendingStarNextMatch && girlBoardNumPos == squareGame.guyBoardNumDestination) {
            if (hasVisibleModalPanel()) {
                return;
            }

            squareGame.pendingStarNextMatch = false;
            squareGame.prefsManager.setLastPlayedBoard(squareGame.getSelectedLangType(), girlBoardNumPos);

            int worldId = squareGame.selectedWorldType.worldId;
            squareGame.soundManager.pauseMusicMainChannel();
            squareGame.interMatchManager.startOrResumeMatch(true, worldId, girlBoardNumPos,
                    squareGame.getSelectedLangType());
        }
    }

    /**
     * Takes one step per call toward guyBoardNumDestination, and only when no move is running;
     * reaching the destination advances to ANIMATING_STARS.
     */
    public void moveGuyIfNeeded() {
        if (animationState == SquareAnimationStateType.ANIMATING_MOVING_GUY && !isGirlMoving) {
            if (girlBoardNumPos == squareGame.guyBoardNumDestination) {
                changeAnimationState();
            } else if (girlBoardNumPos < squareGame.guyBoardNumDestination) {
                moveGuyToNextPosition();
            } else {
                moveGuyToPrevPosition();
            }
        }
    }

    /**
     * Stars go to the finished board itself, at toast (n - 1) % 10; board 10 on page 0 is toast 9.
     * A negative value or a board on another page skips to the next state. Otherwise this method
     * never advances the state, which then waits for an outside call to changeAnimationState.
     */
    public void showBoardStarsIfNeeded() {
        if (animationState == SquareAnimationStateType.ANIMATING_STARS) {
            if (squareGame.recentlyFinishedBoardNums < 0) {
                changeAnimationState();
            } else {
                int minPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 1;
                int maxPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 10;

                if (minPagBoardNum > squareGame.recentlyFinishedBoardNums || maxPagBoardNum < squareGame.recentlyFinishedBoardNums) {
                    changeAnimationState();
                } else {
                    // modulo because the select board screen is paginated
                    int boardIdx = (squareGame.recentlyFinishedBoardNums - 1) % 10;

                    if (!boardToasts[boardIdx].isAnimating) {
                        boardToasts[boardIdx].animateBoardStars();
                    }
                }
            }
        }
    }

    /**
     * Pending work is a match waiting to start or a finished board number above zero, and this
     * method clears neither. In any state other than NOT_STARTED, including FINISHED, the prompt
     * chain is retried each frame until one prompt shows, after which showedMessage stops it.
     */
    public void startAnimationIfNeeded() {
        if (animationState == SquareAnimationStateType.FINISHED && (squareGame.pendingStarNextMatch || squareGame.recentlyFinishedBoardNums > 0)) {
            animationState = SquareAnimationStateType.NOT_STARTED;
        }
        if (animationState != SquareAnimationStateType.NOT_STARTED) {
            if (!showedMessage && showInterstitialOrRateGameIfApplicable()) {
               showedMessage = true;
            }
        } else {
            this.changeAnimationState();
        }
    }

    /**
     * Animates the board after the finished one, recentlyFinishedBoardNums + 1, whose toast index
     * is n % 10: with 14 finished on page 1 (boards 11 to 20), board 15 is toast 4. If that board
     * is off the page, for example with 20 finished on page 1, the state advances without
     * animating.
     */
    public void showNewBoardIfNeeded() {
        if (animationState == SquareAnimationStateType.ANIMATING_NEW_BOARD) {
            if (squareGame.recentlyFinishedBoardNums < 0) {
                changeAnimationState();
            } else {
                int minPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 1;
                int maxPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 10;

                if (minPagBoardNum > squareGame.recentlyFinishedBoardNums + 1 || maxPagBoardNum < squareGame.recentlyFinishedBoardNums + 1) {
                    changeAnimationState();
                } else {
                    int boardIdx = (squareGame.recentlyFinishedBoardNums) % 10;
                    if (!boardToasts[boardIdx].isAnimating) {
                        boardToasts[boardIdx].animateNewBoard();
                    }
                }
            }
        }
    }

    /**
     * Holds ANIMATING_DELAY for at least 800 ms after the last state step: entered at t = 10000
     * ms, it ends on the first frame at or after t = 10800 ms. It gives the prompt chain one more
     * try before moving to FINISHED.
     */
    public void delayAnimationIfNeeded() {
        if (animationState == SquareAnimationStateType.ANIMATING_DELAY && lastAnimationStateChangeMs <= System.currentTimeMillis() - 800) {
            if (!showedMessage && showInterstitialOrRateGameIfApplicable()) {
               showedMessage = true;
            }
            changeAnimationState();
        }
    }

	private void updateCommonWordsIfNeeded() {
		squareGame.updateCommonWordsIfNeeded();
	}

	/**
	 * Only dialogs count as modal panels here; every button handler set up in showInner, and
	 * startMatchIfNeeded, check this.
	 */
	public boolean hasVisibleModalPanel() {
		return (this.hasShowingDialog());
	}
}
