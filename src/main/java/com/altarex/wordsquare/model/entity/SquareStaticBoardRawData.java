/*
 * Turns one board row from stored data into a fixed array of cell definitions and looks cells up
 * by grid coordinates. buildBoardRawFromDAOData counts the pipe-separated entries, sizes the array
 * through the constructor, and then parses each entry into its line, column, cell type, action
 * rounds and letter.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.model.type.SquareCellType;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;

public class SquareStaticBoardRawData {

	public final int world_id;
	public final int boardNum;
	public final int boardSize;
	public final SquareMatchBoardType boardType;
	public final int boardTypeParam;
	public final int challengeCount;
	public final int challengeDiff;

	public final SquareBoardDefinition[] boardDef;

	public SquareStaticBoardRawData(int world_id, int boardNum, int boardSize, int defNumber, SquareMatchBoardType boardType, int boardTypeParam, int challengeCount, int challengeDiff) {
		this.world_id = world_id;
		this.boardNum = boardNum;
		this.boardSize = boardSize;
		this.boardType = boardType;
		this.boardTypeParam = boardTypeParam;
		this.challengeCount = challengeCount;
		this.challengeDiff = challengeDiff;

		this.boardDef = new SquareBoardDefinition[defNumber];
	}

	public static SquareStaticBoardRawData buildBoardRawFromDAOData( int world_id, int boardNum, int boardSize, String gridDefinitionsStr, String boardTypeCode, int boardTypeParam, int challengeCount, int challengeDiff) {
		// The entry count is the number of '|' characters plus one, so "a|b|c" gives 3. An empty
		// string gives 1 with nothing parsed, which leaves a single null slot.
		int defCount = gridDefinitionsStr.length() - gridDefinitionsStr.replace("|", "").length() + 1;
		SquareMatchBoardType boardType = SquareMatchBoardType.fromCode(boardTypeCode);

		SquareStaticBoardRawData boardRaw = new SquareStaticBoardRawData(world_id, boardNum, boardSize, defCount, boardType, boardTypeParam, challengeCount, challengeDiff);

		/* within each separated definition, the string is as below
		 * [3 digits cell position]   [1 char cell type code]   [2 digits action rounds]   [optional 1 char letter]
		 * the cell position is split into line = position / boardSize and col = position % boardSize
		 * */
		if (gridDefinitionsStr.length() != 0) {
			// The pipe is escaped because String.split takes a regular expression.
			String[] separated = gridDefinitionsStr.split("\\|");
			for (int defNum = 0; defNum < defCount; defNum++) {
				int position = Integer.parseInt(separated[defNum].substring(0, 3));
				int line = position / boardSize;
				int col = position % boardSize;
				String cellTypeCode = separated[defNum].substring(3, 4);
				int actionRounds = Integer.parseInt(separated[defNum].substring(4, 6));

				// The letter is '?' by default and '.' for blocked or destroyed cells. A seventh
				// character, when present, replaces either value.
				char charVal = '?';
				if (SquareCellType.fromCode(cellTypeCode) == SquareCellType.BLOCKED || SquareCellType.fromCode(cellTypeCode) == SquareCellType.DESTROYED) {
					charVal = '.';
				}

				if (separated[defNum].length() > 6) {
					charVal = separated[defNum].charAt(6);
				}

				boardRaw.boardDef[defNum] = new SquareBoardDefinition(line, col, cellTypeCode, charVal, actionRounds);
			}
		}
		return boardRaw;
	}

	/**
	 * Scans the entries in order, skipping null slots, and returns the first entry at the given
	 * cell, or null when no entry matches.
	 */
	public SquareBoardDefinition getRawDefinition(int line, int col) {
		for (int i = 0; i < boardDef.length; i++) {
			if (boardDef[i] != null && boardDef[i].line == line && boardDef[i].col == col) {
				return boardDef[i];
			}
		}

		return null;
	}
}
