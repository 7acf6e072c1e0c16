package com.altarex.wordsquare.util;

import com.badlogic.gdx.graphics.Color;

/**
 * Fixed values shared by the screens and the board generator.
 */
public class SquareConfigConstants {

    // normal and pressed text colours of the text-link buttons
    public static final Color UNPRESSED_COLOR_LINK_BUTTON = new Color(0x8FD8FFFF);
    public static final Color PRESSED_COLOR_LINK_BUTTON = new Color(0x2F7FB8FF);

    // [line, col] cells of the tutorial word on board 1: the middle row of its 5x5 grid
    public static final Integer[][] FIRST_WORD_TUTORIAL_POSITION = {{2, 0}, {2, 1}, {2, 2}, {2, 3}, {2, 4}};
}
