package com.google.android.gms.auth.api.signin;

/** Stand-in for a Google Sign-In account. */
public class GoogleSignInAccount {
    private final String id, idToken;
    GoogleSignInAccount(String id, String idToken) { this.id = id; this.idToken = idToken; }
    public String getId() { return id; }
    public String getIdToken() { return idToken; }
}
