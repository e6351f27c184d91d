package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's consumer key and secret. */
public class TwitterAuthConfig {
    final String consumerKey, consumerSecret;
    /**
     * Null or empty key and secret are accepted here; Twitter Kit's constructor rejects null ones
     * with an exception.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
