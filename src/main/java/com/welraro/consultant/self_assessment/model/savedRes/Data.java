package com.welraro.consultant.self_assessment.model.savedRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Data of the SaveVenueInfo reply: the assessment request the venue info was saved for. */
public class Data {

    @SerializedName("Condition")
    @Expose
    private Condition Condition;

    public Condition getCondition() {
        return Condition;
    }
}
