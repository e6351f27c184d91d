/*
 * Activity host for XlStartupImp, which builds the startup view and handles its logic.
 * attachBaseContext applies the saved language. onCreate creates the implementation, shows its
 * view and calls onViewCreated(false). Lifecycle, permission, activity-result and back-key events
 * are then forwarded to it. XlStartupFragment hosts the same class inside a fragment.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class XlStartupActivity extends Activity
{
    final String TAG         = "XlStartupActivity";
    XlStartupImp m_XlStartupImp;
    
    @Override
    protected void attachBaseContext(Context base)
    {
        // The context is wrapped before any resource lookup, so strings load in the saved
        // language.
        super.attachBaseContext( XlUtil.setLanguage(base, XlUtil.loadLanguage(base) ) );
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        
        m_XlStartupImp = new XlStartupImp();
        View v = m_XlStartupImp.onCreate( this, savedInstanceState );
        
        setContentView(v);
        
        // false marks the activity host; the fragment host passes true.
        m_XlStartupImp.onViewCreated(false);
        
        Log.d(TAG, "create done");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean eRet = true;
        // Back notifies the implementation and closes the activity; returning true skips the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            m_XlStartupImp.onBackPressed();
            finish();
        }
        else
        {
            eRet = super.onKeyDown(keyCode, event);
        }
        
        return eRet;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
    	// Permission results go only to the implementation; super is not called.
    	m_XlStartupImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        m_XlStartupImp.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        m_XlStartupImp.onResume();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        m_XlStartupImp.onStop();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        m_XlStartupImp.onStart();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        m_XlStartupImp.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
    {
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        m_XlStartupImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }
}
