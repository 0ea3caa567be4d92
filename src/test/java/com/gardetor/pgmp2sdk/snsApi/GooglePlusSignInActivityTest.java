/*
 * Tests the Google sign-in and Play Games flows end to end under Robolectric. Each test makes a
 * call on PluginActivity, which starts a GooglePlusSignInActivity, and open() builds that activity
 * from the started intent, then idles the main looper so its work runs. Server calls run off the
 * main thread, so finished() and sent() poll, idling between tries, until the activity finishes or
 * the local PgmpApiServer has recorded the expected requests. Outcomes are read from
 * UnityPlayer.messages, the SDK's saved login and the calls recorded on Plus and Games.
 */
package com.gardetor.pgmp2sdk.snsApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.SdkConst;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.pluginmanager.PluginActivity;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pgmpserver.PgmpApiServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusSignInActivityTest {
	private PluginActivity game;
	private Pgmp2Sdk sdk;

	@Before
	public void setUp() {
		PgmpApiServer.start();
		game = Robolectric.buildActivity(PluginActivity.class).setup().get();
		init(7);
		sdk = Pgmp2Sdk.getInstance();
		// Static state on Plus, Games and UnityPlayer outlives a test, so the saved login, the
		// Google account and the recorded calls are reset here.
		sdk.deleteLoginVO();
		Plus.signOut();
		Games.Achievements.unlocked.clear();
		Games.Achievements.incremented.clear();
		Games.Leaderboards.submitted.clear();
		Games.Achievements.unlockSucceeds = true;
		UnityPlayer.messages.clear();
	}

	@After
	public void tearDown() {
		Plus.signOut();
	}

	/**
	 * Re-initialises the SDK as app appno and drops the activities that init started, so open()
	 * later sees only what the call under test starts; init(8) is how a test switches app.
	 */
	private void init(int appno) {
		PluginActivity.s_pgp_init(appno, "appkey" + appno, 1, "1.0", true);
		idle();
		shadowOf(game).clearNextStartedActivities();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** GooglePlusSignInActivity built from intent (or the one the game started last), once connected. */
	private GooglePlusSignInActivity open(Intent intent) {
		GooglePlusSignInActivity a = Robolectric.buildActivity(GooglePlusSignInActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private GooglePlusSignInActivity open() {
		return open(shadowOf(game).getNextStartedActivity());
	}

	/** a, once finished: its server call runs off the main thread (waits up to 5 s). */
	private static GooglePlusSignInActivity finished(GooglePlusSignInActivity a) throws InterruptedException {
		// Idles between 100 ms sleeps so the callbacks that the background server call posts can
		// finish a; it returns a either way, and callers assert the result.
		for (int t = 0; t < 50 && !a.isFinishing(); t++) {
			Thread.sleep(100);
			idle();
		}
		return a;
	}

	private GooglePlusSignInActivity login() {
		PluginActivity.CallAndroid("pgp_login");
		idle();
		return open();
	}

	/** The requests of api containing part, waiting up to 5 s for n of them (logs are not awaited). */
	private static List<String> sent(String api, String part, int n) throws InterruptedException {
		List<String> found = new ArrayList<String>();
		// Each pass recounts the whole list, hence the clear; after about 5 s a shorter list comes
		// back, and a get(0) on it fails the test.
		for (int t = 0; t < 50 && found.size() < n; t++) {
			Thread.sleep(t == 0 ? 0 : 100);
			found.clear();
			// Locked because the server thread appends to requests while this reads them.
			synchronized (PgmpApiServer.requests) {
				for (String[] r : PgmpApiServer.requests) {
					if (r[0].equals(api) && r[1].contains(part)) found.add(r[1]);
				}
			}
		}
		return found;
	}

	private void assertNoLogin(GooglePlusSignInActivity a) {
		assertTrue(a.isFinishing());
		assertEquals(666, shadowOf(a).getResultCode());
		assertArrayEquals(new String[]{"PluginManager", "OnCancelLogin", "noLogin"}, UnityPlayer.messages.get(0));
		assertNull(sdk.getLoginVO());
	}

	@Test
	public void googleLoginCompletesTheLoginAndLogoutSignsGoogleOut() throws Exception {
		Plus.signIn("g1", "g1@test.invalid", "Player One");
		PluginActivity.CallAndroid("pgp_login");
		idle();
		// Only create() and one main-looper task run here, so the next assert sees the activity
		// still open before finished() lets the login complete.
		GooglePlusSignInActivity a = Robolectric.buildActivity(GooglePlusSignInActivity.class, shadowOf(game).getNextStartedActivity()).create().get();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(a.isFinishing());
		assertTrue(finished(a).isFinishing());
		String[] msg = UnityPlayer.messages.get(0);
		assertEquals("SetLoginResult", msg[1]);
		assertEquals(String.valueOf(sdk.getLoginVO().getGuid()), new org.json.JSONObject(msg[2]).getString("guid"));
		assertEquals("g1@test.invalid", sdk.getLoginVO().getEmail());
		String sent = sent(SdkConst.API_GOOGLE_LOGIN, "\"google_email\":\"g1@test.invalid\"", 1).get(0);
		assertTrue(sent.contains("\"displayName\":\"Player One\"") && sent.contains("\"id\":\"g1\""));

		// Logout starts the activity again; it finishes at once and the Google account is signed
		// out, so person and account name read null.
		PluginActivity.CallAndroid("pgp_logout");
		idle();
		assertTrue(open().isFinishing());
		assertNull(Plus.PeopleApi.getCurrentPerson(null));
		assertNull(Plus.AccountApi.getAccountName(null));
	}

	@Test
	public void loginTheServerRefusesDeletesTheLoginAndReportsNoLogin() throws Exception {
		Plus.signIn("g2", null, "No Mail");
		PluginActivity.CallAndroid("pgp_login");
		idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// An existing login is stored just before the activity runs; with a null email on the
		// account the attempt fails and that earlier login is removed as well.
		sdk.setLoginComplete(PgmpApiServer.login("old@test.invalid"));
		UnityPlayer.messages.clear();
		assertNoLogin(finished(open(intent)));
		assertEquals("구글 계정 정보가 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void signInIntentCancelledReportsNoLoginAndSignedInLogsIn() throws Exception {
		GooglePlusSignInActivity a = login();
		assertFalse(a.isFinishing());
		// With no account signed in, the activity stays open and starts the sign-in screen for a
		// result, with request code 9001.
		ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(9001, signIn.requestCode);
		shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertNoLogin(a);

		UnityPlayer.messages.clear();
		a = login();
		signIn = shadowOf(a).getNextStartedActivityForResult();
		// Signing in before RESULT_OK arrives lets the second attempt complete the login.
		Plus.signIn("g3", "g3@test.invalid", "Three");
		shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		idle();
		assertTrue(finished(a).isFinishing());
		assertEquals("SetLoginResult", UnityPlayer.messages.get(0)[1]);
		assertEquals("g3@test.invalid", sdk.getLoginVO().getEmail());
	}

	@Test
	public void unlockIsCountedPerAppAndAccountUpToTheMax() throws Exception {
		PluginActivity plugin = PluginActivity.getInstance();
		Plus.signIn("g4", "g4@test.invalid", "Four");
		// ach1 reaches Play Games at most three times per app and account: the fourth unlock and
		// the ach1 in d|ach1 are skipped, while d goes through, giving [ach1, ach1, ach1, d] and
		// four log requests.
		for (int i = 0; i < 4; i++) {
			plugin.googleAchievementsUnlock("ach1");
			assertTrue(open().isFinishing());
		}
		plugin.googleAchievementsUnlocks("d|ach1");
		assertTrue(open().isFinishing());
		assertEquals("[ach1, ach1, ach1, d]", Games.Achievements.unlocked.toString());
		assertEquals(4, sent(SdkConst.API_GOOGLE_PLAY_GAME_ACHIEVEMENTS_LOG, "\"google_id\":\"g4\"", 4).size());

		// Another account on app 7 and the same account on app 8 are each counted apart, so both
		// ach1 unlocks go through and the list reaches 6.
		Plus.signIn("g5", "g5@test.invalid", "Five");
		plugin.googleAchievementsUnlock("ach1");
		assertTrue(open().isFinishing());
		init(8);
		Plus.signIn("g4", "g4@test.invalid", "Four");
		plugin.googleAchievementsUnlock("ach1");
		assertTrue(open().isFinishing());
		assertEquals(6, Games.Achievements.unlocked.size());

		plugin.googleAchievementsUnlocks("a|b|c");
		assertTrue(open().isFinishing());
		assertEquals("[ach1, ach1, ach1, d, ach1, ach1, a, b, c]", Games.Achievements.unlocked.toString());

		// With unlocks failing, the activity stays open; idleFor moves the main looper's clock 5 s
		// ahead, by which time it has finished.
		Games.Achievements.unlockSucceeds = false;
		plugin.googleAchievementsUnlock("e");
		GooglePlusSignInActivity failed = open();
		assertFalse(failed.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(failed.isFinishing());
	}

	@Test
	public void incrementAndSubmitReachPlayGamesAndTheServerLog() throws Exception {
		Plus.signIn("g6", "g6@test.invalid", "Six");
		// Ids and step counts are pipe lists paired by position, so i1 gets 2 and i2 gets 5.
		PluginActivity.getInstance().googleAchievementsIncrements("i1|i2", "2|5");
		assertTrue(open().isFinishing());
		assertEquals("{i1=2, i2=5}", Games.Achievements.incremented.toString());
		String sent = sent(SdkConst.API_GOOGLE_PLAY_GAME_ACHIEVEMENTS_LOG, "\"achievements_id\":\"i2\"", 1).get(0);
		assertTrue(sent.contains("\"method\":\"increment\"") && sent.contains("\"num_steps\":5") && sent.contains("\"google_email\":\"g6@test.invalid\""));

		PluginActivity.getInstance().googleLeaderBoardsSubmitScore("lb1", 1234L);
		assertTrue(open().isFinishing());
		assertEquals(Long.valueOf(1234), Games.Leaderboards.submitted.get("lb1"));
		sent = sent(SdkConst.API_GOOGLE_PLAY_GAME_LEADER_BOARDS_LOG, "\"leaderboards_id\":\"lb1\"", 1).get(0);
		assertTrue(sent.contains("\"method\":\"submitscore\"") && sent.contains("\"score\":1234"));
	}

	@Test
	public void viewsStartTheirIntents() {
		Plus.signIn("g7", "g7@test.invalid", "Seven");
		PluginActivity.getInstance().openGoogleAchievements();
		GooglePlusSignInActivity a = open();
		// Intents are compared by toUri(0) because Intent does not override equals; the activity
		// finishes after starting the view.
		assertEquals(Games.Achievements.getAchievementsIntent(null).toUri(0), shadowOf(a).getNextStartedActivityForResult().intent.toUri(0));
		assertTrue(a.isFinishing());

		// The leaderboard view is driven by a hand-built intent whose extras name the view type
		// and the leaderboard id.
		a = open(new Intent(game, GooglePlusSignInActivity.class).putExtra("playGamesType", SdkConst.GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW).putExtra("leaderBoardsID", "lb2"));
		assertEquals(Games.Leaderboards.getLeaderboardIntent(null, "lb2").toUri(0), shadowOf(a).getNextStartedActivityForResult().intent.toUri(0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void achievementsOrLeaderboardsTurnedOffShowTheToastAndFinish() {
		JSONObject google = sdk.getInitGameVO().getGoogle_api_json();
		// With use_achievements at 0 in the Google settings of the init data, an unlock ends in
		// the achievements-off toast and a finished activity; use_leaderboards does the same
		// below.
		google.put("use_achievements", 0);
		PluginActivity.getInstance().googleAchievementsUnlock("ach1");
		assertTrue(open().isFinishing());
		assertEquals("Google Play Games 업적을 사용하지 않습니다.", ShadowToast.getTextOfLatestToast());

		google.put("use_leaderboards", 0);
		PluginActivity.getInstance().googleLeaderBoardsSubmitScore("lb1", 1L);
		assertTrue(open().isFinishing());
		assertEquals("Google Play Games 리더보드를 사용하지 않습니다.", ShadowToast.getTextOfLatestToast());
	}
}
