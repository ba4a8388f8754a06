package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for the Google Maps SDK's CameraUpdateFactory: makes the camera moves. */
public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom, 0, 0));
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit in a width x height pixel area less
     * the padding on each side (Web Mercator, 256-pixel world at zoom 0).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // Bounds across the antimeridian give a negative span and zoom 2 here, while the SDK fits
        // them.
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latSpan = (Projection.mercatorY(bounds.northeast.latitude) - Projection.mercatorY(bounds.southwest.latitude));
        double zoom = Math.min(log2((width - 2.0 * padding) / 256 / lngSpan), log2((height - 2.0 * padding) / 256 / latSpan));
        zoom = Double.isNaN(zoom) ? MIN_ZOOM : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), (float) zoom, 0, 0));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
