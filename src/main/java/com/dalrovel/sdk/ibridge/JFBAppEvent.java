/*
 * Provides static wrappers around the Facebook AppEventsLogger that turn game milestones and
 * purchases into named app events with fb_ parameters. Init must run first: it stores the
 * Activity, creates the logger and activates the app. Every other method checks that Activity and
 * does nothing until Init has run. FBEvent maps an arbitrary JSON object into event parameters,
 * while the other methods fill fixed parameter sets.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JFBAppEvent {

	// Debug tag, for logging
	static final String TAG = "JFBAppEvent";
	/**
	 * Created in Init alongside m_kAC, so a non-null m_kAC means the logger exists.
	 */
	public static AppEventsLogger m_Eventlogger = null;
	private static Activity m_kAC = null;

	public static void Init(Activity _ac){
		m_kAC = _ac;
		m_Eventlogger = AppEventsLogger.newLogger(m_kAC);
		// App activation is reported against the Application, not the Activity.
		AppEventsLogger.activateApp(_ac.getApplication());
	}

	
	public static void FBEventActivatedApp(){		
		if (m_kAC != null){
			m_Eventlogger.logEvent("fb_mobile_activate_app");
		}
	}

	//一般事件通路 _kEventName : 事件名稱 _kJsonData:事件參數
	public static void FBEvent(String _kEventName, JSONObject _kJsonData){
		if (m_kAC != null){
			Bundle parameters = new Bundle();
			// Only String, Integer, Long, Float and Double values are copied, and other values are
			// dropped. For example, {"a":"x","b":true} yields a bundle holding only a.
			Iterator<String> iter = _kJsonData.keys();

			while(iter.hasNext())
			{
				try {
					String key = iter.next();
					Object value = _kJsonData.get(key);
					if (value instanceof String){
						parameters.putString(key,(String)value);
					}else if (value instanceof Integer){
						parameters.putInt(key, (Integer)value);
					}else if (value instanceof Long){
						parameters.putLong(key, (Long)value);
					}else if (value instanceof Float){
						parameters.putFloat(key,(Float)value);
					}else if (value instanceof Double){
						parameters.putDouble(key,(Double)value);
					}

				} catch (JSONException e) {
					// A key that fails to read is skipped, and the loop continues with the rest.
					e.printStackTrace();
				}
			}

			// With no usable parameters, the event is logged without a bundle.
			if (parameters.isEmpty() ) {
				m_Eventlogger.logEvent( _kEventName );
			}else{
				m_Eventlogger.logEvent( _kEventName, parameters);
			}

			Log.d(TAG, String.format("FBEvent: %s parm: %s", _kEventName, parameters.toString()));
		}
	}
	
	// 玩家達成等級
	public static void FBEventAchievedLevel(String _kLV){		
		if (m_kAC != null){			
			Bundle parameters = new Bundle();
			parameters.putString("fb_level", _kLV);
			m_Eventlogger.logEvent("fb_mobile_level_achieved", parameters);
		}
	}
	
	// 玩家ID try
	public static void FBEventAccountMakeTry(String _kRegType){		
		if (m_kAC != null){			
			Bundle parameters = new Bundle();
			parameters.putString("fb_registration_method", _kRegType);
			m_Eventlogger.logEvent("fb_mobile_try_registration", parameters);
		}
	}
	
	// 玩家ID ok
	public static void FBEventAccountMakeOk(String _kRegType){		
		if (m_kAC != null){			
			Bundle parameters = new Bundle();
			parameters.putString("fb_registration_method", _kRegType);		
			m_Eventlogger.logEvent("fb_mobile_complete_registration", parameters);
		}
	}
	
	// 玩家創角色try
	public static void FBEventCharacterMakeTry(){		
		if (m_kAC != null){			
			m_Eventlogger.logEvent("fb_mobile_character_make_try");
		}
	}
	
	// 玩家創角色ok
	public static void FBEventCharacterMakeOk(String _kRaceID){		
		if (m_kAC != null){			
			Bundle parameters = new Bundle();
			parameters.putString("RaceID", _kRaceID);
			m_Eventlogger.logEvent("fb_mobile_character_make_ok", parameters);
		}
	}
	
	
	//開始新手module
	public static void FBEventBeginTutorial(String _kTutoID){		
		if (m_kAC != null){
			Bundle parameters = new Bundle();
			parameters.putString("fb_content_id", _kTutoID);
			m_Eventlogger.logEvent("fb_mobile_tutorial_begin", parameters);
		}
	}
			
	//完成新手module
	public static void FBEventCompletedTutorial(String _kTutoID){		
		if (m_kAC != null){
			Bundle parameters = new Bundle();
			parameters.putString("fb_content_id", _kTutoID);
			m_Eventlogger.logEvent("fb_mobile_tutorial_completion", parameters);
		}
	}
		
	// 玩家在購買IAPitem後，還沒購買成功之前，紀錄購買進入點資料 (方便統計玩家有移動到購買，沒買的原因)
	public static void FBEventInitiatedCheckOut(float _fPrice, String _kIAPID, String _kCurrency){		
		if (m_kAC != null){			
			Bundle parameters = new Bundle();
			//玩家在選擇購賣IAP時，btn要註冊的IAP商品Sku id
			parameters.putString("fb_content_type", "IAP");
			parameters.putString("fb_content_id", _kIAPID);
			//指定購賣的IAP商品貨幣魚USD不同(銀行匯率有差)
			parameters.putString("fb_currency", _kCurrency);
			//指定購買IAP商品的數量
			parameters.putLong("fb_num_items", 1 );
			//告知是否有填寫付款資料
			parameters.putLong("fb_payment_info_available", 1 );
			// The price is logged as the event's value to sum.
			m_Eventlogger.logEvent("fb_mobile_initiated_checkout",
					_fPrice, parameters);		
		}
	}
	
	// 玩家在付款驗證啟動後回傳的資訊
	public static void FBEventPaymentInfo(){		
		if (m_kAC != null){
			Bundle parameters = new Bundle();
			parameters.putLong("fb_success", 1);
			m_Eventlogger.logEvent("fb_mobile_add_payment_info", parameters);
		}
	}

	//執行FB_Log 購買事件，注意，要真的購買了才可以呼叫
	public static void FBEventPurchased(float _fPrice, String _kIAPID, String _kCurrency){		
		if (m_kAC != null){
			Bundle parameters = new Bundle();
			//玩家在選擇購賣IAP時，btn要註冊的IAP商品Sku id
			parameters.putString("fb_content_type", "IAP");
			parameters.putString("fb_content_id", _kIAPID);
			//指定購賣的IAP商品貨幣魚USD不同(銀行匯率有差)
			parameters.putString("fb_currency", _kCurrency);
			//指定購買IAP商品的數量 (目前只允許1)
			parameters.putLong("fb_num_items", 1 );
			// BigDecimal.valueOf takes a double, so the float is widened first; for example, 0.99f
			// becomes 0.9900000095367432. Currency.getInstance throws IllegalArgumentException for
			// a code that is not ISO 4217.
			m_Eventlogger.logPurchase(BigDecimal.valueOf(_fPrice), Currency.getInstance(_kCurrency), parameters);
			Log.d(TAG, String.format("FBEventPurchased parm: %s", parameters.toString()));
		}
	}
			
	//執行FB_Log 遊戲幣事件
	public static void FBEventSpentCredits(int _nGem, String _kGemEventID, String _kItemID){		
		if (m_kAC != null){
			Bundle parameters = new Bundle();
			//消費此遊戲幣的呼叫module，如"SuperSale"
			parameters.putString("fb_content_type", _kGemEventID);			
			//依此商品sku標記這遊戲物件
			parameters.putString("fb_content_id", _kItemID);
			
			// The gem count is logged as the value to sum; the event id goes in as the content
			// type and the item id as the content id.
			m_Eventlogger.logEvent("fb_mobile_spent_credits", _nGem, parameters);
		}
	}		
}
