/*
 * Checks the offer detail screen, reached either from the favourites list or from the
 * subscriptions list through Rows.fromMenu, which logs an account in and opens a menu row. The
 * private helpers open a detail by tapping the first favourite, read the favourite icon from a
 * freshly inflated menu, and confirm a subscription through its dialog. After each action that
 * goes over the network, the tests wait with App.idleUntil until an icon, a dialog or the reloaded
 * user's point count changes. The shared Global holds the current user whose points the
 * subscription checks compare.
 */
package com.evnetor.Cliiink.offers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.Global;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.imagepreview.PreviewActivity;
import com.evnetor.Cliiink.imagepreview.PreviewModel;
import com.evnetor.Cliiink.offers.Rows;
import com.evnetor.Cliiink.offers.listFav.ListFavOffersActivity;
import com.evnetor.Cliiink.offers.subscription.ListSubscriptionActivity;
import com.evnetor.Cliiink.webviewdetail.WebviewDetailActivity;

import me.relex.photodraweeview.PhotoDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The offer detail: favourite, subscribe, share, links, and the coupon of a subscription. */
@RunWith(RobolectricTestRunner.class)
public class DetailOfferActivityTest {

    private final Global global = (Global) RuntimeEnvironment.getApplication();

    /** The menu's favourites, first row: the user's favourite offer 1. */
    private static DetailOfferActivity favourite(String email) {
        // Menu row 1 is the favourites list, and both detail accounts use the same password.
        ListFavOffersActivity favs = Rows.fromMenu(email, "Detail123", 1, ListFavOffersActivity.class);
        RecyclerView list = favs.findViewById(R.id.recycler_view);
        // Rows fill in asynchronously, and tapping before a title is on screen would find no view
        // holder.
        App.idleUntil("the favourites", () -> !Rows.titles(list).isEmpty());
        Rows.tap(list, 0);
        return App.next(favs, DetailOfferActivity.class);
    }

    private static int heart(DetailOfferActivity detail) {
        // A new RoboMenu is built on each call so that onCreateOptionsMenu picks the icon from the
        // activity's current favourite state, not from a stale menu.
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        // The resource id the icon was created from is what tells a full heart from an empty one.
        return shadowOf(menu.findItem(R.id.action_favorite).getIcon()).getCreatedFromResId();
    }

    private static void confirmSubscription(DetailOfferActivity detail) {
        ((ViewGroup) detail.findViewById(R.id.layoutSubscribeButton)).getChildAt(0).performClick();
        // The positive button of the latest dialog is what sends the subscription.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void favouriteSubscribeShareAndLinks() {
        DetailOfferActivity detail = favourite("offer-detail@rewards-service.example");
        // Title, city, points, price, then what is left.
        assertTrue(App.screen(detail).contains("10 EUR off your pizza\nParis\n100 points\n10.00 EUR\nOnly "));
        // This account's offer starts as a favourite, so the first click removes it and the second
        // adds it back, each awaited through the icon.
        assertEquals(R.drawable.ic_action_heart_full, heart(detail));
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        App.idleUntil("the favourite removed", () -> heart(detail) == R.drawable.ic_action_heart);
        shadowOf(detail).clickMenuItem(R.id.action_favorite);
        App.idleUntil("the favourite added", () -> heart(detail) == R.drawable.ic_action_heart_full);

        // Each subscription spends the offer's 100 points, and the user is reloaded each time.
        int points = global.getCurrentUser().getCurrent_point_count();
        // spent takes the values 100 and then 200. With a starting balance of, say, 500, the waits
        // expect 400 and then 300, so each subscription must show in the reloaded user before the
        // next one starts.
        for (int spent = 100; spent <= 200; spent += 100) {
            confirmSubscription(detail);
            // A new local variable is made on each pass because the lambda needs an effectively
            // final value.
            int left = points - spent;
            App.idleUntil("the user reloaded", () -> global.getCurrentUser().getCurrent_point_count() == left);
        }
        // A snackbar must be visible after the second subscription.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.snackbar).getVisibility());

        detail.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.rewards-service.example/offers/1", send.getStringExtra(Intent.EXTRA_TEXT));

        TextView details = detail.findViewById(R.id.textViewOfferDescriptionDetail);
        Spanned text = (Spanned) details.getText();
        // Calling onClick on the first clickable span of the description stands in for tapping its
        // link. The link then opens in the app's own web view screen, not in a browser.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(details);
        WebviewDetailActivity web = App.next(detail, WebviewDetailActivity.class);
        assertEquals("https://pizzeria-roma.example", shadowOf((WebView) web.findViewById(R.id.webViewCms)).getLastLoadedUrl());
    }

