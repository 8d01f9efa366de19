/*
 * Runs the HUD tab: a header with the connected device and its versions, a grid of feature
 * entries, and a slide-in panel that runs a BLE scan and lists matching devices. Connection
 * changes arrive through the BleDeviceManager callback, the Bluetooth state receiver and a
 * disconnect broadcast, and all of them end in setShowStateView, which posts its view updates to
 * the main looper. Scan results pass through onLeScan, which filters by HudProfile.hudDeviceName,
 * feeds deviceUpdate on the main thread, auto-connects the stored HUD address and closes the GPS
 * hint. Version data arrives as FirmwareVersionEvent, which refreshes the header text and may
 * queue an upgrade prompt that opens DfuActivity. Receivers, EventBus and the manager callback are
 * registered in onResume and released in onStop, and mAlertDialog tracks the prompt on screen so a
 * new GPS or upgrade prompt does not stack on one that is showing.
 */
package com.oblatix.ulinkhand.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblatix.ulinkhand.Event;
import com.oblatix.ulinkhand.GpsUtils;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.StatusBarUtil;
import com.oblatix.ulinkhand.base.BaseFragment;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;
import com.oblatix.ulinkhand.dfu.DfuActivity;
import com.oblatix.ulinkhand.service.BleDeviceManager;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.service.HudProfile;
import com.oblatix.ulinkhand.service.MessageManager;
import com.oblatix.ulinkhand.ui.fragment.adapter.DeviceRecyclerAdapter;
import com.oblatix.ulinkhand.ui.fragment.bean.ShowScanDevicesInfo;
import com.oblatix.ulinkhand.ui.hud.BeingPushedActivity;
import com.oblatix.ulinkhand.ui.hud.CallRecordsActivity;
import com.oblatix.ulinkhand.ui.hud.MoveCarTrackActivity;
import com.oblatix.ulinkhand.ui.hud.RestRouteShowActivity;
import com.oblatix.ulinkhand.ui.hud.SettingActivity;
import com.oblatix.ulinkhand.ui.hud.WeatherActivity;
import com.oblatix.ulinkhand.ui.hud.adapter.HUDGridViewAdapter;
import com.oblatix.ulinkhand.ui.hud.adapter.ItemInfo;
import com.oblatix.ulinkhand.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the manager's OnBluetoothCallback only between onResume and onStop, so GATT
 * callbacks that arrive while the fragment is stopped are not handled here.
 */
public class HUDFragment extends BaseFragment implements BleDeviceManager.OnBluetoothCallback {
    private static final String TAG = "HUDFragment";
    /**
     * Fetched with getInstance in onCreateView; every BLE action in this fragment goes through it,
     * and so do the firmwareVersion and softwareVersion strings.
     */
    private HudDeviceManager hudDeviceManager;

    /**
     * Shows both version strings, or is blank while they are unread or after a disconnect.
     */
    @BindView(R.id.firmware_info)
    TextView firmwareInfo;
    @BindView(R.id.grid_view_hud)
    GridView gridView;

