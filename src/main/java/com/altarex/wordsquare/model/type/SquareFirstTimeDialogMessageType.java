/*
 * Pairs each first-time dialog with an optional card type, a board number, a word count and a
 * number of cards to give.
 */
package com.altarex.wordsquare.model.type;

public enum SquareFirstTimeDialogMessageType {
	
	FIRST_CARD_MESSAGE(SquareCardType.SINGLE_THREE_LETTERS_WORD, 1, 2, 3),
	FIRST_GEM_MESSAGE(null, 2, 0, 0),
	BLOCK_CELL_MESSAGE(null, 3, 0, 0),
	ROULETTE_CARD_MESSAGE(SquareCardType.ROULETTE_LETTER, 3, 2, 3),
	FROZEN_CELL_AND_BOMB_CARD_MESSAGE(SquareCardType.SINGLE_CELL_BOMB, 6, 0, 1),
	CHALLENGE_MESSAGE(null, 8, 0, 0),
	TIME_GAME_AND_ADD_TIME_CARD_MESSAGE(SquareCardType.ADD_TIME, 12, 0, 1),
	SINGLE_USE_CELL_MESSAGE(null, 14, 0, 0),
	CROSS_BOMB_CARD_MESSAGE(SquareCardType.CROSS_CELL_BOMB, 16, 0, 1),
	STEP_GAME_AND_ADD_STEPS_CARD_MESSAGE(SquareCardType.ADD_STEPS, 20, 0, 1),
	TIME_BOMB_CELL_MESSAGE(null, 25, 0, 0),
	DESTROY_CAGE_WITH_BOMB(null, 9, 0, 0),
	FIRST_HINT_MESSAGE(SquareCardType.SHOW_HINT, 1, 3, 3), 
	
	;

	public int boardNumOcur;
	public int wordCount;

	public final SquareCardType cardType;
	public int giveCards;
	private SquareFirstTimeDialogMessageType(SquareCardType cardType, int boardNumOcur, int wordCount, int giveCards) {
		this.cardType = cardType;
		this.giveCards = giveCards;
		
		// When a card type is given, the passed board number is ignored and the card's
		// avaiableBoardNum is used, so FIRST_CARD_MESSAGE's 1 is replaced by whatever its card
		// declares. Without a card type, the passed number is kept.
		if (cardType == null) {
			this.boardNumOcur = boardNumOcur;
		} else {
			this.boardNumOcur = cardType.avaiableBoardNum;
		}
		
		this.wordCount = wordCount;
	}

}
