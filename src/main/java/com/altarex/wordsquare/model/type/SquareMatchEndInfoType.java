/*
 * Kinds of end-of-match information: game time, score and words found.
 */
package com.altarex.wordsquare.model.type;

public enum SquareMatchEndInfoType {
	 GAME_TIME,
	 GAME_SCORE,
	 WORDS_FOUND,
}
