/*
 * Here initialize does nothing, while the real one starts the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Stand-in for Google Mobile Ads: no ad server; ads load at once and show as a plain screen-less ad. */
public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static void initialize(Context context, String applicationId) { }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) { return new RewardedVideoAd(); }

    /** Runs the steps one after another on the main thread, as a real ad's callbacks arrive. */
    public static void post(Runnable... steps) {
        for (Runnable step : steps) MAIN.post(step);
    }
}
