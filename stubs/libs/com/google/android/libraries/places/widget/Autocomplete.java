/* Stand-in for the Google Places SDK (not served here): reads a place search result; the place
 * travels in the same extras as the PingPlacePicker stand-in's. */
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.rtchagas.pingplacepicker.PingPlacePicker;

public final class Autocomplete {
    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return PingPlacePicker.getPlace(intent);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(AutocompleteActivity.RESULT_ERROR, intent == null ? null : intent.getStringExtra("status"));
    }
}
