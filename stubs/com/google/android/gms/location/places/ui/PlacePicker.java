package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

/**
 * Stand-in for Google Places' PlacePicker (its screen runs inside Google Play services, which these
 * machines lack). The picker's intent opens nothing here: a test plays the picker and answers the request
 * with RESULT_OK and an intent holding the picked Place under {@link #EXTRA_PLACE}.
 */
public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    /** The stand-in's own: the extra of the picker's result that holds the picked Place. */
    public static final String EXTRA_PLACE = "com.google.android.gms.location.places.ui.PLACE";

    /** The place picked; null if the result holds none. */
    public static Place getPlace(Context context, Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static class IntentBuilder {
        public IntentBuilder() {
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // This never throws, while the library's builder throws when Google Play services are
            // missing.
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
