/*
 * Links a guest to a Facebook sign-in through mobile.social_mapping, then checks that signing in
 * with Facebook opens the guest's account.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LinkSocialTest extends AppTest {
    @Test
    public void guestIsLinkedToAFacebookSignIn() throws Exception {
        // mcc997: the social-only sign-in layout, which also puts the social buttons on the link screen.
        RuntimeEnvironment.setQualifiers("+mcc997");
        String id = guestLogin();

        host.call("OnLogin");
        host.tap("x_LinkBtn");
        host.tap("xlfblink");
        // Tapping standin_ok completes the Facebook step, after which the mapping request names
        // the provider and the guest's id.
        host.tap("standin_ok");
        assertEquals("facebook", lastRequest("social_mapping").get("provider"));
        assertEquals(id, lastRequest("social_mapping").get("id"));
        host.tap("button1");

        // Signing in with that Facebook user now opens the guest's account.
        host.call("OnLogout");
        openSignIn();
        host.tap("fblogin");
        host.tap("standin_ok");
        assertEquals(id, lastLoginAccount());
    }
}
