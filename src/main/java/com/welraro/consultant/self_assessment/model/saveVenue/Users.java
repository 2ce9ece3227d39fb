/*
 * Holds one share target (email, user id and name) as JSON keys via @SerializedName. It is set
 * once through the constructor and only read afterwards; there are no setters.
 */
package com.welraro.consultant.self_assessment.model.saveVenue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A user an assessment is shared with. */
public class Users implements Serializable {

    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * Stores the three strings as given; null values are kept.
     */
    public Users(String email, String userId, String name) {
        this.email = email;
        this.userId = userId;
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
