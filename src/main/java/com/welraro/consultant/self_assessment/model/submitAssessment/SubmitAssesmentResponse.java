/*
 * Envelope of the submit reply: a success flag, a message and a nested Data that carries the
 * report number.
 */
package com.welraro.consultant.self_assessment.model.submitAssessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Reply of Api/Consultant/Assessment/Submit. */
public class SubmitAssesmentResponse {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * This Data resolves to the nested static class below, since no other Data is imported into
     * this file.
     */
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

    /** The report made from the submitted assessment. */
    public static class Data {
        @SerializedName("ReportNumber")
        @Expose
        private String ReportNumber;

        public String getReportNumber() {
            return ReportNumber;
        }
    }
}
