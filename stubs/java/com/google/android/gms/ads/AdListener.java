package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener: the ad stand-ins call these in a real ad's order. */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
