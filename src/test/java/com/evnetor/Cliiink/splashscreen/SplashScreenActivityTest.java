/*
 * Checks the promo splash the menu opens at start: its image loads, Go opens either the linked
 * category's offers or one offer's detail, and the screen closes after its display time or from
 * its close menu item. Each test takes the splash as the activity after App.menu(); later steps
 * start it again with App.start on a copy of that intent, with the SplashScreen extra changed.
 */
package com.evnetor.Cliiink.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.SCategory;
import com.evnetor.Cliiink.constants.Constants;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.model.Offer;
import com.evnetor.Cliiink.offers.ui.ListOfferActivity;
import com.evnetor.Cliiink.splashscreen.model.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;

/** The promo splash the menu opens at its start (the stand-in's links to category Food). */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashShowsItsImageAndGoOpensTheCategoryOffers() {
        SplashScreenActivity splash = App.next(App.menu(), SplashScreenActivity.class);
        ImageView image = splash.findViewById(R.id.splashImage);
        // Loaded means a drawable is set and the image is visible.
        App.idleUntil("the image", () -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.goButton).performClick();
        ListOfferActivity list = App.next(splash, ListOfferActivity.class);
        // A missing extra would read as 0 and fail against the map provider constant.
        assertEquals(Constants.provider_offerslist_map, list.getIntent().getIntExtra("provider_extra", 0));
        ArrayList<SCategory> categories = list.getIntent().getParcelableArrayListExtra("categories");
        // The splash's category link arrives as the first category passed to the list.
        assertEquals("Food", categories.get(0).getName());
        // Going on finishes the splash so Back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosesAfterItsDurationOrFromItsMenu() {
        SplashScreenActivity timed = App.next(App.menu(), SplashScreenActivity.class);
        // On the looper clock the splash is still open at 4 s and finished by 6 s, which brackets
        // its display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(timed.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(timed.isFinishing());

        // Started again with the same intent so the close path is tested on a screen whose timer
        // has not fired.
        SplashScreenActivity closed = (SplashScreenActivity) App.start(timed.getIntent());
        // The close item is passed straight to onOptionsItemSelected, with no menu inflated.
        closed.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void goWithAnOfferLinkOpensThatOffer() {
        SplashScreenActivity first = App.next(App.menu(), SplashScreenActivity.class);
        SplashScreen data = first.getIntent().getParcelableExtra(SplashScreenActivity.SPLASHSCREEN_DATAS);
        data.setLinkType("offer");
        data.setOfferId(2);
        // The parcel from the menu-built intent is switched to an offer link for id 2 and put into
        // a copy of that intent, so the new splash gets the offer link.
        SplashScreenActivity splash = (SplashScreenActivity) App.start(new Intent(first.getIntent()).putExtra(SplashScreenActivity.SPLASHSCREEN_DATAS, data));

        splash.findViewById(R.id.goButton).performClick();
        DetailOfferActivity detail = App.next(splash, DetailOfferActivity.class);
        // Go with an offer link opens that offer's detail instead of a list.
        assertEquals(2, detail.getIntent().<Offer>getParcelableExtra("offer").getId().intValue());

        // A deep link without a link type leads nowhere: Go is hidden.
        data.setLinkType(null);
        SplashScreenActivity untyped = (SplashScreenActivity) App.start(new Intent(first.getIntent()).putExtra(SplashScreenActivity.SPLASHSCREEN_DATAS, data));
        // The button keeps its place in the layout (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, untyped.findViewById(R.id.goButton).getVisibility());
    }
}
