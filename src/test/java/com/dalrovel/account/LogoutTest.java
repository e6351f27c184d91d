/*
 * Logs out twice, first by the game's own call and then from the saved-account screen after a fast
 * login. After each logout it checks that a logout event reached the game and that the next login
 * shows the sign-in screen instead of the saved account.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlStartupActivity;

import org.junit.Test;

public class LogoutTest extends AppTest {
    long logouts() { return host.sent("JXLSDKMgr COtherEvents").stream().filter(m -> m.equals("XLSDK_LOGOUT|")).count(); }

    @Test
    public void logoutForgetsTheAccountFromTheGameAndFromTheSavedAccountScreen() throws Exception {
        guestLogin();
        host.call("OnLogout");
        assertEquals(1, logouts());
        host.call("OnLogin");
        assertTrue("the account is forgotten", host.top() instanceof XlStartupActivity);

        host.tap("x_startup_switch");
        host.tap("x_fast_login");
        host.call("OnLogin");
        host.tap("x_logout");
        // button1 confirms the logout dialog, and only then does the second logout count.
        host.tap("button1");
        assertEquals(2, logouts());
        host.call("OnLogin");
        assertTrue(host.top() instanceof XlStartupActivity);
    }
}
