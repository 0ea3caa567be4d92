/*
 * Robolectric tests of the SDK as the game drives it through PluginActivity: init, login and auto
 * login, the first agreement, purchase and asset use, logout, and the web pages. setUp runs init
 * against the local API server, then clears started activities, the stored login and Unity's
 * message list, so each test sees only its own effects. The helpers send a plugin message and
 * return the activity it started, read the last request body sent to an API, parse api_result from
 * a reply, and store a server-made login as complete.
 */
package com.gardetor.pgmp2sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gardetor.core.lib.HttpURLObj;
import com.gardetor.core.lib.JSONObjectUtils;
import com.gardetor.pgmp2sdk.Activity.AutoLoginActivity;
import com.gardetor.pgmp2sdk.Activity.FirstAgreeActivity;
import com.gardetor.pgmp2sdk.AsyncTask.ServerApiAsyncTask;
import com.gardetor.pgmp2sdk.model.InitGameVO;
import com.gardetor.pgmp2sdk.snsApi.GooglePlusSignInActivity;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.pluginmanager.PluginActivity;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pgmpserver.PgmpApiServer;

@RunWith(RobolectricTestRunner.class)
public class Pgmp2SdkTest {
	private String url;
	private PluginActivity act;
	private Pgmp2Sdk sdk;

