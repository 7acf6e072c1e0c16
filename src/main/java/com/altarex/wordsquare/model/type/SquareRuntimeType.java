/*
 * Platforms the game runs on: Android, desktop or iOS.
 */
package com.altarex.wordsquare.model.type;

public enum SquareRuntimeType {
	ANDROID, 
	DESKTOP, 
	IOS,
}
