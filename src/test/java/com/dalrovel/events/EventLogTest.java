/*
 * Calls a row of EventLog methods and reads each one's remark back from the log server by event
 * id. It then checks the copies that also go to AppsFlyer, Firebase and Facebook.
 */
package com.dalrovel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.dalrovel.AppTest;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;


public class EventLogTest extends AppTest {
    @Test
    public void eventLogCallsSendTheirIdsAndFields() throws Exception {
        host.call("EventLog_purchase_showlist", "shop");
        host.call("EventLog_purchase_checkout", "0.99", "gem_100", "USD");
        host.call("EventLog_purchase_complete", "0.99", "gem_100", "USD");
        host.call("EventLog_patch_start", "full");
        host.call("EventLog_patch_end", "full", "3", "120");
        host.call("EventLog_ClickEnterWorld", "w2");
        host.call("EventLog_CreateCharacterSucceed", "elf", "face3");
        host.call("EventLog_xlTutorial_begin", "t1");

        // The tid from list event 900 reappears in 901 and 905, tying the three purchase steps
        // together.
        long tid = remark("900").getLong("tid");
        assertEquals("shop", remark("900").getString("from"));
        assertEquals(tid, remark("901").getLong("tid"));
        assertEquals(tid, remark("905").getLong("tid"));
        assertEquals("gem_100", remark("905").getString("productid"));
        assertEquals("full", remark("101").getString("flow"));
        // during is only bounded below, while size carries the third patch_end argument, 120, as a
        // string.
        assertTrue(remark("109").getLong("during") >= 0);
        assertEquals("120", remark("109").getString("size"));
        assertEquals("w2", remark("18").getString("serverid"));
        assertEquals("elf", remark("21").getString("racetype"));

        // The race elf becomes RaceID in AppsFlyer.
        assertTrue(AppsFlyerLib.getInstance().events.contains("af_character_make_ok {RaceID=elf}"));
        // Firebase's checkout names the currency, a fixed IAP category and the product, and only
        // this prefix of the event is matched.
        assertTrue(FirebaseAnalytics.getInstance(game).events.stream().anyMatch(e -> e.startsWith("begin_checkout {currency=USD, item_category=IAP, item_id=gem_100")));
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.startsWith("fb_mobile_tutorial_begin")));
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.startsWith("fb_mobile_purchase 0.99")));
    }
}
