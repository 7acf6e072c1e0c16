/*
 * Shows a modal panel listing the current match's challenges that are still unsolved, over a
 * darkened screen with a looping character animation. The title shows the unsolved count and the
 * body numbers each unsolved challenge question in order. Both labels are read from
 * squareGame.currentMatch.board, so a board must exist when the panel is built and whenever it is
 * opened. showMatchChallengePanel rebuilds the text before showing, and the close button hides it;
 * each change of visibility is reported to the parent screen.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;
import com.altarex.wordsquare.screen.others.SquareButtonTextLink;
import com.altarex.wordsquare.util.SquareConfigConstants;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareHudPanelMatchChallenges extends Group {

	protected final SquareGame squareGame;
	protected final SquareScreenMatch parentScreenMatch;

	private Image fullScreenDarkBkg;
	private Image challengeBkg;
	private SquareAnimatedActor girlAnimAct;
	private Label titleLbl;
	private Label bodyLbl;
	private SquareButtonTextLink closeBtn;

	public SquareHudPanelMatchChallenges(SquareGame squareGameParam, SquareScreenMatch wordsquareScreenMatch) {

		this.squareGame = squareGameParam;
		this.parentScreenMatch = wordsquareScreenMatch;
		float screenSizeFactor = wordsquareScreenMatch.screenSizeFactor;

		fullScreenDarkBkg = new Image(squareGameParam.texManager.commonWhiteBkg);
		fullScreenDarkBkg.setColor(new Color(127));
		fullScreenDarkBkg.setSize(parentScreenMatch.getScreenWidth(), parentScreenMatch.getScreenHeight());
		fullScreenDarkBkg.setPosition(0, 0);
		fullScreenDarkBkg.setTouchable(Touchable.enabled);
		addActor(fullScreenDarkBkg);

		challengeBkg = new Image(squareGameParam.texManager.matchChallengeBkg);
		// The card is 73% of the screen width, 1.106 times as tall as wide, right-aligned with a
		// margin of 6% of its own width and raised 10% of the screen height.
		challengeBkg.setSize(parentScreenMatch.getScreenWidth() * 0.73f, parentScreenMatch.getScreenWidth() * 0.73f * 1.106f);
		challengeBkg.setPosition(fullScreenDarkBkg.getRight() - challengeBkg.getWidth() * 1.06f, fullScreenDarkBkg.getHeight() * 0.10f);
		addActor(challengeBkg);

		// Each animation frame lasts 0.08 seconds and loops; the actor ignores touches so it never
		// blocks the panel.
		Animation<TextureRegion> girlAnim = new Animation<TextureRegion>(0.08f, squareGame.texManager.matchHelpGirlAmin, Animation.PlayMode.LOOP);
		girlAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(girlAnim));
		girlAnimAct.setSize(parentScreenMatch.getScreenWidth() * 0.40f, parentScreenMatch.getScreenWidth() * 0.40f * 1.465f);
		girlAnimAct.setPosition(0, 0);
		girlAnimAct.setTouchable(Touchable.disabled);
		addActor(girlAnimAct);

		LabelStyle titleLabelStyle = new LabelStyle(squareGame.texManager.fontOpenSansExtraBold, Color.WHITE);
		// This text is replaced by updateChallengeLabels at the end of the constructor; the
		// initial text only serves to size the font to the label's rectangle.
		titleLbl = new Label(squareGame.translationManager.getChallengeTitle(squareGame.currentMatch.board.getUnsolvedChallengeCount()), titleLabelStyle);
		titleLbl.setSize(challengeBkg.getWidth() * 0.7f, challengeBkg.getHeight() * 0.08f);
		titleLbl.setPosition(challengeBkg.getX() + (challengeBkg.getWidth() - titleLbl.getWidth()) / 2f, challengeBkg.getY() + challengeBkg.getHeight() * 0.72f);
		titleLbl.setAlignment(Align.center);
		SquareUtil.forceFontScaleToRect(titleLbl, parentScreenMatch.fontLayout);
		addActor(titleLbl);

		closeBtn = new SquareButtonTextLink(squareGame.translationManager.getCloseString().toUpperCase(),
				squareGameParam.texManager.fontLondrinaSolidRegular, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON,
				0.6f, screenSizeFactor);
		closeBtn.setPosition(challengeBkg.getX() + (challengeBkg.getWidth() - closeBtn.getWidth()) / 2f, challengeBkg.getY() + challengeBkg.getHeight() * 0.01f);
		closeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SquareHudPanelMatchChallenges.this.squareGame.soundManager.playButtonSound();
				setVisible(false);
			}
		});
		addActor(closeBtn);

		LabelStyle bodyLabelStyle = new LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
		bodyLbl = new Label("", bodyLabelStyle);
		// The body takes 90% of the gap between the close button's top and the title's bottom, and
		// is raised 5% of that gap, so the spare 10% splits evenly above and below.
		bodyLbl.setSize(titleLbl.getWidth(), (titleLbl.getY() - closeBtn.getTop()) * 0.90f );
		bodyLbl.setPosition(titleLbl.getX(), closeBtn.getTop() + (titleLbl.getY()  - closeBtn.getTop()) * 0.05f);
		bodyLbl.setAlignment(Align.topLeft);
		bodyLbl.setWrap(true);
		bodyLbl.setFontScale(0.60f * screenSizeFactor);
		addActor(bodyLbl);

		updateChallengeLabels();

		// The constructor leaves the panel hidden and still calls the parent's visibility
		// callback.
		setVisible(false);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		parentScreenMatch.onModalPanelVisibilityChanged();
	}

	/**
	 * The labels are rebuilt on every open because challenges may have been solved since the last
	 * time.
	 */
	public void showMatchChallengePanel() {

		updateChallengeLabels();

		setVisible(true);
	}

	/**
	 * isSolvedChallenge is indexed in step with challengeList; the numbering counts only unsolved
	 * entries, so with challenges A (solved), B and C the body becomes "1. B", a blank line, "2.
	 * C", a blank line.
	 */
	private void updateChallengeLabels() {
		titleLbl.setText(squareGame.translationManager.getChallengeTitle(squareGame.currentMatch.board.getUnsolvedChallengeCount()));

		String bodyStr = "";
		int count = 1;
		for (int i = 0; i < squareGame.currentMatch.board.challengeList.length; i++) {
			if (squareGame.currentMatch.board.isSolvedChallenge[i]) {
				continue;
			}

			bodyStr += count + ". " + squareGame.currentMatch.board.challengeList[i].challengeQuestion;
			bodyStr += "\n\n";
			count++;
		}

		bodyLbl.setText(bodyStr);
	}
}
