/*
 * Holds the two ids of a saved-venue reply's Condition object, as Gson fills them from the reply.
 */
package com.welraro.consultant.self_assessment.model.savedRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The assessment request of a SaveVenueInfo reply. */
public class Condition {

    /**
     * Stays null when the reply lacks the key, since Gson sets only the keys it finds and the
     * field has no initializer.
     */
    @SerializedName("AssessmentRequestId")
    @Expose
    private Long AssessmentRequestId;
    @SerializedName("AssessmentTypeId")
    @Expose
    private Long AssessmentTypeId;

    public Long getAssessmentRequestId() {
        return AssessmentRequestId;
    }

    public Long getAssessmentTypeId() {
        return AssessmentTypeId;
    }
}
