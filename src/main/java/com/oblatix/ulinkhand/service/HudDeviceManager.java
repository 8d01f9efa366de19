/*
 * Manages the Bluetooth LE link to the bound head-up display and every command sent to it. A
 * single instance reacts to GATT callbacks: on connect it discovers services, then writes the
 * access password, reads the module and version strings one after another, and sets the device
 * clock. It sends messages in a set order: a control write announces the message, and each notify
 * on the control or data characteristic releases the next data packet. Settings commands (OBD
 * address, time, contrast, speed, level, time zone) share one pattern. Each enables notifications
 * on its characteristic, refreshes the password if it is missing or over a minute old, then writes
 * on a delayed runnable, and the notify reply becomes a throttled toast.
 */
package com.oblatix.ulinkhand.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatix.ulinkhand.Event;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.MyApplication;
import com.oblatix.ulinkhand.NetWorkUtils;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one GATT link at a time. Most state is plain fields touched from GATT callbacks, timers
 * and the main thread. Only onConnectionStateChange takes mLock.
 */
public class HudDeviceManager extends BleDeviceManager {

    /**
     * Values of boundObdStatus. They are chosen by boundObdAddress and pick the toast text when
     * the OBD notify or an error arrives.
     */
    private static final int REMOVE_BOUND_OBD_STATUS = 1;
    private static final int BOUND_OBD_STATUS = 2;

    /**
     * Four-byte payloads for the contrast characteristic. setNotifyShowToast and showContrastFail
     * compare mContrastAction with these through array equals, which is identity, so only these
     * very array objects get the backlight texts.
     */
    public static final byte[] CONTRAST_INCREASE = new byte[]{0x01, 0, 0, 0};
    public static final byte[] CONTRAST_DECREASE = new byte[]{0, 0, 0, 0};
    public static final byte[] TURN_ON_LIGHT = new byte[]{3, 0, 0, 0};
    public static final byte[] TURN_OFF_LIGHT = new byte[]{4, 0, 0, 0};

    /**
     * True once notifications on the contrast characteristic are on. statusInit clears it on every
     * state change and service discovery, and it is re-enabled when older than a minute.
     */
    public boolean hudContrastNotifyEnable;

    private final BoundDeviceManager boundDeviceManager;
    /**
     * Second byte of a control or data notify, as two hex digits. "00" and "50" ask for the next
     * packet, "01" ends the transfer, and anything else fails it.
     */
    private final String NOTIFY_RECEIVE_DATA = "00";
    private final String NOTIFY_RECEIVE_RIGHT = "50";
    private final String NOTIFY_RECEIVE_COMPLETE = "01";
    private final String NOTIFY_INSTRUCT_ILLEGAL = "03";//指令非法
    private final String NOTIFY_INSTRUCT_HUD_BUSY = "04";//HUD忙

    /**
     * While true, upgrade waits 500 ms before entering the bootloader. Only the public setter
     * changes it.
     */
    private boolean isTransmitData;
    public BluetoothDevice mDevice;
    /**
     * Each enable flag tells that notifications were switched on for one settings characteristic,
     * and its paired time tells when. A command enables again when the flag is false or the time
     * is over A_MINUTES_TIME old.
     */
    private boolean transmitNotifyEnable;
    private boolean setTimeEnable;
    private long setTimeEnableTime;
    private boolean speedCalibrationEnable;
    private long speedCalibrationEnableTime;
    private boolean levelEnable;
    private long levelEnableTime;
    private boolean boundObdEnable;
    private long boundObdEnableTime;
    /**
     * True when the last password write was started. Every settings command checks it before
     * writing, and writePasswordTime dates it.
     */
    private boolean writePassword;
    private long writePasswordTime;
    private boolean upgradeFirmwareStatus;
    /**
     * Either BOUND_OBD_STATUS or REMOVE_BOUND_OBD_STATUS after the first boundObdAddress call, 0
     * before it.
     */
    private int boundObdStatus;
    private OnDfuListener mOnDfuListener;
    /**
     * Time of the last connect started by a scan result. It limits onDiscoverDevice to one connect
     * attempt per second.
     */
    private long connectDeviceTime;

    /**
     * Time the link last came up, or 0 after a disconnect. connCanTransmitData reads it.
     */
    private long connectedDeviceTime;
    /**
     * Connect time of a device whose name contains the HUD name. recordConnectData turns it into a
     * duration on disconnect.
     */
    private long recordConnectTime;
    private long hudContrastEnableTime;
    /**
     * Time of the last toast posted. showToast drops any message within SHOW_TOAST_TIME_INTERVAL
     * of it.
     */
    private long showToastTime;

    /**
     * Packets of the message in transfer and the index of the packet last sent. -1 means only the
     * control write is out. The first "00"/"50" notify raises the index to 0 and sends packet 0.
     */
    private List<byte[]> subpackage;
    private int subpackage_i = -1;
    /**
     * Tells which command last wrote the shared level characteristic: 0 for level, 1 for time
     * zone. The notify toast uses it to name the right setting.
     */
    private byte character2022Set;
    private BluetoothLogsDBManager logsDBManager;

    private final MessageManager messageManager;
    private OnStartConnectListener mOnStartConnectListener;
    private long writePackageDataTime;
    private OnTransmitListener mTransmitListener;
    private byte[] mContrastAction;
    /**
     * Count of successful transfers reported through setDataTransmitSuccess. Every connection
     * state change sets it back to 0.
     */
    private int transmitSuccessCount;
    private CruiseUtils cruiseUtils;
    private int gattExceptionCount;
    /**
     * Number of control writes made since the last notify on the control or data characteristic.
     * transmitData drops the link when it passes 3.
     */
    private int writeControlNoNotify;

    private final long A_MINUTES_TIME = 60 * 1000;

