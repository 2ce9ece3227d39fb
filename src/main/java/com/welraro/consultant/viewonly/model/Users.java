package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user a report is shared with (ShareTest.Users).
 */
public class Users {

    @SerializedName("Email")
    @Expose
    private String Email;
    @SerializedName("UserId")
    @Expose
    private String UserId;
    @SerializedName("Name")
    @Expose
    private String Name;
}
