/*
 * Robolectric tests of the settings list and the screens it opens. Each test launches the app
 * through TestApp and taps grid entry 7 to reach SettingActivity. Where needed it seeds shared
 * preferences or the app's SQLite tables, opens a screen by the row index found in SCREENS, and
 * checks its views. Robolectric shadows supply the started intents, the latest dialog and toast,
 * and the WebView's last URL. Because rows are clicked by index, SCREENS must follow the list's
 * row order.
 */
package com.oblatix.ulinkhand;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;
import com.oblatix.ulinkhand.database.MyAppDatabase;
import com.oblatix.ulinkhand.ui.HtmlActivity;
import com.oblatix.ulinkhand.ui.hud.BoundOBDActivity;
import com.oblatix.ulinkhand.ui.hud.SettingActivity;
import com.oblatix.ulinkhand.ui.me.AboutActivity;
import com.oblatix.ulinkhand.ui.me.BluetoothLogsActivity;
import com.oblatix.ulinkhand.ui.me.BoundDeviceActivity;
import com.oblatix.ulinkhand.ui.me.CommonProblemActivity;
import com.oblatix.ulinkhand.ui.me.ConnectCountActivity;
import com.oblatix.ulinkhand.ui.me.DetailPhoneSetActivity;
import com.oblatix.ulinkhand.ui.me.FunctionIntroduceActivity;
import com.oblatix.ulinkhand.ui.me.PhoneSetActivity;
import com.oblatix.ulinkhand.ui.me.UseIntroduceActivity;
import com.oblatix.ulinkhand.ui.me.UserFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Index i in this array is the settings row that opens SCREENS[i], so adding or moving a row
     * needs the same change here. eachRowOpensItsScreen checks both the length and every mapping.
     */
    private static final Class<?>[] SCREENS = {BoundDeviceActivity.class, ConnectCountActivity.class,
            BluetoothLogsActivity.class, PhoneSetActivity.class, FunctionIntroduceActivity.class,
            UseIntroduceActivity.class, CommonProblemActivity.class, UserFeedbackActivity.class,
            AboutActivity.class, BoundOBDActivity.class};

    /**
     * Each call launches a fresh app, which resets the singletons and the tracked services. A test
     * that needs two screens therefore keeps one SettingActivity, as guidesAndFeedback does.
     */
    private static SettingActivity settings() {
        TestApp.tapGrid(TestApp.launch(), 7);
        return TestApp.next(SettingActivity.class);
    }

    /**
     * Clicks the row whose index holds the screen, passing a null view. If the class is missing
     * from SCREENS, nothing starts and TestApp.next fails its "no activity started" check.
     */
    private static <T extends Activity> T open(SettingActivity settings, Class<T> screen) {
        ListView rows = (ListView) settings.findViewById(R.id.list_view);
        for (int i = 0; i < SCREENS.length; i++) {
            if (SCREENS[i] == screen) {
                rows.performItemClick(null, i, i);
            }
        }
        return TestApp.next(screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reading through the decor view reaches any view in the activity's window.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Each settings row opens its screen. */
    @Test
    public void eachRowOpensItsScreen() {
        SettingActivity settings = settings();
        ListView rows = (ListView) settings.findViewById(R.id.list_view);
        assertEquals(SCREENS.length, rows.getAdapter().getCount());
        for (int i = 0; i < SCREENS.length; i++) {
            // Each click must start exactly one activity, because the started intents are taken
            // from the queue one per row, in order.
            rows.performItemClick(null, i, i);
            Intent started = shadowOf(TestApp.app()).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
        }
    }

    /** The bound HUD is shown with its connection count; unbinding clears it. */
    @Test
    public void showsAndUnbindsBoundHud() {
        SharedUtils.putSPString(TestApp.app(), "bound_hud_device", TestApp.HUD);
        // Stores a single connect record for the bound address, so the count reads one.
        new ConnectRecordsDBManager(TestApp.app()).insert(new ConnectRecordsInfo(-1, 1000, -1, -1, TestApp.HUD, "HUD-1"));
        BoundDeviceActivity bound = open(settings(), BoundDeviceActivity.class);
        assertEquals("设备：HUD-1", text(bound, R.id.device_name_hud));
        assertEquals("地址：" + TestApp.HUD, text(bound, R.id.device_address_hud));
        assertEquals("连接次数：1次", text(bound, R.id.connect_hud_count));
        // Only a HUD is bound, so the OBD section stays hidden.
        assertEquals(View.GONE, bound.findViewById(R.id.bound_obd_layout).getVisibility());

        bound.findViewById(R.id.remove_bound_hud).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(100);
        assertNull(SharedUtils.getSPString(bound, "bound_hud_device", null));
        // Unbinding removes the stored address and also hides the HUD section.
        assertEquals(View.GONE, bound.findViewById(R.id.bound_hud_layout).getVisibility());
    }

    /** Every device connected is listed with its count. */
    @Test
    public void listsConnectionCounts() {
        ConnectRecordsDBManager records = new ConnectRecordsDBManager(TestApp.app());
        records.insert(new ConnectRecordsInfo(-1, 1000, -1, -1, TestApp.HUD, "HUD-1"));
        records.insert(new ConnectRecordsInfo(-1, 3000, -1, -1, TestApp.HUD, "HUD-1"));
        // Two records share the HUD's address and one uses another address, so the list should
        // have two rows with counts of 2 and 1.
        records.insert(new ConnectRecordsInfo(-1, 2000, -1, -1, "AA:BB:CC:DD:EE:02", "OBD-1"));
        ConnectCountActivity counts = open(settings(), ConnectCountActivity.class);
        ListView list = (ListView) counts.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The HUD row comes first, with both of its records counted.
        assertEquals("HUD-1", text(list.getChildAt(0), R.id.connect_record_name));
        assertEquals("连接次数：2次", text(list.getChildAt(0), R.id.connect_count));
        assertEquals("连接次数：1次", text(list.getChildAt(1), R.id.connect_count));
    }

    /**
     * Writes a row straight into the log table with the current time, so the screen finds it
     * without any Bluetooth traffic.
     */
    private static void log(SQLiteDatabase db, String text, int type) {
        ContentValues values = new ContentValues();
        values.put(BluetoothLogsDBManager.TIME, System.currentTimeMillis());
        values.put(BluetoothLogsDBManager.LOG, text);
        values.put(BluetoothLogsDBManager.TYPE, type);
        db.insert(BluetoothLogsDBManager.TABLE_NAME, null, values);
    }

    /**
     * Settles first so that a pending scroll is laid out. It then tests whether the position lies
     * between the first and last visible rows, inclusive.
     */
    private static boolean showing(RecyclerView list, int position) {
        TestApp.settle(50);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        return layout.findFirstVisibleItemPosition() <= position && position <= layout.findLastVisibleItemPosition();
    }

    /** Stored logs are listed; next error goes through the error rows of the list shown; important keeps errors; clear empties. */
    @Test
    public void browsesAndClearsLogs() {
        SQLiteDatabase db = new MyAppDatabase(TestApp.app()).getWritableDatabase();
        for (int i = 0; i < 40; i++) {
            // Of the 40 rows, only 5 and 35 get the exception type, so next error has exactly two
            // stops in the full list.
            log(db, "日志 " + i, i == 5 || i == 35 ? BluetoothLogsDBManager.EXCEPTION_TYPE : BluetoothLogsDBManager.TRANSMIT_SUCCESS_TYPE);
        }
        BluetoothLogsActivity logs = open(settings(), BluetoothLogsActivity.class);
        RecyclerView list = (RecyclerView) logs.findViewById(R.id.recycler_view);
        assertEquals(40, list.getAdapter().getItemCount());

        logs.findViewById(R.id.next_log).performClick();
        assertTrue(showing(list, 5));
        logs.findViewById(R.id.next_log).performClick();
        assertTrue(showing(list, 35));
        logs.findViewById(R.id.next_log).performClick();
        // A third press goes past the last error at 35 and returns to 5.
        assertTrue(showing(list, 5));

        for (int i = 0; i < 40; i++) {
            // These 40 errors are written after the screen opened, so they appear only once the
            // filter reloads from the table.
            log(db, "错误 " + i, BluetoothLogsDBManager.EXCEPTION_TYPE);
        }
        logs.findViewById(R.id.importent_log).performClick();
        // The filtered list holds the 2 earlier errors plus the 40 new ones, giving 42.
        assertEquals(42, list.getAdapter().getItemCount());
        // After the switch the list is not at the top, so row 0 is off screen until next error is
        // pressed.
        assertFalse(showing(list, 0));
        logs.findViewById(R.id.next_log).performClick();
        assertTrue("next error goes through the rows on screen", showing(list, 0));
        logs.findViewById(R.id.clear_log).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing empties both the adapter and the table itself.
        assertTrue(new BluetoothLogsDBManager(logs).queryAll().isEmpty());
    }

    /** The HUD's versions are shown, and the privacy page opens in HtmlActivity. */
    @Test
    public void aboutShowsVersionsAndPages() {
        SettingActivity settings = settings();
        TestApp.connectHud("V6.23", "V6.15");
        // The wait gives the connected HUD's versions time to reach the app before About reads
        // them.
        TestApp.settle(1500);
        AboutActivity about = open(settings, AboutActivity.class);
        assertEquals("V6.23", text(about, R.id.hard_vn));
        // The two version strings passed to connectHud are shown in their own fields, in the same
        // order.
        assertEquals("V6.15", text(about, R.id.hard_vn_1));

        about.findViewById(R.id.yinsi).performClick();
        HtmlActivity page = TestApp.next(HtmlActivity.class);
        assertEquals("隐私政策", text(page, R.id.title_name));
        // The WebView shadow records the last URL loaded, and it must match exactly.
        assertEquals("http://pages.example/test-html/ulink.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A phone-set row opens its detail page; feedback thanks and closes. */
    @Test
    public void guidesAndFeedback() {
        SettingActivity settings = settings();
        PhoneSetActivity phoneSet = open(settings, PhoneSetActivity.class);
        // The row tapped here opens the detail page with its title and its introduction string
        // resource.
        phoneSet.findViewById(R.id.huawei_phone_set_layout).performClick();
        DetailPhoneSetActivity detail = TestApp.next(DetailPhoneSetActivity.class);
        assertEquals("华为手机设置", text(detail, R.id.title_name));
        assertEquals(detail.getString(R.string.huawei_phone_set), text(detail, R.id.phone_set_introduce_text));

        UserFeedbackActivity feedback = open(settings, UserFeedbackActivity.class);
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("感谢您的反馈，我们争取做的更好", ShadowToast.getTextOfLatestToast());
        // Submitting shows the thank-you toast and finishes the screen.
        assertTrue(feedback.isFinishing());
    }
}
