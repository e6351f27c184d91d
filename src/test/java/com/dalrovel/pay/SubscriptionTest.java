/*
 * Takes a subscription through the store. After a guest login both subscribe queries start empty.
 * A paid purchase of monthly_pass then makes IAP_GetSubscribe list the product, and makes
 * IAP_GetSubscribeReceipt list a receipt carrying the order's developer payload. Re-querying
 * resends those receipts to the game, and finishing the order answers consume success.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;

import com.android.vending.util.IabHelper;
import com.dalrovel.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SubscriptionTest extends AppTest {
    @Test
    public void subscriptionCallsReportWhatTheStoreHolds() throws Exception {
        guestLogin();
        assertEquals("[]", host.call("IAP_GetSubscribe"));
        assertEquals("", host.call("IAP_GetSubscribeReceipt"));

        // Sets the next purchase of monthly_pass to be paid as a "subs" item, so the
        // IAP_OrderStart below ends with a held subscription whose payload is sub-1.
        IabHelper.payNextPurchase("monthly_pass", "subs");
        host.call("IAP_OrderStart", "monthly_pass", "sub-1", "1");
        assertEquals("monthly_pass", new JSONArray((String) host.call("IAP_GetSubscribe")).getJSONObject(0).getString("productId"));
        JSONArray receipts = new JSONArray((String) host.call("IAP_GetSubscribeReceipt"));
        assertEquals("sub-1", new JSONObject(receipts.getString(0)).getString("developerPayload"));

        host.call("IAP_ReQueryStoreSubsReceipt");
        java.util.List<String> sent = host.sent("JXLSDKMgr CIAPPurchaseSuccess");
        // The resent message is the receipts array as JSON text followed by "|" and an empty
        // second field.
        assertEquals(receipts.toString() + "|", sent.get(sent.size() - 1));
        // A subscription is not consumed: finishing it answers success at once.
        host.call("IAP_OrderFinish", "monthly_pass", "sub-1");
        assertEquals("[sub-1]", host.sent("JXLSDKMgr CIAPConsumeSuccess").toString());
    }
}
