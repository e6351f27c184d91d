/*
 * Checks that the guest button creates an account through mobile.create_account_quickly, sends the
 * game its login data and returns to the game.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class GuestLoginTest extends AppTest {
    @Test
    public void guestButtonMakesAnAccountAndLogsIn() throws Exception {
        guestLogin();

        // A limit of 2 keeps any pipe inside the JSON in the second part.
        String[] login = host.sent("JXLSDKMgr CGetLoginData").get(0).split("\\|", 2);
        JSONObject data = new JSONObject(login[1]);
        assertTrue(lastRequest("create_account_quickly") != null);
        assertTrue(data.getString("token").length() > 0);
        assertEquals("1", data.getString("default_server"));
        // A new guest is not linked, so isbinded is "0".
        assertEquals("0", data.getString("isbinded"));
        assertTrue(host.top() == game);
    }
}
