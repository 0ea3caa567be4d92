package com.gardetor.pgmp2sdk.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.SdkConst;
import com.gardetor.pgmp2sdk.snsApi.GooglePlusSignInActivity;
import com.zenbevio.pluginmanager.PluginActivity;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import pgmpserver.PgmpApiServer;

@RunWith(RobolectricTestRunner.class)
public class GuestUpgradeActivityTest {
    Pgmp2Sdk sdk = Pgmp2Sdk.getInstance();

    @Before
    public void init() throws Exception {
        PgmpApiServer.start();
        Robolectric.buildActivity(PluginActivity.class).setup();
        PluginActivity.s_pgp_init(1, "appkey", 1, "1.0", true);
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        assertEquals("정회원 전환", title.getText().toString());
        assertTrue(title.isShown() && btn.isShown());
        assertNotNull(btn.getBackground());

        Configuration land = new Configuration(act.getResources().getConfiguration());
        land.orientation = land.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        assertSame(act, c.get());
        assertNotSame(title, act.text1);
        assertNotSame(btn, act.googleUpgradeBtn);
        assertTrue(act.text1.isShown() && act.googleUpgradeBtn.isShown());

        act.googleUpgradeBtn.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(GooglePlusSignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SdkConst.GOOGLE_PLUS_SIGN_IN, next.getIntExtra("playGamesType", -1));
        assertEquals(SdkConst.API_UPGRADE_GUEST_TO_GOOGLE, next.getStringExtra("apiName"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void onlyTitleWithGoogleOffOrWithoutInitData() throws Exception {
        JSONObject google = sdk.getInitGameVO().getGoogle_api_json();
        Object use = google.put("use_app_login", 0);
        try {
            assertOnlyTitle();
        } finally {
            google.put("use_app_login", use);
        }

        Field f = Pgmp2Sdk.class.getDeclaredField("initGameVO");
        f.setAccessible(true);
        Object vo = f.get(sdk);
        f.set(sdk, null);
        try {
            assertOnlyTitle();
        } finally {
            f.set(sdk, vo);
        }
    }
}
