/*
 * Shows the login screen as a full activity, and an XlLoginImp builds the view and handles
 * lifecycle steps, permission results and activity results. The base context is swapped for the
 * one XlUtil.setLanguage returns before creation, so inflated text uses the loaded language.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class XlLoginActivity extends Activity {

    Activity mThisActivity;
    XlLoginImp m_XlLoginImp;

    final String TAG = "XlLoginActivity";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(XlUtil.setLanguage(base, XlUtil.loadLanguage(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //螢幕不saver
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Log.i(TAG, "XlLoginActivity onCreate");
        m_XlLoginImp = new XlLoginImp();

        // The view has to come from XlLoginImp and be set as content before onViewCreated, which
        // searches it; false selects activity mode, so XlLoginImp closes this activity rather than
        // a fragment.
        View view = m_XlLoginImp.onCreate(this, savedInstanceState);
        setContentView(view);
        m_XlLoginImp.onViewCreated(false);
        Log.d("XlLoginActivity", "create done");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Passed on unchanged; XlLoginImp hands it to XlUtil.
        m_XlLoginImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }




    @Override
    protected void onPause() {
        super.onPause();
        // In activity mode XlLoginImp reports pause and resume to XlAccountAPI's lifecycle
        // listener.
        m_XlLoginImp.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        m_XlLoginImp.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        m_XlLoginImp.onStop();
    }


    @Override
    protected void onStart() {
        super.onStart();
        m_XlLoginImp.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_XlLoginImp.onDestroy();
    }

    @Override
    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData){
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        // Any login-related request code that comes back with RESULT_OK makes XlLoginImp close
        // this activity.
        m_XlLoginImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }
}
