/*
 * Connects the game's in-app purchase runtime to Google Play billing through the anjlab
 * BillingProcessor. The processor is created in onAppCreated only when the billing service is
 * available, so the buy, price, consume and ownership methods first check that it exists and is
 * initialized. The activity must forward its results and its destruction to onAppActivityResult
 * and onAppDestroyed so that purchases reach the processor and it gets released.
 * buyPurchasableItem starts a purchase, and the outcome comes back later through the
 * IBillingHandler callbacks, which hand new purchases to SquareGame or flag gem packs for pending
 * consumption.
 */
package com.altarex.wordsquare.managers;

import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.badlogic.gdx.Gdx;
import com.altarex.wordsquare.SquareAndroidActivity;
import com.altarex.wordsquare.SquareGame;
import com.altarex.wordsquare.manager.SquareErrorManager;
import com.altarex.wordsquare.manager.runtime.SquareIapRuntime;
import com.altarex.wordsquare.model.entity.SquareIapPriceInfo;
import com.altarex.wordsquare.model.type.AppStoreType;
import com.altarex.wordsquare.model.type.SquareIapPurchasableItemType;

import java.util.ArrayList;
import java.util.List;

public class SquareIapRuntimeImplAndroid extends SquareIapRuntime implements BillingProcessor.IBillingHandler {

	private BillingProcessor bp = null;
	private final SquareAndroidActivity baseActivity;

