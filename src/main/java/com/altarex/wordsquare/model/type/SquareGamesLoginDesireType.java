/*
 * Player's choice about game-service sign-in, including a first-launch attempt.
 */
package com.altarex.wordsquare.model.type;

public enum SquareGamesLoginDesireType {
	FIRST_LAUNCH_TRY_LOGIN,
	WANT_TO_LOGIN,
	DONT_WANT_TO_LOGIN;

}
