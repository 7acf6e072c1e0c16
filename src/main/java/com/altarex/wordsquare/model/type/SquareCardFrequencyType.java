/*
 * Card rarity tiers, each with a base frequency and a modulus that varies the frequency with the
 * board number.
 */
package com.altarex.wordsquare.model.type;

public enum SquareCardFrequencyType {

	 COMMON(			40, 20)
	,UNUSUAL(		30, 15)
	,RARE(			20, 10)
	,VERY_RARE(		10, 5)

	; //---ends---

	public final int frequencyParam;

	// varies the frequency by board number
	public final int levelAdjust;

	SquareCardFrequencyType(int frequencyParam, int levelAdjust) {
		this.frequencyParam = frequencyParam;
		this.levelAdjust = levelAdjust;
	}

	/**
	 * The value is the base plus boardNum modulo levelAdjust, capped by any tier with a higher
	 * base. Board 7 for RARE gives 20 + 7 = 27, and COMMON (47) and UNUSUAL (37) are not lower, so
	 * 27 is returned.
	 */
	public int getBoardFrequency(int boardNum) {
		int value = frequencyParam + (boardNum % levelAdjust);
		for (int i = 0; i < values().length; i++) {
			if (values()[i] == this) continue;
			if (values()[i].frequencyParam > frequencyParam) {
				if (value > values()[i].frequencyParam + (boardNum % values()[i].levelAdjust)) {
					value = values()[i].frequencyParam + (boardNum % values()[i].levelAdjust);
				}

			}
		}

		return value;
	}

}
