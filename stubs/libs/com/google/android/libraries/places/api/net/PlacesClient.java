/* Stand-in for the Google Places SDK (not served here): the client handle Places.createClient gives. */
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
