/*
 * Shows a web payment page in a WebView and passes its outcome back to the SDK. The page address
 * comes from the "weburl" intent extra. Page scripts call the "xgame" object's getOrderData or
 * getOrderError; each call is moved to the main thread, checked against the starting page's host,
 * reported as an XlAccountAPI event, and ends the activity with RESULT_OK. Links containing
 * "jsapi" are read as commands rather than loaded, and finish takes down the WebView before the
 * activity closes.
 */
package com.dalrovel.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XlDepositActivity extends Activity {
	Activity mThisActivity;
	final String TAG = "XlDeposit" ;
	WebView mWebView;
	View mView ;
	
	@Override
	protected void attachBaseContext(Context base) {
		// The saved language is applied to the base context before any resources load, so lookups
		// by name use that language.
		super.attachBaseContext( XlUtil.setLanguage(base, XlUtil.loadLanguage(base)) );
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.i(TAG,"XlDepositActivity onCreate");
		mThisActivity = this;
		int layout_id = XlUtil.GetResourseIdByName( this, "layout", "x_deposit");
		mView = this.getLayoutInflater().inflate(layout_id, null);
		setContentView(mView);
        
		int web_id = XlUtil.GetResourseIdByName( mThisActivity, "id", "x_DepositWeb");
        mWebView = (WebView) mView.findViewById( web_id );
        
        if(mWebView!=null)
        {
            // The bridge is registered before the page loads, so the page's scripts can find
            // "xgame" from the start.
            mWebView.addJavascriptInterface(new xgameJavaScriptInterface(), "xgame");
            
            InitWebView( mWebView );
            
            String Url = getIntent().getStringExtra("weburl") ;
            Log.i(TAG,Url); 	    
            mWebView.loadUrl(Url);
        }
	}
	
    final class xgameJavaScriptInterface {
    	@JavascriptInterface
    	public void getOrderData(final String _kReceipt)
		{
			// WebView calls JavaScript interface methods on a background thread; posting to
			// myHandler moves the work to the main thread, where getUrl and finish may be called.
			myHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.i(TAG,"getOrderData: "+_kReceipt);
					if (!isPaymentHost()) return;
					// The payment tag is set before the receipt is passed to XlWebPayData.
					XlWebPayData.getInst().m_xlPayment = "xlstore";
					XlWebPayData.getInst().getReceiptData(_kReceipt);
					if (XlAccountAPI.m_Inst != null)
					{
						XlAccountAPI.m_Inst.notifyOnEventListener("webpay_success", _kReceipt);
					}
					
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void getOrderError(final String _kJsonData)
		{
			myHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.i(TAG,"getOrderError: "+_kJsonData);
					if (!isPaymentHost()) return;
					if (XlAccountAPI.m_Inst != null)
					{
						XlAccountAPI.m_Inst.notifyOnEventListener("webpay_fail", _kJsonData);
					}
					
					// The failure path also returns RESULT_OK, so callers tell the two outcomes
					// apart by the "webpay_success" and "webpay_fail" events.
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
		}
    }
    
    /**
     * Created as the activity is built on the main thread, so posted work runs on that thread.
     */
    final Handler myHandler = new Handler();

    // The payment bridge answers only a page on the payment page's own host, not an outside page it linked to.
    boolean isPaymentHost() {
        String page = mWebView.getUrl();
        // Only the host is compared, not the scheme, port or path: another path on the starting
        // host passes, while another host, or no page loaded yet, fails.
        return page != null && TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(getIntent().getStringExtra("weburl")).getHost());
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void InitWebView(WebView web)
    {
    	WebSettings webseting = web.getSettings();	
    	// Wide viewport together with overview mode lets the page fit the screen width.
    	webseting.setUseWideViewPort(true) ;
        webseting.setLoadWithOverviewMode(true);
        
        webseting.setJavaScriptEnabled(true) ;
        webseting.setLoadsImagesAutomatically(true) ;
        webseting.setDatabaseEnabled(true);
        webseting.setBuiltInZoomControls(true) ;   
        webseting.setSupportZoom(true) ;  
        webseting.setDisplayZoomControls(false) ;
        Log.i(TAG,"getDefaultTextEncodingName :"+webseting.getDefaultTextEncodingName());
        webseting.setDefaultTextEncodingName("UTF-8");
        Log.i(TAG,"getDefaultTextEncodingName :"+webseting.getDefaultTextEncodingName());
        web.setWebViewClient(new MyWebViewClient());
        web.setWebChromeClient(new MyWebChromeClient());
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      	// Back first steps through the WebView's history; only with no history left does it cancel
      	// and close.
      	if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
    	{
    		mWebView.goBack();
    		return true;
    	}else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	this.setResult(Activity.RESULT_CANCELED);
        	finish();
        }
	
    	return super.onKeyDown(keyCode, event);
	}

    public class MyWebViewClient extends WebViewClient {
    	String errorHtml = "<html><body><h1>Page not find!</h1></body></html>";
    	 @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		 Log.i(TAG,"shouldOverrideUrlLoading url:"+url);
    		 if (url.contains("jsapi")) {
    			 int start = url.indexOf(":");
    			if (start != -1) {
    				String cmd = url.substring(start + 3); 
    				Log.i(TAG, "http cmd: "+cmd);
    				String[] list = cmd.split("/");
    				if (list.length > 0 && list[0].contentEquals("xpayment"))
    				{ //payment cmd call back: pay_type,price,pay_gem,free_gem
    					// Only exactly five parts are forwarded; other xpayment commands are
    					// dropped without notice.
    					if(list.length==5){
    					String pay_type = list[1];
    					String price = list[2];    			
    					String pay_gem = list[3];
    					String free_gem = list[4];
    					if (XlAccountAPI.m_Inst != null){
							XlAccountAPI.m_Inst.notifyOnEventListener("xpay_ga_event", pay_type, price, pay_gem, free_gem);    							
					    }
    				  }
    				}
    	        }
    	    } else {
              // Other URLs containing "http" load in this same WebView and the rest are dropped;
              // returning true keeps every navigation under this method's control.
              if (url.contains("http") || url.contains("https") ) {
                  view.loadUrl(url);
              } 
    	   }	
              return true;
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
              Log.i(TAG,"onPageStarted url:"+url);
         }

         @Override
         public void onPageFinished(WebView view, String url) {
              Log.i(TAG,"onPageFinished url:"+url);
         }
         
         @Override
 		public void onReceivedError(WebView view, int errorCode,
 				String description, String failingUrl) 
         {
        	Log.i(TAG,"-MyWebViewClient->onReceivedError()--\n"+ " errorCode=" + errorCode
					+ " \ndescription=" + description + " \nfailingUrl="
					+ failingUrl);
 			// After a load error the view steps back to the previous history entry.
 			mWebView.goBack();			
         }
    }

    public class MyWebChromeClient extends WebChromeClient {
    	 @Override
         public void onProgressChanged(WebView view, int newProgress) {
         }
    	
         @Override
         public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
              Log.i(TAG,"onJsAlert:"+message);
              // Alerts are only logged and confirmed at once; the user never sees them.
              result.confirm();
              return true;
         }

         @Override
         public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
              Log.i(TAG,"onJsConfirm:"+message);
              // The user answers the page's question.
              XlUtil.GetDialog(mThisActivity, "", message)
                      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) { result.confirm(); }
                      })
                      .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) { result.cancel(); }
                      }).show();
              // Returning true tells the WebView that this dialog answers the prompt; each button
              // settles the JsResult.
              return true;
         }
         
         @Override
         public void onReceivedTitle(WebView view, String title) {
              Log.i(TAG,"onReceivedTitle:"+title);
         }
   }

    @Override
    public void finish() {
    	Log.i( TAG, "finish");

    	// Clients are detached and JavaScript turned off first, so no page callback reaches the
    	// closing activity.
    	mWebView.setWebChromeClient(null);
    	mWebView.setWebViewClient(null);
    	mWebView.getSettings().setJavaScriptEnabled(false);
    	mWebView.clearCache(true);

    	ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
    	// The WebView is detached from the window before destroy is called, as WebView requires.
    	view.removeAllViews();    	
    	mWebView.destroy();
    	
    	super.finish();
    }
    
  
}
