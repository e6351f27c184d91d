/*
 * Asks for the camera permission twice, denied and then allowed, and checks that the game hears
 * the outcomes as 0 and 1. It then runs the startup permission flow, where an empty result in
 * between changes nothing and a single event with 1 is sent.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlPermissionCheck;
import com.dalrovel.sdk.ibridge.JXLSDKMgr;

import android.widget.ImageButton;

import org.junit.Test;


public class PermissionRequestTest extends AppTest {
    @Test
    public void outcomesReachTheGameForGrantedAndDenied() throws Exception {
        // A page of the floating ball, opened and closed first, leaves the game's requests to the game.
        host.call("ShowFloatingBall", "1", "0");
        host.tap(unnamed(ImageButton.class));
        host.tap("x_floatball_news");
        host.tap("x_fw_close");
        host.call("PermissionRequest", "android.permission.CAMERA");
        host.tap("permission_deny");
        // button2 dismisses the dialog that the denial brings up.
        host.tap("button2");
        host.call("PermissionRequest", "android.permission.CAMERA");
        host.tap("permission_allow");
        assertEquals("[XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:0, XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:1]",
                otherEvents("XLSDK_PERMISSION_REQUEST").toString());

        host.call("PermissionStartup");
        host.tap("permission_allow");
        // Empty answers (an interrupted request) are ignored; the dialog that is up still counts.
        JXLSDKMgr.onRequestPermissionsResult(XlPermissionCheck.PERMISSION_STARTUP, new String[0], new int[0]);
        host.settle();
        host.tap("permission_allow");
        // Only one startup event arrives, although allow was tapped both before and after the
        // empty result.
        assertEquals("[XLSDK_PERMISSION_STARTUP|1]", otherEvents("XLSDK_PERMISSION_STARTUP").toString());
    }
}
