/*
 * Provides a VideoView that sizes itself either to the whole offered space or to the video's
 * aspect ratio. The integer resource xlplayvideo_aspect, read only by the single-Context
 * constructor, chooses between the two. setVideoURI reads the video's pixel width and height
 * through MediaMetadataRetriever and stores them for onMeasure. The other constructors leave the
 * mode at 0, which fills.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

class CustomVideoView extends VideoView
{
    static final String TAG = "CustomVideoView";

    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;

    /**
     * Holds the resource id first and then the resource value; only 1 keeps the aspect ratio, and
     * any other value fills.
     */
    int m_nVideoAspect = 0;

    Activity m_MainAC = null;
    public CustomVideoView(Context context)
    {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        m_MainAC = (Activity)context;

        // A return of 0 means the resource is absent, so the mode stays 0.
        m_nVideoAspect = XlUtil.GetResourseIdByName(m_MainAC, "integer", "xlplayvideo_aspect");
        if(m_nVideoAspect!=0)
        {
            m_nVideoAspect = m_MainAC.getResources().getInteger(m_nVideoAspect);
            Log.d(TAG, "xlplayvideo_aspect mode " + m_nVideoAspect );
            //@0: fill the measured area
            //@1: keep the video aspect ratio
        }
    }

    public CustomVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setVideoURI(Uri uri)
    {
        super.setVideoURI(uri);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);

            // If either key is absent, parseInt throws. The finally block still releases the
            // retriever, and super.setVideoURI has already applied the URI.
            m_nVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));    // VIDEO WIDTH
            m_nVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));    // VIDEO HEIGHT
        } finally {
            // The retriever holds native media resources until released.
            try { retriever.release(); } catch (java.io.IOException e) { Log.e(TAG, e.toString()); }
        }

        Log.i(TAG, String.format("video W: %d H: %d", m_nVideoWidth, m_nVideoHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if(m_nVideoAspect == 1)
        {
            // for compatibility, we adjust size based on aspect ratio
            int width = getDefaultSize(m_nVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(m_nVideoHeight, heightMeasureSpec);
            if (m_nVideoWidth > 0 && m_nVideoHeight > 0) {
                // Fit the height first. Example: spec 1080x1920 with a 1280x720 video gives width
                // 1280*1920/720=3413. That exceeds 1080, so width becomes 1080 and height
                // 720*1080/1280=607.
                height = heightSpecSize;
                width = m_nVideoWidth * height / m_nVideoHeight;
                if (width > widthSpecSize) {
                    width = widthSpecSize;
                    height = m_nVideoHeight * width / m_nVideoWidth;
                }
            }
            setMeasuredDimension(width, height);
        }
        else
        {
            // Fill mode ignores the video size and takes both spec sizes as given.
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }
    }
}
