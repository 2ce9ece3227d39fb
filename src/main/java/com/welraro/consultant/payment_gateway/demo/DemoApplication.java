package com.welraro.consultant.payment_gateway.demo;

import android.content.Context;

import com.welraro.consultant.payment_gateway.demo.internal.ApiClient;
import com.welraro.consultant.payment_gateway.demo.internal.ApiClientRequestInterceptor;

import retrofit.RestAdapter;

/**
 * Holds the client of the merchant server, which is the app's backend (the consultant.server
 * setting).
 */
public class DemoApplication {

    public static ApiClient getApiClient(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("consultant.server", "http://localhost:8080/"))
                .setRequestInterceptor(new ApiClientRequestInterceptor())
                .build()
                .create(ApiClient.class);
    }
}
