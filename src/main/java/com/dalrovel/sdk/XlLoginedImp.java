/*
 * Builds the logged-in screen and handles its buttons, for a host that is either XlLoginedFragment
 * or an activity; onViewCreated stores which one in m_bIsFragment. onCreate must run first,
 * because onViewCreated reads the view it inflates and the activity it stores. The screen greets
 * the user by name or by ID, depending on the login status. Start game posts the saved credentials
 * and, when the reply succeeds, stores the returned account data in XlAccountAPI. The link, logout
 * and back buttons open other screens or close this one. Pause, resume and stop events go to the
 * XlAccountAPI listener only when an activity is the host.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XlLoginedImp
{
    final String TAG = "XlLoginedImp";

    boolean         bIsAccount = false;
    boolean         bIsToStarup = false;

    Activity        m_MainAC;
    View            m_View;
    Button          mLinkButton;

    boolean         m_bIsFragment;


    public XlLoginedImp(){}

    public View onCreate(Activity _ac, Bundle _savedInstanceState)
    {
        Log.i(TAG, "onCreate");

        m_MainAC = _ac;

        // Keeps the host window awake; nothing in this class clears the flag.
        m_MainAC.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_logined");
        // Inflated with no parent; the host attaches the view, and in fragment mode it is returned
        // from onCreateView.
        m_View = m_MainAC.getLayoutInflater().inflate(layout_id, null, false);

        return m_View;
    }

    public void onViewCreated(boolean _bIsFragment)
    {
        m_bIsFragment = _bIsFragment;

        // In fragment mode the root loses its background and becomes clickable, so it takes
        // touches instead of letting them reach the views beneath it in the activity's content
        // area.
        if(_bIsFragment)
        {
            LinearLayout bk = (LinearLayout) m_View.findViewById(m_MainAC.getResources().getIdentifier("xl_logined_rootlayout", "id", m_MainAC.getPackageName()));
            bk.setBackground(null);
            bk.setClickable(true);
        }

        int nLinkButtonID = m_MainAC.getResources().getIdentifier("x_LinkBtn", "id", m_MainAC.getPackageName());
        mLinkButton = (Button)m_View.findViewById(nLinkButtonID);

        TextView idview = (TextView) m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_logined_id"));
        // LOGIN_STATUS_ACCOUNTLOGIN shows the user name and hides the link button. Any other status shows the user
        // ID and shows the link button.
        if(XlAccountAPI.GetLoginStatus() == XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN)
        {
            ((Button) m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_LinkBtn"))).setVisibility(View.GONE);
            int nHelloStringID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_logined_msg");
            // The greeting string is a format resource whose argument is filled with the user
            // name; the guest branch fills it with the user ID instead.
            String kHello = m_MainAC.getString(nHelloStringID, XlAccountAPI.GetUserName());
            idview.setText(kHello);

            bIsAccount = true;
            mLinkButton.setVisibility(View.GONE);
        }
        else
        {
            int nHelloStringID = XlUtil.GetResourseIdByName(m_MainAC, "string", "x_guest_msg");
            String kHello =  m_MainAC.getString(nHelloStringID, XlAccountAPI.GetUserID());
            idview.setText(kHello);

            mLinkButton.setVisibility(View.VISIBLE);
        }
        // Must run after mLinkButton and the login status have been read; it also hides logout for
        // fast login when the resource asks for it.
        ClickListener();

        ImageButton x_back = (ImageButton)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_back"));
        // The back button is optional in the layout, so it is null-checked, unlike the other
        // buttons.
        if(x_back != null)
        {
            x_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With no XlAccountAPI instance the tap does nothing, and the screen stays
                    // open.
                    if(XlAccountAPI.m_Inst != null)
                    {
                        XlAccountAPI.m_Inst.notifyOnEventListener("login_cancel");
                        finish();
                    }
                }
            });
        }

        XlUtil.configRequestedOrientation(m_MainAC);

        Log.d(TAG, "create done");
    }

    /**
     * Fragment mode closes through the fragment's static instance and does nothing once that is
     * null; activity mode finishes the host activity.
     */
    public void finish()
    {
        if(m_bIsFragment)
        {
            if(XlLoginedFragment.getInstance() != null)
            {
                XlLoginedFragment.getInstance().finish();
            }
        }
        else
            m_MainAC.finish();
    }
    /**
     * Sends only the cancel event; the caller closes the screen, as the fragment's key listener
     * does.
     */
    public void onBackPressed()
    {
        Log.i(TAG, "onBackPressed");
        if(XlAccountAPI.m_Inst != null)
        {
            XlAccountAPI.m_Inst.notifyOnEventListener("login_cancel");
        }
    }

    String[]                RequirePermissionList = new String[]{};
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        XlUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Any request that returns RESULT_OK closes this screen, for example the link screen started
     * with request code 6005.
     */
    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
    {
        if (_nResultCode == Activity.RESULT_OK)
        {
            finish();
        }
    }

    /**
     * Activity host only; no LC_STOP is sent once toStartUpView has set bIsToStarup.
     */
    public void onStop()
    {
        if(!m_bIsFragment)
        {
            if (XlAccountAPI.m_Inst != null && !bIsToStarup)
                XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_STOP);
        }
    }
    public void onStart(){}
    public void onPause(){ if(!m_bIsFragment && XlAccountAPI.m_Inst != null) XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_PAUSE); }
    public void onResume(){ if(!m_bIsFragment && XlAccountAPI.m_Inst != null) XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_RESUME); }
    public void onDestroy(){}

    /**
     * The confirm message depends on the login status, but in both cases OK logs out, opens the
     * startup screen and then closes this one; Cancel leaves everything as it is.
     */
    void ClickListener()
    {
        Button start_game = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_start_game"));
        start_game.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Login();
            }
        });

        Button link_btn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_LinkBtn"));
        link_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toLinkView();
            }
        });

        Button logout_btn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_logout"));
        logout_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(XlAccountAPI.GetLoginStatus() == XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN)
                {
                    String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_logout_confirm"));
                    AlertDialog.Builder dialog = XlUtil.GetDialog(m_MainAC, "", msg);

                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            XlAccountAPI.Logout();
                            toStartUpView();
                            finish();
                        }
                    });

                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Cancel...
                        }
                    });

                    dialog.show();
                }
                else
                {
                    String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_logout_id_note"));
                    AlertDialog.Builder dialog = XlUtil.GetDialog(m_MainAC, "", msg);

                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            XlAccountAPI.Logout();
                            toStartUpView();
                            finish();
                        }
                    });

                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Cancel...
                        }
                    });

                    dialog.show();
                }
            }
        });

        // Fast login only: if the string xlhide_fast_logout exists and parses to 1, logout becomes
        // INVISIBLE and keeps its space. A value that is not an integer makes parseInt throw
        // NumberFormatException out of ClickListener.
        if(XlAccountAPI.GetLoginStatus() == XlAccountAPI.LOGIN_STATUS_FASTLOGIN)
        {
            int nHFLid = XlUtil.GetResourseIdByName(m_MainAC, m_MainAC.getPackageName(), "string", "xlhide_fast_logout");
            if(nHFLid != 0)
            {
                nHFLid = Integer.parseInt(m_MainAC.getResources().getString(nHFLid));
                Log.d(TAG, "xlhide_fast_logout " + nHFLid);
                if(nHFLid == 1)
                    logout_btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * LOGIN_STATUS_ACCOUNTLOGIN sends the user name as the account argument, otherwise the user ID
     * as the id argument. The password is always sent.
     */
    void Login()
    {
        // Argument map turned into the POST body by MakeURLContent below.
        Map<String, String> kArgments = new HashMap<String, String>();

        if(XlAccountAPI.GetLoginStatus() == XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN)
        {
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ACCOUNT, XlAccountAPI.GetUserName());
        }
        else
        {
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, XlAccountAPI.GetUserID());
        }

        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, XlAccountAPI.GetUserPassword());

        // The saved password goes in the POST body, not in the address.
        String Url = XlAccountAPI.kBaseURL;
        String kContent = XlAccountAPI.MakeURLContent(XlAccountAPI.METHOD_LOGIN, kArgments);

        // The body includes the password, so it is logged only with DEBUG_LOG.
        if (XlUtil.DEBUG_LOG)
            Log.i(TAG, kContent);

        XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC, XlWebDataAsynTask.eMethodType.Java_Post, true);

        task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
        {
            @Override
            public void onCompleted(String _Result)
            {
                // Defaults used for the error dialog: status "-1" and a null object when the reply
                // is empty or cannot be parsed.
                boolean bResult = false;
                String kStatus = "-1";
                JSONObject jsonObj = null;
                if (XlUtil.DEBUG_LOG)
                    Log.i(TAG, "Result: "+_Result);

                if ((_Result != null) && (_Result.length() != 0))
                {
                    try
                    {
                        jsonObj = new JSONObject(_Result);
                        kStatus = jsonObj.getString("status");
                        // Only status "1" counts as success. If a field in data is missing, a
                        // JSONException is caught and the login fails, but any values saved before
                        // it stay stored; with no "token", for example, the ID and name are
                        // already saved.
                        if (kStatus.equals("1"))
                        {
                            // data is read as a string and then parsed again as its own JSON
                            // object.
                            JSONObject subObj = new JSONObject(jsonObj.getString("data"));
                            XlAccountAPI.SaveUserID(subObj.getString("id"));
                            XlAccountAPI.SaveUserName(subObj.getString("account_name"));
                            XlAccountAPI.SetToken(subObj.getString("token"));

                            XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));

                            XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));

                            JSONArray array = subObj.getJSONArray("iap_list");
                            XlAccountAPI.setIAPStoreList(array);

                            bResult = true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                if (bResult)
                {
                    // A successful reply with no XlAccountAPI instance does nothing: no result, no
                    // close and no error dialog.
                    if (XlAccountAPI.m_Inst != null)
                    {
                        // The result is set before finish, so an activity host's caller receives
                        // RESULT_OK; the success event is sent after the screen closes.
                        m_MainAC.setResult(Activity.RESULT_OK);

                        finish();

                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                    }
                }
                else
                {
                    XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj, true);
                }

            }
        });

        // The address and the body are passed to the task as its two parameters.
        task.execute( new String[]{ Url, kContent } );
    }

    /**
     * Fragment mode swaps in the link fragment. Activity mode starts XlLinkActivity with request
     * 6005, and an OK result comes back through onActivityResult, which closes this screen.
     */
    void toLinkView()
    {
        if(m_bIsFragment)
        {
            XlLinkFragment.instanceView(m_MainAC, "");
        }
        else
        {
            Activity ac = m_MainAC;
            Intent intent=new Intent(ac.getApplicationContext(), XlLinkActivity.class);
            ac.startActivityForResult(intent, 6005);
        }
    }

    void toStartUpView()
    {
        if(m_bIsFragment)
        {
            XlStartupFragment.instanceView(m_MainAC, "");
        }
        else
        {
            Activity ac = m_MainAC;
            Intent intent=new Intent(ac.getApplicationContext(), XlStartupActivity.class);
            ac.startActivityForResult(intent, 6005);
            // Set after starting the startup activity, so this activity's onStop does not send
            // LC_STOP.
            bIsToStarup = true;
        }
    }

}
