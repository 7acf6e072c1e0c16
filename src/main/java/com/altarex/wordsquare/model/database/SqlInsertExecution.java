/*
 * Callback that inserts one parsed CSV line's fields through a shared Statement.
 */
package com.altarex.wordsquare.model.database;

import com.altarex.wordsquare.model.type.SquareDatabaseTableType;

import java.sql.Statement;

public interface SqlInsertExecution {
	void execInsert(SquareDatabaseTableType tableType, String[] fields, Statement statement);
}
