package com.oblatix.ulinkhand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.oblatix.ulinkhand.service.BleManagerService;
import com.oblatix.ulinkhand.ui.fragment.HUDFragment;
import com.oblatix.ulinkhand.ui.fragment.OBDFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The start screen: the HUD and OBD tabs. It starts the link service and shows the texts that
 * the services post.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAB_HUD = "HUD";
    private static final String TAB_OBD = "OBD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tab_content, new HUDFragment(), TAB_HUD)
                    .add(R.id.tab_content, new OBDFragment(), TAB_OBD)
                    .commitNow();
        }
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v.getId() == R.id.tab_hud);
            }
        };
        findViewById(R.id.tab_hud).setOnClickListener(tabClick);
        findViewById(R.id.tab_obd).setOnClickListener(tabClick);
        showTab(true);

        EventBus.getDefault().register(this);
        startService(new Intent(this, BleManagerService.class));
    }

    private void showTab(boolean hud) {
        findViewById(R.id.tab_hud).setSelected(hud);
        findViewById(R.id.tab_obd).setSelected(!hud);
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .show(manager.findFragmentByTag(hud ? TAB_HUD : TAB_OBD))
                .hide(manager.findFragmentByTag(hud ? TAB_OBD : TAB_HUD))
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showToastMessage(Event.ToastMessageEvent event) {
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
