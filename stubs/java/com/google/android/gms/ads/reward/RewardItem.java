package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads' RewardItem. */
public interface RewardItem {
    String getType();
    int getAmount();
}
