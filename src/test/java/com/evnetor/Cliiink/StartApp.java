package com.evnetor.Cliiink;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on Robolectric (the README's start command runs it): Global from the manifest, the
 * services bound, a simulated deposit container in range, the launcher activity started; prints what the
 * first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        App.bindServices();
        SimulatedContainer.phoneReady();
        new SimulatedContainer("AA:BB:CC:DD:EE:01", "FR123AB45067", 0x21, 40, 80, 1);
        Activity first = App.launch();
        App.idleUntil("the first screen", () -> true);
        System.out.println("=== " + first.getClass().getName() + " ===\n" + App.screen(first) + "\n===");
    }
}
