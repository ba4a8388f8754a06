/*
 * Holds the places in a plain list, so after release getCount throws NullPointerException here,
 * where the library's buffer returns 0.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/** Stand-in for Google Places' PlaceBuffer: the places a query found, with the query's status. */
public final class PlaceBuffer implements Result, Releasable {
    private final Status status;
    private List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places.size();
    }

    /** @throws IllegalStateException once released */
    public Place get(int position) {
        if (places == null) {
            throw new IllegalStateException("the buffer was released");
        }
        return places.get(position);
    }

    @Override
    public void release() {
        places = null;
    }
}
