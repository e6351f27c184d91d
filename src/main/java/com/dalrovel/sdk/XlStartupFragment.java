/*
 * Fragment host for XlStartupImp, placed over the activity's content view, with the single current
 * instance kept in the static m_XlStartupFragment. instanceView removes any existing instance and
 * adds a new one. finish removes the fragment and clears the static field. onAttach records the
 * host activity, which onCreateView passes to XlStartupImp. Lifecycle and activity-result events
 * are forwarded, and a back-key listener on the view calls finish.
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

public class XlStartupFragment extends Fragment
{
    final static String TAG                   = "XlStartupFragment";
    Activity            m_MainAC;
    XlStartupImp        m_XlStartupImp;
    /**
     * Non-null from instanceView until finish; it is the handle that getInstance returns.
     */
    static XlStartupFragment m_XlStartupFragment = null;

    public static void instanceView( Activity _ac, String _kData )
    {
        // finish clears the static field, so the null check below always passes and a new fragment
        // always replaces the old one.
        if( getInstance() != null )
        {
            getInstance().finish();
        }
        
        if( m_XlStartupFragment == null )
        {
            FragmentManager      fragmentManager = _ac.getFragmentManager();
            FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
            m_XlStartupFragment = new XlStartupFragment();
            // Replaces the content view and tags the fragment with TAG so that finish can find it.
            fragmentTransaction.replace( android.R.id.content, m_XlStartupFragment, TAG);
            fragmentTransaction.commit();
            XlAccountAPI.setNowFragmentTAG(TAG);
        }
    }
    
    public static XlStartupFragment getInstance()
    {
        return m_XlStartupFragment;
    }

    public void finish()
    {
        Log.i( TAG, "finish" );

        if( m_XlStartupFragment != null )
        {
            // The transaction runs only if the host still holds a fragment with this tag; the
            // static field is cleared either way.
            if (m_MainAC != null && m_MainAC.getFragmentManager().findFragmentByTag(TAG) != null)
            {
                m_MainAC.getFragmentManager().beginTransaction().remove(this).commit();
            }
            m_XlStartupFragment = null;
        }
    }
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach( XlUtil.setLanguage( context, XlUtil.loadLanguage( context ) ) );
        Log.e(TAG, "onAttach Context");
        // Assumes the host context is an Activity; any other context throws ClassCastException.
        m_MainAC = (Activity) context;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity)
    {
        // On API 23+ m_MainAC is set by onAttach(Context); only older versions set it here.
        XlUtil.setLanguage(activity, XlUtil.loadLanguage(activity));
        super.onAttach(activity);
        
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
        Log.i( TAG, "onCreateView" );

        m_XlStartupImp = new XlStartupImp();
        // Relies on m_MainAC, which onAttach sets before onCreateView runs.
        View view = m_XlStartupImp.onCreate( m_MainAC, savedInstanceState );

        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {   
        super.onViewCreated(view, savedInstanceState);
        
        // true marks the fragment host, as opposed to the activity host.
        m_XlStartupImp.onViewCreated(true);

        // The view must be focusable and focused to receive the key events handled below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean eRet = false;
                
                // Acting only on ACTION_UP handles one press once rather than on both key down and
                // key up.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {
                    m_XlStartupImp.onBackPressed();
                    finish();
                    eRet = true;
                }
                
                return eRet;
            }
        });
        
        Log.i( TAG, "onViewCreated" );
    }

    @Override
    public void onStart()
    {
        super.onStart();
        m_XlStartupImp.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        m_XlStartupImp.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        m_XlStartupImp.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        m_XlStartupImp.onStop();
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
        m_XlStartupImp.onDestroy();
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
        m_XlStartupImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }
}
