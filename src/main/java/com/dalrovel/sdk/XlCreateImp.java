/*
 * Drives the account-creation screen, which can run inside a host Activity or serve as a
 * fragment's view. The host calls onCreate to inflate the layout, then onViewCreated to bind the
 * fields and buttons and to record the fragment flag that decides how closing and going back
 * behave. The create button validates the three fields locally, builds a request URL through
 * XlAccountAPI and sends it on an XlWebDataAsynTask. A reply with status "1" stores the session
 * data in XlAccountAPI, fires analytics events and shows a success dialog whose OK button reports
 * login success and closes the screen.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalrovel.sdk.ibridge.AppsFlyer;
import com.dalrovel.sdk.ibridge.Firebase;
import com.dalrovel.sdk.ibridge.JFBAppEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class XlCreateImp
{
	final String TAG = "XlCreateImp" ;
	Activity		m_MainAC;
    String 			mCreateAccount = "";
    String 			mCreatePassword = "";
    
    boolean m_bIsFragment;
	View m_View;
	
	public XlCreateImp()
	{
	}
	String[] RequirePermissionList = new String[] {} ;

	public View onCreate(Activity _ac, Bundle _savedInstanceState)
	{
		Log.i(TAG,"onCreate");
        m_MainAC = _ac;
        // The screen is kept awake for as long as this window shows the form.
        m_MainAC.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		int layout_id = XlUtil.GetResourseIdByName( m_MainAC,"layout", "x_create_account") ;
		// The view is inflated without a parent; the caller attaches the returned view.
		m_View = m_MainAC.getLayoutInflater().inflate(layout_id, null, false) ;
        return m_View;
	}
    
    EditText accountEdit;
    EditText passwordEdit;
    EditText password_ConfirmEdit;
    public void onViewCreated(boolean _bIsFragment)
    {
    	// Close, back and lifecycle handling all branch on this flag, so onViewCreated must run
    	// before any of them.
    	m_bIsFragment = _bIsFragment;    	
    	if(m_bIsFragment)
    	{
        	// In fragment mode the root has no background and is made clickable, so taps on empty
        	// areas are taken by this view instead of reaching views behind it.
        	LinearLayout bk = (LinearLayout)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC,"id", "xl_ca_rootlayout"));
        	bk.setBackground(null);
        	bk.setClickable(true);
    	}
    	
    	// The fields must be bound here before the create handler can read them; each field gets
    	// its input filters from XlUtil.
    	accountEdit = (EditText) m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_create_username"));
    	accountEdit.setFilters(XlUtil.GetAccountInputFilter());
    	passwordEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_create_password"));
    	passwordEdit.setFilters(XlUtil.GetPasswordInputFilter());
    	password_ConfirmEdit = (EditText)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC,"id", "x_password_confirm"));
    	password_ConfirmEdit.setFilters(XlUtil.GetPasswordInputFilter());

    	ClickListener();
    	
        ImageButton x_back = (ImageButton)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC,"id", "x_back"));
        // The back button is optional in the layout, so it is wired only when found.
        if(x_back!=null){
        x_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	// In fragment mode the startup view is shown before this fragment closes; in
            	// activity mode the back button only closes this screen.
            	if(m_bIsFragment)toStartUpView();
            	finish();
            }
        });}
        
        XlUtil.configRequestedOrientation(m_MainAC);
    	Log.i(TAG,"create done");
    }
    
	public void finish() 
	{
		// In fragment mode closing goes through the XlCreateFragment instance and does nothing if
		// there is none.
		if(m_bIsFragment)
		{
			if(XlCreateFragment.getInstance()!=null){
				XlCreateFragment.getInstance().finish();
			}
		}
		else
		{
			m_MainAC.finish() ;
		}
	}
	public void onBackPressed()
	{
		Log.i(TAG,"onBackPressed");
		// Back opens the startup view without closing this screen; in activity mode
		// onActivityResult closes this screen once the started activity returns RESULT_OK.
		toStartUpView();
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults )
	{
		XlUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	public void onPause()
	{
		// Lifecycle events reach XlAccountAPI listeners only in activity mode.
		if(m_bIsFragment==false && XlAccountAPI.m_Inst!=null){
			XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_PAUSE);
		}
	}
	public void onResume()
	{
		if(m_bIsFragment==false && XlAccountAPI.m_Inst!=null){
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
	
	public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
		// Any OK result closes this screen; the request code is not checked and other result codes
		// are ignored.
		if( _nResultCode == Activity.RESULT_OK)
		{
			finish() ;
		}
	}
	
	void ClickListener()
	{
		Button create_btn = (Button)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC,"id", "x_CreateNewBtn"));		
		create_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateAccount();
			}
		});
	}
	
	 void CreateAccount()
	 {
		 	mCreateAccount = accountEdit.getText().toString();
		 	mCreatePassword = passwordEdit.getText().toString(); 	
		 	
	        // Lengths from 6 to 15 inclusive pass: a 5-character name is rejected, 15 characters
	        // pass and 16 fail. Each failed check shows its dialog and returns, so only the first
	        // broken rule is reported.
	        if(mCreateAccount.length()<6 || mCreateAccount.length()>15)
	        {
	            String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC,"string", "x_err_ac"));
	            XlUtil.GetDialog(m_MainAC, "", msg)
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }})
	            .show();
	            return;
	        }
	        if(mCreatePassword.length()<6 || mCreatePassword.length()>15)
	        {
	            String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC,"string", "x_err_pw"));
	            XlUtil.GetDialog(m_MainAC, "", msg)
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }})
	           .show();
	            return;
	        }
	        
	        String password_confirm = password_ConfirmEdit.getText().toString() ;
	        // The confirmation is compared only after the password length has passed, and the
	        // match is exact and case-sensitive.
	        if(password_confirm.equals(mCreatePassword)==false)
	        {
	            Log.i(TAG,"CreateAccount deny");
	            String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC,"string", "x_err_cpw"));
	            XlUtil.GetDialog(m_MainAC, "", msg)
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }})
	            .show();
	            return;
	        }
	        Log.i(TAG,"CreateAccount allow ");
	        java.util.Map<String,String> kArgments = new java.util.HashMap<String,String>();
	        XlAccountAPI.MakeArg(kArgments,XlAccountAPI.METHOD_ARGMENT_KEY_ACCOUNT,mCreateAccount);
	        XlAccountAPI.MakeArg(kArgments,XlAccountAPI.METHOD_ARGMENT_KEY_PASSWORD,mCreatePassword);
	        // Account and password are placed in a map through MakeArg, then turned into the
	        // request URL by MakeURL.
	        String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_CREATE_ACCOUNT, kArgments);
	        if(XlUtil.DEBUG_LOG)Log.i(TAG,Url);
	        XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
	        task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
			{
				@Override
				public void onCompleted( String _Result)
				{
					// Until a status "1" reply has been fully read, the result stays false and the
					// status stays "-1". An empty reply, another status, or any exception
					// therefore all lead to the error dialog.
					boolean bResult = false;
					String kStatus = "-1";
					JSONObject jsonObj = null;
					
					if(XlUtil.DEBUG_LOG)Log.i(TAG,_Result);
					if ( _Result == null || _Result.length() == 0)
					{	
						
					}else
					{
						
						try {
							jsonObj = new JSONObject(_Result);
							kStatus = jsonObj.getString("status");
							if (kStatus.equals("1"))
							{
								// "data" holds a JSON string that is parsed a second time. A
								// missing key throws, and the values saved before it stay saved:
								// if "iap_list" is missing, for example, the ID, name, password
								// and token are kept but the login status is never set.
								JSONObject subObj = new JSONObject(jsonObj.getString("data")); 
								XlAccountAPI.SaveUserID(subObj.getString("id")) ;
								XlAccountAPI.SaveUserName( subObj.getString("account_name") ) ;
								XlAccountAPI.SaveUserPassword( subObj.getString("password")) ;
								XlAccountAPI.SetToken( subObj.getString("token")) ;
								XlAccountAPI.SetShowAgeList( subObj.getString("age_list")) ;								
								
								XlAccountAPI.SetDefaultServer( subObj.getString("default_server")) ;
                                
								JSONArray array = subObj.getJSONArray("iap_list");
                                XlAccountAPI.setIAPStoreList(array);
								
                               
								XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN) ;
								
								bResult = true;
								
								
								// The analytics events fire only after every field has been
								// stored.
								AppsFlyer.AppsFlyerEventAccountMakeTry("create");
								XlHttpLog.XlEvent_AccountMakeTry("create");
								Firebase.EventAccountMakeTry("create");
								JFBAppEvent.FBEventAccountMakeTry("create");
								if (XlAccountAPI.m_Inst != null)
								{
									// Registration listeners hear of the new account before the
									// success dialog appears.
									XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_ACCOUNT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 	
					}
					
					if(bResult)
					{
				        String msg = m_MainAC.getResources().getString(XlUtil.GetResourseIdByName(m_MainAC,"string", "x_create_ok"));
				        XlUtil.GetDialog(m_MainAC, "", msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) 
				            {
				            	// Login success is reported and the screen closed only when an
				            	// XlAccountAPI instance exists; otherwise OK only closes the
				            	// dialog.
				            	if (XlAccountAPI.m_Inst != null)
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
						// The status is "-1" and jsonObj is null when the reply could not be
						// parsed.
						XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
					}					
				}
			}); 
	        // The request runs asynchronously, and onCompleted later returns its result to the
	        // listener above.
	        task.execute(Url);
	 }
	 
		void toStartUpView()
		{
        	if(m_bIsFragment)
        	{
        		XlStartupFragment.instanceView(m_MainAC,"");
        	}
        	else
        	{
    			Intent intent = new Intent(m_MainAC.getApplicationContext(), XlStartupActivity.class);
    			// The startup activity is started for a result, which onActivityResult then
    			// receives.
    			m_MainAC.startActivityForResult(intent, 6005); 	
        	}
        	
		}
}
