/*
 * A settings menu. It is a plain list whose labels come from the setting_items string array.
 * Tapping row n starts the activity at SCREENS[n], so the menu's labels and its destinations come
 * from two separate lists that must agree.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.ui.me.AboutActivity;
import com.oblatix.ulinkhand.ui.me.BluetoothLogsActivity;
import com.oblatix.ulinkhand.ui.me.BoundDeviceActivity;
import com.oblatix.ulinkhand.ui.me.CommonProblemActivity;
import com.oblatix.ulinkhand.ui.me.ConnectCountActivity;
import com.oblatix.ulinkhand.ui.me.FunctionIntroduceActivity;
import com.oblatix.ulinkhand.ui.me.PhoneSetActivity;
import com.oblatix.ulinkhand.ui.me.UseIntroduceActivity;
import com.oblatix.ulinkhand.ui.me.UserFeedbackActivity;

/**
 * 设置：每行打开一个设置页面，顺序与 setting_items 一致
 */
public class SettingActivity extends WhiteTitleBaseActivity {
    /**
     * Indexed by list position, so this array and setting_items must keep the same order and
     * length. There are ten screens here. An eleventh label would throw
     * ArrayIndexOutOfBoundsException when tapped.
     */
    private static final Class<?>[] SCREENS = {
            BoundDeviceActivity.class, ConnectCountActivity.class, BluetoothLogsActivity.class,
            PhoneSetActivity.class, FunctionIntroduceActivity.class, UseIntroduceActivity.class,
            CommonProblemActivity.class, UserFeedbackActivity.class, AboutActivity.class,
            BoundOBDActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleName("设置");

        ListView listView = (ListView) findViewById(R.id.list_view);
        // simple_list_item_1 shows each label as a single line of text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.setting_items)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts from 0. The first row opens BoundDeviceActivity and the tenth
                // opens BoundOBDActivity.
                startActivity(new Intent(SettingActivity.this, SCREENS[position]));
            }
        });
    }
}
