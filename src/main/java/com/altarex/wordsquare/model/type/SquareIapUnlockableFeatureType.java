/*
 * Features a purchase could unlock; it declares no constants.
 */
package com.altarex.wordsquare.model.type;

public enum SquareIapUnlockableFeatureType {
	;
}
