package com.android.vending.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing helper's SkuDetails: the store's JSON for one product. */
public class SkuDetails {
    private final JSONObject json;

    /**
     * Takes parsed JSON, where the real SkuDetails takes the item type and the store's JSON text.
     */
    public SkuDetails(JSONObject json) { this.json = json; }
    public JSONObject getJson() { return json; }
    public String getSku() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getCurrency() { return json.optString("price_currency_code"); }

    static SkuDetails of(String sku, String type) {
        try {
            return new SkuDetails(new JSONObject().put("productId", sku).put("type", type)
                    .put("price", "$0.99").put("price_amount_micros", 990000).put("price_currency_code", "USD")
                    .put("title", sku).put("description", sku));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
