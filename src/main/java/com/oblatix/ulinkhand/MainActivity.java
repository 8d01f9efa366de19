/*
 * Holds the two tab fragments and shows one at a time, asks once for the permissions still
 * missing, and starts BleManagerService on each onCreate. It listens on the default EventBus for
 * ToastMessageEvent posts and shows them as short toasts. It registers on the bus in onCreate and
 * unregisters in onDestroy, so the two calls stay paired over each lifetime of the activity.
 */
package com.oblatix.ulinkhand;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.oblatix.ulinkhand.service.BleManagerService;
import com.oblatix.ulinkhand.ui.fragment.HUDFragment;
import com.oblatix.ulinkhand.ui.fragment.OBDFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: the HUD and OBD tabs. It asks for the permissions that the services need,
 * starts the link service and shows the texts that the services post.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tags under which the fragments are added and later found again by showTab; after recreation
     * the fragment manager restores the fragments under these same tags.
     */
    private static final String TAB_HUD = "HUD";
    private static final String TAB_OBD = "OBD";
    /** BLE scans need location; calls need the phone state, call log and contacts. */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the restored fragments are already present, so adding them again would
        // duplicate them; commitNow makes them exist before showTab looks them up by tag below.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tab_content, new HUDFragment(), TAB_HUD)
                    .add(R.id.tab_content, new OBDFragment(), TAB_OBD)
                    .commitNow();
            askForPermissions();
        }
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any clicked view other than tab_hud selects the OBD tab.
                showTab(v.getId() == R.id.tab_hud);
            }
        };
        findViewById(R.id.tab_hud).setOnClickListener(tabClick);
        findViewById(R.id.tab_obd).setOnClickListener(tabClick);
        // Every onCreate, recreation included, starts on the HUD tab.
        showTab(true);

        EventBus.getDefault().register(this);
        // Called on every onCreate; for an already running service Android just delivers the new
        // start intent to it again.
        startService(new Intent(this, BleManagerService.class));
    }

    /** Asks once, for those that are not granted yet; the results are not handled. */
    private void askForPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Only permissions not yet granted are collected, so granted ones are not asked again.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is granted no request, and so no dialog, is made.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 123);
        }
    }

    private void showTab(boolean hud) {
        // Exactly one tab button is selected at a time, matching the fragment that is shown.
        findViewById(R.id.tab_hud).setSelected(hud);
        findViewById(R.id.tab_obd).setSelected(!hud);
        FragmentManager manager = getSupportFragmentManager();
        // Showing one fragment and hiding the other in a single transaction avoids a frame with
        // both or neither visible; commit runs asynchronously.
        manager.beginTransaction()
                .show(manager.findFragmentByTag(hud ? TAB_HUD : TAB_OBD))
                .hide(manager.findFragmentByTag(hud ? TAB_OBD : TAB_HUD))
                .commit();
    }

    /**
     * MAIN thread mode delivers on the UI thread, so services may post from any thread and the
     * toast is still shown safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showToastMessage(Event.ToastMessageEvent event) {
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the bus would keep delivering to, and holding, the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
