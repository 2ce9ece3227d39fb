/*
 * Gson model of the message-create reply; only the success flag has a getter.
 */
package com.welraro.consultant.message.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Message/Create.
 */
public class MessageCreateResponse {

    /**
     * Null when IsSuccess is absent, so compare with Boolean.TRUE instead of unboxing.
     */
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;
    @SerializedName("StatusCode")
    private Long mStatusCode;

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }
}
