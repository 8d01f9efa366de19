package com.oblatix.ulinkhand;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.amap.api.navi.AMapNavi;
import com.baidu.tts.client.SpeechSynthesizer;
import com.oblatix.ulinkhand.baidu.tts.TtsController;
import com.oblatix.ulinkhand.service.BleManagerService;
import com.oblatix.ulinkhand.service.BoundDeviceManager;
import com.oblatix.ulinkhand.service.ContactsInfo;
import com.oblatix.ulinkhand.service.CruiseUtils;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.service.LocationInfo;
import com.oblatix.ulinkhand.service.LocationWeatherShowManager;
import com.oblatix.ulinkhand.service.MessageManager;
import com.oblatix.ulinkhand.service.ObdDeviceManager;
import com.oblatix.ulinkhand.service.WeatherInfo;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a phone would: the launcher intent, then the services that the
 * app starts, with the main looper and the app's timer threads let run.
 */
public final class TestApp {
    /** The app's process-wide singletons; a new app in the same JVM starts without them. */
    private static final Class<?>[] SINGLETONS = {HudDeviceManager.class, ObdDeviceManager.class,
            BoundDeviceManager.class, MessageManager.class, CruiseUtils.class, ContactsInfo.class,
            LocationWeatherShowManager.class, LocationInfo.class, WeatherInfo.class, TtsController.class,
            BleManagerService.class, AMapNavi.class, SpeechSynthesizer.class, EventBus.class};
    /** The services made so far; like the system, one instance each. */
    private static final Set<String> RUNNING = new HashSet<>();

    public static final String HUD = "AA:BB:CC:DD:EE:01";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static MainActivity launch() {
        // Cleared so each launch creates the services it starts anew.
        RUNNING.clear();
        // Nulls every static, non-final, object-typed field of these classes so their accessors
        // build fresh objects. Static primitives and finals are left as they are and carry over
        // from earlier tests in the same JVM.
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // The launcher intent comes from the manifest, and the assertion fails when no launcher
        // activity is declared.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launcher);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // The user allows the permissions that the start asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Only the last permission request is granted. Services the start asked for are created
        // only after the grant.
        if (request != null) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        startServices();
        settle(200);
        return controller.get();
    }

    /** Creates and starts each service that the app asked for (or bound) and that is not running yet. */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        Intent intent;
        // Drains the started-service queue. A service that starts another adds to the queue, and
        // it is handled in this same loop.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // A repeated start of a running service is dropped, so its onStartCommand is not
            // called again.
            if (!RUNNING.add(intent.getComponent().getClassName())) {
                continue;
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Arguments are onStartCommand's flags 0 and startId 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean isRunning(Class<? extends Service> service) {
        return RUNNING.contains(service.getName());
    }

    /** Lets the main looper and the app's own threads run for about this long. */
    public static void settle(long millis) {
        // Each round moves the looper clock 20 ms and sleeps 20 ms so the app's own threads
        // progress. For example, settle(200) is about 10 rounds, fewer if sleeps overrun. There is
        // always at least one round, even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever is due at the final looper time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bound HUD that the link service's scan sees and connects, with these versions. */
    public static FakeHud connectHud(String firmware, String software) {
        return connectHud("HUD-1", firmware, software);
    }

    public static FakeHud connectHud(String name, String firmware, String software) {
        // The address is stored before BoundDeviceManager is asked, so the manager sees HUD as
        // bound.
        SharedUtils.putSPString(app(), "bound_hud_device", HUD);
        BoundDeviceManager.getInstance(app()).getBoundDevice();
        FakeHud hud = new FakeHud(HUD, name, firmware, software);
        hud.advertise(-60);
        hud.connect();
        settle(300);
        return hud;
    }

    /** Taps the HUD tab's function grid entry with this id. */
    public static void tapGrid(MainActivity activity, long id) {
        // Matches by item id, not position. The row's view is built fresh from the adapter for the
        // click.
        GridView grid = (GridView) activity.findViewById(R.id.grid_view_hud);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == id) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, id);
                return;
            }
        }
        throw new AssertionError("no grid entry " + id);
    }

    /** The activity that the app started last, created and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        // Fails unless the last started activity is of this type. setup then takes it through
        // create, start and resume.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Lets the click's posted work run.
        settle(50);
    }
}
