package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's Circle: a circle that a GoogleMap stand-in made; it knows its radius.
 */
public final class Circle {
    private final double radius;

    public Circle(CircleOptions options) {
        radius = options.radius;
    }

    /** In metres. */
    public double getRadius() {
        return radius;
    }
}
