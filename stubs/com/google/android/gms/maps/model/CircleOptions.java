package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's CircleOptions: the radius (metres) of a circle (GoogleMap.addCircle
 * makes it). Centre, colours and stroke width are taken and not kept: nothing is drawn.
 */
public final class CircleOptions {
    double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
