/*
 * Receives the tweet composer's broadcasts. On UPLOAD_SUCCESS it reads the tweet ID and, if the
 * XlAccountAPI instance exists, forwards "twitter_share_succ" with that ID as a string. Failures
 * and cancels are only logged.
 */
package com.dalrovel.sdk.ibridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrovel.sdk.XlAccountAPI;

public class TwitterReceiver extends BroadcastReceiver {

    static final String TAG = "TwitterReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            Log.e(TAG, "TweetUpload onReceive intent == null");
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // Bundle.getLong returns 0 when the extra is absent, so the event would then carry
            // "0".
            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            Log.d(TAG, "TweetUpload success. tweetId: " + tweetId);
            if (XlAccountAPI.m_Inst != null) {
                XlAccountAPI.m_Inst.notifyOnEventListener("twitter_share_succ", tweetId.toString());
            }
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            Log.e(TAG, "TweetUpload failed.");
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            Log.d(TAG, "TweetUpload cancel.");

        }
    }
}
