package com.oblatix.ulinkhand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
        tabHost.addTab(tabHost.newTabSpec("HUD").setIndicator("HUD"), HUDFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("OBD").setIndicator("OBD"), OBDFragment.class, null);

        EventBus.getDefault().register(this);
        startService(new Intent(this, BleManagerService.class));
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
