/* Stand-in for the Google Places SDK (not served here): places are given by the user on the
 * PingPlacePicker stand-in's screen, so there is no key to check and no service to reach. */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient() {
        };
    }
}
