package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Play services' availability check: the stand-in services are always there. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    public static GoogleApiAvailability getInstance() { return INSTANCE; }
    public int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }
}
