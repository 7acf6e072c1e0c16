/*
 * Fills a board's letter grid by laying random words as paths of adjacent cells, then turns the
 * grid into board letter objects and a hint list. The grid is a Character matrix where '?' marks a
 * free cell; fixed letters from the board definition are copied in first. Challenge answers, an
 * optional debug 8-letter word and the tutorial word go in before random common words fill every
 * remaining '?'. Each word placement works on a copy of the grid and commits only when the whole
 * path fits. An attempt that cannot finish returns false, and populateNewBoard repeats whole
 * attempts until one succeeds.
 */
package com.altarex.wordsquare.manager;

import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.model.entity.SquareBoardDefinition;
import com.altarex.wordsquare.model.entity.SquareBoardDynamicWordRawData;
import com.altarex.wordsquare.model.entity.SquareBoardGrid;
import com.altarex.wordsquare.model.entity.SquareBoardGridLetter;
import com.altarex.wordsquare.model.entity.SquareStaticChallengeRawData;
import com.altarex.wordsquare.model.entity.SquareStaticCommonWordRawData;
import com.altarex.wordsquare.model.type.SquareCellType;
import com.altarex.wordsquare.util.SquareConfigConstants;
import com.altarex.wordsquare.util.SquareConfigDebug;
import com.altarex.wordsquare.util.SquareUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SquareBoardGeneratorManager {

    /**
     * Seeded from the clock, so boards differ between runs; the field is public and may be shared
     * by other callers.
     */
    public final Random rand = new Random(System.currentTimeMillis());
    private final SquareGame squareGame;

    public SquareBoardGeneratorManager(final SquareGame squareGame) {
        this.squareGame = squareGame;
    }

    public void populateNewBoard(final SquareBoardGrid squareBoardGrid) {
        // Retries with no cap, so a board whose constraints can never be met keeps this loop
        // running.
        while (!populateEasyBoard(squareBoardGrid)) {}
    }

    //##################################################################################################################
    //# ADD WORDS TO BOARD
    //##################################################################################################################

    public boolean populateEasyBoard(final SquareBoardGrid squareBoardGrid) {
        int[] dimensions = new int[]{squareBoardGrid.getBoardSize(), squareBoardGrid.getBoardSize()};

        // Creates a boardSize by boardSize Character matrix whose cells start null; the loop below
        // sets every cell before any comparison unboxes it.
        Character[][] gridLetters = (Character[][]) Array.newInstance(Character.class, dimensions);

        List<SquareBoardDynamicWordRawData> auxWordHintList = new ArrayList<SquareBoardDynamicWordRawData>();

        // Makes sure the common word list matches the current state before one is drawn from it at
        // random.
        squareGame.updateCommonWordsIfNeeded();
        List<SquareStaticCommonWordRawData> wordList = squareGame.commonWords;

        for (int i = 0; i < gridLetters.length; ++i) {
            for (int j = 0; j < gridLetters[0].length; ++j) {
                SquareBoardDefinition boardDef = squareBoardGrid.getRawDefinition(i, j);
                if (boardDef != null) {
                    gridLetters[i][j] = boardDef.charVal;
                } else {
                    // A cell without a definition is left free for word placement.
                    gridLetters[i][j] = '?';
                }
            }
        }

        // Challenge answers are placed first without hints; if any one does not fit, the whole
        // attempt is abandoned.
        for (SquareStaticChallengeRawData challenge : squareBoardGrid.challengeList) {
            if (!addWordToGrid(gridLetters, SquareUtil.formatToWordString(challenge.challengeAswer), false, null)) return false;
        }

        String word;
        int countTries;
        boolean turorialWordPending;

        //añadir palabra de 8 letras
        if (SquareConfigDebug.is_DEBUG_FORCE_8_LETTERS_WORD()
                && !squareGame.intraMatchManager.isShouldEnableTutorialMode(squareBoardGrid.getBoardNum())) {
            // Draws common words until one is at least 8 characters after formatting; a list with
            // no such word would keep this loop drawing.
            word = SquareUtil.formatToWordString(wordList.get(rand.nextInt(wordList.size())).wordString);
            while (word.length() < 8) {
                word = SquareUtil.formatToWordString(wordList.get(rand.nextInt(wordList.size())).wordString);
            }
            Gdx.app.log(this.getClass().getName(), "populateEasyBoard: 8_WORD: " + word);
            if (!addWordToGrid(gridLetters, word, false, null)) return false;

            // Prints each grid row to standard output for debugging only; the grid itself is not
            // changed.
            for (int auxInt = 0; auxInt < gridLetters.length; ++auxInt) {
                String linha = "";
                for (int auxJ = 0; auxJ < gridLetters[auxInt].length; ++auxJ) {
                    linha += gridLetters[auxInt][auxJ];
                }
                System.out.println("linha aux " + auxInt + ": " + linha);
            }
        }

        countTries = 0;
        turorialWordPending = true;

        //crear el board
        while (!isCompletedGrid(gridLetters)) {
            word = SquareUtil.formatToWordString(wordList.get(rand.nextInt(wordList.size())).wordString);

            // In tutorial mode the first pass writes the language's tutorial word at fixed
            // positions once, and later passes fall back to random words.
            if (squareGame.intraMatchManager.isShouldEnableTutorialMode(squareBoardGrid.getBoardNum()) && turorialWordPending) {
                word = squareGame.getSelectedLangType().tutorialWord;
                addTutorialWordToGrid(gridLetters, word);
                turorialWordPending = false;
            } else {
                // Only words placed in this loop are passed the hint list, so challenge answers
                // and fallback fragments never appear as hints.
                if (!addWordToGrid(gridLetters, word, true, auxWordHintList)) {
                    countTries++;

                    // After 3000 failed placements, boards numbered 9 or below abandon the
                    // attempt, while later boards try to place prefixes of 3, 2, 1 and 0 letters
                    // of the current word.
                    if (countTries > 3000) {
                        //no puede hacer tablero, intentar agregar subpalabras
                        if (squareBoardGrid.getBoardNum() <= 9) {
                            //no puede hacer tablero
                            return false;
                        } else {
                            if (addWordToGrid(gridLetters, word.substring(0, 3), false, null)) {
                                continue;
                            } else if (addWordToGrid(gridLetters, word.substring(0, 2), false, null)) {
                                continue;
                            } else if (addWordToGrid(gridLetters, word.substring(0, 1), false, null)) {
                                continue;
                            } else if (addWordToGrid(gridLetters, word.substring(0, 0), false, null)) {
                                continue;
                            }
                            // Counts a second time when no prefix fits, so failures past 3000
                            // advance the counter faster toward the 10000 limit.
                            countTries++;
                        }
                    }
                    if (countTries > 10000) {
                        return false;
                    }
                }
            }
        }

        for (int i = 0; i < squareBoardGrid.getBoardSize(); ++i) {
            for (int j = 0; j < squareBoardGrid.getBoardSize(); ++j) {

                SquareCellType cellType;
                SquareBoardDefinition boardDefinition;
                int roundsToAction = 0;

                boardDefinition = squareBoardGrid.getRawDefinition(i, j);
                if (boardDefinition != null) {
                    // A GEM cell becomes NORMAL with zero action rounds when preferences say this
                    // board's gem was used last time; other defined cells keep their type and
                    // rounds.
                    if (squareGame.prefsManager.usedLastBoardGemTime(squareBoardGrid.getWorldId(), squareBoardGrid.getBoardNum()) && boardDefinition.cellType == SquareCellType.GEM) {
                        cellType = SquareCellType.NORMAL;
                    } else {
                        cellType = boardDefinition.cellType;
                        roundsToAction = boardDefinition.actionRounds;
                    }
                } else {
                    cellType = SquareCellType.NORMAL;
                }

                // Any '.' left in the grid is shown as 'X' in the final board letters.
                if (gridLetters[i][j] == '.') {
                    gridLetters[i][j] = 'X';
                }
                squareBoardGrid.boardLetter[i][j] = new SquareBoardGridLetter(gridLetters[i][j], i, j, cellType, roundsToAction);
            }
        }

        // The hint list is replaced only on success, so a failed attempt leaves the board's
        // previous hints in place.
        squareBoardGrid.wordHintList = auxWordHintList;
        return true;
    }

    /**
     * Finds a grid complete once no cell holds '?'; cells must be non-null because each comparison
     * unboxes the Character.
     */
    private boolean isCompletedGrid(final Character[][] gridLetters) {
        for (int i = 0; i < gridLetters.length; ++i) {
            for (int j = 0; j < gridLetters[0].length; ++j) {
                if (gridLetters[i][j] == '?')
                    return false;
            }
        }
        return true;
    }

    private void addTutorialWordToGrid(final Character[][] gridLetters, final String tutorialWord) {
        for (int i = 0; i < tutorialWord.length(); ++i) {
            // Overwrites cells without checking them, so the tutorial position table needs at
            // least one row per tutorial letter and every row must lie inside the grid.
            gridLetters[SquareConfigConstants.FIRST_WORD_TUTORIAL_POSITION[i][0]][SquareConfigConstants.FIRST_WORD_TUTORIAL_POSITION[i][1]] = tutorialWord.charAt(i);
        }
    }

    /**
     * Makes up to 500 attempts to lay the word as a chain of neighbouring cells, including
     * diagonals, that never reuses a cell within the word and may only cross cells that are free
     * or already hold the same letter. It writes to gridLetters only after a full chain fits, and
     * it returns false without changes when attempts run out. The hint list must not be null when
     * addToHintList is true.
     */
    private boolean addWordToGrid(final Character[][] gridLetters, final String word, final boolean addToHintList, final List<SquareBoardDynamicWordRawData> wordHintList) {
        int[] dimensions = new int[]{gridLetters.length, gridLetters[0].length};
        Character[][] auxGridLetters = (Character[][]) Array.newInstance(Character.class, dimensions);
        boolean[][] wordCells = new boolean[gridLetters.length][gridLetters[0].length];

        boolean validPosition = false;
        int iniLine;
        int iniCol;
        int line;
        int col;
        int lineAdjust;
        int colAdjust;
        int countTries = 0;
        int countSearchs;
        boolean retValue = false;
        int[] wordLinePosition = new int[word.length()];
        int[] wordColPosition = new int[word.length()];

        while (!validPosition) {
            countTries++;
            if (countTries > 500) return false;

            // Each attempt starts from a fresh copy of the grid and an empty set of used cells, so
            // a failed chain leaves no stray letters behind.
            for (int i = 0; i < gridLetters.length; ++i) {
                for (int j = 0; j < gridLetters[0].length; ++j) {
                    auxGridLetters[i][j] = gridLetters[i][j];
                    wordCells[i][j] = false;
                }
            }

            iniLine = rand.nextInt(gridLetters.length);
            iniCol = rand.nextInt(gridLetters[0].length);
            countSearchs = 0;

            // The start cell must be free or already hold the first letter; after about 1000
            // unsuitable samples the whole call gives up rather than trying another attempt.
            while (gridLetters[iniLine][iniCol] != '?' && gridLetters[iniLine][iniCol] != word.charAt(0)) {
                iniLine = rand.nextInt(gridLetters.length);
                iniCol = rand.nextInt(gridLetters[0].length);

                if (countSearchs > 1000) return false;
                countSearchs++;
            }

            line = iniLine;
            col = iniCol;

            for (int i = 0; i < word.length(); ++i) {
                validPosition = true;
                // Each step moves by -1, 0 or +1 in both directions; e.g. from (2,2) a step of
                // (-1,+1) puts the next letter at (1,3).
                lineAdjust = rand.nextInt(3) - 1;
                colAdjust = rand.nextInt(3) - 1;

                if (i != 0) {
                    countSearchs = 0;
                    // A step is redrawn while it stays in place, leaves the grid, hits a different
                    // letter or revisits a cell of this word.
                    while ((lineAdjust == 0 && colAdjust == 0)
                            || (line + lineAdjust >= auxGridLetters.length)
                            || (line + lineAdjust < 0)
                            || col + colAdjust >= auxGridLetters[0].length
                            || (col + colAdjust < 0)
                            || (auxGridLetters[line + lineAdjust][col + colAdjust] != '?' && auxGridLetters[line + lineAdjust][col + colAdjust] != word.charAt(i))
                            || wordCells[line + lineAdjust][col + colAdjust]) {
                        lineAdjust = rand.nextInt(3) - 1;
                        colAdjust = rand.nextInt(3) - 1;

                        countSearchs++;
                        // After 50 redraws the current chain is dropped and the outer loop starts
                        // a new attempt from another start cell.
                        if (countSearchs > 50) {
                            validPosition = false;
                            break;
                        }
                    }

                    if (!validPosition) break;

                    line += lineAdjust;
                    col += colAdjust;
                    auxGridLetters[line][col] = word.charAt(i);
                    wordCells[line][col] = true;

                    wordLinePosition[i] = line;
                    wordColPosition[i] = col;
                } else {
                    auxGridLetters[line][col] = word.charAt(i);
                    wordCells[line][col] = true;

                    wordLinePosition[i] = line;
                    wordColPosition[i] = col;
                }
            }

        }

        // Commits the finished chain to the caller's grid in one copy.
        for (int i = 0; i < gridLetters.length; ++i) {
            for (int j = 0; j < gridLetters[0].length; ++j) {
                gridLetters[i][j] = auxGridLetters[i][j];
            }
        }

        // Only words longer than 3 characters are recorded as hints, along with the row and column
        // of each letter.
        if (addToHintList && word.length() > 3) {
            SquareBoardDynamicWordRawData wordHint = new SquareBoardDynamicWordRawData(0, null, wordLinePosition, wordColPosition, word, 0);
            wordHintList.add(wordHint);
        }
        retValue = true;

        return retValue;
    }

}
