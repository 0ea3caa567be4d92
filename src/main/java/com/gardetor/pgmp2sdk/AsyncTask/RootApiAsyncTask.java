/*
 * Runs one SDK API call off the main thread. The constructor stores the API name and two payload
 * strings, and doInBackground passes them to the shared Pgmp2Sdk instance under the path
 * "pgmp/api/" plus the name, returning the response string it gets back.
 */
package com.gardetor.pgmp2sdk.AsyncTask;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.gardetor.pgmp2sdk.Pgmp2Sdk;

@SuppressLint("NewApi") public class RootApiAsyncTask extends AsyncTask<Void, Integer,String> {
    String apiName = null;
    String appdata = null;
    String netdata = null;

    public RootApiAsyncTask(String _apiName, String _appdata, String _netdata) {
        this.apiName = _apiName;
        this.appdata = _appdata;
        this.netdata = _netdata;
    }

    // UI Thread
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // Async Thread
    @Override
    protected String doInBackground(Void... params) {
        // Stays "" when the task was cancelled before it began, so a cancelled task returns an
        // empty string rather than null.
        String responseData = "";
        if(!isCancelled()) {
            Pgmp2Sdk pgmp2Sdk = Pgmp2Sdk.getInstance();
            String path = "pgmp/api/" + apiName;
            responseData = pgmp2Sdk.getResponseData(path, appdata, netdata);
        }
        return responseData;
    }

    // Main Thread
    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    // Main Thread
    @Override
    protected void onPostExecute(String responseData) {
        // Marks the task cancelled after the background result has been delivered; this callback
        // does not use the response string.
        cancel(true);
    }

    // Main Thread
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
