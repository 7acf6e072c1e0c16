package com.altarex.wordsquare.database;

import com.altarex.wordsquare.SquareAndroidActivity;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SquareDatabaseStatics;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Game data database on Android: an SQLite file in the app's files, opened through JDBC.
 */
public class SquareDatabaseStaticsImplAndroid extends SquareDatabaseStatics {

	public SquareDatabaseStaticsImplAndroid(SquareAndroidActivity baseActivity) {
		super(baseActivity.squareGame);
	}

	/**
	 * The argument is the auto-commit of the new connection. Returns null when it can't be opened.
	 */
	@Override
	public Connection openConnection(boolean isAutoCommit) {
		lastConnection = openSqlite(squareGame, DATABASE_STATICS_NAME, isAutoCommit);
		return lastConnection;
	}

	/**
	 * A JDBC connection to the runtime's SQLite file of that name, or null when it can't be opened.
	 */
	static Connection openSqlite(SquareGame squareGame, String databaseName, boolean isAutoCommit) {
		try {
			Connection conn = DriverManager.getConnection("jdbc:sqlite:" + squareGame.runtimeManager.getDatabaseFile(databaseName).getAbsolutePath());
			conn.setAutoCommit(isAutoCommit);
			return conn;
		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_OPEN_CONN_EXCEPT", "Db: " + databaseName, e);
			return null;
		}
	}
}
