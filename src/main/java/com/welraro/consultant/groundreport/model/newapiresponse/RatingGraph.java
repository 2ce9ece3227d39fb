package com.welraro.consultant.groundreport.model.newapiresponse;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a venue's rating graph: a report's date, its star rating with the rating's colour
 * (#RRGGBB) and the lighting hours of that assessment.
 */
public class RatingGraph {

    @SerializedName("Date")
    private String mDate;
    @SerializedName("Rating")
    private Long mRating;
    @SerializedName("ColorCode")
    private String mColorCode;
    @SerializedName("LightingHours")
    private Double mLightingHours;

    public String getDate() {
        return mDate;
    }

    public Long getRating() {
        return mRating;
    }

    public String getColorCode() {
        return mColorCode;
    }

    public Double getLightingHours() {
        return mLightingHours;
    }
}
