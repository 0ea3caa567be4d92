/*
 * Runs an automatic login against the server as soon as the screen opens, using a guid and login
 * key passed in by the starting Intent. onCreate reads those extras and shows a translucent black
 * full-screen layer. It then packs app and device values from the shared Pgmp2Sdk instance into
 * two JSON objects, encrypts them, and hands them to a ClientApiAsyncTask for auto_login.jsp. The
 * task's onPostExecute either completes the login in Pgmp2Sdk or clears the stored login and
 * reports the error, then closes the screen. The back key is swallowed, so the user cannot leave
 * while the request runs.
 */
package com.gardetor.pgmp2sdk.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.gardetor.pgmp2sdk.AsyncTask.ClientApiAsyncTask;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.lib.AppDataUtils;
import com.gardetor.pgmp2sdk.lib.NetDataUtils;
import com.gardetor.pgmp2sdk.model.AppInfoVO;
import com.gardetor.pgmp2sdk.model.InitGameVO;

import org.json.simple.JSONObject;

/**
 * 앱 시작 시 자동 로그인을 시도한다.
 */
public class AutoLoginActivity extends Activity {
	private Pgmp2Sdk pgmp2Sdk = null;
	private Activity curAct = null;
	private Context curCtx = null;
	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;
	
	/** 호출한 쪽이 넘겨준 인증정보 */
	private long guid = 0;
	/**
	 * Both keep their defaults of 0 and null when the Intent lacks the matching key, and are still
	 * sent to the server that way.
	 */
	private String loginkey = null;

	/**
	 * 생성자(처리없음)
	 */
	public AutoLoginActivity() {  }

	/**
	 * 화면 생성
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		pgmp2Sdk = Pgmp2Sdk.getInstance();
		curAct = this;
		curCtx = this;
		
		appInfoVO = pgmp2Sdk.getAppInfoVO();
		initGameVO = pgmp2Sdk.getInitGameVO();
		
		/** 자신을 호출한 클래스가 넘겨준 로그인 정보 저장 */
		Intent getIntent = getIntent();
		Bundle extras = getIntent.getExtras();
		if (extras != null && extras.size() > 0) {
			if (extras.containsKey("guid")) {
				guid = extras.getLong("guid");
			}
			if (extras.containsKey("loginkey")) {
				loginkey = extras.getString("loginkey");
			}
		}

		// 사용자 설정 방향을 따름
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout MainLayout = new LinearLayout(this);
		MainLayout.setOrientation(LinearLayout.VERTICAL);
		MainLayout.setBackgroundColor(Color.rgb(0, 0, 0));
		// The 0.4 alpha on a black background dims whatever lies behind instead of hiding it while
		// the request is pending.
		MainLayout.setAlpha(0.4f); // 투명 0.4 ~ 투명 처리
		
		LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		MainLayout.setLayoutParams(paramsMain);

		setContentView(MainLayout);
		
		/** 자동 로그인 동작 */
		try {
			JSONObject appJsonObj = new JSONObject();
			try {
				appJsonObj.put("appno"  , appInfoVO.getAppno());
				appJsonObj.put("appkey" , appInfoVO.getAppkey());
				appJsonObj.put("netkey" , initGameVO.getNetkey());

				JSONObject netJsonObj = new JSONObject();
				netJsonObj.put("guid"  			, guid);
				netJsonObj.put("loginkey"  		, loginkey);
				netJsonObj.put("android_id"  	, appInfoVO.getAndroid_id());
				netJsonObj.put("market_type", 	appInfoVO.getMarket_type());
				netJsonObj.put("game_ver"  		, appInfoVO.getGame_ver());
				netJsonObj.put("device_model"  	, appInfoVO.getDevice_model());
				netJsonObj.put("config_notify"  , appInfoVO.getConfig_notify());
				netJsonObj.put("pushid"  		, appInfoVO.getPushid());

				String appdata = AppDataUtils.encryptJson(appJsonObj);
				// The same netkey is placed inside appdata and is also the key NetDataUtils uses
				// to encrypt netdata.
				String netdata = NetDataUtils.encryptJson(initGameVO.getNetkey(), netJsonObj);
				
				/** 서버 호출 */
				// The answer is handled in onPostExecute, on the main thread, so onCreate does not
				// wait for auto_login.jsp; the activity finishes once the answer is handled.
				ClientApiAsyncTask  clientApi = new ClientApiAsyncTask(
						"auto_login.jsp",
						appdata,
						netdata
						) {
					@Override
					protected void onPostExecute(String responseData) {
						try {
							JSONObject autoLoginJsonObj = pgmp2Sdk.apiResponseToJSONObject (responseData);
							
							// A null or empty parsed response takes neither branch, so no login
							// state changes and the activity just finishes.
							if (autoLoginJsonObj != null && autoLoginJsonObj.size() > 0) {
								int api_result = 0;
								// A missing api_result becomes 0 and is handled as a failure; a
								// non-numeric value throws NumberFormatException, which the catch
								// below absorbs before finish() still runs.
								api_result = (autoLoginJsonObj.get("api_result") == null ? 0 : Integer.parseInt(autoLoginJsonObj.get("api_result").toString()));

								// 정상 로그인 => 로그인 완료 처리
								if (api_result == 1) {
									pgmp2Sdk.setLoginComplete (autoLoginJsonObj);
								}
								// 인증 실패 => 저장된 로그인 정보 삭제
								else {
									pgmp2Sdk.deleteLoginVO();
									
									// 에러메시지 표출
									String api_result_msg = (autoLoginJsonObj.get("api_result_msg") == null ? "" : autoLoginJsonObj.get("api_result_msg").toString());
									pgmp2Sdk.apiErrorResult (api_result, api_result_msg);
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}

						// 액티비티 종료
						curAct.finish();
					}
				};
				
				clientApi.execute();
				// Returning here leaves the activity open until onPostExecute finishes it; any
				// exception before this point, such as from a null appInfoVO or initGameVO, falls
				// through to the finish() below instead.
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 액티비티 종료 (the request could not be sent)
		curAct.finish();
	}

	/**
	 * 폰의 키 이벤트 처리 (뒤로가기 키는 무시)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true without calling super, so the screen cannot be dismissed by it; other
		// keys keep their default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
