/*
 * Stores one row of the card deck as a card type decoded by name plus a quantity, and expands it
 * into that many copies of the type.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.model.type.SquareCardType;

import java.util.ArrayList;
import java.util.List;

public class SquareDynamicDeckCardRawData {

	public final SquareCardType cardType;
	public final int quantity;

	public SquareDynamicDeckCardRawData(String cardTypeName, int quantity) {
		this.cardType = SquareCardType.fromName(cardTypeName);
		this.quantity = quantity;
	}

	public List<SquareCardType> getListOfCardTypes() {
		// Returns null rather than an empty list when quantity is zero or negative, so callers
		// must check before using the result.
		if (this.quantity <= 0) return null;
		List<SquareCardType> cardList = new ArrayList<SquareCardType>();
		for (int i = 0; i < this.quantity; i++) {
			cardList.add(this.cardType);
		}
		return cardList;
	}

}
