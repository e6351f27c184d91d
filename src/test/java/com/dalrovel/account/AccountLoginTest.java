/*
 * Registers an account and logs out. It then checks that a wrong password keeps the sign-in screen
 * showing the server's error, and that the right password returns to the game.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlLoginActivity;

import android.widget.TextView;

import org.junit.Test;

public class AccountLoginTest extends AppTest {
    @Test
    public void wrongPasswordShowsTheServerErrorAndRightOneLogsIn() throws Exception {
        openSignIn();
        host.tap("x_reg");
        fillRegister("player01", "secret11", "secret11");
        // button1 is the positive button of the dialog shown after registering; the registration
        // itself sends the first login message.
        host.tap("button1");
        host.call("OnLogout");

        accountLogin("player01", "wrongpw1");
        assertEquals("Wrong password. (11002)", ((TextView) host.find("message")).getText().toString());
        assertTrue(host.top() instanceof XlLoginActivity);
        // The count is still 1 because the failed login sent nothing to the game.
        assertEquals(1, host.sent("JXLSDKMgr CGetLoginData").size());

        host.tap("button1");
        // The name field still holds player01, so only the password is typed again.
        host.type("x_password", "secret11");
        host.tap("x_LoginBtn");
        assertEquals(2, host.sent("JXLSDKMgr CGetLoginData").size());
        assertTrue(host.top() == game);
    }
}
