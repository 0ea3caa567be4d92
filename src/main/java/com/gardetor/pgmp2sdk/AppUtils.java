/*
 * Static helpers with no shared state: they scale pixel sizes by percent or against a 480-pixel
 * reference stretched to the screen's aspect ratio, read the default display's width and height,
 * decode a Base64 string into a resized Bitmap or Drawable, convert dp to pixels, list
 * non-loopback IP addresses, and read manifest meta-data and the target SDK version. Only
 * getDrawableImage calls another method here, wrapping ConvertToImage.
 */
package com.gardetor.pgmp2sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AppUtils {

	// 퍼센트 값으로 대상 픽셀에 대한 width 를 계산하기 위함
	public static int getPixelByPercent(int srcPixel, int trgPixel){

		// srcPixel is the percent and trgPixel the full size; a percent of 0 or less gives 0,
		// otherwise integer math truncates, e.g. 33 percent of 1080 gives 35640 / 100 = 356.
		if(srcPixel >  0){

			int width = trgPixel * srcPixel / 100;

			return width;
		}else{
			return 0;
		}
	}

	// 기준값으로 계산된 픽셀값을 기기의 화면 크기에 따라 Pixel 값을 계산함
	public static int getPixelByWorkDevice(int srcPixel, int srcDispWidth, int srcDispHeight){
		Exception currentError = null;
		try {

			// 가로 화면(Landscape)인 경우
			if(srcDispHeight < srcDispWidth){
				// 개발 기준값인 480px을 대상 기기에 적용할 환산값을 구함
				int devTargetPixel = (int) Math.ceil(480d * ((double)srcDispWidth/srcDispHeight));

				return srcDispWidth * srcPixel / devTargetPixel;
			}
			// 세로 화면(Portrait)인 경우
 			else {
 				// 개발 기준값인 480px을 대상 기기에 적용할 환산값을 구함
 				int devTargetPixel = (int) Math.ceil(480d * ((double)srcDispHeight/srcDispWidth));

 				return srcDispHeight * srcPixel / devTargetPixel;
 			}
		} catch (Exception e) {
			// With both sizes 0 the portrait branch runs, the NaN ratio casts to 0 and the integer
			// division by 0 throws, which lands here.
			currentError = e;
		}

		if(currentError != null){
			currentError.printStackTrace();
		}

		// 계산 실패 시 화면의 긴 쪽 길이를 반환
		try {
			// Fallback returns the longer side, which is 0 in that same all-zero case.
			if(srcDispHeight < srcDispWidth){
				return srcDispWidth;
			}else{
				return srcDispHeight;
			}
		} catch (Exception e) {
			currentError = e;
		}
		if(currentError != null){
			currentError.printStackTrace();
		}

		// default
		return 0;
	}

	/**
	 * 기기의 화면 너비를 얻음.
	 * @param ctx
	 */
	public static int getDisplayWidth(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth;
		// From API level 14 up getSize fills a Point; lower levels use the deprecated getWidth.
		if (Build.VERSION.SDK_INT > 13) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {
			screenWidth = display.getWidth();  // deprecated
		}
		return screenWidth;
	}

	/**
	 * 기기의 화면 높이를 얻음.
	 * @param ctx
	 */
	public static int getDisplayHeight(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenHeight;
		if (Build.VERSION.SDK_INT > 13) {
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
		} else {
			screenHeight = display.getHeight();  // deprecated
		}
		return screenHeight;
	}

	/**
	 * Base64 문자열을 지정한 크기의 이미지로 변환
	 * @param image
	 * @param targetWidth
	 * @param targetHeight
	 */
	@SuppressWarnings("all")
	public static Bitmap ConvertToImage(String image, float targetWidth, float targetHeight){
		try{

			Bitmap bm = null;


			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel and drops alpha, so transparent areas of the
			// source image are lost.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inSampleSize = 1;
			opt.inPurgeable = true;
			opt.inDither = true;

			ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(image.getBytes(),Base64.DEFAULT));

			Bitmap bitmapImage = BitmapFactory.decodeStream(bis,null,opt);

			// The float targets are truncated to int; a target under 1 makes createScaledBitmap
			// throw, and an undecodable string leaves bitmapImage null, so both end in the outer
			// catch.
			Bitmap resize = Bitmap.createScaledBitmap(bitmapImage, (int)targetWidth, (int)targetHeight, true);

			bm = resize;

			try{
				if(resize!=null && resize.hashCode() !=bm.hashCode()){
					bitmapImage.recycle();
					resize.recycle();

					System.gc();
				}
			}catch(Exception e){
				e.getStackTrace();
			}

			return bm;
		}catch(Exception e){
			// A null string, bad Base64 or any of the failures above makes the method return null
			// instead of throwing.
			e.printStackTrace();
		}
		return null;
	}


	public static Drawable getDrawableImage(String imageCode, float targetWidth, float targetHeight) {
		Drawable resizeImage = null;
		// Null or empty input skips decoding and yields null, as does a failed conversion.
		if(imageCode != null && !imageCode.isEmpty()){
			Bitmap bitMap = ConvertToImage(imageCode, targetWidth, targetHeight);
			if(bitMap != null){
				resizeImage = new BitmapDrawable(null, bitMap);
			}
		}
		return resizeImage;
	}


	/**
	 * dp를 픽셀로 변환
	 * @param val
	 * @param act
	 */
	public static float convertDpToPixel(float val, Activity act) {

		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline in float math, e.g. 10 dp at 420 dpi
		// gives 10 * 2.625 = 26.25 px.
		float px = val * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	/**
	 * 폰에 할당된 Ip 반환
	 */
	protected static List<String> getLocalIpAddress() {
		Exception currentError = null;
		List<String> ipList = new ArrayList<>();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback addresses are skipped; IPv4 and IPv6 addresses are both kept as
					// text.
					if (!inetAddress.isLoopbackAddress()) {
						String ip = inetAddress.getHostAddress();
						ipList.add(ip);
					}
				}
			}
			return ipList;
		} catch (SocketException ex) {
			currentError = ex;
		}

		if(currentError != null){
			currentError.printStackTrace();
		}

		return ipList;
	}


	@SuppressWarnings("all")
	/**
	 * AndroidManifest안의 meta-data value얻기
	 * @param activity
	 * @param idName
	 */
	public static String getAndroidManifestMetaData(Activity activity, String idName) {
		String aValue = null;
		try{
			// A null activity or a null or empty key returns null without querying the package
			// manager.
			if(activity != null && idName!=null && !idName.isEmpty()){
				ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null) {
					Bundle bundle = ai.metaData;
					if (bundle != null) {
						// Bundle.getString gives null when the key is missing or its value is not
						// a string, such as numeric meta-data.
						aValue = bundle.getString(idName);
					}
				}else{
					aValue = null;
				}
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			aValue = null;
		}
		return aValue;

	}

	/**
	 * 타겟 SDK 버전 얻기
	 * @param act
	 */
	public static int getTargetSdkVersion(Activity act){
		// 0 is returned when the package lookup fails.
		int apkTargetSdkVersion = 0;
		try {
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			apkTargetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
		} catch(PackageManager.NameNotFoundException e){
			Log.e(AppConst.TAG, e.getMessage());
		}
		return apkTargetSdkVersion;
	}
}
