/*
 * The Gson target for one report's summary page. It is filled by reflection from the JSON keys
 * named in each SerializedName and is read only through getters; the class has no setters. The
 * boxed fields, nested models and lists stay null when their key is missing. Only mRating is a
 * primitive, so a missing Rating key reads as 0.
 */
package com.welraro.consultant.groundreport.model.newapiresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One report's summary page: header, category totals, rating, venue, weather and rating graph.
 */
public class Data {

    /**
     * A Long rather than a long, so a reply without an id gives null rather than 0.
     */
    @SerializedName("ReportId")
    private Long mReportId;
    @SerializedName("ReportNumber")
    private String mReportNumber;
    @SerializedName("VenueId")
    private Long mVenueId;
    @SerializedName("VenueName")
    private String mVenueName;
    @SerializedName("AssessmentType")
    private String mAssessmentType;
    /**
     * Kept as the raw string the server sends; nothing in this class parses it.
     */
    @SerializedName("AssessmentDate")
    private String mAssessmentDate;
    /** 1 to 5 stars; 0 when the pitch has not been rated. */
    @SerializedName("Rating")
    private int mRating;
    @SerializedName("VenueImage")
    private String mVenueImage;
    @SerializedName("VenueCustomId")
    private String mVenueCustomId;
    /**
     * The per-category rows in the array order of the reply; null when the key is absent.
     */
    @SerializedName("VenueAssessmentSummaries")
    private List<VenueAssessmentSummary> mVenueAssessmentSummaries;
    /**
     * The same point type that FilterGraphResponse carries for a chosen date range.
     */
    @SerializedName("RatingGraphs")
    private List<RatingGraph> mRatingGraphs;
    /**
     * Check both this model and its start and end members for null before reading them.
     */
    @SerializedName("WeatherConditionModel")
    private WeatherConditionModel mWeatherConditionModel;

    public Long getReportId() {
        return mReportId;
    }

    public String getReportNumber() {
        return mReportNumber;
    }

    public Long getVenueId() {
        return mVenueId;
    }

    public String getVenueName() {
        return mVenueName;
    }

    public String getAssessmentType() {
        return mAssessmentType;
    }

    public String getAssessmentDate() {
        return mAssessmentDate;
    }

    public int getRating() {
        return mRating;
    }

    public String getVenueImage() {
        return mVenueImage;
    }

    public String getVenueCustomId() {
        return mVenueCustomId;
    }

    public List<VenueAssessmentSummary> getVenueAssessmentSummaries() {
        return mVenueAssessmentSummaries;
    }

    public List<RatingGraph> getRatingGraphs() {
        return mRatingGraphs;
    }

    public WeatherConditionModel getWeatherConditionModel() {
        return mWeatherConditionModel;
    }
}
