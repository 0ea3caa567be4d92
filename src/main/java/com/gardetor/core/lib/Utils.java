package com.gardetor.core.lib;

import com.gardetor.core.Constants;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class Utils {

	/**
	 * 정수 문자열인지 확인 (null, 빈 문자열은 false)
	 */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("-?\\d+");
	}

	/**
	 * URL 인코딩 (Constants.CHARSET, 실패하면 s를 그대로 반환)
	 */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, Constants.CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * URL 디코딩 (Constants.CHARSET, 실패하면 s를 그대로 반환)
	 */
	public static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, Constants.CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * index가 배열 안에 있는지 확인
	 */
	public static boolean isExistsKey(String[] arr, int index) {
		return arr != null && index >= 0 && index < arr.length;
	}

	public static boolean isExistsKey(int[] arr, int index) {
		return arr != null && index >= 0 && index < arr.length;
	}
}
