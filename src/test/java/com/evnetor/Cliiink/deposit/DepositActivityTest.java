/*
 * Robolectric tests that run deposits against SimulatedContainer objects over Bluetooth LE. They
 * go from the menu's find-spot button through BoxesActivity, or straight on in 1-n mode, to
 * DepositActivity and DepositEndActivity. Each test creates its containers first, then has them
 * report deposits, disconnect, stay busy or refuse the id, and reads the deposit screen's state
 * text after idling the main looper. The static helpers boxes, tap, started, idle and text are
 * shared with BoxesActivityTest. boxes waits for the config before opening the list, and started
 * uses up the queue of started activities as it reads it.
 */
package com.evnetor.Cliiink.deposit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.SimulatedContainer;
import com.evnetor.Cliiink.bluetooth.BluetoothLeService;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Deposit at simulated containers over Bluetooth LE: 1-1 through the box list, 1-n, and the container's refusals. */
@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    /**
     * The application object whose config the tests wait on.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        SimulatedContainer.phoneReady();
    }

    @Test
    public void depositAtTheTappedContainerEarnsThePointsOfTheConfig() {
        SimulatedContainer glass = new SimulatedContainer("AA:BB:CC:DD:EE:01", "FR123AB45067", 0x21, 40, 80, 1);
        DepositActivity deposit = connectFirstBox();
        // Once connected, the container has been written the id whose bytes come from this Base64
        // value.
        assertArrayEquals(Base64.decode("EjRWeJCrze8=", Base64.DEFAULT), glass.writtenId());

        // Glass in the stand-in's config: large 3, small 1.
        glass.deposit(1, 3);
        glass.deposit(1, 1);
        // Two seconds let both deposit reports reach the screen; 3 for the large one plus 1 for
        // the small one gives 4 points.
        idle(2);
        assertEquals("4 pts", text(deposit, R.id.textViewDepositState));
        deposit.findViewById(R.id.buttonDeposit).performClick();
        // The end screen shows the same total through the app_points string.
        DepositEndActivity end = App.next(deposit, DepositEndActivity.class);
        assertTrue(App.screen(end).contains(end.getString(R.string.app_points, 4)));
    }

    @Test
    public void refusedDepositsEarnNothingAndAFraudEndsTheDeposit() {
        SimulatedContainer glass = new SimulatedContainer("AA:BB:CC:DD:EE:02", "FR123AB45068", 0x01, 10, 90, 17);
        DepositActivity deposit = connectFirstBox();
        // Deposits reported with first argument 2 or 5 earn nothing, so the total stays at 0.
        glass.deposit(2, 3);
        glass.deposit(5, 3);
        idle(2);
        assertEquals("0 pts", text(deposit, R.id.textViewDepositState));

        // First argument 4 ends the deposit: the state text turns to the disconnected message and
        // the deposit button is hidden.
        glass.deposit(4, 3);
        idle(1);
        assertEquals(deposit.getString(R.string.app_deposit_disconnected), text(deposit, R.id.textViewDepositState));
        assertEquals(View.INVISIBLE, deposit.findViewById(R.id.buttonDeposit).getVisibility());
        // Cancel then finishes the screen without going to the end screen.
        deposit.findViewById(R.id.buttonDepositCancel).performClick();
        assertTrue(deposit.isFinishing());
        assertFalse(started(deposit, DepositEndActivity.class));
    }

    @Test
    public void aContainerLostOrBusyStopsTheDeposit() {
        SimulatedContainer container = new SimulatedContainer("AA:BB:CC:DD:EE:03", "FR123AB45069", 0x01, 10, 90, 1);
        DepositActivity deposit = connectFirstBox();
        // The container dropping the link after the connection turns the state into the timeout
        // message.
        container.disconnect();
        idle(1);
        assertEquals(deposit.getString(R.string.app_deposit_timeout), text(deposit, R.id.textViewDepositState));
        deposit.onBackPressed();
        assertTrue(deposit.isFinishing());

        // Marked busy and tapped again, the same container is reported busy after ten seconds, and
        // the deposit button then goes back to the list.
        container.busy = true;
        DepositActivity waiting = tap(boxes(App.menu()), 0);
        idle(10);
        assertEquals(waiting.getString(R.string.app_deposit_busied), text(waiting, R.id.textViewDepositState));
        waiting.findViewById(R.id.buttonDeposit).performClick();
        App.next(waiting, BoxesActivity.class);
    }

    @Test
    public void aRefusedIdTimesOutAndBackLeavesTheDeposit() {
        SimulatedContainer container = new SimulatedContainer("AA:BB:CC:DD:EE:07", "FR123AB45073", 0x01, 10, 90, 1);
        // A container that refuses the id never connects, so the test polls for the timeout
        // message instead of idling for a fixed time.
        container.refusesId = true;
        DepositActivity deposit = tap(boxes(App.menu()), 0);
        App.idleUntil("the timeout", () -> deposit.getString(R.string.app_deposit_timeout).equals(text(deposit, R.id.textViewDepositState)));
        deposit.onBackPressed();
        assertTrue(deposit.isFinishing());
    }

    @Test
    public void leavingBeforeTheContainerAnswersReleasesIt() {
        SimulatedContainer container = new SimulatedContainer("AA:BB:CC:DD:EE:08", "FR123AB45074", 0x01, 10, 90, 1);
        container.busy = true;
        MenuActivity menu = App.menu();
        // Cancelling while the busy container has not yet answered must remove the screen's
        // receiver.
        tap(boxes(menu), 0).findViewById(R.id.buttonDepositCancel).performClick();
        assertFalse(listening());

        // Second pass: wait out the busy answer, then leave through the deposit button; the
        // receiver must be gone here too.
        DepositActivity waiting = tap(boxes(menu), 0);
        idle(10);
        waiting.findViewById(R.id.buttonDeposit).performClick();
        assertFalse(listening());
    }

    @Test
    public void oneToManyModeConnectsEveryContainerInTurn() {
        // State 0 is what DepositActivity takes from containers in 1-n mode.
        SimulatedContainer glass = new SimulatedContainer("AA:BB:CC:DD:EE:05", "FR123AB45071", 0x01, 10, 90, 0);
        SimulatedContainer paper = new SimulatedContainer("AA:BB:CC:DD:EE:06", "FR123AB45072", 0x02, 10, 90, 0);
        // This account's config has the 1-n connection mode, and the next line waits for it before
        // the button is pressed.
        MenuActivity menu = App.next(App.logIn("deposit-1n@rewards-service.example", "Deposit1202"), MenuActivity.class);
        App.idleUntil("the 1-n config", () -> "1-n".equals(global.getConfig().getConnection_mode()));
        menu.findViewById(R.id.buttonFindSpot).performClick();
        // In 1-n mode the find-spot button opens the deposit screen directly, with no box list.
        DepositActivity deposit = App.next(menu, DepositActivity.class);
        idle(5);
        // The deposit button shows once every container is connected, which can take longer than
        // the five seconds idled above.
        App.idleUntil("both connected", () -> deposit.findViewById(R.id.buttonDeposit).getVisibility() == View.VISIBLE);
        // The second container also receives an id, checked against this account's Base64 value.
        assertArrayEquals(Base64.decode("AQIDBAUGBwg=", Base64.DEFAULT), paper.writtenId());

        // The user's config: glass large 3, paper small 5.
        glass.deposit(1, 3);
        paper.deposit(1, 1);
        // 3 for the large glass deposit plus 5 for the small paper one gives the 8 points checked
        // on the end screen.
        idle(2);
        deposit.findViewById(R.id.buttonDeposit).performClick();
        DepositEndActivity end = App.next(deposit, DepositEndActivity.class);
        assertTrue(App.screen(end).contains(end.getString(R.string.app_points, 8)));
    }

    /** From the menu to the box list, as a user does once the config is there. */
    static BoxesActivity boxes(MenuActivity menu) {
        // The config counts as loaded once its point mapping list holds four entries.
        App.idleUntil("the config", () -> ((Global) menu.getApplication()).getConfig().getPoint_mapping_list().size() == 4);
        menu.findViewById(R.id.buttonFindSpot).performClick();
        BoxesActivity boxes = App.next(menu, BoxesActivity.class);
        // One second of scanning fills the list from the adverts before the list is returned.
        idle(1);
        return boxes;
    }

    /**
     * Clicks the given row, passing its position as the id too, and returns the deposit screen
     * that the click starts.
     */
    static DepositActivity tap(BoxesActivity boxes, int row) {
        ListView list = boxes.findViewById(R.id.listViewDevices);
        list.performItemClick(list.getChildAt(row), row, row);
        return App.next(boxes, DepositActivity.class);
    }

    private static DepositActivity connectFirstBox() {
        DepositActivity deposit = tap(boxes(App.menu()), 0);
        // Connected means the deposit button has become visible; the state text then reads the
        // connected label in upper case.
        App.idleUntil("connected", () -> deposit.findViewById(R.id.buttonDeposit).getVisibility() == View.VISIBLE);
        assertEquals(deposit.getString(R.string.layout_deposit_connected).toUpperCase(), text(deposit, R.id.textViewDepositState));
        return deposit;
    }

    static boolean started(Activity from, Class<?> type) {
        // Pops started intents until one names the given class or none are left; every intent read
        // is removed, so a later call only sees later starts.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a deposit screen still takes the Bluetooth service's broadcasts. */
    private static boolean listening() {
        // Looks for any receiver registered for the data-available action of the Bluetooth
        // service.
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE));
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by whole seconds and runs every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(DepositActivity deposit, int id) {
        return ((TextView) deposit.findViewById(id)).getText().toString();
    }
}
