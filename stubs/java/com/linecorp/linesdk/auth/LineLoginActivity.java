package com.linecorp.linesdk.auth;

import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.standin.StandInScreen;

/** Stand-in for LINE's sign-in page: OK signs in with an id and token of its own making; Cancel answers CANCEL. */
public class LineLoginActivity extends StandInScreen {
    @Override protected String describe() { return "Sign in to LINE (channel " + getIntent().getStringExtra("channel_id") + ")"; }
    @Override protected String initialInput() { return "line_user"; }
    @Override protected void onOk(String name) {
        finishWith(new Intent().putExtra("code", LineApiResponseCode.SUCCESS.name())
                .putExtra("user_id", userId("U", name)).putExtra("token", newId("line-token+/")).putExtra("name", name));
    }
    @Override protected void onCancelled() {
        finishWith(new Intent().putExtra("code", LineApiResponseCode.CANCEL.name()));
    }
}
