/*
 * Holds constants shared across the SDK: a log tag, a version string, request and result codes for
 * permission prompts and activity launches, a file-input request code, and a DEV flag that starts
 * false and changes only through setDEV, which is protected and so reachable only from this
 * package or subclasses.
 */
package com.gardetor.pgmp2sdk;

public class AppConst {
    public static 	final String TAG = "PGMP2SDK";
    public static 	final String VERSION = "pgmp2sdk_v2.7.0.5";

    /**
     * Permission request codes sit in the 71xx range, apart from the 5xx activity request codes
     * and 6xx result codes below, so one handler can tell them apart.
     */
    public static	final int ON_REQUEST_PERMISSION_RESULT_PGMP_INIT			= 7101;
    public static	final int ON_REQUEST_PERMISSION_RESULT_WEBVIEW_QNA			= 7103;

    public static	final int ON_REQUEST_PERMISSION_RESULT_NAVER_CAFE_SDK		= 7104;


    public static	final int ON_ACTIVITY_REQUEST_CODE_BLANK			= 501;
    public static	final int ON_ACTIVITY_REQUEST_CODE_CHECK_GAME	= 512;
    public static	final int ON_ACTIVITY_REQUEST_CODE_MAPP_PERMISSION	= 571;
    public static	final int ON_ACTIVITY_REQUEST_CODE_ACTIVITY		= 507;
    public static	final int ON_ACTIVITY_REQUEST_CODE_WEBSITE		= 551;

    public static	final int ON_ACTIVITY_RESULT_CODE_APP_CLOSE			= 651;
    public static	final int ON_ACTIVITY_RESULT_CODE_NO_RETURN			= 699;
    public static	final int ON_ACTIVITY_RESULT_CODE_CLOSE				= 652;
    public static	final int ON_ACTIVITY_RESULT_CODE_ACTIVITY_CLOSE	= 666;
    public static	final int ON_ACTIVITY_RESULT_CODE_FIRST_ACTIVITY_CLOSE	= 630;

    public static	final int ON_ACTIVITY_RESULT_CODE_LOGIN				= 601;
    public static	final int ON_ACTIVITY_RESULT_CODE_LOGOUT				= 603;

    public static final int INPUT_FILE_REQUEST_CODE = 1;

    private static boolean DEV = false;

    @SuppressWarnings("unused")
    public  static boolean isDEV() {
        return DEV;
    }

    protected static void setDEV(boolean isDEV) {
        AppConst.DEV = isDEV;
    }

    @SuppressWarnings("all")
    public static boolean isDEBUG() {
        // Returns false whatever DEV holds.
        return false;
    }
}
