package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for the Google Maps SDK's Marker: a marker that a GoogleMap stand-in holds. It draws nothing;
 * its getters let a test read back what a screen put on the map (getIcon is the stand-in's own).
 */
public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    /**
     * Final with no setDraggable, unlike the SDK's Marker, which can change it later.
     */
    private final boolean draggable;
    private float rotation;
    private boolean visible = true;

    /** Made by the map from the options; {@code map} is the map's list of markers, which holds this one. */
    public Marker(List<Marker> map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        draggable = options.draggable;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** The image it was given (null: the default pin). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + ", " + icon + (visible ? "" : ", hidden") + "}";
    }
}
