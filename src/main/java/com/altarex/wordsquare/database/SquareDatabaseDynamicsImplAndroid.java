package com.altarex.wordsquare.database;

import com.altarex.wordsquare.SquareAndroidActivity;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;

import java.sql.Connection;

/**
 * Player database on Android: an SQLite file in the app's files, opened through JDBC.
 */
public class SquareDatabaseDynamicsImplAndroid extends SquareDatabaseDynamics {

	public SquareDatabaseDynamicsImplAndroid(SquareAndroidActivity baseActivity) {
		super(baseActivity.squareGame);
	}

	/**
	 * The argument is the auto-commit of the new connection. Returns null when it can't be opened.
	 */
	@Override
	public Connection openConnection(boolean isAutoCommit) {
		lastConnection = SquareDatabaseStaticsImplAndroid.openSqlite(squareGame, DATABASE_DYNAMICS_NAME, isAutoCommit);
		return lastConnection;
	}
}
