/*
 * Rewarded video kinds: one for gems and one for a card.
 */
package com.altarex.wordsquare.model.type;

public enum SquareIncentivizedVideoType {
	VIDEO_FOR_GEMS,
	VIDEO_FOR_CARD;
		
	public static SquareIncentivizedVideoType fromName(String elemName) {
		// A null or empty name returns null without scanning.
		if (elemName != null && elemName.length() != 0) {
			for (SquareIncentivizedVideoType elem : SquareIncentivizedVideoType.values()) if (elem.name().equals(elemName)) return elem;
		}
		return null;
	}

}
