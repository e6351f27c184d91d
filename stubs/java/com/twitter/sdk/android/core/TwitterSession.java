package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's session: a user id and name with their token. */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }
    public TwitterAuthToken getAuthToken() { return authToken; }
    public long getId() { return userId; }
    public long getUserId() { return userId; }
    public String getUserName() { return userName; }
}
