/*
 * Checks Facebook login state as the game sees it. A cancelled login sends nothing and leaves
 * IsFBLogined false. A confirmed login sends one CGetFBLogined and makes it true. Logout sends one
 * CGetFBLogout and makes it false again.
 */
package com.dalrovel.social;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

public class FacebookLoginTest extends AppTest {
    @Test
    public void loginAndLogoutReachTheGame() throws Exception {
        host.call("FBLogin");
        host.tap("standin_cancel");
        assertEquals(0, host.sent("JXLSDKMgr CGetFBLogined").size());
        assertEquals(false, host.call("IsFBLogined"));

        host.call("FBLogin");
        host.tap("standin_ok");
        assertEquals(1, host.sent("JXLSDKMgr CGetFBLogined").size());
        assertEquals(true, host.call("IsFBLogined"));
        host.call("FBLogout");
        assertEquals(1, host.sent("JXLSDKMgr CGetFBLogout").size());
        assertEquals(false, host.call("IsFBLogined"));
    }
}
