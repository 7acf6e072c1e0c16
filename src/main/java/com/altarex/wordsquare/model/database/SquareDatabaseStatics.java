/*
 * Builds the static database from CSV files bundled under configs/. createDatabaseAndTablesFromCSV
 * deletes any existing database and then creates the board, word, challenge and version tables
 * over one connection supplied by the subclass. If any step fails, it deletes the database again
 * and throws. populateTable clears a table and hands each non-empty semicolon-separated line to an
 * SqlInsertExecution callback, and rejects any line whose field count differs from the table
 * type's. getExpectedStaticDbVersion reads the expected version from the first line of the version
 * CSV.
 */
package com.altarex.wordsquare.model.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.dao.SquareBothVersionDAO;
import com.altarex.wordsquare.model.database.dao.SquareStaticBoardDefDAO;
import com.altarex.wordsquare.model.database.dao.SquareStaticChallengeDefDAO;
import com.altarex.wordsquare.model.database.dao.SquareStaticWordDefDAO;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.Statement;

public abstract class SquareDatabaseStatics {

	public static final String DATABASE_STATICS_NAME = "squarestatics";
	public static final int DATABASE_VERSION = 1;

	protected final SquareGame squareGame;

	public final SquareStaticBoardDefDAO staticBoardDAO;
	public final SquareStaticWordDefDAO staticCommonWordDAO;
	public final SquareStaticChallengeDefDAO staticChallengeDAO;
	public final SquareBothVersionDAO dbVersionDAO;

	/**
	 * closeConnection clears this when that same connection is closed; closing any other
	 * connection only logs.
	 */
	protected Connection lastConnection = null;

	public SquareDatabaseStatics(SquareGame squareGame) {
		this.squareGame = squareGame;

		// This database passes itself as the statics argument and null as the dynamics argument,
		// the reverse of how SquareDatabaseDynamics builds the same DAO class.
		dbVersionDAO = new SquareBothVersionDAO(squareGame, this, null, true);
		staticBoardDAO = new SquareStaticBoardDefDAO(squareGame, this);
		staticCommonWordDAO = new SquareStaticWordDefDAO(squareGame, this);
		staticChallengeDAO = new SquareStaticChallengeDefDAO(squareGame, this);
	}



	private String[] splitCSV(String line) {
		if (line == null) {
			return null;
		}
		// With limit -1, "a;b;;" gives four fields ("a", "b", "", ""); without it, the trailing
		// empties would be dropped, giving two fields and failing the field-count checks.
		return line.split(";", -1); //-1 to include empty strings at end
	}

	/**
	 * A result of 0 means the version could not be read: missing file, empty first line, wrong
	 * field count, or a non-numeric first field (whose parse exception is caught below).
	 */
	public int getExpectedStaticDbVersion() {
		int csvVer = 0;
		int currLineNum = 0;
		try {
			FileHandle staticFile = Gdx.files.internal("configs/" + SquareDatabaseTableType.STATIC_DB_VERSION.sourceFilename);
			Reader fileReader = staticFile.reader();
			BufferedReader fileBuffer = new BufferedReader(fileReader);

			//first line holds the CSV version
			final String line1 = fileBuffer.readLine();

			if (line1 != null) {
				if (line1.length() > 0) {
					String[] firstFieldNum = this.splitCSV(line1);
					// For example, with two expected fields, the line "3;x" splits into two fields
					// and csvVer becomes 3.
					if (null != firstFieldNum && firstFieldNum.length == SquareDatabaseTableType.STATIC_DB_VERSION.csvNumFields) {
						//read the CSV ver from first field
						csvVer = Integer.parseInt(firstFieldNum[0]);
					} else {
						SquareErrorManager.logHandledException("STATICS_GET_CSV_VERSION_FIELDS",
								"getCsvVer[" + SquareDatabaseTableType.STATIC_DB_VERSION + "] - Invalid number of fields! Line: " + currLineNum);
					}
				}
				fileBuffer.readLine();
				currLineNum++;
			}

			fileBuffer.close();
			fileReader.close();

		} catch (Exception getCsvVerException) {
			SquareErrorManager.logHandledException("STATICS_GET_CSV_VERSION_EXCEPTION", getCsvVerException);
			if (squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("STATICS_GET_CSV_VERSION_EXCEPTION", getCsvVerException);
			}
			//dont throw meanwhile
		}

		return csvVer;
	}

