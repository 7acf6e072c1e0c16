/*
 * Google Play Games sign-in states, from loading to logged in or disconnected.
 */
package com.altarex.wordsquare.model.type;

public enum SquareGooglePlayGamesLoginState {
	
	LOADING_GAME, 
	
	DONT_WANT_TO_LOGIN, 
	LOGGING_IN, 
	FAILED_TO_LOGIN, 
	LOGGED_IN, 
	
	DISCONNECTED_RETRY_WHEN_POSSIBLE,
	
}
