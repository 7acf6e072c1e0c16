/*
 * Creates and fills a table of static words, and reads those words back for one language.
 * createTable runs CREATE TABLE and then passes the same Statement to
 * databaseStatics.populateTable. It supplies a callback that turns each field array into one
 * INSERT. getStaticCommonWordData opens its own connection, selects the rows whose lang_type
 * matches, and maps each row through readWordFromRs into a list. Row-level failures are logged
 * and, when a runtime manager exists, reported, rather than rethrown.
 */
package com.altarex.wordsquare.model.database.dao;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SqlInsertExecution;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.entity.SquareStaticCommonWordRawData;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;
import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SquareStaticWordDefDAO {

	private static final SquareDatabaseTableType TABLE_TYPE = SquareDatabaseTableType.STATIC_WORD_DEF;
	private final SquareGame squareGame;
	private final SquareDatabaseStatics databaseStatics;
	
	public SquareStaticWordDefDAO(SquareGame squareGame, SquareDatabaseStatics databaseStatics) {
		this.squareGame = squareGame;
		this.databaseStatics = databaseStatics;
	}
	
	/**
	 * Any failure of the CREATE itself propagates to the caller, and the table is not populated.
	 */
	public void createTable(Connection conn) throws Exception {
		final String createTable = "CREATE TABLE " + TABLE_TYPE.tableName 
				+ " (_id INTEGER PRIMARY KEY, lang_type TEXT, word_str TEXT)";
		Statement statement = conn.createStatement();
		statement.execute(createTable);
		
		// execInsert catches only SQLException, so an insert failure is logged inside the callback
		// instead of escaping into populateTable.
		databaseStatics.populateTable(statement, TABLE_TYPE, new SqlInsertExecution(){
			@Override public void execInsert(SquareDatabaseTableType tableType, String[] fields, Statement statement) {
				final ValuePairs values = new ValuePairs();
				// fields[0] is the language name and fields[1] the word. An array with fewer than
				// two entries throws ArrayIndexOutOfBoundsException, which the catch below does
				// not handle.
				String lang_type = fields[0]; String word_str = fields[1]; 
				values.put("lang_type", lang_type);
				values.put("word_str", word_str);
				try {
					statement.executeUpdate("INSERT INTO " + tableType.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ");
				} catch (SQLException e) {
					SquareErrorManager.logHandledException("DB_ERR_POPULATE_STATIC_TABLE",
							"DB: " + tableType.tableName, e);
				    // The null checks let population run when no game or runtime manager is wired
				    // in; the error is still logged above.
				    if (squareGame != null && squareGame.runtimeManager != null) {
				        squareGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_STATIC_TABLE", e);
				    }
				}
			}
		});
		
		// The statement is closed only after populating, because the insert callback executes on
		// this same statement.
		statement.close();
	}
	
	private SquareStaticCommonWordRawData readWordFromRs(ResultSet rs) throws SQLException {
		SquareLanguageType lang_type = SquareLanguageType.fromName(rs.getString("lang_type"));
		String word_str = rs.getString("word_str");
		return new SquareStaticCommonWordRawData(lang_type, word_str);	
	}
	
	/**
	 * Returns an empty list when nothing matches or the query fails. If reading fails partway, the
	 * rows already read are still returned.
	 */
	public List<SquareStaticCommonWordRawData> getStaticCommonWordData(SquareLanguageType langType) {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		List<SquareStaticCommonWordRawData> wordsList = new ArrayList<SquareStaticCommonWordRawData>();
		try {
		    conn = databaseStatics.openConnection(true);
		    statement = conn.createStatement();
		    // The filter compares the stored text with the enum constant's name(). A null langType
		    // throws here, and that exception is caught and logged below.
		    rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName 
		    		+ " WHERE lang_type = '" + langType.name() + "'  ;");
			while(rs.next()) {
				SquareStaticCommonWordRawData word = this.readWordFromRs(rs);
				wordsList.add(word);
			}
		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_ERR_GET_STS_WORD_DATA", "word_num: ", e);
		    if (squareGame != null && squareGame.runtimeManager != null) {
		        squareGame.runtimeManager.reportFirebaseError("DB_ERR_GET_STS_WORD_DATA", e);
		    }
		} finally {
		    // Each close sits in its own try, so a failure closing one resource does not stop the
		    // others from being closed.
		    try { if (rs != null) rs.close();}
		    catch (Exception e) {/**/}
		    try { if (statement != null) statement.close();}
		    catch (Exception e) {/**/}
		    try { databaseStatics.closeConnection(conn);}
		    catch (Exception e) {/**/}
		}
		return wordsList;
	}

}
