/*
 * Textures that vary by language; FLAG is the only one.
 */
package com.altarex.wordsquare.model.type;

public enum SquareTranslatableTextureType {
	FLAG,
	;
}
