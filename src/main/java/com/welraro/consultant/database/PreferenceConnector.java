/*
 * Opens the app's private SharedPreferences file by a fixed name; getEditor gives a new editor
 * whose changes are saved only on apply or commit.
 */
package com.welraro.consultant.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file, shared with PreferenceHelper.
 */
public class PreferenceConnector {

    public static final String PREF_NAME = "consultant_prefs";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }
}
