/*
 * Walks the register form through a too-short account name and then a mismatched password confirm,
 * each reported in a message dialog. A valid form then makes the account and logs it in.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import android.widget.TextView;

import org.junit.Test;

public class RegisterTest extends AppTest {
    /**
     * Reads the dialog text from the view found under the name message.
     */
    String message() { return ((TextView) host.find("message")).getText().toString(); }

    @Test
    public void fieldsAreCheckedThenTheAccountIsMade() throws Exception {
        openSignIn();
        host.tap("x_reg");
        fillRegister("ab", "secret11", "secret11");
        assertEquals("The account must be 6 to 15 letters or digits.", message());
        // button1 closes the dialog so that the form can be edited again.
        host.tap("button1");

        // The query then holds "https", while the server's address is http.
        host.type("x_create_username", "httpsfan01");
        host.type("x_password_confirm", "secret12");
        host.tap("x_CreateNewBtn");
        assertEquals("The passwords do not match.", message());
        host.tap("button1");
        assertTrue("nothing is sent while a field is wrong", lastRequest("create_account") == null);

        host.type("x_password_confirm", "secret11");
        host.tap("x_CreateNewBtn");
        assertEquals("Your account is ready.", message());
        host.tap("button1");
        // One login-data message shows that the new account went straight into the game.
        assertEquals(1, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals("httpsfan01", lastRequest("create_account").get("mid"));
    }
}