    /**
     * Keeps only the application context, so the singleton holds no Activity. Registering
     * gattCallback here routes every GATT event of the base class through this class.
     */
    private HudDeviceManager(Context context) {
        mContext = context.getApplicationContext();
        boundDeviceManager = BoundDeviceManager.getInstance(mContext);
        logsDBManager = new BluetoothLogsDBManager(context);
        messageManager = MessageManager.getInstance();
        cruiseUtils = CruiseUtils.getInstance(mContext);
        setCallback(gattCallback);
    }

    /**
     * Runs on the Bluetooth binder thread, not the main thread. The delayed steps it starts go
     * through timers and MyApplication.postDelay.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Every change, whether connect or disconnect, first clears the versions, the transfer
            // counters and all enable flags. The version reads and notify setups therefore always
            // start over after a state change.
            super.onConnectionStateChange(gatt, status, newState);
            synchronized (mLock) {
                transmitSuccessCount = 0;
                softwareVersion = "0";
                firmwareVersion = "0";
                firmwareModule = "";
                statusInit();
                upgradeFirmwareStatus = false;
                LogTool.w(TAG, "hud连接状态 " + gatt.getDevice().getName() + "; status = " + status + "; newState = " + newState);
                new BluetoothLogsDBManager(mContext).addLog("hud连接状态改变" + gatt.getDevice().getName() + "; status = " + status + "; newState = " + newState, BluetoothLogsDBManager.EXCEPTION_TYPE);
                if (mBluetoothCallback != null) {
                    mBluetoothCallback.onConnectionStateChange(gatt, status, newState);
                }
                LogTool.w(TAG, "连接状态发生改变 " + gatt.getDevice().getName() + "- -- - - - - -" + newState);
                // The connect record is written before the state is handled, so the record exists
                // even when status is an error.
                recordConnectData(gatt, status, newState);

                // Only a successful connect leads to service discovery. Any other state or status
                // goes down the error and disconnect branch.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    deviceConnected(gatt);
                    gattExceptionCount = 0;
                } else {
                    // For status 133 the link is dropped and closed here, before any disconnect
                    // handling below.
                    if (status == 133) {
                        new BluetoothLogsDBManager(mContext).addLog("蓝牙状态异常", BluetoothLogsDBManager.EXCEPTION_TYPE);
                        gatt.disconnect();
                        gatt.close();
                    }
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        deviceDisconnected(gatt);
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        gattExceptionCount++;
                        if (gattExceptionCount >= 3) {
                            gattExceptionCount = 0;
                        }
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Flags are cleared again because discovery may follow a reconnect that happened
            // before any command ran. bluetoothGatt is set from the callback's gatt, so later
            // writes use this link.
            statusInit();
            bluetoothGatt = gatt;

            if (mBluetoothCallback != null) {
                mBluetoothCallback.onServicesDiscovered(gatt, status);
            }
            discoverHudService(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            String characteristicuuid = characteristic.getUuid().toString();
            LogTool.i(TAG, "onCharacteristicRead: ");
            byte[] characteristicValue = characteristic.getValue();
            try {
                if (HudProfile.HUD_FIRMWARE_MODULE_CHARACT_UUID.equals(characteristicuuid)) {
                    firmwareModule = new String(characteristicValue, "US-ASCII");
                    LogTool.i("固件模块号", " - - - - - - - - - - -" + firmwareModule);
                    gatt.readCharacteristic(getGattCharacteristic(gatt, HudProfile.HUD_SYSTEM_SERVICES_UUID_1, HudProfile.HUD_FIRMWARE_VERSION_CHARACT_UUID));
                } else if (HudProfile.HUD_FIRMWARE_VERSION_CHARACT_UUID.equals(characteristicuuid)) {
                    firmwareVersion = new String(characteristicValue, "US-ASCII").substring(1);
                    LogTool.i("固件版本号", " - - - - - -- - - - - - - - -" + firmwareVersion);
                    gatt.readCharacteristic(getGattCharacteristic(gatt, HudProfile.HUD_SYSTEM_SERVICES_UUID_1, HudProfile.HUD_SOFTWARE_VERSION_CHARACT_UUID));
                } else if (HudProfile.HUD_SOFTWARE_VERSION_CHARACT_UUID.equals(characteristicuuid)) {
                    softwareVersion = new String(characteristicValue, "US-ASCII").substring(1);
                    LogTool.i("软件版本号", " - - - - - -- - - - - - - - -" + softwareVersion);
                    EventBus.getDefault().post(new Event.FirmwareVersionEvent());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] returnValue = characteristic.getValue();
            String characteristicUuid = characteristic.getUuid().toString();
            setNotifyShowToast(characteristicUuid, returnValue);
            if (mBluetoothCallback != null) {
                mBluetoothCallback.onCharacteristicChanged(gatt, characteristic);
            }
            // order is the raw first byte. statusHex is the second byte as two lowercase hex digits,
            // for example 0x50 gives "50" and 0x01 gives "01". It stays null for a value shorter
            // than 2 bytes.
            byte order = 0;
            String statusHex = null;
            for (int i = 0; i < returnValue.length; i++) {
                String v = Integer.toHexString(returnValue[i] & 0xFF);
                if (v.length() == 1) {
                    v = "0" + v;
                }
                if (i == 0)
                    order = returnValue[0];
                if (i == 1)
                    statusHex = v;
            }
            LogTool.i(TAG, "通知回调: " + order + ", " + statusHex + "\n value = " + MessageManager.bytesToStr(returnValue));
            // A notify here acknowledges a control or packet write. So it resets the no-notify
            // counter that transmitData uses to detect a stalled link.
            if (characteristicUuid.equals(HudProfile.HUD_CONTROL_CHARACT_UUID)
                    || characteristicUuid.equals(HudProfile.HUD_DATA_CHARACT_UUID)) {
                writeControlNoNotify = 0;
                // The device got the whole message. The index goes back to -1 so the next message
                // starts from its control write.
                if (NOTIFY_RECEIVE_COMPLETE.equals(statusHex)) {
                    subpackage_i = -1;
                    mTransmitListener.onTransmitSuccess();
                } else if (NOTIFY_RECEIVE_DATA.equals(statusHex)
                        || NOTIFY_RECEIVE_RIGHT.equals(statusHex)) {
                    // "00" and "50" both request the next packet. With 3 packets the index moves
                    // 0, 1, 2. A fourth such ack moves it to 3, and transmitDataPackage then
                    // reports failure 3.
                    subpackage_i++;
                    transmitDataPackage();
                } else {
                    // 03 指令非法 ，04 HUD忙
                    logsDBManager.addLog("通知回调: " + order + ", " + statusHex + "\n value = " + MessageManager.bytesToStr(returnValue), BluetoothLogsDBManager.EXCEPTION_TYPE);
                    // Reason 1 covers any other status byte, including null when the notify is
                    // shorter than 2 bytes.
                    mTransmitListener.onTransmitFailed(1);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }
    };


    /**
     * Double-checked locking on the volatile hudBleManager. Only the first caller's context is
     * ever used.
     */
    public static HudDeviceManager getInstance(Context context) {
        if (hudBleManager == null) {
            synchronized (HudDeviceManager.class) {
                if (hudBleManager == null) {
                    hudBleManager = new HudDeviceManager(context);
                }
            }
        }
        return hudBleManager;
    }

