/*
 * A reusable word record that can be refilled with setWord or cleared with resetWord. The
 * no-argument constructor starts it cleared, with zero ids and null strings. The public hashCode
 * field is a stored value and is separate from Object.hashCode().
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.model.type.SquareLanguageType;

public class SquareStaticWordRawData {

	public int wordId;
	public SquareLanguageType languageType;
	public String wordString;
	public int hashCode;

	public SquareStaticWordRawData(int wordId, SquareLanguageType languageType, String wordString, int hashCode) {
		setWord(wordId, languageType, wordString, hashCode);
	}

	public SquareStaticWordRawData() {
		resetWord();
	}

	public void setWord(int wordId, SquareLanguageType languageType, String wordString, int hashCode) {
		this.wordId = wordId;
		this.languageType = languageType;
		this.wordString = wordString;
		this.hashCode = hashCode;
	}

	public void resetWord(){
		setWord(0, null, null, 0);
	}

}
