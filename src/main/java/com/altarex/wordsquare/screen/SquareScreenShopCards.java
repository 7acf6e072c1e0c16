/*
 * Builds and runs the card shop screen, where the player pages through enabled shop items one at a
 * time, sees each one's price, lock and sold state, and spends gems on them. showInner creates
 * every actor once and orders the item list by price, with items not yet unlocked pushed to the
 * end. It then calls updateCurrentItemInfo, which every later page turn or purchase calls again to
 * resync labels, buttons and badges with currentItemIndex. Buying a pack item shakes its image and
 * then opens the card pack panel; while that runs, isAnimationChest makes every button handler
 * ignore input. renderInner refreshes the gem counter when the game flags it as pending, drives
 * the pack panel animation and draws the stage.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareDialogMessagesType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.screen.match.SquareHudPanelCardShopPack;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;
import com.altarex.wordsquare.screen.others.SquareButtonWithImages;
import com.altarex.wordsquare.screen.others.SquareButtonWithText;
import com.altarex.wordsquare.screen.others.SquareDefaultDialog;
import com.altarex.wordsquare.util.SquareConfigDebug;
import com.altarex.wordsquare.util.SquareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SquareScreenShopCards extends SquareBaseScreen {

    /**
     * One layout object is reused for every text measurement on this screen; each use calls
     * setText first, so no measurement carries over from an earlier one.
     */
    private final GlyphLayout fontGlyphLayout = new GlyphLayout();

    private Image backgroundImage;

    private Button bottomTabs;
    private Label bottomTabsTextDiamonds;
    private Label bottomTabsTextPerk;

    private Image shopBkgImage;
    private Button btnClosePanel;

    private Label priceLabel;
    private SquareButtonWithImages btnPrevPack;
    private SquareButtonWithImages btnNextPack;
    private SquareButtonWithText buyButton;

    /**
     * itemsImages and selectBalls run parallel to perksList: index i in each refers to the same
     * shop item, and currentItemIndex picks which one is shown.
     */
    private Image[] itemsImages;
    private Image[] selectBalls;
    private Group availabilityGroup;
    private Group soldGroup;
    private Image lockImage;

    private Image currentDiamondsIcon;
    private Label currentDiamondsLabel;
    private Label availabilityLabel;

    private Label titleLabel;
    private Label bodyLabel;

    /**
     * Read once in showInner; both the list ordering and the lock check compare each card's
     * avaiableBoardNum against it, so it must be set before buildPerkOrderedList runs.
     */
    private int currentBoardNumber;
    /**
     * Position in perksList of the item on display; updateSelectedItem keeps it within 0..size-1
     * by wrapping around.
     */
    private int currentItemIndex = 0;

    List<SquareShopCardItemType> perksList = null;

    private Image greyTransparentShadowRect;
    private SquareHudPanelCardShopPack cardPackPanel;

    /**
     * Set when a pack purchase starts its shake and cleared by the shake's run step once the pack
     * panel opens; every tab, close, arrow and buy handler checks it and does nothing while it is
     * set.
     */
    private boolean isAnimationChest = false;

    public SquareScreenShopCards(final SquareGame game) {
        super(game, SquareScreenType.SHOP_CARDS);
    }

    @Override
    public void showInner() {
        squareGame.texManager.disposeMainMenuTexturesIfApplicable();
        // Shop textures are loaded here, before any actor below reads them from texManager.
        squareGame.texManager.loadShopTextures();
        squareGame.adsManager.hideBanner();
        squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.OPENED_CARD_SHOP);

        //libgdx stage setup
        final InputMultiplexer multiplexer = new InputMultiplexer();
        // The back key handler is registered ahead of the stage, so the multiplexer offers each
        // input to it first and the stage only receives what it does not consume.
        multiplexer.addProcessor(squareGame.backKeyHandler);
        multiplexer.addProcessor(mainStage);
        Gdx.input.setInputProcessor(multiplexer);

        // Must be read before buildPerkOrderedList further down, whose comparator uses this value.
        currentBoardNumber = squareGame.databaseManager.getCurrentBoardNum();

        backgroundImage = new Image(squareGame.texManager.commonWhiteBkg);
        backgroundImage.setSize(getScreenWidth(), getScreenHeight());
        backgroundImage.setColor(Color.BLACK);
        // Added first, so it is drawn beneath every other actor; the stage draws actors in the
        // order they were added.
        mainStage.addActor(backgroundImage);

        final float screenWidth = getScreenWidth();
        final float screenHeight = getScreenHeight();

        final float panelWidth = screenWidth * 0.91f;
        final float panelHeight = screenHeight * 0.635f;

        Image shopFlamePlace = new Image(squareGame.texManager.shopFlamePlace);
        shopFlamePlace.setSize(panelWidth * 0.27f, panelHeight * 0.12f);
        shopFlamePlace.setPosition((getScreenWidth() - shopFlamePlace.getWidth()) / 2f, getScreenHeight() * 0.747f);

        Animation flameAnim = new Animation(0.09f, squareGame.texManager.shopFlameAnim, Animation.PlayMode.LOOP);

        SquareAnimatedActor flameAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(flameAnim));
        flameAnimAct.setSize(getScreenWidth() * 0.19f, getScreenHeight() * 0.163f);
        flameAnimAct.setPosition((getScreenWidth() - flameAnimAct.getWidth()) / 2f, shopFlamePlace.getTop() - flameAnimAct.getHeight() * 0.05f);
        mainStage.addActor(flameAnimAct);

        // Added after the flame, so this base is drawn over the flame's bottom 5%, which the
        // flame's y position places below the base's top edge.
        mainStage.addActor(shopFlamePlace);

        bottomTabs = new Button(new TextureRegionDrawable(squareGame.texManager.shopTab.get(0)), new TextureRegionDrawable(squareGame.texManager.shopTab.get(1)), new TextureRegionDrawable(squareGame.texManager.shopTab.get(1)));
        bottomTabs.setSize(panelWidth * 0.66f, panelHeight * 0.1f);
        bottomTabs.setPosition(screenWidth * 0.124f, screenHeight * 0.744f);
        mainStage.addActor(bottomTabs);

        final Label.LabelStyle gemsLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);

        shopBkgImage = new Image(squareGame.texManager.shopBkg);
        shopBkgImage.setSize(panelWidth, panelHeight);
        shopBkgImage.setPosition((getScreenWidth() - panelWidth) / 2f, getScreenHeight() * 0.138f);
        mainStage.addActor(shopBkgImage);

        final Label.LabelStyle bottomTabsLabelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);

        // Tab labels start at this scale and shrink only when their text would be wider than 40%
        // of the tab strip.
        float maxTabsFontScale = 0.6f * screenSizeFactor;
        float maxTabsTextWidth = bottomTabs.getWidth() * 0.4f;

        bottomTabsTextPerk = new Label(squareGame.translationManager.getShopTabNameText(SquareScreenType.SHOP_CARDS), bottomTabsLabelStyle);
        bottomTabsTextPerk.setSize(bottomTabs.getWidth() * 0.52f, bottomTabs.getHeight() * 0.9f);
        bottomTabsTextPerk.setAlignment(Align.center);
        bottomTabsTextPerk.setFontScale(maxTabsFontScale);
        // Color(int) reads the value as RGBA8888, so -1 sets every channel, alpha included, to
        // full.
        bottomTabsTextPerk.setColor(new Color(-1));

        fontGlyphLayout.setText(bottomTabsTextPerk.getStyle().font, bottomTabsTextPerk.getText());

        // Example: a 300-wide tab gives a 120 limit; text measuring 250 at scale 0.6 would be 150
        // wide, so the scale becomes 0.8 * 120 / 250 = 0.384 and the text ends up 96 wide, 80% of
        // the limit.
        if (fontGlyphLayout.width * bottomTabsTextPerk.getFontScaleX() > maxTabsTextWidth) {
            bottomTabsTextPerk.setFontScale((0.8f * maxTabsTextWidth) / fontGlyphLayout.width);
        }
        bottomTabsTextPerk.setPosition(bottomTabs.getX() + bottomTabs.getHeight() * 0.05f, bottomTabs.getY() + bottomTabs.getHeight() * 0.06f);
        mainStage.addActor(bottomTabsTextPerk);

        bottomTabsTextDiamonds = new Label(squareGame.translationManager.getShopTabNameText(SquareScreenType.SHOP_GEMS), bottomTabsLabelStyle);
        bottomTabsTextDiamonds.setSize(bottomTabs.getWidth() * 0.55f, bottomTabs.getHeight() * 0.9f);
        bottomTabsTextDiamonds.setAlignment(Align.center);
        bottomTabsTextDiamonds.setFontScale(maxTabsFontScale);
        bottomTabsTextDiamonds.setColor(new Color(-120));

        fontGlyphLayout.setText(bottomTabsTextDiamonds.getStyle().font, bottomTabsTextDiamonds.getText());

        if (fontGlyphLayout.width * bottomTabsTextDiamonds.getFontScaleX() > maxTabsTextWidth) {
            bottomTabsTextDiamonds.setFontScale((0.8f * maxTabsTextWidth) / fontGlyphLayout.width);
        }
        bottomTabsTextDiamonds.setPosition(bottomTabs.getX() + bottomTabs.getWidth() * 0.99f - bottomTabsTextDiamonds.getWidth(), bottomTabs.getY() + bottomTabs.getHeight() * 0.2f);
        mainStage.addActor(bottomTabsTextDiamonds);

        // Only the gems tab text carries a listener: it presses the tab art on touch down and
        // switches to the gem shop on touch up.
        bottomTabsTextDiamonds.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // While a pack animation runs, this stays true, so the touch is claimed and goes
                // nowhere; scene2d then routes the matching touchUp here, where the same flag
                // check drops it.
                boolean brokeChainListener = true;

                if (!isAnimationChest) {
                    bottomTabs.setChecked(true);
                    brokeChainListener = super.touchDown(event, x, y, pointer, button);
                }

                return brokeChainListener;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!isAnimationChest) {
                    // The tab art is unchecked again before the screen changes.
                    bottomTabs.setChecked(false);
                    squareGame.soundManager.playButtonSound();
                    squareGame.setCurrentScreen(SquareScreenType.SHOP_GEMS);
                }
            }
        });

        // Hides the whole tab strip when the app store type has no in-app purchases, which leaves
        // no tab route to the gem shop from here.
        updateTabVisibility();

        // CLOSE PANEL
        btnClosePanel = new Button(new TextureRegionDrawable(squareGame.texManager.commonCloseBtn.get(0)), new TextureRegionDrawable(squareGame.texManager.commonCloseBtn.get(1)));
        btnClosePanel.setSize(panelWidth * 0.2f, panelWidth * 0.2f);
        // Inset from the top-right corner by a quarter of the button's own size on each axis.
        btnClosePanel.setPosition(getScreenWidth() - btnClosePanel.getWidth() * 1.25f, getScreenHeight() - btnClosePanel.getHeight() * 1.25f);
        btnClosePanel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isAnimationChest) {
                    squareGame.soundManager.playButtonSound();
                    squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
                }
            }
        });
        mainStage.addActor(btnClosePanel);

        // Diamonds
        currentDiamondsIcon = new Image(squareGame.texManager.commonGem);
        currentDiamondsIcon.setSize(panelWidth * 0.1f, panelWidth * 0.1f);
        // The close button's right edge sits at screenWidth minus a quarter of its size, so this x
        // equals that quarter and mirrors the close button's margin on the left; the y centres the
        // icon in the band between the close button's bottom and the screen top.
        currentDiamondsIcon.setPosition(getScreenWidth() - btnClosePanel.getRight(),
                btnClosePanel.getY() + (getScreenHeight() - btnClosePanel.getY() - currentDiamondsIcon.getHeight()) / 2f);
        currentDiamondsIcon.setTouchable(Touchable.disabled);
        mainStage.addActor(currentDiamondsIcon);

        currentDiamondsLabel = new Label("", gemsLabelStyle);
        currentDiamondsLabel.setSize(100f * screenSizeFactor, 30f * screenSizeFactor);
        currentDiamondsLabel.setFontScale(0.92f * screenSizeFactor);
        currentDiamondsLabel.setPosition(currentDiamondsIcon.getRight() + 8f * screenSizeFactor, currentDiamondsIcon.getY());
        currentDiamondsLabel.setAlignment(Align.left);
        currentDiamondsLabel.setTouchable(Touchable.disabled);
        mainStage.addActor(currentDiamondsLabel);
        // Raising the game-wide flag makes the first renderInner fill in this empty label and
        // centre it vertically.
        squareGame.isPendingUpdateGemCountOnScreen = true;

        final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(squareGame.texManager.fontRoboto, Color.WHITE);
        final Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
        final Label.LabelStyle valueLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);

        titleLabel = new Label("", titleLabelStyle);
        titleLabel.setSize(shopBkgImage.getWidth() * 0.55f, shopBkgImage.getHeight() * 0.055f);
        titleLabel.setPosition((getScreenWidth() - titleLabel.getWidth()) / 2f, getScreenHeight() * 0.7f);
        titleLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(titleLabel, fontGlyphLayout);
        mainStage.addActor(titleLabel);

        bodyLabel = new Label("", bodyLabelStyle);
        bodyLabel.setSize(shopBkgImage.getWidth() * 0.7f, shopBkgImage.getHeight() * 0.05f);
        bodyLabel.setPosition((getScreenWidth() - bodyLabel.getWidth()) / 2f, getScreenHeight() * 0.6f);
        bodyLabel.setAlignment(Align.center);
        bodyLabel.setFontScale(0.5f * screenSizeFactor);
        // Wrapping keeps long descriptions inside 70% of the panel width; the font scale is fixed
        // rather than fitted to the text.
        bodyLabel.setWrap(true);
        mainStage.addActor(bodyLabel);

        priceLabel = new Label("", valueLabelStyle);
        priceLabel.setSize(shopBkgImage.getWidth() * 0.307f, shopBkgImage.getHeight() * 0.05f);
        // Centred horizontally, then shifted right by 5% of its own width.
        priceLabel.setPosition((getScreenWidth() - priceLabel.getWidth()) / 2f + priceLabel.getWidth() * 0.05f, getScreenHeight() * 0.452f);
        priceLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(priceLabel, fontGlyphLayout);
        mainStage.addActor(priceLabel);

        Image priceDiamondsIcon = new Image(squareGame.texManager.commonGem);
        priceDiamondsIcon.setSize(panelWidth * 0.07f, panelWidth * 0.07f);
        priceDiamondsIcon.setPosition(getScreenWidth() * 0.345f, getScreenHeight() * 0.447f);
        priceDiamondsIcon.setTouchable(Touchable.disabled);
        mainStage.addActor(priceDiamondsIcon);

        btnPrevPack = new SquareButtonWithImages(squareGame.texManager.commonRedRoundBkgBtn, squareGame.texManager.commonPrevImageBtn, 0.15f * panelWidth, 0.15f * panelWidth);
        btnPrevPack.setPosition(shopBkgImage.getX(), getScreenHeight() * 0.136f);
        btnPrevPack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isAnimationChest) {
                    squareGame.soundManager.playSelectLangSound();
                    // Both arrows go through updateSelectedItem, which wraps at either end of the
                    // list.
                    updateSelectedItem(false);
                }
            }
        });

        mainStage.addActor(btnPrevPack);

        btnNextPack = new SquareButtonWithImages(squareGame.texManager.commonRedRoundBkgBtn, squareGame.texManager.commonNextImageBtn, 0.15f * panelWidth, 0.15f * panelWidth);
        btnNextPack.setPosition(shopBkgImage.getRight() - btnNextPack.getWidth(), btnPrevPack.getY());
        btnNextPack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isAnimationChest) {
                    squareGame.soundManager.playSelectLangSound();
                    updateSelectedItem(true);
                }
            }
        });

        mainStage.addActor(btnNextPack);

        buyButton = new SquareButtonWithText(
                squareGame.translationManager.getBuyBtnText(),
                squareGame.translationManager.getBuyBtnText(),
                squareGame.texManager.shopBuyBtn,
                panelWidth * 0.667f, panelHeight * 0.162f,
                0.5f, 0.5f,
                squareGame.texManager.fontLondrinaSolidRegular,
                0.5f, 0.58f, 0.62f
        );

        buyButton.setPosition((getScreenWidth() - buyButton.getWidth()) / 2f, getScreenHeight() * 0.129f);
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isAnimationChest) {
                    // Acts on whichever item is on display; the info refresh afterwards swaps the
                    // buy button for the sold badge and updates the gem text when the purchase
                    // went through.
                    buyClickedItem(perksList.get(currentItemIndex));
                    updateCurrentItemInfo();
                }
            }
        });
        mainStage.addActor(buyButton);

        // packs icons
        perksList = buildPerkOrderedList();
        final int numElements = perksList.size();

        itemsImages = new Image[numElements];
        selectBalls = new Image[numElements];

        // Every item image is created up front at the same spot and hidden; updateCurrentItemInfo
        // later shows only the one at currentItemIndex.
        for (int i = 0; i < numElements; i++) {
            itemsImages[i] = new Image(squareGame.texManager.getShopCardItemIcon(perksList.get(i)));
            // Width is 1.46 times height and both come from screen height, so the icon keeps its
            // aspect ratio on any screen shape.
            itemsImages[i].setSize(getScreenHeight() * 0.162f * 1.46f, getScreenHeight() * 0.162f);
            itemsImages[i].setPosition((getScreenWidth() - itemsImages[i].getWidth()) / 2f + itemsImages[i].getWidth() * 0.1f, getScreenHeight() * 0.28f);
            itemsImages[i].setVisible(false);
            mainStage.addActor(itemsImages[i]);

            selectBalls[i] = new Image(squareGame.texManager.shopSelectionBall);
            selectBalls[i].setSize(getScreenWidth() * 0.033f, getScreenWidth() * 0.033f);

            if (i == 0) {
                // The first ball is placed so the whole row is centred: n balls of width w plus
                // n-1 gaps of 0.4w. For n = 5 and w = 10 the row is 50 + 16 = 66 wide and starts
                // at (screenWidth - 66) / 2; each later ball sits 0.4w to the right of the
                // previous one.
                selectBalls[i].setPosition(((getScreenWidth() - numElements * selectBalls[i].getWidth() - (numElements - 1) * selectBalls[i].getWidth() * 0.4f) / 2f), getScreenHeight() * 0.097f);
            } else {
                selectBalls[i].setPosition(selectBalls[i - 1].getRight() + selectBalls[i].getWidth() * 0.4f, selectBalls[i - 1].getY());
            }
            mainStage.addActor(selectBalls[i]);
        }

        lockImage = new Image(squareGame.texManager.shopLock);
        lockImage.setSize(buyButton.getWidth() * 0.262f, buyButton.getHeight() * 1.058f);
        // Its top edge lines up with the buy button's top.
        lockImage.setPosition((getScreenWidth() - lockImage.getWidth()) / 2f, buyButton.getTop() - lockImage.getHeight());
        lockImage.setVisible(false);
        mainStage.addActor(lockImage);

        // sold group
        final Image soldImage = new Image(squareGame.texManager.shopSold);
        // Sized from itemsImages[0], so at least one enabled item must exist at this point.
        soldImage.setSize(itemsImages[0].getWidth() * 0.55f, itemsImages[0].getWidth() * 0.55f * 0.38f);
        soldImage.setPosition(0f, 0f);

        final Label.LabelStyle soldLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        final Label soldLabel = new Label(squareGame.translationManager.getShopSoldText(), soldLabelStyle);
        soldLabel.setSize(soldImage.getWidth() * 0.7f, soldImage.getHeight() * 0.6f);
        soldLabel.setPosition((soldImage.getWidth() - soldLabel.getWidth()) / 2f - soldImage.getWidth() * 0.04f, (soldImage.getHeight() - soldLabel.getHeight()) / 2f);
        soldLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(soldLabel, fontGlyphLayout);

        soldGroup = new Group();
        soldGroup.setSize(soldImage.getWidth(), soldImage.getHeight());
        soldGroup.setPosition(getScreenWidth() * 0.21f, getScreenHeight() * 0.267f);
        soldGroup.addActor(soldImage);
        soldGroup.addActor(soldLabel);
        mainStage.addActor(soldGroup);

        //avaiablity group
        final Image availabilityImage = new Image(squareGame.texManager.shopAvailability);
        availabilityImage.setSize(itemsImages[0].getWidth() * 0.6f, itemsImages[0].getWidth() * 0.6f * 0.454f);
        availabilityImage.setPosition(0f, 0f);

        availabilityLabel = new Label("", soldLabelStyle);
        availabilityLabel.setSize(availabilityImage.getWidth() * 0.7f, availabilityImage.getHeight() * 0.6f);
        // The first term is zero, so the label's x is 20% of the image width; y is centred, then
        // raised by 10% of the image height.
        availabilityLabel.setPosition((availabilityImage.getWidth() - availabilityImage.getWidth()) / 2f + availabilityImage.getWidth() * 0.2f, (availabilityImage.getHeight() - availabilityLabel.getHeight()) / 2f + availabilityImage.getHeight() * 0.1f);
        availabilityLabel.setAlignment(Align.center);

        availabilityGroup = new Group();
        availabilityGroup.setSize(availabilityImage.getWidth(), availabilityImage.getHeight());
        availabilityGroup.setPosition(getScreenWidth() * 0.6f, getScreenHeight() * 0.267f);
        availabilityGroup.addActor(availabilityImage);
        availabilityGroup.addActor(availabilityLabel);
        mainStage.addActor(availabilityGroup);

        // First sync of the shown item, run only after every actor it touches exists.
        updateCurrentItemInfo();

        cardPackPanel = new SquareHudPanelCardShopPack(squareGame, this);
        // Added last, so the pack panel draws above all other shop actors.
        mainStage.addActor(cardPackPanel);

        squareGame.prefsManager.setShopAsOpend();
    }

    private void updateTabVisibility() {
        boolean isIapEnabled = squareGame.runtimeManager.getAppStoreType().hasIapImplemented;

        if (isIapEnabled == false) {
            bottomTabs.setVisible(false);
            bottomTabsTextDiamonds.setVisible(false);
            bottomTabsTextPerk.setVisible(false);
        }
    }

    /**
     * Steps currentItemIndex by one and wraps it: with four items, going back from 0 gives -1,
     * which resets to 3; going forward from 3 gives 4, which resets to 0.
     */
    private void updateSelectedItem(boolean isNextItem) {

        int itemParam = -1;
        if (isNextItem) {
            itemParam = 1;
        }
        currentItemIndex += itemParam;

        if (currentItemIndex < 0) {
            currentItemIndex = perksList.size() - 1;
        }
        if (currentItemIndex >= perksList.size()) {
            currentItemIndex = 0;
        }

        updateCurrentItemInfo();
    }

    private void updateCurrentItemInfo() {
        // Shows only the current item's image and tints its ball opaque, while the other balls
        // drop to white at 30% opacity.
        for (int i = 0; i < itemsImages.length; i++) {
            if (i == currentItemIndex) {
                itemsImages[i].setVisible(true);
                selectBalls[i].setColor(0.98f, 0.81f, 0.2f, 1f);
            } else {
                itemsImages[i].setVisible(false);
                selectBalls[i].setColor(1f, 1f, 1f, 0.3f);
            }
        }

        SquareShopCardItemType currentItem = perksList.get(currentItemIndex);

        String packTitleText = squareGame.translationManager.getArtifactShopItemText(currentItem, true);
        String packBodyText = squareGame.translationManager.getArtifactShopItemText(currentItem, false);

        titleLabel.setText(packTitleText);
        SquareUtil.forceFontScaleToRect(titleLabel, fontGlyphLayout);

        bodyLabel.setText(packBodyText);
        priceLabel.setText("" + currentItem.priceInGems);

        // The buy button and the sold badge take opposite visibility from the same bought check.
        buyButton.setVisible(!squareGame.prefsManager.hasBoughtCardItem(currentItem));
        soldGroup.setVisible(squareGame.prefsManager.hasBoughtCardItem(currentItem));

        // Sets only the count text; vertical placement is done by
        // updateDiamondCountOnScreenIfNeeded when its flag is raised.
        currentDiamondsLabel.setText("x" + squareGame.gemManager.getCountOfGems());

        // Availability
        if (currentItem.cardType != null && currentItem.cardType.avaiableBoardNum > currentBoardNumber && !SquareConfigDebug.is_FORCE_SHOW_ALL_CARDS()) {
            // Disabling touch keeps the button visible but not clickable, with the lock image laid
            // over it.
            buyButton.setTouchable(Touchable.disabled);
            lockImage.setVisible(true);
            availabilityLabel.setText(squareGame.translationManager.getShopAvaiableText() + currentItem.cardType.avaiableBoardNum);
            SquareUtil.forceFontScaleToRect(availabilityLabel, fontGlyphLayout);
            availabilityGroup.setVisible(true);

        } else {
            buyButton.setTouchable(Touchable.enabled);
            lockImage.setVisible(false);
            availabilityGroup.setVisible(false);
        }
    }

    @Override
    public void sendAnalyticsScreen() {
    }

    @Override
    public void renderInner(final float delta) {

        // Clears to opaque black each frame before the stage draws.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Both updates run before act and draw, so their changes appear in this same frame.
        updateDiamondCountOnScreenIfNeeded();
        updatePackCardAnimationIfNeeded();

        mainStage.act(delta);
        mainStage.draw();

        // Polled every frame, after drawing.
        squareGame.updateTickConsumePendingPurchases();
    }

    private void updatePackCardAnimationIfNeeded() {
        if (cardPackPanel != null && cardPackPanel.isVisible()) {
            cardPackPanel.updateCardPackAnimation();
        }
    }

    private void updateDiamondCountOnScreenIfNeeded() {
        // The flag is cleared as soon as it is seen, so the label text and position are recomputed
        // once per request rather than on every frame.
        if (squareGame.isPendingUpdateGemCountOnScreen) {
            squareGame.isPendingUpdateGemCountOnScreen = false;
            final int countOfDiamonds = squareGame.gemManager.getCountOfGems();
            currentDiamondsLabel.setText("x" + countOfDiamonds);

            // re-center the label vertically on the gem icon
            final float centerLabelY = currentDiamondsIcon.getY() + currentDiamondsIcon.getHeight() / 2f;
            fontGlyphLayout.setText(currentDiamondsLabel.getStyle().font, currentDiamondsLabel.getText());
            // The label's y is set so that its measured text height, scaled by the label's font
            // scale, is centred on the icon's midpoint.
            currentDiamondsLabel.setY(centerLabelY - (fontGlyphLayout.height * currentDiamondsLabel.getFontScaleY()) / 2f);
        }
    }

    @Override
    public void onScreenInitialized() {
    }

    @Override
    public void resize(final int width, final int height) {
        mainStage.getViewport().update(width, height, true);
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
        // A back press closes the topmost layer: a visible dialog first, then the pack panel, and
        // only when neither is showing does it leave for board selection; it always returns true,
        // so the press is consumed.
        if (currentShowingDialog != null && currentShowingDialog.isVisible()) {
            currentShowingDialog.hide();
            currentShowingDialog.setVisible(false);
            currentShowingDialog.remove();
            currentShowingDialog = null;
        } else if (cardPackPanel != null && cardPackPanel.isVisible()) {
            cardPackPanel.setVisible(false);
            // resetPanel runs after hiding, so the panel starts fresh the next time it is shown.
            cardPackPanel.resetPanel();
        } else {
            squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
        }

        return true;
    }

    @Override
    public void onIapPurchaseUpdated() {
    }

    public void showDialog(final SquareDefaultDialog dialogToShow) {
        // A new dialog is ignored while another is visible, so only one dialog shows at a time
        // through this method.
        if (currentShowingDialog == null || !currentShowingDialog.isVisible()) {
            currentShowingDialog = dialogToShow;
            currentShowingDialog.show(mainStage);
        }
    }

    // LOGIC

    private List<SquareShopCardItemType> buildPerkOrderedList() {

        List<SquareShopCardItemType> perksList = new ArrayList<SquareShopCardItemType>();

        //enable the active perks on the list
        for (final SquareShopCardItemType p : SquareShopCardItemType.values()) {
            // Keeps only enabled items, in enum declaration order, before sorting.
            if (p.isEnabled) {
                perksList.add(p);
            }
        }

        //order the list
        Collections.sort(perksList, new Comparator<SquareShopCardItemType>() {
            @Override
            public int compare(final SquareShopCardItemType o1, final SquareShopCardItemType o2) {
                int price1 = o1.priceInGems;
                int price2 = o2.priceInGems;

                int availPunishment = 5000;

                if (o1.cardType != null && o1.cardType.avaiableBoardNum > currentBoardNumber) {
                    price1 += availPunishment;
                }
                if (o2.cardType != null && o2.cardType.avaiableBoardNum > currentBoardNumber) {
                    price2 += availPunishment;
                }

                int priceDiff = price1 - price2;
                int boughtDiff = 0;

                return priceDiff + boughtDiff;
            }
        });

        return perksList;
    }

    protected void buyClickedItem(final SquareShopCardItemType buyItemType) {
        // With too few gems, a store without in-app purchases shows a toast and one with them
        // offers the gem shop in a dialog; with enough gems, buyCard is called, and only a true
        // result leads on to the pack animation and the analytics event.
        squareGame.soundManager.playButtonSound();

        if (squareGame.gemManager.getCountOfGems() < buyItemType.priceInGems) {
            if (!squareGame.runtimeManager.getAppStoreType().hasIapImplemented) {
                showToast(squareGame.translationManager.getMatchNoGemsToastText());
            } else {
                showGemShopDialog();
            }

        } else {
            boolean purchaseSucceeded = squareGame.gemManager.buyCard(buyItemType);

            if (!purchaseSucceeded) {
                squareGame.showToast(squareGame.translationManager.getBuyArtifactFailedMessage());
            } else {
                showPackCardPanelIfNeeded(buyItemType);
                sendBuyItemEvent(buyItemType);
            }
        }
    }

    private void sendBuyItemEvent(SquareShopCardItemType buyItemType) {

        // REMOVE_ADS is tested first and has its own event; otherwise the event name is
        // SHOP_BUYCARD_ plus the pack's own enum name or its card type's name, looked up by
        // getEventByName; an item that is neither a pack nor has a cardType sends nothing.
        if( buyItemType == SquareShopCardItemType.REMOVE_ADS) {
            squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.SHOP_BUYCARD_REMOVE_ADDS);
        }
        else if (buyItemType.isPackItem) {
            SquareGamesApiEventType packEvent = SquareGamesApiEventType.getEventByName("SHOP_BUYCARD_" + buyItemType.name());
            squareGame.runtimeManager.sendEvent(packEvent);
        } else if (buyItemType.cardType != null) {
            SquareGamesApiEventType event = SquareGamesApiEventType.getEventByName("SHOP_BUYCARD_" + buyItemType.cardType.name());
            squareGame.runtimeManager.sendEvent(event);
        }
    }

    private void showPackCardPanelIfNeeded(SquareShopCardItemType buyItemType) {

        // Only pack items animate; other purchases go straight on to the info refresh in the buy
        // handler.
        if (buyItemType.isPackItem) {
            isAnimationChest = true;

            // The origin is set near the image centre so the rotations pivot about it.
            itemsImages[currentItemIndex].setOrigin(itemsImages[currentItemIndex].getWidth() * 0.529f, itemsImages[currentItemIndex].getHeight() * 0.527f);

            // Rotations of -3, +6, -6, +6 and -3 degrees sum to zero, so the image is upright
            // again after 0.4 seconds.
            itemsImages[currentItemIndex].addAction(
                    Actions.sequence(
                            Actions.rotateBy(-3, 0.05f),
                            Actions.rotateBy(+6, 0.1f),
                            Actions.rotateBy(-6, 0.1f),
                            Actions.rotateBy(+6, 0.1f),
                            Actions.rotateBy(-3, 0.05f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // currentItemIndex still names the bought item here, because
                                    // the arrow handlers ignore clicks while isAnimationChest is
                                    // set.
                                    SquareShopCardItemType currentItem = perksList.get(currentItemIndex);
                                    cardPackPanel.showCardPackPanel(currentItem);
                                    // The image is hidden behind the open pack panel, and the
                                    // later Actions.visible(true) in this sequence shows the same
                                    // actor again after half a second.
                                    itemsImages[currentItemIndex].setVisible(false);
                                    isAnimationChest = false;
                                }
                            }),
                            Actions.delay(0.5f),
                            Actions.visible(true)
                    )
            );
        }
    }

    private void showGemShopDialog() {
        // Any open dialog is closed first, so the new one replaces it rather than stacking on top.
        closeShowingDialogfIfOpen();
        currentShowingDialog = new SquareDefaultDialog(squareGame,
                squareGame.translationManager.getDialogTitleText(SquareDialogMessagesType.NO_DIAMONDS),
                squareGame.translationManager.getDialogBodyText(SquareDialogMessagesType.NO_DIAMONDS))
                .addYesNoButtons(new ClickListener() {
                                     @Override
                                     public void clicked(final InputEvent event, final float x, final float y) {
                                         squareGame.soundManager.playButtonSound();

                                         // The dialog is closed before the screen switch, which is
                                         // handed to postRunnableOnMainThread rather than made
                                         // inside this click callback.
                                         closeShowingDialogfIfOpen();
                                         squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 squareGame.setCurrentScreen(SquareScreenType.SHOP_GEMS);
                                             }
                                         });
                                     }
                                 }, new ClickListener() {
                                     @Override
                                     public void clicked(final InputEvent event, final float x, final float y) {
                                         squareGame.soundManager.playButtonSound();
                                         closeShowingDialogfIfOpen();
                                     }
                                 }

                ).show(mainStage);

    }
}
