package com.altarex.wordsquare.util;

/**
 * Columns and values of one INSERT, kept in the order they are put. Values are SQL literals.
 */
public class ValuePairs {

    private final StringBuilder columns = new StringBuilder();
    private final StringBuilder values = new StringBuilder();

    public void put(String column, int value) {
        add(column, String.valueOf(value));
    }

    // a string is quoted, with its ' doubled; null is NULL
    public void put(String column, String value) {
        add(column, value == null ? "NULL" : "'" + value.replace("'", "''") + "'");
    }

    private void add(String column, String literal) {
        if (columns.length() > 0) {
            columns.append(", ");
            values.append(", ");
        }
        columns.append(column);
        values.append(literal);
    }

    public String getColumns() {
        return columns.toString();
    }

    public String getValues() {
        return values.toString();
    }
}
