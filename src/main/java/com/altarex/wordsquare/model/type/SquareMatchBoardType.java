/*
 * Board modes for a match: normal, timed or step-limited, each with a one-letter code.
 */
package com.altarex.wordsquare.model.type;

public enum SquareMatchBoardType {
	NORMAL("N"), 
	TIME("T"), 
	STEPS("S"),
	;
	
	public static SquareMatchBoardType fromName(String elemName) {
		for (SquareMatchBoardType elem : SquareMatchBoardType.values()) if (elem.name().equals(elemName)) return elem; 
		return null;
	}
	public static SquareMatchBoardType fromCode(String boardTypeCode) {
		// An unknown or null code returns null. The three codes are distinct, so at most one
		// matches.
		for (SquareMatchBoardType elem : SquareMatchBoardType.values()) if (elem.boardTypeCode.equals(boardTypeCode)) return elem; 
		return null;
	}
	
	public final String boardTypeCode;

	SquareMatchBoardType(String boardTypeCode) {
		this.boardTypeCode = boardTypeCode;
	}

}
