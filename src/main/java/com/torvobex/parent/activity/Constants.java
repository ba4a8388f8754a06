/*
 * Holds one geofence id, a 200 metre radius, and a map from that id to its coordinates, filled
 * when the class loads.
 */
package com.torvobex.parent.activity;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

/*
 * Geofence constants
 */
public class Constants {
    public static final String GEOFENCE_ID_STAN_UNI="STAN_UNI";
    public static final float GEOFENCE_RADIUS_IN_METERS=200;

    public static final HashMap<String,LatLng> AREA_LANDMARKS = new HashMap<String, LatLng>();

    static {
        AREA_LANDMARKS.put(GEOFENCE_ID_STAN_UNI, new LatLng(37.427476, -122.170262));
    }
}
