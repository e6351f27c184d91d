/*
 * Here FirstView keeps the game activity on top and shows the notice pages over it. The first
 * close button moves from notice1 to notice2. The second ends the group with default|1, and no
 * WebView is left on screen.
 */
package com.dalrovel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** mcc996: the pages show as fragments over the game. */
@Config(qualifiers = "mcc996")
public class FirstViewFragmentTest extends AppTest {
    @Test
    public void pagesShowOverTheGameAndTheGroupFinishes() throws Exception {
        host.call("FirstView");
        assertTrue(host.top() == game);
        assertTrue(shadowOf((WebView) host.find("xl_fv_webview")).getLastLoadedUrl().contains("name=notice1"));
        host.tap("xl_fv_closebtn");
        assertTrue(shadowOf((WebView) host.find("xl_fv_webview")).getLastLoadedUrl().contains("name=notice2"));
        host.tap("xl_fv_closebtn2");
        assertEquals("[default|1]", host.sent("JXLSDKMgr CFirstViewFinish").toString());
        assertTrue(host.views().stream().noneMatch(v -> v instanceof WebView));
    }
}
