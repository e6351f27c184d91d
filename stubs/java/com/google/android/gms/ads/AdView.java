/*
 * A TextView showing the unit id, where the real banner is a ViewGroup showing served ads; pause
 * and resume do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' banner: a plain labelled view that loads at once. */
public class AdView extends TextView {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }
    public void setAdSize(AdSize size) {
        float d = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * d));
        setMinimumHeight((int) (size.height * d));
    }
    public void setAdListener(AdListener l) { listener = l; }
    private String unitId = "";
    public void setAdUnitId(String id) { unitId = id; setText("AD " + id); }
    /** No ad is served for an empty unit id: the request fails as invalid (error code 1). */
    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (destroyed || listener == null) return;
            if (unitId.isEmpty()) listener.onAdFailedToLoad(1); else listener.onAdLoaded();
        });
    }
    public void resume() { }
    public void pause() { }
    public void destroy() { destroyed = true; }
}
