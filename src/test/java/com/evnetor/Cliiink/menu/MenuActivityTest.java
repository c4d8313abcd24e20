/*
 * Checks the menu screen under Robolectric through the App helpers. Opening the menu starts the
 * promo splash and loads the config, and its list shows one row per entry of the app_menu string
 * array. Its last row logs the user out after a confirmation. Both tests read the config and the
 * login state that the screen writes through the shared application object, which is cast to
 * Global.
 */
package com.evnetor.Cliiink.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.login.LoginActivity;
import com.evnetor.Cliiink.session.SessionManager;
import com.evnetor.Cliiink.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menu: config and promo splash at its start, its entries, log out. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * The Robolectric application is the app's Global, so state the activities store on it can be
     * read back here after they act.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void menuFetchesTheConfigAndOpensThePromoSplash() {
        MenuActivity menu = App.menu();
        SplashScreenActivity splash = App.next(menu, SplashScreenActivity.class);
        // The splash receives its data as a parcelable extra, and its link type must be the
        // category kind.
        assertEquals("category", splash.getIntent().<com.evnetor.Cliiink.splashscreen.model.SplashScreen>getParcelableExtra(SplashScreenActivity.SPLASHSCREEN_DATAS).getLinkType());
        // The stand-in's config maps four waste types; the built-in default maps ten.
        App.idleUntil("the config", () -> global.getConfig().getPoint_mapping_list().size() == 4);
        ListView list = menu.findViewById(R.id.listViewMenu);
        // The adapter has exactly one row per string in app_menu, with no extra header or footer
        // rows.
        assertEquals(menu.getResources().getStringArray(R.array.app_menu).length, list.getAdapter().getCount());
    }

    @Test
    public void logoutAfterConfirmationClearsTheSession() {
        MenuActivity menu = App.menu();
        ListView list = menu.findViewById(R.id.listViewMenu);
        // Logout is taken to be the last row, so adding an entry after it would make this click
        // open something else.
        int logout = list.getAdapter().getCount() - 1;
        list.performItemClick(null, logout, logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logging out is a two-step action: the row only opens a dialog, and its positive button
        // does the logout.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        App.next(menu, LoginActivity.class);
        assertTrue(menu.isFinishing());
        // Both the in-memory authentication flag and the token held by SessionManager must be
        // cleared.
        assertFalse(global.isUserAuthenticated());
        assertFalse(new SessionManager(global).getValidToken());
    }
}
