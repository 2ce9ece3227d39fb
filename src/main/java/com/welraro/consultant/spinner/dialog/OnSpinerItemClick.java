package com.welraro.consultant.spinner.dialog;

import com.welraro.consultant.utility.LatLong;

/**
 * Callback for a picked spinner entry, passing the entry and its position in the list.
 */
public interface OnSpinerItemClick {
 void onClick(LatLong item, int position);
}
