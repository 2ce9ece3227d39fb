/*
 * Envelope of the shared-users reply: a success flag, a message and the list of candidate users.
 */
package com.welraro.consultant.self_assessment.model.sharedUsersList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** Reply of Api/Consultant/Assessment/GetSharedUsersList. */
public class GetSharedUserResponse {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("Data")
    @Expose
    private ArrayList<Data> Data;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Returns the field itself, not a copy. Any holder of this list shares the same Data objects
     * and their local selection flags. It is null when the reply has no Data key.
     */
    public ArrayList<Data> getData() {
        return Data;
    }
}
