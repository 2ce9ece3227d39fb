/*
 * Gson fills IsSuccess and Message from the logout reply; the accessors only read and write those
 * two fields.
 */
package com.welraro.consultant.dashboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Api/Consultant/Logout.
 */
public class LogOutResponse {

    /**
     * Boxed, so it is null when the reply lacks IsSuccess, and unboxing it then throws.
     */
    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(Boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
