/*
 * getErrorData returns a message string here, where the real method returns a LineApiError.
 */
package com.linecorp.linesdk.auth;

import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

/** Stand-in for the LINE SDK's login result, read from the stand-in page's answer. */
public class LineLoginResult {
    private final LineApiResponseCode code;
    private final String userId, token;

    LineLoginResult(Intent data) {
        String c = data == null ? null : data.getStringExtra("code");
        code = c == null ? LineApiResponseCode.INTERNAL_ERROR : LineApiResponseCode.valueOf(c);
        userId = data == null ? null : data.getStringExtra("user_id");
        token = data == null ? null : data.getStringExtra("token");
    }

    public LineApiResponseCode getResponseCode() { return code; }
    public Credential getLineCredential() { return code == LineApiResponseCode.SUCCESS ? new Credential() : null; }
    public Profile getLineProfile() { return code == LineApiResponseCode.SUCCESS ? new Profile() : null; }
    public String getErrorData() { return "LINE login error: " + code; }

    public class Credential {
        public AccessToken getAccessToken() { return new AccessToken(); }
    }
    public class AccessToken {
        public String getAccessToken() { return token; }
    }
    public class Profile {
        public String getUserId() { return userId; }
    }
}
