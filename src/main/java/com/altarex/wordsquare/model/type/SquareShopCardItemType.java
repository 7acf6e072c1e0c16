/*
 * Shop items bought with gems: single cards tied to a card type, card packs, and ad removal. Each
 * has an enabled flag, a gem price, a background flag and a pack frequency adjustment.
 */
package com.altarex.wordsquare.model.type;

public enum SquareShopCardItemType {
	REMOVE_ADS(true, 500, null, true, false, 0),
	
	SINGLE_THREE_LETTERS_WORD_CARD(true, 3, SquareCardType.SINGLE_THREE_LETTERS_WORD, true, false, 0),
	SHOW_HINT_CARD(true, 4, SquareCardType.SHOW_HINT, true, false, 0), 
	
	SINGLE_CELL_BOMB_CARD(true, 5, SquareCardType.SINGLE_CELL_BOMB, true, false, 0), 
	
	CROSS_CELL_BOMB_CARD(true, 10, SquareCardType.CROSS_CELL_BOMB, true, false, 0), 
	
	ADD_TIME_CARD(true, 5, SquareCardType.ADD_TIME, true, false, 0),
	ADD_STEPS_CARD(true, 5, SquareCardType.ADD_STEPS, true, false, 0),
	
	ROULETTE_LETTER_CARD(true, 3, SquareCardType.ROULETTE_LETTER, true, false, 0),
	
	BRONZE_CARD_PACK(true, 15, null, false, true, 0),
	SILVER_CARD_PACK(true, 18, null, false, true, 1),
	GOLDEN_CARD_PACK(true, 20, null, false, true, 2), 
	;
	
	public static SquareShopCardItemType getShopCardByCard(SquareCardType card) {
		// Returns the first item in declaration order whose card type matches. A null card matches
		// REMOVE_ADS, the first item with no card type.
		for (int i = 0; i < SquareShopCardItemType.values().length; i++) if (SquareShopCardItemType.values()[i].cardType == card) return SquareShopCardItemType.values()[i];
		return null;
	}
	
	private SquareShopCardItemType(boolean isEnabled, int priceInGems, SquareCardType cardType, boolean isNormalItem, boolean isPackItem, int packFrequencyAdjust) {
		this.isEnabled = isEnabled;
		this.priceInGems = priceInGems;
		this.cardType = cardType;
		// isNormalItem is stored as showCardBkg, which is true for ad removal and single cards and
		// false for packs.
		this.showCardBkg = isNormalItem;
		this.isPackItem = isPackItem;
		// The adjustment rises from 0 for the bronze pack to 2 for the golden pack.
		this.packFrequencyAdjust = packFrequencyAdjust;
	}

	public final boolean isEnabled;
	public final int priceInGems;
	public final SquareCardType cardType;
	public final boolean showCardBkg;
	public final boolean isPackItem;
	public final int packFrequencyAdjust;
	
	
	
}
