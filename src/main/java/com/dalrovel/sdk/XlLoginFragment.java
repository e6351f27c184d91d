/*
 * Hosts the account login screen as a fragment over the activity's content area, and an XlLoginImp
 * builds the view and receives lifecycle and result callbacks. A static field tracks the one
 * fragment on show. instanceView finishes the previous fragment and commits a replacement under
 * its tag, finish removes it, and onDestroy clears the field if it still points at this object.
 * The host activity is stored in onAttach and handed to XlLoginImp in onCreateView, so attach must
 * come first.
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

public class XlLoginFragment extends Fragment {


    /**
     * Last fragment shown, or null after finish or onDestroy; instanceView only builds a new
     * fragment while this is null.
     */
    static XlLoginFragment m_XlLoginFragment = null;

    /**
     * Set in onAttach; builds the view through XlLoginImp and gives finish its fragment manager.
     */
    Activity m_MainAC;
    View mView;
    Button mLinkButton;
    XlLoginImp m_XlLoginImp;

    boolean bIsAccount = false;
    boolean bIsToStarup = false;

    /**
     * Tag used both to add the fragment and to find it again in finish.
     */
    final static String TAG = "XlLoginFragment";

    /**
     * finish nulls the static field, so the check that follows passes whenever an earlier fragment
     * existed, and each call commits a new fragment.
     */
    public static void instanceView(Activity _ac, String _kData)
    {
        if (getInstance() != null) {
            getInstance().finish();
        }
        if (m_XlLoginFragment == null) {
            FragmentManager manager = _ac.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            m_XlLoginFragment = new XlLoginFragment();

            // replace clears the content container and commit only schedules it, so the new
            // fragment shows after this returns.
            transaction.replace(android.R.id.content, m_XlLoginFragment, TAG);
            transaction.commit();
            XlAccountAPI.setNowFragmentTAG(TAG);
        }
    }


    public static XlLoginFragment getInstance()
    {
        return m_XlLoginFragment;
    }

    public void finish()
    {
        Log.i(TAG, "finish");
        if (m_XlLoginFragment != null) {
            // Removing only when the tag is still found avoids acting on a fragment the manager no
            // longer holds; the field is cleared in both cases.
            if (m_MainAC != null && m_MainAC.getFragmentManager().findFragmentByTag(TAG) != null){
                m_MainAC.getFragmentManager().beginTransaction().remove(this).commit();
            }
            m_XlLoginFragment = null;
        }
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(XlUtil.setLanguage(context, XlUtil.loadLanguage(context)));
        // The cast expects an Activity host and throws ClassCastException otherwise.
        m_MainAC = (Activity)context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        XlUtil.setLanguage(activity, XlUtil.loadLanguage(activity));
        super.onAttach(activity);
        // Before API 23 only this overload is called, so the activity is stored here; later levels
        // store it in the Context overload.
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
        // A new XlLoginImp is made for every view creation, and the callbacks below expect it to
        // exist.
        m_XlLoginImp = new XlLoginImp();
        return m_XlLoginImp.onCreate(m_MainAC, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // true selects fragment mode: XlLoginImp clears the root background, makes the root
        // clickable and closes through this class.
        m_XlLoginImp.onViewCreated(true);
        //監聽back key
        view.setFocusableInTouchMode(true);
        // Without focus the view gets no key events and back would go to the activity.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only ACTION_UP is handled, so one press acts once; returning true consumes it.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_UP)
                {
                    // The startup fragment is committed first, then finish removes this one.
                    m_XlLoginImp.onBackPressed();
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
        m_XlLoginImp.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_XlLoginImp.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        m_XlLoginImp.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        m_XlLoginImp.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_XlLoginImp.onDestroy();
        // A destroyed fragment is not kept, nor its activity with it.
        if (m_XlLoginFragment == this) {
            m_XlLoginFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData){
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        m_XlLoginImp.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }

}
