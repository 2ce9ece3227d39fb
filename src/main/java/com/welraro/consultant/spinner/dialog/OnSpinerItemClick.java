package com.welraro.consultant.spinner.dialog;

import com.welraro.consultant.utility.LatLong;

/**
 * Callback for a picked spinner entry, passing the entry and a venue id.
 */
public interface OnSpinerItemClick {
 void onClick(LatLong item, int venueId);
}
