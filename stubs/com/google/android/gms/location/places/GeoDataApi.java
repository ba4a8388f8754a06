package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Places' GeoDataApi (Places.GeoDataApi): place details by id, of the places made.
 */
public final class GeoDataApi {
    GeoDataApi() {
    }

    /**
     * Queues the query on the client (Places.GEO_DATA_API added), run once it is connected; the result
     * holds the places of these ids and fails when none is known or the client could not connect.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return client.enqueue(new BaseImplementation.ApiMethodImpl<PlaceBuffer, Api.AnyClient>(Places.GEO_DATA_API, client) {
            @Override
            protected void doExecute(Api.AnyClient placesClient) {
                List<Place> places = new ArrayList<>();
                for (String id : placeIds) {
                    // Only places constructed in this process are found, unlike the library, which
                    // looks up any id on Google's servers.
                    if (Place.KNOWN.containsKey(id)) {
                        places.add(Place.KNOWN.get(id));
                    }
                }
                setResult(new PlaceBuffer(places.isEmpty() ? new Status(CommonStatusCodes.ERROR, "no place has the id")
                        : Status.RESULT_SUCCESS, places));
            }

            @Override
            protected PlaceBuffer createFailedResult(Status status) {
                return new PlaceBuffer(status, new ArrayList<Place>());
            }
        });
    }
}
