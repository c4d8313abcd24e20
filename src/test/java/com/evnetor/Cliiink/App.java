package com.evnetor.Cliiink;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnetor.Cliiink.bluetooth.BluetoothLeService;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the start and the tests: binds the app's services, launches the manifest's
 * launcher activity, follows the activities one screen starts, and lets the main looper run until a
 * condition holds.
 */
public final class App {

    private App() {
    }

    public static void bindServices() {
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Application app = RuntimeEnvironment.getApplication();
        bind(app, JacksonGoogleHttpClientSpiceService.class);
        bind(app, BluetoothLeService.class);
    }

    private static void bind(Application app, Class<? extends Service> service) {
        ComponentName name = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), name, Robolectric.setupService(service).onBind(null));
    }

    /** The launcher activity of the manifest, started as the home screen starts it. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, info.activityInfo.name);
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seeded user of stubs/server/data.json. */
    public static final String EMAIL = "demo@rewards-service.example";
    public static final String PASSWORD = "Demo1234";

    /** Starts the app and logs in on its login screen as a user does; answers the screen it opens. */
    public static Activity logIn(String email, String password) {
        bindServices();
        Activity login = launch();
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText(password);
        ((com.evnetor.Cliiink.login.LoginActivity) login).buttonLoginOnClick(null);
        return login;
    }

    /** Logs the seeded user in and answers the menu it lands on. */
    public static MenuActivity menu() {
        return next(logIn(EMAIL, PASSWORD), MenuActivity.class);
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start a screen of the given class (others it starts are passed over), and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        idleUntil(type.getSimpleName() + " started by " + from.getClass().getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return type.cast(start(started[0]));
    }

    /** What a screen shows: its title and the texts of its visible views. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(String.valueOf(activity.getTitle()));
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append('\n').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
