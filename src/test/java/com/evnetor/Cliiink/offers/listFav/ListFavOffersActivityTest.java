/*
 * Opens the favourites list from menu row 1 for two accounts. Removing a favourite in the detail
 * screen returns RESULT_OK, and after that result is handed back the list drops that row.
 * Scrolling far down asks for a second page.
 */
package com.evnetor.Cliiink.offers.listFav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.Rows;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The favourites: the user's favourite offers, a row opens its detail, an un-favourited offer leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class ListFavOffersActivityTest {

    @Test
    public void offerUnfavouritedInItsDetailLeavesTheList() {
        ListFavOffersActivity favs = Rows.fromMenu("favourites@rewards-service.example", "Favourites1", 1, ListFavOffersActivity.class);
        RecyclerView list = favs.findViewById(R.id.recycler_view);
        // The account has three favourites, and the test waits for all of them before tapping the
        // middle row.
        App.idleUntil("the favourites", () -> Rows.titles(list).size() == 3);

        Rows.tap(list, 1);
        DetailOfferActivity detail = App.next(favs, DetailOfferActivity.class);
        assertEquals("Cinema ticket at half price", detail.<TextView>findViewById(R.id.textViewOfferTitle).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        // The detail sets RESULT_OK only once the removal has gone through, so waiting on the
        // result code waits for that call.
        App.idleUntil("the favourite removed", () -> shadowOf(detail).getResultCode() == DetailOfferActivity.RESULT_OK);
        detail.onBackPressed();
        // Robolectric does not deliver results between activities, so Rows.back hands the detail's
        // result to the list by hand.
        Rows.back(detail, favs);

        App.idleUntil("the row removed", () -> Rows.titles(list).size() == 2);
        // The two remaining rows keep their order once the middle row is removed.
        assertEquals(Arrays.asList("10 EUR off your pizza", "15% off a pair of shoes"), Rows.titles(list));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        ListFavOffersActivity favs = Rows.fromMenu("offers-extra@rewards-service.example", "Extra2301", 1, ListFavOffersActivity.class);
        RecyclerView list = favs.findViewById(R.id.recycler_view);
        // A page holds 30 rows, and the account has 31 favourites, so a single extra row proves
        // the second page loaded.
        App.idleUntil("the first page", () -> list.getAdapter().getItemCount() == 30);
        // A scroll far larger than the list reaches its end and triggers the next-page load.
        list.scrollBy(0, 100000);
        App.idleUntil("the second page", () -> list.getAdapter().getItemCount() == 31);
    }
}
