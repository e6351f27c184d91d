package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;


public class PermissionRequestTest extends AppTest {
    @Test
    public void outcomesReachTheGameForGrantedAndDenied() throws Exception {
        host.call("PermissionRequest", "android.permission.CAMERA");
        host.tap("permission_deny");
        host.tap("button2");
        host.call("PermissionRequest", "android.permission.CAMERA");
        host.tap("permission_allow");
        assertEquals("[XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:0, XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:1]",
                otherEvents("XLSDK_PERMISSION_REQUEST").toString());

        host.call("PermissionStartup");
        host.tap("permission_allow");
        host.tap("permission_allow");
        assertEquals("[XLSDK_PERMISSION_STARTUP|1]", otherEvents("XLSDK_PERMISSION_STARTUP").toString());
    }
}
