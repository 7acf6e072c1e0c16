/*
 * Builds and runs the game's main menu: a layered animated scene, a bottom bar for cycling the
 * game language, a play button and, where the platform reports Google Play Games support, sign-in,
 * sign-out and achievements buttons. showInner releases other screens' textures, loads the menu
 * textures and adds every actor to the shared stage in back-to-front order, ending by applying the
 * stored language. renderInner then runs each frame, throttling purchase refreshes to every 5 s
 * and the Play Games button check to every 300 ms. Picking a language stores it and switches to
 * the MAIN_MENU screen type again; back closes an open dialog or exits the app.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareAnalyticsEventType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareGamesLoginDesireType;
import com.altarex.wordsquare.model.type.SquareGooglePlayGamesLoginState;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;
import com.altarex.wordsquare.screen.others.SquareButtonWithText;
import com.altarex.wordsquare.screen.others.SquareDefaultDialog;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareScreenMainMenu extends SquareBaseScreen {

	/**
	 * Scratch layout reused when fitting the subtitle text into its rectangle, so no new layout is
	 * made for it.
	 */
	private final GlyphLayout glyphLayout = new GlyphLayout();
	private SquareButtonWithText btnPlay;
	private Image selectLanguageBkg;
	private Button btnNextLang;
	private Button btnPrevLang;
	private Label selectLanguageLabel;

	private Button btnGooglePlayGamesLogin;
	private Button btnGooglePlayGamesAchievements;
	private Button btnGooglePlayGamesLogout;
	/**
	 * Time of the last Play Games button check; starting at 0 makes the first rendered frame run
	 * the check at once.
	 */
	private long lastGooglePlayGamesCheckMs;
	
	/**
	 * Same scheme for purchase refreshes: the initial 0 means the first frame triggers a refresh.
	 */
	private long lastRefreshPurchasesMs;

	/**
	 * Set only by the two arrow listeners; updateSelectedLanguage switches screens only when this
	 * is true, so the language applied at the end of showInner saves the preference without a
	 * switch.
	 */
	private boolean changedLang = false;
	private Image logoImg;

	private int bombClickCount = 0;

	public SquareScreenMainMenu(SquareGame squareGame) {
		super(squareGame, SquareScreenType.MAIN_MENU);
	}

	@Override
	public void showInner() {
		//release
		squareGame.texManager.disposeSplashTexturesIfApplicable();
		// Textures of the splash and board selection screens are released before the menu set is
		// loaded, and that load must come before the actors below are built from the texture
		// manager's fields.
		squareGame.texManager.disposeSelBoardTexturesIfApplicable();
		squareGame.recentlyFinishedBoardNums = -1;

		//load
		squareGame.texManager.loadMainMenuTextures();
		squareGame.adsManager.hideBanner();
		
		//register input processors: back key handler first, then the stage
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// Processors are tried in the order added, so the back key handler sees each event before
		// the stage does.
		inputMultiplexer.addProcessor(squareGame.backKeyHandler);
		inputMultiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(inputMultiplexer);

		squareGame.updateSelectedLangType();

		// background
		Image backgroundImage = new Image(squareGame.texManager.mainMenuBkg);
		backgroundImage.setSize(getScreenWidth(), getScreenHeight());
		mainStage.addActor(backgroundImage);

		// Each animation steps to a new frame every 0.09 s and loops; the actor wrappers draw the
		// current frame as the stage acts.
		Animation<TextureRegion> gateBkgAnim = new Animation<TextureRegion>(.09f, squareGame.texManager.mainMenuGateBkg, PlayMode.LOOP);
		SquareAnimatedActor gateBkgAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(gateBkgAnim));
		// Sizes are fractions of the screen: 0.68 × 0.75 = 0.51 of the width and 0.38 × 0.95 =
		// 0.361 of the height, centred horizontally.
		gateBkgAnimAct.setSize(getScreenWidth() * .68f * .75f, getScreenHeight() * .38f * .95f);
		gateBkgAnimAct.setPosition((getScreenWidth() - gateBkgAnimAct.getWidth()) / 2, getScreenHeight() * .459f);
		mainStage.addActor(gateBkgAnimAct);

		// gate
		Image gateImage = new Image(squareGame.texManager.mainMenuGate);
		gateImage.setSize(getScreenWidth() * .695f, getScreenHeight() * .38f);
		gateImage.setPosition((getScreenWidth() - gateImage.getWidth()) / 2, getScreenHeight() * .4646f);
		mainStage.addActor(gateImage);

		Animation<TextureRegion> leftFireAnim = new Animation<TextureRegion>(.09f, squareGame.texManager.mainMenuLeftFire, PlayMode.LOOP);
		SquareAnimatedActor leftFireAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(leftFireAnim));
		leftFireAnimAct.setSize(getScreenWidth() * .3f, getScreenHeight() * .38f * .5f);
		// The fires are placed relative to the gate: the left one starts 71% of its width left of
		// the gate's left edge, the right one 28% of its width inside the gate's right edge, so
		// each overlaps the gate.
		leftFireAnimAct.setPosition(gateImage.getX() - leftFireAnimAct.getWidth() * .71f, gateImage.getY() * .9993f);
		mainStage.addActor(leftFireAnimAct);

		Animation<TextureRegion> rightFireAnim = new Animation<TextureRegion>(.09f, squareGame.texManager.mainMenuRightFire, PlayMode.LOOP);
		SquareAnimatedActor rightFireAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(rightFireAnim));
		rightFireAnimAct.setSize(getScreenWidth() * .3f, getScreenHeight() * .38f * .5f);
		rightFireAnimAct.setPosition(gateImage.getRight() - rightFireAnimAct.getWidth() * .28f, gateImage.getY() * .9988f);
		// Passes half of one loop's length, so the right fire is out of step with the left; with
		// 10 frames the loop lasts 0.9 s and the value is 0.45 s.
		rightFireAnimAct.setAnimationDelay(rightFireAnim.getAnimationDuration() / 2f);
		mainStage.addActor(rightFireAnimAct);
		
		// stairs
		float girlHeight = getScreenHeight() * .6f;
		Image stairsImage = new Image(squareGame.texManager.mainMenuStairs);
		stairsImage.setSize(getScreenWidth(), getScreenHeight() * .288f);
		stairsImage.setPosition(0, getScreenHeight() * .205f);
		mainStage.addActor(stairsImage);

		// artefacts
		Image artefactsImage = new Image(squareGame.texManager.mainMenuArtefacts);
		artefactsImage.setSize(girlHeight * .54f * 1.706f, girlHeight * .54f);
		artefactsImage.setPosition((getScreenWidth() - artefactsImage.getWidth()) / 2, getScreenHeight() * .05f);
		mainStage.addActor(artefactsImage);

		Animation<TextureRegion> girlAnim = new Animation<TextureRegion>(.09f, squareGame.texManager.mainMenuGirl, PlayMode.LOOP);
		SquareAnimatedActor girlAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(girlAnim));
		girlAnimAct.setSize(girlHeight * .691f, girlHeight);
		girlAnimAct.setPosition(getScreenWidth() * .277f, getScreenHeight() * .07f);
		mainStage.addActor(girlAnimAct);

		logoImg = new Image(squareGame.texManager.mainMenuLogo);
		// 0.448 ties the logo's height to its width, keeping its aspect ratio fixed.
		logoImg.setSize(girlAnimAct.getWidth(), girlAnimAct.getWidth() * .448f);
		logoImg.setPosition((getScreenWidth() - logoImg.getWidth()) / 2, getScreenHeight() * .73f);
		mainStage.addActor(logoImg);

		Animation<TextureRegion> logoAnim = new Animation<TextureRegion>(.09f, squareGame.texManager.mainMenuLogoFire, PlayMode.LOOP);
		SquareAnimatedActor logoAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(logoAnim));
		logoAnimAct.setSize(logoImg.getHeight() * .575f * .769f, logoImg.getHeight() * .575f);
		// Anchors the logo fire to the logo's top-right corner, with its right edge 1% of its
		// width past the logo's right edge.
		logoAnimAct.setPosition(logoImg.getRight() - logoAnimAct.getWidth() * .99f, logoImg.getTop() - logoAnimAct.getHeight());
		mainStage.addActor(logoAnimAct);

        // subtitle label
        Label.LabelStyle labelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
        Label subTitleLbl = new Label(squareGame.translationManager.getGameSubtitle(), labelStyle);
        subTitleLbl.setSize(getScreenWidth() * .49f, logoImg.getHeight() * .15f);
        // Sits directly under the logo, centred, 49% of the screen width wide and 15% of the
        // logo's height tall.
        subTitleLbl.setPosition((getScreenWidth() - subTitleLbl.getWidth()) / 2, logoImg.getY() - subTitleLbl.getHeight());
        subTitleLbl.setAlignment(Align.center);
        // The Color int constructor reads RGBA8888; this tint overrides the white given in the
        // style.
        subTitleLbl.setColor(new Color(0x332D44FF));
        // Scales the font so the subtitle fits this fixed rectangle whatever the translation's
        // length.
        SquareUtil.forceFontScaleToRect(subTitleLbl, glyphLayout);
        mainStage.addActor(subTitleLbl);

		// select language bar
		selectLanguageBkg = new Image(squareGame.texManager.commonWhiteBkg);
		// Being 20 units wider than the screen and shifted left by 10, the bar overhangs both side
		// edges; it also drops 2% of its height below the bottom, and the 0.4 alpha black tint
		// darkens what lies behind it.
		selectLanguageBkg.setSize(getScreenWidth() + screenSizeFactor * 20, screenSizeFactor * 70);
		selectLanguageBkg.setPosition(-10 * screenSizeFactor, -selectLanguageBkg.getHeight() * .02f);
		selectLanguageBkg.setColor(0f, 0f, 0f, .4f);
		mainStage.addActor(selectLanguageBkg);

		// prev language button
		btnPrevLang = new Button(new Image(squareGame.texManager.commonBtnPrevPage.get(0)).getDrawable(),
				new Image(squareGame.texManager.commonBtnPrevPage.get(1)).getDrawable());
		// Square buttons as tall as the bar; the first texture is the up state and the second the
		// pressed state.
		btnPrevLang.setSize(selectLanguageBkg.getHeight(), selectLanguageBkg.getHeight());
		btnPrevLang.setPosition(0, 0);
		btnPrevLang.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				squareGame.soundManager.playSelectLangSound();
				changedLang = true;
				// Prev passes true and next passes false as the direction flag to getNextLang.
				SquareLanguageType currLang = squareGame.getSelectedLangType();
				SquareLanguageType nextLang = getNextLang(currLang, true);
				updateSelectedLanguage(nextLang);
			}
		});
		mainStage.addActor(btnPrevLang);

		// next language button
		btnNextLang = new Button(new Image(squareGame.texManager.commonBtnNextPage.get(0)).getDrawable(),
				new Image(squareGame.texManager.commonBtnNextPage.get(1)).getDrawable());
		btnNextLang.setSize(btnPrevLang.getWidth(), btnPrevLang.getHeight());
		btnNextLang.setPosition(getScreenWidth() - btnNextLang.getWidth(), btnPrevLang.getY());
		btnNextLang.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				squareGame.soundManager.playSelectLangSound();
				changedLang = true;
				SquareLanguageType currLang = squareGame.getSelectedLangType();
				SquareLanguageType nextLang = getNextLang(currLang, false);
				updateSelectedLanguage(nextLang);
			}
		});
		mainStage.addActor(btnNextLang);

		// language title label
		Label.LabelStyle selectLanguageLabelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
		// A single space gives the label a font-based height, which the vertical centring below
		// relies on before any language name is set.
		selectLanguageLabel = new Label(" ", selectLanguageLabelStyle);
		selectLanguageLabel.setFontScale(0.7f * screenSizeFactor);
		// Spans the gap between the two arrows, so the centred text sits between them.
		selectLanguageLabel.setWidth(btnNextLang.getX() - btnPrevLang.getRight());
		selectLanguageLabel.setPosition(btnPrevLang.getRight(),
				btnPrevLang.getY() + (btnNextLang.getHeight() - selectLanguageLabel.getHeight()) / 2 + selectLanguageBkg.getHeight() * .05f);
		selectLanguageLabel.setAlignment(Align.center);
		mainStage.addActor(selectLanguageLabel);
		// Must come after the label exists, since updateSelectedLanguage writes to it; changedLang
		// is still false here unless an arrow was clicked, so this call does not switch screens.
		updateSelectedLanguage(squareGame.prefsManager.getLastSelectedLanguage());

		// play button
		btnPlay = new SquareButtonWithText(squareGame.translationManager.getPlayBtnText(), squareGame.translationManager.getPlayBtnText(),
				squareGame.texManager.commonLeafBtn, 188.59999f * screenSizeFactor, 98.4f * screenSizeFactor, .6f, .41f,
				squareGame.texManager.fontLondrinaSolidRegular, .55f, .58f, .555f);
		btnPlay.setSize(115 * screenSizeFactor, 60 * screenSizeFactor);
		// Centred within the left 80% of the screen and placed 50 units above the bar; on a 480
		// wide screen with factor 1 the x is (384 − 115) / 2 = 134.5.
		btnPlay.setPosition((getScreenWidth() * .8f - btnPlay.getWidth()) / 2, selectLanguageBkg.getTop() + 50 * screenSizeFactor);
		btnPlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				squareGame.soundManager.playButtonSound();
				// The page to open is looked up for the current language before switching to board
				// selection.
				squareGame.selectedBoardPageNumber = squareGame.prefsManager.getSelectionPageNumber(squareGame.getSelectedLangType());
				squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
			}
		});
		mainStage.addActor(btnPlay);

		mainStage.setDebugAll(false);
	}
	
	/**
	 * The Games API event is sent only when a language is already selected and differs from the
	 * new one, checked before updateSelectedLangType runs. The preference is written only when it
	 * differs, and only a click (changedLang) turns that write into a switch to the MAIN_MENU
	 * screen type; the label text is set in every case.
	 */
	protected void updateSelectedLanguage(SquareLanguageType newLangType) {
		if (squareGame.getSelectedLangType() != null && squareGame.getSelectedLangType() != newLangType) {
			squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.CHANGED_LANGUAGE);
		}
		squareGame.updateSelectedLangType();
		selectLanguageLabel.setText(newLangType.languageName);
		if (squareGame.prefsManager.getLastSelectedLanguage() != newLangType) {
			squareGame.prefsManager.setLastSelectedLanguage(newLangType);
			if (this.changedLang) {// only reload when the user picked the language
				squareGame.setCurrentScreen(SquareScreenType.MAIN_MENU);
			}
		}
	}

	/**
	 * Delegates to the language enum; the flag is true for the prev arrow and false for next.
	 */
	protected SquareLanguageType getNextLang(SquareLanguageType currentLang, boolean prevLang) {
		return SquareLanguageType.getNextValidLang(currentLang, prevLang);
	}

	@Override
	public void sendAnalyticsScreen() {
	}

	@Override
	public void renderInner(float delta) {
		// Considered every frame but acts at most once per 5 s.
		processPurchasesIfNeeded();

		//background color
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		// Clears to opaque black each frame before the stage draws.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		//consume tick
		squareGame.updateTickConsumePendingPurchases();
		
		//update and draw
		mainStage.act(delta);
		// The Play Games visibility check runs after drawing, so its changes appear on the next
		// frame.
		mainStage.draw();
		
		//google play games
		updateGooglePlayGamesButtonIfApplicable();
		
		//multi window
		updateCheckMultiWindowTemp();
	}

	/**
	 * A positive isPendingResizeScreenAfterMs is a deadline in epoch milliseconds; once the clock
	 * reaches it the field is reset to 0, and 0 or below means nothing is pending.
	 */
	private void updateCheckMultiWindowTemp() {
		if (squareGame.isPendingResizeScreenAfterMs > 0) {
			long nowMs = System.currentTimeMillis();
			if (squareGame.isPendingResizeScreenAfterMs <= nowMs) {
				squareGame.isPendingResizeScreenAfterMs = 0;
			}
		}
	}
	
	private void updateGooglePlayGamesButtonIfApplicable() {
		// Skipped where Play Games is not implemented; otherwise throttled to one pass per 300 ms.
		if (squareGame.runtimeManager.hasGooglePlayGamesImplemented() && (lastGooglePlayGamesCheckMs + 300 <= System.currentTimeMillis())) {
			lastGooglePlayGamesCheckMs = System.currentTimeMillis();
			
			//add buttons if needed
			buildGooglePlayGamesButtonIfNeeded();
			
			//update visible based on current state
			if (squareGame.googlePlayGamesLoginState == SquareGooglePlayGamesLoginState.LOGGED_IN) {
				// Signed in shows sign-out and achievements; signing in shows none; every other
				// state shows only the sign-in button.
				btnGooglePlayGamesLogin.setVisible(false);
				btnGooglePlayGamesLogout.setVisible(true);
				btnGooglePlayGamesAchievements.setVisible(true);
			} else if (squareGame.googlePlayGamesLoginState == SquareGooglePlayGamesLoginState.LOGGING_IN) {
				btnGooglePlayGamesLogin.setVisible(false);
				btnGooglePlayGamesLogout.setVisible(false);
				btnGooglePlayGamesAchievements.setVisible(false);
			} else {
				btnGooglePlayGamesLogin.setVisible(true);
				btnGooglePlayGamesLogout.setVisible(false);
				btnGooglePlayGamesAchievements.setVisible(false);
			}
		}
	}

	/**
	 * Builds the three buttons on the first check, after the logo has its final position; later
	 * calls do nothing because the sign-in button is then non-null.
	 */
	private void buildGooglePlayGamesButtonIfNeeded() {
		if (btnGooglePlayGamesLogin == null) {
			// Button size is 90% of the space below the logo, capped at 110% of the space above
			// it; with the logo at y 730 and top 916 on a 1000 tall screen, 657 is capped to 84 ×
			// 1.1 = 92.4.
			float gpgButtonsSize = logoImg.getY() * .9f; 
			if (gpgButtonsSize > (getScreenHeight() - logoImg.getTop()) * 1.1f) {
				gpgButtonsSize = (getScreenHeight() - logoImg.getTop()) * 1.1f;
			}
			
			//login button
			btnGooglePlayGamesLogin = new Button(new TextureRegionDrawable(squareGame.texManager.mainMenuBtnLoginGPG.get(0)), new TextureRegionDrawable(squareGame.texManager.mainMenuBtnLoginGPG.get(1)));
			btnGooglePlayGamesLogin.setSize(gpgButtonsSize, gpgButtonsSize);
			// Top-left corner, with a margin of a quarter of the button size from the left and top
			// edges.
			btnGooglePlayGamesLogin.setPosition(gpgButtonsSize * .25f, getScreenHeight() - btnGooglePlayGamesLogin.getHeight() - gpgButtonsSize * .25f);
			// Hidden until the visibility check that follows the build sets the state.
			btnGooglePlayGamesLogin.setVisible(false);
			btnGooglePlayGamesLogin.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Saving WANT_TO_LOGIN means initializeGooglePlayGamesIfApplicable will not
					// skip the login on later starts.
					squareGame.prefsManager.setGooglePlayGamesWantsToLogin(SquareGamesLoginDesireType.WANT_TO_LOGIN);
					squareGame.runtimeManager.loginToGooglePlayGames();
				};
			});
			mainStage.addActor(btnGooglePlayGamesLogin);
			
			//achievements button
			btnGooglePlayGamesAchievements = new Button(new TextureRegionDrawable(squareGame.texManager.mainMenuBtnAchievementsGPG.get(0)), new TextureRegionDrawable(squareGame.texManager.mainMenuBtnAchievementsGPG.get(1)));
			btnGooglePlayGamesAchievements.setSize(gpgButtonsSize, gpgButtonsSize);
			// Shares the sign-in button's spot; the visibility check never shows both at once.
			btnGooglePlayGamesAchievements.setPosition(btnGooglePlayGamesLogin.getX(), btnGooglePlayGamesLogin.getY());
			btnGooglePlayGamesAchievements.setVisible(false);
			btnGooglePlayGamesAchievements.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.OPENED_ACHIEVEMENTS_PANEL);
					squareGame.runtimeManager.openGamesApiAchievements();
				};
			});
			mainStage.addActor(btnGooglePlayGamesAchievements);
			
			//logout button
			btnGooglePlayGamesLogout = new Button(new TextureRegionDrawable(squareGame.texManager.mainMenuBtnLogoutGPG.get(0)), new TextureRegionDrawable(squareGame.texManager.mainMenuBtnLogoutGPG.get(1)));
			// 65% of the sign-in size, placed right of it with a gap of 37% of its own width and
			// the same top margin.
			btnGooglePlayGamesLogout.setSize(btnGooglePlayGamesLogin.getWidth() * .65f, btnGooglePlayGamesLogin.getHeight() * .65f);
			btnGooglePlayGamesLogout.setPosition(btnGooglePlayGamesLogin.getRight() + btnGooglePlayGamesLogout.getWidth() * .37f, getScreenHeight() - btnGooglePlayGamesLogout.getHeight() - gpgButtonsSize * .25f);
			btnGooglePlayGamesLogout.setVisible(false);
			btnGooglePlayGamesLogout.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Saving DONT_WANT_TO_LOGIN makes initializeGooglePlayGamesIfApplicable skip
					// the automatic login on later starts.
					squareGame.prefsManager.setGooglePlayGamesWantsToLogin(SquareGamesLoginDesireType.DONT_WANT_TO_LOGIN);
					squareGame.runtimeManager.logoutFromGooglePlayGames();
				};
			});
			mainStage.addActor(btnGooglePlayGamesLogout);
		}
	}
	
	@Override
	public void onScreenInitialized() {
		inicializeMusicIfNeeded();
		initializeGooglePlayGamesIfApplicable();
		squareGame.checkPendingPurchasesOnServer();
		squareGame.runtimeManager.loadRemoteParams();
		squareGame.runtimeManager.notifyAnalyticsEvent(SquareAnalyticsEventType.SCREEN_MAIN_MENU);
	}

	private void inicializeMusicIfNeeded() {
		squareGame.soundManager.startMusicMainChannelMainMenu();
	}
	
	private void initializeGooglePlayGamesIfApplicable() {
		// Acts only in LOADING_GAME or DISCONNECTED_RETRY_WHEN_POSSIBLE. A saved
		// DONT_WANT_TO_LOGIN moves the state to DONT_WANT_TO_LOGIN without a login call; any other
		// saved desire, null included, starts a login.
		if (squareGame.runtimeManager.hasGooglePlayGamesImplemented() && (squareGame.googlePlayGamesLoginState == SquareGooglePlayGamesLoginState.LOADING_GAME || squareGame.googlePlayGamesLoginState == SquareGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE)) {
			SquareGamesLoginDesireType loginDesireType = squareGame.prefsManager.getGooglePlayGamesLoginDesire();
			if (loginDesireType == SquareGamesLoginDesireType.DONT_WANT_TO_LOGIN) {
				squareGame.googlePlayGamesLoginState = SquareGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN;
			} else {
				squareGame.runtimeManager.loginToGooglePlayGames();
			}
		}
	}
	
	private void processPurchasesIfNeeded() {
		// Throttles the refresh hook to once per 5000 ms.
		if (lastRefreshPurchasesMs + 5000L <= System.currentTimeMillis()) {
			lastRefreshPurchasesMs = System.currentTimeMillis();
			squareGame.runtimeManager.getIapRuntime().onPointThatCanRefreshPurchases();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera on the new viewport size.
		this.mainStage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Only the stage is disposed here; the menu textures stay with the texture manager.
		mainStage.dispose();
	}

	@Override
	public boolean onBackPressed() {
		// A visible dialog is hidden, detached and forgotten instead of exiting; without one the
		// app exits. Both paths return true, reporting the key as handled.
		if (currentShowingDialog != null && currentShowingDialog.isVisible()) {
			currentShowingDialog.hide();
			currentShowingDialog.setVisible(false);
			currentShowingDialog.remove();
			currentShowingDialog = null;
		} else {
			Gdx.app.exit();
		}
		return true;
	}

	public void showDialog(SquareDefaultDialog dialogToShow) {
		// While a dialog is visible a new one is dropped, not queued; an absent or hidden one is
		// replaced.
		if (currentShowingDialog == null || !currentShowingDialog.isVisible()) {
			currentShowingDialog = dialogToShow;
			currentShowingDialog.show(mainStage);
		}
	}

	@Override
	public void onIapPurchaseUpdated() {
		
	}
}
