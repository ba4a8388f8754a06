package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps SDK's Projection: turns points into pixels on the map's view and back, for
 * the camera at the time it was taken (Web Mercator, camera target in the middle of the view, bearing and
 * tilt ignored).
 */
public final class Projection {
    private final double scale;
    private final double originX;
    private final double originY;

    Projection(CameraPosition camera, int width, int height) {
        scale = 256 * Math.pow(2, camera.zoom);
        originX = worldX(camera.target) - width / 2.0;
        originY = worldY(camera.target) - height / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location) - originX), (int) Math.round(worldY(location) - originY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x + originX) / scale;
        double y = 0.5 - (point.y + originY) / scale;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y * 2 * Math.PI)) - Math.PI / 2), x * 360 - 180);
    }

    /** The Mercator y of a latitude, as a fraction of the world's height (0 at the equator). */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    private double worldX(LatLng location) {
        return (location.longitude + 180) / 360 * scale;
    }

    private double worldY(LatLng location) {
        return (0.5 - mercatorY(location.latitude)) * scale;
    }
}
