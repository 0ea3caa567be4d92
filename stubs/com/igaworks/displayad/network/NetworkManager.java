package com.igaworks.displayad.network;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stand-in for the ad SDK's network manager: it starts a GET request on an HttpGetThread
 * and keeps the response that MainThreadCallback hands back on the main thread.
 */
public class NetworkManager {
    static Handler handler;
    final Context context;

    /** The last response handed back, and whether its request timed out. */
    String response;
    boolean completed;

    public NetworkManager(Context context) {
        this.context = context;
    }

    InputStream getStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    HttpGetThread request(int requestType, String url, String param, String postData) {
        HttpGetThread thread = new HttpGetThread(this, requestType, url, param, postData);
        thread.start();
        return thread;
    }

    void onResponse(HttpGetThread thread) {
        response = thread.response;
        completed = thread.completed;
    }
}
