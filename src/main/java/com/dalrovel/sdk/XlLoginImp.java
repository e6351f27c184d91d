/*
 * Runs the account login screen for both XlLoginActivity and XlLoginFragment. onCreate inflates
 * the layout from the host activity, and onViewCreated records the host mode and wires input
 * filters, the login button and the back button. A login tap reads both fields, builds a URL with
 * XlAccountAPI and runs it on an XlWebDataAsynTask. A JSON reply with status "1" saves the account
 * data and closes the screen, and any other reply shows an error dialog. finish and toStartUpView
 * choose the fragment path or the activity path by mode, and onCreate must run before
 * onViewCreated because both use m_View and m_MainAC.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XlLoginImp {

    /**
     * Host activity from onCreate; in fragment mode this is the activity holding the fragment.
     */
    Activity m_MainAC;
    /**
     * Root view inflated in onCreate; every findViewById here searches within it.
     */
    View m_View;
    /**
     * Set in onViewCreated; picks the fragment or activity path in finish, the back button,
     * onPause, onResume and toStartUpView.
     */
    boolean m_bIsFragment;

    final String TAG = "XlLoginImp";

    /**
     * Copies of the typed values, so the reply handler saves exactly what was sent.
     */
    String mLoginAccount = "";
    String mLoginPassword = "";



    String[] RequirePermissionList = {

    };

    public XlLoginImp()
    {

    }

    public View onCreate(Activity _ac, Bundle _savedInstanceState) {


        Log.i(TAG, "onCreate");
        m_MainAC = _ac;
        //螢幕不saver
        m_MainAC.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout is found by name at run time and inflated without a parent; the host attaches
        // it as content or as the fragment's view.
        int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_login_account");

        m_View = m_MainAC.getLayoutInflater().inflate(layout_id, null, false);

        return m_View;

    }

    public void onViewCreated(boolean _bIsFragment) {
        m_bIsFragment = _bIsFragment;

        // In fragment mode the root gets no background and is made clickable, which stops touches
        // from reaching views beneath the fragment.
        if (_bIsFragment) {

            LinearLayout bk = (LinearLayout) m_View.findViewById(
                    m_MainAC.getResources().getIdentifier("xl_login_rootlayout", "id", m_MainAC.getPackageName()));

            bk.setBackground(null);
            bk.setClickable(true);
        }





        //輸入框過濾字元
        int accountEditID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_username");
        int passwordEditID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_password");
        EditText accountEdit = (EditText) m_View.findViewById(accountEditID);
        // These filters replace any the layout set on the fields.
        accountEdit.setFilters(XlUtil.GetAccountInputFilter());
        EditText passwordEdit = (EditText) m_View.findViewById(passwordEditID);
        passwordEdit.setFilters(XlUtil.GetPasswordInputFilter());

        ClickListener();

        ImageButton x_back = (ImageButton)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_back"));
        // The back button may be absent from the layout; then only the back key leads back.
        if (x_back != null) {
            x_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In fragment mode the startup fragment is shown before this one closes; in
                    // activity mode only this activity finishes.
                    if (m_bIsFragment) {
                        toStartUpView();
                    }
                    finish();
                }
            });
        }

        XlUtil.configRequestedOrientation(m_MainAC);


        Log.d(TAG, "create done");
    }


    public void finish() {
        // Fragment mode goes through the static XlLoginFragment, and its null check makes a second
        // call harmless.
        if (m_bIsFragment) {
            if (XlLoginFragment.getInstance() != null) {
                XlLoginFragment.getInstance().finish();
            }
        } else {
            m_MainAC.finish();
        }
    }




    public void onBackPressed(){
        Log.i(TAG, "onBackPressed");
        // Only opens the startup screen; both hosts call their own finish right after.
        toStartUpView();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        XlUtil.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData) {
        // Any of these six request codes returning RESULT_OK closes this screen; other codes and
        // non-OK results change nothing.
        switch (_nRequestCode) {
            case XlAccountAPI.LOGIN_REQUEST_CODE:
            case XlAccountAPI.CREATE_REQUEST_CODE:
            case XlAccountAPI.RESULT_REQUEST_CODE:
            case XlAccountAPI.FASTIN_REQUEST_CODE:
            case XlAccountAPI.LINK_REQUEST_CODE:
            case XlAccountAPI.LOGINED_REQUEST_CODE:

                //處理登入相關介面回傳狀況
                if (_nResultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    public void onPause() {

        // Reported only in activity mode and only while XlAccountAPI.m_Inst exists.
        if (!m_bIsFragment && XlAccountAPI.m_Inst != null)
            XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_PAUSE);


    }


    public void onResume() {

        if (!m_bIsFragment && XlAccountAPI.m_Inst != null)
            XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_RESUME);
    }


    public void onStop() {

    }


    public void onStart() {

    }


    public void onDestroy() {

    }




    void ClickListener()
    {
        // Only the login button is wired here; the back button is set in onViewCreated.
        Button login_btn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_LoginBtn"));
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAccount();
            }
        });
    }


    void LoginAccount()
    {
        EditText accountEdit = (EditText) m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_username"));
        // Read at tap time, so the fields' current text is sent as is, empty or not.
        final String account = accountEdit.getText().toString();
        mLoginAccount = account;

        EditText passwordEdit = (EditText) m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_password"));
        final String password = passwordEdit.getText().toString();
        mLoginPassword = password;

        Map<String, String> kArgments = new HashMap<String, String>();
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ACCOUNT, account);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, password);
        // MakeURL joins the login method and the argument map into the URL the task requests.
        String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_LOGIN, kArgments);

        if (XlUtil.DEBUG_LOG)
            Log.i(TAG, Url);

        XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);

        task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            @Override
            public void onCompleted(String _Result) {
                boolean bResult = false;
                // These defaults are what the error dialog gets when the reply is null, empty or
                // not valid JSON.
                String kStatus = "-1";
                JSONObject jsonObj = null;

                if (XlUtil.DEBUG_LOG)
                    Log.i(TAG, "Result: " + _Result);

                if (_Result != null)
                {
                    if (_Result.length() != 0)
                    {
                        try
                        {
                            jsonObj = new JSONObject(_Result);
                            kStatus = jsonObj.getString("status");
                            // Only status "1" counts as success, and the "data" value is itself a
                            // JSON string parsed a second time. A missing key throws into the
                            // catch and leaves bResult false, but anything saved before that point
                            // stays saved.
                            if (kStatus.equals("1")) {
                                JSONObject subObj = new JSONObject(jsonObj.getString("data"));
                                XlAccountAPI.SaveUserID(subObj.getString("id"));
                                XlAccountAPI.SaveUserName(mLoginAccount);
                                XlAccountAPI.SaveUserPassword(mLoginPassword);
                                XlAccountAPI.SetToken(subObj.getString("token"));
                                XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
                                XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
                                JSONArray array = subObj.getJSONArray("iap_list");
                                XlAccountAPI.setIAPStoreList(array);

                                // Login status is set only after every save above has succeeded.
                                XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);
                                bResult = true;
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                if (bResult) {
                    // If m_Inst is null, the success is neither reported nor followed by finish.
                    if (XlAccountAPI.m_Inst != null)
                    {
                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);

                        // The result is set on the host activity in both modes; in activity mode
                        // the caller sees RESULT_OK.
                        m_MainAC.setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
                }
            }
        });

        // The listener above receives the reply the task gets for this URL.
        task.execute(Url);
    }

    //切換到startup頁面
    void toStartUpView()
    {
        if (m_bIsFragment)
        {
            // The startup fragment replaces the content container; the caller still closes this
            // one itself.
            XlStartupFragment.instanceView(m_MainAC, "");
        }
        else {
            Intent intent = new Intent(m_MainAC.getApplicationContext(), XlStartupActivity.class);
            // In activity mode the startup activity opens on top, and this activity stays until
            // finish is called.
            m_MainAC.startActivityForResult(intent, 6005);
        }
    }





}
