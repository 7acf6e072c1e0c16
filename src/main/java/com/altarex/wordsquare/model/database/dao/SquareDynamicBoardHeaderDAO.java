/*
 * Stores one progress header per board in the dynamic database, keyed by world id, board number
 * and language enum name. Each public method except createTable opens an autocommit connection,
 * runs its SQL on a plain Statement and closes everything in the same method. No method throws to
 * its caller: lookups fall back to a zeroed header or 0, and write errors are logged, with most
 * also reported through the runtime manager. saveBoardHeader writes the whole row, while
 * saveFinishedMatchDataTime and clearCurrentMatchInfo only change columns of a row that already
 * exists.
 */
package com.altarex.wordsquare.model.database.dao;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicHeaderRawData;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SquareDynamicBoardHeaderDAO {

	/**
	 * Every query in this class targets this one dynamic-save header table.
	 */
	private static final SquareDatabaseTableType TABLE_TYPE = SquareDatabaseTableType.DYN_SAVE_HEADER;

	private final SquareGame squareGame;
	private final SquareDatabaseDynamics databaseDynamics;

	public SquareDynamicBoardHeaderDAO(final SquareGame wordsquareGame, final SquareDatabaseDynamics databaseDynamics) {
		super();
		this.squareGame = wordsquareGame;
		this.databaseDynamics = databaseDynamics;
	}

	/**
	 * Runs on the caller's connection and throws on failure; rows are later added only by
	 * saveBoardHeader.
	 */
	public void createTable(Connection conn) throws Exception {

		String createStr = "CREATE TABLE " + TABLE_TYPE.tableName
				+ " (_id INTEGER PRIMARY KEY, world_id INTEGER, board_num INTEGER, lang_type TEXT, current_time_secs INTEGER, found_word_count INTEGER, current_score INTEGER, best_score INTEGER, stars INTEGER )";

		Statement qry = conn.createStatement();
		qry.execute(createStr);
		qry.close();
	}

	public SquareBoardDynamicHeaderRawData getBoardDynHeaderDataBySeqNum(final int worldId, final int boardNum, final SquareLanguageType langType) {

		// This zeroed header, carrying the requested key, is what callers get when no row matches
		// or the query fails.
		SquareBoardDynamicHeaderRawData dynHeader = new SquareBoardDynamicHeaderRawData(worldId, boardNum, langType, 0, 0, 0, 0, 0);
		Connection conn = null;
		Statement qry = null;
		ResultSet rs = null;

		try {

			conn = databaseDynamics.openConnection(true);
			qry = conn.createStatement();

			rs = qry.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName 
					+ " WHERE world_id = " + worldId + " AND board_num = " + boardNum + " AND lang_type = '" + langType.name() + "' ;");

			// The loop body breaks at once, so at most the first matching row is read.
			while (rs.next()) {
				dynHeader = readDynHeaderFromRs(rs);
				break;
			}

		}
		catch (Exception e) {
			SquareErrorManager.logHandledException("DB_DYN_GET_DYN_HEADER_DATA_FROM_ID", "boardNum: " + boardNum, e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_DYN_GET_DYN_HEADER_DATA_FROM_ID", e);
			}
		} 
		finally {
			if (rs != null) try { rs.close(); } catch (Exception ignore) {}
			if (qry != null) try { qry.close(); } catch (Exception ignore) {}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignore) {}
		}

		return dynHeader;
	}

	private SquareBoardDynamicHeaderRawData readDynHeaderFromRs(ResultSet rs) throws SQLException {
		int world_id = rs.getInt("world_id");
		int board_num = rs.getInt("board_num");
		// lang_type is stored as the enum's name(), so fromName turns it back into the enum.
		SquareLanguageType lang_type = SquareLanguageType.fromName(rs.getString("lang_type"));
		int current_time_secs = rs.getInt("current_time_secs");
		int found_word_count = rs.getInt("found_word_count");
		int current_score = rs.getInt("current_score");
		int best_score = rs.getInt("best_score");
		int stars = rs.getInt("stars");
		return new SquareBoardDynamicHeaderRawData(world_id, board_num, lang_type, current_time_secs, found_word_count, current_score, best_score, stars);
	}

	/**
	 * Replaces the stored header for the key of the given object with all eight of its values.
	 */
	public void saveBoardHeader(final SquareBoardDynamicHeaderRawData matchDynHeaderRaw) {
		Connection conn = null;
		Statement qry = null;

		try {
			conn = databaseDynamics.openConnection(true);
			qry = conn.createStatement();

			// Removing existing rows for the key first leaves at most one row for it after the
			// insert; on this autocommit connection the delete and insert each commit on their
			// own.
			String query = "DELETE FROM " + TABLE_TYPE.tableName + " WHERE world_id = " + matchDynHeaderRaw.worldId 
					+ " AND board_num = " + matchDynHeaderRaw.boardNum + " AND lang_type = '" + matchDynHeaderRaw.langType.name() + "' ; ";
			qry.executeUpdate(query);

			// ValuePairs builds the column list and matching value list that are joined into the
			// INSERT.
			ValuePairs values = new ValuePairs();

			values.put("world_id", matchDynHeaderRaw.worldId);
			values.put("board_num", matchDynHeaderRaw.boardNum);
			values.put("lang_type", matchDynHeaderRaw.langType.name());
			values.put("current_time_secs", matchDynHeaderRaw.currentMatchSecondsPlayed);
			values.put("found_word_count", matchDynHeaderRaw.foundWordCount);
			values.put("current_score", matchDynHeaderRaw.currentMatchScore);
			values.put("best_score", matchDynHeaderRaw.bestScore);
			values.put("stars", matchDynHeaderRaw.stars);
			query = "INSERT INTO " + TABLE_TYPE.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ";
			qry.executeUpdate(query);
		} 
		catch (Exception e) {
			SquareErrorManager.logHandledException("DB_DYN_ERR_SAVE_BOARD_HEADER", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_SAVE_BOARD_HEADER", e);
			}
		} 
		finally {
			if (qry != null) try { qry.close(); } catch (Exception ignore) {}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignore) {}
		}
	}

	/**
	 * Writes only best_score for the key, overwriting the stored value without comparing it.
	 */
	public void saveFinishedMatchDataTime(final int worldId, final int boardNum, final SquareLanguageType langType, final int best_score) {
		Connection conn = null;
		Statement qry = null;

		try {
			conn = databaseDynamics.openConnection(true);
			qry = conn.createStatement();

			String query;

			// An UPDATE that matches no row changes nothing, so a board saved earlier with
			// saveBoardHeader is needed for this to have an effect.
			query = "UPDATE " + TABLE_TYPE.tableName + " SET best_score = " + best_score + "  WHERE world_id = " + worldId + " AND board_num = " + boardNum + " AND lang_type = '" + langType.name() + "' ; ";

			qry.executeUpdate(query);

		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_DYN_ERR_UPDATE_BOARD_HEADER", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_UPDATE_BOARD_HEADER", e);
			}
		} finally {
			if (qry != null) try { qry.close(); } catch (Exception ignore) {}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignore) {}
		}
	}

	/**
	 * Resets the in-progress time and score for the key, leaving found_word_count, best_score and
	 * stars unchanged.
	 */
	public void clearCurrentMatchInfo(final int worldId, final int boardNum, final SquareLanguageType langType) {
		Connection conn = null;
		Statement qry = null;

		try {

			conn = databaseDynamics.openConnection(true);
			qry = conn.createStatement();


			qry.executeUpdate("UPDATE " + TABLE_TYPE.tableName + " SET current_time_secs = 0, current_score = 0 "
					+ " WHERE world_id = " + worldId + " AND board_num = " + boardNum
					+ " AND lang_type = '" + langType.name() + "'  ; ");

		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_DYN_ERR_CLEAR_COMPLETED_MATCH_HEADER", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_CLEAR_COMPLETED_MATCH_HEADER", e);
			}
		}

		if (qry != null) try { qry.close(); } catch (Exception ignore) {}
		try { databaseDynamics.closeConnection(conn); } catch (Exception ignore) {}
	}

	/**
	 * Returns the highest board_num in the world and language whose best_score is above 0, or 0
	 * when none has a positive best score or the query fails.
	 */
	public int getNumberOfGreatestUnlockedBoard(final int worldId, final SquareLanguageType langType) {

		int greatestCompletedBoardNum = 0;

		Connection conn = null;
		Statement qry = null;
		ResultSet rs = null;

		try {
			conn = databaseDynamics.openConnection(true);
			qry = conn.createStatement();

			// Example: boards 1, 2 and 3 with best scores 50, 20 and 0 give 2, because board 3 is
			// filtered out and DESC LIMIT 1 keeps board 2.
			rs = qry.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName 
					+ " WHERE world_id = " + worldId + " AND lang_type = '" + langType.name() + "' AND best_score > 0 ORDER BY board_num DESC LIMIT 1 ;");

			while (rs.next()) {
				greatestCompletedBoardNum = rs.getInt("board_num");
				break;
			}

		} catch (Exception e) {
			// Unlike the write methods, failures here are only logged to the game log and not
			// reported.
			Gdx.app.log(this.getClass().getName(), "getNumberOfGreatestUnlockedBoard: Except: ", e);

		} finally {
			if (rs != null) try { rs.close(); } catch (Exception ignore) {}
			if (qry != null) try { qry.close(); } catch (Exception ignore) {}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignore) {}

		}
		return greatestCompletedBoardNum;
	}

	/**
	 * Counts boards in the given world and language with stars of 3 or more; returns 0 on failure.
	 */
	public int getCountOfThreeStars(final int worldId, final SquareLanguageType selectedLangType) {

		int numberOfThreeStars = 0;
		Connection conn = null;
		Statement qry = null;
		ResultSet rs = null;

		try {
			conn = databaseDynamics.openConnection(true);
			qry = conn.createStatement();

			rs = qry.executeQuery("SELECT count(*) FROM " + TABLE_TYPE.tableName + " WHERE world_id = " + worldId + " AND lang_type = '" + selectedLangType.name() + "' AND stars >= 3 ;");

			// count(*) yields exactly one row, so the first column of that row is the count, 0
			// when nothing matches.
			while (rs.next()) {
				numberOfThreeStars = rs.getInt(1);
				break;
			}
		} catch (Exception e) {
			Gdx.app.log(this.getClass().getName(), "getCountOfThreeStars: Except: ", e);

		} finally {
			if (rs != null) try { rs.close(); } catch (Exception ignore) {}
			if (qry != null) try { qry.close(); } catch (Exception ignore) {}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignore) {}
		}

		return numberOfThreeStars;
	}

}
