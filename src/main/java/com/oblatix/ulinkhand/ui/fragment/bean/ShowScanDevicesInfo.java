package com.oblatix.ulinkhand.ui.fragment.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, with its latest signal strength.
 */
public class ShowScanDevicesInfo {
    private final BluetoothDevice device;
    /**
     * Not final, so the row for a device seen again in a scan can be updated in place.
     */
    private int rssi;

    public ShowScanDevicesInfo(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