	public SquareIapRuntimeImplAndroid(final SquareAndroidActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void initializeOnSplash(SquareGame squareGameParam) {
		// The billing callbacks below read squareGame, so this must run before any purchase result
		// arrives.
		squareGame = squareGameParam;

		// The check is on service availability rather than on bp, so this relies on onAppCreated
		// having already created the processor whenever the service is available.
		if (BillingProcessor.isIabServiceAvailable(baseActivity)) { //only for play store!!
			bp.loadOwnedPurchasesFromGoogle();
		}
	}

	public void onAppCreated() {
		boolean isAvailable = BillingProcessor.isIabServiceAvailable(baseActivity);

		if (!isAvailable) {
			Gdx.app.log(getClass().getName(), "onAppCreated: IAP not available!");
		} else {
			// Passing this as the handler routes every billing callback in this class through the
			// processor.
			bp = new BillingProcessor(baseActivity, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
		}
	}

	public void onAppStarted() {
	}

	public void onAppDestroyed() {
		if (bp != null) {
			bp.release();
		}
	}

	/**
	 * Returns false whether or not the processor used the result.
	 */
	public boolean onAppActivityResult(int requestCode, int resultCode, Intent data) {
		if (bp != null) {
			bp.handleActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	@Override
	public void onPointThatCanRefreshPurchases() {
		//nothing right now
	}

	@Override
	protected String getPurchasableIdentifier(SquareIapPurchasableItemType purchasableItemType) {
		// The store identifier is the enum constant name, e.g. square_buy_gems_pack_100 becomes
		// "square_buy_gems_pack_100".
		return purchasableItemType.name();
	}

	@Override
	public boolean buyPurchasableItem(SquareIapPurchasableItemType purchasableItemType) {
		boolean processed = false;
		// Only the Google Play store type can buy; any other store is logged and the method
		// returns false.
		if (baseActivity.getAppStoreType() == AppStoreType.ANDROID_STORE_GOOGLE_PLAY) {
			processed = this.buyPurchasableItemGoogle(purchasableItemType);
		} else {
			SquareErrorManager.logHandledException("IAP_BUY_STORE_UNKNOWN", "Store: " + baseActivity.getAppStoreType());
		}
		return processed;
	}

	private boolean buyPurchasableItemGoogle(SquareIapPurchasableItemType purchasableItem) {
		boolean success = false;
		if (baseActivity.getAppStoreType() != AppStoreType.ANDROID_STORE_GOOGLE_PLAY) {
			SquareErrorManager.logHandledException("IAP_GOOGLE_BUY_ERROR_NOT_GOOGLE_PLAY");
		} else if (bp == null || !bp.isInitialized()) {
			SquareErrorManager.logHandledException("IAP_GOOGLE_BUY_ERROR_NOT_INITIALIZED");
		} else {
			String purchaseName = this.getPurchasableIdentifier(purchasableItem);
			// A true result means the purchase flow was started, and the purchase itself is
			// reported later via onProductPurchased or onBillingError.
			success = bp.purchase(baseActivity, purchaseName);
		}
		return success;
	}

	@Override
	public SquareIapPriceInfo getPriceOfIap(SquareIapPurchasableItemType iapType) {
		// Stays null when the processor is not ready or the store returns no listing for the id,
		// so callers must handle null.
		SquareIapPriceInfo priceInfo = null;
		if (bp != null && bp.isInitialized()) {
			SkuDetails purchaseDetails = bp.getPurchaseListingDetails(this.getPurchasableIdentifier(iapType));
			if (purchaseDetails != null) {
				priceInfo = new SquareIapPriceInfo(purchaseDetails.currency, purchaseDetails.priceText);
			}
		}
		return priceInfo;
	}

	@Override
	public boolean consumePurchasedItem(SquareIapPurchasableItemType purchasedItem) {
		// The result is false only when billing is not ready or the item is still owned after a
		// failed consume; a failed consume of an item that is not owned counts as success.
		boolean result = true;
		if (bp != null && bp.isInitialized()) {
			boolean success = bp.consumePurchase(this.getPurchasableIdentifier(purchasedItem));
			if (!success && bp.isPurchased(this.getPurchasableIdentifier(purchasedItem))) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean isItemPurchased(SquareIapPurchasableItemType purchasedItem) {
		// When the processor is not ready this reports false, the same as not purchased.
		boolean result = false;
		if (bp != null && bp.isInitialized()) {
			result = bp.isPurchased(this.getPurchasableIdentifier(purchasedItem));
		}
		return result;
	}

	@Override
	public void onBillingError(final int errorCode, final Throwable error) {
		Gdx.app.log(getClass().getName(), "onBillingError: ErrorCode[" + errorCode + "] ", error);

		// 7: item already owned
		if (errorCode == 7) {
			Gdx.app.log(getClass().getName(), "onBillingError: Error already owned");

			// since already owned, assume pending flag to consume them!
			squareGame.prefsManager.setPendingConsumePurchase(SquareIapPurchasableItemType.square_buy_gems_pack_100);
			// The error gives no product id here, so every gem pack named is flagged.
			squareGame.prefsManager.setPendingConsumePurchase(SquareIapPurchasableItemType.square_buy_gems_pack_250);
			squareGame.prefsManager.setPendingConsumePurchase(SquareIapPurchasableItemType.square_buy_gems_pack_500);
		}
	}

	@Override
	public void onBillingInitialized() {
	}

	@Override
	public void onProductPurchased(final String productId, final TransactionDetails details) {
		// Unknown store ids map to null and are logged and dropped without notifying the game.
		SquareIapPurchasableItemType purchasedItem = SquareIapPurchasableItemType.fromGoogleSku(productId);
		if (purchasedItem == null) {
			Gdx.app.log(getClass().getName(), "onPurchaseHistoryRestored: Error - unknown purchased product!! Cant process! ProdId[" + productId + "]");
		} else {
			Gdx.app.log(getClass().getName(), "onProductPurchased: Purchased " + purchasedItem);
			// The order id and purchase token go to the game along with the item type.
			squareGame.processNewPurchasedItem(purchasedItem, details.orderId, details.purchaseToken);
			// Refreshes the processor's owned-purchase cache after each handled purchase.
			bp.loadOwnedPurchasesFromGoogle();
		}
	}

	@Override
	public void onPurchaseHistoryRestored() {
		// here we receive all consumable items bought by user
		if (bp != null) {
			// Null ids and ids with no matching item type are skipped; each matched item is
			// collected and logged.
			List<String> ownedProductsSkus = bp.listOwnedProducts();
			ArrayList<SquareIapPurchasableItemType> ownedProdTypes = new ArrayList<SquareIapPurchasableItemType>();
			for (String googleSku : ownedProductsSkus) {
				if (null != googleSku) {
					SquareIapPurchasableItemType ownedItem = SquareIapPurchasableItemType.fromGoogleSku(googleSku);
					if (ownedItem != null) {
						ownedProdTypes.add(ownedItem);
						Gdx.app.log(SquareIapRuntimeImplAndroid.class.getName(), "onPurchaseHistoryRestored: owned item: "+this.getPurchasableIdentifier(ownedItem));
					}
				}
			}
		}
	}
}
