/*
 * Checks OnAutoLogin in three cases. With no saved account it opens the startup screen; with one
 * it logs in without showing any screen. When the saved password is refused, the sign-in screens
 * stay usable.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlLoginedActivity;
import com.dalrovel.sdk.XlStartupActivity;

import org.junit.Test;

public class AutoLoginTest extends AppTest {
    @Test
    public void autoLoginUsesTheSavedAccountOrOpensTheSignInScreen() throws Exception {
        host.call("OnAutoLogin");
        assertTrue(host.top() instanceof XlStartupActivity);
        host.tap("x_startup_switch");
        host.tap("x_fast_login");
        String id = lastLoginAccount();

        host.call("OnAutoLogin");
        assertTrue("no screen is shown", host.top() == game);
        // Two logins have happened: the guest login above and this automatic one with the same
        // account.
        assertEquals(2, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals(id, lastLoginAccount());
        // The saved password is posted, never put in an address.
        assertTrue(lastRequest("account_login").containsKey("pwd"));
        synchronized (host.server.queries) {
            // Every query string the server saw is checked, not only the login's.
            for (String query : host.server.queries) assertFalse(query, query.contains("pwd="));
        }

        // A refused auto login leaves the sign-in screens open to the game.
        XlAccountAPI.SaveUserPassword("changed");
        host.call("OnAutoLogin");
        // button1 dismisses the dialog that follows the refused login before OnLogin asks for the
        // screens again.
        host.tap("button1");
        host.call("OnLogin");
        assertTrue(host.top() instanceof XlLoginedActivity);
    }
}
