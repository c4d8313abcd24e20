// Stand-in for Google Maps' com.google.android.gms.maps.Projection. The map is taken to be a VIEW_WIDTH_DP x
// VIEW_HEIGHT_DP view that shows 360 / 2^zoom degrees of longitude across, and latitude in the same degrees per dp.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double VIEW_WIDTH_DP = 400;
    static final double VIEW_HEIGHT_DP = 600;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double lngSpan = 360 / Math.pow(2, camera.zoom);
        double latSpan = lngSpan * VIEW_HEIGHT_DP / VIEW_WIDTH_DP;
        LatLng target = camera.target;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - latSpan / 2, target.longitude - lngSpan / 2),
                new LatLng(target.latitude + latSpan / 2, target.longitude + lngSpan / 2)));
    }
}
