/*
 * Shows a web page inside an activity or inside XlWebViewFragment, loading the URL passed under
 * "weburl". The host calls onCreate to inflate the layout and then onViewCreated to set up the
 * WebView, its clients, the "xlgame" JavaScript bridge and a draggable close button, and to load
 * the URL. The page talks back in two ways: through "jsapi" URLs, which MyWebViewClient reads as
 * commands, and through getSocialLoginData, which passes login fields to XlStartupImp or XlLinkImp
 * depending on m_eUIType. Every way out goes through finish(), which tears down the WebView and
 * then ends either the fragment or the activity.
 */
package com.dalrovel.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class XlWebViewImp
{
    static final String TAG = "XlWebViewImp";
   
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so bridge calls arriving on a WebView background thread are moved back onto that
     * thread through it.
     */
    final Handler myHandler = new Handler();
    Activity m_MainAC;
    View m_XlWebView;
    XlWebViewImp m_WebViewImp;
    WebView m_WebView;
    /**
     * Chooses where social login data goes; finish() resets it to NONE, so any later bridge call
     * sends the data to neither process.
     */
    EUITYPE m_eUIType;
    boolean m_bIsFragment;
    /**
     * Holds the first URL loaded; its host is what isOpenedHost compares the current page against.
     */
    String m_kOpenedUrl;
    /**
     * Counts ACTION_MOVE events, not pixels: a press with fewer than 10 move events before release
     * counts as a click on the close button.
     */
    final int BUTTON_CLICK_OUTSIDE_RANGE = 10;

    public enum EUITYPE
    {
        NONE,
        LOGIN,
        LINK
    };

    public XlWebViewImp()
    {

    }

   /**
    * Defaults to NONE, so login data sent by the page is parsed and then dropped before the view
    * closes.
    */
   public View onCreate( Activity _ac, Bundle _savedInstanceState )
   {
       return onCreate(_ac,_savedInstanceState,EUITYPE.NONE);
   }


    /**
     * Must run before onViewCreated, which looks up every view inside m_XlWebView. The layout is
     * inflated with no parent, so the caller must attach the returned view itself.
     */
    public View onCreate( Activity _ac, Bundle _savedInstanceState, EUITYPE _nUIType)
    {
        Log.i(TAG, "onCreate");
        m_MainAC = _ac;
        m_WebViewImp = this;
        m_eUIType = _nUIType;

        m_MainAC.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_webview");
        m_XlWebView = m_MainAC.getLayoutInflater().inflate(layout_id, null, false );
        return m_XlWebView;
    }

    /**
     * _bIsFragment decides where the URL is read from and how finish() ends the screen. In
     * fragment mode the root becomes clickable, so it takes taps itself and they do not pass
     * through to views behind it.
     */
    public void onViewCreated( boolean _bIsFragment )
    {
        m_bIsFragment = _bIsFragment;
        if( m_bIsFragment )
        {
            LinearLayout rootLayout = (LinearLayout)m_XlWebView.findViewById( XlUtil.GetResourseIdByName( m_MainAC, "id", "xl_webview_rootlayout"));
            rootLayout.setBackground(null);
            rootLayout.setClickable(true);
        }

        XlUtil.configRequestedOrientation( m_MainAC );

        int web_id = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_WebView");
        m_WebView = (WebView)m_XlWebView.findViewById( web_id );
        // All setup below depends on the WebView; if the id is not found, none of it runs and no
        // page loads.
        if (m_WebView != null)
        {
            m_WebView.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    Log.i( TAG, "onKey" );
                    boolean result = false;
                    // Acting only on ACTION_UP means one back press triggers onBackPressed once,
                    // not once for the press and again for the release.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        onBackPressed();
                        result = true;
                    }
                    return result;
                }
            });

            // The bridge is added before the first loadUrl, so the first page can already reach
            // window.xlgame.
            m_WebView.addJavascriptInterface(new xgameJavaScriptInterface(), "xlgame");

            InitWebView(m_WebView);

            ImageButton closebtn = new ImageButton(m_MainAC);
            int imgID = XlUtil.GetResourseIdByName( m_MainAC, "drawable", "btn_close00" );
            closebtn.setBackgroundResource(imgID);
            float density = XlUtil.getDensity( m_MainAC );
            // Converts 48 dp to pixels, e.g. density 2.0 gives a 96x96 button; both sides are
            // equal, so the order of arguments to LayoutParams makes no difference.
            int nHeight = (int)(48 * density);
            int nWidth = (int)(48 * density);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(nHeight, nWidth);
            closebtn.setLayoutParams(layoutParams);
            closebtn.setScaleType(ImageView.ScaleType.FIT_XY);
            // draggable close button; a touch that barely moved counts as a click
            closebtn.setOnTouchListener(new View.OnTouchListener()
            {
                float fdX = 0, fdY = 0;
                int nIsMove = 0;
                @Override
                public boolean onTouch( View v, MotionEvent event )
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            Log.i( TAG, "ACTION_DOWN" );
                            nIsMove = 0;
                            // Stores the gap between the button's position and the finger's screen
                            // position, so dragging keeps the spot the finger grabbed: a button at
                            // x=100 pressed at raw x=130 gives fdX=-30, and moving the finger to
                            // 200 puts the button at 170.
                            fdX = v.getX() - event.getRawX();
                            fdY = v.getY() - event.getRawY();
                            v.setAlpha(0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(1.0f);
                            if( nIsMove < BUTTON_CLICK_OUTSIDE_RANGE )
                            {
                                finish();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float finX = event.getRawX() + fdX;
                            float finY = event.getRawY() + fdY;

                            // Keeps the button inside the WebView's measured area, so it cannot be
                            // dragged off-screen.
                            if (finX < 0)
                                finX = 0;
                            if (finX > m_WebView.getMeasuredWidth() - v.getMeasuredWidth())
                                finX = m_WebView.getMeasuredWidth() - v.getMeasuredWidth();
                            if (finY < 0)
                                finY = 0;
                            if (finY > m_WebView.getMeasuredHeight() - v.getMeasuredHeight())
                                finY = m_WebView.getMeasuredHeight() - v.getMeasuredHeight();

                            v.animate().x(finX).y(finY).setDuration(0).start();
                            nIsMove++;
                            break;
                    }
                    // Returning false lets the ImageButton handle touches as usual; because it is
                    // clickable, it keeps receiving the move and up events this listener relies
                    // on.
                    return false;
                }
            });

            int relativeLayout_id = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_RelativeLayout");
            RelativeLayout rlayout = (RelativeLayout) m_XlWebView.findViewById(relativeLayout_id);
            rlayout.addView(closebtn);

            // A fragment reads the URL from the arguments of the XlWebViewFragment singleton; an
            // activity reads it from its launch Intent.
            String Url ;
            if( m_bIsFragment )
                Url = XlWebViewFragment.getInstance().getArguments().getString("weburl");
            else
                Url = m_MainAC.getIntent().getStringExtra("weburl");

            Log.i( TAG, Url );
            m_kOpenedUrl = Url;
            m_WebView.loadUrl(Url);
            Log.d( TAG, "create done" );
        }
    }
    
    /**
     * Called from the close button, from back with no history left, from the "close" command and
     * from the login bridge. The clients are removed and JavaScript turned off before destroy(),
     * so the WebView stops calling back into this object. Activity mode then clears the decor
     * view, finishes the activity and calls finishProcess.
     */
    public void finish()
    {
        Log.i( TAG, "finish" );

        m_WebView.removeAllViews();
        m_WebView.setWebChromeClient(null);
        m_WebView.setWebViewClient(null);
        m_WebView.getSettings().setJavaScriptEnabled(false);

        m_WebView.clearCache(true);
        m_WebView.destroy();
        m_eUIType = EUITYPE.NONE;

        if( m_bIsFragment )
        {
            if (XlWebViewFragment.getInstance() != null)
                XlWebViewFragment.getInstance().finish();
        }
        else
        {

            android.view.ViewGroup view = (android.view.ViewGroup) m_MainAC.getWindow().getDecorView();
            view.removeAllViews();
            m_MainAC.finish();
            finishProcess();
        }
    }

    /**
     * Goes back through the page history first; only when there is no history left does it set
     * result 0 and close.
     */
    public void onBackPressed()
    {
        Log.i( TAG, "onBackPressed" );
        if (m_WebView.canGoBack())
        {
            m_WebView.goBack();
        }
        else
        {
            m_MainAC.setResult( 0 );
            finish();
        }
    }

    /**
     * These lifecycle hooks do nothing; the host can forward them without any effect.
     */
    public void onPause()
    {
    }
    
    public void onResume()
    {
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
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void InitWebView(WebView web)
    {
        // Wide viewport together with overview mode fits the page width to the screen; pinch zoom
        // is on while the on-screen zoom buttons are hidden.
        WebSettings webseting = web.getSettings();
        webseting.setUseWideViewPort(true);
        webseting.setLoadWithOverviewMode(true);
        webseting.setJavaScriptEnabled(true);
        webseting.setLoadsImagesAutomatically(true);
        webseting.setDatabaseEnabled(true);
        webseting.setSupportZoom(true);
        webseting.setBuiltInZoomControls(true);
        webseting.setDisplayZoomControls(false);

        Log.i(TAG, "getDefaultTextEncodingName :" + webseting.getDefaultTextEncodingName());
        webseting.setDefaultTextEncodingName("UTF-8");
        Log.i(TAG, "getDefaultTextEncodingName :" + webseting.getDefaultTextEncodingName());

        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.requestFocusFromTouch();

        // These are the clients that finish() later removes before destroying the view.
        web.setWebViewClient(new MyWebViewClient());
        web.setWebChromeClient(new MyWebChromeClient( ));
    }

    public class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            Log.i( TAG, "onReceivedTitle:" + title );
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            Log.i(TAG, "onJsAlert:" + message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            Log.i( TAG, "onJsConfirm:" + message );
            result.confirm();
            return true;
        }

    }

    public class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url );

            if( url.contains( "jsapi" ) )
            {
                int start = url.indexOf(":");
                if( start != -1 )
                {
                    // skip "://" to get the command path
                    String cmd = url.substring(start + 3);
                    Log.i(TAG, "http cmd: " + cmd);
                    String[] list = cmd.split( "/" );

                    if( list.length > 0 ){
                        if( list[0].contentEquals("close") )
                        {
                            finish();
                        }
                        else if( list[0].contentEquals( "abc" ) && list.length > 1 )
                        {
                            String args = "";
                            // Arguments from index 2 on are joined back together, each followed by
                            // "/".
                            for( int i = 2; i < list.length; ++i )
                                args = appendArgs( args, list[i] );
                            callWebPageFunction( view, list[1], args );
                            return true;
                        }
                    }
                }
            }
            else if( url.contains("http") || url.contains("https")  )
            {
                view.loadUrl(url);
            }
            
            return true;
        }

        String errorHtml = "<html><body><h1>Page not find!</h1></body></html>";

        @Override
        public void  onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Log.i(TAG, "onPageStarted url:" + url );
        }

        @Override
        public void  onPageFinished(WebView view, String url)
        {
            Log.i(TAG, "onPageFinished url:" + url );
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Log.i( TAG,
                    "-MyWebViewClient->onReceivedError()--\n errorCode=" + errorCode + " \ndescription=" + description + " \nfailingUrl=" + failingUrl);
            m_WebView.goBack();
        }
    }

    final class xgameJavaScriptInterface
    {
        @JavascriptInterface
        public void getSocialLoginData( final String _json )
        {
            // Posted to myHandler because @JavascriptInterface methods run on a background thread,
            // while the WebView and the activity must be used on the thread the Handler is bound
            // to.
            myHandler.post(new Runnable()
            {
                public void run()
                {
                    Log.i(TAG, "getSocialLoginData");
                    // Checked on the handler thread before anything is parsed; calls from any
                    // other host are ignored and the view stays open.
                    if (!isOpenedHost())
                        return;
                    try
                    {
                        // "party", "party_id" and "token" are required: getString throws
                        // JSONException when one is missing, the catch below handles it and the
                        // view closes. "bundleid" is optional and defaults to "".
                        JSONObject jsonObj = new JSONObject( _json );
                        String party = jsonObj.getString("party");
                        String party_id = jsonObj.getString("party_id");
                        String token = jsonObj.getString("token");
                        String bundleid = "";
                        if( jsonObj.has( "bundleid" ) )
                            bundleid = jsonObj.getString("bundleid");

                        if( m_eUIType == EUITYPE.LOGIN )
                        {
                            XlStartupImp.SocialLoginProcess(party, party_id, token, bundleid );
                        }
                        else if( m_eUIType == EUITYPE.LINK )
                        {
                            XlLinkImp.SocialLinkProcess( party, party_id, token, bundleid );
                        }

                        // The view closes after any login attempt, successful or not, so each view
                        // handles at most one result.
                        finish();
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }
    }
    
    // The bridge answers only a page on the host this view was opened with, not an outside page it linked to.
    boolean isOpenedHost()
    {
        String page = m_WebView.getUrl();
        return page != null && TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(m_kOpenedUrl).getHost());
    }

    public void finishProcess()
    {
        // The process is killed only when the current pid is running under exactly
        // "<package>:xlWebView"; if the activity runs in any other process, nothing is killed.
        String processName = m_MainAC.getPackageName() + ":xlWebView";
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) m_MainAC.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses())
        {
            if (processInfo.pid == pid)
            {
                String currentProcName = processInfo.processName;
                if (!TextUtils.isEmpty(currentProcName) && currentProcName.contentEquals(processName))
                {
                    Log.d(TAG, "finish process: " + processName + " pid:" + pid);
                    android.os.Process.killProcess(pid);

                    break;
                }
            }
        }
    }

    /**
     * Returns _args followed by _append and a slash, e.g. ("a/", "b") gives "a/b/".
     */
    private String appendArgs( String _args, String _append )
    {
        _args += _append;
        return _args += ("/");
    }

    /**
     * Builds a "javascript:" URL that runs _func inside try/catch, so errors in the page go to
     * console.error instead of stopping the call. String arguments are wrapped in single quotes
     * and other arguments use toString; e.g. ("f", "x", 3) becomes f('x',3).
     */
    private  void callWebPageFunction( WebView _view, String _func, Object... _args )
    {
        StringBuilder buf = new StringBuilder();

        buf.append("javascript:try{");
        buf.append(_func);
        buf.append("(");

        String separator = "";
        for (Object arg : _args) {
            buf.append(separator);
            separator = ",";
            if (arg instanceof String)
                buf.append("'");
            buf.append(arg);
            if (arg instanceof String)
                buf.append("'");
        }
        buf.append(")}catch(error){console.error(error.message);}");

        String call = buf.toString();
        Log.i(TAG, "callWebPageFunction: " + call );
        _view.loadUrl(call);
    }

    void cleanCookies()
    {
        // Clears every cookie in the app's CookieManager asynchronously; the result passed to the
        // callback is ignored.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>()
        {
            @Override
            public void onReceiveValue(Boolean value)
            {
            }
        });
    }

    boolean checkReachBottom()
    {
        // Content height is in CSS pixels, so it is multiplied by the scale before being compared
        // with the visible bottom: content 1000 at scale 2.0 gives 2000, and a height of 800
        // scrolled to 1200 also gives 2000, which counts as reaching the bottom.
        return (int)(m_WebView.getContentHeight() * m_WebView.getScale()) <= (m_WebView.getHeight() + m_WebView.getScrollY());
    }

    boolean checkReachTop()
    {
        // True only when the view is scrolled exactly to its top edge.
        return m_WebView.getScrollY() == 0;
    }
}
