/*
 * Shows a video over the host Activity's content, either filling the root view or inside a given
 * rectangle, and reports VIDEO_EVENT_FINISH to one registered listener when it ends. Play first
 * checks the path against storage and then res/raw. initVideoView then builds a black
 * RelativeLayout holding the video view, an optional skip button and, depending on the anim mode
 * read from resources, animated overlay images, and StartVideo loads and starts the video. Both
 * steps go through runOnUiThread, so the layout exists before the video starts; Stop, Pause and
 * Resume act only while m_bIsPlaying is true. Completion, error, the skip click, touch skip and
 * the alpha overlay's click all lead to Stop, which tears the views down, cancels the progress
 * timer and fires the finish event.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * XlPlayVideo.java <br/>
 * 视频播放
 */

public class XlPlayVideo {
    /**
     * Callback for playback events; the only event this class sends is VIDEO_EVENT_FINISH, always
     * with an empty params array.
     */
    public interface OnEventListener {
        void onEventCall(String _kName, String... params);
    }

    static final String TAG = "XlPlayVideo";
    /**
     * Sent when playback ends through Stop, and also straight away when Play finds no such video,
     * so a caller waiting on it still hears back when the file is missing.
     */
    public static final String VIDEO_EVENT_FINISH = "video_finish";
    /**
     * Values of the integer resource xlplayvideo_anim read in the constructor: 0 adds no overlays,
     * 1 adds four animated images plus a progress bar advanced by a one-second timer, and 2 adds
     * the four images plus a fifth that stops the video when tapped.
     */
    public static final int ANIM_MODE_NONE = 0;
    public static final int ANIM_MODE_PATCH = 1;
    public static final int ANIM_MODE_TOUCHSTART = 2;

    /**
     * Shared instance from getInstance; Stop and the missing-file path in Play send the finish
     * event through this instance's listener, not through this.
     */
    static XlPlayVideo m_Inst = null;
    RelativeLayout m_VideoLayout;
    CustomVideoView m_VideoView;
    ImageButton m_Skipbtn = null;
    Activity m_MainAC;
    ViewGroup m_RootView;
    DisplayMetrics m_Metrics;
    /**
     * Overlay and skip-button sizes are in dp, and each use multiplies them by m_Metrics.density,
     * so at density 2.0 an overlay image is 160 x 80 px and the skip button 180 x 80 px.
     */
    final int ANIM_UI_WIDTH = 80;
    final int ANIM_UI_HEIGHT = 40;
    final int SKIP_BTN_WIDTH = 90;
    final int SKIP_BTN_HEIGHT = 40;
    ImageView m_TraslateView = null;
    ImageView m_ScaleView = null;
    ImageView m_RotateView = null;
    ImageView m_AlphaView = null;
    ImageView m_SpriteView = null;
    ProgressBar m_ProgressBar = null;
    private XlAnimate m_anim = null;
    private int m_nProgressCount = 0;//进度条数值

    /**
     * Read once in the constructor; InitAnimate uses it each time a video view is built.
     */
    int m_nAnimMode = ANIM_MODE_NONE;
    /**
     * Playback position in milliseconds, saved by Pause and sought to by Resume; StartVideo sets
     * it to 0 for each new video.
     */
    int m_nPosition = 0;
    /**
     * Set true only when StartVideo's UI-thread task runs and false only in Stop's; it gates Play,
     * Stop, Pause and Resume.
     */
    boolean m_bIsPlaying = false;
    /** The patch mode's once-a-second progress timer, while its video plays. */
    Handler m_ProgressHandler;
    boolean m_bAnimateEnable = false;
    /**
     * Path of a WebVTT subtitle file, stored by Play and opened by setSubtitle on each start and
     * resume.
     */
    String m_kSubtitleFile = "";

    OnEventListener m_OnEventListener = null;

    public void setOnEventListener(OnEventListener _onEventListener)
    {
        m_OnEventListener = _onEventListener;
    }

    /**
     * Forwards to the listener if one is set; with no listener the event is dropped.
     */
    void notifyOnEventListener(String _nEvent, String... params)
    {
        if(m_OnEventListener != null)
        {
            m_OnEventListener.onEventCall(_nEvent, params);
        }
    }

