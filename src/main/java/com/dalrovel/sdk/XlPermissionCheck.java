/*
 * Runs Android runtime-permission requests one permission at a time and reports each run's outcome
 * to a single listener as an event numbered by the request code, with text "permission:result". A
 * run starts from StartupPermission, which uses a list from resources, or from RequestPermission,
 * which uses one permission. CheckPermissions walks the shared list from m_nPermissionCount and
 * asks for the first permission not yet granted. The Activity must forward its
 * onRequestPermissionsResult here so the walk can resume. A denial shows a dialog whose buttons
 * end the run with result 0 or, for the startup list, ask again.
 */
package com.dalrovel.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class XlPermissionCheck {

    /**
     * Request codes passed to requestPermissions and sent back as the listener's event number;
     * onRequestPermissionsResult handles only these three.
     */
    public static final int PERMISSION_STARTUP = 1000;
    public static final int PERMISSION_REQUEST = 1001;
    public static final int PERMISSION_FLOATWEBVIEW = 1002;

    private static final String TAG = "XlPermissionCheck";

    /**
     * Set only by the constructor; when false, StartupPermission and RequestPermission return
     * without requesting or notifying anything.
     */
    boolean m_bEnable = false;
    /**
     * Index into m_kPermissionList of the permission being asked for; every entry before it has
     * been granted.
     */
    int m_nPermissionCount = 0;
    /**
     * Request code of the current run, used for each requestPermissions call and for the result
     * CheckPermissions reports.
     */
    int m_nRequestCode;
    /**
     * Permissions of the current run; an empty array means no run is active, because notifyResult
     * empties it.
     */
    String[] m_kPermissionList = new String[] {};
    /**
     * Dialog title and button labels; these defaults are replaced by the x_notice, x_ok and
     * x_cancel resources when a denial is handled.
     */
    String m_kAttentionMsg = "Notice";
    String m_kOKMsg = "OK";
    String m_kCancelMsg = "Cancel";

    Activity m_MainAC;
    /**
     * Shared instance, replaced by getInstance whenever a different Activity is passed.
     */
    static XlPermissionCheck m_Inst;

    /**
     * Checking is enabled only when the string resource xlpermissions_enable exists and equals
     * exactly "1"; a missing resource or any other value, such as "true", leaves it off.
     */
    public XlPermissionCheck(Activity _ac) {
        m_MainAC = _ac;
        int nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlpermissions_enable");
        if (nID != 0) {
            String kEnable = m_MainAC.getResources().getString(nID);
            if (kEnable.equals("1")) {
                m_bEnable = true;
            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Event Listener
    //////////////////////////////////////////////////////////////////////
    OnEventListener m_OnEventListener = null;

    public interface OnEventListener {
        void onEventCall(int nEvent, String... str);
    }

    public void setOnEventListener(OnEventListener _onEventListener) {
        m_OnEventListener = _onEventListener;
    }

    /**
     * With no listener set, results are dropped without notice.
     */
    void notifyOnEventListener(int _nEvent, String... _kStr) {
        if (m_OnEventListener != null) {
            m_OnEventListener.onEventCall(_nEvent, _kStr);
        }
    }

    /**
     * One instance for the Activity passed; a new Activity (such as a recreated one) gets a new
     * instance, so dialogs and requests never use a destroyed Activity.
     */
    public static XlPermissionCheck getInstance(Activity _ac) {
        if (m_Inst == null || m_Inst.m_MainAC != _ac)
            m_Inst = new XlPermissionCheck(_ac);
        return m_Inst;
    }

    /**
     * If the xlpermissions_array resource is absent, the previous list is kept; after a finished
     * run that list is empty, so CheckPermissions reports success at once with an empty permission
     * name.
     */
    public void StartupPermission() {
        if (!m_bEnable) {
            Log.d(TAG, "Permission check is disable.");
            return;
        }

        int nID = XlUtil.GetResourseIdByName(m_MainAC, "array", "xlpermissions_array");
        if (nID != 0) {
            m_kPermissionList = m_MainAC.getResources().getStringArray(nID);
        }

        // 권한 요청의 시작처
        m_nPermissionCount = 0;
        m_nRequestCode = PERMISSION_STARTUP;
        CheckPermissions();
    }

    public void RequestPermission(String _permission) {
        RequestPermission(_permission, PERMISSION_REQUEST);
    }

    /**
     * Replaces any list in progress with this single permission and resets the count, so a run
     * still in progress gets no result of its own.
     */
    public void RequestPermission(String _permission, int _nRequestCode) {
        if (!m_bEnable) {
            Log.d(TAG, "Permission check is disable.");
            return;
        }

        m_kPermissionList = new String[]{_permission};

        // 권한 요청의 시작처
        m_nPermissionCount = 0;
        m_nRequestCode = _nRequestCode;

        CheckPermissions();
    }

    /**
     * On API 23 and later, skips over granted permissions and requests the first missing one, then
     * returns; onRequestPermissionsResult resumes the walk. Example: with {CAMERA, RECORD_AUDIO}
     * and CAMERA already granted, the count moves from 0 to 1 and RECORD_AUDIO is requested.
     */
    public void CheckPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            while (m_nPermissionCount < m_kPermissionList.length) {
                if(m_MainAC.checkSelfPermission(m_kPermissionList[m_nPermissionCount]) != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, String.format("Checking permission: %s permissionCount: %d", m_kPermissionList[m_nPermissionCount], m_nPermissionCount));
                    // Requesting one permission per call lets each answer be read from
                    // permissions[0] and grantResults[0].
                    m_MainAC.requestPermissions(new String[]{m_kPermissionList[m_nPermissionCount]}, m_nRequestCode);
                    break;
                }
                else {
                    m_nPermissionCount++;
                }
            }

            // The count reaches the end only when every entry is granted, which includes an empty
            // list; this reports result 1.
            if (m_nPermissionCount >= m_kPermissionList.length)
                notifyResult(m_nRequestCode, 1);
        }
        else {
            // Below API 23 permissions are granted at install time, so success is reported without
            // checking.
            notifyResult(m_nRequestCode, 1);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_STARTUP:
            case PERMISSION_REQUEST:
            case PERMISSION_FLOATWEBVIEW:
                // notifyResult empties the list. A callback that arrives after the result has been
                // sent is then ignored.
                // An interrupted or refused-as-overlapping request comes back with empty arrays,
                // which answer nothing, so they are ignored as well.
                if (m_kPermissionList.length == 0 || grantResults.length == 0)
                    return;

                Log.d(TAG, "onRequestPermissionsResult: " + permissions[0]);

                int nID ;

                // Labels are read again on each denial, so the dialog uses the current resource
                // values.
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_notice");
                if (nID != 0)
                    m_kAttentionMsg = m_MainAC.getResources().getString(nID);

                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ok");
                if (nID != 0)
                    m_kOKMsg = m_MainAC.getResources().getString(nID);

                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_cancel");
                if (nID != 0)
                    m_kCancelMsg = m_MainAC.getResources().getString(nID);

                // (grantResults[0] == PackageManager.PERMISSION_GRANTED) 유저가 허용한 각각의 퍼미션에 대한 확인을 위해 반복문을 사용
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Moves past the granted permission; CheckPermissions then requests the next
                    // missing one or reports success.
                    m_nPermissionCount++;
                    CheckPermissions();
                }
                else{
                    final String msg = getWarningMsg(permissions[0]);
                    // A false answer is treated here as the system no longer prompting for this
                    // permission, so the dialog points the user to the app's settings page
                    // instead.
                    final boolean isPermanentlyDeclined = !m_MainAC.shouldShowRequestPermissionRationale(permissions[0]);

                    if (isPermanentlyDeclined) {
                        m_MainAC.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XlUtil.GetDialog(m_MainAC, m_kAttentionMsg, msg)
                                        .setPositiveButton(m_kOKMsg, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Opens this app's details page in system settings;
                                                // the run still ends with result 0.
                                                Intent kIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri kUri = Uri.fromParts("package", m_MainAC.getPackageName(), null);
                                                kIntent.setData(kUri);
                                                m_MainAC.startActivity(kIntent);

                                                notifyResult(requestCode, 0);
                                            }
                                        })
                                        .setNegativeButton(m_kCancelMsg, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Cancel also ends the run with 0.
                                                notifyResult(requestCode, 0);
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                    else {
                        m_MainAC.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XlUtil.GetDialog(m_MainAC, m_kAttentionMsg, msg)
                                        .setPositiveButton(m_kOKMsg, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // A single request ends with 0. For the startup list
                                                // the count was not advanced, so CheckPermissions
                                                // asks for the same permission again, and the run
                                                // continues until that permission is granted or the
                                                // system stops prompting.
                                                if (requestCode != PERMISSION_STARTUP) {
                                                    notifyResult(requestCode, 0);
                                                } else {
                                                    CheckPermissions();
                                                }
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Result 1 means every permission was granted and 0 means a denial. The name is always the
     * list's first entry, so a startup run of {CAMERA, RECORD_AUDIO} that is denied on
     * RECORD_AUDIO reports "android.permission.CAMERA:0".
     */
    void notifyResult(int _nRequestCode, int _nResult) {
        // An empty permission list (e.g. no configured array) reports an empty name
        String kPermission = m_kPermissionList.length > 0 ? m_kPermissionList[0] : "";
        notifyOnEventListener(_nRequestCode, kPermission + ":" + _nResult);
        // Emptying the list marks the run finished, so onRequestPermissionsResult ignores any
        // later callback for it.
        m_kPermissionList = new String[] {};
    }

    /**
     * Picks a string resource by permission group; for example, both calendar permissions map to
     * x_permission_msg_calendar.
     */
    private String getWarningMsg(String _permission) {
        int nID = 0;
        switch(_permission){
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_calendar");
                break;

            case Manifest.permission.CAMERA:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_camera");
                break;

            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_contacts");
                break;

            case Manifest.permission.BODY_SENSORS:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_sensors");
                break;

            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_phone");
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_location");
                break;

            case Manifest.permission.RECORD_AUDIO:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_microphone");
                break;

            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_storage");
                break;

            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                nID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_permission_msg_sms");
                break;

            default:
                break;
        }

        // Used for any permission not listed above, and when the chosen resource does not exist.
        String revWord = "Please Agree Permission.";

        if(nID != 0)
            revWord = m_MainAC.getResources().getString(nID);

        return revWord;
    }
}
