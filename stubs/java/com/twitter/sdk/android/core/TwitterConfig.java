package com.twitter.sdk.android.core;

import android.content.Context;

/** Stand-in for Twitter Kit's configuration. */
public class TwitterConfig {
    final TwitterAuthConfig authConfig;
    TwitterConfig(TwitterAuthConfig authConfig) { this.authConfig = authConfig; }

    public static class Builder {
        private TwitterAuthConfig authConfig;
        public Builder(Context context) {}
        /**
         * Here the logger and the debug flag are dropped; only the auth config reaches build().
         */
        public Builder logger(DefaultLogger logger) { return this; }
        public Builder twitterAuthConfig(TwitterAuthConfig config) { authConfig = config; return this; }
        public Builder debug(boolean debug) { return this; }
        public TwitterConfig build() { return new TwitterConfig(authConfig); }
    }
}
