/*
 * Shows a web page inside the app, either as a fragment or as a standalone activity, and loads a
 * URL taken from the fragment arguments or the intent extras. The host calls onCreate to inflate
 * the layout and then onViewCreated to wire the views, buttons and WebView clients and start
 * loading. The host must also forward permission results, activity results and back presses to the
 * matching methods here. When the page asks for a file, a chooser opens (optionally offering the
 * camera). The picked Uri goes back to the page, and a camera photo is then deleted if empty or
 * downsampled if large. In activity mode, finish stores this process id in shared preferences so
 * that finishProcess can later kill the ":xlFloatWebView" process.
 */
package com.dalrovel.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XlFloatWebViewImp {
    static final String TAG = "XlFloatWebViewImp";
    /**
     * Preferences file holding the single "pid" entry written by SavePID and read by GetPID.
     */
    static final String STORE_NAME = "xlSDK_FloatView_Prefs";
    WebView m_WebView;
    ProgressBar m_Spin;
    TextView m_WebViewTitle;
    Button m_Prevbtn;
    /**
     * Alpha applied to a button while it is held down; ACTION_UP restores full opacity.
     */
    final float BUTTON_CLICK_DOWN_ALPHA = (float)0.6;
    /**
     * A press is treated as a tap only if fewer than this many ACTION_MOVE events arrive before
     * release; with 9 moves the button acts, with 10 it does not.
     */
    final int BUTTON_CLICK_OUTSIDE_RANGE = 10;
    Activity m_MainAC;
    String[] RequirePermissionList = {};
    String[] RequirePermissionList2 = {android.Manifest.permission.CAMERA};
    /**
     * Created in onViewCreated, so onRequestPermissionsResult must not be forwarded before that
     * call.
     */
    XlPermissionCheck m_kPermission;

    /**
     * Root view inflated in onCreate; every findViewById in onViewCreated searches it, so onCreate
     * must run first.
     */
    View m_FloatWebView;
    /**
     * Selects the fragment or activity path for reading the URL, for finish and for
     * onDestroy(Activity).
     */
    boolean m_bIsFragment;

    /**
     * Keeps the screen on while this view is shown, and inflates with no parent and attachToRoot
     * false, so the caller must attach the returned view itself.
     */
    public View onCreate(Activity _ac, final Bundle _savedInstanceState){
        Log.i(TAG, "onCreate");
        m_MainAC = _ac;
        m_MainAC.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int layout_id = XlUtil.GetResourseIdByName(m_MainAC, "layout", "x_floatwebview");
        m_FloatWebView = m_MainAC.getLayoutInflater().inflate(layout_id, null, false);

        return m_FloatWebView;
    }

    public void onViewCreated(boolean _bIsFragment){
        m_bIsFragment = _bIsFragment;
        if(m_bIsFragment)
        {
            //禁止 Fragment 事件传递到父级
            FrameLayout bk = (FrameLayout)m_FloatWebView.findViewById(XlUtil.GetResourseIdByName(m_MainAC, "id", "floatwebview_framelayout"));
            bk.setBackground(null);
            bk.setClickable(true);
        }

        int titleID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_fw_title");
        m_WebViewTitle = (TextView)m_FloatWebView.findViewById(titleID);

        int webviewID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_fw_webview");
        m_WebView = (WebView)m_FloatWebView.findViewById(webviewID);
        // Only the ACTION_UP of the back key is consumed; the matching ACTION_DOWN returns false
        // and passes on.
        m_WebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(TAG, "onKey");
                boolean is_consume = false;
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == android.view.KeyEvent.ACTION_UP)) {
                    //如果返回键按下,跳转上一个页面,而不是退出浏览器
                    onBackPressed();
                    is_consume = true;
                }
                return is_consume;
            }
        });
        // Clients and settings are installed before loadUrl, so the first page already drives the
        // spinner and the title.
        initWebView(m_WebView);

        int spinID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_fw_spin");
        m_Spin = (ProgressBar)m_FloatWebView.findViewById(spinID);
        // The spinner starts hidden; onPageStarted and onPageFinished toggle it.
        m_Spin.setVisibility(View.INVISIBLE);
        m_Spin.setBackground(new ColorDrawable(Color.TRANSPARENT));
        m_Spin.getIndeterminateDrawable().setColorFilter(Color.parseColor("#9AFEFF"), PorterDuff.Mode.MULTIPLY);

        //上一页
        int prevID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_fw_prev");
        m_Prevbtn = (Button) m_FloatWebView.findViewById(prevID);
        m_Prevbtn.setOnTouchListener(new View.OnTouchListener() {
            // Move counter kept per listener instance and reset on every ACTION_DOWN; returning
            // false lets the button still receive its normal touch handling.
            int nIsMove = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        nIsMove = 0;
                        //按下，设置不透明度为0.6
                        v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        nIsMove ++;
                        break;
                    case MotionEvent.ACTION_UP:
                        //抬起，设置完全不透明
                        v.setAlpha(1f);
                        if(nIsMove < BUTTON_CLICK_OUTSIDE_RANGE)
                        {
                            if(m_WebView != null) m_WebView.goBack();
                        }
                        break;
                }
                return false;
            }
        });

        //关闭
        int closeID = XlUtil.GetResourseIdByName(m_MainAC, "id", "x_fw_close");
        Button closebtn = (Button) m_FloatWebView.findViewById(closeID);
        // Same tap-versus-drag scheme as the previous-page button, but a tap tears everything down
        // through finish.
        closebtn.setOnTouchListener(new View.OnTouchListener() {
            int nIsMove = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        nIsMove = 0;
                        v.setAlpha(BUTTON_CLICK_DOWN_ALPHA);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        nIsMove ++;
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        if(nIsMove < BUTTON_CLICK_OUTSIDE_RANGE)
                            finish();
                        break;
                }
                return false;
            }
        });

        //加载URL
        String Url;
        String Target;
        // Both sources use the same keys, "weburl" for the address and "target" for the mode
        // checked below.
        if(m_bIsFragment){
            Bundle bundle = XlFloatWebViewFragment.getInstance().getArguments();
            Url = bundle.getString("weburl");
            Target = bundle.getString("target");
        }
        else{
            Intent intent_data = m_MainAC.getIntent();
            Url = intent_data.getStringExtra("weburl");
            Target = intent_data.getStringExtra("target");
        }
        Log.i(TAG, Url);

        m_WebView.loadUrl(Url);

        m_kPermission = new XlPermissionCheck(m_MainAC);
        // Only event 1002 is handled; params[0] carries the "<permission>:<1 if granted>" text
        // parsed in onPermissionResult.
        m_kPermission.setOnEventListener(new XlPermissionCheck.OnEventListener() {
            @Override
            public void onEventCall(int _nEvent, String... params) {
                if (_nEvent == 1002) {
                    onPermissionResult(params[0]);
                }
            }

        });
        // The camera integer resource is optional; if the id lookup yields 0, m_nCamera stays 0
        // and the camera is not offered.
        int resID = XlUtil.GetResourseIdByName(m_MainAC, "integer", "xlfloatball_camera");
        if(resID != 0){
            m_nCamera = m_MainAC.getResources().getInteger(resID);
        }
        // For target "cs" with camera enabled, this starts a chain: storage is requested first,
        // and only a grant leads to the camera request in onPermissionResult. For any other
        // target, CAMERA_UPLOAD keeps whatever static value it already has.
        if(Target.contentEquals("cs")){
            if(m_nCamera == 1){
                m_kPermission.RequestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 1002);
            }
            else{
                CAMERA_UPLOAD = false;
            }
        }

        Log.d(TAG, "create done");
    }

    /**
     * Detaches both clients and disables JavaScript before destroy, so the page can no longer call
     * back into this object during teardown. m_WebView is unusable afterwards.
     */
    public void finish(){
        Log.i(TAG, "finish");

        //kill webview
        m_WebView.removeAllViews();
        m_WebView.setWebChromeClient(null);
        m_WebView.setWebViewClient(null);
        m_WebView.getSettings().setJavaScriptEnabled(false);
        m_WebView.clearCache(true);
        m_WebView.destroy();

        //finish activity and save pid
        if(m_bIsFragment){
            if(XlFloatWebViewFragment.getInstance() != null){
                XlFloatWebViewFragment.getInstance().finish();
            }
        }
        else{
            // In activity mode, the decor views are removed and the activity finished, and the
            // current process id is stored so finishProcess can find this process later.
            ViewGroup view = (ViewGroup)m_MainAC.getWindow().getDecorView();
            view.removeAllViews();
            m_MainAC.finish();
            SavePID(m_MainAC, android.os.Process.myPid());
        }
    }

    /**
     * Walks back through the page history first; only when there is none does it report
     * RESULT_CANCELED on the host activity and close.
     */
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        if(m_WebView.canGoBack()){
            m_WebView.goBack();
        }
        else{
            m_MainAC.setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        m_kPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void onStop(){

    }

    public void onStart(){

    }

    public void onDestroy(){

    }

    /**
     * A null activity is ignored. In activity mode, this kills the process whose id was stored by
     * finish, provided its name also matches.
     */
    public void onDestroy(Activity _ac){
        if(_ac != null){
            if(m_bIsFragment){
                if(XlFloatWebViewFragment.getInstance() != null){
                    XlFloatWebViewFragment.getInstance().finish();
                }
            }
            else{
                finishProcess(_ac);
            }
        }
    }

    /**
     * Value 1 enables the storage-then-camera permission chain in onViewCreated.
     */
    int m_nCamera = 0;
    /**
     * Static, so the value is shared by every instance in the process. Nothing in this class
     * assigns it again, so file choosing stays enabled.
     */
    private static boolean FILE_UPLOAD = true;
    /**
     * Static as well; set by the permission results, and read when a chooser is built.
     */
    private static boolean CAMERA_UPLOAD = false;
    private static String FILE_SEARCH_TYPE = "image/*";
    private ValueCallback<Uri> m_UploadMsg;
    /**
     * Request code shared by both chooser paths; onActivityResult ignores every other code.
     */
    private static final int FILE_UPLOAD_REQUEST = 8001;
    /**
     * At most one pending multi-Uri callback; onShowFileChooser completes any previous one with
     * null before storing a new one.
     */
    private ValueCallback<Uri[]> m_FilePathCallback;
    private File m_PhotoFile = null;
    /**
     * "file:" plus the absolute photo path. It serves as the result Uri when the camera returns no
     * data intent.
     */
    private String m_PhotoMsg;
    public void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
    {
        Log.d(TAG, String.format("onActivityResult! requestCode:%d resultCode:%d ", _nRequestCode, _nResultCode));
        if(_nRequestCode == FILE_UPLOAD_REQUEST){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Uri[] results = null;

                // Check that the response is a good one
                if (_nResultCode == Activity.RESULT_OK && m_FilePathCallback != null) {
                    if (_kData == null) {
                        // If there is not data, then we may have taken a photo
                        if (m_PhotoMsg != null) {
                            results = new Uri[]{Uri.parse(m_PhotoMsg)};
                        }
                    } else {
                        String dataString = _kData.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                if (m_FilePathCallback != null) {
                    m_FilePathCallback.onReceiveValue(results);
                }
                m_FilePathCallback = null;
            }
            else
            {
                if (m_UploadMsg != null) {
                    Uri uri = (_kData == null || _nResultCode != Activity.RESULT_OK) ? null : _kData.getData();
                    m_UploadMsg.onReceiveValue(uri);
                    m_UploadMsg = null;
                }
            }
            // Runs for every result of this request code, after the page has its answer, so an
            // empty photo is removed and a large one shrunk.
            clear_image();
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i(TAG, "onJsAlert:" + message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Log.i(TAG, "onJsConfirm:" + message);
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.i(TAG, "onReceivedTitle:" + title);
            // The page title replaces the title bar text on every title change.
            m_WebViewTitle.setText(title);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if(FILE_UPLOAD == false)
                return;
            m_UploadMsg = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(FILE_SEARCH_TYPE);
            m_MainAC.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_UPLOAD_REQUEST);
        }

        @Override

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (FILE_UPLOAD == false)
                return true;

            if (m_FilePathCallback != null) {
                m_FilePathCallback.onReceiveValue(null);
            }
            m_FilePathCallback = filePathCallback;

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(FILE_SEARCH_TYPE);

            Intent[] intentArray;
            if (CAMERA_UPLOAD) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(m_MainAC.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // create_image may throw if the public Pictures directory cannot be
                        // written; the camera option is then dropped rather than failing the whole
                        // chooser.
                        m_PhotoFile = create_image();
                        takePictureIntent.putExtra("PhotoPath", m_PhotoMsg);
                    } catch (IOException ex) {
                        Log.e(TAG, "Image file creation failed", ex);
                        m_PhotoFile = null;
                    }
                    if (m_PhotoFile != null) {
                        // Set only when a file was created; onActivityResult falls back to it when
                        // the camera returns no data intent.
                        m_PhotoMsg = "file:" + m_PhotoFile.getAbsolutePath();
                        // A content URI from the app's file provider, as a file URI may not leave the app.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(m_MainAC, m_MainAC.getPackageName() + ".fileprovider", m_PhotoFile));
                        // The write grant lets the camera app write into the content Uri handed
                        // over as EXTRA_OUTPUT.
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        takePictureIntent = null;
                    }
                }
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    // An empty initial-intents array leaves only the content picker in the
                    // chooser.
                    intentArray = new Intent[0];
                }
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            m_MainAC.startActivityForResult(chooserIntent, FILE_UPLOAD_REQUEST);

            return true;
        }
    }

    public class MyWebViewClient extends WebViewClient {
        //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
        //则要把当前的url加载并且return true。如果不接管，则让当前的webview加载并且 返回false
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            if(url.contains("http") || url.contains("https")){
                view.loadUrl(url);
            }
            return true;
        }

        // 页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted url:" + url);
            // Shows the spinner at each page start; onPageFinished or onReceivedError hides it.
            showSpin();
        }

        // 页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished url:" + url);
            hideSpin();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.i(TAG,"-MyWebViewClient->onReceivedError()--\n errorCode="
                    + errorCode + " \ndescription=" + description
                    + " \nfailingUrl=" + failingUrl);

            // Replaces the failed page with the fixed errorHtml document and hides the spinner.
            view.loadData(errorHtml, "text/html", "UTF-8");
            hideSpin();
        }

        String errorHtml = "<html><body><h1>Page not find!</h1></body></html>";
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView(WebView web)
    {
        // Wide viewport with overview mode fits the page to the screen width. Pinch zoom is
        // enabled with the on-screen controls hidden, and DOM storage and the database are turned
        // on for the page scripts.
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
        webseting.setDomStorageEnabled(true);

        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.requestFocusFromTouch();

        // Both clients come from this class, so page events reach the spinner, the title view and
        // the file chooser code above.
        web.setWebViewClient(new MyWebViewClient());
        web.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * commit writes synchronously and returns only after the write, unlike apply; a null activity
     * writes nothing.
     */
    static void SavePID(Activity _ac, final int _nPID){
        if(_ac != null){
            SharedPreferences prefs = _ac.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pid", _nPID);
            editor.commit();
        }
    }

    /**
     * Returns 0 when nothing was saved or after finishProcess has reset the entry.
     */
    static int GetPID(Activity _ac){
        SharedPreferences prefs = _ac.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        return prefs.getInt("pid", 0);
    }

    /**
     * A running process is killed only when both its pid equals the stored one and its name equals
     * the package name plus ":xlFloatWebView". The stored pid is reset to 0 before the kill, and
     * the loop stops at the first match.
     */
    public static void finishProcess(Activity _ac) {
        int pid = XlFloatWebViewImp.GetPID(_ac);
        String processName = _ac.getPackageName() + ":xlFloatWebView";
        Log.d(TAG, "try kill process: " + processName + " pid:" + pid);
        ActivityManager manager = (ActivityManager) _ac.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if(processInfo.pid != pid){
                continue;
            }
            String currentProcName = processInfo.processName;
            if(TextUtils.isEmpty(currentProcName) || !currentProcName.contentEquals(processName)){
                continue;
            }
            Log.d(TAG, "finish process: " + processName + " pid:" + pid);
            XlFloatWebViewImp.SavePID(_ac, 0);
            android.os.Process.killProcess(pid);
            break;
        }
    }

    public void showSpin(){
        if(m_Spin != null){
            m_Spin.setVisibility(View.VISIBLE);
        }
    }
    public void hideSpin(){
        if(m_Spin != null){
            m_Spin.setVisibility(View.INVISIBLE);
        }
    }

    // _result is "<permission>:<1 if granted>"
    private void onPermissionResult(String _result)
    {
        // "android.permission.CAMERA:1" splits into the permission name and "1"; any value other
        // than "1" counts as denied.
        String[] result = _result.split(":");
        switch (result[0])
        {
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if(result[1].contentEquals("1")){
                    // A storage grant chains straight into the camera request under the same event
                    // code 1002, so the camera result arrives through this same method.
                    m_kPermission.RequestPermission(android.Manifest.permission.CAMERA, 1002);
                }
                else{
                    CAMERA_UPLOAD = false;
                }
                break;
            case android.Manifest.permission.CAMERA:
                if(result[1].contentEquals("1")){
                    CAMERA_UPLOAD = true;
                }
                else{
                    CAMERA_UPLOAD = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a prefix of "file_", a yyyy_MM_dd_hh_mm_ss stamp and "_". Because hh is a 12-hour
     * field, two stamps can coincide, and createTempFile adds its own unique part to keep names
     * distinct. The empty ".png" file lives in the public Pictures directory.
     */
    private File create_image() throws IOException {
        Date today = Calendar.getInstance().getTime();//getting date
        String file_name = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss").format(today);
        String new_name = "file_"+ file_name + "_";
        File sd_directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File create_file = File.createTempFile(new_name, ".png", sd_directory);
        Log.d(TAG, "create photoFile: " + create_file.getName());
        return create_file;
    }

    /**
     * A zero-length photo, as left when the camera was cancelled, is deleted; anything else,
     * including no photo at all, goes to resize_image, which does its own null check.
     */
    private void clear_image() {
        if( (m_PhotoFile != null) && (m_PhotoFile.length() <= 0)){
            Log.d(TAG, "delete photoFile: " + m_PhotoFile.getName());
            m_PhotoFile.delete();
        }
        else {
            resize_image();
        }
    }

    /**
     * Only photos above 2048 * 1024 = 2,097,152 bytes are rewritten. inSampleSize 4 decodes at a
     * quarter of each side, so 4000x3000 becomes 1000x750, which is one sixteenth of the pixels.
     * The copy is saved as PNG over the same file, and the quality 100 has no effect for lossless
     * PNG. If decoding fails, the file is left unchanged.
     */
    private void resize_image() {
        long file_size = 2048 * 1024;
        if((m_PhotoFile != null) && (m_PhotoFile.length() > file_size)) {
            Log.d(TAG, String.format("resize photoFile: %s", m_PhotoFile.getAbsolutePath()));
            float orig_size = m_PhotoFile.length() / 1024.0f;

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 4;
            Bitmap b = BitmapFactory.decodeFile(m_PhotoFile.getAbsolutePath(), bmOptions);
            if(b != null) {
                Bitmap out = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), false);

                try {
                    FileOutputStream fOut = new FileOutputStream(m_PhotoFile);
                    out.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    b.recycle();
                    out.recycle();
                } catch (Exception e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }
            Log.d(TAG, String.format("resize photoFile! from: %.2f(k) to: %.2f(k))",
                    orig_size, m_PhotoFile.length() / 1024.0f));
        }
    }
}
