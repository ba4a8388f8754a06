package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptor: names a marker's image (a drawable resource, a
 * bitmap, or the default pin in a hue) without drawing it; a marker's description names it.
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    @Override
    public String toString() {
        return bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight()
                : resourceId != 0 ? "resource 0x" + Integer.toHexString(resourceId) : "default marker, hue " + hue;
    }
}
