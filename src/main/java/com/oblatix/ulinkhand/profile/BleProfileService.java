/*
 * Base for services that create their BleManager once, in onCreate, through the subclass's
 * initializeManager, and that give each binding client a new LocalBinder.
 */
package com.oblatix.ulinkhand.profile;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service that owns one BleManager and binds its clients through a LocalBinder.
 */
public abstract class BleProfileService extends Service {
    protected BleManager mBleManager;

    public class LocalBinder extends Binder {
    }

    protected abstract BleManager initializeManager();

    /**
     * Builds a new binder on every call; a subclass can override it to return its own LocalBinder
     * subclass.
     */
    protected LocalBinder getBinder() {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mBleManager stays null until this line has run.
        mBleManager = initializeManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    public void onDeviceConnected(BluetoothDevice device) {
    }
}
