/*
 * Gson model for the whole reply of the assessment-type request, which pairs a success flag,
 * message and status code with the list of entries. The fragment reads the flag first and uses the
 * list only on success, showing the message otherwise.
 */
package com.welraro.consultant.asssessmenttype.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMyAssessmentTypeResposne {

    /**
     * Boxed, so a reply without "IsSuccess" leaves it null. Callers compare it with Boolean.TRUE,
     * so null counts as a failure.
     */
    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * Null when the reply has no "Data" key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("Data")
    @Expose
    private ArrayList<Data> Data;
    @SerializedName("StatusCode")
    @Expose
    private String StatusCode;

    public void setIsSuccess(Boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * @return The IsSuccess
     */
    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * @return The Message
     */
    public String getMessage() {
        return Message;
    }

    public void setData(ArrayList<Data> Data) {
        this.Data = Data;
    }

    /**
     * @return The Data
     */
    public ArrayList<Data> getData() {
        return Data;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    /**
     * @return The StatusCode
     */
    public String getStatusCode() {
        return StatusCode;
    }
}
