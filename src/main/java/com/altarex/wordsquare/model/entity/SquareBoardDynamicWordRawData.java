/*
 * Places a word on a board using its text, a hash, and parallel arrays giving each letter's line
 * and column. Index i of lineLettersPos and colLettersPos is the same letter. The database
 * constructor takes a stored hash, the array constructor takes both given, and the save
 * constructor computes the hash. Because positions are packed as line * 10 + col, each line and
 * column value is a single digit.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.model.type.SquareLanguageType;
import com.altarex.wordsquare.util.SquareUtil;

public class SquareBoardDynamicWordRawData {
	
	public final int boardNum;
	public final SquareLanguageType langType;
	/**
	 * wordString is not final and can be replaced later, but hashCode keeps the value it was given
	 * at construction.
	 */
	public String wordString;
	public final int hashCode;
	public final int[] lineLettersPos;
	public final int[] colLettersPos;

	//loaded from database
	public SquareBoardDynamicWordRawData(int boardNum, SquareLanguageType langType, String letter_pos, String wordString, int hashCode) {
		this.boardNum = boardNum;
		this.langType = langType;
		this.wordString = wordString;
		this.hashCode = hashCode;

		// letter_pos holds three characters per letter, line * 10 + col, so "001002" gives two
		// letters, at (0,1) and (0,2); a trailing group shorter than three is ignored.
		int numLetters = letter_pos.length() / 3;
		this.lineLettersPos = new int[numLetters];
		this.colLettersPos = new int[numLetters];
		for (int i = 0; i < numLetters; i++) {
			int letterPos = SquareUtil.getIntFromString(letter_pos, 3, i);
			this.lineLettersPos[i] = letterPos / 10;
			this.colLettersPos[i] = letterPos % 10;
		}
	}
	
	/**
	 * The arrays are kept by reference, so the caller's later changes to letterLine or letterCol
	 * show through in this object.
	 */
	public SquareBoardDynamicWordRawData(int boardNum, SquareLanguageType langType, 
			int[] letterLine, int[] letterCol, String wordString, int hashCode) {
		this.boardNum = boardNum;
		this.langType = langType;
		this.wordString = wordString;
		this.lineLettersPos = letterLine;
		this.colLettersPos = letterCol;
		this.hashCode = hashCode;
	}
	
	//save to database constructor
	public SquareBoardDynamicWordRawData(int boardNum, final SquareLanguageType langType, String wordString, String letter_pos) {
		this.boardNum = boardNum;
		this.langType = langType;
		this.wordString = wordString;
		// The hash is taken from SquareUtil.formatToWordString(wordString), not from the raw
		// wordString.
		this.hashCode = SquareUtil.formatToWordString(wordString).hashCode();

		// This is the same decoding as the database constructor, so both produce identical
		// position arrays for the same letter_pos.
		int numLetters = letter_pos.length() / 3;
		this.lineLettersPos = new int[numLetters];
		this.colLettersPos = new int[numLetters];
		for (int i = 0; i < numLetters; i++) {
			int letterPos = SquareUtil.getIntFromString(letter_pos, 3, i);
			this.lineLettersPos[i] = letterPos / 10;
			this.colLettersPos[i] = letterPos % 10;
		}
	}

	public String getLettersPosString() {
		return "";
	}
	
}
