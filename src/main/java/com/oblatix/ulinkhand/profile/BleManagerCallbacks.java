/*
 * Declares the events a BleManager reports about one device: each step of connecting and
 * disconnecting, link loss, service discovery, readiness, bonding, battery readings, errors and an
 * unsupported device. One member, shouldEnableBatteryLevelNotifications, is a question rather than
 * an event.
 */
package com.oblatix.ulinkhand.profile;

import android.bluetooth.BluetoothDevice;

/**
 * What a BleManager reports about its device.
 */
public interface BleManagerCallbacks {
    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    void onLinklossOccur(BluetoothDevice device);

    void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound);

    void onDeviceReady(BluetoothDevice device);

    void onBondingRequired(BluetoothDevice device);

    void onBonded(BluetoothDevice device);

    void onBatteryValueReceived(BluetoothDevice device, int value);

    void onError(BluetoothDevice device, String message, int errorCode);

    /**
     * The only member that returns a value, so the implementer answers here instead of being told.
     */
    boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device);

    void onDeviceNotSupported(BluetoothDevice device);
}
