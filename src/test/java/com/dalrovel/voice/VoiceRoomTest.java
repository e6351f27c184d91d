/*
 * Joins a team room in mode 0 and checks each call's callback. Mic and speaker open and close with
 * code 0. A second CloseMic fails with 4098. Leaving the room succeeds. A national room then
 * reports 2 where the team room reported 1.
 */
package com.dalrovel.voice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VoiceRoomTest extends VoiceTest {
    @Test
    public void roomsMicAndSpeakerAnswer() throws Exception {
        openVoice(0);
        assertEquals("SetMode|0|0", last(2));
        host.call("GVoiceSDK.JoinTeamRoom", "team1");
        assertEquals("JoinTeamRoom|0|1", last(3));
        host.call("GVoiceSDK.OpenMic");
        host.call("GVoiceSDK.OpenSpeaker");
        host.call("GVoiceSDK.CloseMic");
        host.call("GVoiceSDK.CloseSpeaker");
        assertEquals("[OpenMic|0|, OpenSpeaker|0|, CloseMic|0|, CloseSpeaker|0|]", callbacks(7).subList(3, 7).toString());
        host.call("GVoiceSDK.CloseMic");
        assertEquals("CloseMic|4098|", last(8));
        host.call("GVoiceSDK.QuitRoom", "team1");
        assertEquals("QuitRoom|0|", last(9));
        host.call("GVoiceSDK.JoinNationalRoom", "nation", "1");
        assertEquals("JoinNationalRoom|0|2", last(10));
    }
}
