/*
 * Directions an explosion spreads in, plus ALL and NONE.
 */
package com.altarex.wordsquare.model.type;

public enum SquareExplosionDirectionType {
	UP, 
	DOWN, 
	LEFT, 
	RIGHT,
	ALL,
	NONE
}
