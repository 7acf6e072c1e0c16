/*
 * Lists each store or install source the app may run from. Each entry gives the store name shown
 * to the player and whether in-app purchases are implemented for that source.
 */
package com.altarex.wordsquare.model.type;

public enum AppStoreType {

	 //---android---
	 ANDROID_LOCALLY_INSTALLED_APK(true, "Play Store")
	,ANDROID_STORE_GOOGLE_PLAY(true, "Play Store")
	,ANDROID_STORE_AMAZON(false, "Amazon App Store")
	,ANDROID_STORE_SAMSUNG(false, "Samsung Store")

	//---ios---
	,IOS_APPLE(true, "App Store")
	,IOS_LOCALLY_INSTALLED(true, "App Store")

	//---desktop---
	,DESKTOP_LOCALLY_INSTALLED(true, "Play Store")

	; //---end---

	public final boolean hasIapImplemented;
	public final String storeName;

	AppStoreType(boolean hasIapImplemented, String storeName) {
		this.hasIapImplemented = hasIapImplemented;
		this.storeName = storeName;
	}

}
