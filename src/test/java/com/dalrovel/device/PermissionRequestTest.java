package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class PermissionRequestTest extends AppTest {
    List<String> events(String prefix) {
        return host.sent("JXLSDKMgr COtherEvents").stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void outcomesReachTheGameForGrantedAndDenied() throws Exception {
        host.call("PermissionRequest", "android.permission.CAMERA");
        host.tap("permission_deny");
        host.tap("button2");
        host.call("PermissionRequest", "android.permission.CAMERA");
        host.tap("permission_allow");
        assertEquals("[XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:0, XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:1]",
                events("XLSDK_PERMISSION_REQUEST").toString());

        host.call("PermissionStartup");
        host.tap("permission_allow");
        host.tap("permission_allow");
        assertEquals("[XLSDK_PERMISSION_STARTUP|1]", events("XLSDK_PERMISSION_STARTUP").toString());
    }
}
