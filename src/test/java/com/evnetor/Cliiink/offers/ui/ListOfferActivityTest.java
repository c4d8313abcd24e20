/*
 * Walks through offer browsing: the menu's offers button, the master category list, the location
 * permission prompt, and then the offers list. Static helpers feed the activities a permission
 * answer, a simulated GPS fix, search queries and a sub-category filter. Lists load and redraw
 * asynchronously, so shows polls App.screen while running the main looper in 20 ms frames until a
 * text appears or goes away. Robolectric does not route results between activities, so back passes
 * them by hand. The h1200dp qualifier makes the screen tall enough to lay out many rows at once,
 * and one test overrides it with a short screen.
 */
package com.evnetor.Cliiink.offers.ui;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.offers.MasterListCategoryActivity;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.listSubCat.ListSubCategoriesActivity;
import com.evnetor.Cliiink.offers.model.Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** Browse the offers: master categories, the list near the device, search, paging, fallbacks, filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ListOfferActivityTest {

    /**
     * answer passes both permissions with a result array of the same length, and both entries are
     * always given the same value.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /** The menu of a user of these tests', who lives in Montpellier, where there are no offers. */
    static MenuActivity browser() {
        // The account's home town has no offers, so without a location the list falls back to all
        // offers.
        return App.next(App.logIn("offers-browse@rewards-service.example", "Browse901"), MenuActivity.class);
    }

    /** The menu's offers button, then the first master category: answers the category list once it asks for the location. */
    static MasterListCategoryActivity categoryTapped(MenuActivity menu) {
        menu.findViewById(R.id.buttonOffers).performClick();
        MasterListCategoryActivity master = App.next(menu, MasterListCategoryActivity.class);
        ((ListView) master.findViewById(R.id.listCategories)).performItemClick(null, 0, 0);
        // The category tap asks for location, and waiting for that request ensures its requestCode
        // can be read in answer.
        App.idleUntil("the location prompt", () -> shadowOf(master).getLastRequestedPermission() != null);
        return master;
    }

    static void answer(MasterListCategoryActivity master, int result) {
        if (result == PERMISSION_GRANTED) {
            // Granting in the shadow application first makes later permission checks agree with
            // the result handed in. A denial leaves the permissions ungranted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        master.onRequestPermissionsResult(shadowOf(master).getLastRequestedPermission().requestCode, LOCATION, new int[]{result, result});
    }

    /** The offers list opened from the menu, the location permission granted. */
    static ListOfferActivity offers(MenuActivity menu) {
        MasterListCategoryActivity master = categoryTapped(menu);
        answer(master, PERMISSION_GRANTED);
        return App.next(master, ListOfferActivity.class);
    }

    /** The device reports where it is, once the app asks. */
    static void locate(Activity activity, double lat, double lng) {
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // A fix simulated before the activity registers a listener would reach no one, so the
        // helper waits for a listener first.
        App.idleUntil("the location request", () -> !location.getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        location.simulateLocation(fix);
    }

    static void frame() {
        // 20 ms of looper time lets posted layout, scroll and animation work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the app, its frames too, until the screen shows (or no longer shows) the text. */
    static void shows(Activity activity, String text, boolean shown) {
        // The wait's label names the text, prefixed by "no more " when the text is expected to go
        // away.
        App.idleUntil((shown ? "" : "no more ") + text, () -> {
            frame();
            return App.screen(activity).contains(text) == shown;
        });
    }

    static void shows(Activity activity, String text) {
        shows(activity, text, true);
    }

    /** The options menu of the action bar. */
    static Menu actions(Activity activity) {
        // The options menu lives on the appcompat Toolbar that carries the action_bar id.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** The screen finishes with its result, which goes back to the one that started it. */
    static void back(Activity from, Activity to) {
        // The result code and result intent the child screen set before finishing are handed to
        // the screen that started it.
        ShadowActivity finished = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), finished.getResultCode(), finished.getResultIntent());
    }

    static void search(Activity offers, String query) {
        MenuItem search = actions(offers).findItem(R.id.search);
        // The search item must be expanded before its SearchView takes a query, and true submits
        // the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(query, true);
    }

    /** The screen's sub-category filter: the category of the row ticked and saved back. */
    static void filter(Activity screen, int row) {
        screen.findViewById(R.id.content_filter_categories).performClick();
        ListSubCategoriesActivity filter = App.next(screen, ListSubCategoriesActivity.class);
        // Waiting for a known sub-category ensures the filter list has rows before one is clicked
        // by index.
        shows(filter, "Cinema");
        ((RecyclerView) filter.findViewById(R.id.listCategoriesOffers)).getChildAt(row).performClick();
        filter.findViewById(R.id.save_filter).performClick();
        // Saving finishes the filter screen, and its result carries the chosen sub-categories
        // back.
        back(filter, screen);
    }

    @Test
    public void offersNearTheDeviceAreSearchedAndOneOpensAndComesBackUpdated() {
        MasterListCategoryActivity master = categoryTapped(browser());
        // Row 2 of the master list is the special category, drawn with white text.
        TextView special = ((ListView) master.findViewById(R.id.listCategories)).getChildAt(2).findViewById(R.id.categories);
        assertEquals("Solidarity", special.getText().toString());
        assertEquals(Color.WHITE, special.getCurrentTextColor());
        answer(master, PERMISSION_GRANTED);
        ListOfferActivity offers = App.next(master, ListOfferActivity.class);
        locate(offers, 48.86, 2.34);
        // Near the Paris fix, the pizza offer shows with its city.
        shows(offers, "10 EUR off your pizza\nParis");
        String screen = App.screen(offers);
        // The solidarity offer is listed before the cinema one.
        assertTrue(screen, screen.indexOf("Give your points") < screen.indexOf("Cinema ticket"));
        // With a fix available, the no-GPS legend must not show.
        assertFalse(screen.contains(offers.getString(R.string.offer_legend_no_gps_all)));

        search(offers, "cinema");
        // Searching for cinema drops the pizza offer from the list.
        shows(offers, "pizza", false);
        assertTrue(App.screen(offers).contains("Cinema ticket at half price"));

        RecyclerView rows = offers.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.header_offer).performClick();
        DetailOfferActivity detail = App.next(offers, DetailOfferActivity.class);
        Offer opened = detail.getIntent().getParcelableExtra("offer");
        assertEquals(2, opened.getId().intValue());
        // The favourite state is recorded before the click so the test can check afterwards that
        // it flipped.
        boolean favourite = opened.getStatutFavorite().isFav();
        actions(detail).performIdentifierAction(R.id.action_favorite, 0);
        // RESULT_OK is set once the favourite change goes through.
        App.idleUntil("the favourite", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        detail.onBackPressed();
        back(detail, offers);

        rows.getChildAt(0).findViewById(R.id.header_offer).performClick();
        // Reopening the same row gives the opposite state, which shows the list replaced its copy
        // of the offer from the detail's result.
        assertEquals(!favourite, App.next(offers, DetailOfferActivity.class).getIntent().<Offer>getParcelableExtra("offer").getStatutFavorite().isFav());
    }

    @Test
    public void nextPageOnScrollWhileThePaginatorAllows() {
        ListOfferActivity offers = offers(App.menu());
        locate(offers, 44.84, -0.58); // Bordeaux: 31 market stalls, 30 a page
        RecyclerView rows = offers.findViewById(R.id.recycler_view);
        // The first page stops at 30 rows even though the area has 31 stalls.
        App.idleUntil("the first page", () -> rows.getAdapter().getItemCount() == 30);
        // Position 29 is the last row of the first page. Frames run in each poll so the scroll
        // listener can ask for the next page.
        rows.scrollToPosition(29);
        App.idleUntil("the second page", () -> {
            frame();
            return rows.getAdapter().getItemCount() == 31;
        });
    }

    @Test
    public void withoutAFixInTimeTheUsersLocalityUntilNearMeFindsOneThenEmptyState() {
        ListOfferActivity offers = offers(App.menu());
        // No fix within the location timeout: the offers near the user's home town (Paris).
        String locality = offers.getString(R.string.offer_legend_gps_locality);
        // When no fix comes in time, the list falls back to the home town and shows the locality
        // legend.
        shows(offers, locality);
        assertTrue(App.screen(offers).contains("10 EUR off your pizza"));

        // The near-me action starts a fresh location request, which the simulated fix then
        // answers.
        actions(offers).performIdentifierAction(R.id.action_show_near_offers, 0);
        locate(offers, 48.86, 2.34);
        shows(offers, locality, false);
        // Once a fix is found, the action's title switches to a refresh label.
        App.idleUntil("the near menu", () -> {
            frame();
            return actions(offers).findItem(R.id.action_show_near_offers).getTitle().toString().equals("Refresh offers near me");
        });

        search(offers, "snorkelling");
        // A query that matches nothing shows the empty-state text.
        shows(offers, offers.getString(R.string.empty));
    }

    @Test
    public void locationRefusedShowsAllOffersUntilAllowedInTheSettings() {
        MasterListCategoryActivity master = categoryTapped(browser());
        answer(master, PERMISSION_DENIED);
        // A denial opens the never-asked-again dialog, and its negative button goes on without
        // location.
        AlertDialog never = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(master.getString(R.string.permission_refused_message_never), shadowOf(never).getMessage().toString());
        never.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ListOfferActivity offers = App.next(master, ListOfferActivity.class);
        // Opened without the location, which the user refused.
        assertFalse(offers.getIntent().getBooleanExtra("display_button_extra", true));

        // Nothing near the user's home town (Montpellier): all offers, and a way to allow the location.
        shows(offers, offers.getString(R.string.offer_legend_no_gps_all));
        // Because the home town has no offers, all offers are listed, including the one from Lyon.
        assertTrue(App.screen(offers).contains("15% off a pair of shoes\nLyon"));
        // A keyword is searched as typed, a percent sign too; emptied, all offers again.
        search(offers, "15% off");
        shows(offers, "pizza", false);
        // An empty query clears the search and brings back all offers.
        search(offers, "");
        shows(offers, "pizza");
        TextView allow = offers.findViewById(R.id.buttonGPS);
        assertEquals(offers.getString(R.string.settings), allow.getText().toString());
        // The allow button opens the app's settings page for a result.
        allow.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(offers).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The screen checks the permission again on return even though the result is
        // RESULT_CANCELED, because the grant was made in the shadow application beforehand.
        shadowOf(offers).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        locate(offers, 48.86, 2.34);
        // With the permission granted and a fix in hand, the all-offers legend goes away and
        // nearby offers show.
        shows(offers, offers.getString(R.string.offer_legend_no_gps_all), false);
        assertTrue(App.screen(offers).contains("Cinema ticket at half price"));
    }

    @Test
    @Config(qualifiers = "h120dp")
    public void masterCategoryRowsKeepTheirLookWhenReused() {
        // The h120dp qualifier shows one row at a time, so rows scrolled into view reuse views
        // that were scrolled out.
        MenuActivity menu = App.menu();
        menu.findViewById(R.id.buttonOffers).performClick();
        ListView list = App.next(menu, MasterListCategoryActivity.class).findViewById(R.id.listCategories);
        // The screen shows one row at a time: the special row scrolled in reuses a row scrolled out.
        TextView[] special = new TextView[1];
        App.idleUntil("the special category", () -> {
            // Each poll scrolls 20 pixels and runs a frame, then looks for the special row among
            // the rows laid out.
            list.scrollListBy(20);
            frame();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.categories);
                special[0] = name.getText().toString().equals("Solidarity") ? name : special[0];
            }
            return special[0] != null;
        });
        // The recycled view still gets white text, so binding a row sets its colour every time and
        // never inherits one from a reused row.
        assertEquals(Color.WHITE, special[0].getCurrentTextColor());
    }

    static int disclaimerColour(Activity activity, int tag) {
        // A disclaimer's colour is read from its GradientDrawable background, not from its text.
        return ((GradientDrawable) activity.findViewById(tag).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void eachDisclaimerInItsColourAndAKeywordWithAnAmpersand() {
        ListOfferActivity offers = offers(App.menu());
        locate(offers, 47.2184, -1.5536); // Nantes: a head offer and another, each with its disclaimer
        shows(offers, "Fish & chips at The Anchor");
        // The head offer's disclaimer and the other offer's disclaimer each keep their own
        // background colour.
        assertEquals(Color.parseColor("#C62828"), disclaimerColour(offers, R.id.textViewHeadDisclaimer));
        assertEquals(Color.parseColor("#1565C0"), disclaimerColour(offers, R.id.textViewOfferDisclaimer));

        // The ampersand in the keyword must survive the search, so only the matching offer
        // remains.
        search(offers, "fish & chips");
        shows(offers, "Fish soup at Le Port", false);
        assertTrue(App.screen(offers).contains("Fish & chips at The Anchor"));
    }

    @Test
    public void subCategoryFilterSomeThenAll() {
        ListOfferActivity offers = offers(App.menu());
        locate(offers, 48.86, 2.34);
        shows(offers, "Cinema ticket at half price");

        // Ticking row 2 keeps the cinema offer and drops the pizza one.
        filter(offers, 2);
        shows(offers, "pizza", false);
        assertTrue(App.screen(offers).contains("Cinema ticket at half price"));

        offers.findViewById(R.id.content_filter_categories).performClick();
        ListSubCategoriesActivity again = App.next(offers, ListSubCategoriesActivity.class);
        shows(again, "Cinema");
        RecyclerView saved = again.findViewById(R.id.listCategoriesOffers);
        // Reopening the filter shows the saved choice: row 2 is marked and row 0 is not.
        assertEquals(View.VISIBLE, saved.getChildAt(2).findViewById(R.id.mark).getVisibility());
        assertEquals(View.GONE, saved.getChildAt(0).findViewById(R.id.mark).getVisibility());
        // The all action resets the selection, so saving it brings the unfiltered list back.
        actions(again).performIdentifierAction(R.id.action_all, 0);
        again.findViewById(R.id.save_filter).performClick();
        back(again, offers);
        shows(offers, "10 EUR off your pizza");
    }
}
