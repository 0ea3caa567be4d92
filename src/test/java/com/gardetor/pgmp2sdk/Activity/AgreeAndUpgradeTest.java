/*
 * Robolectric tests of the guest upgrade screen and the first agreement screen. Before each test,
 * the setup starts the local API server, builds a PluginActivity as the game, and runs init with
 * its posted work drained, which fills the shared Pgmp2Sdk singleton that the screens read. The
 * upgrade tests check when the Google button appears, that it survives a rotation and launches
 * Google sign-in, and how that flow reports success or an existing member. The agreement test
 * checks that both boxes are needed and that backing out ends the game.
 */
package com.gardetor.pgmp2sdk.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.SdkConst;
import com.gardetor.pgmp2sdk.snsApi.GooglePlusSignInActivity;
import com.google.android.gms.plus.Plus;
import com.zenbevio.pluginmanager.PluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import pgmpserver.PgmpApiServer;

@RunWith(RobolectricTestRunner.class)
public class AgreeAndUpgradeTest {
    Pgmp2Sdk sdk = Pgmp2Sdk.getInstance();
    PluginActivity game;

    @Before
    public void init() throws Exception {
        PgmpApiServer.start();
        game = Robolectric.buildActivity(PluginActivity.class).setup().get();
        PluginActivity.s_pgp_init(1, "appkey", 1, "1.0", true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reduced layout: a visible title, exactly one child in linear1, and a null
     * googleUpgradeBtn field.
     */
    void assertOnlyTitle() {
        GuestUpgradeActivity act = Robolectric.buildActivity(GuestUpgradeActivity.class).setup().get();
        assertTrue(act.text1.isShown());
        assertEquals(1, act.linear1.getChildCount());
        assertNull(act.googleUpgradeBtn);
    }

    @Test
    public void googleButtonStartsUpgradeAndClosesScreenAfterRotation() {
        ActivityController<GuestUpgradeActivity> c = Robolectric.buildActivity(GuestUpgradeActivity.class).setup();
        GuestUpgradeActivity act = c.get();
        TextView title = act.text1;
        ImageButton btn = act.googleUpgradeBtn;
        // Expects the Korean upgrade title, with both the title and the button shown and the
        // button given a background.
        assertEquals("정회원 전환", title.getText().toString());
        assertTrue(title.isShown() && btn.isShown());
        assertNotNull(btn.getBackground());

        // Flips whichever orientation is current, so the change is real whatever the default
        // configuration is.
        Configuration land = new Configuration(act.getResources().getConfiguration());
        land.orientation = land.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        // configurationChange keeps the same activity object, yet the title and button must be new
        // views. So the screen rebuilds its layout in place and refreshes its fields.
        assertSame(act, c.get());
        assertNotSame(title, act.text1);
        assertNotSame(btn, act.googleUpgradeBtn);
        assertTrue(act.text1.isShown() && act.googleUpgradeBtn.isShown());

        // The click must start GooglePlusSignInActivity with the sign-in type and the
        // guest-upgrade api name, and must finish this screen.
        act.googleUpgradeBtn.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(GooglePlusSignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SdkConst.GOOGLE_PLUS_SIGN_IN, next.getIntExtra("playGamesType", -1));
        assertEquals(SdkConst.API_UPGRADE_GUEST_TO_GOOGLE, next.getStringExtra("apiName"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void onlyTitleWithGoogleOffOrWithoutInitData() throws Exception {
        // Turning use_app_login off in the init data, and later removing the init data altogether,
        // must each leave only the title.
        sdk.getInitGameVO().getGoogle_api_json().put("use_app_login", 0);
        assertOnlyTitle();

        // initGameVO is private, so it is nulled by reflection. The singleton keeps this empty
        // state until the next @Before runs init again.
        Field f = Pgmp2Sdk.class.getDeclaredField("initGameVO");
        f.setAccessible(true);
        f.set(sdk, null);
        assertOnlyTitle();
    }

    @Test
    public void upgradeCompletesTheLoginElseShowsTheServerMessageAndSignsGoogleOut() {
        // Starts from a completed guest login made by the server and a signed-in Google account,
        // which the upgrade flow needs.
        sdk.setLoginComplete(PgmpApiServer.login(null));
        Plus.signIn("g-upgrade", "upgrade@test.invalid", "Upgrader");
        GuestUpgradeActivity screen = Robolectric.buildActivity(GuestUpgradeActivity.class).setup().get();
        screen.googleUpgradeBtn.performClick();
        Intent upgrade = shadowOf(screen).getNextStartedActivity();
        // The intent the button started is run as a new activity, and idle lets the server reply
        // and the dialog arrive.
        Robolectric.buildActivity(GooglePlusSignInActivity.class, upgrade).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Success shows as is_guest 0 and the Google account's email on the stored login, plus the
        // conversion-complete dialog.
        assertEquals(0, sdk.getLoginVO().getIs_guest());
        assertEquals("upgrade@test.invalid", sdk.getLoginVO().getEmail());
        assertEquals("Google+ 정회원으로 전환되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A second run of the same upgrade must show the already-member message and leave no
        // current Google person, so the failure path signs Google out.
        Robolectric.buildActivity(GooglePlusSignInActivity.class, upgrade).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("이미 정회원입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(Plus.PeopleApi.getCurrentPerson(null));
    }

    @Test
    public void firstAgreeStoresBothBoxesElseEndsTheGame() {
        FirstAgreeActivity agree = Robolectric.buildActivity(FirstAgreeActivity.class).setup().get();
        // With one box checked the screen stays open. Checking the second finishes it, clears the
        // pending-agreement state, and toasts alarm_first_msg from the game options.
        agree.check1.setChecked(true);
        assertFalse(agree.isFinishing());
        agree.check2.setChecked(true);
        assertTrue(agree.isFinishing() && !sdk.isBeforeFirstAgree());
        assertEquals(sdk.getGameOptionMap().getString("alarm_first_msg"), ShadowToast.getTextOfLatestToast());

        // Reopening the screen through the SDK makes the agreement pending again and has the game
        // ask for a result, and that intent drives the new screen.
        sdk.openFirstAgreeActivity();
        IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        agree = Robolectric.buildActivity(FirstAgreeActivity.class, asked.intent).setup().get();
        assertTrue(sdk.isBeforeFirstAgree());
        // Back must set result code 630 and log resultCode 1. Handing 630 to the game must then
        // finish it and kill the process.
        agree.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(630, shadowOf(agree).getResultCode());
        assertEquals("Pgmp2UnityNoAgreeNoLoginCloseListener resultCode : 1", ShadowLog.getLogsForTag("PGMP2SDK").get(0).msg);
        shadowOf(game).receiveResult(asked.intent, 630, shadowOf(agree).getResultIntent());
        assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }
}
