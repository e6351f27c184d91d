/*
 * The real signOut returns a Task; this one returns nothing.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for Google Sign-In's client, on the stand-in account chooser. */
public class GoogleSignInClient {
    private final Activity activity;
    GoogleSignInClient(Activity activity) { this.activity = activity; }
    public Intent getSignInIntent() { return new Intent(activity, SignInHubActivity.class); }
    public void signOut() { GoogleSignIn.lastAccount = null; }
}
