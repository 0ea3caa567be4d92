/*
 * Keeps one process-wide session for the game and turns each public call into either an encrypted
 * server request or a screen started on the game's activity. initGame must run first: it saves the
 * activity, listener and app identity, then asks the server for the netkey that every later client
 * call needs to encrypt its netdata. Login state moves through loginVO and a saved guid/loginkey
 * record: setLoginComplete fills both, deleteLoginVO clears both, and gameStart reads the record
 * to pick auto-login or sign-in. Every waiting request replaces the shared responseMap, so readers
 * of it always see the latest parsed response.
 */
package com.gardetor.pgmp2sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.gardetor.core.lib.DataMap;
import com.gardetor.core.lib.HttpURLObj;
import com.gardetor.core.lib.JSONObjectUtils;
import com.gardetor.core.lib.Utils;
import com.gardetor.pgmp2sdk.Activity.AutoLoginActivity;
import com.gardetor.pgmp2sdk.Activity.FirstAgreeActivity;
import com.gardetor.pgmp2sdk.AsyncTask.ClientApiAsyncTask;
import com.gardetor.pgmp2sdk.AsyncTask.RootApiAsyncTask;
import com.gardetor.pgmp2sdk.Interface.Pgmp2EventListener;
import com.gardetor.pgmp2sdk.Interface.Pgmp2NaverCafeSDKCallBackListener;
import com.gardetor.pgmp2sdk.MAppPermission.AppPermissionUtils;
import com.gardetor.pgmp2sdk.lib.AppDataUtils;
import com.gardetor.pgmp2sdk.lib.DialogBoxUtils;
import com.gardetor.pgmp2sdk.lib.NetDataUtils;
import com.gardetor.pgmp2sdk.lib.SharedPreferencesUtils;
import com.gardetor.pgmp2sdk.lib.StorageManager;
import com.gardetor.pgmp2sdk.model.AppInfoVO;
import com.gardetor.pgmp2sdk.model.InitGameVO;
import com.gardetor.pgmp2sdk.model.LoginVO;
import com.gardetor.pgmp2sdk.snsApi.GooglePlusSignInActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * SDK 본체: 게임 초기화, 로그인, 로그아웃, 동의, 카페/고객센터, 결제/재화 보고, 구글 플레이 게임즈.
 * 게임 액티비티(Unity 액티비티)에서 화면을 띄우고, 결과는 이벤트 리스너로 돌려준다.
 */
public class Pgmp2Sdk {
	/** API 서버 주소 설정 (없으면 SdkConst의 주소) */
	public static final String API_URL_PROPERTY = "pgmp2sdk.api.url";

	/**
	 * Activity that starts every SDK screen and serves as the Context for storage and dialogs; it
	 * is null until initGame runs.
	 */
	private Activity curAct = null;
	/**
	 * May be null; each call on it is guarded, so events are simply dropped when no listener was
	 * given.
	 */
	private Pgmp2EventListener curListener = null;
	private Pgmp2NaverCafeSDKCallBackListener cafeListener = null;
	/**
	 * Holds -1 until initGame copies the activity's requested orientation here.
	 */
	private int gameOrientation = -1;
	private String meta_data_google_games_app_id = null;

	private AppInfoVO appInfoVO = null;
	private InitGameVO initGameVO = null;
	private LoginVO loginVO = null;
	/**
	 * Flat map of the most recent response parsed by apiResponseToJSONObject; initGame and
	 * openGuestUpgradeSuccessActivity read their server message from it.
	 */
	private DataMap responseMap = null;

	/**
	 * Holder class: the instance is built the first time getInstance touches it, and JVM class
	 * initialisation makes that single creation thread-safe without locks.
	 */
	private static class Singleton {
		private static final Pgmp2Sdk instance = new Pgmp2Sdk();
	}

	private Pgmp2Sdk() {  }

	public static Pgmp2Sdk getInstance() {
		return Singleton.instance;
	}

