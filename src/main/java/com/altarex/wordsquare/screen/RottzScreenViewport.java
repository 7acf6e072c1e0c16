/*
 * Subclasses ScreenViewport without changes; both SquareBaseScreen stages are built on it.
 */
package com.altarex.wordsquare.screen;

import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class RottzScreenViewport extends ScreenViewport {
}
