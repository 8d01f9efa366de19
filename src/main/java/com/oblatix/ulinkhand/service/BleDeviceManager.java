/*
 * Abstract manager for a single GATT connection; subclasses supply discovery handling, unbinding
 * and the reconnect policy. connectDevice drops any current connection and then connects by MAC
 * address with the BluetoothGattCallback stored by setCallback, keeping the result in
 * bluetoothGatt. disconnectDevice tears that connection down, tells the OnBluetoothCallback
 * listener and clears the firmware fields. mContext must be set before either method runs, since
 * both use it. The write and notification helpers resolve a characteristic from service and
 * characteristic UUID strings and return false instead of throwing.
 */
package com.oblatix.ulinkhand.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.database.BluetoothLogsDBManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.UUID;

/**
 *  连接管理类
 */
public abstract class BleDeviceManager  {

    /**
     * 外部回调
     */
    public interface OnBluetoothCallback{

        //监听设备扫描
        void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

        //监听 服务被发现
        void onServicesDiscovered(BluetoothGatt gatt, int status);

        //监听 作为服务端收到指令时
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        //监听 连接状态改变 : 已连接/已断开
        void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

    }
    //蓝牙连接间隔
    protected static final int BLUETOOTH_CONNECT_INTERVAL = 50 * 1000;
    //蓝牙连接延时
    protected static final int BLUETOOTH_CONNECT_DELAY = 5 * 1000;
    String TAG = "BleDeviceManager";

