/*
 * Thin wrappers over the platform Base64 codec; encoded text comes out as one line with no breaks,
 * so it fits in a single text field.
 */
package com.gardetor.core.lib;

import android.util.Base64;

public class Base64Utils {

	/**
	 * Base64 인코딩 (줄바꿈 없음)
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Base64 디코딩
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
