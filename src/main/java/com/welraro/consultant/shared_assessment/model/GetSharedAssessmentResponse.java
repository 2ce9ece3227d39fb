/*
 * Envelope of the shared-assessment reply: the list of Datum rows, a success flag and a message.
 * Gson fills it, and the getters return the fields as they are.
 */
package com.welraro.consultant.shared_assessment.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Assessment/GetSharedAssessment: assessments other consultants shared with this one.
 */
public class GetSharedAssessmentResponse {

    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    /**
     * Null when the reply has no Data key; the list itself is returned, not a copy.
     */
    public ArrayList<Datum> getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }
}
