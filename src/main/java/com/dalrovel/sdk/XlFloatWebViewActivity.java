/*
 * Activity that shows XlFloatWebViewImp as its whole content. onCreate creates the implementation,
 * sets its view as content, and then forwards each lifecycle, permission and activity result
 * callback to it. The instance sits in a static field that the static onDestroy(Activity) also
 * reads, so every new activity replaces the one an earlier activity held.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class XlFloatWebViewActivity extends Activity{

    final String TAG = "XlFloatWebViewActivity";
    Activity mThisActivity;
    /**
     * Static so that the static onDestroy(Activity) can reach it; null until the first onCreate.
     */
    static XlFloatWebViewImp  m_XlFloatWebViewImp;
        
    @Override
    protected void attachBaseContext(Context base) {
    	// The base context is wrapped with the saved language, so this activity's resources use
    	// it.
    	super.attachBaseContext(XlUtil.setLanguage(base, XlUtil.loadLanguage(base)));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep the screen on while this activity is shown
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Log.i(TAG, "XlFloatWebViewActivity onCreate");
        m_XlFloatWebViewImp = new XlFloatWebViewImp();
        View myv = m_XlFloatWebViewImp.onCreate(this, savedInstanceState);
        this.setContentView(myv);
        // Called after setContentView, when the view is attached; the fragment host passes true
        // instead.
        m_XlFloatWebViewImp.onViewCreated(false);
        Log.d(TAG, "create done");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        m_XlFloatWebViewImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static hook that hands a given activity to the implementation's teardown; does nothing
     * before the first onCreate.
     */
    public static void onDestroy(Activity _ac){
        if(m_XlFloatWebViewImp != null){
            m_XlFloatWebViewImp.onDestroy(_ac);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_XlFloatWebViewImp.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_XlFloatWebViewImp.onResume();
    }

	@Override
    protected void onStop() {
	    super.onStop();
	    m_XlFloatWebViewImp.onStop();
	}

    @Override
    protected void onStart() {
        super.onStart();
        m_XlFloatWebViewImp.onStart();
    }
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();  	
    	m_XlFloatWebViewImp.onDestroy();
    }

    @Override
    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData) {
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        m_XlFloatWebViewImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }
	
}
