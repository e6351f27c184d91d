/*
 * Follows a web-store order from creation to finish. Choosing age level 3 on the age view for the
 * xlstore channel creates an order key, and the server is later made to pay that order. Retry,
 * verify and finish then each report to the game and to the server in turn.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlWebPayData;

import org.json.JSONObject;
import org.junit.Test;

public class WebOrderTest extends AppTest {
    @Test
    public void unfinishedWebOrderIsHandedToTheGameVerifiedAndFinished() throws Exception {
        guestLogin();
        host.call("OnShowAgeView", "xlstore", "gem_100", "1");
        host.tap("xl_ac_agelv3_btn");
        String key = XlWebPayData.getInst().m_xlOrderKey;
        // Nobody has paid the order yet.
        host.call("Web_OrderVerify");
        // Verifying an order that is still unpaid sends one consume failure to the game.
        assertEquals(1, host.sent("JXLSDKMgr CIAPConsumeFail").size());
        host.server.payWebOrder(key, "web-7");

        host.call("Web_OrderRetry");
        // A purchase success message is the order JSON and the paid order id, joined by "|".
        String[] sent = host.sent("JXLSDKMgr CIAPPurchaseSuccess").get(0).split("\\|");
        JSONObject order = new JSONObject(sent[0]);
        assertEquals(key, order.getString("order_key"));
        assertEquals("web-7", sent[1]);

        host.call("Web_OrderVerify");
        assertEquals(key, lastRequest("pay_check").get("order_key"));
        // Once the order is paid, verify sends pay_check with the order key and adds no further
        // consume failure, so the count stays at one.
        assertEquals(1, host.sent("JXLSDKMgr CIAPConsumeFail").size());

        host.call("Web_OrderFinish", "gem_100", "web-7");
        assertEquals("[web-7]", host.sent("JXLSDKMgr CIAPConsumeSuccess").toString());
        assertEquals(key, lastRequest("pay_success").get("orderkey"));
        host.call("Web_OrderRetry");
        // After finishing, the next retry no longer offers this order, so its message lacks the
        // key.
        assertFalse(host.sent("JXLSDKMgr CIAPPurchaseSuccess").get(1).contains(key));
    }
}
