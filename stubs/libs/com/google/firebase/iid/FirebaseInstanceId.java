// Stand-in for com.google.firebase:firebase-iid (FirebaseInstanceId), which needs a configured
// Firebase project and Google's servers. getToken() gives a stable per-install id.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.welraro.consultant.MyApplication;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** A random id made on first use and kept for the life of the install. */
    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        Context context = MyApplication.context;
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token = prefs == null ? null : prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        return token;
    }
}
