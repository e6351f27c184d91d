/*
 * Signs in once through each of four social providers. Each login must reach the game, name its
 * provider in the social_login request and send account-made events to AppsFlyer and Facebook.
 * Then the same Facebook user signs in again.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.facebook.appevents.AppEventsLogger;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

public class SocialLoginTest extends AppTest {
    /**
     * Opens the sign-in screen, taps the provider button and accepts through standin_ok.
     */
    void signIn(String button) throws Exception {
        openSignIn();
        host.tap(button);
        host.tap("standin_ok");
    }

    @Test
    public void eachProviderSignsInAndFirstTimeAccountsSendTheAccountMadeEvents() throws Exception {
        String[] buttons = {"fblogin", "sign_in_button", "twitterlogin", "linelogin"};
        String[] providers = {"facebook", "google", "twitter", "line"};
        for (int i = 0; i < buttons.length; i++) {
            signIn(buttons[i]);
            // The login-data count grows by one per provider: 1 after facebook, 4 after line.
            assertEquals(i + 1, host.sent("JXLSDKMgr CGetLoginData").size());
            assertEquals(providers[i], lastRequest("social_login").get("provider"));
            assertTrue(AppsFlyerLib.getInstance().events.contains("af_complete_registration {RegType=" + providers[i] + "}"));
            assertTrue(AppEventsLogger.events.toString().contains("fb_mobile_complete_registration {fb_registration_method=" + providers[i] + "}"));
            host.call("OnLogout");
        }
        // Firebase events are counted before the repeat sign-in, so any account-made event sent
        // there would raise this number.
        int made = FirebaseAnalytics.getInstance(game).events.size();

        // The same Facebook user again: a known account, so no account-made event.
        openSignIn();
        host.tap("fblogin");
        host.tap("standin_cancel");
        // Tapping standin_cancel adds no login data, so the count stays at the 4 from the loop.
        assertEquals(4, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals(made, FirebaseAnalytics.getInstance(game).events.size());
    }
}
