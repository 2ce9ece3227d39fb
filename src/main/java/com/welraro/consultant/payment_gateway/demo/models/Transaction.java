/*
 * Gson model keeping only the message field of a transaction response as text.
 */
package com.welraro.consultant.payment_gateway.demo.models;

import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }
}
