/*
 * Receives each request's parsed JSON outcome, tagged with the API name.
 */
package com.welraro.consultant.webservice;

import com.google.gson.JsonObject;

public interface  ApiCallbacks {
    void onSuccess(JsonObject response, String apiName);
    void onError(JsonObject response, String apiName);

}
