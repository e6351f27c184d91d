/*
 * Wraps an IabHelper billing session for one Activity and reports outcomes to the host through
 * OnEventListener, as an integer event code plus string parameters. The constructor starts
 * asynchronous setup, and a successful setup queries the inventory, which is split into an in-app
 * list and a subscription list. getIAPSkuDetailsList starts the asynchronous SKU detail queries on
 * its first useful call and answers from the filled cache on later calls. PurchaseItem launches a
 * purchase whose result returns through onActivityResult into mPurchaseFinishedListener, and the
 * host then calls ConsumeItem for in-app items. onDestroy nulls mHelper, and every listener checks
 * this to ignore late callbacks.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.android.vending.util.Inventory;
import com.android.vending.util.Purchase;
import com.android.vending.util.SkuDetails;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class IAPHandler {
	// Debug tag, for logging
	static final String TAG = "IAPHandler";

	// The helper object
	public IabHelper mHelper;

	/**
	 * Static, so it is shared by all instances; it is set to the order id of the latest successful
	 * purchase.
	 */
	static String m_kOrderIDTemp = "";
	/**
	 * Static and empty until the first SKU detail query returns; after that it keeps the currency
	 * of the first detail seen.
	 */
	static String m_kIAPStoreCurrency = ""; // IAP商店幣別

	// Activity
	Activity mMainAC = null;

	// If use google account
	public boolean bHasGoogleAccount = false;

	/**
	 * Set by requeryStoreSubsReceipt and cleared by the next successful inventory query, which
	 * then reports the subscription receipts.
	 */
	private boolean bReQueryStoreSubsReceipt = false;

	// Inventory of IAP purchased items
	Inventory mInventory = null;

	/**
	 * Rebuilt on each successful inventory query. A successful in-app purchase is also appended
	 * here, and the list is cleared after every consume callback.
	 */
	List<Purchase> mInApp_InventoryList = new ArrayList<Purchase>();
	/**
	 * Holds only currently owned subscriptions, as returned by the last successful inventory
	 * query.
	 */
	List<Purchase> mSubs_InventoryList = new ArrayList<Purchase>();

	/**
	 * Keyed by SKU and filled by both the "inapp" and "subs" detail queries. It is never cleared,
	 * so entries accumulate.
	 */
	Map<String, SkuDetails> mIAPSkuDetailList = new HashMap<String, SkuDetails>();

	OnEventListener m_OnEventListener = null;

	/**
	 * The first argument of onEventCall; the meaning of the string parameters depends on which
	 * event is sent.
	 */
	public static final int IAP_PURCHASE_FAIL = 0x01; // IAP購買失敗
	public static final int IAP_PURCHASE_SUCCESS = 0x02; // IAP購買完成
	public static final int IAP_CONSUME_FAIL = 0x03; // IAP商品Consume失敗
	public static final int IAP_CONSUME_SUCCESS = 0x04; // IAP商品Consume成功
	public static final int IAP_QUERY_INVENTORY_FINISH = 0x05; // IAP查詢使用者擁有物品結束
															 
	public static String getStoreCurrency() {
		return m_kIAPStoreCurrency;
	}

	public void setOnEventListener(OnEventListener _onEventListener) {
		this.m_OnEventListener = _onEventListener;
	}

	/**
	 * Events are dropped silently when no listener is set; params reach the listener as a varargs
	 * array.
	 */
	void notifyOnEventListener(int _nEvent, String... params) {
		if (m_OnEventListener != null) {
			m_OnEventListener.onEventCall(_nEvent, params);
		}
	}

	public IAPHandler(Activity _ac) {
		mMainAC = _ac;

		// Load any previous configuration
		loadData(); 

		// The public key comes from XlUtil and is handed to the helper at construction.
		String base64EncodedPublicKey = XlUtil.getGoogleStoreRSA(mMainAC);
		mHelper = new IabHelper(mMainAC, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// On failure bHasGoogleAccount stays false, so refreshPurchases and
				// getIAPSkuDetailsList return early from then on.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					showErrDialog("Problem setting up in-app billing: " + result);
					Log.i(TAG, "Please sign in google account.");
					bHasGoogleAccount = false;
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null){
					return;
				}

				// Hooray, IAB is fully set up
				bHasGoogleAccount = true;
				Log.i(TAG, "IabHelper setup successful.");
				// The first inventory query runs only after setup succeeds, because the helper
				// cannot query before that.
				refreshPurchases();
			}
		});
	}

//	update view
	public void updateUi(){

	};
//	loadData
	void loadData(){

	};
