/*
 * Reads the permissions the app requests from its own package info, keeps those whose base
 * protection level is dangerous and not yet granted, and then either finishes at once with 0 or
 * asks the system for them. The host activity must forward its onRequestPermissionsResult here,
 * where the answer is matched by REQUEST_CODE and turned into a count of denials. finish guards
 * with m_bFinished so the listener fires once. Because finish(0) can run inside CheckPermissions
 * itself, the listener has to be set before calling it.
 */
package com.dalrovel.plugin;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The start's permission gate: asks once for every dangerous permission that the app declares
 * and does not hold yet. The listener's onCompleted gets the number of permissions still denied
 * (0 when all are held) and is called exactly once, whatever the outcome.
 */
public class PermissionCheck {
    static final String TAG = "PermissionCheck";
    /**
     * Tells this check's answer apart from other permission results the activity forwards.
     */
    static final int REQUEST_CODE = 0x7A01;

    public interface OnPermissionCheckFinishListener {
        void onCompleted(int _nResult);
    }

    private final Activity m_Activity;
    private OnPermissionCheckFinishListener m_Listener;
    private boolean m_bFinished = false;

    public PermissionCheck(Activity _ac) {
        m_Activity = _ac;
    }

    public void setPermissionCheckFinishListener(OnPermissionCheckFinishListener _listener) {
        m_Listener = _listener;
    }

    public void CheckPermissions() {
        List<String> missing = new ArrayList<String>();
        PackageManager pm = m_Activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(m_Activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (isDangerous(pm, permission)
                            && ContextCompat.checkSelfPermission(m_Activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        if (missing.isEmpty()) {
            finish(0);
        } else {
            Log.d(TAG, "request permissions: " + missing);
            ActivityCompat.requestPermissions(m_Activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    static boolean isDangerous(PackageManager _pm, String _permission) {
        try {
            PermissionInfo pi = _pm.getPermissionInfo(_permission, 0);
            // protectionLevel carries flag bits above the base level, and masking them keeps a
            // dangerous permission with extra flags counted. A permission the system does not know
            // counts as not dangerous and is never requested.
            return (pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Example: three permissions answered granted, denied, denied give 2.
        int denied = 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                denied++;
            }
        }
        // An empty answer means the request was interrupted: nothing was granted.
        finish(grantResults.length == 0 ? permissions.length : denied);
    }

    private void finish(int _nResult) {
        // Any later call, such as a repeated result, is ignored.
        if (!m_bFinished) {
            m_bFinished = true;
            if (m_Listener != null) {
                m_Listener.onCompleted(_nResult);
            }
        }
    }
}
