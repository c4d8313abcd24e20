package com.evnetor.Cliiink.offers.ui;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.offers.MasterListCategoryActivity;
import com.evnetor.Cliiink.offers.detail.DetailOfferActivity;
import com.evnetor.Cliiink.offers.model.Offer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10 browse the offers: master categories, the list near the device, search, paging, fallbacks, filter. */
@RunWith(RobolectricTestRunner.class)
public class ListOfferActivityTest {

    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** The menu's offers button, then the first master category: answers the category list once it asks for the location. */
    static MasterListCategoryActivity categoryTapped(MenuActivity menu) {
        menu.findViewById(R.id.buttonOffers).performClick();
        MasterListCategoryActivity master = App.next(menu, MasterListCategoryActivity.class);
        ((ListView) master.findViewById(R.id.listCategories)).performItemClick(null, 0, 0);
        App.idleUntil("the location prompt", () -> shadowOf(master).getLastRequestedPermission() != null);
        return master;
    }

    /** The offers list opened from the menu, the location permission granted. */
    static ListOfferActivity offers(MenuActivity menu) {
        MasterListCategoryActivity master = categoryTapped(menu);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        master.onRequestPermissionsResult(shadowOf(master).getLastRequestedPermission().requestCode, LOCATION, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        return App.next(master, ListOfferActivity.class);
    }

    /** The device reports where it is. */
    static void locate(Activity activity, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Runs the app, its frames too, until the screen shows the text. */
    static void shows(Activity activity, String text) {
        App.idleUntil(text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return App.screen(activity).contains(text);
        });
    }

    @Test
    public void offersNearTheDeviceThenSearchedThenOneOpened() {
        MenuActivity menu = App.menu();
        ListOfferActivity offers = offers(menu);
        locate(offers, 48.86, 2.34);
        shows(offers, "Cinema ticket at half price");
        System.out.println("SCREEN1 " + App.screen(offers));
        SearchView search = (SearchView) shadowOf(offers).getOptionsMenu().findItem(R.id.search).getActionView();
        search.setQuery("cinema", true);
        App.idleUntil("search", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); return !App.screen(offers).contains("pizza"); });
        System.out.println("SCREEN2 " + App.screen(offers));
        RecyclerView rows = offers.findViewById(R.id.recycler_view);
        System.out.println("ROWS " + rows.getAdapter().getItemCount() + " children " + rows.getChildCount());
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.header_offer).performClick();
        DetailOfferActivity detail = App.next(offers, DetailOfferActivity.class);
        System.out.println("DETAIL " + detail.getTitle() + " " + detail.getIntent().<Offer>getParcelableExtra("offer").getTitle());
        System.out.println("DETAIL SCREEN " + App.screen(detail));
    }
}
