package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' utility: names an error code for messages.
 */
public class GooglePlayServicesUtil {
    public static String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : "ERROR " + errorCode;
    }
}
