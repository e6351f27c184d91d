package com.linecorp.linesdk;

/**
 * This string is the same as in the tweetcomposer Manifest class, so change both together.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission type for communicating with google GCM.
         */
        public static final String C2D_MESSAGE = "com.dalrovel.sweetyprince.tw.permission.C2D_MESSAGE";
    }
}
