/*
 * Holds one common word together with its language, and both values stay fixed after construction.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.model.type.SquareLanguageType;

public class SquareStaticCommonWordRawData {

	public final SquareLanguageType languageType;
	public final String wordString;

	public SquareStaticCommonWordRawData(SquareLanguageType languageType, String wordString) {
		this.languageType = languageType;
		this.wordString = wordString;
	}

}
