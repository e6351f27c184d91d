/*
 * Holds one permission name string as a constant in a nested class.
 */
package com.twitter.sdk.android.tweetcomposer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalrovel.sweetyprince.tw.permission.C2D_MESSAGE";
    }
}
