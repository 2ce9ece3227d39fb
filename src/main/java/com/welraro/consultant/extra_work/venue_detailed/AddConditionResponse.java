/*
 * Gson maps the AddCondition JSON reply onto this holder. It reads the envelope keys Data,
 * IsSuccess and Message, and inside Data the ids, date and report number of the assessment
 * request. Callers can only read the values; Gson fills the private fields directly, without
 * setters.
 */
package com.welraro.consultant.extra_work.venue_detailed;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Assessment/AddCondition: the assessment request the condition opened. Kept under the
 * preference ASSESSMENT_CONDITION_DETAILED for the self assessment.
 */
public class AddConditionResponse {

    @SerializedName("Data")
    private Data mData;
    /**
     * Boxed, so it is null when the reply lacks IsSuccess.
     */
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public Data getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public static class Data {
        /**
         * Each long field stays 0 when its key is missing from Data, because Gson leaves absent
         * primitives at their default.
         */
        @SerializedName("AssessmentRequestId")
        private long mAssessmentRequestId;
        @SerializedName("VenueId")
        private long mVenueId;
        @SerializedName("Date")
        private String mDate;
        @SerializedName("ReportNumber")
        private String mReportNumber;
        /**
         * TestConditionFragment passes this value on to SelfAssessmentFragment.
         */
        @SerializedName("AssessmentTypeId")
        private long mAssessmentTypeId;

        public long getAssessmentRequestId() {
            return mAssessmentRequestId;
        }

        public long getVenueId() {
            return mVenueId;
        }

        public String getDate() {
            return mDate;
        }

        public String getReportNumber() {
            return mReportNumber;
        }

        public long getAssessmentTypeId() {
            return mAssessmentTypeId;
        }
    }
}
