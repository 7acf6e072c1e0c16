/*
 * Turns gameplay milestones into achievement unlocks and forwards them, along with gem counters,
 * to Google Play Games when the runtime reports support for it. Each updateAchievements method
 * tests a threshold and asks prefsManager.setAchievementUpdatedIfImproved about the stored
 * progress. Only when that call returns true does it call uploadAchievementToServerFromPrefs. When
 * the runtime declines an upload, prefs are marked as having pending uploads, the login state
 * drops to a retry state, and a login may be started. Later, onSignedIn replays every locally
 * obtained achievement through notifyAllAchievementsToGPG. Calls that talk to the server are
 * skipped unless the feature exists and the login state is LOGGED_IN.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareAchievementType;
import com.altarex.wordsquare.model.type.SquareGamesLoginDesireType;
import com.altarex.wordsquare.model.type.SquareGooglePlayGamesLoginState;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;
import com.altarex.wordsquare.model.type.SquareWorldType;

public class SquareGamesApiManager {

    private final SquareGame squareGame;

    /**
     * Set to System.currentTimeMillis() each time notifyAllAchievementsToGPG begins a full replay
     * while logged in.
     */
    private long lastUploadedAllAchievementsToServerMs;

    public SquareGamesApiManager(SquareGame squareGame) {
        this.squareGame = squareGame;
    }

    public boolean hasGooglePlayGamesImplemented() {
        return squareGame.runtimeManager.hasGooglePlayGamesImplemented();
    }

    /**
     * Builds a save string only when the feature exists and the player is logged in, then writes
     * it to the log. It returns false whether or not that branch ran.
     */
    public boolean saveNow() {
        if (hasGooglePlayGamesImplemented() && squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN) {

            //TODO AQUI IMPLEMENTAR O SAVE
            String saveJson;

            int ownedGems = squareGame.gemManager.getCountOfGems();

            // The save string is just the gem count as decimal text: 120 gems gives "120".
            saveJson = ownedGems + "";

            Gdx.app.log(getClass().getName(), "saveNow: xxxxxxxx implementar save:  " + saveJson);
        }
        return false;
    }

    /**
     * Thresholds are cumulative. Board 25 passes the 10 and 20 checks but not 50, so two
     * achievements are offered to prefs. Each passes value 1, and an upload happens only for those
     * where prefs returns true.
     */
    public void updateAchievementsBoardReached(int currentBoardNumber) {
        boolean hasObtainedAchievBoard10 = currentBoardNumber >= 10;
        boolean hasObtainedAchievBoard20 = currentBoardNumber >= 20;
        boolean hasObtainedAchievBoard50 = currentBoardNumber >= 50;

        // Below 10 nothing can unlock, because reaching 20 or 50 also implies reaching 10.
        if (hasObtainedAchievBoard10) {

            if (hasObtainedAchievBoard10) {

                boolean needsToUpload10 = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_10_BOARDS, 1, hasObtainedAchievBoard10);
                if (needsToUpload10) {
                    uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_10_BOARDS);
                }

            }

            if (hasObtainedAchievBoard20) {
                boolean needsToUpload20 = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_20_BOARDS, 1, hasObtainedAchievBoard20);
                if (needsToUpload20) {
                    uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_20_BOARDS);
                }
            }


            if (hasObtainedAchievBoard50) {
                boolean needsToUpload50 = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_50_BOARDS, 1, hasObtainedAchievBoard50);
                if (needsToUpload50) {
                    uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_50_BOARDS);
                }
            }

        }
    }


    /**
     * Only world 1 has this achievement, so other worlds return without touching prefs. A boardNum
     * at or past the database's board count counts as completion: with 40 boards, boardNum 40
     * unlocks it.
     */
    public void updateAchievementsAllWorldBoardsCompleted(int worldId, int boardNum) {
        if (worldId == 1) {
            int maxBoardNum = squareGame.databaseManager.getBoardCount(worldId);
            if (boardNum >= maxBoardNum) {
                boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_ALL_WORLD_1_BOARDS, 1, true);
                if (needsToUpload) {
                    uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_ALL_WORLD_1_BOARDS);
                }
            }
        }
    }


    /**
     * The caller supplies the running count of three-star boards; 20 or more unlocks the
     * achievement.
     */
    public void updateAchievementsThreeStarBoards(int numThreeStars) {
        if (numThreeStars >= 20) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_20_THREE_STAR_BOARDS, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_20_THREE_STAR_BOARDS);
            }
        }
    }


    /**
     * A word count of zero or below counts as a board finished without words.
     */
    public void updateAchievementsNoWordsBoard(int wordsCount) {
        if (wordsCount <= 0) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETE_BOARD_WITHOUT_WORDS, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETE_BOARD_WITHOUT_WORDS);
            }
        }
    }


    /**
     * Five or more roulettes in a finished board qualify.
     */
    public void updateAchievementsUsedRoulettes(int roulettesCount) {
        if (roulettesCount >= 5) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_BOARD_WITH_5_ROULETTES, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_BOARD_WITH_5_ROULETTES);
            }
        }
    }


    /**
     * Only TIME boards qualify, and the time must be strictly below 60: 59 unlocks, 60 does not.
     */
    public void updateAchievementsOneMinuteBoard(int gameTime, SquareMatchBoardType boardType) {
        if (boardType == SquareMatchBoardType.TIME) {
            if (gameTime < 60) {
                boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETE_BOARD_LESS_THAN_1_MIN, 1, true);
                if (needsToUpload) {
                    uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETE_BOARD_LESS_THAN_1_MIN);
                }
            }
        }
    }


    /**
     * Only STEPS boards qualify, with strictly fewer than 10 moves: 9 unlocks, 10 does not.
     */
    public void updateAchievementsTenMovesBoard(int gameMoves, SquareMatchBoardType boardType) {
        if (boardType == SquareMatchBoardType.STEPS) {
            if (gameMoves < 10) {
                boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETE_BOARD_LESS_THAN_10_MOVES, 1, true);
                if (needsToUpload) {
                    uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETE_BOARD_LESS_THAN_10_MOVES);
                }
            }
        }
    }


    /**
     * Takes no parameter and reads the eight-letter gem word count straight from prefs; 3 or more
     * unlocks.
     */
    public void updateAchievementsEarnedGems() {
        int earnedEightLetterWords = squareGame.prefsManager.getNumberOfEightLettersGemsEarned();

        if (earnedEightLetterWords >= 3) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.FOUND_3_GEM_WORDS, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.FOUND_3_GEM_WORDS);
            }
        }

    }


    /**
     * Fifty or more cards held unlocks the achievement.
     */
    public void updateAchievementsCardCount(int cardCount) {
        if (cardCount >= 50) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.ACCIMULATED_50_CARDS, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.ACCIMULATED_50_CARDS);
            }
        }
    }


    /**
     * Five or more won challenges unlock the achievement.
     */
    public void updateAchievementsChallengeCount(int ChallengeCount) {
        if (ChallengeCount >= 5) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.WON_5_CHALLENGES, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.WON_5_CHALLENGES);
            }
        }
    }


    /**
     * World 1 only. The solved count from intraMatchManager is compared with the database's
     * challenge board count, so 12 solved of 12 unlocks. If the database reports 0 challenge
     * boards, any solved count passes.
     */
    public void updateAchievementsAllWorldChallengesSolved(SquareWorldType world) {
        if (world.worldId == 1) {

            int worldChallengeBoards = squareGame.databaseManager.getChallengeBoardCount(world.worldId);
            int solvedChallenges = squareGame.intraMatchManager.getSolvedChallengeCount(world);

            if (solvedChallenges >= worldChallengeBoards) {
                boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.WON_ALL_WORD_1_CHALLENGES, 1, true);
                if (needsToUpload) {
                    uploadAchievementToServerFromPrefs(SquareAchievementType.WON_ALL_WORD_1_CHALLENGES);
                }
            }

        }
    }


    /**
     * The caller counts boards finished within the day; 10 or more unlocks.
     */
    public void updateAchievementsCompletedBoardsInADay(int boardsCount) {
        if (boardsCount >= 10) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_10_BOARDS_IN_A_DAY, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_10_BOARDS_IN_A_DAY);
            }
        }
    }


    /**
     * The caller counts the qualifying boards; 3 or more unlocks.
     */
    public void updateAchievementsCompletedBoardsInASaturday(int boardsCount) {
        if (boardsCount >= 3) {
            boolean needsToUpload = squareGame.prefsManager.setAchievementUpdatedIfImproved(SquareAchievementType.COMPLETED_3_BOARDS_AT_SATURDAY_NIGHT, 1, true);
            if (needsToUpload) {
                uploadAchievementToServerFromPrefs(SquareAchievementType.COMPLETED_3_BOARDS_AT_SATURDAY_NIGHT);
            }
        }
    }


    /**
     * A pure comparison against the type's achievGoal that touches neither prefs nor the server.
     * With goal 1, value 1 gives true and value 0 gives false.
     */
    public boolean hasCompletedAchievementFromValue(SquareAchievementType achievType, int achievValue) {
        return achievValue >= achievType.achievGoal;
    }


    /**
     * Hands the type to the runtime. If the runtime reports it will not upload, prefs record
     * pending uploads and the state becomes DISCONNECTED_RETRY_WHEN_POSSIBLE. A login is started
     * only when the stored desire is WANT_TO_LOGIN.
     */
    private void uploadAchievementToServerFromPrefs(SquareAchievementType achievType) {
        if (squareGame.runtimeManager.hasGooglePlayGamesImplemented()) {
            boolean willUpload = squareGame.runtimeManager.notifyAchievementObtainedToGPG(achievType);

            if (!willUpload) {
                squareGame.prefsManager.setPendingUploadAchievements();
                squareGame.setGooglePlayGamesLoginState(SquareGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE);
                if (squareGame.prefsManager.getGooglePlayGamesLoginDesire() == SquareGamesLoginDesireType.WANT_TO_LOGIN) {
                    squareGame.runtimeManager.loginToGooglePlayGames();
                }
            }
        }
    }


    /**
     * Resends every achievement prefs mark as obtained, including ones sent before, and does
     * nothing unless logged in.
     */
    public void notifyAllAchievementsToGPG() {
        if (squareGame.runtimeManager.hasGooglePlayGamesImplemented()) {
            if (squareGame.getGooglePlayGamesLoginState() != SquareGooglePlayGamesLoginState.LOGGED_IN) {
                return;
            }

            lastUploadedAllAchievementsToServerMs = System.currentTimeMillis();

            // The flag is cleared before the loop, so it ends up set only if the runtime declines
            // some type during this pass.
            squareGame.prefsManager.resetPendingUploadAchievements();

            for (SquareAchievementType achievType : SquareAchievementType.values()) {
                boolean hasObtained = squareGame.prefsManager.hasObtainedAchievementAlready(achievType);
                if (hasObtained) {
                    boolean willUpload = squareGame.runtimeManager.notifyAchievementObtainedToGPG(achievType);
                    if (!willUpload) {
                        squareGame.prefsManager.setPendingUploadAchievements();
                    }
                }
            }
        }
    }


    /**
     * Forwards the gem gain only while logged in. Otherwise the increment is dropped, not queued.
     */
    public void incrementResourcesObtained(int addedGems) {
        if (squareGame.runtimeManager.hasGooglePlayGamesImplemented()) {
            if (squareGame.getGooglePlayGamesLoginState() != SquareGooglePlayGamesLoginState.LOGGED_IN) {
                return;
            }

            squareGame.runtimeManager.incrementResourcesObtained(addedGems);
        }
    }


    /**
     * Forwards spent gems only while logged in. Otherwise the amount is dropped, not queued.
     */
    public void incrementResourcesSpent(int spentGems) {
        if (squareGame.runtimeManager.hasGooglePlayGamesImplemented()) {
            if (squareGame.getGooglePlayGamesLoginState() != SquareGooglePlayGamesLoginState.LOGGED_IN) {
                return;
            }

            squareGame.runtimeManager.incrementResourcesSpent(spentGems);
        }
    }


    /**
     * Replays achievements only if the login state already reads LOGGED_IN when this is called.
     */
    public void onSignedIn() {
        if (squareGame.runtimeManager.hasGooglePlayGamesImplemented()) {
            if (squareGame.getGooglePlayGamesLoginState() == SquareGooglePlayGamesLoginState.LOGGED_IN) {
                notifyAllAchievementsToGPG();
            }
        }
    }


}
