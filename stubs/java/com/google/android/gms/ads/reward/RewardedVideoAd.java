/*
 * Loads always succeed whatever the unit id, and resume, pause and destroy do nothing, unlike the
 * real ad.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/** Stand-in for Google Mobile Ads' rewarded video: loads at once; show plays it through and rewards 1 coin. */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) { listener = l; }
    public void loadAd(String unitId, AdRequest request) {
        MobileAds.post(() -> { loaded = true; listener.onRewardedVideoAdLoaded(); });
    }
    public boolean isLoaded() { return loaded; }
    public void show() {
        if (!loaded) return;
        loaded = false;
        final RewardItem reward = new RewardItem() {
            public String getType() { return "coin"; }
            public int getAmount() { return 1; }
        };
        MobileAds.post(listener::onRewardedVideoAdOpened, listener::onRewardedVideoStarted,
                listener::onRewardedVideoCompleted, () -> listener.onRewarded(reward), listener::onRewardedVideoAdClosed);
    }
    public void resume(Context context) {}
    public void pause(Context context) {}
    public void destroy(Context context) {}
}
