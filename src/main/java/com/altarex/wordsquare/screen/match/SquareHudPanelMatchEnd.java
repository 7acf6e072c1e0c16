/*
 * Builds and runs the modal panel shown when a board is finished. The panel has a dimmed
 * full-screen backdrop, panel art with the level, time, score and found-word figures, three star
 * slots and two to four prize holes with ribbons, cards and flames. showMatchEndPanel builds the
 * actors once through populateEndPanelHud, which also draws the prize cards and grants them to the
 * deck or gems. It then makes the panel visible and pushes the achievement and win-date counts.
 * Once the panel is shown, updateEndAnimation must be called repeatedly; it steps currentAnimState
 * in enum order from INITIAL through SHOW_STARS and SHOW_PRIZES, and pendingAnimAction makes each
 * step's setup run only once. The list holeImg, the list earnedCards and the per-hole actor arrays
 * share one index per hole, and a rewarded video can later fill the last hole through
 * animateRewardIfFinishedViewingVideo.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareEndMatchAnimationStateType;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareMatchEndInfoType;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.screen.others.SquareAnimatedActor;
import com.altarex.wordsquare.screen.others.SquareAnimationDrawable;
import com.altarex.wordsquare.screen.others.SquareButtonWithImages;
import com.altarex.wordsquare.screen.others.SquareButtonWithText;
import com.altarex.wordsquare.util.SquareUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Sized to the whole screen at the origin so its backdrop covers the match; every child is placed
 * from the panel image's size and position, so the layout scales with the panel.
 */
public class SquareHudPanelMatchEnd extends Group {

    //tools
    protected final SquareGame squareGame;
    protected final SquareScreenMatch parentScreenMatch;

    private static final float[][] CARDS_POSITION = {
            {.37f, .805f},
            {.69f, .724f},
            {.37f, .595f},
            {.69f, .514f}};

    /**
     * Bottom-left corner of each hole's looping stick flame, as fractions of the panel's width and
     * height, indexed by hole; four rows cover the largest possible hole count.
     */
    private static final float[][] STICK_FLAME_POSITION = {
            {.135f, .565f},
            {.68f, .540f},
            {.128f, .398f},
            {.66f, .342f}};


    /**
     * Bottom-left corner of each prize hole, as fractions of the panel's width and height, indexed
     * by hole. Even indexes sit in the left column (.273) and odd ones in the right (.512), which
     * matches the flipped flame frames used for odd holes.
     */
    private static final float[][] RIBBON_POSITION = {
            {.273f, .6395f},
            {.512f, .5785f},
            {.273f, .4705f},
            {.512f, .4105f}
    };

    //game
    private Image fullScreenDarkBkg;
    private Image panelBkgImage;
    private Label congratsLabel;
    private Label lastMatchTime;
    private  Label lastMatchScore;
    private Label lastMatchFoundWords;
    /**
     * Current step of the end animation; it changes only in startNextStateAnimation, which moves
     * to the next constant in declaration order, and once when the panel is first built.
     */
    private SquareEndMatchAnimationStateType currentAnimState;
    /**
     * Millisecond time at which the current state began; only the INITIAL state reads it, for its
     * one-second wait.
     */
    private long startCurrentStateAnim = 0;

    /**
     * Indexed like the holes: star prize cards first, then nulls for holes that burn nothing, then
     * the challenge card when it was earned. A null or missing entry makes showGamePrizes leave
     * that hole's ribbon unburnt.
     */
    private List<SquareMatchCard> earnedCards = new ArrayList<SquareMatchCard>();
    /**
     * Set only when every challenge of the board was solved; updateEndMatchAchievements uses its
     * presence to decide whether to update the challenge achievements.
     */
    private SquareMatchCard challengeExtraCard = null;
    /**
     * Card offered for a rewarded video in the last hole. It is never put in earnedCards, so
     * showGamePrizes skips its hole, and it reaches the deck or gems only in
     * animateRewardIfFinishedViewingVideo.
     */
    private SquareMatchCard rewardedVideoExtraCard = null;

    /**
     * Per-hole actors, filled only for the first holeNumber indexes; the remaining slots stay
     * null.
     */
    private SquareAnimatedActor[] stickFlameAnimAct = new SquareAnimatedActor[4];
    private SquareAnimatedActor[] ribbonAnimAct = new SquareAnimatedActor[4];
    private SquareAnimatedActor[] ribbonFlameAnimAct = new SquareAnimatedActor[4];
    private Image[] ribbonImg = new Image[4];
    /**
     * Hole images in hole order; its size is the hole count that the other methods use to find the
     * last hole.
     */
    private List<Image> holeImg = new ArrayList<Image>();

    /**
     * Match duration in seconds, stored by showMatchEndPanel before the panel is built so the time
     * label can show it.
     */
    private int gameTimeSec = 0;
    /**
     * One-shot flag raised on each state change, so the SHOW_STARS and SHOW_PRIZES setup runs on a
     * single update even though updateEndAnimation is called again and again.
     */
    private boolean pendingAnimAction = false;

    private SquareButtonWithText nextBtn;
    private SquareButtonWithImages rewardedRedBtn;

    private Image starOne;
    private Image starTwo;
    private Image starThree;

    /**
     * True when the database's current board number is more than one above this board's number,
     * e.g. 7 against board 5 but not 6. It removes one hole, skips the first star's card and
     * shifts the ribbon images by one.
     */
    boolean alreadPlayedAdjust = false;

