package com.welraro.consultant.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Api/Consultant/Registration. Register reads only IsSuccess; the message is read from
 * the raw JSON.
 */
public class RegisterResponse {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }
}
