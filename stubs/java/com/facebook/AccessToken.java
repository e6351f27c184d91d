package com.facebook;

/** Stand-in for the Facebook SDK's access token, kept in memory for this process. */
public class AccessToken {
    private static AccessToken current;
    private final String token, userId;

    public AccessToken(String token, String userId) { this.token = token; this.userId = userId; }
    public static synchronized AccessToken getCurrentAccessToken() { return current; }
    public static synchronized void setCurrentAccessToken(AccessToken t) { current = t; }
    public String getToken() { return token; }
    public String getUserId() { return userId; }
}
