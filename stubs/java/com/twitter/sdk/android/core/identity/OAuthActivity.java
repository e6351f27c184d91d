package com.twitter.sdk.android.core.identity;

import android.content.Intent;

import com.standin.StandInScreen;

/** Stand-in for Twitter's sign-in page: OK signs in as the user named in the field; a user keeps its token, as OAuth 1.0a tokens do. */
public class OAuthActivity extends StandInScreen {
    @Override protected String describe() { return "Sign in to Twitter"; }
    @Override protected String initialInput() { return "twitter_user"; }
    @Override protected void onOk(String name) {
        finishWith(new Intent().putExtra("user_name", name).putExtra("user_id", Long.parseLong(userId("", name)))
                .putExtra("tk", userId("tw-token-", name)).putExtra("ts", userId("tw-secret-", name + "/secret")));
    }
}
