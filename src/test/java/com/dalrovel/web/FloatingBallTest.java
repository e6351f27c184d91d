package com.dalrovel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlFloatWebViewActivity;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;

public class FloatingBallTest extends AppTest {
    @Test
    public void ballOpensTheMenuItsPagesAndHidesAfterAsking() throws Exception {
        host.call("ShowFloatingBall", "1", "0");
        assertEquals(true, host.call("IsFloatingBallShow"));
        host.tap(unnamed(ImageButton.class));
        host.tap("x_floatball_news");
        assertTrue(host.top() instanceof XlFloatWebViewActivity);
        WebView page = (WebView) host.find("x_fw_webview");
        assertEquals("news", Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("target"));
        host.tap("x_fw_close");
        assertTrue(host.top() == game);

        host.tap("x_floatball_cs");
        assertEquals("cs", Uri.parse(shadowOf((WebView) host.find("x_fw_webview")).getLastLoadedUrl()).getQueryParameter("target"));
        host.tap("x_fw_close");

        host.tap("x_floatball_hide");
        host.tap("button2");
        assertEquals(0, host.sent("JXLSDKMgr CFloatBallHideCallBack").size());
        host.tap("x_floatball_hide");
        host.tap("button1");
        assertEquals(1, host.sent("JXLSDKMgr CFloatBallHideCallBack").size());
        assertFalse((Boolean) host.call("IsFloatingBallShow"));
    }
}
