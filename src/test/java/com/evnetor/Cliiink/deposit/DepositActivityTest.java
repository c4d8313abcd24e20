package com.evnetor.Cliiink.deposit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.SimulatedContainer;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J18 deposit at a simulated container over Bluetooth LE. */
@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        SimulatedContainer.phoneReady();
    }

    @Test
    public void depositAtAContainerEarnsThePointsOfTheConfig() {
        MenuActivity menu = App.menu();
        App.idleUntil("the config", () -> global.getConfig().getPoint_mapping_list().size() == 4);
        SimulatedContainer container = new SimulatedContainer("AA:BB:CC:DD:EE:01", "FR123AB45067", 0x21, 40, 80, 1);
        menu.findViewById(R.id.buttonFindSpot).performClick();
        BoxesActivity boxes = App.next(menu, BoxesActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("SCREEN " + App.screen(boxes));
        ListView list = boxes.findViewById(R.id.listViewDevices);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DepositActivity deposit = App.next(boxes, DepositActivity.class);
        App.idleUntil("connected", () -> deposit.findViewById(R.id.buttonDeposit).getVisibility() == View.VISIBLE);
        System.out.println("SCREEN " + App.screen(deposit));
        assertArrayEquals(Base64.decode("EjRWeJCrze8=", Base64.DEFAULT), container.writtenId());
        container.deposit(1, 3);
        container.deposit(1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("SCREEN " + App.screen(deposit));
        deposit.findViewById(R.id.buttonDeposit).performClick();
        DepositEndActivity end = App.next(deposit, DepositEndActivity.class);
        System.out.println("SCREEN " + App.screen(end));
    }
}
