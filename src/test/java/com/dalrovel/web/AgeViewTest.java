/*
 * After a guest login, choosing age level 2 sends pay_prepare with ppv1 set to 2 and the product
 * id. It stores a non-empty order key and sends the game 20000 and that key in one
 * CAgeViewQuotaCB. Closing the view instead sends no request and no callback.
 */
package com.dalrovel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlWebPayData;

import org.junit.Test;

public class AgeViewTest extends AppTest {
    @Test
    public void ageChoiceAsksForTheQuotaAndCloseSendsNothing() throws Exception {
        guestLogin();
        host.call("OnShowAgeView", "google", "gem_100", "1");
        host.tap("xl_ac_agelv2_btn");
        assertEquals("2", lastRequest("pay_prepare").get("ppv1"));
        assertEquals("gem_100", lastRequest("pay_prepare").get("productId"));
        String key = XlWebPayData.getInst().m_xlOrderKey;
        assertTrue(key.length() > 0);
        assertEquals("[20000|" + key + "]", host.sent("JXLSDKMgr CAgeViewQuotaCB").toString());

        host.call("OnShowAgeView", "google", "gem_100", "1");
        host.tap("xl_ac_close");
        assertEquals(1, host.sent("JXLSDKMgr CAgeViewQuotaCB").size());
        assertEquals(1, host.server.requests.stream().filter(r -> "mobile.pay_prepare".equals(r.get("method"))).count());
    }
}
