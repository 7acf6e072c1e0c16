/*
 * Moves the player between board selection and matches. It starts a match from database board
 * data, advances to or repeats boards, exits to selection, and saves the running match header with
 * throttling. Board paging state lives on squareGame and is recomputed from the database's board
 * count for the selected world. Most methods read squareGame.currentMatch directly, so a match
 * must already exist, normally created by startOrResumeMatch.
 */
package com.altarex.wordsquare.manager;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicHeaderRawData;
import com.altarex.wordsquare.model.entity.SquareCurrentMatch;
import com.altarex.wordsquare.model.entity.SquareStaticBoardRawData;
import com.altarex.wordsquare.model.type.SquareGamesApiEventType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareScreenType;

import java.util.Random;

public class SquareInterMatchManager {

    private final Random rand = new Random(System.currentTimeMillis());
    private final SquareGame squareGame;


    public SquareInterMatchManager(SquareGame squareGame) {
        this.squareGame = squareGame;
    }


    /**
     * Missing board data shows a toast, logs a handled exception and leaves currentMatch
     * untouched. Otherwise a fresh match is built, and the event depends on whether boardNum
     * equals the database's current board number. The screen change is optional so callers can
     * prepare a match without navigating.
     */
    public void startOrResumeMatch(boolean changeScreen, int worldId, int boardNum, SquareLanguageType boardLanguage) {
        SquareStaticBoardRawData puzzleRawData = squareGame.databaseManager.getBoardData(worldId, boardNum);

        if (puzzleRawData == null) {
            squareGame.showToast(squareGame.translationManager.getLoadingMatchErrorToastText());
            SquareErrorManager.logHandledException("START_OR_RESUME_NULL_PUZZLE_DATA");

        } else {
            // resuming a saved match is currently disabled, a new match is always created
            boolean hasExistingMatch = false;

            if (hasExistingMatch) {
                if (changeScreen) {
                    this.squareGame.setCurrentScreen(SquareScreenType.MATCH);
                }
            } else {
                // The dynamic header is dereferenced directly, so one must exist for this board or
                // a NullPointerException follows.
                this.squareGame.currentMatch = createNewMatch(puzzleRawData, boardLanguage,
                        squareGame.databaseManager.getDynBoardHeaderBySeqNum(worldId, boardNum, boardLanguage).bestScore);


                if (squareGame.databaseManager.getCurrentBoardNum() == boardNum) {

                    this.squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.STARTED_NEW_MATCH_WORLD_1);
                } else {
                    this.squareGame.runtimeManager.sendEvent(SquareGamesApiEventType.STARTED_OLD_BOARD_MATCH);
                }

                if (changeScreen) {
                    this.squareGame.setCurrentScreen(SquareScreenType.MATCH);
                }
            }
        }


    }


    /**
     * The new board is generated first, then the found-word list is cleared, so the match starts
     * empty whatever the constructor holds.
     */
    private SquareCurrentMatch createNewMatch(SquareStaticBoardRawData boardRawData, SquareLanguageType boardLanguage, int previousBestScoreSeconds) {
        SquareCurrentMatch newMatch = new SquareCurrentMatch(boardRawData, previousBestScoreSeconds);
        newMatch.board.generateNewBoard();
        newMatch.matchFoundWords.clear();

        return newMatch;
    }


    /**
     * Copies progress counters from the stored header and resets every finish field.
     * lastSaveTimestamp is set to now, so a throttled save waits a full interval.
     */
    private SquareCurrentMatch resumeExistingMatch(SquareBoardDynamicHeaderRawData matchDynHeader, SquareLanguageType boardLanguage, SquareStaticBoardRawData boardRawData) {
        SquareCurrentMatch matchToResume = new SquareCurrentMatch(boardRawData, matchDynHeader.bestScore);

        matchToResume.totalSecondsPlayed = matchDynHeader.currentMatchSecondsPlayed;
        matchToResume.totalScore = matchDynHeader.currentMatchScore;
        matchToResume.foundWordsCount = matchDynHeader.foundWordCount;

        matchToResume.finished = false;
        matchToResume.finishedTimeSeconds = 0;
        matchToResume.finishedScore = 0;
        matchToResume.isAnimatingMatchEnd = false;
        matchToResume.lastSaveTimestamp = System.currentTimeMillis();

        return matchToResume;
    }


    public void saveCurrentMatchWordsOnly() {
        SquareCurrentMatch currentMatch = this.squareGame.currentMatch;
        if (currentMatch != null && currentMatch.finished) {
        }
    }


    public int getCountOfBoardsOfTheme(int worldId) {
        return squareGame.databaseManager.getBoardCount(worldId);
    }


    public void changeCurrentBoardPageNumber(boolean isNext) {
        int deltaPage = -1;
        if (isNext) {
            deltaPage = 1;
        }


        squareGame.selectedBoardPageNumber += deltaPage;
        if (squareGame.selectedBoardPageNumber < 0) {
            squareGame.selectedBoardPageNumber = 0;
        }


        squareGame.prefsManager.setSelectionPageNumber(squareGame.getSelectedLangType(), squareGame.selectedBoardPageNumber);

        updateBoardCountVars();


        // The upper clamp must follow updateBoardCountVars, because the maximum page depends on
        // the freshly read board count.
        if (squareGame.selectedBoardPageNumber > squareGame.selectedModeMaxPageNumber) {
            squareGame.selectedBoardPageNumber = squareGame.selectedModeMaxPageNumber;
        }
    }


    /**
     * Pages hold ten boards and are zero-based: 25 boards give (25-1)/10 = 2, meaning pages 0 to
     * 2. With 0 boards, integer division of -1 by 10 still gives 0.
     */
    public void updateBoardCountVars() {
        int boardsPerPage = 10;

        int worldId = squareGame.selectedWorldType.worldId;


        squareGame.selectedModeCountOfBoards = getCountOfBoardsOfTheme(worldId);
        squareGame.selectedModeMaxPageNumber = ((squareGame.selectedModeCountOfBoards -1) / boardsPerPage);
    }


    /**
     * Starts no match; it only sets guyBoardNumDestination and opens SELECT_BOARD. When no next
     * board exists, the destination stays on the current board and recentlyFinishedBoardNums
     * becomes -1.
     */
    public void startMatchOnNextBoard() {
        int nextBoardSeqNum = squareGame.currentMatch.board.getBoardNum() + 1;
        squareGame.getSelectedLangType();
        int worldId = squareGame.selectedWorldType.worldId;


        SquareStaticBoardRawData nextBoardRawData = this.squareGame.databaseManager.getBoardData(worldId, nextBoardSeqNum);

        if (nextBoardRawData == null) {
            this.squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
            this.squareGame.recentlyFinishedBoardNums = -1;
            this.squareGame.guyBoardNumDestination = this.squareGame.currentMatch.board.getBoardNum();
        } else {
            this.squareGame.guyBoardNumDestination = nextBoardSeqNum;
            this.squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
        }
    }


    /**
     * Re-reads the current board from the database. If it is missing, this falls back to selection
     * as startMatchOnNextBoard does; otherwise it starts a new match on it and switches screen.
     */
    public void startMatchOnSameBoard() {
        int boardSeqNum = squareGame.currentMatch.board.getBoardNum();
        SquareLanguageType boardLangType = squareGame.getSelectedLangType();
        int worldId = squareGame.selectedWorldType.worldId;

        SquareStaticBoardRawData nextBoardRawData = this.squareGame.databaseManager.getBoardData(worldId, boardSeqNum);

        if (nextBoardRawData == null) {
            this.squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
            this.squareGame.recentlyFinishedBoardNums = -1;
            this.squareGame.guyBoardNumDestination = this.squareGame.currentMatch.board.getBoardNum();
        } else {
            startOrResumeMatch(true, worldId, boardSeqNum, boardLangType);
        }
    }


    /**
     * Music is stopped before the screen switch, and the selection screen aims at the board just
     * played.
     */
    public void exitCurrentMatch() {
        this.squareGame.soundManager.stopMusicMatchChannel();

        this.squareGame.guyBoardNumDestination = this.squareGame.currentMatch.board.getBoardNum();
        this.squareGame.setCurrentScreen(SquareScreenType.SELECT_BOARD);
    }


    /**
     * Saves only unfinished matches with more than 3 seconds played. The forced save bypasses the
     * 8-second throttle.
     */
    public void saveCurrentMatch() {
        SquareCurrentMatch currentMatch = this.squareGame.currentMatch;
        if (currentMatch != null && !currentMatch.finished) {
            if (currentMatch.totalSecondsPlayed > 3) {
                this.squareGame.interMatchManager.saveCurrentMatchHeaderOnly(true);
            }
        }
    }



    /**
     * A non-forced save needs at least 8000 ms since the last save and more than 3 seconds played.
     * With the last save at t=0, a call at t=5000 skips and one at t=8000 saves. The timestamp is
     * read before the null check, so currentMatch must be set.
     */
    public void saveCurrentMatchHeaderOnly(boolean forceSave) {
        long curTimeMs = System.currentTimeMillis();
        if (this.squareGame.currentMatch.lastSaveTimestamp + 8000L <= curTimeMs || forceSave) {
            SquareCurrentMatch currentMatch = this.squareGame.currentMatch;

            if (currentMatch != null && ((currentMatch.totalSecondsPlayed > 3) || forceSave)) {
                if ((currentMatch.lastSaveTimestamp + 1000L <= System.currentTimeMillis()) || forceSave) {
                    long saveStartMs = System.currentTimeMillis();
                    try {
                        squareGame.databaseManager.saveMatchHeaderOnly();
                    } catch (Exception e) {
                        SquareErrorManager.logHandledException("SAVE_CURR_MATCH_EXCEPT", e);
                        if (this.squareGame != null && this.squareGame.runtimeManager != null) {
                            this.squareGame.runtimeManager.reportFirebaseError("SAVE_CURR_MATCH_EXCEPT", e);
                        }
                        // Returning here leaves lastSaveTimestamp unchanged, so the next call
                        // retries immediately instead of waiting.
                        return;
                    }

                    currentMatch.lastSaveTimestamp = System.currentTimeMillis();
                    long saveElapsedMs = System.currentTimeMillis() - saveStartMs;
                }
            }
        }
    }


    /**
     * Calls saveFakeMatchHeader for each board from the database's current board number up to
     * boardId inclusive. Current 3 and boardId 6 write 3, 4, 5 and 6, while a boardId below the
     * current board writes nothing.
     */
    public void createPathToBoard(int boardId) {
        int lastActiveBoard = squareGame.databaseManager.getCurrentBoardNum();



        for (int i = lastActiveBoard; i <= boardId; i++) {
            squareGame.databaseManager.saveFakeMatchHeader(i);
        }
    }


}
