/*
 * Holds one challenge's number, language, difficulty, question and answer. The constructor reads
 * whether the challenge was already used from the game singleton's preferences, so that singleton
 * must exist before any instance is built.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareLanguageType;

public class SquareStaticChallengeRawData {

	public int challengeNum;
	public final SquareLanguageType languageType;
	public int challengeDiff;
	public String challengeQuestion;
	public String challengeAswer;
	public boolean usedFlag;

	public SquareStaticChallengeRawData(int challengeNum, SquareLanguageType languageType, int challengeDiff, String challengeQuestion, String challengeAswer) {
		this.challengeNum = challengeNum;
		this.languageType = languageType;
		this.challengeDiff = challengeDiff;
		this.challengeQuestion = challengeQuestion;
		this.challengeAswer = challengeAswer;
		this.usedFlag = SquareGame.getInstance().prefsManager.hasUsedChallenge(challengeNum);
	}

}
