package com.welraro.consultant.self_assessment.model.sharedUsersList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A user an assessment can be shared with. isSelected is the local pick in the user list. */
public class Data {

    @SerializedName("Email")
    @Expose
    private String Email;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("UserId")
    @Expose
    private String UserId;
    private transient boolean isSelected;

    public String getEmail() {
        return Email;
    }

    public String getName() {
        return Name;
    }

    public String getUserId() {
        return UserId;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
