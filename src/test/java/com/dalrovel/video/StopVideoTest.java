/*
 * Plays a looping video and checks that pausing and resuming the activity pause and resume it.
 * StopVideo then removes the view and sends exactly one finish event. video returns the VideoView
 * on screen, or null.
 */
package com.dalrovel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import android.view.View;
import android.widget.VideoView;

import org.junit.Test;

public class StopVideoTest extends AppTest {
    VideoView video() {
        for (View v : host.views()) if (v instanceof VideoView) return (VideoView) v;
        return null;
    }

    @Test
    public void pauseAndResumeFollowTheActivityAndStopRemovesTheVideo() throws Exception {
        // The loop flag is 1, so only the activity's pause and resume change whether the video is
        // playing.
        host.call("PlayVideo", PlayVideoTest.VIDEO, "0", "1", "");
        VideoView video = video();
        host.pause();
        assertFalse(video.isPlaying());
        host.resume();
        assertTrue(video.isPlaying());

        host.call("StopVideo");
        assertEquals(null, video());
        assertEquals(1, host.sent("JXLSDKMgr COtherEvents").stream().filter(m -> m.equals("XLSDK_PLAYVIDEO_FINISH|")).count());
    }
}
