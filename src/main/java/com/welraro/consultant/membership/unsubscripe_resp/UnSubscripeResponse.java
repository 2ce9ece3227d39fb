/*
 * Gson model of the unsubscribe reply; only the success flag has a getter.
 */
package com.welraro.consultant.membership.unsubscripe_resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Membership/Unsubscribe.
 */
public class UnSubscripeResponse {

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
