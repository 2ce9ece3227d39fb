/*
 * Maps one shared-assessment row: venue, report number and date, and a Condition whose type is
 * borrowed from the recent-assessment reply. Each value is set by Gson from the named key and is
 * read-only afterwards.
 */
package com.welraro.consultant.shared_assessment.model;

import com.google.gson.annotations.SerializedName;
import com.welraro.consultant.extra_work.getvenue.GetRecentAssessmentInfoResponse.Condition;

/**
 * One shared assessment; its Condition has the shape of the recent-assessment condition.
 */
public class Datum {

    @SerializedName("VenueName")
    private String mVenueName;
    /**
     * Boxed, so a missing VenueId reads as null rather than 0.
     */
    @SerializedName("VenueId")
    private Long mVenueId;
    @SerializedName("ReportNo")
    private String mReportNo;
    @SerializedName("ReportDate")
    private String mReportDate;
    /**
     * Typed as the imported nested Condition, so its keys must match that class.
     */
    @SerializedName("Condition")
    private Condition mCondition;

    public String getVenueName() {
        return mVenueName;
    }

    public Long getVenueId() {
        return mVenueId;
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
}
