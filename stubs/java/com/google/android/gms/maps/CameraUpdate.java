// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: a new target (null keeps the current one)
// and a new zoom, clamped to the zoom range of Projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return CameraPosition.fromLatLngZoom(target != null ? target : current.target,
                Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, zoom)));
    }
}
