/*
 * Shows one match card as a scene2d group with three parts: a card image that switches between
 * normal, highlight and disabled art, a small buy button near the top-left corner, and a count
 * label centered over that button. updateCardCount reads the count from the game's card deck,
 * rescales the label to fit, and picks normal or disabled art. disableCard shows the buy button
 * and makes it touchable; a click on it opens the match screen's buy-card panel. buyCard spends
 * gems and, while the match screen is current, refreshes that screen's cards panel and gem label.
 * setPosition places the children using the sizes set by setSize, so call setSize first.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.screen.others.SquareButtonWithImages;

public class SquareMatchCard extends Group {

    /**
     * Changed only by enableCard and disableCard; it never changes the card art, which the
     * set*State methods switch on their own.
     */
    private boolean isEnable = true;
    /**
     * Reused to measure the count text each time the label is rescaled, so no new layout is
     * allocated per update.
     */
    private final GlyphLayout fontLayout = new GlyphLayout();

    private final SquareGame squareGame;
    public final SquareCardType cardType;
    protected final SquareScreenMatch parentScreenMatch;

    private TextureRegionDrawable normalTexture;
    private TextureRegionDrawable highLightTexture;
    private TextureRegionDrawable disabledTexture;

    private Image cardImage;
    private SquareButtonWithImages buyBtn;
    public int cardCount;
    private Label cardCountLbl;

    public SquareMatchCard(SquareGame squareGameParam, SquareCardType cardTypeParam, SquareScreenMatch squareScreenMatch) {
        this.squareGame = squareGameParam;
        this.cardType = cardTypeParam;
        this.parentScreenMatch = squareScreenMatch;

        // Texture indexes 0, 1 and 2 back the normal, highlight and disabled drawables that
        // setNormalState, setHighLightState and setDisabledState swap in.
        normalTexture = new TextureRegionDrawable(squareGame.texManager.getCardTexture(this.cardType, 0));
        highLightTexture = new TextureRegionDrawable(squareGame.texManager.getCardTexture(this.cardType, 1));
        disabledTexture = new TextureRegionDrawable(squareGame.texManager.getCardTexture(this.cardType, 2));

        // The image starts with the texture from the one-argument lookup; the first set*State call
        // replaces it with one of the three drawables above.
        cardImage = new Image(squareGame.texManager.getCardTexture(this.cardType));
        this.addActor(cardImage);

        // A newly built group is still zero by zero here, so these sizes are placeholders; setSize
        // gives the button its real size.
        this.buyBtn = new SquareButtonWithImages(squareGame.texManager.commonRedRoundBkgBtn, squareGame.texManager.commonAddImageBtn, this.getWidth(), this.getHeight());
        this.buyBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // A card built without a parent match screen plays no sound and opens no panel.
                if (parentScreenMatch != null) {
                    squareGame.soundManager.playButtonSound();
                    parentScreenMatch.panelMatchBuyCard.showMatchBuyCardPanel(cardType);
                }
            }
        });
        // The button starts hidden and ignores touches, which matches the enabled state;
        // disableCard turns both on.
        this.buyBtn.setButtonImagesVisible(false);
        this.buyBtn.setTouchable(Touchable.disabled);
        this.addActor(this.buyBtn);

        // Starts at 1 so the label has text to measure before updateCardCount first runs.
        cardCount = 1;
        Label.LabelStyle countCardLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        cardCountLbl = new Label(String.valueOf(cardCount), countCardLabelStyle);
        cardCountLbl.setAlignment(Align.center);
        this.addActor(cardCountLbl);
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);
        cardImage.setSize(width, height);
        // The button is a square 40% of the card width and the label is 60% of the button. For
        // example, a width of 100 gives a 40×40 button and a 24×24 label.
        buyBtn.setButtonSize(width * 0.4f, width * 0.4f);
        cardCountLbl.setSize(buyBtn.getWidth() * 0.6f, buyBtn.getHeight() * 0.6f);
        fontLayout.setText(cardCountLbl.getStyle().font, cardCountLbl.getText());
        // Uses the smaller of the width and height ratios so the text fits both ways. If the text
        // measures 12×30 in a 24×24 label, the ratios are 2 and 0.8, so the scale is 0.8.
        float scaleFont = cardCountLbl.getWidth() / fontLayout.width;
        if (cardCountLbl.getHeight() / fontLayout.height < scaleFont)
            scaleFont = cardCountLbl.getHeight() / fontLayout.height;
        cardCountLbl.setFontScale(scaleFont);
    }

    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        float width = super.getWidth();
        float height = super.getHeight();

        cardImage.setPosition(0, 0);
        // The button overhangs the left edge by 10% of its width, and its top sits 0.2 button
        // heights below the card top. For example, a height of 150 and a 40-pixel button give y =
        // 150 − 48 = 102.
        buyBtn.setPosition(-buyBtn.getWidth() * 0.1f, height - buyBtn.getHeight() * 1.2f);
        // Centers the label inside the button, using the sizes setSize gave both.
        cardCountLbl.setPosition(buyBtn.getX() + (buyBtn.getWidth() - cardCountLbl.getWidth()) / 2f, buyBtn.getY() + (buyBtn.getHeight() - cardCountLbl.getHeight()) / 2f);

        // Rotating around the center lets doShake wobble the image in place; this needs the size
        // already set.
        this.cardImage.setOrigin(Align.center);
    }

    public void updateCardCount() {
        cardCount = squareGame.cardDeck.getCardCount(cardType);

        cardCountLbl.setText(String.valueOf(cardCount));
        // Measures again because the digit count can change, for example from "9" to "10", which
        // widens the text and lowers the scale.
        fontLayout.setText(cardCountLbl.getStyle().font, cardCountLbl.getText());
        float scaleFont = cardCountLbl.getWidth() / fontLayout.width;
        if (cardCountLbl.getHeight() / fontLayout.height < scaleFont)
            scaleFont = cardCountLbl.getHeight() / fontLayout.height;
        cardCountLbl.setFontScale(scaleFont);

        // A count of zero or less hides the label and shows disabled art; either branch replaces
        // any highlight drawable.
        if (cardCount < 1) {
            cardCountLbl.setVisible(false);
            setDisabledState();
        } else {
            cardCountLbl.setVisible(true);
            setNormalState();
        }
    }

    /**
     * Only changes visibility; a later updateCardCount shows the label again whenever the count is
     * at least 1.
     */
    public void setCardInfosVisible(boolean visible) {
        cardCountLbl.setVisible(visible);
        buyBtn.setVisible(visible);
    }

    public void enableCard() {
        isEnable = true;
        buyBtn.setButtonImagesVisible(false);
        buyBtn.setTouchable(Touchable.disabled);
    }

    public void disableCard() {
        isEnable = false;
        buyBtn.setButtonImagesVisible(true);
        buyBtn.setTouchable(Touchable.enabled);
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Checks the gem balance against the item price before spending anything. A short balance or a
     * failed purchase each shows its own toast and changes nothing else.
     */
    protected void buyCard() {
        final SquareShopCardItemType buyItemType = SquareShopCardItemType.getShopCardByCard(this.cardType);
        squareGame.soundManager.playButtonSound();

        if (squareGame.gemManager.getCountOfGems() < buyItemType.priceInGems) {
            squareGame.showToast(squareGame.translationManager.getMatchNoGemsToastText());
        } else {
            if (!squareGame.gemManager.buyCard(buyItemType)) {
                squareGame.showToast(squareGame.translationManager.getBuyArtifactFailedMessage());
            } else {
                // Assumes the current screen is a SquareBaseScreen. If it is not the match screen,
                // the purchase still stands but no event is sent and nothing is refreshed.
                SquareBaseScreen currentScreen = (SquareBaseScreen)squareGame.getScreen();
                if (currentScreen.screenType == SquareScreenType.MATCH) {
                    sendBuyItemEvent(buyItemType);
                    SquareScreenMatch matchScreen = (SquareScreenMatch)currentScreen;
                    matchScreen.updateCardsPanel();
                    matchScreen.updateGemCountLabel();
                }
            }
        }
    }

    private void sendBuyItemEvent(SquareShopCardItemType buyItemType) {
        // Shop items with no card type send no event.
        if (buyItemType.cardType == null)
            return;

        // The event is looked up by name, built from the prefix and the card type's enum constant
        // name.
        SquareGamesApiEventType event = SquareGamesApiEventType.getEventByName("MATCH_BUYCARD_" + buyItemType.cardType.name());
        squareGame.runtimeManager.sendEvent(event);
    }

    /**
     * Changes only the group's alpha, which scene2d multiplies into every child when drawing;
     * setCardAlpha instead sets each child's own alpha.
     */
    public void setAlpha(float alpha) {
        setColor(getColor().r, getColor().g, getColor().b, alpha);
    }

    public void setHighLightState() {
        cardImage.setDrawable(highLightTexture);
    }

    public void setNormalState() {
        cardImage.setDrawable(normalTexture);
    }

    public void setDisabledState() {
        cardImage.setDrawable(disabledTexture);
    }

    public void setCardAlpha(float alpha) {
        cardImage.setColor(cardImage.getColor().r, cardImage.getColor().g, cardImage.getColor().b, alpha);
        buyBtn.setColor(buyBtn.getColor().r, buyBtn.getColor().g, buyBtn.getColor().b, alpha);
        cardCountLbl.setColor(cardCountLbl.getColor().r, cardCountLbl.getColor().g, cardCountLbl.getColor().b, alpha);
    }

    /**
     * The rotations add up to −6 + 12 − 12 + 12 − 6 = 0 over 0.4 s, so the image ends at its
     * starting angle. The shake is skipped while the image is hidden.
     */
    public void doShake() {
        if (cardImage.isVisible()) {
            cardImage.addAction(Actions.sequence(
                    Actions.rotateBy(-6, 0.05f),
                    Actions.rotateBy(12, 0.1f),
                    Actions.rotateBy(-12, 0.1f),
                    Actions.rotateBy(12, 0.1f),
                    Actions.rotateBy(-6, 0.05f)
            ));
        }
    }
}
