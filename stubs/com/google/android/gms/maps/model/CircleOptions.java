package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's CircleOptions: centre and radius (metres) of a circle
 * (GoogleMap.addCircle draws it). Colours and stroke width are taken and not kept: nothing is drawn.
 */
public final class CircleOptions {
    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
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
