/*
 * Wraps the server's reply for an assessment fetch: a success flag, a message, a status code, and
 * the assessment body as com.welraro.consultant.self_assessment.Data. The keys are capitalised, so
 * the Gson names must match exactly.
 */
package com.welraro.consultant.self_assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MetaDataResponse {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * The field is named Data like its type. This Data is the assessment model in this package,
     * not the one in the model subpackage.
     */
    @SerializedName("Data")
    @Expose
    private Data Data;
    @SerializedName("StatusCode")
    @Expose
    private Integer StatusCode;

    public void setIsSuccess(Boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMessage() {
        return Message;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    public Data getData() {
        return Data;
    }

    public void setStatusCode(Integer StatusCode) {
        this.StatusCode = StatusCode;
    }

    public Integer getStatusCode() {
        return StatusCode;
    }
}
