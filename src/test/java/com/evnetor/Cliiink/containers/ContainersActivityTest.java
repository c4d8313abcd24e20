/*
 * Robolectric tests that open ContainersActivity from the menu's spot button, wait for its Google
 * map, then move the camera and check which markers appear. Each test reads the marker set as one
 * string of titles and polls it with App.idleUntil, because markers arrive after the map and after
 * each camera move. The open helper answers the menu's permission requests in the order the menu
 * makes them: the first request is always granted, and the second gets the answer under test. The
 * helpers keep no shared state; each test works only on the map and screen it opened.
 */
package com.evnetor.Cliiink.containers;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The containers map: localities, the containers in view, the category panel, the manager's view. */
@RunWith(RobolectricTestRunner.class)
public class ContainersActivityTest {

    /**
     * Titles of the two containers in view when every category is selected, in marker order. It is
     * a string because titles joins marker titles with List.toString.
     */
    private static final String ALL = "[10 rue de Rivoli, 22 boulevard Voltaire]";

    @Test
    public void mapShowsLocalitiesThenTheContainersInViewOfTheChosenCategories() {
        ContainersActivity screen = open(App.menu(), PERMISSION_GRANTED);
        GoogleMap map = map(screen);
        // At the starting zoom the markers are localities, which carry no title, so three of them
        // read as three nulls.
        App.idleUntil("the localities", () -> titles(map).equals("[null, null, null]"));
        // The second locality's latitude, with a tolerance far below any rounding of the shown
        // digits.
        assertEquals(45.764, map.getMarkers().get(1).getPosition().latitude, 1e-9);

        // At zoom 13 the map lists the containers in view instead of the localities.
        zoom(map, 13);
        App.idleUntil("the containers in view", () -> titles(map).equals(ALL));
        assertEquals("75011 Paris", map.getMarkers().get(1).getSnippet());

        // The panel's translation is read after the slide: one second of idling lets the animation
        // finish at 0, its shown position.
        View panel = screen.findViewById(R.id.RelativeLayoutCategoriesFilter);
        screen.findViewById(R.id.textViewCategoriesFilter).performClick();
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, panel.getTranslationX(), 0f);
        ListView categories = screen.findViewById(R.id.listViewCategories);
        // Clicking the first category row narrows the markers to that category, which only the
        // first address belongs to.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        App.idleUntil("glass only", () -> titles(map).equals("[10 rue de Rivoli]"));
        screen.findViewById(R.id.textViewCategoriesFilterReset).performClick();
        App.idleUntil("every category", () -> titles(map).equals(ALL));
        // After reset the panel is back at the hidden offset that it keeps in its tag.
        assertEquals(panel.getTag(), panel.getTranslationX());

        zoom(map, 6);
        App.idleUntil("the localities again", () -> titles(map).equals("[null, null, null]"));

        // Closing the map ends its location updates.
        LocationManager location = screen.getSystemService(LocationManager.class);
        // Exactly one listener while the map is open, so the empty list after destroy shows that
        // it was removed, not that it was never added.
        assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are driven in the platform's order, so whichever of them drops
        // the updates is reached.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void managerSeesInactiveContainersTooWithFillAndBattery() {
        // Logging in with the manager account and going on to the menu gives the manager's view of
        // the map.
        ContainersActivity screen = open(App.next(App.logIn("manager@rewards-service.example", "Manager1201"), MenuActivity.class), PERMISSION_GRANTED);
        GoogleMap map = map(screen);
        App.idleUntil("the localities", () -> map.getMarkers().size() == 3);
        zoom(map, 13);
        // The manager sees a third container that the first test never lists.
        App.idleUntil("the containers in view", () -> titles(map).equals("[10 rue de Rivoli, 22 boulevard Voltaire, 5 avenue de la Porte d'Italie]"));
        // The second marker's info window holds address, fill and battery in separate text views,
        // joined with spaces for one comparison.
        View window = map.getInfoWindowAdapter().getInfoWindow(map.getMarkers().get(1));
        assertEquals("22 boulevard Voltaire 90% 55%", text(window, R.id.textViewContainerAddress) + " "
                + text(window, R.id.textViewContainerLoadFactor) + " " + text(window, R.id.textViewContainerBatteryFactor));
    }

    @Test
    public void refusedLocationShowsTheRefusal() {
        MenuActivity menu = App.menu();
        // A refusal makes open return null, so the test keeps the menu to read the toast it shows.
        open(menu, PERMISSION_DENIED);
        assertEquals(menu.getString(R.string.permission_position_refused), ShadowToast.getTextOfLatestToast());
    }

    /** The menu's spot button, the user answering the notification request of the menu's start, then the location request. */
    private static ContainersActivity open(MenuActivity menu, int answer) {
        // The request made at the menu's start is granted whatever answer is tested for location.
        answer(menu, PERMISSION_GRANTED);
        menu.findViewById(R.id.buttonSpot).performClick();
        answer(menu, answer);
        // Only a granted answer goes on to the map screen; on refusal no next activity is looked
        // for.
        return answer == PERMISSION_GRANTED ? App.next(menu, ContainersActivity.class) : null;
    }

    /**
     * Answers the next permission request the activity started, the way the system permission
     * dialog sends its result back. The loop passes over started intents that carry no permission
     * names, and every name gets the same answer.
     */
    private static void answer(Activity activity, int answer) {
        Intent request;
        String[] names;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
            names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        } while (names == null);
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        if (answer == PERMISSION_GRANTED) {
            // Granting in the shadow application as well makes later permission checks agree with
            // the result that is delivered.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // The result carries the names and one result per name, the shape a permission request's
        // result takes on the platform.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * getMapAsync hands the map to a callback, so a one-element array carries it out of the
     * lambda, and idleUntil waits until it is set.
     */
    private static GoogleMap map(ContainersActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        App.idleUntil("the map", () -> map[0] != null);
        return map[0];
    }

    private static void zoom(GoogleMap map, float zoom) {
        // Every move centres on the same point, so only the zoom level changes what is in view.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.858, 2.347), zoom));
    }

    /**
     * Marker titles in map order, joined as "[a, b]"; a marker with no title reads as null.
     */
    private static String titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
