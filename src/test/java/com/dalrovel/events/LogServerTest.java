/*
 * Checks that the start events carry the device, app, channel and session, and that the
 * guest-login events carry the account and the method. It also checks that an event the log server
 * refuses once is sent again and lands only once.
 */
package com.dalrovel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class LogServerTest extends AppTest {
    @Test
    public void startAndLoginEventsCarryTheIdsAndARefusedEventIsSentAgain() throws Exception {
        JSONObject open = awaitEvent("0");
        assertEquals(XlUtil.getDeviceID(game), open.getString("deviceid"));
        assertEquals("1001", open.getString("appid"));
        assertEquals("google", open.getString("channel"));
        assertTrue(open.getString("sessionid").length() > 0);
        awaitEvent("1");

        guestLogin();
        assertEquals(lastLoginAccount(), awaitEvent("14").getString("accountid"));
        assertEquals("{\"method\":\"fast\"}", awaitEvent("6").getString("remark"));

        // Event 3 is refused once, yet it ends second to last in the server's log, just before 15,
        // and appears only once.
        host.server.refuseLogs(1);
        host.call("EventLog_TapToStart");
        host.call("EventLog_ShowAnnounce");
        awaitEvent("15");
        List<JSONObject> logs = host.server.logs;
        assertEquals("3", logs.get(logs.size() - 2).getString("eventID"));
        assertEquals(1, logEvents("3").size());
    }
}
