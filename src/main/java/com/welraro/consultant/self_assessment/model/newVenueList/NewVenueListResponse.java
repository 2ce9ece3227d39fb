/*
 * Gson envelope for the venue list reply: a success flag, the server message and a list of Data
 * venues, each filled from the capitalised keys above. Any key absent from the reply leaves its
 * field null, and that includes the list.
 */
package com.welraro.consultant.self_assessment.model.newVenueList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Api/Consultant/GetVenueByConsultant: the consultant's venues.
 */
public class NewVenueListResponse {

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

    public ArrayList<Data> getData() {
        return Data;
    }
}
