/*
 * Shows the logged-in screen as an activity, and an XlLoginedImp builds its view and receives
 * lifecycle steps, permission results and activity results. The base context is swapped for the
 * one XlUtil.setLanguage returns before creation, so text follows the loaded language.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class XlLoginedActivity extends Activity {

    XlLoginedImp   m_XlLoginedImp;

    final String TAG = "XlLoginedActivity";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(XlUtil.setLanguage(base, XlUtil.loadLanguage(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        m_XlLoginedImp= new XlLoginedImp();
        // The view has to come from XlLoginedImp and be set as content before onViewCreated runs;
        // false tells it it runs as an activity.
        View view = m_XlLoginedImp.onCreate(this, savedInstanceState);
        setContentView(view);
        m_XlLoginedImp.onViewCreated(false);

        Log.d(TAG, "create done");
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is handled on key down and always consumed: XlLoginedImp reacts first, then this
        // activity finishes. Other keys go to the default handling, and its result is returned.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                m_XlLoginedImp.onBackPressed();
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Passed straight to XlLoginedImp without calling super.
        m_XlLoginedImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }




    @Override
    protected void onPause() {
        super.onPause();
        m_XlLoginedImp.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        m_XlLoginedImp.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        m_XlLoginedImp.onStop();
    }


    @Override
    protected void onStart() {
        super.onStart();
        m_XlLoginedImp.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_XlLoginedImp.onDestroy();
    }

    @Override
    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData){
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        // Every request code is passed on unchanged; XlLoginedImp decides which ones matter.
        m_XlLoginedImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }

}
