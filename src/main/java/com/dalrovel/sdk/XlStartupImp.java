/*
 * Drives the startup login screen: it inflates the x_startup layout, hides optional buttons
 * according to string resources, and routes each button to a login path. Every login or register
 * button first passes the agreement check that OnToggleAgreementCheck runs against m_bisChecked.
 * The social buttons start a provider handler, and its callback calls a method here that posts the
 * provider credentials to the account server. A successful reply is saved through XlAccountAPI,
 * the listeners are notified and the screen is closed by the static finish(). The host must call
 * onCreate before onViewCreated and must forward activity results and lifecycle calls to this
 * object.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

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

public class XlStartupImp
{
	final static String TAG = "XlStartupImp";
	
	Button m_pkFastLoginButton;
	Button m_pkRegisterButton;
	Button m_pkLoginButton;
	/**
	 * Set in onViewCreated to the fast-login button's layout height when the xlhide_fast_login
	 * string exists, whatever its value. It stays 0 otherwise.
	 */
	int m_nAutoLayoutOH = 0;
	int m_nAutoLayoutOffset = 0;
	final int SCROLL_MAX_HEIGHT = 163;
	String[] RequirePermissionList;
	
	FacebookHandler 	m_FacebookHandler = null;
	GooglePlusHandler 	m_GooglePlusHandler = null;
	
	TwitterSDK m_Twitter;
	LineSDK m_Line;
	
	/**
	 * Mirrors the checked state of whichever agreement control is shown, the Switch or the
	 * CheckedTextView. OnToggleAgreementCheck reads it to gate every login and register button.
	 */
	boolean m_bisChecked;
	
	/**
	 * Static so that the static finish() and SocialLoginProcess can reach the host activity. Each
	 * onCreate overwrites it, so the most recently created instance decides for all of them.
	 */
	static Activity m_MainAC;
	/**
	 * Set in onViewCreated. It chooses between the fragment and activity paths in finish(), in the
	 * lifecycle forwarders and in toRegisterView and toLoginView.
	 */
	static boolean m_bIsFragment;
	
	/**
	 * Root of the inflated x_startup layout. Every view lookup in onViewCreated goes through it.
	 */
	View m_View;
    public XlStartupImp()
	{
		// Only the permission list is set here. The activity, view and handlers stay null until
		// onCreate and onViewCreated run.
		RequirePermissionList = new String[0];
	}
	
	/**
	 * Must run before onViewCreated, which uses m_MainAC and m_View without null checks. It keeps
	 * the screen on while this window is shown and inflates x_startup without a parent, so the
	 * caller that receives the returned view attaches it.
	 */
	public View onCreate(Activity _ac, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreate");
		m_MainAC = _ac;
		m_MainAC.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_startup");

		m_View = m_MainAC.getLayoutInflater().inflate(layout_id, null, false);
		return m_View;
	}

	/**
	 * Runs in a fixed order. It first applies the optional hide flags, then wires the button
	 * listeners and the agreement toggle, and last applies the orientation. The button ids looked
	 * up here must exist in x_startup, because only x_back is null-checked before use.
	 */
	public void onViewCreated(boolean _bIsFragment)
	{
		m_bIsFragment = _bIsFragment;
		// In fragment mode the root loses its background and becomes clickable, so touches on
		// empty areas are consumed by this view instead of reaching the views underneath it.
		if(m_bIsFragment)
		{
			LinearLayout bk = (LinearLayout)m_View.findViewById(m_MainAC.getResources().getIdentifier("xlbk", "id", m_MainAC.getPackageName()));
			bk.setBackground(null);
			bk.setClickable(true);
		}
		
		//xllogin_layout_type 設定login 介面的排版 <0:預設排版,1:隱藏 xlloginlayout,預設:0>
		int type = XlUtil.GetResourseIdByName(m_MainAC,"string","xllogin_layout_type" );
		// A result of 0 is treated as "resource absent", which keeps the default layout. When the
		// string exists it must hold an integer, or Integer.parseInt throws NumberFormatException;
		// only the value 1 hides anything.
		if(type != 0)
		{
			type = Integer.parseInt(m_MainAC.getResources().getString(type));
			Log.d(TAG, "xllogin_layout_type " +type);
			if(type == 1)
			{
				LinearLayout layout = (LinearLayout)m_View.findViewById(m_MainAC.getResources().getIdentifier("xlloginlayout", "id", m_MainAC.getPackageName()));
				layout.setVisibility(View.GONE);
			}
		}
		
		//xlhide_fast_login 快速註冊按鈕顯示狀態 <0:顯示,1:隱藏,預設:0>
		int hflid = XlUtil.GetResourseIdByName(m_MainAC,"string","xlhide_fast_login" );
		// Example: a string of "1" records the button height and then hides the button; "0" only
		// records the height.
		if(hflid != 0)
		{
			hflid = Integer.parseInt(m_MainAC.getResources().getString(hflid));
			Log.d(TAG, "xlhide_fast_login " +hflid);

			Button fl = (Button)m_View.findViewById(m_MainAC.getResources().getIdentifier("x_fast_login", "id", m_MainAC.getPackageName()));
			m_nAutoLayoutOH = fl.getLayoutParams().height;
			if (hflid == 1) {
				fl.setVisibility(View.GONE);
			}
		}
		
		//xlhide_agree_layout 使用者服務條款同意勾勾顯示狀態 <0:顯示,1:隱藏,預設:0>
		int halid = XlUtil.GetResourseIdByName(m_MainAC,"string","xlhide_agree_layout" );
		// INVISIBLE, not GONE, so the agreement row still takes up its space and the rest of the
		// layout does not shift.
		if(halid != 0)
		{
			halid = Integer.parseInt(m_MainAC.getResources().getString(halid));
			Log.d(TAG, "xlhide_agree_layout " +halid);
			if(halid == 1)
			{
				LinearLayout layout = (LinearLayout)m_View.findViewById(m_MainAC.getResources().getIdentifier("xlagreelayout", "id", m_MainAC.getPackageName()));
				layout.setVisibility(View.INVISIBLE);
			}
		}
		
		//隱藏 FB 登入
		int hideFB = XlUtil.GetResourseIdByName(m_MainAC,"string","xlhide_fb_login" );
		// The same pattern repeats for Facebook, Google, Twitter, Line and Apple. A flag of 1
		// makes the button GONE, but its click listener is still attached further down.
		if(hideFB != 0)
		{
			hideFB = Integer.parseInt(m_MainAC.getResources().getString(hideFB));
			Log.d(TAG, "xlhide_fb_login " +hideFB);
            if(hideFB == 1)
            {
            	int nBtnId = m_MainAC.getResources().getIdentifier("fblogin", "id", m_MainAC.getPackageName());
            	Button FBBtn = (Button)m_View.findViewById(nBtnId);
            	FBBtn.setVisibility(View.GONE);
            }
            
		}

		//隱藏 Google 登入
		int hideGoogle = XlUtil.GetResourseIdByName(m_MainAC,"string","xlhide_gp_login" );
		if(hideGoogle != 0)
		{
			hideGoogle = Integer.parseInt(m_MainAC.getResources().getString(hideGoogle));
			Log.d(TAG, "xlhide_gp_login " +hideGoogle);
            if(hideGoogle == 1)
            {
            	int nBtnId = m_MainAC.getResources().getIdentifier("sign_in_button", "id", m_MainAC.getPackageName());
            	Button GPBtn = (Button)m_View.findViewById(nBtnId);
            	GPBtn.setVisibility(View.GONE);
            }
            
		}

		//Hide Twitter Login
		int hideTwitter = XlUtil.GetResourseIdByName(m_MainAC,"string","xlhide_twitter_login" );
		if(hideTwitter != 0)
		{
			hideTwitter = Integer.parseInt(m_MainAC.getResources().getString(hideTwitter));
			Log.d(TAG, "xlhide_twitter_login " +hideTwitter);
			
			int nBtnId = m_MainAC.getResources().getIdentifier("twitterlogin", "id", m_MainAC.getPackageName());
			Button twitterBtn = (Button)m_View.findViewById(nBtnId);
            if(hideTwitter == 1)
            {
            	twitterBtn.setVisibility(View.GONE);
            }
		}

		//Hide Line Login
		int hideLine = XlUtil.GetResourseIdByName(m_MainAC,"string","xlhide_line_login" );
		if(hideLine != 0)
		{
			hideLine = Integer.parseInt(m_MainAC.getResources().getString(hideLine));
			Log.d(TAG, "xlhide_line_login " +hideLine);

			int nBtnId = m_MainAC.getResources().getIdentifier("linelogin", "id", m_MainAC.getPackageName());
			Button lineBtn = (Button)m_View.findViewById(nBtnId);
            if(hideLine == 1)
            {
            	lineBtn.setVisibility(View.GONE);
            }
		}

		//Hide Apple Login
		int hideApple = XlUtil.GetResourseIdByName(m_MainAC,"string","xlhide_apple_login" );
		if(hideApple != 0)
		{
			hideApple = Integer.parseInt(m_MainAC.getResources().getString(hideApple));
			Log.d(TAG, "xlhide_apple_login " +hideApple);

			int nBtnId = m_MainAC.getResources().getIdentifier("applelogin", "id", m_MainAC.getPackageName());
			Button appleBtn = (Button)m_View.findViewById(nBtnId);
            if(hideApple == 1)
            {
            	appleBtn.setVisibility(View.GONE);
            }
		}
		
		//***************************************************
		//快速註冊按钮 事件 *******************************
		int nButtonId = m_MainAC.getResources().getIdentifier("x_fast_login", "id", m_MainAC.getPackageName());
		// Fast login first needs the agreement to be accepted. After that the account-creation
		// tracking events fire on every such click, whatever the outcome of the request, because
		// FastinAccount catches its own exceptions and the events run right after it returns.
		m_pkFastLoginButton = (Button)m_View.findViewById(nButtonId);
		m_pkFastLoginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnToggleAgreementCheck() == false)
					return;
				
				doFastLogin();
				JFBAppEvent.FBEventAccountMakeTry("fast");
				AppsFlyer.AppsFlyerEventAccountMakeTry("fast");
				XlHttpLog.XlEvent_AccountMakeTry("fast");
				Firebase.EventAccountMakeTry("fast");
			}
		});
		
		//註冊按钮 事件 *******************************
		nButtonId = m_MainAC.getResources().getIdentifier("x_reg", "id", m_MainAC.getPackageName());
		m_pkRegisterButton = (Button)m_View.findViewById(nButtonId);
		m_pkRegisterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnToggleAgreementCheck() == false)
					return;
				
				toRegisterView();
			}
		});
		
		//登入按鈕 事件 *******************************
		nButtonId = m_MainAC.getResources().getIdentifier("x_login", "id", m_MainAC.getPackageName());
		m_pkLoginButton = (Button)m_View.findViewById(nButtonId);
		
		m_pkLoginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnToggleAgreementCheck() == false)
					return;
				
				toLoginView();
			}
		});

		//Facebook login 事件*******************************
		m_FacebookHandler = new FacebookHandler(m_MainAC);
		// The handler gets the button through its public field before the listener is set on that
		// field, so the handler and this class share the same button.
		int nFBButtonID = m_MainAC.getResources().getIdentifier("fblogin", "id", m_MainAC.getPackageName());
		m_FacebookHandler.m_FBLoginBtn = (Button)m_View.findViewById(nFBButtonID);
		m_FacebookHandler.m_FBLoginBtn.setOnClickListener(new View.OnClickListener()
		{
				@Override
				public void onClick(View v)
				{
					if(OnToggleAgreementCheck() == false)
						return;

					m_FacebookHandler.Login();
				}
		});
		// Only the "FBLogin" event is acted on; any other event name is ignored.
		m_FacebookHandler.setOnEventListener(new FacebookHandler.OnEventListener()
		{
			@Override
			public void onEventCall(String event, Object... params)
			{
				if (event.contentEquals("FBLogin"))
				{
					// The provider session is logged out first, and then facebookLogin reads
					// m_FBID and m_FBToken from the handler to call the account server.
					m_FacebookHandler.LogOut();
					facebookLogin();
				}
			}
		});
		
		//google login 事件*******************************
		m_GooglePlusHandler = new GooglePlusHandler(m_MainAC);
		int nGoogleBtnID = m_MainAC.getResources().getIdentifier("sign_in_button", "id", m_MainAC.getPackageName());
		m_GooglePlusHandler.mSignInButton = (Button)m_View.findViewById(nGoogleBtnID);
		
		m_GooglePlusHandler.mSignInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnToggleAgreementCheck() == false)
					return;
				
				m_GooglePlusHandler.GooglePlusLogin();
			}
		});

		// On a token result the Google session is logged out, and GoogleLogin then sends
		// m_GoogleID and m_GoogleToken to the account server. _kResult itself is not read.
		m_GooglePlusHandler.setOnGetTokenListener(new GooglePlusHandler.OnGetTokenListener()
		{
			@Override
			public void onCompleted(String _kResult)
			{
				m_GooglePlusHandler.GooglePlusLogout();
				GoogleLogin();
			}
		});

		//Twitter login*******************************
		m_Twitter = new TwitterSDK(m_MainAC);
		int nTwitterBtnID = m_MainAC.getResources().getIdentifier("twitterlogin", "id", m_MainAC.getPackageName());
		m_Twitter.m_TwitterButton = (Button)m_View.findViewById(nTwitterBtnID);
		m_Twitter.m_TwitterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnToggleAgreementCheck() == false)
					return;
				
				m_Twitter.Login();
			}
		});
		
		// Only "TwitterLoginSuccess" leads to a server login. "TwitterLoginFail" and any other
		// event do nothing here.
		m_Twitter.setOnEventListener(new TwitterSDK.OnEventListener()
		{
			@Override
			public void onEventCall(String event, Object... params)
			{
				if(event.contentEquals("TwitterLoginSuccess"))
				{
					m_Twitter.Logout();
					TwitterLoginAPI();
				}
				else if (event.contentEquals("TwitterLoginFail"))
				{
					
				}
			}
		});
		
		//Line login*******************************
		m_Line = new LineSDK(m_MainAC);
		int nLineBtnID = m_MainAC.getResources().getIdentifier("linelogin", "id", m_MainAC.getPackageName());
		m_Line.m_LineButton = (Button)m_View.findViewById(nLineBtnID);
		m_Line.m_LineButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(OnToggleAgreementCheck() == false)
					return;

				m_Line.Login();
			}
		});
		
		// Unlike the Facebook, Google and Twitter paths, the Line path does not log out of the
		// provider before calling LineLoginAPI.
		m_Line.setOnEventListener(new LineSDK.OnEventListener()
		{
			@Override
			public void onEventCall(String event, Object... params)
			{
				if(event.contentEquals("LineLoginSuccess"))
				{
					LineLoginAPI();
				}
			}
		});

		// The Apple button has no handler object. After the agreement check it opens a web view
		// through AppleLogin.
		int nAppleBtnID = m_MainAC.getResources().getIdentifier("applelogin", "id", m_MainAC.getPackageName());
		Button appleBtn = (Button)m_View.findViewById(nAppleBtnID);
		appleBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(OnToggleAgreementCheck() == false)
					return;
				
				AppleLogin();
			}
		});

		//Toggle Button
		final Switch switchbtn = (Switch)m_View.findViewById(m_MainAC.getResources().getIdentifier("x_startup_switch", "id", m_MainAC.getPackageName()));
		final CheckedTextView ctv = (CheckedTextView)m_View.findViewById(m_MainAC.getResources().getIdentifier("x_startup_checkedTextView", "id", m_MainAC.getPackageName()));
		// From Lollipop up the Switch is shown; on older versions the CheckedTextView is shown.
		// The hidden control is never read, so m_bisChecked always follows the visible one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			ctv.setVisibility(android.view.View.GONE);
			switchbtn.setVisibility(android.view.View.VISIBLE);
			m_bisChecked = switchbtn.isChecked();
			// Clicks are disabled and all touches go to this listener. Only ACTION_UP toggles the
			// switch, so a tap flips it exactly once.
			switchbtn.setClickable(false);
			switchbtn.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						switchbtn.toggle();
					}
					// Returning true consumes every touch event, so the switch's own drag handling
					// never runs.
					return true;
				}
			});
			
			// This fires after each toggle. Example: the switch is off and the user lifts a
			// finger, toggle() turns it on, and m_bisChecked becomes true.
			switchbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1)
				{
					m_bisChecked = switchbtn.isChecked();
				}
			});
		}
		else
		{
			switchbtn.setVisibility(android.view.View.GONE);
			ctv.setVisibility(android.view.View.VISIBLE);
			m_bisChecked = ctv.isChecked();
			// CheckedTextView does not toggle by itself on click, so the listener toggles it and
			// copies the new state.
			ctv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ctv.toggle();
					m_bisChecked = ctv.isChecked();
				}
			});
		}

		TextView agreement_term = (TextView)m_View.findViewById(m_MainAC.getResources().getIdentifier("x_startup_agreement_term", "id", m_MainAC.getPackageName()));
		agreement_term.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// "license" and "agreement" are keys passed to getMobileRedirUrl. The resulting
				// page opens in the SDK's web view.
				String kURL = XlAccountAPI.getMobileRedirUrl("license");
				XlAccountAPI.OpenWebView(kURL);
			}
		});
		
		TextView agreement_regulation = (TextView)m_View.findViewById(m_MainAC.getResources().getIdentifier("x_startup_agreement_regulation", "id", m_MainAC.getPackageName()));
		agreement_regulation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String kURL = XlAccountAPI.getMobileRedirUrl("agreement");
				XlAccountAPI.OpenWebView(kURL);
			}
		});
		
		// x_back is optional in the layout, so unlike the other views it is null-checked.
		ImageButton x_back = (ImageButton)m_View.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "x_back"));
		if(x_back != null)
		{
			x_back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Listeners get "login_cancel" only when an XlAccountAPI instance exists, but
					// the screen closes either way.
					if (XlAccountAPI.m_Inst != null)
					{
						XlAccountAPI.m_Inst.notifyOnEventListener("login_cancel");
					}
					finish();
				}
			});
		}
		
		// Runs last, after all views are wired.
		XlUtil.configRequestedOrientation(m_MainAC);
		Log.i(TAG, "create done");
	}

	/**
	 * Static so that the async login callbacks and SocialLoginProcess can close the screen. In
	 * fragment mode it does nothing if no XlStartupFragment instance exists; in activity mode it
	 * finishes the stored activity.
	 */
	public static void finish()
	{
		if(m_bIsFragment)
		{
			if(XlStartupFragment.getInstance() != null)
			{
				XlStartupFragment.getInstance().finish();
			}
		}
		else
		{
			m_MainAC.finish();
		}
	}

	/**
	 * Only notifies "login_cancel". Unlike the x_back button, it does not call finish() itself.
	 */
	public void onBackPressed()
	{
		Log.i(TAG, "onBackPressed");
		if (XlAccountAPI.m_Inst != null)
		{
			XlAccountAPI.m_Inst.notifyOnEventListener("login_cancel");
		}
	}

	/**
	 * Permission results are passed straight to XlUtil, with no handling in this class.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		XlUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Returns true only when m_bisChecked is true. Otherwise it shows a modal tip dialog and
	 * returns false, and callers return without starting any login.
	 */
	boolean OnToggleAgreementCheck()
	{
		boolean ret = false;
		if(m_bisChecked == true)
		{
			ret = true;
		}
		else
		{
			
			//show dialog
			//初始化dialog
			int styles_id = XlUtil.GetResourseIdByName (m_MainAC, "style", "TipDialog");
			// The dialog is built fresh on each failed check, using the TipDialog style and the
			// x_dialog layout. Its OK button only dismisses it.
			final Dialog dg = new Dialog(m_MainAC, styles_id);

			// Touching outside does not dismiss the dialog, so the user has to press OK.
			dg.setCanceledOnTouchOutside(false);  
			int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_dialog");
			dg.setContentView(m_MainAC.getLayoutInflater().inflate(layout_id, null));
			
			int tvid = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_msg");
			TextView tv = (TextView)dg.findViewById(tvid);
			String str = m_MainAC.getResources().getString(
						XlUtil.GetResourseIdByName(m_MainAC, "string", "x_startup_agreement_tip"));
			tv.setText(str);

			int btnid = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_okbtn");
			Button btn= (Button)dg.findViewById(btnid);
			str = m_MainAC.getResources().getString(
					XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ok"));
			btn.setText(str);
			btn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dg.dismiss();
				}
			});
			dg.show();

		}
		return ret;
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is not installed, and that
	 * exception is the only way this method returns false.
	 */
	boolean checkFBAppInstall()
	{
		boolean app_installed;
		try
		{
			m_MainAC.getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed ;
	}
	
	/**
	 * Uses the same x_dialog layout as the agreement tip, but also sets the title. Pressing OK
	 * dismisses the dialog and then starts the Facebook login.
	 */
	void showFBAppInstallMsgDialog()
	{
		//初始化dialog
		int styles_id = XlUtil.GetResourseIdByName (m_MainAC, "style", "TipDialog");
		final Dialog dg = new Dialog(m_MainAC, styles_id);

		dg.setCanceledOnTouchOutside(false);  
		int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_dialog");
		dg.setContentView(m_MainAC.getLayoutInflater().inflate(layout_id, null));
		
		
		int title_id = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_title");
		TextView title = (TextView)dg.findViewById(title_id);
		String str = m_MainAC.getResources().getString(
				XlUtil.GetResourseIdByName(m_MainAC, "string", "x_fblogin_tip_title"));
		title.setText(str);
		
		int tvid = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_msg");
		TextView tv = (TextView)dg.findViewById(tvid);
		str = m_MainAC.getResources().getString(
					XlUtil.GetResourseIdByName(m_MainAC, "string", "x_fblogin_tip_msg"));
		tv.setText(str);

		int btnid = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_dialog_okbtn");
		Button btn= (Button)dg.findViewById(btnid);
		str = m_MainAC.getResources().getString(
				XlUtil.GetResourseIdByName(m_MainAC, "string", "x_ok"));
		btn.setText(str);
		btn.setOnClickListener(new View.OnClickListener() 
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
	
	/**
	 * The lifecycle forwarders act only in activity mode and only when an XlAccountAPI instance
	 * exists.
	 */
	public void onPause()
	{
		if(!m_bIsFragment)
		{
			if (XlAccountAPI.m_Inst != null)
			{
				XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_PAUSE);
			}
		}
	}

	public void onResume()
	{
		if(!m_bIsFragment)
		{
			if(XlAccountAPI.m_Inst != null)
			{
				XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_RESUME);
			}
		}
	}

	public void onStop()
	{
		if(!m_bIsFragment)
		{
			if(XlAccountAPI.m_Inst != null)
			{
				XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_STOP);
			}
		}
	}

	public void onStart()
	{
		if(!m_bIsFragment)
		{
			if(XlAccountAPI.m_Inst != null)
			{
				XlAccountAPI.m_Inst.notifyOnLifeCycleListener(XlAccountAPI.LC_START);
			}
		}

	}

	/**
	 * No cleanup is done here. The handlers and static fields keep their references after destroy.
	 */
	public void onDestroy()
	{

    }

	/**
	 * The only social login here that posts its arguments as a separate content body. The other
	 * social logins put them into a URL through MakeURL.
	 */
	void GoogleLogin()
	{
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "Google ID=" + m_GooglePlusHandler.m_GoogleID);
		}
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "Google Token received: " + (m_GooglePlusHandler.m_GoogleToken != null)) ;
		}

		// The target is the base URL itself. The method name and the arguments travel in kContent,
		// built by MakeURLContent.
		String kURL = XlAccountAPI.kBaseURL;
		Log.d(TAG, "GoogleLogin url: " + kURL);
		Map<String,String> kArgments = new HashMap<String,String>();
		// Same argument keys as the other social logins: platform name, ID and token. The value
		// under METHOD_ARGMENT_KEY_APIVERSION is "2" here and "1" elsewhere.
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, "google");
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_FB_ID, m_GooglePlusHandler.m_GoogleID);
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, m_GooglePlusHandler.m_GoogleToken);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, "2");
		String kContent = XlAccountAPI.MakeURLContent(XlAccountAPI.METHOD_SOCIAL_LOGIN, kArgments);
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, kContent);
		}

		// Uses the constructor that takes the Java_Post method type, and execute receives both the
		// URL and the body.
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC, XlWebDataAsynTask.eMethodType.Java_Post, true);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result)
			{
				boolean bResult = false;
				String kStatus = "-1";
				JSONObject jsonObj = null;
				if(XlUtil.DEBUG_LOG == true)
				{
					Log.i(TAG, "Result:" + _Result);
				}
				// A null or empty reply skips parsing, so kStatus stays "-1" and jsonObj stays
				// null for the error dialog.
				if(_Result != null && _Result.length() !=0 )
				{
					try
					{
						jsonObj = new JSONObject(_Result);
						kStatus = jsonObj.getString("status");
						if(kStatus.equals("1"))
						{
							// Any missing key or bad JSON throws and is caught below. Values saved
							// before the failing key stay saved; for example, a reply without
							// iap_list still stores the id, name, password, token, age list and
							// server.
							JSONObject subObj = new JSONObject(jsonObj.getString("data"));
							XlAccountAPI.SaveUserID(subObj.getString("id"));
							XlAccountAPI.SaveUserName(subObj.getString("account_name"));
							XlAccountAPI.SaveUserPassword(subObj.getString("password"));
							XlAccountAPI.SetToken(subObj.getString("token"));
							XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
							XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
							JSONArray array = subObj.getJSONArray("iap_list");
							XlAccountAPI.setIAPStoreList(array);
							// Social logins store LOGIN_STATUS_ACCOUNTLOGIN; FastinAccount stores LOGIN_STATUS_FASTLOGIN.
							XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_ACCOUNTLOGIN);

							// isfirst == 1 marks a newly created account. Only then do the
							// creation tracking events and the register listener fire, here with
							// CREATE_STATUS_GOOGLEPLUS.
							int ft = subObj.getInt("isfirst");
							if(ft == 1)
							{
								JFBAppEvent.FBEventAccountMakeTry("google");
								AppsFlyer.AppsFlyerEventAccountMakeTry("google");
								XlHttpLog.XlEvent_AccountMakeTry("google");
								Firebase.EventAccountMakeTry("google");
								if (XlAccountAPI.m_Inst != null)
								{
									XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_GOOGLEPLUS);
								}
							}
							bResult = true;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				// On success the login listener is notified and the screen closes only if an
				// XlAccountAPI instance exists. Without one, nothing happens and no dialog is
				// shown.
				if(bResult)
				{
					if(XlAccountAPI.m_Inst != null)
					{
						XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
						finish();
					}
				}
				else
				{
					// Reached on an empty reply, on any status other than "1", and on any parse
					// failure. Example: {"status":"0"} passes "0" and the parsed object to the
					// dialog.
					XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
				}
			}
		});
		task.execute(kURL, kContent);
	}
	/**
	 * Builds a URL from the Facebook id and token with API version "1", runs it through
	 * XlWebDataAsynTask and handles the reply the same way as GoogleLogin, with "facebook" and
	 * CREATE_STATUS_FACEBOOK for new accounts.
	 */
	void facebookLogin()
	{
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "FBID=" + m_FacebookHandler.m_FBID);
		}
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "FBToken received: " + (m_FacebookHandler.m_FBToken != null));
		}

		Map<String,String> kArgments = new HashMap<String,String>();
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, "facebook");
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_FB_ID, m_FacebookHandler.m_FBID);
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, m_FacebookHandler.m_FBToken);
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, "1");
		// The arguments go into the URL itself, and execute receives only that URL.
		String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_LOGIN, kArgments);
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, Url);
		}
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result)
			{
				boolean bResult = false;
				String kStatus = "-1";
				JSONObject jsonObj = null;
				if(XlUtil.DEBUG_LOG == true)
				{
					Log.i(TAG, _Result);
				}
				if(_Result != null && _Result.length() !=0 )
				{
					try
					{
						jsonObj = new JSONObject(_Result);
						kStatus = jsonObj.getString("status");
						if(kStatus.equals("1"))
						{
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

							
							int ft = subObj.getInt("isfirst");
							if(ft == 1)
							{
								JFBAppEvent.FBEventAccountMakeTry("facebook");
								AppsFlyer.AppsFlyerEventAccountMakeTry("facebook");
								XlHttpLog.XlEvent_AccountMakeTry("facebook");
								Firebase.EventAccountMakeTry("facebook");
								if (XlAccountAPI.m_Inst != null)
								{
									XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_FACEBOOK);
								}
							}
							bResult = true;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				if(bResult)
				{
					if(XlAccountAPI.m_Inst != null)
					{
						XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
						finish();
					}
				}
				else
				{
					XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
				}
			}
		});

		task.execute(Url);
	}
	
	/**
	 * Same flow as facebookLogin, using the Twitter handler's fields, the platform name "twitter"
	 * and CREATE_STATUS_TWITTER.
	 */
	void TwitterLoginAPI()
	{
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "Twitter Token received: " + (m_Twitter.m_Token != null));
		}
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "Twitter Secret received: " + (m_Twitter.m_Secret != null)) ;
		}

		Map<String,String> kArgments = new HashMap<String,String>();
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, "twitter");
		// m_Token goes under the FB_ID key and m_Secret under SOCIAL_TOKEN, so the server receives
		// the token pair in the id and token slots.
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_FB_ID, m_Twitter.m_Token);
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, m_Twitter.m_Secret);
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, "1");
		String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_LOGIN, kArgments);
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, Url);
		}
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result)
			{
				boolean bResult = false;
				String kStatus = "-1";
				JSONObject jsonObj = null;
				if(XlUtil.DEBUG_LOG == true)
				{
					Log.i(TAG, _Result);
				}
				if(_Result != null && _Result.length() !=0 )
				{
					try
					{
						jsonObj = new JSONObject(_Result);
						kStatus = jsonObj.getString("status");
						if(kStatus.equals("1"))
						{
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

							int ft = subObj.getInt("isfirst");
							if(ft == 1)
							{
								JFBAppEvent.FBEventAccountMakeTry("twitter");
								AppsFlyer.AppsFlyerEventAccountMakeTry("twitter");
								XlHttpLog.XlEvent_AccountMakeTry("twitter");
								Firebase.EventAccountMakeTry("twitter");
								if (XlAccountAPI.m_Inst != null)
								{
									XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_TWITTER);
								}
							}
							bResult = true;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				if(bResult)
				{
					if(XlAccountAPI.m_Inst != null)
					{
						XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
						finish();
					}
				}
				else
				{
					XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
				}
			}
		});

		task.execute(Url);
	}
	
	/**
	 * Same flow as facebookLogin, using the Line user id and access token, the platform name
	 * "line" and CREATE_STATUS_LINE.
	 */
	void LineLoginAPI()
	{
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "Line UserId = " + m_Line.getUserId());
		}
		
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, "Line AccessToken received: " + (m_Line.getAccessTokenWithURLEncode() != null)) ;
		}

		Map<String,String> kArgments = new HashMap<String,String>();
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, "line");
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_FB_ID, m_Line.getUserId());
		// The URL-encoding variant of the access token is what is sent.
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, m_Line.getAccessTokenWithURLEncode());
		XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, "1");
		String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_LOGIN, kArgments);
		if(XlUtil.DEBUG_LOG == true)
		{
			Log.i(TAG, Url);
		}
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
		{
			@Override
			public void onCompleted(String _Result)
			{
				boolean bResult = false;
				String kStatus = "-1";
				JSONObject jsonObj = null;
				if(XlUtil.DEBUG_LOG == true)
				{
					Log.i(TAG, _Result);
				}
				if(_Result != null && _Result.length() !=0 )
				{
					try
					{
						jsonObj = new JSONObject(_Result);
						kStatus = jsonObj.getString("status");
						if(kStatus.equals("1"))
						{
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

							int ft = subObj.getInt("isfirst");
							if(ft == 1)
							{
								JFBAppEvent.FBEventAccountMakeTry("line");
								AppsFlyer.AppsFlyerEventAccountMakeTry("line");
								XlHttpLog.XlEvent_AccountMakeTry("line");
								Firebase.EventAccountMakeTry("line");
								if (XlAccountAPI.m_Inst != null)
								{
									XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_LINE);
								}
							}
							bResult = true;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				if(bResult)
				{
					if(XlAccountAPI.m_Inst != null)
					{
						XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
						finish();
					}
				}
				else
				{
					XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
				}
			}
			
		});
		task.execute(Url);
	}

	/**
	 * The host must forward its activity results here. Each result goes to all four provider
	 * handlers, whichever of them started the request, before the request-code check below runs.
	 */
	public void onActivityResult(final int _nRequestCode, final int _nResultCode, final Intent _kData)
	{
		Log.i(TAG, "onActivityResult! RequestCode: " + _nRequestCode + " ResultCode: " + _nResultCode);
		if(m_GooglePlusHandler != null)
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

		// These codes come from screens started with startActivityForResult; the login and
		// register screens both use CREATE_REQUEST_CODE. A RESULT_OK from any of them closes this screen too.
		// Other results leave it open.
		switch(_nRequestCode)
		{
			case XlAccountAPI.LOGIN_REQUEST_CODE:
			case XlAccountAPI.CREATE_REQUEST_CODE:
			case XlAccountAPI.RESULT_REQUEST_CODE:
			case XlAccountAPI.FASTIN_REQUEST_CODE:
			case XlAccountAPI.LINK_REQUEST_CODE:
			case XlAccountAPI.LOGINED_REQUEST_CODE:
			{
				if(_nResultCode == Activity.RESULT_OK)
				{
					finish();
				}
			}break;
		}
	}

	/**
	 * Asks the server to create an account with no arguments. The reply is saved like the social
	 * replies, but the status is LOGIN_STATUS_FASTLOGIN and there is no isfirst check, so every
	 * successful reply notifies the register listener with CREATE_STATUS_ID.
	 */
	void FastinAccount()
	{
		try
		{
			Map<String,String> kArgments = new HashMap<String,String>();
			// The argument map stays empty; the method constant alone selects the server action.
			String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_CREATE_ACCOUNT_QUICKLY, kArgments);
			if(XlUtil.DEBUG_LOG == true)
			{
				Log.i(TAG, Url);
			}
			XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
			task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
			{
				@Override
				public void onCompleted(String _Result)
				{
					boolean bResult = false;
					String kStatus = "-1";
					JSONObject jsonObj = null;
					if (XlUtil.DEBUG_LOG == true)
					{
						Log.i(TAG, _Result);
					}
					if (_Result != null && _Result.length() != 0)
					{
						try
						{
							jsonObj = new JSONObject(_Result);
							kStatus = jsonObj.getString("status");
							if (kStatus.equals("1"))
							{
								JSONObject subObj = new JSONObject(jsonObj.getString("data"));
								XlAccountAPI.SaveUserID(subObj.getString("id"));
								XlAccountAPI.SaveUserName(subObj.getString("account_name"));
								XlAccountAPI.SaveUserPassword(subObj.getString("password"));
								XlAccountAPI.SetToken(subObj.getString("token"));
								XlAccountAPI.SetShowAgeList(subObj.getString("age_list"));
								XlAccountAPI.SetDefaultServer(subObj.getString("default_server"));
								JSONArray array = subObj.getJSONArray("iap_list");
								XlAccountAPI.setIAPStoreList(array);
								XlAccountAPI.SetLoginStatus(XlAccountAPI.LOGIN_STATUS_FASTLOGIN);
								if (XlAccountAPI.m_Inst != null)
								{
									XlAccountAPI.m_Inst.notifyOnRegiserProcessListener(XlAccountAPI.CREATE_STATUS_ID);
								}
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
						if (XlAccountAPI.m_Inst != null)
						{
							XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
							finish();
						}
					}
					else
					{
						XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
					}
				}
			});

			task.execute(Url);
		}
		catch (final Exception e)
		{
			// This catch covers only building the URL and starting the task. Failures in the reply
			// are handled inside the callback.
			e.printStackTrace();
		}
	}

	/**
	 * Only entry point to FastinAccount in this class; the fast-login button calls it after the
	 * agreement check.
	 */
	void doFastLogin()
	{
		FastinAccount();
	}

	/**
	 * Fragment mode swaps in the register fragment. Activity mode starts it with
	 * CREATE_REQUEST_CODE, whose RESULT_OK closes this screen in onActivityResult.
	 */
	void toRegisterView()
	{
		// Fragment mode shows the register fragment through XlCreateFragment.instanceView, passing
		// an empty string.
		if(m_bIsFragment)
		{
			XlCreateFragment.instanceView(m_MainAC, "");
		}
		else
		{
			Intent intent = new Intent(m_MainAC.getApplicationContext(), XlCreateActivity.class);
			m_MainAC.startActivityForResult(intent, XlAccountAPI.CREATE_REQUEST_CODE);
		}
	}

	/**
	 * Same split as toRegisterView, also using CREATE_REQUEST_CODE (6002).
	 */
	void toLoginView()
	{
		// The fragment and activity split works as in toRegisterView. In activity mode, the
		// literal 6002 must match one of the request codes listed in onActivityResult for a
		// RESULT_OK to close this screen.
		if(m_bIsFragment)
		{
			XlLoginFragment.instanceView(m_MainAC, "");
		}
		else
		{
			Intent intent = new Intent(m_MainAC.getApplicationContext(), XlLoginActivity.class);
			m_MainAC.startActivityForResult(intent, 6002);
		}
	}

	/**
	 * Does not call the account server directly; it opens the "login_apple_1" redirect page in a
	 * web view using the LOGIN UI type.
	 */
	void AppleLogin()
	{
		String kURL = XlAccountAPI.getMobileRedirUrl("login_apple_1");
		XlAccountAPI.OpenWebView(kURL, XlWebViewImp.EUITYPE.LOGIN);
	}

	/**
	 * Static social login that takes the platform name, id, token and bundle id from the caller
	 * instead of a handler. It uses the activity stored by the last onCreate and handles the reply
	 * the same way as the instance login methods.
	 */
	static void SocialLoginProcess(final String _kPlatform, final String _kID, final String _kToken, String _kbundleID)
	{
		// Does nothing if onCreate has never run, because the task needs an activity.
		if(m_MainAC != null)
		{
			Map<String, String> kArgments = new HashMap<String, String>();
			XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_PLATFORM, _kPlatform);
			XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_FB_ID, _kID);
			XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_SOCIAL_TOKEN, _kToken);
			XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_APIVERSION, "1");
			// The bundle id argument is sent only by this path.
			XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_BUNDLEID, _kbundleID);

			String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_SOCIAL_LOGIN, kArgments);
			if (XlUtil.DEBUG_LOG)
			{
				Log.i(TAG, Url);
			}
			XlWebDataAsynTask task = new XlWebDataAsynTask(m_MainAC);
			task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
			{
				@Override
				public void onCompleted(String _Result)
				{
					boolean bResult = false;
					String kStatus = "-1";
					JSONObject jsonObj = null;
					if (XlUtil.DEBUG_LOG == true)
					{
						Log.i(TAG, _Result);
					}
					if (_Result != null && _Result.length() != 0)
					{
						try
						{
							jsonObj = new JSONObject(_Result);
							kStatus = jsonObj.getString("status");
							if (kStatus.equals("1"))
							{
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

								int ft = subObj.getInt("isfirst");
								if (ft == 1)
								{
									// The tracking events use the platform name passed in by the
									// caller, not a fixed string.
									JFBAppEvent.FBEventAccountMakeTry(_kPlatform);
									AppsFlyer.AppsFlyerEventAccountMakeTry(_kPlatform);
									XlHttpLog.XlEvent_AccountMakeTry(_kPlatform);
									Firebase.EventAccountMakeTry(_kPlatform);
									if (XlAccountAPI.m_Inst != null)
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
					if (bResult)
					{
						if (XlAccountAPI.m_Inst != null)
						{
							XlAccountAPI.m_Inst.notifyOnLoginProcessListener(XlAccountAPI.LOGIN_SUCCEEDED);
							finish();
						}
					}
					else
					{
						XlAccountAPI.showAPIConnectionErrDialog(m_MainAC, kStatus, jsonObj);
					}
				}
			});
			task.execute(Url);
		}
	}
}
