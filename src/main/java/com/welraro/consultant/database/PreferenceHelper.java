package com.welraro.consultant.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welraro.consultant.login.model.TokenResponse;

/**
 * Stored values: raw JSON replies (TOKEN_RESPONSE, LOGIN_RESPONSE, ...) read back as model
 * objects, and plain strings (FIRESTORE_ID, SELECTED_VENUE_ID, ...).
 */
public class PreferenceHelper {

    /** Stores the text as it is under the key. */
    public static void setPreferenceObject(Context context, String value, String key) {
        PreferenceConnector.getEditor(context).putString(key, value).apply();
    }

    /** The JSON stored under the key as an object of the class; null when absent or not JSON. */
    public static <T> T getPreferenceObjectJson(Context context, String key, Class<T> type) {
        String json = PreferenceConnector.getPreferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The stored token as an authorization header ("Bearer abc123"); null when signed out. */
    public static String getAuthHeader(Context context) {
        TokenResponse token = getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        return token == null ? null : token.getTokenType() + " " + token.getAccessToken();
    }

    public static String getFirestoreId(Context context) {
        return getString(context, "FIRESTORE_ID");
    }

    public static String getMyAssessmentType(Context context) {
        return getString(context, "GET_MY_ASSESSMENT_TYPE");
    }

    public static String getVenueList(Context context) {
        return getString(context, "GET_VENUE_LIST");
    }

    public static String getVenueId(Context context) {
        return getString(context, "SELECTED_VENUE_ID");
    }

    public static String getVenueName(Context context) {
        return getString(context, "SELECTED_VENUE_NAME");
    }

    /** Clears every stored value (sign-out, expired session). */
    public static void removePrefrences(Context context) {
        PreferenceConnector.getEditor(context).clear().commit();
    }

    private static String getString(Context context, String key) {
        return PreferenceConnector.getPreferences(context).getString(key, "");
    }
}
