/*
 * Runs one deposit session against Bluetooth LE waste containers and turns their notifications
 * into points on screen. In "1-1" mode it connects to the single address passed in the extras. In
 * "1-n" mode it scans, collects containers through addContainerCompl, and then connects to each
 * one. Devices connect one at a time through devicesConnexionQueue. The broadcast receiver drives
 * each device through connect, service discovery, id write and two notification subscriptions,
 * then feeds WASTEOK/WASTESIZE values into doDeposit. Teardown always pairs unregisterReceiver
 * with disconnectAll, guarded by gattServiceIntent so the receiver is not unregistered twice.
 */
package com.evnetor.Cliiink.deposit;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.bluetooth.BluetoothLeService;
import com.evnetor.Cliiink.bluetooth.model.BtContainer;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.deposit.model.Config;
import com.evnetor.Cliiink.deposit.model.PointMapping;
import com.evnetor.Cliiink.utils.FlipAnimator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class DepositActivity extends BtEvnetorActivity {

	static public final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	static public final String EXTRAS_CONTAINER_TYPE = "CONTAINER_TYPE";

	/**
	 * Session flags: busied marks a connect that gave up (a later button click restarts the flow),
	 * exiting makes timeOut a no-op during the normal end of a deposit, and managerView is
	 * forwarded unchanged to any restarted activity.
	 */
	private Boolean found, busied, connected, exiting, ready, managerView;
	
	private Config config;
	// Set while the service is bound and the receiver registered; disconnectAll clears it.
	private Intent gattServiceIntent;
	private String mDeviceAddress1to1;
	private BluetoothLeService mBluetoothLeService;
	/**
	 * step is 0 until the deposit screen is shown and 1 afterwards; points is the running total
	 * for the session; objectSize holds the last size passed to doDepositWasteSize.
	 */
	private Integer step, mContainerType,  points, objectSize;
	/**
	 * Device indices waiting to connect; the head is the device currently being set up, and it is
	 * removed only when its notifications are done.
	 */
	private Queue<Integer> devicesConnexionQueue = new LinkedList<Integer>();
	/**
	 * These four lists are indexed by device index and must stay the same length as
	 * mDevicesManager; entries are appended together in tryToConnectAll and onServiceConnected.
	 */
	private ArrayList<Boolean> isNotifyWasteOkInQueue, isNotifyWasteSizeInQueue ;
	private ArrayList<Integer> wasteOkData, wasteSizeData;
	private ArrayList<DeviceManager> mDevicesManager;
	private ArrayList<BtContainer> mLeDevices;
	protected ProgressDialog progressDialog;

	@Override
	public void onScanTimeOut() {

	}

	private void updateConnectionState(final String message) {
		writeConsole(message);
	}

	/**
	 * Starts the connection only when the queue was empty before this add. For example,
	 * tryToConnectAll with three devices starts index 0 at once, while 1 and 2 wait until
	 * setConnexionToOneDeviceStepNotification dequeues them.
	 */
	private void setConnexion(Integer i) {

		devicesConnexionQueue.add(i);
		if (devicesConnexionQueue.size() == 1)
			setConnexionToOneDeviceStepId(i);
	}

	private void setConnexionToOneDeviceStepId(Integer deviceIndex) {

		Log.i("XPA", " -- setConnexionToOneDevice : " + deviceIndex.toString());
		// The service reports progress for this connection through broadcasts that carry the same
		// deviceIndex.
		mBluetoothLeService.connect(mDevicesManager.get(deviceIndex).getmDeviceAddress(), deviceIndex);

	}

	/**
	 * Runs after service discovery; a false result from setId ends the session through timeOut
	 * without showing the cancel button.
	 */
	private void setIdToOneDeviceStepId(Integer deviceIndex) {

		Log.i("XPA", " -- setIdToOneDevice : " + deviceIndex.toString());

		if (!mDevicesManager.get(deviceIndex).setId())
			timeOut(false);
	}

	/**
	 * Called for both write-characteristic (WASTEOK) and write-descriptor (WASTESIZE) callbacks.
	 * While either flag is unset, it requests the notification and marks that flag, whatever the
	 * request returned. A later callback for the same device, arriving once both flags are true,
	 * takes the completion branch instead.
	 */
	public void setConnexionToOneDeviceStepNotification(Integer deviceIndex,
			String characteristicId) {

		Log.i("XPA", "set notifications" + characteristicId);

		if (mDevicesManager.get(deviceIndex).notificationWasteOkSetted
				&& mDevicesManager.get(deviceIndex).notificationWasteSizeSetted) {

			boolean lastStepdone = false;

			// The queue runs in index order, so completing the last index of mLeDevices means
			// every device is done. With three containers, the connected screen appears only when
			// index 2 finishes; in 1-1 the single device is the last.
			if (config.getConnection_mode().equals("1-1")
					|| deviceIndex == mLeDevices.size() - 1)
				lastStepdone = true;

			if (lastStepdone) {

				setBeginDeposit();
				busied = false;
				connected = true;
				found = true;

			}

			Log.i("XPA", " -- end setConnexionToOneDevice : "
					+ deviceIndex.toString());

			// Removes the head, which is assumed to be this deviceIndex because only the head is
			// ever being connected.
			devicesConnexionQueue.remove();

			if (devicesConnexionQueue.size() > 0)
				setConnexionToOneDeviceStepId(devicesConnexionQueue.element());

		} else {

			boolean continueSteps = mDevicesManager.get(deviceIndex)
					.setNotifications(characteristicId);

			if (characteristicId.equals(Constants.BT_CHARACTERISTIC_WASTEOK))
				mDevicesManager.get(deviceIndex).notificationWasteOkSetted = true;
			if (characteristicId.equals(Constants.BT_CHARACTERISTIC_WASTESIZE))
				mDevicesManager.get(deviceIndex).notificationWasteSizeSetted = true;

			if (!continueSteps)
				timeOut(false);

		}

	}


	public void setBeginDeposit() {

		findViewById(R.id.imageViewDepositCenteredImageEnd).setVisibility(
				View.GONE);
		((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
				.setImageResource(R.drawable.lightgreen);
		((TextView) findViewById(R.id.textViewDepositState))
				.setTextColor(getResources().getColor(R.color.TDgreen));
		((TextView) findViewById(R.id.textViewDepositState))
				.setText(getString(R.string.layout_deposit_connected)
						.toUpperCase());
		((Button) findViewById(R.id.buttonDeposit))
				.setText(getString(R.string.layout_deposit_begindeposit)
						.toUpperCase());
		findViewById(R.id.buttonDeposit).setVisibility(Button.VISIBLE);
		findViewById(R.id.buttonDepositCancel).setVisibility(Button.VISIBLE);
	}

	/**
	 * Acts as a small state machine on the flags. After a busy or not-found result it tears down
	 * and relaunches the search: BoxesActivity in 1-1, a fresh DepositActivity in 1-n, carrying
	 * the same config. When not connected it only closes. At step 0 it opens the deposit screen,
	 * and at step 1 it ends the session.
	 */
	public void buttonDepositOnClick(View v) {

		if (busied) {
			buttonDepositCancelOnClick(v);
			Intent newIntent = null;
			if (config.getConnection_mode().equals("1-1"))
				newIntent = new Intent(getApplicationContext(),
						BoxesActivity.class);
			else
				newIntent = new Intent(getApplicationContext(),
						DepositActivity.class);
			newIntent.putExtra("config", config);
			newIntent.putExtra("from_menu_manager", managerView);
			startActivity(newIntent);

		} else if (!found) {
			buttonDepositCancelOnClick(v);
			Intent newIntent = null;
			if (config.getConnection_mode().equals("1-1"))
				newIntent = new Intent(getApplicationContext(),
						BoxesActivity.class);
			else
				newIntent = new Intent(getApplicationContext(),
						DepositActivity.class);
			newIntent.putExtra("config", config);
			newIntent.putExtra("from_menu_manager", managerView);
			startActivity(newIntent);

		} else if (!connected) {

			finish();

		} else if (step == 0)

			setDepositReady();

		else if (step == 1) {

			// Set before disconnecting so that any timeOut triggered while tearing down returns
			// early and does not unregister the receiver a second time.
			exiting = true;
			disconnectAll();
			unregisterReceiver(mGattUpdateReceiver);

			// Deposit end
			if (points > 0) {
				Intent depositEndIntent = new Intent(getApplicationContext(),
						DepositEndActivity.class);

				depositEndIntent.putExtra("points", points);
				depositEndIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(depositEndIntent);

			}

			finish();
		}

	}

	/**
	 * Unbinds only while gattServiceIntent is set and then clears it, so a second call only
	 * repeats the per-device disconnects. The receiver is not touched here; callers unregister it
	 * themselves.
	 */
	public void disconnectAll() {
		for (int i = 0; i < mDevicesManager.size(); i++)
			mDevicesManager.get(i).disconnect();
		if (gattServiceIntent != null) {
			unbindService(mServiceConnection);
			gattServiceIntent = null;
		}
	}

	/**
	 * Reached from the button at step 0 or automatically on the first data notification; it
	 * switches step to 1 so the button then finishes the deposit.
	 */
	public void setDepositReady() {
		findViewById(R.id.buttonDepositCancel).setVisibility(Button.INVISIBLE);
		((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
				.setImageResource(R.drawable.go);
		findViewById(R.id.imageViewDepositCenteredImageEnd).setVisibility(
				View.VISIBLE);
		((TextView) findViewById(R.id.textViewDepositState)).setText(String
				.format("%d pts", points));
		((Button) findViewById(R.id.buttonDeposit)).setText(getString(
				R.string.app_deposit_finished).toUpperCase());
		step = 1;
	}

	/**
	 * Shows the timed-out state and tears down. When cancel is false, the cancel button keeps its
	 * current visibility but is relabelled as close.
	 */
	public void timeOut(Boolean cancel) {
		if (exiting)
			return;
		findViewById(R.id.imageViewDepositCenteredImageEnd).setVisibility(
				View.INVISIBLE);
		((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
				.setImageResource(R.drawable.depositdisconnected);
		((TextView) findViewById(R.id.textViewDepositState))
				.setText(getString(R.string.app_deposit_timeout));
		((Button) findViewById(R.id.buttonDepositCancel))
				.setText(getString(R.string.app_deposit_close));
		findViewById(R.id.buttonDeposit).setVisibility(Button.INVISIBLE);
		if (cancel)
			findViewById(R.id.buttonDepositCancel).setVisibility(Button.VISIBLE);
		unregisterReceiver(mGattUpdateReceiver);
		disconnectAll();
	}

	/**
	 * Pairs a WASTEOK and a WASTESIZE notification per device. Error, invalid, unknown, bad-use
	 * and fraud codes are handled as soon as they arrive. Any other WASTEOK value is stored and
	 * waits for the matching size. Only a stored VALID value awards points once both halves are
	 * present.
	 */
	public void doDeposit(String characteristicId, Integer data,
			Integer deviceIndex) {

		if (step == 0)
			setDepositReady();

		if (characteristicId.equals(Constants.BT_CHARACTERISTIC_WASTESIZE)) {
			wasteSizeData.set(deviceIndex, data);
			Log.i("XPA", String.format("add wasteSizeData(index = %d) = %d",
					deviceIndex, data));
			isNotifyWasteSizeInQueue.set(deviceIndex, true);
		}

		if (characteristicId.equals(Constants.BT_CHARACTERISTIC_WASTEOK)) {

			// ERROR shows the unknown image with no points. INVALID or UNKNOWN shows the down
			// image. BADUSE passes size -1 so the bad-usage image is chosen. None of these set the
			// pairing flag, so they never complete a pair.
			if (data.equals(Constants.BT_CONTAINER_WASTEOK_ERROR))

				doDepositWasteSize(0, true,
						mLeDevices.get(deviceIndex).getWasteTypeToDisplay(),
						true);
			else if (data.equals(Constants.BT_CONTAINER_WASTEOK_INVALID)
					|| data.equals(Constants.BT_CONTAINER_WASTEOK_UNKNOWN))

				doDepositWasteSize(0, false,
						mLeDevices.get(deviceIndex).getWasteTypeToDisplay(),
						false);

			else if (data.equals(Constants.BT_CONTAINER_WASTEOK_BADUSE))
				doDepositWasteSize(-1, false, mLeDevices
						.get(deviceIndex).getWasteTypeToDisplay(), false);

			else if (data.equals(Constants.BT_CONTAINER_WASTEOK_FRAUD)) {

				// Clearing connected makes the next button click simply finish the activity.
				connected = false;
				unregisterReceiver(mGattUpdateReceiver);
				disconnectAll();

				findViewById(R.id.imageViewDepositCenteredImageEnd)
						.setVisibility(View.INVISIBLE);
				((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
						.setImageResource(R.drawable.depositdisconnected2);
				((TextView) findViewById(R.id.textViewDepositState))
						.setText(getString(R.string.app_deposit_disconnected));
				findViewById(R.id.buttonDepositCancel).setVisibility(
						Button.VISIBLE);
				((Button) findViewById(R.id.buttonDepositCancel))
						.setText(getString(R.string.app_deposit_close));
				findViewById(R.id.buttonDeposit).setVisibility(Button.INVISIBLE);

			} else {

				wasteOkData.set(deviceIndex, data);

				Log.i("XPA",
						String.format("add wasteOkData(index = %d) = %d",
								deviceIndex, data));

				isNotifyWasteOkInQueue.set(deviceIndex, true);
			}

		}

		// Both flags are cleared after a pair is handled, so the next deposit needs a fresh
		// WASTEOK and WASTESIZE. A pair whose stored value is not VALID is dropped silently.
		if (isNotifyWasteOkInQueue.get(deviceIndex)
				&& isNotifyWasteSizeInQueue.get(deviceIndex)) {
			if (wasteOkData.get(deviceIndex).equals(
					Constants.BT_CONTAINER_WASTEOK_VALID))

				doDepositWasteSize(wasteSizeData.get(deviceIndex), true,
						mLeDevices.get(deviceIndex).getWasteTypeToDisplay(),
						false);

			isNotifyWasteOkInQueue.set(deviceIndex, false);
			isNotifyWasteSizeInQueue.set(deviceIndex, false);

		}

	}

	/**
	 * Picks the result image, flips the start image to it, and flips back afterwards. If the
	 * deposit is valid, it first adds points and animates the added and total counts. The image
	 * checks run in order, so later matches override earlier ones. For example, data -1 with
	 * isValid false sets the down image first and then bad_usage; isUnknown true always ends on
	 * unknown unless data is -1.
	 */
	public void doDepositWasteSize(Integer data, Boolean isValid, Integer type,
			Boolean isUnknown) {

		objectSize = data;

		Log.i("XPA", String.format(
				" doDepositWasteSize(Integer data, = %d Boolean isValid = %b, Integer type = %d)", data,isValid,type));


		final ImageView imageViewStart = (ImageView) findViewById(R.id.imageViewDepositCenteredImageStart);
		final ImageView imageViewEnd = (ImageView) findViewById(R.id.imageViewDepositCenteredImageEnd);
		final TextView textViewAddedPoints = (TextView) findViewById(R.id.textViewDepositAddedPoints);
		
		final TextView textViewTotalPoints = (TextView) findViewById(R.id.textViewDepositState);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutDeposit);
		imageViewEnd.setImageResource(R.drawable.deposit);

		if (!isValid)
			imageViewEnd.setImageResource(R.drawable.depositdown);
		if (isValid && data.equals(0) && !isUnknown)
			imageViewEnd.setImageResource(R.drawable.depositdown);
		if (isUnknown)
			imageViewEnd.setImageResource(R.drawable.unknown);
		if (data.equals(0) && !isValid && !isUnknown)
			imageViewEnd.setImageResource(R.drawable.depositdown);
		if (data.equals(-1))
			imageViewEnd.setImageResource(R.drawable.bad_usage);
		

		// The two flips mirror each other: the first shows the result image, and the second
		// restores the start image. Both pivot on the centre of the end image.
		final FlipAnimator flipAnimator = new FlipAnimator(imageViewStart,
				imageViewEnd, imageViewEnd.getWidth() / 2,
				imageViewEnd.getHeight() / 2);

		final FlipAnimator flipAnimatorEnd = new FlipAnimator(imageViewEnd,
				imageViewStart, imageViewEnd.getWidth() / 2,
				imageViewEnd.getHeight() / 2);

		if (imageViewStart.getVisibility() == View.GONE)
			flipAnimator.reverse();

		flipAnimator.setDuration(300);
		flipAnimatorEnd.setDuration(300);

		// A zero size whose default mapping for the type is worth 0 counts as invalid, so no
		// points are added and the screen flips back straight away.
		if (objectSize == 0 && getPoint(type, 0) == 0)
			isValid = false;
		// When invalid, the flip back starts 200 ms after the first flip ends. When valid, it
		// waits until the points and zoom animations have finished.
		if (!isValid)
			flipAnimator.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					flipAnimatorEnd.setStartOffset(200);
					layout.startAnimation(flipAnimatorEnd);
				}
			});

		layout.startAnimation(flipAnimator);

		Animation animationPointsAdd = AnimationUtils.loadAnimation(this,
				R.anim.deposit);

		if (isValid) {
			Integer countPoints = 0;

			if (objectSize == 0)

				countPoints = getPoint(type, 0);
			else
				countPoints = getPoint(type, objectSize);

			// The total is updated here, before the animation, so the label set when the animation
			// ends already shows the new sum.
			points += countPoints;
			textViewAddedPoints.setText(String.format("%d pts", countPoints));

			textViewAddedPoints.startAnimation(animationPointsAdd);

			animationPointsAdd.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					textViewTotalPoints.setText(String.format("%d pts", points));
					

					// Shrinks the total label from 1.5x to normal size around its centre over 100
					// ms, then flips the result image away.
					Animation animationTotalPointsZoom = new ScaleAnimation(
							1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

					animationTotalPointsZoom.setDuration(100);

					textViewTotalPoints.startAnimation(animationTotalPointsZoom);

					animationTotalPointsZoom
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {

									layout.startAnimation(flipAnimatorEnd);

								}
							});

				}
			});

		}

	}

	/**
	 * Scans every mapping without stopping, so if several entries share the type, the last one
	 * wins. Sizes 1, 2 and 3 select small, medium and large; any other size, including 0, selects
	 * the default. An unknown type yields 0. Example: type matching one entry with size 2 returns
	 * its medium value.
	 */
	protected Integer getPoint(Integer wasteType, Integer wasteSize) {

		Integer result = 0;

		for (int i = 0; i < config.getPoint_mapping_list().size(); i++) {

			PointMapping currentPointMapping = config.getPoint_mapping_list()
					.get(i);

			if (currentPointMapping.getType().equals(wasteType))

				switch (wasteSize) {
				case 1:
					result = currentPointMapping.getSmall();
					break;
				case 2:
					result = currentPointMapping.getMedium();
					break;
				case 3:
					result = currentPointMapping.getLarge();
					break;

				default:
					result = currentPointMapping.getDefault();
					break;

				}

		}

		return result;

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Reads the launch extras, then binds the service and registers the receiver. A 1-1 launch
		// with found false shows the not-found screen and returns before binding, leaving
		// gattServiceIntent null so cancel and back simply finish.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_deposit);
		Intent mainIntent = getIntent();

		mDevicesManager = new ArrayList<DeviceManager>();
		mLeDevices = new ArrayList<BtContainer>();

		managerView = getIntent().getBooleanExtra("from_menu_manager", false);
		mDeviceAddress1to1 = mainIntent.getStringExtra(EXTRAS_DEVICE_ADDRESS);
		mContainerType = mainIntent.getIntExtra(EXTRAS_CONTAINER_TYPE, 0);
		found = mainIntent.getBooleanExtra("found", false);
		busied = false;
		connected = false;
		exiting = false;
		ready = false;
		isNotifyWasteOkInQueue = new ArrayList<Boolean>();
		isNotifyWasteSizeInQueue = new ArrayList<Boolean>();
		wasteOkData = new ArrayList<Integer>();
		wasteSizeData = new ArrayList<Integer>();
		

		config = getIntent().getParcelableExtra("config");

		if (config != null)

		{

			if (config.getConnection_mode().equals("1-1"))

				if (!found) {

					showNotFound();
					return;

				}

			// The scan result is handled after a delay, so points and step are set below before
			// any device can report data.
			if (config.getConnection_mode().equals("1-n"))

				scanAndConnectDevices();

		}

		((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
				.setImageResource(R.drawable.wait);
		((TextView) findViewById(R.id.textViewDepositState))
				.setText(getString(R.string.app_deposit_connecting)
						.toUpperCase());
		points = 0;
		step = 0;
		connected = false;

		// In 1-1 the actual connection starts in onServiceConnected once the binding completes.
		gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		// Arms a 10 second watchdog that reports the container as busy if no connection was made.
		if (config.getConnection_mode().equals("1-1") && found)
			tryToConnect();

		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * The deposit button now reads try again, and because found is false, a click relaunches the
	 * search.
	 */
	public void showNotFound() {
		findViewById(R.id.imageViewDepositCenteredImageEnd).setVisibility(
				View.INVISIBLE);
		((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
				.setImageResource(R.drawable.boxenotfound);
		((TextView) findViewById(R.id.textViewDepositState)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 22);
		((TextView) findViewById(R.id.textViewDepositState))
				.setText(getString(R.string.app_deposit_notfound));
		((Button) findViewById(R.id.buttonDeposit))
				.setText(getString(R.string.app_deposit_tryagain).toUpperCase());
		findViewById(R.id.buttonDeposit).setVisibility(Button.VISIBLE);

	}

	/**
	 * Clears the device list, starts a scan, and after BT_SETTINGS_1_N_SCAN_DELAY works with
	 * whatever addContainerCompl collected. An empty list shows the not-found screen.
	 */
	public void scanAndConnectDevices() {

		ready = false;
		mLeDevices = new ArrayList<BtContainer>();

		scanLeDevice(true);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				Log.i("XPA",
						" # devices found : " + String.valueOf(mLeDevices.size()));

				if (mLeDevices.size() == 0) {

					found = false;
					showNotFound();

				} else
					tryToConnectAll();

			}
		}, Constants.BT_SETTINGS_1_N_SCAN_DELAY);

	}

	/**
	 * Creates one DeviceManager per collected container, with a matching entry in each parallel
	 * list, and queues each index. mBluetoothLeService is passed as it stands, so the service must
	 * have connected before the scan delay ends.
	 */
	public void tryToConnectAll() {

		runOnUiThread(new Runnable() {
			public void run() {

				for (int i = 0; i < mLeDevices.size(); i++) {
					mDevicesManager.add(new DeviceManager(DepositActivity.this,
							mBluetoothLeService, mLeDevices.get(i).getDevice()
									.getAddress(), i));
					isNotifyWasteOkInQueue.add(false);
					isNotifyWasteSizeInQueue.add(false);
					wasteOkData.add(0);
					wasteSizeData.add(0);
					setConnexion(i);

				}
			}
		});

	}

	/**
	 * Keeps only containers with system state 0 and a filling level below 100. A container with
	 * the same box identifier replaces the earlier entry at the same index, so indices stay stable
	 * while the scan continues. Otherwise it is appended unless an equal object is already listed.
	 */
	@Override
	public void addContainerCompl(final BtContainer container) {

		if (!container.getSystemState().equals(0))
			return;

		if (container.getFillingLevel() >= 100)
			return;

		Log.i("XPA",
				String.format("Add container : %s (\ufffdtat=%d)", container
						.getDevice().getAddress(), container.getSystemState()));

		boolean findedAndReplaced = false;

		for (int j = 0; j < mLeDevices.size(); j++) {

			if (mLeDevices.get(j).getBoxIdentifier()
					.equals(container.getBoxIdentifier())) {

				mLeDevices.remove(j);
				mLeDevices.add(j, container);
				findedAndReplaced = true;
				break;

			}

		}

		if (!findedAndReplaced)

			if (!mLeDevices.contains(container))

				mLeDevices.add(container);

	}

	public void tryToConnect() {

		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			public void run() {

				// Shows the busy screen but does not disconnect; setting busied makes the next
				// button click tear down and restart.
				if (!connected) {
					findViewById(R.id.imageViewDepositCenteredImageEnd)
							.setVisibility(View.INVISIBLE);
					((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
							.setImageResource(R.drawable.lightorange);
					((TextView) findViewById(R.id.textViewDepositState))
							.setTextColor(getResources()
									.getColor(R.color.TDcontainerProgressOrange));
					((TextView) findViewById(R.id.textViewDepositState))
							.setText(getString(R.string.app_deposit_busied));
					((Button) findViewById(R.id.buttonDeposit))
							.setText(getString(R.string.app_deposit_tryagain)
									.toUpperCase());
					findViewById(R.id.buttonDeposit).setVisibility(
							Button.VISIBLE);
					busied = true;
				}

			}
		}, 10000);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.deposit, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings)
			return true;
		return super.onOptionsItemSelected(item);

	}

	public void buttonDepositCancelOnClick(View v) {
		
		// Android throws if an unregistered receiver is unregistered. A null gattServiceIntent
		// means teardown already happened, or binding never started, so only finish is needed.
		if (gattServiceIntent != null) {

			unregisterReceiver(mGattUpdateReceiver);
			disconnectAll();
		}

		finish();

	}

	@Override
	public void onBackPressed() {

		if (gattServiceIntent != null) {

			unregisterReceiver(mGattUpdateReceiver);
			disconnectAll();
		}

		finish();

	}

	public void writeConsole(String message) {

		Log.i("XPA",message);		

	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {

			// On init failure the activity closes before any device manager is created.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

			if (!mBluetoothLeService.initialize()) {
				Toast.makeText(
						DepositActivity.this,
						DepositActivity.this
								.getString(R.string.app_deposit_bt_init_error),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			// Builds the single device at index 0 with a placeholder container that carries only
			// the waste type from the extras, so getWasteTypeToDisplay works for scoring. In 1-n,
			// devices are added after the scan instead.
			if (config.getConnection_mode().equals("1-1")) {

				mDevicesManager.add(new DeviceManager(DepositActivity.this,
						mBluetoothLeService, mDeviceAddress1to1, 0));
				
				BtContainer container =  new BtContainer();
				container.setWasteType(mContainerType);				
				mLeDevices.add(container);
			
				isNotifyWasteOkInQueue.add(false);
				isNotifyWasteSizeInQueue.add(false);
				wasteOkData.add(0);
				wasteSizeData.add(0);

				setConnexion(0);

			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			// Falls back to index 0 when the broadcast carries no index.
			int deviceIndex = intent.getIntExtra(BluetoothLeService.DEVICE_INDEX, 0);

			Log.i("XPA", "receive : " + action);

			// This check stands apart from the chain below; since actions are distinct, only one
			// handler runs per broadcast.
			if (BluetoothLeService.ACTION_ON_WRITE_CHARACTERISTIC
					.equals(action))
				setConnexionToOneDeviceStepNotification(deviceIndex,
						Constants.BT_CHARACTERISTIC_WASTEOK);

			if (BluetoothLeService.ACTION_ON_WRITE_DESCRIPTOR.equals(action))
				setConnexionToOneDeviceStepNotification(deviceIndex,
						Constants.BT_CHARACTERISTIC_WASTESIZE);
			else if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				updateConnectionState("connected on index : "
						+ String.valueOf(deviceIndex));

			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED
					.equals(action)) {

				mDevicesManager.get(deviceIndex).connected = false;
				
				Log.i("XPA", String.format("connected=false i = %d",deviceIndex));

				// A drop before the session was connected is treated as a busy container in 1-n,
				// and teardown happens right away. A drop after connecting goes to timeOut
				// instead.
				if (!connected)
					if (config.getConnection_mode().equals("1-n")) {

						findViewById(R.id.imageViewDepositCenteredImageEnd)
								.setVisibility(View.INVISIBLE);
						((ImageView) findViewById(R.id.imageViewDepositCenteredImageStart))
								.setImageResource(R.drawable.lightorange);
						((TextView) findViewById(R.id.textViewDepositState))
								.setTextColor(getResources()
										.getColor(
												R.color.TDcontainerProgressOrange));
						((TextView) findViewById(R.id.textViewDepositState))
								.setText(getString(R.string.app_deposit_busied));
						((Button) findViewById(R.id.buttonDeposit))
								.setText(getString(R.string.app_deposit_tryagain)
										.toUpperCase());
						findViewById(R.id.buttonDeposit).setVisibility(
								Button.VISIBLE);
						connected = false;

						busied = true;
						unregisterReceiver(mGattUpdateReceiver);
						disconnectAll();

					}
				if (connected)
					timeOut(false);

				connected = false;

				updateConnectionState("disconnected on index : "
						+ String.valueOf(deviceIndex));

				if (progressDialog != null && !progressDialog.isShowing())
					timeOut(false);
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
					.equals(action)) {

				// In 1-1, discovery counts as connected unless the watchdog already marked the
				// container busy; the id write step then starts for that device.
				if ((config.getConnection_mode().equals("1-1") && !busied))
					connected = true;

				setIdToOneDeviceStepId(deviceIndex);

			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {

				writeConsole(intent
						.getStringExtra(BluetoothLeService.EXTRA_CHARACTERISTIC_UUID)
						+ ": "
						+ intent.getStringExtra(BluetoothLeService.EXTRA_DATA));
				// EXTRA_DATA must be a decimal integer string; Integer.valueOf throws
				// NumberFormatException for anything else, including null.
				doDeposit(
						intent.getStringExtra(BluetoothLeService.EXTRA_CHARACTERISTIC_UUID),
						Integer.valueOf(intent
								.getStringExtra(BluetoothLeService.EXTRA_DATA)),
						deviceIndex);

			}
		}
	};

	/**
	 * Lists exactly the six actions the receiver handles.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentFilter
				.addAction(BluetoothLeService.ACTION_ON_WRITE_CHARACTERISTIC);
		intentFilter.addAction(BluetoothLeService.ACTION_ON_WRITE_DESCRIPTOR);
		return intentFilter;
	}

}
