package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's entry point. */
public class Twitter {
    static TwitterConfig config;
    public static void initialize(TwitterConfig c) { config = c; }
}
