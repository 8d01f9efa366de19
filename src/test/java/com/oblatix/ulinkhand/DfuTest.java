/*
 * Robolectric tests of the firmware upgrade screen for the HUD and the OBD, driven through fake
 * Bluetooth devices. Each HUD test launches the app with BLE reported as present, connects a fake
 * HUD and taps the grid at index 6 to open DfuActivity. It then plays the bootloader's
 * advertisement and the DFU library's broadcasts, and checks which service the screen starts and
 * what text it shows.
 */
package com.oblatix.ulinkhand;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oblatix.ulinkhand.dfu.DfuActivity;
import com.oblatix.ulinkhand.dfu.DfuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DfuTest {
    /**
     * The bootloader's address. Progress broadcasts carry it, and the OBD test stores it as the
     * bound OBD's address.
     */
    private static final String BOOTLOADER = "AA:BB:CC:DD:EE:02";

    /**
     * Overload for the usual HUD, named HUD-1. hud[0] receives the fake HUD so the caller can
     * inspect its writes.
     */
    private static DfuActivity openUpgrade(FakeHud[] hud) {
        return openUpgrade(hud, "HUD-1");
    }

    private static DfuActivity openUpgrade(FakeHud[] hud, String name) {
        // The BLE feature is set before the app launches, so it is already in place at startup.
        shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = TestApp.launch();
        hud[0] = TestApp.connectHud(name, "V6.23", "V6.14");
        TestApp.settle(1500);
        TestApp.tapGrid(main, 6);
        DfuActivity dfu = TestApp.next(DfuActivity.class);
        TestApp.settle(300);
        return dfu;
    }

    /** The DFU service that the screen started, for the bootloader's address. */
    private static Intent startedDfuService() {
        Intent intent;
        // getNextStartedService removes each intent it returns. A later lookup therefore sees only
        // services started after the earlier one, which the tests that upload again depend on.
        while ((intent = shadowOf(TestApp.app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DfuService.class.getName())) {
                return intent;
            }
        }
        throw new AssertionError("DfuService not started");
    }

    private static void progress(DfuActivity dfu, int progress) {
        // Builds the DFU library's progress broadcast for a one-part upload from the bootloader's
        // address. The value goes in EXTRA_DATA.
        Intent intent = new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, progress)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, BOOTLOADER)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1)
                .putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(dfu).sendBroadcast(intent);
        TestApp.settle(300);
    }

    private static String text(DfuActivity dfu, int id) {
        return ((TextView) dfu.findViewById(id)).getText().toString();
    }

    /** The HUD is sent to its bootloader, the bootloader found is sent the bundled firmware, progress and result shown. */
    @Test
    public void upgradesHudFirmware() {
        FakeHud[] hud = new FakeHud[1];
        DfuActivity dfu = openUpgrade(hud);
        // Opening the screen wrote the single byte 0x01 as the first write to the HUD's BOOTLOADER
        // characteristic.
        assertArrayEquals(new byte[]{0x01}, hud[0].writesTo(FakeHud.BOOTLOADER).get(0));

        // A device named HUD_DFU at the bootloader's address now shows up in the running scans.
        new FakeDevice(BOOTLOADER, "HUD_DFU").advertise(-50);
        TestApp.settle(100);
        Intent service = startedDfuService();
        assertEquals(BOOTLOADER, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The upload source is a raw resource given by id, not a file path.
        assertEquals(R.raw.dfu_update_623_615, service.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0));

        progress(dfu, 42);
        assertEquals("42%", text(dfu, R.id.textviewProgress));
        // PROGRESS_COMPLETED is a special progress value, not a percentage. The screen answers it
        // with the success text.
        progress(dfu, DfuBaseService.PROGRESS_COMPLETED);
        assertEquals("固件升级成功！", text(dfu, R.id.show_result_text));
    }

    /** The OBD's upgrade writes its password and then its start-DFU command at the first try. */
    @Test
    public void sendsObdToItsBootloader() {
        shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The bound OBD address is stored before launch, so it is in place when the app starts.
        SharedUtils.putSPString(TestApp.app(), "bound_obd_device", BOOTLOADER);
        MainActivity main = TestApp.launch();
        FakeObd obd = new FakeObd(BOOTLOADER, "OBD-1");
        obd.advertise(-70);
        obd.connect();
        TestApp.settle(300);

        TestApp.click(main, R.id.tab_obd);
        TestApp.click(main, R.id.obd_dfu);
        TestApp.next(DfuActivity.class);
        TestApp.settle(300);
        // Only the first write to this characteristic is checked, decoded as UTF-8 text.
        assertEquals("DFU", FakeDevice.text(obd.writesTo("00002021-0000-1000-8000-00805f9b34fb").get(0)));
    }

    /** After an aborted upload the bootloader found again is uploaded to again. */
    @Test
    public void uploadsAgainAfterAbort() {
        DfuActivity dfu = openUpgrade(new FakeHud[1]);
        FakeDevice bootloader = new FakeDevice(BOOTLOADER, "HUD_DFU");
        bootloader.advertise(-50);
        TestApp.settle(100);
        assertNotNull(startedDfuService());

        // An abort shows the failure text. The same bootloader advertising again must then start
        // the service a second time.
        progress(dfu, DfuBaseService.PROGRESS_ABORTED);
        assertEquals("固件升级失败！", text(dfu, R.id.show_result_text));
        bootloader.advertise(-50);
        TestApp.settle(100);
        assertNotNull(startedDfuService());
    }

    /** A HUD already in its bootloader is uploaded to at once, and after a failed upload it is uploaded to again when seen. */
    @Test
    public void uploadsAgainToHudAlreadyInBootloader() {
        FakeHud[] hud = new FakeHud[1];
        DfuActivity dfu = openUpgrade(hud, "HUD_DFU");
        // A device already named HUD_DFU gets the service started for the HUD's own address, with
        // no write to send it to its bootloader.
        assertEquals(TestApp.HUD, startedDfuService().getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // A disconnect error from the DFU service stands for a failed upload.
        LocalBroadcastManager.getInstance(dfu).sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, TestApp.HUD));
        TestApp.settle(300);
        assertEquals("固件升级失败！", text(dfu, R.id.show_result_text));
        hud[0].advertise(-50);
        TestApp.settle(100);
        assertNotNull(startedDfuService());
    }
}
