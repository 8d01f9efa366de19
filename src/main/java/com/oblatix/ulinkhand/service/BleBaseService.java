/*
 * Android service base that owns the local Bluetooth adapter, runs timed BLE scans and sends
 * commands to a connected device over GATT. initBluetooth must run first, because enableBluetooth,
 * isBluetoothEnable and the scan methods read the adapter it stores. A transfer begins in
 * transmitData, which splits the payload with MessageManager.subpackage and writes a four-byte
 * control packet. After that, each notification on the shared GATT callback whose first byte
 * matches the stored order either sends the next chunk to the data characteristic or resets the
 * chunk index. The chunk list, index, order and gatt are fields that transmitData and that
 * callback share.
 */
package com.oblatix.ulinkhand.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.oblatix.ulinkhand.LogTool;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙抽象服务类
 * 扫描 连接核心
 */
public abstract class BleBaseService extends Service {
     private String TAG = "BleBaseService";

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private BluetoothGatt mGatt;

    /**
     * True between a startLeScan call that returned normally and the matching stopLeScan; both
     * stop paths check it, so onScanStatusCallback(false) is reported once per running scan.
     */
    private boolean isScanning;
    /**
     * Codes for the second byte of a device notification, written as two-digit hex strings so they
     * can be compared with the callback's text form of value[1].
     */
    private final String NOTIFY_RECEIVE_DATA = "00";
    private final String NOTIFY_RECEIVE_RIGHT = "50";
    private final String NOTIFY_RECEIVE_COMPLETE = "01";
    private final String NOTIFY_INSTRUCT_ILLEGAL = "03";

