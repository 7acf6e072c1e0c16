/*
 * Tracks the live state of one match: found words, time, score, finish and loss flags, and the
 * board. The constructor builds the SquareBoardGrid, so challenge selection happens when the match
 * is created. buildDynRawDataHeader snapshots the counters into a header record for storage.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.SquareGame;

import java.util.ArrayList;
import java.util.List;

public class SquareCurrentMatch {

	/**
	 * isFoundWord in SquareBoardGrid checks this list to keep found words out of the hints.
	 */
	public List<SquareBoardDynamicWordRawData> matchFoundWords = new ArrayList<SquareBoardDynamicWordRawData>();
	
	public int totalSecondsPlayed = 0;
	public final int previousBestScore;
	public int foundWordsCount = 0;
	public int usedRoulettesCount = 0;
	public int totalScore = 0;
	public boolean finished = false;
	public boolean losed = false;
	public int finishedTimeSeconds = 0;
	public int finishedScore = 0;
	public long lastSaveTimestamp = 0;
	public final SquareBoardGrid board;
	public boolean isAnimatingMatchEnd = false;
	public long matchEndAnimationBeginMs;
	public int finishedStars = 0; 
	public boolean isCheckEndMatchPending; 
	public boolean isCheckTutorialStatePending = false;
	public boolean firstTimeDialogMessagePending; 
	public boolean isPendingGiveRewardFromVideo;

	public SquareCurrentMatch(SquareStaticBoardRawData boardRawData, int previousBestScore) {
		this.previousBestScore = previousBestScore;
		this.board = new SquareBoardGrid(boardRawData);
	}
	
	/**
	 * This only raises the flag; no reward is granted inside this method.
	 */
	public void onVideoWatchedGiveRewards() { 
		isPendingGiveRewardFromVideo = true;
	}

	public SquareBoardDynamicHeaderRawData buildDynRawDataHeader() {
		SquareGame squareGame = SquareGame.getInstance();
		// bestScore is filled from previousBestScore rather than totalScore, so the header keeps
		// the best score from before this match.
		return new SquareBoardDynamicHeaderRawData(squareGame.selectedWorldType.worldId, this.board.getBoardNum(), 
				squareGame.getSelectedLangType(), totalSecondsPlayed, foundWordsCount, totalScore, previousBestScore, finishedStars);
	}

	 
}
