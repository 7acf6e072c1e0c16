/*
 * Supported languages, each with a display name, an enabled flag and a tutorial word.
 * getNextValidLang cycles through the enabled ones.
 */
package com.altarex.wordsquare.model.type;

public enum SquareLanguageType {
	EN("english", true, "WOMAN"),
	PT("português", true, "COBRA"),
	DE("deutsch", false, "LEUTE"), 
	FR("français", true, "HOMME"),
	ES("español", true, "OVEJA");

	public static SquareLanguageType fromName(String elemName) {
		for (SquareLanguageType elem : SquareLanguageType.values()) if (elem.name().equals(elemName)) return elem;
		return null;
	}
	
	public static SquareLanguageType getNextValidLang(SquareLanguageType currentLang, boolean prevLang) {
		// Steps one ordinal forward, or back when prevLang is true, and wraps at both ends, so
		// going back from EN gives ES.
		int langIndex = currentLang.ordinal() + (prevLang ? -1 : 1);
		
		if (langIndex >= SquareLanguageType.values().length) langIndex = 0;
		if (langIndex < 0) langIndex = SquareLanguageType.values().length - 1;
		
		// Skips disabled languages in the same direction, so going forward from PT passes DE and
		// returns FR. The loop ends only because at least one language is enabled.
		while (!SquareLanguageType.values()[langIndex].enabledLang) {
		
			langIndex = langIndex + (prevLang ? -1 : 1);

			if (langIndex >= SquareLanguageType.values().length) langIndex = 0;
			if (langIndex < 0) langIndex = SquareLanguageType.values().length - 1;
		}
		
		return SquareLanguageType.values()[langIndex];
	}

	public final String languageName;
	public final boolean enabledLang;
	public final String tutorialWord;

	SquareLanguageType(String languageName, boolean enabledLang, String tutorialWord) {
		this.languageName = languageName;
		this.enabledLang = enabledLang;
		this.tutorialWord = tutorialWord;
	}

}
