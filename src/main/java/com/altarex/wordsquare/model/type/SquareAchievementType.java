/*
 * Lists the achievements, each with a numeric goal to reach.
 */
package com.altarex.wordsquare.model.type;

public enum SquareAchievementType {

	 /**
	  * Only the board-count achievements have goals above 1 (10, 20 and 50). Every other
	  * achievement has a goal of 1.
	  */
	 COMPLETED_10_BOARDS(10)
	,COMPLETED_20_BOARDS(20)
	,COMPLETED_50_BOARDS(50)
	,COMPLETED_ALL_WORLD_1_BOARDS(1)
	,COMPLETED_20_THREE_STAR_BOARDS(1)
	,COMPLETE_BOARD_WITHOUT_WORDS(1)
	,COMPLETED_BOARD_WITH_5_ROULETTES(1)
	,COMPLETE_BOARD_LESS_THAN_1_MIN(1)
	,COMPLETE_BOARD_LESS_THAN_10_MOVES(1)
	,COMPLETED_10_BOARDS_IN_A_DAY(1)
	,COMPLETED_3_BOARDS_AT_SATURDAY_NIGHT(1)
	,FOUND_3_GEM_WORDS(1)
	,ACCIMULATED_50_CARDS(1)
	,WON_5_CHALLENGES(1)
	,WON_ALL_WORD_1_CHALLENGES(1)

	; // ---end---

	public final int achievGoal;

	SquareAchievementType(int achievGoal) {
		this.achievGoal = achievGoal;
	}

	/**
	 * Matches the exact constant name and returns null for unknown names instead of throwing. It
	 * is an instance method, so it needs an existing constant to call it on.
	 */
	public SquareAchievementType fromName(String elemName) {
		for (SquareAchievementType elem : SquareAchievementType.values()) {
			if (elem.name().equals(elemName)) {
				return elem;
			}
		}

		return null;
	}

}
