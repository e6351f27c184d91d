/*
 * Builds a plain FrameLayout as content, takes over XlFirstViewAPI's static queue from the intent,
 * registers itself as host and shows the first page. Every way out goes through finishWith, which
 * sets RESULT_OK with the group and close code. onDestroy unhooks this activity and clears the API
 * state.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Hosts the first-view pages in activity mode. It takes the "JsonArgsList" extra and ends with a
 * result whose extras are "group" and "closecmd", also when left with Back.
 */
public class XlFirstViewActivity extends Activity {
    final String TAG = "XlFirstViewActivity";

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for what XlUtil.setLanguage returns for the stored language,
        // before the activity uses it.
        super.attachBaseContext(XlUtil.setLanguage(base, XlUtil.loadLanguage(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout layout = new FrameLayout(this);
        layout.setId(View.generateViewId());
        setContentView(layout);

        ArrayList list = (ArrayList) getIntent().getSerializableExtra("JsonArgsList");
        XlFirstViewAPI.m_JsonArgsList = list != null ? list : new ArrayList();
        // The host is set before showFirstView so that the group's end comes back to finishWith
        // instead of going out as an account event.
        XlFirstViewAPI.m_HostActivity = this;
        XlFirstViewAPI.Init(this);
        if (XlFirstViewAPI.m_JsonArgsList.isEmpty()) {
            // An empty or missing list ends at once with an empty group and code 0.
            finishWith("", 0);
        } else {
            XlFirstViewAPI.showFirstView(layout);
        }
    }

    void finishWith(String _kGroup, int _nCloseCmd) {
        Log.i(TAG, "finish " + _kGroup + " closecmd: " + _nCloseCmd);
        Intent data = new Intent();
        data.putExtra("group", _kGroup);
        data.putExtra("closecmd", _nCloseCmd);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        XlFirstViewAPI.SJsonArgs args = XlFirstViewAPI.m_ShowArgs;
        // Leaving with Back uses the shown page's reopen value as the close code.
        finishWith(args != null ? args.kGroup : "", args != null ? args.nReOpen : 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (XlFirstViewAPI.m_HostActivity == this) {
            XlFirstViewAPI.m_HostActivity = null;
        }
        XlFirstViewAPI.onDestroy(this);
    }
}
