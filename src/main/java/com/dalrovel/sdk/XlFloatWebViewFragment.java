/*
 * Fragment that shows XlFloatWebViewImp over the activity's content area and keeps one static
 * instance. instanceView finishes any current instance, then creates a new one with the url and
 * target as arguments, puts it in android.R.id.content and records its tag through XlAccountAPI.
 * An implementation is created in each onCreateView and stored in a static field, which the
 * fragment's lifecycle, result and permission callbacks and the static onDestroy(Activity) all
 * forward to.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class XlFloatWebViewFragment extends Fragment{

    static final String TAG = "XlFloatWebViewFragment";
    static XlFloatWebViewImp  m_XlFloatWebViewImp;

    static XlFloatWebViewFragment m_XlFloatWebViewFragment = null;

    public static void instanceView(Activity _ac, String _kUrl, String _kTarget){

        // finish clears the static instance, so the null check below then always passes and each
        // call builds a fresh fragment.
        if(getInstance() != null){
            getInstance().finish();
        }

        if(m_XlFloatWebViewFragment == null) {
            FragmentManager fragmentManager = _ac.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            m_XlFloatWebViewFragment = new XlFloatWebViewFragment();

            Bundle bundle = new Bundle();
            bundle.putString("weburl", _kUrl);
            bundle.putString("target", _kTarget);
            m_XlFloatWebViewFragment.setArguments(bundle);

            // Replace removes whatever fragments are in the content container; commit runs later,
            // so m_MainAC stays null until the fragment attaches.
            fragmentTransaction.replace(android.R.id.content, m_XlFloatWebViewFragment, TAG);
            fragmentTransaction.commit();

            XlAccountAPI.setNowFragmentTAG(TAG);
        }
    }

    public static XlFloatWebViewFragment getInstance(){
        return m_XlFloatWebViewFragment;
    }

    /**
     * The fragment is removed only once it is attached and can be found by tag, but the static
     * instance is cleared in either case.
     */
    public void finish(){
        Log.i(TAG,"finish");
        if(m_XlFloatWebViewFragment != null){
            // m_MainAC is set only in onAttach; before then (its transaction still pending) there is
            // nothing to remove yet.
            if (m_MainAC != null && m_MainAC.getFragmentManager().findFragmentByTag(TAG) != null){
                m_MainAC.getFragmentManager().beginTransaction().remove(this).commit();
            }
            m_XlFloatWebViewFragment = null;
        }

    }

    Activity m_MainAC;

    @Override
    public void onAttach(Context context) {
        super.onAttach(XlUtil.setLanguage(context, XlUtil.loadLanguage(context)));
        // The cast requires the host context to be an Activity.
        this.m_MainAC = (Activity)context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity){
        XlUtil.setLanguage(activity, XlUtil.loadLanguage(activity));
        super.onAttach(activity);
        // Before API 23 the platform calls only this overload, so the activity is stored here
        // instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.m_MainAC = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		super.onCreateView(inflater, container, savedInstanceState);

        Log.i(TAG,"onCreateView");
        m_XlFloatWebViewImp = new XlFloatWebViewImp();
        // Relies on m_MainAC, which onAttach sets before onCreateView runs.
        View view  = m_XlFloatWebViewImp.onCreate(m_MainAC, savedInstanceState);
        return view; 
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Passes true, where the activity host passes false.
        m_XlFloatWebViewImp.onViewCreated(true);
        Log.i(TAG,"onViewCreated");
	}
	
	@Override
	public void onStart(){
		super.onStart();
        m_XlFloatWebViewImp.onStart();
	}
	
	@Override
	public void onResume(){
		super.onResume();
        m_XlFloatWebViewImp.onResume();
	}
		
    @Override
    public void onPause() {
        super.onPause();
        m_XlFloatWebViewImp.onPause();
    }

	@Override
    public void onStop() {
        super.onStop();
        m_XlFloatWebViewImp.onStop();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();

	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();  	
    	m_XlFloatWebViewImp.onDestroy();
    }

    /**
     * Static hook; it reaches whichever implementation the latest onCreateView created, and does
     * nothing if none exists yet.
     */
    public static void onDestroy(Activity _ac){
        if(m_XlFloatWebViewImp != null){
            m_XlFloatWebViewImp.onDestroy(_ac);
        }
    }

    @Override
    public void onDetach(){
    	super.onDetach();
	}
				
    @Override  
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData) {
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        m_XlFloatWebViewImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        m_XlFloatWebViewImp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
