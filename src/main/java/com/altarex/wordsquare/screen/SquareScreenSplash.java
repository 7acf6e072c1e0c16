/*
 * Shows the splash screen, runs the game's one-time initialization and then switches to the main
 * menu. showInner builds a cover-scaled background, the logo, a subtitle and a loading label with
 * cycling dots, and sets two wall-clock deadlines. renderInner draws the stage and checks those
 * deadlines, calling startLoadingStuff once the first one passes. The posted initialization sets
 * finishedLoadingGame at its end. Leaving the screen needs both that flag and the second deadline,
 * so the splash stays up at least 1.2 s.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareScreenSplash extends SquareBaseScreen {

	private final GlyphLayout glyphLayout = new GlyphLayout();

	/**
	 * Wall-clock time at which loading starts; 0 once startLoadingStuff has run.
	 */
	private long timeToStartLoadingMs;
	/**
	 * Earliest wall-clock time for leaving; reset to 0 on the switch so setCurrentScreen runs only
	 * once.
	 */
	private long minSplashEndMs = 0;

	private boolean finishedLoadingGame = false;

	private Label loadingLabel;
	private String dotStr;
	private String loadingStr;

	public SquareScreenSplash(SquareGame game) {
		super(game, SquareScreenType.SPLASH);
	}

	@Override
	public void onScreenInitialized() {
		// Left Blank intentionally
	}

	@Override
	public void showInner() {

		Gdx.input.setInputProcessor(mainStage);

		//to reach the base screen, 1 second + loading
		minSplashEndMs = System.currentTimeMillis() + 1200;
		// Loading waits 200 ms; renderInner draws before it checks, so the splash is on screen
		// before any work starts.
		timeToStartLoadingMs = System.currentTimeMillis() + 200;
		finishedLoadingGame = false;

		squareGame.setScreenSize(mainStage.getWidth(), mainStage.getHeight());

		squareGame.texManager.initializeTextures();

		squareGame.texManager.loadSplashTextures();

		//background
		final Image backgroundImage = new Image(squareGame.texManager.splashBkg);
		final float imgWidth = backgroundImage.getWidth();
		final float imgHeight = backgroundImage.getHeight();
		// Cover scaling: fit the width, and if the image is then too short, fit the height. E.g. a
		// 2000x1000 image on a 1080x1920 screen is sized 3840x1920 at x = -1380, so its sides are
		// cropped.
		final float heightToWidthRatio = imgHeight / imgWidth;
		final float widthToHeightRatio = imgWidth / imgHeight;
		float newWidth = getScreenWidth();
		float newHeight = newWidth * heightToWidthRatio;
		if (newHeight < getScreenHeight()) {
			newHeight = getScreenHeight();
			newWidth = newHeight * widthToHeightRatio;
		}
		backgroundImage.setSize(newWidth, newHeight);
		backgroundImage.setPosition((getScreenWidth() - newWidth) / 2, (getScreenHeight() - newHeight) / 2);
		mainStage.addActor(backgroundImage);

		final Image logoImg = new Image(squareGame.texManager.splashLogo);
		// The logo is 70% of the screen width, with a 0.448 height ratio; its top edge sits 0.4
		// logo heights below the top of the screen.
		logoImg.setSize(getScreenWidth() * 0.70f, getScreenWidth() * 0.70f * 0.448f);
		logoImg.setPosition((getScreenWidth() - logoImg.getWidth()) / 2, getScreenHeight() - logoImg.getHeight() * 1.4f);
		mainStage.addActor(logoImg);

		final Label.LabelStyle labelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
		final Label subTitleLbl = new Label(squareGame.translationManager.getGameSubtitle(), labelStyle);
		subTitleLbl.setSize(getScreenWidth() * 0.49f, logoImg.getHeight() * 0.15f);
		subTitleLbl.setPosition((getScreenWidth() - subTitleLbl.getWidth()) / 2, logoImg.getY() - subTitleLbl.getHeight());
		subTitleLbl.setAlignment(Align.center);
		subTitleLbl.setColor(new Color(0x332D44FF));
		SquareUtil.forceFontScaleToRect(subTitleLbl, glyphLayout);
		mainStage.addActor(subTitleLbl);

		this.loadingStr = squareGame.translationManager.getSplashAnimText();
		final Label.LabelStyle loadingStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
		loadingLabel = new Label(loadingStr + "...", loadingStyle);
		loadingLabel.setAlignment(Align.left);
		loadingLabel.setFontScale(0.9f * screenSizeFactor);
		// The label is measured with the three dots, so it fits the longest text; with left
		// alignment the dots grow rightward without moving loadingStr.
		glyphLayout.setText(loadingLabel.getStyle().font, loadingLabel.getText());
		loadingLabel.setSize(glyphLayout.width, glyphLayout.height);
		loadingLabel.setPosition((getScreenWidth() - loadingLabel.getWidth()) / 2, getScreenHeight() * 0.05f);
		mainStage.addActor(loadingLabel);

		dotStr = "";
		loadingLabel.setText(loadingStr);

		loadingLabel.addAction(Actions.forever(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {
			@Override
			public void run() {
				// After "..." the dots start again from empty, so one full cycle is four steps, or
				// 1.2 s.
				if (dotStr.length() == 3) {
					dotStr = "";
				} else {
					dotStr += ".";
				}
				loadingLabel.setText(loadingStr + dotStr);
			}
		}))));
	}

	@Override
	public void sendAnalyticsScreen() {
	}

	@Override
	public void renderInner(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		mainStage.act(delta);
		mainStage.draw();

		// The > 0 test makes this fire once, because startLoadingStuff zeroes the field.
		if (timeToStartLoadingMs > 0 && timeToStartLoadingMs < System.currentTimeMillis()) {
			startLoadingStuff();
		}

		// If loading finishes at 500 ms, the switch still waits for the 1200 ms deadline.
		if (finishedLoadingGame && minSplashEndMs > 0 && minSplashEndMs <= System.currentTimeMillis()) {
			minSplashEndMs = 0;
			squareGame.setCurrentScreen(SquareScreenType.MAIN_MENU);
		}
	}

	private void startLoadingStuff() {
		timeToStartLoadingMs = 0;

		squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
			@Override
			public void run() {
				squareGame.databaseManager.openDatabasesAndInitializeIfNeeded();
				squareGame.updateSelectedLangType();
				squareGame.adsManager.initializeAds();
				squareGame.runtimeManager.getIapRuntime().initializeOnSplash(squareGame);
				squareGame.texManager.initializeTextures();
				squareGame.soundManager.initializeSounds();

				// renderInner reads this flag; it is set only after every call above has returned.
				finishedLoadingGame = true;
			}
		});
	}

	@Override
	public void resize(int width, int height) {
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
		mainStage.dispose();
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onIapPurchaseUpdated() {
	}

}
