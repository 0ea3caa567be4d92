package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the voice-chat SDK's start-up call: it logs and remembers the app id it was
 * started with.
 */
public class YvLoginInit {
    public static String appId;

    public static void initApplicationOnCreate(Application application, String yunvaAppId) {
        Log.d("YvLoginInit", "initApplicationOnCreate " + yunvaAppId);
        appId = yunvaAppId;
    }
}
