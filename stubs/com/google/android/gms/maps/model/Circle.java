package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's Circle: a circle that a GoogleMap stand-in holds, for a test to read
 * back.
 */
public final class Circle {
    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    /** In metres. */
    public double getRadius() {
        return radius;
    }
}
