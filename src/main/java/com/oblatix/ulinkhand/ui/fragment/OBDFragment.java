/*
 * Drives a screen for one Bluetooth LE OBD device. It shows the connected device in a header and
 * decodes each notification frame into readings on text views and a dial. It also runs a timed LE
 * scan that lists devices whose names contain "OBD" and reconnects to the bound address when it is
 * seen. Callbacks from ObdDeviceManager, the LE scan and two broadcast receivers can arrive off
 * the UI thread, so each one posts its view work to the main looper. The callback and receivers
 * are attached in onResume and detached in onPause. obdDeviceManager and boundDeviceManager are
 * set in initView, so that must run before any handler uses them.
 */
package com.oblatix.ulinkhand.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblatix.ulinkhand.Event;
import com.oblatix.ulinkhand.GpsUtils;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.StatusBarUtil;
import com.oblatix.ulinkhand.base.BaseFragment;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;
import com.oblatix.ulinkhand.dfu.DfuActivity;
import com.oblatix.ulinkhand.service.BleDeviceManager;
import com.oblatix.ulinkhand.service.BoundDeviceManager;
import com.oblatix.ulinkhand.service.MessageManager;
import com.oblatix.ulinkhand.service.ObdDeviceManager;
import com.oblatix.ulinkhand.service.ObdProfile;
import com.oblatix.ulinkhand.ui.fragment.adapter.DeviceRecyclerAdapter;
import com.oblatix.ulinkhand.ui.fragment.bean.ShowScanDevicesInfo;
import com.oblatix.ulinkhand.widget.DialPlateView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class OBDFragment extends BaseFragment implements ObdDeviceManager.OnObdBluetoothCallback {

    private static final String TAG = "obdFragment";
    /**
     * Scan panel: shown by the search button, hidden (GONE) by the back button, and made INVISIBLE
     * once a device connects; deviceUpdate drops scan results unless it is VISIBLE.
     */
    @BindView(R.id.bt_device)
    public RelativeLayout relativeLayout;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.obd_version_tv)
    TextView obdVersionTv;
    @BindView(R.id.car_speed)
    TextView carSpeed;
    @BindView(R.id.engine_speed)
    TextView engineSpeed;
    @BindView(R.id.engine_cooling_tem)
    TextView engineCoolingTem;
    @BindView(R.id.engine_oil_tem)
    TextView engineOilTem;
    @BindView(R.id.air_pressure)
    TextView airPressure;
    @BindView(R.id.environment_tem)
    TextView environmentTem;
    @BindView(R.id.oil_level_then)
    TextView oilLevelThen;
    @BindView(R.id.engine_absolute_then)
    TextView engineAbsoluteThen;
    @BindView(R.id.accelerate_pedal_then)
    TextView acceleratePedalThen;
    @BindView(R.id.engine_start_time)
    TextView engineStartTime;
    @BindView(R.id.engine_instant_fuel)
    TextView engineInstantFuel;
    @BindView(R.id.battery_v)
    TextView batteryV;
    @BindView(R.id.data_tv)
    TextView dataTv;
    /**
     * Dial fed with speed, engine rpm, coolant temperature and fuel-level percentage from each
     * data frame.
     */
    @BindView(R.id.dial_plate)
    DialPlateView dialPlate;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Time of the last single-row refresh, shared by all rows; starting at 0 lets the first
     * refresh through.
     */
    long adapterRefreshTime;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.obd_dfu)
    TextView obdDfu;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Arrival times kept index-aligned with dataList, so both lists are trimmed together.
     */
    private ArrayList<Long> dataTimes = new ArrayList<>();
    /**
     * Flipped on each tap of data_tv.
     */
    private boolean isDataSet = true;
    /**
     * Registered only for the OBD disconnect action; it rebuilds the header from the manager's
     * current state instead of assuming disconnected.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ObdProfile.OBD_DEVICE_DISCONNECT_BROAD_ACTION.equals(intent.getAction())) {
                initHeadView();
            }
        }
    };

    /**
     * Held while deviceUpdate scans and appends to deviceList.
     */
    private Object mLock = new Object();
    DeviceRecyclerAdapter recyclerAdapter;
    /**
     * Same list instance the recycler adapter renders, so every change must be followed by a
     * notify call.
     */
    List<ShowScanDevicesInfo> deviceList = new ArrayList<>();
    BluetoothAdapter bluetoothAdapter;
    /**
     * Holds at most one pending stop of the LE scan; scanDelay cancels the old one before
     * scheduling a new one.
     */
    Timer scanTimer;
    private ObdDeviceManager obdDeviceManager;

    /**
     * Exposes the OBD singleton through the general manager type; it is null until initView has
     * run.
     */
    protected BleDeviceManager getDeviceManager() {
        return obdDeviceManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_obd;
    }


    @Override
    protected void initData() {
        // Fetched again in the STATE_ON branch of the Bluetooth state receiver.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Shows a device only when the manager reports a connection and still holds a GATT; every
     * other case shows the empty header.
     */
    private void initHeadView() {
        if (obdDeviceManager.isConnect()) {
            BluetoothGatt mBluetoothGatt = obdDeviceManager.getBluetoothGatt();
            if (mBluetoothGatt == null) {
                setShowStateView(null);
            } else {
                BluetoothDevice device = mBluetoothGatt.getDevice();
                setShowStateView(device);
            }
        } else {
            setShowStateView(null);
        }
    }

    /**
     * Minimum gap, in milliseconds, between single-row refreshes of the scan list.
     */
    private final long RECYCLER_REFRESH_INTERVAL = 1000L;
    /**
     * Time of the last connect attempt made from a scan result; onLeScan fires repeatedly for the
     * same device, so this limits attempts to one per second.
     */
    private long connectTime;

    /**
     * Left empty because scanning here goes through the fragment's own LeScanCallback.
     */
    @Override
    public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    /**
     * Any state other than connected or disconnected leaves the header as it is. initShowView
     * still runs on every change, so readings from an earlier session never stay on screen.
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    setShowStateView(null);
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    setShowStateView(gatt.getDevice());
                }
                initShowView();
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

    }

    /**
     * Any completed read refreshes the version label, whichever characteristic it was. The text
     * comes from obdDeviceManager.softwareVersion, not from the characteristic value.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     final BluetoothGattCharacteristic characteristic, int status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setObdVersion();
            }
        });
    }

    private void setObdVersion() {
        // Combines the manager's software version with the latest version held in ObdProfile.
        obdVersionTv.setText("当前版本：" + obdDeviceManager.softwareVersion + "\n最新版本：V" + ObdProfile.obdLatestVersion);
    }

    /**
     * Blanks every reading and writes the version label with an empty current version and a fixed
     * latest-version text.
     */
    private void initShowView() {
        obdVersionTv.setText("当前版本：\n最新版本：V2.04");
        carSpeed.setText("");
        engineSpeed.setText("");
        engineCoolingTem.setText("");
        engineOilTem.setText("");
        environmentTem.setText("");
        airPressure.setText("");
        oilLevelThen.setText("");
        engineAbsoluteThen.setText("");
        acceleratePedalThen.setText("");
        engineStartTime.setText("");
        engineInstantFuel.setText("");
        batteryV.setText("");
    }

    /**
     * Runs on the host activity's UI thread, so getContext() must be an attached Activity. The
     * name comes from the device, then from the name stored in connect records for that address,
     * and then falls back to "OBD".
     */
    protected void setShowStateView(final BluetoothDevice device) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override

            public void run() {

                if (device != null) {
                    if (device.getName() == null) {
                        ConnectRecordsDBManager manager = new ConnectRecordsDBManager(getContext());
                        String str = manager.getAddressConnectName(device.getAddress());
                        if (str == null) {
                            nameTv.setText(getString(R.string.device_str) + "OBD");

                        } else {
                            nameTv.setText(getString(R.string.device_str) + str);
                        }
                    } else {
                        nameTv.setText(getString(R.string.device_str) + device.getName());
                    }
                    // substring(9) drops the first three octets of the MAC, e.g.
                    // "AA:BB:CC:DD:EE:FF" becomes "DD:EE:FF".
                    addressTv.setText(getString(R.string.address_str) + device.getAddress().substring(9));
                    // onViewClicked compares the status text with this exact string to decide that
                    // a tap on it should disconnect.
                    statusTv.setText("断开连接");
                    if (relativeLayout.getVisibility() == View.VISIBLE) {
                        relativeLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // The disconnected branch leaves the scan panel's visibility unchanged.
                    statusTv.setText(getString(R.string.none_connect));
                    nameTv.setText(getString(R.string.device_str));
                    addressTv.setText(getString(R.string.address_str));
                }
            }
        });
    }


    /**
     * Read cursor inside the current frame; each decoded field moves it by its width of one or two
     * bytes.
     */
    private int readObdB = 2;
    /**
     * engineS, ect and oilC keep the last decoded rpm, coolant and oil temperatures as fields; the
     * other readings are locals.
     */
    private int engineS;
    private int ect;
    private int oilC;
    /**
     * Created on the first frame and holds the hex text of at most the last 10 frames.
     */
    private ArrayList<String> dataList;

    /**
     * Each frame is decoded on the main looper, so view updates happen on the UI thread.
     */
    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt,
                                        final BluetoothGattCharacteristic characteristic) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogTool.i(TAG, "·········收到" + gatt.getDevice().getName() + "设备OBD数据·············");
                // The header is rebuilt only while the name text lacks the OBD device name, which
                // avoids a connect-records lookup for every frame.
                if (!nameTv.getText().toString().contains(ObdProfile.obdDeviceName)) {
                    setShowStateView(gatt.getDevice());
                }

                // An exception anywhere in decoding or history keeping is written to the Bluetooth
                // log database instead of being thrown. The rest of that frame is skipped.
                try {
                    byte[] bytes = characteristic.getValue();
                    readObdB = 2;
                    gatt.getDevice();
                    // The header is the first two bytes, big-endian, each taken unsigned.
                    int flag = byteDiscardSymbol(bytes[0]) << 8 | byteDiscardSymbol(bytes[1]);
                    LogTool.e(TAG, "flag = " + flag);
                    // The fault-code flags are tested first. A frame carrying the first one is
                    // logged whole as hex and none of its data fields are decoded. The next two
                    // flags produce no action.
                    if ((flag & ObdProfile.OBD_DATA_DTC_INDICATE_FLAG) != 0) { // 故障代码
                        LogTool.e(TAG, "故障代码" + MessageManager.bytesToStr(bytes));
                        BluetoothLogsDBManager manager = new BluetoothLogsDBManager(getContext());
                        manager.addLog("故障代码" + MessageManager.bytesToStr(bytes), BluetoothLogsDBManager.EXCEPTION_TYPE);
                    } else if ((flag & ObdProfile.OBD_DATA_LATEST_DTC_INDICATE_FLAG) != 0) {

                    } else if ((flag & ObdProfile.OBD_DATA_HISTORY_DTC_INDICATE_FLAG) != 0) {

                    } else {
                        // Each set low bit means one field follows in bit order, from bit 0x01 up
                        // to 0x800; readObdB is the cursor and starts at offset 2 in each frame,
                        // just past the flag.
                        if ((flag & ObdProfile.OBD_DATA_VELOCITY_FLAG) != 0) { // 车辆速度
                            if (readObdB < bytes.length) {
                                // Speed is one raw byte in km/h, 0 to 255.
                                int speed = byteDiscardSymbol(bytes[readObdB]);
                                readObdB++;
                                LogTool.i(TAG, "onCharacteristicChanged: 车辆速度 " + speed);
                                carSpeed.setText(speed + "km/h");
                                dialPlate.setSpeed(speed);
                            } else {
                                LogTool.e(TAG, "数组越界 1");
                            }
                        }
                        if ((flag & ObdProfile.OBD_DATA_ENGINE_RPM_FLAG) != 0) { // 发动机转速
                            if (readObdB < bytes.length) {
                                // rpm is (A*256+B)/4 with integer division, e.g. bytes 0x0B,0xB8
                                // give 3000/4 = 750.
                                engineS = (byteDiscardSymbol(bytes[readObdB]) * 256 + byteDiscardSymbol(bytes[readObdB + 1])) / 4;
                                LogTool.i(TAG, "onCharacteristicChanged: 发动机转速 " + engineS);
                                engineSpeed.setText(engineS + getString(R.string.rmp));
                                readObdB += 2;
                                dialPlate.setRotate(engineS);
                                engineSpeed.setText(engineS + "rmp");
                            } else {
                                LogTool.e(TAG, "数组越界 2");
                            }
                        }
                        if ((flag & ObdProfile.OBD_DATA_ENG_WATER_TEMP_FLAG) != 0) { // 发动机冷却温度
                            if (readObdB < bytes.length) {
                                // Temperatures carry an offset of 40, e.g. byte 0x5A (90) gives
                                // 50℃; one byte covers -40 to 215.
                                ect = byteDiscardSymbol(bytes[readObdB]) - 40;
                                LogTool.i(TAG, "onCharacteristicChanged: 发动机冷却温度 " + ect);
                                engineCoolingTem.setText(ect + getString(R.string.degree));
                                dialPlate.setWaterTem(ect);
                                readObdB++;
                                engineCoolingTem.setText(ect + "℃");
                            } else {
                                LogTool.e(TAG, "数组越界 3");
                            }
                        }

                        if ((flag & ObdProfile.OBD_DATA_ENG_OIL_TEMP_FLAG) != 0) { // 发动机油温
                            if (readObdB < bytes.length) {
                                // Same one-byte, offset-40 coding as the coolant temperature.
                                oilC = byteDiscardSymbol(bytes[readObdB]) - 40;
                                LogTool.i(TAG, "onCharacteristicChanged: 发动机油温 " + oilC);
                                engineOilTem.setText(oilC + getString(R.string.degree));
                                readObdB++;
                                engineOilTem.setText(oilC + "℃");
                            } else {
                                LogTool.e(TAG, "数组越界 4");
                            }
                        }

                        if ((flag & ObdProfile.OBD_DATA_AIR_TEMP_FLAG) != 0) { // 环境温度
                            if (readObdB < bytes.length) {
                                // Ambient temperature uses the same offset-40 coding.
                                int temp = byteDiscardSymbol(bytes[readObdB]) - 40;
                                LogTool.i(TAG, "OnOBDDataChange: 环境温度 " + temp);
                                readObdB++;
                                environmentTem.setText(temp + "℃");
                            } else {
                                LogTool.e(TAG, "数组越界 5");
                            }
                        }

                        if ((flag & ObdProfile.OBD_DATA_AIR_PRES_FLAG) != 0) { // 大气压力
                            if (readObdB < bytes.length) {
                                // One raw byte in kPa, e.g. 0x65 gives 101.
                                int pressure = byteDiscardSymbol(bytes[readObdB]);
                                LogTool.i(TAG, "OnOBDDataChange: 大气压力 " + pressure);
                                readObdB++;
                                airPressure.setText(pressure + "kPa");
                            } else {
                                LogTool.e(TAG, "数组越界 6");
                            }
                        }

                        if ((flag & ObdProfile.OBD_DATA_OIL_RATE_FLAG) != 0) { // 油量液位比
                            if (readObdB < bytes.length) {
                                // Scaled from 0-255 to a percentage with integer math, e.g. 128
                                // gives 12800/255 = 50.
                                int temp = byteDiscardSymbol(bytes[readObdB]) * 100 / 255;
                                LogTool.i(TAG, "OnOBDDataChange: 油量液位比 " + temp);
                                readObdB++;
                                oilLevelThen.setText(temp + "%");
                                dialPlate.setOilMass(temp);
                            } else {
                                LogTool.e(TAG, "数组越界 7");
                            }
                        }

                        if ((flag & ObdProfile.OBD_DATA_POWER_RATE_FLAG) != 0) { // 发动机绝对负荷比
                            if (readObdB < bytes.length) {
                                // A 16-bit value scaled by 100/255, e.g. bytes 0x00,0x80 give
                                // 128*100/255 = 50.
                                int temp = (byteDiscardSymbol(bytes[readObdB]) * 256 + byteDiscardSymbol(bytes[readObdB + 1])) * 100 / 255;
                                LogTool.i(TAG, "OnOBDDataChange: 发动机绝对负荷比 " + temp);
                                readObdB += 2;
                                engineAbsoluteThen.setText(temp + "%");
                            } else {
                                LogTool.e(TAG, "数组越界 8");
                            }

                        }

                        if ((flag & ObdProfile.OBD_DATA_ACC_RATE_FLAG) != 0) { // 加速踏板位置比例
                            if (readObdB < bytes.length) {
                                // Same 0-255 to percent scaling as the fuel level.
                                int temp = byteDiscardSymbol(bytes[readObdB]) * 100 / 255;
                                LogTool.i(TAG, "OnOBDDataChange: 加速踏板位置比例 " + temp);
                                readObdB++;
                                acceleratePedalThen.setText(temp + "%");
                            } else {
                                LogTool.e(TAG, "数组越界 9");
                            }

                        }

                        if ((flag & ObdProfile.OBD_DATA_ENG_RUN_TIME_FLAG) != 0) { // 发动机启动时间
                            if (readObdB < bytes.length) {
                                // Engine run time in whole seconds from a 16-bit value, e.g.
                                // 0x01,0x2C give 300.
                                int temp = byteDiscardSymbol(bytes[readObdB]) * 256 + byteDiscardSymbol(bytes[readObdB + 1]);
                                LogTool.i(TAG, "OnOBDDataChange: 发动机启动时间 " + temp);
                                readObdB += 2;
                                engineStartTime.setText(temp + "s");
                            } else {
                                LogTool.e(TAG, "数组越界 10");
                            }

                        }

                        if ((flag & ObdProfile.OBD_DATA_ENG_OIL_CONSUM_FLAG) != 0) { // 发动机瞬时油耗
                            if (readObdB < bytes.length) {
                                // 16-bit value times 0.05, truncated by the int cast, e.g.
                                // 0x00,0x64 give 5 L/h, while 0x00,0x13 give 0.95 and show 0.
                                int temp = (int) ((byteDiscardSymbol(bytes[readObdB]) * 256 + byteDiscardSymbol(bytes[readObdB + 1])) * 0.05);
                                LogTool.i(TAG, "OnOBDDataChange: 发动机瞬时油耗 " + temp);
                                readObdB += 2;
                                engineInstantFuel.setText(temp + "L/h");
                            } else {
                                LogTool.e(TAG, "数组越界 11");
                            }

                        }

                        if ((flag & ObdProfile.OBD_DATA_BAT_VOLTAGE_FLAG) != 0) { // 电瓶电压
                            if (readObdB < bytes.length) {
                                // 16-bit millivolts times 0.001, e.g. 0x30,0x39 give 12.345.
                                float engineStartNum = (float) ((byteDiscardSymbol(bytes[readObdB]) * 256 + byteDiscardSymbol(bytes[readObdB + 1])) * 0.001);
                                LogTool.i(TAG, "OnOBDDataChange: 电瓶电压 " + engineStartNum);
                                readObdB += 2;
                                // The ".0" pattern keeps one decimal place and no forced integer
                                // digit, so 12.345 shows "12.3" and 0.5 shows ".5".
                                batteryV.setText(new DecimalFormat(".0").format(engineStartNum) + "V");
                            } else {
                                LogTool.e(TAG, "数组越界 12");
                            }

                        }
                    }
                    // Every frame reaches the history, DTC frames included, unless decoding threw
                    // first.
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }
                    dataList.add(bytes2hex02(characteristic.getValue()) + "\n");
                    dataTimes.add(System.currentTimeMillis());
                    // When the 11th frame arrives, the oldest entry is removed from both lists at
                    // index 0, so times and frames stay paired.
                    if (dataList.size() > 10) {
                        dataList.remove(0);
                        dataTimes.remove(0);
                    }
                    // Builds one "HH:mm:ss - - - hex" line per stored frame, oldest first.
                    StringBuffer buffer = new StringBuffer();
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    for (int i = 0; i < dataList.size(); i++) {
                        buffer.append(format.format(dataTimes.get(i)) + " - - - " + dataList.get(i));
                    }
                } catch (Exception e) {
                    BluetoothLogsDBManager manager = new BluetoothLogsDBManager(getContext());
                    manager.addLog("" + e, BluetoothLogsDBManager.EXCEPTION_TYPE);
                }
            }
        });


    }


    /**
     * Turns each byte into two lowercase hex digits followed by ", ", trailing separator included,
     * e.g. {0x0A, (byte) 0xFF} gives "0a, ff, ".
     */
    public static String bytes2hex02(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (byte b : bytes) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
            tmp = Integer.toHexString(0xFF & b);
            if (tmp.length() == 1) {// 每个字节8位，转为16进制标志，2个16进制位
                tmp = "0" + tmp;
            }
            sb.append(tmp + ", ");
        }

        return sb.toString();

    }

    /**
     * Dispatches the header, DFU, search, status and back buttons.
     */
    @OnClick({R.id.data_tv, R.id.obd_dfu, R.id.search_tv, R.id.status_tv, R.id.title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.data_tv:
                if (isDataSet) {
                    isDataSet = false;
                } else {
                    isDataSet = true;
                }
                break;
            case R.id.obd_dfu:
                // Firmware update opens only with a connected device, and the extra tells
                // DfuActivity which device type to update.
                if (obdDeviceManager.isConnect()) {
                    Intent intent = new Intent(getContext(), DfuActivity.class);
                    intent.putExtra("upgrade_device", DfuActivity.DEVICE_OBD);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Obd设备未连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.search_tv:
                // Search shows the scan panel with a dark status bar, empties the list and starts
                // a scan. On Android 6.0 and later it calls showAlertDialogOpenGps when
                // GpsUtils.getGpsStatus returns true.
                StatusBarUtil.darkMode(getActivity(), true);
                relativeLayout.setVisibility(View.VISIBLE);
                clearAdapter();
                scanDevice();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean gpsable = GpsUtils.getGpsStatus(getContext());
                    if (gpsable) {
                        showAlertDialogOpenGps();
                    }

                }

                break;
            case R.id.status_tv:
                // The text check means this tap only disconnects after setShowStateView has shown
                // a device. It removes the bound device, clears the header and the firmware info,
                // and posts a FirmwareVersionEvent to other subscribers.
                if (((String) statusTv.getText()).equals("断开连接")) {
                    LogTool.e(TAG, "断开连接");
                    obdDeviceManager.removeBound();
                    setShowStateView(null);
                    obdDeviceManager.clearFirmwareInfo();
                    EventBus.getDefault().post(new Event.FirmwareVersionEvent());
                }
                break;
            case R.id.title_back:

                // Back restores the status bar, hides the panel, stops the scan and empties the
                // list.
                StatusBarUtil.darkMode(getActivity(), false);
                relativeLayout.setVisibility(View.GONE);
                bluetoothAdapter.stopLeScan(callback);
                clearAdapter();
                break;
        }
    }

    /**
     * Only names containing "OBD" are listed. The list update is posted to the main looper because
     * this callback is not tied to the UI thread.
     */
    BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

            LogTool.i(TAG, "onLeScan: 发现设备 " + device.getName() + ", " + device.getAddress());
            String address = device.getAddress();
            if (device.getName() != null && device.getName().contains("OBD")) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deviceUpdate(device, rssi);
                    }
                });
                long currentTime = System.currentTimeMillis();
                // The bound address is connected at most once per 1000 ms, e.g. sightings at 0,
                // 400 and 1200 ms connect at 0 and 1200 (connectTime starts at 0).
                if (address.equals(boundDeviceManager.getObdAddress()) && currentTime - connectTime > 1000L) {
                    connectTime = currentTime;
                    obdDeviceManager.connectDevice(device.getAddress());
                }
            }
            // Runs for any scan result, OBD or not. The first result closes an open dialog and, if
            // GPS then reports on, stores false under scan_need_gps.
            if (mAlertDialog != null) {
                mAlertDialog.cancel();
                mAlertDialog = null;
                boolean gpsable = GpsUtils.getGpsStatus(getContext());
                if (gpsable) {
                    SharedUtils.putSPBoolean(getContext(), scan_need_gps, false);
                }

            }
        }
    };

    /**
     * If Bluetooth is off, enabling it is requested; when that call returns true the scan starts
     * once the adapter reports STATE_ON.
     */
    protected void scanDevice() {
        // enable() returns at once, so the scan is not started here.
        if (!bluetoothAdapter.isEnabled()) {
            scanWhenOn = bluetoothAdapter.enable();
            return;
        }
        bluetoothAdapter.startLeScan(callback);
        // A scan started here always gets a 10 s stop timer.
        scanDelay();


    }

    /**
     * The task runs on the Timer's own thread. It stops the scan with the same callback object
     * that started it and then clears the field.
     */
    protected void scanDelay() {
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(callback);
                scanTimer.cancel();
                scanTimer = null;
            }
        }, 10000);
    }

    /** A search asked for while the adapter was turning on. */
    boolean scanWhenOn;

    /**
     * Returns the "OBD-" prefix; the scan filter in this fragment matches names containing "OBD"
     * instead.
     */
    public String getDeviceFlag() {
        return "OBD-";
    }

    /**
     * Returns an empty UUID list.
     */
    public UUID[] getDeviceUUIDs() {
        return new UUID[]{};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife fills the @BindView fields here, so views are usable only after this call,
        // and the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Pull-to-refresh empties the list and rescans. The spinner is hidden after 1.5 s even though
     * the scan runs for 10 s.
     */
    @Override
    public void eventView() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAdapter();
                scanDevice();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 1500L);
            }
        });
    }


    @Override
    protected void initView() {
        titleName.setText("搜索设备");
        // Both managers are singletons fetched with the fragment context. initRecyclerView needs
        // recyclerView already bound.
        boundDeviceManager = BoundDeviceManager.getInstance(getContext());
        obdDeviceManager = ObdDeviceManager.getInstance(getContext());
        initRecyclerView();
    }


    /**
     * Header and version are re-read here because no callbacks reach the fragment while paused.
     * Each registerReceiver is paired with an unregisterReceiver in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        initHeadView();
        setObdVersion();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ObdProfile.OBD_DEVICE_DISCONNECT_BROAD_ACTION);
        getContext().registerReceiver(receiver, filter);
        getContext().registerReceiver(mBluetoothStateBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        obdDeviceManager.setOnBluetoothCallback(this);
        obdDeviceManager.setObdFragmentVisible(true);

    }

    /**
     * Mirrors onResume. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, so the two methods must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        obdDeviceManager.setOnBluetoothCallback(null);

        getContext().unregisterReceiver(receiver);
        getContext().unregisterReceiver(mBluetoothStateBroadcastReceiver);
        obdDeviceManager.setObdFragmentVisible(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views after the base class has torn the view down.
        unbinder.unbind();
    }

    /**
     * Preference key written in onLeScan once GPS reports on.
     */
    String scan_need_gps = "scan.need.gps";

    /**
     * Empties the shared list and redraws the whole adapter.
     */
    protected void clearAdapter() {
        deviceList.clear();
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Vertical list whose adapter shares the deviceList instance.
     */
    protected void initRecyclerView() {
        recyclerAdapter = new DeviceRecyclerAdapter(getContext(), deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Does nothing while the scan panel is not VISIBLE. Devices are matched by address: the same
     * RSSI changes nothing, a new RSSI updates the row through the throttled refresh, and an
     * unseen address is appended with a full redraw. Any exception is logged and dropped.
     */
    protected void deviceUpdate(BluetoothDevice device, int rssi) {
        try {
            if (relativeLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            synchronized (mLock) {
                for (int i = 0; i < deviceList.size(); i++) {
                    ShowScanDevicesInfo scanDevicesInfo = deviceList.get(i);
                    if (scanDevicesInfo.getDevice().getAddress().equals(device.getAddress())) {
                        if (scanDevicesInfo.getRssi() == rssi) {
                            return;
                        } else {
                            scanDevicesInfo.setRssi(rssi);
                            adapterRefresh(i);
                            return;
                        }

                    }

                }
                deviceList.add(new ShowScanDevicesInfo(device, rssi));
                recyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.e(TAG, " deviceUpdate: " + e.getMessage());
            return;
        }
    }

    /**
     * The throttle is shared by all rows. A second RSSI change within 1000 ms, for any row,
     * updates the data but not the screen until a later refresh.
     */
    private void adapterRefresh(int position) {
        long currentRefreshTime = System.currentTimeMillis();
        if (currentRefreshTime - adapterRefreshTime > RECYCLER_REFRESH_INTERVAL) {
            adapterRefreshTime = currentRefreshTime;
            recyclerAdapter.notifyItemChanged(position);
        }
    }

    /**
     * A missing EXTRA_STATE is read as STATE_OFF, which clears the header. STATE_ON fetches the
     * adapter again and starts a scan that scanDevice deferred, then clears the flag so it runs
     * once.
     */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    setShowStateView(null);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_ON:
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (scanWhenOn) {
                        scanWhenOn = false;
                        scanDevice();
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Maps a signed byte to 0..255, the same as b & 0xFF, e.g. (byte) 0xC8 = -56 gives 256 - 56 =
     * 200.
     */
    public int byteDiscardSymbol(byte bit) {
        return bit >= 0 ? bit : 256 + bit;
    }


}
