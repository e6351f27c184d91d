/*
 * Shows the floating ball and works through its menu. The ball has no id, so it is found by class.
 * Tapping it opens the menu, where news and cs each open the web page activity with that target.
 * Hide asks first: button2 keeps the ball, and only button1 sends CFloatBallHideCallBack and makes
 * IsFloatingBallShow false.
 */
package com.dalrovel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlFloatWebViewActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class FloatingBallTest extends AppTest {
    @Test
    public void ballOpensTheMenuItsPagesAndHidesAfterAsking() throws Exception {
        // Shown first at the bottom right (8), the ball sits inside that corner.
        host.call("ShowFloatingBall", "1", "8");
        assertEquals(true, host.call("IsFloatingBallShow"));
        View ball = host.find(unnamed(ImageButton.class));
        View root = (View) ball.getParent().getParent();
        // The ball's right and bottom edges equal the width and height of its grandparent view, so
        // it sits exactly in that corner.
        assertEquals(root.getWidth(), ball.getX() + ball.getWidth(), 0);
        assertEquals(root.getHeight(), ball.getY() + ball.getHeight(), 0);
        host.tap(unnamed(ImageButton.class));
        host.tap("x_floatball_news");
        assertTrue(host.top() instanceof XlFloatWebViewActivity);
        WebView page = (WebView) host.find("x_fw_webview");
        assertEquals("news", Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("target"));
        host.tap("x_fw_close");
        assertTrue(host.top() == game);

        host.tap("x_floatball_cs");
        assertEquals("cs", Uri.parse(shadowOf((WebView) host.find("x_fw_webview")).getLastLoadedUrl()).getQueryParameter("target"));
        // An upload result with no file chooser open is ignored.
        ReflectionHelpers.callInstanceMethod(host.top(), "onActivityResult", ClassParameter.from(int.class, 8001),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent()));
        // After an activity result with request code 8001, RESULT_OK and an empty intent, the page
        // activity is still on top.
        assertTrue(host.top() instanceof XlFloatWebViewActivity);
        host.tap("x_fw_close");

        host.tap("x_floatball_hide");
        // button2 dismisses the question without hiding the ball or calling back.
        host.tap("button2");
        assertEquals(0, host.sent("JXLSDKMgr CFloatBallHideCallBack").size());
        host.tap("x_floatball_hide");
        host.tap("button1");
        assertEquals(1, host.sent("JXLSDKMgr CFloatBallHideCallBack").size());
        assertFalse((Boolean) host.call("IsFloatingBallShow"));
    }
}
