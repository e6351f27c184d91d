package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Crashlytics: sends nothing; it keeps the user id and crash keys it is given. */
public class Crashlytics {
    public static final Map<String, String> keys = new HashMap<>();
    public static String userIdentifier;

    public static void setUserIdentifier(String id) { userIdentifier = id; }
    public static void setString(String key, String value) { keys.put(key, value); }
}
