/*
 * Shows the HUD and OBD devices whose addresses are saved in shared preferences under
 * "bound_hud_device" and "bound_obd_device". Name, address and connect count come from
 * ConnectRecordsDBManager, and the user can remove either binding. onCreate runs initData before
 * initView, because initView reads the records initData fills, and runs findView before eventView
 * and initView, which use the views. Removal writes null to a preference, calls
 * BoundDeviceManager.getBoundDevice, disconnects the matching device manager and hides its row.
 * The empty-state text appears once both rows are gone.
 */
package com.oblatix.ulinkhand.ui.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.ulinkhand.Profile;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;
import com.oblatix.ulinkhand.service.BoundDeviceManager;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.service.HudProfile;
import com.oblatix.ulinkhand.service.ObdDeviceManager;
import com.oblatix.ulinkhand.service.ObdProfile;

public class BoundDeviceActivity extends WhiteTitleBaseActivity {
    private TextView nameHud, nameObd;
    private TextView addressHud, addressObd;
    private TextView connectHudCountView, connectObdCountView;
    private TextView noneBoundDevice, removeBoundHud, removeBoundObd;
    private RelativeLayout boundHudLayout, boundObdLayout;
    /**
     * Saved addresses read in initData; null means nothing is bound for that device type.
     */
    private String boundHudAddress, boundObdAddress;
    /**
     * Connect records for the saved addresses; each stays null when its address is null, and
     * initView then hides that row.
     */
    private ConnectRecordsInfo hudRecordsInfo, obdRecordsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_device);
        setTitleName(R.string.bound_device_titile);
        initData();
        findView();
        eventView();
        initView();
    }

    private void initView() {
        // A null record hides the whole row. Otherwise, e.g. with count 3, the line is the
        // connect-count prefix, then 3, then the time-count suffix string.
        if(hudRecordsInfo != null) {
            nameHud.setText(getString(R.string.device_str) + hudRecordsInfo.getName());
            addressHud.setText(getString(R.string.address_str) + hudRecordsInfo.getBleMac());
            connectHudCountView.setText(getString(R.string.connect_count_str) + hudRecordsInfo.getCount() + getString(R.string.time_count));
        } else {
            boundHudLayout.setVisibility(View.GONE);
        }

        if(obdRecordsInfo != null) {
            nameObd.setText(getString(R.string.device_str) + obdRecordsInfo.getName());
            addressObd.setText(getString(R.string.address_str) + obdRecordsInfo.getBleMac());
            connectObdCountView.setText(getString(R.string.connect_count_str) + obdRecordsInfo.getCount() + getString(R.string.time_count));
        } else {
            boundObdLayout.setVisibility(View.GONE);
        }

        // The empty-state text depends on the saved addresses, not on the records, and is shown
        // only when both are null.
        if(boundHudAddress == null && boundObdAddress == null){
            noneBoundDevice.setVisibility(View.VISIBLE);
        }
    }

    private void eventView() {
        removeBoundHud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device names are passed to Profile.getSharedBoundField to choose the
                // preference to clear, and matched again by disconnectDevice.
                showRemoveBoundDialog(HudProfile.hudDeviceName);
            }
        });
        removeBoundObd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveBoundDialog(ObdProfile.obdDeviceName);
            }
        });
    }

    /**
     * Cancel only closes the dialog. OK writes null to the preference chosen by
     * Profile.getSharedBoundField(deviceName) first, so it is already cleared when getBoundDevice
     * and disconnectDevice are called.
     */
    private void showRemoveBoundDialog(final String deviceName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BoundDeviceActivity.this);
        builder.setMessage(getString(R.string.remove_bound_not_auto_connect))
                .setTitle(getString(R.string.hint))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedUtils.putSPString(BoundDeviceActivity.this, Profile.getSharedBoundField(deviceName), null);
                        BoundDeviceManager.getInstance(BoundDeviceActivity.this).getBoundDevice();
                        disconnectDevice(deviceName);
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    private void disconnectDevice(String deviceName){
        // Matching uses contains and the HUD branch is tested first. A name matching neither
        // disconnects nothing and hides no row.
        if(deviceName.contains(HudProfile.hudDeviceName)) {
            HudDeviceManager.getInstance(this).disconnectDevice();
            boundHudLayout.setVisibility(View.GONE);
        } else if(deviceName.contains(ObdProfile.obdDeviceName)){
            ObdDeviceManager.getInstance(this).disconnectDevice();
            boundObdLayout.setVisibility(View.GONE);
        }
        // This checks row visibility rather than addresses, so the text appears after the second
        // removal, or after removing the only row initView left visible.
        if(boundHudLayout.getVisibility() == View.GONE && boundObdLayout.getVisibility() == View.GONE){
            noneBoundDevice.setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        boundHudLayout = (RelativeLayout) findViewById(R.id.bound_hud_layout);
        boundObdLayout = (RelativeLayout) findViewById(R.id.bound_obd_layout);

        nameHud = (TextView) findViewById(R.id.device_name_hud);
        nameObd = (TextView) findViewById(R.id.device_name_obd);
        addressHud = (TextView) findViewById(R.id.device_address_hud);
        addressObd = (TextView) findViewById(R.id.device_address_obd);
        connectHudCountView = (TextView) findViewById(R.id.connect_hud_count);
        connectObdCountView = (TextView) findViewById(R.id.connect_obd_count);
        noneBoundDevice = (TextView) findViewById(R.id.none_bound_device);
        removeBoundHud = (TextView) findViewById(R.id.remove_bound_hud);
        removeBoundObd = (TextView) findViewById(R.id.remove_bound_obd);
    }

    private void initData() {
        // The null default means a missing key counts as no bound device.
        boundHudAddress = SharedUtils.getSPString(this,"bound_hud_device",null);
        boundObdAddress = SharedUtils.getSPString(this,"bound_obd_device",null);
        ConnectRecordsDBManager manager = new ConnectRecordsDBManager(this);
        if(boundHudAddress != null) {
            // The record is used without a null check, so this relies on getAddressCount returning
            // a record for every saved address.
            hudRecordsInfo = manager.getAddressCount(boundHudAddress);
            // A null name is replaced with a fixed label so initView does not show "null" after
            // the device prefix, as Java string concatenation would.
            if(hudRecordsInfo.getName() == null){
                hudRecordsInfo.setName("HUD");
            }
        }
        if(boundObdAddress != null) {
            obdRecordsInfo = manager.getAddressCount(boundObdAddress);
            if(obdRecordsInfo.getName() == null) {
                obdRecordsInfo.setName("OBD-");
            }
        }
    }
}
