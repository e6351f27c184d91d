/*
 * Turns push off and back on with OnDisablePush and OnEnablePush, and follows the push_token
 * requests this causes on the server. pushTokenRequests counts those requests. nextPushToken waits
 * until the count rises past the number given. Taking a count before each call lets the test pick
 * out the request that call caused.
 */
package com.dalrovel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.ibridge.Firebase;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;

import java.util.Map;

public class PushSwitchTest extends AppTest {
    /** Waits for one more push_token request than the count given, and returns it. */
    Map<String, String> nextPushToken(int count) throws InterruptedException {
        // Polls every 20 ms for at most 5 seconds. On timeout it still returns the latest
        // push_token request, so a missing request fails on its value instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (pushTokenRequests() <= count && System.currentTimeMillis() < end) Thread.sleep(20);
        return lastRequest("push_token");
    }

    int pushTokenRequests() {
        // Streams the list while holding its lock, so the count is not taken while the list
        // changes.
        synchronized (host.server.requests) {
            return (int) host.server.requests.stream().filter(r -> "mobile.push_token".equals(r.get("method"))).count();
        }
    }

    @Test
    public void disablingDropsTheTokenAndEnablingSendsANewOne() throws Exception {
        String first = awaitPushToken();
        String id = guestLogin();

        int sent = pushTokenRequests();
        host.call("OnDisablePush");
        assertFalse(Firebase.IsPushEnable());
        // Disabling sends a push_token request whose token is empty.
        assertEquals("", nextPushToken(sent).get("token"));
        // Without a token no message reaches the app.
        assertFalse(host.push("While off", "body"));

        sent = pushTokenRequests();
        host.call("OnEnablePush");
        String second = awaitPushToken();
        assertTrue(Firebase.IsPushEnable());
        // Enabling gets a fresh token, different from the first. That token is sent with the guest
        // account's id as aid.
        assertNotEquals(first, second);
        assertEquals(second, nextPushToken(sent).get("token"));
        assertEquals(id, lastRequest("push_token").get("aid"));
        assertTrue(host.push("Back on", "body"));
        assertEquals(1, shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
    }
}
