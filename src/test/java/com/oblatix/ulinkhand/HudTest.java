/*
 * Drives the HUD tab and the link service through FakeHud: scanning, binding, connecting and
 * unbinding, the timing of the service's own scan, the setup writes after connecting, connection
 * records, and the upgrade prompt. Between steps each test advances the main looper with
 * TestApp.settle or idleFor, so queued work runs before the asserts.
 */
package com.oblatix.ulinkhand;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HudTest {
    private static final String ADDRESS = TestApp.HUD;

    /**
     * Looks the fragment up by its HUD tag on every call and returns its root view, which the
     * assertions read widgets from.
     */
    private static View hudTab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("HUD").getView();
    }

    /**
     * Casts without a check, so the id has to name a TextView inside that root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A scanned "HUD…" device is listed, bound, connected and shown; tapping the state unbinds it. */
    @Test
    public void findBindConnectAndUnbind() {
        MainActivity activity = TestApp.launch();
        View tab = hudTab(activity);
        FakeHud hud = new FakeHud(ADDRESS, "HUD-1", "V6.23", "V6.15");

        // The tab's scan is started first, so the advertisement at -60 lands in its list, and
        // settle lets the list update.
        tab.findViewById(R.id.search_tv).performClick();
        hud.advertise(-60);
        TestApp.settle(100);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("名称：HUD-1", text(row, R.id.device_name));
        assertEquals(ADDRESS, text(row, R.id.device_address));

        // Binding saves the address under bound_hud_device and also opens a GATT link, which is
        // why hud.gatt is set before the device reports connected.
        row.findViewById(R.id.bound_device).performClick();
        TestApp.settle(100);
        assertEquals(ADDRESS, SharedUtils.getSPString(activity, "bound_hud_device", null));
        assertNotNull("bind connects", hud.gatt);

        hud.connect();
        TestApp.settle(200);
        assertEquals("设备：HUD-1", text(tab, R.id.name_tv));
        assertEquals("地址：DD:EE:01", text(tab, R.id.address_tv));
        assertEquals("连接状态:已连接", text(tab, R.id.status_tv));
        assertEquals(View.GONE, tab.findViewById(R.id.relative_layout).getVisibility());

        // Tapping the state clears the saved address and closes the GATT, which is checked through
        // its shadow.
        tab.findViewById(R.id.status_tv).performClick();
        TestApp.settle(100);
        assertNull(SharedUtils.getSPString(activity, "bound_hud_device", null));
        assertEquals("连接状态:未连接", text(tab, R.id.status_tv));
        assertTrue(shadowOf(hud.gatt).isClosed());
    }

    /** The link service's own scan connects the bound HUD when it is seen. */
    @Test
    public void boundHudIsConnectedWhenSeen() {
        // The address is saved before launch, so the service's startup scan already treats it as
        // bound. The assert follows advertise with no settle, so the connect has to be made within
        // the scan callback itself.
        SharedUtils.putSPString(TestApp.app(), "bound_hud_device", ADDRESS);
        TestApp.launch();
        FakeHud hud = new FakeHud(ADDRESS, "HUD-1", "V6.23", "V6.15");
        hud.advertise(-60);
        assertNotNull(hud.gatt);
    }

    /** A scan asked for while the link service's start scan runs lasts its own 10 s. */
    @Test
    public void restartedScanRunsItsFullTime() {
        TestApp.launch();
        // Timeline: the start scan begins at 0 s, and the broadcast at 5 s starts a new 10 s scan
        // that ends at 15 s. At 11 s the start scan's stop has passed, yet a callback has to
        // remain. At 16 s there may be none.
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestApp.app().sendBroadcast(new Intent("com.oblatix.scan.device"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse("the start scan's stop leaves the new scan running", adapter.getLeScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
    }

    /** On connect the password and clock are written, the versions read and shown, the connection recorded. */
    @Test
    public void setsUpTheHudOnConnect() {
        MainActivity activity = TestApp.launch();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        // 3200 ms of looper time covers the delayed setup steps. V6.15 is treated as the newest
        // software, so no dialog may appear.
        TestApp.settle(3200);

        assertEquals("000000", FakeDevice.text(hud.writesTo(FakeHud.PASSWORD).get(0)));
        List<byte[]> clock = hud.writesTo(FakeHud.CLOCK);
        assertEquals(1, clock.size());
        assertTrue(FakeDevice.text(clock.get(0)).matches("\\d{14}"));
        assertEquals("硬件版本：V6.23   \t     软件版本：V6.15", text(hudTab(activity), R.id.firmware_info));
        assertEquals(1, new ConnectRecordsDBManager(activity).getAddressCount(ADDRESS).getCount());
        assertNull("no upgrade offered to the newest software", ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A link lost after connecting gives its connection record the time it lasted. */
    @Test
    public void recordsHowLongTheLinkLasted() {
        TestApp.launch();
        FakeHud hud = TestApp.connectHud("V6.23", "V6.15");
        // The disconnect is fed straight into the app's GATT callback held by the fake. The
        // records are read with no settle, so the record has to be written within that call.
        hud.app.onConnectionStateChange(hud.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        List<ConnectRecordsInfo> records = new ConnectRecordsDBManager(TestApp.app()).getAllConnectRecordsList();
        assertEquals(1, records.size());
        assertTrue(records.get(0).getDuration() >= 300);
    }

    /** Software older than HudProfile's newest for its hardware brings the upgrade prompt. */
    @Test
    public void offersUpgradeToOlderSoftware() {
        TestApp.launch();
        // V4.10 is older than V6.15, which draws no prompt in the setup test. 1500 ms lets the
        // versions be read and the dialog open.
        TestApp.connectHud("V4.20", "V4.10");
        TestApp.settle(1500);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
