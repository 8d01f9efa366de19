/*
 * Manages the connection to an OBD device over Bluetooth LE on top of BleManager. It stores the
 * GATT handle when the connection is set up and forwards characteristic reads and notifications to
 * a BluetoothGattCallback supplied from outside. When services are discovered, it queues a
 * password write, enables notifications on the control characteristic and queues a firmware read.
 * It looks up services and characteristics by UUID string.
 */
package com.oblatix.ulinkhand.service.obd;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.profile.BleManager;
import com.oblatix.ulinkhand.service.ObdProfile;

import java.util.Deque;
import java.util.UUID;

public class ObdManager extends BleManager<ObdManager.BleManagerCallbacks> {
    private static final String TAG = "ObdManager";
    /**
     * This callback is supplied through setBluetoothCallback. When it is null, reads and
     * notifications are dropped.
     */
    private BluetoothGattCallback bluetoothCallback;
    /**
     * The handle is captured in initGatt and used by the private characteristic lookup.
     */
    private BluetoothGatt mGatt;
    private OnDescriptorListener mDescriptorListener;
    public ObdManager(Context context) {
        super(context);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new BleManagerGattCallback() {

            @Override
            protected Deque<Request> initGatt(BluetoothGatt gatt) {
                mGatt = gatt;
                return null;
            }

            @Override
            protected void onDeviceDisconnected() {

            }

            @Override
            protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Only a successful read reaches this method, so success is passed on.
                if(bluetoothCallback!=null) bluetoothCallback.onCharacteristicRead(gatt,characteristic,BluetoothGatt.GATT_SUCCESS);
            }
            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            }

            @Override
            protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // A notification from the device is passed on as a characteristic-changed event.
                if(bluetoothCallback!=null) bluetoothCallback.onCharacteristicChanged(gatt,characteristic);
            }

            @Override
            protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
                // Every device is treated as supporting the required service.
                return true;
            }
        };
    }

    public void setBluetoothCallback(BluetoothGattCallback bluetoothCallback) {
        this.bluetoothCallback = bluetoothCallback;
    }

    /**
     * As an inner class it can reach the manager's mGatt and enqueue. onServicesDiscovered is the
     * only callback that does anything.
     */
    public class BleManagerCallbacks implements com.oblatix.ulinkhand.profile.BleManagerCallbacks {
        @Override
        public void onDeviceConnecting(BluetoothDevice device) {

        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {

        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {

        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
        }

        @Override
        public void onLinklossOccur(BluetoothDevice device) {
        }

        @Override
        public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
            // This call depends on mGatt having been set by initGatt. If it is still null, every
            // characteristic lookup returns null.
            discoverObdService(mGatt);
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {

        }

        @Override
        public void onBondingRequired(BluetoothDevice device) {

        }

        @Override
        public void onBonded(BluetoothDevice device) {

        }

        @Override
        public void onBatteryValueReceived(BluetoothDevice device, int value) {

        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
        }

        @Override
        public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
            return false;
        }

        @Override
        public void onDeviceNotSupported(BluetoothDevice device) {
        }
    }

    /**
     * Characteristics are resolved through the stored mGatt. A missing service yields a null
     * characteristic, which is passed into the request unchanged.
     */
    private void discoverObdService(BluetoothGatt gatt) {
        // queues the password write, connect notification and device info read requests
        enqueue(Request.newWriteRequest(getGattCharacteristic(ObdProfile.OBD_SERVICES_UUID, ObdProfile.OBD_ACCESS_PASSWORD_CHARACT_UUID), getContext().getString(R.string.obd_access_password).getBytes()));
        enqueue(Request.newEnableNotificationsRequest(getGattCharacteristic(ObdProfile.OBD_SERVICES_UUID, ObdProfile.OBD_CONTROL_CHARACT_UUID)));
        enqueue(Request.newReadRequest(getGattCharacteristic(ObdProfile.OBD_SYSTEM_SERVICES_UUID_1, ObdProfile.OBD_FIRMWARE_MODULE_CHARACT_UUID)));
    }

    /**
     * This lookup uses the stored handle; the public overload below takes the gatt as an explicit
     * argument.
     */
    private BluetoothGattCharacteristic getGattCharacteristic(String serviceUUID, String characteristicUUID) {
        final BluetoothGattService service = getGattService(mGatt, serviceUUID);
        if (service == null)
            return null;
        return service.getCharacteristic(UUID.fromString(characteristicUUID));
    }

    public BluetoothGattCharacteristic getGattCharacteristic(BluetoothGatt gatt, String serviceUUID, String characteristicUUID) {
        final BluetoothGattService service = getGattService(gatt, serviceUUID);
        if (service == null)
            return null;
        return service.getCharacteristic(UUID.fromString(characteristicUUID));
    }

    /**
     * A null gatt gives null. A malformed UUID string makes UUID.fromString throw
     * IllegalArgumentException.
     */
    public BluetoothGattService getGattService(BluetoothGatt gatt, String serviceUUID) {
        if (gatt == null)
            return null;
        return gatt.getService(UUID.fromString(serviceUUID));
    }

    interface OnDescriptorListener{
        void onDescriptorRead (BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
    }

    public void setReadDescriptorListener(OnDescriptorListener listener){
        this.mDescriptorListener = listener;
    }
}
