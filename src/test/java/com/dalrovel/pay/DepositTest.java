/*
 * After a guest login, OpenDeposit opens the shop web view, whose address carries the account,
 * server and character ids and a signature.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlUtil;

import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;

public class DepositTest extends AppTest {
    @Test
    public void shopPageOpensWithItsSignedAddress() throws Exception {
        String aid = guestLogin();
        host.call("OpenDeposit", "7", "3");
        Uri url = Uri.parse(shadowOf((WebView) host.find("x_DepositWeb")).getLastLoadedUrl());
        assertEquals(aid, url.getQueryParameter("aid"));
        assertEquals("3", url.getQueryParameter("sid"));
        assertEquals("7", url.getQueryParameter("cid"));
        // sig is the MD5 of fixed text, the account id and more fixed text, so it changes with the
        // account.
        assertEquals(XlUtil.getMD5("m21001" + aid + "137gv"), url.getQueryParameter("sig"));
    }
}
