/*
 * Lists OBD Bluetooth devices reported by the shared ObdDeviceManager and lets the user pull down
 * to request a new scan. The activity registers as the manager's callback in initData and again in
 * onResume, and detaches in onPause. Each discovery is posted to the main looper, so deviceList is
 * only changed on the main thread, the same thread as the refresh handler's clear. There
 * deviceUpdate either refreshes the signal strength of a listed device or appends a new one to the
 * list the adapter draws from.
 */
package com.oblatix.ulinkhand.ui.hud;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.base.BaseActivity;
import com.oblatix.ulinkhand.service.ObdDeviceManager;
import com.oblatix.ulinkhand.ui.fragment.adapter.DeviceRecyclerAdapter;
import com.oblatix.ulinkhand.ui.fragment.bean.ShowScanDevicesInfo;

import java.util.ArrayList;
import java.util.List;

public class BoundOBDActivity extends BaseActivity implements ObdDeviceManager.OnObdBluetoothCallback {
    RelativeLayout boundObdHeader;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    private String TAG = "BoundOBDActivity";
    private List<ShowScanDevicesInfo> deviceList = new ArrayList<>();
    ImageView backImage;
    TextView scanTitle;
    private DeviceRecyclerAdapter recyclerAdapter;

    private ObdDeviceManager obdDeviceManager;

    @Override
    protected void initData() {
        obdDeviceManager = ObdDeviceManager.getInstance(BoundOBDActivity.this);
        obdDeviceManager.setOnBluetoothCallback(this);

    }

    @Override
    protected void eventView() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden after a fixed 1000 ms, whatever the scan does; this
                // Handler belongs to the main thread because onRefresh runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 1000);
                // Clearing before the scan starts means only devices reported after this pull are
                // listed.
                deviceList.clear();
                recyclerAdapter.notifyDataSetChanged();
                scanOBD();
            }
        });

    }

    private void scanOBD() {
        // This screen does not scan by itself; it only broadcasts this action.
        Intent intent = new Intent("com.oblatix.scan.device");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        obdDeviceManager.setOnBluetoothCallback(this);
    }

    /**
     * The shared manager lets go of this screen while it is not in front, so a finished screen
     * gets no scan results.
     */
    @Override
    protected void onPause() {
        super.onPause();
        obdDeviceManager.setOnBluetoothCallback(null);
    }




    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void initView() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerAdapter = new DeviceRecyclerAdapter(this, deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);
    }


    /**
     * A device already in the list keeps its row and only its rssi changes, followed by a
     * throttled redraw. A new device is appended and redrawn at once, so it shows without delay.
     * Matching uses equals, so each device appears in only one row.
     */
    private void deviceUpdate(BluetoothDevice device, int rssi) {
        for (ShowScanDevicesInfo info : deviceList) {
            if (info.getDevice().equals(device)) {
                info.setRssi(rssi);
                updateAdapter();
                return;
            }
        }
        deviceList.add(new ShowScanDevicesInfo(device, rssi));
        recyclerAdapter.notifyDataSetChanged();
    }

    private long updateAdapterTime;
    private final int UPDATE_ADAPTER_INTERVAL = 500;

    /**
     * Redraws at most once per 500 ms of rssi updates. updateAdapterTime starts at 0, so the first
     * call always redraws; a call 300 ms later is skipped, and one 600 ms after the first redraws.
     * A skipped rssi stays in the list and shows at the next redraw.
     */
    private void updateAdapter() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - updateAdapterTime > UPDATE_ADAPTER_INTERVAL) {
            updateAdapterTime = currentTimeMillis;
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDiscoverDevice(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deviceUpdate(device, rssi);
            }
        });
    }

    /**
     * Connection, service and characteristic events are ignored, because this screen only lists
     * discoveries.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the view fields through BoundOBDActivity_ViewBinding; swipeRefresh and
        // recyclerView stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bound_obd_activity;
    }
}
