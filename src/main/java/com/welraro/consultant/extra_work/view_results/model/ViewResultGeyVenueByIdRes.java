/*
 * Holds a Gson-mapped response envelope: a success flag, a message and a status code around a list
 * of report rows, each row carrying a request id, city, id, report date and number, submitter and
 * venue name. Gson fills each annotated field from the JSON key named in its SerializedName. The
 * getters and setters only read and write those fields, so nothing is checked or converted after
 * parsing.
 */
package com.welraro.consultant.extra_work.view_results.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViewResultGeyVenueByIdRes {

    /**
     * Stays null when the JSON has no Data key, so a caller must check it before iterating.
     */
    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;
    /**
     * Kept as a String here, while ViewResultResponse maps the same StatusCode key to a Long.
     */
    @SerializedName("StatusCode")
    private String mStatusCode;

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

    public String getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(String statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * One report row of the Data list, with the same key names as view_result_resp.Datum but fewer
     * fields and a different type for ReportNumber.
     */
    public class Datum {

        @SerializedName("AssessmentRequestId")
        private Long mAssessmentRequestId;
        @SerializedName("City")
        private String mCity;
        @SerializedName("Id")
        private Long mId;
        @SerializedName("ReportDate")
        private String mReportDate;
        /**
         * A Long here, unlike the String in view_result_resp.Datum, so a non-numeric ReportNumber
         * in the JSON makes Gson fail to parse this class.
         */
        @SerializedName("ReportNumber")
        private Long mReportNumber;
        @SerializedName("SubmitedBy")
        private String mSubmitedBy;
        @SerializedName("VenueName")
        private String mVenueName;

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        /**
         * Unlike the fields above, header has no SerializedName, so no named response key is bound
         * to it; it is written through setHeader and read back through getHeader.
         */
        private String header;

        public Long getAssessmentRequestId() {
            return mAssessmentRequestId;
        }

        public void setAssessmentRequestId(Long assessmentRequestId) {
            mAssessmentRequestId = assessmentRequestId;
        }

        public String getCity() {
            return mCity;
        }

        public void setCity(String city) {
            mCity = city;
        }

        public Long getId() {
            return mId;
        }

        public void setId(Long id) {
            mId = id;
        }

        public String getReportDate() {
            return mReportDate;
        }

        public void setReportDate(String reportDate) {
            mReportDate = reportDate;
        }

        public Long getReportNumber() {
            return mReportNumber;
        }

        public void setReportNumber(Long reportNumber) {
            mReportNumber = reportNumber;
        }

        public String getSubmitedBy() {
            return mSubmitedBy;
        }

        public void setSubmitedBy(String submitedBy) {
            mSubmitedBy = submitedBy;
        }

        public String getVenueName() {
            return mVenueName;
        }

        public void setVenueName(String venueName) {
            mVenueName = venueName;
        }

    }
}
