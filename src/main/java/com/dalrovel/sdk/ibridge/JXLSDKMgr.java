/*
 * Connects a game, either through its native layer or through a Java IXLSDKCallBack object, to the
 * account, payment, ads, social, push, analytics and device-state helpers. The first Init call
 * stores the activity, and Inits then attaches a listener to each helper. Every listener sends its
 * event to m_JavaCallBack when one was given, and otherwise to the matching native C* method. All
 * state is static and shared, and m_kActivity being non-null means the SDK is set up, so nearly
 * every public method does nothing until Init has run. onDestroy clears m_kActivity so that a
 * later Init sets everything up again. The purchase analytics calls share a persisted transaction
 * id and the last checked-out product id, so they are meant to be called in funnel order.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlAgeView;
import com.dalrovel.sdk.XlAgreeView;
import com.dalrovel.sdk.XlFirstViewAPI;
import com.dalrovel.sdk.XlFloatWebViewActivity;
import com.dalrovel.sdk.XlFloatWebViewFragment;
import com.dalrovel.sdk.XlFloatingBall;
import com.dalrovel.sdk.XlHttpLog;
import com.dalrovel.sdk.XlPermissionCheck;
import com.dalrovel.sdk.XlPlayVideo;
import com.dalrovel.sdk.XlUtil;
import com.dalrovel.sdk.XlWebDataAsynTask;
import com.dalrovel.sdk.XlWebPayData;
import com.dalrovel.sdk.push.XlPushMgr;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static except the receiver fields. The one instance made by Inits exists only to
 * own the non-static inner receiver and listener classes and the cached mobile signal level.
 */
public class JXLSDKMgr {
	private static final String TAG = "JXLSDKMgr";
	/**
	 * These tags go in the first argument of OtherEventsCB or COtherEvents so the game can tell
	 * the events apart.
	 */
	private static final String XLSDK_EVENT_LOGINCANCEL = "XLSDK_LOGIN_CANCEL";
	private static final String XL_TWITTER_SHARE_SUCC = "XLSDK_TWITTER_SHARE_SUCC";
	private static final String XL_FB_SHARE_SUCC = "XLSDK_FB_SHARE_SUCC";
	private static final String XL_LANG_TRANS = "XLSDK_LANG_TRANS";
	private static final String XL_PERMISSION_STARTUP = "XLSDK_PERMISSION_STARTUP";
	private static final String XL_PERMISSION_REQUEST = "XLSDK_PERMISSION_REQUEST";
	private static final String XL_PLAYVIDEO_FINISH = "XLSDK_PLAYVIDEO_FINISH";
	private static final String XLSDK_EVENT_LOGOUT = "XLSDK_LOGOUT";

	/**
	 * Receives every SDK event in Java mode. Calls arrive on whatever thread the reporting helper
	 * uses; only the web-pay receipt and failure paths are explicitly posted to the UI thread
	 * here.
	 */
	public interface IXLSDKCallBack {
		void GetLoginDataCB(String aid, String token);
		void FirstViewFinishCB(String msg, int finish_code);

		void FBLoginedCB();
		void FBLogoutCB();
		void FBInviteDataCB(String user_fb_id_list);

		/**
		 * On the web-pay path the first argument carries the receipt JSON, not a product id.
		 */
		void IAPPurchaseSuccessCB(String product_id, String payload);
		void IAPPurchaseFailCB(String msg);
		void IAPConsumeSuccessCB(String payload);
		void IAPConsumeFailCB(String msg);

		void AgreeViewOKCB();
		void FloatBallHideCB();
		void AgeViewQuotaCB(String pay_channel, String channel_product_id);

		/**
		 * batteryStat is 0 unknown, 1 discharging or not charging, 2 charging, 3 full. batteryPct
		 * is a fraction such as 0.45, or -1 when the scale is 0.
		 */
		void BatteryStateCB(int batteryStat, float batteryPct);
		/**
		 * netstat is an XlUtil network type. signal is the Wi-Fi level, the cached mobile level,
		 * or 0 for any other type.
		 */
		void NetworkStateCB(int netstat, int signal);

		void NotifyResumeCB();
		void NotifyPauseCB();
		void OtherEventsCB(String options, String evt_data);
	}
	/**
	 * Null means C callback mode. The three-argument Init overloads set it before setup runs, and
	 * nothing in this class clears it.
	 */
	static IXLSDKCallBack m_JavaCallBack = null;
	/**
	 * Replaced on every Inits, so after a destroy and re-Init the receivers belong to the new
	 * instance.
	 */
	private static JXLSDKMgr m_JXLSDKMgr = null;

	/**
	 * This is the activity from the first Init after startup or after onDestroy. Most entry points
	 * check it and quietly do nothing while it is null.
	 */
	static Activity m_kActivity = null;
	static XlAccountAPI m_xlAPI = null;
	private static FacebookHandler m_FacebookHandler;
	private static TwitterSDK m_Twitter;
	private static LineSDK m_lineSDK = null;
	/**
	 * Created only when Google Play services are present, so IAP entry points must cope with null
	 * and then return false or "".
	 */
	static IAPHandler m_kIAPHandler;
	private static XlPlayVideo m_PlayVideo;

	/**
	 * Set by every login result and cleared by the next LC_PAUSE, so the pause that follows a
	 * login is not reported.
	 */
	private static boolean m_bLoginResult = false;
	/**
	 * Start time for the patch duration. It is set at Inits and reset by EventLog_patch_start, so
	 * a patch_end with no patch_start measures from init.
	 */
	private static long m_nPatchTimestamp;
	/**
	 * Product id from the latest checkout, reused by the call, cancel and success payment events.
	 * It is "" until the first checkout.
	 */
	private static String m_kIapIdTemp = "";

	/**
	 * Runs on connectivity and Wi-Fi RSSI broadcasts and reports the current network type with a
	 * signal level suited to that type.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int networkType = XlUtil.GetNetworkType(m_kActivity);
			switch (networkType) {
				case XlUtil.NETWORK_WIFI :
					getNetworkState(networkType, XlUtil.GetWifiSignalLevel(m_kActivity));
					break;
				case XlUtil.NETWORK_2G :
				case XlUtil.NETWORK_3G :
				case XlUtil.NETWORK_4G :
					// This is the level cached by CPhoneStateListener. It stays 0 until that
					// listener has fired at least once.
					getNetworkState(networkType, m_nMobileSignalStrength);
					break;
				default :
					getNetworkState(networkType, 0);
					break;
			}
		}
	}
	NetworkStateReceiver m_NetTypeReceiver;
	/**
	 * Written by the phone listener and read by the network receiver, so a mobile network report
	 * may carry a level from an earlier signal change.
	 */
	int m_nMobileSignalStrength = 0;

