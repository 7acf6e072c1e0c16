/*
 * Defines a static table of challenges, fills it, and reads it back; each challenge has a number,
 * a language, a difficulty, a question and an answer. createTable builds the table and fills it
 * through a callback that turns each record's five fields into an INSERT. getStaticChallengeData
 * later opens its own connection and returns every challenge for one language, mapping each row
 * through readChallengeFromRs. Query failures are logged, and reported when possible, but never
 * thrown to the caller.
 */
package com.altarex.wordsquare.model.database.dao;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SqlInsertExecution;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.entity.SquareStaticChallengeRawData;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SquareStaticChallengeDefDAO {

	private static final SquareDatabaseTableType TABLE_TYPE = SquareDatabaseTableType.STATIC_CHALLENGE_DEF;
	
	/**
	 * May be null; the error paths check it and its runtimeManager before reporting.
	 */
	private final SquareGame squareGame;
	private final SquareDatabaseStatics databaseStatics;
	
	public SquareStaticChallengeDefDAO(SquareGame squareGame, SquareDatabaseStatics databaseStatics) {
		super();
		this.squareGame = squareGame;
		this.databaseStatics = databaseStatics;
	}
	
	/**
	 * Throws if the CREATE fails, such as when the table already exists. Failures inserting single
	 * rows are logged inside the callback and do not stop the other rows.
	 */
	public void createTable(Connection conn) throws Exception {
		
		String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " " 
				+ "(_id INTEGER PRIMARY KEY, "
				+ "challenge_num INTEGER, "
				+ "lang_type TEXT, "  
				+ "challenge_diff INTEGER,  "
				+ "challenge_question TEXT, "
				+ "challenge_answer TEXT"
				+ ")";
		
		Statement statement = conn.createStatement();
		statement.execute(createTable);
		
		databaseStatics.populateTable(statement, TABLE_TYPE, new SqlInsertExecution() {
			@Override
			public void execInsert(SquareDatabaseTableType tableType, String[] fields, Statement statement) {
				
				ValuePairs values = new ValuePairs();
				
				// Fields are positional: 0 challenge_num, 1 lang_type, 2 challenge_diff, 3
				// question, 4 answer. lang_type is stored exactly as given, and lookups later
				// compare it with an enum's name(), so a record is found only if it uses that
				// exact spelling.
				int challenge_num = Integer.parseInt(fields[0]);
				String lang_type = fields[1];
				int challenge_diff = Integer.parseInt(fields[2]);
				String challenge_question = fields[3];
				String challenge_answer = fields[4];

				values.put("challenge_num", challenge_num);
				values.put("lang_type", lang_type);
				values.put("challenge_diff", challenge_diff);
				values.put("challenge_question", challenge_question);
				values.put("challenge_answer", challenge_answer);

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
	 * Rebuilds the language from the stored text with SquareLanguageType.fromName. The caller must
	 * already have positioned rs on a row.
	 */
	private SquareStaticChallengeRawData readChallengeFromRs(ResultSet rs) throws SQLException {
		
		int challenge_num = rs.getInt("challenge_num");
		SquareLanguageType lang_type = SquareLanguageType.fromName(rs.getString("lang_type"));
		int challenge_diff = rs.getInt("challenge_diff");
		String challenge_question = rs.getString("challenge_question");
		String challenge_answer = rs.getString("challenge_answer");

		return new SquareStaticChallengeRawData(challenge_num, lang_type, challenge_diff, challenge_question, challenge_answer);
	}

	/**
	 * The returned list is never null. It is empty when no row matches or the query fails at once,
	 * and it keeps the rows already read if a failure happens mid-scan. A null langType throws at
	 * name(), which the catch turns into an empty list.
	 */
	public List<SquareStaticChallengeRawData> getStaticChallengeData(SquareLanguageType langType) {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		
		List<SquareStaticChallengeRawData> challengeList = new ArrayList<>();
		
		try {
			conn = databaseStatics.openConnection(true);
			statement = conn.createStatement();

			rs = statement.executeQuery("SELECT * FROM "+ TABLE_TYPE.tableName + " WHERE lang_type = '" + langType.name() + "'  ;");
			while(rs.next()) {
				SquareStaticChallengeRawData challenge = this.readChallengeFromRs(rs);
				challengeList.add(challenge);
			}
			
		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_ERR_GET_STS_CHALLENGE_DATA", "word_num: ", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_ERR_GET_STS_CHALLENGE_DATA", e);
			}
		} finally {
			// Each close has its own try, so one failure does not skip the rest. closeConnection
			// runs even when conn is still null.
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
		
		return challengeList;
	}
	
	
}
