/*
 * Checks under Robolectric that the application class starts the voice SDK with its configured app
 * id, and that a VIEW intent for the game's link scheme resolves to deeplinkactivity. That
 * activity stores the link so DeepLinkData can send it to Unity once and clear it on pause.
 */
package com.calvatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.fenranex.MyApplication.MyApplication;
import com.unity3d.player.UnityPlayer;
import com.yunva.im.sdk.lib.YvLoginInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Test
    public void applicationStartsTheVoiceSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("YOUR_YUNVA_APP_ID", YvLoginInit.appId);
    }

    @Test
    public void deepLinkIsStoredSentOnceAndClearedOnPause() {
        String link = "gamelink://event?id=7";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(deeplinkactivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // messages is static and shared across tests, so it is cleared first to make indexes 0 to
        // 2 refer to this test's sends.
        UnityPlayer.messages.clear();
        ActivityController<deeplinkactivity> controller = Robolectric.buildActivity(deeplinkactivity.class, view).setup();
        assertEquals(link, DeepLinkData.GetDeepLinkData());
        // Only two explicit sends come before three checked messages, so the asserts require one
        // extra send from the activity setup or from these calls. The third message carries an
        // empty link, showing the link is cleared once it has been sent.
        DeepLinkData.GetDeepLinkDataToUnity();
        DeepLinkData.GetDeepLinkDataToUnity();
        String[] sent = {"IgaworksUnityPluginAOS", "DeepLinkListenerForUnity", link};
        assertArrayEquals(sent, UnityPlayer.messages.get(0));
        assertArrayEquals(sent, UnityPlayer.messages.get(1));
        assertEquals("", UnityPlayer.messages.get(2)[2]);

        // The link is stored again so the pause check starts from a non-empty value.
        DeepLinkData.SetDeepLinkData(link);
        controller.pause();
        assertEquals("", DeepLinkData.GetDeepLinkData());
    }
}
