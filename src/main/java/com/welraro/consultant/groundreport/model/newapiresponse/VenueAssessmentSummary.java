package com.welraro.consultant.groundreport.model.newapiresponse;

import com.google.gson.annotations.SerializedName;

/**
 * One category's score in a report, with the previous report's score and the trend
 * ("-1" down, "0" level, "1" up).
 */
public class VenueAssessmentSummary {

    @SerializedName("AssessmentTypeId")
    private long mAssessmentTypeId;
    @SerializedName("CategoryName")
    private String mCategoryName;
    @SerializedName("SumOfScoreRating")
    private Long mSumOfScoreRating;
    @SerializedName("SumOfTotalRating")
    private Long mSumOfTotalRating;
    /** Null when there is no earlier report. */
    @SerializedName("PreviousScoredRating")
    private Long mPreviousScoredRating;
    @SerializedName("Progress")
    private String mProgress;

    public long getAssessmentTypeId() {
        return mAssessmentTypeId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public Long getSumOfScoreRating() {
        return mSumOfScoreRating;
    }

    public Long getSumOfTotalRating() {
        return mSumOfTotalRating;
    }

    public Long getPreviousScoredRating() {
        return mPreviousScoredRating;
    }

    public String getProgress() {
        return mProgress;
    }
}
