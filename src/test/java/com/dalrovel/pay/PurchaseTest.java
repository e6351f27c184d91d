/*
 * Runs an unpaid purchase, then a paid one, then a retry before and after finishing it, and checks
 * what the game hears at each step.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.util.IabHelper;
import com.appsflyer.AppsFlyerLib;
import com.dalrovel.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class PurchaseTest extends AppTest {
    @Test
    public void unpaidFailsPaidSucceedsAndFinishConsumes() throws Exception {
        guestLogin();
        // IAP_OrderStart returns true even though this purchase then fails.
        assertEquals(true, host.call("IAP_OrderStart", "gem_100", "order-1", "0"));
        // Unpaid: the fail message holds only the payload, and AppsFlyer logs a cancel.
        assertEquals("[order-1]", host.sent("JXLSDKMgr CIAPPurchaseFail").toString());
        assertTrue(AppsFlyerLib.getInstance().events.contains("af_cancel_payment {payload=order-1}"));

        IabHelper.payNextPurchase("gem_100", "inapp");
        host.call("IAP_OrderStart", "gem_100", "order-2", "0");
        // The success message is the receipt JSON, a bar, then the order's payload.
        String[] success = host.sent("JXLSDKMgr CIAPPurchaseSuccess").get(0).split("\\|");
        JSONObject receipt = new JSONObject(success[0]);
        assertEquals("gem_100", receipt.getString("productId"));
        assertEquals("order-2", receipt.getString("developerPayload"));
        assertEquals("order-2", success[1]);

        // Not finished yet: a retry hands the owned item to the game again.
        host.call("IAP_OrderRetry");
        assertEquals(2, host.sent("JXLSDKMgr CIAPPurchaseSuccess").size());
        host.call("IAP_OrderFinish", "gem_100", "order-2");
        assertEquals("[order-2]", host.sent("JXLSDKMgr CIAPConsumeSuccess").toString());
        // Once consumed the item is no longer owned, so a retry sends no new success and the count
        // stays at 2.
        host.call("IAP_OrderRetry");
        assertEquals(2, host.sent("JXLSDKMgr CIAPPurchaseSuccess").size());
    }
}
