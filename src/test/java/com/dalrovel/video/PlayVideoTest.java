/*
 * Plays videos through PlayVideo and checks how each one ends. The arguments are the path, a skip
 * flag, a loop flag, an optional frame position and size, and a subtitle path. Every end sends one
 * XLSDK_PLAYVIDEO_FINISH event, which finishes counts: a skip tap, reaching the length, StopVideo
 * or a missing file. video returns the VideoView on screen, or null once it is gone.
 */
package com.dalrovel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlPlayVideo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


public class PlayVideoTest extends AppTest {
    static final String VIDEO = "android.resource://com.dalrovel.sweetyprince.tw/raw/intro_video";

    VideoView video() {
        for (View v : host.views()) if (v instanceof VideoView) return (VideoView) v;
        return null;
    }

    int finishes() { return (int) host.sent("JXLSDKMgr COtherEvents").stream().filter(m -> m.equals("XLSDK_PLAYVIDEO_FINISH|")).count(); }

    @Test
    public void videoPlaysOverTheGameAndEndsBySkipAtItsLengthUnlessLoopedOrAtOnceWhenMissing() throws Exception {
        host.call("PlayVideo", VIDEO, "1", "0", "example/data/intro.vtt");
        assertTrue(video().isPlaying());
        // The skip button has no id, so it is found by its class.
        host.tap(unnamed(ImageButton.class));
        assertEquals(1, finishes());
        assertEquals(null, video());

        // Any video file plays for the length its header gives (3 s), then ends by itself; one set to loop plays on.
        host.call("PlayVideo", "example/data/clip.mp4", "0", "0", "");
        assertEquals(1, finishes());
        // Sleeps through the clip's full 3 seconds before settling, so its end has come due and
        // the count moves from 1 to 2.
        Thread.sleep(3000);
        host.settle();
        assertEquals(2, finishes());
        assertEquals(null, video());
        host.call("PlayVideo", "example/data/clip.mp4", "0", "1", "");
        Thread.sleep(3000);
        host.settle();
        assertTrue(video().isPlaying());
        host.call("StopVideo");
        assertEquals(3, finishes());
        // The stopped video's progress timer ends with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Reads the private m_nProgressCount field. After a stop and 1.2 s of idle main-looper
        // time it is still 0.
        assertEquals(0, (int) ReflectionHelpers.getField(XlPlayVideo.getInstance(game), "m_nProgressCount"));

        host.call("PlayVideo", "/nowhere/missing.mp4", "1", "0", "");
        // A missing file ends at once and gives the fourth finish event.
        assertEquals(4, finishes());

        // The longer form places the frame at x 10, y 20 with a size of 300 by 200.
        host.call("PlayVideo", VIDEO, "0", "0", "10", "20", "300", "200", "");
        View frame = (View) video().getParent();
        assertEquals(10f, frame.getX(), 0);
        assertEquals(20f, frame.getY(), 0);
        assertEquals(300, frame.getLayoutParams().width);
        assertEquals(200, frame.getLayoutParams().height);
    }
}
