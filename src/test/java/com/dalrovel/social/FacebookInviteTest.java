/*
 * Opens a Facebook invite, types two ids into standin_input and confirms. The game gets them as
 * one CGetFBInviteData message holding the comma-separated text as typed.
 */
package com.dalrovel.social;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

public class FacebookInviteTest extends AppTest {
    @Test
    public void invitedIdsReachTheGame() throws Exception {
        host.call("SendFBInvite", "Join me", "Come play");
        host.type("standin_input", "1001,1002");
        host.tap("standin_ok");
        assertEquals("[1001,1002]", host.sent("JXLSDKMgr CGetFBInviteData").toString());
    }
}