//		saveData
	void saveData(){

	};


	/**
	 * 取得在Google Play商品管理介面上註冊的，所有可IAP的商品內容。
	 * 注意：必需在Google Play註冊的商品ID存在 _kSkuList 內才能查到
	 */
	public String getIAPSkuDetailsList(List<String> _kSkuList) {
		// Returns "" when billing is not ready or no ids were given.
		if (mHelper == null || bHasGoogleAccount == false || (_kSkuList.size() == 0)){
			return "";
		}

		String strResult = "";
		// A non-empty cache answers at once with a JSON array of the requested ids it holds,
		// skipping unknown ones. For example, a request for [a, b] with only a cached yields an
		// array with a's JSON alone.
		if (mIAPSkuDetailList.size() != 0){
			JSONArray jarray = new JSONArray();
			SkuDetails sddetails = null;
			for (int i = 0; i < _kSkuList.size(); i++) {
				sddetails = mIAPSkuDetailList.get(_kSkuList.get(i));
				if (sddetails == null) continue;
				jarray.put(sddetails.getJson());
			}

			strResult = jarray.toString();
		}else if (_kSkuList.size() != 0) {
			Log.i(TAG, "queryIAPListAsync count: " + _kSkuList.size());
			mHelper.queryIAPListAsync("inapp", _kSkuList, mGotIAPListListener);
			mHelper.queryIAPListAsync("subs", _kSkuList, mGotIAPListListener);
		}

		return strResult;
	}

	// Get each IAP detail
	// 注意:必需確定 getIAPStoreSkuDetails / getIAPSkuDetailsList 有被呼叫過，才能正常取得 IAP 狀態
	public SkuDetails getIAPStoreSkuDetails(String _kProductId) {
		// Returns null until a detail query has filled the cache.
		if (mIAPSkuDetailList.size() == 0) {
			return null;
		}
		return mIAPSkuDetailList.get(_kProductId);
	}

	// Enables or disables the "please wait" screen.
	void setWaitScreen(boolean set) {
	}

	void refreshPurchases(){
		if (mHelper == null || bHasGoogleAccount == false) return;

		try {
			Log.i(TAG, "Querying iap inventory.");
			// The helper throws IllegalStateException while another async operation is running.
			// flagEndAsync resets its busy state, but this query is not retried; a later call such
			// as onResume must run it again.
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IllegalStateException ex) {
			Log.i(TAG, "Please retry in a few seconds.");
			Log.e(TAG, ex.getLocalizedMessage());
			mHelper.flagEndAsync();
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				// On failure the previous lists and mInventory are kept unchanged.
				showErrDialog("Failed to query inventory: " + result);
				return;
			}

			// 1. 注意，IAP的商品是有分消耗性的IAPitem，還有訂閱型(subscription)的，是要分開去查詢。 2. getAllPurchases包含目前有效的訂閱型，如果訂閱過期則不會有。
			mInventory = inventory;

			// Both lists are cleared before the rebuild, so purchases consumed or expired since
			// the last query drop out.
			mInApp_InventoryList.clear();
			mSubs_InventoryList.clear();

			List<Purchase> pList = inventory.getAllPurchases();
			for (Purchase p: pList) {
				// Purchases of any other item type are ignored.
				if (p.getItemType().equals("inapp")){
					mInApp_InventoryList.add(p);
				}else if (p.getItemType().equals("subs")) {
					mSubs_InventoryList.add(p);
				}
			}
			Log.i(TAG, String.format("Query inventory was successful. Consume Item: %d, Subscription Item: %d",
					mInApp_InventoryList.size(), mSubs_InventoryList.size()));

			// The flag is checked only after the lists are rebuilt, so the reported receipt
			// reflects the fresh subscriptions.
			if (bReQueryStoreSubsReceipt){
				paycheckStoreSubsReceipt();
				bReQueryStoreSubsReceipt = false;
			}

			// Sent after every successful query, with the result message as its only parameter.
			notifyOnEventListener(IAP_QUERY_INVENTORY_FINISH, result.getMessage() );
		}
	};

	// Listener that's called when we finish retrieving the IAP Sku Detail list
	IabHelper.QueryIAPListFinishedListener mGotIAPListListener = new IabHelper.QueryIAPListFinishedListener() {
		// The inapp query and the subs query each call this separately, and both merge into the
		// same map.
		public void onQueryIAPListFinished(int result, Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result == 0) {
			} else {
				Log.i(TAG, "onQueryIAPListFinished fail: " + result);
				return;
			}

			// 注意，IAP的商品是有分消耗性的IAPitem，還有訂閱型(subscription)的，是要分開去查詢。
			List<SkuDetails> pList = inventory.getAllSkuDetails();

			for (SkuDetails p: pList) {
				mIAPSkuDetailList.put(p.getSku(), p);

				// The currency is taken once, from the first detail received, and is never updated
				// afterwards.
				if (m_kIAPStoreCurrency.length() == 0){
					m_kIAPStoreCurrency = p.getCurrency();
				}
			}

			Log.i(TAG, "onQueryIAPListFinished: " + mIAPSkuDetailList.size());
		}
	};

	/**
	 * Looks up the SKU details of each owned subscription in the last inventory. It returns "[]"
	 * when there is no inventory or no details match.
	 */
	String getSubsItems()
	{
		JSONArray jsonArray = new JSONArray();
		SkuDetails data = null;
		for (Purchase p: mSubs_InventoryList) {
			if (mInventory != null){
				data = mInventory.getSkuDetails(p.getSku());
				if (data == null) continue;
				jsonArray.put(data.getJson());
			}
		}

		return jsonArray.toString();
	}

	public String getSubscribeReceipt()
	{
		String jsonStr= "";
		// Returns "" rather than "[]" when there are no subscriptions; otherwise it returns an
		// array of the raw purchase JSON strings.
		if (mSubs_InventoryList == null || mSubs_InventoryList.size() == 0) {
			Log.i(TAG, "No purchased subscribe item.");
			return jsonStr;
		}

		JSONArray jsonArray = new JSONArray();

		for (Purchase p: mSubs_InventoryList) {
			jsonArray.put(p.getOriginalJson());
		}

		return jsonArray.toString();
	}

	public void requeryStoreSubsReceipt()
	{
		// The flag is set before the refresh. If refreshPurchases returns early, the flag stays
		// set until some later successful query.
		bReQueryStoreSubsReceipt = true;
		refreshPurchases();
	}

	private void paycheckStoreSubsReceipt()
	{
		// The receipt goes out as the first parameter, an empty payload as the second, and "1" as
		// the third to mark a subscription, matching _nType 1 in PurchaseItem.
		notifyOnEventListener(IAP_PURCHASE_SUCCESS, getSubscribeReceipt(), "", "1" );
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				showErrDialog("mHelper == null");
				setWaitScreen(false );
				// IAP交易失敗
				notifyOnEventListener(IAP_PURCHASE_FAIL, result.getMessage() );
				return;
			};

			if (result.isFailure()) {
				showErrDialog("Error purchasing: " + result);
				setWaitScreen(false );

				// IAP交易失敗
				notifyOnEventListener(IAP_PURCHASE_FAIL, result.getMessage() );

				return;
			}

			m_kOrderIDTemp = purchase.getOrderId();
			// Owned now, so a pay-check answer that comes before the next inventory query can consume it.
			if (purchase.getItemType().equals("inapp")) {
				mInApp_InventoryList.add(purchase);
			}
			// IAP交易成功,把Gpplay傳給我們的購買收據帳號單號回傳給client
			notifyOnEventListener(IAP_PURCHASE_SUCCESS, purchase.toString(), purchase.getDeveloperPayload(), "0" );

			Log.i(TAG, "Purchase successful.");
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			// Success sends the payload, and failure sends the result text.
			if (result.isSuccess()) {
				notifyOnEventListener(IAP_CONSUME_SUCCESS, purchase.getDeveloperPayload() );
			}
			else {
				showErrDialog("Error while consuming: " + result);
				notifyOnEventListener(IAP_CONSUME_FAIL, result.toString() );
			}
			updateUi();
			setWaitScreen(false);
			Log.i(TAG, "End consumption flow.");
			// Cleared whether the consume succeeded or failed, so InventoryConsume finds nothing
			// until the next inventory query refills the list.
			mInApp_InventoryList.clear();
		}
	};

	// We're being destroyed. It's important to dispose of the helper here!
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mHelper != null) {
			mHelper.dispose();
			// The listeners test this null to drop callbacks that arrive after disposal.
			mHelper = null;
		}
	}

	// 注意: 要在Activity 的 onActivityResult呼叫
	//*********************************************************
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean bHandled = false;
		// 不是GOOGLE STORE的呼叫返回，就不管
		if (requestCode != RC_REQUEST) return bHandled;

		if (data != null)
			Log.i(TAG, String.format("onActivityResult requestCode:%d resultCode:%d IntentData:%s", requestCode, resultCode, data.toString() ) );
		else
			Log.i(TAG, String.format("onActivityResult requestCode:%d resultCode:%d IntentData:data=null", requestCode, resultCode ) );

		// The helper parses the result and calls mPurchaseFinishedListener.
		if (mHelper != null
				&& mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.i(TAG, "onActivityResult handled by IABUtil.");
			bHandled = true;
		}

		return bHandled;
	}

	//******************************************************
	// onResume 再去查詢一次，未 Consume 的
	//******************************************************
	public void onResume()
	{
		Log.i(TAG, "onResume");

		// 檢查是否有未 Consume 的
		refreshPurchases();
	}

	/**
	 * Must equal the code passed to launchPurchaseFlow, otherwise onActivityResult ignores the
	 * result.
	 */
	static final int RC_REQUEST = 668868; // arbitrary request code for the purchase dialog

	//*********************************************************
	//** Call iap purchase
	// _kItems  GoogleStore ID to buy
	// _kPayload 使用者的UUID
	// _nType 購買訂閱 1, 購買消耗物 0
	//*********************************************************
	public void PurchaseItem(String _kItems, String _kPayload, int _nType)
	{
		Log.i(TAG, "Purchase button clicked, launching purchase flow.");
		setWaitScreen(true);

		String strPurchaceType = "inapp";
		// Any _nType other than 1 is treated as a consumable purchase.
		if (_nType == 1) {
			strPurchaceType = "subs";
		}
		Log.i(TAG, String.format("Launching purchase flow: %s type: %s", _kItems, strPurchaceType));

		//增加帳號的MD5字串，用在收據對照字串時，檢查是否為同一個帳號，如果收據與目前帳號不同，則不發放道具
		try {			
			Bundle extraParams = new Bundle();			
			// 使用 XlAccountAPI.GetUserID() 取得UUID ，再把它 MD5
			String encode_aid = XlUtil.getMD5(XlAccountAPI.GetUserID());
			extraParams.putString("accountId", encode_aid);
				
			mHelper.launchPurchaseFlow(
					mMainAC, _kItems, strPurchaceType, RC_REQUEST, mPurchaseFinishedListener, _kPayload, extraParams);	
		} catch (IllegalStateException ex) {
			Log.d(TAG, "Please retry in a few seconds.");
			Log.e(TAG, ex.getLocalizedMessage());
			// As in refreshPurchases, the helper's busy state is reset, but the purchase is not
			// relaunched.
			mHelper.flagEndAsync();
		}	
	}

	public void InventoryConsume()
	{
		if (mInApp_InventoryList == null || mInApp_InventoryList.size() == 0){
			Log.i(TAG, "No purchased item need to retry.");
			return;
		}

		List<Purchase> pList = mInApp_InventoryList;
		// Re-announces every owned in-app purchase as IAP_PURCHASE_SUCCESS, so the host can grant
		// the item and then call ConsumeItem.
		for (Purchase p: pList) {
			Log.i(TAG, "InventoryConsume get Purchase sku["+p.getSku()+"] payload["+p.getDeveloperPayload()+"]");
			notifyOnEventListener(IAP_PURCHASE_SUCCESS, p.toString(), p.getDeveloperPayload(), "0" );
		}
	}

	public void ConsumeItem(String items, String payload)
	{
		if (mHelper == null) {
			Log.d(TAG, "ConsumeItem mHelper == null");
			return;
		}

		Log.i(TAG, "Exchange ConsumeItem items["+items+"] payload["+payload+"]");

		//先判斷是否為訂閱品，如果是，則不發放道具，直接回傳IAP_CONSUME_SUCCESS
		Purchase waitforConsumeToysSubscription = null;
		List<Purchase> sbList = mSubs_InventoryList;
		// Subscriptions are checked first; if several purchases match, the last one wins.
		for (Purchase sb: sbList) {
			if(sb.getSku().contentEquals(items)) {
				waitforConsumeToysSubscription =  sb;
			}
		}
		if (waitforConsumeToysSubscription != null) {
			//直接回傳訂閱品成功，訂閱品不發放道具
			Log.i(TAG, "Subscriptions can't be consumed. Return Success directly.");
			// A subscription is never consumed; success is reported at once with its stored
			// payload.
			notifyOnEventListener(IAP_CONSUME_SUCCESS, waitforConsumeToysSubscription.getDeveloperPayload());
			return;
		}

		Purchase waitforConsumeToys = null;
		List<Purchase> pList = mInApp_InventoryList;
		// Matching is by SKU only; the payload argument is used just for logging.
		for (Purchase p: pList) {
			if(p.getSku().contentEquals(items)) {
				waitforConsumeToys =  p;
			}
		}
		// With no match, nothing is sent to the listener.
		if (waitforConsumeToys == null) {

			//查不到訂單消耗的話有兩種情形
			//如果是在購買當時遇到系統錯誤以致當時沒來得及發放道具，因為這時商品是尚未被消耗的，補發後消耗即可
			//如果先前已經有發放過道具讓玩家收到，並且商品也有被消耗了，已經查不到訂單，不理他就行
			Log.i(TAG, "Exchange ConsumeItem items["+items+"] payload["+payload+"] is not found!" );
			return;
		}

		// The outcome arrives in mConsumeFinishedListener.
		mHelper.launchConsumeFlow(waitforConsumeToys, mConsumeFinishedListener);
	}


	//***************************************************************
	void showErrDialog(String message) {
		// Only logs the message; no dialog is shown.
		Log.e(TAG, message);
	}

	//*****************************************************
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mMainAC);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.i(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	public interface OnEventListener{
		void onEventCall(int _nEvent, String ... params);
	}
}
