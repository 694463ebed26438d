/*
 * Stand-in for the Play Store's billing service (billing services are not rebuilt). It answers
 * unpaid: it owns nothing, lists only the products put in its catalogue, and gives a buy intent
 * that no one pays; only recordPurchase, called by a test, makes a purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every call here ignores apiVersion and packageName, and each signature it hands out is an empty
 * string, where Google Play signs each purchase's data.
 */
public class LocalBillingStore extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context mContext;
    /** sku to its type ("inapp" or "subs") and price. */
    private final Map<String, String[]> mCatalogue = new LinkedHashMap<>();
    /** purchase token to the purchase's JSON. */
    private final Map<String, JSONObject> mOwned = new LinkedHashMap<>();

    public LocalBillingStore(Context context) {
        mContext = context;
    }

    public void addProduct(String sku, String type, String price) {
        mCatalogue.put(sku, new String[] {type, price});
    }

    /**
     * Records that the player bought a product of the catalogue, and returns the result data that
     * the store's purchase screen hands back to the game.
     */
    public Intent recordPurchase(String sku, String orderId) throws JSONException {
        if (!mCatalogue.containsKey(sku)) {
            throw new IllegalArgumentException("not in the catalogue: " + sku);
        }
        String token = "token-" + sku + "-" + (mOwned.size() + 1);
        JSONObject purchase = new JSONObject()
                .put("orderId", orderId)
                .put("packageName", mContext.getPackageName())
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token);
        mOwned.put(token, purchase);
        return new Intent()
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String[] product = mCatalogue.get(sku);
            if (product != null && product[0].equals(type)) {
                details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type)
                        + ",\"price\":" + JSONObject.quote(product[1]) + "}");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        String[] product = mCatalogue.get(sku);
        // Google Play answers a buy request for a managed product that is already owned with code
        // 7; this stub gives a buy intent again.
        if (product == null || !product[0].equals(type)) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return result;
        }
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(mContext, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // The continuation token is ignored and no INAPP_CONTINUATION_TOKEN is set, so every owned
        // purchase of the type comes back in one bundle.
        for (JSONObject purchase : mOwned.values()) {
            String sku = purchase.optString("productId");
            if (mCatalogue.get(sku)[0].equals(type)) {
                skus.add(sku);
                data.add(purchase.toString());
                signatures.add("");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
