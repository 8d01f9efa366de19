/*
 * Checks what launching MainActivity sets going and how its services end: the permission request,
 * the two tabs, the running link and guard services, toasts posted through EventBus, the restart
 * broadcast, and that destroyed services stop their threads. guardThreads counts live threads by
 * their enclosing class, so the thread test compares against the count taken right after launch.
 */
package com.oblatix.ulinkhand;

import android.Manifest;
import android.content.Intent;

import com.oblatix.ulinkhand.service.BleManagerService;
import com.oblatix.ulinkhand.service.GuardService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher intent asks for the services' permissions, shows the HUD and OBD tabs, starts the link service and shows its texts. */
    @Test
    public void startsWithTabsServiceAndToasts() {
        MainActivity activity = TestApp.launch();
        // The list is compared element by element, so the order of the requested permissions
        // matters.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        assertTrue(activity.findViewById(R.id.grid_view_hud).isShown());
        assertFalse(activity.findViewById(R.id.dial_plate).isShown());
        // The visibility checks run on both sides of the click, so switching to OBD has to both
        // show the dial plate and hide the HUD grid.
        TestApp.click(activity, R.id.tab_obd);
        assertTrue(activity.findViewById(R.id.dial_plate).isShown());
        assertFalse(activity.findViewById(R.id.grid_view_hud).isShown());

        assertTrue(TestApp.isRunning(BleManagerService.class));
        assertTrue(TestApp.isRunning(GuardService.class));

        EventBus.getDefault().post(new Event.ToastMessageEvent("时间修正成功"));
        // 50 ms of settle runs the queued main-looper work before the toast text is read.
        TestApp.settle(50);
        assertEquals("时间修正成功", ShadowToast.getTextOfLatestToast());
    }

    /** The broadcast that the link service sends as it is destroyed starts it again. */
    @Test
    public void linkServiceIsRestartedByItsReceiver() {
        TestApp.launch();
        TestApp.app().sendBroadcast(new Intent("com.oblatix.blemanger.receiver"));
        TestApp.settle(50);
        Intent restarted = shadowOf(TestApp.app()).getNextStartedService();
        assertEquals(BleManagerService.class.getName(), restarted.getComponent().getClassName());
    }

    /**
     * Counts live threads whose class is declared inside GuardService, such as its anonymous or
     * inner Thread subclasses. A plain Thread running a GuardService Runnable is not counted.
     */
    private static int guardThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == GuardService.class && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    /** A link service or guard that is destroyed, as before a restart, leaves none of its threads running; a guard started twice polls once. */
    @Test
    public void destroyedServicesEndTheirThreads() throws Exception {
        TestApp.launch();
        int guards = guardThreads();
        // Two start commands on one guard have to add exactly one thread over the baseline taken
        // after launch.
        ServiceController<GuardService> guard = Robolectric.buildService(GuardService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(guards + 1, guardThreads());
        ServiceController<BleManagerService> link = Robolectric.buildService(BleManagerService.class).create().startCommand(0, 1);
        // Reads the private field by the name loopDoWithThread, so renaming that field makes this
        // test throw NoSuchFieldException.
        Field loop = BleManagerService.class.getDeclaredField("loopDoWithThread");
        loop.setAccessible(true);
        Thread thread = (Thread) loop.get(link.get());

        guard.destroy();
        link.destroy();
        // join waits at most 3 s, after which the link thread has to be dead.
        thread.join(3000);
        assertFalse(thread.isAlive());
        // Guard threads get up to 3 s, polled every 20 ms, to fall back to the baseline before the
        // final assert.
        long end = System.currentTimeMillis() + 3000;
        while (guardThreads() > guards && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(guards, guardThreads());
    }
}
