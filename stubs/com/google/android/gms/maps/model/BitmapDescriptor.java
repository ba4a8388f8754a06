package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptor: names a marker's image (a drawable resource, a
 * bitmap, or the default pin in a hue) without drawing it. Two descriptors of the same image are equal,
 * so a test can compare a marker's icon with BitmapDescriptorFactory's answer.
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

    /**
     * The real BitmapDescriptor keeps Object's identity equality.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitmapDescriptor)) {
            return false;
        }
        BitmapDescriptor d = (BitmapDescriptor) o;
        return d.resourceId == resourceId && d.bitmap == bitmap && d.hue == hue;
    }

    @Override
    public int hashCode() {
        return resourceId * 31 + Float.floatToIntBits(hue) + (bitmap == null ? 0 : bitmap.hashCode());
    }

    @Override
    public String toString() {
        return bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight()
                : resourceId != 0 ? "resource 0x" + Integer.toHexString(resourceId) : "default marker, hue " + hue;
    }
}
