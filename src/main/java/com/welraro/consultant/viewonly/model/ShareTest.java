/*
 * Pairs one assessment request id with a list of Users objects, read by Gson from the keys
 * "AssessmentRequestId" and "Users". The list is stored and returned as given, and an absent key
 * leaves it null.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareTest {
    @SerializedName("AssessmentRequestId")
    @Expose
    private Integer AssessmentRequestId;
    @SerializedName("Users")
    @Expose
    private List<Users> Users;

    public void setAssessmentRequestId(Integer AssessmentRequestId) {
        this.AssessmentRequestId = AssessmentRequestId;
    }

    public Integer getAssessmentRequestId() {
        return AssessmentRequestId;
    }

    public void setUsers(List<Users> Users) {
        this.Users = Users;
    }

    public List<Users> getUsers() {
        return Users;
    }
}
