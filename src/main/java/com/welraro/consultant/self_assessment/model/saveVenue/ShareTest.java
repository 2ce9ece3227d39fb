/*
 * Pairs an assessment request id with the list of users to share it with, which Gson writes as
 * AssessmentRequestId and Users. The constructor keeps the given list itself, not a copy, so later
 * edits to that list are seen here.
 */
package com.welraro.consultant.self_assessment.model.saveVenue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** The users an assessment is shared with. */
public class ShareTest implements Serializable {

    @SerializedName("AssessmentRequestId")
    @Expose
    private Long assessmentRequestId;
    @SerializedName("Users")
    @Expose
    private ArrayList<Users> mUsers;

    public ShareTest(long assessmentRequestId, ArrayList<Users> users) {
        this.assessmentRequestId = assessmentRequestId;
        this.mUsers = users;
    }

    public Long getAssessmentRequestId() {
        return assessmentRequestId;
    }

    public ArrayList<Users> getmUsers() {
        return mUsers;
    }
}
