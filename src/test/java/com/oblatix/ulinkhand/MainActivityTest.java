package com.oblatix.ulinkhand;

import android.Manifest;
import android.content.Intent;

import com.oblatix.ulinkhand.service.BleManagerService;
import com.oblatix.ulinkhand.service.GuardService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** J1: the launcher intent asks for the services' permissions, shows the HUD and OBD tabs, starts the link service and shows its texts. */
    @Test
    public void startsWithTabsServiceAndToasts() {
        MainActivity activity = TestApp.launch();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        assertTrue(activity.findViewById(R.id.grid_view_hud).isShown());
        assertFalse(activity.findViewById(R.id.dial_plate).isShown());
        TestApp.click(activity, R.id.tab_obd);
        assertTrue(activity.findViewById(R.id.dial_plate).isShown());
        assertFalse(activity.findViewById(R.id.grid_view_hud).isShown());

        assertTrue(TestApp.isRunning(BleManagerService.class));
        assertTrue(TestApp.isRunning(GuardService.class));

        EventBus.getDefault().post(new Event.ToastMessageEvent("时间修正成功"));
        TestApp.settle(50);
        assertEquals("时间修正成功", ShadowToast.getTextOfLatestToast());
    }

    /** J1: the broadcast that the link service sends as it is destroyed starts it again. */
    @Test
    public void linkServiceIsRestartedByItsReceiver() {
        TestApp.launch();
        TestApp.app().sendBroadcast(new Intent("com.oblatix.blemanger.receiver"));
        TestApp.settle(50);
        Intent restarted = shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(BleManagerService.class.getName(), restarted.getComponent().getClassName());
    }
}
