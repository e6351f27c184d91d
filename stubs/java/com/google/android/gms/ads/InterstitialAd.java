/*
 * Ignores the request and unit id; loading always succeeds, unlike the real ad, which can fail to
 * load.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' interstitial: loads at once; show opens then closes it. */
public class InterstitialAd {
    private AdListener listener;
    private String unitId;
    private boolean loaded;

    public InterstitialAd(Context context) {}
    public void setAdUnitId(String id) { unitId = id; }
    public void setAdListener(AdListener l) { listener = l; }
    public boolean isLoaded() { return loaded; }
    public void loadAd(AdRequest request) {
        MobileAds.post(() -> { loaded = true; listener.onAdLoaded(); });
    }
    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.post(listener::onAdOpened, listener::onAdClosed);
    }
}
