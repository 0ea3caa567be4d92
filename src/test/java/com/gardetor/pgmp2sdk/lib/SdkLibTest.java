/*
 * Robolectric tests of the SDK's helper library: request-data encryption, DataMap ordering, local
 * storage, dialogs that finish an activity, HTTP timeouts, JSON and date formats, date arithmetic,
 * and the never-ask permission message. Each test builds what it needs. Only the permission test
 * starts the local API server and a game activity, since its checks need init to have run.
 */
package com.gardetor.pgmp2sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.gardetor.core.lib.DataMap;
import com.gardetor.core.lib.DateUtils;
import com.gardetor.core.lib.HttpURLObj;
import com.gardetor.core.lib.JSONObjectUtils;
import com.gardetor.pgmp2sdk.AppConst;
import com.gardetor.pgmp2sdk.MAppPermission.AppPermissionUtils;
import com.zenbevio.pluginmanager.PluginActivity;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import pgmpserver.PgmpApiServer;

@RunWith(RobolectricTestRunner.class)
public class SdkLibTest {
    /**
     * A 16-character key, the same length the init test expects of the network key.
     */
    private static final String NETKEY = "0123456789abcdef";

    @Test
    public void requestDataRoundTripsOnlyWithItsKey() {
        JSONObject obj = new JSONObject();
        obj.put("guid", 12L);
        // Spaces, & and = together with Korean text check that the round trip keeps special
        // characters and multibyte text.
        obj.put("text", "a b&c=한글");
        String netdata = NetDataUtils.encryptJson(NETKEY, obj);
        assertEquals(obj, NetDataUtils.decryptJson(NETKEY, netdata));
        // Decrypting with a different key must give null rather than some other object.
        assertNull(NetDataUtils.decryptJson("fedcba9876543210", netdata));
        // AppDataUtils takes no key, yet it must still round-trip the same object.
        assertEquals(obj, AppDataUtils.decryptJson(AppDataUtils.encryptJson(obj)));
        // An empty object encrypts to an empty string.
        assertEquals("", NetDataUtils.encryptJson(NETKEY, new JSONObject()));
    }

    @Test
    public void dataMapsSortByNumberElseByText() {
        List<DataMap> list = new ArrayList<DataMap>();
        // Sorting "10" and "9" puts 9 first, which only numeric comparison gives, because as text
        // "10" sorts before "9". Once the values are letters, text order puts "a" first.
        for (String sort : new String[]{"10", "9"}) {
            DataMap map = new DataMap();
            map.put(DataMap.sort, sort);
            list.add(map);
        }
        Collections.sort(list);
        assertEquals("9", list.get(0).getString(DataMap.sort));
        list.get(0).put(DataMap.sort, "b");
        list.get(1).put(DataMap.sort, "a");
        Collections.sort(list);
        assertEquals("a", list.get(0).getString(DataMap.sort));
    }

    @Test
    public void storageWritesReadsAndRemoves() {
        Context ctx = RuntimeEnvironment.getApplication();
        StorageManager storage = StorageManager.getInstance();
        // After removeAll, read gives an empty string, not null.
        assertTrue(storage.write(storage.NAME_SAVE_GUID, "saved", ctx));
        assertEquals("saved", storage.read(storage.NAME_SAVE_GUID, ctx));
        assertTrue(storage.removeAll(storage.NAME_SAVE_GUID, ctx));
        assertEquals("", storage.read(storage.NAME_SAVE_GUID, ctx));
    }

    @Test
    public void alertAndFinishSetsTheResultOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pressing the positive button must finish the activity with the given result code, 630.
        DialogBoxUtils.getInstance().showAlertDialogBoxAndFinish(activity, activity, "msg", 630);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(630, shadowOf(activity).getResultCode());

        // With checkActivities on, starting an intent that no activity resolves would throw. So
        // the wireless-settings yes action must start only something resolvable, or nothing, and
        // still finish with 601.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogBoxUtils dialogs = DialogBoxUtils.getInstance();
        dialogs.showConfirmDialogBoxAndFinishYes(activity, activity, "msg", dialogs.yesActionCodeToWirelessSettings, 601);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(601, shadowOf(activity).getResultCode());
    }

    @Test
    public void httpCallsGiveUpOnAServerThatNeverAnswers() throws Exception {
        // The socket is bound but never accepts, so connects wait in the backlog and no reply ever
        // comes. Only the 500 ms timeout can end each call, and the 5 s Future waits fail the test
        // if a call hangs.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            ExecutorService caller = Executors.newSingleThreadExecutor();
            Future<String> read = caller.submit(() -> new HttpURLObj().read(url, "PGP", 500));
            Future<Integer> connected = caller.submit(() -> new HttpURLObj().isConnected(url, 500));
            assertEquals("", read.get(5, TimeUnit.SECONDS));
            assertEquals(-1, (int) connected.get(5, TimeUnit.SECONDS));
            caller.shutdown();
        }
    }

    @Test
    public void jsonAndDateFormats() {
        // The empty middle object is dropped, so two rows remain and the second is the one with
        // sort 2.
        List<DataMap> rows = JSONObjectUtils.castJSONArrayToListMap("[{\"sort\":\"1\"},{},{\"sort\":\"2\"}]");
        assertEquals(2, rows.size());
        assertEquals("2", rows.get(1).getString("sort"));
        // A database timestamp loses its separators and fraction to become a 14-digit number. An
        // hour of 60 is rejected with -1.
        assertEquals(20261216090503L, DateUtils.getDataBaseYMDT("2026-12-16 09:05:03.0"));
        assertEquals(-1, DateUtils.getYMDT("20261216", 60, 0, 0));
        assertEquals("2026-12-16 09:05:03", DateUtils.getDateFormatByYmdhms("20261216090503", DateUtils.yyyy_MM_dd_HHmmss));
    }

    @Test
    public void addDayCrossesTheYearAndCalKeepsTheMonthsLastDay() throws Exception {
        // Dotted input is accepted, and the arithmetic crosses a year end and steps back from
        // March 1 to February 29 in a leap year.
        assertEquals("20250101", DateUtils.addDay("2024.12.31", 1));
        assertEquals("20240229", DateUtils.addDay("20240301", -1));
        // One month after January 31 is clamped to February 29 in 2024, and three months after
        // October 15 falls in the next year.
        assertEquals("20240229", DateUtils.cal("20240131", 1));
        assertEquals("20250115", DateUtils.cal("20241015", 3));
    }

    @Test
    public void neverAskPermissionIsRecordedFirstThenNamed() {
        PgmpApiServer.start();
        Activity game = Robolectric.buildActivity(PluginActivity.class).setup().get();
        PluginActivity.s_pgp_init(7, "appkey7", 1, "1.0", true);
        shadowOf(Looper.getMainLooper()).idle();
        AppPermissionUtils permissions = AppPermissionUtils.getInstance();
        // The first message call after the check returns empty and the second names the groups, so
        // the never-ask state is recorded on one pass and reported on the next.
        String[] denied = permissions.checkDoNotAllowPermissions(34, game, game, AppConst.ON_REQUEST_PERMISSION_RESULT_PGMP_INIT);
        assertEquals("", permissions.getDoNotShowPermissionMessage(34, game, game, denied));
        String message = permissions.getDoNotShowPermissionMessage(34, game, game, denied);
        // The message must start with the contacts label, put storage on a new line, and end with
        // the enable prompt.
        assertTrue(message, message.startsWith("[주소록]") && message.contains("\n[저장공간]") && message.endsWith("활성화해주세요"));
    }
}
