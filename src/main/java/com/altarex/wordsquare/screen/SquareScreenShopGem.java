/*
 * A gem shop screen that shows one gem pack at a time in a carousel, with a tab strip leading to
 * the cards shop, a close button, a gem count header, title, body and price labels, previous and
 * next buttons, a buy button and a row of indicator dots. showInner builds every widget and stores
 * the ones needed later in fields, so it must run before renderInner, updateSelectedItem or
 * updateCurrentItemInfo touch them. currentItemIndex is the shared state: the arrows move it with
 * wrap-around, updateCurrentItemInfo reads it to refresh the visible pack, dots and texts, and the
 * buy button reads it to pick which pack to purchase. Each renderInner call refreshes the gem
 * count when the game flags it, shows the shine only on GEM_PACK_100, draws the stage, ticks
 * pending purchase consumption and shows a toast shortly after a completed gem purchase.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.altarex.wordsquare.model.entity.SquareIapPriceInfo;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareIapPurchasableItemType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopGemPackType;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;
import com.altarex.wordsquare.screen.others.SquareButtonWithImages;
import com.altarex.wordsquare.screen.others.SquareButtonWithText;
import com.altarex.wordsquare.screen.others.SquareDefaultDialog;
import com.altarex.wordsquare.util.SquareUtil;

/**
 * Keeps the widgets built in showInner as fields so the carousel, header and per-render helpers
 * can reach them after construction.
 */
public class SquareScreenShopGem extends SquareBaseScreen {

    /**
     * Packed RGBA8888 values passed to new Color(int); the inactive one keeps white but lowers
     * alpha to 0x88 so the tab that is not current is drawn dimmed.
     */
    public static final int TAB_LABEL_COLOR_ACTIVE = 0xffffffff;
    public static final int TAB_LABEL_COLOR_INACTIVE = 0xffffff88;
    private Image shopBkgImage;
    /**
     * Index into SquareShopGemPackType.values() and also into itemsImages and selectBalls, which
     * hold one entry per pack in the same order; updateSelectedItem keeps it within 0 to length-1.
     */
    private int currentItemIndex;
    private Image currentDiamondsIcon;
    private Label currentDiamondsLabel, titleLabel, bodyLabel, priceLabel;
    private Button btnClosePanel;
    private Image[] itemsImages, selectBalls;
    private SquareAnimatedActor shineAnimAct;
    private SquareButtonWithImages btnPrevPack, btnNextPack;
    private SquareButtonWithText buyButton;
    /**
     * Shared text measurer reused for tab label fitting, the header count centering and the
     * forceFontScaleToRect calls, so each use sets its text right before reading width or height.
     */
    private final GlyphLayout fontGlyphLayout = new GlyphLayout();
    private Button bottomTabs;
    private Label bottomTabsTextPerk, bottomTabsTextDiamonds;
    /**
     * Starts at 0, so the 6000 ms spacing check in updateCheckPurchaseCompleteAndNotify passes on
     * the first qualifying render.
     */
    private long lastNotifiedPurchaseCompleteMs;
    private long willGoToPerksScreenMs;

    public SquareScreenShopGem(SquareGame squareGame) {
        super(squareGame, SquareScreenType.SHOP_GEMS);
        // showInner does not reset this, so a reused instance reopens on the pack that was last
        // selected.
        currentItemIndex = 0;
    }

    @Override
    public void showInner() {
        // Shop textures are loaded first because every texManager shop region read below depends
        // on them.
        squareGame.texManager.loadShopTextures();

        squareGame.adsManager.hideBanner();

        squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.OPENED_GEM_SHOP);

        // The back key handler is added before the stage, and an InputMultiplexer offers each
        // event to its processors in order until one handles it, so back presses reach the handler
        // first.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(squareGame.backKeyHandler);
        multiplexer.addProcessor(mainStage);
        Gdx.input.setInputProcessor(multiplexer);

        // Most sizes and positions below are fractions of these two values or of the screen size,
        // so the layout scales with the display.
        final float shopBkgWidth = getScreenWidth() * 0.91f;
        final float shopBkgHeight = getScreenHeight() * 0.635f;

