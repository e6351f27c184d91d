/*
 * Under this configuration Init and InitGVoice send nothing to the game: no CInit and no
 * CGVCallback. No permission dialog appears on screen.
 */
package com.dalrovel.voice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** mcc993 leaves gvoice_url empty. */
@Config(qualifiers = "mcc993")
public class VoiceOffTest extends VoiceTest {
    @Test
    public void missingSettingsLeaveVoiceChatOff() throws Exception {
        host.call("GVoiceSDK.Init");
        host.call("GVoiceSDK.InitGVoice", "player1");
        assertEquals(0, host.sent("GVoiceSDK CInit").size());
        assertEquals(0, host.sent("GVoiceSDK CGVCallback").size());
        assertEquals("no permission is asked", false, host.screen().contains("permission dialog"));
    }
}
