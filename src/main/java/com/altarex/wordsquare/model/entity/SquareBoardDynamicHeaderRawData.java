/*
 * Holds an immutable summary of one board's progress in a given world and language: seconds
 * played, words found, current score, best score and stars.
 * SquareCurrentMatch.buildDynRawDataHeader fills it from a live match.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.model.type.SquareLanguageType;

public class SquareBoardDynamicHeaderRawData {

	public final int worldId;
	public final int boardNum;
	public final SquareLanguageType langType;
	public final int currentMatchSecondsPlayed;
	public final int foundWordCount;
	public final int currentMatchScore;
	public final int bestScore;
	public final int stars;
	
	/**
	 * All arguments after langType are ints, so order matters. For example, buildDynRawDataHeader
	 * passes totalScore as currentMatchScore, previousBestScore as bestScore and finishedStars as
	 * stars.
	 */
	public SquareBoardDynamicHeaderRawData(
			int worldId,
			int boardNum, 
			SquareLanguageType langType,
			int currentMatchSecondsPlayed, 
			int foundWordCount, 
			int currentMatchScore, 
			int bestScore,
			int stars) {
		
		this.worldId = worldId;
		this.boardNum = boardNum;
		this.langType = langType;
		this.currentMatchSecondsPlayed = currentMatchSecondsPlayed;
		this.foundWordCount = foundWordCount;
		this.currentMatchScore = currentMatchScore;
		this.bestScore = bestScore;
		this.stars = stars;
	}

	/**
	 * Copies every field of matchDynRaw except foundWordCount and bestScore, which are set to the
	 * given foundWordCount and previousBestScore.
	 */
	public static SquareBoardDynamicHeaderRawData buildKeepingPreviousBestScore(SquareBoardDynamicHeaderRawData matchDynRaw,
			int foundWordCount, int previousBestScore) {
		return new SquareBoardDynamicHeaderRawData(
				matchDynRaw.worldId,
				matchDynRaw.boardNum, 
				matchDynRaw.langType,
				matchDynRaw.currentMatchSecondsPlayed,
				foundWordCount,
				matchDynRaw.currentMatchScore,
				previousBestScore,
				matchDynRaw.stars);
	}


}
