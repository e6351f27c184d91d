/*
 * Hosts XlCreateImp as a fragment that replaces the activity's content view. The static
 * m_XlCreateFragment holds the current instance. instanceView finishes any existing one before
 * committing a new one under TAG and records TAG with XlAccountAPI. finish removes the fragment
 * when the manager holds it and clears the static reference. Lifecycle calls and activity results
 * are forwarded to XlCreateImp, and the back key calls XlCreateImp.onBackPressed and then finish.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class XlCreateFragment extends Fragment
{
	final static String TAG="XlCreateFragment";
	static XlCreateFragment m_XlCreateFragment = null;
	XlCreateImp m_XlCreateImp;
	Activity m_MainAC;
	
	public static void instanceView(Activity _ac,String _kData)
	{
		// Calling instanceView twice makes the second call finish the first instance, which nulls
		// the static, so a new fragment replaces it.
		if (getInstance() != null)
		{
			getInstance().finish();
		}
		if(m_XlCreateFragment == null)
		{
			FragmentManager fragmentManager = _ac.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			m_XlCreateFragment = new XlCreateFragment();
			// commit is asynchronous, so onAttach and onCreateView run later and m_MainAC is still
			// null until then.
			fragmentTransaction.replace(android.R.id.content, m_XlCreateFragment,TAG);
			fragmentTransaction.commit();
			XlAccountAPI.setNowFragmentTAG(TAG);
		}
	}
	
	public static XlCreateFragment getInstance()
	{
		return  m_XlCreateFragment;
	}
	
	public void finish() 
	{
		Log.i(TAG, "finish");
		if (m_XlCreateFragment != null) 
		{
			// Before onAttach (its transaction still pending) there is no manager and nothing to remove yet.
			FragmentManager fragmentManager = this.m_MainAC == null ? null : this.m_MainAC.getFragmentManager();
			Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(TAG);
			if (fragment != null)
			{
				fragmentManager.beginTransaction().remove(this).commit();
			}
			// The static reference is cleared even when no fragment was found to remove.
			m_XlCreateFragment = null;
		}
	}
	
	@Override
	public void onAttach(Context context)
	{
		// super receives the localized context, while m_MainAC keeps the context passed in, cast
		// to Activity.
		super.onAttach(XlUtil.setLanguage(context,XlUtil.loadLanguage(context)));
		m_MainAC = (Activity)context;
	}

	@Deprecated
	@Override
	public void onAttach(Activity activity)
	{
		XlUtil.setLanguage(activity,XlUtil.loadLanguage(activity));
		super.onAttach(activity);
		// On M and later the Context overload sets m_MainAC, so this assignment covers only older
		// platforms, where only this overload is called.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 
		{
			m_MainAC = activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		Log.i(TAG, "onCreateView");
		m_XlCreateImp = new XlCreateImp();
		// Relies on m_MainAC from onAttach, which runs before onCreateView.
		return m_XlCreateImp.onCreate(m_MainAC,savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		m_XlCreateImp.onViewCreated(true);
		
		// The view must be focusable and focused to receive the back key through the listener
		// below.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
                boolean bRes = false;
                // Acting only on ACTION_UP runs the back handling once per press; ACTION_DOWN
                // returns false.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) 
                {
                	m_XlCreateImp.onBackPressed();
                	finish();
                    bRes = true;
                } 
                
                return bRes;
            }
        });
		
		Log.i(TAG, "onViewCreated");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		m_XlCreateImp.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		m_XlCreateImp.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		m_XlCreateImp.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		m_XlCreateImp.onStop();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_XlCreateImp.onDestroy();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
		super.onActivityResult(_nRequestCode, _nResultCode, _kData);
		m_XlCreateImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
	}
}
