package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's logger. */
public class DefaultLogger {
    final int level;
    public DefaultLogger(int level) { this.level = level; }
}
