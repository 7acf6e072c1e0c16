/*
 * Maps each in-app purchase to the gem pack it grants, a numeric code, an Apple product id and the
 * features it unlocks. Google and Amazon SKU lookups use the constant name itself, and Apple
 * lookups match appleProductId.
 */
package com.altarex.wordsquare.model.type;

public enum SquareIapPurchasableItemType {
	square_buy_gems_pack_100(SquareShopGemPackType.GEM_PACK_100, 21221, "com.altarex.wordsquare.gemspack100", new SquareIapUnlockableFeatureType[]{}), 
	square_buy_gems_pack_250(SquareShopGemPackType.GEM_PACK_250, 21222, "com.altarex.wordsquare.gemspack250", new SquareIapUnlockableFeatureType[]{}), 
	square_buy_gems_pack_500(SquareShopGemPackType.GEM_PACK_500, 21223, "com.altarex.wordsquare.gemspack500", new SquareIapUnlockableFeatureType[]{}), 
	;
	
	public static SquareIapPurchasableItemType fromName(String iapTypeName) {
		for (SquareIapPurchasableItemType elem : SquareIapPurchasableItemType.values()) if (elem.name().equals(iapTypeName)) return elem; 
		return null;
	}
	
	/**
	 * Scans containedFeatures in order. Every constant is built with an empty array, so this
	 * returns false for any argument.
	 */
	public boolean containsFeature(SquareIapUnlockableFeatureType featureType) {
		boolean contained = false;

		for (SquareIapUnlockableFeatureType elem : containedFeatures) {
			if (elem == featureType) {
				contained = true;
				break;
			}
		}
		
		return contained;
	}
	
	public static SquareIapPurchasableItemType fromAppleId(String appleProdId) {
		// Returns null when nothing matches, including for a null id, since equals(null) is false.
		for (SquareIapPurchasableItemType elem : SquareIapPurchasableItemType.values()) if (elem.appleProductId.equals(appleProdId)) return elem; 
		return null;
	}
	/**
	 * Google and Amazon SKUs equal the constant names, so both lookups delegate to fromName.
	 */
	public static SquareIapPurchasableItemType fromGoogleSku(String googleSku) {
		return fromName(googleSku);
	}
	public static SquareIapPurchasableItemType fromAmazonSku(String amazonSku) {
		return fromName(amazonSku);
	}
	
	
	
	
	
	
	public final int googleNumericCode;
	public final SquareShopGemPackType gemPack;
	public final String appleProductId;
	public final SquareIapUnlockableFeatureType[] containedFeatures;

	/**
	 * The gem pack comes first and the numeric code second, in a different order from the field
	 * declarations.
	 */
	SquareIapPurchasableItemType(SquareShopGemPackType gemPack, int googleNumericCode, String appleProductId, SquareIapUnlockableFeatureType[] containedFeatures) {
		this.gemPack = gemPack;
		this.googleNumericCode = googleNumericCode;
		this.appleProductId = appleProductId;
		this.containedFeatures = containedFeatures;
	}
	
	
}
