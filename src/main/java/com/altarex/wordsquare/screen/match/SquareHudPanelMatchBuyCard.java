/*
 * Shows a modal panel during a match for buying one more copy of a card. showMatchBuyCardPanel
 * stores the chosen card type, fills the name, description and gem price from the matching shop
 * item, and dims every other card in the parent's panelCardList. Pressing the buy button either
 * calls buyCard on the matching card or, if gems are short, shows a toast or the gem-pack dialog,
 * then hides the panel. Hiding always restores the cards' alpha first, and every visibility change
 * is reported to the parent screen.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.screen.others.SquareButtonTextLink;
import com.altarex.wordsquare.util.SquareConfigConstants;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareHudPanelMatchBuyCard extends Group {

	protected final SquareGame squareGame;
	protected final SquareScreenMatch parentScreenMatch;

	/**
	 * Card type the panel was last opened for; it is null until the first showMatchBuyCardPanel
	 * call, so no card matches it before then.
	 */
	private SquareCardType selectedCard;

	private Image fullScreenDarkBkg;

	private Label itemNameLbl;
	private SquareButtonTextLink buyBtn;
	private Label priceValueLbl;
	private Image gemImg;
	private Label itemDescriptionLbl;

	public SquareHudPanelMatchBuyCard(SquareGame squareGameParam, SquareScreenMatch wordsquareScreenMatch) {

		this.squareGame = squareGameParam;
		this.parentScreenMatch = wordsquareScreenMatch;
		float screenSizeFactor = wordsquareScreenMatch.screenSizeFactor;

		fullScreenDarkBkg = new Image(squareGameParam.texManager.commonWhiteBkg);
		fullScreenDarkBkg.setColor(new Color(207));
		fullScreenDarkBkg.setSize(parentScreenMatch.getScreenWidth(), parentScreenMatch.getScreenHeight());
		fullScreenDarkBkg.setPosition(0, 0);
		// A touchable full-screen image catches taps that would otherwise reach actors beneath the
		// panel.
		fullScreenDarkBkg.setTouchable(Touchable.enabled);
		addActor(fullScreenDarkBkg);

		LabelStyle nameLabelStyle = new LabelStyle(squareGame.texManager.fontOpenSansExtraBold, Color.WHITE);
		// The panel's content sits in a band of the top 10% of the screen: with a height of 1000,
		// topSpace is 100, the name label is 24 high and sits at 1000 - 24 - 10 = 966.
		float topSpace = fullScreenDarkBkg.getHeight() * 0.1f;
		itemNameLbl = new Label("Three Letter Word", nameLabelStyle);
		itemNameLbl.setSize(fullScreenDarkBkg.getWidth() * 0.5f, topSpace * 0.24f);
		itemNameLbl.setPosition(fullScreenDarkBkg.getWidth() * 0.03f, fullScreenDarkBkg.getTop() - itemNameLbl.getHeight() - topSpace * 0.1f);
		itemNameLbl.setAlignment(Align.left);
		SquareUtil.forceFontScaleToRect(itemNameLbl, parentScreenMatch.fontLayout);
		addActor(itemNameLbl);

		buyBtn = new SquareButtonTextLink(squareGame.translationManager.getBuyBtnText(), squareGameParam.texManager.fontLondrinaSolidRegular,
				SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON, 0.6f, screenSizeFactor);
		// Right-aligns the button with a 2% width margin and puts its bottom edge at the bottom of
		// the top band.
		buyBtn.setPosition(fullScreenDarkBkg.getRight() - buyBtn.getWidth() - fullScreenDarkBkg.getWidth() * 0.02f, fullScreenDarkBkg.getTop() - topSpace);
		buyBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SquareHudPanelMatchBuyCard.this.squareGame.soundManager.playButtonSound();
				// buyCard runs before setVisible(false) because hiding calls normalSelectedCard,
				// which refreshes the selected card's count after the purchase.
				buyCard();
				setVisible(false);
			}
		});
		addActor(buyBtn);

		LabelStyle priceLabelStyle = new LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
		priceValueLbl = new Label("x3", priceLabelStyle);
		// The price label's height is the gap above the buy button, less 5% of the button height.
		priceValueLbl.setSize(fullScreenDarkBkg.getWidth() * 0.1f, fullScreenDarkBkg.getHeight() - buyBtn.getTop() - buyBtn.getHeight() * 0.05f);
		// priceValueLbl.getTop() is read while the label is still at y = 0, so it equals the
		// label's height and the label's top lands 20% of a button height below the screen top.
		priceValueLbl.setPosition(buyBtn.getRight() - priceValueLbl.getWidth(), fullScreenDarkBkg.getHeight() - priceValueLbl.getTop() - buyBtn.getHeight() * 0.2f);
		priceValueLbl.setAlignment(Align.right);
		SquareUtil.forceFontScaleToRect(priceValueLbl, parentScreenMatch.fontLayout);
		addActor(priceValueLbl);

		gemImg = new Image(squareGame.texManager.commonGem);
		// The gem is a square 90% as tall as the gap above the buy button, placed just left of the
		// price with the tops lined up.
		gemImg.setSize((fullScreenDarkBkg.getHeight() - buyBtn.getTop()) * 0.9f, (fullScreenDarkBkg.getHeight() - buyBtn.getTop()) * 0.9f);
		gemImg.setPosition(priceValueLbl.getX() - gemImg.getWidth(), priceValueLbl.getTop() - gemImg.getHeight());
		addActor(gemImg);

		LabelStyle itemDescriptionLabelStyle = new LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
		itemDescriptionLbl = new Label("It allows selection of a 3 letter word.", itemDescriptionLabelStyle);
		// The width runs from the name label to whichever of the button or gem starts further
		// left, so the wrapped text stays clear of both.
		itemDescriptionLbl.setSize((Math.min(buyBtn.getX(), gemImg.getX()) - itemNameLbl.getX()) * 0.99f,
				itemNameLbl.getY() - (fullScreenDarkBkg.getTop() - topSpace));
		itemDescriptionLbl.setPosition(itemNameLbl.getX(), itemNameLbl.getY() - itemDescriptionLbl.getHeight() * 1.15f);
		itemDescriptionLbl.setFontScale(0.44f * screenSizeFactor);
		itemDescriptionLbl.setAlignment(Align.left);
		itemDescriptionLbl.setWrap(true);
		addActor(itemDescriptionLbl);

		// Starting hidden also calls normalSelectedCard and the parent's visibility callback
		// during construction.
		setVisible(false);
	}

	/**
	 * On hide the cards are restored before the group is hidden, and the parent is told after
	 * every change, shown or hidden.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (!visible) {
			normalSelectedCard();
		}
		super.setVisible(visible);
		parentScreenMatch.onModalPanelVisibilityChanged();
	}

	public void showMatchBuyCardPanel(SquareCardType selectedCard) {
		this.selectedCard = selectedCard;
		updateCardInfos();
		setVisible(true);
	}

	private void updateCardInfos() {
		SquareShopCardItemType shopItem = SquareShopCardItemType.getShopCardByCard(selectedCard);
		itemNameLbl.setText(squareGame.translationManager.getArtifactShopItemText(shopItem, true));
		SquareUtil.forceFontScaleToRect(itemNameLbl, parentScreenMatch.fontLayout);

		itemDescriptionLbl.setText(squareGame.translationManager.getArtifactShopItemText(shopItem, false));
		// Only the cross-cell bomb card uses the smaller 0.375 description scale; every other card
		// uses 0.44, the same as the constructor.
		if (shopItem == SquareShopCardItemType.CROSS_CELL_BOMB_CARD) {
			itemDescriptionLbl.setFontScale(0.375f * parentScreenMatch.screenSizeFactor);
		} else {
			itemDescriptionLbl.setFontScale(0.44f * parentScreenMatch.screenSizeFactor);
		}

		// For a price of 3 gems the label reads "x3".
		priceValueLbl.setText("x" + shopItem.priceInGems);
		SquareUtil.forceFontScaleToRect(priceValueLbl, parentScreenMatch.fontLayout);

		highLightSelectedCard();
	}

	/**
	 * Non-selected cards get their count refreshed and drop to 65% alpha; the selected card is
	 * highlighted at full alpha, and its count is refreshed only when the panel hides.
	 */
	private void highLightSelectedCard() {
		for (SquareMatchCard card : parentScreenMatch.panelCardList) {
			if (card.cardType != selectedCard) {
				card.updateCardCount();
				card.setAlpha(0.65f);
				continue;
			}
			card.setHighLightState();
			card.setAlpha(1f);
		}
	}

	private void normalSelectedCard() {
		// The null check lets this run from the constructor's setVisible(false) before the
		// parent's card list exists.
		if (parentScreenMatch.panelCardList != null) {
			for (SquareMatchCard card : parentScreenMatch.panelCardList) {
				card.setAlpha(1f);
				if (card.cardType == selectedCard) {
					card.updateCardCount();
				}
			}
		}
	}

	/**
	 * Acts on the first card whose type matches selectedCard; if none matches, nothing happens and
	 * the click handler still hides the panel.
	 */
	private void buyCard() {
		for (SquareMatchCard card : parentScreenMatch.panelCardList) {
			if (card.cardType != selectedCard) {
				continue;
			}
			SquareShopCardItemType buyItemType = SquareShopCardItemType.getShopCardByCard(card.cardType);
			if (squareGame.gemManager.getCountOfGems() < buyItemType.priceInGems) {
				// Without in-app purchases on this store, a short-of-gems player only gets a
				// toast; otherwise the small gem pack dialog is offered.
				if (!squareGame.runtimeManager.getAppStoreType().hasIapImplemented) {
					parentScreenMatch.showToast(squareGame.translationManager.getMatchNoGemsToastText());
				} else {
					parentScreenMatch.showBuyGemSmallPackDialog();
				}
			} else {
				card.buyCard();
			}
			break;
		}
	}
}
