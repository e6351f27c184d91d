/*
 * Checks that leaving the sign-in screen, by the system back key or by the screen's own back
 * button, sends the game one login cancel each time, and that a later sign-in still gets through
 * with its login data.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlStartupActivity;

import org.junit.Test;

public class LoginCancelTest extends AppTest {
    /**
     * Counts only exact cancel messages, so other events on the same channel leave the totals
     * unchanged.
     */
    long cancels() { return host.sent("JXLSDKMgr COtherEvents").stream().filter(m -> m.equals("XLSDK_LOGIN_CANCEL|")).count(); }

    @Test
    public void backOrTheBackButtonCancelsAndSignInWorksAgain() throws Exception {
        host.call("OnLogin");
        host.back();
        assertEquals(1, cancels());
        assertTrue(host.top() == game);

        host.call("OnLogin");
        host.tap("x_back");
        assertEquals(2, cancels());

        openSignIn();
        assertTrue(host.top() instanceof XlStartupActivity);
        host.tap("x_fast_login");
        assertEquals(1, host.sent("JXLSDKMgr CGetLoginData").size());
    }
}
