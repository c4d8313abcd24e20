/*
 * Base activity that runs Bluetooth LE scans and turns each advertisement into a BtContainer.
 * onCreate gets the adapter and closes the screen when Bluetooth or BLE is missing, asking the
 * user to turn Bluetooth on if it is off. Scan results go to the UI thread, where scanTdRecord
 * decodes them through parseScanRecord and convertBoxIdentifier, and only those carrying
 * Constants.BT_COMPANY_ID reach the subclass's addContainerCompl. scanLeDevice keeps mScanning in
 * step with the adapter; a timed scan ends by calling the subclass's onScanTimeOut. Subclasses
 * must call super.onCreate before scanning, since it creates mHandler and mBluetoothAdapter.
 */
package com.evnetor.Cliiink.deposit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.EvnetorActivity;
import com.evnetor.Cliiink.bluetooth.model.BtContainer;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.utils.IntegerParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BtEvnetorActivity extends EvnetorActivity {

    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    /**
     * Intent extra key; BoxesActivity stores the chosen device's address under it.
     */
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

    /**
     * Request code for the system dialog that asks to turn Bluetooth on.
     */
    protected static final int REQUEST_ENABLE_BT = 1;
    // Stops scanning after this period.
    protected static final long SCAN_PERIOD = Constants.BT_SCAN_PERIOD;

    protected BluetoothAdapter mBluetoothAdapter;

    /**
     * True between startLeScan and stopLeScan; subclasses read it to know whether to stop a scan
     * or accept results.
     */
    protected boolean mScanning;
    /**
     * Created in onCreate and used only for the timed stop task, so clearing all its callbacks
     * cancels just that task.
     */
    protected Handler mHandler;

    /**
     * One advertising structure: length counts the type byte plus data, so data holds length-1
     * bytes.
     */
    public static class AdRecord {
        public int length;
        public int type;
        public byte[] data;
        public AdRecord(int length, int type, byte[] data) {
            this.length = length;
            this.type = type;
            this.data = data;
        }

        /**
         * Splits a raw advertising payload into length/type/data records. The length byte counts
         * the type byte plus the data, so data is length-1 bytes long. Example: 02 01 06 gives
         * type 1, data [06], and the index moves from 0 to 3. The length byte is unsigned. Parsing
         * stops at a zero length, a length as the last byte or a zero type. A record running past
         * the end is zero-padded by copyOfRange.
         */
        public static List<AdRecord> parseScanRecord(byte[] scanRecord) {
            List<AdRecord> records = new ArrayList<AdRecord>();

            int index = 0;
            while (index < scanRecord.length) {
                int length = scanRecord[index++] & 0xFF;
                if (length == 0 || index == scanRecord.length) break;

                int type = scanRecord[index];
                if (type == 0) break;

                byte[] data = Arrays.copyOfRange(scanRecord, index+1, index+length);

                records.add(new AdRecord(length, type, data));
                index += length;
            }

            return records;
        }
    }

    protected BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     final byte[] scanRecord) {
                    // Results are handed to the UI thread, where the subclass updates its list and
                    // reads mScanning.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addContainer(scanTdRecord(scanRecord), device);
                        }
                    });
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Obtaining the adapter through BluetoothManager needs API level 18 or above.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.app_boxes_bt_not_supported), Toast.LENGTH_SHORT).show();
            finish();
            // Returning stops setup; the rest would need a working adapter.
            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.app_boxes_ble_not_supported), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only asks the user; scanning code elsewhere checks isEnabled again before starting.
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * Advertisements from other companies are dropped; matching ones get their BluetoothDevice
     * attached for the later connection.
     */
    private void addContainer(BtContainer container, BluetoothDevice device) {
        if (container.getCompanyIdentifier().equals(Constants.BT_COMPANY_ID)) {
            container.setDevice(device);
            addContainerCompl(container);
        }
    }

    /**
     * Called on the UI thread for every matching advertisement, including repeats from the same
     * box.
     */
    public abstract void addContainerCompl(BtContainer container);

    protected void scanLeDevice(final boolean enable) {
        // The one-argument form always uses the timeout, so an enabled scan ends after
        // SCAN_PERIOD.
        scanLeDevice(enable, true);
    }

    /**
     * With checkTimeout, a delayed task stops the scan after SCAN_PERIOD and calls onScanTimeOut.
     * Without it, the scan runs until scanLeDevice(false). Each call drops the stop task of an
     * earlier scan.
     */
    protected void scanLeDevice(final boolean enable, boolean checkTimeout) {
        mHandler.removeCallbacksAndMessages(null);
        if (enable) {

            if (checkTimeout) {
                // Stops scanning after a pre-defined scan period.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScanning = false;
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);

                        onScanTimeOut();
                        // Asks the framework to rebuild the options menu now that mScanning has
                        // changed.
                        invalidateOptionsMenu();
                    }
                }, SCAN_PERIOD);
            }

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        invalidateOptionsMenu();
    }

    /**
     * Runs on mHandler after the scan has been stopped and mScanning cleared.
     */
    public abstract void onScanTimeOut();

    /**
     * Always returns a container; only the company identifier is set unless it matches, in which
     * case every field is filled or set to error values.
     */
    public BtContainer scanTdRecord(byte[] record) {
        BtContainer container = new BtContainer();

        List<AdRecord> records = AdRecord.parseScanRecord(record);
        byte[] data;

        try {
            // Fields are read from the third structure's data; with fewer than three structures
            // the fallback gives two zero bytes.
            data = records.get(2).data;
        } catch (Exception e) {
            data = new byte[2];
            Arrays.fill(data, 0, 2, (byte)0x00);
        }
        // The first two data bytes hold the company identifier compared below and in addContainer.
        container.setCompanyIdentifier(IntegerParser.fromByteArray(data, 0, 2));

        if (container.getCompanyIdentifier().equals(Constants.BT_COMPANY_ID)) {
            try {
                // Bytes 2 to 7 carry the box identifier; bytes 8 and 9 are not read.
                container.setBoxIdentifier(convertBoxIdentifier(Arrays.copyOfRange(data, 2, 8)));
                container.setVersion(IntegerParser.fromByteArray(data, 10, 3));
                container.setWasteType(IntegerParser.fromByteArray(data, 13, 1));
                container.setFillingLevel(IntegerParser.fromByteArray(data, 14, 1));
                container.setBatteryLevel(IntegerParser.fromByteArray(data, 15, 1));
                container.setSystemState(IntegerParser.fromByteArray(data, 16, 1));

                // A waste type of 0 forces the error state whatever the state byte said, so such a
                // box is never offered for deposit.
                if (container.getWasteType().equals(0)) {
                    container.setSystemState(Constants.BT_CONTAINER_STATE_ERROR);
                }

            } catch (Exception e) {
                // Any exception in these reads marks the container as unknown and in error, so it
                // cannot be picked in BoxesActivity.
                container.setBoxIdentifier(getString(R.string.app_container_wastetype_unknown));
                container.setVersion(0);
                container.setWasteType(0);
                container.setFillingLevel(0);
                container.setBatteryLevel(0);
                container.setSystemState(Constants.BT_CONTAINER_STATE_ERROR);
            }
        }

        return container;
    }

    /**
     * Reads six bytes as 48 bits, most significant first, and splits them into fields: each 5-bit
     * value plus 64 becomes a letter (1 gives 'A', 26 gives 'Z'), each 4-bit value a decimal of 0
     * to 15, bits 32–38 and 39–43 two-digit zero-padded numbers, and the last 4 bits a number.
     * Example: a first byte 0x08 gives 00001000, whose first five bits 00001 make 'A'. Needs at
     * least six bytes.
     */
    public String convertBoxIdentifier(byte[] bytesBoxIdentifier) {
        String fullActivityCode = "";
        for (int i = 0; i < 6; i++) {
            // Pads each byte to eight bits, e.g. 5 gives "101" then "00000101", so field
            // boundaries line up.
            fullActivityCode = fullActivityCode + String.format("%8s", Integer.toBinaryString(bytesBoxIdentifier[i] & 0xFF)).replace(' ', '0');
        }

        String CountryCode = Character.toString((char)(Integer.parseInt(fullActivityCode.substring( 0,  5), 2)+64));
        CountryCode       += Character.toString((char)(Integer.parseInt(fullActivityCode.substring( 5, 10), 2)+64));
        CountryCode       +=  String.valueOf(Integer.parseInt(fullActivityCode.substring(10, 14), 2));
        CountryCode       +=  String.valueOf(Integer.parseInt(fullActivityCode.substring(14, 18), 2));
        CountryCode       +=  String.valueOf(Integer.parseInt(fullActivityCode.substring(18, 22), 2));
        CountryCode       += Character.toString((char)(Integer.parseInt(fullActivityCode.substring(22, 27), 2)+64));
        CountryCode       += Character.toString((char)(Integer.parseInt(fullActivityCode.substring(27, 32), 2)+64));

        CountryCode       +=  String.format("%02d", (Integer.parseInt(fullActivityCode.substring(32, 39), 2)));
        CountryCode       +=  String.format("%02d", (Integer.parseInt(fullActivityCode.substring(39, 44), 2)));
        CountryCode       +=  String.valueOf((Integer.parseInt(fullActivityCode.substring(44, 48), 2)));

        return CountryCode;
    }

}
