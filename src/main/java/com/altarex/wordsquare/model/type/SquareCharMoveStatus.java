/*
 * Sideways movement states of a letter, each with a numeric code.
 */
package com.altarex.wordsquare.model.type;

public enum SquareCharMoveStatus {
	IDLE (0),
	RIGHT (1),
	LEFT (2);

	public final int stateCode;
	SquareCharMoveStatus(int stateCode) {
		this.stateCode = stateCode;
	}
}
