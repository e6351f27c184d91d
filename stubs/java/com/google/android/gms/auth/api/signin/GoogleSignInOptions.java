/*
 * The Builder ignores its base and requestEmail, which the real one keeps.
 */
package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's options. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    final String serverClientId;
    GoogleSignInOptions(String serverClientId) { this.serverClientId = serverClientId; }

    public static class Builder {
        private String serverClientId;
        public Builder(GoogleSignInOptions base) {}
        public Builder requestIdToken(String id) { serverClientId = id; return this; }
        public Builder requestEmail() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(serverClientId); }
    }
}
