/*
 * Maps the GetByVenueId response envelope that ViewResultFragment parses with Gson: a success
 * flag, a message, a Long status code, an isSharable value and the list of report rows. The
 * fragment reads getIsSuccess and getData from it, and the accessors only read and write the
 * fields.
 */
package com.welraro.consultant.extra_work.view_results.model.view_result_resp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViewResultResponse {

    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    @SerializedName("StatusCode")
    private Long mStatusCode;
    /**
     * This JSON key is lowercase isSharable, unlike the capitalised keys around it, and Gson
     * matches keys case-sensitively.
     */
    @SerializedName("isSharable")
    private Long isSharable;

    public Long getIsSharable() {
        return isSharable;
    }

    public void setIsSharable(Long isSharable) {
        this.isSharable = isSharable;
    }

    public ArrayList<Datum> getData() {
        return mData;
    }

    public void setData(ArrayList<Datum> data) {
        mData = data;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Long getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(Long statusCode) {
        mStatusCode = statusCode;
    }

}
