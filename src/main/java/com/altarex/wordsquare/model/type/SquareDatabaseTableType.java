/*
 * Lists the database tables by name. Static tables also name a source text file and the number of
 * CSV fields per row, and dynamic tables have neither.
 */
package com.altarex.wordsquare.model.type;

public enum SquareDatabaseTableType {
	
	STATIC_DB_VERSION("static_db_ver", "static_version.txt", 1), 
	STATIC_BOARD_DEF("static_board_def", "boardsraw.txt", 8),
	STATIC_WORD_DEF("static_word_def", "commonwordsraw.txt", 2), 
	STATIC_CHALLENGE_DEF("static_challenge_def", "challengesraw.txt", 5),
	
	DYN_SAVE_HEADER("save_header"), 
	DYN_SAVE_CARD_DECK("save_card_deck"),
	DYN_SAVE_ELEMENT("save_word"),
	DYN_OWNED_IAPS("owned_iap"),
	DYN_DB_VERSION("dynamic_db_ver"), 
	DYN_PREFERENCES("preferences");
	
	
	
	private SquareDatabaseTableType(String tableName, String sourceFilename, int csvNumFields) {
		this.tableName = tableName;
		this.sourceFilename = sourceFilename;
		this.csvNumFields = csvNumFields;
	}
	/**
	 * Dynamic tables get a null file name, which is what isStatic tests, and zero CSV fields.
	 */
	private SquareDatabaseTableType(String tableName) {
		this.tableName = tableName;
		this.sourceFilename = null;
		this.csvNumFields = 0;
	}
	
	/**
	 * True only for the four STATIC_ constants, the ones built with a source file.
	 */
	public boolean isStatic() {
		return sourceFilename != null;
	}

	
	public final String sourceFilename;
	public final String tableName;
	public final int csvNumFields;
}
