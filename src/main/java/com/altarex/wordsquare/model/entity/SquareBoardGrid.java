/*
 * Runtime board of one match: a square grid of letter cells, the chosen challenges, and a list of
 * candidate hint words. The constructor copies size and board type from static raw data. It draws
 * random challenges from the game singleton's challenge manager, or none if this world, board and
 * language already completed them. boardLetter starts with null entries until generateNewBoard
 * hands the grid to the board generator manager. Every method that walks the cells dereferences
 * each entry. For TIME and STEPS boards, currentBoardTypeParam holds the allowance that addTime
 * and addSteps raise.
 */
package com.altarex.wordsquare.model.entity;

import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.type.SquareMatchBoardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SquareBoardGrid {
	
	private final SquareStaticBoardRawData boardRawData;
	private final int boardSize;
	/**
	 * Indexed as [line][col], each dimension of size boardSize. Entries are null until the board
	 * generator fills them.
	 */
	public final SquareBoardGridLetter[][] boardLetter;
	public final SquareStaticChallengeRawData[] challengeList;
	public boolean[] isSolvedChallenge;
	
	public int currentBoardTypeParam = 0;
	public boolean isChallengeUpdatePending = false;
	public List<SquareBoardDynamicWordRawData> wordHintList = new ArrayList<SquareBoardDynamicWordRawData>();
	
	public SquareBoardGrid(SquareStaticBoardRawData boardRawData) {
		this.boardRawData = boardRawData;
		this.boardSize = boardRawData.boardSize;
		this.boardLetter = new SquareBoardGridLetter[boardSize][boardSize];
		
		SquareGame squareGame = SquareGame.getInstance();
		
		this.currentBoardTypeParam = 0;
		// NORMAL boards keep 0, which matches what getBoardTypeStartParam reports for them.
		if (boardRawData.boardType != SquareMatchBoardType.NORMAL) {
			this.currentBoardTypeParam = boardRawData.boardTypeParam;
		}
		
		int challengeCount = this.boardRawData.challengeCount;
		if (squareGame.prefsManager.hasCompletedChallenge(squareGame.selectedWorldType.worldId, 
				boardRawData.boardNum, squareGame.getSelectedLangType())) {
			// With zero challenges both arrays are empty. solvedAllChallenges then returns true,
			// getUnsolvedChallengeText returns "", and getUnsolvedChallengeCount returns 0.
			challengeCount = 0;
		}
		this.challengeList = new SquareStaticChallengeRawData[challengeCount];
		this.isSolvedChallenge = new boolean[challengeCount];
		//choose random challenges
		for (int i = 0; i < challengeCount; i++) {
			this.challengeList[i] = squareGame.challengeManager.getRandomChallenge(boardRawData.challengeDiff);
			this.isSolvedChallenge[i] = false;
		}
	}
	
	public int getBoardSize() {
		return boardSize;
	}

	public int getBoardNum() {
		return this.boardRawData.boardNum;
	}
	
	public int getWorldId() {
		return this.boardRawData.world_id;
	}
	
	public void generateNewBoard() {
		SquareGame.getInstance().boardGeneratorManager.populateNewBoard(this);
	}

	public boolean usedAllLetters() {
		for (int line = 0; line < boardSize; line++) {
			for (int col = 0; col < boardSize; col++) {
				if (!boardLetter[line][col].isUsedLetter()) return false;
			}
		}
		return true;
	}

	/**
	 * Sets a target score from the cell count and an expected word length, then grades the score
	 * against it. Example: a 5x5 board numbered 2 with no definitions gives cells 25 and wordSize
	 * 3. That makes numWords 8.33, wordScore 1+2+3 = 6 and baseScore 50. A score of 40 or more
	 * earns 3 stars, 27.5 or more earns 2, and anything lower earns 1.
	 */
	public int getScoreStars(int score) {
		int maxStars = 3;
		int boardNum = this.getBoardNum();
		int cells = boardSize * boardSize;
		for (int i = 0; i < boardRawData.boardDef.length; i++) {
			if (boardRawData.boardDef[i] == null) continue;
			// Each defined cell shifts the cell count by its type's pointAdjust; null definitions
			// are skipped.
			cells += boardRawData.boardDef[i].cellType.pointAdjust;
		}
		
		float wordSize = 3f;
		if (boardNum > 3) {
			wordSize = 5.5f;
		} if (boardNum > 10) {
			wordSize = 6.5f;
		}
		float numWords = cells / wordSize;
		int wordScore = 0;
		// The loop bound truncates wordSize, so wordScore is the sum 1..n for n = 3, 5 or 6. For
		// example, 6.5 gives 1+2+…+6 = 21 while numWords still divides by 6.5.
		for (int i = 0; i < ((int) wordSize); i++) {
			wordScore += i + 1;
		}
		float baseScore = numWords * wordScore;
		if (score >= baseScore * 0.80f) {
			return maxStars;
		} else 	if (score >= baseScore * 0.55f) {
			return 2;
		} else {
			// Any score, even zero or negative, earns at least one star.
			return 1;
		}
	}
	
	public SquareMatchBoardType getBoardType() {
		return boardRawData.boardType;
	}
	
	public int getBoardTypeStartParam() {
		return boardRawData.boardType == SquareMatchBoardType.NORMAL ? 0 : boardRawData.boardTypeParam;
	}
	
	/**
	 * Returns the first unsolved challenge in list order, or "" when all are solved or there are
	 * none.
	 */
	public String getUnsolvedChallengeText() {
		for (int i = 0; i < challengeList.length; i++) {
			if (this.isSolvedChallenge[i]) continue;
			return challengeList[i].challengeQuestion;
		}
		return "";
	}
	
	public boolean solvedAllChallenges() {
		for (int i = 0; i < challengeList.length; i++) {
			if (this.isSolvedChallenge[i]) continue;
			return false;
		}
		return true;
	}
	
	public int getUnsolvedChallengeCount() {
		int count = 0;
		for (int i = 0; i < challengeList.length; i++) {
			if (this.isSolvedChallenge[i]) continue;
			count++;
		}
		return count;
	}

	/**
	 * Marks only unsolved challenges as not used in the challenge manager; solved ones keep their
	 * used state.
	 */
	public void clearUnsolvedChallengesUsedFlag() {
		SquareGame squareGame = SquareGame.getInstance();
		for (int i = 0; i < challengeList.length; i++) {
			if (this.isSolvedChallenge[i]) continue;
			squareGame.challengeManager.setChallengeAsNotUsed(challengeList[i]);
		}
	}

	public void updateRoundToActionIfNeeded(int value) {
		for (int line = 0; line < boardSize; line++) {
			for (int col = 0; col < boardSize; col++) {
				this.boardLetter[line][col].updateRoundToActionIfNeeded(value);
			}
		}
	}

	/**
	 * Only TIME boards accept extra time. Other types return false and leave currentBoardTypeParam
	 * unchanged.
	 */
	public boolean addTime(int value) {
		if (this.boardRawData.boardType != SquareMatchBoardType.TIME) return false;
		this.currentBoardTypeParam += value;
		return true;
	}

	/**
	 * Only STEPS boards accept extra steps. Other types return false and leave
	 * currentBoardTypeParam unchanged.
	 */
	public boolean addSteps(int value) {
		if (this.boardRawData.boardType != SquareMatchBoardType.STEPS) return false;
		this.currentBoardTypeParam += value;
		return true;
	}

	public SquareBoardDefinition getRawDefinition(int line, int col) {
		return this.boardRawData.getRawDefinition(line, col);
	}

	public void clearSelectedLetters() {
		for (int line = 0; line < boardSize; line++) {
			for (int col = 0; col < boardSize; col++) {
				this.boardLetter[line][col].setSelectedLetterFlag(false);
			}
		}		
	}

	public void populateGridLetterSprites() {
		for (int line = 0; line < boardSize; line++) {
			for (int col = 0; col < boardSize; col++) {
				this.boardLetter[line][col].populateCellSprites();
			}
		}
	}

	/**
	 * Picks a hint word and flags its cells. It prefers words that pass through the given letter's
	 * cell and returns false when no word qualifies.
	 */
	public boolean showBoardWordHint(SquareBoardGridLetter letter) {
		List<SquareBoardDynamicWordRawData> avaiableHintsWithLetter = new ArrayList<SquareBoardDynamicWordRawData>();
		List<SquareBoardDynamicWordRawData> avaiableHintsWithoutLetter = new ArrayList<SquareBoardDynamicWordRawData>();
		for (SquareBoardDynamicWordRawData word : wordHintList) {
			String boardWord = "";
			boolean isAvaiable = true;
			boolean hasDesiredLetter = false;
			int countUnusedCells = 0;
			for (int i = 0; i < word.colLettersPos.length; i++) {
				//verify if all chars are avaiable to be used
				if (!boardLetter[word.lineLettersPos[i]][word.colLettersPos[i]].cellType.isSelectable) {
					isAvaiable = false;
					break;
				}
				// The word is rebuilt from the cells' current letters, so a listed word whose
				// cells now spell something else is rejected by the comparison below.
				boardWord += boardLetter[word.lineLettersPos[i]][word.colLettersPos[i]].getCharVal();
				if (letter.line == word.lineLettersPos[i] && letter.col == word.colLettersPos[i]) {
					hasDesiredLetter = true;
				}
				if (!boardLetter[word.lineLettersPos[i]][word.colLettersPos[i]].isUsedLetter()) {
					countUnusedCells++;
				}
			}
			if (!isAvaiable)  continue;
			// Words whose cells have all been used are skipped, so each hint points to at least
			// one unused cell.
			if (countUnusedCells <= 0) continue;
			if (!word.wordString.equals(boardWord)) continue; //verify if wordStrings are equal
			// A word already found in the current match is not offered as a hint.
			if (isFoundWord(word)) continue;
			if (hasDesiredLetter) { 
				avaiableHintsWithLetter.add(word); 
			} else {
				avaiableHintsWithoutLetter.add(word);
			}
		}
		// When nothing qualifies, the existing hint flags are left untouched.
		if (avaiableHintsWithLetter.size() == 0 && avaiableHintsWithoutLetter.size() == 0) return false; //no hints for you!
		
		//shows a random hint
		Random rand = new Random(System.currentTimeMillis());
		SquareBoardDynamicWordRawData selectedHint;
		// Only when no candidate passes through the given cell does the choice fall back to the
		// other candidates.
		if (avaiableHintsWithLetter.size() > 0) { //randomly select one of the hints with a specific letter
			selectedHint = avaiableHintsWithLetter.get(rand.nextInt(avaiableHintsWithLetter.size()));
		} else { // randomly select one of the hints without a specific letter
			selectedHint = avaiableHintsWithoutLetter.get(rand.nextInt(avaiableHintsWithoutLetter.size()));
		}
		// Existing hint flags are cleared first, so only the selected word's cells stay flagged.
		clearAllHints();
		for (int i = 0; i < selectedHint.colLettersPos.length; i++) {
			boardLetter[selectedHint.lineLettersPos[i]][selectedHint.colLettersPos[i]].setHintLetterFlag(true);
		}
		
		return true;
	}
	
	/**
	 * Counts a word as found only if a found word has the same text and the same cell at every
	 * index, in the same letter order.
	 */
	private boolean isFoundWord(SquareBoardDynamicWordRawData word) {
		SquareGame squareGame = SquareGame.getInstance();
		for (SquareBoardDynamicWordRawData foundWord : squareGame.currentMatch.matchFoundWords) {
			boolean isfoundWord = true;
			if (!foundWord.wordString.equals(word.wordString)) continue;
			for (int i = 0; i < foundWord.colLettersPos.length; i++) {
				if (foundWord.colLettersPos[i] != word.colLettersPos[i] 
						|| foundWord.lineLettersPos[i] != word.lineLettersPos[i]) {
					isfoundWord = false;
					break;
				}
			}
			if (!isfoundWord) continue;
			return true;
		}
		return false;
	}

	public void clearAllHints() {
		for (int line = 0; line < boardSize; line++) {
			for (int col = 0; col < boardSize; col++) {
				boardLetter[line][col].setHintLetterFlag(false);
			}
		}			
	}
	
}
