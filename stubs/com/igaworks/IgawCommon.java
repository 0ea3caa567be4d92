package com.igaworks;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's session calls: it only logs them.
 */
public class IgawCommon {
    public static void startSession(Activity activity) {
        Log.d("IgawCommon", "startSession " + activity.getClass().getSimpleName());
    }

    public static void endSession() {
        Log.d("IgawCommon", "endSession");
    }
}
