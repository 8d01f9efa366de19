/*
 * Manages the Bluetooth LE link to one bound OBD device on top of BleDeviceManager. A scan result
 * for the bound address triggers a connect, and a successful connect starts service discovery.
 * Discovery writes an access password, enables notifications on the control characteristic and
 * starts a chained read of the module, firmware and software version strings. A single GATT
 * callback forwards each event to the registered OnObdBluetoothCallback, keeps the shared
 * isConnect, bluetoothGatt and readDataState state in step, and stores connects and disconnects as
 * connection records. A firmware upgrade writes a DFU password, then a start-DFU command, and on
 * success broadcasts a scan request so the device in upgrade mode can be passed to the DFU
 * listener.
 */
package com.oblatix.ulinkhand.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblatix.ulinkhand.Event;
import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;
import com.oblatix.ulinkhand.database.Bean.ConnectRecordsInfo;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;
import com.oblatix.ulinkhand.database.ConnectRecordsDBManager;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ObdDeviceManager extends BleDeviceManager {

    private static volatile ObdDeviceManager obdDeviceManager;
    /**
     * Result of the latest DFU password write; goIntoUpgrade reads it to choose between sending
     * the start-DFU command and reporting WRITE_PASSWORD_FALSE.
     */
    private boolean writePassword;

    public void setObdFragmentVisible(boolean obdFragmentVisible) {
        this.obdFragmentVisible = obdFragmentVisible;
    }

    private boolean obdFragmentVisible;
    /**
     * Whether the last notification enable on the control characteristic succeeded; it is set from
     * the timer in discoverObdService.
     */
    private boolean obdNotifyEnable;

    /**
     * Delay in ms before the first version read after discovery; readVersion multiplies it on each
     * rejected read.
     */
    private final int A_SECONDS_TIME = 1 * 1000;
    private String TAG = "ObdDeviceManager";
    /**
     * Reset to 0 after a successful connect and on any characteristic change; the status-133
     * branch only logs it.
     */
    private int gattExceptionCount;
    private OnObdDfuListener mOnDfuListener;
    /**
     * Time of the last successful DFU password write, in epoch milliseconds.
     */
    private long writePasswordTime;

    /**
     * Callback type this manager requires: setOnBluetoothCallback and onCharacteristicRead cast
     * the registered callback to it, so any other OnBluetoothCallback fails with
     * ClassCastException.
     */
    public interface OnObdBluetoothCallback extends OnBluetoothCallback{

        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }

    /**
     * Notified just before the manager connects to the bound device it found in a scan.
     */
    public interface OnDiscoverBoundObd {
        void onStartConnectObd();
    }

    /**
     * Codes passed to OnObdDfuListener.onObdDfuFail: 1 when the DFU password was not written, 2
     * when the start-DFU write failed.
     */
    public class DfuFailedCode {
        public static final int WRITE_PASSWORD_FALSE = 1;
        public static final int WRITE_CHARACTERISTIC_FALSE = 2;

    }


    /**
     * The one GATT callback, registered with the base class in the constructor; each handler
     * forwards the event to mBluetoothCallback before doing its own work.
     */
    private BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

            // Holding mLock makes the changes to isConnect, bluetoothGatt and the connection
            // records one step for any code that locks the same object.
            synchronized (mLock) {
                LogTool.e(TAG, gatt.getDevice().getName() + " 连接状态改变：status = " + status + "; newState = " + newState);
                readDataState = true;
                if (mBluetoothCallback != null) {
                    mBluetoothCallback.onConnectionStateChange(gatt, status, newState);
                }

                // Only a connect with a success status starts discovery and stores the gatt; a
                // connect with any other status falls through to the else branch, which records
                // and stores nothing for it.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {

                    gatt.discoverServices();
                    isConnect = true;
                    bluetoothGatt = gatt;
                    recordConnectData(gatt, status, newState);
                    gattExceptionCount = 0;
                } else {

                    // Status 133 disconnects and closes the gatt, adds an exception entry to the
                    // Bluetooth log database and logs the devices the system still reports
                    // connected over GATT.
                    if (status == 133) {
                        LogTool.e(TAG, "蓝牙操作异常: gattExceptionCount = " + gattExceptionCount);
                        new BluetoothLogsDBManager(mContext).addLog("蓝牙操作异常", BluetoothLogsDBManager.EXCEPTION_TYPE);
                        gatt.disconnect();
                        gatt.close();

                        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

                        //获取已连接设备
                        List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                        Log.d(TAG, "onConnectionStateChange: connectedDevices.size() = " + connectedDevices.size());
                        for (BluetoothDevice connectedDevice : connectedDevices) {
                            Log.d(TAG, "onConnectionStateChange: connectedDevice.getName = " + connectedDevice.getName());
                        }

                    }
                    // A disconnect is recorded, then closes the gatt a second time if status 133
                    // already closed it; bluetoothGatt is cleared so later timers skip their work.
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        recordConnectData(gatt, status, newState);
                        gatt.close();
                        isConnect = false;
                        bluetoothGatt = null;
                    }


                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogTool.e(TAG, "发现OBD蓝牙服务");
            if (mBluetoothCallback != null) {
                mBluetoothCallback.onServicesDiscovered(gatt, status);
            }
            // The password write, the notification enable and the version reads all start from
            // here, so they run again on every rediscovery.
            discoverObdService(gatt);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Any notification marks data as received for getReadDataState and clears the
            // exception count.
            readDataState = true;
            if (mBluetoothCallback != null) {
                mBluetoothCallback.onCharacteristicChanged(gatt, characteristic);
            }

            LogTool.e(TAG, "特性回调数据：" + MessageManager.bytesToStr(characteristic.getValue()));

            gattExceptionCount = 0;
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            final String characteristicUuid = characteristic.getUuid().toString();
            byte[] value = characteristic.getValue();

            try {
                readDataState = true;

                // The version reads form a chain in which each completed read starts the next:
                // module, then firmware version, then software version, where the chain ends; each
                // value is decoded as US-ASCII text.
                if (ObdProfile.OBD_FIRMWARE_MODULE_CHARACT_UUID.equals(characteristicUuid)) {
                    firmwareModule = new String(value, "US-ASCII");
                    LogTool.e("固件模块号", " - - - - - - - - - - -" + firmwareModule);
                    gatt.readCharacteristic(getGattCharacteristic(gatt, ObdProfile.OBD_SYSTEM_SERVICES_UUID_1, ObdProfile.OBD_FIRMWARE_VERSION_CHARACT_UUID));

                } else if (ObdProfile.OBD_FIRMWARE_VERSION_CHARACT_UUID.equals(characteristicUuid)) {
                    firmwareVersion = new String(value, "US-ASCII");
                    LogTool.e("固件版本号", " - - - - - -- - - - - - - - -" + firmwareVersion);
                    gatt.readCharacteristic(getGattCharacteristic(gatt, ObdProfile.OBD_SYSTEM_SERVICES_UUID_1, ObdProfile.OBD_SOFTWARE_VERSION_CHARACT_UUID));

                } else if (ObdProfile.OBD_SOFTWARE_VERSION_CHARACT_UUID.equals(characteristicUuid)) {
                    softwareVersion = new String(value, "US-ASCII");
                    LogTool.e("软件版本号", " - - - - - -- - - - - - - - -" + softwareVersion);
                }

                // Forwarded for every read, including characteristics outside the chain and reads
                // with a non-success status.
                if (mBluetoothCallback != null) {
                    ((OnObdBluetoothCallback)mBluetoothCallback).onCharacteristicRead(gatt, characteristic, status);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

    };

    /**
     * Time of the last posted toast; together with SHOW_TOAST_TIME_INTERVAL it throttles showToast
     * to one message per second.
     */
    long showToastTime = 0;
    int SHOW_TOAST_TIME_INTERVAL = 1000;

    /**
     * Double-checked lazy singleton; the field is volatile, so a second thread sees the manager
     * only once it is built.
     */
    public static ObdDeviceManager getInstance(Context context) {
        if (obdDeviceManager == null) {
            synchronized (ObdDeviceManager.class) {
                if (obdDeviceManager == null) {
                    obdDeviceManager = new ObdDeviceManager(context);
                }
            }
        }
        return obdDeviceManager;
    }

    /**
     * Source of the bound OBD address; a null address means no device is bound, so no automatic
     * connect happens.
     */
    private final BoundDeviceManager boundDeviceManager;

    private ObdDeviceManager(Context context) {
        super();
        // The application context is stored because the singleton lives longer than the component
        // that first asks for it.
        mContext = context.getApplicationContext();
        boundDeviceManager = BoundDeviceManager.getInstance(context);
        setCallback(callback);
    }

    /**
     * Unbinding clears the stored address in preferences and in BoundDeviceManager before
     * disconnecting, so later scan results no longer match and intervalConnect no longer
     * reconnects.
     */
    @Override
    public void removeBound() {
        SharedUtils.putSPString(mContext, "bound_obd_device", null);
        boundDeviceManager.setObdAddress(null);
        disconnectDevice();
    }

    @Override
    public void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (mBluetoothCallback != null) {
            mBluetoothCallback.onDiscoverDevice(device, rssi, scanRecord);
        }

        // Auto-connect fires only for the bound address and at most once per 1000 ms: with no
        // recent connect, results at 0 and 400 ms give one connect, and a third at 1200 ms gives
        // another.
        long currentTimeMillis = System.currentTimeMillis();
        if (device.getAddress().equals(boundDeviceManager.getObdAddress()) && currentTimeMillis - connectDeviceTime > 1000) {
            connectDeviceTime = currentTimeMillis;
            if (mOnDiscoverBoundObd != null) {
                mOnDiscoverBoundObd.onStartConnectObd();
            }
            connectDevice(device.getAddress());
        }

        // A device whose name equals the upgrade name is the OBD in DFU mode; it goes to the DFU
        // listener whether or not it is bound.
        if (ObdProfile.obdUpgradeName.equals(device.getName())) {
            if (mOnDfuListener != null) {
                mOnDfuListener.onDiscoverObdDfuDevice(device);
            }
        }
    }


    private void recordConnectData(final BluetoothGatt gatt, int status, int newState) {

        long nowTime = System.currentTimeMillis();
        String peripheralName = gatt.getDevice().getName();
        String peripheralAddress = gatt.getDevice().getAddress();


        ConnectRecordsDBManager connectRecordsDBManager = new ConnectRecordsDBManager(mContext);

        // A connect inserts a record and a disconnect, whatever its GATT status, updates it with
        // the time the link lasted.
        if (status != BluetoothGatt.STATE_CONNECTED && newState == BluetoothGatt.STATE_CONNECTED) {
            // The start time is kept only for names containing the OBD name marker; other devices
            // still get a record, but with no timing.
            if (peripheralName != null && peripheralName.contains(ObdProfile.obdDeviceName)) {
                recordConnectTime = nowTime;
            }
            ConnectRecordsInfo connectRecordsInfo = new ConnectRecordsInfo(-1, nowTime, -1L, -1, peripheralAddress, peripheralName);
            connectRecordsDBManager.insert(connectRecordsInfo);

        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {

            // Example: a connect at 10 000 ms and a disconnect at 70 000 ms store start 10 000 and
            // duration 60 000; a non-OBD name stores 0 for both, and recordConnectTime returns to
            // 0 after use.
            long obdConnectTime = 0;
            long duration = 0;
            if (peripheralName != null && peripheralName.contains(ObdProfile.obdDeviceName)) {
                obdConnectTime = recordConnectTime;
                recordConnectTime = 0;
                duration = nowTime - obdConnectTime;
            }
            ConnectRecordsInfo connectRecordsInfo = new ConnectRecordsInfo(-1, obdConnectTime, duration, -1, peripheralAddress, peripheralName);
            connectRecordsDBManager.update(connectRecordsInfo);

        }
    }

    /**
     * Start of the current OBD connection in epoch ms, or 0 when no connection is being timed.
     */
    private long recordConnectTime;
    /**
     * Time of the last scan-triggered connect, used for the 1000 ms throttle in onDiscoverDevice.
     */
    private long connectDeviceTime;

    /**
     * Reconnects only when the link is down and a device is bound; otherwise it does nothing.
     */
    @Override
    public void intervalConnect() {
        if (!isConnect()) {
            String obdAddress = boundDeviceManager.getObdAddress();
            if (obdAddress != null) {
                connectDevice(obdAddress);
            }
        }
    }


    private OnDiscoverBoundObd mOnDiscoverBoundObd;

    public void setOnDiscoverBoundObdListener(OnDiscoverBoundObd onDiscoverBoundObd) {
        mOnDiscoverBoundObd = onDiscoverBoundObd;
    }


    private void discoverObdService(BluetoothGatt gatt) {
        //写入obd访问密码
        BluetoothGattCharacteristic obdAccessCharacteristic = getGattCharacteristic(gatt, ObdProfile.OBD_SERVICES_UUID, ObdProfile.OBD_ACCESS_PASSWORD_CHARACT_UUID);
        // Discovery first writes the access password string from resources to the access
        // characteristic; notifications on the control characteristic are enabled only if that
        // write was accepted.
        boolean writeCharacteristic = writeCharacteristic(obdAccessCharacteristic, mContext.getString(R.string.obd_access_password), gatt);

        if (writeCharacteristic) {
            // The 100 ms delay leaves the password write time to finish, since a second GATT
            // operation issued at once is usually rejected.
            // The one-shot timer is cancelled once it has run, which ends its thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    obdNotifyEnable = notifyEnable(gatt, ObdProfile.OBD_SERVICES_UUID, ObdProfile.OBD_CONTROL_CHARACT_UUID);
                    LogTool.e(TAG, "onServicesDiscovered: 写入obd访问密码：" + writeCharacteristic + "\n" + gatt.getDevice().getName() + "  onServicesDiscovered: OBD特性设置通知" + obdNotifyEnable +", setCount = ");
                }
            }, 100);
        }

        // Counts the characteristics across all services while logging them; the total decides
        // whether discovery must run again.
        List<BluetoothGattService> services = gatt.getServices();
        int allCharacteristic = 0;
        for (BluetoothGattService service : services) {
            LogTool.e(TAG, "------------------蓝牙服务：" + service.getUuid().toString() + ", 特性个数 " + service.getCharacteristics().size());
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                allCharacteristic++;
                LogTool.e(TAG, "         特性：" + characteristic.getUuid().toString() + "; " + characteristic.getProperties());
            }
        }

        // No characteristics found: refresh the cache and discover again
        if (allCharacteristic == 0) {
            // After refresh(gatt), discovery is requested again one second later on the main
            // thread, which brings control back here through onServicesDiscovered.
            refresh(gatt);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    gatt.discoverServices();
                }
            }, 1000);
        }
        // The version read is scheduled even when discovery is being retried; readVersion
        // schedules nothing if the module characteristic is absent.
        readVersion(A_SECONDS_TIME);
    }

    /**
     * Looks the characteristic up once on the stored bluetoothGatt; if it is missing, no read and
     * no retry is scheduled.
     */
    private void readVersion(int delay) {
        final BluetoothGattCharacteristic characteristic = getGattCharacteristic(bluetoothGatt, ObdProfile.OBD_SYSTEM_SERVICES_UUID_1, ObdProfile.OBD_FIRMWARE_MODULE_CHARACT_UUID);
        if (characteristic != null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    // A disconnect clears bluetoothGatt, which ends the retry chain.
                    if (bluetoothGatt != null) {
                        boolean readStarted = bluetoothGatt.readCharacteristic(characteristic);
                        if (!readStarted) {
                            // A rejected read is retried with the delay times 1.5, cut to an int
                            // (1000, 1500, 2250, 3375 ms and so on), until a read is accepted or
                            // the gatt is cleared.
                            readVersion((int) (delay * 1.5));
                        }
                        LogTool.e(TAG, "读取模块号状态" + readStarted);
                    }
                }
            }, delay);
        }
    }


    /**
     * Receives the DFU-mode device found in a scan, and upgrade failures as a DfuFailedCode value.
     */
    public interface OnObdDfuListener {
        void onDiscoverObdDfuDevice(BluetoothDevice device);

        void onObdDfuFail(int dfuFailedCode);
    }

    @Override
    public void setOnBluetoothCallback(OnBluetoothCallback callback) {
        mBluetoothCallback = (OnObdBluetoothCallback) callback;
    }

    /**
     * The password is written first, so the upgrade check finds it written.
     */
    public void upgradeFirmware(Context context) {

        writePassword();
        upgrade(context);

    }

    /**
     * Starts the upgrade without writing the password first, so it depends on the result of an
     * earlier writePassword call.
     */
    public void upgrade(Context context) {
        goIntoUpgrade(context);
    }

    private void goIntoUpgrade(final Context context) {
        final String startDfu = context.getString(R.string.start_dfu);

        // The 100 ms delay gives the password write time to finish before the start-DFU write is
        // issued.
        if (writePassword) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    // On success, a scan request is broadcast so the device can be found again
                    // under its upgrade name; on failure, the DFU listener gets code 2 and a
                    // throttled toast is posted.
                    boolean writeCharacteristic = writeCharacteristic(ObdProfile.OBD_SET_SERVICES_UUID, ObdProfile.OBD_START_DFU_CHARACT_UUID, startDfu, bluetoothGatt);
                    if (!writeCharacteristic) {
                        if (mOnDfuListener != null) {
                            mOnDfuListener.onObdDfuFail(DfuFailedCode.WRITE_CHARACTERISTIC_FALSE);
                        }
                        showToast("1 固件升级失败, 请稍后重试，错误码 " + DfuFailedCode.WRITE_CHARACTERISTIC_FALSE);
                        LogTool.e(TAG, "固件升级失败, 请稍后重试，错误码 " + DfuFailedCode.WRITE_CHARACTERISTIC_FALSE);

                    } else {
                        LogTool.e(TAG, "写入密码和重启指令为TRUE 开始扫描设备");
                        context.sendBroadcast(new Intent("com.oblatix.scan.device"));
                    }
                }
            }, 100);
        } else {
            // Without a written password, the write is tried again for a later attempt, but this
            // call still reports code 1 and sends no start-DFU command.
            writePassword();
            if (mOnDfuListener != null) {
                mOnDfuListener.onObdDfuFail(DfuFailedCode.WRITE_PASSWORD_FALSE);
            }
            showToast("固件升级失败, 请稍后重试 ，error 1");
            LogTool.e(TAG, "goIntoUpgrade: 固件升级失败, 请稍后重试 ，error 1");
        }

    }


    /**
     * Posts the text on the EventBus for a subscriber to show, and drops any message within 1000
     * ms of the last posted one: toasts at 0, 800 and 1200 ms post the first and the third.
     */
    private void showToast(String str) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - showToastTime > SHOW_TOAST_TIME_INTERVAL) {
            EventBus.getDefault().post(new Event.ToastMessageEvent(str));
            showToastTime = nowTime;
        }
    }

    /**
     * Tries the DFU password write up to three times, stopping at the first accepted write, and
     * keeps the result in writePassword.
     */
    private boolean writePassword() {
        String hudAccessPassword = mContext.getString(R.string.hud_access_password);
        int writeCount = 0;
        do {
            writeCount++;
            writePassword = writeCharacteristic(ObdProfile.OBD_SET_SERVICES_UUID, ObdProfile.OBD_DFU_PASSWORD_CHARACT_UUID, hudAccessPassword.getBytes(), bluetoothGatt);
        } while (!writePassword && writeCount < 3);
        LogTool.w("写入访问密码", "固件升级 密码写入状态：" + writePassword + "\n hudBluetoothGatt = " + bluetoothGatt);
        if (writePassword) {
            writePasswordTime = System.currentTimeMillis();
        }
        return writePassword;
    }


    public void setOnObdDfuListener(OnObdDfuListener onDfuListener) {
        mOnDfuListener = onDfuListener;
    }

    /**
     * Set on every connection state change, characteristic change and characteristic read.
     */
    private boolean readDataState;

    /**
     * Returns true once and clears the flag, so a caller polling it learns whether any GATT
     * activity arrived since its last call.
     */
    public boolean getReadDataState() {
        if (readDataState) {
            readDataState = false;
            return true;
        }
        return false;
    }

    /**
     * Both link operations add an entry to the Bluetooth log database before handing over to the
     * base class.
     */
    @Override
    public BluetoothGatt disconnectDevice() {
        new BluetoothLogsDBManager(mContext).addLog("断开OBD设备", BluetoothLogsDBManager.CONNECTED_TYPE);
        return super.disconnectDevice();
    }

    @Override
    public void connectDevice(String address) {
        new BluetoothLogsDBManager(mContext).addLog("连接OBD设备", BluetoothLogsDBManager.CONNECTED_TYPE);
        super.connectDevice(address);
    }
}
