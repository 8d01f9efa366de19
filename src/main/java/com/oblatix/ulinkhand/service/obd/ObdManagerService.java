/*
 * Runs the OBD BLE connection as a bound service. It creates an ObdManager and exposes a binder
 * through which clients can set the callback that receives the OBD characteristic events.
 */
package com.oblatix.ulinkhand.service.obd;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;

import com.oblatix.ulinkhand.profile.BleManager;
import com.oblatix.ulinkhand.profile.BleProfileService;

public class ObdManagerService extends BleProfileService{
    private ObdManager obdManager;

    @Override
    protected BleManager initializeManager() {
        // The manager is also kept in a field so that the binder can reach it later.
        return obdManager = new ObdManager(this);
    }

    @Override
    protected LocalBinder getBinder() {
        // A new binder object is created on each call.
        return new ObdServiceBinder();
    }

    public class ObdServiceBinder extends LocalBinder{
        /**
         * This forwards directly to the manager, so it depends on initializeManager having run
         * first.
         */
        public void setBluetoothCallback(BluetoothGattCallback gattCallback){
            obdManager.setBluetoothCallback(gattCallback);
        }
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        super.onDeviceConnected(device);

    }



}