	public final void createDatabaseAndTablesFromCSV() {
		//delete any existing - usually should be no error, but we are a bit defensive in here
		try {
			squareGame.runtimeManager.deleteDatabase(DATABASE_STATICS_NAME);
		} catch (Exception deleteException) {
			SquareErrorManager.logHandledException("DB_STATICS_ON_CREATE_PRE_DELETE_EXCEPTION", deleteException);
			if (squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_ON_CREATE_PRE_DELETE_EXCEPTION", deleteException);
			}
			//dont stop meanwhile
		}

		//create tables - if not successful, make sure to delete db so it can try again next boot!
		Connection conn = null;
		try {
			// The creation steps share this single connection, and the finally block closes it on
			// success and on failure.
			conn = openConnection(false);
			Gdx.app.log(getClass().getName(), "createDatabaseAndTables: Creating STATIC tables");

			staticBoardDAO.createTable(conn);
			staticCommonWordDAO.createTable(conn);
			staticChallengeDAO.createTable(conn);
			dbVersionDAO.createTable(conn);

		} catch (Exception createTableException) {
			SquareErrorManager.logHandledException("DB_STATICS_ONCREATE_ERROR", createTableException);
			if (squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_STATICS_ONCREATE_ERROR", createTableException);
			}

			//delete db if error creating tables, in order to make sure it tries again next boot
			squareGame.runtimeManager.deleteDatabase(DATABASE_STATICS_NAME);

			// Wrapping the error makes the failure reach the caller after the database has been
			// deleted and the connection closed.
			throw new RuntimeException(createTableException);
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * The caller owns the statement, and the callback decides how each line's string fields become
	 * a row.
	 */
	final public void populateTable(Statement statement, SquareDatabaseTableType tableType, SqlInsertExecution databaseInsertParam) {
		Reader fileReader = null;
		BufferedReader fileBuffer = null;
		try {
			FileHandle staticFile = Gdx.files.internal("configs/" + tableType.sourceFilename);
			fileReader = staticFile.reader();
			fileBuffer = new BufferedReader(fileReader);

			// The file is opened and its first line read before the DELETE, so a missing or
			// unreadable file throws while the table still has its old rows.
			String line = fileBuffer.readLine();

			//start by deleting everything... so the csv is always copied and pasted
			statement.executeUpdate("DELETE FROM " + tableType.tableName + " ; ");

			// The counter is zero-based and also counts skipped empty lines, so the line numbers
			// in error messages match file positions starting at 0.
			int currLineNum = 0;
			while (line != null) {
				if (line.length() > 0) {
					String[] fields = this.splitCSV(line);

					// A line with the wrong field count stops the load after closing the readers.
					// The exception thrown here is rethrown below, so the table's creation fails.
					if (null == fields || fields.length != tableType.csvNumFields) {
						SquareErrorManager.logHandledException("POPULATE_STATIC_FIELDS_ERROR", "populateTable[" + tableType + "] - Invalid number of fields! Line: "
								+ currLineNum + " Expected[" + tableType.csvNumFields + "] Found[" + fields.length + "]");

						try {

							if (fileBuffer != null) { fileBuffer.close(); }
							if (fileReader != null) { fileReader.close(); }

						} catch (Exception closeException) {
							closeException.printStackTrace();
						}

						throw new RuntimeException("populateTable[" + tableType + "] - Invalid number of fields! Line: "
								+ currLineNum + " Expected[" + tableType.csvNumFields + "] Found[" + fields.length + "]");
					}

					// The callback receives the raw split strings and does any conversion itself.
					databaseInsertParam.execInsert(tableType, fields, statement);
				}

				//keep iterating lines
				line = fileBuffer.readLine();
				currLineNum++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including the field-count error above, is rethrown wrapped, so a bad
			// CSV stops table creation.
			throw new RuntimeException(e);
		} finally {
			try {
				// The finally block runs on every exit; a reader that is still null or already
				// closed simply ends in its catch.
				fileBuffer.close();
			} catch (Exception ex) {}
			try {
				fileReader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The subclass opens the platform-specific connection.
	 */
	abstract public Connection openConnection(boolean closeConnPrevOpen);

	final public void closeConnection(Connection conn) {
		if (conn != null) {
			//finalize transaction
			try {
				// Under JDBC, turning auto-commit back on commits any open transaction, so pending
				// inserts are saved before the close.
				if (!conn.getAutoCommit()) {
					conn.setAutoCommit(true);
				}
			} catch (Exception commitException) {
				SquareErrorManager.logHandledException("DB_CLOSING_CONN_COMMIT_EXCEPT", commitException);
				if (squareGame != null && squareGame.runtimeManager != null) {
					squareGame.runtimeManager.reportFirebaseError("DB_CLOSING_CONN_COMMIT_EXCEPT", commitException);
				}
				//dont stop meanwhile
			}

			//close top of stack db connection
			try {
				conn.close();
			} catch (Exception closingException) {
				SquareErrorManager.logHandledException("DB_CLOSE_CONN_EXCEPT", closingException);
				if (squareGame != null && squareGame.runtimeManager != null) {
					squareGame.runtimeManager.reportFirebaseError("DB_CLOSE_CONN_EXCEPT", closingException);
				}
				//dont stop meanwhile
			}

			// Connections are compared by identity, not by equality.
			if (conn == lastConnection) {
				lastConnection = null;
			} else {
				Gdx.app.log(getClass().getName(), "closeConnection STATIC: Closed another connection (and not the lastConnection)");
			}
		}
	}
}
