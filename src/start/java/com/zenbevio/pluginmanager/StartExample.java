/*
 * Drives one scripted session end to end inside a single Robolectric test. Each step calls into
 * the plugin the way the game engine would, then drains the main looper with idle so that posted
 * work runs. It then starts whatever activity the game activity requested and feeds that
 * activity's result back with handBack. runNext and handBack both consume the game activity's
 * queues of started intents, so each runNext must come after the call that started an activity,
 * and in the same order.
 */
package com.zenbevio.pluginmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.vending.billing.InAppBillingService;
import com.calvatec.deeplinkactivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.talrator.inappbillingunity.UnityAndroidInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import pgmpserver.PgmpApiServer;

/**
 * The start: runs the app under Robolectric and does the hosts' part and no more. It starts the
 * stand-ins of stubs/, launches the manifest's launcher activity, plays Unity's part through
 * PluginActivity's statics, starts each activity the code asks Android for, hands results back
 * as Android would, and prints every message that reaches Unity ("Unity <- ...").
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	/**
	 * The launcher activity. Every intent that runNext and handBack take comes from its queues, so
	 * it must be set before any step runs.
	 */
	private Activity game;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		step("API server stand-in at " + PgmpApiServer.start());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is resolved by name from the package's launch intent, not named in
		// code, and setup runs it through create, start and resume.
		game = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		step("s_pgp_init");
		PluginActivity.s_pgp_init(1001, "appkey1001", 1, "1.0.0", true);
		// Drains the main looper so the work that init posted has run before the next step relies
		// on it.
		idle();

		step("pgp_FirstAgree: both boxes checked");
		PluginActivity.CallAndroid("pgp_FirstAgree");
		idle();
		// runNext takes the oldest intent the game activity started, which here is the agreement
		// screen.
		Activity agree = runNext();
		// Clicks every CheckBox found anywhere under the decor view. performClick toggles a box,
		// so both end up checked only if they start unchecked.
		for (CheckBox box : checkBoxes((ViewGroup) agree.getWindow().getDecorView(), new ArrayList<CheckBox>())) box.performClick();
		handBack(agree);

		step("pgp_login with a Google account signed in");
		Plus.signIn("g-1001", "player1001@example.com", "Player");
		PluginActivity.CallAndroid("pgp_login");
		idle();
		// The login screen's server call runs off the main thread, so finished polls until the
		// screen is finishing before its result is handed back.
		handBack(finished(runNext()));

		step("pgp_purchase, pgp_useAsset");
		PluginActivity.pgp_purchase("order-1", "1200", 1, "gem_100", "{}");
		PluginActivity.pgp_useAsset("order-1", "100");
		// Echoes the MYTEST log lines that begin with pgp_, which is the only printed trace of the
		// purchase and asset calls.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MYTEST")) if (item.msg.startsWith("pgp_")) System.out.println("  " + item.msg);

		step("Play Games unlock");
		PluginActivity.getInstance().googleAchievementsUnlock("achievement_first_win");
		idle();
		handBack(runNext());
		System.out.println("  unlocked: " + Games.Achievements.unlocked);

		step("pgp_logout");
		PluginActivity.CallAndroid("pgp_logout");
		idle();
		handBack(runNext());

		step("billing: Start, then Test Buy (the store stand-in answers unpaid)");
		InAppBillingService store = new InAppBillingService(app);
		store.addProduct("android.test.purchased", "$0.99");
		// From here on, binding to the named billing component yields this in-process store
		// object, so the plugin's bindService reaches it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
		UnityAndroidInterface.StartInAppBilling("YOUR_BASE64_ENCODED_PUBLIC_KEY", null);
		idle();
		UnityAndroidInterface.PurchaseItem("android.test.purchased");
		// The purchase starts an activity from the game, and that activity in turn asks for a
		// result. The store's answer to that intent is delivered back to it with RESULT_OK.
		Activity sub = runNext();
		IntentForResult buy = shadowOf(sub).getNextStartedActivityForResult();
		shadowOf(sub).receiveResult(buy.intent, Activity.RESULT_OK, store.answer(buy.intent));
		idle();

		step("deep link");
		Robolectric.buildActivity(deeplinkactivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gamelink://event?id=7"))).setup();
		System.out.println("== " + UnityPlayer.messages.size() + " messages reached Unity");
	}

	private static void step(String name) {
		System.out.println("== " + name);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the game activity last asked Android for. */
	private Activity runNext() throws Exception {
		// getNextStartedActivity removes the intent from the queue. If nothing was started it
		// gives null, and getComponent then throws.
		Intent intent = shadowOf(game).getNextStartedActivity();
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		idle();
		return next;
	}

	/** The activity once finished: its server call runs off the main thread (waits up to 5 s). */
	private static Activity finished(Activity a) throws InterruptedException {
		// 50 rounds of 100 ms cap the wait near 5 s. Each round also drains the looper so that
		// callbacks posted from the worker thread run. On timeout the activity is returned
		// unfinished.
		for (int t = 0; t < 50 && !a.isFinishing(); t++) {
			Thread.sleep(100);
			idle();
		}
		return a;
	}

	/** Hands a finished activity's result back to the game activity, as Android would. */
	private void handBack(Activity done) {
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		// Does nothing when the game asked for no result or the activity is still open, so a
		// screen that stays up delivers no result.
		if (asked != null && done.isFinishing()) {
			shadowOf(game).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			idle();
		}
	}

	/**
	 * Depth-first walk that collects CheckBoxes in child order. It does not descend into a
	 * CheckBox, and it fills and returns the same list it was given.
	 */
	private static List<CheckBox> checkBoxes(ViewGroup group, List<CheckBox> found) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CheckBox) found.add((CheckBox) child);
			else if (child instanceof ViewGroup) checkBoxes((ViewGroup) child, found);
		}
		return found;
	}
}
