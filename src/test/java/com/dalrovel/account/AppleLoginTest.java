/*
 * Checks Apple sign-in through the web page. The page opens as a mobile.redir link, and the xlgame
 * bridge ignores getSocialLoginData coming from any other page. From the opened page the same call
 * signs in and returns to the game.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlWebViewActivity;

import android.webkit.WebView;

import org.junit.Test;

public class AppleLoginTest extends AppTest {
    @Test
    public void applePageHandsTheSignInBack() throws Exception {
        openSignIn();
        host.tap("applelogin");
        assertTrue(host.top() instanceof XlWebViewActivity);
        assertTrue(shadowOf((WebView) host.find("x_WebView")).getLastLoadedUrl().contains("method=mobile.redir"));
        assertTrue(shadowOf((WebView) host.find("x_WebView")).getLastLoadedUrl().contains("target=login_apple_1"));

        // The opened URL is kept so the test can navigate back to the sign-in page after visiting
        // another one.
        String opened = shadowOf((WebView) host.find("x_WebView")).getLastLoadedUrl();

        // An outside page that the sign-in page led to gets no answer from the bridge.
        host.link("https://appleid.example/auth");
        host.page("xlgame", "getSocialLoginData", "{\"party\":\"apple\",\"party_id\":\"999\",\"token\":\"forged\"}");
        assertEquals(0, host.sent("JXLSDKMgr CGetLoginData").size());
        assertTrue(host.top() instanceof XlWebViewActivity);

        host.link(opened);
        // The party_id goes to mobile.social_login as fbid.
        host.page("xlgame", "getSocialLoginData", "{\"party\":\"apple\",\"party_id\":\"001234.abcd\",\"token\":\"apple-token\"}");
        assertEquals(1, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals("001234.abcd", lastRequest("social_login").get("fbid"));
        assertTrue(host.top() == game);
    }
}
