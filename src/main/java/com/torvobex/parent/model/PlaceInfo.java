/*
 * Mutable holder for a picked place's details; every field is null or zero until its setter runs.
 * Only name, address and phone number have getters, so the id, website, position and rating can be
 * read back only through toString.
 */
package com.torvobex.parent.model;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Details of a place the user picked on the relocation map.
 */
public class PlaceInfo {
    private String name;
    private String address;
    private String phoneNumber;
    private String id;
    private Uri websiteUri;
    private LatLng latlng;
    private float rating;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWebsiteUri(Uri websiteUri) {
        this.websiteUri = websiteUri;
    }

    public void setLatlng(LatLng latlng) {
        this.latlng = latlng;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @Override
    public String toString() {
        // Null fields are printed as the text "null" by string concatenation, so the output is
        // meant for logs rather than display.
        return "PlaceInfo{name='" + name + "', address='" + address + "', phoneNumber='" + phoneNumber
                + "', id='" + id + "', websiteUri=" + websiteUri + ", latlng=" + latlng + ", rating=" + rating + "}";
    }
}
