/*
 * Gson reply holder: IsSuccess and Message give the outcome and Data carries the payload. Each is
 * null when its key is absent, so a missing IsSuccess reads as null, not false.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of Api/Consultant/Report/GetDetailById.
 */
public class ViewDetailByIDResponse {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("Data")
    @Expose
    private Data Data;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public Data getData() {
        return Data;
    }
}
