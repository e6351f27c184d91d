/*
 * Drives the loading dialog through show, a message change, text and bar colour changes, and hide,
 * reading the shown views back after the changes. It ends by checking the device id and channel
 * calls.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlProgressDialog;
import com.dalrovel.sdk.XlUtil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

public class LoadingDialogTest extends AppTest {
    @Test
    public void loadingDialogShowsChangesAndCloses() throws Exception {
        host.call("ShowLoadingProgress", "Loading...");
        assertTrue(host.dialogs().get(0) instanceof XlProgressDialog);
        assertTrue(host.screen().contains("\"Loading...\""));
        host.call("SetLoadingProgressMsg", "Half way");
        host.call("SetLoadingProgressMsgColor", "#FF0000");
        host.call("SetLoadingProgressBarColor", "#00FF00");
        // An unparseable colour leaves the red from the call before in place, as the check below
        // shows.
        host.call("SetLoadingProgressMsgColor", "not a colour");
        TextView msg = null;
        ProgressBar bar = null;
        // Walks all shown views and keeps the last TextView and the last ProgressBar it finds, so
        // the checks expect the dialog to hold one of each.
        for (View v : host.views()) {
            if (v instanceof TextView) msg = (TextView) v;
            if (v instanceof ProgressBar) bar = (ProgressBar) v;
        }
        assertEquals("Half way", msg.getText().toString());
        assertEquals(Color.RED, msg.getCurrentTextColor());
        assertEquals(ColorStateList.valueOf(Color.GREEN), bar.getIndeterminateTintList());

        host.call("HideLoadingProgress");
        assertTrue(host.dialogs().isEmpty());
        // getDeviceID must match XlUtil's own value for the same context.
        assertEquals(XlUtil.getDeviceID(game), host.call("getDeviceID"));
        assertEquals("google", host.call("getChannel"));
    }
}
