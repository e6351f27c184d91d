/*
 * Hosts XlCreateImp as a full activity. The saved language is applied to the base context, the
 * view built by XlCreateImp.onCreate becomes the content, and then onViewCreated is called.
 * Permission results, pause, resume and activity results are forwarded to the same XlCreateImp.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class XlCreateActivity extends Activity
{
	final String TAG = "XlCreateActivity";
	
	Activity mThisActivity;
	XlCreateImp m_XlCreateImp;
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(XlUtil.setLanguage(base,XlUtil.loadLanguage(base)));
	}
	
	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		super.onCreate(_savedInstanceState);
		Log.d(TAG, "onCreate");
		m_XlCreateImp = new XlCreateImp();
		View view = m_XlCreateImp.onCreate(this,_savedInstanceState);
		setContentView(view);
		// false marks activity hosting; XlCreateFragment passes true.
		m_XlCreateImp.onViewCreated(false);
		Log.d(TAG, "create done");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		m_XlCreateImp.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		m_XlCreateImp.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		m_XlCreateImp.onResume();
	}
	
	@Override
	protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
		super.onActivityResult(_nRequestCode, _nResultCode, _kData);
		m_XlCreateImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
	}
}
