package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's MapFragment (the framework-fragment form of the map). The code only
 * names the type; the screens use SupportMapFragment.
 */
public class MapFragment extends android.app.Fragment {
}
