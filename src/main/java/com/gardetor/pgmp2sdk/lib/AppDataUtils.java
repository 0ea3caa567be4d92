package com.gardetor.pgmp2sdk.lib;

import android.annotation.TargetApi;

import org.json.simple.JSONObject;

/**
 * NetDataUtils with the SDK's own fixed app key: the appdata of every API call and the records
 * kept on the device.
 */
@TargetApi(9)
public class AppDataUtils {
	// AES 키 (16자)
	private static final String APP_KEY = "pgmp2sdkAppData!";

	public static String encryptJson(JSONObject jsonObj){
		return NetDataUtils.encryptJson(APP_KEY, jsonObj);
	}

	public static JSONObject decryptJson(String encryptedText){
		return NetDataUtils.decryptJson(APP_KEY, encryptedText);
	}
}
