/*
 * Covers the coupons screen opened from menu row 2. Its tab layout switches between a current page
 * and a history page, each a fragment with its own recycler view. It also covers the history list
 * of the infos screen, reached from menu row 8. The tab helper selects a tab, runs the main looper
 * for a second, and then looks up the shown fragment's list. The traffic watch started by one test
 * is stopped after every test.
 */
package com.evnetor.Cliiink.offers.subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.Traffic;
import com.evnetor.Cliiink.infos.InfosActivity;
import com.evnetor.Cliiink.offers.Rows;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.ui.ListOfferActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** My coupons: tabs current and history, paging, a row's detail, a consumed coupon moving to history; the infos' history. */
@RunWith(RobolectricTestRunner.class)
public class ListSubscriptionActivityTest {

    private static RecyclerView tab(ListSubscriptionActivity subscriptions, int position) {
        ((TabLayout) subscriptions.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // One second of looper time lets the tab switch and the pager settle before the visible
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The page shown is the one fragment with its menu visible.
        return subscriptions.getSupportFragmentManager().getFragments().stream().filter(Fragment::isMenuVisible)
                .findFirst().get().getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void consumedCouponMovesFromCurrentToHistory() {
        ListSubscriptionActivity subscriptions = Rows.fromMenu("subscriptions@rewards-service.example", "Coupons123", 2, ListSubscriptionActivity.class);
        RecyclerView current = tab(subscriptions, 0);
        // The current tab holds one coupon.
        App.idleUntil("the current coupons", () -> Rows.titles(current).size() == 1);

        Rows.tap(current, 0);
        DetailOfferActivity detail = App.next(subscriptions, DetailOfferActivity.class);
        assertEquals("ROMA-L1305", detail.<TextView>findViewById(R.id.textViewCoupon).getText().toString());
        detail.findViewById(R.id.consume_coupon).performClick();
        // Consuming asks for confirmation, and the positive button sends the request. The detail
        // finishes only once the request succeeds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idleUntil("the coupon consumed", detail::isFinishing);
        // Handing back the detail's result is what makes the list refresh its tabs.
        Rows.back(detail, subscriptions);

        // tab() is called again on each poll because the current page's list can be rebuilt by the
        // refresh.
        App.idleUntil("the current tab emptied", () -> Rows.titles(tab(subscriptions, 0)).isEmpty());
        RecyclerView history = tab(subscriptions, 1);
        App.idleUntil("the history", () -> Rows.titles(history).size() == 2);
        // History now holds the consumed coupon alongside the one already there, in this order.
        assertEquals(Arrays.asList("10 EUR off your pizza", "15% off a pair of shoes"), Rows.titles(history));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        ListSubscriptionActivity subscriptions = Rows.fromMenu("subscription-pages@rewards-service.example", "Coupons123", 2, ListSubscriptionActivity.class);
        RecyclerView current = tab(subscriptions, 0);
        // The first page holds 30 coupons.
        App.idleUntil("the first page", () -> current.getAdapter().getItemCount() == 30);
        current.scrollBy(0, 100000);
        // The second page adds 2 more, for 32.
        App.idleUntil("the second page", () -> current.getAdapter().getItemCount() == 32);
    }

    @After
    public void stopWatching() {
        // Stopping the watch after each test keeps recorded traffic from leaking into the next
        // one.
        Traffic.stop();
    }

    @Test
    public void infosHistoryListsTheCurrentSubscriptionsEachOnce() {
        // Watching starts before login so every answer of the flow is counted.
        Traffic traffic = Traffic.watch();
        // Menu row 8 opens the infos screen, and its row 2 opens the subscription history.
        InfosActivity infos = Rows.fromMenu("subscription-pages@rewards-service.example", "Coupons123", 8, InfosActivity.class);
        ((ListView) infos.findViewById(R.id.listViewInfos)).performItemClick(null, 2, 2);
        ListOfferActivity history = App.next(infos, ListOfferActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        App.idleUntil("the history", () -> list.getAdapter().getItemCount() == 30);
        // All 30 rows on the first page carry one and the same title.
        assertEquals(Collections.singleton("10 EUR off your pizza"), new HashSet<>(Rows.titles(list)));
        list.scrollBy(0, 100000);
        App.idleUntil("the second page", () -> list.getAdapter().getItemCount() == 32);
        list.scrollBy(0, 100000);
        // A second scroll past the end is followed by three seconds of looper time, so any further
        // request would have time to land. The count still stays at 32.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(32, list.getAdapter().getItemCount());
        // The second page is answered once, so scrolling again after it does not fetch it a second
        // time.
        assertEquals(1, traffic.answers.stream().filter(answer -> answer.startsWith("/offers/history?page=2&")).count());
    }
}
