package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the host program that loads this plug-in).
 * UnitySendMessage prints each call and keeps it, so the start and the tests can read what
 * reached Unity.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as {object, method, message}, oldest first. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("Unity <- " + object + "." + method + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[]{object, method, message});
        }
    }
}
