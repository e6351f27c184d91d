/*
 * Checks voice start-up when permissions are denied. Init answers with an empty CInit. Denying the
 * request shows a dialog asking for the permissions. SetMode and OpenMic then send no callback. A
 * later InitGVoice that is allowed answers Init with code 0.
 */
package com.dalrovel.voice;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class VoiceInitTest extends VoiceTest {
    @Test
    public void deniedPermissionsShowTheDialogAndLaterCallsRefuseUntilGranted() throws Exception {
        host.call("GVoiceSDK.Init");
        assertEquals("[]", host.sent("GVoiceSDK CInit").toString());
        host.call("GVoiceSDK.InitGVoice", "player1");
        host.tap("permission_deny");
        assertEquals("Please allow the permissions to use voice chat.", ((TextView) host.find("message")).getText().toString());
        host.tap("button1");
        host.call("GVoiceSDK.SetMode", "0");
        host.call("GVoiceSDK.OpenMic");
        assertEquals(0, host.sent("GVoiceSDK CGVCallback").size());

        host.call("GVoiceSDK.InitGVoice", "player1");
        host.tap("permission_allow");
        assertEquals("Init|0|", last(1));
    }
}
