/*
 * With pay-check mode on, a paid purchase goes to the server as a pay_check request with its
 * payload and product, and no success reaches the game. A consumed item can be bought again, and a
 * check made without an account fails with the server's answer.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.util.IabHelper;
import com.dalrovel.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** mcc995 turns pay-check mode on. */
@Config(qualifiers = "mcc995")
public class PayCheckTest extends AppTest {
    @Test
    public void purchaseIsCheckedWithTheServerAndConsumedOnItsAnswer() throws Exception {
        guestLogin();
        IabHelper.payNextPurchase("gem_500", "inapp");
        host.call("IAP_OrderStart", "gem_500", "order-9", "0");
        assertEquals("order-9", lastRequest("pay_check").get("payload"));
        assertEquals("gem_500", lastRequest("pay_check").get("productId"));
        // Neither a success nor a consume failure reaches the game while the check goes through.
        assertEquals(0, host.sent("JXLSDKMgr CIAPPurchaseSuccess").size());
        assertEquals(0, host.sent("JXLSDKMgr CIAPConsumeFail").size());
        // Consumed: the store sells it again.
        IabHelper.payNextPurchase("gem_500", "inapp");
        host.call("IAP_OrderStart", "gem_500", "order-10", "0");
        assertEquals("order-10", lastRequest("pay_check").get("payload"));

        // Without an account the server refuses the check.
        host.call("OnLogout");
        IabHelper.payNextPurchase("gem_100", "inapp");
        host.call("IAP_OrderStart", "gem_100", "訂單-11", "0");
        // A payload in any script reaches the server as it was (the body is UTF-8).
        assertEquals("訂單-11", lastRequest("pay_check").get("payload"));
        // One failure, from the third purchase only.
        assertEquals(1, host.sent("JXLSDKMgr CIAPConsumeFail").size());
        // The failure text starts with the server's JSON answer, status -11001.
        assertTrue(host.sent("JXLSDKMgr CIAPConsumeFail").get(0).startsWith("IAP pay_check fail: {\"status\":\"-11001\""));
    }
}
