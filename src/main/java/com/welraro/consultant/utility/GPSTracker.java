package com.welraro.consultant.utility;

/**
 * Location source type; declared by VenueListFragment, which takes its fixes from
 * HelperActivity.onLocationChanged instead.
 */
public class GPSTracker {
}
