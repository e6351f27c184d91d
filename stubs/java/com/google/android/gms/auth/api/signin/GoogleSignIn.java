/*
 * getClient ignores the options here, unlike the real one, which signs in with them.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google Sign-In's entry point. */
public class GoogleSignIn {
    static GoogleSignInAccount lastAccount;
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(activity); }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("token"));
        return new Task<>(lastAccount, null);
    }
}
