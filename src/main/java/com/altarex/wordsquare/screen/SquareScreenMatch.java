/*
 * Runs one word-square match. It builds the HUD, board frame and card tray on scene2d stages and
 * lays the letter grid out in its own world coordinates, seen through cameraMatch. Each frame it
 * draws bkgStage, mainStage, the grid, endStarStage and messageStage, in that order. The input
 * handler records touches through updateLastTouch and calls handleTouchDown and handleTouchUp.
 * Meanwhile tickUpdates grows the selected word from the last touched letter and drives the clock,
 * score, hints, banner and end-of-match checks. Shared state lives in squareGame.currentMatch, and
 * the pending flags that other code sets there are consumed here once per frame.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.type.SquareAnalyticsEventType;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareCardUseType;
import com.altarex.wordsquare.model.type.SquareCellType;
import com.altarex.wordsquare.model.type.SquareDialogMessagesType;
import com.altarex.wordsquare.model.type.SquareExplosionDirectionType;
import com.altarex.wordsquare.model.type.SquareFirstTimeDialogMessageType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareGooglePlayGamesLoginState;
import com.altarex.wordsquare.model.type.SquareIapPurchasableItemType;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;
import com.altarex.wordsquare.model.type.SquareMatchEndInfoType;
import com.altarex.wordsquare.model.type.SquareMatchTutorialStateType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareShopCardItemType;
import com.altarex.wordsquare.model.type.SquareShopGemPackType;
import com.altarex.wordsquare.model.type.SquareTouchType;
import com.altarex.wordsquare.screen.match.SquareHudPanelCardShopPack;
import com.altarex.wordsquare.screen.match.SquareHudPanelMatchBuyCard;
import com.altarex.wordsquare.screen.match.SquareHudPanelMatchChallenges;
import com.altarex.wordsquare.screen.match.SquareHudPanelMatchEnd;
import com.altarex.wordsquare.screen.match.SquareHudPanelMatchMenu;
import com.altarex.wordsquare.screen.match.SquareMatchCard;
import com.altarex.wordsquare.screen.match.SquareMatchGameInputHandler;
import com.altarex.wordsquare.screen.match.SquareMatchSelectedWord;
import com.altarex.wordsquare.screen.match.SquareMatchTutorialHandler;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;
import com.altarex.wordsquare.screen.others.SquareButtonWithImages;
import com.altarex.wordsquare.screen.others.SquareDefaultDialog;
import com.altarex.wordsquare.screen.others.SquareLabelWithShadow;
import com.altarex.wordsquare.util.SquareConfigDebug;
import com.altarex.wordsquare.util.SquareUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Match screen built in two passes: showInner creates the stages, the HUD and the world grid, and
 * onScreenInitialized finishes label sizing once the screen is up. Most per-frame work is split
 * between tickUpdates, which handles state, and tickDraws, which draws the grid and the dragged
 * card between mainStage and endStarStage.
 */
public class SquareScreenMatch extends SquareBaseScreen {

    /**
     * Fraction of the smaller cell side given to the selection ball in populateWorldGrid; 0.85 of
     * a 1188-unit cell gives a ball of about 1009.8 units.
     */
    private static final float DEFAULT_FOUND_SIZE_PARAM = 0.85f;
    private static final float DEFAULT_FOUND_WORD_SCALE = 0.67f;
    /**
     * Upper bound, multiplied by screenSizeFactor, for the selected-word font scale computed in
     * updateSelectedWordFontScale.
     */
    private static final float DEFAULT_SELECTED_WORD_SCALE = 0.75f;

    private static ShapeRenderer shapeRenderer = new ShapeRenderer();

    //event timers
    private long lastCheckSendAchievementsMs;
    /**
     * Throttles updateBannerPanelSizeIfNeeded to one pass per second.
     */
    private long lastUpdateBannerPanelMs;
    /**
     * Starts at 0, so the first analytics screen view goes out on the first frame; after that it
     * goes out every three minutes.
     */
    private long lastSentMatchAnalyticsMs;
    /**
     * Throttles the counting-up of the shown score to one step per 150 ms.
     */
    private long lastUpdateScoreLabelMs;
    private long lastSaveMatchMs = 0;
    public long lastTimeMultiTouchMs = 0;
    /**
     * Set in showInner; checkFirstTimeDialogMessage waits 1.5 s past this before showing any
     * first-time dialog.
     */
    private long startMatchMs = 0;
    /**
     * Reset in showInner, on every valid found word and after a hint dialog; it drives both the 30
     * s hint check and the 1 s pause before the score label starts counting.
     */
    private long lastFoundWordMs = 0;

    //last known position stuff
    private float lastTouchHudX, lastTouchHudY, lastTouchWorldX, lastTouchWorldY;
    /**
     * Updated on every touch; renderInner compares it with the current time to pick a frame-rate
     * cap of 36, 24 or 12 fps.
     */
    private long lastTouchMs = 0;
    /**
     * Stays -1 until updateLastTouch records the first pointer.
     */
    public int lastTouchPointerId = -1;
    /**
     * Letter found by the strict lookup at touch-down; handleTouchDown refuses to start a word
     * when it is null.
     */
    public SquareBoardGridLetter lastTouchDownLetter;
    private SquareBoardGridLetter lastTouchLetter, lastUsedLetter, lastTouchUpLetter;
    /**
     * Touch-down coordinates in both systems: HUD units match mainStage, and world units match
     * cameraMatch and the letter sprites.
     */
    private float lastTouchDownHudX, lastTouchDownHudY, lastTouchDownWorldX, lastTouchDownWorldY;
    /**
     * Touch-up snapshot read by useDraggedCardIfNeeded to decide where a dragged card was dropped.
     */
    private float lastTouchUpHudX, lastTouchUpHudY, lastTouchUpWorldX, lastTouchUpWorldY;
    private long lastTouchDownMs = 0;
    private long lastTouchUpMs = 0;

    //dragging card!
    private boolean isDraggingCard = false;
    /**
     * isDraggingCard becomes true as soon as an enabled card is pressed, but the card is only
     * drawn under the finger once startDraggingCardAnimation accepts it as a manually used card.
     */
    private boolean isDrawingDraggingCard = false;
    private SquareMatchCard draggingCard = null;
    /**
     * True when the touch-up position hit a letter through the non-strict lookup; letter-targeted
     * cards need this to be applied.
     */
    private boolean isTouchUpInALetter = false;

    //input stuffs
    private final Color letterColor = new Color(0x232323FF); private final Vector3 tempProjectCoords = new Vector3();
    /**
     * Makes sure adsManager.showBanner is requested at most once per screen instance.
     */
    private boolean hasTriedToShowBanner = false;
    /**
     * True from an accepted handleTouchDown until handleTouchUp; updateSelectedWordLabel does
     * nothing while it is false.
     */
    public boolean isDragging = false;
    /**
     * Time the last letter was appended; checkWordCorrection waits a full second after it before
     * trimming the path.
     */
    private long lastSelectedLetterMs = 0;
    /**
     * Asks checkWordCorrection to inspect the path once; it is cleared when the path is found
     * consistent or after trimming.
     */
    private boolean pendingCheckSelectedLetter = false;

    //orthographic camera used to draw the letter grid
    public OrthographicCamera cameraMatch;
    /**
     * Separate batch whose projection comes from cameraMatch.combined in tickDraws, so grid
     * sprites are drawn in world units while the stages keep their own batches.
     */
    private final SpriteBatch matchWorldBatch = new SpriteBatch();

    //world size
    private float lastDeltaWorldPerPixelHeight, lastDeltaWorldPerPixelWidth;
    /**
     * Filled by calculateWorldSize from the board frame size, so populateHud must have run first.
     */
    private float worldWidth;
    private float worldHeight;
    /**
     * Cell size in world units derived in populateWorldGrid: worldWidth and worldHeight divided by
     * the board size.
     */
    private float colWidth;
    private float lineHeight;
    /**
     * Null whenever no word is being built; handleTouchDown creates a fresh one and
     * resetSelectedWord drops it.
     */
    public SquareMatchSelectedWord currentSelectedWord;
    /**
     * Created in populateHud only when tutorial mode is enabled for this board number; null
     * otherwise, and every use checks for that.
     */
    public SquareMatchTutorialHandler tutorialHandler;
    private SquareMatchGameInputHandler wordInputHandler;

    //stages and hud
    public Stage bkgStage;
    /**
     * Stage drawn after the world grid, so the selected-word panel and the card tray appear above
     * the letters.
     */
    public Stage endStarStage;
    private Image boardBkg;
    private Image boardStand;
    private Image boardStepBkg;
    private Image boardTimeBkg;
    /**
     * Reserves space for the ad banner; its height follows the banner percentage reported by the
     * ads manager.
     */
    private Image bottomBannerPanel;
    private Button btnMenu;
    private SquareButtonWithImages prevCardBtn;
    private SquareButtonWithImages nextCardBtn;
    private SquareButtonWithImages topChallengeBtn;
    private Group panelCardGroup;
    /**
     * Tray cards in SquareCardType declaration order, filtered by populateCardPanel;
     * firstVisibleCard indexes into this list.
     */
    public List<SquareMatchCard> panelCardList;
    public SquareHudPanelMatchBuyCard panelMatchBuyCard;
    public SquareHudPanelMatchChallenges panelMatchChallenge;
    public SquareHudPanelMatchEnd panelMatchEnd;
    public SquareHudPanelMatchMenu panelMatchMenu;
    /**
     * Exists only when the screen was built on the first match of the day; otherwise back-press
     * and pack logic go straight to the next board.
     */
    public SquareHudPanelCardShopPack cardPackPanel = null;
    private SquareAnimatedActor selectedWordBkg;
    private SquareAnimatedActor topGemAnimAct;
    private Image topAddGem;
    private Image topAddGemAnim;
    private Image topBoardChallengeIcon;
    private Image topBoardSolvedChallengeIcon;
    private Label topBoardTypeMovesLabel;
    private Image topBoardTypeMovesUnlimited;
    private Label topBoardTypeParam;
    private Label topBoardTypeTimeLabel;
    private Image topBoardTypeTimeUnlimited;
    public Label topGemCountLabel;
    public Label topScoreLabel;
    private SquareLabelWithShadow topSelectedWordLabel;
    public Label topWordCountLabel;
    /**
     * Scratch layout shared by every font-fitting call in this screen; it is reused rather than
     * allocated per call.
     */
    public final GlyphLayout fontLayout = new GlyphLayout();
    private FPSLogger fpsLogger;

    //match state
    private float clockTimeAccumulatorSeconds;
    private float lastBannerHeightPercent;
    /**
     * Score currently shown, which trails currentMatch.totalScore and is stepped toward it by
     * updateScoreLabelIfApplicable.
     */
    public int matchScreenScore;
    private float matchStarWidth;
    /**
     * While true, the selected-word label shows the found word and other code leaves its text and
     * the gem frame alone.
     */
    private boolean isAnimatingFoundWord = false;
    private long startFoundWordAnimMs = 0;
    private boolean isAnimatingEarnedGem = false;
    private long startEarnedGemAnimMs = 0;
    private float startEarnedGemXPos = -1f;
    private float startEarnedGemYPos = -1f;
    /**
     * Index of the first of the four tray slots shown; the prev and next buttons move it one card
     * at a time.
     */
    private int firstVisibleCard = 0;
    /**
     * Raised whenever the found-word count may have changed; updateWordCountLabel rewrites the
     * label only when it is set.
     */
    public boolean updateWordCountPending = false;
    private int nextColorOrdinal = 0;
    /**
     * Cards granted by the first hint dialog on this screen; a value of at least 1 stops the
     * generic hint dialog from handing out another card.
     */
    private int squareBoardEarnedHints = 0;

    public SquareScreenMatch(SquareGame origGame) {
        super(origGame, SquareScreenType.MATCH);
    }

    /**
     * Builds the screen in dependency order. Grid sprites must exist before populateWorldGrid
     * sizes them. populateHud must create boardBkg before calculateWorldSize and the camera
     * fitting read it. The camera must be zoomed and placed before the grid is laid out.
     */
    @Override
    public void showInner() {
        cameraMatch = new OrthographicCamera();
        cameraMatch.setToOrtho(false);
        cameraMatch.zoom = 1f;
        lastFoundWordMs = System.currentTimeMillis();

        // Frees board-selection textures before loading the match set, so both sets are not held
        // at once.
        squareGame.texManager.disposeSelBoardTexturesIfApplicable();
        squareGame.texManager.loadMatchTextures();

        // Both stages must exist before populateHud, which adds actors to them.
        endStarStage = new Stage(new ScreenViewport());
        bkgStage = new Stage(new ScreenViewport());

        squareGame.currentMatch.board.populateGridLetterSprites();
        populateHud();
        calculateWorldSize();
        fixCameraPositionAndZoom();
        populateWorldGrid();

        // InputMultiplexer offers each event to its processors in order and stops at the first one
        // returning true. The touch-variable adapter therefore runs before any stage, and
        // listeners such as the card touchDown read positions already updated for this event;
        // dialogs on messageStage get touches before the HUD, and the word handler sees only what
        // no stage claimed.
        wordInputHandler = new SquareMatchGameInputHandler(squareGame, this);
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(squareGame.backKeyHandler);
        multiplexer.addProcessor(wordInputHandler.updateTouchVariablesAdapter);
        multiplexer.addProcessor(messageStage);
        multiplexer.addProcessor(endStarStage);
        multiplexer.addProcessor(mainStage);
        multiplexer.addProcessor(wordInputHandler);
        Gdx.input.setInputProcessor(multiplexer);

        // Starting the touch clock now keeps the first frames at the highest frame-rate cap and
        // starts the 1.5 s first-dialog delay.
        lastTouchMs = System.currentTimeMillis();
        startMatchMs = System.currentTimeMillis();
        clockTimeAccumulatorSeconds = 0f;

        mainStage.setDebugAll(false);

        // The tutorial word selection is prepared only after the grid exists, because it refers to
        // laid-out letters.
        if(tutorialHandler != null){
            tutorialHandler.populateTutorialWordSelection();
        }
    }

    /**
     * World size is the board frame's HUD size shrunk to 99% and scaled by ten. For example, a
     * 600×583 frame gives a world of 5940×5771.7 units, which populateWorldGrid then divides into
     * cells.
     */
    private void calculateWorldSize() {
        float topGapHeight = 0;
        if(!squareGame.adsManager.isAdsRemoved()){
            topGapHeight = 0.12f * getScreenHeight();
        }

        //world width and height
        worldWidth = boardBkg.getWidth() * 0.99f * 10f;
        worldHeight = boardBkg.getHeight() * 0.99f * 10f;
    }

