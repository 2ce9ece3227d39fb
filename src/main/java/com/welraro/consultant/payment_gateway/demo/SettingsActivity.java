/*
 * Builds its screen from the settings XML resource, and the preference framework saves each change
 * to the default shared preferences.
 */
package com.welraro.consultant.payment_gateway.demo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.welraro.consultant.R;

/**
 * Edits the payment demo Settings.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
