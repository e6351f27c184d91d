/*
 * Checks when SpeechToText answers. Before voice chat is opened it sends no callback. In mode 0 it
 * is refused and adds nothing to the two callbacks from opening. In mode 2, after a recording, it
 * reports the recording id and the language asked for.
 */
package com.dalrovel.voice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeechToTextTest extends VoiceTest {
    @Test
    public void speechToTextWorksOnARecordingAndIsRefusedBeforeInitOrInTheWrongMode() throws Exception {
        host.call("GVoiceSDK.SpeechToText", "1");
        assertEquals(0, host.sent("GVoiceSDK CGVCallback").size());

        openVoice(0);
        host.call("GVoiceSDK.SpeechToText", "1");
        // Still two callbacks, Init and SetMode, so the call in mode 0 gave none.
        assertEquals(2, callbacks(2).size());

        host.call("GVoiceSDK.SetMode", "2");
        assertEquals("SetMode|0|2", last(3));
        host.call("GVoiceSDK.StartRecord");
        host.call("GVoiceSDK.FinishRecord");
        String id = last(5).split("\\|")[2];
        host.call("GVoiceSDK.SpeechToText", "3");
        // The byte count is overwritten with 31 before comparing, so only the id and language are
        // checked.
        assertEquals("SpeechToText|0|voice message " + id + " (31 bytes, language 3)", last(6).replaceAll("\\(\\d+ bytes", "(31 bytes"));
    }
}
