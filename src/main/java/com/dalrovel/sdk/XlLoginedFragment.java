/*
 * Shows the logged-in screen as one fragment that replaces the host activity's content view. A
 * static field holds the current instance, so instanceView can remove an old one before adding a
 * new one and other code can reach it through getInstance. Every screen behaviour is handed to an
 * XlLoginedImp: onCreateView builds the view through it, and the later lifecycle callbacks and
 * activity results are forwarded to it. The back key sends a cancel event through the helper, then
 * removes the fragment.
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
import android.widget.Button;

public class XlLoginedFragment extends Fragment
{
	final static String                     TAG = "XlLoginedFragment";
	/**
	 * Current fragment, or null after finish; instanceView sets it and finish clears it.
	 */
	static XlLoginedFragment        m_XlLoginedFragment = null;
	Activity 						m_MainAC;
	View mView;
	XlLoginedImp m_XlLoginedImp;
	Button mLinkButton;
	boolean bIsAccount = false;
	boolean bIsToStarup = false;

	// -***************************************-
	public static void instanceView(Activity _ac, String _kData)
	{
		// finish clears the static field, so the null check below always passes and a fresh
		// fragment replaces the old one.
		if( getInstance() != null )
		{
			getInstance().finish();
		}

		if( m_XlLoginedFragment == null)
		{
			FragmentManager fragmentManager = _ac.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			m_XlLoginedFragment = new XlLoginedFragment();
			// Uses a tag so that finish can tell, through findFragmentByTag, whether the fragment
			// is still in the manager.
			fragmentTransaction.replace(android.R.id.content, m_XlLoginedFragment, TAG);
			fragmentTransaction.commit();

			XlAccountAPI.setNowFragmentTAG("XlLoginedFragment");
		}
	}

	public static XlLoginedFragment getInstance()
	{
		return m_XlLoginedFragment;
	}

	public void finish()
	{
		Log.i("XlLoginedFragment", "finish");
		// The static field is cleared even when the fragment was never added or the host activity
		// is unknown.
		if(m_XlLoginedFragment != null)
		{
			if (m_MainAC != null && m_MainAC.getFragmentManager().findFragmentByTag(TAG) != null)
			{
				m_MainAC.getFragmentManager().beginTransaction().remove(this).commit();
			}
			m_XlLoginedFragment = null;
		}
	}

	public void onAttach(Context context)
	{
		super.onAttach(XlUtil.setLanguage(context,XlUtil.loadLanguage(context)));

		// On API 23 and later this overload sets the host that the helper and finish use.
		m_MainAC = (Activity)context;
	}

	public void onAttach(Activity activity)
	{
		XlUtil.setLanguage(activity,XlUtil.loadLanguage(activity));
		super.onAttach(activity);

		// Before API 23 onAttach(Context) is not called
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			m_MainAC = activity;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		Log.i(TAG, "onCreateView");

		// A new helper is made each time the view is built; onViewCreated and the later callbacks
		// need this object, which is why onCreateView must run first.
		m_XlLoginedImp = new XlLoginedImp();
		return m_XlLoginedImp.onCreate(m_MainAC, savedInstanceState);
	}

	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		m_XlLoginedImp.onViewCreated(true);

		// The view must be focusable and focused, or it never receives the back key events handled
		// below.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Reacting only to ACTION_UP handles each back press once; returning true consumes
				// it so the activity does not also go back.
				if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
				{
					// The cancel event is sent before the fragment is removed.
					m_XlLoginedImp.onBackPressed();
					finish();
					return true;
				}
				return false;
			}
		} );

		Log.i(TAG, "onViewCreated");
	}

	public void onStart()
	{
		super.onStart();

		m_XlLoginedImp.onStart();
	}
	public void onResume()
	{
		super.onResume();
		m_XlLoginedImp.onResume();
	}
	public void onPause()
	{
		super.onPause();
		m_XlLoginedImp.onPause();
	}
	public void onStop()
	{
		super.onStop();
		m_XlLoginedImp.onStop();
	}
	public void onDestroyView()
	{
		super.onDestroyView();

	}
	public void onDestroy()
	{
		super.onDestroy();
		m_XlLoginedImp.onDestroy();
	}

	public void onDetach()
	{
		super.onDetach();
	}

	public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
		super.onActivityResult(_nRequestCode, _nResultCode, _kData);
		m_XlLoginedImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
	}
}
