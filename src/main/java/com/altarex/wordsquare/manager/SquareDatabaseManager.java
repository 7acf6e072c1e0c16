/*
 * Keeps two databases built by the runtime manager: a static one that holds boards, common words
 * and challenges, and a dynamic one that holds per-board progress, the card deck and preferences.
 * openDatabasesAndInitializeIfNeeded must run before the other methods. It loads the SQLite
 * driver, refreshes the static file from the bundled asset, and creates or upgrades the dynamic
 * schema before it sets the initialized flag. Most other methods pass straight to a DAO. Several
 * of them read the selected world and language from the shared game object, so their results
 * depend on that state when they are called.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicHeaderRawData;
import com.altarex.wordsquare.model.entity.SquareCurrentMatch;
import com.altarex.wordsquare.model.entity.SquareDynamicDeckCardRawData;
import com.altarex.wordsquare.model.entity.SquareStaticBoardRawData;
import com.altarex.wordsquare.model.entity.SquareStaticChallengeRawData;
import com.altarex.wordsquare.model.entity.SquareStaticCommonWordRawData;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;
import com.altarex.wordsquare.util.SquareConfigDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SquareDatabaseManager {

    private final SquareGame squareGame;
    /**
     * Both stores are built once in the constructor and kept for the manager's lifetime; static
     * reads go to databaseStatics, and progress, deck and preference writes go to databaseDyn.
     */
    private final SquareDatabaseStatics databaseStatics;
    private final SquareDatabaseDynamics databaseDyn;

    /**
     * Set to true only as the last step of openDatabasesAndInitializeIfNeeded, and never reset.
     */
    private boolean isInitialized = false;

    @SuppressWarnings("WeakerAccess")
    public SquareDatabaseManager(SquareGame squareGame) {
        this.squareGame = squareGame;
        this.databaseStatics = squareGame.runtimeManager.buildDatabaseStatics();
        this.databaseDyn = squareGame.runtimeManager.buildDatabaseDyn();
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isInitialized() {
        return isInitialized;
    }

    public int getStaticDbVersion() {
        // -1 means the version could not be read. Any exception from the DAO is swallowed, so a
        // database or version table that does not exist yet also gives -1.
        int dbVersion = -1;
        try {
            dbVersion = databaseStatics.dbVersionDAO.getCurrentVersion();
        } catch (Exception e) { }
        return dbVersion;
    }

    public int getDynamicDbVersion() {
        // Same contract as the static version: -1 on any exception.
        // openDatabasesAndInitializeIfNeeded treats a negative value as "no dynamic database yet".
        int dbVersion = -1;
        try {
            dbVersion = databaseDyn.dbVersionDAO.getCurrentVersion();
        } catch (Exception e) { }
        return dbVersion;
    }

    public void openDatabasesAndInitializeIfNeeded() {

        // A missing driver is only logged and reported; initialization goes on, and the later
        // database calls are left to fail on their own.
        try { Class.forName("org.sqlite.JDBC");}
        catch (Exception e) {
            e.printStackTrace();
            squareGame.runtimeManager.reportFirebaseError("CLASS_SQLITE_NOT_FOUND", e);
        }

        // After this deletion the version check below reads -1, so the dynamic tables are created
        // again from scratch.
        if (SquareConfigDebug.is_DELETE_DATABASE_DYNAMIC()) {
            Gdx.app.log(getClass().getName(), "openDatabasesAndInitializeIfNeeded: DELETING DYNAMIC DB");
            squareGame.runtimeManager.deleteDatabase("wordsquaredyn");
        }

        //copies squarestatics.db to the database folder
        FileHandle srcStaticAssetFile = Gdx.files.internal("configs/squarestatics.db");
        File destStaticsBkpFile = squareGame.runtimeManager.getDatabaseFile("squarestatics");
        // A failure here is ignored. If the folder still does not exist, the FileOutputStream
        // below throws, and the CSV fallback runs.
        try { destStaticsBkpFile.getParentFile().mkdirs(); }
        catch (Exception e) { }
        boolean copyFileSuccess = false;
        // The bundled asset is copied on every call, and it overwrites any file already at the
        // destination.
        try (InputStream in = srcStaticAssetFile.read();
             OutputStream out = new FileOutputStream(destStaticsBkpFile)) {

            byte[] buf = new byte[1024];
            int len;
            // The loop copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buf)) > 0) { out.write(buf, 0, len); }

            copyFileSuccess = true;
        } catch (Exception e) { Gdx.app.log(getClass().getName(), "openDatabasesAndInitializeIfNeeded: Failed to copy Statics DB ", e);}

        // The static database is rebuilt from CSVs when the copy threw at any point, even after a
        // partial write, or when the debug flag forces it.
        if (!copyFileSuccess || SquareConfigDebug.is_DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV()) {
            Gdx.app.log(getClass().getName(), "openDatabasesAndInitializeIfNeeded: CREATING DATABASE FROM CSVs!!!!!!!!!");
            databaseStatics.createDatabaseAndTablesFromCSV();
        }

        int currentDynamicDbVersion = getDynamicDbVersion();
        // The stored version is compared with this target. A value of -1 creates the tables, 0
        // upgrades from 0 to 1, and 1 or more does nothing.
        int expectedDynamicDbVersion = 1;
        SquareErrorManager.logDebugMessage("CurrDyn[" + currentDynamicDbVersion + "]  ExpDyn[" + expectedDynamicDbVersion + "]");
        if (currentDynamicDbVersion < 0) {
            databaseDyn.createDatabaseAndTables();
        } else if (currentDynamicDbVersion < expectedDynamicDbVersion) {
            databaseDyn.upgradeFromToVersions(currentDynamicDbVersion, expectedDynamicDbVersion);
        }

        isInitialized = true;
    }

    /**
     * The header is built from the current match and saved with no check against stored scores,
     * unlike saveBestScoreIfApplicable.
     */
    public void saveMatchHeaderOnly() {
        SquareBoardDynamicHeaderRawData rawData = squareGame.currentMatch.buildDynRawDataHeader();
        databaseDyn.boardHeaderDAO.saveBoardHeader(rawData);
    }

    //debug method: saves a header with random scores and stars
    public void saveFakeMatchHeader(int boardId) {
        Random rand = new Random();
        // The total lies in 36–335, and the second score passed below is always 20 lower.
        int totalScore = rand.nextInt(300) + 36;

        int finishedStars = 1;
        // Stars by board: up to 5 (zero and negative ids included) gives 3; 6–12 gives 2–3; 13–18
        // gives 1–3; 19–35 gives 1–2; above 35 gives 1. For example, board 10 draws nextInt(2)+2,
        // which is 2 or 3.
        if (boardId <=5) finishedStars = 3;
        if (boardId > 5 && boardId <= 12) finishedStars = rand.nextInt(2) + 2;
        if (boardId > 12 && boardId <= 18) finishedStars = rand.nextInt(3) + 1;
        if (boardId > 18 && boardId <= 35) finishedStars = rand.nextInt(2) + 1;
        if (boardId > 35) finishedStars = 1;

        SquareBoardDynamicHeaderRawData rawData = new SquareBoardDynamicHeaderRawData(
                squareGame.selectedWorldType.worldId, boardId, squareGame.getSelectedLangType(), rand.nextInt(120) + 120,
                rand.nextInt(20) + 8, totalScore, totalScore -20, finishedStars
        );
        databaseDyn.boardHeaderDAO.saveBoardHeader(rawData);
    }

    @SuppressWarnings("WeakerAccess")
    public SquareBoardDynamicHeaderRawData getDynBoardHeaderBySeqNum(int worldId, int boardSeqNum, SquareLanguageType langType) {
        return databaseDyn.boardHeaderDAO.getBoardDynHeaderDataBySeqNum(worldId, boardSeqNum, langType);
    }

    /**
     * String and int preferences share one setPrefValue: a string is stored with 0 as its number,
     * and an int with "" as its text.
     */
    public void setPrefsString(String prefName, String value) { databaseDyn.prefsDAO.setPrefValue(prefName, 0L, value);}

    public void setPrefsInt(String prefName, long value) { databaseDyn.prefsDAO.setPrefValue(prefName, value, "");}

    public String getPrefsString(String prefName, String defaultVal) {return databaseDyn.prefsDAO.getPrefValueText(prefName, defaultVal);}

    public long getPrefsInt(String prefName, long defaultVal) {return databaseDyn.prefsDAO.getPrefValueInt(prefName, defaultVal);}

    public SquareStaticBoardRawData getBoardData(int world_id, int boardSeqNum) { return databaseStatics.staticBoardDAO.getBoardData(world_id, boardSeqNum);}

    public int getBoardCount(int world_id) { return databaseStatics.staticBoardDAO.getBoardCount(world_id);}

    public int getMaxWorld() { return databaseStatics.staticBoardDAO.getMaxWorld();}

    public List<SquareStaticCommonWordRawData> getStaticCommonWords() {
        return databaseStatics.staticCommonWordDAO.getStaticCommonWordData(squareGame.getSelectedLangType());
    }

    public List<SquareStaticChallengeRawData> getStaticChallenges() {
        return databaseStatics.staticChallengeDAO.getStaticChallengeData(squareGame.getSelectedLangType());
    }

    public void saveBestScoreIfApplicable() {
        //only saves if the match beats the stored best score
        SquareCurrentMatch currentMatch = squareGame.currentMatch;
        int currentMatchPoints = currentMatch.totalScore;
        SquareBoardDynamicHeaderRawData boardExistingHeaderData =
                databaseDyn.boardHeaderDAO.getBoardDynHeaderDataBySeqNum(
                        squareGame.selectedWorldType.worldId, currentMatch.board.getBoardNum(), squareGame.getSelectedLangType());

        // Only a strictly higher score is saved. With a stored best of 120, a 150-point match is
        // written and a 120-point match is not.
        int bestScore = boardExistingHeaderData.bestScore;
        if (currentMatchPoints > bestScore) databaseDyn.boardHeaderDAO.saveFinishedMatchDataTime(squareGame.selectedWorldType.worldId, currentMatch.board.getBoardNum(), squareGame.getSelectedLangType(), currentMatchPoints);
    }

    public void saveCardDeck() {
        // Does nothing when there is no deck. Card types with a zero count are left out, so only
        // positive counts are passed to the DAO.
        if (squareGame.cardDeck != null) {
            List<SquareDynamicDeckCardRawData> cardDeckRawDataList = new ArrayList<>();

            for (int i = 0; i < SquareCardType.values().length; i++) {
                int countCards = squareGame.cardDeck.getCardCount(SquareCardType.values()[i]);
                if (countCards > 0) {
                    cardDeckRawDataList.add(new SquareDynamicDeckCardRawData(SquareCardType.values()[i].name(), countCards));
                }
            }

            databaseDyn.cardDeckDAO.saveCardDeck(cardDeckRawDataList);
        }
    }

    /**
     * Flattens each stored row's list of card types into one list, in row order; if nothing is
     * stored, the result is an empty list.
     */
    public List<SquareCardType> getCardDeck() {
        List<SquareCardType> cardDeck = new ArrayList<>();
        List<SquareDynamicDeckCardRawData> cardDeckRaw = databaseDyn.cardDeckDAO.getDynCardDeckData();
        for (SquareDynamicDeckCardRawData cardRaw : cardDeckRaw) {
            cardDeck.addAll(cardRaw.getListOfCardTypes());
        }

        return cardDeck;
    }

    public SquareMatchBoardType getBoardType(int world_id, int boardNum) {
        return databaseStatics.staticBoardDAO.getBoardType(world_id, boardNum);
    }

    public int getChallengeCount(int worldId, int boardNum) {
        return databaseStatics.staticBoardDAO.getChallengeCount(worldId, boardNum);
    }

    public int getChallengeBoardCount(int worldId) {
        return databaseStatics.staticBoardDAO.getChallengeBoardCount(worldId);
    }

    public int getCurrentBoardNum(){
        // The result is one past the greatest unlocked board for the selected world and language;
        // if the DAO returns 4, the current board is 5.
        return databaseDyn.boardHeaderDAO.getNumberOfGreatestUnlockedBoard( squareGame.selectedWorldType.worldId, squareGame.getSelectedLangType() ) + 1;
    }

    public int getThreeStarBoardCount(int worldId) {
        // The world comes from the argument, but the language is always the currently selected
        // one.
        return databaseDyn.boardHeaderDAO.getCountOfThreeStars( worldId, squareGame.getSelectedLangType());
    }
}
