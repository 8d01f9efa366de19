/*
 * Plays the OBD dongle in tests. The constructor declares the dongle's own service, with a
 * writable password and a writable, notifying data characteristic, then reuses the HUD's settings
 * and info service UUIDs.
 */
package com.oblatix.ulinkhand;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;

/**
 * The OBD dongle: its password and data characteristics and its versions; it notifies the live
 * frames a test gives it.
 */
public class FakeObd extends FakeDevice {
    public static final String SERVICE = "0000189a-0000-1000-8000-00805f9b34fb";
    public static final String PASSWORD = "00002150-0000-1000-8000-00805f9b34fb";
    public static final String DATA = "00002151-0000-1000-8000-00805f9b34fb";

    public FakeObd(String address, String name) {
        super(address, name);
        characteristic(SERVICE, PASSWORD, PROPERTY_WRITE, null);
        characteristic(SERVICE, DATA, PROPERTY_WRITE | PROPERTY_NOTIFY, null);
        // Unlike FakeHud, the settings service here holds only the password and one more writable
        // setting. The info strings are fixed, not passed in.
        characteristic(FakeHud.SETTINGS, FakeHud.PASSWORD, PROPERTY_WRITE, null);
        characteristic(FakeHud.SETTINGS, "00002021-0000-1000-8000-00805f9b34fb", PROPERTY_WRITE, null);
        characteristic(FakeHud.INFO, "00002a24-0000-1000-8000-00805f9b34fb", PROPERTY_READ, "OBD-M1");
        characteristic(FakeHud.INFO, "00002a27-0000-1000-8000-00805f9b34fb", PROPERTY_READ, "V2.00");
        characteristic(FakeHud.INFO, "00002a28-0000-1000-8000-00805f9b34fb", PROPERTY_READ, "V2.04");
    }
}
