/*
 * Gson maps the reply onto nested classes. Data holds the report fields, the Condition, Usage,
 * Lighting and UnderSoilHeating sections, and the shared ShareTest. Every field is boxed or a
 * reference, so a key missing from the reply leaves it null, not 0 or false, and callers must
 * check before unboxing. No class has setters, so all values come only from parsing.
 */
package com.welraro.consultant.extra_work.getvenue;

import com.google.gson.annotations.SerializedName;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;

/**
 * Reply of Assessment/GetRecentAssessmentInfo?venueId= and of Assessment/GetAssessmentInfoById:
 * the open assessment request of a venue with its test condition and venue info. Data is null when
 * the venue has nothing to resume.
 */
public class GetRecentAssessmentInfoResponse {

    @SerializedName("Data")
    private Data mData;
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
         * Coordinates arrive as text, not numbers, so callers must parse them to get numeric
         * values.
         */
        @SerializedName("Latitude")
        private String mLatitude;
        @SerializedName("Longitude")
        private String mLongitude;
        @SerializedName("ReportNo")
        private String mReportNo;
        /**
         * Kept as the reply's text; no date parsing happens here.
         */
        @SerializedName("ReportDate")
        private String mReportDate;
        @SerializedName("Condition")
        private Condition mCondition;
        @SerializedName("Usage")
        private Usage mUsage;
        @SerializedName("Lighting")
        private Lighting mLighting;
        @SerializedName("UnderSoilHeating")
        private UnderSoilHeating mUnderSoilHeating;
        /**
         * Uses the ShareTest type of the saveVenue model, so this reply and that model parse a
         * ShareTest object the same way.
         */
        @SerializedName("ShareTest")
        private ShareTest mShareTest;

        public String getLatitude() {
            return mLatitude;
        }

        public String getLongitude() {
            return mLongitude;
        }

        public String getReportNo() {
            return mReportNo;
        }

        public String getReportDate() {
            return mReportDate;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public Usage getUsage() {
            return mUsage;
        }

        public Lighting getLighting() {
            return mLighting;
        }

        public UnderSoilHeating getUnderSoilHeating() {
            return mUnderSoilHeating;
        }

        public ShareTest getShareTest() {
            return mShareTest;
        }
    }

    /**
     * The test condition of an assessment request (also the Condition of a shared assessment).
     */
    public static class Condition {
        /**
         * Long, so a missing id is null rather than 0.
         */
        @SerializedName("AssessmentTypeId")
        private Long mAssessmentTypeId;
        @SerializedName("AssessmentRequestId")
        private Long mAssessmentRequestId;
        @SerializedName("UpdateDate")
        private String mUpdateDate;

        public Long getAssessmentTypeId() {
            return mAssessmentTypeId;
        }

        public Long getAssessmentRequestId() {
            return mAssessmentRequestId;
        }

        public String getUpdateDate() {
            return mUpdateDate;
        }
    }

    /**
     * Every value of this section is read as Double, whatever its scale.
     */
    public static class Usage {
        @SerializedName("Id")
        private Long mId;
        /**
         * Counts are read as Double, so a whole number such as 3 in the reply becomes 3.0, and
         * integer use needs a conversion.
         */
        @SerializedName("NumberOfLastTests")
        private Double mNumberOfLastTests;
        @SerializedName("HoursLastTestSince")
        private Double mHoursLastTestSince;
        @SerializedName("AccumulativeNumberFootball")
        private Double mAccumulativeNumberFootball;
        @SerializedName("AccumulativeNumberRugby")
        private Double mAccumulativeNumberRugby;

        public Long getId() {
            return mId;
        }

        public Double getNumberOfLastTests() {
            return mNumberOfLastTests;
        }

        public Double getHoursLastTestSince() {
            return mHoursLastTestSince;
        }

        public Double getAccumulativeNumberFootball() {
            return mAccumulativeNumberFootball;
        }

        public Double getAccumulativeNumberRugby() {
            return mAccumulativeNumberRugby;
        }
    }

    /**
     * Mixes numeric values read as Double with bulb details kept as text.
     */
    public static class Lighting {
        /**
         * Each section's Id is a Long and is null when the section comes without one.
         */
        @SerializedName("Id")
        private Long mId;
        /**
         * A Double like the counts in Usage, so 4 comes back as 4.0.
         */
        @SerializedName("NumberOfRings")
        private Double mNumberOfRings;
        @SerializedName("LightingHours")
        private Double mLightingHours;
        /**
         * Text, so a model number with letters or leading zeros keeps its exact form.
         */
        @SerializedName("BulbModelNumber")
        private String mBulbModelNumber;
        @SerializedName("BulbType")
        private String mBulbType;
        @SerializedName("BulbWattage")
        private Double mBulbWattage;

        public Long getId() {
            return mId;
        }

        public Double getNumberOfRings() {
            return mNumberOfRings;
        }

        public Double getLightingHours() {
            return mLightingHours;
        }

        public String getBulbModelNumber() {
            return mBulbModelNumber;
        }

        public String getBulbType() {
            return mBulbType;
        }

        public Double getBulbWattage() {
            return mBulbWattage;
        }
    }

    public static class UnderSoilHeating {
        @SerializedName("Id")
        private Long mId;
        /**
         * The JSON key is spelled GroundTemprature; the SerializedName must keep that spelling or
         * the value reads as null.
         */
        @SerializedName("GroundTemprature")
        private Double mGroundTemprature;
        /**
         * Boxed, so it is null when the key is absent, and unboxing it then throws rather than
         * giving false.
         */
        @SerializedName("IsAirSystem")
        private Boolean mIsAirSystem;
        @SerializedName("AirSystemName")
        private String mAirSystemName;
        /**
         * A Double like the other counts, so 0 days comes back as 0.0.
         */
        @SerializedName("NumberOfDaysLastTests")
        private Double mNumberOfDaysLastTests;

        public Long getId() {
            return mId;
        }

        public Double getGroundTemprature() {
            return mGroundTemprature;
        }

        public Boolean getIsAirSystem() {
            return mIsAirSystem;
        }

        public String getAirSystemName() {
            return mAirSystemName;
        }

        public Double getNumberOfDaysLastTests() {
            return mNumberOfDaysLastTests;
        }
    }
}
