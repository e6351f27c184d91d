/*
 * Checks, through the host's calls, which address the web view loads and that each way of closing
 * it leaves the game activity on top. A plain address loads unchanged. After a guest login, a page
 * name becomes a mobile.redir address that carries the target, the account id, a token and the
 * extra parameters. The pay-rule call loads the payrule target.
 */
package com.dalrovel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlWebViewActivity;

import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;

public class WebViewTest extends AppTest {
    Uri shownUrl() { return Uri.parse(shadowOf((WebView) host.find("x_WebView")).getLastLoadedUrl()); }

    @Test
    public void webViewOpensOnTheAddressAndEachWayClosesIt() throws Exception {
        host.call("OpenWebView", "http://127.0.0.1:18080/page?name=help");
        assertEquals("http://127.0.0.1:18080/page?name=help", shownUrl().toString());
        host.back();
        assertTrue(host.top() == game);

        guestLogin();
        host.call("OpenWebView", "news", "&lang=en");
        Uri url = shownUrl();
        assertEquals("mobile.redir", url.getQueryParameter("method"));
        assertEquals("news", url.getQueryParameter("target"));
        assertEquals(lastLoginAccount(), url.getQueryParameter("aid"));
        assertTrue(url.getQueryParameter("token").length() > 0);
        // The lang passed in must be the second lang value, after one the address already carries.
        assertEquals("en", url.getQueryParameters("lang").get(1));
        host.tap(unnamed(android.widget.ImageButton.class));
        assertTrue(host.top() == game);

        host.call("OnShowPayRuleView");
        assertEquals("payrule", shownUrl().getQueryParameter("target"));
        host.link("jsapi://close");
        assertTrue(host.top() == game);
    }
}
