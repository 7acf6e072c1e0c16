/*
 * Holds the immutable settings of one board cell: its line and column, a cell type decoded from a
 * code string, a fixed letter and an action round count.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.model.type.SquareCellType;

public class SquareBoardDefinition {

	public final int line;
	public final int col;
	public final SquareCellType cellType;
	public final char charVal;
	public final int actionRounds;
	
	public SquareBoardDefinition(int line, int col, String cellType, char charVal, int actionRounds) {
		this.line = line;
		this.col = col;
		this.cellType = SquareCellType.fromCode(cellType);
		this.charVal = charVal;
		this.actionRounds = actionRounds;
	}

}
