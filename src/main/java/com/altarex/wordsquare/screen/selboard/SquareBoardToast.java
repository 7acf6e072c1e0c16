/*
 * Shows one board slot on the board-selection page as a scene2d group: stacked backgrounds, a
 * number label, star images and corner icons, all built hidden in the constructor. updateToastInfo
 * works out the board id from the slot index and the current page. It then reads the board's
 * stored progress and the previous board's best score and chooses which layers are visible.
 * animateBoardStars and animateNewBoard play timed reveals for a finished board. Their last steps
 * clear recentlyFinishedBoardNums or change the page, and they hand control back through the
 * screen's animation state.
 */
package com.altarex.wordsquare.screen.selboard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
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
import com.altarex.wordsquare.model.entity.SquareBoardDynamicHeaderRawData;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.screen.SquareScreenSelectBoard;
import com.altarex.wordsquare.util.SquareConfigDebug;

public class SquareBoardToast extends Group {
    //references
    private final SquareGame wordsquareGame;
    private final SquareScreenSelectBoard boardScreen;
    /**
     * Position of this slot on its page. With ten boards per page, index 0 maps to the page's
     * first board, and the board id is derived from it on every refresh.
     */
    private final int toastIndexInPage;

    //constants
    public final float toastWidth, toastHeight;

    //display and positioning
    private final Label.LabelStyle boardNumLabelStyle;
    private Image bkgImageLocked;
    private Button bkgImageNew;
    private Button bkgImagePlayed;
    private Label boardNumLabel;
    private Image boardBlackStarIcon;
    private Image boardStarOneIcon, boardStarTwoIcon, boardStarThreeIcon;
    private Image boardTypeIcon;
    private Image boardChallengeIcon;
    private Image completedBoardChallengeIcon;

    //state
    private boolean boardWasFinishedVal, boardHasTwoStarsScore, boardHasThreeStarsScore, boardHasOngoingMatchVal;
    /**
     * True from the start of animateBoardStars or animateNewBoard until that sequence's last step
     * runs.
     */
    public boolean isAnimating = false;
    /**
     * Pause in seconds between successive star reveals in animateBoardStars.
     */
    private float alphaDuration = 0.4f;

    //util
    private final Vector2 starOneCoordsVec = new Vector2();
    private final GlyphLayout fontLayout = new GlyphLayout();
    /**
     * Board sequence number shown by this slot. It is recomputed in updateToastInfo so the same
     * slot can be reused as the page changes.
     */
    public int boardId;

