/*
 * Stages of the in-match tutorial, from the initial panel to finished.
 */
package com.altarex.wordsquare.model.type;

public enum SquareMatchTutorialStateType {
	
	INITIAL_PANEL,
	SHOWING_WORD_TO_SELECT,
	BOARD_SCORE_PANEL,
	FINAL_MESSAGE_PANEL,
	
	FINISHED,
}
