package com.google.android.gms.games;

/**
 * Stand-in for Play Games' activity result codes.
 */
public class GamesActivityResultCodes {
    public static final int RESULT_SIGN_IN_FAILED = 10002;
}
