/*
 * Checks the account screens when they are fragments over the game rather than activities. The
 * game stays on top while registering, and a screen restored in a recreated game still signs in.
 * Of two web pages asked for at once, only the later one is shown.
 */
package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.UnityPlayerActivity;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlStartupFragment;
import com.dalrovel.sdk.ibridge.JXLSDKMgr;

import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** mcc996 sets xllogin_subview: the account screens are fragments over the game. */
@Config(qualifiers = "mcc996")
public class FragmentModeTest extends AppTest {
    @Test
    public void signInRunsAsFragmentsOverTheGame() throws Exception {
        host.call("OnLogin");
        // The game activity stays on top, and the startup screen exists only as the
        // XlStartupFragment instance.
        assertTrue(host.top() == game);
        assertNotNull(XlStartupFragment.getInstance());
        host.tap("x_startup_switch");
        host.tap("x_reg");
        fillRegister("player02", "secret22", "secret22");
        host.tap("button1");
        assertEquals(1, host.sent("JXLSDKMgr CGetLoginData").size());
        // mid carries the account name in mobile.create_account.
        assertEquals("player02", lastRequest("create_account").get("mid"));

        // A screen the system restores in a recreated game works as before.
        host.call("OnLogin");
        game = (UnityPlayerActivity) host.recreate();
        // Tapping x_start_game on the restored screen must send a second login message.
        host.tap("x_start_game");
        assertEquals(2, host.sent("JXLSDKMgr CGetLoginData").size());

        // Two pages asked for before the first is attached: the second is shown.
        JXLSDKMgr.OpenWebView(XlAccountAPI.getMobileRedirUrl("news"));
        JXLSDKMgr.OpenWebView(XlAccountAPI.getMobileRedirUrl("cs"));
        // settle runs both requests before the check, and the loaded URL's target is "cs", from
        // the second call.
        host.settle();
        assertEquals("cs", Uri.parse(shadowOf((WebView) host.find("x_WebView")).getLastLoadedUrl()).getQueryParameter("target"));
    }
}
