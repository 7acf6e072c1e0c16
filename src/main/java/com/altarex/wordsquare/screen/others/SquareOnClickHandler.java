/*
 * Callback with no arguments that is run when a click occurs.
 */
package com.altarex.wordsquare.screen.others;

public interface SquareOnClickHandler {
	void handleClick();
}
