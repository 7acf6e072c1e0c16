/*
 * Holds the currency text and the price text of an in-app purchase price as two fixed strings.
 */
package com.altarex.wordsquare.model.entity;

public class SquareIapPriceInfo {

	public final String currencyText;
	public final String priceText;

	public SquareIapPriceInfo(String currencyText, String priceText) {
		this.currencyText = currencyText;
		this.priceText = priceText;
	}


}
