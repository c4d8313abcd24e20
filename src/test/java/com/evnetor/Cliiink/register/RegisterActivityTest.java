/*
 * Runs the two-page registration screen and its edit-profile mode against the test backend. open()
 * binds the services, launches the login screen and follows its register button; fillPage1, type
 * and text write and read fields; dialogMessage reads the latest AlertDialog; idle advances the
 * main looper's clock. Tests go from page 0 to page 1 with the 'next' menu item, set the birth
 * date through the picker and the city through CitySearchActivity, submit with
 * buttonRegisterOnClick, then check the user held by Global, the dialog message or the toast.
 */
package com.evnetor.Cliiink.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.account.AccountActivityTest;
import com.evnetor.Cliiink.cgu.CGUActivity;
import com.evnetor.Cliiink.city.CitySearchActivity;
import com.evnetor.Cliiink.login.model.User;
import com.evnetor.Cliiink.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register with the city search, and edit profile (the same screen in edit mode). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void newUserRegistersWithACityAndLandsOnTheTerms() {
        // The suffix keeps usernames and emails new on every run: nanoTime 12345678901234 gives
        // 678901234, so the name is "newuser678901234".
        String name = "newuser" + System.nanoTime() % 1000000000L;
        RegisterActivity register = open();
        fillPage1(register, name, name + "@rewards-service.example", "Secret12", "Secret12");
        shadowOf(register).clickMenuItem(R.id.ic_register_next);
        // The 'next' item moves the ViewPager2 to its second page, index 1.
        assertEquals(1, ((ViewPager2) register.findViewById(R.id.viewpager)).getCurrentItem());

        ((Spinner) register.findViewById(R.id.spinnerGenders)).setSelection(1);
        type(register, R.id.editTextFirstname, "Nina");
        type(register, R.id.editTextLastname, "Roux");
        register.findViewById(R.id.editTextBirthdate).performClick();
        // A little looper time lets the picker dialog show before it is read as the latest dialog.
        idle(10);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (1990, 3, 7) is 7 April: shown as
        // "07-04-1990" and sent as 1990-04-07.
        picker.updateDate(1990, 3, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("07-04-1990", text(register, R.id.editTextBirthdate));

        register.findViewById(R.id.editTextCity).performClick();
        CitySearchActivity city = App.next(register, CitySearchActivity.class);
        ((SearchView) city.findViewById(R.id.city_searchView)).setQuery("par", false);
        RecyclerView rows = city.findViewById(R.id.rv_city);
        // Advancing the clock first runs any delayed work the query posted; the wait then needs
        // exactly the two rows that match "par".
        idle(500);
        App.idleUntil("the cities", () -> rows.getAdapter().getItemCount() == 2);
        idle(10);
        // Position 1 is the row whose city comes back as "75011 - Paris".
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric does not route a finished activity's result back on its own, so the intent
        // register started for result is handed, with the city screen's result code and intent, to
        // register's onActivityResult.
        shadowOf(register).receiveResult(shadowOf(register).peekNextStartedActivityForResult().intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("75011 - Paris", text(register, R.id.editTextCity));

        register.buttonRegisterOnClick(null);
        // A successful registration opens the terms screen.
        App.next(register, CGUActivity.class);
        User user = global.getCurrentUser();
        assertEquals(name, user.getUsername());
        // The city goes out as city and the zip as zip_code.
        assertEquals("Mme Nina Roux 1990-04-07T00:00:00+0000 Paris 75011", user.getCivility() + " " + user.getFirst_name() + " " + user.getLast_name()
                + " " + user.getDate_of_birth() + " " + user.getCity() + " " + user.getZip_code());
        // The server gives a new account its starting rank.
        assertEquals("Bronze", user.getRank().getName());
    }

    @Test
    public void unequalPasswordsATakenUsernameAndServerFieldErrorsAreShown() {
        RegisterActivity register = open();
        // Both the username and the email already exist, and the passwords differ in their last
        // digit.
        fillPage1(register, "demo", App.EMAIL, "Secret12", "Secret13");
        TextView usernameError = register.findViewById(R.id.error_username);
        // The taken username is reported after filling page 1 alone, before any submit.
        App.idleUntil("the taken username", () -> usernameError.getVisibility() == View.VISIBLE);
        assertEquals(register.getString(R.string.error_register_username_already_use), usernameError.getText().toString());

        register.buttonRegisterOnClick(null);
        // Unequal passwords are caught before any request, so the dialog is read without a wait.
        assertEquals(register.getString(R.string.app_register_dialog_passwords_not_matching_message), dialogMessage());

        type(register, R.id.editTextConfirmedPassword, "Secret12");
        shadowOf(register).clickMenuItem(R.id.ic_register_next);
        register.buttonRegisterOnClick(null);
        App.idleUntil("the field errors", () -> register.getString(R.string.app_register_dialog_fields_error_message).equals(dialogMessage()));
        // After the server's field errors the pager goes back to page 0, where the refused email
        // field is, and that field turns white.
        assertEquals(0, ((ViewPager2) register.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(Color.WHITE, ((EditText) register.findViewById(R.id.editTextEmail)).getCurrentTextColor());
    }

    @Test
    public void aCityWithoutItsZipGetsTheFieldErrorOfTheServer() {
        String name = "newcity" + System.nanoTime() % 1000000000L;
        RegisterActivity register = open();
        fillPage1(register, name, name + "@rewards-service.example", "Secret12", "Secret12");
        shadowOf(register).clickMenuItem(R.id.ic_register_next);
        type(register, R.id.editTextFirstname, "Nina");
        type(register, R.id.editTextLastname, "Roux");
        // Typing the city straight into the field skips the search screen, so no zip code is set.
        type(register, R.id.editTextCity, "Paris");
        register.buttonRegisterOnClick(null);
        // Only the missing zip code is refused.
        App.idleUntil("the zip error", () -> "This value should not be blank.".equals(dialogMessage()));
        assertEquals(Color.WHITE, ((EditText) register.findViewById(R.id.editTextCity)).getCurrentTextColor());
    }

    @Test
    public void editedProfileIsPutAndComesBackAtTheNextRead() {
        String email = "profile@rewards-service.example";
        RegisterActivity edit = AccountActivityTest.edit(AccountActivityTest.open(email, "Profile1102"), R.id.accountEditProfile, RegisterActivity.class);
        // Looper time lets the edit screen fill its fields from the current user before they are
        // read.
        idle(10);
        User user = global.getCurrentUser();
        assertEquals(user.getFirst_name(), text(edit, R.id.editTextFirstname));
        // In edit mode the city field shows "zip - city", the same form the search screen sets.
        assertEquals(user.getZip_code() + " - " + user.getCity(), text(edit, R.id.editTextCity));
        assertEquals(user.getCivility(), ((Spinner) edit.findViewById(R.id.spinnerGenders)).getSelectedItem());

        // Field errors in edit mode, where the page-1 'next' item does not exist.
        type(edit, R.id.editTextFirstname, "");
        // Edit mode submits through the same handler, and an emptied first name gets the server's
        // blank-field message.
        edit.buttonRegisterOnClick(null);
        App.idleUntil("the field error", () -> "This value should not be blank.".equals(dialogMessage()));
        assertEquals(Color.WHITE, ((EditText) edit.findViewById(R.id.editTextFirstname)).getCurrentTextColor());

        // A fresh last name each run (suffix below 100000) makes the later read prove the write,
        // since an unchanged value would pass anyway.
        String last = "Mercier" + System.nanoTime() % 100000;
        type(edit, R.id.editTextFirstname, "Claire");
        type(edit, R.id.editTextLastname, last);
        edit.buttonRegisterOnClick(null);
        App.idleUntil("the confirmation", () -> edit.getString(R.string.app_register_account_edit_confirmation).equals(ShadowToast.getTextOfLatestToast()));
        // The Global user is updated as soon as the confirmation toast shows.
        assertEquals(last, global.getCurrentUser().getLast_name());

        global.logoutUser();
        App.next(App.logIn(email, "Profile1102"), MenuActivity.class);
        // The fresh login rereads the profile from the server: the new names are there and the
        // untouched zip and city are kept.
        assertEquals("Claire " + last + " 34000 Montpellier", global.getCurrentUser().getFirst_name() + " " + global.getCurrentUser().getLast_name()
                + " " + global.getCurrentUser().getZip_code() + " " + global.getCurrentUser().getCity());
    }

    /** The register screen opened from the login screen's register button. */
    public static RegisterActivity open() {
        App.bindServices();
        Activity login = App.launch();
        login.findViewById(R.id.buttonRegister).performClick();
        RegisterActivity register = App.next(login, RegisterActivity.class);
        // Gives the register screen time for the work it posts at start before it is returned.
        idle(10);
        return register;
    }

    private static void fillPage1(RegisterActivity register, String name, String email, String password, String confirmed) {
        type(register, R.id.editTextUsername, name);
        type(register, R.id.editTextEmail, email);
        type(register, R.id.editTextPassword, password);
        type(register, R.id.editTextConfirmedPassword, confirmed);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when there is no dialog or no message, so callers comparing with
        // "expected".equals(...) keep waiting instead of throwing.
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    public static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; public so
        // other tests can use it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
