package com.welraro.consultant.webservice;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's server. The address comes from the system property
 * "consultant.server" (default http://localhost:8080/); the client is rebuilt when it changes.
 * Callbacks run on the main thread.
 */
public class ApiClient {

    public static final String SERVER_PROPERTY = "consultant.server";
    private static Retrofit retrofit;
    private static String baseUrl;

    public static synchronized Retrofit getClient() {
        String url = System.getProperty(SERVER_PROPERTY, "http://localhost:8080/");
        if (!url.endsWith("/")) {
            url += "/";
        }
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
