/*
 * Shows the re-purchase orders that the account server returns for the current user and lets the
 * user restart a Google Play purchase for one of them. getBillingItemList fetches the list
 * asynchronously, refills m_kList and refreshes the RecyclerView. Tapping a card stores its index
 * in m_nNowBuyPos and calls REIAP_OrderStart. Later IAPHandler events read that index to find the
 * same order. A successful purchase goes to OnReIAPPayCheck, which posts the receipt data to the
 * server and then reloads the list. A failure either consumes the item or shows a dialog whose OK
 * button runs REIAP_OrderRetry.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrovel.sdk.ibridge.IAPHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XlReBuy extends Activity
{
    final String       TAG          = "XlReBuy";
    /**
     * Set to this in onCreate so that anonymous listeners and inner classes can reach the
     * activity; the order methods check it against null before acting.
     */
    Activity           mThisActivity;
    /**
     * Root of the inflated layout, kept so that the response handler can find the item-count text
     * view.
     */
    View               mView;
    /**
     * Backing list for the adapter; adapter positions and m_nNowBuyPos index into it.
     */
    ArrayList<BillingItem> m_kList = new ArrayList<BillingItem>();
    private RecyclerView m_kRecyclerView;
    RecyclerViewAdapter  m_kAdapter = new RecyclerViewAdapter();
    /**
     * Index of the last tapped card; it stays 0 until a card is tapped and is read by the
     * purchase-event handlers to recover the order and product ids.
     */
    int                m_nNowBuyPos;
    /**
     * Stays null when Google Play services are absent, so every use is guarded by a null check.
     */
    IAPHandler         m_kIAPHandler;   //IAP

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // The layout is resolved by name at runtime through XlUtil, and the view ids below are
        // resolved the same way.
        int layout_id = XlUtil.GetResourseIdByName(this, "layout", "x_rebuy" );     
        mView = getLayoutInflater().inflate(layout_id, null);
        setContentView(mView);
        
        mThisActivity = this;

        m_kRecyclerView = (RecyclerView) findViewById(XlUtil.GetResourseIdByName(this, "id", "xl_rebuy_list"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        m_kRecyclerView.setLayoutManager(linearLayoutManager);
   
        // Starts the async load before the adapter is attached; the adapter shows an empty list
        // until the response arrives and notifyDataSetChanged runs.
        getBillingItemList();
        m_kRecyclerView.setAdapter(m_kAdapter);
        
        // Without Google Play services no handler is created, so REIAP_OrderStart returns false
        // and no purchase can start.
        if( XlUtil.hasGooglePlayServices(mThisActivity) )
        {
            m_kIAPHandler = new IAPHandler(mThisActivity);
            
            m_kIAPHandler.setOnEventListener(new IAPHandler.OnEventListener() 
            {
                @Override
                public void onEventCall(final int _nEvent, final String... _kPrm)
                {
                    // Other events are ignored.
                    switch( _nEvent )
                    {
                        case IAPHandler.IAP_PURCHASE_FAIL:
                        {
                            // A failed purchase carries a message text in _kPrm[0]. The dialog must be built
                            // on the UI thread.
                            mThisActivity.runOnUiThread(new Runnable()  { 
                            public void run()
                            {
                                // A message containing "-1005" consumes the current item straight
                                // away instead of showing a dialog.
                                if( _kPrm[0].contains("-1005") )
                                {
                                	REIAP_OrderFinish( getListData(m_nNowBuyPos).product_id, getListData(m_nNowBuyPos).orderid );
                                }
                                else
                                {
                                    String msg = _kPrm[0];
                                    // For "-1002" the text of the x_google_iap_1002_msg resource
                                    // is appended when it exists; an id of 0 means the resource
                                    // was not found, so an empty guide is added.
                                    if( msg.contains("-1002") )
                                    {
                                        String kGuideMsg = "";
                                        {
                                            int id = XlUtil.GetResourseIdByName(mThisActivity, "string", "x_google_iap_1002_msg");
                                            if(id != 0){ kGuideMsg = mThisActivity.getResources().getString(id); }
                                        }
                                        
                                        msg += "\n\n" + kGuideMsg;
                                    }
                                    
                                    // Pressing OK runs REIAP_OrderRetry, which asks the handler to
                                    // consume the inventory.
                                    XlUtil.GetDialog(mThisActivity, "IAP Info", msg)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() 
                                    {
                                        public void onClick(DialogInterface dialog, int id) 
                                        {
                                            REIAP_OrderRetry();
                                        }
                                    }).show();
                                }
                            }});
                        }
                        break;
                        
                        case IAPHandler.IAP_PURCHASE_SUCCESS:
                        {
                            // A purchase needs at least three parameters, in this order: receipt,
                            // payload, check type.
                            String kReceipt = _kPrm[0];
                            String kPayload = _kPrm[1];
                        	String kCheckType = _kPrm[2];

                            // The order id of the tapped list item is sent as the original order
                            // id alongside the new purchase data.
                            OnReIAPPayCheck( getListData(m_nNowBuyPos).orderid, kReceipt, kPayload, kCheckType );
                        }
                        break;
                        
                        case IAPHandler.IAP_QUERY_INVENTORY_FINISH:
                        {
                            Log.i(TAG, "IAP_QUERY_INVENTORY_FINISH");
                            
                            // Guards getListData, which would throw IndexOutOfBoundsException on
                            // an empty list.
                            if( m_kList.size() > 0 )
                            {
                                REIAP_OrderFinish( getListData(m_nNowBuyPos).product_id, getListData(m_nNowBuyPos).orderid );
                            }
                        }
                        break;
                    }
                }
            });    
        }
    }
    
    @Override
    protected void onResume()
    {
        Log.i(TAG, "onResume");

        super.onResume();

        if( m_kIAPHandler != null )
        {
            m_kIAPHandler.onResume();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        
        if( m_kIAPHandler != null )
        {
            m_kIAPHandler.onDestroy();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult! requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        
        if( m_kIAPHandler != null )
        {
            // Forwards the result so that the handler can finish a purchase flow that it started
            // from this activity.
            m_kIAPHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
    
     
    /**
     * Plain index into m_kList; an out-of-range position throws IndexOutOfBoundsException.
     */
    BillingItem getListData(int _nPos)
    {
        return m_kList.get( _nPos );
    }
    
    void removeItem(int _nPos)
    {
        Log.i(TAG, String.format("removeItem: %d name: %s", _nPos, getListData(_nPos).name ) );
        
        m_kList.remove(_nPos);
        m_kRecyclerView.removeViewAt(_nPos);
        m_kAdapter.notifyItemRemoved(_nPos);
        m_kAdapter.notifyItemRangeChanged(_nPos, m_kList.size());
    }
        
    /**
     * One order from the server's "items" array: orderid is shown and is sent as the purchase
     * payload, name is shown, and product_id names the product to buy.
     */
    class BillingItem
    {
        public String orderid;
        public String name;
        public String product_id;
        
        BillingItem( String _orderid, String _name, String _product_id )
        {
            orderid = _orderid;
            name = _name;
            product_id = _product_id;
        }
    }
    
    /**
     * Builds the rebuy URL with the user's account id and fetches it in the background; the
     * listener replaces m_kList with the parsed items.
     */
    void getBillingItemList()
    {
        Map<String, String> kArgments = new HashMap<String, String>();
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_ACCOUNTID, XlAccountAPI.GetUserID() );
        
        String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_REBUY, kArgments);
        
        if( XlUtil.DEBUG_LOG ){ Log.i(TAG, Url ); }
        XlWebDataAsynTask task = new XlWebDataAsynTask(mThisActivity);
        task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
        {
            @Override
            public void onCompleted(String _Result)
            {
                // Clearing first makes a reload replace the list instead of appending to it.
                m_kList.clear();
                
                if( XlUtil.DEBUG_LOG ){ Log.i(TAG, _Result); }
                
                try
                {
                    JSONObject jsonObj = new JSONObject(_Result);
    
                    String nums = jsonObj.getString("nums");
                    // When the server reports "0" items, the code calls XlAccountAPI.Login, closes
                    // this screen and returns before the adapter refresh.
                    if( nums.contentEquals("0") ){ XlAccountAPI.Login(); finish(); return; }
                    
                    TextView numsView = (TextView)mView.findViewById( XlUtil.GetResourseIdByName(mThisActivity, "id", "xl_rebuy_nums") ); 
                    // The item count is passed as the format argument of the x_rebuy_item_nums
                    // string.
                    numsView.setText( getString( XlUtil.GetResourseIdByName(mThisActivity, getPackageName(), "string", "x_rebuy_item_nums"), nums ) );
                    
                    JSONArray items = jsonObj.getJSONArray("items");
                    // Each entry must have orderid, name and product_id; a missing key throws and
                    // ends the loop, leaving the entries already added.
                    for( int i = 0; i < items.length(); ++i )
                    {
                        JSONObject billing = (JSONObject) items.get(i);
                        m_kList.add( new BillingItem( billing.getString("orderid"),
                                                      billing.getString("name"),
                                                      billing.getString("product_id")));
                    }
                }
                catch (Exception e)
                {
                    // Any failure, such as bad JSON or a missing key, sends the user to login and
                    // closes the activity; the adapter is still notified below.
                    e.printStackTrace();
                    XlAccountAPI.Login(); finish();
                }
                
                m_kAdapter.notifyDataSetChanged();
            }
        });
        task.execute(Url);
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
    {
        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType)
        {
            // attachToRoot is false because the RecyclerView adds the card view itself.
            View view = LayoutInflater.from(mThisActivity)
                    .inflate( XlUtil.GetResourseIdByName(mThisActivity, "layout", "x_rebuy_card"), parent, false);

            ViewHolder holder = new ViewHolder(view);
            
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder, final int position)
        {
            final BillingItem data = getListData(position);

            // The listener captures the bound position and item, so a click acts on the item as it
            // was at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Must be set before the purchase starts, because the success and failure
                    // events read it.
                    m_nNowBuyPos = position;
                    // The order id is passed as the purchase payload, with type 0.
                    REIAP_OrderStart( data.product_id, data.orderid, 0 );
                }
            });
            
            holder.item_order_id.setText(data.orderid);
            holder.item_name.setText(data.name);
        }

        @Override
        public int getItemCount()
        {
            return m_kList.size();
        }

        public class ViewHolder
                extends RecyclerView.ViewHolder
        {
            public TextView item_order_id;
            public TextView item_name;

            public ViewHolder(View itemView)
            {
                super(itemView);
                item_order_id = (TextView) itemView.findViewById(
                        XlUtil.GetResourseIdByName(mThisActivity, "id", "item_order_id"));
                item_name = (TextView) itemView.findViewById(
                        XlUtil.GetResourseIdByName(mThisActivity, "id", "item_name"));
            }
        }
    }
    
    /**
     * Returns true only when the handler exists and reports a Google account, after calling
     * PurchaseItem; otherwise it only logs the refusal and returns false.
     */
    boolean REIAP_OrderStart( String _kItem, String _kPayload, int _nType )
    {
        boolean _eRet = false;
        
        if( mThisActivity != null )
        {
        	if( m_kIAPHandler != null && m_kIAPHandler.bHasGoogleAccount )
            {
                Log.i(TAG, String.format("REIAP_OrderStart product: %s payload: %s type: %d", _kItem, _kPayload, _nType ) );
                
                m_kIAPHandler.PurchaseItem(_kItem, _kPayload, _nType);
                
                _eRet = true;
            }
            else                                               
            {
                Log.i(TAG, "Check Google Account first!");
            }
        }
        
        return _eRet; 
    }
    
    /**
     * Consumes the given product with the order id as payload; it does nothing when there is no
     * handler.
     */
    void REIAP_OrderFinish( String _kItem, String _kPayload )
    {
        if( mThisActivity != null && m_kIAPHandler != null )
        {
            Log.i(TAG, String.format("REIAP_OrderFinish product: %s payload: %s", _kItem, _kPayload ));
            
            m_kIAPHandler.ConsumeItem(_kItem, _kPayload);
        }
    }
    
    /**
     * Runs the handler's inventory consume; it does nothing when there is no handler.
     */
    void REIAP_OrderRetry()
    {
        if( mThisActivity != null && m_kIAPHandler != null )
        {
        	m_kIAPHandler.InventoryConsume();
        }
    }
  
    /**
     * Builds a POST body from account, character, world, timestamp, product and package values
     * plus the order fields, sends it to kBaseURL, and reloads the list when any response comes
     * back.
     */
    void OnReIAPPayCheck( String _kOrderIdOrg, String _kReceipt, String _kPayload, String _kCheckType )
    {
    	if( mThisActivity != null )
        {
    		String       kURL = XlAccountAPI.kBaseURL;
            
            Log.i(TAG, "OnReIAPPayCheck url: " + kURL );
            
            Map<String, String> kArgments = new HashMap<String, String>();
            
            try
            {
            	String pid = "";
            	String oid = "";
            	String ptoken = "";
            	
            	// check type "0": receipt holds the purchase JSON
            	if( _kReceipt.length() != 0 && _kCheckType.equals("0") )
            	{
            		// Drops any text before the first '{' so that the rest parses as a JSON
            		// object.
            		_kReceipt = _kReceipt.substring( _kReceipt.indexOf( '{' ) );
            		JSONObject jsonObj = new JSONObject( _kReceipt );
                    
                    pid = jsonObj.getString( "productId" );
                    oid = jsonObj.getString( "orderId" );
                    ptoken = jsonObj.getString( "purchaseToken" );
            	}
            	
                // For any check type other than "0", pid, oid and ptoken stay empty, so a type "1"
                // check sends empty productId, orderId and purchaseToken and adds the raw receipt
                // instead.
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PAYMENT, "google" );
                
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_ID, XlAccountAPI.GetUserID() );
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_CHARACTERID, XlAccountAPI.GetCharid() );
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_SERVERID, XlAccountAPI.GetWorldid() );
                
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_LEVEL, "" );
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_AUTHTIME, XlUtil.getTimeStamp() );
                
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PRODUCTID, pid );
                XlAccountAPI.MakeArg( kArgments, XlAccountAPI.METHOD_ARGMENT_KEY_PACKNAME, mThisActivity.getPackageName() );
                
                String postContent = XlAccountAPI.MakeURLContent(XlAccountAPI.METHOD_PAY_CHECK_RETURN, kArgments);
                // These fields are appended after the parameters built by MakeURLContent.
                postContent += "&orderId=" + oid;
                postContent += "&orderId_org=" + _kOrderIdOrg;
                postContent += "&order_key=" + XlWebPayData.getInst().m_xlOrderKey;
                postContent += "&payload=" + _kPayload;
                postContent += "&purchaseToken=" + ptoken;
                if( _kCheckType.equals( "1" ) )
                {
                	postContent += "&receipt=" + _kReceipt;
                }
                
                if( XlUtil.DEBUG_LOG ){ Log.i(TAG, "OnReIAPPayCheck postContent: " + postContent ); }
                
                XlWebDataAsynTask task = new XlWebDataAsynTask(mThisActivity, XlWebDataAsynTask.eMethodType.Java_Post, true );
                task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener()
                {
                    @Override
                    public void onCompleted(String _Result)
                    {
                    	Log.i(TAG, "OnReIAPPayCheck Result: " + _Result );
                    	
                    	// Reloading after every result makes the shown list follow the server's
                    	// state.
                    	getBillingItemList();
                    }
                });
                task.execute(  kURL, postContent );
            }
            catch (JSONException e)
            {
                // If the receipt JSON cannot be parsed, nothing is posted and the list is not
                // reloaded.
                e.printStackTrace();
            }
        }
    }
}
