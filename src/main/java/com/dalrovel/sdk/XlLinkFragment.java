/*
 * Hosts the link screen as a fragment over the activity's content area, and an XlLinkImp it
 * creates in onCreateView builds the view and does the work. A static field tracks the one
 * fragment on show. instanceView finishes any earlier fragment, commits a new one under its tag
 * and reports that tag to XlAccountAPI, and finish removes the fragment and clears the field. The
 * host activity is stored in onAttach and must be set before onCreateView, because XlLinkImp is
 * built from it. Lifecycle steps and activity results then go to that XlLinkImp in the order the
 * framework delivers them.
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

public class XlLinkFragment extends Fragment {

    /**
     * Last fragment shown, or null once finish has run; instanceView only builds a new fragment
     * while this is null.
     */
    static XlLinkFragment m_XlLinkFragment = null;

    /**
     * Set in onAttach; passed to XlLinkImp and used by finish to reach the fragment manager.
     */
    Activity m_MainAC;
    /**
     * Created in each onCreateView, so the callbacks below expect that step to have run first.
     */
    XlLinkImp m_XlLinkImp;

    final static String TAG = "XlLinkFragment";

    /**
     * Because finish nulls the static field, the check that follows passes whenever an earlier
     * fragment existed, so every call ends with a new fragment.
     */
    public static void instanceView(Activity _ac, String _kData)
    {
        if (getInstance() != null) {
            getInstance().finish();
        }
        if (m_XlLinkFragment == null) {
            FragmentManager manager = _ac.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            m_XlLinkFragment = new XlLinkFragment();

            // replace swaps out whatever sits in the content container, and commit only schedules
            // the change, so the view appears after this method returns.
            transaction.replace(android.R.id.content, m_XlLinkFragment, TAG);
            transaction.commit();
            XlAccountAPI.setNowFragmentTAG(TAG);
        }
    }


    public static XlLinkFragment getInstance()
    {
        return m_XlLinkFragment;
    }

    public void finish()
    {
        Log.i(TAG, "finish");
        if (m_XlLinkFragment != null) {
            // The tag lookup avoids removing a fragment the manager no longer holds; the static
            // field is cleared either way, so the next instanceView starts fresh.
            if (m_MainAC != null && m_MainAC.getFragmentManager().findFragmentByTag(TAG) != null){
                m_MainAC.getFragmentManager().beginTransaction().remove(this).commit();
            }
            m_XlLinkFragment = null;
        }
    }




    @Override
    public void onAttach(Context context) {
        // The context passed up is the one XlUtil.setLanguage returns; the cast expects the host
        // to be an Activity and throws ClassCastException otherwise.
        super.onAttach(XlUtil.setLanguage(context, XlUtil.loadLanguage(context)));
        m_MainAC = (Activity)context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        XlUtil.setLanguage(activity, XlUtil.loadLanguage(activity));
        super.onAttach(activity);
        // Below API 23 the framework has no Context overload and calls only this one, so the
        // activity is stored here; on newer levels the Context overload has already stored it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            m_MainAC = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView");
        m_XlLinkImp = new XlLinkImp();
        // Whatever XlLinkImp returns becomes this fragment's view.
        return m_XlLinkImp.onCreate(m_MainAC, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // true puts XlLinkImp in fragment mode.
        m_XlLinkImp.onViewCreated(true);
        //監聽back key
        view.setFocusableInTouchMode(true);
        // The view needs focus to get key events, or the back key would go to the activity.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Acting only on ACTION_UP handles one press once rather than on both down and up;
                // returning true stops the activity from also handling back.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_UP)
                {
                    m_XlLinkImp.onBackPressed();
                    finish();
                    return true;
                }
                return false;
            }
        });
        Log.i(TAG, "onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        m_XlLinkImp.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_XlLinkImp.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        m_XlLinkImp.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        m_XlLinkImp.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_XlLinkImp.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData){
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        // Results arrive here only for requests started through this fragment, and are passed on
        // unchanged.
        m_XlLinkImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }
}
