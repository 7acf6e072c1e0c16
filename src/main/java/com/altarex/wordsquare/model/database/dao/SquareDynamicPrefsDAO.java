/*
 * Stores named preferences, each row holding a name, an integer value and a text value, in a table
 * made by createTable on a connection the caller owns. setPrefValue replaces a name's row by
 * deleting it and then inserting a new one. getPrefValueInt and getPrefValueText look the name up
 * and return one column, or the caller's default. Apart from createTable, every method opens and
 * closes its own connection through the shared SquareDatabaseDynamics and logs and reports errors
 * instead of throwing them.
 */
package com.altarex.wordsquare.model.database.dao;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class SquareDynamicPrefsDAO {

    private static final SquareDatabaseTableType TABLE_TYPE = SquareDatabaseTableType.DYN_PREFERENCES;

    private final SquareGame squareGame;
    private final SquareDatabaseDynamics databaseDynamics;

    public SquareDynamicPrefsDAO(SquareGame squareGame, SquareDatabaseDynamics databaseDynamics) {
        this.squareGame = squareGame;
        this.databaseDynamics = databaseDynamics;
    }

    public void createTable(Connection conn) throws Exception {
        // Both value columns are on every row, so one preference name can carry an integer, a text
        // or both.
        final String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " (_id INTEGER PRIMARY KEY, pref_name TEXT, pref_value_int INTEGER, pref_value_text TEXT ) ";
        final Statement statement = conn.createStatement();
        statement.execute(createTable);
        statement.close();
    }

    /**
     * Writes both values together, so a caller that only uses one of them still overwrites the
     * other for that name.
     */
    public void setPrefValue(String prefName, long prefValInt, String prefValText) {
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = databaseDynamics.openConnection(true);
            // Deleting by name first keeps at most one row per name as long as writes go through
            // here. If the insert then fails, the name has no row and the getters return their
            // defaults.
            statement = conn.prepareStatement("DELETE FROM " + TABLE_TYPE.tableName + " WHERE pref_name = ? ");
            // String.valueOf turns a null name into the text "null", so a null name reads and
            // writes the row named "null".
            statement.setString(1, String.valueOf(prefName));
            statement.executeUpdate();
            // The first statement is closed here because the variable is then reused, and the
            // finally block only closes the statement it holds last.
            statement.close();
            statement = conn.prepareStatement("INSERT INTO " + TABLE_TYPE.tableName + " ( pref_name, pref_value_int, pref_value_text ) VALUES ( ?, ?, ? ) ");
            statement.setString(1, String.valueOf(prefName));
            statement.setLong(2, prefValInt);
            // A null text is stored as the four-letter string "null". getPrefValueText then
            // returns that string, not the caller's default.
            statement.setString(3, String.valueOf(prefValText));
            statement.executeUpdate();
        } catch (final Exception e) {
            SquareErrorManager.logHandledException("DB_PREFS_SET_VALUE_EXCEPT", e);
            if (squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError("DB_PREFS_SET_VALUE_EXCEPT", e);
            }
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (final Exception e) {
                    //ignore
                }
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (final Exception e) {
                //ignore
            }
        }
    }

    public long getPrefValueInt(String prefName, long defaultVal) {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        // The default stands unless a matching row is read, so both a missing name and any failure
        // return defaultVal.
        long prefValueInt = defaultVal;
        try {
            conn = databaseDynamics.openConnection(true);
            statement = conn.prepareStatement("SELECT * FROM " + TABLE_TYPE.tableName + " WHERE pref_name = ? ");
            statement.setString(1, String.valueOf(prefName));
            rs = statement.executeQuery();
            // Only the first matching row is used. An SQL NULL in pref_value_int reads as 0 from
            // getLong, not as the default.
            if (rs.next()) {
                prefValueInt = rs.getLong("pref_value_int");
            }
        } catch (final Exception e) {
            SquareErrorManager.logHandledException("DB_PREFS_GET_INT_EXCEPT", e);
            if (squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError("DB_PREFS_GET_INT_EXCEPT", e);
            }
        } finally {
            // Closes the result set, then the statement, then the connection, each guarded so a
            // failing close does not skip the ones after it.
            if (rs != null) {
                try {
                    rs.close();
                } catch (final Exception e) {
                    //ignore
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (final Exception e) {
                    //ignore
                }
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (final Exception e) {
                //ignore
            }
        }
        return prefValueInt;
    }

    public String getPrefValueText(String prefName, String defaultVal) {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        // The default is replaced only when a row is found, so a missing name or a failed query
        // returns defaultVal unchanged.
        String prefValueText = defaultVal;
        try {
            conn = databaseDynamics.openConnection(true);
            statement = conn.prepareStatement("SELECT * FROM " + TABLE_TYPE.tableName + " WHERE pref_name = ? ");
            statement.setString(1, String.valueOf(prefName));
            rs = statement.executeQuery();
            if (rs.next()) {
                // getString gives null for an SQL NULL in pref_value_text, so a found row can
                // return null even when a default was passed.
                prefValueText = rs.getString("pref_value_text");
            }
        } catch (final Exception e) {
            SquareErrorManager.logHandledException("DB_PREFS_GET_TEXT_EXCEPT", e);
            if (squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError("DB_PREFS_GET_TEXT_EXCEPT", e);
            }
        } finally {
            // Closes in the same guarded order as getPrefValueInt, ending with the connection.
            if (rs != null) {
                try {
                    rs.close();
                } catch (final Exception e) {
                    //ignore
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (final Exception e) {
                    //ignore
                }
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (final Exception e) {
                //ignore
            }
        }
        return prefValueText;
    }

}
