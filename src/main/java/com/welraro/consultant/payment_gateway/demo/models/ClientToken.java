/*
 * Gson model that reads the client_token JSON field of a token response into a string.
 */
package com.welraro.consultant.payment_gateway.demo.models;

import com.google.gson.annotations.SerializedName;

public class ClientToken {

    @SerializedName("client_token")
    private String mClientToken;

    public String getClientToken() {
        return mClientToken;
    }
}
