/*
 * Envelope of the save reply: a success flag, a message and the Data that holds the Condition.
 */
package com.welraro.consultant.self_assessment.model.savedRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Reply of Api/Consultant/Assessment/SaveVenueInfo. */
public class SavedVenue {

    /**
     * Boxed, so it is null when the key is absent; a null-safe comparison such as
     * Boolean.TRUE.equals avoids unboxing it.
     */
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
