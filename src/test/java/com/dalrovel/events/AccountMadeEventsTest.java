/*
 * Checks that a guest login and a registered account each send account-made events to AppsFlyer,
 * Facebook and Firebase, tagged fast and create. It also checks that account-made event 6 reaches
 * the log server.
 */
package com.dalrovel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.dalrovel.AppTest;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

public class AccountMadeEventsTest extends AppTest {
    /**
     * Asserts that all three platforms got their registration event for the given method.
     */
    void madeWith(String method) {
        assertTrue(AppsFlyerLib.getInstance().events.contains("af_complete_registration {RegType=" + method + "}"));
        assertTrue(AppEventsLogger.events.contains("fb_mobile_complete_registration {fb_registration_method=" + method + "}"));
        assertTrue(FirebaseAnalytics.getInstance(game).events.contains("account_make_ok {RegType=" + method + "}"));
    }

    @Test
    public void guestAndRegisteredAccountsSendTheAccountMadeEvents() throws Exception {
        guestLogin();
        madeWith("fast");
        host.call("OnLogout");
        openSignIn();
        host.tap("x_reg");
        fillRegister("player03", "secret33", "secret33");
        host.tap("button1");
        madeWith("create");
        awaitEvent("6");
        long made = host.server.logs.stream().filter(o -> "6".equals(o.optString("eventID"))).count();
        assertTrue(made >= 1);
        // The event checked here is the guest login's, with method fast.
        assertEquals("{\"method\":\"fast\"}", awaitEvent("6").optString("remark"));
    }
}
