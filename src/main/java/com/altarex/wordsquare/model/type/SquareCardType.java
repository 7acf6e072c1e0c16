/*
 * Defines each card type: whether it is a match card, how it is used, the board kind it requires,
 * whether it is a gem card, an amount it adds, the board number from which it is available, and
 * its rarity tier.
 */
package com.altarex.wordsquare.model.type;

public enum SquareCardType {

	  /**
	   * Columns in order: match card, use type, board type, gem card, add amount, available-from
	   * board, frequency.
	   */
	  SINGLE_THREE_LETTERS_WORD	(true, 	SquareCardUseType.AUTOMATIC, 	null, 	        false, 0, 		1, 	SquareCardFrequencyType.COMMON)
	, SHOW_HINT					(true, 	SquareCardUseType.DRAG, 		null, 	        false, 0, 		1, 	SquareCardFrequencyType.COMMON)
	, GEM_CARD					(false, SquareCardUseType.AUTOMATIC, 	null, 	        true, 1, 		2, 	SquareCardFrequencyType.COMMON) // free stuff: 1 gem
	, ROULETTE_LETTER			(true, 	SquareCardUseType.DRAG, 		null, 	        false, 0, 		3, 	SquareCardFrequencyType.COMMON)
	, SINGLE_CELL_BOMB			(true, 	SquareCardUseType.DRAG, 		null, 	        false, 0, 		6, 	SquareCardFrequencyType.UNUSUAL)
	, ADD_TIME					(true, 	SquareCardUseType.DRAG, 		SquareMatchBoardType.TIME, 	false, 30, 		12, SquareCardFrequencyType.RARE)
	, CROSS_CELL_BOMB			(true, 	SquareCardUseType.DRAG, 		null, 	        false, 0, 		16, SquareCardFrequencyType.VERY_RARE)
	, ADD_STEPS					(true, 	SquareCardUseType.DRAG, 		SquareMatchBoardType.STEPS, 	false, 3, 		20, SquareCardFrequencyType.RARE)

	; //---ends---

	public final boolean isMatchCard;
	public final SquareCardUseType useType;
	public final SquareMatchBoardType boardType;
	public final boolean isGemCard;
	/**
	 * The add amount is 30 for ADD_TIME, 3 for ADD_STEPS, 1 for GEM_CARD and 0 for every other
	 * card.
	 */
	public final int cardAddParam;
	public final int avaiableBoardNum;
	public final SquareCardFrequencyType frequency;

	SquareCardType(boolean isMatchCard, SquareCardUseType useType, SquareMatchBoardType boardType, boolean isGemCard, int cardAddParam, int avaiableBoardNum, SquareCardFrequencyType frequency) {
		this.isMatchCard = isMatchCard;
		this.useType = useType;
		this.boardType = boardType;
		this.isGemCard = isGemCard;
		this.cardAddParam = cardAddParam;
		this.avaiableBoardNum = avaiableBoardNum;
		this.frequency = frequency;
	}

	/**
	 * Matches the exact constant name and returns null for unknown names.
	 */
	public static SquareCardType fromName(String elemName) {
		for (SquareCardType elem : SquareCardType.values()) {
			if (elem.name().equals(elemName)) {
				return elem;
			}
		}

		return null;
	}
}