    /**
     * Finds a public no-argument method named refresh on the gatt's class by reflection and
     * invokes it; a null gatt is ignored, and every failure is only logged.
     */
    protected void refresh(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        try {
            gatt.getClass().getMethod("refresh").invoke(gatt);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogTool.w(TAG, "NoSuchMethodException: " + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogTool.w(TAG, "InvocationTargetException: " + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogTool.w(TAG, "IllegalAccessException: " + e);
        } catch (Exception e) {
            LogTool.e(TAG, "Exception: " + e);
        }
    }
    /**
     * Serializes disconnectDevice so two callers cannot close and null the same gatt at once.
     */
    Object mLock = new Object();
    //蓝牙管理
    public BluetoothGatt bluetoothGatt;
    /**
     * Time of the latest connectDevice call, in epoch milliseconds.
     */
    private long connectTime;
    //外部回调
    protected OnBluetoothCallback mBluetoothCallback;

    /**
     * Stored by setCallback; connectDevice passes it to connectGatt, so it has to be set first.
     */
    BluetoothGattCallback callback;
    /**
     * Read by disconnectDevice's delayed check and cleared by disconnectDevice.
     */
    boolean isConnect;

    /**
     * Used for connectGatt, the log database and the delayed system-service lookup.
     */
    Context mContext;
    /**
     * Subclass hook for scan results.
     */
    public abstract void onDiscoverDevice(BluetoothDevice device, int rssi, byte[] scanRecord);

    public void setCallback(BluetoothGattCallback callback){
        this.callback = callback;
    }

    //往GATT 某个特征写内容
    public boolean writeData(String serviceUUID, String characteristicUUID, byte[] val, BluetoothGatt gatt) {
        // Delegates to the UUID overload; any exception becomes false.
        try {
            return writeCharacteristic(serviceUUID, characteristicUUID, val, gatt);
        }catch (Exception e){
            LogTool.w(TAG, "未知异常writeData: "+e);
            return false;
        }
    }
    //向蓝牙写控制数据
    public boolean writeControl(String serviceUUID, String characteristicUUID, byte order, int length, byte showTime, BluetoothGatt gatt){
        try {
            LogTool.e("抽象类数据传输", "writeControl: ; order = " + order + "; length = " +  length + "; showTime = "+showTime+"\n");
            // Four bytes: command, high and low byte of length, showTime, e.g. 300 gives {order,
            // 1, 44, showTime}. Above 65535, the byte cast keeps only the low 8 bits of
            // length/256.
            byte[] data = new byte[]{order, (byte) (length / 256), (byte) (length % 256), showTime};
            return writeCharacteristic(serviceUUID, characteristicUUID, data, gatt);
        }catch (Exception e){
            LogTool.w(TAG, "writeControl: "+e);
            return false;
        }
    }
    public void connectDevice(String mac){
        LogTool.i(TAG,"connectDevice: ");
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        connectTime = System.currentTimeMillis();
        // Tearing down the existing connection first keeps only one gatt held; it also sends a
        // disconnected event to the listener.
        if(isConnect || bluetoothGatt != null){
            disconnectDevice();
        }
        // 调用连接的方法
            Handler handler = new Handler(Looper.getMainLooper());
            // connectGatt with autoConnect false returns at once; the connection outcome arrives
            // later on callback.
            bluetoothGatt = device.connectGatt(this.mContext,false,callback);
        BluetoothLogsDBManager bluetoothLogsDBManager = new BluetoothLogsDBManager(mContext);
        // Each attempt is recorded in the Bluetooth log database with the device address.
        bluetoothLogsDBManager.addLog("连接蓝牙设备："+device.getAddress());
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, BLUETOOTH_CONNECT_DELAY);
    }
    //断开设备连接
    public BluetoothGatt disconnectDevice(){
        synchronized (mLock) {
            LogTool.w(TAG, "disconnectDevice: bluetoothGatt = " + this.bluetoothGatt);
            if (bluetoothGatt != null) {
                Log.d(TAG, "disconnectDevice: device  = " + bluetoothGatt.getDevice().getName());
                //蓝牙断开
                bluetoothGatt.disconnect();
                try {
                    // Closing after disconnect releases the GATT client.
                    this.bluetoothGatt.close();
                }catch(NullPointerException e){
                }
                // Captured in a local because the field is set to null before the delayed check
                // runs.
                BluetoothGatt  gatt = bluetoothGatt;
                Handler handler = new Handler(Looper.getMainLooper());
                // 延时检查：未绑定的设备若仍处于连接状态则再次断开
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "disconnectDevice - run() called");
                        // The check also needs isConnect to still be false, so a connection marked
                        // live within the 2 s is left alone.
                        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                        List<BluetoothDevice> list = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                        if(list.size() > 0 && !isConnect){
                            for (BluetoothDevice device : list) {
                                if(device.getAddress().equals(gatt.getDevice().getAddress()) && !BoundDeviceManager.getInstance(mContext).addressIsBound(device.getAddress())){
                                    gatt.disconnect();
                                    gatt.close();
                                }
                            }
                        }

                    }
                },2000);
                // Listeners get STATE_DISCONNECTED with GATT_SUCCESS at once, without waiting for the
                // stack's own callback.
                isConnect = false;
                if (mBluetoothCallback != null) {
                    mBluetoothCallback.onConnectionStateChange(bluetoothGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
                }
                // The closed gatt is dropped, so later writes and disconnects do not use it.
                bluetoothGatt = null;
            }
            // Runs even when no gatt was held, so the firmware fields are cleared on every call;
            // the method always returns null.
            clearFirmwareInfo();
            return null;
        }
    }
    //清除 固件信息
    public void clearFirmwareInfo(){
        // Null means no firmware details are known for the current connection.
        this.firmwareModule = null;
        this.firmwareVersion = null;
        this.softwareVersion = null;
    }
    //解除绑定
    public abstract void removeBound();
    //间隔连接
    public abstract void intervalConnect();

    public boolean isConnect(){
        return  isConnect;
    }


    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }



    /**
     * 重启蓝牙
     */
    protected void restartBluetooth(final Context context){
        // Disables the adapter, then re-enables it 10 s later on the context's main looper;
        // neither call waits for the state change.
        LogTool.i(TAG,"重启蓝牙");
        turnOffBluetooth(context);
        //关闭蓝牙后延时重新启动蓝牙
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                turnOnBluetooth(context);
            }
        }, 10*1000L);
    }
    //关闭蓝牙
    protected void turnOffBluetooth(Context context) {
        // Logs the action as an exception-type entry before asking the adapter to disable; the
        // boolean result is ignored.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        BluetoothLogsDBManager bluetoothLogsDBManager = new BluetoothLogsDBManager(context);
        bluetoothLogsDBManager.addLog("关闭蓝牙", BluetoothLogsDBManager.EXCEPTION_TYPE);
        bluetoothAdapter.disable();
    }
    //打开蓝牙
    protected void turnOnBluetooth(Context context) {
        // Mirrors turnOffBluetooth but enables the adapter.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        BluetoothLogsDBManager bluetoothLogsDBManager = new BluetoothLogsDBManager(context);
        bluetoothLogsDBManager.addLog("打开蓝牙", BluetoothLogsDBManager.EXCEPTION_TYPE);
        bluetoothAdapter.enable();
    }
    /**
     * 根据serviceUUID和characteristicUUID 获取 characteristic
     *
     * @return characteristic
     */



    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
        // Null when gatt is null or lacks the service; a malformed UUID string throws
        // IllegalArgumentException.
        BluetoothGattService service = getGattService(gatt, serviceUUID);
        if (service == null) {
            return null;
        } else {
            UUID uuid = UUID.fromString(characteristicUUID);
            return service.getCharacteristic(uuid);
        }
    }


    /**
     * 根据serviceUUID获取 BluetoothGattService
     *
     * @return BluetoothGattService
     */
    public BluetoothGattService getGattService(BluetoothGatt gatt, String serviceUUID) {
        if (gatt == null) {
            return null;
        } else {
            return gatt.getService(UUID.fromString(serviceUUID));
        }
    }

    /**
     * 往GATT 某个特征写内容
     *
     * @param val 字节数组
     *            note:写内容前先判断手机是否连接蓝牙
     */
    public boolean writeCharacteristic(String serviceUUID, String characteristicUUID, byte[] val, BluetoothGatt gatt) {
        // An unresolved characteristic is null, which makes the write return false.
        BluetoothGattCharacteristic characteristic = getGattCharacteristic(gatt, serviceUUID, characteristicUUID);
        return writeCharacteristic(characteristic, val, gatt);
    }


    /**
     * 往GATT 某个特征写内容
     *
     * @param characteristicUUID 特征id
     * @param val                写入内容的字符串
     */
    public boolean writeCharacteristic(String serviceUUID, String characteristicUUID, String val, BluetoothGatt gatt) {
        // Encodes with the platform default charset.
        return writeCharacteristic(serviceUUID, characteristicUUID, val.getBytes(), gatt);
    }
    /**
     * 往 GATT 某个特征写内容
     *
     * @param characteristic 写入的特征
     * @param val            写入内容的字符串
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, String val, BluetoothGatt gatt) {
        // Encodes with the platform default charset.
        return writeCharacteristic(characteristic, val.getBytes(), gatt);
    }
    /**
     * 往 GATT 某个特征写内容
     *
     * @param characteristic 写入的特征
     * @param val            写入内容的字节数组（byte[]）
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] val, BluetoothGatt gatt) {
        // True only when the value is set and the asynchronous write is queued; null arguments or
        // any exception give false.
        try{
            if (gatt != null && characteristic != null) {
                //  将要写入的内容赋值给这个特征
                boolean state = characteristic.setValue(val);
                //  执行写特征的操作，这个是异步的，开启成功不代表写入成功，写入是否成功会在回调中返回
                //  具体内容见回调onCharacteristicWrite()

                boolean state2 = gatt.writeCharacteristic(characteristic);

                if (!state2 || !state) {
                    return false;
                }

            } else return false;
        }catch (Exception e){
            LogTool.e(TAG, "writeCharacteristic: "+e);
            return false;
        }

        return true;
    }


    /**
     * 打开通知 / 关闭通知
     */
    public boolean setCharacteristicNotification(String serviceUUID, String characteristicUUID, boolean enabled,BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = getGattCharacteristic(gatt, serviceUUID, characteristicUUID);
        return setCharacteristicNotification(characteristic, enabled, gatt);
    }

    /**
     * 打开通知 / 关闭通知
     *
     * @param enabled 开或关 true / false
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled,BluetoothGatt gatt) {
        try {
            // 此方法仅在本地设置了通知
            // 若要启用通知，你通常需要写这个二进制 0x01 对应 descriptor 0x2902
            boolean state = gatt.setCharacteristicNotification(characteristic, enabled);

            // 0x2902 is the Client Characteristic Configuration descriptor; a true result needs
            // local enabling, that descriptor to be present and its write to be queued.
            UUID uuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
            //  收到通知
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid);

            if (descriptor != null && state) {
                byte[] val = enabled ?
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;

                if (descriptor.setValue(val) && gatt.writeDescriptor(descriptor)) {
                    return true;
                }
            }
        }catch (Exception e){
            LogTool.e(TAG, "设置通知异常 setCharacteristicNotification: "+e);
            return false;
        }
        return false;
    }
    /**
     * Enables notifications and logs whether the request was accepted.
     */
    public boolean notifyEnable(BluetoothGatt mBluetoothGatt,String service,String uuid){
        BluetoothGattCharacteristic characteristic = getGattCharacteristic(mBluetoothGatt, service, uuid);
        boolean state = setCharacteristicNotification(characteristic, true, mBluetoothGatt);
        LogTool.i(TAG, "设置通知 "+state);
        return state;
    }

    /**
     * Listener for connection events; disconnectDevice calls it directly.
     */
    public void setOnBluetoothCallback(OnBluetoothCallback callback){
        mBluetoothCallback = callback;
    }
    
    /**
     * These three are cleared together by clearFirmwareInfo on every disconnectDevice call.
     */
    public String firmwareModule;//固件展示样式
    public String firmwareVersion;//(app差分包版本)
    public String softwareVersion;//（核心库版本)
}
