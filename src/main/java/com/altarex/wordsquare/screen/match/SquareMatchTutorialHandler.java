/*
 * Runs the scripted tutorial shown over a word-square match: a sequence of message panels, a step
 * where the player must trace one fixed five-letter path on the board, and a score explanation.
 * The current tutorialState drives everything: nextTutotialState advances it, then refreshes text
 * layout, label texts, button visibility and the highlighted letters. Each frame, drawInfoPanel
 * either keeps the hint finger and highlight in step with dragging or hand-draws the panel actors
 * with the stage batch. populateTutorialWordSelection must run after the board exists, because it
 * reads cell sprites and starts the finger animation that depends on them.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.type.SquareMatchEndInfoType;
import com.altarex.wordsquare.model.type.SquareMatchTutorialStateType;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.screen.others.SquareButtonTextLink;
import com.altarex.wordsquare.util.SquareConfigConstants;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareMatchTutorialHandler {

    protected final SquareGame squareGame;
    protected final SquareScreenMatch parentScreenMatch;
    /**
     * Public and read by the match screen; panel, button and input behaviour all branch on this
     * value.
     */
    public SquareMatchTutorialStateType tutorialState = SquareMatchTutorialStateType.INITIAL_PANEL;
    /**
     * Row and column pairs indexing boardLetter as [row][col]; the loops below read exactly five
     * entries.
     */
    public Integer[][] selectionPosition = null;
    public Image touchFinger;
    /**
     * Filled from the board by populateTutorialWordSelection; until then every slot is null and
     * animateTouchFinger would fail.
     */
    public Sprite tutorialWordSelection[];

    /**
     * Unlike the buttons and finger, the panel actors below are never added to a stage; they
     * appear only when drawInfoPanel draws them by hand.
     */
    private Image fullScreenDarkBkg;
    private Image tutorialMessagePanel;
    private Label tutorialMessageTitle;
    private SquareButtonTextLink tutorialContinueBtn;

    private Label tutorialMessageText;
    private SquareButtonTextLink tutorialDoneBtn;

    private Image scoreBoardImg;
    private Label tutorialScoreLabel;
    private Label tutorialWordsLabel;

    private Label tutorialGoodLuckLabel;

    public SquareMatchTutorialHandler(final SquareGame wordsquareGameParam, final SquareScreenMatch wordsquareScreenMatch) {
        squareGame = wordsquareGameParam;
        parentScreenMatch = wordsquareScreenMatch;
        selectionPosition = SquareConfigConstants.FIRST_WORD_TUTORIAL_POSITION;
        touchFinger = new Image(wordsquareGameParam.texManager.getMatchTutorialHand());
        touchFinger.setSize(64 * parentScreenMatch.screenSizeFactor, 64 * parentScreenMatch.screenSizeFactor);
        touchFinger.setVisible(false);
        // The finger lives on endStarStage so stage actions can animate it, and its coordinates
        // are computed in that stage's space.
        parentScreenMatch.endStarStage.addActor(touchFinger);
        tutorialWordSelection = new Sprite[5];


        this.fullScreenDarkBkg = new Image(this.squareGame.texManager.commonWhiteBkg);
        this.fullScreenDarkBkg.setColor(new Color(0x7F));
        this.fullScreenDarkBkg.setSize(parentScreenMatch.getScreenWidth(), parentScreenMatch.getScreenHeight());
        this.fullScreenDarkBkg.setPosition(0, 0);
        // Touchable only matters if an actor is hit-tested on a stage; here the overlay is drawn
        // manually.
        this.fullScreenDarkBkg.setTouchable(Touchable.enabled);


        this.tutorialMessagePanel = new Image(wordsquareGameParam.texManager.getMatchTutorialBkg());
        // Panel is 80% of screen width with a 1.13 aspect; on a 1000-wide screen that is 800 by
        // 904, centred on both axes.
        this.tutorialMessagePanel.setSize(parentScreenMatch.getScreenWidth() * 0.80f, parentScreenMatch.getScreenWidth() * 0.80f * 1.13f);
        this.tutorialMessagePanel.setPosition((wordsquareScreenMatch.getScreenWidth() - tutorialMessagePanel.getWidth()) / 2f, (wordsquareScreenMatch.getScreenHeight() - tutorialMessagePanel.getHeight()) / 2f);

        Label.LabelStyle titleStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansExtraBold, Color.WHITE);
        tutorialMessageTitle = new Label("", titleStyle);
        this.tutorialMessageTitle.setSize(tutorialMessagePanel.getWidth(), tutorialMessagePanel.getHeight() * 0.05f);
        // Title height is 5% of the panel (45.2 for the 904 panel) and its bottom sits four title
        // heights (180.8) below the panel top.
        this.tutorialMessageTitle.setPosition(tutorialMessagePanel.getX(), tutorialMessagePanel.getY() + tutorialMessagePanel.getHeight() - tutorialMessageTitle.getHeight() * 4);
        this.tutorialMessageTitle.setAlignment(Align.center);

        tutorialContinueBtn = new SquareButtonTextLink(this.squareGame.translationManager.getNextBtnText().toUpperCase(), squareGame.texManager.fontLondrinaSolidRegular, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON, 0.6f, parentScreenMatch.screenSizeFactor);
        // Continue and Done share one spot 3% of panel height above the panel bottom;
        // updateActorsVisibility shows at most one of them.
        this.tutorialContinueBtn.setPosition((wordsquareScreenMatch.getScreenWidth() - tutorialContinueBtn.getWidth()) / 2f, tutorialMessagePanel.getY() + tutorialMessagePanel.getHeight() * 0.03f);
        tutorialContinueBtn.setVisible(false);
        tutorialContinueBtn.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                nextTutotialState();
            }
        });
        Label.LabelStyle textStyle = new Label.LabelStyle(squareGame.texManager.fontOpenSansLight, Color.WHITE);
        tutorialMessageText = new Label("", textStyle);
        // Text width is 73% of the panel; its height is 90% of the gap between the title bottom
        // and the button top, and updateTextPosition recomputes both bounds per state.
        this.tutorialMessageText.setSize(tutorialMessagePanel.getWidth() * 0.73f, (tutorialMessageTitle.getY() - tutorialContinueBtn.getTop()) * 0.9f);
        this.tutorialMessageText.setPosition((wordsquareScreenMatch.getScreenWidth() - this.tutorialMessageText.getWidth()) / 2f, tutorialMessageTitle.getY() * 0.98f - tutorialMessageText.getHeight());
        this.tutorialMessageText.setAlignment(Align.center);
        this.tutorialMessageText.setWrap(true);
        this.tutorialMessageText.setFontScale(0.5f * parentScreenMatch.screenSizeFactor);
        // The buttons go on messageStage rather than being drawn by hand so they receive clicks.
        parentScreenMatch.messageStage.addActor(tutorialContinueBtn);

        this.tutorialDoneBtn = new SquareButtonTextLink(this.squareGame.translationManager.getDoneBtnText(), squareGame.texManager.fontLondrinaSolidRegular, SquareConfigConstants.UNPRESSED_COLOR_LINK_BUTTON, SquareConfigConstants.PRESSED_COLOR_LINK_BUTTON, 0.6f, parentScreenMatch.screenSizeFactor);
        this.tutorialDoneBtn.setPosition((wordsquareScreenMatch.getScreenWidth() - tutorialDoneBtn.getWidth()) / 2f, tutorialMessagePanel.getY() + tutorialMessagePanel.getHeight() * 0.03f);
        tutorialDoneBtn.setVisible(false);
        tutorialDoneBtn.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                squareGame.soundManager.playButtonSound();
                nextTutotialState();
            }
        });
        parentScreenMatch.messageStage.addActor(tutorialDoneBtn);

        this.scoreBoardImg = new Image(wordsquareGameParam.texManager.getMatchTutorialScore());
        this.scoreBoardImg.setSize(tutorialMessagePanel.getWidth() * 0.5f, tutorialMessagePanel.getWidth() * 0.5f * 0.35f);
        // Score board is half the panel width with a 0.35 aspect (400 by 140 for an 800 panel),
        // placed 1.3 of its own height below the title.
        this.scoreBoardImg.setPosition((wordsquareScreenMatch.getScreenWidth() - scoreBoardImg.getWidth()) / 2f, tutorialMessageTitle.getY() - scoreBoardImg.getHeight() * 1.3f);

        Label.LabelStyle scoreLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        // Markup is switched on the font itself, so it applies to every label drawing with this
        // font, not only these two.
        scoreLabelStyle.font.getData().markupEnabled = true;

        tutorialScoreLabel = new Label(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.GAME_SCORE), scoreLabelStyle);
        tutorialScoreLabel.setSize(scoreBoardImg.getWidth() * 0.80f, scoreBoardImg.getHeight() * 0.6f * 0.5f);
        tutorialScoreLabel.setAlignment(Align.center);
        // Score label spans 80% of the board width and 30% of its height, inset 10% from the left
        // and 20% up from the bottom; the words label is stacked directly above it.
        tutorialScoreLabel.setPosition(scoreBoardImg.getX() + scoreBoardImg.getWidth() * 0.10f, scoreBoardImg.getY() + scoreBoardImg.getHeight() * 0.20f);

        tutorialWordsLabel = new Label(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.WORDS_FOUND), scoreLabelStyle);
        tutorialWordsLabel.setSize(tutorialScoreLabel.getWidth(), tutorialScoreLabel.getHeight());
        tutorialWordsLabel.setAlignment(Align.center);
        tutorialWordsLabel.setPosition(scoreBoardImg.getX() + scoreBoardImg.getWidth() * 0.10f, tutorialScoreLabel.getTop());

        final Label.LabelStyle goodLuckLabelStyle = new Label.LabelStyle(squareGame.texManager.fontLondrinaSolidRegular, new Color(0x89b514ff));
        tutorialGoodLuckLabel = new Label(squareGame.translationManager.getGoodLuckTutorialText(), goodLuckLabelStyle);
        tutorialGoodLuckLabel.setSize(tutorialMessagePanel.getWidth(), tutorialMessagePanel.getHeight() * 0.06f);
        tutorialGoodLuckLabel.setAlignment(Align.center);
        tutorialGoodLuckLabel.setPosition(tutorialMessagePanel.getX(), tutorialMessagePanel.getY() + tutorialMessagePanel.getHeight() * 0.30f);
        SquareUtil.forceFontScaleToRect(tutorialGoodLuckLabel, parentScreenMatch.fontLayout);

        // Applies the initial INITIAL_PANEL state: Continue shown, finger hidden, intro title and
        // text loaded.
        updateActorsVisibility();
        updateLabelsValue(tutorialState);
    }

    /**
     * Must run after the current match board is built; it caches the five target cell sprites in
     * path order and then starts the finger loop, which reads them.
     */
    public void populateTutorialWordSelection() {
        SquareBoardGridLetter worldLetters[][] = squareGame.currentMatch.board.boardLetter;
        for (int i = 0; i < 5; ++i) {
            tutorialWordSelection[i] = worldLetters[selectionPosition[i][0]][selectionPosition[i][1]].normalCellSprite;
        }
        animateTouchFinger();
    }

    /**
     * Turns the highlight of the five target letters on or off. When turning off, the letter last
     * touched down is skipped so it keeps the selected flag the player's own touch gave it;
     * turning on sets all five.
     */
    public void setSelectionVisibility(final boolean param) {
        SquareBoardGridLetter worldLetters[][] = squareGame.currentMatch.board.boardLetter;
        for (int i = 0; i < 5; ++i) {
            if (parentScreenMatch.lastTouchDownLetter != worldLetters[selectionPosition[i][0]][selectionPosition[i][1]] || param) {
                worldLetters[selectionPosition[i][0]][selectionPosition[i][1]].setSelectedLetterFlag(param);
            }
        }
    }

    public void setStateTutorialFinished() {
        this.tutorialState = SquareMatchTutorialStateType.FINISHED;
        updateActorsVisibility();
    }

    /**
     * Advances to the next constant in the enum's declaration order, so the tutorial flow equals
     * that order; it must not be called while on the last constant, since the index would run past
     * values().
     */
    public void nextTutotialState() {
        this.tutorialState = SquareMatchTutorialStateType.values()[this.tutorialState.ordinal() + 1];
        updateTextPosition(tutorialState);
        updateLabelsValue(tutorialState);
        updateActorsVisibility();
        // Only the word-selection step keeps the target letters highlighted; leaving any other
        // state clears them.
        if (tutorialState == SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT) {
            setSelectionVisibility(true);
        } else {
            setSelectionVisibility(false);
        }
    }

    /**
     * Exactly one of three hints shows per state: the finger while selecting, Done on the final
     * panel, Continue on every other panel, and nothing once finished.
     */
    private void updateActorsVisibility() {
        if (this.tutorialState == SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT) {
            touchFinger.setVisible(true);
            tutorialContinueBtn.setVisible(false);
            tutorialDoneBtn.setVisible(false);
        } else if (this.tutorialState == SquareMatchTutorialStateType.FINISHED) {
            touchFinger.setVisible(false);
            tutorialContinueBtn.setVisible(false);
            tutorialDoneBtn.setVisible(false);
        } else if (this.tutorialState == SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL) {
            touchFinger.setVisible(false);
            tutorialContinueBtn.setVisible(false);
            tutorialDoneBtn.setVisible(true);
        } else {
            touchFinger.setVisible(false);
            tutorialContinueBtn.setVisible(true);
            tutorialDoneBtn.setVisible(false);
        }
    }

    /**
     * These direct setters only refresh visibility; unlike nextTutotialState they leave text,
     * layout and letter highlight as they were.
     */
    public void setStateTutorialBoardScore() {
        this.tutorialState = SquareMatchTutorialStateType.BOARD_SCORE_PANEL;
        updateActorsVisibility();
    }

    public void setStateTutorialFinalMessage() {
        this.tutorialState = SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL;
        updateActorsVisibility();
    }

    public void setStateTutorialShowingWord() {
        this.tutorialState = SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT;
        updateActorsVisibility();
    }

	/**
	 * Called every frame. In the word step it toggles the hint only on a change of dragging, so
	 * the highlight is cleared once when a drag starts and restored once when it ends, not
	 * reapplied every frame.
	 */
	public void drawInfoPanel(final Stage endStarStage) {
        if (this.tutorialState != SquareMatchTutorialStateType.FINISHED) {
            if (this.tutorialState == SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT) {
                if (parentScreenMatch.isDragging && touchFinger.isVisible()) {
                    setSelectionVisibility(false);
                    touchFinger.setVisible(false);
                }
                if (!parentScreenMatch.isDragging && !touchFinger.isVisible()) {
                    setSelectionVisibility(true);
                    touchFinger.setVisible(true);
                }
            } else {
                // Panel actors are drawn straight into the stage batch at full alpha, overlay
                // first so everything after appears on top of it; begin and end must bracket all
                // these draws.
                endStarStage.getBatch().begin();
                fullScreenDarkBkg.draw(endStarStage.getBatch(), 1);
                tutorialMessagePanel.draw(endStarStage.getBatch(), 1);

                if (tutorialState == SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL) {
                    tutorialGoodLuckLabel.draw(endStarStage.getBatch(), 1);
                }

                if (tutorialState == SquareMatchTutorialStateType.BOARD_SCORE_PANEL) {
                    scoreBoardImg.draw(endStarStage.getBatch(), 1);
                    tutorialScoreLabel.draw(endStarStage.getBatch(), 1);
                    tutorialWordsLabel.draw(endStarStage.getBatch(), 1);
                }
                // Title text differs between panels, so its font is refitted to its box before
                // each draw.
                SquareUtil.forceFontScaleToRect(tutorialMessageTitle, parentScreenMatch.fontLayout);
                tutorialMessageTitle.draw(endStarStage.getBatch(), 1);
                tutorialMessageText.draw(endStarStage.getBatch(), 1);
                endStarStage.getBatch().end();
            }
        }
    }

    /**
     * Builds the path the hint finger traces over the five target cells, in selection order.
     */
    public void animateTouchFinger() {
    	 /* FINGER ANIMATION */
        Vector3[] animationPositions = new Vector3[5];
        for (int i = 0; i < tutorialWordSelection.length; ++i) {
            Vector3 tempScreenToCameraCoords = new Vector3();
            tempScreenToCameraCoords.x = tutorialWordSelection[i].getX() + tutorialWordSelection[i].getWidth() * 0.5f;
            tempScreenToCameraCoords.y = tutorialWordSelection[i].getY() + tutorialWordSelection[i].getHeight() * 0.5f;
            // Cell centres are in the match camera's world space; project turns them into screen
            // pixels and the stage viewport's unproject brings them into stage space.
            parentScreenMatch.cameraMatch.project(tempScreenToCameraCoords);
            parentScreenMatch.endStarStage.getViewport().unproject(tempScreenToCameraCoords);
            // project yields y-up screen coordinates while unproject expects y-down ones, so the
            // result is mirrored; subtracting from the screen height undoes that.
            tempScreenToCameraCoords.y = parentScreenMatch.getScreenHeight() - tempScreenToCameraCoords.y;

            animationPositions[i] = tempScreenToCameraCoords;
            // Shifting by the finger size makes its bottom edge, at a quarter of its width, rest
            // on the cell centre; with a 64-pixel finger that is 64 down and 16 left.
            animationPositions[i].y -= touchFinger.getHeight(); // PIVOT IN THE FINGER BOTTOM
            animationPositions[i].x -= 0.25f * touchFinger.getWidth(); // PIVOT IN THE FINGER LEFT (25%)
        }
        // Each loop jumps to the first cell instantly and glides 0.5 s to each of the next four,
        // so one pass takes 2 s and repeats forever.
        touchFinger.addAction(Actions.forever(Actions.sequence(
        		Actions.moveTo(animationPositions[0].x, animationPositions[0].y, 0f),
        		Actions.moveTo(animationPositions[1].x, animationPositions[1].y, 0.5f),
        		Actions.moveTo(animationPositions[2].x, animationPositions[2].y, 0.5f),
        		Actions.moveTo(animationPositions[3].x, animationPositions[3].y, 0.5f),
        		Actions.moveTo(animationPositions[4].x, animationPositions[4].y, 0.5f)
        		)));
    }

    /**
     * Outside the word-selection step, or when any needed value is null, every selection is
     * accepted. Inside it, the selection must be a prefix of the target path: with five targets,
     * three letters matching the first three cells pass, a sixth letter or any mismatched cell
     * fails. colLetters is read at the same indices, so it must be at least as long as
     * lineLetters.
     */
    public boolean isValidTutorialSelection() {
        if (this.tutorialState == SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT &&
                parentScreenMatch.currentSelectedWord != null &&
                parentScreenMatch.currentSelectedWord.lineLetters != null &&
                this.selectionPosition != null) {

            if (parentScreenMatch.currentSelectedWord.lineLetters.size() > this.selectionPosition.length) {
                return false;
            }
            for (int i = 0; i < parentScreenMatch.currentSelectedWord.lineLetters.size(); ++i) {
                if (parentScreenMatch.currentSelectedWord.lineLetters.get(i) != this.selectionPosition[i][0] ||
                        parentScreenMatch.currentSelectedWord.colLetters.get(i) != this.selectionPosition[i][1]) {

                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public void showTutorialToastMessage() {
        // The toast text is looked up by the current state, so it matches whatever step the player
        // is on.
        this.parentScreenMatch.showToast(squareGame.translationManager.getTutorialText(this.tutorialState));
    }

    /**
     * Board input is allowed only during the guided selection and after the tutorial ends; while a
     * panel is up, touches are meant to go to its button.
     */
    public boolean isToucheble() {
        return this.tutorialState == SquareMatchTutorialStateType.FINISHED ||
                this.tutorialState == SquareMatchTutorialStateType.SHOWING_WORD_TO_SELECT;
    }

    /**
     * The text box keeps its width and x and gets a height of 90% of the gap between an upper
     * bound (title bottom, or score board bottom on the score panel) and a lower bound (Continue
     * top, or good-luck label top on the final panel). Its bottom sits at yPos, 4% of panel height
     * above the button unless the final panel moves it to the good-luck label.
     */
    public void updateTextPosition(SquareMatchTutorialStateType state) {
        float maxY = tutorialMessageTitle.getY();
        float minY = tutorialContinueBtn.getTop();
        float yPos = tutorialContinueBtn.getTop() + tutorialMessagePanel.getHeight() * 0.04f;

        if (state == SquareMatchTutorialStateType.BOARD_SCORE_PANEL) {
            maxY = scoreBoardImg.getY();
        }

        // Compares the field, not the parameter; nextTutotialState passes the field, so both agree
        // there.
        if (tutorialState == SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL) {
            minY = tutorialGoodLuckLabel.getTop();
            yPos = tutorialGoodLuckLabel.getTop();
        }

        this.tutorialMessageText.setSize(tutorialMessageText.getWidth(), (maxY - minY) * 0.9f);
        this.tutorialMessageText.setPosition(tutorialMessageText.getX(), yPos);
    }

    /**
     * Branches on the field, not the parameter; states other than these three keep the texts set
     * before them.
     */
    public void updateLabelsValue(SquareMatchTutorialStateType state) {
        if (tutorialState == SquareMatchTutorialStateType.INITIAL_PANEL) {
            tutorialMessageTitle.setText(squareGame.translationManager.getTutorialTitle(SquareMatchTutorialStateType.INITIAL_PANEL).toUpperCase());
            tutorialMessageText.setText(squareGame.translationManager.getTutorialText(SquareMatchTutorialStateType.INITIAL_PANEL));
        }

        if (tutorialState == SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL) {
            tutorialMessageTitle.setText(squareGame.translationManager.getTutorialTitle(SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL).toUpperCase());
            tutorialMessageText.setText(squareGame.translationManager.getTutorialText(SquareMatchTutorialStateType.FINAL_MESSAGE_PANEL));
        }

        if (tutorialState == SquareMatchTutorialStateType.BOARD_SCORE_PANEL) {
            tutorialMessageTitle.setText(squareGame.translationManager.getTutorialTitle(SquareMatchTutorialStateType.BOARD_SCORE_PANEL).toUpperCase());
            tutorialMessageText.setText(squareGame.translationManager.getTutorialText(SquareMatchTutorialStateType.BOARD_SCORE_PANEL));

            // The prefix comes from translations and the live match totals are appended, so the
            // values shown are those at the moment this state is entered.
            tutorialScoreLabel.setText(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.GAME_SCORE) +
                    this.squareGame.currentMatch.totalScore);
            SquareUtil.forceFontScaleToRect(tutorialScoreLabel, parentScreenMatch.fontLayout);
            // The label is fitted to its rectangle first and then shrunk to 75% of the fitted
            // scale, leaving a margin inside the board image.
            tutorialScoreLabel.setFontScale(tutorialScoreLabel.getFontScaleX() * 0.75f);

            tutorialWordsLabel.setText(squareGame.translationManager.getMatchScorePanelText(SquareMatchEndInfoType.WORDS_FOUND) +
                    String.valueOf(this.squareGame.currentMatch.foundWordsCount));
            SquareUtil.forceFontScaleToRect(tutorialWordsLabel, parentScreenMatch.fontLayout);
            tutorialWordsLabel.setFontScale(tutorialWordsLabel.getFontScaleX() * 0.75f);
        }
    }
}
