/*
 * Holds a word being picked on the board: its letters as a string plus parallel lists of each
 * letter's line and column. The one-letter constructor sets all three from the same letter, so
 * index 0 of both lists locates the first character.
 */
package com.altarex.wordsquare.screen.match;

import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.ArrayList;
import java.util.List;

public class SquareMatchSelectedWord {
    public String selectedString;
    public List<Integer> lineLetters;
    public List<Integer> colLetters;

    public SquareMatchSelectedWord(char letterChar, int line, int col, Sprite selectionSprite) {
        selectedString = String.valueOf(letterChar);
        lineLetters = new ArrayList<Integer>();
        colLetters = new ArrayList<Integer>();

        lineLetters.add(line);
        colLetters.add(col);
    }

    /**
     * Starts with no letters at all.
     */
    public SquareMatchSelectedWord() {
        selectedString = "";
        lineLetters = new ArrayList<Integer>();
        colLetters = new ArrayList<Integer>();
    }
}