	/**
	 * Only reacts while on 2G, 3G or 4G. It refreshes the cached level and reports it, and ignores
	 * signal changes on Wi-Fi or with no network.
	 */
	private class CPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int networkType = XlUtil.GetNetworkType(m_kActivity);
			switch (networkType) {
				case XlUtil.NETWORK_2G:
				case XlUtil.NETWORK_3G:
				case XlUtil.NETWORK_4G: {
					// SignalStrength.getLevel is looked up by reflection
					try {
						// getDeclaredMethod finds only a method declared on the runtime class
						// itself. If the lookup or the invoke fails, the error is logged and the
						// previous cached level is reported unchanged.
						Method method = signalStrength.getClass().getDeclaredMethod("getLevel");
						m_nMobileSignalStrength = (Integer) method.invoke(signalStrength);
					}
					catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					getNetworkState(networkType, m_nMobileSignalStrength);
				}
				break;
				default :
					break;
			}
		}
	}
	CPhoneStateListener m_PhoneStateLinster;

	static boolean isLogInit = false;

	/**
	 * Each part is created only while its field is null, so enabling twice does not register
	 * twice. Both are tied to m_kActivity, which is why onDestroy unregisters them.
	 */
	private void onRegisterNetworkReceiver() {
		if(m_kActivity != null) {
			if (m_NetTypeReceiver == null) {
				m_NetTypeReceiver = new NetworkStateReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
				m_kActivity.registerReceiver(m_NetTypeReceiver, filter);
			}
			if (m_PhoneStateLinster == null) {
				m_PhoneStateLinster = new CPhoneStateListener();
				TelephonyManager tlm = (TelephonyManager) m_kActivity.getSystemService(Context.TELEPHONY_SERVICE);
				tlm.listen(m_PhoneStateLinster, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}
		}
	}

	/**
	 * Nulls both fields so that a later enable builds and registers new objects. LISTEN_NONE stops
	 * the telephony callbacks.
	 */
	private void onUnregisterNetworkReceiver() {
		if(m_kActivity != null) {
			if (m_NetTypeReceiver != null) {
				m_kActivity.unregisterReceiver(m_NetTypeReceiver);
				m_NetTypeReceiver = null;
			}
			if (m_PhoneStateLinster != null) {
				TelephonyManager tlm = (TelephonyManager) m_kActivity.getSystemService(Context.TELEPHONY_SERVICE);
				tlm.listen(m_PhoneStateLinster, PhoneStateListener.LISTEN_NONE);
				m_PhoneStateLinster = null;
			}
		}
	}

	/**
	 * Turns a battery broadcast into the 0–3 status code and a charge fraction. A missing status
	 * extra gives -1, which matches no case and leaves status at 0.
	 */
	private class BatteryStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int batteryStat = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			int status = 0;
			switch (batteryStat) {
				case BatteryManager.BATTERY_STATUS_UNKNOWN :
					status = 0;
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING :
				case BatteryManager.BATTERY_STATUS_DISCHARGING :
					status = 1;
					break;
				case BatteryManager.BATTERY_STATUS_CHARGING :
					status = 2;
					break;
				case BatteryManager.BATTERY_STATUS_FULL :
					status = 3;
					break;
			}
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			float batteryPct = -1;
			if (scale != 0) {
				// Worked case: level 45 and scale 100 give 0.45. The result is a fraction, not a
				// percent.
				batteryPct = (float) level / (float) scale;
			}
			Log.d(TAG, String.format("BatteryEvent(%d) status: %d batteryPct: %f", batteryStat, status, batteryPct));
			getBatteryState(status, batteryPct);
		}
	}
	BatteryStateReceiver m_BatteryStateReceiver = null;

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
	 * state at once. Calls are idempotent in both directions because of the null checks.
	 */
	public void registerBatteryReceiver(boolean enable) {
		if(m_kActivity != null) {
			if (enable) {
				if (m_BatteryStateReceiver == null) {
					m_BatteryStateReceiver = new BatteryStateReceiver();
					m_kActivity.registerReceiver(m_BatteryStateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				}
			} else {
				if (m_BatteryStateReceiver != null) {
					m_kActivity.unregisterReceiver(m_BatteryStateReceiver);
					m_BatteryStateReceiver = null;
				}
			}
		}
	}

	/**
	 * Same dispatch rule as every event here: the Java callback if one was set, otherwise the
	 * native method.
	 */
	private void getNetworkState(int type, int signal) {
		if (m_JavaCallBack == null) {
			CNetworkStateCB(type, signal);
		} else {
			m_JavaCallBack.NetworkStateCB(type, signal);
		}
	}

	private void getBatteryState(int stat, float level) {
		if (m_JavaCallBack == null) {
			CBatteryStateCB(stat, level);
		} else {
			m_JavaCallBack.BatteryStateCB(stat, level);
		}
	}

	private static void xlDebugLog(Activity ac, String log) {
		if (ac != null) {
			if (!isLogInit) {
				int id = XlUtil.GetResourseIdByName(ac, "string", "xllog_url");
				if (id != 0) {
					String xllog_url = ac.getResources().getString(id);
					XlHttpLog.Init(ac, xllog_url, "");
					isLogInit = true;
				}
			}

			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) ac.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			long availableMegs = mi.availMem / 1048576L;
			String totalMemMegs = "Only support SDK >= 16" ;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				totalMemMegs = String.valueOf(mi.totalMem / 1048576L);
			}
			Debug.MemoryInfo dmi = new Debug.MemoryInfo();
			Debug.getMemoryInfo(dmi);
			JSONObject json = new JSONObject();
			try {
				json.put("log", log);
				json.put("totalMem",  totalMemMegs);
				json.put("remainMem", ""+availableMegs);
				json.put("usedMem",   ""+(dmi.getTotalPss()/1024));
				json.put("threshold", ""+mi.threshold/1048576L);
				json.put("islowMem",  ""+mi.lowMemory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_DEBUG_LOG, json);
		}
	}

	/**
	 * The callback is stored even when the SDK is already set up, which switches later events to
	 * Java mode without running setup again.
	 */
	public static void Init(Activity _ac, IXLSDKCallBack _cb) {
		m_JavaCallBack = _cb;
		Init(_ac);
	}

	/**
	 * Setup runs only while m_kActivity is null, so repeat calls before onDestroy are ignored.
	 * Views are attached to the activity's content view.
	 */
	public static void Init(Activity _ac) {
		if (m_kActivity == null) {
			m_kActivity = _ac;
			XlAccountAPI.m_ParentView = (ViewGroup) _ac.findViewById(android.R.id.content);
			Inits();
		}
	}

	public static void Init(Activity _ac, ViewGroup _vg, IXLSDKCallBack _cb) {
		m_JavaCallBack = _cb;
		Init(_ac, _vg);
	}

	/**
	 * Same as the one-argument form, but views are attached to the container the caller supplies.
	 */
	public static void Init(Activity _ac, ViewGroup _vg) {
		if (m_kActivity == null) {
			m_kActivity = _ac;
			XlAccountAPI.m_ParentView = _vg;
			Inits();
		}
	}

	/**
	 * Wires every helper in a fixed order and calls JniInit last, so the native side is told to
	 * initialise only after all Java listeners exist.
	 */
	private static void Inits() {
		// The instance must exist before any receiver is registered, because
		// SetNetworkStateListener and onDestroy reach the receivers through it.
		m_JXLSDKMgr = new JXLSDKMgr();
		Log.i(TAG, "XLSDK Init Start");
		m_xlAPI = new XlAccountAPI(m_kActivity);
		m_xlAPI.setOnLoginProcessListener(new XlAccountAPI.OnLoginProcessListener() {
			@Override
			public void onCompleted(int result) {
				OnLoginResult(result);
			}
		});
		m_xlAPI.setOnRegiserProcessListener(new XlAccountAPI.OnRegiserProcessListener() {
			@Override
			public void onCompleted(int result) {
				OnFirstRegisterResult(result);
			}
		});
		m_xlAPI.setOnLifeCycleListener(new XlAccountAPI.OnLifeCycleListener() {
			@Override
			public void onCompleted(int result) {
				OnLifeCycleResult(result);
			}
		});
		m_xlAPI.setOnEventListener(new XlAccountAPI.OnEventListener() {
			@Override
			public void onEventCall(String event, Object... params) {
				switch (event) {
					// Server answer to a pay check. Status "1" or "-2" consumes the Google item,
					// and any other status is reported as a consume failure with the raw answer.
					// If the JSON is malformed or a key is missing, only a stack trace is printed
					// and no callback fires.
					case XlAccountAPI.EVENTCALL_IAP_PAY_CHECK_RESULT:
						try {
							String result = (String) params[0];
							JSONObject jsonObj = new JSONObject(result);
							String status = jsonObj.getString("status");
							if (status.contentEquals("1") || status.contentEquals("-2")) {
								String iap_item = jsonObj.getString("product_id");
								String payload = jsonObj.getString("payload");
								Log.d(TAG, String.format("pay_check result:%s consume product: %s payload: %s", status, iap_item, payload));
								m_kIAPHandler.ConsumeItem(iap_item, payload);
							} else {
								if (m_JavaCallBack == null) {
									CIAPConsumeFail("IAP pay_check fail: " + result);
								} else {
									m_JavaCallBack.IAPConsumeFailCB("IAP pay_check fail: " + result);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// The web order's receipt is sent back through the same pay check as Google
					// purchases, with check type "1" and the payload stored in XlWebPayData.
					case XlAccountAPI.EVENTCALL_WEBPAY_CHECK_RECEIPT:
						m_kActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// params[0] is the server's answer to the web order's pay_check.
								String receipt = (String) params[0];
								m_xlAPI.OnIAPPayCheck(receipt, XlWebPayData.getInst().m_xlPayload, "1");
							}
						});
						break;
					// params[0] is a tag string and params[1] the finish code; both go to the game
					// unchanged.
					case XlAccountAPI.EVENTCALL_FIRSTVIEW_FINISH:
						String tag = (String) params[0];
						int eventCmd = (Integer) params[1];
						if (m_JavaCallBack == null) {
							CFirstViewFinish(tag, eventCmd);
						} else {
							m_JavaCallBack.FirstViewFinishCB(tag, eventCmd);
						}
						break;
					case XlAccountAPI.EVENTCALL_LANG_TRANSLATE:
						String transText = (String) params[0];
						if (m_JavaCallBack == null) {
							COtherEvents(XL_LANG_TRANS, transText);
						} else {
							m_JavaCallBack.OtherEventsCB(XL_LANG_TRANS, transText);
						}
						break;
					// Logs the success funnel event, then reports the receipt with the stored web
					// payload. In pay-check mode 1 the order is also finished at once, so the game
					// receives a consume success right after the purchase success.
					case XlAccountAPI.EVENTCALL_WEBPAY_SUCCESS:
						EventLog_purchase_successpayment();
						String ReceiptJson = (String) params[0];
						String payload = XlWebPayData.getInst().m_xlPayload;
						String productid = XlWebPayData.getInst().m_xlProductId;
						if (m_JavaCallBack == null) {
							CIAPPurchaseSuccess(ReceiptJson, payload);
						} else {
							m_JavaCallBack.IAPPurchaseSuccessCB(ReceiptJson, payload);
						}
						if (XlAccountAPI.GetPayCheckMode() == 1) {
							Web_OrderFinish(productid, payload);
						}
						break;
					case XlAccountAPI.EVENTCALL_WEBPAY_FAIL:
						m_kActivity.runOnUiThread(new Runnable() {
							@Override
	 						public void run() {
								// params[0] is the payment page's error data.
								String payload = (String) params[0];
								Log.d(TAG, "webpay_fail:" + payload);
								if (m_JavaCallBack == null) {
									CIAPPurchaseFail(payload);
								} else {
									m_JavaCallBack.IAPPurchaseFailCB(payload);
								}
							}
						});
						break;
					// Builds a name only for the log. For example, params ("buy", "ok") give
					// "xplus_buy_ok", and values that are not strings are skipped.
					case XlAccountAPI.EVENTCALL_XPAY_GAEVENT:
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("xplus");
						for (Object param : params) {
							if (param instanceof String) {
								stringBuilder.append("_");
								stringBuilder.append(param);
							}
						}
						Log.i(TAG, "xpay_ga_event: " + stringBuilder.toString());
						break;
					case XlAccountAPI.EVENTCALL_TWITTER_SHARE_SUCC:
						String twitterPostId = (String) params[0];
						if (m_JavaCallBack == null) {
							COtherEvents(XL_TWITTER_SHARE_SUCC, twitterPostId);
						} else {
							m_JavaCallBack.OtherEventsCB(XL_TWITTER_SHARE_SUCC, twitterPostId);
						}
						break;
					// Clears the login-in-progress flag before telling the game, so a new login
					// can start.
					case XlAccountAPI.EVENTCALL_LOGIN_CANCEL:
						XlAccountAPI.setIsLogin(false);
						if (m_JavaCallBack == null) {
							COtherEvents(XLSDK_EVENT_LOGINCANCEL, "");
						} else {
							m_JavaCallBack.OtherEventsCB(XLSDK_EVENT_LOGINCANCEL, "");
						}
						break;
					case XlAccountAPI.EVENTCALL_LOGOUT_FINISH:
						if (m_JavaCallBack == null) {
							COtherEvents(XLSDK_EVENT_LOGOUT, "");
						} else {
							m_JavaCallBack.OtherEventsCB(XLSDK_EVENT_LOGOUT, "");
						}
						break;
				}
			}
		});

		// The HTTP event log is set up only when the app defines the xllog_url string resource.
		int id = XlUtil.GetResourseIdByName(m_kActivity, "string", "xllog_url");
		if (id != 0) {
			String xllog_url = m_kActivity.getResources().getString(id);
			XlHttpLog.Init(m_kActivity, xllog_url, "");
		}

		// Setup Facebook Sdk
		JFBAppEvent.Init(m_kActivity);
		m_FacebookHandler = new FacebookHandler(m_kActivity);
		m_FacebookHandler.setOnEventListener(new FacebookHandler.OnEventListener() {
			@Override
			public void onEventCall(String event, Object... params) {
				// "FBInviteData" joins all string params with no separator, so ("12", "34")
				// becomes "1234".
				if (event.contentEquals("FBLogin")) {
					if (m_JavaCallBack == null) {
						CGetFBLogined();
					} else {
						m_JavaCallBack.FBLoginedCB();
					}
				} else if (event.contentEquals("FBInviteData")) {
					StringBuilder builder = new StringBuilder();
					for (Object param : params) {
						if (param instanceof String) {
							builder.append((String) param);
						}
					}
					String user_fb_id_list = builder.toString();
					Log.i(TAG, "SendFBInvite=" + user_fb_id_list);
					if (m_JavaCallBack == null) {
						CGetFBInviteData(user_fb_id_list);
					} else {
						m_JavaCallBack.FBInviteDataCB(user_fb_id_list);
					}
				} else if (event.contentEquals("FBShareSuccess")) {
					String fbPostId = (String) params[0];
					if (m_JavaCallBack == null) {
						COtherEvents(XL_FB_SHARE_SUCC, fbPostId);
					} else {
						m_JavaCallBack.OtherEventsCB(XL_FB_SHARE_SUCC, fbPostId);
					}
				}
			}
		});

		// Setup AppsFlyer
		id = XlUtil.GetResourseIdByName(m_kActivity, "string", "appflyer_devkey");
		if (id != 0) {
			String devkey = m_kActivity.getResources().getString(id);
			AppsFlyer.Init(m_kActivity, devkey);
		}

		// Setup Firebase
		Firebase.Init(m_kActivity);
		// Records whether the device looks like an emulator as a crash-log key.
		Firebase.SetCrashLog("isEmulator", XlUtil.getEmulator());

		// Setup IAP
		if (XlUtil.hasGooglePlayServices(m_kActivity)) {
			m_kIAPHandler = new IAPHandler(m_kActivity);
			m_kIAPHandler.setOnEventListener(new IAPHandler.OnEventListener() {
				@Override
				public void onEventCall(int _nEvent, String... params) {
					switch (_nEvent) {
						// Outside pay-check mode 1, a purchase receipt (type "0") is cut from its
						// first '{'. For example, "abc{...}" becomes "{...}" and is reported to
						// the game. In mode 1 the uncut receipt goes to the server check, whose
						// answer comes back as EVENTCALL_IAP_PAY_CHECK_RESULT.
						case IAPHandler.IAP_PURCHASE_SUCCESS: {
							// params: the receipt (a prefix, then the JSON), the payload and the check type
							// ("0" a purchase, "1" the subscription receipts).
							String receipt = params[0];
							String payload = params[1];
							if (XlAccountAPI.GetPayCheckMode() != 1) {
								if (params[2].equals("0")) {
									// Precondition: a purchase receipt must contain '{', since
									// indexOf returns -1 otherwise and substring would throw.
									receipt = receipt.substring(receipt.indexOf('{'));
								}
								if (m_JavaCallBack == null) {
									CIAPPurchaseSuccess(receipt, payload);
								} else {
									m_JavaCallBack.IAPPurchaseSuccessCB(receipt, payload);
								}
							} else {
								m_xlAPI.OnIAPPayCheck(receipt, payload, params[2]);
							}
							break;
						}
						// The purchase failure is always reported. Its payload comes from the
						// message JSON, or is "" when that JSON cannot be parsed, in which case
						// the cancel analytics and the "on_error" event are skipped.
						case IAPHandler.IAP_PURCHASE_FAIL: {
							String message = params[0];
							String payload = "";
							try {
								JSONObject msgJson = new JSONObject(message);
								payload = msgJson.getString("payload");
								Firebase.EventCancelPayment();
								AppsFlyer.AppsFlyerEventCancelPayment(payload);
								if (m_JavaCallBack == null) {
									COtherEvents("on_error", message);
								} else {
									m_JavaCallBack.OtherEventsCB("on_error", message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (m_JavaCallBack == null) {
								CIAPPurchaseFail(payload);
							} else {
								m_JavaCallBack.IAPPurchaseFailCB(payload);
							}
							break;
						}
						// In pay-check mode 1 the Google consume outcome is not passed on to the
						// game.
						case IAPHandler.IAP_CONSUME_SUCCESS:
							if (XlAccountAPI.GetPayCheckMode() != 1) {
								if (m_JavaCallBack == null) {
									CIAPConsumeSuccess(params[0]);
								} else {
									m_JavaCallBack.IAPConsumeSuccessCB(params[0]);
								}
							}
							break;
						case IAPHandler.IAP_CONSUME_FAIL:
							if (XlAccountAPI.GetPayCheckMode() != 1) {
								if (m_JavaCallBack == null) {
									CIAPConsumeFail(params[0]);
								} else {
									m_JavaCallBack.IAPConsumeFailCB(params[0]);
								}
							}
							break;
						// The inventory query result is passed on as the "google_iap_callback"
						// event.
						case IAPHandler.IAP_QUERY_INVENTORY_FINISH:
							if (m_JavaCallBack == null) {
								COtherEvents("google_iap_callback", params[0]);
							} else {
								m_JavaCallBack.OtherEventsCB("google_iap_callback", params[0]);
							}
							break;
					}
				}
			});
		}
		XlFloatingBall.getInstance(m_kActivity).setOnEventListener(new XlFloatingBall.OnEventListener() {
			@Override
			public void onEventCall(int event, String... params) {
				switch (event) {
					case XlFloatingBall.FLOATBALL_EVENT_CLOSE :
						if (m_JavaCallBack == null) {
							CFloatBallHideCallBack();
						} else {
							m_JavaCallBack.FloatBallHideCB();
						}
						break;
				}
			}
		});
		m_nPatchTimestamp = XlUtil.getTimeStampLong();

		XlAgeView.getInstance(m_kActivity).setOnEventListener(new XlAgeView.OnEventListener() {
			@Override
			public void onEventCall(int event, String... params) {
				switch (event) {
					case XlAgeView.AGEVIEW_EVENT_GETQUOTA :
						if (m_JavaCallBack == null) {
							CAgeViewQuotaCB(params[0], params[1]);
						} else {
							m_JavaCallBack.AgeViewQuotaCB(params[0], params[1]);
						}
						break;
				}
			}
		});

		// User Agree
		XlAgreeView.getInstance(m_kActivity).setOnEventListener(new XlAgreeView.OnEventListener() {
			@Override
			public void onEventCall(int event, String... params) {
				switch (event) {
					case XlAgreeView.AGREEVIEW_EVENT_CLICK_OK :
						if (m_JavaCallBack == null) {
							CAgreeViewOKCB();
						} else {
							m_JavaCallBack.AgreeViewOKCB();
						}
						break;
				}
			}
		});

		// Play Video
		m_PlayVideo = XlPlayVideo.getInstance(m_kActivity);
		m_PlayVideo.setOnEventListener(new XlPlayVideo.OnEventListener() {
			@Override
			public void onEventCall(String event, String... params) {
				switch (event) {
					case XlPlayVideo.VIDEO_EVENT_FINISH :
						if (m_JavaCallBack == null) {
							COtherEvents(XL_PLAYVIDEO_FINISH, "");
						} else {
							m_JavaCallBack.OtherEventsCB(XL_PLAYVIDEO_FINISH, "");
						}
						break;
				}
			}
		});

		// Push
		XlPushMgr.init(m_kActivity);

		// AdMob
		AdMob.Init(m_kActivity, new AdMob.IAdMobEvent() {
			@Override
			public void onEvent(String event, String... params) {
				if (m_JavaCallBack == null) {
					COtherEvents(event, params[0]);
				} else {
					m_JavaCallBack.OtherEventsCB(event, params[0]);
				}
			}
		});

		//Permission Check
		XlPermissionCheck.getInstance(m_kActivity).setOnEventListener(new XlPermissionCheck.OnEventListener() {
			@Override
			public void onEventCall(int _nEvent, String... params) {
				String[] result = params[0].split(":");
				switch (_nEvent) {
					case XlPermissionCheck.PERMISSION_STARTUP :
						if (m_JavaCallBack == null) {
							COtherEvents(XL_PERMISSION_STARTUP, result[1]);
						} else {
							m_JavaCallBack.OtherEventsCB(XL_PERMISSION_STARTUP, result[1]);
						}
						break;
					case XlPermissionCheck.PERMISSION_REQUEST :
						if (m_JavaCallBack == null) {
							COtherEvents(XL_PERMISSION_REQUEST, params[0]);
						} else {
							m_JavaCallBack.OtherEventsCB(XL_PERMISSION_REQUEST, params[0]);
						}
						break;
				}
			}
		});

		Log.i(TAG, "XLSDK Init End");
		// Runs last so native code starts only after every Java listener is in place.
		JniInit();
	}

	/**
	 * Needs a prior Init, since m_kActivity is used without a null check. The ad call itself is
	 * posted to the UI thread.
	 */
	public static void ShowRewardAd(final String _kADUnitID) {
		m_kActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdMob.showRewardedVideoAd(_kADUnitID);
			}
		});
	}

	public static void ShowBannerAd(final String _kADUnitID) {
		m_kActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdMob.showBannerAd(_kADUnitID);
			}
		});
	}

	public static void ShowInterstitialAd(final String _kADUnitID) {
		m_kActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdMob.showInterstitialAd(_kADUnitID);
			}
		});
	}

	public static String GetDeviceLanguage(int mode) { return XlUtil.getDeviceLanguage(mode); }

	/**
	 * Applies the language to the activity now and saves it for later starts.
	 */
	public static void SetLanguage(String language) {
		if(m_kActivity != null) {
			XlUtil.setLanguage(m_kActivity, language);
			XlUtil.saveLanguage(m_kActivity, language);
		}
	}

	public static String getDeviceID() { return XlUtil.getDeviceID(m_kActivity); }

	public static String getChannel() { return XlAccountAPI.GetChannel(); }

	/**
	 * With no xltrans_key resource the SDK's own TranslateAPI is used, otherwise
	 * GoogleTranslateAPI. The text comes back as the XLSDK_LANG_TRANS event.
	 */
	public static void LanguageTranslate(String text_src, String locale_dst) {
		if (m_kActivity != null && m_xlAPI != null) {
			int id = XlUtil.GetResourseIdByName(m_kActivity, "string", "xltrans_key");
			if (id == 0) {
				m_xlAPI.TranslateAPI(text_src, locale_dst);
			} else {
				m_xlAPI.GoogleTranslateAPI(text_src, locale_dst);
			}
		}
	}

	/**
	 * The host activity must forward its results here, and they are passed on to every handler
	 * that currently exists.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_kActivity != null) {
			Log.i(TAG, "onActivityResult! requestCode:" + requestCode + " resultCode:" + resultCode);
			if (m_xlAPI != null) {
				XlAccountAPI.onActivityResult(requestCode, resultCode, data);
			}
			if (m_kIAPHandler != null) {
				m_kIAPHandler.onActivityResult(requestCode, resultCode, data);
			}
			if (m_FacebookHandler != null) {
				m_FacebookHandler.onActivityResult(requestCode, resultCode, data);
			}
			if (m_Twitter != null) {
				m_Twitter.onActivityResult(requestCode, resultCode, data);
			}
			if (XlFloatWebViewFragment.getInstance() != null) {
				XlFloatWebViewFragment.getInstance().onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Permission results go to the permission checker and to the floating web view fragment when
	 * one exists.
	 */
	public static void onRequestPermissionsResult(int requestCode, java.lang.String[] permissions, int[] grantResults) {
		if (m_kActivity != null) {
			Log.i(TAG, "onRequestPermissionsResult! requestCode:" + requestCode);
			XlPermissionCheck.getInstance(m_kActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (XlFloatWebViewFragment.getInstance() != null) {
				XlFloatWebViewFragment.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	public static void onStart() {
		if (m_kActivity != null) {
			Log.i(TAG, "onStart");
		}
	}

	public static void onStop() {
		if (m_kActivity != null) {
			Log.i(TAG, "onStop");
		}
	}

	/**
	 * Pauses video playback and ads. onResume resumes both and also lets the IAP handler react.
	 */
	public static void onPause() {
		if(m_kActivity != null) {
			Log.i(TAG, "onPause");
			if (m_PlayVideo != null) {
				m_PlayVideo.Pause();
			}
			AdMob.onPause();
		}
	}

	public static void onResume() {
		if (m_kActivity != null) {
			Log.i(TAG, "onResume");
			if (m_kIAPHandler != null) {
				m_kIAPHandler.onResume();
			}
			if (m_PlayVideo != null) {
				m_PlayVideo.Resume();
			}
			AdMob.onResume();
		}
	}

	/**
	 * Uses the activity passed in, not m_kActivity, so the web views of a finishing activity are
	 * torn down even if it is not the stored one.
	 */
	public static void onDestroy(Activity _ac) {
		if(_ac != null) {
			if (XlAccountAPI.m_bIsFragment) {
				XlFloatWebViewFragment.onDestroy(_ac);
			} else {
				XlFloatWebViewActivity.onDestroy(_ac);
			}
			XlFirstViewAPI.onDestroy(_ac);
			Log.i(TAG, "onDestroy");
			XlHttpLog.Shutdown();
			if (m_kIAPHandler != null) {
				m_kIAPHandler.onDestroy();
			}
			// The receivers were registered on m_kActivity and must be unregistered before it is
			// forgotten.
			if (m_JXLSDKMgr != null) {
				m_JXLSDKMgr.onUnregisterNetworkReceiver();
				m_JXLSDKMgr.registerBatteryReceiver(false);
			}
			AdMob.onDestroy();
			// Forgotten, so the next Init (a recreated activity) sets up again with its own activity.
			if (_ac == m_kActivity) {
				m_kActivity = null;
			}
		}
	}

	/**
	 * The native side gets CInit with the device id only in C mode. In Java mode nothing is called
	 * on the native side here.
	 */
	private static void JniInit() {
		if (m_JavaCallBack == null) {
			String devid = XlUtil.getDeviceID(m_kActivity);
			CInit(devid);
			Log.d(TAG, "C callback mode");
		} else {
			Log.d(TAG, "Java callback mode");
		}
	}

	/**
	 * Resume is always reported. Pause is skipped once after a login result, and the flag is
	 * cleared either way. Trace: a login completes, the next LC_PAUSE is swallowed, and the one
	 * after it is reported.
	 */
	private static void OnLifeCycleResult(int msg) {
		switch (msg) {
			case XlAccountAPI.LC_RESUME :
				if (m_JavaCallBack == null) {
					CNotifyResume();
				} else {
					m_JavaCallBack.NotifyResumeCB();
				}
				break;
			case XlAccountAPI.LC_PAUSE :
				if (!m_bLoginResult) {
					if (m_JavaCallBack == null) {
						CNotifyPause();
					} else {
						m_JavaCallBack.NotifyPauseCB();
					}
				}
				m_bLoginResult = false;
				break;
		}
	}

	/**
	 * Runs for every login outcome and always clears the in-progress flag, but only success
	 * reaches the game. The token argument is really a JSON object holding token, default_server
	 * and isbinded, the last as "true" or "false".
	 */
	private static void OnLoginResult(int msg) {
		XlAccountAPI.setIsLogin(false);
		m_bLoginResult = true;
		switch (msg) {
			case XlAccountAPI.LOGIN_SUCCEEDED :
				// Requests SKU details on each successful login so store prices are ready for the
				// game.
				if (m_kIAPHandler != null) {
					m_kIAPHandler.getIAPSkuDetailsList(XlAccountAPI.m_kIAPSkuList);
				}
				JSONObject data = new JSONObject();
				try {
					data.put("token", XlAccountAPI.GetToken());
					data.put("default_server", XlAccountAPI.GetDefaultServer());
					data.put("isbinded", "" + XlAccountAPI.isBinded());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (m_JavaCallBack == null) {
					CGetLoginData(XlAccountAPI.GetUserID(), data.toString());
				} else {
					m_JavaCallBack.GetLoginDataCB(XlAccountAPI.GetUserID(), data.toString());
				}
				XlHttpLog.XlEvent_LoginSuccessToGame();
				break;
		}
	}

	/**
	 * Maps the account-creation route to a label and sends it identically to four analytics sinks.
	 * Any other value is ignored.
	 */
	private static void OnFirstRegisterResult(int msg) {
		switch (msg) {
			case XlAccountAPI.CREATE_STATUS_ACCOUNT :
				JFBAppEvent.FBEventAccountMakeOk("create");
				AppsFlyer.AppsFlyerEventAccountMakeOk("create");
				XlHttpLog.XlEvent_AccountMakeOk("create");
				Firebase.EventAccountMakeOk("create");
				break;
			case XlAccountAPI.CREATE_STATUS_ID :
				JFBAppEvent.FBEventAccountMakeOk("fast");
				AppsFlyer.AppsFlyerEventAccountMakeOk("fast");
				XlHttpLog.XlEvent_AccountMakeOk("fast");
				Firebase.EventAccountMakeOk("fast");
				break;
			case XlAccountAPI.CREATE_STATUS_FACEBOOK :
				JFBAppEvent.FBEventAccountMakeOk("facebook");
				AppsFlyer.AppsFlyerEventAccountMakeOk("facebook");
				XlHttpLog.XlEvent_AccountMakeOk("facebook");
				Firebase.EventAccountMakeOk("facebook");
				break;
			case XlAccountAPI.CREATE_STATUS_GOOGLEPLUS :
				JFBAppEvent.FBEventAccountMakeOk("google");
				AppsFlyer.AppsFlyerEventAccountMakeOk("google");
				XlHttpLog.XlEvent_AccountMakeOk("google");
				Firebase.EventAccountMakeOk("google");
				break;
			case XlAccountAPI.CREATE_STATUS_TWITTER :
				JFBAppEvent.FBEventAccountMakeOk("twitter");
				AppsFlyer.AppsFlyerEventAccountMakeOk("twitter");
				XlHttpLog.XlEvent_AccountMakeOk("twitter");
				Firebase.EventAccountMakeOk("twitter");
				break;
			case XlAccountAPI.CREATE_STATUS_LINE :
				JFBAppEvent.FBEventAccountMakeOk("line");
				AppsFlyer.AppsFlyerEventAccountMakeOk("line");
				XlHttpLog.XlEvent_AccountMakeOk("line");
				Firebase.EventAccountMakeOk("line");
				break;
		}
	}

	/**
	 * Returns NETWORK_UNKNOW before Init instead of querying the system.
	 */
	public static int GetNetworkType() { return (m_kActivity == null) ? XlUtil.NETWORK_UNKNOW : XlUtil.GetNetworkType(m_kActivity); }

	/**
	 * Registration is posted to the UI thread and needs both the activity and the instance made by
	 * Inits.
	 */
	public static void SetNetworkStateListener(final boolean _bEnable) {
		if(m_kActivity != null && m_JXLSDKMgr != null) {
			m_kActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(_bEnable) {
						m_JXLSDKMgr.onRegisterNetworkReceiver();
					} else {
						m_JXLSDKMgr.onUnregisterNetworkReceiver();
					}
				}
			});
		}
	}

	/**
	 * Posted to the UI thread, like the network listener.
	 */
	public static void SetBatteryStateListener(final boolean _bEnable) {
		if(m_kActivity != null) {
			m_kActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_JXLSDKMgr.registerBatteryReceiver(_bEnable);
				}
			});
		}
	}

	/**
	 * Tries the store app's market URI first and falls back to the web store page only when no app
	 * can handle it. Both attempts only log when they fail.
	 */
	public static void openStoreComment() {
		if (m_kActivity != null) {
			boolean bError = false;
			Intent intent = null;

			try {
				intent = rateIntent("market://details");
				m_kActivity.startActivity(intent);

			} catch (ActivityNotFoundException ne) {
				bError = true;
				Log.e(TAG, ne.getLocalizedMessage());
			}

			if (bError) {
				try {
					intent = rateIntent("https://play.google.com/store/apps/details");
					m_kActivity.startActivity(intent);

				} catch (ActivityNotFoundException e) {
					Log.e(TAG, e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Adds the package name as the id query parameter, so the package a.b gives "?id=a.b" after
	 * the base.
	 */
	private static Intent rateIntent(String _kUrl) {
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse(String.format("%s?id=%s", _kUrl, m_kActivity.getPackageName())));
	}

	/**
	 * The date and time arrive as separate strings, which XlPushMgr interprets.
	 */
	public static void LocalPushAdd(int _nPushID, String _kTitle, String _kContent, String _kDate, String _kHour, String _kMin, boolean _bDaily) {
		if(m_kActivity != null) {
			XlPushMgr.setPush(m_kActivity, _nPushID, _kTitle, _kContent, _kDate, _kHour, _kMin, _bDaily);
		}
	}

	/**
	 * The timestamp is in seconds and is turned into milliseconds, so "100" becomes 100000. A
	 * string that is not numeric throws NumberFormatException.
	 */
	public static void LocalPushAdd(int _nPushID, String _kTitle, String _kContent, String _kTimestamp, boolean _bDaily) {
		if( m_kActivity != null) {
			long timestamp = Long.parseLong(_kTimestamp);
			XlPushMgr.setPush(m_kActivity, _nPushID, _kTitle, _kContent, timestamp * 1000, _bDaily);
		}
	}

	public static void LocalPushClear(int _nPushID) {
		if(m_kActivity != null) {
			XlPushMgr.cancelPush(m_kActivity, _nPushID);
		}
	}

	public static void LocalPushClearAll() {
		if(m_kActivity != null) {
			XlPushMgr.cancelAllPush(m_kActivity);
		}
	}

	/**
	 * Changes the setting both on the Firebase server side and in the local push switch that
	 * IsPushEnable reads.
	 */
	public static void OnEnablePush() {
		if(m_kActivity != null) {
			Firebase.EnablePushAndSentToServer();
			XlPushMgr.OnPushSwitch(m_kActivity, true);
		}
	}

	public static void OnDisablePush() {
		if(m_kActivity != null) {
			Firebase.DisablePushAndSentToServer();
			XlPushMgr.OnPushSwitch(m_kActivity, false);
		}
	}

	public static boolean IsPushEnable() {
		if(m_kActivity != null) {
			return XlPushMgr.getPushSwitch(m_kActivity);
		}
		return false;
	}

	public static void OnShowPayRuleView() {
		if (m_kActivity != null) {
			XlAccountAPI.OpenWebView(XlAccountAPI.getMobileRedirUrl("payrule"));
		}
	}

	public static void OnLogin() {
		if(m_kActivity != null) {
			XlAccountAPI.Login();
		}
	}

	/**
	 * Needs a prior Init because it uses the m_xlAPI instance. The result arrives through
	 * OnLoginResult.
	 */
	public static void OnAutoLogin() {
		if(m_kActivity != null) {
			m_xlAPI.AutoLogin();
		}
	}

	public static void OnLogout() {
		if(m_kActivity != null) {
			XlAccountAPI.Logout();
		}
	}

	/**
	 * Stores character, world id and world name on the account API and tags them into crash logs.
	 */
	public static void OnCallGameStart(String account_id, String character_id,
									   String server_id, String server_name) {
		if(m_kActivity != null) {
			Log.d(TAG, "OnCallGameStart! aid:" + account_id + " cid:" + character_id + " sid:" + server_id + " sname:" + server_name);
			m_xlAPI.SetCharid(character_id);
			m_xlAPI.SetWorldid(server_id);
			m_xlAPI.SetWorldName(server_name);
			Firebase.SetGameStartCrashLog(account_id, server_id, character_id);
		}
	}

	public static void OnCallGameStart(String account_id, String character_id,
									   String server_id, String server_name, String _kOthreJson) {
		if(m_kActivity != null) {
			OnCallGameStart(account_id, character_id, server_id, server_name);
		}
	}

	/**
	 * Stores the ids, then opens the deposit page. The signed string uses appid, user id, "1"
	 * (matching sg=1), sid and cid in the query's order, so changing a query value means changing
	 * the signed string the same way.
	 */
	public static void OpenDeposit(int cid, int worldid) {
		if(m_kActivity != null) {
			String chid = "" + cid;
			String sid = "" + worldid;
			m_xlAPI.SetCharid(chid);
			m_xlAPI.SetWorldid(sid);
			String Url = "http://shop.example/store/game_select_in.php?";
			Url += "appid=" + XlAccountAPI.GetAppid();
			Url += "&aid=" + XlAccountAPI.GetUserID() + "&sg=1";
			Url += "&sid=" + sid;
			Url += "&cid=" + chid;
			String sig = XlUtil.getMD5("m2" + XlAccountAPI.GetAppid() + XlAccountAPI.GetUserID() + "1" + sid + chid + "gv");
			Url += "&sig=" + sig;
			m_xlAPI.OpenDeposite(Url);
		}
	}

	public static void OpenWebView(String _url) {
		if(m_kActivity != null) {
			XlAccountAPI.OpenWebView(_url);
		}
	}

	/**
	 * The page name and query string are resolved by the account API into a redirect URL.
	 */
	public static void OpenWebView(String name, String queryString) {
		if(m_kActivity != null) {
			XlAccountAPI.OpenWebView(XlAccountAPI.getMobileRedirUrl(name, queryString));
		}
	}

	public static boolean IsFloatingBallShow() { return XlFloatingBall.getInstance(m_kActivity).isFloatBallShow(); }
	public static void ShowFloatingBall(int visible, int pos) {
		if(m_kActivity != null) {
			XlFloatingBall.getInstance(m_kActivity).setFloatBallVisible(visible, pos);
		}
	}

	public static void OnShowAgreeView() { if(m_kActivity != null) XlAgreeView.getInstance(m_kActivity).showAgreeView(); }

	public static void SetSubmittal(int nSubmittal) {
		if(m_kActivity != null) {
			m_xlAPI.SetSubmittal(nSubmittal);
		}
	}

	/**
	 * The "default", "patched" and "logined" variants differ only in this mode string. Completion
	 * comes back as EVENTCALL_FIRSTVIEW_FINISH.
	 */
	public static void FirstView() {
		if(m_kActivity != null) {
			Log.i(TAG, "FirstView called!");
			m_xlAPI.OpenFirstViewActivity("default");
		}
	}

	public static void FirstViewPatched() {
		if(m_kActivity != null) {
			Log.i(TAG, "FirstViewPatched called!");
			m_xlAPI.OpenFirstViewActivity("patched");
		}
	}

	public static void FirstViewLogined() {
		if(m_kActivity != null) {
			Log.i(TAG, "FirstViewLogined called!");
			m_xlAPI.OpenFirstViewActivity("logined");
		}
	}

	public static void FBLogin() {
		if(m_kActivity != null) {
			m_FacebookHandler.Login();
		}
	}

	/**
	 * The logout callback fires right after the logout request, without waiting for confirmation
	 * from FacebookHandler.
	 */
	public static void FBLogout() {
		if(m_kActivity != null) {
			m_FacebookHandler.LogOut();
			if (m_JavaCallBack == null) {
				CGetFBLogout();
			} else {
				m_JavaCallBack.FBLogoutCB();
			}
		}
	}

	public static void SendFBInvite(String Title, String message) {
		if(m_kActivity != null) {
			m_FacebookHandler.AppInvitesRequest(Title, message);
		}
	}

	public static boolean IsFBLogined() {
		if(m_kActivity != null) return m_FacebookHandler.isLogin();
		else return false;
	}

	public static void FBShare(int provider, String pcImgPath, String pcShareLinkUrl, String pcHashTag, String pcDescrition) {
		if(m_kActivity != null) m_FacebookHandler.ShareHandle(provider, pcImgPath, pcShareLinkUrl, pcHashTag, pcDescrition);
	}

	public static void PlayVideo(String pcVideoFile, boolean bCanTouchSkip, boolean bRepeat, String pcSubtitleFile) {
		if(m_kActivity != null) {
			m_PlayVideo.Play(pcVideoFile, bCanTouchSkip, bRepeat, pcSubtitleFile);
		}
	}

	public static void PlayVideo(String pcVideoFile, boolean bCanTouchSkip, boolean bRepeat,
								 int nX, int nY, int nWidth, int nHeight, String pcSubtitleFile) {
		if(m_kActivity != null) {
			m_PlayVideo.Play(pcVideoFile, bCanTouchSkip, bRepeat, nX, nY, nWidth, nHeight, pcSubtitleFile);
		}
	}

	public static void StopVideo()
	{
		if(m_kActivity != null) {
			m_PlayVideo.Stop();
		}
	}

	/**
	 * The Twitter helper is created on first use. If the user is not logged in, this call only
	 * starts the login and shares nothing, so the game must call it again afterwards.
	 */
	public static void TwitterShare(int _nType, String _kContent, String _kLinkUrl, String _kImgPath) {
		if (m_kActivity != null) {
			if (m_Twitter == null) {
				m_Twitter = new TwitterSDK(m_kActivity);
			}
			if (!m_Twitter.IsLogin()) {
				m_Twitter.Login();
			} else {
				m_Twitter.Share(_nType, _kContent, _kLinkUrl, _kImgPath);
			}
		}
	}

	/**
	 * The Line helper is created on first use and shares directly.
	 */
	public static void LineShare(int _nType, String _kText, String _kImgPath) {
		if (m_kActivity != null) {
			if (m_lineSDK == null) {
				m_lineSDK = new LineSDK(m_kActivity);
			}
			m_lineSDK.Share(_nType, _kText, _kImgPath);
		}
	}

	/**
	 * Returns an empty array before Init, otherwise whatever DownloadFile returns.
	 */
	public static byte[] HttpsDownload(String pcURL) {
		if(m_kActivity == null) return new byte[0];
		XlWebDataAsynTask web = new XlWebDataAsynTask(m_kActivity);
		return web.DownloadFile(pcURL);
	}

	public static void PermissionStartup() { if(m_kActivity != null) XlPermissionCheck.getInstance(m_kActivity).StartupPermission(); }
	public static void PermissionRequest(String _permission) { if(m_kActivity != null)XlPermissionCheck.getInstance(m_kActivity).RequestPermission(_permission); }

	/**
	 * A null or empty parameter becomes "{}", so an empty object is logged. Invalid JSON prints a
	 * stack trace and sends nothing.
	 */
	public static void printGameEventLog(int aid, String parameter) {
		if (m_kActivity != null) {
			try {
				String pm = (parameter == null || parameter.length() == 0) ? "{}" : parameter;
				JSONObject json = new JSONObject(pm);
				XlHttpLog.OnEventLog(aid, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * platform is a colon-separated list of sink codes: "0" HTTP log, "1" Facebook, "2" Firebase,
	 * "3" AppsFlyer. For example, "0:2" logs to the HTTP log and Firebase. Unknown codes are
	 * skipped and a repeated code sends twice.
	 */
	public static void printGameEventLog(int aid, String parameter, String platform) {
		if (m_kActivity != null) {
			try {
				String pm = (parameter == null || parameter.length() == 0) ? "{}" : parameter;
				JSONObject json = new JSONObject(pm);
				String[] list = platform.split(":");
				for (int i = 0; i < list.length; ++i) {
					switch (list[i]) {
						case "0" :
							XlHttpLog.OnEventLog(aid, json); break;
						case "1" :
							JFBAppEvent.FBEvent(aid+"", json); break;
						case "2" :
							Firebase.logEvent(aid+"", json); break;
						case "3" :
							AppsFlyer.AppsFlyerEvent(aid+"", json); break;
						default :
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the int version, but the event id is a string.
	 */
	public static void printGameEventLog(String aid, String parameter) {
		if (m_kActivity != null) {
			try {
				String pm = (parameter == null || parameter.length() == 0) ? "{}" : parameter;
				JSONObject json = new JSONObject(pm);
				XlHttpLog.OnEventLog(aid, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The string id is passed to all four sinks as it is.
	 */
	public static void printGameEventLog(String aid, String parameter, String platform) {
		if (m_kActivity != null) {
			try {
				String pm = (parameter == null || parameter.length() == 0) ? "{}" : parameter;
				JSONObject json = new JSONObject(pm);
				String[] list = platform.split(":");
				for (int i = 0; i < list.length; ++i) {
					switch (list[i]) {
						case "0" :
							XlHttpLog.OnEventLog(aid, json); break;
						case "1" :
							JFBAppEvent.FBEvent(aid, json); break;
						case "2" :
							Firebase.logEvent(aid, json); break;
						case "3" :
							AppsFlyer.AppsFlyerEvent(aid, json); break;
						default :
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void EventLog_TapToStart() {
		if (m_kActivity != null) {
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_TAP_TO_START, null);
		}
	}

	public static void EventLog_ShowAnnounce() {
		if (m_kActivity != null) {
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_SHOW_ANNOUNCE, null);
		}
	}

	public static void EventLog_ShowServerList() {
		if (m_kActivity != null) {
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_SHOW_SERVER_LIST, null);
		}
	}

	public static void EventLog_SelectServer() {
		if (m_kActivity != null) {
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_SELECT_SERVER, null);
		}
	}

	public static void EventLog_ClickEnterWorld(String wid) {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("serverid", wid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_CLICK_ENTER_WORLD, json);
		}
	}

	/**
	 * Fetching the character list also counts as a character-creation attempt in three analytics
	 * sinks.
	 */
	public static void EventLog_GetCharacterList() {
		if (m_kActivity != null) {
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_GET_CHARACTER_LIST, null);

			JFBAppEvent.FBEventCharacterMakeTry();
			AppsFlyer.AppsFlyerEventCharacterMakeTry();
			Firebase.EventCharacterMakeTry();
		}
	}

	public static void EventLog_ClickCreateCharacter() {
		if (m_kActivity != null) {
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_CLICK_CREATE_CHARACTER, null);
		}
	}

	/**
	 * Sends race type and portrait to the HTTP log, and race type alone to the other sinks.
	 */
	public static void EventLog_CreateCharacterSucceed(String racetype, String headPortrait) {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("racetype", racetype);
				json.put("headPortrait", headPortrait);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_CREATE_CHARACTER_SUCCEEDED, json);

			JFBAppEvent.FBEventCharacterMakeOk(racetype);
			AppsFlyer.AppsFlyerEventCharacterMakeOk(racetype);
			Firebase.EventCharacterMakeOk(racetype);
		}
	}

	public static void EventLog_EnterMainScene() {
		if (m_kActivity != null) {
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_ENTER_MAIN_SCENE, null);
		}
	}

	public static void EventLog_tutorial_begin(String tutorialid) {
		if (m_kActivity == null) { }
	}

	public static void EventLog_tutorial_complete(String tutorialid) {
		if (m_kActivity == null) { }
	}

	/**
	 * Sends the same tutorial id to AppsFlyer, Facebook and Firebase.
	 */
	public static void EventLog_xlTutorial_begin(String tutorialid) {
		if (m_kActivity != null) {
			AppsFlyer.xlAppsFlyerEventBeginTutorial(tutorialid);
			JFBAppEvent.FBEventBeginTutorial(tutorialid);
			Firebase.EventBeginTutorial(tutorialid);
			Log.d(TAG, "EventLog_xlTutorial_begin: " + tutorialid);
		}
	}

	public static void EventLog_xlTutorial_complete(String tutorialid) {
		if (m_kActivity != null) {
			AppsFlyer.xlAppsFlyerEventCompletedTutorial(tutorialid);
			JFBAppEvent.FBEventCompletedTutorial(tutorialid);
			Firebase.EventCompletedTutorial(tutorialid);
			Log.d(TAG, "EventLog_xlTutorial_complete: " + tutorialid);
		}
	}

	/**
	 * The level is sent as a decimal string.
	 */
	public static void EventLog_levelup(int level) {
		if (m_kActivity != null) {
			AppsFlyer.AppsFlyerEventAchievedLevel(Integer.toString(level));
			JFBAppEvent.FBEventAchievedLevel(Integer.toString(level));
			Firebase.EventAchievedLevel(Integer.toString(level));
			Log.d(TAG, "EventLog_levelup: " + level);
		}
	}

	/**
	 * Sends the remaining gems with the event and item ids to three sinks.
	 */
	public static void EventLog_SpentCredits(int remainGem, String gemEventID, String itemID) {
		if (m_kActivity != null) {
			JFBAppEvent.FBEventSpentCredits(remainGem, gemEventID, itemID);
			Firebase.EventSpendCredits(remainGem, gemEventID, itemID);
			AppsFlyer.AppsFlyerEventSpentCredits(remainGem, gemEventID, itemID);
			Log.d(TAG, String.format("EventLog_SpentCredits Gem:%d GemEventID:%s ItemID:%s ",
					remainGem, gemEventID, itemID));
		}
	}

	/**
	 * Returns the next transaction id from a counter kept in shared preferences, so the first call
	 * ever returns 1. commit writes synchronously, so the value is saved before it is used.
	 * Returns 0 without touching storage before Init.
	 */
	private static long GetAndIncreaseTid() {
		long tid = 0;
		if (m_kActivity != null) {
			SharedPreferences prefs = m_kActivity.getSharedPreferences("xl_JXLSDKMgr_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			tid = prefs.getLong("tid", 0) + 1;
			editor.putLong("tid", tid);
			editor.commit();
		}
		return tid;
	}

	/**
	 * Reads the current id without increasing it, giving 0 if none has been issued yet.
	 */
	private static long GetTid() {
		return (m_kActivity != null) ? m_kActivity.getSharedPreferences("xl_JXLSDKMgr_prefs", Context.MODE_PRIVATE).getLong("tid", 0) : 0;
	}

	/**
	 * Starts a new purchase funnel with a new id. For example, showlist issues tid 5, and
	 * checkout, call, cancel, success and complete all log tid 5 until the next showlist.
	 */
	public static void EventLog_purchase_showlist(String fromwindow) {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("tid", GetAndIncreaseTid());
				json.put("from", fromwindow);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PAY_SHOW_LIST, json);
		}
	}

	/**
	 * Saves productid so the later call, cancel and success events can log it.
	 */
	public static void EventLog_purchase_checkout(float fPrice, String productid, String currency) {
		if (m_kActivity != null) {
			AppsFlyer.AppsFlyerEventInitiatedCheckOut(fPrice, productid, currency);
			JFBAppEvent.FBEventInitiatedCheckOut(fPrice, productid, currency);
			Firebase.EventInitiatedCheckOut(fPrice, productid, currency);
			JSONObject json = new JSONObject();
			try {
				json.put("tid", GetTid());
				json.put("productid", productid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PAY_CHECKOUT, json);
			m_kIapIdTemp = productid;
		}
	}

	/**
	 * Logs whichever product was last checked out, or "" if there has been no checkout since
	 * start.
	 */
	private static void EventLog_purchase_callpayment() {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("tid", GetTid());
				json.put("productid", m_kIapIdTemp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PAY_CALL, json);
			AppsFlyer.AppsFlyerEventPaymentInfo();
			JFBAppEvent.FBEventPaymentInfo();
			Firebase.EventPaymentInfo();
		}
	}

	static void EventLog_purchase_cancelpayment() {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("tid", GetTid());
				json.put("productid", m_kIapIdTemp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PAY_CANCEL, json);
		}
	}

	static void EventLog_purchase_successpayment() {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("tid", GetTid());
				json.put("productid", m_kIapIdTemp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PAY_SUCCESS, json);
		}
	}

	/**
	 * Unlike call, cancel and success, this event logs the productid argument and not the saved
	 * one.
	 */
	public static void EventLog_purchase_complete(float fPrice, String productid, String currency) {
		if (m_kActivity != null) {
			AppsFlyer.AppsFlyerEventPayment(fPrice, productid, currency);
			JFBAppEvent.FBEventPurchased(fPrice, productid, currency);
			Firebase.EventPayment(fPrice, productid, currency);
			JSONObject json = new JSONObject();
			try {
				json.put("tid", GetTid());
				json.put("productid", productid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PAY_DONE, json);
		}
	}

	/**
	 * Resets the timer that patch_end subtracts from.
	 */
	public static void EventLog_patch_start(String flowtype) {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("flow", flowtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PATCH_START, json);
			m_nPatchTimestamp = XlUtil.getTimeStampLong();
		}
	}

	public static void EventLog_patch_error(String flowtype, String filename, String type) {
		if (m_kActivity != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("flow", flowtype);
				json.put("filename", filename);
				json.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PATCH_ERROR, json);
		}
	}

	/**
	 * during is the current time minus m_nPatchTimestamp, in XlUtil.getTimeStampLong units.
	 */
	public static void EventLog_patch_end(String flowtype, String count, String size) {
		if (m_kActivity != null) {
			long during = XlUtil.getTimeStampLong() - m_nPatchTimestamp;
			JSONObject json = new JSONObject();
			try {
				json.put("flow", flowtype);
				json.put("count", count);
				json.put("size", size);
				json.put("during", during);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			XlHttpLog.OnEventLog(XlHttpLog.EVENT_PATCH_END, json);
		}
	}

	/**
	 * The quota chosen in the age view comes back as AGEVIEW_EVENT_GETQUOTA.
	 */
	public static void OnShowAgeView(String pay_channel, String channel_product_id, String level) {
		if(m_kActivity != null) {
			XlAgeView.getInstance(m_kActivity).showAgeView(pay_channel, channel_product_id, level);
		}
	}

	/**
	 * Returns "" unless a handler exists and has a Google account.
	 */
	public static String GetIAPStoreList() {
		String retIAPStoreList = "";
		if (m_kIAPHandler != null && m_kIAPHandler.bHasGoogleAccount) {
			retIAPStoreList = m_kIAPHandler.getIAPSkuDetailsList(XlAccountAPI.m_kIAPSkuList);
		}
		return retIAPStoreList;
	}

	/**
	 * Returns false and starts nothing when there is no activity, no handler or no Google account.
	 * Otherwise it logs the call event and starts the purchase, whose outcome comes back as
	 * IAP_PURCHASE_SUCCESS or IAP_PURCHASE_FAIL.
	 */
	public static boolean IAP_OrderStart(String item, String payload, int type) {
		if (m_kActivity != null && m_kIAPHandler != null && m_kIAPHandler.bHasGoogleAccount) {
			EventLog_purchase_callpayment();
			Log.d(TAG, String.format("IAP_OrderStart product: %s payload: %s type: %d", item, payload, type));
			m_kIAPHandler.PurchaseItem(item, payload, type);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The consume outcome comes back as IAP_CONSUME_SUCCESS or IAP_CONSUME_FAIL.
	 */
	public static void IAP_OrderFinish(String item, String payload) {
		if (m_kActivity != null && m_kIAPHandler != null) {
			Log.d(TAG, String.format("IAP_OrderFinish product: %s payload: %s", item, payload));
			m_kIAPHandler.ConsumeItem (item, payload);
		}
	}

	/**
	 * Asks the handler to consume items left in the inventory.
	 */
	public static void IAP_OrderRetry() {
		if (m_kActivity != null && m_kIAPHandler != null) {
			m_kIAPHandler.InventoryConsume();
		}
	}

	public static void IAP_ReQueryStoreSubsReceipt() {
		if (m_kIAPHandler != null) {
			m_kIAPHandler.requeryStoreSubsReceipt();
		}
	}

	public static String IAP_GetSubscribe() {
		if (m_kIAPHandler != null) {
			return m_kIAPHandler.getSubsItems();
		} else {
			return "";
		}
	}

	public static String IAP_GetSubscribeReceipt() {
		if (m_kIAPHandler != null) {
			return m_kIAPHandler.getSubscribeReceipt();
		} else {
			return "";
		}
	}

	public static boolean FridayStore_OrderStart(String productname, float price, String productid, String payload) {
		return false;
	}

	public static void FridayStore_OrderFinish(String productid, String payload) {

	}

	public static void FridayStore_OrderRetry() {

	}

	/**
	 * Builds the payment URL. productid, payload and productname are URI-encoded, so "Gem Pack"
	 * becomes "Gem%20Pack", while order_key and the package name are appended as they are. Results
	 * come back as the EVENTCALL_WEBPAY_* events.
	 */
	public static boolean Web_OrderStart(String productname, String productid, String payload) {
		if(m_kActivity != null) {
			EventLog_purchase_callpayment();
			Log.d(TAG, String.format("Web_OrderStart Name: %s ID: %s payload: %s", productname, productid, payload));

			String url = XlAccountAPI.getMobileRedirUrl("payment");
			url += "&order_key=" + XlWebPayData.getInst().m_xlOrderKey;
			url += "&productid=" + Uri.encode(productid);
			url += "&packagename=" + m_kActivity.getPackageName();
			url += "&payload=" + Uri.encode(payload);
			url += "&productname=" + Uri.encode(productname);
			m_xlAPI.OnWebPayStart(url);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Also called automatically after a web-pay success in pay-check mode 1. It reports a consume
	 * success with the given payload.
	 */
	public static void Web_OrderFinish(String productid, String payload) {
		if(m_kActivity != null) {
			Log.d(TAG, String.format("Web_OrderFinish productID: %s payload: %s", productid, payload));
			m_xlAPI.OnWebPayFinish();
			if (m_JavaCallBack == null) {
				CIAPConsumeSuccess(payload);
			} else {
				m_JavaCallBack.IAPConsumeSuccessCB(payload);
			}
		}
	}

	public static void Web_OrderRetry() {
		if(m_kActivity != null) {
			Log.d(TAG, "Web_OrderRetry");
			m_xlAPI.OnWebPayRetry();
		}
	}

	public static void Web_OrderVerify() {
		if(m_kActivity != null) {
			Log.d(TAG, "Web_OrderVerify");
			m_xlAPI.OnWebPayVerify();
		}
	}


	/**
	 * The loading-progress calls pass m_kActivity without checking whether Init has run.
	 */
	public static void ShowLoadingProgress(String message) {
		XlUtil.ShowLoadingProgress(m_kActivity, message);
	}

	public static void HideLoadingProgress() {
		XlUtil.HideLoadingProgress(m_kActivity);
	}

	public static void SetLoadingProgressMsg(String text) { XlUtil.SetLoadingProgressMsg(m_kActivity, text); }

	public static void SetLoadingProgressMsgColor(String color) { XlUtil.SetLoadingProgressMsgColor(m_kActivity, color); }

	public static void SetLoadingProgressBarColor(String color) { XlUtil.SetLoadingProgressBarColor(m_kActivity, color); }

	// Native interface
	private static native void CInit(String device_id);
	private static native void CGetLoginData(String aid, String token);
	static native void CFirstViewFinish(String pcJson, int nFinish);

	private static native void CAgreeViewOKCB();

	private static native void CFloatBallHideCallBack();
	private static native void CGetFBLogined();
	private static native void CGetFBLogout();
	private static native void CGetFBInviteData(String strFBIDArray);

	static native void CIAPPurchaseSuccess(String pcPurchaseData, String pcDeveloperPayload);	//Pass the Json String to c
	static native void CIAPPurchaseFail(String pcDeveloperPayload);
	static native void CIAPConsumeSuccess(String pcDeveloperPayload);
	static native void CIAPConsumeFail(String pcDeveloperPayload);
	private static native void CAgeViewQuotaCB(String pcChannel, String pcProductID);
	private static native void CBatteryStateCB(int status, float batteryPct);
	private static native void CNetworkStateCB(int type, int signal);
	private static native void CNotifyResume();
	private static native void CNotifyPause();
	/**
	 * The first argument carries the event tag, such as XLSDK_LOGOUT, and the second its data.
	 */
	static native void COtherEvents(String aid, String data);
}