	@Before
	public void setUp() throws Exception {
		// start returns the server's base URL, which the page URLs below are checked against.
		url = PgmpApiServer.start();
		act = Robolectric.buildActivity(PluginActivity.class).setup().get();
		PluginActivity.s_pgp_init(7, "appkey7", 1, "1.0.3", true);
		idle();
		// Drops whatever init started, so call returns only activities started by the test's own
		// message.
		shadowOf(act).clearNextStartedActivities();
		sdk = Pgmp2Sdk.getInstance();
		// With no stored login, the first pgp_login in each test takes the Google path.
		sdk.deleteLoginVO();
		UnityPlayer.messages.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** a, once finished: its server call runs off the main thread (waits up to 5 s). */
	private static <A extends Activity> A finished(A a) throws InterruptedException {
		// Polls up to 50 times with 100 ms sleeps, draining the looper each round. It returns the
		// activity whether or not it finished, so callers must assert on that themselves.
		for (int t = 0; t < 50 && !a.isFinishing(); t++) {
			Thread.sleep(100);
			idle();
		}
		return a;
	}

	private Intent call(String msg) {
		PluginActivity.CallAndroid(msg);
		idle();
		// Null when the message started nothing, which the first agreement check relies on.
		return shadowOf(act).getNextStartedActivity();
	}

	/**
	 * Scans every recorded request and keeps the body of the last one for the api, or null if none
	 * was sent.
	 */
	private String lastRequest(String api) {
		String found = null;
		for (String[] r : PgmpApiServer.requests) {
			if (r[0].equals(api)) found = r[1];
		}
		return found;
	}

	private static int apiResult(String text) {
		return Integer.parseInt(JSONObjectUtils.parsingJSON(text).get("api_result").toString());
	}

	private JSONObject login(String email) {
		// The server builds the login record and setLoginComplete stores it. messages is cleared
		// so later checks see only what follows.
		JSONObject login = PgmpApiServer.login(email);
		sdk.setLoginComplete(login);
		UnityPlayer.messages.clear();
		return login;
	}

	@Test
	public void initFillsInitGameVOAndAsksInitPermissions() {
		InitGameVO vo = sdk.getInitGameVO();
		// The network key must be 16 characters, and the games app id from the meta-data must also
		// appear in the init data's Google settings.
		assertEquals(16, vo.getNetkey().length());
		assertEquals("123456789012", sdk.getMeta_data_google_games_app_id());
		assertEquals(sdk.getMeta_data_google_games_app_id(), vo.getGoogle_api_json().get("games_app_id"));
		assertEquals(url + "/pgp/pgmp/webview/terms_rule.jsp", vo.getTerms_rule_url());
		assertTrue(sdk.isUseGoogleAchievements() && sdk.isUseGoogleLeaderBoards());
		assertEquals(1, sdk.getGameOptionMap().getInt("alarm_first_agree"));
		assertTrue(lastRequest(SdkConst.API_INIT_GAME).contains("\"game_ver\":\"1.0.3\""));

		// Init must request the account and both storage permissions in a single request under the
		// init request code.
		ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
		assertEquals(AppConst.ON_REQUEST_PERMISSION_RESULT_PGMP_INIT, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
	}

	@Test
	public void loginStartsGoogleLoginOrAutoLoginThatCompletesOrDeletesTheLogin() throws Exception {
		// With no stored login, pgp_login goes to Google sign-in. After a login is stored it goes
		// to auto login instead, carrying the guid.
		Intent google = call("pgp_login");
		assertEquals(GooglePlusSignInActivity.class.getName(), google.getComponent().getClassName());
		assertEquals(SdkConst.GOOGLE_PLUS_SIGN_IN, google.getIntExtra("playGamesType", 0));
		assertEquals(SdkConst.API_GOOGLE_LOGIN, google.getStringExtra("apiName"));

		JSONObject login = login("auto@test.invalid");
		Intent auto = call("pgp_login");
		assertEquals(AutoLoginActivity.class.getName(), auto.getComponent().getClassName());
		assertEquals(login.get("guid"), auto.getLongExtra("guid", 0));
		AutoLoginActivity autoLogin = Robolectric.buildActivity(AutoLoginActivity.class, auto).create().get();
		// create alone leaves the activity open while its server call runs, and finished then
		// waits for it to close.
		assertFalse(autoLogin.isFinishing());
		assertTrue(finished(autoLogin).isFinishing());
		// Auto login reports to Unity through SetLoginResult with result 1, the guid and a
		// tokenParam.
		String[] msg = UnityPlayer.messages.get(0);
		assertEquals("SetLoginResult", msg[1]);
		org.json.JSONObject result = new org.json.JSONObject(msg[2]);
		assertEquals("1", result.getString("result"));
		assertEquals(login.get("guid").toString(), result.getString("guid"));
		String tokenParam = result.getString("tokenParam");
		// The tokenParam is checked against the server directly: as given it passes with
		// api_result 1, and with one extra character it fails with -1.
		assertEquals(1, apiResult(new ServerApiAsyncTask(SdkConst.API_CHECK_TOKEN, tokenParam).execute().get()));
		assertEquals(-1, apiResult(new ServerApiAsyncTask(SdkConst.API_CHECK_TOKEN, tokenParam + "x").execute().get()));
		UnityPlayer.messages.clear();
		// Handing the login result code to the game must send another message whose result is
		// success.
		shadowOf(act).receiveResult(auto, AppConst.ON_ACTIVITY_RESULT_CODE_LOGIN, null);
		assertEquals("success", new org.json.JSONObject(UnityPlayer.messages.get(0)[2]).getString("result"));

		// A wrong loginkey makes auto login delete the stored login and show the re-login message,
		// and the next pgp_login falls back to Google sign-in.
		login.put("loginkey", "wrong");
		sdk.setLoginComplete(login);
		finished(Robolectric.buildActivity(AutoLoginActivity.class, call("pgp_login")).setup().get());
		assertNull(sdk.getLoginVO());
		assertEquals("로그인 정보가 올바르지 않습니다. 다시 로그인해 주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(GooglePlusSignInActivity.class.getName(), call("pgp_login").getComponent().getClassName());
	}

	@Test
	public void firstAgreeOpensOnlyWhilePending() {
		// While the agreement is stored, pgp_FirstAgree starts nothing. Once it is deleted, the
		// agreement screen is started for a result.
		sdk.setSharedPreferencesFirstAgree();
		assertNull(call("pgp_FirstAgree"));
		sdk.deleteSharedPreferencesFirstAgree();
		PluginActivity.CallAndroid("pgp_FirstAgree");
		idle();
		ShadowActivity.IntentForResult agree = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(FirstAgreeActivity.class.getName(), agree.intent.getComponent().getClassName());
	}

	@Test
	public void purchaseAndUseAssetReportTheServerResult() {
		// Before any login, purchase returns -1. After login, purchase and useAssets return 1, and
		// their request bodies carry the order id and the amount.
		assertEquals(-1, sdk.purchase("o1", "1200", 1, "gem_10", "{}"));
		login("buyer@test.invalid");
		PluginActivity.pgp_purchase("o2", "1200", 1, "gem_10", "{\"orderId\":\"o2\"}");
		assertTrue(lastRequest(SdkConst.API_PURCHASE).contains("\"orderid\":\"o2\""));
		PluginActivity.pgp_useAsset("o3", "5");
		assertTrue(lastRequest(SdkConst.API_USE_ASSETS).contains("\"amount\":\"5\""));
		assertEquals(1, sdk.purchase("o4", "1200", 1, "gem_10", "{}"));
		assertEquals(1, sdk.useAssets("o5", "5"));
	}

	@Test
	public void logoutDeletesTheLoginSignsGoogleOutAndTellsUnity() {
		login("out@test.invalid");
		// Logout must start the sign-out with the logout api name, delete the login and send
		// SetLogoutResult 1, after which pgp_login goes to Google again.
		Intent signOut = call("pgp_logout");
		assertEquals(SdkConst.API_LOGOUT, signOut.getStringExtra("apiName"));
		assertNull(sdk.getLoginVO());
		assertArrayEquals(new String[]{"PluginManager", "SetLogoutResult", "1"}, UnityPlayer.messages.get(0));
		assertEquals(SdkConst.API_GOOGLE_LOGIN, call("pgp_login").getStringExtra("apiName"));
	}

	@Test
	public void cafeAndCsCenterOpenTheirPages() {
		// The cafe page opens as a plain VIEW of its URL.
		Intent cafe = call("pgp_cafe");
		assertEquals(Intent.ACTION_VIEW, cafe.getAction());
		assertEquals(url + "/pgp/pgmp/webview/cafe.jsp", cafe.getDataString());

		JSONObject login = login("cs@test.invalid");
		// The CS page adds a query string, and reading that URL from the server must show the
		// logged-in guid.
		Intent cs = call("pgp_cscenter");
		assertEquals(Intent.ACTION_VIEW, cs.getAction());
		assertTrue(cs.getDataString().startsWith(url + "/pgp/pgmp/webview/cs_center.jsp?"));
		assertTrue(new HttpURLObj().read(cs.getDataString(), "PGP", 5000).contains("guid " + login.get("guid")));
	}
}
