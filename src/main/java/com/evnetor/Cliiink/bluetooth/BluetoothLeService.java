/*
 * Keeps Bluetooth LE GATT connections to several devices at once and turns their callbacks into
 * broadcast intents. Clients bind through LocalBinder, call initialize first, then connect by
 * address. Each connection gets an entry in mDevices, and its position there is the index every
 * other public method takes. One shared TdBluetoothGattCallback serves all connections and finds
 * the entry by device address, so each broadcast carries DEVICE_INDEX alongside the action. Reads,
 * writes and notification changes are only queued by these methods; their results arrive later as
 * ACTION_DATA_AVAILABLE, ACTION_ON_WRITE_CHARACTERISTIC or ACTION_ON_WRITE_DESCRIPTOR broadcasts.
 */
package com.evnetor.Cliiink.bluetooth;

import android.app.Service;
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
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.evnetor.Cliiink.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server hosted on a
 * given Bluetooth LE device.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    /* Service Action */
    public final static String ACTION_GATT_CONNECTED = "com.evnetor.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.evnetor.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.evnetor.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.evnetor.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_ON_WRITE_CHARACTERISTIC = "com.evnetor.bluetooth.le.ACTION_ON_WRITE_CHARACTERISTIC";
    public final static String ACTION_ON_WRITE_DESCRIPTOR = "com.evnetor.bluetooth.le.ACTION_ON_WRITE_DESCRIPTOR";

    /* Service Extra Action */
    public final static String EXTRA_DATA = "com.evnetor.bluetooth.le.EXTRA_DATA";
    public final static String EXTRA_CHARACTERISTIC_UUID = "com.evnetor.bluetooth.le.EXTRA_CHARACTERISTIC_UUID";
    public final static String DESCRIPTOR = "com.evnetor.bluetooth.le.DESCRIPTOR";
    public final static String DEVICE_INDEX = "com.evnetor.bluetooth.le.DEVICE_INDEX";

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * One value shared by all devices, so it holds whatever state the most recent connect call or
     * callback set, for any device.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    private TdBluetoothGattCallback mTdBluetoothGattCallback = new TdBluetoothGattCallback();

    /**
     * One entry per remote address, and its position in mDevices is the device index.
     * mBluetoothGatt is null after close, and connect treats such an entry as a closed slot to
     * reuse.
     */
    public class Device {
        private String mBluetoothDeviceAddress;
        public BluetoothGatt mBluetoothGatt;
        public TdBluetoothGattCallback mTdBluetoothGattCallback;
    }

    /**
     * A single instance is passed to every connectGatt call, so each method works out which device
     * it is handling from the address of gatt.
     */
    private final class TdBluetoothGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            // Resolved before the state check; for an address with no entry this equals
            // mDevices.size().
            Integer index = getIndexFromAddress(gatt.getDevice().getAddress());

            // Service discovery is started inside the log call on the entry's own GATT, so
            // ACTION_GATT_SERVICES_DISCOVERED follows ACTION_GATT_CONNECTED once discovery
            // succeeds.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(intentAction, gatt);
                Log.i(TAG, "Connected to GATT server : " + gatt.getDevice().getAddress());
                // Attempts to discover services after successful connection.
                Log.i(TAG, "Attempting to start service discovery :" +
                        mDevices.get(index).mBluetoothGatt.discoverServices() + " on index = " + index.toString());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect leaves the entry and its GATT in place, so connect with the same
                // index and address can reconnect it.
                intentAction = ACTION_GATT_DISCONNECTED;
                mConnectionState = STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(intentAction, gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is only logged and sends no broadcast, so listeners hear nothing
            // about it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("XPA", "onServicesDiscovered : " + gatt.getDevice().getAddress());
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, gatt);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        // Result of a characteristic read operation
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Failed reads send nothing; successful ones share ACTION_DATA_AVAILABLE with
            // notifications.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_ON_WRITE_CHARACTERISTIC, gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications carry no status and are always broadcast; receivers can tell them
            // apart from reads only by EXTRA_CHARACTERISTIC_UUID.
            broadcastUpdate(ACTION_DATA_AVAILABLE, gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("XPA", "Callback: Wrote GATT Descriptor successfully.");
                broadcastUpdate(ACTION_ON_WRITE_DESCRIPTOR, gatt, descriptor);
            } else {
                Log.d("XPA", "Callback: Error writing GATT Descriptor: " + status);
            }
        }
    }

    /**
     * Every broadcast variant adds the device index found by address, which is mDevices.size()
     * when the address has no entry.
     */
    private void broadcastUpdate(final String action, BluetoothGatt gatt) {
        final Intent intent = new Intent(action);

        Integer index = getIndexFromAddress(gatt.getDevice().getAddress());
        intent.putExtra(DEVICE_INDEX, index);

        Log.i("XPA", String.format("send broadcast on %s (index = %d) : %s", gatt.getDevice().getAddress(), index, action));
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        final Intent intent = new Intent(action);

        Integer index = getIndexFromAddress(gatt.getDevice().getAddress());
        intent.putExtra(DEVICE_INDEX, index);
        // The UUID is added as a UUID object, while the characteristic variant adds its UUID as a
        // string.
        intent.putExtra(DESCRIPTOR, descriptor.getUuid());
        Log.i("XPA", String.format("send broadcast on %s (index = %d) : %s", gatt.getDevice().getAddress(), index, action));
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, BluetoothGatt gatt,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        Integer index = getIndexFromAddress(gatt.getDevice().getAddress());
        intent.putExtra(EXTRA_CHARACTERISTIC_UUID, characteristic.getUuid().toString());
        intent.putExtra(DEVICE_INDEX, index);
        // Writes the raw byte values as decimal numbers.
        final byte[] data = characteristic.getValue();
        // EXTRA_DATA is added only when the value has bytes.
        if (data != null && data.length > 0) {
            // Each signed byte is appended with no separator, so bytes {1, -2, 30} give "1-230".
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(byteChar);
            }

            intent.putExtra(EXTRA_DATA, stringBuilder.toString());
        }
        Log.i("XPA", String.format("send broadcast on %s (index = %d) : %s", gatt.getDevice().getAddress(), index, action));
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing every entry releases each GATT but keeps the entries, so indices stay valid and
        // a later connect to the same address reuses its slot.
        for (int i = 0; i < mDevices.size(); i++) {
            close(i);
        }
        return super.onUnbind(intent);
    }

    public ArrayList<Device> mDevices;
    private final IBinder mBinder = new LocalBinder();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Must run before any other method, since mDevices is created here. Each call replaces
     * mDevices with an empty list, so indices restart at 0. The list is created before the adapter
     * check, so it exists even when this returns false.
     */
    public boolean initialize() {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mDevices = new ArrayList<>();
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Linear search by address that returns mDevices.size() when no entry matches. For example, 2
     * entries and an unknown address give 2, so callers compare the result with the size before
     * using it.
     */
    public Integer getIndexFromAddress(final String mBluetoothDeviceAddress) {
        int i;
        for (i = 0; (i < mDevices.size()) && (!mDevices.get(i).mBluetoothDeviceAddress.equals(mBluetoothDeviceAddress)); i++)
            ;
        return i;
    }

    /**
     * Takes one of three paths: reconnect the GATT already held at index if it has the same
     * address, reopen a closed entry with this address, or append a new entry. True means an
     * attempt was started, and the outcome arrives later through onConnectionStateChange. Example:
     * with [A] in mDevices, connect("B", 0) skips reuse because slot 0 holds A, finds no B, and
     * appends B at index 1.
     */
    public boolean connect(final String address, Integer index) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mDevices.size() > index && mDevices.get(index).mBluetoothDeviceAddress != null && address.equals(mDevices.get(index).mBluetoothDeviceAddress) && mDevices.get(index).mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mDevices.get(index).mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // A closed entry of this address takes the new connection, so that the lookup by address
        // finds it and its index stays the same.
        Integer closedIndex = getIndexFromAddress(address);
        if (closedIndex < mDevices.size() && mDevices.get(closedIndex).mBluetoothGatt == null) {
            mDevices.get(closedIndex).mBluetoothGatt = device.connectGatt(this, false, mTdBluetoothGattCallback);
            mConnectionState = STATE_CONNECTING;
            return true;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        Device dev = new Device();
        dev.mBluetoothGatt = device.connectGatt(this, false, mTdBluetoothGattCallback);
        dev.mBluetoothDeviceAddress = address;

        // Any other new connection is appended, so its index is the list size before this call,
        // whatever index was passed.
        mDevices.add(dev);
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Out-of-range indices are ignored silently. The GATT object is kept so connect can reuse it,
     * and the disconnection itself is reported later as ACTION_GATT_DISCONNECTED.
     */
    public void disconnect(Integer index) {
        if (index < mDevices.size()) {
            if (mBluetoothAdapter == null || mDevices.get(index).mBluetoothGatt == null) {
                Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mDevices.get(index).mBluetoothGatt.disconnect();
        }
    }

    /**
     * Out-of-range indices and already closed entries are ignored; the entry always stays in the
     * list.
     */
    public void close(Integer index) {
        if (index < mDevices.size()) {
            if (mDevices.get(index).mBluetoothGatt == null) {
                return;
            }
            mDevices.get(index).mBluetoothGatt.close();
            // Nulled so that repeated close calls do nothing and connect opens a new GATT for
            // this entry instead of reconnecting the closed one.
            mDevices.get(index).mBluetoothGatt = null;
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(Integer index, BluetoothGattCharacteristic characteristic) {
        // No range check here, so index must name an existing entry; the result is broadcast as
        // ACTION_DATA_AVAILABLE only if the read succeeds.
        if (mBluetoothAdapter == null || mDevices.get(index).mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mDevices.get(index).mBluetoothGatt.readCharacteristic(characteristic);

    }

    /**
     * Returns false when the entry is closed or when the service or characteristic is not found,
     * which includes calls made before service discovery finishes. True only means the write was
     * queued; its success is reported as ACTION_ON_WRITE_CHARACTERISTIC.
     */
    public boolean writeCharacteristic(Integer index, UUID Service_UUID, UUID Characteristic_UUID,
                                       byte[] value) {
        boolean status = false;
        if (mDevices.get(index).mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        BluetoothGattService mCustomService = mDevices.get(index).mBluetoothGatt.getService(Service_UUID);
        if (mCustomService == null) {
            return false;
        }
        // get the characteristic to write from the service
        BluetoothGattCharacteristic mWriteCharacteristic = mCustomService.getCharacteristic(Characteristic_UUID);
        if (mWriteCharacteristic == null) {
            return false;
        }
        mWriteCharacteristic.setValue(value);
        status = mDevices.get(index).mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        return status;

    }

    /**
     * Sets notification on a given characteristic and writes the enable or disable value
     * to its configuration descriptor.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public boolean setCharacteristicNotification(Integer index, BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mDevices.get(index).mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // The returned value reflects only this local notification setting; the descriptor write
        // below is started either way, and its result arrives as ACTION_ON_WRITE_DESCRIPTOR.
        boolean result = mDevices.get(index).mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(Constants.BT_CHARACTERISTIC_CONFIG));
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        mDevices.get(index).mBluetoothGatt.writeDescriptor(descriptor);
        return result;
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices(Integer index) {
        // Returns null for a closed entry, so callers must handle null as well as an empty list.
        if (mDevices.get(index).mBluetoothGatt == null) return null;
        return mDevices.get(index).mBluetoothGatt.getServices();
    }
}
