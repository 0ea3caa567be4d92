package com.igaworks.displayad.common;

import android.content.Context;

/**
 * Stand-in for the ad SDK's request parameter encoder factory: it hands out a plain ParamEncoder.
 */
public class ParamEncoderFactory {
    public static ParamEncoderFactory getInstance(Context context, boolean flag) {
        return new ParamEncoderFactory();
    }

    public ParamEncoder createEncoder() {
        return new ParamEncoder();
    }
}
