/*
 * Performs one network read off the main thread in one of two modes, chosen by the constructor.
 * Mode 0 calls an SDK server API built from an API name and a query string, and mode 1 reads a
 * complete URL directly. doInBackground switches on tp and returns the response text, and
 * onPostExecute marks the task cancelled afterwards.
 */
package com.gardetor.pgmp2sdk.AsyncTask;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.gardetor.core.lib.HttpURLObj;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;

@SuppressLint("NewApi") public class ServerApiAsyncTask extends AsyncTask<Void, Integer,String> {

    /**
     * Fetched once for each task, when it is constructed and before either constructor body runs.
     */
    Pgmp2Sdk pgmp2Sdk = Pgmp2Sdk.getInstance();

    /**
     * 0:기본서버통신
     * 1:전체 URL 읽기
     */
    int tp = 0;

    String apiName = null;
    String qstr = null;

    String fullURL = null;

    public ServerApiAsyncTask(String _apiName, String _qstr) {
        tp = 0;
        this.apiName = _apiName;
        this.qstr = _qstr;
    }

    public ServerApiAsyncTask(String _fullURL) {
        tp = 1;
        this.fullURL = _fullURL;
    }

    // UI Thread
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // Async Thread
    @Override
    protected String doInBackground(Void... params) {
        // Returned unchanged if the task was cancelled before starting, or if tp is neither 0 nor
        // 1 and the switch matches no case.
        String responseData = "";
        if(!isCancelled()) {
            switch(tp){
                case 0:{
                    // Mode 0 always prefixes "pgmp/api/server/", so apiName must be only the final
                    // path segment.
                    String path = "pgmp/api/server/" + apiName;
                    responseData = pgmp2Sdk.getServerResponseData(path, qstr);
                    break;
                }
                case 1:{
                    // A new HttpURLObj is made for each call, and fullURL is used exactly as
                    // given, without the mode 0 prefix.
                    HttpURLObj httpURLUtils = new HttpURLObj();
                    responseData = httpURLUtils.read(fullURL,"PGP",5000);
                    break;
                }
            }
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
        cancel(true);
    }

    // Main Thread
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
