package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Places' GeoDataApi (Places.GeoDataApi): place details by id, of the places made.
 */
public final class GeoDataApi {
    GeoDataApi() {
    }

    /**
     * Answers, through the client's looper, with the known places of these ids; the status fails when the
     * client is not connected or no id is known.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<>();
        for (String id : placeIds) {
            if (Place.KNOWN.containsKey(id)) {
                places.add(Place.KNOWN.get(id));
            }
        }
        Status status = !client.isConnected() ? new Status(CommonStatusCodes.API_NOT_CONNECTED)
                : places.isEmpty() ? new Status(CommonStatusCodes.ERROR, "no place has the id") : Status.RESULT_SUCCESS;
        return PendingResults.immediatePendingResult(new PlaceBuffer(status, places), client);
    }
}
