/*
 * Runs GATT operations one at a time, as Android's GATT client accepts only one outstanding
 * operation. enqueue adds a request and starts it only when nothing is in flight. Each read, write
 * or descriptor-write callback removes the finished head and starts the next, while a request that
 * cannot start is dropped so the queue never stalls. The gatt is taken when the required services
 * are found; a disconnect clears the queue. A subclass supplies the callback that checks and sets
 * up its device.
 */
package com.oblatix.ulinkhand.profile;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Base of a GATT profile manager: a subclass gives the callback that sets its device up.
 */
public abstract class BleManager<E extends BleManagerCallbacks> {
    /**
     * The standard Client Characteristic Configuration descriptor, which must be written to turn
     * notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final Context mContext;
    /**
     * The head is the request in flight and the rest wait; access is guarded by this object's
     * lock.
     */
    private final Deque<Request> requests = new LinkedList<>();
    /**
     * Null until services are found, so requests enqueued earlier fail to start and are dropped.
     */
    private BluetoothGatt mGatt;

    public BleManager(Context context) {
        mContext = context;
    }

    /**
     * Queues a request. Requests run one at a time on the gatt whose services were found, each
     * once the one before has completed; one that can't be started is dropped.
     */
    protected synchronized void enqueue(Request request) {
        requests.add(request);
        // A size of 1 means nothing is in flight. E.g. enqueue A starts A, enqueue B only waits,
        // and A's write callback removes A and starts B.
        if (requests.size() == 1) {
            nextRequest();
        }
    }

    private synchronized void requestDone() {
        // Removes the request that has just completed.
        requests.poll();
        nextRequest();
    }

    private void nextRequest() {
        Request request;
        // A refused request never gets a completion callback, so it is removed here and the next
        // one is tried. Both callers hold the lock.
        while ((request = requests.peek()) != null && !request.start(mGatt)) {
            requests.poll();
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected abstract BleManagerGattCallback getGattCallback();

    /**
     * Hands the GATT events on to the profile: a supported device is set up once its services
     * are found, reads and notifications go to their own methods.
     */
    protected abstract class BleManagerGattCallback extends BluetoothGattCallback {

        protected abstract Deque<Request> initGatt(BluetoothGatt gatt);

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BleManager.this) {
                    // Cleared so that no pending requests are started later on a stale link; none
                    // of them would get a completion callback.
                    requests.clear();
                }
                onDeviceDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // mGatt is set only on success with the required service present; otherwise it keeps
            // its earlier value.
            if (status == BluetoothGatt.GATT_SUCCESS && isRequiredServiceSupported(gatt)) {
                mGatt = gatt;
                initGatt(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The read value is passed on only on success, but the queue advances whatever the
            // status.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicRead(gatt, characteristic);
            }
            requestDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A write's status is ignored; only the queue is advanced.
            requestDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            requestDone();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are not queue operations, so they do not call requestDone.
            onCharacteristicNotified(gatt, characteristic);
        }
    }

    /**
     * A GATT operation waiting to be done on a characteristic.
     */
    protected static final class Request {
        private enum Type {
            WRITE,
            READ,
            ENABLE_NOTIFICATIONS
        }

        private final Type type;
        private final BluetoothGattCharacteristic characteristic;
        private final byte[] value;

        /**
         * Private so requests are built only through the factories; value is set only for writes.
         */
        private Request(Type type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        public static Request newWriteRequest(BluetoothGattCharacteristic characteristic, byte[] value) {
            return new Request(Type.WRITE, characteristic, value);
        }

        public static Request newReadRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(Type.READ, characteristic, null);
        }

        public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(Type.ENABLE_NOTIFICATIONS, characteristic, null);
        }

        /** Starts the operation; false when there is no gatt or characteristic, or it is refused. */
        private boolean start(BluetoothGatt gatt) {
            // A null gatt, before services are found, makes every request fail to start.
            if (gatt == null || characteristic == null) {
                return false;
            }
            switch (type) {
                case WRITE:
                    // Both the local value update and the write must be accepted; the completion
                    // arrives in onCharacteristicWrite.
                    return characteristic.setValue(value) && gatt.writeCharacteristic(characteristic);
                case READ:
                    return gatt.readCharacteristic(characteristic);
                default:
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                    // Notifications need both the local enable and the ENABLE_NOTIFICATION_VALUE
                    // written to the configuration descriptor, which completes in
                    // onDescriptorWrite; a missing descriptor drops the request.
                    return descriptor != null && gatt.setCharacteristicNotification(characteristic, true)
                            && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                            && gatt.writeDescriptor(descriptor);
            }
        }
    }
}
