package com.google.android.gms.common;

/** Stand-in for Play services' repairable exception. */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int errorCode, String message) { super(message + " (" + errorCode + ")"); }
}
