/*
 * Shows at most one web view fragment, through static state, over the activity's content area.
 * instanceView first finishes any current fragment, then adds a new one to the back stack with the
 * URL in its arguments. finish pops that entry and clears the static reference, which lets the
 * next instanceView call create a new fragment. The lifecycle callbacks forward to a shared
 * XlWebViewImp that is rebuilt in each onCreateView.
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

public class XlWebViewFragment extends Fragment {
    /**
     * The fragment currently shown, or null before instanceView and after finish.
     */
    static XlWebViewFragment m_XlWebViewFragment = null;
    /**
     * Static and replaced on every onCreateView, so it refers to the most recently created view's
     * implementation.
     */
    static XlWebViewImp m_XlWebViewImp;
    final static String TAG = "XlWebViewFragment";
    Activity m_MainAC;
    static XlWebViewImp.EUITYPE m_eUIType = XlWebViewImp.EUITYPE.NONE;

    public XlWebViewFragment() {
    }

    public static XlWebViewFragment getInstance() {
        return m_XlWebViewFragment;
    }

    public static void instanceView(Activity _ac, String _kUrl){
        instanceView(_ac, _kUrl, XlWebViewImp.EUITYPE.NONE);
    }

    /**
     * finish runs first because it resets m_eUIType to NONE; the new type is stored only
     * afterwards. finish also nulls m_XlWebViewFragment, so the creation branch below always runs.
     */
    public static void instanceView(Activity _ac, String _kUrl, XlWebViewImp.EUITYPE _nUIType) {

        if (getInstance() != null) {
            getInstance().finish();
        }

        m_eUIType = _nUIType;
        if (m_XlWebViewFragment == null) {
            FragmentManager fragmentManager = _ac.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            m_XlWebViewFragment = new XlWebViewFragment();
            Bundle args = new Bundle();
            args.putString("weburl", _kUrl);
            m_XlWebViewFragment.setArguments(args);

            // Replaces whatever fills the activity's root content view; the URL travels in the
            // arguments under the key weburl.
            fragmentTransaction.replace(android.R.id.content, m_XlWebViewFragment, TAG);
            // Adding the transaction to the back stack lets finish, or the back key, restore the
            // previous content.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            XlAccountAPI.setNowFragmentTAG(TAG);
        }
    }

    /**
     * Pops the back stack only while this fragment is attached and found by its tag, but clears
     * the static reference in every case.
     */
    public void finish() {
        Log.i(TAG, "finish");

        m_eUIType = XlWebViewImp.EUITYPE.NONE;

        if (m_XlWebViewFragment != null) {
            if (m_MainAC != null && m_MainAC.getFragmentManager().findFragmentByTag(TAG) != null) {
                m_MainAC.getFragmentManager().popBackStack();
            }
            m_XlWebViewFragment = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(XlUtil.setLanguage(context, XlUtil.loadLanguage(context)));
        m_MainAC = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        XlUtil.setLanguage(activity, XlUtil.loadLanguage(activity));
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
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

        m_XlWebViewImp = new XlWebViewImp();
        // Relies on m_MainAC, which onAttach sets before onCreateView runs.
        return m_XlWebViewImp.onCreate(m_MainAC, savedInstanceState, m_eUIType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes true to mark the fragment host, where the activity passes false.
        m_XlWebViewImp.onViewCreated(true);
        Log.i(TAG, "onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();

        m_XlWebViewImp.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        m_XlWebViewImp.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        m_XlWebViewImp.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        m_XlWebViewImp.onStop();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        m_XlWebViewImp.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData) {
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);

        m_XlWebViewImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }

}
