package com.naver.glink.android.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