    private static volatile HudDeviceManager hudBleManager;

    @Override
    public void removeBound() {
        SharedUtils.putSPString(mContext, "bound_hud_device", null);
        boundDeviceManager.setHudAddress(null);
    }

    @Override
    public void intervalConnect() {
        if (!isConnect()) {
            String hudAddress = boundDeviceManager.getHudAddress();
            if (hudAddress != null) {
                connectDevice(hudAddress);
            }
        }
    }

    @Override
    public BluetoothGatt disconnectDevice() {
        // Logs before the base class starts the disconnect. The state cleanup itself happens
        // later, in onConnectionStateChange.
        new BluetoothLogsDBManager(mContext).addLog("断开HUD设备");
        return super.disconnectDevice();
    }

    /**
     * 软件版本号
     *
     * @return
     */

    public float getSoftwareVersionF() {
        // Returns 0 only for null. After a state change the value is "0" until the read chain sets
        // it, so this gives 0.0 until then.
        return (softwareVersion == null ? 0 : Float.parseFloat(softwareVersion));
    }

    public float getFirmwareVersionF() {
        return (firmwareVersion == null ? 0 : Float.parseFloat(firmwareVersion));
    }

    /**
     * Milliseconds within which a second toast is dropped.
     */
    private final int SHOW_TOAST_TIME_INTERVAL = 1500;

    /**
     * Maps a notify on a settings characteristic to a toast. Success means the value has at least
     * 2 bytes and both first bytes are 0. Shorter values count as failure.
     */
    private void setNotifyShowToast(String characteristicUuid, byte[] returnValue) {
        LogTool.d(TAG, "特性 " + characteristicUuid + " 回调值 " + MessageManager.bytesToStr(returnValue));
        if (HudProfile.HUD_SET_TIME_CHARACT_UUID.equals(characteristicUuid)) {//设置时间通知
            if (returnValue.length >= 2 && returnValue[0] == 0 && returnValue[1] == 0) {
                showToast("时间修正成功");
            } else {
                showToast("时间修正失败");
            }
        } else if (characteristicUuid.equals(HudProfile.HUD_OBD_ADDRESS_SET_CHARACT_UUID)) {
            if (returnValue.length >= 2 && returnValue[0] == 0 && returnValue[1] == 0) {
                // With boundObdStatus still 0, as before any boundObdAddress call, no toast is
                // shown for either result.
                if (boundObdStatus == BOUND_OBD_STATUS) {
                    showToast("OBD地址设置成功");
                } else if (boundObdStatus == REMOVE_BOUND_OBD_STATUS) {
                    showToast("解除OBD绑定成功");
                }
            } else {
                if (boundObdStatus == BOUND_OBD_STATUS) {
                    showToast(mContext.getString(R.string.bound_obd_failure));
                } else if (boundObdStatus == REMOVE_BOUND_OBD_STATUS) {
                    showToast("解除OBD绑定失败");
                }
            }
        } else if (characteristicUuid.equals(HudProfile.HUD_LEVEL_CHARACT_UUID)) {
            if (returnValue.length >= 2 && returnValue[0] == 0 && returnValue[1] == 0) {
                // The level and time-zone commands share one characteristic, so the last value
                // stored by setLevel or setTimeZone decides the text.
                if (character2022Set == 0){
                    showToast("水平已设置成功！");
                }else {
                    showToast("时区设置成功！");
                }
            } else {
                if (character2022Set == 0){
                    showToast("水平仪设置失败！");
                }else {
                    showToast("时区设置失败！");
                }
            }

        } else if (HudProfile.HUD_SPEED_SET_CHARACT_UUID.equals(characteristicUuid)) {//校准速度通知
            if (returnValue.length >= 2 && returnValue[0] == 0 && returnValue[1] == 0) {
                showToast("速度校准成功");
            } else {
                showToast("速度校准失败");
            }
        } else if (HudProfile.HUD_LCD_CONTRAST_UUID.equals(characteristicUuid)) {//设置对比度
            if (returnValue.length >= 2 && returnValue[0] == 0 && returnValue[1] == 0) {
                // mContrastAction is compared by reference. A copy of TURN_ON_LIGHT with equal
                // bytes falls through to the contrast text.
                if (TURN_ON_LIGHT.equals(mContrastAction)) {
                    showToast("背光已打开");
                } else if (TURN_OFF_LIGHT.equals(mContrastAction)) {
                    showToast("背光已关闭");
                } else {
                    showToast("对比度设置成功");
                }
            } else {
                if (TURN_ON_LIGHT.equals(mContrastAction)) {
                    showToast("打开失败");
                } else if (TURN_OFF_LIGHT.equals(mContrastAction)) {
                    showToast("关闭失败");
                } else {
                    showToast("对比度设置失败");
                }
            }
        }
    }

