/*
 * Drives the account screens end to end through App's helpers: a seeded user logs in, the menu row
 * at position 5 opens the account, and the rank detail, its share intent and the rankings list are
 * each reached by waiting with App.next for the intent the previous screen started. The delete
 * test confirms the dialog, follows the return to the login screen and then logs in with the same
 * credentials to show they are refused. Unlike the private helpers, open and edit are public and
 * static, so they can be called without a test instance.
 */
package com.evnetor.Cliiink.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.login.LoginActivity;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.rankings.RankingsDetailActivity;
import com.evnetor.Cliiink.rankings.RankingsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Account, rank and rankings, and delete account, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * The Application Robolectric builds from the manifest, cast to Global so the tests can change
     * the current user and read whether a session is authenticated.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void accountShowsPointsRankAndDetailsThenTheRankAndTheRankings() {
        // Logs in the user of App.EMAIL and waits until its login screen starts MenuActivity.
        MenuActivity menu = App.menu();
        // A user without a rank gets it from the server.
        global.getCurrentUser().setRank(null);
        AccountActivity account = account(menu);
        // The rank comes back asynchronously, so the looper is run until the text reads Silver
        // instead of asserting at once.
        App.idleUntil("the rank", () -> "Silver".equals(text(account, R.id.textViewRankName)));
        assertEquals("500 points", text(account, R.id.textViewRankPoints));
        ListView details = account.findViewById(R.id.listViewAccountDetails);
        // rows joins the list's items with single spaces, so this is the details list read top to
        // bottom, ending with the email of the logged-in user.
        assertEquals("Martin Camille 07-04-1990 12 rue de Rivoli  75001, Paris " + App.EMAIL, rows(details));

        account.rankOnClick(null);
        // Waits for the rank detail among the intents the account started and creates that
        // activity.
        RankingsDetailActivity rank = App.next(account, RankingsDetailActivity.class);
        assertEquals("Silver 1250 points A regular recycler.", text(rank, R.id.textViewRankDetailName) + " " + text(rank, R.id.textViewRankDetailPoints)
                + " " + text(rank, R.id.textViewRankDetailDescription));
        rank.sharingOnClick(null);
        // The started intent is a chooser, and the send intent it wraps sits in its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(rank).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Camille has reached the rank Silver on Cliiink! He recycles his glass with Cliiink. #Cliiink https://www.cliiink.com",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Fires the options-menu item through the shadow, without a menu being drawn.
        shadowOf(rank).clickMenuItem(R.id.action_ranklist);
        RankingsListActivity rankings = App.next(rank, RankingsListActivity.class);
        ListView list = rankings.findViewById(R.id.listViewRankings);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convert view inflates the third row on its own, so its name is read
        // without laying out the list; Gold is the last of the three ranks.
        assertEquals("Gold", text(list.getAdapter().getView(2, null, list), R.id.textViewRankListName));
    }

    @Test
    public void deletedAccountAfterConfirmationEndsTheSessionForGood() {
        String email = "delete@rewards-service.example";
        // Uses its own seeded user, so the deletion leaves the user of App.EMAIL as the other test
        // expects it.
        AccountActivity account = open(email, "Delete1104");
        // The delete button opens a confirmation, and its positive button is pressed on the latest
        // dialog.
        account.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Fails after 15 s if the deletion does not lead to LoginActivity.
        App.next(account, LoginActivity.class);
        assertFalse(global.isUserAuthenticated());
        // Back from the login screen does not lead to the account of the deleted user.
        assertTrue(account.isFinishing());

        Activity login = App.logIn(email, "Delete1104");
        // The type is tested first because the latest dialog may be absent or of another kind; the
        // message must be the app's login error text.
        App.idleUntil("the login error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && login.getString(R.string.app_login_dialog_message).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    }

    /** Logs the user in and opens the account from the menu's "My account" row. */
    public static AccountActivity open(String email, String password) {
        // App.next passes over other screens, so this times out if the login never reaches the
        // menu, for example when the user must accept the terms first.
        return account(App.next(App.logIn(email, password), MenuActivity.class));
    }

    private static AccountActivity account(MenuActivity menu) {
        ListView list = menu.findViewById(R.id.listViewMenu);
        // Position 5 is the account row, with the position also given as the id.
        list.performItemClick(null, 5, 5);
        return App.next(menu, AccountActivity.class);
    }

    /** Picks an entry of the account's edit menu and answers the screen it opens. */
    public static <T extends Activity> T edit(AccountActivity account, int entry, Class<T> screen) {
        // The edit icon opens a PopupMenu; the latest one is taken from ShadowPopupMenu and its
        // listener is called with the chosen item, as a tap would.
        shadowOf(account).clickMenuItem(R.id.ic_account_edit);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
        return App.next(account, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Overload for a view that is not an activity, such as an inflated ranking row.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Writes nothing before the first item, so the result has no leading space; each item
            // is added through its toString.
            text.append(i == 0 ? "" : " ").append(list.getAdapter().getItem(i));
        }
        return text.toString();
    }
}
