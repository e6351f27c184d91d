/*
 * Static state drives the pages. m_JsonArgsList holds the queue, whose first entry is the page on
 * show; m_ShowArgs mirrors it for skip saving; and m_Fragment is the one fragment on screen. Init
 * must supply the activity before showFirstView, which builds the fragment's arguments from the
 * head entry. RemoveFirstView drops the head and any skipped entries after it, then either shows
 * the new head or finishes the group. onDestroy for the same activity clears all of it.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows the first-view pages of one group, one after another, as XlFirstViewFragment over a
 * parent view. A page the user chose to skip is kept in preferences and left out next time. After
 * the last page the group finishes: in activity mode XlFirstViewActivity ends with it as its
 * result, otherwise XlAccountAPI sends "firstview_finish" with the group and close code.
 */
public class XlFirstViewAPI {
    static final String TAG = "XlFirstViewAPI";
    static final String STORE_NAME = "xl_firstview_prefs";
    static final String FRAGMENT_TAG = "XlFirstViewFragment";

    /**
     * Serializable so the whole list can travel as an intent extra to XlFirstViewActivity. nId
     * goes into no fragment argument; it only keys the skip flag.
     */
    public static class SJsonArgs implements Serializable {
        public String kGroup = "";
        public String kUrl = "";
        public int nId;
        public int nClose;
        public int nSkip;
        public int nNav_pos;
        public int nNav_style;
        public int nReOpen;

        public SJsonArgs() {
        }
    }

    public static ArrayList m_JsonArgsList = new ArrayList();

    static Activity m_Activity = null;
    static ViewGroup m_ParentView = null;
    static XlFirstViewFragment m_Fragment = null;
    /** The page on show, whose skip OnSaveSkipPage saves. */
    static SJsonArgs m_ShowArgs = null;
    /** Set while XlFirstViewActivity hosts the pages; the group then finishes through it. */
    static XlFirstViewActivity m_HostActivity = null;

    public static boolean OnCheckSkiped(Activity _ac, String _kGroup, int _nId) {
        return _ac.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getBoolean(skipKey(_kGroup, _nId), false);
    }

    /**
     * Group "event" with id 3 gives "skip_event_3".
     */
    static String skipKey(String _kGroup, int _nId) {
        return "skip_" + _kGroup + "_" + _nId;
    }

    public static void Init(Activity _ac) {
        m_Activity = _ac;
    }

    /**
     * Shows the list's first page over _parent. A parent without an id gets one, since the
     * fragment is placed by id.
     */
    public static void showFirstView(ViewGroup _parent) {
        // The parent is kept even when nothing is shown, so RemoveFirstView can use it later.
        m_ParentView = _parent;
        if (m_Activity == null || m_JsonArgsList.isEmpty()) {
            return;
        }
        if (_parent.getId() == View.NO_ID) {
            _parent.setId(View.generateViewId());
        }
        m_ShowArgs = (SJsonArgs) m_JsonArgsList.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("url", m_ShowArgs.kUrl);
        bundle.putString("group", m_ShowArgs.kGroup);
        bundle.putInt("close", m_ShowArgs.nClose);
        bundle.putInt("skip", m_ShowArgs.nSkip);
        bundle.putInt("nav_pos", m_ShowArgs.nNav_pos);
        bundle.putInt("nav_style", m_ShowArgs.nNav_style);
        bundle.putInt("reopen", m_ShowArgs.nReOpen);
        m_Fragment = new XlFirstViewFragment(m_Activity);
        m_Fragment.setArguments(bundle);
        // The fragment is added, not replaced, under FRAGMENT_TAG, and removeFragment takes it off
        // before the next one is added. The fragment manager carries out the commit later.
        m_Activity.getFragmentManager().beginTransaction().add(_parent.getId(), m_Fragment, FRAGMENT_TAG).commit();
        Log.i(TAG, "showFirstView " + m_ShowArgs.kGroup + " " + m_ShowArgs.nId);
    }

    public static void OnSaveSkipPage() {
        if (m_Activity != null && m_ShowArgs != null) {
            m_Activity.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(skipKey(m_ShowArgs.kGroup, m_ShowArgs.nId), true).apply();
        }
    }

    /**
     * Closes the page on show and goes on to the next one not skipped; after the last one the
     * group finishes with _nReOpen as its close code.
     */
    public static void RemoveFirstView(String _kGroup, int _nReOpen) {
        removeFragment();
        if (!m_JsonArgsList.isEmpty()) {
            // Index 0 is the page just closed.
            m_JsonArgsList.remove(0);
        }
        // Example: with the queue A, B, C and B marked skipped, closing A drops both A and B and
        // then shows C.
        while (!m_JsonArgsList.isEmpty() && m_Activity != null) {
            SJsonArgs next = (SJsonArgs) m_JsonArgsList.get(0);
            if (!OnCheckSkiped(m_Activity, next.kGroup, next.nId)) {
                break;
            }
            m_JsonArgsList.remove(0);
        }
        if (!m_JsonArgsList.isEmpty() && m_ParentView != null) {
            showFirstView(m_ParentView);
            return;
        }
        m_ShowArgs = null;
        Log.i(TAG, "firstview finish " + _kGroup + " " + _nReOpen);
        if (m_HostActivity != null) {
            m_HostActivity.finishWith(_kGroup, _nReOpen);
        } else if (XlAccountAPI.m_Inst != null) {
            // The close code is boxed as an Integer for the varargs event call.
            XlAccountAPI.m_Inst.notifyOnEventListener(XlAccountAPI.EVENTCALL_FIRSTVIEW_FINISH, _kGroup, Integer.valueOf(_nReOpen));
        }
    }

    static void removeFragment() {
        if (m_Fragment != null && m_Activity != null && !m_Activity.isDestroyed()) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            m_Activity.getFragmentManager().beginTransaction().remove(m_Fragment).commitAllowingStateLoss();
        }
        m_Fragment = null;
    }

    public static void onDestroy(Activity _ac) {
        if (_ac == m_Activity) {
            removeFragment();
            // A new empty list, so a later activity starts without the old queue.
            m_JsonArgsList = new ArrayList();
            m_ShowArgs = null;
            m_Activity = null;
            m_ParentView = null;
        }
    }
}
