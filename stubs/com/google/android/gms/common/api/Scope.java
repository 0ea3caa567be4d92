package com.google.android.gms.common.api;

/**
 * Stand-in for an OAuth scope a Google Play services client asks for.
 */
public class Scope {
}
