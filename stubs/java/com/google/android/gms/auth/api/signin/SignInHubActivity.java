package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.standin.StandInScreen;

/** Stand-in for Google's account chooser: OK signs in the address in the field with an id and token of its own making. */
public class SignInHubActivity extends StandInScreen {
    @Override protected String describe() { return "Choose a Google account"; }
    @Override protected String initialInput() { return "player@example.com"; }
    @Override protected void onOk(String email) {
        finishWith(new Intent().putExtra("id", userId("1", email)).putExtra("token", newId("gid-token-")));
    }
}
