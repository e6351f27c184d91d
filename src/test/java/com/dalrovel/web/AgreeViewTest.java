/*
 * Checks the agreement view. OK sends nothing until the required boxes are ticked, and all-check
 * ticks them so OK goes through and the view is removed. The push box then decides whether push
 * ends up enabled. Giving up the token is polled every 20 ms for up to 5 seconds, while getting
 * one is awaited.
 */
package com.dalrovel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.ibridge.Firebase;

import org.junit.Test;

public class AgreeViewTest extends AppTest {
    @Test
    public void okWaitsForTheRequiredBoxesAndAllCheckTicksThem() throws Exception {
        host.call("OnShowAgreeView");
        host.tap("xl_av_term");
        host.tap("xl_av_ok");
        // With only the terms box ticked, OK is not accepted.
        assertEquals(0, host.sent("JXLSDKMgr CAgreeViewOKCB").size());
        host.tap("xl_av_term");
        host.tap("xl_av_allcheck");
        host.tap("xl_av_ok");
        assertEquals(1, host.sent("JXLSDKMgr CAgreeViewOKCB").size());
        assertTrue((Boolean) host.call("IsPushEnable"));
        assertTrue("the view is gone", host.views().stream().noneMatch(v -> v.getId() == game.getResources().getIdentifier("xl_av_ok", "id", game.getPackageName())));
        // Push was left unticked, so the app gives up its push token.
        long end = System.currentTimeMillis() + 5000;
        while (Firebase.IsPushEnable() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertFalse(Firebase.IsPushEnable());

        host.call("OnShowAgreeView");
        host.tap("xl_av_allcheck");
        host.tap("xl_av_push");
        host.tap("xl_av_ok");
        awaitPushToken();
        assertTrue(Firebase.IsPushEnable());
    }
}
