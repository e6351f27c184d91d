/*
 * Hosts XlLinkImp as a plain Activity. The language that XlUtil loads is applied to the base
 * context, onCreate sets the view that XlLinkImp builds as the content, and every later lifecycle,
 * permission and activity-result callback is passed on to the same XlLinkImp instance, after the
 * superclass call where one is made.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class XlLinkActivity extends Activity {
    final String TAG = "XlLinkActivity";
    XlLinkImp m_XlLinkImp;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so strings loaded through this activity's context use the language
        // returned by loadLanguage.
        super.attachBaseContext(XlUtil.setLanguage(newBase, XlUtil.loadLanguage(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The forwarding callbacks below use this instance, so they rely on onCreate having run
        // first.
        m_XlLinkImp = new XlLinkImp();
        View view = m_XlLinkImp.onCreate(this, savedInstanceState);
        setContentView(view);
        // Called only after setContentView, so the view is already attached when XlLinkImp
        // finishes setting it up.
        m_XlLinkImp.onViewCreated(false);
        Log.d(TAG, "create done");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        m_XlLinkImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData) {
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        m_XlLinkImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_XlLinkImp.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_XlLinkImp.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_XlLinkImp.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_XlLinkImp.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_XlLinkImp.onDestroy();
    }
}
