/*
 * Reaches the city search from the second step of the register screen and checks that searching
 * still works after the search screen is paused, stopped, restarted and resumed. The activity is
 * built by hand from the intent the register screen started, so the test holds its controller and
 * drives the lifecycle. A query matching one city must fill the list and hide the no-result text;
 * a query matching nothing must empty the list and show it.
 */
package com.evnetor.Cliiink.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.register.RegisterActivity;
import com.evnetor.Cliiink.register.RegisterActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The city search of the register screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchActivityTest {

    @Test
    public void searchStillWorksAfterTheScreenComesBackAndNoMatchSaysSo() {
        RegisterActivity register = RegisterActivityTest.open();
        shadowOf(register).clickMenuItem(R.id.ic_register_next);
        register.findViewById(R.id.editTextCity).performClick();
        ActivityController<CitySearchActivity> controller = Robolectric.buildActivity(CitySearchActivity.class, shadowOf(register).getNextStartedActivity()).setup();
        // Takes the screen through a full background and return before any search is typed.
        controller.pause().stop().restart().resume();
        CitySearchActivity city = controller.get();
        RecyclerView rows = city.findViewById(R.id.rv_city);
        View noResult = city.findViewById(R.id.textView_city_no_result);

        search(city, "lyo");
        App.idleUntil("the cities", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, noResult.getVisibility());

        search(city, "zzz");
        App.idleUntil("no result", () -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    private static void search(CitySearchActivity city, String query) {
        ((SearchView) city.findViewById(R.id.city_searchView)).setQuery(query, false);
        // setQuery with false only changes the text without submitting; the idle step then runs
        // before the caller starts polling.
        RegisterActivityTest.idle(500);
    }
}
