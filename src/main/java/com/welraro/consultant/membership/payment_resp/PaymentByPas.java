/*
 * Gson model of the payment reply; only the success flag has a getter.
 */
package com.welraro.consultant.membership.payment_resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Membership/Payment.
 */
public class PaymentByPas {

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
