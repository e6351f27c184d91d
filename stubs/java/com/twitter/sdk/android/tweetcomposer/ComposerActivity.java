package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.standin.StandInScreen;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for the tweet composer: shows the text and image, and on Tweet "posts" it by sending
 * the UPLOAD_SUCCESS broadcast with a tweet id of its own making; Cancel sends TWEET_COMPOSE_CANCEL.
 */
public class ComposerActivity extends StandInScreen {
    static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    private static long tweetCount;

    @Override protected String describe() {
        Uri image = getIntent().getParcelableExtra("EXTRA_IMAGE_URI");
        return "Tweet by @" + getIntent().getStringExtra("EXTRA_USER") + (image != null ? " with image " + image : "");
    }
    @Override protected String initialInput() { return getIntent().getStringExtra("EXTRA_TEXT"); }

    @Override protected void onOk(String text) {
        // Nothing is posted here, so UPLOAD_FAILURE is never sent; the id is made from the clock,
        // for example 1700000000000 ms and the third tweet give 1700000000000003.
        long id = System.currentTimeMillis() * 1000 + (++tweetCount % 1000);
        sendBroadcast(new Intent(UPLOAD_SUCCESS).setPackage(getPackageName()).putExtra("EXTRA_TWEET_ID", id));
    }
    @Override protected void onCancelled() {
        sendBroadcast(new Intent(TWEET_COMPOSE_CANCEL).setPackage(getPackageName()));
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) { this.context = context; }
        public Builder session(TwitterSession s) { session = s; return this; }
        public Builder text(String t) { text = t; return this; }
        public Builder image(Uri u) { image = u; return this; }
        public Intent createIntent() {
            if (session == null) throw new IllegalStateException("must provide a TwitterSession");
            return new Intent(context, ComposerActivity.class).putExtra("EXTRA_TEXT", text)
                    .putExtra("EXTRA_IMAGE_URI", image).putExtra("EXTRA_USER", session.getUserName());
        }
    }
}
