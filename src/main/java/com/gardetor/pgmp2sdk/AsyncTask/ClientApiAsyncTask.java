package com.gardetor.pgmp2sdk.AsyncTask;

/**
 * The client-API twin of RootApiAsyncTask: runs one Pgmp2Sdk call on "pgmp/api/client/" plus
 * apiName off the main thread.
 */
public class ClientApiAsyncTask extends RootApiAsyncTask {
    public ClientApiAsyncTask(String _apiName, String _appdata, String _netdata) {
        super("client/" + _apiName, _appdata, _netdata);
    }
}