	/**
	 * 게임 초기화: 앱 정보 저장, init_game.jsp 호출, 초기 권한 요청
	 */
	public void initGame(int appno, String appkey, int market, String ver, Activity activity, Pgmp2EventListener listener, Pgmp2NaverCafeSDKCallBackListener cafeListener, boolean isDev) {
		// Set first because getApiUrl reads this flag to choose between the development and
		// production servers.
		AppConst.setDEV(isDev);
		this.curAct = activity;
		this.curListener = listener;
		this.cafeListener = cafeListener;
		// Saved so that SDK screens opened later can match the game's orientation through
		// getGameOrientation.
		this.gameOrientation = activity.getRequestedOrientation();
		this.meta_data_google_games_app_id = AppUtils.getAndroidManifestMetaData(activity, "com.google.android.gms.games.APP_ID");

		appInfoVO = new AppInfoVO();
		appInfoVO.setAppno(appno);
		appInfoVO.setAppkey(appkey);
		appInfoVO.setMarket_type(market);
		appInfoVO.setGame_ver(ver);
		appInfoVO.setDevice_model(Build.MODEL);
		appInfoVO.setAndroid_id(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

		/** 서버 호출 (netkey 발급 전이므로 netdata 도 앱 키로 암호화) */
		try {
			JSONObject appJsonObj = new JSONObject();
			appJsonObj.put("appno", appno);
			appJsonObj.put("appkey", appkey);

			JSONObject netJsonObj = new JSONObject();
			netJsonObj.put("market_type", market);
			netJsonObj.put("game_ver", ver);
			netJsonObj.put("device_model", appInfoVO.getDevice_model());
			netJsonObj.put("android_id", appInfoVO.getAndroid_id());

			// The calling thread blocks in get() until the init request finishes; its result
			// string is parsed just below.
			RootApiAsyncTask rootApi = new RootApiAsyncTask(SdkConst.API_INIT_GAME, AppDataUtils.encryptJson(appJsonObj), AppDataUtils.encryptJson(netJsonObj));
			// Besides returning the object, this call refills responseMap, which the branches
			// below read through m.
			JSONObject initJsonObj = apiResponseToJSONObject(rootApi.execute().get());

			// Only a result of 1 counts as success. A null response maps to 0 and falls through to
			// the network dialog, while a parsed response carrying, for example, 3 shows the
			// server's message instead.
			if (apiResult(initJsonObj) == 1) {
				DataMap m = responseMap;
				InitGameVO vo = new InitGameVO();
				vo.setNetkey(m.getString("netkey"));
				// jsonObject gives null for a missing or non-object field, so any of these VO
				// parts can be null after a successful init.
				vo.setGoogle_api_json(jsonObject(initJsonObj, "google_api_json"));
				vo.setNaver_api_json(jsonObject(initJsonObj, "naver_api_json"));
				vo.setFb_api_json(jsonObject(initJsonObj, "fb_api_json"));
				vo.setKakao_app_json(jsonObject(initJsonObj, "kakao_app_json"));
				vo.setApple_api_json(jsonObject(initJsonObj, "apple_api_json"));
				vo.setCheck_result(m.getInt("check_result"));
				vo.setCheck_message(m.getString("check_message"));
				vo.setCheck_period(m.getString("check_period"));
				vo.setCafe_url_json(jsonObject(initJsonObj, "cafe_url_json"));
				vo.setBlog_url_json(jsonObject(initJsonObj, "blog_url_json"));
				vo.setPrivacy_rule_url(m.getString("privacy_rule_url"));
				vo.setTerms_rule_url(m.getString("terms_rule_url"));
				vo.setOperation_rule_url(m.getString("operation_rule_url"));
				vo.setGame_option_json(jsonObject(initJsonObj, "game_option_json"));
				vo.setPgmp_option_json(jsonObject(initJsonObj, "pgmp_option_json"));
				initGameVO = vo;
			}
			else if (initJsonObj != null) {
				apiErrorResult(apiResult(initJsonObj), responseMap.getString(SdkConst.JSONKEY_API_RESULT_MSG));
			}
			else {
				// No parsable response at all, so the network warning dialog is shown.
				DialogBoxUtils.getInstance().networkWarningDialogBox(activity, activity, false);
			}
		} catch (Exception e) {
			// Any failure, such as an interrupted wait or a missing field, is only printed.
			// initGameVO then keeps its previous value, and the permission step below still runs.
			e.printStackTrace();
		}

		/** 초기 권한 확인 후 허용되지 않은 권한 요청 */
		AppPermissionUtils appPermissionUtils = AppPermissionUtils.getInstance();
		// Permissions are checked whether or not init succeeded. The PGMP_INIT request code lets
		// the activity's permission-result handler tell this request apart from others.
		int targetSdkVersion = AppUtils.getTargetSdkVersion(activity);
		String[] doNotAllowPermissions = appPermissionUtils.checkDoNotAllowPermissions(targetSdkVersion, activity, activity, AppConst.ON_REQUEST_PERMISSION_RESULT_PGMP_INIT);
		appPermissionUtils.checkAndRequestPermissions(targetSdkVersion, activity, doNotAllowPermissions, AppConst.ON_REQUEST_PERMISSION_RESULT_PGMP_INIT);
	}

	/**
	 * API 서버 주소: 설정값, 없으면 개발/운영 주소
	 */
	private String getApiUrl() {
		// A non-empty system property overrides both built-in addresses; an empty value counts as
		// unset.
		String url = System.getProperty(API_URL_PROPERTY);
		if (url == null || url.isEmpty()) {
			url = AppConst.isDEV() ? SdkConst.devApiHttpUrlList[0] : SdkConst.realApiLBUrl;
		}
		// The result always ends with "/" after the context path, so callers append a bare path
		// such as "client/" plus an API name.
		return url + SdkConst.contextPath + "/";
	}

	private static String encodeParam(String s) {
		// null becomes an empty parameter instead of the text "null". Utils.urlEncode returns the
		// input unchanged if encoding fails.
		return s == null ? "" : Utils.urlEncode(s);
	}

	/**
	 * appdata, netdata 를 보내는 API 호출 (RootApiAsyncTask, ClientApiAsyncTask)
	 */
	public String getResponseData(String path, String appdata, String netdata) {
		// For example, appdata "a+b" with a null netdata sends "appdata=a%2Bb&netdata=".
		return getServerResponseData(path, "appdata=" + encodeParam(appdata) + "&netdata=" + encodeParam(netdata));
	}

	/**
	 * 쿼리 문자열을 보내는 API 호출 (ServerApiAsyncTask)
	 */
	public String getServerResponseData(String path, String qstr) {
		// The "?" is added only when there is a query, so a null or empty qstr requests the bare
		// URL.
		String fullurl = getApiUrl() + path + (qstr != null && !qstr.isEmpty() ? "?" + qstr : "");
		return new HttpURLObj().read(fullurl, SdkConst.USER_AGENT, 5000);
	}

	/**
	 * 응답 JSON 파싱 (응답 맵으로 보관)
	 */
	public JSONObject apiResponseToJSONObject(String text) {
		JSONObject jsonObj = JSONObjectUtils.parsingJSON(text);
		// This is the only assignment to responseMap, so each parsed response, successful or not,
		// replaces the previous one.
		responseMap = JSONObjectUtils.castJSONObjectToDataMap(jsonObj);
		return jsonObj;
	}

	public DataMap getResponseMap() {
		return responseMap;
	}

	/** api_result (없으면 0) */
	private static int apiResult(JSONObject jsonObj) {
		// A null object, a missing field or an empty value gives 0. The value is read through
		// toString, so both the number 1 and the string "1" give 1, but a non-numeric value throws
		// NumberFormatException.
		Object v = jsonObj == null ? null : jsonObj.get(SdkConst.JSONKEY_API_RESULT);
		return v == null || v.toString().isEmpty() ? 0 : Integer.parseInt(v.toString());
	}

	private static JSONObject jsonObject(JSONObject jsonObj, String key) {
		// Anything that is not a JSON object, whether missing, a string or an array, comes back as
		// null.
		return jsonObj.get(key) instanceof JSONObject ? (JSONObject) jsonObj.get(key) : null;
	}

	/** 클라이언트 API 의 appdata (appno, appkey, netkey) */
	private String getClientAppData() {
		// Requires both appInfoVO and initGameVO, so this only works after an initGame that
		// received a netkey.
		JSONObject appJsonObj = new JSONObject();
		appJsonObj.put("appno", appInfoVO.getAppno());
		appJsonObj.put("appkey", appInfoVO.getAppkey());
		appJsonObj.put("netkey", initGameVO.getNetkey());
		return AppDataUtils.encryptJson(appJsonObj);
	}

	/**
	 * 클라이언트 API 호출: appdata(appno, appkey, netkey), netdata(guid, loginkey, ...)
	 * isWait 가 false 면 응답을 기다리지 않는다 (null 반환).
	 */
	private JSONObject callClientApi(String apiName, JSONObject netJsonObj, boolean isWait) {
		try {
			// These overwrite any guid or loginkey the caller put. A caller with no login sends
			// guid 0 and an empty loginkey.
			netJsonObj.put("guid", loginVO != null ? loginVO.getGuid() : 0);
			netJsonObj.put("loginkey", loginVO != null ? loginVO.getLoginkey() : "");

			// appdata is encrypted with the SDK's fixed app key, and netdata with the netkey
			// received at init.
			ClientApiAsyncTask clientApi = new ClientApiAsyncTask(apiName, getClientAppData(), NetDataUtils.encryptJson(initGameVO.getNetkey(), netJsonObj));
			// Fire-and-forget: the task runs in the background, nothing is parsed, and responseMap
			// is left untouched.
			if (!isWait) {
				clientApi.execute();
				return null;
			}
			return apiResponseToJSONObject(clientApi.execute().get());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 로그인 완료: LoginVO 저장, 자동 로그인용 guid/loginkey 저장, 리스너 호출
	 */
	public void setLoginComplete(JSONObject json) {
		DataMap m = JSONObjectUtils.castJSONObjectToDataMap(json);
		// A null or unconvertible object leaves loginVO, the saved record and the listener
		// untouched.
		if (m == null) {
			return;
		}
		LoginVO vo = new LoginVO();
		vo.setGuid(m.getLong("guid"));
		vo.setLoginkey(m.getString("loginkey"));
		vo.setToken(m.getString("token"));
		vo.setId(m.getString("id"));
		vo.setIdsort(m.getInt("idsort"));
		vo.setIs_guest(m.getInt("is_guest"));
		vo.setEmail(m.getString("email"));
		vo.setStatus(m.getInt("status"));
		vo.setStatus_name(m.getString("status_name"));
		vo.setAttendance(m.getInt("attendance"));
		vo.setResign_guid(m.getLong("resign_guid"));
		vo.setResign_loginkey(m.getString("resign_loginkey"));
		vo.setStatus_info_json(jsonObject(json, "status_info_json"));
		// popup_json and level_product_json are kept only when they arrive as arrays; any other
		// type becomes null.
		vo.setPopup_json(json.get("popup_json") instanceof JSONArray ? (JSONArray) json.get("popup_json") : null);
		vo.setLevel_product_json(json.get("level_product_json") instanceof JSONArray ? (JSONArray) json.get("level_product_json") : null);
		vo.setUpgrade_idsort(m.getInt("upgrade_idsort"));
		vo.setUpgrade_id(m.getString("upgrade_id"));
		vo.setUpgrade_email(m.getString("upgrade_email"));
		loginVO = vo;

		/** 다음 자동 로그인을 위해 저장 */
		JSONObject saveJsonObj = new JSONObject();
		saveJsonObj.put("guid", vo.getGuid());
		saveJsonObj.put("loginkey", vo.getLoginkey());
		StorageManager storageManager = StorageManager.getInstance();
		storageManager.write(storageManager.NAME_SAVE_GUID, AppDataUtils.encryptJson(saveJsonObj), curAct);

		if (curListener != null) {
			// The first argument is the response's result field as text, for example "1" after a
			// successful upgrade.
			curListener.Pgmp2UnityLoginListener(m.getString(SdkConst.JSONKEY_API_RESULT), String.valueOf(vo.getGuid()), String.valueOf(vo.getIdsort()), String.valueOf(vo.getIs_guest()), vo.getEmail());
		}
	}

	/**
	 * 로그인 정보 및 저장된 로그인 삭제
	 */
	public void deleteLoginVO() {
		// Clears both the in-memory login and the saved record, so the next gameStart goes to
		// sign-in instead of auto-login.
		loginVO = null;
		StorageManager storageManager = StorageManager.getInstance();
		storageManager.removeAll(storageManager.NAME_SAVE_GUID, curAct);
	}

	public LoginVO getLoginVO() {
		return loginVO;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public InitGameVO getInitGameVO() {
		return initGameVO;
	}

	public Pgmp2EventListener getCurListener() {
		return curListener;
	}

	public int getGameOrientation() {
		return gameOrientation;
	}

	public String getMeta_data_google_games_app_id() {
		return meta_data_google_games_app_id;
	}

	/**
	 * 게임 시작: 저장된 로그인이 있으면 자동 로그인, 없으면 구글 로그인
	 */
	public void gameStart() {
		StorageManager storageManager = StorageManager.getInstance();
		String saveText = storageManager.read(storageManager.NAME_SAVE_GUID, curAct);
		// A missing or empty saved text gives a null map, and that leads to sign-in below.
		DataMap saveMap = saveText != null && !saveText.isEmpty() ? JSONObjectUtils.castJSONObjectToDataMap(AppDataUtils.decryptJson(saveText)) : null;

		Intent intent;
		// Auto-login needs a positive guid and a non-empty loginkey; a record holding guid 0 goes
		// to sign-in.
		if (saveMap != null && saveMap.getLong("guid") > 0 && !saveMap.getString("loginkey").isEmpty()) {
			intent = new Intent(curAct, AutoLoginActivity.class);
			intent.putExtra("guid", saveMap.getLong("guid"));
			intent.putExtra("loginkey", saveMap.getString("loginkey"));
		}
		else {
			intent = new Intent(curAct, GooglePlusSignInActivity.class);
			intent.putExtra("playGamesType", SdkConst.GOOGLE_PLUS_SIGN_IN);
			intent.putExtra("apiName", SdkConst.API_GOOGLE_LOGIN);
		}
		// Both screens use the same request code, so the game activity's result handler receives
		// whichever one ran.
		curAct.startActivityForResult(intent, AppConst.ON_ACTIVITY_REQUEST_CODE_ACTIVITY);
	}

	/** 약관 동의 플래그 이름 (앱별) */
	private String getFirstAgreeName() {
		// One flag per app number: appno 7 gives the name "7_FirstAgree", which is both the
		// preferences file and its key.
		return appInfoVO.getAppno() + "_" + "FirstAgree";
	}

	public boolean isBeforeFirstAgree() {
		String saveText = SharedPreferencesUtils.getInstance().read(getFirstAgreeName(), curAct);
		// read returns "" when nothing was saved, so an app that never agreed reports true.
		return saveText == null || saveText.isEmpty();
	}

	public boolean setSharedPreferencesFirstAgree() {
		return SharedPreferencesUtils.getInstance().write(getFirstAgreeName(), "1", curAct);
	}

	public boolean deleteSharedPreferencesFirstAgree() {
		return SharedPreferencesUtils.getInstance().removeAll(getFirstAgreeName(), curAct);
	}

	/**
	 * 약관 동의 화면 (결과 630 은 게임 액티비티가 받는다)
	 */
	public void openFirstAgreeActivity() {
		curAct.startActivityForResult(new Intent(curAct, FirstAgreeActivity.class), AppConst.ON_ACTIVITY_REQUEST_CODE_ACTIVITY);
	}

	public DataMap getGameOptionMap() {
		// Returns null before a successful initGame.
		return initGameVO == null ? null : JSONObjectUtils.castJSONObjectToDataMap(initGameVO.getGame_option_json());
	}

	/**
	 * API 오류: 서버 메시지가 있으면 게임 화면에 알림
	 */
	public void apiErrorResult(int api_result, String message) {
		Log.d(AppConst.TAG, "api_result : " + api_result + " " + message);
		// The result is always logged, but the dialog appears only when the server sent a
		// non-empty message.
		if (message != null && !message.isEmpty()) {
			DialogBoxUtils.getInstance().showAlertDialogBox(curAct, curAct, message);
		}
	}

	/** 초기화로 netkey 를 받았는지 */
	public boolean isClientApiExecute() {
		// True only after an initGame whose response carried a non-empty netkey, which every
		// client API call requires.
		return initGameVO != null && initGameVO.getNetkey() != null && !initGameVO.getNetkey().isEmpty();
	}

	/**
	 * 로그아웃: 서버 로그아웃, 구글 로그인이면 구글 로그아웃, 로그인 삭제, 리스너 호출
	 */
	public void openLogoutActivity() {
		// Stays 0 when nobody is logged in, and that 0 is what the listener then receives.
		int api_result = 0;
		if (loginVO != null) {
			api_result = apiResult(callClientApi(SdkConst.API_LOGOUT, new JSONObject(), true));

			// idsort is a bit set; the Google sign-out screen runs only when the IDSORT_GOOGLE bit
			// is on.
			if ((loginVO.getIdsort() & SdkConst.IDSORT_GOOGLE) != 0) {
				Intent intent = new Intent(curAct, GooglePlusSignInActivity.class);
				intent.putExtra("playGamesType", SdkConst.GOOGLE_PLUS_SIGN_IN);
				intent.putExtra("apiName", SdkConst.API_LOGOUT);
				curAct.startActivity(intent);
			}
		}
		// Local login is cleared whatever the server answered, so a failed server logout still
		// logs the device out.
		deleteLoginVO();

		if (curListener != null) {
			curListener.Pgmp2UnityLogoutListener(String.valueOf(api_result));
		}
	}

	/**
	 * 공식 카페 열기
	 */
	public void openNaverCafeApp() {
		// Does nothing before init or when cafe_url is missing or empty.
		DataMap cafeMap = initGameVO == null ? null : JSONObjectUtils.castJSONObjectToDataMap(initGameVO.getCafe_url_json());
		if (cafeMap != null && !cafeMap.getString("cafe_url").isEmpty()) {
			curAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cafeMap.getString("cafe_url"))));
		}
	}

	/**
	 * 고객센터 페이지 열기 (API 호출과 같은 요청 데이터)
	 */
	public void openCSCenterAcitivity() {
		JSONObject netJsonObj = new JSONObject();
		netJsonObj.put("guid", loginVO != null ? loginVO.getGuid() : 0);
		netJsonObj.put("loginkey", loginVO != null ? loginVO.getLoginkey() : "");
		netJsonObj.put("android_id", appInfoVO.getAndroid_id());
		netJsonObj.put("device_model", appInfoVO.getDevice_model());

		// Carries the same encrypted appdata and netdata as a client API call, but in a URL opened
		// by the device's viewer instead of being requested here. It therefore needs a netkey from
		// initGame.
		String fullurl = getApiUrl() + SdkConst.DIRNAME_WEBVIEW + "/cs_center.jsp"
				+ "?appdata=" + encodeParam(getClientAppData())
				+ "&netdata=" + encodeParam(NetDataUtils.encryptJson(initGameVO.getNetkey(), netJsonObj));
		curAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullurl)));
	}

	/**
	 * 결제 보고
	 */
	public int purchase(String orderid, String order_price, int price_unit, String purchase_id, String receipt_json) {
		JSONObject netJsonObj = new JSONObject();
		netJsonObj.put("orderid", orderid);
		netJsonObj.put("order_price", order_price);
		netJsonObj.put("price_unit", price_unit);
		netJsonObj.put("purchase_id", purchase_id);
		netJsonObj.put("receipt_json", receipt_json);
		// Returns the server's result code, or 0 when the call failed or the response had no
		// result field.
		return apiResult(callClientApi(SdkConst.API_PURCHASE, netJsonObj, true));
	}

	/**
	 * 재화 사용 보고
	 */
	public int useAssets(String orderid, String amount) {
		JSONObject netJsonObj = new JSONObject();
		netJsonObj.put("orderid", orderid);
		netJsonObj.put("amount", amount);
		return apiResult(callClientApi(SdkConst.API_USE_ASSETS, netJsonObj, true));
	}

	/**
	 * 게스트 => 구글 정회원 전환 (성공하면 로그인 완료)
	 */
	public int upgradeGuestToGoogle(JSONObject data_json, String email) {
		JSONObject netJsonObj = new JSONObject();
		netJsonObj.put("data_json", data_json);
		netJsonObj.put("google_email", email);
		netJsonObj.put("android_id", appInfoVO.getAndroid_id());
		netJsonObj.put("market_type", appInfoVO.getMarket_type());
		netJsonObj.put("game_ver", appInfoVO.getGame_ver());
		netJsonObj.put("device_model", appInfoVO.getDevice_model());
		// The session's own guid and loginkey are added to netdata by callClientApi, next to the
		// account data below.
		JSONObject responseJson = callClientApi(SdkConst.API_UPGRADE_GUEST_TO_GOOGLE, netJsonObj, true);
		int api_result = apiResult(responseJson);
		// Only on success does this store the new login, replace the saved auto-login record and
		// call the login listener.
		if (api_result == 1) {
			setLoginComplete(responseJson);
		}
		return api_result;
	}

	/**
	 * 정회원 전환 성공 안내 (서버 메시지)
	 */
	public void openGuestUpgradeSuccessActivity() {
		// The message comes from responseMap, which holds the latest parsed response; called right
		// after upgradeGuestToGoogle, that is the upgrade's reply.
		DialogBoxUtils.getInstance().showAlertDialogBox(curAct, curAct, "Google+ 정회원 전환", responseMap != null ? responseMap.getString(SdkConst.JSONKEY_API_RESULT_MSG) : null);
	}

	private DataMap getGoogleApiMap() {
		return initGameVO == null ? null : JSONObjectUtils.castJSONObjectToDataMap(initGameVO.getGoogle_api_json());
	}

	public boolean isUseGoogleAchievements() {
		DataMap googleApiMap = getGoogleApiMap();
		// Both the Play Games switch and the feature's own switch must equal 1; a missing map or
		// field means false.
		return googleApiMap != null && googleApiMap.getInt("use_play_games") == 1 && googleApiMap.getInt("use_achievements") == 1;
	}

	public boolean isUseGoogleLeaderBoards() {
		DataMap googleApiMap = getGoogleApiMap();
		return googleApiMap != null && googleApiMap.getInt("use_play_games") == 1 && googleApiMap.getInt("use_leaderboards") == 1;
	}

	/** 구글 플레이 게임즈 동작 (GooglePlusSignInActivity) */
	private void startPlayGames(Intent intent, int playGamesType) {
		// setClass keeps any extras the caller already put, and playGamesType tells the sign-in
		// activity which action to run.
		intent.setClass(curAct, GooglePlusSignInActivity.class);
		intent.putExtra("playGamesType", playGamesType);
		curAct.startActivity(intent);
	}

	public void openGoogleAchievements() {
		startPlayGames(new Intent(), SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW);
	}

	public void googleAchievementsUnlock(String achievementsID) {
		// Single-item forms wrap their arguments in one-element arrays, so the activity always
		// receives arrays.
		googleAchievementsUnlock(new String[]{achievementsID});
	}

	public void googleAchievementsUnlock(String[] achievementsIDs) {
		Intent intent = new Intent();
		intent.putExtra("achievementsIDArr", achievementsIDs);
		startPlayGames(intent, SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK);
	}

	public void googleAchievementsIncrement(String achievementsID, int numSteps) {
		googleAchievementsIncrement(new String[]{achievementsID}, new int[]{numSteps});
	}

	public void googleAchievementsIncrement(String[] achievementsIDs, int[] numSteps) {
		Intent intent = new Intent();
		intent.putExtra("achievementsIDArr", achievementsIDs);
		intent.putExtra("achievementsNumStepsArr", numSteps);
		startPlayGames(intent, SdkConst.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT);
	}

	public void googleLeaderBoardsSubmitScore(String leaderBoardsID, long score) {
		Intent intent = new Intent();
		intent.putExtra("leaderBoardsID", leaderBoardsID);
		intent.putExtra("leaderBoardsScore", score);
		startPlayGames(intent, SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE);
	}

	/**
	 * 업적 로그 (응답을 기다리지 않음)
	 */
	public void googlePlayGameAchievementsLog(String method, String achievementsID, int numSteps, String googleId, String googleEmail, JSONObject extra_json) {
		JSONObject netJsonObj = new JSONObject();
		netJsonObj.put("method", method);
		netJsonObj.put("achievements_id", achievementsID);
		netJsonObj.put("num_steps", numSteps);
		netJsonObj.put("google_id", googleId);
		netJsonObj.put("google_email", googleEmail);
		netJsonObj.put("extra_json", extra_json);
		// Returns at once without a response; responseMap is left unchanged.
		callClientApi(SdkConst.API_GOOGLE_PLAY_GAME_ACHIEVEMENTS_LOG, netJsonObj, false);
	}

	/**
	 * 리더보드 로그 (응답을 기다리지 않음)
	 */
	public void googlePlayGameLeaderBoardsLog(String method, String leaderBoardsID, long score, String googleId, String googleEmail, JSONObject extra_json) {
		JSONObject netJsonObj = new JSONObject();
		netJsonObj.put("method", method);
		netJsonObj.put("leaderboards_id", leaderBoardsID);
		netJsonObj.put("score", score);
		netJsonObj.put("google_id", googleId);
		netJsonObj.put("google_email", googleEmail);
		netJsonObj.put("extra_json", extra_json);
		callClientApi(SdkConst.API_GOOGLE_PLAY_GAME_LEADER_BOARDS_LOG, netJsonObj, false);
	}

	/**
	 * 게임 서버가 check_token.jsp 로 이 로그인을 확인할 쿼리 (appno, guid, token)
	 */
	public String getServerApiCheckTokenParam() {
		// An empty string when nobody is logged in.
		if (loginVO == null) {
			return "";
		}
		// Only the token is URL-encoded; appno and guid are numbers. For example, appno 7 and guid
		// 42 give "appno=7&guid=42&token=" followed by the encoded token.
		return "appno=" + appInfoVO.getAppno() + "&guid=" + loginVO.getGuid() + "&token=" + encodeParam(loginVO.getToken());
	}
}
