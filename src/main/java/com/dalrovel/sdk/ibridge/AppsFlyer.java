/*
 * Sends install attribution and in-app events to AppsFlyer through static calls on AppsFlyerLib's
 * singleton. Init has to succeed first: it keeps the activity, sets device identifiers, uninstall
 * tracking and debug logging, enables tracking, registers a conversion listener that only logs,
 * and then starts tracking. Every other method checks that the activity is set and otherwise does
 * nothing; event methods then build a parameter map and call trackEvent under a fixed event name.
 * AppsFlyerEvent is the generic path that turns a JSON object into that map, while the rest send
 * fixed keys, some adding the user ID from XlAccountAPI and the order ID held in IAPHandler.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyer
{
	private static final String TAG = "AppsFlyer";
	
    private static Activity m_AC;

    // AppsFlyer
    private static String m_kDevKey;
    
    public static void Init(Activity _ac, String _kDevKey)
    {
        // A null or empty key leaves m_AC null, which makes every later call in this class a
        // no-op.
        if (_kDevKey==null || _kDevKey.isEmpty()) {
            Log.d(TAG, "AppsFlyer is deactivate! DevKey is empty."); 
            return;
        }
        m_AC = _ac;
        m_kDevKey = _kDevKey;

        ////////////////////////////////////////////////////////////////////
        // build id
        String kAndroid_ID = Settings.Secure.getString(m_AC.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "Android_ID:" + kAndroid_ID);
        
        // setting
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        Log.i(TAG, "setCollectIMEI: false");
        AppsFlyerLib.getInstance().setAndroidIdData(kAndroid_ID);
        AppsFlyerLib.getInstance().setCustomerUserId(XlUtil.getDeviceID(m_AC));
        
        // uninstall message, when the app has a sender id
        int nSenderID = XlUtil.GetResourseIdByName(_ac, "string", "gcm_defaultSenderId");
        // The code treats 0 as no such string; uninstall tracking is enabled with the sender ID
        // only when one exists.
        if (nSenderID != 0) {
            String project_number = _ac.getResources().getString(nSenderID);
            AppsFlyerLib.getInstance().enableUninstallTracking(project_number);
        }
        
        // deep Link
        AppsFlyerLib.getInstance().sendDeepLinkData(_ac);
        
        // RESOURCES
        boolean bDebug = false;
        // Debug logging turns on only when the resource parses to exactly 1: "1" enables it, "0"
        // or a missing resource leaves it off, and "true" throws NumberFormatException, which is
        // logged and also leaves it off.
        int id = XlUtil.GetResourseIdByName(m_AC, "string", "appflyer_debug");
        if (id != 0){
            try{
                 if (Integer.parseInt(m_AC.getResources().getString(id)) == 1){
                	 bDebug = true;
                 }
            }catch(NumberFormatException e){
                Log.d(TAG, e.getMessage());
            }         	
        }
        AppsFlyerLib.getInstance().setDebugLog(bDebug);
        
        // m_AC is already set at this point, so the guard passes and device tracking is switched
        // on.
        AppsFlyerEventEnable();
        
        String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(m_AC);
        Log.i(TAG, "Initialized! UID:" + appsFlyerId);
        Log.i(TAG, "AppsFlyer sdk " + AppsFlyerLib.getInstance().getSdkVersion());

        // The conversion callbacks only log, and attribution on app open is ignored.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.i(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.e(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.e(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        // init receives the application context and the listener above, and startTracking receives
        // the Application.
        AppsFlyerLib.getInstance().init(m_kDevKey, conversionDataListener, m_AC.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(m_AC.getApplication());
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Enable/Disable
    public static void AppsFlyerEventEnable()
    {
        // Guarded by m_AC, so calls made before a successful Init do nothing.
        if (m_AC!=null) {
            AppsFlyerLib.getInstance().setDeviceTrackingDisabled(false);
        }        
    }
    
    public static void AppsFlyerEventDisable()
    {
        if (m_AC!=null) {
            AppsFlyerLib.getInstance().setDeviceTrackingDisabled(true);
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // eMail
    public static void SetUserEmails(String... _emails)
    {
        if (m_AC!=null) {
        	 // Asks the library to send the addresses MD5-hashed; any number of addresses may be
        	 // passed.
        	 AppsFlyerLib.getInstance().setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5, _emails);
        }
    }

    
    ///////////////////////////////////////////////////////////////////////////
    // Custom
    public static void AppsFlyerEvent(String _kEventName, JSONObject _kJsonData)
    {
        if (m_AC!=null) {
            // Copies only string and numeric values, so booleans, nested objects, arrays and JSON
            // nulls are dropped; for example {"a":"x","b":true,"c":3} becomes {a=x, c=3}.
            Map<String, Object> event = new HashMap<String, Object>();
            Iterator<String> iter = _kJsonData.keys();
            
            while(iter.hasNext()){
                try {
                    // A failing lookup is printed and that key is skipped, and the loop carries on
                    // with the rest.
                    String key = iter.next();
                    Object oValue = _kJsonData.get(key);
                    if (oValue instanceof String){                  
                        event.put(key, (String)oValue);
                    } else if (oValue instanceof Integer){
                        event.put(key, (Integer)oValue);
                    } else if (oValue instanceof Long){
                    	event.put(key, (Long)oValue);
                    } else if (oValue instanceof Float){
                        event.put(key, (Float)oValue);	
                    } else if (oValue instanceof Double){
                        event.put(key, (Double)oValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An event with no usable parameters is sent with a null map instead of an empty one.
            if (event.isEmpty()){
                AppsFlyerLib.getInstance().trackEvent(m_AC, _kEventName, null);
            }else{
                AppsFlyerLib.getInstance().trackEvent(m_AC, _kEventName, event);
            }

            Log.d(TAG, String.format("AppsFlyerEvent: %s parm: %s", _kEventName, event.toString()));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 1. 회원가입 시작
    public static void AppsFlyerEventAccountMakeTry(String _kRegType){
        if (m_AC!=null) {
            String event_name = "af_try_registration";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("RegType", _kRegType);


            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }
    
    // 2. 회원계정 생성 성공
    public static void AppsFlyerEventAccountMakeOk(String _kRegType){
        if (m_AC!=null) {
            String event_name = "af_complete_registration";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("RegType", _kRegType);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }
    
    // 3. 캐릭터 생성 시작
    public static void AppsFlyerEventCharacterMakeTry(){
        if (m_AC!=null) {
            String event_name = "af_character_make_try";

            // No parameters, so the map is passed as null.
            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, null);
        }
    }
    
    // 4. 캐릭터 생성 성공
    public static void AppsFlyerEventCharacterMakeOk(String _kRaceID){
        if (m_AC!=null) {
            String event_name = "af_character_make_ok";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("RaceID", _kRaceID);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }
    
    // 6. 레벨업, 달성
    public static void AppsFlyerEventAchievedLevel(String _kLV){
        if (m_AC!=null) {
            // Sends two events: a per-level name such as "levelup_12" for level "12" with no
            // parameters, then af_level_achieved carrying the level and the user ID from
            // XlAccountAPI.
            String event_name = "levelup"+"_"+_kLV;

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, null);

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("af_level", _kLV);
            event.put("af_param_1", XlAccountAPI.GetUserID());

            AppsFlyerLib.getInstance().trackEvent(m_AC, "af_level_achieved", event);
        }
    }

    // 8. 튜토리얼 시작
    public static void AppsFlyerEventBeginTutorial(String _kTutoID){
        if (m_AC!=null) {
            String event_name = "tutorial_begin";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("TutoID", _kTutoID);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }
    
    // 9. 튜토리얼 종료
    public static void AppsFlyerEventCompletedTutorial(String _kTutoID){
        if (m_AC!=null) {
            String event_name = "tutorial_complete";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("TutoID", _kTutoID);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }

    /**
     * Same payload as AppsFlyerEventBeginTutorial under a different event name, so calling both
     * records two events.
     */
    public static void xlAppsFlyerEventBeginTutorial(String _kTutoID){
        if (m_AC!=null) {
            String event_name = "af_tutorial_begin";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("TutoID", _kTutoID);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
	}

    /**
     * Same payload as AppsFlyerEventCompletedTutorial under its own event name.
     */
    public static void xlAppsFlyerEventCompletedTutorial(String _kTutoID){
        if (m_AC!=null) {
            String event_name = "af_tutorial_completion";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("TutoID", _kTutoID);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }
    
    // 10. 수익  정보 설정 시작
    public static void AppsFlyerEventInitiatedCheckOut(float _fPrice, String _kIAPID, String _kCurrency){
        if (m_AC!=null) {
            Map<String, Object> event = new HashMap<String, Object>();
            // The price goes under af_price here, while the purchase event puts it under
            // af_revenue; the quantity is fixed at 1.
            event.put("af_price", _fPrice);
            event.put("af_content_type", "IAP");
            event.put("af_content_id", _kIAPID);
            event.put("af_currency", _kCurrency);
            event.put("af_quantity", 1);
            AppsFlyerLib.getInstance().trackEvent(m_AC, "af_initiated_checkout", event);
        }   
    }

    // 10-1. 수익 정보 설정 완료
    public static void AppsFlyerEventPaymentInfo(){
        if (m_AC!=null) {
            Map<String, Object> event = new HashMap<String, Object>();
            // Carries only a success marker of 1, with no price or item.
            event.put("af_success", 1);

            AppsFlyerLib.getInstance().trackEvent(m_AC, "af_add_payment_info", event);
        }
    }
    
    // 10-2. 결제 취소
    public static void AppsFlyerEventCancelPayment(String _kPayload){
        if (m_AC!=null) {
            String event_name = "af_cancel_payment";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("payload", _kPayload);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }

    // 11. 수익 이벤트 전달
    public static void AppsFlyerEventPayment(float _fPrice, String _kIAPID, String _kCurrency){
        if (m_AC!=null) {
            String event_name = "af_purchase";

            Map<String, Object> event = new HashMap<String, Object>();
            event.put("af_revenue", _fPrice);
            event.put("af_content_type", "IAP");
            event.put("af_content_id", _kIAPID);
            event.put("af_currency", _kCurrency);
            event.put("af_quantity", 1);
            event.put("af_param_1", XlAccountAPI.GetUserID());
            // Reads IAPHandler's stored order ID at the moment this runs, and whatever it holds
            // then is what gets sent.
            event.put("af_param_2", IAPHandler.m_kOrderIDTemp);

            AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }   
    }    

	public static void AppsFlyerEventSpentCredits(int _nGem, String _kGemEventID, String _kItemID){
        if (m_AC!=null) {
            String event_name = "af_spent_credits";

            Map<String, Object> event = new HashMap<String, Object>();
        	// The gem event ID is sent as the content type and the gem count as the price.
        	event.put("af_content_type", _kGemEventID);
        	event.put("af_content_id", _kItemID);
        	event.put("af_price", _nGem);            
        	AppsFlyerLib.getInstance().trackEvent(m_AC, event_name, event);
        }
    }	

    
}
