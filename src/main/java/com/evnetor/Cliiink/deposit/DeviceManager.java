/*
 * Wraps one connected deposit box, addressed by its index in BluetoothLeService, and prepares it
 * for a deposit. setConnexion writes the user's identifier to the box and enables notifications on
 * the two waste characteristics, and stores the combined outcome in connected. Every call goes
 * through the shared BluetoothLeService using the same service UUID, so the box's GATT connection
 * must already have discovered that service. The two notification flags start false and are not
 * changed by the shown methods.
 */
package com.evnetor.Cliiink.deposit;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Base64;
import android.util.Log;

import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.bluetooth.BluetoothLeService;
import com.evnetor.Cliiink.constants.Constants;

import java.util.UUID;

public class DeviceManager {
    private Activity activity;
    private BluetoothLeService mBluetoothLeService;
    private String mDeviceAddress;
    /**
     * Slot of this box in BluetoothLeService; every write, notification and disconnect uses it.
     */
    private Integer index;

    public Boolean notificationWasteOkSetted;
    public Boolean notificationWasteSizeSetted;
    public Boolean connected;

    private Global global;

    public DeviceManager(Activity activity, BluetoothLeService mBluetoothLeService, String mDeviceAddress, Integer index) {
        this.activity = activity;
        this.mBluetoothLeService = mBluetoothLeService;
        this.mDeviceAddress = mDeviceAddress;

        this.index = index;

        this.notificationWasteOkSetted = false;
        this.notificationWasteSizeSetted = false;
        this.connected = false;

        // The application context must be the Global subclass, which supplies the user's
        // identifier.
        this.global = (Global) activity.getApplicationContext();
    }

    public boolean setId() {
        writeConsole("Characteristic ID ...");

        // The stored user identifier is Base64 text and is written to the box as raw bytes.
        byte[] bytesId = Base64.decode(global.getUserUniqueId(), Base64.DEFAULT);
        boolean result = this.mBluetoothLeService.writeCharacteristic(index, UUID.fromString(Constants.BT_SERVICE_DEPOSIT), UUID.fromString(Constants.BT_CHARACTERISTIC_ID), bytesId);

        writeConsole("result setId : " + result);

        return result;
    }

    public boolean setNotifications(String characteristicId) {
        writeConsole("Characteristic " + characteristicId + " ...");

        UUID UUIDService = UUID.fromString(Constants.BT_SERVICE_DEPOSIT);
        UUID UUIDCharacteristic = UUID.fromString(characteristicId);
        // Looks the characteristic up through the slot's GATT connection, so the slot must be
        // connected with services discovered.
        BluetoothGattCharacteristic characteristic = mBluetoothLeService.mDevices.get(index).mBluetoothGatt.getService(UUIDService).getCharacteristic(UUIDCharacteristic);

        boolean result = this.mBluetoothLeService.setCharacteristicNotification(index, characteristic, true);
        writeConsole(String.format("result " + characteristicId + " = %s", String.valueOf(result)));

        return result;
    }

    public void disconnect() {
        this.mBluetoothLeService.disconnect(index);
    }

    public Boolean setConnexion() {
        // Non-short-circuit & runs all three steps even when one fails; connected is true only if
        // all three succeeded.
        this.connected = setId() & setNotifications(Constants.BT_CHARACTERISTIC_WASTEOK) & setNotifications(Constants.BT_CHARACTERISTIC_WASTESIZE);

        return this.connected;
    }

    public BluetoothLeService getmBluetoothLeService() {
        return mBluetoothLeService;
    }

    public void setmBluetoothLeService(BluetoothLeService mBluetoothLeService) {
        this.mBluetoothLeService = mBluetoothLeService;
    }

    public String getmDeviceAddress() {
        return mDeviceAddress;
    }

    public void setmDeviceAddress(String mDeviceAddress) {
        this.mDeviceAddress = mDeviceAddress;
    }

    public void writeConsole(String message) {
        Log.i("XPA", message);
    }
}
