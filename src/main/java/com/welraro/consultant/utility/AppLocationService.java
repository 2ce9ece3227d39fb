package com.welraro.consultant.utility;

/**
 * Location service type; declared by VenueListFragment, which takes its fixes from
 * HelperActivity.onLocationChanged instead.
 */
public class AppLocationService {
}
