/*
 * Robolectric test of the donation screen reached from a favourite offer. It opens the favourites
 * through Rows.fromMenu, taps the first offer, presses the first button of the detail's subscribe
 * layout, and then works the amount field. The test checks how minus, plus, a tap outside the
 * field and the send button each clamp the amount. It then confirms the donation and compares the
 * user's point count before and after.
 */
package com.evnetor.Cliiink.donations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.offers.Rows;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.listFav.ListFavOffersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Donations: the amount in steps within the balance and the offer's cap, then the donation. */
@RunWith(RobolectricTestRunner.class)
public class DonationsActivityTest {

    /**
     * The application, whose current user holds the point count that the donation spends.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();

    @Test
    public void donationMovesInStepsWithinTheCapAndSpendsThePoints() {
        ListFavOffersActivity favs = Rows.fromMenu("donations@rewards-service.example", "Donations1", 1, ListFavOffersActivity.class);
        RecyclerView list = favs.findViewById(R.id.recycler_view);
        // The favourites load asynchronously, so the test waits for at least one title.
        App.idleUntil("the donation offer", () -> !Rows.titles(list).isEmpty());
        Rows.tap(list, 0);
        DetailOfferActivity detail = App.next(favs, DetailOfferActivity.class);
        ((ViewGroup) detail.findViewById(R.id.layoutSubscribeButton)).getChildAt(0).performClick();
        DonationsActivity donations = App.next(detail, DonationsActivity.class);

        // Steps of 10 points worth 1 EUR each, at most min(500 points held, the offer's cap of 300).
        EditText amount = donations.findViewById(R.id.number_of_point);
        TextView summary = donations.findViewById(R.id.resume);
        assertEquals("Maximum: 300 points", donations.<TextView>findViewById(R.id.textView_max_points).getText().toString());
        donations.findViewById(R.id.button_minus).performClick();
        // After minus the amount reads 10, a single step.
        assertEquals("10", amount.getText().toString());
        donations.findViewById(R.id.button_plus).performClick();
        // 20 points at 10 points per euro is 2.00 €.
        assertEquals("20 points, worth 2.00 €", summary.getText().toString());
        amount.setText("305");
        // Tapping the root leaves the field, which brings 305 down to the cap of 300.
        donations.findViewById(R.id.root).performClick();
        assertEquals("300", amount.getText().toString());
        // Plus at the cap leaves the amount at 300.
        donations.findViewById(R.id.button_plus).performClick();
        assertEquals("300", amount.getText().toString());

        // An amount typed over the cap and sent at once is brought back to the cap too.
        amount.setText("420");
        donations.findViewById(R.id.buttonSubscribe).performClick();
        assertEquals("300", amount.getText().toString());
        // Read before confirming, so the spend can be checked as a difference.
        int points = global.getCurrentUser().getCurrent_point_count();
        // The positive button of the confirmation dialog sends the donation; success shows a
        // dialog titled Thank you.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idleUntil("the success dialog", () -> "Thank you".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Exactly the clamped 300 points are taken, not the 420 that were typed.
        assertEquals(points - 300, (int) global.getCurrentUser().getCurrent_point_count());
    }
}
