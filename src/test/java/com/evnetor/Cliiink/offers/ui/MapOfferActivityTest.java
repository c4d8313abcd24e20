/*
 * Drives the offers map end to end under Robolectric: the list screen is located near Paris and
 * its map action opens the map screen, then the test reads the map's markers as it zooms, filters,
 * opens a detail, zooms out and goes back to the list. map() gets the GoogleMap from the
 * fragment's async callback, and markers() turns the marker set into one string the waits can
 * compare. Each asynchronous result is awaited through App.idleUntil on a marker string rather
 * than asserted at once.
 */
package com.evnetor.Cliiink.offers.ui;

import static com.evnetor.Cliiink.offers.ui.ListOfferActivityTest.actions;
import static com.evnetor.Cliiink.offers.ui.ListOfferActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.model.Offer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.stream.Collectors;

/** The offers map: localities zoomed out, the offers of the visible bounds zoomed in, filter, detail, back to the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MapOfferActivityTest {

    /**
     * Used by other tests as well as this one; each call asks the fragment again and waits for the
     * callback.
     */
    static GoogleMap map(MapOfferActivity activity) {
        // A lambda cannot assign a local variable, so a one-element array carries the map out of
        // the getMapAsync callback.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        // The helper returns only once the callback has filled the slot, so callers never get a
        // null map.
        App.idleUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** The markers' titles, sorted; a locality's marker has none. */
    static String markers(GoogleMap map) {
        // String.valueOf turns a missing title into "null", so three locality markers read "null,
        // null, null"; sorting makes the result independent of marker order, e.g. "10 EUR off your
        // pizza" comes before "Cinema ticket at half price" because digits sort before capitals.
        return map.getMarkers().stream().map(Marker::getTitle).map(String::valueOf).sorted().collect(Collectors.joining(", "));
    }

    @Test
    public void offersOfTheVisibleBoundsFilteredOpenedThenBackToTheList() throws InterruptedException {
        ListOfferActivity offers = ListOfferActivityTest.offers(App.menu());
        ListOfferActivityTest.locate(offers, 48.86, 2.34);
        shows(offers, "Cinema ticket at half price");
        actions(offers).performIdentifierAction(R.id.action_map, 0);
        MapOfferActivity screen = App.next(offers, MapOfferActivity.class);
        // Switching to the map finishes the list screen instead of stacking on top of it.
        assertTrue(offers.isFinishing());

        // Zoomed out: the three localities. The user zooms in on Paris: its offers (the ended one aside).
        GoogleMap map = map(screen);
        App.idleUntil("the localities", () -> markers(map).equals("null, null, null"));
        // Zooming to 12 on a point in Paris must swap the locality markers for the offers inside
        // the visible bounds.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.86, 2.33), 12));
        App.idleUntil("the offers", () -> markers(map).equals("10 EUR off your pizza, Cinema ticket at half price, Give your points to the food bank"));

        ListOfferActivityTest.filter(screen, 2);
        // After the ListOfferActivityTest filter helper is called with 2, the cinema offer must be
        // the only marker left.
        App.idleUntil("the cinema alone", () -> markers(map).equals("Cinema ticket at half price"));

        // The info-window listener is called directly on the one remaining marker, as a tap on its
        // bubble would; the detail must then carry offer id 2.
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(0));
        DetailOfferActivity detail = App.next(screen, DetailOfferActivity.class);
        assertEquals(2, detail.getIntent().<Offer>getParcelableExtra("offer").getId().intValue());
        assertEquals("Cinema", detail.getTitle().toString());

        // Zoomed out again: the localities, and no late offers over them.
        map.moveCamera(CameraUpdateFactory.zoomTo(5));
        App.idleUntil("the localities again", () -> markers(map).equals("null, null, null"));
        // Real time passes and the main looper is then drained, so any offers answer still pending
        // from the zoomed-in view would land before the check that follows.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("null, null, null", markers(map));
        // The list action switches back and, as on the way in, finishes the screen it leaves.
        actions(screen).performIdentifierAction(R.id.action_list, 0);
        App.next(screen, ListOfferActivity.class);
        assertTrue(screen.isFinishing());
    }
}
