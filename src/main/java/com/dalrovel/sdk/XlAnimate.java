/*
 * Starts repeating view animations through one shared start helper, builds frame animations from
 * asset images, and adds a horizontal progress bar to a RelativeLayout. The Set*Anim methods set
 * the duration, infinite repeat and repeat mode, and the animation starts on the view at once.
 * ClearAnim undoes both kinds: the view's own animation and a frame drawable. One lazily made
 * instance is shared through getInstance.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * View animations used by the floating ball and the video player. Each Set*Anim call repeats
 * until ClearAnim; the fades, nudges and scales run to and fro.
 */
public class XlAnimate {
    static final String TAG = "XlAnimate";
    /** Time each frame of SetFrameAnimByAssets stays, in milliseconds. */
    static final int FRAME_MS = 100;
    private static XlAnimate m_Inst = null;

    public static XlAnimate getInstance() {
        if (m_Inst == null) {
            m_Inst = new XlAnimate();
        }
        return m_Inst;
    }

    public void SetRotateAnim(View _view, int _nMs) {
        // Makes one full turn around the view's centre. The linear interpolator keeps the speed
        // even, and RESTART begins each turn again at 0 degrees.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        start(_view, anim, _nMs, Animation.RESTART);
    }

    public void SetAlphaAnim(View _view, float _fAlpha, int _nMs) {
        start(_view, new AlphaAnimation(1.0f, _fAlpha), _nMs, Animation.REVERSE);
    }

    public void SetTraslateAnim(View _view, float _fDx, float _fDy, int _nMs) {
        // The deltas are pixels from the view's own place; with REVERSE the view slides out and
        // back.
        start(_view, new TranslateAnimation(0, _fDx, 0, _fDy), _nMs, Animation.REVERSE);
    }

    public void SetScaleAnim(View _view, float _fScaleX, float _fScaleY, int _nMs) {
        start(_view, new ScaleAnimation(1.0f, _fScaleX, 1.0f, _fScaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), _nMs, Animation.REVERSE);
    }

    private void start(View _view, Animation _anim, int _nMs, int _nRepeatMode) {
        // _nMs is one leg, so with REVERSE a full out-and-back cycle takes twice as long; for
        // example, 500 gives 1000 ms.
        _anim.setDuration(_nMs);
        _anim.setRepeatCount(Animation.INFINITE);
        _anim.setRepeatMode(_nRepeatMode);
        _view.startAnimation(_anim);
    }

    /**
     * Plays the folder's sprite_N.png frames in the order of N, looping. A folder without frames
     * leaves the view as it is.
     */
    public void SetFrameAnimByAssets(Activity _ac, ImageView _view, String _kAssetFolder) {
        AnimationDrawable frames = new AnimationDrawable();
        try {
            String[] names = _ac.getAssets().list(_kAssetFolder);
            names = names == null ? new String[0] : names;
            // Sorts by the number, not the text, so sprite_2.png comes before sprite_10.png. Other
            // names get -1, sort first and are skipped below.
            Arrays.sort(names, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Integer.compare(frameNumber(a), frameNumber(b));
                }
            });
            for (String name : names) {
                if (frameNumber(name) < 0) continue;
                InputStream in = _ac.getAssets().open(_kAssetFolder + "/" + name);
                try {
                    frames.addFrame(new BitmapDrawable(_ac.getResources(), BitmapFactory.decodeStream(in)), FRAME_MS);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "SetFrameAnimByAssets: " + e.getMessage());
        }
        if (frames.getNumberOfFrames() == 0) return;
        frames.setOneShot(false);
        _view.setImageDrawable(frames);
        frames.start();
    }

    /** N of sprite_N.png, or -1 for any other name. */
    static int frameNumber(String _kName) {
        if (!_kName.startsWith("sprite_") || !_kName.endsWith(".png")) return -1;
        try {
            // Cuts off the 7-character prefix and the 4-character suffix: sprite_12.png gives 12,
            // while sprite_ab.png fails to parse and gives -1.
            return Integer.parseInt(_kName.substring(7, _kName.length() - 4));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Adds a horizontal bar (max 100) at x, y with the given size and returns it. */
    public ProgressBar SetProgressBar(Activity _ac, RelativeLayout _layout, int _nX, int _nY, int _nWidth, int _nHeight) {
        ProgressBar bar = new ProgressBar(_ac, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        // The margins place the bar's top-left corner at x, y inside the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_nWidth, _nHeight);
        params.leftMargin = _nX;
        params.topMargin = _nY;
        _layout.addView(bar, params);
        return bar;
    }

    public void ClearAnim(View _view) {
        _view.clearAnimation();
        // clearAnimation touches only the view's own animation, so a frame drawable from
        // SetFrameAnimByAssets is stopped separately; the drawable stays set on the view.
        if (_view instanceof ImageView && ((ImageView) _view).getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) ((ImageView) _view).getDrawable()).stop();
        }
    }
}
