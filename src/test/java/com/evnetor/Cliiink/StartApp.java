package com.evnetor.Cliiink;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on Robolectric (the README's start command runs it): Global from the manifest, the
 * services bound, the launcher activity started; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        App.bindServices();
        Activity first = App.launch();
        App.idleUntil("the first screen", () -> true);
        System.out.println("=== " + first.getClass().getName() + " ===\n" + App.screen(first) + "\n===");
    }
}
