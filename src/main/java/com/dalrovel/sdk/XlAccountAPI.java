/*
 * Holds static account state for a login SDK and builds the signed query strings that every server
 * call uses. The constructor must run first. It stores the host Activity in a static field and
 * reads the app id, API URL, channel, secret key and flags from string and integer resources. It
 * then derives the login status from values saved in SharedPreferences. Entry points such as
 * Login, AutoLogin, the web and in-app payment checks, the first-view loader and the translators
 * build parameters with MakeArg, turn them into a query through MakeURLContent, and run an
 * XlWebDataAsynTask whose callback parses JSON and reports through the listener interfaces or
 * notifyOnEventListener. Screens open as fragments or as activities depending on m_bIsFragment,
 * and the host must forward onActivityResult so login and first-view results are seen.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dalrovel.sdk.ibridge.Firebase;
import com.dalrovel.sdk.ibridge.IAPHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XlAccountAPI
{
	/**
	 * Name of the SharedPreferences file that every Save/Get helper and ClearAccountData use;
	 * clearing it wipes all the keys listed here at once.
	 */
	static final String STORE_NAME = "xl_LoginSDK_Prefs";
	static final String USER_ID_KEY = "xlUserID";
	static final String USER_ACCOUNT_KEY = "xlUserAccount";
	static final String USER_PASSWORD_KEY = "xlUserPassword";
	static final String USER_OPEN_APP = "xlUserOpenApp";
	static final String USER_ADID_KEY = "xlADID";
	
	static final String TAG = "XlAccountAPI";
	public static final String VERSION = "4.3.8";
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult below only acts on the
	 * login, logined and three first-view codes, and only logs the others.
	 */
	public static final int LOGIN_REQUEST_CODE = 6001;
	public static final int CREATE_REQUEST_CODE = 6002;
	public static final int RESULT_REQUEST_CODE = 6003;
	public static final int FASTIN_REQUEST_CODE = 6004;
	public static final int LINK_REQUEST_CODE = 6005;
	public static final int LOGINED_REQUEST_CODE = 6006;
	public static final int DEPOSITE_REQUEST_CODE = 6007;
	public static final int WEBVIEW_REQUEST_CODE = 6008;
	public static final int FIRSTVIEW_REQUEST_CODE = 6009;
	public static final int FIRSTVIEW_PATCHED_REQUEST_CODE = 6010;
	public static final int FIRSTVIEW_LOGINED_REQUEST_CODE = 6011;
	public static final int FB_SHARE_REQUEST_CODE = 6012;
	public static final int TWITTER_SHARE_REQUEST_CODE = 6013;
	public static final int LINE_REQUEST_CODE = 6014;
	
	/**
	 * Values passed to OnLoginProcessListener.onCompleted; AutoLogin only ever sends
	 * LOGIN_SUCCEEDED, since its failures go to an error dialog instead.
	 */
	public static final int LOGIN_SUCCEEDED = 0;
	public static final int LOGIN_FAIL = -1;
	
	public static final int LOGIN_STATUS_UNLOGIN = 0;			// 未登入狀態
	public static final int LOGIN_STATUS_FASTLOGIN = 1;			// 快速登入狀態
	public static final int LOGIN_STATUS_ACCOUNTLOGIN = 2;		// 帳號登入狀態

	// 建立帳號的方式
	public static final int CREATE_STATUS_ACCOUNT = 0;
	public static final int CREATE_STATUS_FACEBOOK = 1;
	public static final int CREATE_STATUS_ID = 2;
	public static final int CREATE_STATUS_GOOGLEPLUS = 3;
	public static final int CREATE_STATUS_TWITTER = 4;
	public static final int CREATE_STATUS_LINE = 5;

	// 生命週期事件
	public static final int LC_CREATE = 1;
	public static final int LC_START = 2;
	public static final int LC_RESTART = 3;
	public static final int LC_RESUME = 4;
	public static final int LC_PAUSE = 5;
	public static final int LC_STOP = 6;
	public static final int LC_DESTROY = 7;

	/**
	 * Static, so every static helper reads the Activity set by the most recently constructed
	 * instance; while it is null the preference getters return empty strings and most calls return
	 * early.
	 */
	static Activity m_Activity;
	public static ViewGroup m_ParentView;
	public static boolean m_bIsFragment = false;
	
	/**
	 * Single event sink; setting a new listener replaces the old one, and events fired while it is
	 * null are dropped.
	 */
	OnEventListener m_OnEventListener = null;
	
	/**
	 * Last constructed instance; async callbacks and static code reach the instance listeners
	 * through it and check it for null first.
	 */
	public static XlAccountAPI m_Inst = null;

	/**
	 * The order matters: m_Activity must be set before InitLoginStatus and the preference getters,
	 * which read through it. The secret key and debug lookups skip a resource id of 0, but the app
	 * id, API URL and channel lookups pass the id straight to getString, so those three resources
	 * must exist.
	 */
	public XlAccountAPI(Activity _ac)
	{
		m_Activity = _ac;
		m_Inst = this;

		Log.i(TAG, "Version: "+VERSION);

		Log.i(TAG, "TimeZone: "+XlUtil.getTimeZone());
		Log.i(TAG, String.format("DeviceLanguage: %s langCode: %s country: %s",
				XlUtil.getDeviceLanguage(1),XlUtil.getDeviceLanguage(0),XlUtil.getDeviceLanguage(2)));

		String channel = XlUtil.getMetaDataFromApplication(_ac, "CHANNEL");
		Log.i(TAG, "Store Channel: "+channel);

		// Model and OS release are URL-encoded once here because MakeURLContent appends them to
		// every query as they are; if encoding fails they stay empty.
		try {
			kDeviceModel=URLEncoder.encode(Build.MODEL,"UTF-8");
			kPlatform_ver=URLEncoder.encode(Build.VERSION.RELEASE,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "DeviceModel: "+kDeviceModel);
		Log.i(TAG, "DeviceOS: "+kPlatform_ver);

		// 直接以Fragment的Container取代activity
		int nSubViewID = XlUtil.GetResourseIdByName(_ac, "integer", "xllogin_subview");
		// A missing xllogin_subview resource leaves m_bIsFragment at its current value, which is
		// false by default; any nonzero integer selects fragment mode, e.g. 1 gives fragments and
		// 0 gives activities.
		if(nSubViewID != 0) {
			int nRet = m_Activity.getResources().getInteger(nSubViewID);
			Log.i(TAG,"LoginSubView: "+nRet);
			if(nRet == 0)
				m_bIsFragment = false;
			else
				m_bIsFragment = true;
		}
		
		int nId = XlUtil.GetResourseIdByName(_ac, "string", "xlogin_appid");
		String xlogin_appid = _ac.getResources().getString(nId);
		
		nId = XlUtil.GetResourseIdByName(_ac, "string", "xlogin_url");
		String xlogin_apiurl = _ac.getResources().getString(nId);
		
		SetAppid(xlogin_appid, xlogin_apiurl);

		nId = XlUtil.GetResourseIdByName(_ac, "string", "xlogin_channel");
		String xlChannel = _ac.getResources().getString(nId);
		SetChannel(xlChannel);

		nId = XlUtil.GetResourseIdByName(_ac, "string", "xlogin_secretkey");
		if (nId != 0) {
			m_kSecretkey = _ac.getResources().getString(nId);
		}

		nId = XlUtil.GetResourseIdByName(_ac, "string", "xldebug");
		if(nId != 0) {
			String result = _ac.getResources().getString(nId);
			if(result.contentEquals("1"))
			{
				XlUtil.DEBUG_LOG = true;
			}
		}
		Log.i(TAG, "DEBUG_LOG : " + XlUtil.DEBUG_LOG);

		nId = XlUtil.GetResourseIdByName(_ac, "string", "xlpaycheck_mode");
		if(nId != 0){
			String result = _ac.getResources().getString(nId);
			if (result.contentEquals("1")) {
				m_nPayCheckMode = 1;
			}
		}
		Log.i(TAG, "IAP PayCheckMode : " + m_nPayCheckMode);

		// The advertising ID is fetched in the background, so GetADID keeps returning whatever was
		// stored before, or "0", until that task finishes and saves a value.
		if(XlUtil.hasGooglePlayServices(m_Activity)) {
			//先抓AD ID的值.
			retrieveAdvertisingID(m_Activity);
		}

		// 處理Asset資料
		XlFileHandler.setAssetManager(_ac, "");
		// Runs last so the login status reflects the preferences of the Activity just stored.
		InitLoginStatus();
	}

	public interface OnLoginProcessListener{
		public void onCompleted(int _nResult);
	}
	OnLoginProcessListener m_OnLoginProcessListener;
	public void setOnLoginProcessListener(OnLoginProcessListener _onLoginProcessListener) {
		m_OnLoginProcessListener = _onLoginProcessListener;
	}
	/**
	 * The account ID is pushed to the file handler and to Firebase.sendRegistrationToServer only
	 * when a login listener is set; without one this method does nothing at all.
	 */
	void notifyOnLoginProcessListener(int _nResult) {
		if(m_OnLoginProcessListener != null) {
			XlFileHandler.setLoginAccountID(GetUserID());
			Firebase.sendRegistrationToServer(GetUserID());
			
			m_OnLoginProcessListener.onCompleted(_nResult);
		}
	}
	
	public interface OnEventListener{
		public void onEventCall(String event, Object ...params);
	}
	public void setOnEventListener(OnEventListener _onEventListener) {
		m_OnEventListener = _onEventListener;
	}

	/**
	 * Params are passed on as the varargs array, so listeners receive e.g. (group, closeCmd) for
	 * EVENTCALL_FIRSTVIEW_FINISH and a single result string for the payment events.
	 */
	public void notifyOnEventListener(String event, Object ...params) {
		if(m_OnEventListener != null){
			m_OnEventListener.onEventCall(event, params);
		}
	}
	public interface OnLifeCycleListener{
		public void onCompleted(int _nResult);
	}
	OnLifeCycleListener m_OnLifeCycleListener;
	public void setOnLifeCycleListener(OnLifeCycleListener _onLifeCycleListener) {
		m_OnLifeCycleListener = _onLifeCycleListener;
	}
	void notifyOnLifeCycleListener(int _nResult) {
		if(m_OnLifeCycleListener != null) {
			m_OnLifeCycleListener.onCompleted(_nResult);
		}
	}
	// 註冊流程Listener
	public interface OnRegiserProcessListener{
		public void onCompleted(int _nResult);
	}
	OnRegiserProcessListener m_OnRegiserProcessListener;
	public void setOnRegiserProcessListener(OnRegiserProcessListener _onRegiserProcessListener) {
		m_OnRegiserProcessListener = _onRegiserProcessListener;
	}
	void notifyOnRegiserProcessListener(int _nResult) {
		if(m_OnRegiserProcessListener != null) {
			m_OnRegiserProcessListener.onCompleted(_nResult);
		}
	}

	/**
	 * Sent as the submittal parameter on every query built by MakeURLContent.
	 */
	static int m_nSubmittal = 0;
	/**
	 * Set to 1 by the xlpaycheck_mode resource in the constructor; read through GetPayCheckMode.
	 */
	static int m_nPayCheckMode = 0;

	public void SetSubmittal(int _nSubmittal)
	{
		m_nSubmittal = _nSubmittal;
		Log.i(TAG,"SetSubmittal "+m_nSubmittal);
	}

// Add for MetodConsts
	public static final int METHOD_CREATE_ACCOUNT = 0;
	public static final int METHOD_CREATE_ACCOUNT_QUICKLY = 1;
	public static final int METHOD_MAPPING = 2;
	public static final int METHOD_LOGIN = 3;
	public static final int METHOD_SOCIAL_LOGIN = 4;
	public static final int METHOD_FOLD = 5;
	public static final int METHOD_REDIR = 6;
	public static final int METHOD_PUSHTOKEN = 7;
	public static final int METHOD_SOCIAL_MAPPING = 8;
	public static final int METHOD_PAY_PREPARE = 9;
	public static final int METHOD_PAY_SUCCESS = 10;
	public static final int METHOD_PAY_UNFINISH = 11;
	public static final int METHOD_PAY_CHECK = 12;
	public static final int METHOD_REBUY = 13;
	public static final int METHOD_PAY_CHECK_RETURN = 14;

	/**
	 * Indexed by the METHOD_ constants, e.g. METHOD_LOGIN (3) maps to "account_login" and is sent
	 * as method=mobile.account_login. A new method constant needs its string at the same index, or
	 * MakeURLContent throws ArrayIndexOutOfBoundsException.
	 */
	static final String[] kMethod = {
			"create_account",
			"create_account_quickly",
			"create_account_mapping",
			"account_login",
			"social_login",
			"fold",
			"redir",
			"push_token",
			"social_mapping",
			"pay_prepare",
			"pay_success",
			"pay_unfinish",
			"pay_check",
			"order_void_list",
			"pay_check_return"
	};
// Add for ArgmentConsts
	public static final int METHOD_ARGMENT_KEY_ID = 0;
	public static final int METHOD_ARGMENT_KEY_ACCOUNT = 1;
	public static final int METHOD_ARGMENT_KEY_PASSWORD = 2;
	public static final int METHOD_ARGMENT_KEY_NEW_PASSWORD = 3;
	public static final int METHOD_ARGMENT_KEY_SOCIAL_PLATFORM = 4;
	public static final int METHOD_ARGMENT_KEY_FB_ID = 5;
	public static final int METHOD_ARGMENT_KEY_SOCIAL_TOKEN = 6;
	public static final int METHOD_ARGMENT_TARGET = 7;
	public static final int METHOD_ARGMENT_TOKEN = 8;
	public static final int METHOD_ARGMENT_ACCOUNTID = 9;
	public static final int METHOD_ARGMENT_SERVERID = 10;
	public static final int METHOD_ARGMENT_CHARACTERID = 11;
	public static final int METHOD_ARGMENT_KEY_SOCIAL_ID = 12;
	public static final int METHOD_ARGMENT_KEY_PAYMENT = 13;
	public static final int METHOD_ARGMENT_KEY_LEVEL = 14;
	public static final int METHOD_ARGMENT_KEY_AUTHTIME = 15;
	public static final int METHOD_ARGMENT_KEY_PRODUCTID = 16;
	public static final int METHOD_ARGMENT_KEY_PACKNAME = 17;
	public static final int METHOD_ARGMENT_KEY_PPV1 = 18;
	public static final int METHOD_ARGMENT_KEY_ORDERKEY = 19;
	public static final int METHOD_ARGMENT_KEY_APIVERSION = 20;
	public static final int METHOD_ARGMENT_KEY_BUNDLEID = 21;

	/**
	 * Indexed by the METHOD_ARGMENT_ constants, e.g. METHOD_ARGMENT_ACCOUNTID (9) maps to "aid";
	 * the two lists must stay in step.
	 */
	static final String[] kArgKeys = {
			"id",
			"mid",
			"pwd",
			"new_pwd",
			"provider",
			"fbid",
			"accesstoken",
			"target",
			"token",
			"aid",
			"sid",
			"cid",
			"socialid",
			"payment",
			"level",
			"authtime",
			"productId",
			"packageName",
			"ppv1",
			"orderkey",
			"apiversion",
			"bundleid"
	};

	public static final String METHOD_REDIR_TARGET_PAYMENT = "payment";		// 儲值
	public static final String METHOD_REDIR_TARGET_TWITTER = "twitter";		// twitter分享
	public static final String METHOD_REDIR_TARGET_FB = "fb"; 				// FB分享
	public static final String METHOD_REDIR_TARGET_CS = "cs"; 				// CS
	public static final String METHOD_REDIR_TARGET_NEWS = "news"; 			// 公告
	public static final String METHOD_REDIR_TARGET_LOBI = "lobi"; 			// 論壇
	public static final String METHOD_REDIR_TARGET_LICENSE = "license"; 	// 使用者授權
	public static final String METHOD_REDIR_TARGET_PRIZE = "prize"; 		// 中獎頁面
	public static final String METHOD_REDIR_TARGET_PAYRULE = "payrule";		// 付款服務
	public static final String METHOD_REDIR_TARGET_AGREEMENT = "agreement";	// 服務條款
	public static final String METHOD_REDIR_TARGET_XPAY = "xpay";			// xpay商城
	public static final String METHOD_REDIR_TARGET_REPORT = "report";		// 檢舉
	public static final String METHOD_REDIR_TARGET_WEB = "web";				// 一般web
	public static final String METHOD_REDIR_TARGET_LOGIN_APPLE = "login_apple_1";	// 蘋果一鍵登入

	// Event Define
	public static final String EVENTCALL_WEBPAY_CHECK_RECEIPT = "webpay_check_receipt";
	public static final String EVENTCALL_WEBPAY_SUCCESS = "webpay_success";
	public static final String EVENTCALL_WEBPAY_FAIL = "webpay_fail";
	public static final String EVENTCALL_IAP_PAY_CHECK_RESULT = "iap_pay_check_result";
	public static final String EVENTCALL_FIRSTVIEW_FINISH = "firstview_finish";
	public static final String EVENTCALL_LOGOUT_FINISH = "logout_finish";
	public static final String EVENTCALL_TWITTER_SHARE_SUCC = "twitter_share_succ";
	public static final String EVENTCALL_LOGIN_CANCEL = "login_cancel";
	public static final String EVENTCALL_LANG_TRANSLATE = "lang_translate";
	public static final String EVENTCALL_XPAY_GAEVENT = "xpay_ga_event";

	/**
	 * Default endpoint; SetAppid replaces it when the xlogin_url resource is non-empty.
	 */
	static String kBaseURL = "https://mapi.vendor.example/api/xl_api.php";

	static final String m_kMethodid = "mobile";
	static String 	m_kAppid = "";
	static String 	m_kChannel = "";

	static String m_kPlatform = "Android";

	public static String kDeviceModel = "";
	public static String kPlatform_ver = "";

	static String	m_kCharid = "";
	static String	m_kWorldid = "";
	static String	m_kWorldName = "";
	static String 	m_kSecretkey = "";
	/**
	 * Filled lazily by GetSessionID and kept for the life of the process.
	 */
	static String 	m_kSessionID = "";

	/**
	 * Set by InitLoginStatus, ClearAccountData and SetLoginStatus; Login and AutoLogin choose
	 * their path from it.
	 */
	static int		m_nLoginState = LOGIN_STATUS_UNLOGIN;

	static String 	m_Token = "";

	// 判斷是否為登入狀態
	static boolean m_bIsOnLogin = false;

	/**
	 * Guards against opening the login UI twice, because Login and AutoLogin return early while it
	 * is true. It is set before a screen opens or a request starts. It is cleared by
	 * onActivityResult for the login request codes, by Logout, and by AutoLogin failures.
	 */
	public static void setIsLogin(boolean _bisLogin){
		m_bIsOnLogin = _bisLogin;
		Log.i(TAG, "setIsLogin: "+m_bIsOnLogin);
	}
	
	// 目前的Fragment的TAG
	static String m_kNowFragmentTAG = "";
	public static void setNowFragmentTAG(String _kTAG){
		m_kNowFragmentTAG = _kTAG;
	}
	
	static String m_ShowAgeList = "";

	/**
	 * Keys come from kArgKeys; a repeated key overwrites the earlier value because the map holds
	 * one value per key.
	 */
	public static void MakeArg(Map<String, String> _kArgs, int _nArgKey , String _kArgValue) {
		_kArgs.put(kArgKeys[_nArgKey],_kArgValue);
	}

	/**
	 * Returns an empty string while no Activity is stored; otherwise returns the base URL, "?" and
	 * the full query, for use in GET requests.
	 */
	public static String MakeURL(final int _nMethod, Map<String, String>_kArgs) {

		String kURL = "";
		if(m_Activity == null)
			return kURL;

		kURL = kBaseURL + "?";
		kURL += MakeURLContent(_nMethod, _kArgs);
		return kURL;
	}

	/**
	 * Builds the query without the base URL so POST callers can send it as a body. Values from
	 * _kArgs are appended as given, without URL encoding, and HashMap iteration gives them no
	 * fixed order.
	 */
	public static String MakeURLContent(final int _nMethod, Map<String, String>_kArgs) {

		String kURL = "";
		if(m_Activity == null)
			return kURL;

		kURL += "appid=" +m_kAppid;
		kURL += "&method=" + m_kMethodid + "." + kMethod[_nMethod];
		kURL += "&rp_data_type=json";
		// The hash covers only the text built so far (appid, method and rp_data_type). For example
		// appid=A&method=mobile.fold&rp_data_type=json is hashed with the secret appended, and
		// every parameter added after this line is outside the hash.
		kURL += "&hashkey=" + getHashKey(kURL);

		try {
			kURL += "&deviceid=" + URLEncoder.encode(XlUtil.getDeviceID(m_Activity), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		kURL += "&appchannel=" + m_kChannel;
		kURL += "&submittal=" + m_nSubmittal;
		kURL += "&platform="+m_kPlatform;
		kURL += "&hardware=" + kDeviceModel;
		kURL += "&platform_ver=" + kPlatform_ver;
		// If the package lookup fails, appver is left out and the query is still returned.
		try{
			kURL += "&appver="+m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(),0).versionName;
		}
		catch (Exception e){
			e.printStackTrace();
		}

		kURL += "&lang="+XlUtil.loadLanguage(m_Activity);
		// The same session ID goes on every call in the process because GetSessionID generates it
		// only once.
		kURL += "&sessionid="+GetSessionID();

		kURL += "&currency="+IAPHandler.getStoreCurrency();

		if (_kArgs != null) {
			for (String key :_kArgs.keySet()) {
				kURL += "&" + key + "=";
				kURL += _kArgs.get(key);
			}
		}
		return kURL;
	}

	/**
	 * Builds a GET URL for the redir method carrying the target plus the stored account, world,
	 * character and token; any of these not yet set is sent as an empty value.
	 */
	public static String getMobileRedirUrl(String _kTarget)
	{
		Map<String, String> kArgments = new HashMap<>();
		MakeArg(kArgments,METHOD_ARGMENT_TARGET,_kTarget);
		MakeArg(kArgments,METHOD_ARGMENT_ACCOUNTID,GetUserID());
		MakeArg(kArgments,METHOD_ARGMENT_SERVERID,GetWorldid());
		MakeArg(kArgments,METHOD_ARGMENT_CHARACTERID,GetCharid());
		MakeArg(kArgments,METHOD_ARGMENT_TOKEN,GetToken());
		return MakeURL(METHOD_REDIR, kArgments);
	}
	
	/**
	 * The extra query string is appended as is, so it must carry its own leading "&", e.g. target
	 * "news" plus "&id=5".
	 */
	public static String getMobileRedirUrl(String _kTarget, String _kQueryString)
	{
		String targetUrl = getMobileRedirUrl(_kTarget);
		targetUrl += _kQueryString;
		return targetUrl;
	}

	/**
	 * MD5 of the query prefix with "&secret=" and the configured secret key appended; the secret
	 * itself is never added to the query that is sent.
	 */
	static String getHashKey(String _qs)
	{
		return XlUtil.getMD5(_qs + "&secret=" + m_kSecretkey);
	}

	public static List<String> m_kIAPSkuList = new ArrayList<>();

	/**
	 * Clears the list first, then copies each element as a string; if an element cannot be read,
	 * copying stops there and the earlier entries stay.
	 */
	public static void setIAPStoreList(JSONArray _kJsonArray){
		m_kIAPSkuList.clear();
		try {
			for (int i = 0; i < _kJsonArray.length(); ++i){
				m_kIAPSkuList.add(_kJsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/////////////////////////// Login Status ////////////////////////////////////

	private void InitLoginStatus()
	{
		// A saved account name wins over a saved ID, and both need a saved password. Name plus
		// password gives account login, and ID plus password without a name gives fast login.
		// Anything else, including an ID with no password, gives the unlogged state.
		if(GetUserName().length() > 0 && GetUserPassword().length() > 0)
			SetLoginStatus(LOGIN_STATUS_ACCOUNTLOGIN);
		else if(GetUserID().length() > 0 && GetUserPassword().length() > 0)
			SetLoginStatus(LOGIN_STATUS_FASTLOGIN);
		else
			SetLoginStatus(LOGIN_STATUS_UNLOGIN);
	}

	public static int GetPayCheckMode()
	{
		return m_nPayCheckMode;
	}

	/**
	 * An empty API URL keeps the current kBaseURL rather than clearing it.
	 */
	public void SetAppid(String _kAppid,String _kAPIUrl)
	{
		m_kAppid= _kAppid;
		if(!_kAPIUrl.isEmpty()) {
			kBaseURL = _kAPIUrl;
		}
	}

	public static String GetAppid()
	{
		return m_kAppid;
	}

	public void SetChannel(String _kChannel)
	{
		m_kChannel = _kChannel;
	}
	
	public static String GetChannel()
	{
		return m_kChannel;
	}
	
	public void SetCharid(String _kCharid)
	{
		m_kCharid = _kCharid;
	}
	
	public static String GetCharid()
	{
		return m_kCharid;
	}
	
	public void SetWorldid(String _kWorldid)
	{
		m_kWorldid  = _kWorldid;
	}
	
	public static String GetWorldid()
	{
		return m_kWorldid;
	}
	
	public void SetWorldName(String _kWorldName)
	{
		m_kWorldName = _kWorldName;
	}

	public static String GetWorldName()
	{
		return m_kWorldName;
	}

	public static String GetToken()
	{
		return m_Token;
	}

	public static void SetToken(String _kToken) {
		m_Token = _kToken;
	}

	public static void SetLoginStatus(int _status)
	{
		m_nLoginState = _status;
	}
	
	public static int GetLoginStatus()
	{
		return m_nLoginState;
	}

	public static void SetShowAgeList(String _kShow)
	{
		m_ShowAgeList = _kShow;
		Log.i(TAG,"SetShowAgeList "+m_ShowAgeList);
	}

	/**
	 * Parses the age-list flag set from the login response; an empty or non-numeric value logs the
	 * error and yields 0.
	 */
	public static int IsShowAgeList()
	{
		int nShow = 0;
		try
		{
			nShow = Integer.parseInt(m_ShowAgeList);
		}
		catch (NumberFormatException e)
		{
			    Log.e(TAG, e.getMessage());
		}

		return nShow;
	}

	static String m_DefaultServer = "";
	public static void SetDefaultServer(String _kData)
	{
		m_DefaultServer = _kData;
	}

	public static String GetDefaultServer()
	{
		return m_DefaultServer;
	}

	/**
	 * Checks the stored account name, whereas isBinded checks the in-memory login status. The two
	 * can disagree, for example after AutoLogin saves a non-empty account name while the status is
	 * still fast login.
	 */
	public boolean IsBindingAccount() {
		return (GetUserName().length() > 0);
	}

	public static int isBinded() {
		return (GetLoginStatus() == LOGIN_STATUS_ACCOUNTLOGIN)? 1:0;
	}

	/**
	 * Opens the logged-in screen as a fragment or as an activity; only the activity path passes
	 * LOGINED_REQUEST_CODE.
	 */
	static void toLoginedView(){
		if(m_bIsFragment){
			XlLoginedFragment.instanceView(m_Activity, "");
		}
		else{
			Intent intent = new Intent(m_Activity.getApplicationContext(), XlLoginedActivity.class);
			m_Activity.startActivityForResult(intent, LOGINED_REQUEST_CODE);
		}
	}

	/**
	 * Opens the startup screen for an unlogged user; the activity path uses LOGIN_REQUEST_CODE,
	 * which onActivityResult handles the same way as the logined code.
	 */
	static void toStartupView(){
		if(m_bIsFragment){
			XlStartupFragment.instanceView(m_Activity, "");
		}
		else{
			Intent intent = new Intent(m_Activity.getApplicationContext(), XlStartupActivity.class);
			m_Activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
		}
	}
	
	/**
	 * Does nothing without an Activity, without an app id, or while m_bIsOnLogin is set. Both
	 * logged-in states share the logined view, and only an unlogged user sees the startup view.
	 * The show-login event is logged and the guard is set after the screen is requested.
	 */
	public static void  Login() {

		if (m_Activity == null) {
			Log.i(TAG,"m_Activity is null");
			return;
		}

		if (m_kAppid.isEmpty()) {
			Log.i(TAG,"AppID is empty");
			return;
		}
		
		if (m_bIsOnLogin) {
			Log.i(TAG,"login view is show!");
			return;
		}
		
		if (GetLoginStatus() == LOGIN_STATUS_ACCOUNTLOGIN) {
			toLoginedView();
		} else if (GetLoginStatus() == LOGIN_STATUS_FASTLOGIN) {
			toLoginedView();
		} else {
			toStartupView();
		}

		XlHttpLog.OnEventLog(XlHttpLog.EVENT_SHOW_LOGIN_VIEW,null);
		setIsLogin(true);
	}
	
	/**
	 * Re-authenticates with saved credentials. Account login sends the name as mid, fast login
	 * sends the ID as id, and an unlogged user falls through to Login.
	 */
	public void AutoLogin() {
		
		if (m_bIsOnLogin)
			return;
		
		Map<String, String> kArgments;
		String Url = "";
		if (GetLoginStatus() == LOGIN_STATUS_ACCOUNTLOGIN) {
			kArgments = new HashMap<String, String>();
			MakeArg(kArgments,METHOD_ARGMENT_KEY_ACCOUNT,GetUserName());
		} else if (GetLoginStatus() == LOGIN_STATUS_FASTLOGIN) {
			kArgments = new HashMap<String, String>();
			MakeArg(kArgments,METHOD_ARGMENT_KEY_ID,GetUserID());
		} else {
			Login();
			return;
		}

		// The guard is set before the request so a second call cannot start a parallel login;
		// every failure branch below clears it again.
		setIsLogin(true);
		MakeArg(kArgments,METHOD_ARGMENT_KEY_PASSWORD,GetUserPassword());
		// The saved password goes in the POST body, not in the address.
		Url = kBaseURL;
		String kContent = MakeURLContent(METHOD_LOGIN, kArgments);

		XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity, XlWebDataAsynTask.eMethodType.Java_Post, true);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
			public void onCompleted(String _Result) {
				boolean bResult = false;
				String kStatus = "-1";
				JSONObject jsonObj = null;
				Log.i(TAG, "Result: " + _Result);
				if (_Result == null || _Result.length() == 0)
					bResult = false;
				else {
					try {
						// Any missing field throws and leaves bResult false, while fields saved
						// before the throw stay saved. If status was already read as "1", that "1"
						// reaches the dialog and maps to the default x_rescode_err_1 text.
						jsonObj = new JSONObject(_Result);
						kStatus = jsonObj.getString("status");
						if (kStatus.equals("1")) {
							JSONObject subObj = new JSONObject(jsonObj.getString("data"));

							SaveUserID(subObj.getString("id"));
							SaveUserName(subObj.getString("account_name"));
							SetToken(subObj.getString("token"));
							SetShowAgeList(subObj.getString("age_list"));
							SetDefaultServer(subObj.getString("default_server"));
							JSONArray array = subObj.getJSONArray("iap_list");
							setIAPStoreList(array);
							bResult = true;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				if(bResult){
					if(m_Inst != null)
						m_Inst.notifyOnLoginProcessListener(LOGIN_SUCCEEDED);
				}
				else{
					// 密碼已變更,需重新登入
					if(GetLoginStatus() == LOGIN_STATUS_ACCOUNTLOGIN && kStatus.equals("-11031")){
						// Only applies to account logins. The guard is cleared first because Login
						// returns early while it is set; then the full login UI opens.
						Log.i(TAG,"Auto Login Change Password Exception! re-login.");
						setIsLogin(false);
						Login();
					}
					else {
						setIsLogin(false);
						// Any other failure, including an empty response where the status stays
						// "-1", shows the mapped error text.
						showAPIConnectionErrDialog(m_Activity, kStatus, jsonObj);
					}
				}
			}
		});
		// The URL and the POST body go to the task as two separate arguments; the body is the bare
		// query without the base URL.
		task.execute(Url, kContent);
	}

	/**
	 * Clears the guard and every stored preference, which resets the status to unlogged and fires
	 * EVENTCALL_LOGOUT_FINISH.
	 */
	public static void Logout() {
		setIsLogin(false);
		ClearAccountData();
	}

	public static void showAPIConnectionErrDialog(final Activity _kParentAc, String _kErrMsgID)
	{
		showAPIConnectionErrDialog(_kParentAc,_kErrMsgID,null,false);
	}

	public static void showAPIConnectionErrDialog(final Activity _kParentAc, String _kErrMsgID, JSONObject jsonObj)
	{
		showAPIConnectionErrDialog(_kParentAc,_kErrMsgID,jsonObj,false);
	}

	/**
	 * _kErrMsgID must be non-null since it is switched on. For -10901 and -10902 the server's
	 * errmsg replaces the resource text; if jsonObj is null or lacks it, the exception is caught
	 * and the message shown is empty. Codes not listed fall back to x_rescode_err_1.
	 */
	public static void showAPIConnectionErrDialog(final Activity _kParentAc, final String _kErrMsgID, JSONObject jsonObj, final boolean _bFinishView)
	{
		if(_kParentAc == null)
			return;
		String kSpecialErrMsg = "";
		String kSpecialErrUrl = "";
		try {
			if(_kErrMsgID.equals("-10901")){
				kSpecialErrMsg = jsonObj.getString("errmsg");
			}
			else if(_kErrMsgID.equals("-10902")){
				kSpecialErrMsg = jsonObj.getString("errmsg");
				kSpecialErrUrl = jsonObj.getString("openurl");
			}
			else if(_kErrMsgID.equals("-11036")){
				JSONObject subObj = new JSONObject(jsonObj.getString("data"));
				SaveUserID(subObj.getString("id"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		String errorMsgID = "x_rescode_err_1";
		switch (_kErrMsgID) {
			case "-1":
				errorMsgID = "x_rescode_err_1";
				break;
			case "-10001":
				errorMsgID = "x_rescode_err_10001";
				break;
			case "-10901":
				errorMsgID = "x_rescode_err_10901";
				break;
			case "-10902":
				errorMsgID = "x_rescode_err_10902";
				break;
			case "-10999":
				errorMsgID = "x_rescode_err_10999";
				break;
			case "-11001":
				errorMsgID = "x_rescode_err_11001";
				break;
			case "-11002":
				errorMsgID = "x_rescode_err_11002";
				break;
			case "-11011":
				errorMsgID = "x_rescode_err_11011";
				break;
			case "-11012":
				errorMsgID = "x_rescode_err_11012";
				break;
			case "-11013":
				errorMsgID = "x_rescode_err_11013";
				break;
			case "-11021":
				errorMsgID = "x_rescode_err_11021";
				break;
			case "-11022":
				errorMsgID = "x_rescode_err_11022";
				break;
			case "-11023":
				errorMsgID = "x_rescode_err_11023";
				break;
			case "-11024":
				errorMsgID = "x_rescode_err_11024";
				break;
			case "-11031":
				errorMsgID = "x_rescode_err_11031";
				break;
			case "-11032":
				errorMsgID = "x_rescode_err_11032";
				break;
			case "-11033":
				errorMsgID = "x_rescode_err_11033";
				break;
			case "-11034":
				errorMsgID = "x_rescode_err_11034";
				break;
			case "-11035":
				errorMsgID = "x_rescode_err_11035";
				break;
			case "-11036":
				errorMsgID = "x_rescode_err_11036";
				break;
			case "-11061":
				errorMsgID = "x_rescode_err_11061";
				break;
			case "-11062":
				errorMsgID = "x_rescode_err_11062";
				break;
			case "-11071":
				errorMsgID = "x_rescode_err_11071";
				break;
			case "-11072":
				errorMsgID = "x_rescode_err_11072";
				break;
			case "-11073":
				errorMsgID = "x_rescode_err_11073";
				break;
			case "-11074":
				errorMsgID = "x_rescode_err_11074";
				break;
			case "-11075":
				errorMsgID = "x_rescode_err_11075";
				break;
			case "-11076":
				errorMsgID = "x_rescode_err_11076";
				break;
			case "-11077":
				errorMsgID = "x_rescode_err_11077";
				break;
			case "-11078":
				errorMsgID = "x_rescode_err_11078";
				break;
			case "-11079":
				errorMsgID = "x_rescode_err_11079";
				break;
			default:
				break;
		}

		// The resource name chosen for the code must exist in the app, since its id is passed
		// straight to getString.
		String msg = _kParentAc.getResources().getString(XlUtil.GetResourseIdByName(_kParentAc,"string",errorMsgID));
		if(_kErrMsgID.equals("-10901") || _kErrMsgID.equals("-10902")) {
			msg = kSpecialErrMsg;
		}

		final String kFinalSpecialErrUrl = kSpecialErrUrl;

		// A finishing Activity gets no dialog, and then none of the OK actions run either.
		if (!_kParentAc.isFinishing()) {
			XlUtil.GetDialog(_kParentAc, "", msg)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							switch (_kErrMsgID) {
								// With _bFinishView, the current login screen is closed first so
								// Login can open a fresh one: a fragment is removed by
								// m_kNowFragmentTAG and an activity is finished. Logout has
								// already cleared the guard that would otherwise block Login.
								case "-11035":
									Logout();
									if(_bFinishView) {
										if (m_bIsFragment) {
											FragmentManager fragmentManager = _kParentAc.getFragmentManager();
											Fragment currentFragment = fragmentManager.findFragmentByTag(m_kNowFragmentTAG);
											if (currentFragment != null) {
												Log.i(TAG, "remove fragment: "+currentFragment.getTag());
												fragmentManager.beginTransaction().remove(currentFragment).commit();
											}
										} else {
											_kParentAc.finish();
										}
									}
									Login();
									break;
								case "-11036": {
									Intent intent = new Intent(m_Activity.getApplicationContext(), XlReBuy.class);
									m_Activity.startActivity(intent);
								}
								break;
								case "-10902":
									if (!kFinalSpecialErrUrl.isEmpty()) {
										XlUtil.openURL(_kParentAc, Uri.parse(kFinalSpecialErrUrl));
									}
									break;
							}
						}
					}).show();
		}
	}

    /**
     * Only forwards to OpenDeposite, which opens the deposit page in an activity for
     * DEPOSITE_REQUEST_CODE.
     */
    public void OnWebPayStart(String _url)
    {
    	OpenDeposite(_url);
    }

	/**
	 * Reports a finished web payment with a GET carrying the user ID and the current order key;
	 * the reply is only logged.
	 */
	public void OnWebPayFinish()
	{
		if(m_Activity == null)
			return;
		Map<String, String> kArgments = new HashMap<String, String>();
		MakeArg(kArgments,METHOD_ARGMENT_KEY_ID,GetUserID());
		MakeArg(kArgments,METHOD_ARGMENT_KEY_ORDERKEY,XlWebPayData.getInst().m_xlOrderKey);
		String Url = MakeURL(METHOD_PAY_SUCCESS, kArgments);

		Log.i(TAG, Url);
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener(){
			public void onCompleted(String _Result) {
				Log.i(TAG, "OnWebPayFinish Result: " + _Result);
			}
		});
		task.execute(Url);
	}

	/**
	 * Asks for unfinished payments of this account and world, marks the payment as xlstore, and
	 * lets XlWebPayData read the receipt from the reply. It then fires EVENTCALL_WEBPAY_SUCCESS
	 * with the raw reply, whatever it contains.
	 */
	public void OnWebPayRetry()
	{
		if(m_Activity == null)
			return;
		Map<String, String> kArgments = new HashMap<String, String>();
		MakeArg(kArgments, METHOD_ARGMENT_ACCOUNTID, GetUserID());
		MakeArg(kArgments, METHOD_ARGMENT_SERVERID, GetWorldid());
		String Url = MakeURL(METHOD_PAY_UNFINISH, kArgments);

		Log.i(TAG, Url);
		XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
			public void onCompleted(String _Result) {
				Log.i(TAG, "OnWebPayRetry Result: " + _Result);
				XlWebPayData.getInst().m_xlPayment = "xlstore";
				XlWebPayData.getInst().getReceiptData(_Result);

				notifyOnEventListener(EVENTCALL_WEBPAY_SUCCESS, _Result);
			}
		});
		task.execute(Url);
	}

	public void OnWebPayVerify()
	{
		if(m_Activity == null)
			return;
		String kURL = kBaseURL;
		Log.i(TAG, "OnWebPayVerify url: " + kURL);

		Map<String, String> kArgments = new HashMap<String, String>();
		MakeArg(kArgments, METHOD_ARGMENT_KEY_PAYMENT, XlWebPayData.getInst().m_xlPayment);
		MakeArg(kArgments, METHOD_ARGMENT_KEY_ID, GetUserID());
		MakeArg(kArgments, METHOD_ARGMENT_CHARACTERID, GetCharid());
		MakeArg(kArgments,METHOD_ARGMENT_SERVERID,GetWorldid());
		MakeArg(kArgments,METHOD_ARGMENT_KEY_LEVEL,XlWebPayData.getInst().m_xlChLevel);
		MakeArg(kArgments,METHOD_ARGMENT_KEY_AUTHTIME,XlUtil.getTimeStamp());
		MakeArg(kArgments,METHOD_ARGMENT_KEY_PRODUCTID,XlWebPayData.getInst().m_xlProductId);
		MakeArg(kArgments,METHOD_ARGMENT_KEY_PACKNAME,m_Activity.getPackageName());

		// The order, payload and receipt fields are appended after MakeURLContent, so they follow
		// the hashed prefix and the map arguments in the POST body. The result string goes
		// unparsed to EVENTCALL_WEBPAY_CHECK_RECEIPT.
		String postContent = MakeURLContent(METHOD_PAY_CHECK, kArgments);
		postContent += "&orderId="+XlWebPayData.getInst().m_xlOrderId;
		postContent += "&order_key="+XlWebPayData.getInst().m_xlOrderKey;
		postContent += "&payload="+XlWebPayData.getInst().m_xlPayload;
		postContent += "&receipt-data="+XlWebPayData.getInst().m_xlReceipt;

		Log.i(TAG, "OnWebPayVerify postContent: " + postContent);

		XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity, XlWebDataAsynTask.eMethodType.Java_Post, true);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
			public void onCompleted(String _Result) {
				Log.i(TAG, "OnWebPayVerify Result: " + _Result);
				notifyOnEventListener(EVENTCALL_WEBPAY_CHECK_RECEIPT, _Result);
			}
		});
		task.execute(kURL, postContent);
	}

	/**
	 * _kCheckType "0" pulls productId, orderId and purchaseToken out of the receipt JSON. "1"
	 * sends the whole receipt as the receipt field. Any other value sends neither, with empty ids.
	 */
	public void OnIAPPayCheck(String _kReceipt, String _kPayload, String _kCheckType) {
		if (m_Activity == null)
			return;
		String kURL = kBaseURL;
		Log.i(TAG, "OnIAPPayCheck url: " + kURL);

		String pid = "";
		String oid = "";
		String ptoken = "";
		try {
			if (_kReceipt.length() != 0 && _kCheckType.equals("0")) {
				// Text before the first "{" is dropped, e.g. "sig{...}" becomes the JSON object
				// alone. A missing field throws JSONException and no request is sent.
				_kReceipt = _kReceipt.substring(_kReceipt.indexOf('{'));
				JSONObject jsonObj = new JSONObject(_kReceipt);
				pid = jsonObj.getString("productId");
				oid = jsonObj.getString("orderId");
				ptoken = jsonObj.getString("purchaseToken");
			}

			Map<String, String> kArgments = new HashMap<String, String>();
			MakeArg(kArgments, METHOD_ARGMENT_KEY_PAYMENT, "google");
			MakeArg(kArgments, METHOD_ARGMENT_KEY_ID, GetUserID());
			MakeArg(kArgments, METHOD_ARGMENT_CHARACTERID, GetCharid());
			MakeArg(kArgments, METHOD_ARGMENT_SERVERID, GetWorldid());
			// Level is always empty for this check, unlike OnWebPayVerify, which sends the stored
			// character level.
			MakeArg(kArgments, METHOD_ARGMENT_KEY_LEVEL, "");
			MakeArg(kArgments, METHOD_ARGMENT_KEY_AUTHTIME, XlUtil.getTimeStamp());
			MakeArg(kArgments, METHOD_ARGMENT_KEY_PRODUCTID, pid);
			MakeArg(kArgments, METHOD_ARGMENT_KEY_PACKNAME, m_Activity.getPackageName());

			String postContent = MakeURLContent(METHOD_PAY_CHECK, kArgments);
			postContent += "&orderId=" + oid;
			postContent += "&order_key=" + XlWebPayData.getInst().m_xlOrderKey;
			postContent += "&payload=" + _kPayload;
			postContent += "&purchaseToken=" + ptoken;
			if (_kCheckType.equals("1")) {
				postContent += "&receipt=" + _kReceipt;
			}

			Log.i(TAG, "OnIAPPayCheck postContent: " + postContent);

			XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity, XlWebDataAsynTask.eMethodType.Java_Post, true);
			task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
				public void onCompleted(String _Result) {
					Log.i(TAG, "OnIAPPayCheck Result: " + _Result);
					notifyOnEventListener(EVENTCALL_IAP_PAY_CHECK_RESULT, _Result);
				}
			});
			task.execute(kURL, postContent);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Unlike OpenWebView, this always opens an activity, even in fragment mode, and passes the URL
	 * as the weburl extra.
	 */
	public void OpenDeposite(String _url){
		if (m_Activity != null) {
			Intent intent = new Intent(m_Activity.getApplicationContext(), XlDepositActivity.class);
			intent.putExtra("weburl", _url);
			m_Activity.startActivityForResult(intent, DEPOSITE_REQUEST_CODE);
		}
	}

	public static void OpenWebView(String _url){
		OpenWebView(_url,XlWebViewImp.EUITYPE.NONE);
	}

	/**
	 * Fragment mode hands the URL and UI type to XlWebViewFragment; activity mode passes them as
	 * the weburl and ui_type extras. Nothing opens without an Activity.
	 */
	public static void OpenWebView(String _url, XlWebViewImp.EUITYPE _nUIType){
		if (m_Activity != null) {
			if(m_bIsFragment){
				XlWebViewFragment.instanceView(m_Activity,_url,_nUIType);
			}
			else {
				Intent intent = new Intent(m_Activity.getApplicationContext(), XlWebViewActivity.class);
				intent.putExtra("weburl", _url);
				intent.putExtra("ui_type", _nUIType);
				m_Activity.startActivityForResult(intent, WEBVIEW_REQUEST_CODE);

			}
		}
	}

	/**
	 * Loads the fold data on each call and shows the pages of one group, such as default, patched
	 * or logined. When nothing is left to show, EVENTCALL_FIRSTVIEW_FINISH fires at once with
	 * close command 0.
	 */
	public void OpenFirstViewActivity(final String _kGroup){
		if(m_Activity == null)
			return;
		Log.i(TAG,"OpenFirstViewActivity called! "+_kGroup);
		String Url = MakeURL(METHOD_FOLD,null);

		XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity,false);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener(){
			public void onCompleted(String _Result) {
				Log.i(TAG,"method fold result: "+_Result );
				ArrayList jsonArgsList = new ArrayList();
				// A reply of two characters or less, e.g. "{}" or "[]", or the text null, counts
				// as no data.
				if(_Result != null && _Result.length() > 2 && !_Result.contentEquals("null")) {
					try {
						JSONObject jsonObj = new JSONObject(_Result);
						JSONArray jArray = jsonObj.getJSONArray(_kGroup);
						for (int i = 0; i < jArray.length(); ++i) {
							JSONObject item = jArray.getJSONObject(i);
							if (item.length() > 0) {
								XlFirstViewAPI.SJsonArgs arg = new XlFirstViewAPI.SJsonArgs();
								arg.kGroup = _kGroup;
								arg.nId = Integer.parseInt(item.getString("idx"));
								arg.kUrl = item.getString("url");
								// Platform, channel, account ID and encoded device ID are each
								// appended with "&" after the url the server gave for the page.
								arg.kUrl += "&platform="+m_kPlatform;
								arg.kUrl += "&channel="+m_kChannel;
								arg.kUrl += "&account_id="+GetUserID();
								try {
									arg.kUrl += "&deviceid=" + URLEncoder.encode(XlUtil.getDeviceID(m_Activity), "utf-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								arg.nClose = Integer.parseInt(item.getString("close"));
								arg.nSkip = Integer.parseInt(item.getString("skip"));
								arg.nNav_pos = Integer.parseInt(item.getString("nav_pos"));
								arg.nNav_style = Integer.parseInt(item.getString("nav_style"));
								arg.nReOpen = Integer.parseInt(item.getString("reopen"));

								jsonArgsList.add(arg);
							}
						}
					} catch (JSONException e) {
						Log.i(TAG, "No Fold data: " + _kGroup);
					}

					// Only leading pages that XlFirstViewAPI reports as skipped are removed, and
					// the loop stops at the first that is not. Example: A skipped, B not, C
					// skipped leaves B and C, and C is still shown.
					while (jsonArgsList.size() > 0) {
						XlFirstViewAPI.SJsonArgs arg = (XlFirstViewAPI.SJsonArgs) jsonArgsList.get(0);
						if (!XlFirstViewAPI.OnCheckSkiped(m_Activity, arg.kGroup, arg.nId))
							break;
						Log.i(TAG, "skiped: " + arg.kGroup + " " + arg.nId);
						jsonArgsList.remove(arg);
					}
					Log.i(TAG,"JsonArgsList size: "+jsonArgsList.size());
					if(jsonArgsList.size() > 0){
						// Any group other than the three known names gets request code 0.
						int requestCode = 0;
						if(_kGroup.contentEquals("default"))
							requestCode = FIRSTVIEW_REQUEST_CODE;
						else if(_kGroup.contentEquals("patched"))
							requestCode = FIRSTVIEW_PATCHED_REQUEST_CODE;
						else if(_kGroup.contentEquals("logined"))
							requestCode = FIRSTVIEW_LOGINED_REQUEST_CODE;
						

						// Fragment mode hands the list through a static field and shows it in
						// m_ParentView, which the host must have set; the request code is used
						// only by the activity path.
						if(m_bIsFragment){
							XlFirstViewAPI.m_JsonArgsList = jsonArgsList;
							XlFirstViewAPI.Init(m_Activity);
							XlFirstViewAPI.showFirstView(m_ParentView);
						}
						else {
							Intent intent = new Intent(m_Activity.getApplicationContext(), XlFirstViewActivity.class);
							intent.putExtra("JsonArgsList", jsonArgsList);

							m_Activity.startActivityForResult(intent, requestCode);
						}
						Log.i(TAG,"Start XlFirstView! JsonArgsList size: "+jsonArgsList.size());
					}
					else {
						if(m_Inst != null) {
							m_Inst.notifyOnEventListener(EVENTCALL_FIRSTVIEW_FINISH, _kGroup, 0);
						}
					}
				}
				else {
					if(m_Inst != null) {
						Log.i(TAG,"JsonArgsList size: "+jsonArgsList.size());
						m_Inst.notifyOnEventListener(EVENTCALL_FIRSTVIEW_FINISH, _kGroup, 0);
					}
				}
			}
		});
		task.execute(Url);
	}
	
	/**
	 * The host must call this from its own onActivityResult. In fragment mode the result is first
	 * passed to any live startup and link fragments. Login codes clear the guard. First-view codes
	 * fire EVENTCALL_FIRSTVIEW_FINISH with the group extra (empty if absent) and closecmd (0 if
	 * absent), and fire nothing when data is null.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult! requestCode:" + requestCode + " resultCode:" + resultCode);

		if(m_bIsFragment) {
			if(XlStartupFragment.getInstance() != null) {
				XlStartupFragment.getInstance().onActivityResult(requestCode,resultCode,data);
			}
			if (XlLinkFragment.getInstance() != null) {
				XlLinkFragment.getInstance().onActivityResult(requestCode,resultCode,data);
			}
		}

		switch (requestCode) {
			case LOGINED_REQUEST_CODE:
			case LOGIN_REQUEST_CODE:
				setIsLogin(false);
				break;
			case FIRSTVIEW_REQUEST_CODE:
			case FIRSTVIEW_PATCHED_REQUEST_CODE:
			case FIRSTVIEW_LOGINED_REQUEST_CODE: {
				if(data != null) {
					String kGroup = data.getStringExtra("group");
					if(kGroup == null)
						kGroup = "";
					int nCloseCmd = data.getIntExtra("closecmd",0);
					if(m_Inst != null) {
						m_Inst.notifyOnEventListener(EVENTCALL_FIRSTVIEW_FINISH, kGroup, nCloseCmd);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Clears the whole preference file, so the ID, name, password, advertising ID and open-app
	 * flag all go. It then resets the status and fires EVENTCALL_LOGOUT_FINISH through m_Inst.
	 */
	static void ClearAccountData(){
		if(m_Activity == null)
			return;
		SharedPreferences prefs = m_Activity.getSharedPreferences(STORE_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.clear();
		editor.commit();
		SetLoginStatus(LOGIN_STATUS_UNLOGIN);
		
		m_Inst.notifyOnEventListener(EVENTCALL_LOGOUT_FINISH);
	}

	/**
	 * Mode 0 is MODE_PRIVATE, and commit writes synchronously, so a following GetUserID already
	 * reads the new value.
	 */
	public static void SaveUserID(String _Value) {
		if(m_Activity == null)
			return;
		SharedPreferences prefs = m_Activity.getSharedPreferences(STORE_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(USER_ID_KEY,_Value);
		editor.commit();
	}

	public static void SaveUserName(String _Value) {
		if(m_Activity == null)
			return;
		SharedPreferences prefs = m_Activity.getSharedPreferences( STORE_NAME, 0 );
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(USER_ACCOUNT_KEY, _Value );
		editor.commit();
	}

	public static void SaveUserPassword(String _Value) {

		if(m_Activity == null)
			return;
		SharedPreferences prefs = m_Activity.getSharedPreferences( STORE_NAME, 0 );
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(USER_PASSWORD_KEY, _Value );
		editor.commit();
	}

	/**
	 * Stores a flag value of 1; only ClearAccountData removes it again.
	 */
	public static void SaveUserOpenApp() {

		if(m_Activity == null)
			return;
		SharedPreferences prefs = m_Activity.getSharedPreferences( STORE_NAME, 0 );
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(USER_OPEN_APP, 1);
		editor.commit();
	}
	/**
	 * Returns 0 when no Activity is stored or when the flag was never saved or has been cleared.
	 */
	public static int GetUserOpenApp(){
		
		if(m_Activity == null)
			return 0;
		SharedPreferences prefs =  m_Activity.getSharedPreferences(STORE_NAME, 0);
		return prefs.getInt(USER_OPEN_APP,0);
	}
	
	/**
	 * Read from preferences on every call rather than cached, so it reflects the latest commit;
	 * empty when nothing is stored or no Activity is set.
	 */
	public static String GetUserID() {

		if(m_Activity == null)
			return "";
		
		SharedPreferences prefs =  m_Activity.getSharedPreferences(STORE_NAME, 0);
		return prefs.getString(USER_ID_KEY, "");
	}
	
	public static String GetUserName() {

		if(m_Activity == null)
			return "";

		SharedPreferences prefs =  m_Activity.getSharedPreferences(STORE_NAME, 0);
		return prefs.getString(USER_ACCOUNT_KEY, "");
	}
	
	public static String GetUserPassword() {

		if(m_Activity == null)
			return "";

		SharedPreferences prefs =  m_Activity.getSharedPreferences(STORE_NAME, 0);
		return prefs.getString(USER_PASSWORD_KEY, "");
	}

	public static void SaveADID(String _kADID)
	{
		if (m_Activity == null)
			return;

		SharedPreferences prefs = m_Activity.getSharedPreferences(STORE_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(USER_ADID_KEY, _kADID);
		editor.commit();
	}

	/**
	 * "0" is the default both without an Activity and before any ID was saved.
	 */
	public static String GetADID()
	{
		if (m_Activity == null)
			return "0";

		SharedPreferences prefs = m_Activity.getSharedPreferences(STORE_NAME, 0);
		return prefs.getString(USER_ADID_KEY, "0");
	}

	/**
	 * Google Play services requires getAdvertisingIdInfo off the main thread, hence the AsyncTask.
	 * Every failure, including a null info, ends in "0", and onPostExecute saves the result on the
	 * main thread.
	 */
	public static void retrieveAdvertisingID(final Activity _ac) {

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				AdvertisingIdClient.Info idInfo = null;
				try {
					idInfo = AdvertisingIdClient.getAdvertisingIdInfo(_ac);
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String advertId = "0";
				try {
					advertId = idInfo.getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return advertId;
			}

			@Override
			protected void onPostExecute(String _kAdvertId) {
				SaveADID(_kAdvertId);
			}
		};
		task.execute();
	}

	/**
	 * On the first call, while the field still holds its initial literal, builds seven characters
	 * drawn at random from the 62 letters and digits, then returns that same value afterwards.
	 * Math.random gives [0,1), so the index stays within 0..61.
	 */
	public static String GetSessionID()
	{
		if(XlAccountAPI.m_kSessionID == "")
		{
			String patten = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			int nResultLen = 7;

			for (int i = 0; i < nResultLen; i++) {
				XlAccountAPI.m_kSessionID += patten.charAt((int) (Math.random() * patten.length()));
			}
			return XlAccountAPI.m_kSessionID;
		}
		return XlAccountAPI.m_kSessionID;
	}

	/**
	 * Posts the URL-encoded text with the app, user, world and character IDs to the xltrans_url
	 * resource. Status 1 yields the content field; any other status or a parse error sends an
	 * empty string. EVENTCALL_LANG_TRANSLATE fires either way.
	 */
	public void TranslateAPI(String _kText, String _kTransLocateCode)
	{
		if(m_Activity == null)
			return;

		String kTransURL = m_Activity.getResources().getString(XlUtil.GetResourseIdByName(m_Activity,"string","xltrans_url"));

		try {
			_kText = URLEncoder.encode(_kText,"utf-8");
		}catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String Content = String.format("appid=%s&xluserid=%s&sid=%s&cid=%s&lang=%s&content=%s"
				, GetAppid(), GetUserID(), GetWorldid(), GetCharid(), _kTransLocateCode, _kText);

		XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity, XlWebDataAsynTask.eMethodType.Java_Post, false);
		task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
			public void onCompleted(String _Result) {
				Log.i(TAG, "result: " + _Result);
				String translatedText = "";
				int nStatus = -1;
				try {
					JSONObject jsonObj = new JSONObject(_Result);
					nStatus = jsonObj.getInt("status");
					if (nStatus == 1) {
						translatedText = jsonObj.getString("content");
					}
					Log.i(TAG, "translatedText: " + translatedText);
				}catch (Exception e){
					e.printStackTrace();
				}

				if(m_Inst != null)
					m_Inst.notifyOnEventListener(EVENTCALL_LANG_TRANSLATE,translatedText);
			}
		});
		task.execute(kTransURL,Content);
	}

	/**
	 * Runs only when the xltrans_key resource exists, posting key, q and target. If the reply
	 * lacks data.translations, the event still fires with an empty string.
	 */
	public void GoogleTranslateAPI(String _kText, String _kTransLocateCode) {
		if (m_Activity == null)
			return;

		String kTransURL = m_Activity.getResources().getString(XlUtil.GetResourseIdByName(m_Activity, "string", "xltrans_url"));
        int id = XlUtil.GetResourseIdByName(m_Activity, "string", "xltrans_key");
		if (id != 0) {
			String kTransKey = m_Activity.getResources().getString(id);

			try {
				_kText = URLEncoder.encode(_kText, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String Content = String.format("key=%s&q=%s&target=%s"
					, kTransKey, _kText, _kTransLocateCode);

			XlWebDataAsynTask task = new XlWebDataAsynTask(m_Activity, XlWebDataAsynTask.eMethodType.Java_Post, false);
			task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
				public void onCompleted(String _Result) {
					Log.i(TAG, "result: " + _Result);
					String translatedText = "";
					try {
						JSONObject jsonObj = new JSONObject(_Result);
						JSONObject subObj = jsonObj.getJSONObject("data");
						// Only the first translation is read, and its detectedSourceLanguage is
						// only logged.
						JSONArray array = subObj.getJSONArray("translations");
						translatedText = array.getJSONObject(0).getString("translatedText");
						String detectedSourceLanguage = array.getJSONObject(0).getString("detectedSourceLanguage");

						Log.i(TAG, "translatedText: " + translatedText);
						Log.i(TAG, "detectedSourceLanguage: " + detectedSourceLanguage);

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (m_Inst != null)
						m_Inst.notifyOnEventListener(EVENTCALL_LANG_TRANSLATE, translatedText);
				}
			});
			task.execute(kTransURL, Content);
		}
	}

}
