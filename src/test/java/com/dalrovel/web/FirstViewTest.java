/*
 * Shows the start-up notice pages one after another in their own activity. Ticking the checkbox on
 * notice1 moves on to notice2, so the next FirstView starts at notice2. Each group ends with one
 * CFirstViewFinish carrying the group name and a close code: default|1 for the close button or
 * Back, patched|0 when its page is closed, and logined|0 with no page tapped. page returns the URL
 * the page view loaded last.
 */
package com.dalrovel.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlFirstViewActivity;

import android.webkit.WebView;

import org.junit.Test;

public class FirstViewTest extends AppTest {
    String page() { return shadowOf((WebView) host.find("xl_fv_webview")).getLastLoadedUrl(); }

    @Test
    public void pagesShowInTurnSkipIsKeptAndTheGroupFinishes() throws Exception {
        host.call("FirstView");
        assertTrue(host.top() instanceof XlFirstViewActivity);
        assertTrue(page().startsWith("http://127.0.0.1:18080/page?name=notice1&platform=Android&channel=google"));
        host.tap("xl_fv_checkedtextview");
        assertTrue(page().contains("name=notice2"));
        host.tap("xl_fv_closebtn2");
        assertEquals("[default|1]", host.sent("JXLSDKMgr CFirstViewFinish").toString());
        assertTrue(host.top() == game);

        // The skipped page stays away; Back finishes with the page's close code.
        host.call("FirstView");
        assertTrue(page().contains("name=notice2"));
        host.back();
        assertEquals("[default|1, default|1]", host.sent("JXLSDKMgr CFirstViewFinish").toString());

        host.call("FirstViewPatched");
        assertTrue(page().contains("name=patch_notes"));
        host.tap("xl_fv_closebtn");
        host.call("FirstViewLogined");
        assertEquals("[default|1, default|1, patched|0, logined|0]", host.sent("JXLSDKMgr CFirstViewFinish").toString());
    }
}
