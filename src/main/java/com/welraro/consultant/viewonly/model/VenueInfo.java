/*
 * Plain Gson holder with getters only, filled from the keys named in @SerializedName. Any field,
 * nested objects included, is null when its key is missing, so callers check before use.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a report's venue info: the report's heading and the venue's condition, usage,
 * lighting and under-soil heating as saved for the assessment.
 */
public class VenueInfo {

    /**
     * Boxed, so an absent id stays null rather than 0.
     */
    @SerializedName("VenueId")
    @Expose
    private Integer VenueId;
    @SerializedName("VenueName")
    @Expose
    private String VenueName;
    @SerializedName("ReportNo")
    @Expose
    private String ReportNo;
    @SerializedName("ReportDate")
    @Expose
    private String ReportDate;
    /**
     * Nested JSON objects are parsed into their own model classes here; each stays null when its
     * object is absent.
     */
    @SerializedName("Condition")
    @Expose
    private Condition Condition;
    @SerializedName("Usage")
    @Expose
    private Usage Usage;
    @SerializedName("Lighting")
    @Expose
    private Lighting Lighting;
    @SerializedName("UnderSoilHeating")
    @Expose
    private UnderSoilHeating UnderSoilHeating;

    public Integer getVenueId() {
        return VenueId;
    }

    public String getVenueName() {
        return VenueName;
    }

    public String getReportNo() {
        return ReportNo;
    }

    public String getReportDate() {
        return ReportDate;
    }

    public Condition getCondition() {
        return Condition;
    }

    public Usage getUsage() {
        return Usage;
    }

    public Lighting getLighting() {
        return Lighting;
    }

    public UnderSoilHeating getUnderSoilHeating() {
        return UnderSoilHeating;
    }
}
