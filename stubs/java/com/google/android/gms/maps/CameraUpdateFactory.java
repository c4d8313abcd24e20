// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory. newLatLngBounds centres on the bounds
// and picks the largest zoom at which they fit the view that Projection assumes, less the padding on each side.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0)
            lngSpan += 360;
        LatLng centre = new LatLng(bounds.southwest.latitude + latSpan / 2, bounds.southwest.longitude + lngSpan / 2);
        double lngFit = 360 * (Projection.VIEW_WIDTH_DP - 2 * padding) / Projection.VIEW_WIDTH_DP / lngSpan;
        double latFit = 360 * (Projection.VIEW_HEIGHT_DP - 2 * padding) / Projection.VIEW_WIDTH_DP / latSpan;
        double zoom = Math.log(Math.min(lngFit, latFit)) / Math.log(2);
        return new CameraUpdate(centre, (float) zoom);
    }
}
