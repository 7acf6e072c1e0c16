// Host stand-in for Google Play's billing service, which is not rebuilt here. It answers the
// billing library's calls for the three gem packs: billing is supported, the packs have prices,
// nothing is owned, and the store refuses every buy request, so nothing is ever paid.
package com.altarex.wordsquare.host;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String[][] PRODUCTS = {
            {"square_buy_gems_pack_100", "100 gems", "990000", "$0.99"},
            {"square_buy_gems_pack_250", "250 gems", "1990000", "$1.99"},
            {"square_buy_gems_pack_500", "500 gems", "3490000", "$3.49"}};

    // purchase token by product id, for what the player owns
    protected final Map<String, String> ownedTokens = new LinkedHashMap<>();
    public final List<String> buyRequests = new ArrayList<>();

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            for (String[] product : PRODUCTS) {
                if (product[0].equals(sku)) {
                    details.add(json("productId", product[0], "type", "inapp", "title", product[1], "description", product[1],
                            "price_currency_code", "USD", "price_amount_micros", Long.parseLong(product[2]), "price", product[3]));
                }
            }
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Every buy request is recorded and answered as if the user canceled, with no BUY_INTENT
        // in the bundle, whereas Google Play returns a pending intent that opens its purchase
        // flow.
        buyRequests.add(sku);
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchases = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        ownedTokens.forEach((sku, token) -> {
            purchases.add(json("orderId", "order-" + token, "packageName", packageName, "productId", sku,
                    "purchaseTime", 0L, "purchaseState", 0, "developerPayload", "", "purchaseToken", token));
            // Each signature is an empty string, whereas Google Play returns a signature of each
            // purchase's data.
            signatures.add("");
        });
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedTokens.keySet()));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedTokens.values().remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type,
            String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload,
            Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    /**
     * Purchase history always comes back as billing unavailable with no lists, unlike Google Play,
     * which returns the account's past purchases.
     */
    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
