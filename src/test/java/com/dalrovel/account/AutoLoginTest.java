package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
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
        assertEquals(2, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals(id, lastLoginAccount());
    }
}
