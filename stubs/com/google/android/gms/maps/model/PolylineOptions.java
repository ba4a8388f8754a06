package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's PolylineOptions: what a line is to be (GoogleMap.addPolyline makes it).
 * Points, colour, width and geodesic are taken and not kept: nothing is drawn.
 */
public final class PolylineOptions {
    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
