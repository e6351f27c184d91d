/*
 * Logs in through Facebook and then through the saved-account screen, and checks that the same
 * account reaches the game. It then logs in with Apple by feeding the page's getSocialLoginData
 * answer, and an auto-login call logs that account in again without showing a screen.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import android.widget.TextView;

import org.junit.Test;

public class SocialSavedAccountTest extends AppTest {
    @Test
    public void socialAndAppleAccountsLogInAgainByTheirName() throws Exception {
        openSignIn();
        host.tap("fblogin");
        host.tap("standin_ok");
        String facebook = lastLoginAccount();
        host.call("OnLogin");
        // Social accounts are labelled "Account:" followed by word characters, unlike the "Guest:"
        // label shown after a guest login.
        assertTrue(((TextView) host.find("x_logined_id")).getText().toString().matches("Account: \\w+"));
        host.tap("x_start_game");
        assertEquals(2, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals(facebook, lastLoginAccount());

        host.call("OnLogout");
        openSignIn();
        host.tap("applelogin");
        host.page("xlgame", "getSocialLoginData", "{\"party\":\"apple\",\"party_id\":\"001234.abcd\",\"token\":\"apple-token\"}");
        String apple = lastLoginAccount();
        host.call("OnAutoLogin");
        assertTrue("no screen is shown", host.top() == game);
        assertEquals(4, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals(apple, lastLoginAccount());
    }
}
