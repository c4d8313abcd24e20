/*
 * Lists nearby waste containers found by a Bluetooth LE scan and lets the user pick one to deposit
 * into. onResume shows a blocking progress dialog, schedules a fallback Timer, installs a fresh
 * adapter and starts an untimed scan. Each matching advertisement reaches addContainerCompl, which
 * dismisses the dialog, cancels the fallback and adds or updates a row keyed by box identifier.
 * Tapping an available, not-full container stops the scan and opens DepositActivity with its
 * address and waste type. If nothing has been found when the fallback or a timed scan ends,
 * DepositActivity opens with found=false instead.
 */
package com.evnetor.Cliiink.deposit;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.bluetooth.model.BtContainer;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.deposit.model.Config;

import java.util.Timer;
import java.util.TimerTask;

public class BoxesActivity extends BtEvnetorActivity {

    private ListView list;

    protected LeDeviceListAdapter mLeDeviceListAdapter;

    private Config config;
    /**
     * Read from the "from_menu_manager" extra; when true no click listener is set, so the list is
     * display-only.
     */
    private Boolean managerView = false;

    /**
     * Null means no dialog is showing; cancelProgress resets it so the next onResume can create a
     * new one.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxes);

        this.managerView = this.getIntent().getBooleanExtra("from_menu_manager", false);
        this.config = this.getIntent().getParcelableExtra("config");

        list = (ListView) findViewById(R.id.listViewDevices);

        // Only the deposit flow reacts to taps; the manager view only shows the rows.
        if (!this.managerView) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position maps straight to the adapter's container list, which
                    // addContainerCompl keeps one entry per box.
                    BtContainer container = mLeDeviceListAdapter.getContainer(position);
                    BluetoothDevice device = container.getDevice();
                    if (device == null) return;
                    // Only available or degraded containers open the deposit screen; a tap on any
                    // other state does nothing.
                    if (container.getSystemState().equals(Constants.BT_CONTAINER_STATE_AVAILABLE) || container.getSystemState().equals(Constants.BT_CONTAINER_STATE_AVAILABLE_DEGRADED)) {
                        // A filling level of exactly 100 counts as full and is ignored; 99 still
                        // opens the deposit screen.
                        if (container.getFillingLevel() == 100) {
                            return;
                        }

                        final Intent intent = new Intent(getApplicationContext(), DepositActivity.class);

                        intent.putExtra("config", BoxesActivity.this.config);
                        intent.putExtra(EXTRAS_DEVICE_ADDRESS, device.getAddress());
                        intent.putExtra(DepositActivity.EXTRAS_CONTAINER_TYPE, container.getWasteType());
                        intent.putExtra("found", true);

                        // Stopping here keeps scan callbacks from feeding this list after it is
                        // left.
                        if (mScanning) {
                            writeConsole("stopLeScan()");
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mScanning = false;
                        }

                        // Finishing first means Back from DepositActivity does not return to this
                        // list.
                        finish();
                        startActivity(intent);
                    }
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the scan; because enable is false no timed stop task is posted.
        scanLeDevice(false);

        if (timer != null) {
            timer.cancel();
        }

        // Empties the list so a stale container cannot be tapped after resuming; onResume also
        // builds a new adapter.
        mLeDeviceListAdapter.clear();
    }

    private Timer timer;

    @Override
    public void addContainerCompl(BtContainer container) {
        // The first container found ends the wait, so the dialog closes as soon as any row
        // appears.
        this.cancelProgress();

        // Cancelling stops the fallback from sending the user away with found=false once a
        // container exists.
        if (timer != null) {
            timer.cancel();
        }

        // Results already queued on the UI thread may arrive after the scan stops; they are
        // dropped.
        if (!mScanning) return;

        // Repeat advertisements from one box replace its row, so it shows the latest filling and
        // battery levels. Containers whose parse failed all carry the same fallback label and so
        // share one row.
        boolean replaced = false;
        for (int i = 0; i < mLeDeviceListAdapter.getCount(); i++) {
            if (mLeDeviceListAdapter.getContainer(i).getBoxIdentifier().equals(container.getBoxIdentifier())) {
                mLeDeviceListAdapter.replaceContainer(i, container);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            mLeDeviceListAdapter.addContainer(container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only one dialog at a time; it is made non-cancellable so the user waits for a result or
        // the fallback exit.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);

            progressDialog.show();
            progressDialog.setContentView(R.layout.progressdialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        // Fallback exit: if the list is still empty after BT_SCAN_BOXES_DELAY, go to
        // DepositActivity with found=false. The Timer's background thread hands this to the UI
        // thread, which owns the dialog and the list.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BoxesActivity.this.cancelProgress();

                        // If any container arrived, only the dialog is dismissed and the user
                        // stays on the list.
                        if (mLeDeviceListAdapter.getCount() == 0) {
                            Intent intent = new Intent(getApplicationContext(), DepositActivity.class);

                            intent.putExtra("config", BoxesActivity.this.config);
                            intent.putExtra("found", false);

                            finish();
                            startActivity(intent);
                        }
                    }
                });
            }
        }, Constants.BT_SCAN_BOXES_DELAY);

        // Initializes list view adapter.
        mLeDeviceListAdapter = new LeDeviceListAdapter(this, this.managerView);
        // A new adapter on each resume, so rows from an earlier visit are gone.
        list.setAdapter(mLeDeviceListAdapter);

        // scan the existing beacons

        boolean hasPermissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Without permission or with Bluetooth off no scan starts; the fallback Timer still ends
        // the wait.
        if (hasPermissions && mBluetoothAdapter.isEnabled()) {
            // checkTimeout is false, so this scan runs until onPause or a tap stops it rather than
            // ending in onScanTimeOut.
            scanLeDevice(true, false);
        }
    }

    private void cancelProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onScanTimeOut() {
        // The list is refreshed before the empty check; with any row present the user stays here.
        mLeDeviceListAdapter.notifyDataSetChanged();
        if (mLeDeviceListAdapter.getCount() == 0) {
            Intent intent = new Intent(getApplicationContext(), DepositActivity.class);

            intent.putExtra("config", BoxesActivity.this.config);
            intent.putExtra("found", false);

            finish();
            startActivity(intent);
        }
    }

    public void writeConsole(String message) {
        Log.i("XPA", message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home arrow closes this screen before the default handling runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static ViewHolder mechanism for ListView + Adapter performance optimization
     */
    static class ViewHolder {
        ImageView containerImageViewType;
        ImageView containerImageViewAction;
        TextView containerTextViewRef;
        TextView containerTextViewType;
        ProgressBar containerProgressBarFilling;
        ProgressBar containerProgressBarBattery;
        TextView containerTextViewBatteryFull;
        TextView containerTextViewFilling;
        TextView containerTextViewBattery;
        TextView containerTextViewFull;
        TextView containerTextViewState;
    }

}