    /**
     * 设备连接上了
     *
     * @param gatt
     */
    private void deviceConnected(BluetoothGatt gatt) {
        LogTool.d(TAG, "stateChange 设备连接上了: hudBluetoothGatt = " + bluetoothGatt);
        logsDBManager.addLog("设备 " + gatt.getDevice().getName() + " 连接回调", BluetoothLogsDBManager.CONNECTED_TYPE);
        // isConnect is set before discovery. Commands issued before onServicesDiscovered can
        // therefore see a connected state with no notifications enabled yet.
        isConnect = true;
        bluetoothGatt = gatt;
        // Service discovery finishes in onServicesDiscovered, which starts the rest of the connect
        // sequence.
        gatt.discoverServices();
        connectedDeviceTime = System.currentTimeMillis();
    }

    /**
     * 设备断开了
     *
     * @param gatt
     */
    private void deviceDisconnected(BluetoothGatt gatt) {
        // A zero connect time makes connCanTransmitData return true while disconnected.
        connectedDeviceTime = 0;
        logsDBManager.addLog("设备 " + gatt.getDevice().getName() + " 断开回调", BluetoothLogsDBManager.DISCONNECTED_TYPE);
        LogTool.d(TAG, "stateChange hud 设备断开了 ");
        // The GATT object is closed here, so any reconnect must open a new one through
        // connectDevice.
        gatt.close();
        isConnect = false;
        bluetoothGatt = null;
        messageManager.setHudConnectStatus(false);
        cruiseUtils.stopCruise();
    }

