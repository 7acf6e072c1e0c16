/*
 * Applies the in-match rules of a word-square board. It maps touch points to grid cells, builds
 * the selected word and checks it against unsolved challenge answers and then the dictionary. It
 * scores newly used letters and ends the match as a win once every letter is used, or as a loss.
 * Nearly all state lives in squareGame.currentMatch, which most methods read and change, so a
 * match must be loaded before they are called. It also draws random reward cards weighted by
 * per-board frequency, picks random letters from common words and counts solved challenges.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicWordRawData;
import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.entity.SquareCurrentMatch;
import com.altarex.wordsquare.model.entity.SquareStaticCommonWordRawData;
import com.altarex.wordsquare.model.type.SquareCardFrequencyType;
import com.altarex.wordsquare.model.type.SquareCardType;
import com.altarex.wordsquare.model.type.SquareScreenType;
import com.altarex.wordsquare.model.type.SquareWorldType;
import com.altarex.wordsquare.screen.SquareBaseScreen;
import com.altarex.wordsquare.screen.SquareScreenMatch;
import com.altarex.wordsquare.screen.match.SquareMatchSelectedWord;
import com.altarex.wordsquare.util.SquareConfigDebug;
import com.altarex.wordsquare.util.SquareUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SquareIntraMatchManager {

	private final SquareGame squareGame;

	public float selectionBallSize = 0;
	public float selectionXPos = 0;
	public float selectionYPos = 0;

	private final Color selectionColor = new Color( 0x3A8DA5FF );

	/**
	 * Shared generator used only by getRandomCharVal; the card-drawing methods each create their
	 * own Random.
	 */
	private Random rand = new Random();

	//constructor
	public SquareIntraMatchManager( SquareGame squareGame ) {
		this.squareGame = squareGame;
	}

	/**
	 * Records finish time, score and stars (from the board's score thresholds) and saves the match
	 * header before the best-score comparison and the end animation run.
	 */
	public void finishCurrentMatchVictory() {
		SquareCurrentMatch currentMatch = squareGame.currentMatch;

		currentMatch.finished = true;
		currentMatch.finishedTimeSeconds = currentMatch.totalSecondsPlayed;
		currentMatch.finishedScore = currentMatch.totalScore;
		currentMatch.finishedStars = currentMatch.board.getScoreStars( currentMatch.finishedScore );

		squareGame.interMatchManager.saveCurrentMatchHeaderOnly(true);

		// Read before saveBestScoreIfApplicable runs, so a previous best of zero or less marks a
		// first finish, and only that finish is reported to the API.
		boolean didCompareToBestScore = currentMatch.previousBestScore > 0;
		squareGame.prefsManager.incrementNumberOfMatchesFinished();
		squareGame.databaseManager.saveBestScoreIfApplicable();

		if ( ! didCompareToBestScore ) {
			//only for the first try
			squareGame.apiManager.doSendBoardFinished(currentMatch.board.getWorldId(), currentMatch.board.getBoardNum(), currentMatch.finishedTimeSeconds, currentMatch.finishedScore);
		}

		// Kept on the game object so later screens can tell which board was just finished.
		squareGame.recentlyFinishedBoardNums = squareGame.currentMatch.board.getBoardNum();
		squareGame.startMatchEndAnimation();
	}

	/**
	 * Returns true only when a match exists and all its letters are used, and in that case the
	 * victory path has already run.
	 */
	public boolean checkIfMatchEnded() {
		boolean ended = false;
		SquareCurrentMatch currentMatch = squareGame.currentMatch;
		if (currentMatch != null) {
			if (currentMatch.board.usedAllLetters()) {
				this.finishCurrentMatchVictory();
				ended = true;
			}
		}

		return ended;
	}

	public void finishCurrentMatchLost() {
		// A loss is checked against the win rule first, so a board whose letters are all used is
		// finished as a victory even when the loss path was triggered.
		boolean ended = checkIfMatchEnded();
		if (!ended) {
			SquareCurrentMatch currentMatch = squareGame.currentMatch;

			currentMatch.finished = true;
			currentMatch.losed = true;
			currentMatch.finishedTimeSeconds = currentMatch.totalSecondsPlayed;
			currentMatch.finishedScore = currentMatch.totalScore;
			currentMatch.finishedStars = 0;
			squareGame.prefsManager.incrementNumberOfMatchesFinished();

			// The crying-face animation plays only if the match screen is the one showing; on
			// other screens the match is still marked lost.
			SquareBaseScreen currentScreen = (SquareBaseScreen) squareGame.getScreen();
			if (currentScreen != null && currentScreen.screenType == SquareScreenType.MATCH) {
				SquareScreenMatch screenMatch = (SquareScreenMatch) currentScreen;
				screenMatch.startAnimateCryingFaceMatchFinished();
			}
		}
	}

	/**
	 * Returns the first cell whose half-open rectangle contains the point, so a point exactly on a
	 * shared edge belongs to the right or lower cell. Requires at least one row, since
	 * boardLetters[0] sets the column count.
	 */
	public SquareBoardGridLetter getLetterByPosition(float x, float y, SquareBoardGridLetter[][] boardLetters, boolean firstTouch) {
		float pressAreaPercentAllowed = 0.4f;

		int numLines = boardLetters.length;
		int numCols = boardLetters[0].length;
		for (int line = 0; line < numLines; line++) {
			for (int col = 0; col < numCols; col++) {
				float xPos = boardLetters[line][col].getX();
				float yPos = boardLetters[line][col].getY();
				float width = boardLetters[line][col].getWidth();
				float height = boardLetters[line][col].getHeight();

				// check if x and y are inside the cell; after the first touch only a central area counts
				if (x >= xPos && x < xPos + width) {
					if (y >= yPos && y < yPos + height) {
						Vector3 touchedLoc = new Vector3(x, y, 0);
						Vector3 cellCenter = new Vector3(xPos + width / 2, yPos + height / 2, 0);

						float distanceToCenter = cellCenter.dst(touchedLoc);

						// The first touch accepts anywhere in the cell, but later drag points must
						// lie within 0.4 of the cell's smaller side from its center, so a diagonal
						// drag that clips a corner does not pick that cell. For a 100x80 cell the
						// radius is 32: an offset of (20,20) is about 28.3 and is accepted,
						// (30,30) is about 42.4 and gives null.
						if (firstTouch || distanceToCenter < Math.min(width, height) * pressAreaPercentAllowed) {
							return boardLetters[line][col];
						}
						else {
							return null;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Appends the letter to the given selection and returns that same object. Only a repeat of the
	 * immediately previous cell is skipped, so staying over one cell while dragging adds it once.
	 */
	public SquareMatchSelectedWord getSelectedWord(SquareMatchSelectedWord selectedWord, SquareBoardGridLetter boardLetter, SquareBoardGridLetter previousBoardLetter) {
		if (boardLetter != previousBoardLetter) {
			selectedWord.lineLetters.add(boardLetter.line);
			selectedWord.colLetters.add(boardLetter.col);
			selectedWord.selectedString += boardLetter.getCharVal();
			boardLetter.setSelectedLetterFlag(true);
		}

		return selectedWord;
	}

	public boolean addFoundWordIfValid(SquareMatchSelectedWord selectedWord, SquareScreenMatch screenMatch) {
		// Empty, null and one-letter selections are never words.
		if ( selectedWord == null || selectedWord.selectedString == null || selectedWord.selectedString.length() <= 1 ) {
			return false;
		}

		// The hash of the raw selected string is a quick key. A match is then confirmed cell by
		// cell, so the same word traced along a different path counts as a new find.
		int selectedWordsHash = selectedWord.selectedString.hashCode();

		//check if it has been already found
		boolean wordFoundBefore = false;

		for ( SquareBoardDynamicWordRawData boardDynamicWordRawData : squareGame.currentMatch.matchFoundWords) {
			if ( selectedWordsHash == boardDynamicWordRawData.hashCode ) {

				boolean foundDifferentPosition = false;
				for ( int i=0; i < selectedWord.lineLetters.size(); i++ ) {
					if ( selectedWord.lineLetters.get( i ) != boardDynamicWordRawData.lineLettersPos[ i ] ) {
						foundDifferentPosition = true;
						break;
					} else if ( selectedWord.colLetters.get( i ) != boardDynamicWordRawData.colLettersPos[ i ] ) {
						foundDifferentPosition = true;
						break;
					}
				}

				if ( ! foundDifferentPosition ) {
					wordFoundBefore = true;
					break;
				}
			}
		}

		if ( wordFoundBefore ) {
			return false;
		}

		String validadedStringWord = null;
		// Unsolved challenge answers are tried first, and a hit marks the challenge solved. The
		// dictionary is searched only when no challenge matched.
		validadedStringWord = this.checkIfIsChallengeWord( selectedWord.selectedString.toUpperCase( Locale.ENGLISH ) );

		if ( validadedStringWord == null ) {
			validadedStringWord = squareGame.dawgManager.unaccentedSearchStringNew( selectedWord.selectedString.toUpperCase( Locale.ENGLISH ), null, -1);
		}

		// In debug cheat mode any selected string is accepted as a word.
		if( SquareConfigDebug.is_DEBUG_CHEAT_MODE_ACTIVE() ) {
			validadedStringWord = selectedWord.selectedString.toUpperCase( Locale.ENGLISH );
		}

		if ( validadedStringWord == null ) {
			return false;
		}

		//its valid

		int selectedStringSize = selectedWord.selectedString.length();
		boolean is3LettersWord = selectedStringSize == 3;
		int points = 0;

		//check if it has new letters
		boolean hasNewLetters = false;
		for ( int i=0; i < selectedStringSize; i++ ) {
			if ( ! squareGame.currentMatch.board.boardLetter[ selectedWord.lineLetters.get( i ) ][ selectedWord.colLetters.get( i ) ].isUsedLetter() ) {
				hasNewLetters = true;
				break;
			}
		}

		// Without the three-letter card, a three-letter word that would use new cells is rejected
		// with a toast. When the card is held, it is consumed below.
		if ( is3LettersWord && ! squareGame.cardDeck.hasCardType( SquareCardType.SINGLE_THREE_LETTERS_WORD )  && hasNewLetters ) {
			screenMatch.showToast( squareGame.translationManager.getMatchNoThreeLettersArtifactToastText() );
			screenMatch.animateThreeLettersArtefact( false );
			return false;
		}

		if ( is3LettersWord && hasNewLetters ) {
			screenMatch.animateThreeLettersArtefact( true );
			screenMatch.removeUsedCardAndUpdatePanel( SquareCardType.SINGLE_THREE_LETTERS_WORD );
		}

		//add the new founded word
		int[] lineLetters = new int[selectedWord.lineLetters.size()];
		int[] colLetters = new int[selectedWord.colLetters.size()];
		int newLettersCount = 0;
		// Each new cell scores its rank among the new cells of this word, so n new cells give
		// 1+2+...+n. For example, a five-letter word whose 1st, 3rd and 4th cells are new scores
		// 1+2+3 = 6, and those cells get ranks 1, 2 and 3.
		for ( int i=0; i < lineLetters.length; i++ ) {
			lineLetters[i] = selectedWord.lineLetters.get( i );
			colLetters[i] = selectedWord.colLetters.get( i );

			if ( ! squareGame.currentMatch.board.boardLetter[ lineLetters[i] ][ colLetters[i] ].isUsedLetter() ) {
				newLettersCount++;
				points += newLettersCount;
				squareGame.currentMatch.board.boardLetter[ lineLetters[i] ][ colLetters[i] ].setAsUsed( newLettersCount );
			}

			// Runs for every cell of the word, whether new or already used.
			squareGame.currentMatch.board.boardLetter[ lineLetters[i] ][ colLetters[i] ].handleUsedChangeableCell();
		}

		// Stored with the raw-selection hash and cell positions that the duplicate check above
		// compares against, while the validated string is what gets shown.
		SquareBoardDynamicWordRawData boardDynamicWordRawData = new SquareBoardDynamicWordRawData(squareGame.currentMatch.board.getBoardNum(), squareGame.getSelectedLangType(), lineLetters, colLetters, validadedStringWord, selectedWordsHash);
		squareGame.currentMatch.matchFoundWords.add( boardDynamicWordRawData );
		squareGame.currentMatch.foundWordsCount = squareGame.currentMatch.foundWordsCount + 1;
		squareGame.currentMatch.totalScore += points;
		screenMatch.startFoundWordAnimation( validadedStringWord );

		return true;
	}

	/**
	 * Compares against each unsolved answer in uppercase, passed through formatToWordString, but
	 * returns the answer only uppercased for display. Only the first matching unsolved challenge
	 * is marked, and a pending update flag is set for the board.
	 */
	private String checkIfIsChallengeWord(String selectedString) {
		String wordString = null;

		if (squareGame.currentMatch.board.challengeList.length > 0) {
			for (int i = 0; i < squareGame.currentMatch.board.challengeList.length; i++) {
				if (!squareGame.currentMatch.board.isSolvedChallenge[i]) {
					String challengeAnswer = SquareUtil.formatToWordString(squareGame.currentMatch.board.challengeList[i].challengeAswer.toUpperCase(Locale.ENGLISH));
					if (selectedString.equals(challengeAnswer)) {
						squareGame.currentMatch.board.isSolvedChallenge[i] = true;
						squareGame.currentMatch.board.isChallengeUpdatePending = true;
						wordString = squareGame.currentMatch.board.challengeList[i].challengeAswer.toUpperCase(Locale.ENGLISH);
						break;
					}
				}
			}
		}

		return wordString;
	}

	/**
	 * Only board 1 can start the tutorial, either forced by the debug setting or when the tutorial
	 * has not been viewed yet.
	 */
	public boolean isShouldEnableTutorialMode(int boardNum) {
		boolean shouldEnable = false;

		if (boardNum == 1) {
			if (SquareConfigDebug.is_DEBUG_FORCE_TUTORIAL_MODE()) {
				shouldEnable = true;

			} else {
				if (!squareGame.prefsManager.isTutorialViewed()) {
					shouldEnable = true;
				}
			}
		}

		return shouldEnable;
	}

	/**
	 * Weighted draw: each card type goes into the pool once per its frequency for this board, so
	 * types with weights 3 and 1 come up 3/4 and 1/4 of the time. Availability is checked against
	 * the current match's board number, not the parameter. An empty pool makes nextInt throw
	 * IllegalArgumentException.
	 */
	public SquareCardType getRandomEarnedCard(int matchBoardNum) {
		Random rand = new Random();

		List<SquareCardType> cards = new ArrayList<SquareCardType>();
		int freq;
		for (int i = 0; i < SquareCardType.values().length; i++) {
			freq = SquareCardType.values()[i].frequency.getBoardFrequency(matchBoardNum);
			if (SquareCardType.values()[i].avaiableBoardNum <= squareGame.currentMatch.board.getBoardNum() || SquareConfigDebug.is_FORCE_SHOW_ALL_CARDS()) {
				for (int j = 0; j < freq; j++) {
					cards.add(SquareCardType.values()[i]);
				}
			}
		}

		SquareCardType card = cards.get(rand.nextInt(cards.size()));

		return card;
	}

	public SquareCardType getShopRandomEarnedCard(int matchBoardNum, int chestFreqIndex) {
		Random rand = new Random();

		List<SquareCardType> cards = new ArrayList<SquareCardType>();
		SquareCardFrequencyType cardFrequencyType;
		int freq;
		for (int i = 0; i < SquareCardType.values().length; i++) {
			// Shifts each card's frequency type by chestFreqIndex, wrapping around the enum. With
			// four frequency types, ordinal 3 and index 2 give (3+2)%4 = 1. Availability here uses
			// the matchBoardNum parameter.
			cardFrequencyType = SquareCardFrequencyType.values()[(SquareCardType.values()[i].frequency.ordinal() + chestFreqIndex) % SquareCardFrequencyType.values().length];
			freq = cardFrequencyType.getBoardFrequency(matchBoardNum);

			if (SquareCardType.values()[i].avaiableBoardNum <= matchBoardNum || SquareConfigDebug.is_FORCE_SHOW_ALL_CARDS()) {
				for (int j = 0; j < freq; j++) {
					cards.add(SquareCardType.values()[i]);
				}
			}
		}

		SquareCardType card = cards.get(rand.nextInt(cards.size()));

		return card;
	}

	public SquareCardType getChallengeExtraCard(int matchBoardNum, int minimumFrequencyIndex) {
		// Clamps the requested minimum to the last frequency ordinal.
		if (minimumFrequencyIndex >= SquareCardFrequencyType.values().length) {
			minimumFrequencyIndex = SquareCardFrequencyType.values().length - 1;
		}

		Random rand = new Random();

		List<SquareCardType> cards = new ArrayList<SquareCardType>();
		int freq;
		int maxFreqIndex = 0;
		for (int i = 0; i < SquareCardType.values().length; i++) {
			freq = SquareCardType.values()[i].frequency.getBoardFrequency(matchBoardNum);
			if (SquareCardType.values()[i].avaiableBoardNum <= squareGame.currentMatch.board.getBoardNum() || SquareConfigDebug.is_FORCE_SHOW_ALL_CARDS()) {
				for (int j = 0; j < freq; j++) {
					cards.add(SquareCardType.values()[i]);
				}

				// Tracks the highest frequency ordinal among available card types, counting types
				// whose weight is zero.
				if (maxFreqIndex < SquareCardType.values()[i].frequency.ordinal()) {
					maxFreqIndex = SquareCardType.values()[i].frequency.ordinal();
				}
			}
		}

		List<SquareCardType> filteredCards = new ArrayList<SquareCardType>();
		// If some available type ranks above the minimum, cards at or above the minimum are kept.
		// Otherwise only cards at the highest rank are kept: with minimum 2 and highest 1, only
		// rank-1 cards remain.
		if (maxFreqIndex > minimumFrequencyIndex) {
			for (SquareCardType card : cards) {
				if (card.frequency.ordinal() >= minimumFrequencyIndex) {
					filteredCards.add(card);
				}
			}

		} else {
			for (SquareCardType card : cards) {
				if (card.frequency.ordinal() == maxFreqIndex) {
					filteredCards.add(card);
				}
			}
		}

		SquareCardType card = filteredCards.get(rand.nextInt(filteredCards.size()));

		return card;
	}

	/**
	 * Picks a random common word, normalizes it with formatToWordString and returns one of its
	 * characters, so letters follow their frequency in common words. An empty word list makes
	 * nextInt throw.
	 */
	public char getRandomCharVal() {
		List<SquareStaticCommonWordRawData> commonWords = SquareGame.getInstance().commonWords;
		String word = SquareUtil.formatToWordString(commonWords.get(rand.nextInt(commonWords.size())).wordString);
		return word.charAt(rand.nextInt(word.length()));
	}

	public int getSolvedChallengeCount(SquareWorldType worldType) {
		int solvedChallangeCount = 0;
		// A null world sums completed challenges over every world type, and a given world reads
		// only its own count.
		if (worldType != null) {
			solvedChallangeCount = squareGame.prefsManager.getNumberOfCompletedChallenges(worldType.worldId);
		} else {
			for (int i = 0; i < SquareWorldType.values().length; i++) {
				solvedChallangeCount += squareGame.prefsManager.getNumberOfCompletedChallenges(SquareWorldType.values()[i].worldId);
			}
		}

		return solvedChallangeCount;
	}

}
