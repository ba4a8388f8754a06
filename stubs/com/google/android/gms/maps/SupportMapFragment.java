package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps SDK's SupportMapFragment (not served in its support-library form). Its view
 * is a plain area of one colour; its map is a GoogleMap stand-in that draws nothing and keeps what it is
 * given. A test gets the map as the screens do: getMapAsync, then run the main looper.
 */
public class SupportMapFragment extends Fragment {
    private static final int LAND = 0xffe8e4d8;
    private final GoogleMap map = new GoogleMap();
    /** The stand-in's own: how long the map takes to be ready after getMapAsync (0; a test may set it). */
    public static long readyAfterMs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(LAND);
        map.view = view;
        return view;
    }

    /** Hands the map to the callback from the main thread's queue, as the real map does once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Any thread may call this here; the real SupportMapFragment throws IllegalStateException
        // when called off the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        }, readyAfterMs);
    }
}
