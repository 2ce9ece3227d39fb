/*
 * Adds a fixed User-Agent and a JSON Accept header to each request passing through the Retrofit
 * interceptor that uses it.
 */
package com.welraro.consultant.payment_gateway.demo.internal;

import retrofit.RequestInterceptor;

public class ApiClientRequestInterceptor implements RequestInterceptor {
    public void intercept(RequestFacade requestFacade) {
        requestFacade.addHeader("User-Agent", "braintree/android-demo-app/1.1.16");
        requestFacade.addHeader("Accept", "application/json");
    }
}
