package com.altarex.wordsquare.model.database;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.dao.SquareBothVersionDAO;
import com.altarex.wordsquare.model.database.dao.SquareDynamicBoardHeaderDAO;
import com.altarex.wordsquare.model.database.dao.SquareDynamicCardDeckDAO;
import com.altarex.wordsquare.model.database.dao.SquareDynamicPrefsDAO;
import com.altarex.wordsquare.util.SquareUtil;

import java.sql.Connection;

/**
 * Player-side database that holds prefs, board headers and card decks. Platform subclasses supply
 * the actual connection.
 */
public abstract class SquareDatabaseDynamics {

	public static final String DATABASE_DYNAMICS_NAME = "wordsquaredyn";

	public static final int DATABASE_VERSION = 1;

	public final SquareBothVersionDAO dbVersionDAO;
	public final SquareDynamicPrefsDAO prefsDAO;
	public final SquareDynamicBoardHeaderDAO boardHeaderDAO;
	public final SquareDynamicCardDeckDAO cardDeckDAO;

	protected final SquareGame squareGame;
	private String lastChainString;
	protected Connection lastConnection;

	public SquareDatabaseDynamics(SquareGame squareGame) {
		this.squareGame = squareGame;

		dbVersionDAO = new SquareBothVersionDAO(squareGame, null, this, false);
		prefsDAO = new SquareDynamicPrefsDAO(squareGame, this);
		boardHeaderDAO = new SquareDynamicBoardHeaderDAO(squareGame, this);
		cardDeckDAO = new SquareDynamicCardDeckDAO(squareGame, this);
	}

	abstract public Connection openConnection(boolean checkIfClosed);

	// keeps the caller of the previous close, to help finding connections that are left open
	public final void closeConnection(Connection conn) {
		if (conn != null) {
			//finalize transaction
			try {
				// Turning auto-commit back on commits any open transaction before the close, so
				// pending writes are not dropped.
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

			// A close of any connection other than lastConnection is logged along with the
			// previous closer's method name. This helps trace which caller left a connection open.
			if (conn == lastConnection) {
				lastConnection = null;
			} else if (lastConnection != null) {
				Gdx.app.log(getClass().getName(), "closeConnection DYN: Closed non-last conn. Last Chain: " + lastChainString);
			}
			// Recorded after every close, for use in the next mismatched close's log line.
			lastChainString = SquareUtil.getCallerMethodName();
		}
	}

	public final void createDatabaseAndTables() {
		//delete any existing - usually should be no error, but we are a bit defensive in here
		try {
			squareGame.runtimeManager.deleteDatabase(DATABASE_DYNAMICS_NAME);
		} catch (Exception deleteException) {
			SquareErrorManager.logHandledException("DB_DYNAMICS_ON_CREATE_PRE_DELETE_EXCEPTION", deleteException);
			if (squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_DYNAMICS_ON_CREATE_PRE_DELETE_EXCEPTION", deleteException);
			}
			//dont stop meanwhile
		}

		//create tables - if not successful, make sure to delete db so it can try again next boot!
		Connection conn = null;
		// Any failure while creating tables deletes the partly built database and rethrows, so the
		// next boot starts from scratch. The connection is closed in every case.
		try {
			conn = openConnection(false);
			Gdx.app.log(getClass().getName(), "createDatabaseAndTables: Creating DYNAMIC tables");

			prefsDAO.createTable(conn);
			boardHeaderDAO.createTable(conn);
			cardDeckDAO.createTable(conn);
			dbVersionDAO.createTable(conn);

		} catch (Exception createTableException) {
			SquareErrorManager.logHandledException("DB_DYNAMICS_ON_CREATE_EXCEPTION", "Database Dynamics - Failed to create the tables, aborting", createTableException);
			if (squareGame != null && squareGame.runtimeManager != null) {
				squareGame.runtimeManager.reportFirebaseError("DB_DYNAMICS_ON_CREATE_EXCEPTION", createTableException);
			}

			//delete db if error creating tables, in order to make sure it tries again next boot
			squareGame.runtimeManager.deleteDatabase(DATABASE_DYNAMICS_NAME);

			throw new RuntimeException(createTableException);
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * Runs one step per version. For example, 1 to 3 runs steps 1 and 2. If oldVersion is not
	 * below newVersion, nothing runs.
	 */
	public void upgradeFromToVersions(int oldVersion, int newVersion) {
		//call micro method below so if needed we upgrade step by step
		for (int oldVer = oldVersion ; oldVer < newVersion ; oldVer++) {
			upgradeVersionToNext(oldVer);
		}
	}

	private void upgradeVersionToNext(int oldVersion) {
		switch (oldVersion) {
			// Version 1 has no migration step. Any other version is only logged and never thrown.
			case 1:  break;
			default: SquareErrorManager.logHandledException("DB_MIGR_UNIMPLEMENTED", "OldVer: " + oldVersion); break;
		}
	}

}
