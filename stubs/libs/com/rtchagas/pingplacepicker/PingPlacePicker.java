/* Stand-in for PingPlacePicker (com.rtchagas:pingplacepicker, not served here): instead of a map,
 * its screen (PlacePickerActivity) lets the user give the place - name, address, latitude and
 * longitude - and hands it back to the caller. */
package com.rtchagas.pingplacepicker;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public final class PingPlacePicker {

    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";
    static final String EXTRA_LATITUDE = "place_latitude";
    static final String EXTRA_LONGITUDE = "place_longitude";

    private PingPlacePicker() {
    }

    /** The place the picker returned, or null when the result carries none. */
    public static Place getPlace(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_LATITUDE) || !data.hasExtra(EXTRA_LONGITUDE)) return null;
        String name = data.getStringExtra(EXTRA_NAME);
        return new Place(name, name, data.getStringExtra(EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static class IntentBuilder {
        private String androidApiKey;
        private String mapsApiKey;

        public IntentBuilder setAndroidApiKey(String androidApiKey) {
            this.androidApiKey = androidApiKey;
            return this;
        }

        public IntentBuilder setMapsApiKey(String mapsApiKey) {
            this.mapsApiKey = mapsApiKey;
            return this;
        }

        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }
}
