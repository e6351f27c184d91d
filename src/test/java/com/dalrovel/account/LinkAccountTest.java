/*
 * Links a guest to a name and password. It then checks that the next login reports isbinded "1"
 * and that those credentials open the same account.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import org.json.JSONObject;
import org.junit.Test;

public class LinkAccountTest extends AppTest {
    @Test
    public void guestIsLinkedToAnAccountAndPassword() throws Exception {
        String id = guestLogin();
        host.call("OnLogin");
        // The first tap opens the link screen; the second, on that screen's button with the same
        // id, sends the link.
        host.tap("x_LinkBtn");
        host.type("x_username", "linked01");
        host.type("x_password", "linkpw11");
        host.type("x_password_confirm", "linkpw11");
        host.tap("x_LinkBtn");
        host.tap("button1");

        assertEquals(id, lastLoginAccount());
        // get(1) is the login sent after linking; get(0) is the guest login.
        String last = host.sent("JXLSDKMgr CGetLoginData").get(1);
        assertEquals("1", new JSONObject(last.substring(last.indexOf('|') + 1)).getString("isbinded"));

        // The linked name and password now log in to the same account.
        host.call("OnLogout");
        accountLogin("linked01", "linkpw11");
        assertEquals(id, lastLoginAccount());
        assertTrue(host.top() == game);
    }
}
