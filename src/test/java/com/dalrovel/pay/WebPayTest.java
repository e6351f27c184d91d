/*
 * Opens the web payment page with Web_OrderStart and checks what the page loads and how it
 * answers. The page URL carries the target, product, payload, package name and product name as
 * query parameters. The page talks back through the "xgame" bridge. A getOrderError closes the
 * page and reaches the game as a purchase failure carrying the error JSON. A getOrderData becomes
 * a purchase success only while the payment page itself is the loaded page.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlDepositActivity;

import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;

public class WebPayTest extends AppTest {
    @Test
    public void paymentPageOpensWithTheOrderAndAnswersThroughTheGame() throws Exception {
        guestLogin();
        // The space and ampersand in the name and payload check that these values are encoded and
        // come back whole from getQueryParameter.
        host.call("Web_OrderStart", "100 Gems & More", "gem_100", "wp 1");
        assertTrue(host.top() instanceof XlDepositActivity);
        Uri url = Uri.parse(shadowOf((WebView) host.find("x_DepositWeb")).getLastLoadedUrl());
        assertEquals("payment", url.getQueryParameter("target"));
        assertEquals("gem_100", url.getQueryParameter("productid"));
        assertEquals("wp 1", url.getQueryParameter("payload"));
        assertEquals(game.getPackageName(), url.getQueryParameter("packagename"));
        assertEquals("100 Gems & More", url.getQueryParameter("productname"));

        host.page("xgame", "getOrderError", "{\"code\":\"cancel\"}");
        assertEquals("[{\"code\":\"cancel\"}]", host.sent("JXLSDKMgr CIAPPurchaseFail").toString());
        assertTrue(host.top() == game);

        host.call("Web_OrderStart", "100 Gems", "gem_100", "wp-2");
        String receipt = "{\"productid\":\"gem_100\",\"xlpay_orderid\":\"XL1\",\"order_key\":\"k1\",\"payload\":\"wp-2\",\"receipt\":\"r1\"}";
        String paymentPage = shadowOf((WebView) host.find("x_DepositWeb")).getLastLoadedUrl();
        // An outside page that the payment page led to can't report a payment.
        host.link("https://shop.example/receipt");
        host.page("xgame", "getOrderData", receipt);
        assertEquals(0, host.sent("JXLSDKMgr CIAPPurchaseSuccess").size());
        assertTrue(host.top() instanceof XlDepositActivity);
        host.link(paymentPage);
        host.page("xgame", "getOrderData", receipt);
        // After returning to the payment page, the success is the receipt JSON, then "|", then the
        // payload given to Web_OrderStart.
        assertEquals("[" + receipt + "|wp-2]", host.sent("JXLSDKMgr CIAPPurchaseSuccess").toString());
    }
}
