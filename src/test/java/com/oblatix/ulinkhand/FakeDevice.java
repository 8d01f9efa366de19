/*
 * Builds a fake BLE peripheral on Robolectric's Bluetooth shadows. Tests declare its services with
 * characteristic before the app connects. When the app opens a GATT connection, attach offers
 * those services on it and wraps the app's callback, so each completed write is recorded and
 * passed to onWrite. advertise, connect and notify then play the peripheral's side: scan results,
 * the connected state and notifications. writesTo reads the record back.
 */
package com.oblatix.ulinkhand;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * A BLE device on Robolectric's Bluetooth shadows: it serves its GATT services to the app's
 * connections, keeps what the app writes and answers as subclasses say.
 */
public class FakeDevice {
    /**
     * The Client Characteristic Configuration descriptor, which the app writes to turn
     * notifications or indications on.
     */
    public static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";

    public final BluetoothDevice device;
    /** Each write of the app: characteristic UUID and the bytes. */
    public final List<Object[]> writes = Collections.synchronizedList(new ArrayList<Object[]>());
    /**
     * Read only in attach. A service added after the app connects is not offered on that
     * connection.
     */
    private final List<BluetoothGattService> services = new ArrayList<>();
    /**
     * The latest connection the app opened to this device. It is null until then.
     */
    public BluetoothGatt gatt;
    /**
     * The app's own callback, captured in attach. connect and notify call it directly, so their
     * events skip the recording wrapper.
     */
    public BluetoothGattCallback app;

    public FakeDevice(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // attach runs when the app opens a connection to this device, which advertise hands to the
        // scan callbacks.
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    /** Adds a characteristic; one that notifies or indicates gets its 0x2902 descriptor. */
    public BluetoothGattCharacteristic characteristic(String service, String uuid, int properties, String value) {
        BluetoothGattService gattService = null;
        // Reuses an existing service with this UUID, and the last match wins. Otherwise it creates
        // a primary service, so several characteristics can share one service.
        for (BluetoothGattService s : services) {
            if (s.getUuid().toString().equals(service)) {
                gattService = s;
            }
        }
        if (gattService == null) {
            gattService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.add(gattService);
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // A notify or indicate property adds the CCC descriptor the app writes to subscribe. For
        // example, PROPERTY_NOTIFY gets one descriptor and PROPERTY_WRITE alone gets none.
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCC), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        if (value != null) {
            // The starting value is stored as ASCII bytes. A null value leaves it unset.
            characteristic.setValue(value.getBytes(StandardCharsets.US_ASCII));
        }
        gattService.addCharacteristic(characteristic);
        return characteristic;
    }

    private void attach(BluetoothGatt connection) {
        gatt = connection;
        ShadowBluetoothGatt shadow = shadowOf(connection);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Notification is allowed on every characteristic, whatever its properties.
                shadow.allowCharacteristicNotification(characteristic);
            }
        }
        // The app's callback has to be read before it is replaced below, because the wrapper
        // forwards to it.
        app = shadow.getGattCallback();
        final BluetoothGattCallback appCallback = app;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                appCallback.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Copied, so a later change to the characteristic's value array does not alter the
                // record.
                byte[] value = c.getValue().clone();
                // Recorded before the app hears of the write, so the write is already in writesTo
                // when the app reacts.
                writes.add(new Object[]{c.getUuid().toString(), value});
                appCallback.onCharacteristicWrite(g, c, status);
                // The device reacts after the app's callback has run, so any reply a subclass
                // sends comes after the app has seen its write complete.
                onWrite(c.getUuid().toString(), value);
            }
        });
    }

    /** What the device does with a write of the app. */
    protected void onWrite(String uuid, byte[] value) {
    }

    /** Shows the device to every LE scan running. */
    public void advertise(int rssi) {
        // Loops over a copy of the callback list, so a callback that stops its scan does not
        // disturb the loop. The scan record is empty.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** The stack reports the connection the app asked for. */
    public void connect() {
        // Needs a connection opened by the app first, since gatt and app are set only by attach.
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Notifies a value, delivered on the main looper as the stack would from its own thread. */
    public void notify(String uuid, byte[] value) {
        // Captured now, so each posted task delivers on this connection even if another one
        // attaches before it runs.
        final BluetoothGatt connection = gatt;
        for (BluetoothGattService service : services) {
            for (final BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getUuid().toString().equals(uuid)) {
                    // The value is set inside the task, so the characteristic changes only at
                    // delivery. Every characteristic with this UUID, in any service, gets the
                    // notification.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        characteristic.setValue(value);
                        app.onCharacteristicChanged(connection, characteristic);
                    });
                }
            }
        }
    }

    /** The values the app wrote to this characteristic, in order. */
    public List<byte[]> writesTo(String uuid) {
        List<byte[]> values = new ArrayList<>();
        // A synchronized list must be locked by hand while it is iterated.
        synchronized (writes) {
            for (Object[] write : writes) {
                // uuid must be in the lowercase form UUID.toString produces, such as
                // 00002021-0000-1000-8000-00805f9b34fb.
                if (write[0].equals(uuid)) {
                    values.add((byte[]) write[1]);
                }
            }
        }
        return values;
    }

    public static String text(byte[] value) {
        // Decodes as UTF-8. For the ASCII values that characteristic stores, this gives the same
        // text.
        return new String(value, StandardCharsets.UTF_8);
    }
}
