package com.igaworks.displayad.common;

import android.content.Context;

/**
 * Stand-in for the ad SDK's request parameter encoder. No real crypto: buildParams joins the
 * params as plain text, encryptParams joins them and reverses the text (the flag is not used).
 */
public class ParamEncoder {
    public String buildParams(Context context, String param, String postData, boolean flag) {
        return param.length() == 0 ? postData : param + "&" + postData;
    }

    public String encryptParams(Context context, String param, String postData, boolean flag) {
        return new StringBuilder(buildParams(context, param, postData, flag)).reverse().toString();
    }
}
