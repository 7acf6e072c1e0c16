/*
 * Builds a full-screen modal dialog as a scene2d Group: a black overlay at half alpha, a centered
 * panel in tutorial or plain style, an upper-case title, and wrapped body text whose font scale
 * depends on how much text must fit. The constructor lays out the panel, the optional corner
 * image, the title and the body. An add...Button method then places buttons near the panel bottom
 * and resizes the body to fill the gap up to the title. show attaches the group to a stage and
 * records it in a static field, so showing another dialog removes this one.
 */
package com.altarex.wordsquare.screen.others;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.altarex.wordsquare.util.SquareConfigConstants;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareDefaultDialog extends Group {

	/**
	 * Shared by all instances: show sets it and hidePreviouslyShownDialog clears it.
	 */
	private static SquareDefaultDialog currentShownDialog; //some logic to make sure we can only display 1 dialog at time

	public final Label titleLabel;
	public final Label bodyLabel;
	private Image dialogBkg;
	private Image subtitleImage;
	private final SquareGame squareGame;
	private final SquareBaseScreen parentScreen;
	/**
	 * Set only by addCloseButton or addOkButton; while it is null, hideCloseButtonOnFirstSecond
	 * does nothing.
	 */
	private SquareButtonTextLink closeBtn;

	private final GlyphLayout fontGlyphLayout = new GlyphLayout();

	/**
	 * Plain, non-tutorial dialog with no corner image.
	 */
	public SquareDefaultDialog(SquareGame squareGame, String title, String centerText) {
		this(squareGame, false, title, centerText, null, 0);
	}

	/**
	 * The game's current screen must be a SquareBaseScreen, or the cast throws ClassCastException.
	 * The background is built first because every later position is computed from dialogBkg's
	 * bounds.
	 */
	public SquareDefaultDialog(SquareGame squareGameParam, boolean isTutorialMsg, String title, String centerText,
		TextureRegion subtitleImageTex, float subtitleImageBaseHeight) {

		this.squareGame = squareGameParam;
		this.parentScreen = (SquareBaseScreen) this.squareGame.getScreen();
		final float screenSizeFactor = parentScreen.screenSizeFactor;

		setDialogBkg(isTutorialMsg);
		setDialogImageIfNeeded(subtitleImageTex);
		final Label.LabelStyle tileLabelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansExtraBold, Color.WHITE);

		final float maxTitleFontScale = 0.92F * screenSizeFactor;

		titleLabel = new Label(title.toUpperCase(), tileLabelStyle);
		titleLabel.setAlignment(Align.center);
		// With a panel 750 wide, the title box is 600 by 75, inset 75 on each side, with its
		// bottom 112.5 below the panel top.
		titleLabel.setSize(dialogBkg.getWidth() * 0.80F, dialogBkg.getWidth() * 0.10F);
		titleLabel.setPosition(
			dialogBkg.getX() + (dialogBkg.getWidth() - titleLabel.getWidth()) / 2,
			dialogBkg.getTop() - dialogBkg.getWidth() * 0.15F
		);
		addActor(titleLabel);
		// The tutorial panel is taller, so its title is narrower and offset by a share of the
		// panel height rather than the width.
		if (isTutorialMsg) {
			titleLabel.setSize(dialogBkg.getWidth() * 0.7f, dialogBkg.getWidth() * 0.10F);
			titleLabel.setPosition(
				dialogBkg.getX() + (dialogBkg.getWidth() - titleLabel.getWidth()) / 2,
				dialogBkg.getTop() - dialogBkg.getHeight() * 0.20F
			);
		}

		// The helper fits the title's font to the label box; the result is then capped so the
		// title never exceeds maxTitleFontScale.
		SquareUtil.forceFontScaleToRect(titleLabel, fontGlyphLayout);
		if (titleLabel.getFontScaleX() > maxTitleFontScale) {
			titleLabel.setFontScale(maxTitleFontScale);
		}

		final Label.LabelStyle centerLabelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);

		bodyLabel = new Label(centerText, centerLabelStyle);
		bodyLabel.setAlignment(Align.center);
		bodyLabel.setWrap(true);
		// This is only a provisional height and Y position; each add...Button method later sets
		// both from the button and title positions.
		bodyLabel.setSize(dialogBkg.getWidth() * 0.82F, dialogBkg.getHeight() * 0.80F);
		bodyLabel.setPosition(
			dialogBkg.getX() + (dialogBkg.getWidth() - bodyLabel.getWidth()) / 2,
			titleLabel.getY() - 1.15F * bodyLabel.getHeight()
		);
		addActor(bodyLabel);

		// Estimates the wrapped height at scale 1: single-line width divided by label width gives
		// an approximate line count, which times the measured line height gives the needed height.
		// Example: width 1200 over label width 400 gives 3 lines; at 30 per line that is 90, and a
		// label 360 high gives a ratio of 4.0.
		GlyphLayout fontLayout = new GlyphLayout();
		fontLayout.setText(bodyLabel.getStyle().font, bodyLabel.getText());

		float lineNum = fontLayout.width / bodyLabel.getWidth();
		float lineHeight = fontLayout.height;
		float totalHeight = lineHeight * lineNum;
		float fontScale = bodyLabel.getHeight() / totalHeight;

		// The ratio only selects one of three fixed scales. With screenSizeFactor 1, a ratio of
		// 4.0 gives 0.50, and 0.35 gives 0.45. Empty text makes totalHeight 0, so the float
		// division yields infinity and the else branch applies.
		if (fontScale < 0.30F * screenSizeFactor) {
			bodyLabel.setFontScale(0.43F * screenSizeFactor);
		} else if (fontScale < 0.50F * screenSizeFactor) {
			bodyLabel.setFontScale(0.45F * screenSizeFactor);
		} else {
			bodyLabel.setFontScale(0.50F * screenSizeFactor);
		}

	}

	/**
	 * The image is 30% of the panel width wide and 0.867 times that high. It sticks out past the
	 * panel's left edge by 20% of its width and above the top by 20% of its height. With a null
	 * texture nothing is added.
	 */
	private void setDialogImageIfNeeded(TextureRegion subtitleImageTex) {

		if (subtitleImageTex != null) {
			subtitleImage = new Image(subtitleImageTex);
			subtitleImage.setSize(dialogBkg.getWidth() * 0.3f, dialogBkg.getWidth() * 0.3f * 0.867f);
			subtitleImage.setPosition(
				dialogBkg.getX() - subtitleImage.getWidth() * 0.20F
				, dialogBkg.getTop() - subtitleImage.getHeight() * 0.80F
			);
			addActor(subtitleImage);
		}

	}

	/**
	 * The group and the overlay both cover the whole screen; the overlay's plain texture is tinted
	 * black at half alpha to dim what lies behind.
	 */
	private void setDialogBkg(boolean isTutorialMsg) {

		final float screenWidth = parentScreen.getScreenWidth();
		final float screenHeight = parentScreen.getScreenHeight();

		setSize(screenWidth, screenHeight);
		setPosition(0f, 0f);
		Image bkgDarkImage = new Image(squareGame.texManager.commonWhiteBkg);
		bkgDarkImage.setSize(screenWidth, screenHeight);
		bkgDarkImage.setPosition(0f, 0f);
		bkgDarkImage.setColor(0f, 0f, 0f, 0.5f);
		addActor(bkgDarkImage);

		if (isTutorialMsg) {
			dialogBkg = new Image(squareGame.texManager.getMatchTutorialBkg());
			// Example: on a 1000 by 1800 screen the panel is 800 by 904, placed at (100, 448).
			dialogBkg.setSize(screenWidth * 0.80F, screenWidth * 0.80F * 1.13F);
			dialogBkg.setPosition(
				(screenWidth - dialogBkg.getWidth()) / 2,
				(screenHeight - dialogBkg.getHeight()) / 2
			);
			addActor(dialogBkg);
		} else {
			dialogBkg = new Image(squareGame.texManager.commonDialogBkg);
			// The plain panel uses a fixed opaque RGBA8888 tint, is 75% of the screen width wide,
			// and has a height of 0.61 times its width.
			dialogBkg.setColor(new Color(0x2E2E2EFF));
			dialogBkg.setSize(screenWidth * 0.75F, screenWidth * 0.75F * 0.61F);
			dialogBkg.setPosition(
				(screenWidth - dialogBkg.getWidth()) / 2,
				(screenHeight - dialogBkg.getHeight()) / 2
			);
			addActor(dialogBkg);

			// The square icon is 30% of the panel height on each side and straddles the top-right
			// corner, with a quarter of its width past the right edge and 55% of its height above
			// the top.
			Image systemIcon = new Image(squareGame.texManager.commonSystemIcon);
			systemIcon.setSize(dialogBkg.getHeight() * 0.30F, dialogBkg.getHeight() * 0.30F);
			systemIcon.setPosition(
				dialogBkg.getRight() - systemIcon.getWidth() * 0.75F
				, dialogBkg.getTop() - systemIcon.getHeight() * 0.45F
			);
			addActor(systemIcon);
		}

	}

	/**
	 * No goes on the left and Yes on the right, centered on the panel's quarter and three-quarter
	 * marks. Returns this so it can be chained after the constructor.
	 */
	public SquareDefaultDialog addYesNoButtons(ClickListener yesListener, ClickListener noListener) {
		final SquareButtonTextLink leftBtn = new SquareButtonTextLink(squareGame.translationManager.getNoBtnText()
			, squareGame.texManager.fontLondrinaSolidRegular
			, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON
			, 0.6F
			, parentScreen.screenSizeFactor
		);
		// Both buttons sit at the panel bottom plus half the gap between the panel top and the
		// title top. For a plain panel 750 wide the gap is 37.5, so the buttons sit 18.75 above
		// the bottom.
		leftBtn.setPosition(
			dialogBkg.getX() + dialogBkg.getWidth() * 0.25F - leftBtn.getWidth() / 2
			, dialogBkg.getY() + 0.5F * (dialogBkg.getTop() - titleLabel.getTop())
		);
		leftBtn.addListener(noListener);
		addActor(leftBtn);

		final SquareButtonTextLink rightBtn = new SquareButtonTextLink(squareGame.translationManager.getYesBtnText()
			, squareGame.texManager.fontLondrinaSolidRegular
			, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON
			, 0.6F
			, parentScreen.screenSizeFactor
		);
		rightBtn.setPosition(
			dialogBkg.getX() + dialogBkg.getWidth() * 0.75F - rightBtn.getWidth() / 2
			, dialogBkg.getY() + 0.5F * (dialogBkg.getTop() - titleLabel.getTop())
		);
		rightBtn.addListener(yesListener);
		addActor(rightBtn);

		// AfterButtons
		float centerLabelSize = titleLabel.getY() - leftBtn.getTop();
		bodyLabel.setHeight(centerLabelSize);

		bodyLabel.setY(leftBtn.getTop());

		return this;
	}

	/**
	 * Same layout as addYesNoButtons, with a smaller text scale of 0.5.
	 */
	public SquareDefaultDialog addRateButtons(ClickListener goStoreListener, ClickListener notNowListener) {
		final SquareButtonTextLink leftBtn = new SquareButtonTextLink(squareGame.translationManager.getGoToStoreBtnText()
			, squareGame.texManager.fontLondrinaSolidRegular
			, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON
			, 0.5F
			, parentScreen.screenSizeFactor
		);
		leftBtn.setPosition(
			dialogBkg.getX() + dialogBkg.getWidth() * 0.25F - leftBtn.getWidth() / 2
			, dialogBkg.getY() + 0.5F * (dialogBkg.getTop() - titleLabel.getTop())
		);
		leftBtn.addListener(goStoreListener);
		addActor(leftBtn);

		final SquareButtonTextLink rightBtn = new SquareButtonTextLink(squareGame.translationManager.getNotNowBtnText()
			, squareGame.texManager.fontLondrinaSolidRegular
			, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON
			, 0.5F
			, parentScreen.screenSizeFactor
		);
		rightBtn.setPosition(
			dialogBkg.getX() + dialogBkg.getWidth() * 0.75F - rightBtn.getWidth() / 2
			, dialogBkg.getY() + 0.5F * (dialogBkg.getTop() - titleLabel.getTop())
		);
		rightBtn.addListener(notNowListener);
		addActor(rightBtn);

		// AfterButtons
		float centerLabelSize = titleLabel.getY() - leftBtn.getTop();
		bodyLabel.setHeight(centerLabelSize);
		bodyLabel.setY(leftBtn.getTop());

		return this;
	}

	/**
	 * A single centered button that is stored in closeBtn, so hideCloseButtonOnFirstSecond can act
	 * on it.
	 */
	public SquareDefaultDialog addCloseButton(ClickListener closeListener) {
		closeBtn = new SquareButtonTextLink(squareGame.translationManager.getCloseString().toUpperCase()
			, squareGame.texManager.fontLondrinaSolidRegular
			, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON
			, 0.6F
			, parentScreen.screenSizeFactor
		);
		closeBtn.setPosition(
			dialogBkg.getX() + (dialogBkg.getWidth() - closeBtn.getWidth()) / 2
			, dialogBkg.getY() + 0.5F * (dialogBkg.getTop() - titleLabel.getTop())
		);
		closeBtn.addListener(closeListener);
		addActor(closeBtn);

		// AfterButtons
		float centerLabelSize = titleLabel.getY() - closeBtn.getTop();
		bodyLabel.setHeight(centerLabelSize);
		bodyLabel.setY(closeBtn.getTop());
		return this;
	}

	public SquareDefaultDialog addOkButton(ClickListener okListener) {
		// Uses a fixed label and reuses closeBtn, so the delayed reveal also applies to this
		// button.
		closeBtn = new SquareButtonTextLink("OK"
			, squareGame.texManager.fontLondrinaSolidRegular
			, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON
			, 0.6F
			, parentScreen.screenSizeFactor
		);
		closeBtn.setPosition(
			dialogBkg.getX() + (dialogBkg.getWidth() - closeBtn.getWidth()) / 2
			, dialogBkg.getY() + 0.5F * (dialogBkg.getTop() - titleLabel.getTop())
		);
		closeBtn.addListener(okListener);
		addActor(closeBtn);

		// AfterButtons
		float centerLabelSize = titleLabel.getY() - closeBtn.getTop();
		bodyLabel.setHeight(centerLabelSize);
		bodyLabel.setY(closeBtn.getTop());
		return this;
	}

	/**
	 * Any dialog already recorded, including this one, is removed before this dialog is attached.
	 */
	public SquareDefaultDialog show(Stage mainStage) {
		hidePreviouslyShownDialog();

		mainStage.addActor(this);
		currentShownDialog = this;

		setVisible(true);
		return this;
	}

	private void hidePreviouslyShownDialog() {
		if (currentShownDialog != null) {
			currentShownDialog.setVisible(false);
			currentShownDialog.remove();
			currentShownDialog = null;
		}
	}

	/**
	 * The dialog leaves the stage only if it is the recorded current dialog; otherwise it just
	 * becomes invisible and stays attached.
	 */
	public void hide() {
		setVisible(false);
		if (currentShownDialog == this) {
			hidePreviouslyShownDialog();
		}
	}

	/**
	 * Call this after addCloseButton or addOkButton. The 2.5-second delay counts only while the
	 * stage calls act on the dialog.
	 */
	public void hideCloseButtonOnFirstSecond() {
		if (closeBtn != null) {
			closeBtn.setVisible(false);
			closeBtn.addAction(Actions.sequence(
				Actions.delay(2.5f)
				, Actions.visible(true)
			));
		}
	}

}
