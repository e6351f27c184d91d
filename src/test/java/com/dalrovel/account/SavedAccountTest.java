/*
 * After a guest login, the next login call opens the saved-account screen labelled with the guest
 * id. Its start button logs that same id in again, both in the game's login data and in the
 * account_login request.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlLoginedActivity;

import android.widget.TextView;

import org.junit.Test;

public class SavedAccountTest extends AppTest {
    @Test
    public void savedAccountScreenLogsInAgain() throws Exception {
        String id = guestLogin();

        host.call("OnLogin");
        assertTrue(host.top() instanceof XlLoginedActivity);
        assertEquals("Guest: " + id, ((TextView) host.find("x_logined_id")).getText().toString());
        host.tap("x_start_game");
        // Two, because the guest login already sent one.
        assertEquals(2, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals(id, lastLoginAccount());
        assertEquals(id, lastRequest("account_login").get("id"));
    }
}
