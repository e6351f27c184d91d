/*
 * Hosts an XlWebViewImp as a full activity. It applies the stored language to the base context,
 * reads the UI type from the launching intent, and forwards each lifecycle call and activity
 * result to that implementation.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class XlWebViewActivity extends Activity  {

	XlWebViewImp m_XlWebViewImp;
	/**
	 * Static, so the UI type from the most recently created activity replaces any earlier one.
	 */
	static XlWebViewImp.EUITYPE m_eUIType = XlWebViewImp.EUITYPE.NONE;
	Activity mThisActivity;

	final String TAG = "XlWebViewActivity";

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the saved language so that resources resolve in that locale.
		super.attachBaseContext(XlUtil.setLanguage(newBase, XlUtil.loadLanguage(newBase)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Keeps the screen on while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.i(TAG, "XlWebViewActivity onCreate");

		getIntent().getStringExtra("ui_type");
		// The ui_type extra must hold an EUITYPE; when it is absent, null is passed to the
		// implementation.
		m_eUIType = (XlWebViewImp.EUITYPE) getIntent().getSerializableExtra("ui_type");

		// Each activity keeps its own instance, which its lifecycle calls reach.
		m_XlWebViewImp = new XlWebViewImp();
		View view = m_XlWebViewImp.onCreate(this, savedInstanceState, m_eUIType);
		setContentView(view);

		// Passes false, where the fragment host passes true.
		m_XlWebViewImp.onViewCreated(false);

		Log.d(TAG, "create done");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		m_XlWebViewImp.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		m_XlWebViewImp.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		m_XlWebViewImp.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		m_XlWebViewImp.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		m_XlWebViewImp.onDestroy();
	}

	@Override
	protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData){
		super.onActivityResult(_nRequestCode, _nResultCode, _kData);

		m_XlWebViewImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
	}
}
