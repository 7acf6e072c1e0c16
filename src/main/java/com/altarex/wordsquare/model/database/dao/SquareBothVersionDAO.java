/*
 * Reads and writes the version row of a small version table held in either the static or the
 * dynamic database, chosen once at construction. The stored table type supplies both the table
 * name and which database's connection helpers are used. getCurrentVersion opens and closes its
 * own connection, while createTable and updateVersionDynamic work on a connection the caller
 * already holds. For the dynamic table the version is set by deleting every row and inserting one
 * with value 1; for the static table the rows come from databaseStatics.populateTable through an
 * insert callback.
 */
package com.altarex.wordsquare.model.database.dao;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SqlInsertExecution;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;
import com.altarex.wordsquare.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SquareBothVersionDAO {

	private final SquareGame squareGame;
	private final SquareDatabaseStatics databaseStatics;
	private final SquareDatabaseDynamics databaseDyn;
	/**
	 * Set only by the constructor; its isStatic() result routes every connection open and close to
	 * the matching database.
	 */
	private final SquareDatabaseTableType tableType;

	/**
	 * isStatic true selects STATIC_DB_VERSION, false selects DYN_DB_VERSION; nothing can change
	 * the choice later.
	 */
	public SquareBothVersionDAO(final SquareGame wordsquareGame, final SquareDatabaseStatics databaseStatics, final SquareDatabaseDynamics databaseDyn, boolean isStatic) {
		this.squareGame = wordsquareGame;
		this.databaseStatics = databaseStatics;
		this.databaseDyn = databaseDyn;
		if(isStatic) {
			this.tableType = SquareDatabaseTableType.STATIC_DB_VERSION;

		}else {
			this.tableType = SquareDatabaseTableType.DYN_DB_VERSION;
		}
	}

	private Connection openDatabaseConnection(boolean isAutoCommit) {
		return tableType.isStatic() ? databaseStatics.openConnection(isAutoCommit) : databaseDyn.openConnection(isAutoCommit);
	}

	private void closeDatabaseConnection(Connection conn) {
		if(tableType.isStatic()) {
			databaseStatics.closeConnection(conn);

		}else {
			databaseDyn.closeConnection(conn);
		}
	}

	/**
	 * Returns db_version from the first row read, or -1 when the table has no rows or the query
	 * fails.
	 */
	public int getCurrentVersion() {

		Connection conn = null;
		Statement qry = null;
		ResultSet rs = null;
		int currentVer = -1;

		try {
			conn = openDatabaseConnection(true);

			qry = conn.createStatement();

			rs = qry.executeQuery("SELECT * FROM " + tableType.tableName +" ; ");

			// Only the first row is read, so with several rows the result is whichever one the
			// database returns first.
			if (rs.next()) {
				currentVer = rs.getInt("db_version");
			}

			return currentVer;

		} catch (SQLException sqle) {
			// SQL errors (e.g. table not yet created) are silently treated as "no version"

		} 
		catch (Exception e) {
			SquareErrorManager.logHandledException("SQL_CURR_VER", "DB Table: " + tableType.name(), e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("SQL_CURR_VER", e);
			}
		}
		finally {

			// Each close has its own try so that a failure closing the result set still lets the
			// statement and connection close.
			if (rs != null) try { rs.close(); } catch (Exception ignore) {}
			if (qry != null) try { qry.close(); } catch (Exception ignore) {}
			try { closeDatabaseConnection(conn); } catch (Exception ignore) {}
		}

		// Reached only after an exception, since the success path returns from inside the try.
		return -1;
	}

	/**
	 * Create errors propagate to the caller; the version write that follows logs and reports its
	 * own errors instead of throwing.
	 */
	public void createTable(Connection conn) throws Exception {
		String createTable = "CREATE TABLE " + tableType.tableName + " (_id INTEGER PRIMARY KEY, db_version INTEGER )";
		Statement createStatement = conn.createStatement();
		createStatement.execute(createTable);
		// The dynamic path closes its statement first because insertVersionDynamic creates a
		// separate one on the same connection.
		if(!tableType.isStatic()) {
			createStatement.close();
			insertVersionDynamic(conn);
		}
		else {
			//statics
			databaseStatics.populateTable(createStatement, tableType, new SqlInsertExecution() {
				// Called by populateTable for each row; the first field is parsed as the version,
				// and only an SQLException from the insert is caught, logged and reported.
				@Override
				public void execInsert(SquareDatabaseTableType tableType, String[] fields, Statement statement) {
					int db_version = Integer.parseInt(fields[0]);
					ValuePairs values = new ValuePairs();
					values.put("db_version", db_version);
					try {
						statement.executeUpdate("INSERT INTO " + tableType.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ");
					}
					catch (SQLException e) {
						SquareErrorManager.logHandledException("DB_ERR_POPULATE_STATIC_TABLE", "DB: " + tableType.tableName, e);
						if(squareGame != null && squareGame.runtimeManager != null) {
							squareGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_STATIC_TABLE", e);
						}
					}
				}
			});
			createStatement.close();
		}
	}


	public void updateVersionDynamic(Connection conn) {
		insertVersionDynamic(conn);
	}

	/**
	 * DELETE then INSERT leaves a single row with version 1, whatever rows existed before; errors
	 * are logged and reported, not rethrown.
	 */
	private void insertVersionDynamic(Connection conn) {
		Statement qry = null;

		try {
			qry = conn.createStatement();
			qry.executeUpdate("DELETE FROM " + tableType.tableName+ " ; ");
			qry.executeUpdate("INSERT INTO " + tableType.tableName+ " ( db_version ) VALUES ( '1' ); ");

		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_INSERT_CURRENT_DYN_VER_EXCEPT", e);
			if(squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_INSERT_CURRENT_DYN_VER_EXCEPT", e);
			}
		} finally {
			if (qry != null) try { qry.close(); } catch (Exception ignore) {}
		}
	}
}
