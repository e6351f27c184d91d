/*
 * Sends four game events: one by number, one by name with an empty remark, and two with platform
 * lists. It checks which of them reach the log server and which reach Facebook, Firebase and
 * AppsFlyer.
 */
package com.dalrovel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.dalrovel.AppTest;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

public class GameEventTest extends AppTest {
    @Test
    public void gameEventsGoToTheLogServerAndToEachPlatformListed() throws Exception {
        host.call("printGameEventLog", "50", "{\"k\":1}");
        host.call("printGameEventLog", "game_event", "");
        // The list 0:1:2:3 sends event 51 to the log server and to all three platforms.
        host.call("printGameEventLog", "51", "{\"k\":2}", "0:1:2:3");
        // With the list 2, named reaches Firebase but never the log server.
        host.call("printGameEventLog", "named", "{\"k\":3}", "2");

        assertEquals("{\"k\":1}", awaitEvent("50").getString("remark"));
        // An empty remark arrives as {}.
        assertEquals("{}", awaitEvent("game_event").getString("remark"));
        assertEquals("{\"k\":2}", awaitEvent("51").getString("remark"));
        assertTrue(AppEventsLogger.events.contains("51 {k=2}"));
        assertTrue(FirebaseAnalytics.getInstance(game).events.contains("51 {k=2}"));
        assertTrue(AppsFlyerLib.getInstance().events.contains("51 {k=2}"));
        assertTrue(FirebaseAnalytics.getInstance(game).events.contains("named {k=3}"));
        assertEquals(0, logEvents("named").size());
    }
}
