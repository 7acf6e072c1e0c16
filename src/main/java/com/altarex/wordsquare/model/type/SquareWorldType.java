/*
 * Game worlds with numeric ids; the only one, FIRST_WORLD, has id 1.
 */
package com.altarex.wordsquare.model.type;

public enum SquareWorldType {
	FIRST_WORLD(1),
	;

	SquareWorldType(int worldId) {
		this.worldId = worldId;
	}

	public final int worldId;
}