    private void populateWorldGrid() {
        int numLines = squareGame.currentMatch.board.getBoardSize();
        int numCols = numLines;
        lineHeight = worldHeight / (float)numLines;
        colWidth = worldWidth / (float)numCols;

        for(int line = 0; line < numLines; line ++){
            for (int col = 0; col < numCols; col ++){
                // Every letter is sized colWidth by colWidth, so letters stay square even when
                // lineHeight differs from colWidth.
                squareGame.currentMatch.board.boardLetter[line][col].setSize(colWidth, colWidth);
                squareGame.currentMatch.board.boardLetter[line][col].setPadding(colWidth * (3f / ((float)numLines * 2f)));
                squareGame.currentMatch.board.boardLetter[line][col].setPosition(col * colWidth * 0.99f,
                        ((float)numLines - line - 1) * lineHeight * 0.99f);
                squareGame.currentMatch.board.boardLetter[line][col].setColor(letterColor);
                squareGame.currentMatch.board.boardLetter[line][col].setTypeScale();
                squareGame.currentMatch.board.boardLetter[line][col].setTypePosition();
            }
        }

        // The ball is centred inside a cell by half the leftover space. With colWidth 1188 and
        // lineHeight 1154.34 the ball is 981.19, xPos is about 103.4 and yPos about 86.6.
        squareGame.intraMatchManager.selectionBallSize = Math.min(colWidth * DEFAULT_FOUND_SIZE_PARAM, lineHeight * DEFAULT_FOUND_SIZE_PARAM);

        squareGame.intraMatchManager.selectionXPos = (colWidth - squareGame.intraMatchManager.selectionBallSize) / 2f;
        squareGame.intraMatchManager.selectionYPos = (lineHeight - squareGame.intraMatchManager.selectionBallSize) / 2f;
    }

    /**
     * The screen analytics event for this screen is sent from onScreenInitialized instead.
     */
    @Override
    public void sendAnalyticsScreen() {
        //do nothing
    }

    /**
     * Zoom must be set before the position, because fixCameraPosition unprojects through the
     * camera's current zoom.
     */
    private void fixCameraPositionAndZoom() {
        //Calculating the best zoom
        fixCameraZoom();

        //best camera position
        fixCameraPosition();
    }

    /**
     * Starts from zoom 1 centred on the world, then maps two corners of the board frame from HUD
     * units through the screen into world units. worldWidth over that width gives the zoom at
     * which the world fills the frame, and the result is then scaled by 1.1428. If the frame spans
     * 600 world units against a world of 5940, zoomAdjust is 9.9 and the zoom becomes about 11.31.
     */
    private void fixCameraZoom() {
        cameraMatch.zoom = 1f;
        cameraMatch.position.x = worldWidth / 2f;
        cameraMatch.position.y = worldHeight / 2f;
        cameraMatch.update();

         // The first vector takes the frame's left-top corner and the second its right-bottom
         // corner; Math.abs below makes the corner order irrelevant.
         final Vector3 bottomLeftVisiblePos = new Vector3(boardBkg.getX(), boardBkg.getY() + boardBkg.getHeight(), 0f);
         final Vector3 topRightVisiblePos = new Vector3(boardBkg.getRight(), boardBkg.getY(), 0f);

         mainStage.getCamera().project(bottomLeftVisiblePos);
         mainStage.getCamera().project(topRightVisiblePos);

         cameraMatch.unproject(bottomLeftVisiblePos);
         cameraMatch.unproject(topRightVisiblePos);

         final float visibleWindowWidth = Math.abs(topRightVisiblePos.x - bottomLeftVisiblePos.x);
         final float visibleWindowHeight = Math.abs(topRightVisiblePos.y - bottomLeftVisiblePos.y);
         Math.min(visibleWindowWidth, visibleWindowHeight);

         final float zoomAdjust = worldWidth / visibleWindowWidth ;
         cameraMatch.zoom = 1.1428f * zoomAdjust;
         cameraMatch.update();
    }

    /**
     * Inverse of the camera-fitting path: world to screen through cameraMatch, then screen to HUD
     * through the mainStage camera. It returns a new Vector3 on each call.
     */
    public Vector3 convertWorldToHudCoordinates(final float worldX, final float worldY) {
        final Vector3 worldCoords = new Vector3(worldX, worldY, 0f);
        cameraMatch.project(worldCoords);
        mainStage.getCamera().unproject(worldCoords);
        return worldCoords;
    }

    /**
     * Centres cameraMatch on the point 49.8% across and 50% up the board frame, converted from HUD
     * units to screen pixels and then to world units.
     */
    private void fixCameraPosition() {
        //camera should be positioned on the grid center
        final Vector3 bottomLeftVisiblePos = new Vector3(boardBkg.getX() + (boardBkg.getWidth() * 0.498f),
                boardBkg.getY() + (boardBkg.getHeight() * 0.5f), 0f);

        mainStage.getCamera().project(bottomLeftVisiblePos); //virtual to real
        cameraMatch.unproject(bottomLeftVisiblePos); //real to world

        cameraMatch.position.y = bottomLeftVisiblePos.y;
        cameraMatch.position.x = bottomLeftVisiblePos.x;
        cameraMatch.update();
    }

