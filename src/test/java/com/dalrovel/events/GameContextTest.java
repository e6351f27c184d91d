package com.dalrovel.events;

import static org.junit.Assert.assertEquals;

import com.crashlytics.android.Crashlytics;
import com.dalrovel.AppTest;

import org.json.JSONObject;
import org.junit.Test;


/**
 * After a guest login, OnCallGameStart sets the character and server ids. They then appear in a
 * later log event, in Crashlytics keys (with the account id as the user), and, together with the
 * submittal value, in the query of a web page opened afterwards.
 */
public class GameContextTest extends AppTest {
    @Test
    public void gameStartSetsWhatLaterRequestsEventsAndCrashKeysCarry() throws Exception {
        String aid = guestLogin();
        host.call("OnCallGameStart", aid, "c9", "s2", "Server Two");
        host.call("SetSubmittal", "3");
        host.call("EventLog_TapToStart");
        JSONObject tap = awaitEvent("3");
        assertEquals("c9", tap.getString("cid"));
        assertEquals("s2", tap.getString("sid"));
        assertEquals("c9", Crashlytics.keys.get("CharacterID"));
        assertEquals("s2", Crashlytics.keys.get("ServerID"));
        assertEquals(aid, Crashlytics.userIdentifier);

        host.call("OpenWebView", "news", "");
        // Both checks read the last URL loaded into x_WebView.
        assertEquals("3", android.net.Uri.parse(org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.find("x_WebView")).getLastLoadedUrl()).getQueryParameter("submittal"));
        assertEquals("c9", android.net.Uri.parse(org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.find("x_WebView")).getLastLoadedUrl()).getQueryParameter("cid"));
    }
}
