/*
 * Changes a password through the account screen against the test backend. A first submit with a
 * wrong old password and a mismatched confirmation must show the server's field-error dialog, a
 * correct one closes the screen with a confirmation toast, and a logout followed by a login with
 * the new password must reach the menu. fill() sets the three fields and calls the button handler
 * directly, so every submit goes through the same path as a click.
 */
package com.evnetor.Cliiink.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.EditText;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.account.AccountActivityTest;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

    /**
     * The application object, cast to Global, is used to log out so the new password is proven by
     * a fresh login.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void wrongPasswordsShowTheServerErrorsAndANewOneLogsIn() {
        String email = "password@rewards-service.example";
        EditPasswordActivity edit = AccountActivityTest.edit(AccountActivityTest.open(email, "Password1103"), R.id.accountEditPassword, EditPasswordActivity.class);

        fill(edit, "Wrong1103", "Newpass1103", "Other1103");
        // A missing message reads as "null" through String.valueOf, so the wait condition keeps
        // polling instead of failing on a dialog without a message.
        App.idleUntil("the field errors", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && edit.getString(R.string.app_register_dialog_fields_error_message)
                .equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        // Both fields the server refused must show white text after the error dialog.
        assertEquals(Color.WHITE, ((EditText) edit.findViewById(R.id.editTextEditPasswordOld)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((EditText) edit.findViewById(R.id.editTextEditPasswordNew)).getCurrentTextColor());

        fill(edit, "Password1103", "Newpass1103", "Newpass1103");
        // Success is seen as the screen finishing, after which the toast is checked.
        App.idleUntil("the screen closed", edit::isFinishing);
        assertEquals(edit.getString(R.string.app_request_edit_password), ShadowToast.getTextOfLatestToast());

        global.logoutUser();
        // Reaching the menu with the new password shows the change was stored on the server, not
        // only locally.
        App.next(App.logIn(email, "Newpass1103"), MenuActivity.class);
    }

    private static void fill(EditPasswordActivity edit, String old, String password, String confirmed) {
        ((EditText) edit.findViewById(R.id.editTextEditPasswordOld)).setText(old);
        ((EditText) edit.findViewById(R.id.editTextEditPasswordNew)).setText(password);
        ((EditText) edit.findViewById(R.id.editTextEditPasswordNewConfirm)).setText(confirmed);
        edit.buttonEditPasswordOnClick(null);
    }
}
