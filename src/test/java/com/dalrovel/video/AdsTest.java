/*
 * Shows a rewarded, an interstitial and a banner ad, and checks the events the game gets and the
 * views left on screen. A rewarded ad reports start, then the reward with its unit id, then close,
 * and leaves no loading dialog. An interstitial reports only start and close.
 */
package com.dalrovel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;


public class AdsTest extends AppTest {
    @Test
    public void rewardedBannerAndInterstitialAdsReachTheGame() throws Exception {
        host.call("ShowRewardAd", "unit/reward");
        assertEquals("[XLSDK_REWARD_AD_STATE|start, XLSDK_REWARD_AD_GET|unit/reward, XLSDK_REWARD_AD_STATE|close]",
                otherEvents("XLSDK_REWARD").toString());
        assertTrue("the loading dialog is gone", host.dialogs().isEmpty());

        host.call("ShowInterstitialAd", "unit/inter");
        assertEquals("[XLSDK_INTER_AD_STATE|start, XLSDK_INTER_AD_STATE|close]", otherEvents("XLSDK_INTER").toString());

        // A cancel before any banner leaves the next one free to show.
        host.call("ShowBannerAd", "");
        host.call("ShowBannerAd", "unit/banner");
        assertEquals(1, host.views().stream().filter(v -> v instanceof AdView).count());
        // An empty unit id removes the banner that was just shown.
        host.call("ShowBannerAd", "");
        assertEquals(0, host.views().stream().filter(v -> v instanceof AdView).count());
    }
}
