/*
 * End-of-match animation states, from initial through stars and prizes to finished.
 */
package com.altarex.wordsquare.model.type;

public enum SquareEndMatchAnimationStateType {
	
	INITIAL,
	SHOW_STARS,
	SHOW_PRIZES,
	FINISHED,
	
}
