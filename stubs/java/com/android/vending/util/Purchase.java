package com.android.vending.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing helper's Purchase: the store's receipt JSON and its type. */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final JSONObject json;

    /**
     * Takes no signature, unlike the real Purchase, which also keeps the store's signature for the
     * receipt.
     */
    public Purchase(String itemType, String originalJson) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }
    public String getItemType() { return itemType; }
    public String getSku() { return json.optString("productId"); }
    public String getOrderId() { return json.optString("orderId"); }
    public String getToken() { return json.optString("purchaseToken"); }
    public String getDeveloperPayload() { return json.optString("developerPayload"); }
    public String getOriginalJson() { return originalJson; }
    /** A prefix, then the original JSON: callers cut it at the first '{'. */
    @Override public String toString() { return "PurchaseInfo(type:" + itemType + "):" + originalJson; }
}
