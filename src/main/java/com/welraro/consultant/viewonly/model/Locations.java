/*
 * Holds one location's reported input for a question: its id, its name and an integer input value,
 * read by Gson from the keys "Id", "Name" and "InputValue". It is not the viewonly Locations
 * class, which has other keys and fields.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Locations {

    @SerializedName("InputValue")
    @Expose
    private Integer InputValue;
    @SerializedName("Id")
    @Expose
    private Integer Id;
    @SerializedName("Name")
    @Expose
    private String Name;

    public void setInputValue(Integer InputValue) {
        this.InputValue = InputValue;
    }

    public Integer getInputValue() {
        return InputValue;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public Integer getId() {
        return Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return Name;
    }

}
