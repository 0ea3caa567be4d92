/*
 * Hosts Unity and reads the URI of the intent that created it. That URI is stored in DeepLinkData
 * and also sent straight to Unity. An IgawCommon session is opened on resume and closed on pause.
 * Because onPause clears DeepLinkData, a stored link is only available until the activity first
 * pauses.
 */
package com.calvatec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class deeplinkactivity extends UnityPlayerActivity  {
    public static Activity currentActivity = null;
    @SuppressLint("NewApi") 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();
        Log.d("xyjhDeepLinkActivit","intent data is " + data);

        // A launch without a URI leaves DeepLinkData untouched, so any value already stored in the
        // static field stays.
        if(data!=null){
            ParseIntent(data.toString());
        }else{
            Log.d("xyjhDeepLinkActivit","intent data is null!");
        }

        currentActivity = UnityPlayer.currentActivity;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("xyjhDeepLinkActivit","on Activity Resume!");
        IgawCommon.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("xyjhDeepLinkActivit","on Activity Pause!");
        IgawCommon.endSession();
        // A link not fetched before the first pause is lost here, and GetDeepLinkData returns an
        // empty string afterwards.
        DeepLinkData.CleanDeepLinkData();
    }

    @Override 
    protected void onStop() { 
        super.onStop(); 
        Log.d("xyjhDeepLinkActivit","on Activity stop!");
    }     
   
    @Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        Log.d("xyjhDeepLinkActivit","on Activity destory!");
    } 

    private void ParseIntent(String intentdata){
        Log.d("xyjhDeepLinkActivit","ParseIntent,intent data is " + intentdata);
        Log.d("xyjhDeepLinkActivit","DeepLinkListenerForUnity call");

        // Storing it as well lets DeepLinkData.GetDeepLinkDataToUnity resend the same string until
        // the next pause.
        DeepLinkData.SetDeepLinkData(intentdata);
        UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "DeepLinkListenerForUnity", intentdata);
    
    }
}
