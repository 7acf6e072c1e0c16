/*
 * Touch event phases: down, move and up.
 */
package com.altarex.wordsquare.model.type;

public enum SquareTouchType {
	TOUCH_DOWN, 
	TOUCH_MOVE, 
	TOUCH_UP
}
