/*
 * Drives the OBD tab and the OBD scan list through FakeObd: binding and connecting, decoding live
 * frames into the speed widgets, recording link time, and listing each scanned device once. Tests
 * that start already bound save bound_obd_device before launch, then advertise, connect and settle
 * 300 ms before sending frames.
 */
package com.oblatix.ulinkhand;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;
import com.oblatix.ulinkhand.ui.hud.BoundOBDActivity;
import com.oblatix.ulinkhand.ui.hud.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ObdTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:02";

    /**
     * Clicks the OBD tab before reading the fragment tagged OBD, so each call switches tabs as a
     * side effect.
     */
    private static View obdTab(MainActivity activity) {
        TestApp.click(activity, R.id.tab_obd);
        return activity.getSupportFragmentManager().findFragmentByTag("OBD").getView();
    }

    /**
     * Casts without a check, so the id has to name a TextView inside that root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A scanned "OBD-…" device is listed, bound, connected with its password, and its live values shown. */
    @Test
    public void bindsConnectsAndShowsLiveData() {
        MainActivity activity = TestApp.launch();
        View tab = obdTab(activity);
        FakeObd obd = new FakeObd(ADDRESS, "OBD-1");

        // The tab's scan lists the dongle advertising at -70, and tapping bound_device saves its
        // address.
        tab.findViewById(R.id.search_tv).performClick();
        obd.advertise(-70);
        TestApp.settle(100);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.bound_device).performClick();
        TestApp.settle(100);
        assertEquals(ADDRESS, SharedUtils.getSPString(activity, "bound_obd_device", null));

        // The link is opened by a second advertisement after binding, not by the bind tap itself,
        // as it is for the HUD.
        obd.advertise(-70);
        assertNotNull("the bound OBD is connected when seen", obd.gatt);
        obd.connect();
        TestApp.settle(300);
        assertEquals("设备：OBD-1", text(tab, R.id.name_tv));
        // Once connected, status_tv shows the label 断开连接 rather than a connection state.
        assertEquals("断开连接", text(tab, R.id.status_tv));
        // The password goes to FakeObd.PASSWORD, the dongle's own characteristic, not to the HUD
        // settings password that the fake also declares.
        assertEquals("000000", FakeDevice.text(obd.writesTo(FakeObd.PASSWORD).get(0)));

        // Two flag bytes open the frame, then the values follow: 60 shows as 60km/h, and the bytes
        // 0x1A, 0xF8 show as 1726rmp.
        obd.notify(FakeObd.DATA, new byte[]{0x00, 0x03, 60, 0x1A, (byte) 0xF8});
        TestApp.settle(100);
        assertEquals("60km/h", text(tab, R.id.car_speed));
        assertEquals("1726rmp", text(tab, R.id.engine_speed));
    }

    /** A frame whose flags have the high bit of their second byte set is data, not a fault report; a cut-off frame does not shift the next. */
    @Test
    public void decodesFrameWithHighFlagBit() {
        SharedUtils.putSPString(TestApp.app(), "bound_obd_device", ADDRESS);
        MainActivity activity = TestApp.launch();
        View tab = obdTab(activity);
        FakeObd obd = new FakeObd(ADDRESS, "OBD-1");
        obd.advertise(-70);
        obd.connect();
        TestApp.settle(300);

        // Flags 0x00, 0x81 set the high bit of the second byte. The frame still has to be read as
        // data, giving 60km/h, and 50% from 0x00, 0x80.
        obd.notify(FakeObd.DATA, new byte[]{0x00, (byte) 0x81, 60, 0x00, (byte) 0x80});
        TestApp.settle(100);
        assertEquals("60km/h", text(tab, R.id.car_speed));
        assertEquals("50%", text(tab, R.id.engine_absolute_then));

        // With flags 0x00, 0x03 the earlier frame carried three value bytes, but this one has two,
        // so it is cut off. The next frame's 0x37 (55) has to show as 55km/h and not be taken as
        // the missing byte.
        obd.notify(FakeObd.DATA, new byte[]{0x00, 0x03, 0x1E, 0x10});
        TestApp.settle(100);
        obd.notify(FakeObd.DATA, new byte[]{0x00, 0x05, 0x37, 0x7D});
        TestApp.settle(100);
        assertEquals("55km/h", text(tab, R.id.car_speed));
    }

    /** An OBD link lost after connecting gives its connection record the time it lasted. */
    @Test
    public void recordsHowLongTheLinkLasted() {
        SharedUtils.putSPString(TestApp.app(), "bound_obd_device", ADDRESS);
        TestApp.launch();
        FakeObd obd = new FakeObd(ADDRESS, "OBD-1");
        obd.advertise(-70);
        obd.connect();
        TestApp.settle(300);
        // The disconnect goes straight into the app's GATT callback, and the records are read
        // without settle, so the record has to be written within that call.
        obd.app.onConnectionStateChange(obd.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        List<ConnectRecordsInfo> records = new ConnectRecordsDBManager(TestApp.app()).getAllConnectRecordsList();
        assertEquals(1, records.size());
        assertTrue(records.get(0).getDuration() >= 300);
    }

    /**
     * Returns the view's rectangle in window coordinates, built from getLocationInWindow plus its
     * width and height, so that views in one row can be tested for overlap.
     */
    private static Rect bounds(View row, int id) {
        View view = row.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The OBD scan list shows a scanned device once and updates its signal, its text clear of the bars. */
    @Test
    public void scanListShowsEachDeviceOnce() {
        MainActivity activity = TestApp.launch();
        // Grid item 7 opens SettingActivity, and row 9 of its list opens BoundOBDActivity, so
        // these indices follow the screens' layouts.
        TestApp.tapGrid(activity, 7);
        SettingActivity settings = TestApp.next(SettingActivity.class);
        ListView rows = (ListView) settings.findViewById(R.id.list_view);
        rows.performItemClick(rows.getChildAt(9), 9, 9);
        BoundOBDActivity scanList = TestApp.next(BoundOBDActivity.class);
        FakeObd obd = new FakeObd(ADDRESS, "OBD-1");

        // Two advertisements 600 ms apart, at -70 then -60, have to leave one row whose signal
        // shows the later -60dBm.
        obd.advertise(-70);
        TestApp.settle(600);
        obd.advertise(-60);
        TestApp.settle(100);
        RecyclerView list = (RecyclerView) scanList.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("-60dBm", text(list.getChildAt(0), R.id.device_signal_value));
        // Both rectangles come from the same laid-out row, so any overlap of the signal text with
        // the bar view fails the test.
        assertFalse("signal text clear of the bars", Rect.intersects(bounds(list.getChildAt(0), R.id.device_rssi_view),
                bounds(list.getChildAt(0), R.id.device_signal_value)));
    }
}
