/*
 * Robolectric tests of BoxesActivity, the list built from the Bluetooth LE adverts of
 * SimulatedContainer objects. SimulatedContainer.phoneReady runs before every test. Each test then
 * creates its containers, reaches the list through DepositActivityTest.boxes and checks the
 * rendered text from App.screen. The manager test shows that the fourth and fifth constructor
 * arguments appear as filling and battery percentages. Taps on rows check whether a deposit screen
 * is started; some tests also feed malformed adverts straight to the scan callbacks.
 */
package com.evnetor.Cliiink.deposit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.ListView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.SimulatedContainer;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The box list: containers from their adverts, other devices' adverts, the ones that cannot take a deposit, none found, the manager's view. */
@RunWith(RobolectricTestRunner.class)
public class BoxesActivityTest {

    @Before
    public void phone() {
        // Runs ahead of the containers each test creates.
        SimulatedContainer.phoneReady();
    }

    @Test
    public void containersShowFromTheirFirstAdvertAndOnlyAvailableOnesOpenADeposit() {
        // Filling 40 with last argument 2: listed with the unavailable label.
        new SimulatedContainer("AA:BB:CC:DD:EE:11", "FR123AB45067", 0x01, 40, 80, 2);
        // Filling 100: listed with the full label.
        new SimulatedContainer("AA:BB:CC:DD:EE:12", "FR123AB45068", 0x02, 100, 80, 1);
        BoxesActivity boxes = DepositActivityTest.boxes(App.menu());
        String screen = App.screen(boxes);
        // The serial followed by a newline checks that it is shown as a whole line, not as the
        // start of a longer text.
        assertTrue(screen.contains("FR123AB45067\n") && screen.contains(boxes.getString(R.string.app_container_state_unavailable)));
        assertTrue(screen.contains("FR123AB45068\n") && screen.contains(boxes.getString(R.string.layout_container_full)));
        ListView list = boxes.findViewById(R.id.listViewDevices);
        // Tapping either row must neither finish the list nor start a deposit.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // started drains the started intents, so it is checked once, after both taps.
        assertFalse(boxes.isFinishing() || DepositActivityTest.started(boxes, DepositActivity.class));
    }

    @Test
    public void advertsOfOtherShapesLeaveTheListAsItIs() {
        new SimulatedContainer("AA:BB:CC:DD:EE:14", "FR123AB45070", 0x01, 40, 80, 1);
        BoxesActivity boxes = DepositActivityTest.boxes(App.menu());
        // The adapter's shadow lists every LE scan callback the list registered, and each one gets
        // both malformed adverts.
        BluetoothAdapter adapter = ((BluetoothManager) boxes.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            // A length byte above 127, and a length as the last byte.
            scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:15"), -70, new byte[]{2, 0x01, 0x06, (byte) 0xA0, 0x09, 'X'});
            scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:16"), -70, new byte[]{2, 0x01, 0x06, 4});
        }
        // One second of idling lets any posted list update run before checking that the known
        // container is still listed.
        DepositActivityTest.idle(1);
        assertTrue(App.screen(boxes).contains("FR123AB45070\n"));
    }

    @Test
    public void noContainerFoundOffersToTryAgain() {
        // With no container created the scan finds nothing, and the list hands over to the deposit
        // screen with the not-found message.
        BoxesActivity boxes = DepositActivityTest.boxes(App.menu());
        DepositActivity deposit = App.next(boxes, DepositActivity.class);
        assertTrue(App.screen(deposit).contains(deposit.getString(R.string.app_deposit_notfound)));
        // There, the deposit button starts the list again for another scan.
        deposit.findViewById(R.id.buttonDeposit).performClick();
        App.next(deposit, BoxesActivity.class);
    }

    @Test
    public void managerSeesBatteryAndFillingReadOnly() {
        // Filling 60 and battery 20 show in the manager's row through their format strings.
        new SimulatedContainer("AA:BB:CC:DD:EE:13", "FR123AB45069", 0x41, 60, 20, 1);
        MenuActivity menu = App.next(App.logIn("manager@rewards-service.example", "Manager1201"), MenuActivity.class);
        BoxesActivity boxes = DepositActivityTest.boxes(menu);
        String screen = App.screen(boxes);
        assertTrue(screen.contains(boxes.getString(R.string.app_container_battery, 20)));
        assertTrue(screen.contains(boxes.getString(R.string.app_container_filling, 60)));
        ListView list = boxes.findViewById(R.id.listViewDevices);
        // performItemClick returns false when no item click listener is set, so the manager's rows
        // cannot be tapped.
        assertFalse(list.performItemClick(list.getChildAt(0), 0, 0));
    }
}
