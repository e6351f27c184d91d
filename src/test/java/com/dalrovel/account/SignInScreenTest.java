/*
 * Shows that on a fresh sign-in screen the fast-login button only brings up the agreement tip and
 * makes no account.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlStartupActivity;

import android.widget.TextView;

import org.junit.Test;

public class SignInScreenTest extends AppTest {
    @Test
    public void agreementSwitchGatesTheSignInButtons() throws Exception {
        host.call("OnLogin");
        assertTrue(host.top() instanceof XlStartupActivity);

        host.tap("x_fast_login");
        // The expected text is looked up by its resource name, so it matches whatever locale the
        // resources resolve to.
        assertEquals(game.getString(game.getResources().getIdentifier("x_startup_agreement_tip", "string", game.getPackageName())),
                ((TextView) host.find("x_dialog_msg")).getText().toString());
        assertTrue("no account is made before the agreement", lastRequest("create_account_quickly") == null);
    }
}
