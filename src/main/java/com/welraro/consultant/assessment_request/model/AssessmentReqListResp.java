/*
 * Holds the parsed body of a reply listing assessment requests. Gson fills the outer envelope (a
 * success flag, a message and a status code) and a list of Datum entries from the JSON keys named
 * in each @SerializedName, and callers read them back through the getters. A key missing from the
 * JSON leaves its field null, so every getter can return null, including getIsSuccess, which is a
 * Boolean wrapper rather than a primitive.
 */
package com.welraro.consultant.assessment_request.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssessmentReqListResp {

    /**
     * Gson matches on the exact key "Data" named here, not on the field name, so renaming the
     * field is harmless but changing the annotation breaks parsing.
     */
    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;
    /**
     * Kept as a String here, unlike the Long used for the same key in the payment reply, so
     * numeric comparisons need parsing first.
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
     * One request in the list; as a non-static inner class, each instance belongs to an enclosing
     * AssessmentReqListResp.
     */
    public class Datum {

        /**
         * Both dates are kept as the raw strings the server sends, and nothing in this class
         * parses them or applies a time zone.
         */
        @SerializedName("AssessmentDate")
        private String mAssessmentDate;
        @SerializedName("Consultant")
        private String mConsultant;
        /**
         * Id and VenueId are Long wrappers, so they are null rather than 0 when the server omits
         * them.
         */
        @SerializedName("Id")
        private Long mId;
        @SerializedName("ReportNumber")
        private String mReportNumber;
        /**
         * Stored as free text; nothing here limits it to a fixed set of status values.
         */
        @SerializedName("RequestAssessmentStatus")
        private String mRequestAssessmentStatus;
        @SerializedName("RequestDate")
        private String mRequestDate;
        @SerializedName("RequesterUserId")
        private String mRequesterUserId;
        @SerializedName("TesterUserId")
        private String mTesterUserId;
        @SerializedName("VenueId")
        private Long mVenueId;
        /**
         * Unlike its siblings this field has no m prefix, but the annotation still binds it to the
         * "VenueName" key.
         */
        @SerializedName("VenueName")
        private String venueName;

        public String getVenueName() {
            return venueName;
        }

        public void setVenueName(String venueName) {
            this.venueName = venueName;
        }

        public String getAssessmentDate() {
            return mAssessmentDate;
        }

        public void setAssessmentDate(String assessmentDate) {
            mAssessmentDate = assessmentDate;
        }

        public String getConsultant() {
            return mConsultant;
        }

        public void setConsultant(String consultant) {
            mConsultant = consultant;
        }

        public Long getId() {
            return mId;
        }

        public void setId(Long id) {
            mId = id;
        }

        public String getReportNumber() {
            return mReportNumber;
        }

        public void setReportNumber(String reportNumber) {
            mReportNumber = reportNumber;
        }

        public String getRequestAssessmentStatus() {
            return mRequestAssessmentStatus;
        }

        public void setRequestAssessmentStatus(String requestAssessmentStatus) {
            mRequestAssessmentStatus = requestAssessmentStatus;
        }

        public String getRequestDate() {
            return mRequestDate;
        }

        public void setRequestDate(String requestDate) {
            mRequestDate = requestDate;
        }

        public String getRequesterUserId() {
            return mRequesterUserId;
        }

        public void setRequesterUserId(String requesterUserId) {
            mRequesterUserId = requesterUserId;
        }

        public String getTesterUserId() {
            return mTesterUserId;
        }

        public void setTesterUserId(String testerUserId) {
            mTesterUserId = testerUserId;
        }

        public Long getVenueId() {
            return mVenueId;
        }

        public void setVenueId(Long venueId) {
            mVenueId = venueId;
        }

    }
}
