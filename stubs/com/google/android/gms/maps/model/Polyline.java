package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's Polyline: a line that a GoogleMap stand-in holds, for a test to count.
 */
public final class Polyline {
    public Polyline(PolylineOptions options) {
    }
}
