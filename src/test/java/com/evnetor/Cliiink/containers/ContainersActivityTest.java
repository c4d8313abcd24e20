package com.evnetor.Cliiink.containers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnetor.Cliiink.App;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17 the containers map against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContainersActivityTest {

    @Before
    public void locationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void mapShowsLocalitiesThenTheContainersInView() {
        MenuActivity menu = App.menu();
        menu.findViewById(R.id.buttonSpot).performClick();
        ContainersActivity map = App.next(menu, ContainersActivity.class);
        GoogleMap googleMap = map(map);
        App.idleUntil("the localities", () -> googleMap.getMarkers().size() == 3);
        print(googleMap);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.858, 2.347), 13));
        App.idleUntil("the containers", () -> googleMap.getMarkers().size() == 2 && googleMap.getMarkers().get(0).getTitle() != null);
        print(googleMap);
        ListView categories = map.findViewById(R.id.listViewCategories);
        System.out.println("CATS " + categories.getAdapter().getCount());
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        App.idleUntil("glass only", () -> googleMap.getMarkers().size() == 1);
        print(googleMap);
        map.textViewCategoriesFilterResetOnClick(null);
        App.idleUntil("all again", () -> googleMap.getMarkers().size() == 2);
        print(googleMap);
        System.out.println("IW " + googleMap.getInfoWindowAdapter());
    }

    @Test
    public void managerSeesEveryContainerWithFillAndBattery() {
        MenuActivity menu = App.next(App.logIn("manager@rewards-service.example", "Manager1201"), MenuActivity.class);
        menu.findViewById(R.id.buttonSpot).performClick();
        ContainersActivity map = App.next(menu, ContainersActivity.class);
        GoogleMap googleMap = map(map);
        App.idleUntil("the localities", () -> googleMap.getMarkers().size() == 3);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.858, 2.347), 13));
        App.idleUntil("the containers", () -> googleMap.getMarkers().size() == 3 && googleMap.getMarkers().get(0).getTitle() != null);
        print(googleMap);
        for (Marker m : googleMap.getMarkers()) {
            View w = googleMap.getInfoWindowAdapter().getInfoWindow(m);
            System.out.println("IW " + ((TextView) w.findViewById(R.id.textViewContainerAddress)).getText() + " " + ((TextView) w.findViewById(R.id.textViewContainerLoadFactor)).getText() + " " + ((TextView) w.findViewById(R.id.textViewContainerBatteryFactor)).getText());
        }
    }

    private static void print(GoogleMap m) {
        StringBuilder b = new StringBuilder("MARKERS");
        for (Marker marker : m.getMarkers()) b.append(" | ").append(marker.getPosition().latitude).append(',').append(marker.getPosition().longitude).append(' ').append(marker.getTitle()).append(' ').append(marker.getSnippet());
        System.out.println(b);
    }

    private static GoogleMap map(ContainersActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        App.idleUntil("the map", () -> map[0] != null);
        return map[0];
    }
}
