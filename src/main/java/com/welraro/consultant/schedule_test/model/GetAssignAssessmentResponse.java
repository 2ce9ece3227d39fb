/*
 * Maps a JSON response envelope through Gson. The envelope carries a success flag, a message, a
 * status code and a Data array of assigned assessments. Each SerializedName ties a capitalised
 * JSON key to an m-prefixed field, so renaming the fields does not change the wire format. Datum
 * describes one array element with its date, id, report number and venue.
 */
package com.welraro.consultant.schedule_test.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAssignAssessmentResponse {
    /**
     * A missing or null "Data" key leaves this null, not empty, so callers must check before
     * iterating.
     */
    @SerializedName("Data")
    private ArrayList<Datum> mData;
    /**
     * Boxed, so a response without "IsSuccess" yields null, and unboxing it in an if would throw.
     */
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;
    @SerializedName("StatusCode")
    private Long mStatusCode;

    public ArrayList<Datum> getData() {
        return mData;
    }

    public void setData(ArrayList<Datum> data) {
        mData = data;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(Boolean IsSuccess) {
        mIsSuccess = IsSuccess;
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

    /**
     * Datum is an inner class, not a static nested one, so each instance is tied to an enclosing
     * response object.
     */
    public class Datum {

        /**
         * The date stays the raw JSON string; any formatting is left to callers.
         */
        @SerializedName("AssessmentDate")
        private String mAssessmentDate;
        @SerializedName("Id")
        private Long mId;
        @SerializedName("ReportNumber")
        private String mReportNumber;
        @SerializedName("VenueId")
        private Long mVenueId;
        @SerializedName("VenueName")
        private String mVenueName;

        public String getAssessmentDate() {
            return mAssessmentDate;
        }

        public void setAssessmentDate(String AssessmentDate) {
            mAssessmentDate = AssessmentDate;
        }

        public Long getId() {
            return mId;
        }

        public void setId(Long Id) {
            mId = Id;
        }

        public String getReportNumber() {
            return mReportNumber;
        }

        public void setReportNumber(String ReportNumber) {
            mReportNumber = ReportNumber;
        }

        public Long getVenueId() {
            return mVenueId;
        }

        public void setVenueId(Long VenueId) {
            mVenueId = VenueId;
        }

        public String getVenueName() {
            return mVenueName;
        }

        public void setVenueName(String VenueName) {
            mVenueName = VenueName;
        }

    }

}
