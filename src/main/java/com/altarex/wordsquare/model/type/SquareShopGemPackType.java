/*
 * Gem packs, each holding a fixed number of gems: 100, 250 or 500.
 */
package com.altarex.wordsquare.model.type;

public enum SquareShopGemPackType {
	GEM_PACK_100(100),
	GEM_PACK_250(250),
	GEM_PACK_500(500),
	;
	
	SquareShopGemPackType(int numGems) {
		this.numGems = numGems;
	}
	
	public final int numGems;
}
