/*
 * Runs an account-link screen that attaches the signed-in user's ID and password either to a new
 * account name and password or to a social login, then stores whatever credentials the server
 * returns. onCreate inflates the layout and stores the activity, and onViewCreated, which needs
 * both, wires the screen: it picks layouts and hides buttons from string resources, then creates
 * one handler per social platform and routes each handler's success event to a method that sends a
 * link request through XlWebDataAsynTask. The request-sending methods read the same JSON reply: on
 * status "1" they save the returned ID, name, password, token and settings into XlAccountAPI and
 * end with a success dialog (or, in LinkAccount on a finishing activity, act at once), otherwise
 * they show the connection error dialog. The activity and the fragment flag are static, so finish,
 * SocialLinkProcess and every async callback act on whichever activity onCreate stored last.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.sdk.XlWebDataAsynTask.OnLoginTaskListener;
import com.dalrovel.sdk.ibridge.AppsFlyer;
import com.dalrovel.sdk.ibridge.FacebookHandler;
import com.dalrovel.sdk.ibridge.Firebase;
import com.dalrovel.sdk.ibridge.GooglePlusHandler;
import com.dalrovel.sdk.ibridge.JFBAppEvent;
import com.dalrovel.sdk.ibridge.LineSDK;
import com.dalrovel.sdk.ibridge.TwitterSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method mirrors the activity or fragment callback of the same name and must be called
 * by the host in lifecycle order; onViewCreated dereferences m_View and m_MainAC, so calling it
 * before onCreate fails with a NullPointerException.
 */
public class XlLinkImp
{
    final static String TAG = "XlLinkImp";

    /**
     * The four social handlers stay null until onViewCreated builds them, which is why
     * onActivityResult null-checks each one before forwarding.
     */
    FacebookHandler 	m_FacebookHandler;
    GooglePlusHandler 	m_GooglePlusHandler;
    TwitterSDK			m_Twitter;
    LineSDK				m_Line;
    /**
     * Filled by LinkAccount from the input fields on every press of the link button; mLinkPassword
     * is sent as the new password of the linked account.
     */
    String mLinkAccount = "";
    String mLinkPassword ="";

    /**
     * Static, so it is shared by all instances and by the static methods finish and
     * SocialLinkProcess; each onCreate overwrites it with the newest activity.
     */
    static Activity     m_MainAC;
    /**
     * Set by onViewCreated; finish, the back button and toLoginedView branch on it to choose
     * between closing a fragment and closing or starting an activity.
     */
    static boolean		m_bIsFragment = false;
    /**
     * Root of the inflated link layout; every findViewById in this class searches under it, so it
     * must be set by onCreate first.
     */
    View		m_View;
    String[] RequirePermissionList = {};

    /**
     * Builds the view for the host to attach and returns it; the layout id is looked up by name at
     * runtime rather than through generated R constants.
     */
    public View onCreate(Activity _ac, Bundle _savedInstanceState)
    {
        Log.i(TAG, "onCreate");
        // Overwrites the static activity, so later calls to finish, toLoginedView and
        // SocialLinkProcess all target this activity.
        m_MainAC = _ac;

        // Keeps the display on while this window is shown; nothing in this class clears the flag
        // again.
        m_MainAC.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The code treats a lookup result of 0 as a missing resource, as the checks in
        // onViewCreated show.
        int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_link_account");
        // A null parent with attachToRoot false returns the bare inflated view, leaving the host
        // to place it in its own container.
        m_View = m_MainAC.getLayoutInflater().inflate(layout_id, null, false);
        return m_View;
    }

