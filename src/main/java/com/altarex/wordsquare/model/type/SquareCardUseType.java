package com.altarex.wordsquare.model.type;

/**
 * Only SINGLE_THREE_LETTERS_WORD and GEM_CARD use AUTOMATIC; every other card type uses DRAG.
 */
public enum  SquareCardUseType {

	  AUTOMATIC // when the card is added it will be automaticaly used
	, DRAG // player need to drag that card to the grid

	;//---ends---

}