    /**
     * Back closes the scan panel, stops the LE scan and empties the list. The status text
     * disconnects only while it shows the connected text that setShowStateView sets. Search
     * empties the list before it opens the panel and scans, so rows from an earlier scan never
     * show.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                StatusBarUtil.darkMode(getActivity(), false);
                relativeLayout.setVisibility(View.GONE);
                bluetoothAdapter.stopLeScan(callback);
                clearAdapter();
                break;
            case R.id.status_tv:
                if (statusTv.getText().toString().contains("已连接")) {

                    LogTool.e(TAG, "断开连接");
                    hudDeviceManager.removeBound();
                    // When disconnectDevice returns null, the header is reset at once and a
                    // FirmwareVersionEvent is posted so getFirmwareVersion refreshes the version
                    // text. Otherwise the header is reset when onConnectionStateChange reports
                    // STATE_DISCONNECTED.
                    if (hudDeviceManager.disconnectDevice() == null) {
                        setShowStateView(null, 6);
                        hudDeviceManager.clearFirmwareInfo();
                        EventBus.getDefault().post(new Event.FirmwareVersionEvent());
                    }
                    // The version text and the stored info are cleared in both branches.
                    firmwareInfo.setText("");
                    hudDeviceManager.clearFirmwareInfo();
                }
                break;
            case R.id.search_tv:
                StatusBarUtil.darkMode(getActivity(), true);
                clearAdapter();
                relativeLayout.setVisibility(View.VISIBLE);
                scanDevice();

                // The GPS hint is offered only from API 23 (M) up and only while
                // GpsUtils.getGpsStatus returns true. The scan has already started, so a device
                // found quickly can close the hint through onLeScan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && GpsUtils.getGpsStatus(getContext())) {
                    showAlertDialogOpenGps();
                }
                break;
        }
    }

    @Override
    protected void showAlertDialogOpenGps() {
        // The flag defaults to true. It is stored false once onLeScan or onDiscoverDevice finds a
        // device while the hint is open and getGpsStatus returns true, and after that the hint is
        // never offered again.
        boolean need_gps = SharedUtils.getSPBoolean(getContext(), scan_need_gps, true);
        if (need_gps) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext()).setTitle(getString(R.string.hint))
                    .setMessage("如你手机扫描不到设备，可能需要打开GPS，是否去打开GPS？")
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Both buttons clear mAlertDialog so that a dismissed dialog does not
                            // block the next prompt.
                            mAlertDialog = null;
                            GpsUtils.gotoOpenGps(getContext());
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            mAlertDialog = null;
                        }
                    });
            // A new dialog is created only when no tracked prompt is showing, so repeated searches
            // do not stack hints.
            if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                mAlertDialog = alertDialog.create();
                mAlertDialog.show();
            }
        }
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogTool.e(TAG, "onCreateView: ");
        // The manager and adapter are set here, before any lifecycle callback that uses them.
        // ButterKnife binds the annotated fields against the base class's view field, and the
        // Unbinder is released in onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hudDeviceManager = HudDeviceManager.getInstance(getContext());
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        unbinder = ButterKnife.bind(this, this.view);
        return view;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

    }

    /**
     * Runs on the main thread for each FirmwareVersionEvent. It refreshes the header text, and
     * when needsUpgrade is true it builds an upgrade prompt. The prompt's OK button opens
     * DfuActivity with the GATT device if the manager still reports a connection, and shows a
     * toast that Bluetooth is disconnected otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFirmwareVersion(Event.FirmwareVersionEvent versionEvent) {
        setFirmwareText();


        hudDeviceManager.getSoftwareVersionF();

        if (needsUpgrade()) {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("固件升级").setMessage("检测你的固件需要升级，是否将固件升级到最新版本？").setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (hudDeviceManager.isConnect()) {
                        Intent intent = new Intent(getContext(), DfuActivity.class);
                        intent.putExtra(getString(R.string.connect_device), hudDeviceManager.getBluetoothGatt().getDevice());
                        intent.putExtra("upgrade_device", DfuActivity.DEVICE_HUD);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "蓝牙已经断开", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create();

            // Keeping this reference lets onLeScan and onDiscoverDevice leave the upgrade prompt
            // open while they close the GPS hint.
            upgradeDialog = alertDialog;
            // When another prompt is already showing, the upgrade prompt waits: it is shown and
            // tracked once that prompt is cancelled. Both GPS hint buttons and the scan callbacks
            // cancel it through cancel().
            if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                alertDialog.show();
                mAlertDialog = alertDialog;
            } else {
                mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alertDialog.show();
                        mAlertDialog = alertDialog;
                    }
                });
            }
            showAlertDialogTime = System.currentTimeMillis();
        }
    }

    /**
     * Posts to the main looper, so it can be called from any thread, including the GATT callbacks.
     * A software version of 0.0 counts as not yet read: the text is blanked and readVersion(1000)
     * is requested. Any other value shows both version strings.
     */
    private void setFirmwareText() {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (hudDeviceManager.getSoftwareVersionF() == 0.0F) {
                        firmwareInfo.setText(" ");
                        hudDeviceManager.readVersion(1000);
                    } else {
                        firmwareInfo.setText("硬件版本：V" + hudDeviceManager.firmwareVersion + "   \t     " + "软件版本：V" + hudDeviceManager.softwareVersion);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the target version by hardware generation. Firmware below 4 with software of at
     * least 3 is compared against hudMostNewVersion_3, and firmware of 4 or above is compared
     * against hudMostNewVersion_4. Example: firmware 3.0 with software 3.1 asks whether 3.1 <
     * hudMostNewVersion_3, while firmware 3.0 with software 2.9 matches neither branch and returns
     * false.
     */
    private boolean needsUpgrade() {
        if (hudDeviceManager.getSoftwareVersionF() >= 3 && hudDeviceManager.getFirmwareVersionF() < 4) {
            if (hudDeviceManager.getSoftwareVersionF() < HudProfile.hudMostNewVersion_3) {
                return true;
            }
        } else if (hudDeviceManager.getFirmwareVersionF() >= 4 &&
                hudDeviceManager.getSoftwareVersionF() < HudProfile.hudMostNewVersion_4) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        LogTool.e(TAG, "onResume: ");
        super.onResume();
        // EventBus throws if this subscriber is already registered, so the call is guarded. onStop
        // undoes the registration.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header is rebuilt from the manager's current state on each resume, because
        // connection changes made while the fragment was stopped were not delivered here.
        initHeadView();

        getContext().registerReceiver(receiver, getIntentFilter());
        getContext().registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        hudDeviceManager.setOnBluetoothCallback(this);

        // Also shows the versions or starts a read, in case they arrived while the fragment was
        // stopped.
        setFirmwareText();

    }

    /**
     * Undoes each registration made in onResume. unregisterReceiver throws for a receiver that is
     * not registered, so this depends on onResume having run before it.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        getContext().unregisterReceiver(receiver);
        getContext().unregisterReceiver(mBluetoothStateBroadcastReceiver);
        hudDeviceManager.setOnBluetoothCallback(null);

    }


    /**
     * An intent without EXTRA_STATE defaults to STATE_OFF and so shows the disconnected header.
     * STATE_ON fetches the adapter again and runs the scan that scanDevice put off while the
     * adapter was being enabled.
     */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    setShowStateView(null, 1);
                    break;
                case BluetoothAdapter.STATE_ON:
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (scanWhenOn) {
                        scanWhenOn = false;
                        scanDevice();
                    }
                    break;

            }

        }
    };
    /**
     * Called for each advertisement during a scan. Changes to the list are posted to the main
     * looper, while the auto-connect and prompt handling run on the calling thread.
     */
    BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogTool.i(TAG, "onLeScan: 发现设备 " + device.getName() + ", " + device.getAddress());
            // A device is listed only when its advertised name contains HudProfile.hudDeviceName,
            // so unnamed devices are skipped.
            if (device.getName() != null && device.getName().contains(HudProfile.hudDeviceName)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deviceUpdate(device, rssi);
                    }
                });

            }
            // Separate from the name filter: a device whose address equals the stored HUD address
            // is connected through getDeviceManager.
            if (device.getAddress().equals(boundDeviceManager.getHudAddress())) {
                getDeviceManager().connectDevice(device.getAddress());
            }

            // Finding a device while the GPS prompt is open closes the prompt. If GPS reads as in
            // that state, the flag is saved so the prompt is not shown again. The upgrade prompt
            // stays for the user to answer.
            if (mAlertDialog != null && mAlertDialog != upgradeDialog) {
                mAlertDialog.cancel();
                mAlertDialog = null;

                if (GpsUtils.getGpsStatus(getContext())) {
                    //  不需要gps来扫描蓝牙
                    SharedUtils.putSPBoolean(getContext(), scan_need_gps, false);
                }
            }
        }
    };

    protected void scanDevice() {
        // Scanning goes ahead only when the adapter is on. An adapter that accepts the enable
        // request is scanned once it reports STATE_ON.
        if (!bluetoothAdapter.isEnabled()) {
            scanWhenOn = bluetoothAdapter.enable();
            return;
        }

        bluetoothAdapter.startLeScan(callback);

        // scanDelay limits each scan started here to 10 seconds.
        scanDelay();
    }

    /**
     * Cancels any pending stop timer before setting a new one, so a second search restarts the
     * 10-second window (1000 * 10 ms) and the earlier timer cannot cut it short. The TimerTask
     * runs on the Timer's own thread, stops the scan with the same callback object, and then drops
     * the Timer.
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
        }, 1000 * 10);
    }

    /**
     * Set in onCreateView and fetched again when the adapter reports STATE_ON.
     */
    BluetoothAdapter bluetoothAdapter;
    Timer scanTimer;
    /** A search asked for while the adapter was turning on. */
    boolean scanWhenOn;


    /**
     * Wires up the grid, pull-to-refresh and the firmware text. The grid handler branches on the
     * id argument of onItemClick and compares it with the numbers given to the ItemInfo entries in
     * initData.
     */
    @Override
    protected void eventView() {
        try {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (id == 1) {
                        startActivity(new Intent(getContext(), CallRecordsActivity.class));
                    }
                    if (id == 2) {
                        startActivity(new Intent(getContext(), BeingPushedActivity.class));
                    }
                    if (id == 3) {
                        startActivity(new Intent(getContext(), MoveCarTrackActivity.class));
                    }
                    if (id == 4) {
                        startActivity(new Intent(getContext(), RestRouteShowActivity.class));
                    }

                    if (id == 5) {
                        Intent intent = new Intent(getContext(), WeatherActivity.class);
                        startActivity(intent);
                    }

                    // Id 6 is the local upgrade check. A firmware version of 0 means the versions
                    // have not been read yet, so this tap only requests a read and shows a toast,
                    // and a later tap performs the check.
                    if (id == 6) {
                        if (!hudDeviceManager.isConnect())
                            Toast.makeText(getContext(), getString(R.string.none_can_upgrade_device), Toast.LENGTH_SHORT).show();

                        if (hudDeviceManager.getFirmwareVersionF() == 0) {
                            hudDeviceManager.readVersion(500);
                            Toast.makeText(getContext(), "正在读取固件信息", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {
                            // Dotted version strings become plain integers by dropping the dots,
                            // so "6.2.3" becomes 623 and "1.3.0" becomes 130. Any non-numeric text
                            // throws here, and the catch below then reports that the check failed.
                            int firmware = Integer.parseInt(hudDeviceManager.firmwareVersion.replace(".", ""));
                            int software = Integer.parseInt(hudDeviceManager.softwareVersion.replace(".", ""));
                            int softwareLocal = 0;

                            // The bundled package version comes from the first R.raw field that
                            // getDeclaredFields returns whose name starts with dfu_update, taking
                            // the fourth part of the name split on underscores; a field named
                            // dfu_update_hud_130 would give 130. With no such field, softwareLocal
                            // stays 0 and no upgrade is offered.
                            Field[] fields = R.raw.class.getDeclaredFields();
                            for (Field field : fields) {
                                if (field.getName().startsWith("dfu_update")) {
                                    softwareLocal = Integer.parseInt(field.getName().split("_")[3]);
                                    break;
                                }
                            }

                            // Only hardware version 623 is offered the bundled package, and only
                            // when its software number is below the bundled one. Example: software
                            // 1.2.5 (125) against a bundled 130 opens DfuActivity.
                            if (firmware == 623 && software < softwareLocal) {
                                Intent intent = new Intent(getContext(), DfuActivity.class);
                                intent.putExtra(getString(R.string.connect_device), hudDeviceManager.getBluetoothGatt().getDevice());
                                intent.putExtra("upgrade_device", DfuActivity.DEVICE_HUD);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), "已经是最新版本", Toast.LENGTH_LONG).show();
                            }
                        } catch (Throwable e) {
                            Toast.makeText(getContext(), "检测升级失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    if (id == 7) {
                        Intent intent = new Intent(getContext(), SettingActivity.class);
                        startActivity(intent);
                    }
                }
            });

            // Pull-to-refresh empties the list and restarts the scan. The spinner is hidden after
            // 1.5 s whatever the scan is doing, and the scan keeps running for its 10-second
            // window.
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
                    }, 1500);
                }
            });

            firmwareInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the version text asks the manager to read the versions again.
                    hudDeviceManager.readVersion(100);
                }
            });

        } catch (Exception e) {
            LogTool.e("HUDFragment", "未知异常 eventView");
        }

    }


    /**
     * Gives the HUD manager to onLeScan as the generic BleDeviceManager it uses for auto-connect.
     */
    protected BleDeviceManager getDeviceManager() {
        return hudDeviceManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hud;
    }

    @Override
    protected void initView() {
        titleName.setText("搜索设备");
        HUDGridViewAdapter adapter = new HUDGridViewAdapter(getContext(), beanList);
        gridView.setAdapter(adapter);

        initRecyclerView();
    }

    private List<ItemInfo> beanList = new ArrayList<>();

    @Override
    protected void initData() {
        try {
            ItemInfo itemInfo1 = new ItemInfo(1, R.mipmap.icon_call, getString(R.string.incomming_record));
            beanList.add(itemInfo1);

            ItemInfo itemInfo2 = new ItemInfo(2, R.mipmap.icon_message, getString(R.string.message_push));
            beanList.add(itemInfo2);

            ItemInfo itemInfo4 = new ItemInfo(4, R.mipmap.icon_ditu, getString(R.string.navigation));
            beanList.add(itemInfo4);

            ItemInfo itemInfo5 = new ItemInfo(5, R.mipmap.icon_tianqi, "天气");
            beanList.add(itemInfo5);

            ItemInfo itemInfo6 = new ItemInfo(6, R.mipmap.icon_dfu, getString(R.string.firmware_upgrade));
            beanList.add(itemInfo6);

            ItemInfo itemInfo7 = new ItemInfo(7, R.mipmap.icon_set, "设置");
            beanList.add(itemInfo7);

        } catch (Exception e) {
            LogTool.e("HUDFragment", "未知异常 initData");
        }
    }

    private long showAlertDialogTime;
    /** The latest upgrade prompt; mAlertDialog may hold it too. */
    private AlertDialog upgradeDialog;
    private ProgressDialog loadingDialog = null;

    private void checkUpdateFirmware() {
        loadingDialog = ProgressDialog.show(getContext(), "", "正在检测固件更新...");
        loadingDialog.setCancelable(false);

        int deviceHardVersion = Integer.parseInt(hudDeviceManager.firmwareVersion.replace(".", ""));
        int deviceSoftVersion = Integer.parseInt(hudDeviceManager.softwareVersion.replace(".", ""));

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://gitee.com/example-user/test-html/raw/master/config/ulink_update.json").get().build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                showToast("检测升级失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String data = response.body().string();
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray dfuOtaArray = jsonObject.getJSONArray("dfu_ota");   //固件控制json

                    JSONObject dfuOtaObject = null;
                    for (int i = 0; i < dfuOtaArray.length(); i++) {
                        if (dfuOtaArray.getJSONObject(i).getInt("hard") == deviceHardVersion) {
                            dfuOtaObject = dfuOtaArray.getJSONObject(i);
                            break;
                        }
                    }
                    if (dfuOtaObject == null) {
                        showToast("硬件不受支持");
                        return;
                    }

                    int netSoftVersion = dfuOtaObject.getInt("code");
                    if (netSoftVersion > deviceSoftVersion) {
                        String otaFilePath = dfuOtaObject.getString("url");
                        if (!otaFilePath.startsWith("https://gitee.com/example-user"))
                            return;
                        FragmentActivity activity = getActivity();
                        if (activity == null || activity.isDestroyed())
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.setMessage("正在下载固件...");
                            }
                        });

                        Response response1 = client.newCall(new Request.Builder().url(otaFilePath).get().build()).execute();
                        if (response1.isSuccessful()) {
                            final File file = new File(getContext().getExternalFilesDir(null), MD5.getStringMD5(otaFilePath) + ".zip");
                            BufferedSink sink = Okio.buffer(Okio.sink(file));
                            sink.write(response1.body().bytes());
                            sink.close();

                            final FragmentActivity uiActivity = getActivity();
                            if (uiActivity == null || uiActivity.isDestroyed())
                                return;
                            uiActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(uiActivity, DfuActivity.class);
                                    intent.putExtra(getString(R.string.connect_device), hudDeviceManager.getBluetoothGatt().getDevice());
                                    intent.putExtra("upgrade_device", DfuActivity.DEVICE_HUD);
                                    intent.putExtra("otaFile", file);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            showToast("固件下载失败");
                        }
                    } else {
                        showToast("已经是最新版本");
                    }
                } catch (Throwable e) {
                    showToast("检测升级失败");
                } finally {
                    FragmentActivity activity = getActivity();
                    if (activity == null || activity.isDestroyed())
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (mAlertDialog != null && mAlertDialog != upgradeDialog) {
            mAlertDialog.cancel();
            mAlertDialog = null;
            if (GpsUtils.getGpsStatus(getContext())) {
                //  不需要gps来扫描蓝牙
                SharedUtils.putSPBoolean(getContext(), scan_need_gps, false);
            }
        }
    }

    /**
     * Preference key passed to SharedUtils for the GPS-hint flag that showAlertDialogOpenGps
     * reads.
     */
    String scan_need_gps = "scan.need.gps";

    /**
     * A null device resets the header to disconnected and clears the firmware info. The caller
     * number is used only in the log line.
     */
    protected void setShowStateView(final BluetoothDevice device, int caller) {
        LogTool.d(TAG, "setShowStateView() called with: device = [" + device + "], caller = [" + caller + "]");
        // All view work is posted to the main looper, so callers on GATT or receiver threads can
        // use this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    relativeLayout.setVisibility(View.GONE);
                    // A device without a name falls back to the name that ConnectRecordsDBManager
                    // stores for its address, and then to a plain HUD label.
                    if (device.getName() == null) {
                        ConnectRecordsDBManager dbManager = new ConnectRecordsDBManager(getContext());
                        String name = dbManager.getAddressConnectName(device.getAddress());
                        if (name == null) {
                            nameTv.setText(getString(R.string.device_str) + "HUD");
                        } else {
                            nameTv.setText(getString(R.string.device_str) + name);
                        }
                    } else {
                        nameTv.setText(getString(R.string.device_str) + device.getName());
                    }
                    // Only the end of the address is shown: for AA:BB:CC:DD:EE:FF, substring(9)
                    // gives DD:EE:FF.
                    addressTv.setText(getString(R.string.address_str) + device.getAddress().substring(9));

                    statusTv.setText("连接状态:已连接");
                    Drawable topDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_selected);
                    // setCompoundDrawables uses the bounds already set on the drawable, so the
                    // icon is sized to its intrinsic dimensions before it is placed on the right.
                    topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
                    statusTv.setCompoundDrawables(null, null, topDrawable, null);
                } else {
                    statusTv.setText("连接状态:未连接");
                    statusTv.setCompoundDrawables(null, null, null, null);

                    nameTv.setText(getString(R.string.device_str));
                    addressTv.setText(getString(R.string.address_str));

                    // A disconnected header also drops the stored versions, so stale values cannot
                    // show on the next connection.
                    hudDeviceManager.clearFirmwareInfo();
                    firmwareInfo.setText("");

                }
            }
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (status != BluetoothGatt.GATT_FAILURE) {
            try {
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    setShowStateView(null, 2);
                    setFirmwareText();
                } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                    setShowStateView(gatt.getDevice(), 3);
                    LogTool.e(TAG, "设备 " + gatt.getDevice().getName() + " 已连接");
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Held by deviceUpdate while it searches and changes deviceList.
     */
    Object mLock = new Object();


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String uuidString = characteristic.getUuid().toString();
        LogTool.e(TAG, "特性 " + uuidString + " 回调值 " + MessageManager.bytesToStr(characteristic.getValue()));

        if (HudProfile.HUD_SET_TIME_CHARACT_UUID.equals(uuidString)) {
            if (Arrays.equals(characteristic.getValue(), new byte[]{0x00, 0x00}))
                showToast("时间修正成功");
            else
                showToast("时间修正失败");
        } else if (uuidString.equals(HudProfile.HUD_OBD_ADDRESS_SET_CHARACT_UUID)) {
            if (Arrays.equals(characteristic.getValue(), new byte[]{0x00, 0x00}))
                showToast("OBD地址设置成功");
            else
                showToast("OBD地址设置失败");
        }
    }

    /**
     * Posts to the main looper because the GATT notification callback calls it. getContext() is
     * read when the toast runs, not when it is posted.
     */
    private void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the HUD disconnect broadcast arrives, the header is rebuilt from the manager's state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(HudProfile.HUD_DEVICE_DISCONNECT_BROAD_ACTION)) {
                initHeadView();
            }
        }
    };

    private IntentFilter getIntentFilter() {
        LogTool.e(TAG, "getIntentFilter: ");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HudProfile.HUD_DEVICE_DISCONNECT_BROAD_ACTION);
        return intentFilter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Returns the three HudProfile service UUIDs followed by one fixed 16-bit UUID written in the
     * Bluetooth base-UUID form.
     */
    public UUID[] getDeviceUUIDs() {
        return new UUID[]{UUID.fromString(HudProfile.HUD_SET_SERVICES_UUID), UUID.fromString(HudProfile.HUD_COMMUNICATION_SERVICES_UUID), UUID.fromString(HudProfile.HUD_SYSTEM_SERVICES_UUID_1),

                UUID.fromString("00001812-0000-1000-8000-00805f9b34fb")};

    }

    TextView titleName, nameTv, addressTv, statusTv;
    RecyclerView recyclerView;
    public RelativeLayout relativeLayout;
    SwipeRefreshLayout swipeRefresh;


    /**
     * Shows the connected header only when the manager reports a connection and a GATT object
     * exists. Otherwise setShowStateView shows the disconnected header and also clears the stored
     * firmware info.
     */
    private void initHeadView() {
        BluetoothGatt bluetoothGatt = hudDeviceManager.getBluetoothGatt();
        if (hudDeviceManager.isConnect() && bluetoothGatt != null) {
            setShowStateView(bluetoothGatt.getDevice(), 4);
        } else {
            setShowStateView(null, 5);
        }
    }

    DeviceRecyclerAdapter recyclerAdapter;
    /**
     * Backing list for the scan panel's adapter. In this code it changes only on the main thread,
     * in deviceUpdate and clearAdapter.
     */
    List<ShowScanDevicesInfo> deviceList = new ArrayList<ShowScanDevicesInfo>();

    protected void clearAdapter() {
        deviceList.clear();
        recyclerAdapter.notifyDataSetChanged();
    }

    protected void initRecyclerView() {
        recyclerAdapter = new DeviceRecyclerAdapter(getContext(), deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Results are ignored while the scan panel is hidden. A device that is already listed, matched
     * by address, only has its RSSI updated, with a throttled redraw. A new device is appended and
     * announced with notifyItemInserted at the last index.
     */
    protected void deviceUpdate(BluetoothDevice device, int rssi) {
        try {
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                synchronized (mLock) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        ShowScanDevicesInfo showScanDevicesInfo = deviceList.get(i);
                        if (showScanDevicesInfo.getDevice().getAddress().equals(device.getAddress())) {
                            if (showScanDevicesInfo.getRssi() != rssi) {
                                showScanDevicesInfo.setRssi(rssi);
                                adapterRefresh(i);
                            }
                            return;
                        }
                    }

                    deviceList.add(new ShowScanDevicesInfo(device, rssi));
                    recyclerAdapter.notifyItemInserted(deviceList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.e(TAG, " deviceUpdate: " + e.getMessage());
        }


    }

    /**
     * Time of the last full redraw, in milliseconds from System.currentTimeMillis.
     */
    long adapterRefreshTime;

    /**
     * Redraws the whole list at most once per RECYCLER_REFRESH_INTERVAL (1000 ms), whichever row
     * changed. Example: RSSI changes arriving 0.3 s and 0.8 s after a redraw are stored but not
     * drawn until a change arrives after the 1 s mark.
     */
    private void adapterRefresh(int i) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - adapterRefreshTime > RECYCLER_REFRESH_INTERVAL) {
            adapterRefreshTime = nowTime;
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    private long RECYCLER_REFRESH_INTERVAL = 1000;

    public String getDeviceFlag() {
        return "HUD";
    }
}
