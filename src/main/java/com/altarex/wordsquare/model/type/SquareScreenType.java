/*
 * Screens of the game, from splash and menu to match and shops.
 */
package com.altarex.wordsquare.model.type;

public enum SquareScreenType {
	
	SPLASH,
	
	MAIN_MENU,
	
	SELECT_BOARD,
	MATCH, 
	
	SHOP_CARDS,
	SHOP_GEMS,
}