    public void onViewCreated(boolean _bIsFragment)
    {
        m_bIsFragment = _bIsFragment;
        // In fragment mode the root drops its background and becomes clickable, so it consumes
        // taps that would otherwise reach views lying underneath the fragment.
        if(m_bIsFragment)
        {
            LinearLayout bk = (LinearLayout)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xl_la_rootview"));
            bk.setBackground(null);
            bk.setClickable(true);
        }

        TextView nowID = (TextView)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_link_id"));
        // The x_hello_msg string is used as a format string with the current user ID as its
        // argument, so it must contain a placeholder for that value to appear.
        nowID.setText(m_MainAC.getString(XlUtil.GetResourseIdByName(m_MainAC, m_MainAC.getPackageName(), "string", "x_hello_msg"), XlAccountAPI.GetUserID()));

        EditText accountEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_username"));
        // The same password filter is applied to both password fields, so the confirm check later
        // compares two values entered under identical restrictions.
        accountEdit.setFilters(XlUtil.GetAccountInputFilter());
        EditText passwordEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_password"));
        passwordEdit.setFilters(XlUtil.GetPasswordInputFilter());
        EditText password_ConfirmEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_password_confirm"));
        password_ConfirmEdit.setFilters(XlUtil.GetPasswordInputFilter());

        // Wires only the plain account link button; social buttons are wired further down.
        ClickListener();

        LinearLayout fastlayout = (LinearLayout)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xlfastinlinklayout"));
        LinearLayout sociallayout = (LinearLayout)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xlsociallinklayout"));

        // Default arrangement: the quick account-link layout shows and the social layout takes no
        // space; the resource read below can swap them.
        fastlayout.setVisibility(View.VISIBLE);
        sociallayout.setVisibility(View.GONE);

        // If xllogin_layout_type is absent the lookup gives 0 and the default stays; with value
        // "1" the layouts swap, with "0" or "2" nothing changes, and a non-numeric value makes
        // parseInt throw NumberFormatException out of this method.
        int type = XlUtil.GetResourseIdByName(m_MainAC, "string", "xllogin_layout_type");
        if(type != 0)
        {
            type = Integer.parseInt(m_MainAC.getResources().getString(type));
            Log.d(TAG, "xllogin_layout_type "+type);

            if(type == 1)
            {
                fastlayout.setVisibility(View.GONE);
                sociallayout.setVisibility(View.VISIBLE);
            }
        }

        // The hide flags below follow one pattern: the string must exist and parse to exactly 1
        // for its button to become GONE; any other number leaves the button visible.
        int hidefbid = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlhide_fb_login");
        if(hidefbid != 0)
        {
            hidefbid = Integer.parseInt(m_MainAC.getResources().getString(hidefbid));
            Log.d(TAG, "xlhide_fb_login "+hidefbid);

            if(hidefbid == 1)
            {
                Button fbbtn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xlfblink"));
                // GONE rather than INVISIBLE, so the remaining buttons close the gap; the click
                // listener is still attached later but cannot be reached.
                fbbtn.setVisibility(View.GONE);
            }
        }

        int hidegpid = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlhide_gp_login");
        if(hidegpid != 0)
        {
            hidegpid = Integer.parseInt(m_MainAC.getResources().getString(hidegpid));
            Log.d(TAG, "xlhide_gp_login "+hidegpid);

            if(hidegpid == 1)
            {
                Button googlebtn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xlgplink"));
                googlebtn.setVisibility(View.GONE);
            }
        }

        int hidetwid = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlhide_twitter_login");
        if(hidetwid != 0)
        {
            hidetwid = Integer.parseInt(m_MainAC.getResources().getString(hidetwid));
            Log.d(TAG, "xlhide_twitter_login "+hidetwid);

            if(hidetwid == 1)
            {
                Button twitterbtn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xltwitterlink"));
                twitterbtn.setVisibility(View.GONE);
            }
        }

        int hidelineid = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlhide_line_login");
        if(hidelineid != 0)
        {
            hidelineid = Integer.parseInt(m_MainAC.getResources().getString(hidelineid));
            Log.d(TAG, "xlhide_line_login "+hidelineid);

            if(hidelineid == 1)
            {
                Button linebtn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xllinelink"));
                linebtn.setVisibility(View.GONE);
            }
        }

        // Hiding the Apple button only changes visibility; its click listener is set further down
        // regardless of this flag.
        int hideappleid = XlUtil.GetResourseIdByName(m_MainAC, "string", "xlhide_apple_login");
        if(hideappleid != 0)
        {
            hideappleid = Integer.parseInt(m_MainAC.getResources().getString(hideappleid));
            Log.d(TAG, "xlhide_apple_login "+hideappleid);

            if(hideappleid == 1)
            {
                Button applebtn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xlapplelink"));
                applebtn.setVisibility(View.GONE);
            }
        }



        // The handler keeps the button in its own field; the click starts a Facebook login, and
        // the result arrives later through the event listener set below.
        m_FacebookHandler = new FacebookHandler(m_MainAC);
        int nFBButtonID = XlUtil.GetResourseIdByName(m_MainAC,	"id", "xlfblink");
        m_FacebookHandler.m_FBLoginBtn = (Button) m_View.findViewById(nFBButtonID);
        m_FacebookHandler.m_FBLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_FacebookHandler.Login();
            }
        });
        m_FacebookHandler.setOnEventListener(new FacebookHandler.OnEventListener() {
            public void onEventCall(String event, Object... params) {
                // Only the "FBLogin" event triggers linking; the event parameters are ignored and
                // facebookLoginLink reads the ID and token from the handler's fields instead.
                if (event.contentEquals("FBLogin"))
                {
                    // The social session is logged out before the link request, so the link is
                    // made with the values the handler holds at that point rather than through a
                    // live session.
                    m_FacebookHandler.LogOut();
                    facebookLoginLink();
                }
            }
        });


        // Same wiring as Facebook: a click starts the Google sign-in and the token callback
        // triggers the link.
        m_GooglePlusHandler = new GooglePlusHandler(m_MainAC);
        int nGoogleBtnID = XlUtil.GetResourseIdByName(m_MainAC, "id", "xlgplink");
        m_GooglePlusHandler.mSignInButton = (Button) m_View.findViewById(nGoogleBtnID);
        m_GooglePlusHandler.mSignInButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_GooglePlusHandler.GooglePlusLogin();
            }
        });
        m_GooglePlusHandler.setOnGetTokenListener(new GooglePlusHandler.OnGetTokenListener() {
            @Override
            public void onCompleted(String _kResult)
            {
                // _kResult is ignored; GoogleLoginLink reads m_GoogleID and m_GoogleToken from the
                // handler after this logout call.
                m_GooglePlusHandler.GooglePlusLogout();
                GoogleLoginLink();
            }
        });


        // Twitter wiring; only the success event leads to a link request.
        m_Twitter = new TwitterSDK(m_MainAC);
        int nTwitterBtnID = XlUtil.GetResourseIdByName(m_MainAC,	"id", "xltwitterlink");
        m_Twitter.m_TwitterButton = (Button) m_View.findViewById(nTwitterBtnID);
        m_Twitter.m_TwitterButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_Twitter.Login();
            }
        });
        m_Twitter.setOnEventListener(new TwitterSDK.OnEventListener()
        {
            public void onEventCall(String event, Object... params)
            {
                if (event.contentEquals("TwitterLoginSuccess"))
                {
                    m_Twitter.Logout();
                    TwitterLoginLinkAPI();
                }
                else if (event.contentEquals("TwitterLoginFail"))
                {
                }
            }
        });


        // Line wiring; unlike Facebook, Google and Twitter, no logout is called before the link
        // request is sent.
        m_Line = new LineSDK(m_MainAC);
        int nLineBtnID = XlUtil.GetResourseIdByName(m_MainAC,	"id", "xllinelink");
        m_Line.m_LineButton = (Button) m_View.findViewById(nLineBtnID);
        m_Line.m_LineButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_Line.Login();
            }
        });
        m_Line.setOnEventListener(new LineSDK.OnEventListener()
        {
            public void onEventCall(String event, Object... params)
            {
                if (event.contentEquals("LineLoginSuccess"))
                {
                    LineLoginLinkAPI();
                }
            }
        });



        // The Apple button has no handler object; its click goes straight to AppleLoginLink, which
        // opens a web view.
        Button applebtn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "xlapplelink"));
        applebtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppleLoginLink();
            }
        });


        ImageButton x_back = (ImageButton)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_back"));
        // The back button is optional in the layout, so a null lookup simply leaves it unwired.
        if(x_back != null)
        {
            x_back.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // In fragment mode the logined view is shown first and then the link fragment
                    // closes; in activity mode the activity just finishes.
                    if(m_bIsFragment)
                    {
                        toLoginedView();
                    }

                    finish();
                }
            });
        }


        // Orientation is configured last, after all views and handlers are wired.
        XlUtil.configRequestedOrientation(m_MainAC);

        Log.i(TAG, "create done");
    }

    /**
     * Static so the async reply callbacks and dialog buttons can close the screen without an
     * instance; in fragment mode it does nothing when no XlLinkFragment instance exists.
     */
    public static void finish()
    {
        if(m_bIsFragment)
        {
            if(XlLinkFragment.getInstance() != null)
            {
                XlLinkFragment.getInstance().finish();
            }
        }
        else
        {
            // Finishes the activity most recently stored by onCreate.
            m_MainAC.finish();
        }
    }

    /**
     * Back leads to the logined view in both modes; this method does not call finish itself.
     */
    public void onBackPressed()
    {
        Log.i(TAG, "onBackPressed");
        toLoginedView();
    }


    /**
     * Permission results are handed on unchanged to XlUtil.
     */
    public void onRequestPermissionsResult(int requestCode,
    		String[] permissions,
    		int[] results)
    {
        XlUtil.onRequestPermissionsResult(requestCode, permissions, results);
    }


    public void onPause()
    {
        // Lifecycle events are reported to XlAccountAPI only in activity mode and only when its
        // instance exists.
        if(m_bIsFragment == false && XlAccountAPI.m_Inst != null)
        {
            XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_PAUSE);
        }
    }

    public void onResume()
    {
        if(m_bIsFragment == false && XlAccountAPI.m_Inst != null)
        {
            XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_RESUME);
        }
    }

    public void onStop()
    {
    }

    public void onStart()
    {
    }

    public void onDestroy()
    {
    }

    /**
     * Every result goes to all four social handlers regardless of request code, so each handler
     * must ignore codes that are not its own.
     */
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
		Log.i(TAG, "onActivityResult RequestCode=" + Integer.toString(_nRequestCode) + " nResultCode=" + _nResultCode);

        if (m_GooglePlusHandler != null)
        {
            m_GooglePlusHandler.onActivityResult(_nRequestCode, _nResultCode, _kData);
        }

        if(m_FacebookHandler != null)
        {
            m_FacebookHandler.onActivityResult(_nRequestCode, _nResultCode, _kData);
        }

        if(m_Twitter != null)
        {
            m_Twitter.onActivityResult(_nRequestCode, _nResultCode, _kData);
        }

        if(m_Line != null)
        {
            m_Line.onActivityResult(_nRequestCode, _nResultCode, _kData);
        }


		// For the six XlAccountAPI request codes, RESULT_OK closes this screen; for example a
		// LINK_REQUEST_CODE result with RESULT_CANCELED leaves it open, and any other code only
		// reaches the handlers above.
		switch(_nRequestCode)
		{
            case XlAccountAPI.LOGIN_REQUEST_CODE:
            case XlAccountAPI.CREATE_REQUEST_CODE:
            case XlAccountAPI.RESULT_REQUEST_CODE:
            case XlAccountAPI.FASTIN_REQUEST_CODE:
            case XlAccountAPI.LINK_REQUEST_CODE:
            case XlAccountAPI.LOGINED_REQUEST_CODE:
                if(_nResultCode == Activity.RESULT_OK)
                    finish();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the x_LinkBtn button to LinkAccount.
     */
    void ClickListener()
    {
        Button link_btn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_LinkBtn"));
        link_btn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                LinkAccount();
            }
        });
    }

    /**
     * Validates the three fields and, if they pass, sends the link request; the first failing
     * check decides the message shown.
     */
    void LinkAccount()
    {
        EditText accountEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_username"));
        // Text is read at click time, so the latest edits are used and also stored in the fields.
        mLinkAccount = accountEdit.getText().toString();

        EditText passwordEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_password"));
        mLinkPassword = passwordEdit.getText().toString();

        EditText password_ConfirmEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_password_confirm"));

        String msg = "";
        // Both lengths are inclusive of 6 and 15 and count UTF-16 units; for example "player" (6)
        // passes, while "abcde" (5) or a 16-character name shows x_err_ac.
        if (mLinkAccount.length() >= 6 && mLinkAccount.length() <= 15)
        {
            if(mLinkPassword.length() >= 6 && mLinkPassword.length() <= 15)
            {
                // Exact, case-sensitive comparison: "Secret1" against "secret1" fails and shows
                // x_err_cpw.
                if(password_ConfirmEdit.getText().toString().equals(mLinkPassword))
                {
                    Log.i(TAG, "LinkAccount allow ");

                    // The current user's ID and password identify the account being linked; the
                    // entered account name and password become its new credentials.
                    Map<String, String> kArgments = new HashMap<String, String>();
                    XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, 	XlAccountAPI.GetUserID());
                    XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, 	XlAccountAPI.GetUserPassword());
                    XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ACCOUNT,	mLinkAccount);
                    XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_NEW_PASSWORD,	mLinkPassword);

                    String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_MAPPING, kArgments);
                    if(XlUtil.DEBUG_LOG)Log.i(TAG, Url);
                    // The listener receives the raw reply string; a null or empty reply skips
                    // parsing and counts as a failure with status "-1".
                    XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
                    task.setOnLoginTaskListener(new OnLoginTaskListener() {
                        @Override
                        public void onCompleted(String _Result) {
                            // Failure defaults: if parsing never gets far enough, the error dialog
                            // receives status "-1" and a null JSON object.
                            boolean bResult = false;
                            String kStatus = "-1";
                            JSONObject jsonObj = null;
                            if(XlUtil.DEBUG_LOG)Log.i(TAG, _Result);
                            if( _Result != null && _Result.length() != 0)
                            {
                                try
                                {
                                    jsonObj = new JSONObject(_Result);
                                    // getString throws when "status" is missing; the catch below
                                    // turns that into a failure with whatever kStatus held.
                                    kStatus = jsonObj.getString("status");

                                    // Compared as text; with org.json a numeric 1 in the reply
                                    // also reads back as "1", so either form counts as success.
                                    if(kStatus.equals("1"))
                                    {
                                        // org.json's getString returns the string form of a nested
                                        // object too, so "data" parses here whether the server
                                        // sends it as a JSON string or as an object.
                                        JSONObject subObj = new JSONObject (jsonObj.getString("data"));
                                        // The saves run one after another; if a later key such as
                                        // "iap_list" is missing, the earlier values are already
                                        // stored but bResult stays false and the error dialog
                                        // appears.
                                        XlAccountAPI.SaveUserID(subObj.getString("id"));
                                        XlAccountAPI.SaveUserName(subObj.getString("account_name"));
                                        XlAccountAPI.SaveUserPassword(subObj.getString("password"));
                                        XlAccountAPI.SetToken(subObj.getString("token"));
                                        XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
                                        XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
                                        JSONArray array = subObj.getJSONArray("iap_list");
                                        XlAccountAPI.setIAPStoreList(array);

                                        // Marks the session as an account login only after every
                                        // field above has been read and stored.
                                        XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);
                                        bResult = true;
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            if(bResult)
                            {
                                // A dialog needs a live window, so on a finishing activity the
                                // success is reported at once without the dialog.
                                if(m_MainAC.isFinishing() == false)
                                {
                                    String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_link_account_ok"));
                                    XlUtil.GetDialog(m_MainAC, "", msg)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    // Success is reported, RESULT_OK set and the screen
                                                    // closed only when XlAccountAPI.m_Inst exists;
                                                    // otherwise OK just dismisses the dialog and the
                                                    // screen stays open.
                                                    if(XlAccountAPI.m_Inst != null)
                                                    {
                                                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                                                        // setResult comes before finish so the caller of
                                                        // this activity receives RESULT_OK; in fragment mode
                                                        // it still sets the host activity's result.
                                                        m_MainAC.setResult(Activity.RESULT_OK);
                                                        finish();
                                                    }
                                                }
                                            }).show();
                                }
                                else
                                {
                                    if(XlAccountAPI.m_Inst != null)
                                    {
                                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                                        m_MainAC.setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }
                            else
                            {
                                // Receives the reply's status and parsed object, the latter null
                                // when the reply was empty or not valid JSON.
                                XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
                            }
                        }
                    });
                    task.execute(Url);

                    // Returning here keeps the request path from reaching the validation-message
                    // dialog at the end of the method.
                    return;
                }
                else
                {
                    Log.i(TAG, "LinkAccount deny");
                    // Mismatched confirmation; the account and password lengths were both already
                    // accepted.
                    msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_err_cpw"));
                }

            }
            else
            {
                msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_err_pw"));
            }
        }
        else
        {
            msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_err_ac"));
        }

        // Shows the message chosen by the failed check; its OK button only dismisses the dialog.
        XlUtil.GetDialog(m_MainAC, "", msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                    }
                }).show();

    }

    /**
     * Returns true when the package com.facebook.katana is installed; getApplicationInfo throws
     * NameNotFoundException when it is not, which yields false.
     */
    boolean checkFBAppInstall()
    {
        boolean app_installed = false;
        try
        {
            m_MainAC.getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }

        return app_installed;
    }



    /**
     * Builds a custom TipDialog-styled dialog that touches outside the window cannot dismiss, so
     * the OK button is the only way forward.
     */
    void showFBAppInstallMsgDialog()
    {
        int styles_id = XlUtil.GetResourseIdByName(m_MainAC, "style", "TipDialog");
        final Dialog dg = new Dialog(m_MainAC, styles_id);
        dg.setCanceledOnTouchOutside(false);

        int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_dialog");
        // Inflated without a parent, then set as the dialog's whole content view.
        dg.setContentView(m_MainAC.getLayoutInflater().inflate(layout_id, null));

        TextView title = (TextView)dg.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_title"));
        title.setText(m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_fblogin_tip_title")));

        TextView msg = (TextView)dg.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_msg"));
        msg.setText(m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_fblogin_tip_msg")));

        Button btn = (Button)dg.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_okbtn"));
        btn.setText(m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ok")));

        // OK dismisses the dialog and then starts the Facebook login, whose result arrives through
        // the event listener set in onViewCreated.
        btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dg.dismiss();
                m_FacebookHandler.Login();
            }
        });

        dg.show();
    }

    //########### Google Login & Link
    void GoogleLoginLink()
    {
        if(XlUtil.DEBUG_LOG)Log.i(TAG, "Google ID=" + m_GooglePlusHandler.m_GoogleID);
        if(XlUtil.DEBUG_LOG)Log.i(TAG, "Google Token=" + m_GooglePlusHandler.m_GoogleToken);


        // Google posts to kBaseURL with the arguments in the request body built by MakeURLContent,
        // whereas the other link methods pass one URL built by MakeURL.
        String kURL = XlAccountAPI.kBaseURL;
        Log.d(TAG, "GoogleLoginLink url: " + kURL);
        Map<String, String> kArgments = new HashMap<String, String>();
        // Sends the current account's ID and password together with the Google ID and token read
        // from the handler.
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, 		XlAccountAPI.GetUserID());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, 		XlAccountAPI.GetUserPassword());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, 			"google");
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_ID, 	m_GooglePlusHandler.m_GoogleID);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, 		m_GooglePlusHandler.m_GoogleToken);
        // Google sends "2" as the API version, where the other link calls send "1".
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, 		"2");
        String kContent = XlAccountAPI.MakeURLContent(XlAccountAPI.METHOD_SOCIAL_MAPPING, kArgments);
		if(XlUtil.DEBUG_LOG)Log.i(TAG, kContent);

        // Built as a Java_Post task, and execute below passes both the URL and the body content.
        XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC, XlWebDataAsynTask.eMethodType.Java_Post, true);
        task.setOnLoginTaskListener(new OnLoginTaskListener() {
            @Override
            public void onCompleted(String _Result) {
                boolean bResult = false;
                String kStatus = "-1";
                JSONObject jsonObj = null;
                // Reply handling matches LinkAccount's up to SetLoginStatus; the isfirst read that
                // follows is new here.
                if (XlUtil.DEBUG_LOG) Log.i(TAG, "Result:" + _Result);
                if (_Result != null && _Result.length() != 0) {
                    try {
                        jsonObj = new JSONObject(_Result);
                        kStatus = jsonObj.getString("status");

                        if (kStatus.equals("1")) {
                            JSONObject subObj = new JSONObject(jsonObj.getString("data"));
                            XlAccountAPI.SaveUserID(subObj.getString("id"));
                            XlAccountAPI.SaveUserName(subObj.getString("account_name"));
                            XlAccountAPI.SaveUserPassword(subObj.getString("password"));
                            XlAccountAPI.SetToken(subObj.getString("token"));
                            XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
                            XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
                            JSONArray array = subObj.getJSONArray("iap_list");
                            XlAccountAPI.setIAPStoreList(array);

                            XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);
                            // isfirst is read after SetLoginStatus. If it is missing, the login
                            // status is already LOGIN_STATUS_ACCOUNTLOGIN but bResult stays false and the error dialog
                            // appears.
                            int ft = subObj.getInt("isfirst");
                            // isfirst 1 reports a first-time account creation to four analytics
                            // services and to the registration listener with
                            // CREATE_STATUS_GOOGLEPLUS; 0 or any other number skips all of that.
                            if(ft == 1)
                            {
                                JFBAppEvent.FBEventAccountMakeTry("google");
                                AppsFlyer.AppsFlyerEventAccountMakeTry("google");
                                XlHttpLog.XlEvent_AccountMakeTry("google");
                                Firebase.EventAccountMakeTry("google");
                                if(XlAccountAPI.m_Inst != null)
                                {
                                    XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_GOOGLEPLUS);
                                }
                            }

                            // Set only after every read above succeeded, including isfirst.
                            bResult = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On success the OK button reports LOGIN_SUCCEEDED, sets RESULT_OK and closes the
                // screen, but only while XlAccountAPI.m_Inst exists.
                if(bResult)
                {

                    String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_link_account_ok"));
                    XlUtil.GetDialog(m_MainAC, "", msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    if(XlAccountAPI.m_Inst != null)
                                    {
                                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                                        m_MainAC.setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }).show();
                }
                else
                {
                    // Error dialog for a non-"1" status, an empty reply or any exception thrown
                    // while parsing.
                    XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
                }

            }
        });
        // Two parameters: the endpoint and the POST body.
        task.execute(kURL,kContent);

    }
    //########### End Google Login

    //########### Facebook Login & Link

    void facebookLoginLink()
    {
        if(XlUtil.DEBUG_LOG)Log.i(TAG, "FBID=" + m_FacebookHandler.m_FBID);
        if(XlUtil.DEBUG_LOG)Log.i(TAG, "FBToken=" + m_FacebookHandler.m_FBToken);


        // Same arguments as the Google link, with platform "facebook", the handler's m_FBID and
        // m_FBToken, and API version "1".
        Map<String, String> kArgments = new HashMap<String, String>();
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, 			XlAccountAPI.GetUserID());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, 		XlAccountAPI.GetUserPassword());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, 			"facebook");
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_ID, 	m_FacebookHandler.m_FBID);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, 		m_FacebookHandler.m_FBToken);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, 		"1");

        // Unlike the Google link, all arguments go into the URL, and the task is built with only
        // the activity.
        String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_MAPPING, kArgments);
        if(XlUtil.DEBUG_LOG)Log.i(TAG, Url);

        XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
        task.setOnLoginTaskListener(new OnLoginTaskListener() {
            @Override
            public void onCompleted(String _Result) {
                boolean bResult = false;
                String kStatus = "-1";
                JSONObject jsonObj = null;
                if(XlUtil.DEBUG_LOG)Log.i(TAG, _Result);
                if( _Result != null && _Result.length() != 0)
                {
                    try
                    {
                        jsonObj = new JSONObject(_Result);
                        kStatus = jsonObj.getString("status");

                        // The reply handling matches GoogleLoginLink; only the platform name and
                        // the CREATE_STATUS_FACEBOOK status differ.
                        if(kStatus.equals("1"))
                        {
                            JSONObject subObj = new JSONObject (jsonObj.getString("data"));
                            XlAccountAPI.SaveUserID(subObj.getString("id"));
                            XlAccountAPI.SaveUserName(subObj.getString("account_name"));
                            XlAccountAPI.SaveUserPassword(subObj.getString("password"));
                            XlAccountAPI.SetToken(subObj.getString("token"));
                            XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
                            XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
                            JSONArray array = subObj.getJSONArray("iap_list");
                            XlAccountAPI.setIAPStoreList(array);

                            XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);
                            int ft = subObj.getInt("isfirst");
                            // First-time creation, reported under platform name "facebook".
                            if(ft == 1)
                            {
                                JFBAppEvent.FBEventAccountMakeTry("facebook");
                                AppsFlyer.AppsFlyerEventAccountMakeTry("facebook");
                                XlHttpLog.XlEvent_AccountMakeTry("facebook");
                                Firebase.EventAccountMakeTry("facebook");
                                if(XlAccountAPI.m_Inst != null)
                                {
                                    XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_FACEBOOK);
                                }
                            }
                            bResult = true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Same success and failure endings as GoogleLoginLink.
                if(bResult)
                {
                    String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_link_account_ok"));
                    XlUtil.GetDialog(m_MainAC, "", msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id){
                                    if(XlAccountAPI.m_Inst != null)
                                    {
                                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                                        m_MainAC.setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }).show();
                }
                else
                {
                    XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
                }
            }
        });
        task.execute(Url);
    }
    //########### End Facebook Login & Link

    //########### Twitter
    void TwitterLoginLinkAPI()
    {
        if(XlUtil.DEBUG_LOG) Log.i(TAG,"Twitter Token = " + m_Twitter.m_Token);
        if(XlUtil.DEBUG_LOG) Log.i(TAG,"Twitter Secret = " + m_Twitter.m_Secret);

        Map<String, String> kArgments = new HashMap<String, String>();
        // The Twitter token is sent as the social ID and the Twitter secret as the social token.
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, 			XlAccountAPI.GetUserID());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, 		XlAccountAPI.GetUserPassword());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, 			"twitter");
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_ID, 	m_Twitter.m_Token);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, 		m_Twitter.m_Secret);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, 		"1");

        // Built and sent the same way as facebookLoginLink.
        String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_MAPPING, kArgments);
        if(XlUtil.DEBUG_LOG)Log.i(TAG, Url);

        XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
        task.setOnLoginTaskListener(new OnLoginTaskListener() {
            @Override
            public void onCompleted(String _Result) {
                boolean bResult = false;
                String kStatus = "-1";
                JSONObject jsonObj = null;
                if(XlUtil.DEBUG_LOG)Log.i(TAG, _Result);
                if( _Result != null && _Result.length() != 0)
                {
                    try
                    {
                        jsonObj = new JSONObject(_Result);
                        kStatus = jsonObj.getString("status");

                        // Same reply handling as facebookLoginLink; a first-time creation reports
                        // CREATE_STATUS_TWITTER.
                        if(kStatus.equals("1"))
                        {
                            JSONObject subObj = new JSONObject (jsonObj.getString("data"));
                            XlAccountAPI.SaveUserID(subObj.getString("id"));
                            XlAccountAPI.SaveUserName(subObj.getString("account_name"));
                            XlAccountAPI.SaveUserPassword(subObj.getString("password"));
                            XlAccountAPI.SetToken(subObj.getString("token"));
                            XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
                            XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
                            JSONArray array = subObj.getJSONArray("iap_list");
                            XlAccountAPI.setIAPStoreList(array);

                            XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);
                            int ft = subObj.getInt("isfirst");
                            if(ft == 1)
                            {
                                JFBAppEvent.FBEventAccountMakeTry("twitter");
                                AppsFlyer.AppsFlyerEventAccountMakeTry("twitter");
                                XlHttpLog.XlEvent_AccountMakeTry("twitter");
                                Firebase.EventAccountMakeTry("twitter");
                                if(XlAccountAPI.m_Inst != null)
                                {
                                    XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_TWITTER);
                                }
                            }
                            bResult = true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Success shows the link dialog; failure shows the error dialog with the parsed
                // status.
                if(bResult)
                {
                    String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_link_account_ok"));
                    XlUtil.GetDialog(m_MainAC, "", msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id){
                                    if(XlAccountAPI.m_Inst != null)
                                    {
                                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                                        m_MainAC.setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }).show();
                }
                else
                {
                    XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
                }
            }
        });
        task.execute(Url);
    }
    //########## End Twitter

    //########## Line
    void LineLoginLinkAPI()
    {

        // The Line user ID and the access token in its URL-encoded form are read from the
        // handler's getters.
        if(XlUtil.DEBUG_LOG) Log.i(TAG, "Line UserId = " + m_Line.getUserId());
        if(XlUtil.DEBUG_LOG) Log.i(TAG, "Line AccessToken = " + m_Line.getAccessTokenWithURLEncode());

        Map<String, String> kArgments = new HashMap<String, String>();
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, 			XlAccountAPI.GetUserID());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, 		XlAccountAPI.GetUserPassword());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, 			"line");
        // The user ID becomes the social ID and the URL-encoded access token becomes the social
        // token.
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_ID, 	m_Line.getUserId());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, 		m_Line.getAccessTokenWithURLEncode());
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, 		"1");

        // Sent as a URL built by MakeURL, like the Facebook and Twitter links.
        String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_MAPPING, kArgments);
        if(XlUtil.DEBUG_LOG)Log.i(TAG, Url);

        XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
        task.setOnLoginTaskListener(new OnLoginTaskListener() {
            @Override
            public void onCompleted(String _Result) {
                boolean bResult = false;
                String kStatus = "-1";
                JSONObject jsonObj = null;
                if(XlUtil.DEBUG_LOG)Log.i(TAG, _Result);
                if( _Result != null && _Result.length() != 0)
                {
                    try
                    {
                        jsonObj = new JSONObject(_Result);
                        kStatus = jsonObj.getString("status");

                        if(kStatus.equals("1"))
                        {
                            JSONObject subObj = new JSONObject (jsonObj.getString("data"));
                            XlAccountAPI.SaveUserID(subObj.getString("id"));
                            XlAccountAPI.SaveUserName(subObj.getString("account_name"));
                            XlAccountAPI.SaveUserPassword(subObj.getString("password"));
                            XlAccountAPI.SetToken(subObj.getString("token"));
                            XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
                            XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
                            JSONArray array = subObj.getJSONArray("iap_list");
                            XlAccountAPI.setIAPStoreList(array);

                            XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);
                            // A first-time creation is reported under platform name "line" with
                            // CREATE_STATUS_LINE.
                            int ft = subObj.getInt("isfirst");
                            if(ft == 1)
                            {
                                JFBAppEvent.FBEventAccountMakeTry("line");
                                AppsFlyer.AppsFlyerEventAccountMakeTry("line");
                                XlHttpLog.XlEvent_AccountMakeTry("line");
                                Firebase.EventAccountMakeTry("line");
                                if(XlAccountAPI.m_Inst != null)
                                {
                                    XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_LINE);
                                }
                            }
                            bResult = true;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // The endings match the other social links.
                if(bResult)
                {
                    String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_link_account_ok"));
                    XlUtil.GetDialog(m_MainAC, "", msg)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id){
                                    if(XlAccountAPI.m_Inst != null)
                                    {
                                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                                        m_MainAC.setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            }).show();
                }
                else
                {
                    XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
                }
            }
        });
        task.execute(Url);
    }

    //########## Return to the logined view
    void toLoginedView()
    {
        // Fragment mode swaps in XlLoginedFragment on the stored activity; activity mode starts
        // XlLoginedActivity for a result.
        if(m_bIsFragment)
        {
            XlLoginedFragment.instanceView(m_MainAC, "");
        }
        else
        {
            // Built from the application context but started from the stored activity so a result
            // can come back to it.
            Intent intent = new Intent(m_MainAC.getApplicationContext(), XlLoginedActivity.class);
            m_MainAC.startActivityForResult(intent, 6005);
        }
    }

    //########### Apple link
    void AppleLoginLink()
    {
        // Opens a web view at the redirect URL for "login_apple_1" in LINK mode; no request is
        // sent and no reply is parsed here.
        XlAccountAPI.OpenWebView(XlAccountAPI.getMobileRedirUrl("login_apple_1"), XlWebViewImp.EUITYPE.LINK);
    }


    /**
     * Callable without an instance of this class, but does nothing until onCreate has set
     * m_MainAC. It sends the bundle ID (METHOD_ARGMENT_KEY_BUNDLEID) in addition to the arguments the per-platform
     * methods send.
     */
    static void SocialLinkProcess(String _kPlatform, String _kID, String _kToken, String _kbundleID)
    {
        // When no activity has been stored yet, the call returns without sending anything and
        // without any message.
        if(m_MainAC != null)
        {
            Map<String, String> kArgments = new HashMap<String, String>();
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, 			XlAccountAPI.GetUserID());
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD, 		XlAccountAPI.GetUserPassword());
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, 			_kPlatform);
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_ID, 	_kID);
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, 		_kToken);
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, 		"1");
            // The bundle ID is added last, after the same arguments the per-platform link methods
            // send.
            XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_BUNDLEID, 		_kbundleID);

            // Sent as a URL through MakeURL, like the Facebook, Twitter and Line links.
            String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_MAPPING, kArgments);
            if(XlUtil.DEBUG_LOG)Log.i(TAG, Url);

            XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
            task.setOnLoginTaskListener(new OnLoginTaskListener() {
                @Override
                public void onCompleted(String _Result) {
                    boolean bResult = false;
                    String kStatus = "-1";
                    JSONObject jsonObj = null;
                    if(XlUtil.DEBUG_LOG)Log.i(TAG, _Result);
                    if( _Result != null && _Result.length() != 0)
                    {
                        try
                        {
                            jsonObj = new JSONObject(_Result);
                            kStatus = jsonObj.getString("status");

                            // Same reply handling as the per-platform link methods, including the
                            // isfirst read after SetLoginStatus.
                            if(kStatus.equals("1"))
                            {
                                JSONObject subObj = new JSONObject (jsonObj.getString("data"));
                                XlAccountAPI.SaveUserID(subObj.getString("id"));
                                XlAccountAPI.SaveUserName(subObj.getString("account_name"));
                                XlAccountAPI.SaveUserPassword(subObj.getString("password"));
                                XlAccountAPI.SetToken(subObj.getString("token"));
                                XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
                                XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
                                JSONArray array = subObj.getJSONArray("iap_list");
                                XlAccountAPI.setIAPStoreList(array);

                                XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);
                                int ft = subObj.getInt("isfirst");
                                if(ft == 1)
                                {
                                    // The analytics events use the platform name the caller passed
                                    // in.
                                    JFBAppEvent.FBEventAccountMakeTry(_kPlatform);
                                    AppsFlyer.AppsFlyerEventAccountMakeTry(_kPlatform);
                                    XlHttpLog.XlEvent_AccountMakeTry(_kPlatform);
                                    Firebase.EventAccountMakeTry(_kPlatform);
                                    if(XlAccountAPI.m_Inst != null)
                                    {
                                        XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_LINE);
                                    }
                                }
                                bResult = true;
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Success and failure end exactly as in the per-platform link methods, on the
                    // stored activity.
                    if(bResult)
                    {
                        String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC, "string", "x_link_account_ok"));
                        XlUtil.GetDialog(m_MainAC, "", msg)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id){
                                        if(XlAccountAPI.m_Inst != null)
                                        {
                                            XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
                                            m_MainAC.setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    }
                                }).show();
                    }
                    else
                    {
                        XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
                    }
                }
            });
            // Runs asynchronously; this static method returns before any reply arrives.
            task.execute(Url);
        }
    }
}