    /**
     * Builds every HUD actor. Many sizes chain off earlier actors (the menu button sets the gem
     * widgets, and the frame sets the stand, bars, tray and labels), so reordering the blocks
     * changes the layout. It also decides whether a card pack panel and a tutorial handler exist
     * for this screen.
     */
    private void populateHud() {

        // Space for the banner is reserved only when ads are on; the board-fitting gap below
        // subtracts it.
        float bottomBannerHeight = 0f;
        if(!squareGame.adsManager.isAdsRemoved()){
            bottomBannerHeight = 70f * screenSizeFactor;
        }

        final Image bkgImage = new Image(squareGame.texManager.matchBackground);
        bkgImage.setSize(getScreenWidth(), getScreenHeight());
        bkgImage.setPosition(0, 0);
        bkgStage.addActor(bkgImage);

        bottomBannerPanel = new Image(squareGame.texManager.matchBannerBkg);
        bottomBannerPanel.setSize(getScreenWidth(), bottomBannerHeight);
        bottomBannerPanel.setPosition(0, 0);
        // Kept hidden until updateBannerPanelSizeIfNeeded learns the real banner height.
        bottomBannerPanel.setVisible(false);

        //menu button
        btnMenu = new Button(new Image(squareGame.texManager.matchBtnMenu.get(0)).getDrawable(),
                new Image(squareGame.texManager.matchBtnMenu.get(1)).getDrawable());
        btnMenu.setSize(80 * screenSizeFactor, 80 * screenSizeFactor);
        btnMenu.setPosition(getScreenWidth() - btnMenu.getWidth() * 1.35f, getScreenHeight() - btnMenu.getHeight() - 6f * screenSizeFactor);

        btnMenu.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                // Menu taps are ignored during the end animation, while the buy panel or any modal
                // panel is up, while the tutorial blocks touches, or while an ad is in the
                // foreground.
                if(squareGame.currentMatch == null || squareGame.currentMatch.isAnimatingMatchEnd || panelMatchBuyCard.isVisible() || hasVisibleModalPanel() ||
                        (tutorialHandler != null && !tutorialHandler.isToucheble()) || squareGame.runtimeManager.isAdRunningOnForeground()){
                    return;
                }
                squareGame.soundManager.playButtonSound();
                panelMatchMenu.showMatchMenuPanel();
            }
        });
        mainStage.addActor(btnMenu);
        bkgStage.addActor(bottomBannerPanel);

        //add gem animation
        final Animation gemAnim = new Animation<>(0.09f, squareGame.texManager.matchGemAnim);
        topGemAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(gemAnim));
        topGemAnimAct.setSize(btnMenu.getWidth() * 2.8f, btnMenu.getWidth() * 2.8f);
        // Shifted left by 20% of its width and centred vertically on the menu button.
        topGemAnimAct.setPosition(-topGemAnimAct.getWidth() * 0.2f,
                btnMenu.getY() + ((btnMenu.getHeight() - (topGemAnimAct.getHeight() * 0.98f)) / 2f));
        topGemAnimAct.setTouchable(Touchable.disabled);
        topGemAnimAct.stopInKeyFrame(0);
        topGemAnimAct.stopOnFrameAfterFinish(0);

        final Image topGemCountBkg = new Image(squareGame.texManager.matchGemCountPlace);
        // The count background is 52% of the gem animation's width, with height at 0.414 of that
        // width.
        topGemCountBkg.setSize(topGemAnimAct.getWidth() * 0.52f, topGemAnimAct.getWidth() * 0.52f * 0.414f);
        topGemCountBkg.setPosition(
                topGemAnimAct.getX() + topGemAnimAct.getWidth() * 0.52f,
                topGemAnimAct.getY() * 0.9945f + ((topGemAnimAct.getHeight() - topGemCountBkg.getHeight()) / 2f));

        mainStage.addActor(topGemCountBkg);

        mainStage.addActor(topGemAnimAct);

        //add gem image
        topAddGem = new Image(squareGame.texManager.matchAddGem);
        topAddGem.setSize(topGemAnimAct.getWidth() * 0.122f, topGemAnimAct.getWidth() * 0.122f);
        topAddGem.setPosition(
                topGemCountBkg.getX() + topGemCountBkg.getWidth() * 0.04f,
                topGemCountBkg.getTop() - topAddGem.getHeight() * 0.5f);

        mainStage.addActor(topAddGem);

        Label.LabelStyle style = new Label.LabelStyle(
                squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        topGemCountLabel = new Label("x" + String.valueOf(squareGame.gemManager.getCountOfGems()), style);
        topGemCountLabel.setSize(topGemCountBkg.getWidth() * 0.6f, topGemCountBkg.getHeight() * 0.85f);
        topGemCountLabel.setAlignment(Align.center);
        topGemCountLabel.setPosition(
                topGemCountBkg.getX() + topGemCountBkg.getWidth() * 0.3f,
                topGemCountBkg.getY() + ((topGemCountBkg.getHeight() - topGemCountLabel.getHeight()) / 2f));
        // Fits the text to the label rectangle and then shrinks it to 80% to leave a margin;
        // updateGemCountLabel repeats the same two steps.
        SquareUtil.forceFontScaleToRect(topGemCountLabel, fontLayout);
        topGemCountLabel.setFontScale(topGemCountLabel.getFontScaleX() * 0.8f);

        mainStage.addActor(topGemCountLabel);

        //add gem image anim
        topAddGemAnim = new Image(squareGame.texManager.matchAddGem);
        topAddGemAnim.setSize(topAddGem.getWidth(), topAddGem.getHeight());
        topAddGemAnim.setPosition(topAddGem.getX(), topAddGem.getY());
        topAddGemAnim.setVisible(false);

        mainStage.addActor(topAddGemAnim);

        //info buttons
        final float infoIconsWidth = btnMenu.getWidth() * 0.9f;
        final float infoIconsHeight = infoIconsWidth * 0.8f;
        final float infoIconsXPosition = topGemCountBkg.getRight() + (((btnMenu.getX() - topGemCountBkg.getRight()) - infoIconsWidth) / 2f);
        final float infoIconsYPosition = btnMenu.getY() + ((btnMenu.getHeight() - infoIconsHeight) / 2f);

        // The chest appears only on boards with challenges, and the type value label only on
        // boards that are not NORMAL.
        final boolean isShowingChallengeChest = squareGame.currentMatch.board.challengeList.length > 0;
        final boolean isShowingBoardTypeLabel = squareGame.currentMatch.board.getBoardType() != SquareMatchBoardType.NORMAL;

        // The open and solved chests share one spot; updateCurrentChallengeIfNeeded swaps them
        // once all challenges are solved.
        topBoardChallengeIcon = new Image(squareGame.texManager.commonChest);
        topBoardChallengeIcon.setSize(infoIconsWidth, infoIconsHeight);
        topBoardChallengeIcon.setPosition(infoIconsXPosition, infoIconsYPosition);
        topBoardChallengeIcon.setVisible(isShowingChallengeChest);
        topBoardChallengeIcon.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                openChallengePanel();
            }
        });
        mainStage.addActor(topBoardChallengeIcon);

        topBoardSolvedChallengeIcon = new Image(squareGame.texManager.commonFinishedChest);
        topBoardSolvedChallengeIcon.setSize(infoIconsWidth, infoIconsHeight);
        topBoardSolvedChallengeIcon.setPosition(infoIconsXPosition, infoIconsYPosition);
        topBoardSolvedChallengeIcon.setVisible(false);
        mainStage.addActor(topBoardSolvedChallengeIcon);

        //shrink the board type icon when the challenge chest is also shown
        float boardTypeIconWidth = infoIconsWidth;
        float boardTypeIconHeight = infoIconsHeight;
        float boardTypeIconPositionX = infoIconsXPosition;
        float boardTypeIconPositionY = infoIconsYPosition;

        // With both a chest and a type icon, the type icon drops to 60% size and moves left and
        // down by 10% of its new size.
        if(isShowingChallengeChest){
            boardTypeIconWidth = boardTypeIconWidth * 0.6f;
            boardTypeIconHeight = boardTypeIconHeight * 0.6f;
            boardTypeIconPositionX = boardTypeIconPositionX - (boardTypeIconWidth * 0.1f);
            boardTypeIconPositionY = boardTypeIconPositionY - (boardTypeIconHeight * 0.1f);
        }

        //board type icon
        if(squareGame.currentMatch.board.getBoardType() == SquareMatchBoardType.TIME) {
            final Image topBoardClockIcon = new Image(squareGame.texManager.commonClock);
            topBoardClockIcon.setSize(boardTypeIconWidth, boardTypeIconHeight);
            topBoardClockIcon.setPosition(boardTypeIconPositionX, boardTypeIconPositionY);
            topBoardClockIcon.setTouchable(Touchable.disabled);
            mainStage.addActor(topBoardClockIcon);
        }
        if(squareGame.currentMatch.board.getBoardType() == SquareMatchBoardType.STEPS) {
            final Image topBoardStepIcon = new Image(squareGame.texManager.commonLegs);
            topBoardStepIcon.setSize(boardTypeIconWidth, boardTypeIconHeight);
            topBoardStepIcon.setPosition(boardTypeIconPositionX, boardTypeIconPositionY);
            topBoardStepIcon.setTouchable(Touchable.disabled);
            mainStage.addActor(topBoardStepIcon);
        }

        // The help button's origin is placed at the chest's centre, so it overlaps the chest's
        // upper-right quarter.
        topChallengeBtn = new SquareButtonWithImages(
                squareGame.texManager.commonRedRoundBkgBtn, squareGame.texManager.matchHelpBtnImgs, topBoardChallengeIcon.getWidth()*0.5f, topBoardChallengeIcon.getWidth()*0.5f, true
        );
        topChallengeBtn.setPosition(topBoardChallengeIcon.getX() + topBoardChallengeIcon.getWidth() / 2f,
                topBoardChallengeIcon.getY() + topBoardChallengeIcon.getHeight() / 2f);
        topChallengeBtn.setVisible(isShowingChallengeChest);
        topChallengeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                openChallengePanel();
            }
        });
        mainStage.addActor(topChallengeBtn);


        // Lives on mainStage rather than messageStage, so hasVisibleModalPanel does not count it
        // and callers test its isVisible separately.
        panelMatchBuyCard = new SquareHudPanelMatchBuyCard(squareGame, this);
        mainStage.addActor(panelMatchBuyCard);

        //board frame
        float boardWidth = getScreenWidth() * 0.92f;
        float boardHeight =  boardWidth * 0.971f;
        float boardStandHeight =  1.07f * boardWidth * 0.287f;
        float boardStepHeight =  0.257f * boardWidth * 0.41f;

        // If the frame is too tall for the space under the menu, it is shrunk to fit. For example,
        // at 1080 wide the frame is 993.6×964.8, the stand 305.1 and the bar 104.7; with the menu
        // at y 1700 and a 70-high banner the gap is 1564−70−305.1−104.7 ≈ 1084.2, so nothing
        // shrinks.
        float gapBetweenBannerAndBoard = btnMenu.getY() * 0.92f - bottomBannerHeight - boardStandHeight - boardStepHeight;

        if(boardHeight > gapBetweenBannerAndBoard){
            boardHeight =  gapBetweenBannerAndBoard;
            boardWidth =  boardHeight / 0.971f;
        }

        boardBkg = new Image(squareGame.texManager.matchBoardFrame);
        boardBkg.setSize(boardWidth, boardHeight);
        // Centred horizontally, with the frame's top at 83% of screen height.
        boardBkg.setPosition((getScreenWidth() - boardBkg.getWidth()) / 2f, getScreenHeight() * 0.83f - boardBkg.getHeight());
        boardBkg.setTouchable(Touchable.disabled);

        boardTimeBkg = new Image(squareGame.texManager.matchBoardTimeBkg);
        boardTimeBkg.setSize(0.257f * boardWidth, (0.257f * boardWidth) * 0.41f);
        // The time bar sits at the frame's top-right and the step bar at its top-left, both just
        // under the top edge because of the 0.995 factor.
        boardTimeBkg.setPosition(boardBkg.getRight() - boardTimeBkg.getWidth(), boardBkg.getTop() * 0.995f);
        boardTimeBkg.setTouchable(Touchable.disabled);
        mainStage.addActor(boardTimeBkg);

        boardStepBkg = new Image(squareGame.texManager.matchBoardStepBkg);
        boardStepBkg.setSize(0.257f * boardWidth, (0.257f * boardWidth) * 0.41f);
        boardStepBkg.setPosition(boardBkg.getX(), boardBkg.getTop() * 0.995f);
        boardStepBkg.setTouchable(Touchable.disabled);
        mainStage.addActor(boardStepBkg);


        boardStand = new Image(squareGame.texManager.matchBoardStand);
        boardStand.setSize(1.07f * boardWidth, (1.07f * boardWidth) * 0.287f);
        // The stand is 7% wider than the frame, centred, and tucked under it with a 1% overlap.
        boardStand.setPosition((getScreenWidth() - boardStand.getWidth()) / 2f, boardBkg.getY() - boardStand.getHeight() * 0.99f);
        boardStand.setTouchable(Touchable.disabled);
        mainStage.addActor(boardStand);


        // Added after the stand and bars so the frame draws over them.
        mainStage.addActor(boardBkg);

        prevCardBtn = new SquareButtonWithImages(
                squareGame.texManager.commonRedRoundBkgBtn, squareGame.texManager.commonPrevImageBtn, boardStand.getHeight() * 0.479f, boardStand.getHeight() * 0.479f
        );
        // Prev and next buttons sit just inside the stand's left and right ends. Their taps move
        // firstVisibleCard by one; ajusteCardVisibilityAndPosition hides whichever button would
        // leave the valid range.
        prevCardBtn.setPosition(boardStand.getX() + prevCardBtn.getWidth() * 0.6f, boardStand.getY());
        prevCardBtn.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                if(squareGame.currentMatch == null || squareGame.currentMatch.isAnimatingMatchEnd || hasVisibleModalPanel()){
                    return;
                }
                squareGame.soundManager.playButtonSound();
                firstVisibleCard --;
                ajusteCardVisibilityAndPosition();
            }
        });
        mainStage.addActor(prevCardBtn);

        nextCardBtn = new SquareButtonWithImages(
                squareGame.texManager.commonRedRoundBkgBtn, squareGame.texManager.commonNextImageBtn, prevCardBtn.getWidth(), prevCardBtn.getHeight()
        );
        nextCardBtn.setPosition(boardStand.getRight() - nextCardBtn.getWidth() * 1.6f, prevCardBtn.getY());
        nextCardBtn.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                if(squareGame.currentMatch == null || squareGame.currentMatch.isAnimatingMatchEnd || hasVisibleModalPanel()){
                    return;
                }
                squareGame.soundManager.playButtonSound();
                firstVisibleCard ++;
                ajusteCardVisibilityAndPosition();
            }
        });
        mainStage.addActor(nextCardBtn);

        /*
         SELECTED WORD PANEL
         */
        final Animation wordLeafAnim = new Animation<>(0.08f, squareGame.texManager.matchWordLeafBkg, Animation.PlayMode.LOOP_PINGPONG);
        selectedWordBkg = new SquareAnimatedActor(new SquareAnimationDrawable(wordLeafAnim));
        selectedWordBkg.setSize(0.54f * boardWidth, (0.54f * boardWidth) * 0.437f);
        selectedWordBkg.setPosition((getScreenWidth() - selectedWordBkg.getWidth()) / 2f, boardBkg.getTop() - selectedWordBkg.getHeight() * 0.402f);
        selectedWordBkg.setTouchable(Touchable.disabled);
        selectedWordBkg.stopInKeyFrame(0);

        endStarStage.addActor(selectedWordBkg);


        // CARDS PANEL
        panelCardGroup = new Group();
        panelCardList = new ArrayList<>();
        populateCardPanel();
        ajusteCardVisibilityAndPosition();

        endStarStage.addActor(panelCardGroup);

        /*
         BOARD TYPES LABELS!
         */
        style = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        // markupEnabled is set on the font's shared data, so it applies to every label drawn with
        // this BitmapFont.
        style.font.getData().markupEnabled = true;
        topScoreLabel = new Label(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.GAME_SCORE) +
                String.valueOf(squareGame.currentMatch.totalScore), style);
        // The shown score starts equal to the real one, so counting begins only when the match
        // score changes.
        matchScreenScore = squareGame.currentMatch.totalScore;
        topScoreLabel.setAlignment(Align.center);
        topScoreLabel.setSize(boardStand.getWidth() * 0.35f, boardStand.getHeight() * 0.18f);
        topScoreLabel.setPosition((getScreenWidth() - topScoreLabel.getWidth() * 1.08f) / 2f, boardStand.getY() + boardStand.getHeight() * 0.14f);
        // Both score labels stay hidden until onScreenInitialized fits their fonts.
        topScoreLabel.setVisible(false);
        mainStage.addActor(topScoreLabel);

        topWordCountLabel = new Label(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.WORDS_FOUND), style);
        topWordCountLabel.setAlignment(Align.center);
        topWordCountLabel.setSize(boardStand.getWidth() * 0.35f, topScoreLabel.getHeight());
        topWordCountLabel.setPosition(topScoreLabel.getX(), topScoreLabel.getTop());
        topWordCountLabel.setVisible(false);
        mainStage.addActor(topWordCountLabel);

        style = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
        topBoardTypeMovesLabel = new Label(squareGame.translationManager.getBoardMovesString(), style);
        topBoardTypeMovesLabel.setSize(boardStepBkg.getWidth() * 0.65f, boardStepBkg.getHeight() * 0.25f);
        topBoardTypeMovesLabel.setPosition(boardStepBkg.getX() + (boardStepBkg.getWidth() * 0.05f), boardStepBkg.getY() + (boardStepBkg.getHeight() * 0.5f));
        topBoardTypeMovesLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(topBoardTypeMovesLabel, fontLayout);
        mainStage.addActor(topBoardTypeMovesLabel);

        // The unlimited sign replaces a number on the bar whose limit does not apply: steps on any
        // board but STEPS, and time on any board but TIME.
        topBoardTypeMovesUnlimited = new Image(squareGame.texManager.matchUnlimited);
        topBoardTypeMovesUnlimited.setSize(boardStepBkg.getWidth() * 0.267f, boardStepBkg.getWidth() * 0.267f * 0.5f);
        topBoardTypeMovesUnlimited.setPosition(topBoardTypeMovesLabel.getX() + (topBoardTypeMovesLabel.getWidth() - topBoardTypeMovesUnlimited.getWidth()) / 2f, boardStepBkg.getY());
        topBoardTypeMovesUnlimited.setVisible(squareGame.currentMatch.board.getBoardType() != SquareMatchBoardType.STEPS);
        mainStage.addActor(topBoardTypeMovesUnlimited);

        topBoardTypeTimeLabel = new Label(squareGame.translationManager.getBoardTimeString(), style);
        topBoardTypeTimeLabel.setSize(boardTimeBkg.getWidth() * 0.65f, boardTimeBkg.getHeight() * 0.25f);
        topBoardTypeTimeLabel.setPosition(boardTimeBkg.getRight() - topBoardTypeTimeLabel.getWidth() - (boardTimeBkg.getWidth() * 0.05f),
                boardTimeBkg.getY() + (boardTimeBkg.getHeight() * 0.5f));
        topBoardTypeTimeLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(topBoardTypeTimeLabel, fontLayout);
        mainStage.addActor(topBoardTypeTimeLabel);

        topBoardTypeTimeUnlimited = new Image(squareGame.texManager.matchUnlimited);
        topBoardTypeTimeUnlimited.setSize(boardTimeBkg.getWidth() * 0.267f, boardTimeBkg.getWidth() * 0.267f * 0.5f);
        topBoardTypeTimeUnlimited.setPosition(topBoardTypeTimeLabel.getRight() - topBoardTypeMovesUnlimited.getWidth() - (topBoardTypeTimeLabel.getWidth() - topBoardTypeTimeUnlimited.getWidth()) / 2f,
                boardTimeBkg.getY());
        topBoardTypeTimeUnlimited.setVisible(squareGame.currentMatch.board.getBoardType() != SquareMatchBoardType.TIME);
        mainStage.addActor(topBoardTypeTimeUnlimited);

        style = new Label.LabelStyle(squareGame.texManager.fontOpenSansExtraBold, Color.WHITE);
        // The value label is placed only over the bar matching the board type; on NORMAL boards it
        // stays hidden and unplaced.
        topBoardTypeParam = new Label("", style);
        topBoardTypeParam.setSize(boardStepBkg.getWidth(), boardStepBkg.getHeight() * 0.4f);
        SquareUtil.forceFontScaleToRect(topBoardTypeParam, fontLayout);
        topBoardTypeParam.setVisible(isShowingBoardTypeLabel);
        topBoardTypeParam.setAlignment(Align.center);

        mainStage.addActor(topBoardTypeParam);

        if(squareGame.currentMatch.board.getBoardType() == SquareMatchBoardType.TIME){
            topBoardTypeParam.setPosition(
                    topBoardTypeTimeLabel.getRight() - topBoardTypeParam.getWidth() - (topBoardTypeTimeLabel.getWidth() - topBoardTypeParam.getWidth())/2f,
                    topBoardTypeTimeUnlimited.getY());
        } else if (squareGame.currentMatch.board.getBoardType() == SquareMatchBoardType.STEPS){
            topBoardTypeParam.setPosition(
                    topBoardTypeMovesLabel.getX() + (topBoardTypeMovesLabel.getWidth() - topBoardTypeParam.getWidth()) / 2f,
                    topBoardTypeMovesUnlimited.getY());
        }
        // Fills the value label. On a STEPS or TIME board whose value is already 0, this same call
        // ends the match as lost.
        updateBoardTypeParamLabel();
        // Called with false, so the pending flag is ignored; it only swaps to the solved chest
        // when the board's challenges are already all solved.
        updateCurrentChallengeIfNeeded(false);
        //selected word label
        style = new Label.LabelStyle(squareGame.texManager.fontOpenSansExtraBold, Color.WHITE);
        topSelectedWordLabel = new SquareLabelWithShadow(" ", style);
        topSelectedWordLabel.setFontScale(0.9f * screenSizeFactor);
        topSelectedWordLabel.setAlignment(Align.center);
        topSelectedWordLabel.setSize(selectedWordBkg.getWidth() * 0.7f, selectedWordBkg.getHeight() * 0.9f);
        topSelectedWordLabel.setPosition(selectedWordBkg.getX() + selectedWordBkg.getWidth() * 0.15f, selectedWordBkg.getY());
        endStarStage.addActor(topSelectedWordLabel);


        // Panels on messageStage draw above all other stages and receive touches before them.
        panelMatchEnd = new SquareHudPanelMatchEnd(squareGame, this);
        messageStage.addActor(panelMatchEnd);

        panelMatchMenu = new SquareHudPanelMatchMenu(squareGame, this);
        messageStage.addActor(panelMatchMenu);

        panelMatchChallenge = new SquareHudPanelMatchChallenges(squareGame, this);
        messageStage.addActor(panelMatchChallenge);


        // The card pack panel and shop textures are created only on the day's first match.
        if(squareGame.prefsManager.isFirstMatchOfDay()){
            squareGame.texManager.loadShopTextures();
            cardPackPanel = new SquareHudPanelCardShopPack(squareGame, this);
            messageStage.addActor(cardPackPanel);
        }

        // Raised on every screen build; checkFirstTimeDialogMessage consumes it once after a 1.5 s
        // delay.
        squareGame.currentMatch.firstTimeDialogMessagePending = true;

        if(squareGame.intraMatchManager.isShouldEnableTutorialMode(squareGame.currentMatch.board.getBoardNum())){
            tutorialHandler = new SquareMatchTutorialHandler(squareGame, this);
            if(squareGame.currentMatch.totalSecondsPlayed > 0){
             //if it's a resumed game, skip the tutorial
                tutorialHandler.setStateTutorialFinished();
            }
        }


    }

    /**
     * Shows a window of four tray cards starting at firstVisibleCard. Prev appears when there are
     * more than four cards and the window is not at 0; next appears when the window does not start
     * at size-4. With 6 cards the start runs 0 to 2, and at 2 cards 2 to 5 show and next hides.
     * Cards outside the window are hidden, and those inside are shown only once they have
     * appeared.
     */
    private void ajusteCardVisibilityAndPosition() {

        if(panelCardList.size() > 4 && firstVisibleCard != 0){
            prevCardBtn.setVisible(true);
        } else {
            prevCardBtn.setVisible(false);
        }

        if(panelCardList.size() > 4 && firstVisibleCard != panelCardList.size() - 4){
            nextCardBtn.setVisible(true);
        } else {
            nextCardBtn.setVisible(false);
        }


        for(int i = 0 ; i < panelCardList.size() ; i ++){
            if(i < firstVisibleCard || i > (firstVisibleCard + 3)){
                panelCardList.get(i).setVisible(false);
            } else {
                if(squareGame.prefsManager.hasCardAppeared(panelCardList.get(i).cardType) || SquareConfigDebug.is_FORCE_SHOW_ALL_CARDS()){
                    panelCardList.get(i).setVisible(true);
                }
            }
        }

        updateCardsPanel();

    }

    /**
     * Adds one tray card per match card type that is reachable on this board (board number
     * reached, already appeared, or debug forced) and that is either type-neutral or matches the
     * board type. Cards are square with the group's height; cards not yet appeared are created
     * hidden.
     */
    private void populateCardPanel() {

        panelCardGroup.setSize(boardBkg.getWidth() * 0.9f, boardStand.getHeight() * 0.68f);
        panelCardGroup.setPosition((getScreenWidth() - panelCardGroup.getWidth()) / 2f, boardStand.getY() + boardStand.getHeight() * 0.555f);

        SquareMatchCard matchCardUi = null;
        boolean isAvaiableAtBoard = false;
        for(SquareCardType cardType : SquareCardType.values()){
            if(cardType.isMatchCard){

                isAvaiableAtBoard = (cardType.avaiableBoardNum <= squareGame.currentMatch.board.getBoardNum()) ||
                squareGame.prefsManager.hasCardAppeared(cardType) || SquareConfigDebug.is_FORCE_SHOW_ALL_CARDS();

                if(isAvaiableAtBoard && (cardType.boardType == null || cardType.boardType == squareGame.currentMatch.board.getBoardType())){
                    matchCardUi = new SquareMatchCard(squareGame, cardType, this);
                    matchCardUi.setSize(panelCardGroup.getHeight(), panelCardGroup.getHeight());
                    addListenerToCard(matchCardUi);
                    if(!squareGame.prefsManager.hasCardAppeared(matchCardUi.cardType) && !SquareConfigDebug.is_FORCE_SHOW_ALL_CARDS()){
                        matchCardUi.setVisible(false);
                    }
                    panelCardList.add(matchCardUi);
                    panelCardGroup.addActor(matchCardUi);
                }
            }
        }

        updateCardsPanel();
    }


    /**
     * touchDown reads the touch-down position already stored by the touch-variable adapter. A
     * press that began over the board is ignored. A disabled card opens the buy panel, and an
     * enabled one starts a drag. Returning false leaves the event unhandled, so the multiplexer
     * still passes the touch to the word input handler, which later drives useDraggedCardIfNeeded.
     */
    private void addListenerToCard(final SquareMatchCard matchCardUi) {
        matchCardUi.addListener(new ClickListener(){
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                draggingCard = (SquareMatchCard) event.getListenerActor();
                if(hasHudTouchOnBoard(lastTouchDownHudX, lastTouchDownHudY)){
                    draggingCard = null;
                } else {
                    if(!draggingCard.isEnable()){
                        panelMatchBuyCard.showMatchBuyCardPanel(draggingCard.cardType);
                    } else {
                        isDraggingCard = true;
                        startDraggingCardAnimation();
                    }
                }

                return false;
            }
        });
    }

    /**
     * Inner rectangle of the frame, inset 6.9% per side horizontally and 6% vertically. For a
     * frame at x 43.2 and width 993.6 the inset is 68.56, so x must lie within 111.76 to 968.24.
     */
    private boolean hasHudTouchOnBoard(final float hudX, final float hudY) {
        return (boardBkg.getX() + (boardBkg.getWidth() * 0.069f)) <= hudX && hudX <= (boardBkg.getRight() - (boardBkg.getWidth() * 0.069f)) &&
                (boardBkg.getY() + (boardBkg.getHeight() * 0.06f)) <= hudY && hudY <= (boardBkg.getTop() - (boardBkg.getHeight() * 0.06f));
    }

    /**
     * Refreshes every card's count and enables or disables it by count. It re-shows appeared cards
     * in the window, then lays out visible cards left to right at 1.1 card widths apart. Hidden
     * cards take no slot, so with a size of 100 the visible ones land at x 0, 110, 220 and 330.
     */
    public void updateCardsPanel() {
        final float newCardSize = panelCardGroup.getHeight();

        panelCardGroup.setSize(boardBkg.getWidth() * 0.9f, boardStand.getHeight() * 0.68f);

        int position = 0;

        for(int i = 0 ; i < panelCardList.size() ; i ++){
            panelCardList.get(i).updateCardCount();
            if(squareGame.prefsManager.hasCardAppeared(panelCardList.get(i).cardType) && firstVisibleCard <= i && i <= firstVisibleCard + 3){
                panelCardList.get(i).setVisible(true);
            }
            if(panelCardList.get(i).cardCount <= 0){
                panelCardList.get(i).disableCard();
            } else {
                panelCardList.get(i).enableCard();
            }
            if(panelCardList.get(i).isVisible()){
                panelCardList.get(i).setPosition(position * newCardSize * 1.1f, 0f);
                position ++;
            }
        }
    }

    /**
     * Using any card other than the hint clears existing hints first; then the deck count drops,
     * the usage event is sent and the tray is refreshed.
     */
    public void removeUsedCardAndUpdatePanel(final SquareCardType cardType) {
        if(cardType != SquareCardType.SHOW_HINT){
            squareGame.currentMatch.board.clearAllHints();
        }
        squareGame.cardDeck.useDeckCard(cardType);
        sendUsedCardEvent(cardType);
        updateCardsPanel();
    }

    /**
     * The event is looked up by the name "MATCH_USECARD_" plus the enum constant name, for example
     * MATCH_USECARD_SINGLE_CELL_BOMB.
     */
    private void sendUsedCardEvent(final SquareCardType cardType) {
        if(cardType != null){
            final SquareGamesApiEventType squareMatchEventType = SquareGamesApiEventType.getEventByName("MATCH_USECARD_" + cardType.name());
            squareGame.runtimeManager.sendEvent(squareMatchEventType);
        }
    }

    @Override
    protected int getBannerHeight() {
        // The banner panel height is truncated to whole pixels.
        return (int)bottomBannerPanel.getHeight();
    }

    /**
     * Draw order sets the layers: background, HUD, then the grid and dragged card from tickDraws,
     * then endStarStage, the tutorial panel and dialogs. After drawing, the thread sleeps toward a
     * frame-rate cap set by the time since the last touch: 36 fps under 0.4 s, 24 under 3.5 s, 12
     * after that.
     */
    @Override
    public void renderInner(float deltaSec) {
        if(squareGame.currentMatch == null){
            return;
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        bkgStage.act(deltaSec);
        bkgStage.draw();

        mainStage.act(deltaSec);
        mainStage.draw();

        tickUpdates(deltaSec);
        tickDraws(deltaSec);

        endStarStage.act(deltaSec);
        endStarStage.draw();

        if(tutorialHandler != null){
            tutorialHandler.drawInfoPanel(endStarStage);
        }

        //message stage must be put last, because if has message, should be above all other elements
        messageStage.act(deltaSec);
        messageStage.draw();

        final long deltaLastTouchMs = System.currentTimeMillis() - lastTouchMs;
        float currentMaxFPS;
        if(deltaLastTouchMs < 400) {
            currentMaxFPS = 36f;
        } else if(deltaLastTouchMs < 3500) {
            currentMaxFPS = 24f;
        } else {
            currentMaxFPS = 12f;
        }

        // Sleeps for the rest of the target frame time. At 36 fps the budget is 27.78 ms, so a 10
        // ms frame sleeps 17 ms; sleeps under 3 ms are skipped.
        float currentMinDiff = 1000f / currentMaxFPS;
        try {
            int step = (int) (currentMinDiff - Gdx.graphics.getDeltaTime() * 1000f);
            if(step >= 3) {
                Thread.sleep(step);
            }
        } catch (Exception e) {
            // do nothing
        }

        if(SquareConfigDebug.is_LOGGING_FPS()) {
            if(fpsLogger == null) {
                fpsLogger = new FPSLogger();
            }

            //calls will be ignored based on its internal time
            fpsLogger.log();
        }
    }

    /**
     * Runs once the screen is up: starts the board-type music and reveals a held hint card. It
     * writes the real word count, fits the score font to 75% of the rectangle and makes both score
     * labels visible.
     */
    @Override
    public void onScreenInitialized() {
        squareGame.soundManager.startMusicMainChannelMatch(squareGame.currentMatch.board.getBoardType());
        showHintArtefactIfNeeded();
        updateWordCountPending = true;
        updateWordCountLabel(true);
        SquareUtil.forceFontScaleToRect(topScoreLabel, fontLayout);
        topScoreLabel.setFontScale(topScoreLabel.getFontScaleX() * 0.75f);

        if(!topScoreLabel.isVisible() || !topWordCountLabel.isVisible()){
            topScoreLabel.setVisible(true);
            topWordCountLabel.setVisible(true);
        }
        squareGame.runtimeManager.notifyAnalyticsEvent(SquareAnalyticsEventType.SCREEN_MATCH);
    }

    /**
     * Every 150 ms, and only once a second has passed since the last found word, moves the shown
     * score one point toward totalScore. A gap above 20 jumps straight there. Shown 100 with real
     * 105 becomes 101; shown 100 with real 130 becomes 130.
     */
    private void updateScoreLabelIfApplicable() {
        if(lastUpdateScoreLabelMs + 150 <= System.currentTimeMillis()){
            lastUpdateScoreLabelMs = System.currentTimeMillis();
            if(lastFoundWordMs + 1000 <= System.currentTimeMillis()){
                final int showingScoreValue = matchScreenScore;
                final int deltaScore = showingScoreValue - squareGame.currentMatch.totalScore;
                if(deltaScore != 0){
                    int newDelta = showingScoreValue;
                    if(deltaScore > 0){
                        newDelta --;
                    } else {
                        newDelta ++;
                    }
                    if(Math.abs(deltaScore) > 20){
                        newDelta = squareGame.currentMatch.totalScore;
                    }
                    topScoreLabel.setText(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.GAME_SCORE) + String.valueOf(newDelta));
                    matchScreenScore = newDelta;
                    SquareUtil.forceFontScaleToRect(topScoreLabel, fontLayout);
                    topScoreLabel.setFontScale(topScoreLabel.getFontScaleX() * 0.75f);
                }
            }
        }
    }

    /**
     * Runs only when updateWordCountPending is set, whatever forceUpdate holds; it writes the real
     * found-word count, fits the font to 75% and clears the flag.
     */
    public void updateWordCountLabel(final boolean forceUpdate) {
        if(!updateWordCountPending){
            return;
        }
        final int deltaWordCount = squareGame.currentMatch.foundWordsCount - squareGame.currentMatch.foundWordsCount;
        { //force update to the real score
            topWordCountLabel.setText(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.WORDS_FOUND) + String.valueOf(squareGame.currentMatch.foundWordsCount));
            SquareUtil.forceFontScaleToRect(topWordCountLabel, fontLayout);
            topWordCountLabel.setFontScale(topWordCountLabel.getFontScaleX() * 0.75f);
            updateWordCountPending = false;
        }
    }

    /**
     * Per-frame state work, run after mainStage is drawn and before the grid is drawn, so label
     * and letter changes show in this frame's grid. Selection handling comes before the
     * end-of-match check and the end animation step.
     */
    private void tickUpdates(final float deltaSec) {
        cameraMatch.update();

        updateBannerPanelSizeIfNeeded();
        updateClockAndDrawIt(deltaSec);
        updateSelectedWordLabel();
        updateTutorialLettersColor();
        updateScoreLabelIfApplicable();
        updateGemCountOnScreenIfNeeded();
        updateSendAchievementsIfApplicable();
        updateEndPanelAnimIfNeeded();
        updatePackCardAnimationIfNeeded();

        updateWorldLetters();
        updateMatchAnalyticsIfApplicable();
        saveMatchIfApplicable();
        updateTutorialStateIfNeeded();
        checkFirstTimeDialogMessage();
        checkHintMessage();
        checkEndMatchIfNeeded();
        animateMatchFinished();
    }



    /**
     * After 1.5 s on screen, with no modal panel up, picks at most one first-time message for this
     * screen build. The flag is cleared before the lookup, so a null result is not retried. Cards
     * are given and revealed before the message is marked as shown.
     */
    private void checkFirstTimeDialogMessage() {
        if(squareGame.currentMatch.firstTimeDialogMessagePending && System.currentTimeMillis() - startMatchMs >= 1500 && !hasVisibleModalPanel()){
            squareGame.currentMatch.firstTimeDialogMessagePending = false;
            SquareFirstTimeDialogMessageType messageToShow = getFirstTimeDialogMessageToShow();
            if(messageToShow != null){
                TextureRegion topImage = squareGame.texManager.getFirstTimeDialogTexture(messageToShow);
                currentShowingDialog = new SquareDefaultDialog(squareGame, SquareDialogMessagesType.FIRST_TIME.tutorialMsg,
                        squareGame.translationManager.getDialogTitleText(messageToShow), squareGame.translationManager.getDialogBodyText(messageToShow),
                        topImage, 150f).addOkButton(new ClickListener() {
                    @Override
                    public void clicked(final InputEvent event, final float x, final float y) {
                        squareGame.soundManager.playButtonSound();
                        closeShowingDialogfIfOpen();
                    }
                });
                currentShowingDialog.show(messageStage);
                currentShowingDialog.hideCloseButtonOnFirstSecond();
                giveCardIfNeeded(messageToShow);
                showNewCardIfNeeded(messageToShow);
                setFirstTimeDialogMessageAsShowed(messageToShow);
            }
        }
    }

    /**
     * Only outside the tutorial, after 30 s without a found word and with no modal panel. The
     * first time, it shows the first-hint dialog and records the cards it grants. Later, on worlds
     * with more than 5 boards, if no hint was earned here and the deck lacks one, it shows the
     * hint dialog and adds one hint card. Both branches restart the 30 s wait.
     */
    private void checkHintMessage() {
        if(tutorialHandler == null || tutorialHandler.tutorialState == SquareMatchTutorialStateType.FINISHED){
            if(System.currentTimeMillis() - lastFoundWordMs >= 30000 && !hasVisibleModalPanel()){
                //SHOW HINT MESSAGE HERE
                if(!squareGame.prefsManager.hasShowedFirstTimeDialogMessage(SquareFirstTimeDialogMessageType.FIRST_HINT_MESSAGE)){
                    SquareFirstTimeDialogMessageType message = SquareFirstTimeDialogMessageType.FIRST_HINT_MESSAGE;
                    TextureRegion topImage = squareGame.texManager.getFirstTimeDialogTexture(message);
                    currentShowingDialog = new SquareDefaultDialog(squareGame, SquareDialogMessagesType.FIRST_TIME.tutorialMsg,
                            squareGame.translationManager.getDialogTitleText(message), squareGame.translationManager.getDialogBodyText(message),
                            topImage, 150f).addOkButton(new ClickListener() {
                        @Override
                        public void clicked(final InputEvent event, final float x, final float y) {
                            squareGame.soundManager.playButtonSound();
                            closeShowingDialogfIfOpen();
                        }
                    });
                    currentShowingDialog.show(messageStage);
                    currentShowingDialog.hideCloseButtonOnFirstSecond();
                    giveCardIfNeeded(message);
                    showNewCardIfNeeded(message);
                    setFirstTimeDialogMessageAsShowed(message);
                    squareBoardEarnedHints = message.giveCards;
                    lastFoundWordMs = System.currentTimeMillis();
                } else {
                    if(squareGame.databaseManager.getBoardCount(squareGame.selectedWorldType.worldId) > 5
                            && (squareBoardEarnedHints < 1 && !squareGame.cardDeck.hasCardType(SquareCardType.SHOW_HINT))){
                        closeShowingDialogfIfOpen();
                        currentShowingDialog = new SquareDefaultDialog(squareGame, squareGame.translationManager.getDialogTitleText(
                                SquareDialogMessagesType.HINT_MESSAGE), squareGame.translationManager.getDialogBodyText(SquareDialogMessagesType.HINT_MESSAGE)).
                                addOkButton(new ClickListener() {
                                    @Override
                                    public void clicked(final InputEvent event, final float x, final float y) {
                                        squareGame.soundManager.playButtonSound();
                                        closeShowingDialogfIfOpen();
                                    }
                                }).show(messageStage);
                        squareGame.cardDeck.addCardToDeck(SquareCardType.SHOW_HINT);
                        lastFoundWordMs = System.currentTimeMillis();
                        updateCardsPanel();
                    }
                }

            }
        }
    }

    /**
     * DESTROY_CAGE_WITH_BOMB always grants exactly one single-cell bomb. Other messages with a
     * card type grant giveCards copies of it; with giveCards at 0 none are added but the tray
     * still refreshes.
     */
    private void giveCardIfNeeded(final SquareFirstTimeDialogMessageType messageToShow) {
        if(messageToShow == SquareFirstTimeDialogMessageType.DESTROY_CAGE_WITH_BOMB){
            squareGame.cardDeck.addCardToDeck(SquareCardType.SINGLE_CELL_BOMB);
            updateCardsPanel();
        } else if(messageToShow.cardType != null){
            for(int i = 0 ; i < messageToShow.giveCards ; i ++){
                squareGame.cardDeck.addCardToDeck(messageToShow.cardType);
            }
            updateCardsPanel();
        }
    }

    /**
     * Reveals the message's card only if it exists in this board's tray; if the type was filtered
     * out by populateCardPanel, nothing changes.
     */
    private void showNewCardIfNeeded(final SquareFirstTimeDialogMessageType messageToShow) {
        if(messageToShow.cardType != null){
            for(SquareMatchCard card : panelCardList){
                if(messageToShow.cardType == card.cardType){
                    card.setVisible(true);
                    ajusteCardVisibilityAndPosition();
                }
            }
        }
    }

    /**
     * Marking the card as appeared keeps it visible in future trays and stops card-bearing
     * messages from matching it again.
     */
    private void setFirstTimeDialogMessageAsShowed(final SquareFirstTimeDialogMessageType messageToShow) {
        if(messageToShow.cardType != null){
            squareGame.prefsManager.setCardAsAppeared(messageToShow.cardType);
        }
        squareGame.prefsManager.setFirstTimeDialogMessageAsShowed(messageToShow);
    }

    /**
     * When the player holds a hint card that has never appeared, the card is revealed in the tray
     * and recorded as appeared, so this happens once.
     */
    private void showHintArtefactIfNeeded() {
        if(!squareGame.prefsManager.hasCardAppeared(SquareCardType.SHOW_HINT) && squareGame.cardDeck.hasCardType(SquareCardType.SHOW_HINT)){
            //if the hint card hasn't appeared yet, but the user has it, show it!
            for(final SquareMatchCard matchCard : panelCardList){
                if(SquareCardType.SHOW_HINT == matchCard.cardType){
                    matchCard.setVisible(true);
                    ajusteCardVisibilityAndPosition();
                }
            }
            squareGame.prefsManager.setCardAsAppeared(SquareCardType.SHOW_HINT);
        }
    }

    /**
     * Returns the first message in declaration order, other than the first-hint message, whose
     * board number and found-word count are both reached. A message without a card must not have
     * been shown yet. A message with a card qualifies while that card has not appeared, and
     * DESTROY_CAGE_WITH_BOMB passes that branch even after its card has appeared. It returns null
     * when none qualify.
     */
    private SquareFirstTimeDialogMessageType getFirstTimeDialogMessageToShow() {
        for(int i = 0 ; i < SquareFirstTimeDialogMessageType.values().length ; i ++){
            if(SquareFirstTimeDialogMessageType.values()[i] != SquareFirstTimeDialogMessageType.FIRST_HINT_MESSAGE &&
                    SquareFirstTimeDialogMessageType.values()[i].boardNumOcur <= squareGame.currentMatch.board.getBoardNum() &&
                    SquareFirstTimeDialogMessageType.values()[i].wordCount <= squareGame.currentMatch.foundWordsCount){
                if(SquareFirstTimeDialogMessageType.values()[i].cardType == null){
                    if(!squareGame.prefsManager.hasShowedFirstTimeDialogMessage(SquareFirstTimeDialogMessageType.values()[i])){
                        return SquareFirstTimeDialogMessageType.values()[i];
                    }
                }else {
                    if(!squareGame.prefsManager.hasCardAppeared(SquareFirstTimeDialogMessageType.values()[i].cardType) || SquareFirstTimeDialogMessageType.values()[i] == SquareFirstTimeDialogMessageType.DESTROY_CAGE_WITH_BOMB)
                        return SquareFirstTimeDialogMessageType.values()[i];
                }
            }
        }
        return null;
    }

    /**
     * Drives the end panel's own animation and reward check only while it is visible.
     */
    private void updateEndPanelAnimIfNeeded() {
        if(panelMatchEnd != null && panelMatchEnd.isVisible()){
            panelMatchEnd.updateEndAnimation();
            panelMatchEnd.animateRewardIfFinishedViewingVideo();
        }
    }

    /**
     * Checks every 2 s and acts only when the games service is available and logged in. Pending
     * achievements upload at once; otherwise a full upload repeats every five minutes. The
     * timestamp lives on squareGame, so the five-minute spacing carries across screens.
     */
    private void updateSendAchievementsIfApplicable() {
        if(lastCheckSendAchievementsMs + 2000L <= System.currentTimeMillis()) {
            lastCheckSendAchievementsMs = System.currentTimeMillis();
            if (squareGame.runtimeManager.hasGooglePlayGamesImplemented() && squareGame.googlePlayGamesLoginState == SquareGooglePlayGamesLoginState.LOGGED_IN) {
                if (squareGame.prefsManager.isPendingUploadAchievements()) {
                    squareGame.notifyAllAchievementsToGPG();
                } else {
                    if (squareGame.lastUploadedAllAchievementsToServerMs + 300000L /* five minutes */ <= System.currentTimeMillis()) {
                        squareGame.lastUploadedAllAchievementsToServerMs = System.currentTimeMillis();
                        squareGame.notifyAllAchievementsToGPG();
                    }
                }
            }
        }
    }


    /**
     * Runs every frame while dragging. It cancels the word when a modal panel opens and ends it
     * when the touch leaves the grid. It appends the touched letter only when that letter is new,
     * selectable and at most one line and one column from the last used letter (so diagonals
     * count). From (2,2), touching (3,3) extends the word, while (3,4) ends it through
     * handleTouchUp.
     */
    private void updateSelectedWordLabel() {
        if(isDragging && currentSelectedWord != null && currentSelectedWord.selectedString.length() != 22){
            if(hasVisibleModalPanel()){
                resetSelectedWord();
            } else {
                if(clickOutOfBoard()){
                    handleTouchUp();
                }
                // Restores the word text when the finger rests on the last used letter and the
                // label was emptied, for example by the end of a found-word animation.
                if(lastTouchLetter != null && lastUsedLetter == lastTouchLetter && !isAnimatingFoundWord && topSelectedWordLabel.getText().length == 0){
                    topSelectedWordLabel.setText(currentSelectedWord.selectedString);
                }
                if(lastTouchLetter != null && lastUsedLetter != lastTouchLetter){
                    if(!lastTouchLetter.isSelectable()){
                        return;
                    }
                    if(lastUsedLetter != null && (Math.abs(lastTouchLetter.line - lastUsedLetter.line) > 1 || Math.abs(lastTouchLetter.col - lastUsedLetter.col) > 1)){
                        handleTouchUp();
                    } else {
                        // After an append, the gem frame shows progress toward a gem, and
                        // pendingCheckSelectedLetter arms the trim check that checkWordCorrection
                        // runs a second later.
                        currentSelectedWord = squareGame.intraMatchManager.getSelectedWord(currentSelectedWord, lastTouchLetter, lastUsedLetter);
                        if(!isAnimatingFoundWord){
                            topSelectedWordLabel.setText(currentSelectedWord.selectedString);
                        }
                        lastUsedLetter = lastTouchLetter;
                        lastSelectedLetterMs = System.currentTimeMillis();
                        pendingCheckSelectedLetter = true;

                        updateSelectedWordFontScale();

                        topGemAnimAct.stopInKeyFrame(getWordCountToGem(currentSelectedWord));
                    }
                }
                // An invalid tutorial path ends the word at once and shows the tutorial hint
                // toast.
                if(tutorialHandler != null && !tutorialHandler.isValidTutorialSelection()){
                    handleTouchUp();
                    tutorialHandler.showTutorialToastMessage();
                }
                checkWordCorrection();
            }
        }
    }

    /**
     * Gem frame for the current path: its length capped at 8, or 8 outright if any selected cell
     * is a GEM cell. A five-letter path gives frame 5 and a ten-letter one gives 8;
     * startFoundWordAnimation treats frame 8 as a gained gem.
     */
    private int getWordCountToGem(final SquareMatchSelectedWord currentSelectedWord) {
        int gemCount = currentSelectedWord.selectedString.length();
        if(gemCount > 8){
            gemCount = 8;
        }

        for(int i = 0 ;  i < currentSelectedWord.colLetters.size() ; i ++){
            if(squareGame.currentMatch.board.boardLetter[currentSelectedWord.lineLetters.get(i)][currentSelectedWord.colLetters.get(i)].cellType == SquareCellType.GEM){
                gemCount = 8;
                break;
            }
        }
        return gemCount;
    }

    /**
     * A second after the last append, it searches the path for the first entry equal to the last
     * used letter. If that entry is not the final one, the path has come back over itself, so
     * everything after the first occurrence is cut. For lists (0,0),(0,1),(1,1),(0,1) the match is
     * index 1, two entries are removed, the string keeps 2 characters and the remaining letters
     * are flagged again.
     */
    private void checkWordCorrection() {
        if(!pendingCheckSelectedLetter || lastSelectedLetterMs + 1000 > System.currentTimeMillis() || currentSelectedWord == null || currentSelectedWord.lineLetters == null || currentSelectedWord.lineLetters.isEmpty()){
            return;
        }

        int firstOcurrentIndex = 0;


        for(int i = 0 ; i < currentSelectedWord.lineLetters.size() ; i ++) {
            firstOcurrentIndex = i;
            if(currentSelectedWord.lineLetters.get(i) == lastUsedLetter.line && currentSelectedWord.colLetters.get(i) == lastUsedLetter.col){
                break;
            }
        }


        // The string is cut to one character per kept grid entry; when the first match is the last
        // index, nothing is trimmed and the check ends.
        if(firstOcurrentIndex < currentSelectedWord.lineLetters.size() - 1){
            currentSelectedWord.selectedString = currentSelectedWord.selectedString.substring(0, firstOcurrentIndex + 1);
        } else {
            pendingCheckSelectedLetter = false;
            //word is consistent, nothing to trim
            return;
        }

        for(int i = currentSelectedWord.lineLetters.size() - 1 ; i > firstOcurrentIndex ; i --) {
            squareGame.currentMatch.board.boardLetter[currentSelectedWord.lineLetters.get(i)][currentSelectedWord.colLetters.get(i)].setSelectedLetterFlag(false);

            currentSelectedWord.colLetters.remove(i);
            currentSelectedWord.lineLetters.remove(i);
        }

        // Clearing the removed entries may have unflagged a cell that is still in the kept path,
        // so the flags are reapplied.
        for(int i = 0 ; i < currentSelectedWord.lineLetters.size() ; i ++) {
            if(!squareGame.currentMatch.board.boardLetter[currentSelectedWord.lineLetters.get(i)][currentSelectedWord.colLetters.get(i)].isSelectedLetter()){
                squareGame.currentMatch.board.boardLetter[currentSelectedWord.lineLetters.get(i)][currentSelectedWord.colLetters.get(i)].setSelectedLetterFlag(true);
            }
        }

        squareGame.currentMatch.board.boardLetter[currentSelectedWord.lineLetters.get(firstOcurrentIndex)][currentSelectedWord.colLetters.get(firstOcurrentIndex)].setSelectedLetterFlag(true);
        topSelectedWordLabel.setText(currentSelectedWord.selectedString);

        topGemAnimAct.stopInKeyFrame(getWordCountToGem(currentSelectedWord));

        pendingCheckSelectedLetter = false;
    }

    /**
     * Tests the last touch in world units against the laid-out grid edges.
     */
    private boolean clickOutOfBoard() {
        SquareBoardGridLetter[][] boardLetter = squareGame.currentMatch.board.boardLetter;
        return isPositionOutOfBoard(lastTouchWorldX, lastTouchWorldY);
    }

    public boolean isPositionOutOfBoard(final float posX, final float posY) {
        boolean outOfBoard = false;
        SquareBoardGridLetter[][] boardLetter = squareGame.currentMatch.board.boardLetter;
        if(posX < boardLetter[0][0].getX()
                || posX > boardLetter[0][boardLetter[0].length - 1].getRight()){
            outOfBoard = true;
        } else if(posY > boardLetter[0][0].getTop()
                || posY < boardLetter[boardLetter.length - 1][0].getY()){
            outOfBoard = true;
        }
        return outOfBoard;
    }

    /**
     * Acts only for an unfinished match that is not animating its end, at most every 15 s and only
     * once a word has been found; within that window it stamps lastSaveMatchMs.
     */
    private void saveMatchIfApplicable() {
        if(squareGame.currentMatch != null && !squareGame.currentMatch.finished && !squareGame.currentMatch.isAnimatingMatchEnd){
            if(lastSaveMatchMs + 15000 <= System.currentTimeMillis() && squareGame.currentMatch.matchFoundWords.size() != 0){
                lastSaveMatchMs = System.currentTimeMillis();
            }
        }
    }

    /**
     * Two begin/end passes draw every cell background before any letter, so a neighbour's
     * background never covers a letter. The dragged card is then drawn with the HUD batch, above
     * the grid and below endStarStage.
     */
    private void tickDraws(final float deltaSec) {
        matchWorldBatch.setProjectionMatrix(cameraMatch.combined);

        matchWorldBatch.begin();
        drawLettersBackground();
        matchWorldBatch.end();

        matchWorldBatch.begin();
        drawWorldLetters();
        matchWorldBatch.end();

        drawDraggingCard();
    }

    /**
     * Draws the card's texture at 80% of its tray size, centred on the last HUD touch position.
     */
    private void drawDraggingCard() {
        if(isDrawingDraggingCard && draggingCard != null){
            final float cardWidth = draggingCard.getWidth() * 0.8f;
            final Batch hudBatch = mainStage.getBatch();
            hudBatch.setColor(Color.WHITE);
            hudBatch.begin();
            hudBatch.draw(squareGame.texManager.getCardTexture(draggingCard.cardType), lastTouchHudX - (cardWidth / 2f), lastTouchHudY - (cardWidth / 2f), cardWidth, cardWidth);
            hudBatch.end();
        }
    }

    private void drawLettersBackground() {
        SquareBoardGridLetter[][] boardLetter = squareGame.currentMatch.board.boardLetter;
        for(int line = 0; line < boardLetter.length; line++) {
            for(int col = 0; col < boardLetter[0].length; col++) {
                boardLetter[line][col].drawLetterBackgroud(matchWorldBatch);
            }
        }
    }

    private void updateTutorialLettersColor() {
        if(tutorialHandler == null || tutorialHandler.tutorialState != SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT || isDragging || squareGame.currentMatch.foundWordsCount > 0){
            return;
        }
        SquareBoardGridLetter[][] boardLetter = squareGame.currentMatch.board.boardLetter;
    }

    /**
     * The pending flag is consumed every time. The tutorial advances only while it is showing the
     * word to select; in other states the request is dropped.
     */
    private void updateTutorialStateIfNeeded() {
        if(squareGame.currentMatch.isCheckTutorialStatePending){
            squareGame.currentMatch.isCheckTutorialStatePending = false;
            if(tutorialHandler == null || tutorialHandler.tutorialState != SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT){
                return;
            } else {
                tutorialHandler.nextTutotialState();
            }
        }
    }

    private void drawWorldLetters() {
        int boardSize = squareGame.currentMatch.board.getBoardSize();
        for(int line = boardSize - 1; line >= 0; line--) {
            for(int col = 0; col < boardSize; col++) {
                squareGame.currentMatch.board.boardLetter[line][col].draw(matchWorldBatch, 1f);
            }
        }

        for(int line = boardSize - 1; line >= 0; line--) {
            for(int col = 0; col < boardSize; col++) {
                squareGame.currentMatch.board.boardLetter[line][col].drawEffect(matchWorldBatch);
            }
        }
    }

    /**
     * Letter updates run before the draws of the same frame, since tickUpdates precedes tickDraws.
     */
    private void updateWorldLetters() {
        int boardSize = squareGame.currentMatch.board.getBoardSize();
        for(int line = 0; line < boardSize; line++) {
            for(int col = 0; col < boardSize; col++) {
                squareGame.currentMatch.board.boardLetter[line][col].update();
            }
        }
    }

    /**
     * Every three minutes it reports a page view grouped by tens of boards: boards 1 to 10 report
     * page 1, board 11 reports page 2 and board 23 reports page 3. Failures are logged and
     * reported, not rethrown.
     */
    private void updateMatchAnalyticsIfApplicable() {
        if(lastSentMatchAnalyticsMs + 180000L /* three minutes */ <= System.currentTimeMillis()){
            lastSentMatchAnalyticsMs = System.currentTimeMillis();
            try {
                squareGame.runtimeManager.sendAnalyticsScreenView("Match_Page_" + ((squareGame.currentMatch.board.getBoardNum() - 1) / 10 + 1));
            } catch (final Exception e){
                SquareErrorManager.logHandledException("MATCH_TRACK_EXCEPT", e);
                if(squareGame != null && squareGame.runtimeManager != null){
                    squareGame.runtimeManager.reportFirebaseError("MATCH_TRACK_EXCEPT", e);
                }
            }
        }
    }

    /**
     * Counts whole seconds of play from frame deltas. Frames of 0.4 s tick on the third frame and
     * leave 0.2 behind. A total reaching 2 s or more is reset to 0 without ticking, so 0.9 plus a
     * 1.3 s stall counts nothing. Time with an ad in the foreground is also discarded.
     */
    private void updateClockAndDrawIt(final float deltaSec) {
        if(squareGame.currentMatch == null || squareGame.currentMatch.isAnimatingMatchEnd || squareGame.currentMatch.finished){
            return;
        }
        clockTimeAccumulatorSeconds += deltaSec;
        if(clockTimeAccumulatorSeconds < 0){ clockTimeAccumulatorSeconds = 0f; } if(clockTimeAccumulatorSeconds >= 2){ clockTimeAccumulatorSeconds = 0f; }
        if(clockTimeAccumulatorSeconds < 1f) {
            return;
        }

        if(squareGame.runtimeManager.isAdRunningOnForeground()) {
            clockTimeAccumulatorSeconds = 0f;
            return;
        }

        clockTimeAccumulatorSeconds -= 1f;
        squareGame.currentMatch.totalSecondsPlayed ++;
        updateTimeBoardTypeParamIfNeeded();
    }

    /**
     * The TIME countdown pauses while a modal panel is up, even though totalSecondsPlayed keeps
     * rising, and it stops at 0.
     */
    private void updateTimeBoardTypeParamIfNeeded() {
        if(squareGame.currentMatch.board.getBoardType() != SquareMatchBoardType.TIME || hasVisibleModalPanel() || squareGame.currentMatch.board.currentBoardTypeParam == 0){
            return;
        } else {
            squareGame.currentMatch.board.currentBoardTypeParam = squareGame.currentMatch.board.currentBoardTypeParam - 1;
            updateBoardTypeParamLabel();
        }
    }

    /**
     * Counts dialogs, the end, menu and challenge panels, and every tutorial state except FINISHED
     * and SHOWING_WORD_TO_SELECT. The buy card panel and the card pack panel are not included.
     */
    public boolean hasVisibleModalPanel() {
        return hasShowingDialog() || panelMatchEnd.isVisible() || panelMatchMenu.isVisible()
                || panelMatchChallenge.isVisible() || (tutorialHandler != null && tutorialHandler.tutorialState != SquareMatchTutorialStateType.FINISHED
                && tutorialHandler.tutorialState != SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT);
    }

    /**
     * Once per second while ads are on: it requests the banner on the first pass, then sizes the
     * placeholder to the reported percentage of screen height. A ratio of 8 on a 1920-high screen
     * gives 153.6; ratios under 1 hide it.
     */
    private void updateBannerPanelSizeIfNeeded() {
        if(squareGame.adsManager.isAdsRemoved()) {
            return;
        }
        if(lastUpdateBannerPanelMs + 1000L <= System.currentTimeMillis()) {
            lastUpdateBannerPanelMs = System.currentTimeMillis();

            if (SquareConfigDebug.is_FORCE_REMOVE_ADS()) {
                bottomBannerPanel.setVisible(false);
                return;
            }

            if (!hasTriedToShowBanner) {
                hasTriedToShowBanner = true;

                // show banner first time
                squareGame.adsManager.showBanner();
            }

            // actual update
            final float ratio = squareGame.adsManager.getVisibleBannerHeightPercent();
            // Only a change in the reported ratio resizes the panel, which is why the
            // early-seconds block below zeroes the stored ratio to force a fresh apply.
            if (ratio != lastBannerHeightPercent) {
                lastBannerHeightPercent = ratio;
                bottomBannerPanel.setVisible(ratio >= 1f);
                if (ratio >= 1f) {
                    bottomBannerPanel.setHeight(getScreenHeight() * ratio / 100f);
                }
            }

            // Keeps the panel hidden during the first 2.5 played seconds; the next update after
            // them shows it.
            if(squareGame.currentMatch.totalSecondsPlayed <= 2.5f) {
                bottomBannerPanel.setVisible(false);
                lastBannerHeightPercent = 0;
            }
        }
    }

    /**
     * The layout is computed once in populateHud and a resize does not recompute it.
     */
    @Override
    public void resize(int width, int height) {
        //do nothing
    }

    @Override
    public void hide() {
        //do nothing
    }

    @Override
    public void pause() {
        //do nothing
    }

    @Override
    public void resume() {
        //do nothing
    }

    /**
     * Releases the two stages created in showInner, mainStage and the world batch.
     */
    @Override
    public void dispose() {
        mainStage.dispose();
        endStarStage.dispose();
        bkgStage.dispose();
        matchWorldBatch.dispose();
    }

    /**
     * Handles the back key by priority: tutorial step, open dialog, end panel, card pack panel,
     * menu panel, buy panel, and finally the exit dialog. It returns true in every case so the key
     * is consumed. During the end animation it does nothing.
     */
    @Override
    public boolean onBackPressed() {
        if(squareGame.currentMatch.isAnimatingMatchEnd){
            return true;
        }
        if(tutorialHandler != null && tutorialHandler.tutorialState != SquareMatchTutorialStateType.FINISHED){
            resetSelectedWord();
            isDragging = false;
            tutorialHandler.nextTutotialState();
        }else if(currentShowingDialog != null && currentShowingDialog.isVisible()){
            currentShowingDialog.hide();
            currentShowingDialog.setVisible(false);
            currentShowingDialog.remove();
            currentShowingDialog = null;
        } else if(panelMatchEnd != null && panelMatchEnd.isVisible()){
            // From the end panel, back moves on to the card pack panel or straight to the next
            // board.
            squareGame.soundManager.playButtonSound();
            showPackCardPanelIfNeeded();
        } else if(cardPackPanel != null && cardPackPanel.isVisible()) {
            cardPackPanel.setVisible(false);
            cardPackPanel.resetPanel();
            clickCardPackExitBtn();
        } else if(panelMatchMenu != null && panelMatchMenu.isVisible()){
            squareGame.soundManager.playButtonSound();
            panelMatchMenu.setVisible(false);
        } else if(panelMatchBuyCard != null && panelMatchBuyCard.isVisible()){
            squareGame.soundManager.playButtonSound();
            panelMatchBuyCard.setVisible(false);
        } else {
            showExitGameDialog();
        }
        return true;
    }

    /**
     * The label and gem frame are left alone during a found-word animation so it is not cut short;
     * the word, the letter pointers and the board's selection flags are always cleared.
     */
    private void resetSelectedWord() {
        if(!isAnimatingFoundWord){
            topSelectedWordLabel.setText("");
            topGemAnimAct.stopInKeyFrame(0);
        }
        currentSelectedWord = null;
        lastTouchLetter = null; lastUsedLetter = null;
        squareGame.currentMatch.board.clearSelectedLetters();
    }

    @Override
    public boolean onMenuKeyPressed() {
        return true;//Do nothing
    }

    /**
     * Stops match music and returns to board selection; any exception is logged and reported
     * rather than thrown to the caller.
     */
    public void exitOngoingMatch() {
        try {
            squareGame.soundManager.stopMusicMatchChannel();
            squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
        } catch (Exception e){
            SquareErrorManager.logHandledException("EXIT_ONGOING_MATCH_EXCEPT", e);
            if(squareGame != null && squareGame.runtimeManager != null){
                squareGame.runtimeManager.reportFirebaseError("EXIT_ONGOING_MATCH_EXCEPT", e);
            }
        }
    }

    @Override
    public void onIapPurchaseUpdated() {
        // do nothing
    }

    /**
     * Each step, at least 10 ms apart, slides the HUD cameras right by 1/80 of the screen width
     * and moves cameraMatch to the matching world x, so the grid slides with the HUD. From the
     * centred x of W/2, 81 steps carry it past 1.5·W. For a win, the end panel then opens a second
     * later with the cameras re-centred.
     */
    public void animateMatchFinished() {
        if(!squareGame.currentMatch.isAnimatingMatchEnd){
            return;
        }
        if(squareGame.currentMatch.matchEndAnimationBeginMs + 10 > System.currentTimeMillis()){
            return;
        } else {
            squareGame.currentMatch.matchEndAnimationBeginMs = System.currentTimeMillis();
        }

        final float newX = mainStage.getCamera().position.x + (getScreenWidth() / 80f);
        mainStage.getCamera().position.x = newX;
        endStarStage.getCamera().position.x = newX;

        cameraMatch.update();
        final Vector3 visibleCenterXPos = new Vector3(newX, 0f, 0f);

        mainStage.getCamera().project(visibleCenterXPos); //virtual to real
        cameraMatch.unproject(visibleCenterXPos); //real to world

        cameraMatch.position.x = visibleCenterXPos.x;

        // Past this point the flag drops, so further calls return early; for a loss the cameras
        // stay on the second screen where the lose scene was built.
        if(newX > getScreenWidth() * 3f / 2f){
            squareGame.currentMatch.isAnimatingMatchEnd = false;
            boardBkg.addAction(Actions.sequence(
                    Actions.delay(1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if(!squareGame.currentMatch.losed){ //win match
                                panelMatchEnd.showMatchEndPanel(squareGame.currentMatch.totalSecondsPlayed);
                                mainStage.getCamera().position.x = getScreenWidth() / 2f;
                                endStarStage.getCamera().position.x = getScreenWidth() / 2f;
                            }
                        }
                    })
            ));
        }
    }

    /**
     * Ignores repeat calls. Setting the begin time 800 ms ahead holds the slide back, since
     * animateMatchFinished waits until 10 ms past that time. The win scene is built one screen
     * width to the right, so it slides into view.
     */
    public void startAnimateMatchFinished() {
        if(squareGame.currentMatch.isAnimatingMatchEnd){
            return;
        }
        squareGame.currentMatch.isAnimatingMatchEnd = true;
        squareGame.currentMatch.matchEndAnimationBeginMs = System.currentTimeMillis() + 800L;

        squareGame.texManager.loadMatchEndTextures();

        squareGame.soundManager.startMusicMatchChannelVictory();

        //girl anim
        final Animation gemAnim = new Animation<>(0.15f, squareGame.texManager.matchEndGirlAnim, Animation.PlayMode.LOOP);
        final SquareAnimatedActor winGirlAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(gemAnim));
        winGirlAnimAct.setSize(boardBkg.getWidth() * 0.8f, (boardBkg.getWidth() * 0.8f) * 1.295f);
        winGirlAnimAct.setPosition(getScreenWidth() + (getScreenWidth() - winGirlAnimAct.getWidth()) / 2f, boardStand.getY());

        mainStage.addActor(winGirlAnimAct);

        //bubble
        final Image winBubbleImg = new Image(squareGame.texManager.matchEndWinBubble);
        winBubbleImg.setSize(winGirlAnimAct.getWidth() * 0.84f, winGirlAnimAct.getWidth() * 0.84f * 0.8f);
        winBubbleImg.setPosition(
                winGirlAnimAct.getX() + (winBubbleImg.getWidth() * 0.10f), winGirlAnimAct.getTop() - winBubbleImg.getHeight() * 0.20f);

        mainStage.addActor(winBubbleImg);

        final Label.LabelStyle style = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.BLACK);
        final Label congratsLabel = new Label(squareGame.translationManager.getMacthWinMsg(), style);
        congratsLabel.setSize(winBubbleImg.getWidth() * 0.7f, winBubbleImg.getHeight() * 0.4f);
        congratsLabel.setPosition(winBubbleImg.getX() + ((winBubbleImg.getWidth() * 1.04f - congratsLabel.getWidth()) / 2f), winBubbleImg.getTop() - congratsLabel.getHeight() * 1.5f);
        mainStage.addActor(congratsLabel);

        congratsLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(congratsLabel, fontLayout);
    }

    /**
     * Starts the loss slide at once, without a repeat guard. The lose scene, its labels and its
     * exit and retry buttons are all placed one screen width to the right.
     */
    public void startAnimateCryingFaceMatchFinished() {
        squareGame.currentMatch.isAnimatingMatchEnd = true;
        squareGame.currentMatch.matchEndAnimationBeginMs = System.currentTimeMillis();

        squareGame.texManager.loadMatchEndTextures();

        squareGame.soundManager.startMusicMatchChannelDefeat();

        //girl anim
        final Animation gemAnim = new Animation<>(0.11f, squareGame.texManager.matchEndGirlLoseAnim, Animation.PlayMode.LOOP);
        final SquareAnimatedActor loseGirlAnimAct = new SquareAnimatedActor(new SquareAnimationDrawable(gemAnim));
        loseGirlAnimAct.setSize(boardBkg.getWidth() * 0.5f, (boardBkg.getWidth() * 0.5f) * 1.43f);
        loseGirlAnimAct.setPosition(getScreenWidth() + (getScreenWidth() * 1.1f - loseGirlAnimAct.getWidth()) / 2f, boardStand.getY() - loseGirlAnimAct.getHeight() * 0.1f);

        mainStage.addActor(loseGirlAnimAct);

        //bubble
        final Image loseBubbleImg = new Image(squareGame.texManager.matchEndLoseBubble);
        loseBubbleImg.setSize(loseGirlAnimAct.getWidth() * 1.6f, (loseGirlAnimAct.getWidth() * 1.6f) * 0.768f);
        loseBubbleImg.setPosition(
                loseGirlAnimAct.getX() - loseBubbleImg.getWidth() * 0.26f, loseGirlAnimAct.getTop() - loseBubbleImg.getHeight() * 0.07f);

        mainStage.addActor(loseBubbleImg);

        final Label.LabelStyle style = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.BLACK);
        final Label loseLabel = new Label(squareGame.translationManager.getLoseGameText() + " ;(", style);
        loseLabel.setSize(loseBubbleImg.getWidth() * 0.575f, loseBubbleImg.getHeight() * 0.111f);
        loseLabel.setPosition(loseBubbleImg.getX() + (loseBubbleImg.getWidth() * 0.19f), loseBubbleImg.getY() + (loseBubbleImg.getHeight() * 0.63f));
        mainStage.addActor(loseLabel);
        loseLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(loseLabel, fontLayout);

        final Label tryAgainLabel = new Label(squareGame.translationManager.getLoseGameTryAgainText(), style);
        tryAgainLabel.setSize(loseBubbleImg.getWidth() * 0.38f, loseBubbleImg.getHeight() * 0.111f);
        tryAgainLabel.setPosition(loseBubbleImg.getX() + (loseBubbleImg.getWidth() * 0.55f), loseBubbleImg.getY() + (loseBubbleImg.getHeight() * 0.252f));
        mainStage.addActor(tryAgainLabel);
        tryAgainLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(tryAgainLabel, fontLayout);

        final Label exitLabel = new Label(squareGame.translationManager.getLoseGameExitText(), style);
        exitLabel.setSize(loseBubbleImg.getWidth() * 0.254f, loseBubbleImg.getHeight() * 0.111f);
        exitLabel.setPosition(loseBubbleImg.getX() + (loseBubbleImg.getWidth() * 0.064f), loseBubbleImg.getY() + (loseBubbleImg.getHeight() * 0.110f));
        mainStage.addActor(exitLabel);
        exitLabel.setAlignment(Align.center);
        SquareUtil.forceFontScaleToRect(exitLabel, fontLayout);

        final Button exitButton = new Button(new Image(squareGame.texManager.matchEndExitBtn.get(0)).getDrawable(),
                new Image(squareGame.texManager.matchEndExitBtn.get(1)).getDrawable());
        exitButton.setSize(btnMenu.getWidth(), btnMenu.getHeight());
        // Mirrors the menu button's right margin onto the left side of the second screen.
        exitButton.setPosition(getScreenWidth() - btnMenu.getRight() + getScreenWidth() * 1.008f, btnMenu.getY());

        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                // The exit and retry buttons re-centre both HUD cameras before leaving, since the
                // slide left them offset.
                mainStage.getCamera().position.x = getScreenWidth() / 2f;
                endStarStage.getCamera().position.x = getScreenWidth() / 2f;
                exitOngoingMatch();
            }
        });

        mainStage.addActor(exitButton);

        final Button refreshButton = new Button(new Image(squareGame.texManager.matchEndRefreshBtn.get(0)).getDrawable(),
                new Image(squareGame.texManager.matchEndRefreshBtn.get(1)).getDrawable());
        refreshButton.setSize(btnMenu.getWidth(), btnMenu.getHeight());
        refreshButton.setPosition(btnMenu.getX() + getScreenWidth(), btnMenu.getY());

        refreshButton.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                mainStage.getCamera().position.x = getScreenWidth() / 2f;
                endStarStage.getCamera().position.x = getScreenWidth() / 2f;
                final int selectedWorldId = squareGame.selectedWorldType.worldId;
                squareGame.interMatchManager.startOrResumeMatch(true, selectedWorldId, squareGame.currentMatch.board.getBoardNum(), squareGame.getSelectedLangType());
            }
        });

        mainStage.addActor(refreshButton);
    }

    /**
     * Stores the latest position in world and HUD units. On touch-down the strict lookup sets the
     * letter even when it is null. On other events the letter changes only when the finger is over
     * one, so gaps between cells keep the previous letter. Down and up events also fill their own
     * snapshots.
     */
    public void updateLastTouch(final float x, final float y, final float hudX, final float hudY, final int pointer, final SquareTouchType touchType) {

        if (squareGame.currentMatch == null) {
            return;
        }

        lastTouchMs = System.currentTimeMillis();
        lastTouchWorldX = x;
        lastTouchWorldY = y;
        lastTouchHudX = hudX;
        lastTouchHudY = hudY;
        lastTouchPointerId = pointer;
        SquareBoardGridLetter[][] boardLetter = squareGame.currentMatch.board.boardLetter;
        boolean isTounchInLetter = squareGame.intraMatchManager.getLetterByPosition(x, y, boardLetter, false) != null;

        if(touchType == SquareTouchType.TOUCH_DOWN){
            lastTouchLetter = squareGame.intraMatchManager.getLetterByPosition(x, y, boardLetter, true);
        } else if(isTounchInLetter){
            lastTouchLetter = squareGame.intraMatchManager.getLetterByPosition(x, y, boardLetter, false);
        }

        if(touchType == SquareTouchType.TOUCH_DOWN){
            lastTouchDownMs = System.currentTimeMillis();
            lastTouchDownWorldX = x;
            lastTouchDownWorldY = y;
            lastTouchDownHudX = hudX;
            lastTouchDownHudY = hudY;
            lastTouchDownLetter = lastTouchLetter;
        }

        if(touchType == SquareTouchType.TOUCH_UP){
            lastTouchUpMs = System.currentTimeMillis();
            lastTouchUpWorldX = x;
            lastTouchUpWorldY = y;
            lastTouchUpHudX = hudX;
            lastTouchUpHudY = hudY;
            lastTouchUpLetter = lastTouchLetter;
            isTouchUpInALetter = isTounchInLetter;
        }
    }

    /**
     * Starts a new word only when nothing blocks input, the touch-down lies strictly inside the
     * frame's vertical extent and a letter was hit. It closes the buy panel first. It returns
     * false in every case.
     */
    public boolean handleTouchDown() {
        if(squareGame.currentMatch == null || squareGame.currentMatch.isAnimatingMatchEnd || hasVisibleModalPanel() || (tutorialHandler != null && !tutorialHandler.isToucheble())
                || squareGame.runtimeManager.isAdRunningOnForeground() || lastTouchDownHudY <= boardBkg.getY() || lastTouchDownHudY >= boardBkg.getTop()
                || lastTouchDownLetter == null){
            return false;
        }

        if(panelMatchBuyCard.isVisible()){
            panelMatchBuyCard.setVisible(false);
        }
        isDragging = true;
        currentSelectedWord = new SquareMatchSelectedWord();
        return false;
    }

    /**
     * Returns true only when it actually ended a drag. isDragging is cleared first, so the
     * updateSelectedWordLabel call inside handleWordSelection returns at once and cannot recurse.
     */
    public boolean handleTouchUp() {
        if (squareGame.currentMatch == null || squareGame.currentMatch.isAnimatingMatchEnd || hasVisibleModalPanel() || (tutorialHandler != null && !tutorialHandler.isToucheble())) {
            return false;
        }
        if (!isDragging) {
            return false;
        }

        isDragging = false;
        handleWordSelection();
        return true;
    }

    /**
     * Clears the drag flags before deciding. A drop outside the inner board shows a toast that
     * tells step and time cards to go on the board and other cards to go on a letter. On the
     * board, letter cards need a drop on a letter while step and time cards apply anywhere.
     * draggingCard is cleared only after an application attempt.
     */
    public void useDraggedCardIfNeeded() {
        if(isDraggingCard){
            isDraggingCard = false;
            isDrawingDraggingCard = false;
            if(draggingCard != null){
                if(!hasHudTouchOnBoard(lastTouchUpHudX, lastTouchUpHudY)){
                    if((draggingCard.cardType == SquareCardType.ADD_STEPS || draggingCard.cardType == SquareCardType.ADD_TIME)){
                        showToast(squareGame.translationManager.getMatchDragArtefactToBoardToastText());
                    } else {
                        showToast(squareGame.translationManager.getMatchDragArtefactToLetterToastText());
                    }
                } else {
                    if(isTouchUpInALetter || (draggingCard.cardType == SquareCardType.ADD_STEPS || draggingCard.cardType == SquareCardType.ADD_TIME)){
                        useCardIfPossible(lastTouchUpLetter);
                        draggingCard = null;
                    }
                }
            }
        }
    }

    /**
     * Validates and stores the word, then resets the selection whether or not it was valid.
     */
    private void handleWordSelection() {
        updateSelectedWordLabel();

        saveFoundStringIfNeeded(currentSelectedWord);
        resetSelectedWord();
    }

    /**
     * Paths of 2 letters or fewer are ignored. On a valid word it restarts the hint timer and
     * clears hints, spends a step on STEPS boards, awards a gem for 8 or more letters and updates
     * challenges. It then refreshes the word count and raises the end-match check for the next
     * frame.
     */
    private void saveFoundStringIfNeeded(final SquareMatchSelectedWord selectedWord) {
        if(selectedWord == null || selectedWord.selectedString == null || selectedWord.selectedString.length() <= 2){
            return;
        }

        // Length is read before validation, since the gem award uses the size of the word as
        // selected.
        final int selectedWordSize = selectedWord.selectedString.length();
        if(squareGame.intraMatchManager.addFoundWordIfValid(selectedWord, this)){
            squareGame.soundManager.playFindWordSound();
            lastFoundWordMs = System.currentTimeMillis();
            squareGame.currentMatch.board.clearAllHints();
            updateStepBoardTypeParamIfNeeded();
            giveGemIfNeeded(selectedWordSize);
            updateCurrentChallengeIfNeeded(true);
            squareGame.currentMatch.board.updateRoundToActionIfNeeded(-1);
            updateWordCountPending = true;
            updateWordCountLabel(false);
            squareGame.currentMatch.isCheckEndMatchPending = true;
        }
    }

    /**
     * Shakes the first three-letter-word card in the tray with the success or failure sound; if
     * that card is not in the tray, no sound plays.
     */
    public void animateThreeLettersArtefact(final boolean addedWord) {
        for(final SquareMatchCard card : panelCardList){
            if(card.cardType == SquareCardType.SINGLE_THREE_LETTERS_WORD){
                if(addedWord){
                    squareGame.soundManager.playThreeLetterSound();
                } else {
                    squareGame.soundManager.playNoThreeLetterSound();
                }
                card.doShake();
                break;
            }
        }
    }

    /**
     * Each word of 8 or more letters earns one gem; the first such word ever also shows a one-time
     * toast.
     */
    private void giveGemIfNeeded(final int selectedWordSize) {
        if(selectedWordSize >= 8){
           if(!squareGame.prefsManager.hasFoundGemWord()){
               showToast(squareGame.translationManager.getFirstGemWordToastText());
               squareGame.prefsManager.setGemWordAsFound();
           }
           squareGame.gemManager.incrementGemsObtainedInMatch(1);
            squareGame.prefsManager.incrementNumberOfEightLettersGemsEarned();
           squareGame.gamesApiManager.updateAchievementsEarnedGems();
        }
    }

    /**
     * Each found word on a STEPS board spends one step, never going below 0.
     */
    private void updateStepBoardTypeParamIfNeeded() {
        if(squareGame.currentMatch.board.getBoardType() == SquareMatchBoardType.STEPS){
            if(squareGame.currentMatch.board.currentBoardTypeParam > 0){
                squareGame.currentMatch.board.currentBoardTypeParam --;
            }
            updateBoardTypeParamLabel();
            // The label update above already finishes the match at zero.
            if(squareGame.currentMatch.board.currentBoardTypeParam == 0 && !squareGame.currentMatch.finished){
                squareGame.intraMatchManager.finishCurrentMatchLost();
            }
        }
    }

    public boolean handleTouchDraggedOnGrid() {
        return false;
    }


    /**
     * Scales the word to fill the label width, capped at DEFAULT_SELECTED_WORD_SCALE times
     * screenSizeFactor. A 400-wide label holding text that measures 800 gets 0.5. Empty text
     * measures 0 wide, and the resulting infinite ratio is turned into the cap.
     */
    public void updateSelectedWordFontScale() {
        fontLayout.setText(topSelectedWordLabel.getStyle().font, topSelectedWordLabel.getText());
        float newFontScale = topSelectedWordLabel.getWidth() / fontLayout.width;
        if(newFontScale > (screenSizeFactor * DEFAULT_SELECTED_WORD_SCALE)){ //fixed font scale cap
            newFontScale = DEFAULT_SELECTED_WORD_SCALE * screenSizeFactor;
        }
        topSelectedWordLabel.setFontScale(newFontScale);
    }

    /**
     * Automatic cards are never applied here. Each case spends the card only when the board action
     * reports success; a failed hint shows a toast and keeps the card. Step and time cases ignore
     * the letter, which can be null for them.
     */
    private void useCardIfPossible(final SquareBoardGridLetter touchUpLetter) {
        if(draggingCard == null || draggingCard.cardType.useType == SquareCardUseType.AUTOMATIC){
            return;
        }
        switch (draggingCard.cardType){
            case SINGLE_CELL_BOMB:
                if(touchUpLetter.explodeCell(SquareExplosionDirectionType.NONE, true)){
                    removeUsedCardAndUpdatePanel(SquareCardType.SINGLE_CELL_BOMB);
                }
                break;
            case CROSS_CELL_BOMB:
                if(touchUpLetter.explodeCell(SquareExplosionDirectionType.ALL, true)){
                    removeUsedCardAndUpdatePanel(SquareCardType.CROSS_CELL_BOMB);
                }
                break;
            case ADD_STEPS:
                if(squareGame.currentMatch.board.addSteps(draggingCard.cardType.cardAddParam)){
                    animateAddParam(draggingCard.cardType.cardAddParam);
                    squareGame.soundManager.playAddMovesSound();
                    updateBoardTypeParamLabel();
                    removeUsedCardAndUpdatePanel(SquareCardType.ADD_STEPS);
                }
                break;
            case ADD_TIME:
                if(squareGame.currentMatch.board.addTime(draggingCard.cardType.cardAddParam)){
                    animateAddParam(draggingCard.cardType.cardAddParam);
                    squareGame.soundManager.playAddTimeSound();
                    updateBoardTypeParamLabel();
                    removeUsedCardAndUpdatePanel(SquareCardType.ADD_TIME);
                }
                break;
            case ROULETTE_LETTER:
                if(touchUpLetter.useBrush()){
                    removeUsedCardAndUpdatePanel(SquareCardType.ROULETTE_LETTER);
                    squareGame.currentMatch.usedRoulettesCount ++;
                }
                break;
            case SHOW_HINT:
                if(squareGame.currentMatch.board.showBoardWordHint(touchUpLetter)){
                    removeUsedCardAndUpdatePanel(SquareCardType.SHOW_HINT);
                } else {
                    showToast(squareGame.translationManager.getMatchNoHintAvaiableTastText());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Automatic cards cannot be dragged: the drag is cancelled with a toast. Manual cards start
     * being drawn under the finger, and the buy panel closes.
     */
    private void startDraggingCardAnimation() {
        if(!isDraggingCard || draggingCard == null){
            return;
        }
        if(draggingCard.cardType.useType == SquareCardUseType.AUTOMATIC){
            isDraggingCard = false;
            draggingCard = null;
            showToast(squareGame.translationManager.getDragAutomaticArtifactText());
            return;
        }

        isDrawingDraggingCard = true;

        if(panelMatchBuyCard.isVisible()){
            panelMatchBuyCard.setVisible(false);
        }
    }

    /**
     * The flag raised by a found word is consumed here once, after that frame's selection work.
     */
    private void checkEndMatchIfNeeded() {
        if(squareGame.currentMatch.isCheckEndMatchPending){
            squareGame.intraMatchManager.checkIfMatchEnded();
            squareGame.currentMatch.isCheckEndMatchPending = false;
        }
    }

    /**
     * Shows steps as a plain number and time through formatTime. At 10 seconds or less the label
     * is tinted and beeps on each update, which happens every counted second. Any call that finds
     * the value at 0 ends the match as lost.
     */
    private void updateBoardTypeParamLabel() {
        if(squareGame.currentMatch.board.getBoardType() == SquareMatchBoardType.NORMAL){
            return;
        }
        String newBoardParamStr = String.valueOf(squareGame.currentMatch.board.currentBoardTypeParam);
        if(squareGame.currentMatch.board.getBoardType() == SquareMatchBoardType.TIME){
            newBoardParamStr = SquareUtil.formatTime(squareGame.currentMatch.board.currentBoardTypeParam);
            if(squareGame.currentMatch.board.currentBoardTypeParam <= 10){
                topBoardTypeParam.setColor(new Color(0xC72557FF));
                squareGame.soundManager.playTimePeepSound();
            }
        }

        topBoardTypeParam.setText(newBoardParamStr);
        SquareUtil.forceFontScaleToRect(topBoardTypeParam, fontLayout);

        if(squareGame.currentMatch.board.currentBoardTypeParam == 0){
            squareGame.intraMatchManager.finishCurrentMatchLost();
        }
    }

    /**
     * Boards without challenges skip this. Calls after a found word act only when the board
     * flagged a challenge change, which they consume with a sound. Any call that finds every
     * challenge solved swaps in the solved chest and hides the help button.
     */
    private void updateCurrentChallengeIfNeeded(final boolean neededByNewFoundWord) {
        if(squareGame.currentMatch.board.challengeList.length <= 0 || (neededByNewFoundWord && !squareGame.currentMatch.board.isChallengeUpdatePending)){
            return;
        }

        if(neededByNewFoundWord){
            squareGame.currentMatch.board.isChallengeUpdatePending = false;
            squareGame.soundManager.playSolveChallengeSound();
        }

        if(squareGame.currentMatch.board.solvedAllChallenges()){
            topBoardSolvedChallengeIcon.setVisible(true);
            topBoardChallengeIcon.setVisible(false);
            topChallengeBtn.setVisible(false);
        }
    }

    /**
     * Flashes the value label green for 2 s, then sets it white, whatever colour it had before.
     */
    public void animateAddParam(final int addParam) {
        topBoardTypeParam.addAction(
                Actions.sequence(
                Actions.color(Color.GREEN),
                Actions.delay(2f),
                Actions.color(Color.WHITE)));
    }

    /**
     * Holds the found word for 1 s, then floats it up by 40% of the label height while fading over
     * 0.6 s, then restores the text, position and alpha. For that 1.6 s isAnimatingFoundWord
     * blocks other writes to the label. A gem frame of 8 at this moment starts the gem reward.
     */
    public void startFoundWordAnimation(final String foundWord) {
        isAnimatingFoundWord = true;
        topSelectedWordLabel.setText(foundWord);
        selectedWordBkg.resetAnim();

        float animeDuration = 0.6f;
        topSelectedWordLabel.addAction(
            Actions.sequence(
                Actions.delay(1f),
                Actions.parallel(
                    Actions.moveBy(0f, topSelectedWordLabel.getHeight() * 0.4f, animeDuration),
                    Actions.alpha(0f, animeDuration)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        topSelectedWordLabel.setText("");
                        topSelectedWordLabel.setPosition(selectedWordBkg.getX() + selectedWordBkg.getWidth() * 0.15f, selectedWordBkg.getY());
                        topSelectedWordLabel.setAlpha(1f);
                        isAnimatingFoundWord = false;
                        selectedWordBkg.stopInKeyFrame(0);
                    }
                })));
        startFoundWordAnimMs = System.currentTimeMillis();

        if(topGemAnimAct.getStopedFrameId() == 8){ //gained gem
            startEarnedGemAnimation();
        } else {
            topGemAnimAct.stopInKeyFrame(0);
        }
    }


    /**
     * Plays the gem frames from 9. After 0.6 s the spare add-gem icon appears and moves to the
     * count label over 0.5 s; then the count is refreshed and the icon goes back, hidden, to its
     * start.
     */
    public void startEarnedGemAnimation() {
        topGemAnimAct.startAnimFromFrame(9);
        squareGame.soundManager.playGemSound();

        topAddGemAnim.addAction(Actions.sequence(
                Actions.delay(0.6f),
                Actions.visible(true),
                Actions.moveTo(
                        topGemCountLabel.getX() + topGemCountLabel.getWidth() * 0.4f,
                        topGemCountLabel.getY() + (topGemCountLabel.getHeight() - topAddGemAnim.getHeight()) / 2f,
                        0.5f),
                Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        updateGemCountLabel();
                        topAddGemAnim.setPosition(topAddGem.getX(), topAddGem.getY());
                    }
                })
        ));
    }

    /**
     * Rewrites the count with the same fit-then-80% sizing used when the label was built.
     */
    public void updateGemCountLabel() {
        topGemCountLabel.setText("x" + String.valueOf(squareGame.gemManager.getCountOfGems()));
        SquareUtil.forceFontScaleToRect(topGemCountLabel, fontLayout);
        topGemCountLabel.setFontScale(topGemCountLabel.getFontScaleX() * 0.8f);
    }

    /**
     * Yes closes the dialog and posts exitOngoingMatch through the runtime manager rather than
     * switching screens inside the click handler; No only closes it.
     */
    public void showExitGameDialog() {
        closeShowingDialogfIfOpen();
        currentShowingDialog = new SquareDefaultDialog(squareGame, squareGame.translationManager.getDialogTitleText(SquareDialogMessagesType.EXIT_GAME),
                squareGame.translationManager.getDialogBodyText(SquareDialogMessagesType.EXIT_GAME)).addYesNoButtons(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                closeShowingDialogfIfOpen();

                squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        exitOngoingMatch();
                    }
                });
            }
        }, new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                closeShowingDialogfIfOpen();
            }
        }).show(messageStage);
    }

    /**
     * Yes restarts the same board number in the same world and language through startOrResumeMatch
     * with true as its first argument.
     */
    public void showRestartGameDialog() {
        closeShowingDialogfIfOpen();
        currentShowingDialog = new SquareDefaultDialog(squareGame, squareGame.translationManager.getDialogTitleText(SquareDialogMessagesType.RESTART_GAME),
                squareGame.translationManager.getDialogBodyText(SquareDialogMessagesType.RESTART_GAME)).addYesNoButtons(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                closeShowingDialogfIfOpen();

                squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final int selectedWorldId = squareGame.selectedWorldType.worldId;
                        squareGame.interMatchManager.startOrResumeMatch(true, selectedWorldId, squareGame.currentMatch.board.getBoardNum(), squareGame.getSelectedLangType());
                    }
                });
            }
        }, new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                closeShowingDialogfIfOpen();
            }
        }).show(messageStage);
    }

    /**
     * Without body text the dialog is not shown and a toast appears instead. Yes starts the
     * purchase and refreshes the gem count half a second later; counts that change afterward reach
     * the label through updateGemCountOnScreenIfNeeded.
     */
    public void showBuyGemSmallPackDialog() {
        closeShowingDialogfIfOpen();
        final String title = squareGame.translationManager.getDialogTitleText(SquareDialogMessagesType.BUY_GEM_SMALL_PACK);
        final String body = squareGame.translationManager.getDialogBodyText(SquareDialogMessagesType.BUY_GEM_SMALL_PACK);
        if(body == null){
            showToast("Comunication error! Try later!");
            return;
        }
        currentShowingDialog = new SquareDefaultDialog(squareGame, title, body).addYesNoButtons(
                new ClickListener() {
                    @Override
                    public void clicked(final InputEvent event, final float x, final float y) {
                        squareGame.soundManager.playButtonSound();
                        closeShowingDialogfIfOpen();
                        squareGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                buyGemPack();
                                topGemCountLabel.addAction(Actions.sequence(
                                        Actions.delay(0.5f),
                                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                updateGemCountLabel();
                            }
                        })));
                            }
                        });
                    }
                },
                new ClickListener() {
                    @Override
                    public void clicked(final InputEvent event, final float x, final float y) {
                        squareGame.soundManager.playButtonSound();
                        closeShowingDialogfIfOpen();
                    }
                }
        ).show(messageStage);
    }

    /**
     * Maps the 100-gem pack to its purchasable item; an unmapped pack is logged and nothing is
     * bought.
     */
    public void buyGemPack() {
        final SquareIapPurchasableItemType purchasableIapType = squareGame.gemManager.getIapFromGemPackType(SquareShopGemPackType.GEM_PACK_100);
        if (purchasableIapType == null) {
            Gdx.app.log(getClass().getName(), "buyClickedItem: Unknown type: " + SquareShopGemPackType.GEM_PACK_100);
            return;
        }
        squareGame.soundManager.playButtonSound();

        squareGame.runtimeManager.getIapRuntime().buyPurchasableItem(purchasableIapType);
    }

    /**
     * Uses the same blocking conditions as the menu button before opening the challenge panel.
     */
    private void openChallengePanel() {
        if(squareGame.currentMatch == null || squareGame.currentMatch.isAnimatingMatchEnd || panelMatchBuyCard.isVisible() || hasVisibleModalPanel() || (tutorialHandler != null && !tutorialHandler.isToucheble())
                || squareGame.runtimeManager.isAdRunningOnForeground()){
            return;
        }
        squareGame.soundManager.playButtonSound();
        panelMatchChallenge.showMatchChallengePanel();
    }

    /**
     * Advances pending purchase consumption every frame and redraws the gem count when squareGame
     * flags a change.
     */
    private void updateGemCountOnScreenIfNeeded() {
        squareGame.updateTickConsumePendingPurchases();
        if(squareGame.isPendingUpdateGemCountOnScreen){
            squareGame.isPendingUpdateGemCountOnScreen = false;
            updateGemCountLabel();
        }
    }

    /**
     * The pack animation advances only while its panel is visible.
     */
    private void updatePackCardAnimationIfNeeded() {
        if(cardPackPanel != null && cardPackPanel.isVisible()){
            cardPackPanel.updateCardPackAnimation();
        }
    }

    /**
     * First-match-of-day is read before today's date is stored, since storing it first would make
     * the check fail. The pack follows the consecutive-day count: 3 gives silver, 6 gives gold,
     * and anything else, such as 4, gives bronze. Without a panel, or on a later match, it goes
     * straight to the next board.
     */
    public void showPackCardPanelIfNeeded() {
        boolean showPanelOnDate = squareGame.prefsManager.isFirstMatchOfDay();

        squareGame.prefsManager.setLastMatchDate(SquareUtil.removeTime(new Date()));
        if(cardPackPanel == null){
            clickCardPackExitBtn();
        } else {
            if(!showPanelOnDate) {
                clickCardPackExitBtn();
            } else {
                SquareShopCardItemType type = SquareShopCardItemType.BRONZE_CARD_PACK;
                int consecutiveDays = squareGame.prefsManager.getConsecutiveDatePlay();
                if(consecutiveDays == 3){
                    type = SquareShopCardItemType.SILVER_CARD_PACK;
                } else if (consecutiveDays == 6) {
                    type = SquareShopCardItemType.GOLDEN_CARD_PACK;
                }
                cardPackPanel.showCardPackPanel(type);
            }
        }
    }


    //CLICK CARD PACK EXIT
    @Override
    public void clickCardPackExitBtn() {
        // Leaving or skipping the pack panel starts the next board.
        squareGame.interMatchManager.startMatchOnNextBoard();
    }

}
