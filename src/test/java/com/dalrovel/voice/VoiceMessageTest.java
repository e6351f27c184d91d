/*
 * Records a voice message in mode 1, plays it back, then cancels a second recording. FinishRecord
 * reports the same id that getRecordID returns. StartPlay fetches that message into a download
 * file with the recorded file's exact bytes, then reports StartPlay and StopPlay.
 */
package com.dalrovel.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class VoiceMessageTest extends VoiceTest {
    @Test
    public void recordUploadDownloadPlayAndCancel() throws Exception {
        openVoice(1);
        assertEquals("SetMode|0|1", last(2));
        host.call("GVoiceSDK.StartRecord");
        host.call("GVoiceSDK.FinishRecord");
        String upload = last(4);
        String id = (String) host.call("GVoiceSDK.getRecordID");
        assertEquals("FinishRecord|0|" + id, upload);

        host.call("GVoiceSDK.StartPlay", id);
        assertEquals("StartPlay|0|", last(5));
        File recorded = new File(game.getFilesDir(), "xl_gv_recording.dat");
        File downloaded = new File(game.getFilesDir(), "xl_gv_download.dat");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(recorded.toPath()), Files.readAllBytes(downloaded.toPath())));
        assertEquals("StopPlay|0|", last(6));

        host.call("GVoiceSDK.StartRecord");
        host.call("GVoiceSDK.CancelRecord");
        assertEquals("CancelRecord|0|", last(8));
        // A cancelled recording leaves the earlier id in place.
        assertEquals(id, host.call("GVoiceSDK.getRecordID"));
        host.call("GVoiceSDK.StartPlay", "no-such-file");
        // Playing an unknown id fails at DownloadRecord with code 4097.
        assertEquals("DownloadRecord|4097|", last(9));
    }
}