    /**
     * 记录连接数据
     */
    private void recordConnectData(BluetoothGatt gatt, int status, int newState) {
        // Each call opens a new ConnectRecordsDBManager. The insert and update are matched by
        // address and name inside that manager.
        long curTime = System.currentTimeMillis();
        String deviceName = gatt.getDevice().getName();
        String deviceAddress = gatt.getDevice().getAddress();
        ConnectRecordsDBManager dbManager = new ConnectRecordsDBManager(mContext);
        long connectTime = 0;
        long maintenanceTime = 0;
        // A connect inserts a new record. A disconnect updates it with the connect time and the
        // duration, for example a connect at 10 000 ms and a disconnect at 70 000 ms give 60 000
        // ms. Timing is kept only for names containing "HUD"; other devices get 0. status is the
        // GATT status, so only newState tells a disconnect.
        if (status != BluetoothProfile.STATE_CONNECTED && newState == BluetoothProfile.STATE_CONNECTED) {//连接了
            if (deviceName != null && deviceName.contains(HudProfile.hudDeviceName)) {
                recordConnectTime = curTime;
            }
            dbManager.insert(new ConnectRecordsInfo(-1, curTime, -1, -1, deviceAddress, deviceName));
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {//断开了
            if (deviceName != null && deviceName.contains(HudProfile.hudDeviceName)) {
                connectTime = recordConnectTime;
                recordConnectTime = 0;
                maintenanceTime = curTime - connectTime;
            }
            dbManager.update(new ConnectRecordsInfo(-1, connectTime, maintenanceTime, -1, deviceAddress, deviceName));
        }
    }

    /**
     * 各状态初始化
     */
    private void statusInit() {
        // Only the flags are cleared, not the times. The next command sees a false flag and
        // enables notifications again whatever the time says.
        hudContrastNotifyEnable = false;
        isTransmitData = false;
        transmitNotifyEnable = false;
        setTimeEnable = false;
        speedCalibrationEnable = false;
        boundObdEnable = false;
        levelEnable = false;
        writePassword = false;
    }

    /**
     * 发现HUD服务后初始化
     *
     * @param gatt
     */
    private void discoverHudService(BluetoothGatt gatt) {
        // Marks the link as ready and starts cruise before any notification setup. The steps below
        // run in a fixed order: control notify, contacts, password, version read after 1 s, clock
        // set after 2 s.
        messageManager.setHudConnectStatus(true);
        List<BluetoothGattService> services = gatt.getServices();
        cruiseUtils.startCruise();
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            messageManager.addMessageList(mContext.getString(R.string.network_none));
        }
        // The result is stored so transmitData can skip enabling again. If it failed, transmitData
        // retries before the first message.
        transmitNotifyEnable = notifyEnable(gatt, HudProfile.HUD_COMMUNICATION_SERVICES_UUID, HudProfile.HUD_CONTROL_CHARACT_UUID);
        messageManager.setReceiveStatus(true);
        LogTool.i(TAG, gatt.getDevice().getName() + "  onServicesDiscovered: 传输特性设置通知" + transmitNotifyEnable);
        for (BluetoothGattService service : services) {
            LogTool.i("HUD设备服务", " - - - - - -" + service.getUuid().toString() + " - - - " + service.getCharacteristics().size());
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                LogTool.i("HUD设备特性", "- - - - - - - - - - - - - -" + characteristic.getUuid().toString() + " - - - " + characteristic.getProperties());
            }
        }
        ContactsInfo.getInstance(mContext).startReadContacts();
        // The password goes first because writes on the settings service are checked against
        // writePassword.
        writePassword();
        readVersion(A_SECONDS_TIME);
        // Each one-shot timer is cancelled once it has run, which ends its thread.
        Timer timeTimer = new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeTimer.cancel();
                setHudTime();
            }
        }, A_SECONDS_TIME * 2);
    }

    /**
     * Base delay for the version read, in milliseconds. The clock is set at twice this.
     */
    private int A_SECONDS_TIME = 1000;
    /**
     * Time after connecting during which connCanTransmitData allows transfers even with no success
     * yet.
     */
    private int CONNECTED_BETWEEN_FIRST_DATA_TIME = 20000;

    /**
     * Looks up the characteristic once, when scheduled. A retry therefore reads from the
     * characteristic found on the link present at that time.
     */
    public void readVersion(int delay){
        BluetoothGattCharacteristic characteristic = getGattCharacteristic(bluetoothGatt, HudProfile.HUD_SYSTEM_SERVICES_UUID_1, HudProfile.HUD_FIRMWARE_MODULE_CHARACT_UUID);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (characteristic != null && bluetoothGatt != null) {
                    // A failed start, for example while another GATT operation is pending,
                    // reschedules with 1.5 times the delay. 1000 ms becomes 1500, then 2250, then
                    // 3375 after the int cast. Retries stop once the link is down.
                    boolean readStarted = bluetoothGatt.readCharacteristic(characteristic);
                    if (!isConnect()){
                        return;
                    }
                    if (!readStarted){
                        readVersion((int) (delay * 1.5));
                    }
                    LogTool.i(TAG, "读取模块号状态" + readStarted);
                }
            }
        }, delay);
    }

    public boolean isUpgradeFirmwareStatus() {
        return upgradeFirmwareStatus;
    }

    public void setUpgradeFirmwareStatus(boolean upgradeFirmwareStatus) {
        this.upgradeFirmwareStatus = upgradeFirmwareStatus;
    }

    /**
     * 数据传输
     *
     * @param info
     */
    public void transmitData(BleTranDataInfo info, int time) {
        // During a firmware upgrade with no link, the message is dropped without calling the
        // listener.
        if (upgradeFirmwareStatus && !isConnect()) {
            return;
        }
        // If control notifications are not on, they are switched off and on again. When that fails
        // the message is dropped and receive status set true, with no listener call.
        if (!transmitNotifyEnable) {
            setCharacteristicNotification(getGattCharacteristic(bluetoothGatt, HudProfile.HUD_COMMUNICATION_SERVICES_UUID, HudProfile.HUD_CONTROL_CHARACT_UUID), false, bluetoothGatt);
            transmitNotifyEnable = notifyEnable(bluetoothGatt, HudProfile.HUD_COMMUNICATION_SERVICES_UUID, HudProfile.HUD_CONTROL_CHARACT_UUID);
            if (!transmitNotifyEnable) {
                messageManager.setReceiveStatus(true);
                return;
            }
        }
        try {
            byte[] bytes = info.getData();
            if (bytes == null) {
                return;
            }
            String messageStr = new String(bytes, "UTF-8");
            LogTool.d(TAG, "数据传输: messageStr = " + messageStr + "; \nmessageByte = " + MessageManager.bytesToStr(bytes) + ";\n messageByte.length = " + bytes.length);
            // time indexes transmitStatusTexts, so it must be 0, 1 or 2.
            logsDBManager.addLog("开始传输数据，" + transmitStatusTexts[time] + " 【" + messageStr + "】");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        long curTime = System.currentTimeMillis();
        // A message that comes within 100 ms of the previous accepted one is dropped silently,
        // before it can touch the packets of the transfer in progress.
        if (curTime - writePackageDataTime < 100) {//防止写太快
            return;
        } else {
            writePackageDataTime = curTime;
        }
        // The packet list and the index are reset before each accepted message, so a new transmit
        // drops any transfer that was still in progress.
        subpackage_i = -1;
        // The whole payload is split by MessageManager. A null result ends the call before any
        // control write, so no listener call happens.
        subpackage = MessageManager.subpackage(info.getData());
        if (subpackage == null) {
            return;
        }
        // The control write announces the command, the total data length in two bytes, and the
        // show time. The packets themselves are sent only after the device acknowledges this write
        // by a notify.
        if (!writeControl(HudProfile.HUD_COMMUNICATION_SERVICES_UUID, HudProfile.HUD_CONTROL_CHARACT_UUID, info.getCmd(), info.getData().length, info.getShowTime(), bluetoothGatt)) {
            if (mTransmitListener != null) {
                mTransmitListener.onTransmitFailed(2);
            }
        }
        // Each control write counts one, and any control or data notify resets the count to 0.
        // After four writes with no notify, the fifth call disconnects while connected. Without a
        // link the count keeps rising.
        if (writeControlNoNotify > 3 && isConnect) {//连接着写入不通知情况
            writeControlNoNotify = 0;
            if (bluetoothGatt != null) {
                disconnectDevice();
            }
        } else {
            writeControlNoNotify++;
        }
    }

    /**
     * Log texts for the time argument of transmitData: 0 resend after timeout, 1 previous transfer
     * finished, 2 resend after an error.
     */
    private String[] transmitStatusTexts = {"超时重发", "上条传输完成，不一定传输成功", "传输错误再发"};

    /**
     * 傳輸分包数据
     */
    private void transmitDataPackage() {
        // Called from onCharacteristicChanged after the index has been raised. An index beyond the
        // list means the device asked for more packets than exist.
        if (subpackage == null || subpackage.size() <= subpackage_i) {
            if (mTransmitListener != null) {
                mTransmitListener.onTransmitFailed(3);
            }
            return;
        }
        byte[] dataPackage = subpackage.get(subpackage_i);
        LogTool.i(TAG, "transmitDataPackage: " + subpackage_i + "; dataPackage = " + MessageManager.bytesToStr(dataPackage));
        // Writes are not queued. The next packet goes out only after this one is acknowledged by
        // notify.
        if (!writeCharacteristic(HudProfile.HUD_COMMUNICATION_SERVICES_UUID, HudProfile.HUD_DATA_CHARACT_UUID, dataPackage, bluetoothGatt)) {
            if (mTransmitListener != null) {
                mTransmitListener.onTransmitFailed(4);
            }
        }
    }

    /**
     * 發現蓝牙设备
     *
     * @param device     扫描到的设备
     * @param rssi       信号强度
     * @param scanRecord
     */
    @Override
    public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Scan results are forwarded first. A device with the upgrade name is handed to the DFU
        // listener.
        if (mBluetoothCallback != null) {
            mBluetoothCallback.onDiscoverDevice(device, rssi, scanRecord);
        }
        if (mOnDfuListener != null && HudProfile.hudUpgradeName.equals(device.getName())) {
            mOnDfuListener.onDiscoverDfuDevice(device);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Connects to the bound address at most once per second, because a scan reports the same
        // device repeatedly.
        if (device.getAddress().equals(boundDeviceManager.getHudAddress()) && currentTimeMillis - connectDeviceTime > 1000) {
            connectDevice(device.getAddress());
            connectDeviceTime = currentTimeMillis;
        }
    }

    public boolean isTransmitData() {
        return isTransmitData;
    }

    public void setTransmitData(boolean transmitData) {
        isTransmitData = transmitData;
    }

    public void setOnDfuListener(OnDfuListener onDfuListener) {
        mOnDfuListener = onDfuListener;
    }

    public void setOnStartConnectListener(OnStartConnectListener onStartConnectListener) {
        mOnStartConnectListener = onStartConnectListener;
    }

    public void setOnTransmitListener(OnTransmitListener onTransmitListener) {
        mTransmitListener = onTransmitListener;
    }

    /**
     * Sets the flag before the delay, so transmitData already sees the upgrade state.
     */
    public void upgradeFirmware(Context context) {
        upgradeFirmwareStatus = true;
        upgrade(context);
    }

    /**
     * When a transfer is marked as running, entering the bootloader waits 500 ms on the main
     * thread. Otherwise it runs at once on the calling thread.
     */
    public void upgrade(Context context) {
        if (isTransmitData) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    goIntoUpgrade(context);
                }
            }, 500);
        } else {
            goIntoUpgrade(context);
        }
    }

    @SuppressLint("MissingPermission")
    private void goIntoUpgrade(Context context) {
        // Indications are enabled on the 0xFE59 control characteristic first. Then, 200 ms later,
        // 0x01 is written to it so the device restarts into its bootloader. After that the
        // broadcast starts a scan, which can find it as "HUD_DFU". Without a link or that service
        // nothing is sent.
        final BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattService dfuService = gatt == null ? null : gatt.getService(UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb"));
        if (dfuService == null) {
            upgradeFirmwareStatus = false;
            return;
        }
        // The characteristic and its descriptor are used without null checks once the service is
        // found.
        BluetoothGattCharacteristic dfuControlCharacteristic = dfuService.getCharacteristic(UUID.fromString("8ec90003-f315-4f60-9fb8-838830daea50"));
        BluetoothGattDescriptor bluetoothGattDescriptor = dfuControlCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
        bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        gatt.writeDescriptor(bluetoothGattDescriptor);
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                dfuControlCharacteristic.setValue(new byte[]{0x01});
                gatt.writeCharacteristic(dfuControlCharacteristic);
            }
        }, 200);
        // The scan broadcast goes out right away. It does not wait for the 200 ms write above.
        context.sendBroadcast(new Intent("com.oblatix.scan.device"));
        // The upgrade flag is cleared as soon as the restart is requested, not when the device
        // reappears.
        upgradeFirmwareStatus = false;
    }

    /**
     * 写入访问密码
     *
     * @return
     */
    private boolean writePassword() {
        // The password comes from a string resource and is sent as the platform's default-charset
        // bytes. writePasswordTime is updated only when the write started. A failed write leaves
        // the old time, and writePassword false forces a retry.
        String hudAccessPassword = mContext.getString(R.string.hud_access_password);
        writePassword = writeCharacteristic(HudProfile.HUD_SET_SERVICES_UUID, "00002020-0000-1000-8000-00805f9b34fb", hudAccessPassword.getBytes(), bluetoothGatt);
        LogTool.w("写入访问密码", "固件升级 密码写入状态：" + writePassword + "\n hudBluetoothGatt = " + bluetoothGatt);
        if (writePassword) {
            writePasswordTime = System.currentTimeMillis();
        }
        return writePassword;
    }

    /**
     * "FF:FF:FF:FF:FF:FF" asks the device to remove the binding. Any other address binds it. Both
     * are written as the bytes of the colon-split hex pairs.
     */
    public void boundObdAddress(String hudObdAddress) {
        LogTool.w(TAG, "getSetHudOBDEvent: _ - _ - _ - _ - _ - _ - _ - _ - _ - _ - 绑定OBD");
        if (hudObdAddress.equals("FF:FF:FF:FF:FF:FF")) {
            boundObdStatus = REMOVE_BOUND_OBD_STATUS;
        } else {
            boundObdStatus = BOUND_OBD_STATUS;
        }
        byte[] addressBytes = ByteTool.hexStringsToBytes(hudObdAddress.split(":"));
        long delayTime = 10;
        long currentTimeMillis = System.currentTimeMillis();
        // Normally the address write waits 10 ms. When the password has to be written first, it
        // waits 200 ms so the password write comes first.
        if (!writePassword || currentTimeMillis - writePasswordTime > A_MINUTES_TIME) {
            writePassword();
            delayTime = 200;
        }
        if (!boundObdEnable || currentTimeMillis - boundObdEnableTime > A_MINUTES_TIME) {
            boundObdEnable = notifyEnable(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_OBD_ADDRESS_SET_CHARACT_UUID);
            if (!boundObdEnable) {
                if (boundObdStatus == BOUND_OBD_STATUS) {
                    showToast(mContext.getString(R.string.bound_obd_failure));
                } else if (boundObdStatus == REMOVE_BOUND_OBD_STATUS) {
                    showToast("解除OBD绑定失败");
                }
                return;
            }
        }
        // The time is refreshed on every call that gets this far, even when notifications were
        // already on.
        boundObdEnableTime = currentTimeMillis;
        LogTool.w(TAG, bluetoothGatt.getDevice().getName() + "  getSetHudOBDEvent: OBD特性设置通知" + boundObdEnable + "\n绑定OBD地址 " + false);
        // The address write is skipped, with a failure toast, if the password write failed. The
        // isEmpty check comes after split and equals, which need a non-null address.
        if (writePassword && !TextUtils.isEmpty(hudObdAddress)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCharacteristic(HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_OBD_ADDRESS_SET_CHARACT_UUID, addressBytes, bluetoothGatt);
                }
            }, delayTime);
        } else {
            if (boundObdStatus == BOUND_OBD_STATUS) {
                showToast(mContext.getString(R.string.bound_obd_failure));
            } else if (boundObdStatus == REMOVE_BOUND_OBD_STATUS) {
                showToast("解除OBD绑定失败");
            }
        }
    }

    /**
     * hud设置时间
     */
    public void setHudTime() {
        // Three steps: the password now if stale, the time notify at 200 ms, the time write at 500
        // ms. timeMillis is captured at call time, so the 200 ms check compares against the call
        // time.
        long timeMillis = System.currentTimeMillis();
        if (!writePassword || timeMillis - writePasswordTime > A_MINUTES_TIME) {
            writePassword();
        }
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                if (!setTimeEnable || timeMillis - setTimeEnableTime > A_MINUTES_TIME) {
                    setTimeEnable = notifyEnable(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_SET_TIME_CHARACT_UUID);
                    LogTool.e("test", "时间修正失败！1;" + setTimeEnable + ";" + (timeMillis - setTimeEnableTime > A_MINUTES_TIME));
                    if (!setTimeEnable) {
                        showToast("时间修正失败！");
                        return;
                    }
                }
                LogTool.w(TAG, bluetoothGatt.getDevice().getName() + "  getSetHudTimeEvent: 设置时间特性 " + setTimeEnable);
                setTimeEnableTime = System.currentTimeMillis();
            }
        }, 200);
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                if (writePassword) {
                    // The pattern comes from a resource. The text written is the current local
                    // time in that pattern, not timeMillis.
                    SimpleDateFormat formatter = new SimpleDateFormat(mContext.getString(R.string.time_format_on_set_time));
                    if (!writeCharacteristic(HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_SET_TIME_CHARACT_UUID, formatter.format(new Date(System.currentTimeMillis())), bluetoothGatt)) {
                        showToast("时间修正失败！");
                        LogTool.e("test", "时间修正失败！2");
                    }
                    LogTool.w(TAG, "设置时间：timeMillis = " + timeMillis + ";" + formatter.format(new Date(timeMillis)));
                } else {
                    EventBus.getDefault().post(new Event.ToastMessageEvent(mContext.getString(R.string.set_time_failure) + " error code:1"));
                }
            }
        }, 500);

    }

    /**
     * Stores the action first so the notify toast and showContrastFail describe this request. The
     * notify setup runs at once, the password at 200 ms and the write at 500 ms.
     */
    public void setHudContrast(byte[] mContrastAction) {
        this.mContrastAction = mContrastAction;
        if (!hudContrastNotifyEnable || intervalThanAMin(hudContrastEnableTime)) {//设置对比度Notify
            hudContrastNotifyEnable = notifyEnable(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_LCD_CONTRAST_UUID);
            // A failed notify setup shows a toast but does not stop the write scheduled below.
            if (!hudContrastNotifyEnable) {
                hudContrastNotifyEnable = false;
                showContrastFail();
            }
        }
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                // The enable time is stamped at 200 ms whatever the notify result, while a false
                // flag still forces enabling next time.
                hudContrastEnableTime = System.currentTimeMillis();
                if (!writePassword || intervalThanAMin(writePasswordTime)) {//写访问密码
                    writePassword();
                }
            }
        }, 200);
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                if (writePassword) {//写对比度
                    BluetoothGattCharacteristic hudContrastCharacteristic = getGattCharacteristic(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_LCD_CONTRAST_UUID);
                    if (!writeCharacteristic(hudContrastCharacteristic, mContrastAction, bluetoothGatt)) {
                        showContrastFail();
                    }
                } else {
                    showContrastFail();
                }
            }
        }, 500);
    }

    private void showContrastFail() {
        if (TURN_ON_LIGHT.equals(mContrastAction)) {
            showToast("打开背光失败");
        } else if (TURN_OFF_LIGHT.equals(mContrastAction)) {
            showToast("关闭背光失败");
        } else {
            showToast("改变对比度失败");
        }
    }

    /**
     * Unlike the other commands, the password is rewritten on every call. The handler uses the
     * calling thread's Looper, so this must be called from a thread that has one.
     */
    public void setSpeedCalibration(byte[] cbSpeeds) {
        if (!speedCalibrationEnable || intervalThanAMin(speedCalibrationEnableTime)) {//校准速度通知特性
            speedCalibrationEnable = notifyEnable(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_SPEED_SET_CHARACT_UUID);
            if (!speedCalibrationEnable) {
                showToast(mContext.getString(R.string.set_speed_fail));
                return;
            }
        }
        LogTool.w(TAG, bluetoothGatt.getDevice().getName() + "  getSetHudTimeEvent: 设置时间特性 " + speedCalibrationEnable);
        speedCalibrationEnableTime = System.currentTimeMillis();
        writePassword();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic speedCalibrationCharacteristic = getGattCharacteristic(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_SPEED_SET_CHARACT_UUID);
                // The characteristic is looked up inside the runnable, so a link lost in the 200
                // ms gives a null characteristic for writeCharacteristic to handle.
                if (!writeCharacteristic(speedCalibrationCharacteristic, cbSpeeds, bluetoothGatt)) {
                    showToast(mContext.getString(R.string.set_speed_fail));
                }
            }
        }, 200);
    }

    /**
     * The result of levelCharactEnable is ignored. The level write still goes ahead when
     * notifications could not be enabled.
     */
    public void setLevel(byte[] levelByte) {
        levelCharactEnable();
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                if (!writePassword || intervalThanAMin(writePasswordTime)) {//写访问密码
                    writePassword();
                }
            }
        }, 200);
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                // Set at write time rather than at call time, so of a level and a time-zone call
                // both pending, the later write decides the toast text.
                character2022Set = 0;
                if (writePassword) {//写水平
                    BluetoothGattCharacteristic levelCharacteristic = getGattCharacteristic(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_LEVEL_CHARACT_UUID);
                    if (!writeCharacteristic(levelCharacteristic, levelByte, bluetoothGatt)) {
                        showToast(mContext.getString(R.string.set_level_fail));
                        LogTool.e("test","失败1");
                    }
                } else {
                    showToast(mContext.getString(R.string.set_level_fail));
                    LogTool.e("test","失败2");
                }
            }
        }, 500);
    }

    public void setDataTransmitSuccess(){
        // Counts successes since the last state change. A single one keeps connCanTransmitData
        // true for the rest of the connection.
        transmitSuccessCount++;
    }

    public boolean connCanTransmitData(){
        // True when disconnected, within 20 s of connecting, or after any success. Example:
        // connected at 0 ms, with no success by 25 000 ms, it returns false.
        return connectedDeviceTime == 0 ||
                System.currentTimeMillis() - connectedDeviceTime <=  CONNECTED_BETWEEN_FIRST_DATA_TIME ||
                transmitSuccessCount != 0;
    }

    /**
     * Same sequence as setLevel on the same characteristic, writing the single zone byte. The 1
     * here makes the notify toast name the time zone.
     */
    public void setTimeZone(byte timeZone) {
        levelCharactEnable();
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                if (!writePassword || intervalThanAMin(writePasswordTime)) {//写访问密码
                    writePassword();
                }
            }
        }, 200);
        MyApplication.postDelay(new Runnable() {
            @Override
            public void run() {
                character2022Set = 1;
                if (writePassword) {//写时区
                    BluetoothGattCharacteristic levelCharacteristic = getGattCharacteristic(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_LEVEL_CHARACT_UUID);
                    if (!writeCharacteristic(levelCharacteristic, new byte[]{timeZone}, bluetoothGatt)) {
                        showToast("时区设置失败！");
                    }
                } else {
                    showToast("时区设置失败！");
                }
            }
        }, 500);
    }

    /**
     * True when more than 60 000 ms have passed. A time of 0 is always over a minute old, so a
     * never-stamped setting is enabled again.
     */
    private boolean intervalThanAMin(long timeMillis) {
        return System.currentTimeMillis() - timeMillis > A_MINUTES_TIME;
    }

    /**
     * The flag and time are set only on success. A failure leaves the next call to try again, and
     * the caller gets false.
     */
    private boolean levelCharactEnable() {
        long currentTimeMillis = System.currentTimeMillis();
        if (!levelEnable || intervalThanAMin(levelEnableTime)) {//水平/时区通知特性
            if (!notifyEnable(bluetoothGatt, HudProfile.HUD_SET_SERVICES_UUID, HudProfile.HUD_LEVEL_CHARACT_UUID)) {
                return false;
            }
            levelEnable = true;
            levelEnableTime = currentTimeMillis;
        }
        return true;
    }

    /**
     * Reasons passed to onTransmitFailed: 1 error status in a notify, 2 control write not started,
     * 3 no packet at the requested index, 4 packet write not started.
     */
    interface OnTransmitListener {
        public void onTransmitFailed(int reason);

        public void onTransmitSuccess();
    }

    /**
     * onDiscoverDfuDevice is called from onDiscoverDevice for a device with the upgrade name.
     */
    public interface OnDfuListener {
        public void onDiscoverDfuDevice(BluetoothDevice device);

        public void onDfuFail(int failedCode);
    }

    /**
     * Failure codes meant for OnDfuListener.onDfuFail.
     */
    public class DfuFailedCode {
        public static final int WRITE_PASSWORD_FAILED = 1;
        public static final int WRITE_CHARACTERISTIC_FAILED = 2;
    }

    /**
     * Listener stored by setOnStartConnectListener.
     */
    public interface OnStartConnectListener {
        void onStartConnect(BluetoothDevice device);
    }

    @Override
    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Throttles toasts posted over EventBus. Messages inside the 1500 ms window are dropped, not
     * queued. At t and t + 1000 ms only the first shows, and one at t + 1600 ms shows again.
     */
    private void showToast(String toastMessage) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - showToastTime > SHOW_TOAST_TIME_INTERVAL) {
            EventBus.getDefault().post(new Event.ToastMessageEvent(toastMessage));
            showToastTime = currentTimeMillis;
        }
    }
}
