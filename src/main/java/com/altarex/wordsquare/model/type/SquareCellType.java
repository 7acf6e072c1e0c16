/*
 * Defines each kind of board cell and its fixed traits: a one-letter code, flags for letter use,
 * sprites drawn above and below the letter, selection, explosion and a per-round action, plus an
 * integer point adjustment and float size adjustments. fromCode and fromName map a stored code or
 * a constant name back to its constant.
 */
package com.altarex.wordsquare.model.type;

public enum SquareCellType {
	NORMAL("N", false, false, false, true, true, false, 0, 0.0f, 0f, 0f),
	BLOCKED("B", true, true, false, false, false, false, -1, 0.0f, 0f, 0f), 
	DESTROYED("D", true, true, false, false, false, false, -1, 0.0f, 0f, 0f), 
	FROZEN("F", false, true, true, false, true, false, 0, 0.00f, 0.00f, -0.2f), 
	STONE("S", false, true, false, true, true, false, 1, 0.00f, 0.19f, 0.00f),
	SINGLE_USE("O", false, true, false, true, true, false, 0, 0.25f, 0, 0),
	GEM("G", false, true, false, true, true, false, 0, 0.25f, 0, 0), 
	TIME_BOMB("T", false, true, false, true, true, true, 0, 0.25f, 0, 0),
	CHANGEABLE_LETTER("C", false, true, false, true, true, false, 0, 0.25f, 0, 0);
	
	@SuppressWarnings("unused")
	public static SquareCellType fromName(String elemName) {
		for (SquareCellType elem : SquareCellType.values()) if (elem.name().equals(elemName)) return elem;
		return null;
	}
	public static SquareCellType fromCode(String cellTypeCode) {
		// Scans in declaration order. The nine codes are distinct, so at most one matches, and an
		// unknown or null code yields null.
		for (SquareCellType elem : SquareCellType.values()) if (elem.cellTypeCode.equals(cellTypeCode)) return elem; 
		return null;
	}

	public final String cellTypeCode;
	public final boolean isUsedLetter;
	public final boolean hasSpecialSpriteUpperLetter;
	public final boolean hasSpecilaSriteUnderLetter;
	public final boolean isSelectable;
	public final boolean canExplode;
	public final boolean hasRoundAction;
	public final int pointAdjust;
	public final float widthAdjust;
	public final float letterPadAdjust;
	public final float heightAdjust;

	/**
	 * The tenth argument goes to heightAdjust and the eleventh to letterPadAdjust, so STONE's 0.19
	 * is a height adjustment and FROZEN's -0.2 is a letter padding offset.
	 */
	SquareCellType(String cellTypeCode, boolean isUsedLetter, boolean hasSpecialSpriteUpperLetter, boolean hasSpecilaSriteUnderLetter, boolean isSelectable, boolean canExplode, boolean hasRoundAction, int pointAdjust, float widthAdjust, float heightAdjust, float letterPadAdjust) {
		this.cellTypeCode = cellTypeCode;
		this.isUsedLetter = isUsedLetter;
		this.hasSpecialSpriteUpperLetter = hasSpecialSpriteUpperLetter;
		this.hasSpecilaSriteUnderLetter = hasSpecilaSriteUnderLetter;
		this.isSelectable = isSelectable;
		this.canExplode = canExplode;
		this.hasRoundAction = hasRoundAction;
		this.pointAdjust = pointAdjust;
		this.widthAdjust = widthAdjust;
		// Stored as a factor around 1.0, so FROZEN's -0.2 becomes 0.8 and a zero offset becomes
		// 1.0.
		this.letterPadAdjust = 1.0f + letterPadAdjust;
		this.heightAdjust = heightAdjust;
	}

}
