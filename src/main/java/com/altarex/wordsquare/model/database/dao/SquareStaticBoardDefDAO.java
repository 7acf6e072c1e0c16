/*
 * Defines a static table of board definitions, fills it, and reads it back, with one row per board
 * keyed by world_id and board_num. createTable must have run before any query, because the queries
 * read the table it builds. It creates the table, then fills it through a callback that turns each
 * record's fields into an INSERT. Each query method opens its own connection from databaseStatics,
 * runs one SELECT, and closes the result set, statement and connection in its finally block. Query
 * failures are logged, and also reported when the game and its runtimeManager exist; the method
 * then returns its default value instead of throwing.
 */
package com.altarex.wordsquare.model.database.dao;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SqlInsertExecution;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.entity.SquareStaticBoardRawData;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;
import com.altarex.wordsquare.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SquareStaticBoardDefDAO {

	/**
	 * Supplies the table name for the CREATE, the INSERTs and every SELECT below, so they all stay
	 * on one table.
	 */
	private static final SquareDatabaseTableType TABLE_TYPE = SquareDatabaseTableType.STATIC_BOARD_DEF;
	
	/**
	 * May be null; every error path checks it and its runtimeManager before reporting.
	 */
	private final SquareGame squareGame;
	private final SquareDatabaseStatics databaseStatics;
	
	public SquareStaticBoardDefDAO(SquareGame wordsquareGame, SquareDatabaseStatics databaseStatics) {
		super();
		this.squareGame = wordsquareGame;
		this.databaseStatics = databaseStatics;
	}
	
	/**
	 * Throws if the CREATE fails, for example when the table already exists, because the statement
	 * has no IF NOT EXISTS guard. Callers therefore run it only while the table is absent.
	 */
	public void createTable(Connection conn) throws Exception {
		
		String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " " +
				"(_id INTEGER PRIMARY KEY, " +
				"world_id INTEGER, " +
				"board_num INTEGER, " +
				"board_size INTEGER, " +
				"board_grid_def TEXT, " +
				"board_type TEXT, " +
				"board_type_param INTEGER, " +
				"challenge_count INTEGER, " +
				"challenge_diff Integer " +
				")";
		Statement statement = conn.createStatement();
		statement.execute(createTable);
		
		// Insert errors are caught per record inside this callback, so a failed row is logged and
		// skipped while the rest of the population goes on.
		databaseStatics.populateTable(statement, TABLE_TYPE, new SqlInsertExecution() {
			@Override
			public void execInsert(SquareDatabaseTableType tableType, String[] fields, Statement statement) {

				ValuePairs values = new ValuePairs();

				// Fields are positional, from index 0 world_id through index 7 challenge_diff. For
				// example, a record starting "2","4","5" becomes world 2, board 4, size 5. A
				// non-numeric value at index 0, 1, 2, 5, 6 or 7 throws NumberFormatException,
				// which the SQLException handler below does not catch.
				int world_id = Integer.parseInt(fields[0]);
				int board_num = Integer.parseInt(fields[1]);
				int board_size = Integer.parseInt(fields[2]);
				String board_grid_def = fields[3];
				String board_type = fields[4];
				int board_type_param = Integer.parseInt(fields[5]);
				int challenge_count = Integer.parseInt(fields[6]);
				int challenge_diff = Integer.parseInt(fields[7]);

				values.put("world_id", world_id);
				values.put("board_num", board_num);
				values.put("board_size", board_size);
				values.put("board_grid_def", board_grid_def);
				values.put("board_type", board_type);
				values.put("board_type_param", board_type_param);
				values.put("challenge_count", challenge_count);
				values.put("challenge_diff", challenge_diff);

				try {
					final String sql = "INSERT INTO " + tableType.tableName + " " + "(" + values.getColumns() + ") VALUES (" + values.getValues() + ") ";
					statement.executeUpdate(sql);
				} catch (SQLException e) {
					SquareErrorManager.logHandledException("DB_ERR_POPULATE_STATIC_TABLE", "DB: " + tableType.tableName, e);
					if(squareGame != null && squareGame.runtimeManager != null) {
						squareGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_STATIC_TABLE", e);
					}
				}
			}
		});
		
		statement.close();
	}
	
	/**
	 * Reads columns by name, so it works with SELECT * whatever the column order. The caller must
	 * already have moved rs onto a row with next(). A NULL integer column comes back as 0, as JDBC
	 * getInt does.
	 */
	private SquareStaticBoardRawData readBoardFromRs(ResultSet rs) throws SQLException {

		int world_id = rs.getInt("world_id");
		int board_num = rs.getInt("board_num");
		int board_size = rs.getInt("board_size");
		String board_grid_def = rs.getString("board_grid_def");
		String board_type = rs.getString("board_type");
		int board_type_param = rs.getInt("board_type_param");
		int challenge_count = rs.getInt("challenge_count");
		int challenge_diff = rs.getInt("challenge_diff");

		return SquareStaticBoardRawData.buildBoardRawFromDAOData(world_id, board_num, board_size, board_grid_def, board_type, board_type_param, challenge_count, challenge_diff);
	}
	
	/**
	 * Returns the first row matching the world and board number. It returns null when no row
	 * matches or the query fails, so callers must check for null.
	 */
	public SquareStaticBoardRawData getBoardData(int world_id, int boardNum) {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;

		SquareStaticBoardRawData board = null;

		try {
			conn = databaseStatics.openConnection(true);
			statement = conn.createStatement();

			rs = statement.executeQuery("SELECT * FROM "+ TABLE_TYPE.tableName + " WHERE world_id = " + world_id + " AND board_num = " + boardNum + "  ;");
			if(rs.next()) {
				board = this.readBoardFromRs(rs);
			}

		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_STATICS_GET_BOARD_DATA_FROM_ID", "BoardNum: " + boardNum, e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_BOARD_DATA_FROM_ID", e);
			}
		} finally {
			// Resources close in the reverse of their opening order. Each close has its own try,
			// so a failure closing the result set still lets the statement and connection close.
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					//eat
				}
			}
			if(statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
					//eat
				}
			}
			// Called even when openConnection failed and conn is still null.
			try {
				databaseStatics.closeConnection(conn);
			} catch (Exception e) {
				//eat
			}
		}
		
		return board;
	}
	
	/**
	 * Counts the boards in one world. It returns 0 both for a world with no boards and when the
	 * query fails, so the caller cannot tell those two cases apart.
	 */
	public int getBoardCount(int world_id) {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;

		int boardCount = 0;

		try {
			conn = databaseStatics.openConnection(true);
			statement = conn.createStatement();

			rs = statement.executeQuery("SELECT COUNT(*) FROM "+ TABLE_TYPE.tableName + " WHERE world_id = " + world_id + " ;");
			if(rs.next()) {
				boardCount = rs.getInt(1);
			}
			

		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_STATICS_GET_BOARD_COUNT_OF_THEME", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_BOARD_COUNT_OF_THEME", e);
			}
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					//eat
				}
			}
			if(statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
					//eat
				}
			}
			try {
				databaseStatics.closeConnection(conn);
			} catch (Exception e) {
				//eat
			}
		}
		
		return boardCount;
	}

	/**
	 * Returns the highest world_id; for example, worlds 1, 2 and 3 give 3. On an empty table MAX
	 * yields SQL NULL, which getInt reads as 0, the same value returned on error.
	 */
	public int getMaxWorld() {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;

		int maxWorld = 0;

		try {
			conn = databaseStatics.openConnection(true);
			statement = conn.createStatement();

			rs = statement.executeQuery("SELECT MAX(world_id) FROM "+ TABLE_TYPE.tableName + " ;");
			if(rs.next()) {
				maxWorld = rs.getInt(1);
			}


		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_STATICS_GET_BOARD_COUNT_OF_THEME", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_BOARD_COUNT_OF_THEME", e);
			}
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					//eat
				}
			}
			if(statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
					//eat
				}
			}
			try {
				databaseStatics.closeConnection(conn);
			} catch (Exception e) {
				//eat
			}
		}

		return maxWorld;
	}
	
	/**
	 * Fetches only the board_type column instead of building the whole board.
	 */
	public SquareMatchBoardType getBoardType(int world_id, int boardNum) {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;

		// Stays empty when no row matches or the query fails. That value still goes to fromCode,
		// so the result in those cases depends on how fromCode handles it.
		String boardTypeCode = "";

		try {
			conn = databaseStatics.openConnection(true);
			statement = conn.createStatement();

			rs = statement.executeQuery("SELECT board_type FROM "+ TABLE_TYPE.tableName + " WHERE world_id = " + world_id + " AND board_num = " + boardNum + "  ;");
			if(rs.next()) {
				boardTypeCode = rs.getString(1);
			}

		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_STATICS_GET_BOARD_TYPE", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_BOARD_TYPE", e);
			}
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					//eat
				}
			}
			if(statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
					//eat
				}
			}
			try {
				databaseStatics.closeConnection(conn);
			} catch (Exception e) {
				//eat
			}
		}
		
		return SquareMatchBoardType.fromCode(boardTypeCode);
	}
	
	/**
	 * Returns the challenge_count stored for one board, or 0 when the board is missing, the column
	 * is NULL or the query fails.
	 */
	public int getChallengeCount(int world_id, int boardNum) {

		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;

		int challenge_count = 0;

		try {
			conn = databaseStatics.openConnection(true);
			statement = conn.createStatement();

			rs = statement.executeQuery("SELECT challenge_count FROM "+ TABLE_TYPE.tableName + " WHERE world_id = " + world_id + " AND board_num = " + boardNum + "  ;");
			if(rs.next()) {
				challenge_count = rs.getInt(1);
			}

		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_STATICS_GET_CHALLENGE_COUNT", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_CHALLENGE_COUNT", e);
			}
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					//eat
				}
			}
			if(statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
					//eat
				}
			}
			try {
				databaseStatics.closeConnection(conn);
			} catch (Exception e) {
				//eat
			}
		}

		return challenge_count;
	}
	
	/**
	 * Counts the boards in a world that have challenge_count above 0, not the total number of
	 * challenges. For example, boards with counts 0, 2 and 3 give 2, and challenge_count holds
	 * that board count.
	 */
	public int getChallengeBoardCount(int world_id) {
		
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		
		int challenge_count = 0;
		
		try {
			conn = databaseStatics.openConnection(true);
			statement = conn.createStatement();
			
			rs = statement.executeQuery("SELECT COUNT(*) FROM "+ TABLE_TYPE.tableName + " WHERE world_id = " + world_id + " AND challenge_count > 0 ;");
			if(rs.next()) {
				challenge_count = rs.getInt(1);
			}
			
		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_STATICS_GET_CHALLENGE_COUNT", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_CHALLENGE_COUNT", e);
			}
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					//eat
				}
			}
			if(statement != null) {
				try {
					statement.close();
				} catch (Exception e) {
					//eat
				}
			}
			try {
				databaseStatics.closeConnection(conn);
			} catch (Exception e) {
				//eat
			}
		}
		
		return challenge_count;
	}
}
