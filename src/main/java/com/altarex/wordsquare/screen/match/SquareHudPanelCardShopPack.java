/*
 * Plays a full-screen overlay that opens a card pack and grants its three cards. showCardPackPanel
 * picks the chest and message, creates and credits the cards, and resets a state machine. The
 * owner must call updateCardPackAnimation repeatedly to move through the states. The states follow
 * BlockCardPackAnimState: fade in the dark background, fly the cards into a row, start them
 * bobbing, then show the skip button. pendingAnimAction makes each state add its actions only
 * once. The skip button hides the panel, removes the cards and notifies the parent screen.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareCardPackMessageType;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;
import com.altarex.wordsquare.screen.others.SquareButtonTextLink;
import com.altarex.wordsquare.util.SquareConfigConstants;

import java.util.ArrayList;
import java.util.List;

public class SquareHudPanelCardShopPack extends Group {

	private static final float DEFAULT_SCORES_WORD_SCALE = 0.75f;

	/**
	 * The current step of the animation state machine; it moves forward only through
	 * startNextStateAnimation.
	 */
	private BlockCardPackAnimState currentAnimState = BlockCardPackAnimState.INITIAL;
	private long startCurrentStateAnim = 0;
	/**
	 * Cards for the current showing; they stay until resetPanel, so showing the panel again
	 * without a reset reuses them.
	 */
	private List<SquareMatchCard> earnedCards = new ArrayList<>();
	/**
	 * Set when a state is entered. That state's handler clears it on its first call, so its
	 * actions are added only once.
	 */
	private boolean pendingAnimAction = false;

	protected final SquareGame squareGame;
	protected final SquareBaseScreen squareParentScreen;

	private Image fullScreenDarkBkg;
	private SquareButtonTextLink exitBtn;
	private Label levelLabel;
	private Label bodyLabel;

	private SquareAnimatedActor bronzeChestAnimAct;
	private SquareAnimatedActor silverChestAnimAct;
	private SquareAnimatedActor goldenChestAnimAct;
	private SquareAnimatedActor lightChestAnimAct;
	private SquareAnimatedActor shineAnimAct;

	public SquareHudPanelCardShopPack(SquareGame squareGameParam, final SquareBaseScreen squareParentScreen) {
		this.squareGame = squareGameParam;
		this.squareParentScreen = squareParentScreen;
		this.setSize(squareParentScreen.getScreenWidth(), squareParentScreen.getScreenHeight());
		this.setPosition(0, 0);

		float screenSizeFactor = squareParentScreen.screenSizeFactor;

		this.fullScreenDarkBkg = new Image(squareGameParam.texManager.commonWhiteBkg);
		this.fullScreenDarkBkg.setColor(Color.BLACK);
		this.fullScreenDarkBkg.setSize(squareParentScreen.getScreenWidth(), squareParentScreen.getScreenHeight());
		this.fullScreenDarkBkg.setPosition(0, 0);
		// The black overlay is touchable, so touches over the panel land on it rather than on
		// actors drawn beneath.
		this.fullScreenDarkBkg.setTouchable(Touchable.enabled);
		this.addActor(this.fullScreenDarkBkg);

		this.exitBtn = new SquareButtonTextLink(squareGame.translationManager.getSkipBtnText(), squareGameParam.texManager.fontLondrinaSolidRegular,
			SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON, 0.6f, screenSizeFactor);
		this.exitBtn.setPosition((this.getWidth() - this.exitBtn.getWidth()) / 2, this.getHeight() * 0.1f);
		this.exitBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				squareGame.soundManager.playButtonSound();
				// Hiding the panel first notifies the parent through the setVisible override; then
				// the cards are removed before the parent handles the exit.
				setVisible(false);
				resetPanel();
				squareParentScreen.clickCardPackExitBtn();
			}
		});
		// Stays hidden until the SHOW_BUTTON_CLOSE state.
		this.exitBtn.setVisible(false);
		this.addActor(exitBtn);

		final Label.LabelStyle packLabelStyle = new Label.LabelStyle(squareGameParam.texManager.fontRoboto, Color.WHITE);
		final Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(squareGameParam.texManager.fontOpenSansLight, Color.WHITE);

		this.levelLabel = new Label("Card Pack", packLabelStyle);
		this.levelLabel.setFontScale(0.9f * squareParentScreen.screenSizeFactor);
		this.levelLabel.setAlignment(Align.center);
		this.levelLabel.setPosition((this.getWidth() - this.levelLabel.getWidth()) / 2, this.getHeight() * 0.9f);
		this.addActor(this.levelLabel);

		this.bodyLabel = new Label("", bodyLabelStyle);
		this.bodyLabel.setFontScale(0.60f * squareParentScreen.screenSizeFactor);
		this.bodyLabel.setAlignment(Align.center);
		this.bodyLabel.setSize(this.getWidth() * 0.5f, this.getWidth() * 0.15f);
		this.bodyLabel.setPosition((this.getWidth() - this.bodyLabel.getWidth()) / 2, this.levelLabel.getY() - this.bodyLabel.getHeight());
		this.bodyLabel.setWrap(true);
		this.addActor(this.bodyLabel);

		// PlayMode.NORMAL plays the chest frames once, at 0.1 s each. All three chests share a
		// size and position; updateChestsVisibility shows the one that matches the item.
		final Animation bronzeChestAnim = new Animation(0.10f, squareGame.texManager.shopBronzeChestAnim, Animation.PlayMode.NORMAL);
		bronzeChestAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(bronzeChestAnim));
		// The chest is 16.2% of the screen height tall and 1.46 times that wide. For a 1920-high
		// screen that is about 311 by 454, shifted right by 10% of its width.
		bronzeChestAnimAct.setSize(squareParentScreen.getScreenHeight() * 0.162f * 1.46f, squareParentScreen.getScreenHeight() * 0.162f);
		bronzeChestAnimAct.setPosition(((squareParentScreen.getScreenWidth() - bronzeChestAnimAct.getWidth()) / 2) + (bronzeChestAnimAct.getWidth() * 0.1f),
			squareParentScreen.getScreenHeight() * 0.28f);
		bronzeChestAnimAct.stopInKeyFrame(0);
		this.addActor(bronzeChestAnimAct);

		final Animation silverChestAnim = new Animation(0.10f, squareGame.texManager.shopSilverChestAnim, Animation.PlayMode.NORMAL);
		silverChestAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(silverChestAnim));
		silverChestAnimAct.setSize(squareParentScreen.getScreenHeight() * 0.162f * 1.46f, squareParentScreen.getScreenHeight() * 0.162f);
		silverChestAnimAct.setPosition(((squareParentScreen.getScreenWidth() - silverChestAnimAct.getWidth()) / 2) + (silverChestAnimAct.getWidth() * 0.1f),
			squareParentScreen.getScreenHeight() * 0.28f);
		silverChestAnimAct.stopInKeyFrame(0);
		this.addActor(silverChestAnimAct);

		final Animation goldenChestAnim = new Animation(0.10f, squareGame.texManager.shopGoldenChestAnim, Animation.PlayMode.NORMAL);
		goldenChestAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(goldenChestAnim));
		goldenChestAnimAct.setSize(squareParentScreen.getScreenHeight() * 0.162f * 1.46f, squareParentScreen.getScreenHeight() * 0.162f);
		goldenChestAnimAct.setPosition(((squareParentScreen.getScreenWidth() - goldenChestAnimAct.getWidth()) / 2) + (goldenChestAnimAct.getWidth() * 0.1f),
			squareParentScreen.getScreenHeight() * 0.28f);
		goldenChestAnimAct.stopInKeyFrame(0);
		this.addActor(goldenChestAnimAct);

		final Animation lightChestAnim = new Animation(0.09f, squareGame.texManager.shopChestLightAnim, Animation.PlayMode.LOOP);
		lightChestAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(lightChestAnim));
		// The light is sized from the bronze chest, which is valid for all three because they
		// share dimensions: twice the chest width, with a 1.16 height ratio.
		lightChestAnimAct.setSize(bronzeChestAnimAct.getWidth() * 2, bronzeChestAnimAct.getWidth() * 2 * 1.16f);
		lightChestAnimAct.setPosition((squareParentScreen.getScreenWidth() - lightChestAnimAct.getWidth()) / 2, bronzeChestAnimAct.getY() + lightChestAnimAct.getHeight() * 0.05f);
		this.addActor(lightChestAnimAct);

		final Animation shineAnim = new Animation(0.09f, squareGame.texManager.shopShineAnim, Animation.PlayMode.LOOP);
		shineAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(shineAnim));
		shineAnimAct.setSize(bronzeChestAnimAct.getHeight() * 0.35f, bronzeChestAnimAct.getHeight() * 0.35f);
		shineAnimAct.setPosition(bronzeChestAnimAct.getX() + bronzeChestAnimAct.getWidth() * 0.35f, bronzeChestAnimAct.getY() + bronzeChestAnimAct.getHeight() * 0.16f);
		this.addActor(shineAnimAct);

		this.setVisible(false);
	}

	/**
	 * The animation state is not reset here; startAnimation does that on the next show.
	 */
	public void resetPanel() {
		for (SquareMatchCard matchCard : earnedCards) {
			this.removeActor(matchCard);
		}
		earnedCards.clear();
		this.exitBtn.setVisible(false);
	}

	/**
	 * Each visibility change, including the one in the constructor, calls
	 * onModalPanelVisibilityChanged on the parent screen.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		this.squareParentScreen.onModalPanelVisibilityChanged();
	}

	/**
	 * Shows the card pack panel for the given shop item and starts its animation.
	 */
	public void showCardPackPanel(SquareShopCardItemType currentItem) {
		// Transparent black, so openChestAnimation can fade it up to opaque.
		fullScreenDarkBkg.setColor(0,0,0,0);
		levelLabel.setText(squareGame.translationManager.getArtifactShopItemText(currentItem, true).toUpperCase());

		// Outside MATCH the shop message is shown. Inside MATCH, a consecutive play count of 0 or
		// 1 shows the first-day text, and any higher count shows the consecutive-day text.
		SquareCardPackMessageType msgType = SquareCardPackMessageType.SHOP_MSG;
		if(squareParentScreen.screenType == SquareScreenType.MATCH) {
			if (squareGame.prefsManager.getConsecutiveDatePlay() < 2) {
				msgType = SquareCardPackMessageType.FIRST_DAY_MESSAGE;
			} else {
				msgType = SquareCardPackMessageType.CONSECUTIVE_DAY_MESSAGE;
			}
		}

		this.bodyLabel.setText(squareGame.translationManager.getCardPackPanelSubText(msgType));
		updateChestsVisibility(currentItem);

		this.setVisible(true);

		// Cards and their rewards are made only when the list is empty, so showing the panel again
		// before resetPanel grants nothing twice.
		if (earnedCards.size() == 0) {
			populateEarnedCards(currentItem);
		}

		// Must follow setVisible(true), because startAnimation does nothing while the panel is
		// hidden.
		startAnimation();
	}

	private void updateChestsVisibility(SquareShopCardItemType currentItem) {
		bronzeChestAnimAct.setVisible(currentItem == SquareShopCardItemType.BRONZE_CARD_PACK);
		silverChestAnimAct.setVisible(currentItem == SquareShopCardItemType.SILVER_CARD_PACK);
		goldenChestAnimAct.setVisible(currentItem == SquareShopCardItemType.GOLDEN_CARD_PACK);
	}

	private void populateEarnedCards(SquareShopCardItemType currentItem) {
		float screenSizeFactor = squareParentScreen.screenSizeFactor;
		// Starting x for the small cards. With factor 1 and a width of 1080: (1080 - 108 - 6) / 2
		// - 54 = 429, so the cards sit at 429, 468 and 507.
		final float cardXPos = (((fullScreenDarkBkg.getWidth() - (90 * 1.2f) * screenSizeFactor) - (2 * 3f * screenSizeFactor)) / 2) - (0.05f * fullScreenDarkBkg.getWidth());

		final SquareGame squareGame = SquareGame.getInstance();
		for (int i = 0; i < 3; ++i) {
			final SquareMatchCard card = new SquareMatchCard(squareGame, getRandomPackageCard(currentItem.packFrequencyAdjust), null);
			card.setSize(120 * screenSizeFactor, 120 * screenSizeFactor);
			card.setPosition((i * ((card.getWidth() * 0.3f) + 3f * screenSizeFactor)) + cardXPos, squareParentScreen.getScreenHeight() * 0.32f);
			card.setOrigin(Align.center);
			card.setScale(0.3f);
			card.setAlpha(0.4f);
			card.setCardInfosVisible(false);
			card.setVisible(false);
			this.earnedCards.add(card);
			this.addActor(card);

			// Rewards are granted here, when the card is created, so skipping the animation keeps
			// them.
			if (card.cardType.isGemCard) {
				squareGame.gemManager.incrementGemsObtainedInMatch(card.cardType.cardAddParam);
			} else {
				squareGame.cardDeck.addCardToDeck(card.cardType);
			}
		}
	}

	@SuppressWarnings("all")
	private SquareCardType getRandomPackageCard(int adjustFreq) {
		int lastBoardNum = squareGame.databaseManager.getCurrentBoardNum();
		if (lastBoardNum == 0) {
			lastBoardNum = 1;
		}
		return squareGame.intraMatchManager.getShopRandomEarnedCard(lastBoardNum, adjustFreq);
	}

	/**
	 * Restarts from INITIAL whatever state was reached before, but only while the panel is
	 * visible.
	 */
	private void startAnimation() {
		if (isVisible()) {
			if (currentAnimState != BlockCardPackAnimState.INITIAL) {
				currentAnimState = BlockCardPackAnimState.INITIAL;
			}
			startCurrentStateAnim = System.currentTimeMillis();
			pendingAnimAction = true;
		}
	}

	/**
	 * Moves to the next constant by ordinal, so the declaration order of the enum is the play
	 * order; FINISHED is final.
	 */
	private void startNextStateAnimation() {
		if (currentAnimState != BlockCardPackAnimState.FINISHED) {
			currentAnimState = BlockCardPackAnimState.values()[currentAnimState.ordinal() + 1];
			startCurrentStateAnim = System.currentTimeMillis();
			pendingAnimAction = true;
		}
	}

	/**
	 * States that rely on action callbacks advance when those callbacks run; SHOW_BUTTON_CLOSE
	 * advances on the same call.
	 */
	public void updateCardPackAnimation() {
		switch (currentAnimState) {
			case INITIAL:
				openChestAnimation();
				break;
			case SHOW_UP_ITENS:
				showUpEarnedItems();
				break;
			case SHOW_MOVING_ITEMS:
				moveEarnedItems();
				break;
			case SHOW_BUTTON_CLOSE:
				SquareHudPanelCardShopPack.this.exitBtn.setVisible(true);
				this.startNextStateAnimation();
				break;
			case FINISHED:
				break;
		}
	}

	/**
	 * Each card moves up moveSize over 0.5 s, down 2 × moveSize over 1 s, then up moveSize again,
	 * so it ends each 2 s cycle where it began. Odd-indexed cards move in the opposite direction.
	 * With factor 1, moveSize is 12.
	 */
	private void moveEarnedItems() {
		if (pendingAnimAction) {
			pendingAnimAction = false;

			final float animDuration = 0.5f;
			final float moveSize = earnedCards.get(0).getHeight() * 0.1f;

			for (int i = 0; i < 3; ++i) {
				float adj = 1;
				if (i % 2 != 0) {
					adj = -1;
				}
				earnedCards.get(i).addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, adj * moveSize, animDuration),
					Actions.moveBy(0, -adj * 2 * moveSize, 2 * animDuration), Actions.moveBy(0, adj * moveSize, animDuration))));
			}
			this.startNextStateAnimation();
		}
	}

	/**
	 * A 0.4 s fade to opaque; its callback moves the machine to SHOW_UP_ITENS.
	 */
	private void openChestAnimation() {
		if(pendingAnimAction) {
			pendingAnimAction = false;
			fullScreenDarkBkg.addAction(Actions.sequence(Actions.alpha(1, 0.4f), Actions.run(new Runnable() {
				@Override
				public void run() {
					startNextStateAnimation();
				}
			})));
			bronzeChestAnimAct.resetAnim();
			silverChestAnimAct.resetAnim();
			goldenChestAnimAct.resetAnim();
		}
	}

	private void showUpEarnedItems() {
		if (pendingAnimAction) {
			pendingAnimAction = false;
			float screenSizeFactor = squareParentScreen.screenSizeFactor;
			// Centres a row of three 120-wide cards with 10-unit gaps at unit factor: (1080 - 360
			// - 20) / 2 = 350, giving cards at 350, 480 and 610.
			final float cardXPos = ((fullScreenDarkBkg.getWidth() - (90 * 4) * screenSizeFactor) -  (2 * 10f * screenSizeFactor) )/2;
			final float animDuration = 1.0f;
			for(int i = 0; i < 3; ++i) {
				// Over 1 s, each card becomes visible and at the same time fades to full alpha,
				// moves to 60% of the screen height and grows to scale 1.
				earnedCards.get(i).addAction(Actions.sequence(Actions.visible(true), Actions.parallel(Actions.alpha(1,animDuration),
					Actions.moveTo(cardXPos + ((earnedCards.get(i).getWidth() + 10 * screenSizeFactor) * i), squareParentScreen.getScreenHeight() * 0.6f, animDuration),
					Actions.scaleTo(1,1, animDuration)),

				Actions.run(new Runnable() {
				    @Override
				    public void run() {
						// All three callbacks fire. Only the first one still sees SHOW_UP_ITENS,
						// so the machine advances once.
						if (currentAnimState == BlockCardPackAnimState.SHOW_UP_ITENS) {
						    startNextStateAnimation();
						}
					}
				})));

			}
		}
	}

	public enum BlockCardPackAnimState {
		INITIAL,
		SHOW_UP_ITENS,
		SHOW_MOVING_ITEMS,
		SHOW_BUTTON_CLOSE,
		FINISHED,
	}

}
