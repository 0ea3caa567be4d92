/*
 * Holds the latest deep-link URI string in one static field that every caller shares without
 * locking, and forwards it to the Unity object IgaworksUnityPluginAOS.
 */
package com.calvatec;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class DeepLinkData {
    private static String deeplinkdata = "";

    public static void SetDeepLinkData(String _deeplinkdata){
        Log.d("DeepLinkData","SetDeepLinkData call");

        deeplinkdata= _deeplinkdata;
    }

    public static String GetDeepLinkData(){
        Log.d("DeepLinkData","GetDeepLinkData call");
        return deeplinkdata;
    }

    public static void GetDeepLinkDataToUnity(){
        Log.d("DeepLinkData","GetDeepLinkDataToUnity call");
        UnityPlayer.UnitySendMessage("IgaworksUnityPluginAOS", "DeepLinkListenerForUnity", deeplinkdata);

        // Cleared after sending, so each stored link reaches Unity at most once through this
        // method.
        deeplinkdata = "";
    }

    public static void CleanDeepLinkData(){
        Log.d("DeepLinkData","CleanDeepLinkData call");
        deeplinkdata = "";
    }

}
