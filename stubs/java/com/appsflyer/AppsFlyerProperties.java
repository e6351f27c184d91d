package com.appsflyer;

/** Stand-in for AppsFlyer's properties. */
public class AppsFlyerProperties {
    public enum EmailsCryptType { NONE, SHA1, MD5, SHA256 }
}
