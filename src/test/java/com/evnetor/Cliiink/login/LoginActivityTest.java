/*
 * Robolectric tests of login and forgotten password, driven through the App helpers. They cover a
 * seeded user reaching the menu with a stored session, a user sent to the terms, a wrong password,
 * and the forgot-password request. The checks read the Global application's user, token and
 * authentication state, the latest dialog, and the log captured by ShadowLog. dialogMessage
 * returns null while no dialog exists, so idleUntil can poll it before the first dialog appears.
 */
package com.evnetor.Cliiink.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.EditText;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.cgu.CGUActivity;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Log in and forgot password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application object holding the current user, the token and the authentication flag.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void seededUserLogsInToTheMenuAndAStoredTokenGoesStraightOn() {
        // App.menu logs in the default user; the checks read what that login stored.
        App.menu();
        assertEquals("demo", global.getCurrentUser().getUsername());
        assertEquals("Silver", global.getCurrentUser().getRank().getName());
        // The token's expiry is stored as the clock in seconds that SessionManager compares with.
        assertTrue(new SessionManager(global).getValidToken());

        // The app's next start finds the stored token and keeps it out of the log.
        global.onCreate();
        // Read after onCreate, then searched for in every captured log message.
        String token = global.getUser_token();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
        // A fresh launch goes on to the menu without logging in.
        Activity laterStart = App.launch();
        App.next(laterStart, MenuActivity.class);
    }

    @Test
    public void userWhoMustValidateLegalsLandsOnTheTerms() {
        // This account lands on the terms screen instead of the menu.
        App.next(App.logIn("newcomer@rewards-service.example", "Newcomer1"), CGUActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        Activity login = App.logIn(App.EMAIL, "wrong");
        // Waits for an AlertDialog whose message is the login error string.
        App.idleUntil("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().equals(login.getString(R.string.app_login_dialog_message)));
        assertFalse(global.isUserAuthenticated());
        // Nothing was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordPostsTheEmailAndEmptyIsRefused() {
        // The services are bound first, before the launch in clickForgotten.
        App.bindServices();
        ForgotPasswordActivity forgot = App.next(clickForgotten(), ForgotPasswordActivity.class);
        // action_settings is the item that sends the request on this screen.
        MenuItem send = new RoboMenuItem(R.id.action_settings);

        forgot.onOptionsItemSelected(send);
        // With the field empty, sending only shows a dialog with the email label.
        assertEquals(forgot.getString(R.string.layout_forgot_password_email_label), dialogMessage());

        ((EditText) forgot.findViewById(R.id.editTextForgotPasswordEmail)).setText(App.EMAIL);
        forgot.onOptionsItemSelected(send);
        // With App.EMAIL filled in, the confirmation message appears once the request completes.
        App.idleUntil("the confirmation", () -> forgot.getString(R.string.app_request_forgot_password).equals(dialogMessage()));
    }

    /**
     * Launches the login screen and taps the forgotten-password link, returning the login activity
     * so that App.next can find what it started.
     */
    private Activity clickForgotten() {
        Activity login = App.launch();
        login.findViewById(R.id.textViewPasswordForgotten).performClick();
        return login;
    }

    /**
     * The latest dialog's message, or null when no dialog has been shown.
     */
    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