    /**
     * Lazily creates the shared instance; a new Activity (such as a recreated one) gets a new
     * instance, which shows its videos in that Activity.
     */
    public static XlPlayVideo getInstance(Activity _ac)
    {
        // Compares by reference, so any other Activity object replaces the shared instance.
        if (m_Inst == null || m_Inst.m_MainAC != _ac) {
            m_Inst = new XlPlayVideo(_ac);
        }
        return m_Inst;
    }

    //public constructor
    public XlPlayVideo(Activity _ac)
    {
        m_MainAC = _ac;
        // The root is the parent view that XlAccountAPI exposes when that has been set, otherwise
        // the Activity's content view; the video layout is added to and removed from this root.
        if(m_RootView == null)
        {
            // because XlAccountAPi first laucher...
            m_RootView = XlAccountAPI.m_ParentView;
        }

        if(m_RootView == null)
        {
            // If XlAccountApi is not used...
            m_RootView = (ViewGroup)_ac.findViewById(android.R.id.content);
        }

        // A missing resource gives id 0, which leaves m_nAnimMode at ANIM_MODE_NONE.
        int nAnimID = XlUtil.GetResourseIdByName(m_MainAC, "integer", "xlplayvideo_anim");
        if(nAnimID != 0) {
            m_nAnimMode = m_MainAC.getResources().getInteger(nAnimID);
            Log.d(TAG, "xlplayvideo_anim mode " + m_nAnimMode);
        }
    }

