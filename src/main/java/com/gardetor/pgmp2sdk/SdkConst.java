/*
 * Collects the keys and values the SDK shares as constants: JSON keys and webview response names,
 * relative directory names, JSP endpoint file names, login-kind bit flags, Google Play Games
 * request codes and method names, a user-agent value, a context path, and base server URLs for
 * real and dev use.
 */
package com.gardetor.pgmp2sdk;

public class SdkConst {
	// 이동 타입
	public static 	final String JSONKEY_WEBVIEW_KIND = "webview_kind";
	// File path
	public static 	final String DIRNAME_API = "pgmp/api";
	public static 	final String DIRNAME_WEBVIEW = "pgmp/webview";
	public static 	final String JSONKEY_API_RESULT = "api_result";
	public static 	final String JSONKEY_API_RESULT_MSG = "api_result_msg";
	public static 	final String WEBVIEW_RESPONSE_NULL = "webview_response_null";
	public static 	final String WEBVIEW_RESPONSE_LOGIN = "webview_response_login";
	public static 	final String WEBVIEW_RESPONSE_LOGOUT = "webview_response_logout";
	public static 	final String WEBVIEW_RESPONSE_LEVEL_PRODUCT = "webview_response_level_product_json";
	// API
	public static 	final String API_INIT_GAME = "init_game.jsp";
	public static 	final String API_REGISTER_GUEST = "register_guest.jsp";
	public static 	final String API_CHECK_TOKEN = "check_token.jsp";
	public static 	final String API_FACEBOOK_LOGIN = "facebook_login.jsp";
	public static 	final String API_PANG_LOGIN = "pang_login.jsp";
	public static 	final String API_NAVER_LOGIN = "naver_login.jsp";
	public static 	final String API_LOGOUT = "logout.jsp";
	public static 	final String API_USE_ASSETS = "use_assets.jsp";
	public static 	final String API_RESIGN_GAME = "resign_game.jsp";
	public static 	final String API_CANCEL_RESIGN_GAME = "cancel_resign_game.jsp";
	public static 	final String API_CANCEL_RESIGN_GAME_RELOGIN = "cancel_resign_game_and_relogin.jsp";
	public static 	final String API_DELETE_RESIGN_GAME_NEWLOGIN = "delete_resign_game_and_newlogin.jsp";
	public static 	final String API_PURCHASE = "purchase.jsp";
	public static 	final String API_GIVE_LEVEL_PRODUCT = "give_level_product.jsp";

	public static 	final String API_GIVE_COMEBACK_USER_LEVEL_PRODUCT = "give_comeback_user_level_product.jsp";
	public static 	final String API_GIVE_NEW_USER_LEVEL_PRODUCT = "give_new_user_level_product.jsp";
	public static 	final String API_GOOGLE_PLAY_GAME_LEADER_BOARDS_LOG = "google_play_game_leaderboards.jsp";
	public static 	final String API_GOOGLE_PLAY_GAME_ACHIEVEMENTS_LOG = "google_play_game_achievements.jsp";

	public static	final String API_GOOGLE_LOGIN							= "google_login.jsp";
	public static	final String API_APPLE_LOGIN							= "apple_login.jsp";
	public static	final String API_UPGRADE_GUEST_TO_FACEBOOK				= "upgrade_guest_to_facebook.jsp";
	public static	final String API_UPGRADE_GUEST_TO_GOOGLE				= "upgrade_guest_to_google.jsp";
	public static	final String API_UPGRADE_GUEST_TO_APPLE				= "upgrade_guest_to_apple.jsp";
	public static	final String API_UPGRADE_GUEST_TO_NAVER				= "upgrade_guest_to_naver.jsp";
	public static	final String API_AUTO_LOGIN							= "auto_login.jsp";


	public static 	final String NAME_JSON_KEYTYPE = "keytype";
	public static 	final String NAME_JSON_RETURN = "return";
	/**
	 * Boolean values written as text.
	 */
	public static 	final String TRUE_FOR_STRING = "true";
	public static 	final String FALSE_FOR_STRING = "false";
	// LoginKind Sort
	public static 	final int IDSORT_GARDETOR = 0x01;
	public static 	final int IDSORT_KAKAO = 0x02;
	public static 	final int IDSORT_FACEBOOK = 0x04;
	public static 	final int IDSORT_GOOGLE = 0x08;
	public static 	final int IDSORT_NAVER = 0x10;
	public static 	final int IDSORT_APPLE = 0x20;

	public static 	final String USER_AGENT = "PGP";
	@SuppressWarnings("all")
	public static 	final int GOOGLE_PLUS_SIGN_IN = 38001;
	public static 	final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK = 38051;
	public static 	final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT = 38052;
	public static 	final int GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE = 38061;
	public static 	final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW = 38059;
	public static 	final int GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW = 38069;

	/**
	 * Method names are lower-case strings with no separators.
	 */
	public static 	final String GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_UNLOCK = "unlock";
	public static 	final String GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_INCREMENT = "increment";
	public static 	final String GOOGLE_PLAY_GAMES_LEADER_BOARDS_METHOD_SUBMIT_SCORE = "submitscore";


	/**
	 * The context path begins with a slash and has none at the end, so it can follow a base URL
	 * directly.
	 */
	public static	final String contextPath								= "/pgp";

	/**
	 * Real base URLs use http on port 9090 with no trailing slash.
	 */
	public static final String realApiLBUrl = "http://lb.sdk-api.example:9090";
	public static final String[] realApiRandomUrlList = {
			"http://lb1.sdk-api.example:9090",
			"http://lb2.sdk-api.example:9090"
	};

	/**
	 * Dev base URLs use port 9091 instead, in a two-entry list shaped like the real one above.
	 */
	public static	final String[] devApiHttpUrlList						= {
			"http://dev.sdk-api.example:9091",
			"http://m.sdk-api.example:9091"
	};
}