    /**
     * Only sizes and hides the group; the actors are built on the first show. parentScreenMatch is
     * assigned before setVisible(false) because the overridden setVisible calls it.
     */
    public SquareHudPanelMatchEnd(SquareGame squareGameParam, final SquareScreenMatch wordSquareScreenMatch) {
        //tools
        squareGame = squareGameParam;
        this.parentScreenMatch = wordSquareScreenMatch;
        //set main group size & pos
        setSize(wordSquareScreenMatch.getScreenWidth(), wordSquareScreenMatch.getScreenHeight());
        setPosition(0, 0);
        //panel contents are built lazily on first show
        panelBkgImage = null;
        //initial visibility
        this.setVisible(false);
    }

    private void populateEndPanelHud() {
        // Builds the actors only once, since panelBkgImage stays null until this method has run.
        // Later shows reuse the same actors and cards, and no prizes are granted again.
        if (panelBkgImage != null) return;

        if (squareGame.databaseManager.getCurrentBoardNum() > squareGame.currentMatch.board.getBoardNum() + 1) {
            alreadPlayedAdjust = true;
        }

        float screenSizeFactor = parentScreenMatch.screenSizeFactor;

        //fullscreenBkg
        fullScreenDarkBkg = new Image(squareGame.texManager.commonWhiteBkg);
        // Color(int) reads its argument as a packed RGBA8888 value, not as a grey level, and tints
        // the white texture with it.
        fullScreenDarkBkg.setColor(new Color(223));
        fullScreenDarkBkg.setSize(parentScreenMatch.getScreenWidth(), parentScreenMatch.getScreenHeight());
        fullScreenDarkBkg.setPosition(0, 0);
        // Kept touchable so it takes hits over the whole screen instead of letting them reach
        // actors below it in the stage.
        fullScreenDarkBkg.setTouchable(Touchable.enabled);
        addActor(fullScreenDarkBkg);

        //panel background
        panelBkgImage = new Image(squareGame.texManager.matchEndBkg);

        float bkgWidth = fullScreenDarkBkg.getWidth();
        float bkgHeight = (bkgWidth * 1.6f);

        float bannerHeight = 0;
        // Room for an ad banner is kept only while ads are not removed, and it is scaled by
        // screenSizeFactor.
        if (!squareGame.adsManager.isAdsRemoved()) {
            bannerHeight = 100f * screenSizeFactor;
        }

        // The start is full screen width with a height of 1.6 times the width. If that does not
        // fit above the banner room, the height becomes 98% of the screen minus the banner and the
        // width is .624 of it. E.g. a 1080x1600 screen with banner 100: 1728 > 1500, so the height
        // is 1468 and the width is about 916.
        if (bkgHeight > (fullScreenDarkBkg.getHeight() - bannerHeight)) {
            bkgHeight = (fullScreenDarkBkg.getHeight() *.98f) - bannerHeight;
            bkgWidth = bkgHeight * .624f;
        }

        panelBkgImage.setSize(bkgWidth, bkgHeight);
        // Centred horizontally and aligned to the top of the screen, so any spare height,
        // including the banner room, is left below it.
        panelBkgImage.setPosition((fullScreenDarkBkg.getWidth() - panelBkgImage.getWidth()) / 2, fullScreenDarkBkg.getHeight() - panelBkgImage.getHeight());
        addActor(panelBkgImage);

        // Four holes at most. There is one less when the board has no challenges and no rewarded
        // ad is loaded, and one less for a replayed board, so there are two to four.
        int holeNumber = 4;

        // A video hole is offered only on boards without challenges; a board with challenges keeps
        // its last hole for the challenge card.
        boolean hasRewardedVideo = false;
        if (squareGame.currentMatch.board.challengeList.length <= 0
                && squareGame.runtimeManager.getAdsRuntime().isRewardedAdLoaded()) {
            hasRewardedVideo = true;
        }

        if (squareGame.currentMatch.board.challengeList.length <= 0
                && !squareGame.runtimeManager.getAdsRuntime().isRewardedAdLoaded()) {
            holeNumber--;
        }

        if (alreadPlayedAdjust) {
            holeNumber--;
        }

        //holes
        for (int i = 0; i < holeNumber; i++) {

            final Image hole = new Image(squareGame.texManager.matchEndHole);
            // Both hole sides are taken from the panel height; the corner comes from
            // RIBBON_POSITION at the same index.
            hole.setSize(.13066201f * panelBkgImage.getHeight(), .119f * panelBkgImage.getHeight());
            hole.setPosition(panelBkgImage.getX() + (RIBBON_POSITION[i][0]) * panelBkgImage.getWidth(),
                    panelBkgImage.getY() + (RIBBON_POSITION[i][1]) * panelBkgImage.getHeight());
            holeImg.add(hole);
            addActor(hole);
        }

        // Cards are placed on holeImg, so this call must come after the holes. It must also come
        // before the ribbons and the video button below, which depend on rewardedVideoExtraCard.
        // The size check keeps cards from being drawn twice.
        if (earnedCards.size() == 0) {
            populateEarnedCards();
        }

        nextBtn = new SquareButtonWithText(squareGame.translationManager.getNextBtnText(), squareGame.translationManager.getNextBtnText(), squareGame.texManager.commonLeafBtn, .37f * panelBkgImage.getWidth(), .113f * panelBkgImage.getHeight(),.60f, .410f, squareGame.texManager.fontLondrinaSolidRegular, .550f, .580f, .555f);
        nextBtn.setPosition(panelBkgImage.getX() + (panelBkgImage.getWidth() * .309f), panelBkgImage.getY() + (panelBkgImage.getHeight() * .247f));
        // Clicking Next plays the button sound and hands control to the parent screen; nothing in
        // this listener hides the panel.
        nextBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                squareGame.soundManager.playButtonSound();
                parentScreenMatch.showPackCardPanelIfNeeded();
            }
        });
        addActor(nextBtn);

        LabelStyle titleLabelStyle = new LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
        LabelStyle valueLabelStyle = new LabelStyle(squareGame.texManager.fontOpenSansExtraBold, Color.WHITE);

        LabelStyle matchEndLevelNumberLabelStyle = new LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        Label levelLabel;
        // Board number label, fitted into its rectangle; the "lvl" caption beside it uses the same
        // font tinted black.
        levelLabel = new Label(String.valueOf(squareGame.currentMatch.board.getBoardNum()), matchEndLevelNumberLabelStyle);
        levelLabel.setSize(panelBkgImage.getWidth() * .125f, panelBkgImage.getHeight() * .053f);
        levelLabel.setAlignment(Align.center);
        levelLabel.setPosition((panelBkgImage.getX() + (panelBkgImage.getWidth() * .710f)), panelBkgImage.getY() + (panelBkgImage.getHeight() * .800f));
        SquareUtil.forceFontScaleToRect(levelLabel, parentScreenMatch.fontLayout);
        addActor(levelLabel);

        Label levelTxtLabel;
        levelTxtLabel = new Label("lvl", matchEndLevelNumberLabelStyle);
        levelTxtLabel.setSize((panelBkgImage.getWidth() * .043f), (panelBkgImage.getWidth() * .045f));
        levelTxtLabel.setAlignment(Align.center);
        levelTxtLabel.setPosition((panelBkgImage.getX() + (panelBkgImage.getWidth() * .832f)), panelBkgImage.getY() + (panelBkgImage.getHeight() * .857f));
        levelTxtLabel.setColor(Color.BLACK);
        SquareUtil.forceFontScaleToRect(levelTxtLabel, parentScreenMatch.fontLayout);
        addActor(levelTxtLabel);

        congratsLabel = new Label(squareGame.translationManager.getMatchEndScreenTitle(), matchEndLevelNumberLabelStyle);
        congratsLabel.setAlignment(Align.center);
        congratsLabel.setSize((panelBkgImage.getWidth() * .167f), panelBkgImage.getHeight() * .026f);
        congratsLabel.setPosition((panelBkgImage.getX() + (panelBkgImage.getWidth() * .693f)), panelBkgImage.getY() + (panelBkgImage.getHeight() * .770f));
        SquareUtil.forceFontScaleToRect(congratsLabel, parentScreenMatch.fontLayout);
        addActor(congratsLabel);

        // Built once, so it shows the gameTimeSec of the first showMatchEndPanel call. Value
        // labels scale with screenSizeFactor instead of being fitted to a rectangle.
        lastMatchTime = new Label(SquareUtil.formatTime(gameTimeSec), valueLabelStyle);
        lastMatchTime.setAlignment(Align.center);
        lastMatchTime.setSize(panelBkgImage.getWidth() * .233f, panelBkgImage.getHeight() * .046f);
        lastMatchTime.setPosition((panelBkgImage.getX() + (panelBkgImage.getWidth() * .210f)), panelBkgImage.getY() + (panelBkgImage.getHeight() * .200f));
        lastMatchTime.setFontScale(1.0f * screenSizeFactor);
        addActor(lastMatchTime);

        Label lastMatchTimelbl = new Label(squareGame.translationManager.getMatchEndInfoText(SquareMatchEndInfoType.GAME_TIME), titleLabelStyle);
        lastMatchTimelbl.setAlignment(Align.center);
        lastMatchTimelbl.setSize(panelBkgImage.getWidth() * .233f, panelBkgImage.getHeight() * .024f);
        lastMatchTimelbl.setPosition((panelBkgImage.getX() + (panelBkgImage.getWidth() * .210f)), panelBkgImage.getY() + (panelBkgImage.getHeight() * .172f));
        SquareUtil.forceFontScaleToRect(lastMatchTimelbl, parentScreenMatch.fontLayout);
        addActor(lastMatchTimelbl);


        // Score and found-word count are read from currentMatch when the panel is first built.
        lastMatchScore = new Label("" + squareGame.currentMatch.finishedScore, valueLabelStyle);
        lastMatchScore.setAlignment(Align.center);
        lastMatchScore.setSize(panelBkgImage.getWidth() * .133f, panelBkgImage.getHeight() * .054f);
        lastMatchScore.setPosition((panelBkgImage.getX() + (.625f * panelBkgImage.getWidth())), panelBkgImage.getY() + (panelBkgImage.getHeight() * .153f));
        lastMatchScore.setFontScale(0.9f * screenSizeFactor);
        addActor(lastMatchScore);

        Label lastMatchScorelbl = new Label(squareGame.translationManager.getMatchEndInfoText(SquareMatchEndInfoType.GAME_SCORE), titleLabelStyle);
        lastMatchScorelbl.setAlignment(Align.center);
        lastMatchScorelbl.setSize(panelBkgImage.getWidth() * .133f, panelBkgImage.getHeight() * .024f);
        lastMatchScorelbl.setPosition((panelBkgImage.getX() + (.625f * panelBkgImage.getWidth())), panelBkgImage.getY() + (panelBkgImage.getHeight() * .126f));
        SquareUtil.forceFontScaleToRect(lastMatchScorelbl, parentScreenMatch.fontLayout);
        addActor(lastMatchScorelbl);

        lastMatchFoundWords = new Label("" + squareGame.currentMatch.foundWordsCount, valueLabelStyle);
        lastMatchFoundWords.setAlignment(Align.center);
        lastMatchFoundWords.setSize(panelBkgImage.getWidth() * .133f, panelBkgImage.getHeight() * .054f);
        lastMatchFoundWords.setPosition((panelBkgImage.getX() + (.400f * panelBkgImage.getWidth())), panelBkgImage.getY() + (panelBkgImage.getHeight() * .058f));
        lastMatchFoundWords.setFontScale(1.0f * screenSizeFactor);
        addActor(lastMatchFoundWords);

        Label lastMatchFoundWordslbl = new Label(squareGame.translationManager.getMatchEndInfoText(SquareMatchEndInfoType.WORDS_FOUND), titleLabelStyle);
        lastMatchFoundWordslbl.setAlignment(Align.center);
        lastMatchFoundWordslbl.setSize(panelBkgImage.getWidth() * .133f, panelBkgImage.getHeight() * .024f);
        lastMatchFoundWordslbl.setPosition((panelBkgImage.getX() + (.400f * panelBkgImage.getWidth())), panelBkgImage.getY() + (panelBkgImage.getHeight() * .026f));
        SquareUtil.forceFontScaleToRect(lastMatchFoundWordslbl, parentScreenMatch.fontLayout);
        addActor(lastMatchFoundWordslbl);

        // Each caption was fitted on its own; taking the smallest of the three scales gives all
        // captions one common text size.
        float lblFontScale = Math.min(lastMatchFoundWordslbl.getFontScaleX(), Math.min(lastMatchTimelbl.getFontScaleX(), lastMatchScorelbl.getFontScaleX()));
        lastMatchTimelbl.setFontScale(lblFontScale);
        lastMatchScorelbl.setFontScale(lblFontScale);
        lastMatchFoundWordslbl.setFontScale(lblFontScale);

        Image darkStarOne = new Image(squareGame.texManager.matchEndBlackStar);
        darkStarOne.setSize(.105f * panelBkgImage.getWidth(), .105f * panelBkgImage.getWidth());
        // The dark star placeholders are centred over the Next button's top edge. The outer two
        // are offset 1.2 star widths to each side, lowered by .6 of their height and tilted by
        // plus or minus 20 degrees, while the middle one is lowered by .4.
        darkStarOne.setPosition(nextBtn.getX() + (nextBtn.getWidth() - darkStarOne.getWidth()) / 2 - (darkStarOne.getWidth() * 1.2f), nextBtn.getTop() - (darkStarOne.getHeight() * .6f));
        darkStarOne.setOrigin(Align.center);
        darkStarOne.rotateBy(20);
        darkStarOne.setTouchable(Touchable.disabled);
        addActor(darkStarOne);

        Image darkStarTwo = new Image(squareGame.texManager.matchEndBlackStar);
        darkStarTwo.setSize(darkStarOne.getWidth(), darkStarOne.getHeight());
        darkStarTwo.setPosition(nextBtn.getX() + (nextBtn.getWidth() - darkStarTwo.getWidth()) / 2, nextBtn.getTop() - (darkStarOne.getHeight() * .4f));
        darkStarTwo.setTouchable(Touchable.disabled);
        addActor(darkStarTwo);

        Image darkStarThree = new Image(squareGame.texManager.matchEndBlackStar);
        darkStarThree.setSize(darkStarOne.getWidth(), darkStarOne.getHeight());
        darkStarThree.setPosition(nextBtn.getX() + (nextBtn.getWidth() - darkStarThree.getWidth()) / 2 + (darkStarThree.getWidth() * 1.2f), nextBtn.getTop() - (darkStarOne.getHeight() * .6f));
        darkStarThree.setOrigin(Align.center);
        darkStarThree.rotateBy(-20);
        darkStarThree.setTouchable(Touchable.disabled);
        addActor(darkStarThree);

        // Gold stars copy their placeholder's size, position and tilt and start hidden;
        // showGameStars fades in as many of them as finishedStars.
        starOne = new Image(squareGame.texManager.matchEndStar);
        starOne.setSize(darkStarOne.getWidth(), darkStarOne.getHeight());
        starOne.setPosition(darkStarOne.getX(), darkStarOne.getY());
        starOne.setOrigin(Align.center);
        starOne.rotateBy(20);
        starOne.setTouchable(Touchable.disabled);
        starOne.setVisible(false);
        addActor(starOne);

        starTwo = new Image(squareGame.texManager.matchEndStar);
        starTwo.setSize(darkStarTwo.getWidth(), darkStarTwo.getHeight());
        starTwo.setPosition(darkStarTwo.getX(), darkStarTwo.getY());
        starTwo.setTouchable(Touchable.disabled);
        starTwo.setVisible(false);
        addActor(starTwo);

        starThree = new Image(squareGame.texManager.matchEndStar);
        starThree.setSize(darkStarThree.getWidth(), darkStarThree.getHeight());
        starThree.setPosition(darkStarThree.getX(), darkStarThree.getY());
        starThree.setOrigin(Align.center);
        starThree.rotateBy(-20);
        starThree.setTouchable(Touchable.disabled);
        starThree.setVisible(false);
        addActor(starThree);


        // Offset into matchEndRibbonImage. A replayed board skips the first star's image, in the
        // same way populateEarnedCards skips the first star's card.
        int ribbonPosAdj = 0;
        if (alreadPlayedAdjust) {
            ribbonPosAdj = 1;
        }

        // Ribbon and ribbon flame play once at .09 s per frame; the same Animation object is
        // passed to every hole's drawable.
        Animation ribbonAnim = new Animation(.09f, squareGame.texManager.matchEndRibbon, Animation.PlayMode.NORMAL);
        Animation ribbonFlameAnim = new Animation(.09f, squareGame.texManager.matchEndRibbonFlame, Animation.PlayMode.NORMAL);
        for (int i = 0; i < holeNumber; i++) {

            ribbonAnimAct[i] = new SquareAnimatedActor(new SquareAnimationDrawable(ribbonAnim));
            ribbonAnimAct[i].setSize(.179f * panelBkgImage.getWidth(), (.244f) * panelBkgImage.getHeight());
            ribbonAnimAct[i].setPosition(holeImg.get(i).getX() + (holeImg.get(i).getWidth() * .090f), holeImg.get(i).getY() - (holeImg.get(i).getHeight() * .375f));
            ribbonAnimAct[i].stopInKeyFrame(0);
            addActor(ribbonAnimAct[i]);


            // Only the last hole of a video offer takes one more offset, so its ribbon image index
            // is 4 in both cases: four holes starting at 0, or three replayed holes starting at 1.
            // The other holes use indexes 0 to 3 in star and challenge order.
            if (i == holeNumber - 1) {
                if (hasRewardedVideo) {
                    ribbonPosAdj += 1;
                }
            }

            ribbonImg[i] = new Image(squareGame.texManager.matchEndRibbonImage.get(i + ribbonPosAdj));
            ribbonImg[i].setSize(ribbonAnimAct[i].getWidth() * .560f, ribbonAnimAct[i].getHeight() * .330f);
            // Centred across the ribbon, and centred vertically within the lower 80% of the
            // ribbon's height.
            ribbonImg[i].setPosition(ribbonAnimAct[i].getX() + (ribbonAnimAct[i].getWidth() - ribbonImg[i].getWidth()) / 2, ribbonAnimAct[i].getY() + (((ribbonAnimAct[i].getHeight() * .800f) - ribbonImg[i].getHeight()) / 2));
            addActor(ribbonImg[i]);

            ribbonFlameAnimAct[i] = new SquareAnimatedActor(new SquareAnimationDrawable(ribbonFlameAnim));
            ribbonFlameAnimAct[i].setSize(.179f * panelBkgImage.getWidth(), (.244f) * panelBkgImage.getHeight());
            ribbonFlameAnimAct[i].setPosition(ribbonAnimAct[i].getX(), ribbonAnimAct[i].getY());
            ribbonFlameAnimAct[i].stopInKeyFrame(0);
            ribbonFlameAnimAct[i].setVisible(false);
            // The flame over the ribbon starts hidden and is set to hide itself after its single
            // run.
            ribbonFlameAnimAct[i].setHideAfterFinish(true);
            addActor(ribbonFlameAnimAct[i]);

            Animation flameAnim;
            // Odd holes sit in the right column, so they use the mirrored flame frames.
            if (i%2 == 1) {
                flameAnim = new Animation(.09f, squareGame.texManager.matchEndStickFlameFliped, Animation.PlayMode.LOOP);
            } else {
                flameAnim = new Animation(.09f, squareGame.texManager.matchEndStickFlame, Animation.PlayMode.LOOP);
            }

            stickFlameAnimAct[i] = new SquareAnimatedActor(new SquareAnimationDrawable(flameAnim));
            stickFlameAnimAct[i].setSize(.183f * panelBkgImage.getWidth(), (.222f) * panelBkgImage.getHeight());
            stickFlameAnimAct[i].setPosition(panelBkgImage.getX() + (STICK_FLAME_POSITION[i][0]) * panelBkgImage.getWidth(),
                    panelBkgImage.getY() + (STICK_FLAME_POSITION[i][1]) * panelBkgImage.getHeight());
            // Starts each hole's looping flame at a different frame (0, 2, 4, 6) so the flames do
            // not flicker in step; all stay hidden until their prize is shown.
            stickFlameAnimAct[i].startAnimFromFrame(i*2);
            stickFlameAnimAct[i].setVisible(false);
            addActor(stickFlameAnimAct[i]);
        }


        // The play button exists only when populateEarnedCards created a video card. It sits just
        // right of the last ribbon, a quarter of the ribbon's height up.
        if (rewardedVideoExtraCard != null) {

            rewardedRedBtn = new SquareButtonWithImages(squareGame.texManager.commonRedRoundBkgBtn, squareGame.texManager.commonPlayImageBtn, ribbonAnimAct[0].getWidth() * .400f, ribbonAnimAct[0].getWidth() * .400f);
            rewardedRedBtn.setPosition(ribbonAnimAct[holeImg.size()-1].getRight() + (rewardedRedBtn.getWidth() * .05f), ribbonAnimAct[holeImg.size()-1].getY() + (ribbonAnimAct[holeImg.size()-1].getHeight()*.25f));
            rewardedRedBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    squareGame.soundManager.playButtonSound();
                    handleClickedShowVideo();
                }
            });
            addActor(rewardedRedBtn);

        }

        // Set last so that updateEndAnimation starts from the first state once the panel is
        // visible.
        currentAnimState = SquareEndMatchAnimationStateType.INITIAL;

    }

    @Override
    public void setVisible(boolean visible) {
        // Every visibility change, including the hide in the constructor, is reported to the
        // parent screen.
        super.setVisible(visible);
        parentScreenMatch.onModalPanelVisibilityChanged();
    }

    /**
     * Entry point at match end; currentTimeSecs feeds the time label and the one-minute-board
     * achievement.
     */
    public void showMatchEndPanel(int currentTimeSecs) {
        // Stored before populateEndPanelHud because the time label is built from it.
        this.gameTimeSec = currentTimeSecs;
        squareGame.lastFinishedMatchMs = System.currentTimeMillis();

        populateEndPanelHud();

        if (squareGame.currentMatch.board.getBoardNum() == 1) {
            squareGame.prefsManager.setTutorialAsViewed();
        }

        squareGame.adsManager.hideBanner();

        // Restarts the INITIAL one-second wait from now; the state itself is set only when the
        // panel is first built.
        startCurrentStateAnim = System.currentTimeMillis();
        setVisible(true);

        // Runs after populateEarnedCards has granted the prizes, so challengeExtraCard already
        // reflects this board.
        updateEndMatchAchievements();
    }

    private void updateEndMatchAchievements() {
        // The counts are updated first, so the day and Saturday-night totals sent below include
        // this win.
        updateDateParamsAndCounts();
        squareGame.gamesApiManager.updateAchievementsBoardReached(squareGame.currentMatch.board.getBoardNum());
        squareGame.gamesApiManager.updateAchievementsAllWorldBoardsCompleted(squareGame.selectedWorldType.worldId, squareGame.currentMatch.board.getBoardNum());
        squareGame.gamesApiManager.updateAchievementsNoWordsBoard(squareGame.currentMatch.foundWordsCount);
        squareGame.gamesApiManager.updateAchievementsUsedRoulettes(squareGame.currentMatch.usedRoulettesCount);
        squareGame.gamesApiManager.updateAchievementsOneMinuteBoard(gameTimeSec, squareGame.currentMatch.board.getBoardType());
        squareGame.gamesApiManager.updateAchievementsTenMovesBoard(squareGame.currentMatch.foundWordsCount, squareGame.currentMatch.board.getBoardType());
        squareGame.gamesApiManager.updateAchievementsCompletedBoardsInADay(squareGame.prefsManager.getLastDayWinsCount());
        squareGame.gamesApiManager.updateAchievementsCompletedBoardsInASaturday(squareGame.prefsManager.getLastSaturdayNightWinsCount());

        //three star boards
        if (squareGame.currentMatch.finishedStars >= 3) {
            int threeStarCount = squareGame.databaseManager.getThreeStarBoardCount(squareGame.selectedWorldType.worldId);
            squareGame.gamesApiManager.updateAchievementsThreeStarBoards(threeStarCount);
        }

        //solved challenges
        if (challengeExtraCard != null) {
            // challengeExtraCard is non-null only when all of this board's challenges were solved.
            squareGame.gamesApiManager.updateAchievementsChallengeCount(squareGame.intraMatchManager.getSolvedChallengeCount(null));
            squareGame.gamesApiManager.updateAchievementsAllWorldChallengesSolved(squareGame.selectedWorldType);
        }
    }

    private void updateDateParamsAndCounts() {

        Date today = new Date(TimeUtils.millis());
        // Today in yyyyMMdd form. The stored last win date is compared to it as a string, so it
        // must use the same eight-character form, and substring(6) reads its day of month.
        String todayString = new SimpleDateFormat("yyyyMMdd").format(today);

        String lastWinDateString = squareGame.prefsManager.getLastWinDateString();
        Calendar c = Calendar.getInstance();
        c.setTime(today);

        // Calendar counts Sunday as 1 and Saturday as 7.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int lastWinDay = Integer.valueOf(lastWinDateString.substring(6));

        // On a same-day win the day count grows. The Saturday-night count grows only from Saturday
        // 19:00 to Sunday 03:59, and any other same-day win resets it.
        if (todayString.equals(lastWinDateString)) {
            squareGame.prefsManager.incrementLastDayWinsCount();
            if ((dayOfWeek == 7 && hourOfDay >= 19) || (dayOfWeek == 1 && hourOfDay <= 3)) {
                squareGame.prefsManager.incrementLastSaturdayNightWinsCount();
            } else {
                squareGame.prefsManager.resetLastSaturdayNightWinsCount();
            }
        } else {
            squareGame.prefsManager.resetLastDayWinsCount();
            // A win on a new day keeps the Saturday-night count only when it falls on Sunday
            // before 04:00 and the last win was on the day before, also across a month's end.
            c.add(Calendar.DAY_OF_MONTH, -1);
            // E.g. a Sunday 02:00 win after a Saturday win: c, moved back one day, matches
            // lastWinDay and the hour is at most 3, so the count grows; only the day number is
            // compared.
            if (c.get(Calendar.DAY_OF_MONTH) == lastWinDay && dayOfWeek == 1 && hourOfDay <= 3) {
                squareGame.prefsManager.incrementLastSaturdayNightWinsCount();
            } else {
                squareGame.prefsManager.resetLastSaturdayNightWinsCount();
            }
        }

        // Stored last, after the comparisons above have used the previous win date.
        squareGame.prefsManager.setNewLastWinDate(today);
    }

    /**
     * Runs once from populateEndPanelHud after the holes exist. It grants the star and challenge
     * prizes right away but only creates the video card.
     */
    private void populateEarnedCards() {
        //first earned cards

        SquareGame squareGame = SquareGame.getInstance();

        int usedHole = 0;
        // One card per star, placed in holes from index 0 upward. On a replayed board the first
        // star earns nothing, so 3 stars fill holes 0 and 1 of the 3 holes.
        for (int i = 0; i < squareGame.currentMatch.finishedStars; i++) {

            if (i == 0 && alreadPlayedAdjust) {
                continue;
            }

            SquareMatchCard card = new SquareMatchCard(squareGame, squareGame.intraMatchManager.getRandomEarnedCard(squareGame.currentMatch.board.getBoardNum()), null);
            card.setSize(((panelBkgImage.getWidth() * .140f)), ((panelBkgImage.getWidth() * .140f)));
            card.setPosition(holeImg.get(usedHole).getX() + (holeImg.get(usedHole).getWidth() - card.getWidth()) / 2, holeImg.get(usedHole).getY() - (holeImg.get(usedHole).getHeight() * .050f));
            card.setCardInfosVisible(false);
            earnedCards.add(card);
            addActor(card);
            // Gem cards add their cardAddParam to the match's gem count instead of entering the
            // deck.
            if (card.cardType.isGemCard) {
                squareGame.gemManager.incrementGemsObtainedInMatch(card.cardType.cardAddParam);
            } else {
                squareGame.cardDeck.addCardToDeck(card.cardType);
            }

            usedHole++;
        }

        // Pads earnedCards with nulls up to the hole count, and leaves one hole free for the
        // challenge card when the board has challenges. E.g. four holes, two stars and challenges:
        // 4 - 2 - 1 = 1 null, and the challenge card then takes index 3.
        int possiblePrizes = holeImg.size();
        int earnedCardsNum = earnedCards.size();


        //second empty cards
        int holesWithoutAnyCard = possiblePrizes - earnedCardsNum;

        if (squareGame.currentMatch.board.challengeList.length > 0) {
            holesWithoutAnyCard--;
        }


        for (int i=0; i < holesWithoutAnyCard; i++) {
            earnedCards.add(null);
        }

        //third last challenges
        if (squareGame.currentMatch.board.challengeList.length > 0) {
            // Only a board whose challenges are all solved gives the extra card, and it always
            // goes on the last hole.
            if (squareGame.currentMatch.board.solvedAllChallenges()) {

                // The difficulty passed for the extra card is the challenge count minus one plus
                // the sum of challengeDiff, e.g. two challenges with diffs 1 and 2 give 1 + 3 = 4.
                int diffParam = squareGame.currentMatch.board.challengeList.length -1 ;
                for (int i=0; i < squareGame.currentMatch.board.challengeList.length; i++) {
                    diffParam += squareGame.currentMatch.board.challengeList[i].challengeDiff;
                }

               challengeExtraCard = new SquareMatchCard(squareGame, squareGame.intraMatchManager.getChallengeExtraCard(squareGame.currentMatch.board.getBoardNum(), diffParam), null);

                challengeExtraCard.setSize(((panelBkgImage.getWidth() * .140f)), ((panelBkgImage.getWidth() * .140f)));
                challengeExtraCard.setPosition(holeImg.get(holeImg.size() - 1).getX() + (holeImg.get(holeImg.size() - 1).getWidth() - challengeExtraCard.getWidth()) / 2, holeImg.get(holeImg.size() - 1).getY() - (holeImg.get(holeImg.size() - 1).getHeight() * .050f));
               challengeExtraCard.setCardInfosVisible(false);
                earnedCards.add(challengeExtraCard);
                addActor(challengeExtraCard);
                // Unlike star cards, this card goes to the deck with no gem check. The challenge
                // is then stored as completed for this world, board and language.
                squareGame.cardDeck.addCardToDeck(challengeExtraCard.cardType);
                squareGame.prefsManager.setChallengeAsCompleted(squareGame.selectedWorldType.worldId, squareGame.currentMatch.board.getBoardNum(), squareGame.getSelectedLangType());
                squareGame.prefsManager.incrementNumberOfCompletedChallenges(squareGame.selectedWorldType.worldId);
                squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.MATCH_CHALLENGE_FOUND);
            } else {
                // When the challenges are unsolved, the unsolved challenge flags are cleared and
                // no card is added, so earnedCards stays one entry shorter than the hole count.
                squareGame.currentMatch.board.clearUnsolvedChallengesUsedFlag();
                squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.MATCH_CHALLENGE_NOT_FOUND);
            }
        } else if (squareGame.runtimeManager.getAdsRuntime().isRewardedAdLoaded()) {

            // Boards without challenges offer the video card only if an ad is loaded right now.
            // The card goes on the last hole but stays out of earnedCards and the deck.
            rewardedVideoExtraCard = new SquareMatchCard(squareGame, squareGame.intraMatchManager.getRandomEarnedCard(squareGame.currentMatch.board.getBoardNum()), null);
            rewardedVideoExtraCard.setSize(((panelBkgImage.getWidth() * .140f)), ((panelBkgImage.getWidth() * .140f)));
            rewardedVideoExtraCard.setPosition(holeImg.get(holeImg.size() - 1).getX() + (holeImg.get(holeImg.size() - 1).getWidth() - rewardedVideoExtraCard.getWidth()) / 2, holeImg.get(holeImg.size() - 1).getY() - (holeImg.get(holeImg.size() - 1).getHeight() * .050f));
            rewardedVideoExtraCard.setCardInfosVisible(false);

            addActor(rewardedVideoExtraCard);

        }
    }

    /**
     * Moves to the next enum constant and restarts its timer, and stays put once FINISHED is
     * reached. This relies on SquareEndMatchAnimationStateType declaring its states in play order.
     */
    private void startNextStateAnimation() {
        if (currentAnimState != SquareEndMatchAnimationStateType.FINISHED) {
            currentAnimState = SquareEndMatchAnimationStateType.values()[currentAnimState.ordinal() + 1];
            startCurrentStateAnim = System.currentTimeMillis();
            pendingAnimAction = true;
        }
    }

    /**
     * Per-update driver that does nothing while the panel is hidden. States with no case here
     * simply wait for an action callback to advance them.
     */
    public void updateEndAnimation() {
        if (!isVisible()) {
            return;
        }

       switch (currentAnimState) {
           case INITIAL:
               // startCurrentStateAnim is set when the panel is shown, so the stars start a
               // second later.
               if (startCurrentStateAnim +1000 <= System.currentTimeMillis()) {
                   startNextStateAnimation();
               }
               break;
           case SHOW_STARS:
               showGameStars();
               break;
           case SHOW_PRIZES:
               showGamePrizes();
               break;
           default:
               break;
       }

    }

    /**
     * Burns every hole that holds a card in earnedCards: the stick flame, the ribbon animation and
     * a 0.4 s fade of the ribbon label. The size check covers earnedCards being shorter than
     * holeImg; null holes, including the video hole, are left untouched.
     */
    private void showGamePrizes() {

        if (pendingAnimAction) {
            squareGame.soundManager.playFlameSound();
            for (int i = 0; i < holeImg.size(); i++) {
                if (earnedCards.size() > i && earnedCards.get(i) != null) {
                    stickFlameAnimAct[i].setVisible(true);
                    ribbonAnimAct[i].stopInKeyFrame(squareGame.texManager.matchEndRibbon.size-1);
                    ribbonAnimAct[i].resetAnim();
                    ribbonFlameAnimAct[i].setVisible(true);
                    ribbonFlameAnimAct[i].resetAnim();
                    ribbonImg[i].addAction(Actions.alpha(0, .4f));
                }
            }

            pendingAnimAction = false;
            // Advances at once, while the burn animations keep running on their own.
            startNextStateAnimation();
        }
    }

    /**
     * Fades in one gold star per earned star, each over 1 s, starting at 0, 1.2 and 2.4 s.
     */
    private void showGameStars() {

        if (pendingAnimAction) {
            pendingAnimAction = false;

            squareGame.soundManager.playStarSound(false);
            // Inside a parallel, the run action fires as the fade begins. The next state therefore
            // starts when the last earned star starts fading in, not when it has finished.
            starOne.addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true), Actions.parallel(
                    Actions.alpha(1, 1),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            squareGame.soundManager.playStarSound(false);
                            if (squareGame.currentMatch.finishedStars == 1) {
                                startNextStateAnimation();
                            }
                        }
                    })
            )));

            if (squareGame.currentMatch.finishedStars >= 2) {
                starTwo.addAction(Actions.sequence(Actions.delay(1.2f), Actions.alpha(0), Actions.visible(true), Actions.parallel(
                        Actions.alpha(1, 1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                squareGame.soundManager.playStarSound(false);
                                if (squareGame.currentMatch.finishedStars == 2) {
                                    startNextStateAnimation();
                                }
                            }
                        })
                )));
            }

            if (squareGame.currentMatch.finishedStars >= 3) {
                starThree.addAction(Actions.sequence(Actions.delay(2.4f), Actions.alpha(0), Actions.visible(true), Actions.parallel(
                        Actions.alpha(1, 1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                squareGame.soundManager.playStarSound(false);
                                if (squareGame.currentMatch.finishedStars >= 3) {
                                    startNextStateAnimation();
                                }
                            }
                        })
                )));
            }

        }
    }

    /**
     * Shows the video only while an ad is loaded, and then hides the button so the video cannot be
     * started twice. With no ad loaded, the tap only plays the sound.
     */
    private void handleClickedShowVideo() {
        squareGame.soundManager.playButtonSound();
        if (squareGame.runtimeManager.getAdsRuntime().isRewardedAdLoaded()) {
            squareGame.runtimeManager.getAdsRuntime().showRewardedVideoNow();
            rewardedRedBtn.setVisible(false);
        }
    }

    /**
     * Grants and animates the video card when currentMatch.isPendingGiveRewardFromVideo is set. It
     * works on the last hole, which is where populateEarnedCards placed the video card.
     */
    public void animateRewardIfFinishedViewingVideo() {
        if (squareGame.currentMatch.isPendingGiveRewardFromVideo) {
            squareGame.soundManager.playFlameSound();
            int i = holeImg.size() -1;

            stickFlameAnimAct[i].setVisible(true);
            ribbonAnimAct[i].stopInKeyFrame(squareGame.texManager.matchEndRibbon.size-1);
            ribbonAnimAct[i].resetAnim();
            ribbonFlameAnimAct[i].setVisible(true);
            ribbonFlameAnimAct[i].resetAnim();
            ribbonImg[i].addAction(Actions.alpha(0, .4f));

            // Unlike star prizes, this card enters the deck only after the video. A gem card adds
            // to the gems instead, as star prizes do.
            if (rewardedVideoExtraCard.cardType.isGemCard) {
                squareGame.gemManager.incrementGemsObtainedInMatch(rewardedVideoExtraCard.cardType.cardAddParam);
            } else {
                squareGame.cardDeck.addCardToDeck(rewardedVideoExtraCard.cardType);
            }
            // The ads manager is told that the rewarded video was viewed only after the card has
            // been granted.
            squareGame.adsManager.setRewardedVideoasViewed();
        }
    }


}