        final Image shopFlamePlace = new Image(squareGame.texManager.shopFlamePlace);
        shopFlamePlace.setSize(0.27f * shopBkgWidth, 0.12f * shopBkgHeight);
        shopFlamePlace.setPosition((getScreenWidth() - shopFlamePlace.getWidth()) / 2, getScreenHeight() * 0.747f);
        // Frames advance every 0.09 s and LOOP makes the flame repeat without end.
        final Animation flameAnim = new Animation<TextureRegion>(0.09f,
                squareGame.texManager.shopFlameAnim, Animation.PlayMode.LOOP);
        final SquareAnimatedActor flameAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(flameAnim));
        flameAnimAct.setSize(getScreenWidth() * 0.19f, getScreenHeight() * 0.163f);
        // The flame sits on top of the base image, sunk by 5% of its own height; it is added to
        // the stage before shopFlamePlace, and stage actors draw in add order, so the base covers
        // the flame's bottom edge.
        flameAnimAct.setPosition((getScreenWidth() - flameAnimAct.getWidth()) / 2,
                shopFlamePlace.getTop() - (flameAnimAct.getHeight() * 0.05f));
        mainStage.addActor(flameAnimAct);
        mainStage.addActor(shopFlamePlace);

        //TABS
        bottomTabs = new Button(new TextureRegionDrawable(squareGame.texManager.shopTab.get(1)),
                new TextureRegionDrawable(squareGame.texManager.shopTab.get(0)), new TextureRegionDrawable(squareGame.texManager.shopTab.get(0)));
        // The tab button uses region 1 as its up image and region 0 when pressed or checked; the
        // perk label's listener sets checked so the whole strip shows the pressed image while
        // touched.
        bottomTabs.setSize(0.66f * shopBkgWidth, 0.1f * shopBkgHeight);
        bottomTabs.setPosition(0.124f * getScreenWidth(), 0.744f * getScreenHeight());
        mainStage.addActor(bottomTabs);

        final Label.LabelStyle gemsLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);

        shopBkgImage = new Image(squareGame.texManager.shopBkg);
        shopBkgImage.setSize(shopBkgWidth, shopBkgHeight);
        shopBkgImage.setPosition((getScreenWidth() - shopBkgWidth) / 2, getScreenHeight() * 0.138f);
        mainStage.addActor(shopBkgImage);

        Label.LabelStyle bottomTabsLabelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
        // Tabs start at 0.6 times screenSizeFactor and may only be shrunk from there, so neither
        // label text can exceed 40% of the tab strip's width.
        float maxTabsFontScale = 0.6f * screenSizeFactor;
        float maxTabsTextWidth = bottomTabs.getWidth() * 0.4f;
        //tab 2
        bottomTabsTextPerk = new Label(squareGame.translationManager.getShopTabNameText(SquareScreenType.SHOP_CARDS), bottomTabsLabelStyle);
        bottomTabsTextPerk.setSize(bottomTabs.getWidth() * 0.52f, bottomTabs.getHeight() * 0.9f);
        bottomTabsTextPerk.setAlignment(Align.center);
        bottomTabsTextPerk.setFontScale(maxTabsFontScale);
        bottomTabsTextPerk.setColor(new Color(TAB_LABEL_COLOR_INACTIVE));
        fontGlyphLayout.setText(bottomTabsTextPerk.getStyle().font, bottomTabsTextPerk.getText());
        // Shrinks to 80% of the limit: with maxTabsTextWidth 150 and a text width of 200 at scale
        // 1, a starting scale of 0.9 gives 180 > 150, so the scale becomes 0.8 * 150 / 200 = 0.6,
        // or 120 px.
        if (fontGlyphLayout.width * bottomTabsTextPerk.getFontScaleX() > maxTabsTextWidth) {
            bottomTabsTextPerk.setFontScale((0.8f * maxTabsTextWidth) / fontGlyphLayout.width);
        }
        bottomTabsTextPerk.setPosition(bottomTabs.getX() + (bottomTabs.getHeight() * 0.05f), bottomTabs.getY() + (bottomTabs.getHeight() * 0.06f));
        mainStage.addActor(bottomTabsTextPerk);
        // ClickListener's touchDown returns true, which makes this listener receive touchUp on
        // release wherever the pointer is, so releasing after a press always unchecks the tab and
        // switches to the cards shop.
        bottomTabsTextPerk.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                bottomTabs.setChecked(true);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                bottomTabs.setChecked(false);
                squareGame.soundManager.playButtonSound();
                squareGame.setCurrentScreen(SquareScreenType.SHOP_CARDS);
            }
        });

        //tab 1
        bottomTabsTextDiamonds = new Label(squareGame.translationManager.getShopTabNameText(SquareScreenType.SHOP_GEMS), bottomTabsLabelStyle);
        bottomTabsTextDiamonds.setSize(bottomTabs.getWidth() * 0.55f, bottomTabs.getHeight() * 0.9f);
        bottomTabsTextDiamonds.setAlignment(Align.center);
        bottomTabsTextDiamonds.setFontScale(maxTabsFontScale);
        bottomTabsTextDiamonds.setColor(new Color(TAB_LABEL_COLOR_ACTIVE));
        fontGlyphLayout.setText(bottomTabsTextDiamonds.getStyle().font, bottomTabsTextDiamonds.getText());
        if (fontGlyphLayout.width * bottomTabsTextDiamonds.getFontScaleX() > maxTabsTextWidth) {
            bottomTabsTextDiamonds.setFontScale((0.8f * maxTabsTextWidth) / fontGlyphLayout.width);
        }
        // Aligns the label's right edge at 99% of the tab strip's width, placing it over the right
        // half while the perk label sits on the left.
        bottomTabsTextDiamonds.setPosition(bottomTabs.getX() + (bottomTabs.getWidth() * 0.99f) - bottomTabsTextDiamonds.getWidth(),
                bottomTabs.getY() + (bottomTabs.getHeight() * 0.2f));
        mainStage.addActor(bottomTabsTextDiamonds);

        //CLOSE PANEL
        btnClosePanel = new Button(
                new TextureRegionDrawable(squareGame.texManager.commonCloseBtn.get(0)),
                new TextureRegionDrawable(squareGame.texManager.commonCloseBtn.get(1)));

        // Square size taken from the panel width, with a margin of a quarter of its size from the
        // top and right screen edges.
        btnClosePanel.setSize(0.2f * shopBkgWidth, 0.2f * shopBkgWidth);
        btnClosePanel.setPosition(getScreenWidth() - btnClosePanel.getWidth() * 1.25f, getScreenHeight() - btnClosePanel.getHeight() * 1.25f);
        btnClosePanel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float xFloat, float yFloat) {
                squareGame.soundManager.playButtonSound();
                squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
            }
        });
        mainStage.addActor(btnClosePanel);

        // HEADER GEMS
        currentDiamondsIcon = new Image(squareGame.texManager.commonGem);
        currentDiamondsIcon.setSize(0.1f * shopBkgWidth, 0.1f * shopBkgWidth);
        // x = screen width minus the close button's right edge mirrors that button's right margin
        // on the left side; y centers the icon in the band between the button's bottom and the
        // screen top.
        currentDiamondsIcon.setPosition(getScreenWidth() - btnClosePanel.getRight(),
                btnClosePanel.getY() + ((getScreenHeight() - btnClosePanel.getY() - currentDiamondsIcon.getHeight()) / 2));
        currentDiamondsIcon.setTouchable(Touchable.disabled);
        mainStage.addActor(currentDiamondsIcon);

        currentDiamondsLabel = new Label("", gemsLabelStyle);
        currentDiamondsLabel.setSize(100 * screenSizeFactor, 30 * screenSizeFactor);
        currentDiamondsLabel.setFontScale(0.92f * screenSizeFactor);
        // Placed just right of the icon; its y is recomputed in updateDiamondCountOnScreenIfNeeded
        // to center the text on the icon.
        currentDiamondsLabel.setPosition(currentDiamondsIcon.getRight() + (8 * screenSizeFactor), currentDiamondsIcon.getY());
        currentDiamondsLabel.setAlignment(Align.left);
        currentDiamondsLabel.setTouchable(Touchable.disabled);
        mainStage.addActor(currentDiamondsLabel);
        // Raising the flag makes the next renderInner call set the count text and vertically
        // center the label against the icon.
        squareGame.isPendingUpdateGemCountOnScreen = true;

        //DESCRIPTION
        final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(squareGame.texManager.fontRoboto, Color.WHITE);
        final Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
        final Label.LabelStyle valueLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);

        titleLabel = new Label("", titleLabelStyle);
        titleLabel.setSize(shopBkgImage.getWidth() * 0.45f, shopBkgImage.getHeight() * 0.068f);
        titleLabel.setPosition((getScreenWidth() - titleLabel.getWidth()) / 2, getScreenHeight() * 0.68f);
        titleLabel.setAlignment(Align.center);
        // The text is still empty here; updateCurrentItemInfo sets the real title and calls this
        // again.
        SquareUtil.forceFontScaleToRect(titleLabel, fontGlyphLayout);
        mainStage.addActor(titleLabel);

        bodyLabel = new Label("", bodyLabelStyle);
        bodyLabel.setSize(shopBkgImage.getWidth() * 0.7f, shopBkgImage.getHeight() * 0.05f);
        bodyLabel.setPosition((getScreenWidth() - bodyLabel.getWidth()) / 2, getScreenHeight() * 0.60f);
        bodyLabel.setAlignment(Align.center);
        bodyLabel.setFontScale(0.5f * screenSizeFactor);
        // Wrapping lets long descriptions run over several lines inside the label width; unlike
        // title and price its font scale stays fixed.
        bodyLabel.setWrap(true);
        mainStage.addActor(bodyLabel);

        priceLabel = new Label("", valueLabelStyle);
        priceLabel.setSize(shopBkgImage.getWidth() * 0.307f, shopBkgImage.getHeight() * 0.05f);
        priceLabel.setPosition((getScreenWidth() - priceLabel.getWidth()) / 2, getScreenHeight() * 0.452f);
        priceLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(priceLabel, fontGlyphLayout);
        mainStage.addActor(priceLabel);

        //CHANGE PANEL
        btnPrevPack = new SquareButtonWithImages(
                squareGame.texManager.commonRedRoundBkgBtn,
                squareGame.texManager.commonPrevImageBtn,
                0.15f * shopBkgWidth, 0.15f * shopBkgWidth);
        // Previous and next buttons sit at the left and right edges of the shop background, at the
        // same height.
        btnPrevPack.setPosition(shopBkgImage.getX(), getScreenHeight() * 0.136f);
        btnPrevPack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                squareGame.soundManager.playSelectLangSound();
                // false steps the index back by one, wrapping from the first pack to the last.
                updateSelectedItem(false);
            }
        });
        mainStage.addActor(btnPrevPack);

        btnNextPack = new SquareButtonWithImages(
                squareGame.texManager.commonRedRoundBkgBtn,
                squareGame.texManager.commonNextImageBtn,
                0.15f * shopBkgWidth, 0.15f * shopBkgWidth);
        btnNextPack.setPosition(shopBkgImage.getRight() - btnNextPack.getWidth(), btnPrevPack.getY());
        btnNextPack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                squareGame.soundManager.playSelectLangSound();
                updateSelectedItem(true);
            }
        });
        mainStage.addActor(btnNextPack);

        // BUY BUTTON
        buyButton = new SquareButtonWithText(
                squareGame.translationManager.getBuyBtnText(),
                squareGame.translationManager.getBuyBtnText(),
                squareGame.texManager.shopBuyBtn,
                0.667f * shopBkgWidth, 0.162f * shopBkgHeight, 0.5f, 0.5f,
                squareGame.texManager.fontLondrinaSolidRegular, 0.5f, 0.58f, 0.62f);
        buyButton.setPosition((getScreenWidth() - buyButton.getWidth()) / 2, getScreenHeight() * 0.129f);
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The pack is read from currentItemIndex at click time, so the purchase always
                // matches the pack shown; updateCurrentItemInfo then refreshes the labels and gem
                // count text.
                final SquareShopGemPackType gemPackType = SquareShopGemPackType.values()[currentItemIndex];
                SquareScreenShopGem.this.buyClickedItem(gemPackType);
                updateCurrentItemInfo();
            }
        });
        mainStage.addActor(buyButton);

        //construct one item per gem pack
        final int numElements = SquareShopGemPackType.values().length;
        // Both arrays are parallel to the enum order: entry i belongs to
        // SquareShopGemPackType.values()[i].
        itemsImages = new Image[numElements];
        selectBalls = new Image[numElements];
        for (int i = 0; i < numElements; i++) {
            itemsImages[i] = new Image(squareGame.texManager.getShopGemPackIcon(SquareShopGemPackType.values()[i]));
            itemsImages[i].setSize(getScreenHeight() * 0.162f * 1.46f, getScreenHeight() * 0.162f);
            // Every pack image gets the same size and spot, centered and then shifted right by 10%
            // of its width; only visibility tells them apart.
            itemsImages[i].setPosition(((getScreenWidth() - itemsImages[i].getWidth()) / 2) + (itemsImages[i].getWidth() * 0.1f),
                    getScreenHeight() * 0.28f);
            itemsImages[i].setVisible(false);
            mainStage.addActor(itemsImages[i]);

            selectBalls[i] = new Image(squareGame.texManager.shopSelectionBall);
            selectBalls[i].setSize(getScreenWidth() * 0.033f, getScreenWidth() * 0.033f);
            if (i == 0) {
                // Centers the dot row: total width is n*w + (n-1)*0.4w, so with 4 dots of width 10
                // it is 40 + 12 = 52 and the first dot starts at (screenWidth - 52) / 2.
                selectBalls[i].setPosition(((getScreenWidth() - (numElements * selectBalls[i].getWidth())
                        - ((numElements - 1) * selectBalls[i].getWidth() * 0.4f)) / 2), getScreenHeight() * 0.097f);
            } else {
                // Each later dot starts 0.4 dot widths after the previous one's right edge, at the
                // same height.
                selectBalls[i].setPosition(selectBalls[i - 1].getRight() + (selectBalls[i].getWidth() * 0.4f),
                        selectBalls[i - 1].getY());
            }
            mainStage.addActor(selectBalls[i]);
        }
        // Runs only after all labels and both arrays exist, because it reads every one of them.
        updateCurrentItemInfo();

        // SHINE
        Animation shineAnim = new Animation<TextureRegion>(0.09f,
                squareGame.texManager.shopShineAnim, Animation.PlayMode.NORMAL);
        shineAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(shineAnim));
        // Sized and placed from itemsImages[0]; all pack images share one size and position, so
        // the shine lines up with whichever pack is shown.
        shineAnimAct.setSize(itemsImages[0].getWidth() * 0.455f, itemsImages[0].getWidth() * 0.455f);
        shineAnimAct.setPosition(itemsImages[0].getX() + (itemsImages[0].getWidth() * 0.12f),
                itemsImages[0].getY() - (itemsImages[0].getHeight() * 0.05f));
        shineAnimAct.setVisible(false);
        mainStage.addActor(shineAnimAct);
        // The shine uses PlayMode.NORMAL, so it plays once per reset; this endless sequence resets
        // it and then waits 5 seconds, replaying the shine every 5 seconds.
        shineAnimAct.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                shineAnimAct.resetAnim();
            }
        }), Actions.delay(5))));
    }

    /**
     * Steps the index by +1 or -1 and wraps: with 4 packs, prev from 0 gives -1, which becomes 3,
     * and next from 3 gives 4, which becomes 0.
     */
    private void updateSelectedItem(boolean isNextItem) {
        int itemParam = -1;
        if (isNextItem) itemParam = 1;

        currentItemIndex += itemParam;
        if (currentItemIndex < 0) {
            currentItemIndex = SquareShopGemPackType.values().length - 1;
        }
        if (currentItemIndex >= SquareShopGemPackType.values().length) {
            currentItemIndex = 0;
        }
        updateCurrentItemInfo();
    }

    /**
     * Shows only the selected pack image and colors its dot opaque gold while the other dots turn
     * white at 30% alpha, then loads the title, body, price and gem count for that pack.
     */
    private void updateCurrentItemInfo() {
        for (int i = 0; i < itemsImages.length; i++) {
            if (i == currentItemIndex) {
                itemsImages[i].setVisible(true);
                selectBalls[i].setColor(0.98f, 0.81f, 0.20f, 1f);
            } else {
                itemsImages[i].setVisible(false);
                selectBalls[i].setColor(1f, 1f, 1f, 0.3f);
            }
        }

        final SquareShopGemPackType currentItem = SquareShopGemPackType.values()[currentItemIndex];

        final String packTitleText = squareGame.translationManager.getGemPackShopItemText(currentItem, true);
        final String packBodyText = squareGame.translationManager.getGemPackShopItemText(currentItem, false);

        titleLabel.setText(packTitleText);
        // The title is refitted after each text change because its length varies per pack and
        // language.
        SquareUtil.forceFontScaleToRect(titleLabel, fontGlyphLayout);

        bodyLabel.setText(packBodyText);

        final SquareIapPriceInfo packPriceInfo = squareGame.gemManager.getShopGemPackPriceInUSD(currentItem);
        String priceValue = "";
        // When gemManager returns no price info, the price label is shown empty.
        if (packPriceInfo != null) {
            priceValue = packPriceInfo.priceText;
        }

        priceLabel.setText(priceValue);
        SquareUtil.forceFontScaleToRect(priceLabel, fontGlyphLayout);

        // Sets the count text only; vertical centering of this label is done in
        // updateDiamondCountOnScreenIfNeeded.
        currentDiamondsLabel.setText("x" + squareGame.gemManager.getCountOfGems());
    }

    @Override
    public void sendAnalyticsScreen() {
    }

    @Override
    public void renderInner(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The header and shine are updated before act and draw so this frame already shows the
        // changes.
        updateDiamondCountOnScreenIfNeeded();
        showShineAnimIfNeeded();

        mainStage.act(delta);
        mainStage.draw();

        // Pending purchases are ticked after drawing, and the toast check reads the completion
        // time this step may have set.
        squareGame.updateTickConsumePendingPurchases();
        updateCheckPurchaseCompleteAndNotify();
    }

    private void showShineAnimIfNeeded() {
        // The shine is shown only while GEM_PACK_100 is selected; visibility is changed only when
        // it differs from the wanted state.
        if (SquareShopGemPackType.values()[currentItemIndex] != SquareShopGemPackType.GEM_PACK_100) {
            if (shineAnimAct.isVisible()) {
                shineAnimAct.setVisible(false);
            }
        } else {
            if (!shineAnimAct.isVisible()) {
                shineAnimAct.setVisible(true);
            }
        }
    }

    private void updateCheckPurchaseCompleteAndNotify() {

        // Fires when a gem purchase completed within the last 3000 ms and no toast was shown in
        // the last 6000 ms: a purchase at t=10000 checked at t=11000 passes both tests, sets the
        // last toast time to 11000, and renders until 17000 fail the spacing test, so one purchase
        // gives one toast.
        if (squareGame.lastPurchaseGemsCompleteMs + 3000 >= System.currentTimeMillis() &&
                lastNotifiedPurchaseCompleteMs + 6000 <= System.currentTimeMillis()) {
            lastNotifiedPurchaseCompleteMs = System.currentTimeMillis();

            squareGame.showToast(squareGame.translationManager.getGemsPurchasedTextForToast());

            willGoToPerksScreenMs = System.currentTimeMillis() + 2500;
        }
    }

    private void updateDiamondCountOnScreenIfNeeded() {
        // The flag is cleared before the update so the label is rebuilt once per request, not on
        // every render.
        if (squareGame.isPendingUpdateGemCountOnScreen) {
            squareGame.isPendingUpdateGemCountOnScreen = false;
            final int countOfDiamonds = squareGame.gemManager.getCountOfGems();
            currentDiamondsLabel.setText("x" + countOfDiamonds);

            float centerLabelY = currentDiamondsIcon.getY() + (currentDiamondsIcon.getHeight() / 2);
            fontGlyphLayout.setText(currentDiamondsLabel.getStyle().font, currentDiamondsLabel.getText());
            // Centers the text on the icon: icon y 100 and height 40 give center 120; a glyph
            // height of 20 at scale 0.92 is 18.4, so the label y becomes 120 - 9.2 = 110.8.
            currentDiamondsLabel.setY(centerLabelY - ((fontGlyphLayout.height * currentDiamondsLabel.getFontScaleY()) / 2));
        }
    }

    @Override
    public void onScreenInitialized() {

    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera on the viewport after the resize.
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
        // A back press first closes a dialog that is showing; only when none was open does it
        // leave for board selection, and true is returned in both cases.
        if (!closeShowingDialogfIfOpen()) {
            squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
        }
        return true;
    }

    @Override
    public void onIapPurchaseUpdated() {

    }

    public void showDialog(SquareDefaultDialog dialogToShow) {
        // A new dialog is shown only when none is set or the current one is hidden; otherwise the
        // request is ignored.
        if (currentShowingDialog == null || !currentShowingDialog.isVisible()) {
            currentShowingDialog = dialogToShow;
            currentShowingDialog.show(mainStage);
        }
    }

    private void buyClickedItem(SquareShopGemPackType gemPackType) {

        final SquareIapPurchasableItemType purchasableIapType = squareGame.gemManager.getIapFromGemPackType(gemPackType);
        // With no IAP mapping for the pack, only a log line is written: no sound plays and no
        // purchase starts.
        if (purchasableIapType == null) {
            Gdx.app.log(getClass().getName(), "buyClickedItem: Unknown type: " + gemPackType);
        } else {
            squareGame.soundManager.playButtonSound();
            // The purchase is started through the IAP runtime; renderInner's toast check reads the
            // completion time in lastPurchaseGemsCompleteMs.
            squareGame.runtimeManager.getIapRuntime().buyPurchasableItem(purchasableIapType);
        }
    }
}
