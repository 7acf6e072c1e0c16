package com.altarex.wordsquare.database;

import com.altarex.wordsquare.SquareAndroidActivity;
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
		try {
			lastConnection = DriverManager.getConnection("jdbc:sqlite:" + squareGame.runtimeManager.getDatabaseFile(DATABASE_STATICS_NAME).getAbsolutePath());
			lastConnection.setAutoCommit(isAutoCommit);
		} catch (Exception e) {
			SquareErrorManager.logHandledException("DB_STATICS_OPEN_CONN_EXCEPT", e);
			lastConnection = null;
		}
		return lastConnection;
	}
}
