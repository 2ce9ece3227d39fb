/*
 * Gson maps the create-request reply's IsSuccess and Message here; with no setters, the fields get
 * values only from parsing, and a missing key leaves its field null.
 */
package com.welraro.consultant.extra_work.assessment__request_create;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of AssessmentRequest/Create.
 */
public class AssessmentReqCreateResponse {

    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }
}
