/*
 * Shows a web page in a WebView with one of two menu bars laid over it: a text bar that shows the
 * page title, or an image bar with a skip checkbox. onCreateView inflates a layout found by name
 * through XlUtil and wraps both bars over that same view. It then sets up the WebView and reads
 * the arguments bundle (url, group, close, skip, nav_pos, nav_style, reopen) to choose which bar
 * shows, where it sits and which buttons appear, and loads the url last. The bars and the web
 * clients share m_Webview: the return buttons step back in its history, and the client shows or
 * hides them after each page finishes. Closing, or ticking skip, passes the stored group and
 * reopen value to XlFirstViewAPI.RemoveFirstView, and onDestroyView tears the WebView down.
 */
package com.dalrovel.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class XlFirstViewFragment extends Fragment{
	
	/**
	 * Host activity used to resolve resource ids and to inflate the layout; it is null when the
	 * fragment is built through the no-argument constructor, and onCreateView then gives up.
	 */
	Activity m_MainAc;
	
	final String TAG = "XlFirstViewFragment";
	
    WebView m_Webview;
    
    /**
     * Wrapper for the bar used when nav_style is 1: close button, return button and skip checkbox.
     */
    SImageView m_ImageViewBar;
    
    /**
     * Wrapper for the bar used when nav_style is 0: close button, return button and title text.
     */
    SHttpView m_HttpViewBar;

    
    /**
     * Leaves m_MainAc null, so a fragment made this way removes itself in onCreateView instead of
     * building a view.
     */
    public XlFirstViewFragment(){}
    
    public XlFirstViewFragment(Activity _ac) {
        m_MainAc = _ac;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	View view = null;
    	// No resource can be resolved without the activity, so the view is dropped through
    	// RemoveFirstView with the group and reopen arguments, and null is returned.
    	if(m_MainAc == null){
            Log.e(TAG, "onCreateView error, MainAc == null");        		
    		String kGroup = getArguments().getString("group");
    		int reopen = getArguments().getInt("reopen");
    		XlFirstViewAPI.RemoveFirstView(kGroup, reopen);
    		return view;
    	}
    	
    	// Layout and view ids are looked up by name at runtime rather than through generated R
    	// constants.
    	int layout_id = XlUtil.GetResourseIdByName(m_MainAc, "layout", "x_firstview");
        view = m_MainAc.getLayoutInflater().inflate(layout_id, container, false);
        
        // Both wrappers are built from the same inflated view even though only one bar is shown,
        // and each setting below is applied to both.
        m_ImageViewBar = new SImageView(view);
        m_HttpViewBar = new SHttpView(view);
        
        int id = XlUtil.GetResourseIdByName(m_MainAc, "id", "xl_fv_webview");
        m_Webview = (WebView)view.findViewById(id);
        
        // Settings and clients must be in place before loadUrl, so they apply to the first page as
        // well.
        InitWebView(m_Webview);

        Bundle data = getArguments();//从activity传过来的Bundle
        if(data != null){
        	String url = data.getString("url");//读出数据
            String group = data.getString("group");//读出数据
            
            int close = data.getInt("close");
            int skip = data.getInt("skip");
            int nav_pos = data.getInt("nav_pos");
            int nav_style = data.getInt("nav_style");
            int reopen = data.getInt("reopen");
            
            // Both bars get the group and reopen value so that the close action works from either
            // one.
            m_ImageViewBar.setReOpen(group, reopen);
            m_HttpViewBar.setReOpen(group, reopen);
            
            // Return buttons start hidden; MyWebViewClient.onPageFinished shows them once the
            // WebView has history to go back to.
            m_ImageViewBar.hide_returnbtn();
            m_HttpViewBar.hide_returnbtn();
            
            // A nav_style other than 0 or 1 leaves both bars as inflated; nav_pos, close and skip
            // below likewise change nothing for other values.
            if(nav_style == 0){//web模式显示TextView操作栏
            	m_HttpViewBar.show();
            	m_ImageViewBar.hide();
            }else if(nav_style == 1){//图片模式显示勾选跳过的操作栏
            	m_HttpViewBar.hide();
            	m_ImageViewBar.show();
            }
            
            // nav_pos sets the gravity of each bar's children: 0 puts them at the top, 1 at the
            // bottom.
            if(nav_pos == 0){//上面
            	m_HttpViewBar.setMenuBarTOP();
            	m_ImageViewBar.setMenuBarTOP();
            }else if(nav_pos == 1){//下面
            	m_HttpViewBar.setMenuBarBottom();
            	m_ImageViewBar.setMenuBarBottom();
            }
            
            if(close == 0){//隐藏
            	m_HttpViewBar.hide_closebtn();
            	m_ImageViewBar.hide_closebtn();
            }else if(close == 1){//显示
            	m_HttpViewBar.show_closebtn();
            	m_ImageViewBar.show_closebtn();
            }
           
            // Skip applies only to the image bar, because the text bar has no checkbox.
            if(skip == 0){
            	m_ImageViewBar.hide_skip();
            }else if(skip == 1){
            	m_ImageViewBar.show_skip();
            }
            
            // Loaded only after both bars are configured.
            webviewLoadUrl(url);
        }
        
        return view;
    }
    
    @Override
    public void onDestroyView(){
    	super.onDestroyView();

    	// After this m_Webview is null, which the guards in the buttons, the clients and the
    	// scroll checks test for.
    	this.webviewFinish();
    }
    
	@Override
	public void onAttach(Context context) {
		// Wraps the context with the saved language before passing it on, so resources resolve in
		// that language.
		super.onAttach(XlUtil.setLanguage(context, XlUtil.loadLanguage(context)));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		// Deprecated overload; the saved language is applied to the activity itself before super
		// runs.
		XlUtil.setLanguage(activity, XlUtil.loadLanguage(activity));
		super.onAttach(activity);
	}
	
    /**
     * Does nothing once onDestroyView has released the WebView.
     */
    public void webviewLoadUrl(String _url){
    	Log.i(TAG, _url);
    	if(m_Webview != null){
    		m_Webview.loadUrl(_url);
    	}
    }
 

    /**
     * Turns on JavaScript and database storage, a wide viewport fitted to overview, and pinch zoom
     * without on-screen controls; it forces UTF-8 as the default text encoding and installs the
     * two client classes below.
     */
    @SuppressLint("SetJavaScriptEnabled") void InitWebView(WebView web){
    	WebSettings webseting = web.getSettings();
    	webseting.setUseWideViewPort(true);
    	webseting.setLoadWithOverviewMode(true);
    	webseting.setJavaScriptEnabled(true);
    	webseting.setLoadsImagesAutomatically(true);
    	webseting.setDatabaseEnabled(true);

    	webseting.setSupportZoom(true);
    	webseting.setBuiltInZoomControls(true);
    	webseting.setDisplayZoomControls(false);//隐藏界面缩放控件
    	Log.i(TAG, "get DefaultTextEncodingName :" +webseting.getDefaultTextEncodingName());
    	// The default encoding is logged before and after it is forced to UTF-8.
    	webseting.setDefaultTextEncodingName("UTF-8");
    	Log.i(TAG, "set DefaultTextEncodingName :" +webseting.getDefaultTextEncodingName());

    	web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格
    	// Takes focus even in touch mode so that page inputs can receive key events.
    	web.requestFocusFromTouch() ;  

    	web.setWebViewClient(new MyWebViewClient());
    	web.setWebChromeClient(new MyWebChromeClient());
    }

    //WebViewClient主要帮助WebView处理各种通知、请求事件
    public class MyWebViewClient extends WebViewClient{
    	String errorHtml = "<html><body><h1>Page not find!</h1></body></html>";//定义错误页面显示样式  
    	@Override  
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		Log.i(TAG,"shouldOverrideUrlLoading: "+ url);
    		// Any URL containing "http", which also covers https, is loaded in this same WebView;
    		// others are not loaded at all, since true is returned in every case.
    		if(url.contains("http")||   url.contains("https")){  
    			view.loadUrl(url);  
    		}

    		return true; //return true 可防止打开对应url时android自带的浏览器打开了  
    	}
    	@Override  
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		Log.i(TAG,"onPageStarted url:"+ url);
    	}
    	    
    	@Override  
    	public void onPageFinished(WebView view, String url) {
    		Log.i(TAG,"onPageFinished url:"+ url);
    		if(m_Webview != null){
    			// canGoBack decides the return buttons: after following one link from the first
    			// page there are two history entries and both buttons show, and back on the first
    			// page they hide again.
    			if(m_Webview.canGoBack()){
    				m_ImageViewBar.show_returnbtn();
	    			m_HttpViewBar.show_returnbtn();
    			}else{
    				m_ImageViewBar.hide_returnbtn();
	    			m_HttpViewBar.hide_returnbtn();
    			}
    		}
    	}
    	    
    	@Override  
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		Log.i(TAG,"-MyWebViewClient->onReceivedError()--\n"
    	                            + " errorCode=" + errorCode  
    	                            + " \ndescription=" + description  
    	                            + " \nfailingUrl=" + failingUrl);  
    	      
    		// On a load error the WebView steps back to the previous page in its history.
    		if(m_Webview != null)
    			m_Webview.goBack();
    	}  
    }

    //WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题等
    public class MyWebChromeClient extends WebChromeClient{
    	//处理Javascript的dialog
    	@Override  
    	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    		Log.i(TAG,"onJsAlert:"+ message);
    		result.confirm();//因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。  
    		return true;
    	}
    	@Override  
    	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    		Log.i(TAG,"onJsConfirm:"+ message);
    		// Every confirm dialog is accepted as if OK were pressed, and nothing is shown to the
    		// user.
    		result.confirm();
    		return true;
    	}

    	//获取网页标题
    	@Override  
    	public void onReceivedTitle(WebView view, String title) {  
    		Log.i(TAG,"onReceivedTitle:"+ title);
    		// Only the text bar shows titles; the image bar has no text view.
    		m_HttpViewBar.setTextView(title);
    	}

    	//获取加载进度
    	@Override  
      public void onProgressChanged(WebView view, int newProgress) {  
      } 
    }

    //webview 销毁  
    void webviewFinish() {
    	// Detaches the WebView from its parent before destroying it, then clears the clients,
    	// disables JavaScript and wipes the cache; the cast requires the WebView's parent to be a
    	// FrameLayout.
    	Log.i(TAG,"WebviewFinish");
    	if (m_Webview != null) {
    		FrameLayout fl = (FrameLayout)m_Webview.getParent();  
    		if(fl != null){
    			fl.removeView(m_Webview);  
    		}

    		m_Webview.removeAllViews();  
    		m_Webview.setWebChromeClient(null);  
    		m_Webview.setWebViewClient(null);  
    		m_Webview.getSettings().setJavaScriptEnabled(false);  
    		m_Webview.clearCache(true);  
    		m_Webview.destroy();
    		m_Webview = null; //帮助GC回收  
    	}
    }

    //清除cookie即退出登录  
    void cleanCookies() {
        // Removes every cookie asynchronously; the callback ignores the result.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
			@Override
			public void onReceiveValue(Boolean value) {
			}
        });
    }
    
    boolean checkReachBottom(){
    	if(m_Webview != null){
    		// True once the visible height plus scroll offset reaches the content height in pixels
    		// (page units times the page's scale). For example, content 1000 at scale 2.0, view
    		// height 800, scrollY 1200 gives 2000 <= 2000.
    		if((int)(m_Webview.getContentHeight() * m_Webview.getScale()) <= (m_Webview.getHeight() + m_Webview.getScrollY())) {  
                 // 已经处于底端  
                return true;  
            }else{
            	return false;
            }
    	}else{
    		return false;
    	}
    }
    
    /**
     * True only when scrolled exactly to the top; false when the WebView is gone.
     */
    boolean checkReachTop(){
    	if(m_Webview != null){
    		if(m_Webview.getScrollY() == 0){
    			return true;
    		}else{
    			return false;
    		}
    	}else{
    		return false;
    	}
    }
    
    //nav_style==0
    public class SHttpView{
    	/**
    	 * Finds the text bar's layout, close and return buttons and title view by the ids ending
    	 * in 2, and wires both buttons; lookups go through the outer fragment's activity, so
    	 * m_MainAc must already be set.
    	 */
    	public SHttpView(View view){
    		int id = 0;
            {
                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_relative_layout2");
                m_MenuBar = (RelativeLayout)view.findViewById(id);

                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_closebtn2");
                m_CloseBtn = (Button)view.findViewById(id);
                InitCloseBtn(m_CloseBtn);
               
                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_returnbtn2");
                m_ReturnBtn = (Button) view.findViewById(id);
                InitReturnBtn(m_ReturnBtn);
                
                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_textview2");
                m_TextView = (TextView)view.findViewById(id);
            }
    	}
    	
        private RelativeLayout  m_MenuBar;
        private Button      m_CloseBtn;
        private TextView    m_TextView;
        private Button      m_ReturnBtn;
        
        /**
         * Group and reopen value handed to RemoveFirstView when close is pressed; set from
         * onCreateView.
         */
        String m_kGroup;
        int m_nReOpen;
        void setReOpen(String _kGroup, int _nValue){
        	m_kGroup = _kGroup;
        	m_nReOpen = _nValue;
        }
        
        void show(){
        	m_MenuBar.setVisibility(View.VISIBLE);
        }
        void hide(){
        	// INVISIBLE keeps the bar's space in the layout, unlike GONE.
        	m_MenuBar.setVisibility(View.INVISIBLE);
        }
        
        boolean isShow(){
        	// isShown is also false when any ancestor view is hidden.
        	return m_MenuBar.isShown();
        }
        
        void setMenuBarTOP(){
        	m_MenuBar.setGravity(Gravity.TOP);
        }
        
        void setMenuBarBottom(){
        	m_MenuBar.setGravity(Gravity.BOTTOM);
        }
        
        /**
         * Receives the page title from MyWebChromeClient.onReceivedTitle.
         */
        void setTextView(String _url){
        	m_TextView.setText(_url);
        }
        
        void show_closebtn(){
        	m_CloseBtn.setVisibility(View.VISIBLE);
        }
        
        void hide_closebtn(){
        	m_CloseBtn.setVisibility(View.INVISIBLE);
        }
        
        void show_returnbtn(){
        	m_ReturnBtn.setVisibility(View.VISIBLE);
        }
        
        void hide_returnbtn(){
        	m_ReturnBtn.setVisibility(View.INVISIBLE);
        }
        
        private void InitReturnBtn(Button _btn){
        	_btn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The guard covers clicks that arrive after onDestroyView has released the
                    // WebView.
                    if(m_Webview != null){
                    	m_Webview.goBack();
                    }
                }
            });
        }

    	private void InitCloseBtn(Button _btn){
    		_btn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Removes the view with the values stored by setReOpen; nothing is saved,
                    // since this bar has no skip box.
                    XlFirstViewAPI.RemoveFirstView(m_kGroup, m_nReOpen);
                }
            });
        }
    }
    //nav_style==1
    public class SImageView{
    	/**
    	 * Same lookups as the text bar, using the ids without a suffix, plus the skip checkbox,
    	 * which gets its own click handler.
    	 */
    	public SImageView(View view){
    		int id = 0;
            {
                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_relative_layout");
                m_MenuBar = (RelativeLayout)view.findViewById(id);

                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_closebtn");
                m_CloseBtn = (Button)view.findViewById(id);
                InitCloseBtn(m_CloseBtn);
                
                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_returnbtn");
                m_ReturnBtn = (Button)view.findViewById(id);
                InitReturnBtn(m_ReturnBtn);
                
                id = XlUtil.GetResourseIdByName(XlFirstViewFragment.this.m_MainAc, "id", "xl_fv_checkedtextview");
                m_CheckTextView = (CheckedTextView)view.findViewById(id);
                InitCheckTextView(m_CheckTextView);
            }
    	}
        
        private RelativeLayout  m_MenuBar;
        private Button      	m_CloseBtn;
        private CheckedTextView m_CheckTextView;
        private Button 	     	m_ReturnBtn;
        
        /**
         * Group and reopen value used by the close button and by the skip checkbox.
         */
        String m_kGroup;
        int m_nReOpen;
        void setReOpen(String _kGroup, int _nValue){
        	m_kGroup = _kGroup;
        	m_nReOpen = _nValue;
        }
        
        void show(){
        	m_MenuBar.setVisibility(View.VISIBLE);
        }
        void hide(){
        	m_MenuBar.setVisibility(View.INVISIBLE);
        }
        
        boolean isShow(){
        	return m_MenuBar.isShown();
        }
        
        void setMenuBarTOP(){
        	m_MenuBar.setGravity(Gravity.TOP);
        }
        
        void setMenuBarBottom(){
        	m_MenuBar.setGravity(Gravity.BOTTOM);
        }
        
        boolean isChecked(){
        	return m_CheckTextView.isChecked();
        }
        
        void show_skip(){
        	m_CheckTextView.setVisibility(View.VISIBLE);
        }
        
        void hide_skip(){
        	m_CheckTextView.setVisibility(View.INVISIBLE);
        }
        
        void show_closebtn(){
        	m_CloseBtn.setVisibility(View.VISIBLE);
        }
        
        void hide_closebtn(){
        	m_CloseBtn.setVisibility(View.INVISIBLE);
        }
        
        void show_returnbtn(){
        	m_ReturnBtn.setVisibility(View.VISIBLE);
        }
        
        void hide_returnbtn(){
        	m_ReturnBtn.setVisibility(View.INVISIBLE);
        }
        
        /**
         * CheckedTextView does not toggle itself on click, so the handler toggles it; ticking the
         * box saves the skip choice and closes the view at once, while unticking only clears the
         * mark.
         */
        private void InitCheckTextView(final CheckedTextView _ctv){
        	_ctv.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    _ctv.toggle();
                    if(isChecked()){
                        XlFirstViewAPI.OnSaveSkipPage();
                        XlFirstViewAPI.RemoveFirstView(m_kGroup, m_nReOpen);
                    }
                }
            });
        }
        
        private void InitReturnBtn(Button _btn){
        	_btn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(m_Webview != null){
                    	m_Webview.goBack();
                    }
                }
            });
        }

    	private void InitCloseBtn(Button _btn){
    		_btn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The skip choice is saved first, but only if the box is ticked; the view is
                    // removed either way.
                    if(isChecked()){
                        XlFirstViewAPI.OnSaveSkipPage();
                    }
                    XlFirstViewAPI.RemoveFirstView(m_kGroup, m_nReOpen);
                }
            });
        }
    }
    
}