    /**
     * Returning null makes the service unbindable.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the adapter stored by initBluetooth, so calling it before that throws
     * NullPointerException. Enabling an adapter that is already on reports true without a call,
     * and disabling one that is already off reports false; otherwise it returns whether the
     * asynchronous enable or disable request was accepted.
     */
    public boolean enableBluetooth(boolean enable) {
        if (enable) {
            if (!mBluetoothAdapter.isEnabled()) {
                return mBluetoothAdapter.enable();
            } else {
                return true;
            }
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                return mBluetoothAdapter.disable();
            } else {
                return false;
            }
        }
    }

    /**
     * Command byte of the transfer in progress; notifications are acted on only when their first
     * byte equals it. mData keeps the whole payload for logging.
     */
    private byte mOrder;
    private byte[] mData;

    /**
     * Bundles the target and arguments of one GATT operation; each constructor fills the fields
     * its kind of request needs and nulls the rest, and writeType is always 0.
     */
    protected static class Request {

        enum Type {
            CONNECT_DEVICE,
            DISCONNECT_DEVICE,
            WRITE,
            READ,
            WRITE_DESCRIPTOR,
            READ_DESCRIPTOR,
            ENABLE_NOTIFICATION,
            ENABLE_INDICATIONS
        }

        private Type type;
        private BluetoothDevice device;
        private BluetoothGatt gatt;
        private BluetoothGattCharacteristic characteristic;
        private BluetoothGattDescriptor descriptor;
        private byte[] value;
        private int writeType;
        private BluetoothGattCallback callback;

        /**
         * Returns null for a null source or an offset past its end; otherwise copies at most
         * length bytes from offset, trimmed to what remains, e.g. a 10-byte source with offset 4
         * and length 20 gives 6 bytes. Because it copies, later changes to the caller's array do
         * not alter the request.
         */
        private static byte[] copy(byte[] src, int offset, int length) {

            if (src == null || offset > src.length) {
                return null;
            }

            byte[] dst = new byte[Math.min(src.length - offset, length)];
            System.arraycopy(src, offset, dst, 0, dst.length);
            return dst;
        }

        /**
         * Device-level form: keeps the device and a callback, with no gatt, characteristic or
         * value.
         */
        protected Request(Type type, BluetoothDevice device, BluetoothGattCallback callback) {
            this.type = type;
            this.gatt = null;
            this.device = device;
            this.characteristic = null;
            this.descriptor = null;
            this.value = null;
            this.writeType = 0;
            this.callback = callback;
        }

        /**
         * Characteristic form without a payload.
         */
        protected Request(Type type, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
            this.type = type;
            this.gatt = gatt;
            this.device = null;
            this.characteristic = characteristic;
            this.descriptor = null;
            this.value = null;
            this.writeType = 0;
            this.callback = null;
        }

        /**
         * Descriptor form; the payload is the trimmed copy made by copy().
         */
        protected Request(Type type, BluetoothGattDescriptor descriptor, BluetoothGatt gatt, byte[] value, int offset, int length) {
            this.type = type;
            this.gatt = gatt;
            this.device = null;
            this.characteristic = null;
            this.descriptor = descriptor;
            this.value = copy(value, offset, length);
            this.writeType = 0;
            this.callback = null;
        }

        /**
         * Characteristic form whose payload is copied the same way.
         */
        protected Request(Type type, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt, byte[] value, int offset, int length) {
            this.type = type;
            this.gatt = gatt;
            this.device = null;
            this.characteristic = characteristic;
            this.descriptor = null;
            this.value = copy(value, offset, length);
            this.writeType = 0;
            this.callback = null;
        }
    }

    /**
     * Starts at 0, so the first transmitData call is never throttled.
     */
    private long startTransmitTime;//数据传输起始时间

    private void transmitData(byte order, byte[] value, byte showTime, BluetoothGatt gatt,int mtu){
        long curTime = System.currentTimeMillis();
        // A call within 180 ms of the recorded start time is dropped. The recorded time moves to
        // now, so repeated fast calls keep being dropped. An accepted call records its start too.
        if(curTime - startTransmitTime < 180){
            startTransmitTime = curTime;
            return;
        }
        startTransmitTime = curTime;
        // Builds a decimal dump of the bytes for the log, breaking the line after index 30, 45, 60
        // and so on; index 15 fails the i > 15 test.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i=0;i<value.length;i++){
            stringBuffer.append(value[i]+((i > 15 && i % 15 == 0) ? "\n":", "));
        }
        String valueStr = null;
        //转字符串 测试
        try {
            // The UTF-8 decode only feeds the log line; the payload that is split and sent is
            // value itself.
            valueStr = new String(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogTool.e(TAG,"数据传输 transmitData: messageStr = "+valueStr+"; \nmessageByte = "+stringBuffer+";\n messageByte.length = "+value.length);
        // Set to -1 so the first acknowledgement moves it to 0 and sends chunk 0.
        subpackage_i = -1;
        mOrder = order;
        mData = value;
        subpackage = MessageManager.subpackage(value);
        // Stored for transmitDataPackage, which runs later from the notification callback and
        // takes no gatt argument.
        mGatt = gatt;
        // 先写控制信号，数据包在设备回执后逐个发送
        writeControl(HudProfile.HUD_COMMUNICATION_SERVICES_UUID, HudProfile.HUD_CONTROL_CHARACT_UUID, order, value.length, showTime, gatt);
    }

    private int subpackage_i = -1;
    private List<byte[]> subpackage;

    /**
     * Writes the chunk at subpackage_i to the data characteristic and ignores the write result. It
     * does nothing when there is no chunk list or the index has reached its size; e.g. with 3
     * chunks, indexes 0 to 2 are sent and 3 is skipped.
     */
    private void transmitDataPackage(){
        if(subpackage != null){
            if(subpackage.size() > subpackage_i){
                byte[] dataPackage = subpackage.get(subpackage_i);
                LogTool.e(TAG,"数据传输 transmitDataPackage: "+subpackage_i+"; dataPackage = "+dataPackage);
                writeData(HudProfile.HUD_COMMUNICATION_SERVICES_UUID, HudProfile.HUD_DATA_CHARACT_UUID, dataPackage, mGatt);
            }
        }
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * service; it schedules the scan timeout.
     */
    private Handler handler = new Handler();

    /**
     * Shared GATT callback that connect() passes to connectGatt; only notifications are handled,
     * and they drive the chunked transfer.
     */
    BluetoothGattCallback callback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            String stStr = null;
            byte order = 0;
            // Takes value[0] as the command byte and value[1] as a two-digit hex string, e.g. 0x05
            // becomes "05". A one-byte notification leaves stStr null, so no branch below matches.
            for (int i=0;i<value.length;i++) {
                String temp = Integer.toHexString((value[i] & 0xFF));
                if(temp.length() == 1){
                    temp = "0" + temp;
                }
                if(i == 0){
                    order = value[0];
                }
                if(i == 1){
                    stStr = temp;
                }
            }
            LogTool.e(TAG, "数据传输 onCharacteristicChanged: "+order + ", " + stStr + "\n value = "+ MessageManager.bytesToStr(value));
            // Notifications for any other command are logged and otherwise ignored.
            if(order == mOrder){
                if(NOTIFY_RECEIVE_COMPLETE.equals(stStr)){
                    //发送完成通知
                    //重置数据包 进行下一组消息传输
                    subpackage_i = -1;
                }else if(NOTIFY_RECEIVE_DATA.equals(stStr) || NOTIFY_RECEIVE_RIGHT.equals(stStr)){
                    //数据接收有效， 传输下一组
                    subpackage_i++;
                    // Each acknowledgement sends at most one chunk, so chunks go out one per
                    // notification.
                    transmitDataPackage();
                }
            }
        }
    };

    /**
     * Stops a scan already running so only one scan is active. A delayed task ends this scan after
     * scanTime ms, but only if it is still running at that time; an earlier scan's pending stop is
     * dropped, so it cannot end this one.
     */
    protected void scanBleDevice(long scanTime, BluetoothAdapter.LeScanCallback callback) {
        try {
            if (isScanning) {
                stopBleDevice(callback);
                isScanning = false;
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (isScanning) {
                            stopBleDevice(callback);
                        }
                    } catch (Exception e) {
                        LogTool.e(TAG, "停止扫描异常" + e);

                    }
                }
            }, scanTime);
            LogTool.w("扫描设备", "scanBleDevice: 扫描时间 " + scanTime);
            // isScanning is set only after startLeScan returns; if it throws, the posted timeout
            // later finds isScanning false and does nothing.
            mBluetoothAdapter.startLeScan(callback);
            isScanning = true;
            onScanStatusCallback(true);
        } catch (Exception e) {
            LogTool.e(TAG, "扫描异常" + e);
        }
    }

    /**
     * Stops only when a scan is marked running, then reports false to the subclass. If stopping
     * throws, the adapter is fetched again through initBluetooth and the stop is retried once
     * outside the try, so a second failure reaches the caller.
     */
    protected void stopBleDevice(BluetoothAdapter.LeScanCallback callback) {
        try {
            if (isScanning) {
                mBluetoothAdapter.stopLeScan(callback);
                isScanning = false;
                onScanStatusCallback(false);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "扫描异常" + e);
            initBluetooth();
            if (isScanning) {
                mBluetoothAdapter.stopLeScan(callback);
                isScanning = false;
                onScanStatusCallback(false);
            }
        }
    }

    /**
     * Subclass hook, called with true after a scan starts and with false after it stops.
     */
    protected abstract void onScanStatusCallback(boolean isScan);

    /**
     * Caches the BluetoothManager on the first success and reads the adapter again on every call;
     * it returns false when the system provides no Bluetooth manager or adapter.
     */
    protected boolean initBluetooth() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.

        try {
            if (mBluetoothManager == null) {
                mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (mBluetoothManager == null) {
                    LogTool.w(TAG, "Unable to initialize BluetoothManager.");
                    return false;
                }
            }

            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                LogTool.w(TAG, "Unable to initialize BluetoothAdapter.");
                return false;
            }

            return true;
        } catch (Exception e) {
            LogTool.w(TAG, "异常 initBluetooth: " + e.getMessage());
        }
        return true;
    }


    /**
     * Needs initBluetooth to have stored an adapter first.
     */
    public boolean isBluetoothEnable() {
        return mBluetoothAdapter.isEnabled();
    }


    /**
     * Returns null when gatt is null or the service is absent; UUID.fromString throws
     * IllegalArgumentException for a malformed UUID string.
     */
    protected BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
        BluetoothGattService service = getGattService(gatt, serviceUUID);
        if (service == null) {
            return null;
        } else {
            UUID uuid = UUID.fromString(characteristicUUID);
            return service.getCharacteristic(uuid);
        }
    }

    protected BluetoothGattService getGattService(BluetoothGatt gatt, String serviceUUID) {
        if (gatt == null) {
            return null;
        } else {
            return gatt.getService(UUID.fromString(serviceUUID));
        }
    }

    /**
     * autoConnect false asks for a direct connection attempt; the shared callback lets this
     * device's notifications reach the chunk transfer.
     */
    protected BluetoothGatt connect(BluetoothDevice device) {
        return device.connectGatt(BleBaseService.this, false, callback);
    }



    /**
     * Encodes the string with the platform default charset.
     */
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, String val, BluetoothGatt gatt) {
        return writeCharacteristic(characteristic, val.getBytes(), gatt);
    }

    /**
     * 往 gatt 某个特征写内容
     *
     * @param characteristic 写入的特征
     * @param val            写入内容的字节数组（byte[]）
     */
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] val, BluetoothGatt gatt) {
        // Returns true only when setValue and the write request both succeed; a null gatt or
        // characteristic, or any exception, gives false.
        try {
            if (gatt != null && characteristic != null) {
                // 将要写入的内容赋值给这个特征
                boolean state = characteristic.setValue(val);
                // 执行写特征的操作，这个是异步的，开启成功不代表写入成功，写入是否成功会在回调中返回
                // 具体内容见回调onCharacteristicWrite()
                boolean state2 = gatt.writeCharacteristic(characteristic);
                if (!state2 || !state) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            LogTool.e(TAG, "writeCharacteristic: " + e);
            return false;
        }
        return true;
    }

    //向蓝牙写数据
    private boolean writeData(String serviceUUID, String characteristicUUID, byte[] data, BluetoothGatt gatt) {
        // Sends one chunk to the data characteristic; a true result only means the write was
        // queued.
        try {
            LogTool.e("抽象类数据传输", "writeData: "+ MessageManager.bytesToStr(data));
            return writeCharacteristic(serviceUUID, characteristicUUID, data, gatt);
        }catch (Exception e){
            LogTool.w(TAG, "异常writeData: "+e);
            return false;
        }
    }

    /**
     * Notifications must be enabled for the callback above to receive the device's
     * acknowledgements.
     */
    protected boolean notifyEnable(BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
        return setCharacteristicNotification(getGattCharacteristic(gatt, serviceUUID, characteristicUUID), true, gatt);
    }

    //向蓝牙写控制数据
    private boolean writeControl(String serviceUUID, String characteristicUUID, byte order,int length,byte showTime,BluetoothGatt gatt){
        try {
            LogTool.e("抽象类数据传输", "writeControl: ; order = " + order + "; length = " +  length + "; showTime = "+showTime+"\n" + MessageManager.bytesToStr(mData));
            // Control packet: command, length high byte, length low byte, showTime, for example length
            // 300 gives {order, 1, 44, showTime}.
            byte[] data = new byte[]{order, (byte) (length / 256), (byte) (length % 256), showTime};
            return writeCharacteristic(serviceUUID, characteristicUUID, data, gatt);
        }catch (Exception e){
            LogTool.w(TAG, "writeControl: "+e);
            return false;
        }
    }

    /**
     * 往GATT 某个特征写内容
     * note:写内容前先判断手机是否连接蓝牙
     */

    protected boolean writeCharacteristic(String serviceUUID, String characteristicUUID, byte[] val, BluetoothGatt gatt) {
        // An unknown service or characteristic resolves to null, and the write then returns false.
        BluetoothGattCharacteristic characteristic = getGattCharacteristic(gatt, serviceUUID, characteristicUUID);
        return writeCharacteristic(characteristic, val, gatt);
    }

    /**
     * 往 gatt 某个特征写内容
     *
     * @param serviceUUID        特征所在 service id
     * @param characteristicUUID 特征id
     * @param val                写入内容的字符串
     */
    protected boolean writeCharacteristic(String serviceUUID, String characteristicUUID, String val, BluetoothGatt gatt) {
        // Encodes with the platform default charset, as the characteristic overload does.
        return writeCharacteristic(serviceUUID, characteristicUUID, val.getBytes(), gatt);
    }

    /**
     * 设置通知
     */
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled, BluetoothGatt gatt) {
        try {
            // Enables delivery locally, then writes the standard 0x2902 Client Characteristic
            // Configuration descriptor so the device starts sending. It returns true only if both
            // steps are accepted; the descriptor write itself completes asynchronously.
            boolean state = gatt.setCharacteristicNotification(characteristic, enabled);
            UUID uuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
            // 收到通知
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);
            if (descriptor != null && state) {
                byte[] val = enabled ?
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                if (descriptor.setValue(val) && gatt.writeDescriptor(descriptor)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogTool.e(TAG, "设置通知异常 setCharacteristicNotification: " + e);
            return false;
        }
    }


    /**
     * 设置通知
     */

    protected boolean setCharacteristicNotification(String serviceUUID, String characteristicUUID, boolean enabled, BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getGattCharacteristic(gatt, serviceUUID, characteristicUUID);
        return setCharacteristicNotification(characteristic, enabled, gatt);
    }

    public boolean isScanning(){
        return isScanning;
    }
}
