/*
 * The Gson target for the filtered rating-graph reply: Data maps to a list of RatingGraph points,
 * and IsSuccess and Message give the outcome. The boxed fields stay null when a key is absent, so
 * IsSuccess must be compared null-safely.
 */
package com.welraro.consultant.groundreport.model.filterapiresponse;

import com.google.gson.annotations.SerializedName;
import com.welraro.consultant.groundreport.model.newapiresponse.RatingGraph;

import java.util.List;

/**
 * Envelope for the FilterRatingGraph reply: the rating graph points of the chosen period.
 */
public class FilterGraphResponse {

    @SerializedName("Data")
    private List<RatingGraph> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public List<RatingGraph> getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }
}
