/*
 * Checks the plain start: the game gets "RecvMsg OK" from XLPermissionPlugin and one CInit
 * carrying the device id, and the Unity view sits in the activity's layout.
 */
package com.dalrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.sdk.XlUtil;
import com.standin.host.Host;
import com.unity3d.player.UnityPlayer;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Host host;

    @After
    public void tearDown() { host.stop(); }

    @Test
    public void startTellsTheGameItIsReadyWithTheDeviceId() throws Exception {
        host = new Host();
        UnityPlayerActivity activity = host.startGame();

        assertEquals("[RecvMsg OK]", host.sent("XLPermissionPlugin").toString());
        assertEquals("[" + XlUtil.getDeviceID(activity) + "]", host.sent("JXLSDKMgr CInit").toString());
        // Under Robolectric the id is 16 lowercase hex digits followed by "+robolectric".
        assertTrue(XlUtil.getDeviceID(activity).matches("[0-9a-f]{16}\\+robolectric"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout runs from content to a frame, with the UnityPlayer as the frame's first
        // child.
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof UnityPlayer);
    }
}
