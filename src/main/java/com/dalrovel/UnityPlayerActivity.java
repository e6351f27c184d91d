/*
 * Hosts the Unity player as the full-screen content of this activity and forwards lifecycle
 * callbacks, input events and activity or permission results to the player and to JXLSDKMgr.
 * onCreate builds the player view and loads the native libraries. Depending on string resources,
 * it also sets up crash reporting and a permission check. It then calls afterPermissionInitialize,
 * either from the check's completion listener or directly. afterPermissionInitialize sends "OK" to
 * the Unity object XLPermissionPlugin, unless onDestroy has already cleared
 * bPermissionMessageFlag.
 */
package com.dalrovel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.dalrovel.plugin.CrashHandler;
import com.dalrovel.plugin.PermissionCheck;
import com.dalrovel.sdk.ibridge.GVoiceSDK;
import com.dalrovel.sdk.ibridge.JXLSDKMgr;

public class UnityPlayerActivity extends Activity
{
    String TAG = UnityPlayerActivity.class.getSimpleName();

    /**
     * Set in onCreate, so it refers to the most recently created instance;
     * afterPermissionInitialize posts its work through it.
     */
    public static Activity thisActivity = null;
    /**
     * True only when the crash_report_enable resource is "1"; it gates the CrashHandler calls in
     * afterPermissionInitialize and the device-id step after JXLSDKMgr.Init.
     */
    boolean bCrashReportEnable = false;
    /**
     * Cleared in onDestroy so a permission completion that arrives after teardown sends nothing to
     * Unity.
     */
    boolean bPermissionMessageFlag = true;

    PermissionCheck mPermissionCheck;

    /**
     * Player subclass that sets setZOrderOnTop(true) and setZOrderMediaOverlay(true) on any
     * SurfaceView child before adding it; other views are added unchanged.
     */
    public class CUnityPlayer extends UnityPlayer {
        public CUnityPlayer(Context contextwrapper)
        {
            super(contextwrapper);
        }
        @Override
        public void addView(View child)
        {
            if(child instanceof SurfaceView) {
                ((SurfaceView)child).setZOrderOnTop(true);
                ((SurfaceView)child).setZOrderMediaOverlay(true);
            }
            super.addView(child);
        }
    }

    protected CUnityPlayer mUnityPlayer;

    /**
     * System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found.
     */
    void LoadXLSDKLib()
    {
        System.loadLibrary("xlsdk");
    }
    void LoadCrashReportLib()
    {
        System.loadLibrary("xlcrash_report");
    }

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // The window flag and the no-title feature are applied before content is set;
        // requestWindowFeature has no effect once content exists.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        thisActivity = this;
        getWindow().setFormat(PixelFormat.RGBX_8888);

        this.mUnityPlayer = new CUnityPlayer(this);
        // Falls back to gles_mode 1 when the player settings hold no value.
        int glesMode = this.mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        this.mUnityPlayer.init(glesMode, trueColor8888);
        FrameLayout layout =  new FrameLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 keeps the player view beneath any children added to the FrameLayout later.
        layout.addView(this.mUnityPlayer.getView(), 0, lp);
        setContentView(layout);
        this.mUnityPlayer.requestFocus();

        //xl sdk, start
        LoadXLSDKLib();
        // getIdentifier returns 0 when the resource is missing, so a missing resource leaves the
        // feature off; only the exact string "1" turns it on.
        int nID = getResources().getIdentifier("crash_report_enable", "string", getPackageName());
        if(nID!=0 && getResources().getString(nID).equals("1"))
        {
            bCrashReportEnable = true;
            // The crash library is loaded before CrashHandler.init uses it.
            LoadCrashReportLib();
            CrashHandler.init(thisActivity);
        }
        boolean bCheckPermission = false;
        nID = getResources().getIdentifier("permissions_enable", "string", getPackageName());
        if(nID!=0 && getResources().getString(nID).equals("1"))
        {
            bCheckPermission = true;
        }
        // The listener ignores the result code. runOnUiThread runs at once on the UI thread, so in
        // the else branch afterPermissionInitialize runs before JXLSDKMgr.Init.
        if(bCheckPermission)
        {
            mPermissionCheck = new PermissionCheck(this);
            mPermissionCheck.setPermissionCheckFinishListener(new PermissionCheck.OnPermissionCheckFinishListener() {
                @Override
                public void onCompleted(int _nResult) {
                    afterPermissionInitialize();
                }
            });
            mPermissionCheck.CheckPermissions();
        }
        else
        {
            afterPermissionInitialize();
        }
        JXLSDKMgr.Init(this, layout);
        // After Init, so the crash report carries the device id the game gets with CInit.
        if(bCrashReportEnable)
            CrashHandler.setDeviceID(JXLSDKMgr.getDeviceID());
        //end

    }

    /**
     * runOnUiThread keeps the body on the UI thread whatever thread calls this; when already on
     * that thread, the body runs synchronously.
     */
    public void afterPermissionInitialize()
    {
        thisActivity.runOnUiThread
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    Log.d(TAG, "afterPermissionInitialize");
                    if(bCrashReportEnable)
                    {
                        CrashHandler.initAfterPermission();
                    }

                    if(bPermissionMessageFlag) UnityPlayer.UnitySendMessage("XLPermissionPlugin", "RecvMsg", "OK");
                }
            }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // mPermissionCheck is null when permissions_enable is off. The SDK's and the voice
        // chat's requests get their results too.
        if(mPermissionCheck!=null)
            mPermissionCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JXLSDKMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GVoiceSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int _nRequestCode, final int _nResultCode, final Intent _kData)
    {
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        JXLSDKMgr.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replace the intent with the one caught here so later reads get the latest one.
        setIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // Cleared before teardown so the pending permission runnable stops messaging Unity.
        bPermissionMessageFlag = false;
        super.onDestroy();
        this.mUnityPlayer.quit();
        JXLSDKMgr.onDestroy(this);
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        this.mUnityPlayer.pause();
        JXLSDKMgr.onPause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        this.mUnityPlayer.resume();
        JXLSDKMgr.onResume();
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        // NoSuchMethodError arises when the runtime player class lacks lowMemory; it is logged and
        // otherwise ignored.
        try
        {
            this.mUnityPlayer.lowMemory();
        }
        catch (NoSuchMethodError e)
        {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player; other levels only go to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            try
            {
                this.mUnityPlayer.lowMemory();
            }
            catch (NoSuchMethodError e)
            {
                Log.d(TAG, e.getLocalizedMessage());
            }
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Other key actions take the normal path, which ends in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return this.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's injectEvent result is reported as whether the event was handled.
        return this.mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event); }
}
