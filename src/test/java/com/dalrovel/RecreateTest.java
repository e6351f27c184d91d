/*
 * Checks that after host.recreate the new game activity itself hosts the agreement view, floating
 * ball, banner, video and permission prompt. The banner and ball are shown once before recreating,
 * so something is left from the old activity. Each is then shown again, and the test counts views
 * to see exactly one of each.
 */
package com.dalrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import android.widget.ImageButton;
import android.widget.VideoView;

import org.junit.Test;

public class RecreateTest extends AppTest {
    @Test
    public void aRecreatedGameShowsItsOverlaysBallAndBannerInItself() throws Exception {
        host.call("ShowBannerAd", "unit/banner");
        host.call("ShowFloatingBall", "1", "0");
        game = (UnityPlayerActivity) host.recreate();

        host.call("OnShowAgreeView");
        host.tap("xl_av_allcheck");
        host.tap("xl_av_ok");
        assertEquals(1, host.sent("JXLSDKMgr CAgreeViewOKCB").size());

        host.call("ShowFloatingBall", "1", "0");
        // The ball's button has no id, so unnamed finds it by class.
        host.tap(unnamed(ImageButton.class));
        assertTrue(host.find("x_floatball_news").isShown());

        host.call("ShowBannerAd", "unit/banner");
        // One AdView means the banner shown before the recreate did not end up as a second one.
        assertEquals(1, host.views().stream().filter(v -> v instanceof AdView).count());

        host.call("PlayVideo", "example/data/clip.mp4", "1", "0", "");
        assertEquals(1, host.views().stream().filter(v -> v instanceof VideoView).count());
        host.call("StopVideo");

        host.call("PermissionRequest", "android.permission.CAMERA");
        host.tap("permission_allow");
        // ":1" after the permission name is the answer given by tapping permission_allow.
        assertEquals("[XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:1]", otherEvents("XLSDK_PERMISSION_REQUEST").toString());
    }
}
