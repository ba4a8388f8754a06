package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Places' Place (Places runs inside Google Play services, which these machines lack):
 * the details of a place. A test makes one and hands it back from the place picker
 * (see PlacePicker.EXTRA_PLACE); each place made is known to Places.GeoDataApi by its id.
 */
public final class Place implements Serializable {
    static final Map<String, Place> KNOWN = new HashMap<>();
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final float rating;
    private final String phoneNumber;
    private final String websiteUri;
    private final LatLngBounds viewport;

    /** {@code rating} from 1 to 5, or -1 when unknown; {@code websiteUri} may be null. */
    public Place(String id, String name, String address, LatLng latLng, float rating, String phoneNumber,
                 String websiteUri, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.rating = rating;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
        this.viewport = viewport;
        // Every place made here is registered by its id, unlike the library's Place, an interface
        // that apps never construct.
        KNOWN.put(id, this);
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public float getRating() {
        return rating;
    }

    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getWebsiteUri() {
        return websiteUri == null ? null : Uri.parse(websiteUri);
    }

    public LatLngBounds getViewport() {
        return viewport;
    }
}
