/*
 * Persists a saved card deck as one row per card type with its quantity, in a table made by
 * createTable on a connection the caller supplies. saveCardDeck replaces the whole table with the
 * given list. getDynCardDeckData reads it back, skipping rows whose quantity is not above zero,
 * and turns each row into a SquareDynamicDeckCardRawData through readDynCardFromRs. Both open and
 * close their own connection through the shared SquareDatabaseDynamics, and they log and report
 * failures instead of throwing them.
 */
package com.altarex.wordsquare.model.database.dao;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.model.database.SquareDatabaseDynamics;
import com.altarex.wordsquare.model.entity.SquareDynamicDeckCardRawData;
import com.altarex.wordsquare.model.type.SquareDatabaseTableType;
import com.altarex.wordsquare.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SquareDynamicCardDeckDAO {

    private static final SquareDatabaseTableType TABLE_TYPE = SquareDatabaseTableType.DYN_SAVE_CARD_DECK;

    private final SquareGame squareGame;
    private final SquareDatabaseDynamics databaseDynamics;

    public SquareDynamicCardDeckDAO(SquareGame wordsquareGame, SquareDatabaseDynamics databaseDynamics) {
        this.squareGame = wordsquareGame;
        this.databaseDynamics = databaseDynamics;
    }

    public void createTable(Connection conn) throws Exception {
        // Only the schema is made here: the caller owns conn and must close it. Running this on a
        // table that already exists fails and throws to the caller.
        final String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " (_id INTEGER PRIMARY KEY, card_type TEXT, quantity INTEGER)";
        final Statement statement = conn.createStatement();
        statement.execute(createTable);
        statement.close();
    }

    public List<SquareDynamicDeckCardRawData> getDynCardDeckData() {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        SquareDynamicDeckCardRawData deckType;

        List<SquareDynamicDeckCardRawData> deckCardList = new ArrayList<>();

        // On any failure the rows read so far are still returned, so a caller can get a partial or
        // empty list rather than an exception.
        try {
            conn = databaseDynamics.openConnection(true);
            statement = conn.createStatement();

            // Rows with quantity zero or less are left out, so a card type saved with quantity 0
            // is not returned.
            rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName + " WHERE quantity > 0  ;");
            while (rs.next()) {
                deckType = readDynCardFromRs(rs);
                deckCardList.add(deckType);
            }
        } catch (final Exception e) {
            SquareErrorManager.logHandledException("DB_DYN_GET_DYN_DECKCARD_DATA_FROM_ID", e);
            if (squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError("DB_DYN_GET_DYN_DECKCARD_DATA_FROM_ID", e);
            }
        } finally {
            // Resources close in the reverse order of opening, each in its own try, so one failing
            // close does not stop the connection from being closed.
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

        return deckCardList;
    }

    /**
     * Reads by column name, so _id is ignored. An SQL NULL quantity comes back as 0 from getInt.
     */
    private SquareDynamicDeckCardRawData readDynCardFromRs(ResultSet rs) throws SQLException {
        final String card_type = rs.getString("card_type");
        final int quantity = rs.getInt("quantity");

        return new SquareDynamicDeckCardRawData(card_type, quantity);
    }

    public void saveCardDeck(List<SquareDynamicDeckCardRawData> cardDeck) {
        Connection conn = null;
        Statement statement = null;
        ValuePairs values;
        try {
            conn = databaseDynamics.openConnection(true);
            // Every row is deleted before the inserts, so after a full run the table holds exactly
            // the entries of cardDeck. If an insert throws, the loop stops at that card and the
            // error is only logged.
            statement = conn.createStatement();

            //resets data
            statement.executeUpdate("DELETE FROM " + TABLE_TYPE.tableName + " ; ");

            //saves new data
            for (SquareDynamicDeckCardRawData card : cardDeck) {
                values = new ValuePairs();
                // Stores the enum constant's name as text, which is the string readDynCardFromRs
                // later hands to the SquareDynamicDeckCardRawData constructor.
                values.put("card_type", card.cardType.name());
                values.put("quantity", card.quantity);
                statement.executeUpdate("INSERT INTO " + TABLE_TYPE.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ");
            }

        } catch (final Exception e) {
            SquareErrorManager.logHandledException("DB_DYN_ERR_SAVE_CARDDECK_WORD", e);
            if (squareGame != null && squareGame.runtimeManager != null) {
                squareGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_SAVE_CARDDECK_WORD", e);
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

}
