/*
 * Initializes the Yunva login SDK in Application.onCreate, once per process and before any
 * activity starts.
 */
package com.fenranex.MyApplication;

import android.app.Application;
import android.util.Log;

import com.yunva.im.sdk.lib.YvLoginInit;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        Log.d("Unity","MyApplication onCreate and YvLoginInit"); 
        super.onCreate();
        YvLoginInit.initApplicationOnCreate(this, "YOUR_YUNVA_APP_ID");
    }
}