    /**
     * Refreshes m_Metrics from the default display each time a view is built, so density and
     * screen size follow the current display; one DisplayMetrics object is reused.
     */
    void getMetrics() {
        if(m_Metrics == null)
            m_Metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) m_MainAC.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(m_Metrics);
        Log.d(TAG, "density:" + m_Metrics.density);
    }

    /**
     * Sizes are layout-param values, so -1 is ViewGroup.LayoutParams.MATCH_PARENT. The tree is
     * built on the UI thread, and because StartVideo also uses runOnUiThread right after, its task
     * runs after this one whether Play is called from the UI thread or another.
     */
    void initVideoView(final int _nX, final int _nY, final int _nWidth, final int _nHeight, final boolean _bCanTouchSkip, final boolean _loop) {
        if(m_MainAC != null) {
            getMetrics();
            Log.d(TAG, "initVideoView skip: " + _bCanTouchSkip);

            m_MainAC.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    //video layout params
                    m_VideoLayout = new RelativeLayout(m_MainAC);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_nWidth, _nHeight);
                    m_VideoLayout.setLayoutParams(params);
                    m_VideoLayout.setX(_nX);
                    m_VideoLayout.setY(_nY);
                    Log.d(TAG, String.format("video screen: (%f, %f) (%d, %d)"
                                    , m_VideoLayout.getX(), m_VideoLayout.getY(), _nWidth, _nHeight));

                    // A clickable layout consumes touches over its whole area, so taps do not
                    // reach views of the root that lie under the video.
                    m_VideoLayout.setClickable(true);
                    m_VideoLayout.setBackgroundColor(Color.BLACK);
                    //videoview
                    m_VideoView = new CustomVideoView(m_MainAC);
                    RelativeLayout.LayoutParams videoview_params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    videoview_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    m_VideoView.setLayoutParams(videoview_params);

                    // Both z-order flags are set before the view is attached by the addView below.
                    m_VideoView.setZOrderOnTop(true);
                    m_VideoView.setZOrderMediaOverlay(true);

                    m_VideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            // Looping is set on each prepare; a looping player does not reach
                            // onCompletion, so such a video ends only through Stop, by skip,
                            // touch, error or the alpha overlay.
                            if(_loop)
                            {
                                mp.setLooping(true);
                            }
                        }
                    });

                    m_VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.d(TAG, "video onCompletion!");
                            if(mp != null)
                            {
                                // The player is reset before Stop calls stopPlayback on the view.
                                mp.reset();
                            }
                            Stop();
                        }
                    });

                    m_VideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e(TAG, String.format("video onError! what: %d extra: %d", what, extra));
                            if(mp != null)
                            {
                                mp.reset();
                            }

                            Stop();
                            // Returning true marks the error as handled, which under the
                            // MediaPlayer contract keeps onCompletion from also firing and calling
                            // Stop again.
                            return true;
                        }
                    });

                    //skip button
                    if(_bCanTouchSkip){
                        // The button exists only when touch skip is on and drawable pv_skip is
                        // found; otherwise m_Skipbtn stays null, which the touch listener below
                        // reads to decide whether a tap on the video skips.
                        int imgID = XlUtil.GetResourseIdByName(m_MainAC, "drawable" , "pv_skip");
                        if(imgID != 0)
                        {
                            m_Skipbtn = new ImageButton(m_MainAC);
                            m_Skipbtn.setBackgroundResource(imgID);
                            m_Skipbtn.setScaleType(ImageView.ScaleType.FIT_XY);
                            // At density 3.0 this gives a 270 x 120 px button, 60 px in from the
                            // right edge and 6 px down from the top.
                            int h = (int) (SKIP_BTN_HEIGHT * m_Metrics.density);
                            int w = (int) (SKIP_BTN_WIDTH * m_Metrics.density);
                            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                                    w,h);
                            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutparams.rightMargin = (int)(20 * m_Metrics.density);
                            layoutparams.topMargin = (int)(2 * m_Metrics.density);
                            m_Skipbtn.setLayoutParams(layoutparams);

                            m_Skipbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG, "video skip click!");
                                    Stop();
                                }
                            });
                        }
                        else {
                            Log.d(TAG, "skip img not found: drawable/pv_skip.png");
                        }
                    }

                    // Returning true for every event, ACTION_DOWN included, is what lets this
                    // listener receive the ACTION_UP of the same gesture.
                    m_VideoView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent me) {
                            // Skips on finger-up, and only when touch skip is allowed and no skip
                            // button was made; when a button exists, taps on the video do nothing
                            // and only the button skips.
                            if (me.getAction() == MotionEvent.ACTION_UP) {
                                //if not show SkipButton, then touch can skip video!
                                if (_bCanTouchSkip && m_Skipbtn == null) {
                                    Stop();
                                }
                            }
                            //const touch can't be interrupted.
                            return true;
                        }
                    });

                    // Children added later draw above earlier ones, so the skip button, and then
                    // the overlays from InitAnimate, sit over the video view.
                    m_VideoLayout.addView(m_VideoView);
                    if(m_Skipbtn != null) {
                        m_VideoLayout.addView(m_Skipbtn);
                    }
                    m_RootView.addView(m_VideoLayout);

                    // Runs on the UI thread inside this task, after m_VideoLayout exists, which
                    // the overlay builders and the progress timer's Handler both need.
                    InitAnimate();
                }
            });
        }
    }

    /**
     * Full-screen variant; a call while a video is playing is only logged.
     */
    public void Play(String _kFile, boolean _bCanTouchSkip, boolean _loop, String _kSubtitleFile) {
        if(m_bIsPlaying)
        {
            Log.d(TAG, "video isPlaying!");
        }
        else {
            // Missing file: no view is built and the finish event fires at once.
            if(!CheckFileExist(_kFile))
            {
                if(m_Inst != null)
                {
                    m_Inst.notifyOnEventListener(VIDEO_EVENT_FINISH);
                }
                return;
            }

            m_kSubtitleFile = _kSubtitleFile;
            // 0 0 -1 -1 means fullscreen
            initVideoView(0, 0, -1, -1, _bCanTouchSkip, _loop);
            StartVideo(_kFile);
        }
    }

    /**
     * Same as the full-screen Play, but the layout is placed at _nX, _nY with the given pixel
     * size.
     */
    public void Play(String _kFile, boolean _bCanTouchSkip, boolean _loop, int _nX, int _nY, int _nWidth, int _nHeight, String _kSubtitleFile) {
        if(m_bIsPlaying)
        {
            Log.d(TAG, "video isPlaying!");
        }
        else {
            if(!CheckFileExist(_kFile))
            {
                if(m_Inst != null)
                {
                    m_Inst.notifyOnEventListener(VIDEO_EVENT_FINISH);
                }
                return;
            }

            m_kSubtitleFile = _kSubtitleFile;
            initVideoView(_nX, _nY, _nWidth, _nHeight, _bCanTouchSkip, _loop);
            StartVideo(_kFile);
        }
    }

    void setSubtitle()
    {
        try {
            // A missing or unreadable file raises an IOException that is only logged, and the
            // video plays without subtitles.
            InputStream inputStream = new FileInputStream(m_kSubtitleFile);
            // Tags the track with the device's default language; the forced flag marks the track
            // to be shown without the user choosing it.
            MediaFormat mediaFormat = MediaFormat.createSubtitleFormat(MediaPlayer.MEDIA_MIMETYPE_TEXT_VTT, Locale.getDefault().getLanguage());
            mediaFormat.setInteger("is-forced-subtitle", 1);
            m_VideoView.addSubtitleSource(inputStream, mediaFormat);
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
            Log.d(TAG, "Can't find Subtitle file: " + m_kSubtitleFile);
        }
    }

    /**
     * Each start begins at position 0; the playing flag is set here, on the UI thread, before the
     * subtitle is attached and playback begins.
     */
    void StartVideo(final String _kFile) {

        m_MainAC.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Log.d(TAG, "video start: " + _kFile);
                Uri video_path = Uri.parse(_kFile);
                m_VideoView.setVideoURI(video_path);
                m_nPosition = 0;
                m_VideoView.seekTo(m_nPosition);
                m_bIsPlaying = true;
                setSubtitle();
                m_VideoView.start();
            }
        });
    }

    /**
     * Only logs when no video is playing, so a second Stop after teardown sends no second finish
     * event.
     */
    public void Stop() {
        if(m_bIsPlaying)
        {
            m_MainAC.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Log.d(TAG, "Stop");
                    m_bIsPlaying = false;
                    // Teardown order: stop the player, empty and detach the layout, and drop the
                    // view references so the next Play builds new ones. Then reset the progress
                    // count and cancel the timer, and only then tell the listener.
                    m_VideoView.stopPlayback();
                    m_VideoLayout.removeAllViews();
                    m_RootView.removeView(m_VideoLayout);
                    m_VideoView = null;
                    m_VideoLayout = null;
                    m_Skipbtn = null;
                    m_nProgressCount = 0;
                    if (m_ProgressHandler != null) {
                        m_ProgressHandler.removeCallbacksAndMessages(null);
                        m_ProgressHandler = null;
                    }

                    if(m_Inst != null)
                    {
                        m_Inst.notifyOnEventListener(VIDEO_EVENT_FINISH);
                    }
                }
            });
        }
        else
        {
            Log.d(TAG, "No video is playing");
        }
    }

    public void Pause() {
        if (m_bIsPlaying)
        {
            // Runs on the calling thread, unlike start and stop; the position is read after
            // pausing so that Resume restarts from the paused frame.
            m_VideoView.pause();
            m_nPosition = m_VideoView.getCurrentPosition();
            Log.d(TAG, "video pause!");
        }
    }

    public void Resume()
    {
        if (m_bIsPlaying)
        {
            // Seeks to the position saved by Pause, or to 0 if Pause was never called after
            // StartVideo, and attaches the subtitle source again before restarting.
            m_VideoView.seekTo(m_nPosition);

            setSubtitle();

            m_VideoView.start();
            Log.d(TAG, "video resume!");
        }
    }

    public void SetVideoAnimateEnable(boolean _bAnimateEnable){
        Log.d(TAG,"SetVideoAnimateEnable");
        m_bAnimateEnable = _bAnimateEnable;
    }
    void InitAnimate(){
        m_anim = XlAnimate.getInstance();

        // Patch mode: four overlays, then a progress bar near the bottom of the screen, centred
        // horizontally.
        if(m_nAnimMode == ANIM_MODE_PATCH)
        {
            Log.d(TAG, "InitAnimate patch mode");
            addTranslateBtn();
            addScaleBtn();
            addSpriteBtn();
            addRotateBtn();

            // Uses the display size, not the layout's: at density 2.0 on a 1080 x 1920 screen the
            // bar is 400 x 40 px, at x = 540 - 200 = 340 and y = 1920 - 40 - 20 = 1860.
            int nWidth = (int)(200 * m_Metrics.density);
            int nHeight = (int)(20 * m_Metrics.density);
            int nX = m_Metrics.widthPixels / 2 - nWidth / 2;
            int nY = m_Metrics.heightPixels - nHeight - 20;
            m_ProgressBar = m_anim.SetProgressBar(m_MainAC, m_VideoLayout, nX, nY, nWidth, nHeight);
            // Created on the UI thread, because InitAnimate runs inside initVideoView's UI task,
            // so each tick runs there too.
            final Handler handler = new Handler();
            // Kept so Stop can end the timer with its video.
            m_ProgressHandler = handler;
            //定时器每秒执行一次
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Reposting before the update keeps the timer going even if the update
                        // throws; only Stop's removeCallbacksAndMessages ends it.
                        handler.postDelayed(this,1000);
                        //进度条更新
                        undateProgressCount();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
        else if(m_nAnimMode == ANIM_MODE_TOUCHSTART)
        {
            Log.d(TAG, "InitAnimate touch to start mode");
            addTranslateBtn();
            addScaleBtn();
            addSpriteBtn();
            addRotateBtn();
            addAlphaBtn(); // 只有开始动画的时候出现
        }
    }

    /**
     * Has no effect until the patch mode has made a progress bar.
     */
    public void SetProgress(int _progress) {
        if(m_ProgressBar != null)
        {
            m_ProgressBar.setProgress(_progress);
        }
    }
    /**
     * 点击透明度
     */
    void addAlphaBtn()
    {
        // Bottom-centre overlay, 80 x 40 dp and 10 dp above the bottom edge, given XlAnimate's
        // alpha animation with 0.5f and 500; tapping it stops the video. If the asset cannot be
        // read, the view is never added and there is nothing to tap.
        try {
            m_AlphaView = new ImageView(m_MainAC);
            // 加载图片
            InputStream in = m_MainAC.getAssets().open("runingcat_png/sprite_1.png");
            Drawable d = Drawable.createFromStream(in, null);
            in.close();
            m_AlphaView.setBackground(d);
            m_AlphaView.setScaleType(ImageView.ScaleType.FIT_XY);
            int w = (int) (ANIM_UI_WIDTH * m_Metrics.density);
            int h = (int) (ANIM_UI_HEIGHT * m_Metrics.density);
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    w,
                    h);
            layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutparams.bottomMargin = (int) (10 * m_Metrics.density);
            m_AlphaView.setLayoutParams(layoutparams);
            // 设置透明
            m_anim.SetAlphaAnim(m_AlphaView, 0.5f, 500);
            m_VideoLayout.addView(m_AlphaView);

            // 添加控制点击
            m_AlphaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Stop();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加跑步精灵
     */
    void addSpriteBtn(){
        // Top-left image, 10 dp in from both edges, whose frames XlAnimate takes from the
        // runingcat_png asset folder; this method opens no stream itself, so it has no try block.
        m_SpriteView = new ImageView(m_MainAC);
        int h = (int) (ANIM_UI_HEIGHT * m_Metrics.density);
        int w = (int)(ANIM_UI_WIDTH * m_Metrics.density);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                w,
                h);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutparams.leftMargin = (int)(10 * m_Metrics.density);
        layoutparams.topMargin = (int)(10 * m_Metrics.density);
        m_SpriteView.setLayoutParams(layoutparams);
        //添加帧动画 运行精灵
        m_anim.SetFrameAnimByAssets(m_MainAC,m_SpriteView, "runingcat_png");
        m_SpriteView.setScaleType(ImageView.ScaleType.FIT_XY);
        m_VideoLayout.addView(m_SpriteView);
    }

    /**
     * 添加缩放效果
     */
    void addScaleBtn(){
        // Bottom-left image loaded from the first sprite asset and given XlAnimate's scale
        // animation with 0.8f, 0.8f and 1000; an IOException leaves it out of the layout.
        try {
            m_ScaleView = new ImageView(m_MainAC);
            // 加载图片
            InputStream in = m_MainAC.getAssets().open("runingcat_png/sprite_1.png");
            Drawable d = Drawable.createFromStream(in, null);
            in.close();
            m_ScaleView.setBackground(d);
            m_ScaleView.setScaleType(ImageView.ScaleType.FIT_XY);
            int h = (int) (ANIM_UI_HEIGHT * m_Metrics.density);
            int w = (int) (ANIM_UI_WIDTH * m_Metrics.density);
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    w,
                    h);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutparams.leftMargin = (int) (10 * m_Metrics.density);
            layoutparams.bottomMargin = (int) (10 * m_Metrics.density);
            m_ScaleView.setLayoutParams(layoutparams);

            // 缩放
            m_anim.SetScaleAnim(m_ScaleView, 0.8f, 0.8f, 1000);
            m_VideoLayout.addView(m_ScaleView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加旋转效果
     *
     */
    void addRotateBtn(){
        // Bottom-right image, 25 dp above the bottom edge so it sits higher than the bottom-left
        // one, given XlAnimate's rotate animation with 2000.
        try {
            m_RotateView = new ImageView(m_MainAC);
            // 加载图片
            InputStream in = m_MainAC.getAssets().open("runingcat_png/sprite_1.png");
            Drawable d = Drawable.createFromStream(in, null);
            in.close();
            m_RotateView.setBackground(d);
            m_RotateView.setScaleType(ImageView.ScaleType.FIT_XY);
            int h = (int) (ANIM_UI_HEIGHT * m_Metrics.density);
            int w = (int) (ANIM_UI_WIDTH * m_Metrics.density);
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    w,
                    h);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutparams.rightMargin = (int) (10 * m_Metrics.density);
            layoutparams.bottomMargin = (int) (25 * m_Metrics.density);
            m_RotateView.setLayoutParams(layoutparams);
            // 旋转
            m_anim.SetRotateAnim(m_RotateView, 2000);
            m_VideoLayout.addView(m_RotateView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 添加左右偏移动画效果
     *
     */
    void addTranslateBtn(){
        // Top-right image, 10 dp from the top and right edges; it is added to the layout before
        // XlAnimate's translate animation is applied.
        try {
            m_TraslateView = new ImageView(m_MainAC);
            // 加载图片
            InputStream in = m_MainAC.getAssets().open("runingcat_png/sprite_1.png");
            Drawable d = Drawable.createFromStream(in, null);
            in.close();
            m_TraslateView.setBackground(d);

            m_TraslateView.setScaleType(ImageView.ScaleType.FIT_XY);
            int h = (int) (ANIM_UI_HEIGHT * m_Metrics.density);
            int w = (int) (ANIM_UI_WIDTH * m_Metrics.density);
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    w,
                    h);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutparams.topMargin = (int)(10 * m_Metrics.density);
            layoutparams.rightMargin = (int)(10 * m_Metrics.density);
            m_TraslateView.setLayoutParams(layoutparams);
            m_VideoLayout.addView(m_TraslateView);
            m_anim.SetTraslateAnim(m_TraslateView,0.0f,20.0f,600);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts timer ticks up to a cap of 100, so after 30 seconds the count is 30 and from 100
     * seconds on it stays at 100; Stop resets it to 0.
     */
    private void undateProgressCount()
    {
        if (m_nProgressCount < 100)
            m_nProgressCount = m_nProgressCount + 1;
        SetProgress(m_nProgressCount);
    }

    /**
     * Accepts a path that XlUtil finds on storage, or one whose last "/" segment names a raw
     * resource: for "media/intro" the name looked up is "intro".
     */
    private boolean CheckFileExist(String _fileName) {
        String[] bits = _fileName.split("/");

        if(XlUtil.isFileExist(_fileName))
        {
            Log.d(TAG, "file is from sdcard.");
        }
        else if(XlUtil.GetResourseIdByName(m_MainAC, "raw", bits[bits.length - 1]) != 0)
        {
            Log.d(TAG, "file is from res/raw.");
        }
        else
        {
            Log.e(TAG, "video not found. path: " + _fileName);
            return false;
        }

        return true;
    }

}
