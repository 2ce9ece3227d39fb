/* Stand-in for the Google Places SDK (not served here): only the result code of a failed search. */
package com.google.android.libraries.places.widget;

import android.app.Activity;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;
}
