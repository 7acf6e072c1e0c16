/*
 * Kinds of card-pack message: shop, first day and consecutive day.
 */
package com.altarex.wordsquare.model.type;

public enum SquareCardPackMessageType {

	  SHOP_MSG
	, FIRST_DAY_MESSAGE
	, CONSECUTIVE_DAY_MESSAGE

	; //---ends---

}