    @Test
    public void subscribingShortOfPointsShowsTheRefusal() {
        DetailOfferActivity detail = favourite("offer-detail-short@rewards-service.example");
        confirmSubscription(detail);
        // The refusal may replace an earlier dialog, so the latest dialog is polled until it has a
        // message that starts with the refusal text.
        App.idleUntil("the refusal", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You do not have enough points"));
        // A refused subscription must leave the account's 50 points unchanged.
        assertEquals(50, (int) global.getCurrentUser().getCurrent_point_count());
    }

    @Test
    public void subscriptionShowsItsCouponAsLinkOrImage() {
        // Menu row 2 opens the subscriptions, and this account holds two coupons.
        ListSubscriptionActivity subscriptions = Rows.fromMenu("coupons@rewards-service.example", "Coupons123", 2, ListSubscriptionActivity.class);
        RecyclerView current = subscriptions.findViewById(R.id.recycler_view);
        App.idleUntil("the coupons", () -> Rows.titles(current).size() == 2);

        Rows.tap(current, 0);
        DetailOfferActivity link = App.next(subscriptions, DetailOfferActivity.class);
        TextView coupon = link.findViewById(R.id.textViewCoupon);
        assertEquals("https://shoes.example/redeem?code=N1303", coupon.getText().toString());
        // The coupon link is shown as plain text with Linkify.ALL, so it becomes tappable without
        // using spans.
        assertEquals(Linkify.ALL, coupon.getAutoLinkMask());
        assertTrue(App.screen(link).contains("Nina Blanc"));
        // An offer that is already subscribed hides its subscribe button entirely.
        assertEquals(View.GONE, link.findViewById(R.id.layoutSubscribeButton).getVisibility());

        Rows.tap(current, 1);
        DetailOfferActivity image = App.next(subscriptions, DetailOfferActivity.class);
        // The second coupon is an image, so the coupon text is hidden and the offer photo opens
        // the preview.
        assertEquals(View.GONE, image.findViewById(R.id.textViewCoupon).getVisibility());
        image.findViewById(R.id.imageViewOfferPhoto).performClick();
        PreviewActivity preview = App.next(image, PreviewActivity.class);
        // The preview receives its model under the "ARGS" key.
        PreviewModel shown = preview.getIntent().getParcelableExtra("ARGS");
        assertEquals("https://api.rewards-service.example/media/coupon-N1303.png", shown.getUri().toString());
        // A controller set on the drawee view shows that an image load was started for the
        // preview.
        assertNotNull(((PhotoDraweeView) preview.findViewById(R.id.photo_drawee_view)).getController());
        // The preview stays fullscreen when its window gains focus.
        preview.onWindowFocusChanged(true);
        // Only the fullscreen bit of the system UI flags is masked and compared, so other flags
        // may change freely.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, preview.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void subscriptionOfAnOfferWithoutPriceShowsItsPoints() {
        ListSubscriptionActivity subscriptions = Rows.fromMenu("offers-extra@rewards-service.example", "Extra2301", 2, ListSubscriptionActivity.class);
        RecyclerView current = subscriptions.findViewById(R.id.recycler_view);
        App.idleUntil("the subscription", () -> Rows.titles(current).size() == 1);
        Rows.tap(current, 0);
        DetailOfferActivity detail = App.next(subscriptions, DetailOfferActivity.class);
        String screen = App.screen(detail);
        // The screen text is given as the failure message so the actual content shows up when the
        // assertion fails.
        assertTrue(screen, screen.contains("A visit of the sorting centre\nNantes") && screen.contains("\n100 points\nSubscribed on 01-08-2024"));
        // INVISIBLE rather than GONE: the subscribable date keeps its space in the layout but
        // shows nothing.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.textViewOfferSubscribableDate).getVisibility());
    }
}
