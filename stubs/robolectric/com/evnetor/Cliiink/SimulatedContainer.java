// Stand-in for a real deposit container (a Bluetooth LE device these machines lack): a simulated one, on Robolectric's
// Bluetooth shadows, used by the start (StartApp) and the deposit tests. A test source root of the build (stubs/robolectric),
// as it needs Robolectric.
package com.evnetor.Cliiink;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.evnetor.Cliiink.constants.Constants;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Once placed, the container advertises every second in the format BtEvnetorActivity parses
 * (flags, name, then the manufacturer data: company 0x5444, box reference, version, waste type, filling, battery,
 * state) to whatever scans, and answers a GATT connection with the deposit service: it accepts the write of the
 * user's ID and, after each deposit, notifies the waste-OK and waste-size values to a phone that subscribed.
 */
public final class SimulatedContainer {

    private static final long ADVERT_INTERVAL_MS = 1000;
    private static final UUID CCCD = UUID.fromString(Constants.BT_CHARACTERISTIC_CONFIG);

    private final String address;
    private final byte[] advert;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic wasteOk, wasteSize, id;
    /** A busy container (serving another phone) leaves connections unanswered. */
    public boolean busy;
    /** A container still busy with a write refuses the phone's ID write (Android's writeCharacteristic answers false). */
    public boolean refusesId;

    /** Places a container in range, e.g. ("AA:BB:CC:DD:EE:01", "FR123AB45067", 0x21, 40, 80, 1). */
    public SimulatedContainer(String address, String ref, int wasteType, int filling, int battery, int state) {
        this.address = address;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06, 5, 0x09, 'T', 'D', 'B', 'X', 18, (byte) 0xFF, 0x54, 0x44}, 0, 13);
        out.write(box(ref), 0, 6);
        out.write(new byte[]{0, 0, 0, 1, 2, (byte) wasteType, (byte) filling, (byte) battery, (byte) state}, 0, 9);
        advert = out.toByteArray();
        BluetoothDevice device = adapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        handler.postDelayed(this::advertise, ADVERT_INTERVAL_MS);
    }

    /** The phone's part: Bluetooth LE on, and the location and Bluetooth permissions the user grants. */
    public static void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter().enable();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter()).getLeScanCallbacks()) {
            scan.onLeScan(adapter().getRemoteDevice(address), -50, advert.clone());
        }
        handler.postDelayed(this::advertise, ADVERT_INTERVAL_MS);
    }

    /** The reference as the 48 bits BtEvnetorActivity.convertBoxIdentifier reads: 2 letters, 3 digits, 2 letters, 2 numbers, 1 digit. */
    private static byte[] box(String ref) {
        int[] widths = {5, 5, 4, 4, 4, 5, 5, 7, 5, 4};
        int[] values = {ref.charAt(0) - 64, ref.charAt(1) - 64, ref.charAt(2) - '0', ref.charAt(3) - '0', ref.charAt(4) - '0',
                ref.charAt(5) - 64, ref.charAt(6) - 64, Integer.parseInt(ref.substring(7, 9)), Integer.parseInt(ref.substring(9, 11)), ref.charAt(11) - '0'};
        long bits = 0;
        for (int i = 0; i < widths.length; i++) {
            bits = bits << widths[i] | values[i];
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) (bits >> (40 - 8 * i));
        }
        return bytes;
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(Constants.BT_SERVICE_DEPOSIT), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        wasteOk = notifying(service, Constants.BT_CHARACTERISTIC_WASTEOK);
        wasteSize = notifying(service, Constants.BT_CHARACTERISTIC_WASTESIZE);
        id = new BluetoothGattCharacteristic(UUID.fromString(Constants.BT_CHARACTERISTIC_ID), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(id);
        shadowOf(gatt).addDiscoverableService(service);
        if (refusesId) {
            shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        }
        if (!busy) {
            handler.post(() -> connection(BluetoothProfile.STATE_CONNECTED));
        }
    }

    private BluetoothGattCharacteristic notifying(BluetoothGattService service, String uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        return characteristic;
    }

    /** The ID the phone wrote, or null. */
    public byte[] writtenId() {
        return id == null ? null : id.getValue();
    }

    /** A deposit: notifies its size (1 small, 2 medium, 3 large) and waste-OK value (1 valid, 0 error, 2 invalid, 3 unknown, 4 fraud, 5 bad use). */
    public void deposit(int wasteOkValue, int size) {
        notify(wasteSize, size);
        notify(wasteOk, wasteOkValue);
    }

    private void notify(BluetoothGattCharacteristic characteristic, int value) {
        if (Arrays.equals(characteristic.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            byte[] bytes = {(byte) value};
            characteristic.setValue(bytes);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, bytes);
        }
    }

    /** The container goes out of range or drops the connection. */
    public void disconnect() {
        connection(BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Reported straight to the phone's callback, so that the shadow's gatt never counts as connected: its disconnect()
     * would call back at once, where Android calls back later, once the app has unregistered its receiver.
     */
    private void connection(int state) {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, state);
    }
}