    /**
     * Builds every layer hidden, with the toast sized toastWidth by 0.84 toastWidth, so nothing
     * shows until updateToastInfo runs. screenSizeFactorParam scales only the number label's font.
     */
    public SquareBoardToast(SquareGame wordsquareGameParam, SquareScreenSelectBoard boardScreenParam, float screenSizeFactorParam, int toastIndexInPageParam, float toastWidthNum) {
        //---- references ----
        wordsquareGame = wordsquareGameParam;
        boardScreen = boardScreenParam;
        toastIndexInPage = toastIndexInPageParam;
        toastWidth = toastWidthNum;
        toastHeight = toastWidthNum * 0.84f;

        //--- state ---
        boardId = toastIndexInPage + 1 + (wordsquareGame.selectedBoardPageNumber * 10);
        SquareBoardDynamicHeaderRawData dynBoardHeader =
                wordsquareGame.databaseManager.getDynBoardHeaderBySeqNum(wordsquareGame.selectedWorldType.worldId,
                        boardId, wordsquareGame.getSelectedLangType());
        // A board with a positive played-seconds count has a match in progress. updateToastInfo
        // recomputes this flag on each refresh.
        boardHasOngoingMatchVal = dynBoardHeader.currentMatchSecondsPlayed > 0;

        //---- Display Settings ----
        setSize(toastWidth, toastHeight);

        new Label.LabelStyle(wordsquareGame.texManager.fontRoboto, new Color(0x7E4F44ff));

        bkgImageLocked = new Image(wordsquareGameParam.texManager.selBoardToastLocked);
        bkgImageLocked.setSize(toastWidth, toastHeight);
        bkgImageLocked.setVisible(false);
        addActor(bkgImageLocked);
        // Of the three backgrounds, only the locked one routes clicks to clickOnBlockedBoard,
        // which applies its own conditions.
        bkgImageLocked.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickOnBlockedBoard();
            }
        });

        // The new and played backgrounds share the same up and down textures. They differ only in
        // which one updateToastInfo makes visible.
        bkgImageNew = new Button(new Image(wordsquareGameParam.texManager.selBoardToast.get(0)).getDrawable(),
                new Image(wordsquareGameParam.texManager.selBoardToast.get(1)).getDrawable());
        bkgImageNew.setSize(toastWidth, toastHeight);
        bkgImageNew.setVisible(false);
        bkgImageNew.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored while an ad is in the foreground or a modal panel is open.
                if (wordsquareGame.runtimeManager.isAdRunningOnForeground() || boardScreen.hasVisibleModalPanel()) {
                    return;
                }

                wordsquareGame.soundManager.playSelectBoardSound();
                // Selecting a board only records it as the destination and raises the pending
                // flag; the board is not opened here.
                wordsquareGame.guyBoardNumDestination = boardId;
                wordsquareGame.pendingStarNextMatch = true;
            }
        });
        addActor(bkgImageNew);

        bkgImagePlayed = new Button(new Image(wordsquareGameParam.texManager.selBoardToast.get(0)).getDrawable(),
                new Image(wordsquareGameParam.texManager.selBoardToast.get(1)).getDrawable());
        bkgImagePlayed.setSize(toastWidth, toastHeight);
        bkgImagePlayed.setVisible(false);
        bkgImagePlayed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (wordsquareGame.runtimeManager.isAdRunningOnForeground() || boardScreen.hasVisibleModalPanel()) {
                    return;
                }

                // Same handling as the new-board background, so whichever of the two is visible
                // selects the board.
                wordsquareGame.soundManager.playSelectBoardSound();
                wordsquareGame.guyBoardNumDestination = boardId;
                wordsquareGame.pendingStarNextMatch = true;
            }
        });
        addActor(bkgImagePlayed);

        boardNumLabelStyle = new Label.LabelStyle(wordsquareGame.texManager.fontLondrinaSolidRegular, Color.WHITE);
        boardNumLabel = new Label("", boardNumLabelStyle);
        boardNumLabel.setTouchable(Touchable.disabled);
        boardNumLabel.setFontScale(0.8f * screenSizeFactorParam);
        boardNumLabel.setAlignment(Align.center);
        // The label spans the whole toast, so center alignment puts the number in its middle.
        boardNumLabel.setSize(getWidth(), getHeight());
        boardNumLabel.setPosition(0, 0);
        boardNumLabel.setVisible(false);
        addActor(boardNumLabel);

        boardBlackStarIcon = new Image(wordsquareGameParam.texManager.selBoardStars.get(0));
        boardBlackStarIcon.setTouchable(Touchable.disabled);
        // Star images are 97% of the toast width and 52.3% of its height and centered
        // horizontally. With y = top - 0.6h, the top 40% of each image rises above the toast.
        boardBlackStarIcon.setSize(bkgImagePlayed.getWidth() * 0.970f, bkgImagePlayed.getHeight() * 0.523f);
        boardBlackStarIcon.setPosition((getWidth() - boardBlackStarIcon.getWidth()) / 2f, bkgImagePlayed.getTop() - boardBlackStarIcon.getHeight() * 0.6f);
        boardBlackStarIcon.setVisible(false);
        addActor(boardBlackStarIcon);

        boardStarOneIcon = new Image(wordsquareGameParam.texManager.selBoardStars.get(1));
        boardStarOneIcon.setTouchable(Touchable.disabled);
        boardStarOneIcon.setSize(bkgImagePlayed.getWidth() * 0.970f, bkgImagePlayed.getHeight() * 0.523f);
        boardStarOneIcon.setPosition((getWidth() - boardStarOneIcon.getWidth()) / 2f, bkgImagePlayed.getTop() - boardStarOneIcon.getHeight() * 0.6f);
        boardStarOneIcon.setVisible(false);
        addActor(boardStarOneIcon);

        boardStarTwoIcon = new Image(wordsquareGameParam.texManager.selBoardStars.get(2));
        boardStarTwoIcon.setTouchable(Touchable.disabled);
        // The two- and three-star images copy the one-star bounds, so switching visibility changes
        // the star count in place.
        boardStarTwoIcon.setSize(boardStarOneIcon.getWidth(), boardStarOneIcon.getHeight());
        boardStarTwoIcon.setPosition(boardStarOneIcon.getX(), boardStarOneIcon.getY());
        boardStarTwoIcon.setVisible(false);
        addActor(boardStarTwoIcon);

        boardStarThreeIcon = new Image(wordsquareGameParam.texManager.selBoardStars.get(3));
        boardStarThreeIcon.setTouchable(Touchable.disabled);
        boardStarThreeIcon.setSize(boardStarOneIcon.getWidth(), boardStarOneIcon.getHeight());
        boardStarThreeIcon.setPosition(boardStarOneIcon.getX(), boardStarOneIcon.getY());
        boardStarThreeIcon.setVisible(false);
        addActor(boardStarThreeIcon);

        boardChallengeIcon = new Image(wordsquareGameParam.texManager.commonChest);
        boardChallengeIcon.setSize(toastWidth * 0.700f, toastWidth * 0.560f);
        // The chest sits half outside the right edge and 10% of its height below the bottom. With
        // toastWidth 100 it is 70 by 56 at x = 65, y = -5.6.
        boardChallengeIcon.setPosition(getWidth() - boardChallengeIcon.getWidth() * 0.5f, -boardChallengeIcon.getHeight() * 0.1f);
        boardChallengeIcon.setVisible(false);
        boardChallengeIcon.setTouchable(Touchable.disabled);
        addActor(boardChallengeIcon);

        completedBoardChallengeIcon = new Image(wordsquareGameParam.texManager.commonFinishedChest);
        completedBoardChallengeIcon.setSize(toastWidth * 0.700f, toastWidth * 0.560f);
        completedBoardChallengeIcon.setPosition(getWidth() - completedBoardChallengeIcon.getWidth() * 0.5f, -completedBoardChallengeIcon.getHeight() * 0.1f);
        completedBoardChallengeIcon.setVisible(false);
        completedBoardChallengeIcon.setTouchable(Touchable.disabled);
        addActor(completedBoardChallengeIcon);
    }

    /**
     * Refreshes this slot for the current page by recomputing boardId and setting the background,
     * label, chest, board-type and star visibility from stored progress. The whole group is hidden
     * when there is no header or the id is past selectedModeCountOfBoards.
     */
    public void updateToastInfo(float screenSizeFactorParam) {
        boardId = toastIndexInPage + 1 + (wordsquareGame.selectedBoardPageNumber * 10);
        // The previous board's best score decides whether this board is unlocked; board 1 has no
        // predecessor.
        int previusBoardId = boardId - 1;
        int worldId = wordsquareGame.selectedWorldType.worldId;

        SquareMatchBoardType boardType = wordsquareGame.databaseManager.getBoardType(worldId, boardId);
        // The type icon is created on the first non-normal board and then reused with a new
        // drawable. Its size and position are reset here each time, which undoes the halving
        // applied further down on an earlier refresh.
        if (boardType != null && boardType != SquareMatchBoardType.NORMAL) {
            if (boardTypeIcon == null) {
                boardTypeIcon = new Image(wordsquareGame.texManager.getBoardTypeIcon(boardType));
            } else {
                boardTypeIcon.setDrawable(new TextureRegionDrawable(wordsquareGame.texManager.getBoardTypeIcon(boardType)));
            }
            boardTypeIcon.setSize(toastWidth * 0.700f, toastWidth * 0.560f);
            boardTypeIcon.setPosition(getWidth() - boardTypeIcon.getWidth() * 0.5f, -boardTypeIcon.getHeight() * 0.1f);
            boardTypeIcon.setTouchable(Touchable.disabled);
            boardTypeIcon.setVisible(false);
            addActor(boardTypeIcon);
        }

        SquareBoardDynamicHeaderRawData dynBoardHeader =
                wordsquareGame.databaseManager.getDynBoardHeaderBySeqNum(wordsquareGame.selectedWorldType.worldId,
                        boardId, wordsquareGame.getSelectedLangType());
        if (dynBoardHeader != null && boardId <= wordsquareGame.selectedModeCountOfBoards) {
            // Debug print mode fixes boards 1 and 2 as three-star played boards and board 3 as
            // new, without reading stored progress. The chest, type icon and star flags are not
            // updated on this path.
            if (SquareConfigDebug.is_DEBUG_FORCE_SEL_BOARD_PRINT_MODE() && boardId < 4) {
                if (boardId < 3) {
                    bkgImageLocked.setVisible(false);
                    bkgImageNew.setVisible(false);
                    bkgImagePlayed.setVisible(true);
                    boardNumLabel.setVisible(true);
                    boardStarThreeIcon.setVisible(true);
                    boardStarTwoIcon.setVisible(false);
                    boardStarOneIcon.setVisible(false);
                }

                if (boardId == 3) {
                    bkgImageLocked.setVisible(false);
                    bkgImageNew.setVisible(true);
                    bkgImagePlayed.setVisible(false);
                    boardNumLabel.setVisible(true);
                    boardStarThreeIcon.setVisible(false);
                    boardStarTwoIcon.setVisible(false);
                    boardStarOneIcon.setVisible(false);
                }

                boardNumLabel.setText("" + boardId);
            } else {
                if (previusBoardId > 0) {
                    SquareBoardDynamicHeaderRawData dynOthBoardHeader =
                            wordsquareGame.databaseManager.getDynBoardHeaderBySeqNum(wordsquareGame.selectedWorldType.worldId,
                                    previusBoardId, wordsquareGame.getSelectedLangType());

                    // If the previous board has no positive best score, this board stays locked
                    // and its number is hidden.
                    if (dynOthBoardHeader.bestScore <= 0) {
                        bkgImageLocked.setVisible(true);
                        bkgImageNew.setVisible(false);
                        bkgImagePlayed.setVisible(false);
                        boardNumLabel.setVisible(false);
                    } else {
                        // An in-progress match shows the played background.
                        if (dynBoardHeader.currentMatchSecondsPlayed > 0) {
                            bkgImageLocked.setVisible(false);
                            bkgImageNew.setVisible(false);
                            bkgImagePlayed.setVisible(true);
                            boardNumLabel.setVisible(true);
                        } else {
                            // When recentlyFinishedBoardNums equals this board, the locked
                            // background stands in for the new one and the number stays hidden, so
                            // animateNewBoard can later fade the new background in. Otherwise the
                            // new background and the number show.
                            bkgImageLocked.setVisible(wordsquareGame.recentlyFinishedBoardNums == boardId);
                            bkgImageNew.setVisible(wordsquareGame.recentlyFinishedBoardNums != boardId);
                            bkgImagePlayed.setVisible(false);
                            boardNumLabel.setVisible(wordsquareGame.recentlyFinishedBoardNums != boardId);
                        }
                    }
                } else {
                    // Board 1 has no predecessor, so it is never locked by score; it gets the same
                    // played-or-new choice as above.
                    if (dynBoardHeader.currentMatchSecondsPlayed > 0) {
                        bkgImageLocked.setVisible(false);
                        bkgImageNew.setVisible(false);
                        bkgImagePlayed.setVisible(true);
                        boardNumLabel.setVisible(true);
                    } else {
                        bkgImageLocked.setVisible(wordsquareGame.recentlyFinishedBoardNums == boardId);
                        bkgImageNew.setVisible(wordsquareGame.recentlyFinishedBoardNums != boardId);
                        bkgImagePlayed.setVisible(false);
                        boardNumLabel.setVisible(wordsquareGame.recentlyFinishedBoardNums != boardId);
                    }
                }

                boolean hasCompletedChallenge = wordsquareGame.prefsManager.hasCompletedChallenge(wordsquareGame.selectedWorldType.worldId,
                        boardId, wordsquareGame.getSelectedLangType());
                // A chest shows only on boards that have at least one challenge and are not
                // locked. The completed-challenge preference chooses the plain or the finished
                // chest, so at most one of the two is visible.
                boardChallengeIcon.setVisible(wordsquareGame.databaseManager.getChallengeCount(worldId, boardId) > 0 &&
                        !bkgImageLocked.isVisible() && !hasCompletedChallenge);
                completedBoardChallengeIcon.setVisible(wordsquareGame.databaseManager.getChallengeCount(worldId, boardId) > 0 &&
                        !bkgImageLocked.isVisible() && hasCompletedChallenge);

                if (boardTypeIcon != null) {
                    if (boardType != SquareMatchBoardType.NORMAL && !bkgImageLocked.isVisible()) {
                        boardTypeIcon.setVisible(true);

                        // When a chest shares the corner, the type icon is halved and moved down
                        // by 10% of its new height: 70 by 56 at y -5.6 becomes 35 by 28 at y -8.4,
                        // with x unchanged.
                        if (boardChallengeIcon.isVisible() || completedBoardChallengeIcon.isVisible()) {
                            boardTypeIcon.setSize(boardTypeIcon.getWidth() * 0.5f, boardTypeIcon.getHeight() * 0.5f);
                            boardTypeIcon.setPosition(boardTypeIcon.getX(),  boardTypeIcon.getY() - boardTypeIcon.getHeight() * 0.1f);
                        }
                    } else {
                        boardTypeIcon.setVisible(false);
                    }
                }

                setVisible(true);

                // Star flags are cumulative: stars = 2 sets the finished and two-star flags but
                // not the three-star flag.
                boardWasFinishedVal = dynBoardHeader.stars >= 1;
                boardHasTwoStarsScore = dynBoardHeader.stars >= 2;
                boardHasThreeStarsScore = dynBoardHeader.stars >= 3;
                boardHasOngoingMatchVal = dynBoardHeader.currentMatchSecondsPlayed > 0;
                boardNumLabel.setText("" + boardId);

                // For the board in recentlyFinishedBoardNums, the star images are left for
                // animateBoardStars to reveal.
                if (wordsquareGame.recentlyFinishedBoardNums != boardId) {
                    boardStarThreeIcon.setVisible(boardHasThreeStarsScore);
                    // Only the highest earned star image is shown. With stars = 2, three-star is
                    // hidden, two-star is shown, and one-star is hidden because two-star is
                    // visible.
                    boardStarTwoIcon.setVisible(boardHasTwoStarsScore && !boardStarThreeIcon.isVisible());
                    boardStarOneIcon.setVisible(boardWasFinishedVal && !boardStarTwoIcon.isVisible() && !boardStarThreeIcon.isVisible());
                }
            }
        } else {
            setVisible(false);
        }
    }

    /**
     * Runs only for a finished board equal to recentlyFinishedBoardNums. It starts from the black
     * star, then every 0.4 s swaps in the next earned star image with a sound, replacing the
     * previous one, so the last image shown matches the star count. The final step runs at 1.4 s.
     */
    public void animateBoardStars() {
        if (boardWasFinishedVal && wordsquareGame.recentlyFinishedBoardNums == boardId) {
            boardBlackStarIcon.setVisible(true);
            isAnimating = true;

            addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (boardWasFinishedVal) {
                                wordsquareGame.soundManager.playStarSound(true);
                                boardStarOneIcon.setVisible(true);
                                boardBlackStarIcon.setVisible(false);
                            }
                        }
                    }),
                    Actions.delay(alphaDuration),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (boardHasTwoStarsScore) {
                                wordsquareGame.soundManager.playStarSound(true);
                                boardStarTwoIcon.setVisible(true);
                                boardStarOneIcon.setVisible(false);
                            }
                        }
                    }),
                    Actions.delay(alphaDuration),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (boardHasThreeStarsScore) {
                                wordsquareGame.soundManager.playStarSound(true);
                                boardStarThreeIcon.setVisible(true);
                                boardStarTwoIcon.setVisible(false);
                            }
                        }
                    }),
                    Actions.delay(alphaDuration),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // After isAnimating is cleared, there are two paths. A pending page
                            // change moves to the next page, refreshes the toasts and sets
                            // ANIMATING_NEW_BOARD, leaving recentlyFinishedBoardNums set.
                            // Otherwise recentlyFinishedBoardNums is cleared and the screen
                            // advances its animation state.
                            isAnimating = false;
                            if (boardScreen.pendingChangePage) {
                                wordsquareGame.interMatchManager.changeCurrentBoardPageNumber(true);
                                boardScreen.refreshAllToastsAndPrevNextButtons();
                                boardScreen.animationState = SquareScreenSelectBoard.SquareAnimationStateType.ANIMATING_NEW_BOARD;
                            } else {
                                wordsquareGame.recentlyFinishedBoardNums = -1;
                                boardScreen.changeAnimationState();
                            }
                        }
                    })
            ));
        }
    }

    /**
     * Fades the new-board background in from transparent: a 0.2 s delay, a 0.4 s fade and a 0.2 s
     * hold. It then shows the number, hides the locked background and hands control back to the
     * screen.
     */
    public void animateNewBoard() {
        isAnimating = true;
        bkgImageNew.setColor(1f, 1f, 1f, 0f);
        bkgImageNew.setVisible(true);

        bkgImageNew.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.alpha(1f, 0.4f),
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        boardNumLabel.setVisible(true);
                        bkgImageLocked.setVisible(false);
                        isAnimating = false;
                        boardScreen.changeAnimationState();

                        SquareGame squareGame = SquareGame.getInstance();
                        // recentlyFinishedBoardNums is cleared only when it lies outside this
                        // page's id range. On page 2 the range is 21 to 30, so 24 is kept and 31
                        // is cleared.
                        int minPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 1;
                        int maxPagBoardNum = (squareGame.selectedBoardPageNumber * 10) + 10;
                        if (minPagBoardNum > squareGame.recentlyFinishedBoardNums || maxPagBoardNum < squareGame.recentlyFinishedBoardNums) {
                            wordsquareGame.recentlyFinishedBoardNums = -1;
                        }
                    }
                })
        ));
    }

    /**
     * True when stored progress had at least one star at the last updateToastInfo.
     */
    public boolean isFinished() {
        return boardWasFinishedVal;
    }

    /**
     * A locked board responds only in secret game mode and only while the locked background is
     * showing. A path to the board is then created and the selection screen is set again.
     */
    private void clickOnBlockedBoard() {
        if (wordsquareGame.isSecretGameModeActive && bkgImageLocked.isVisible()) {
            wordsquareGame.interMatchManager.createPathToBoard(boardId);
            wordsquareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
        }
    }
}
