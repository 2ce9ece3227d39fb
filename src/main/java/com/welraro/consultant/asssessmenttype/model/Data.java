/*
 * Plain data holder that Gson fills from one assessment-type entry of the server's JSON, matching
 * each field to the JSON key named in its annotation. It is Serializable so that a list of these
 * can be placed in a fragment's argument Bundle and read back when that fragment is created.
 */
package com.welraro.consultant.asssessmenttype.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

/**
 * Filled from the "Metadata" key but read and written through getMetaData and setMetaData. Its
 * type is the self_assessment Data class, not this one.
 */
@SerializedName("Metadata")
    @Expose
    private com.welraro.consultant.self_assessment.Data Metadata;
    /**
     * The flags and Id are boxed types, so a key missing from the JSON leaves them null rather
     * than false or 0.
     */
    @SerializedName("IsFootball")
    @Expose
    private Boolean IsFootball;
    @SerializedName("Id")
    @Expose
    private Integer Id;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("IsRugby")
    @Expose
    private Boolean IsRugby;

    public com.welraro.consultant.self_assessment.Data getMetaData() {
        return Metadata;
    }

    public void setMetaData(com.welraro.consultant.self_assessment.Data metaData) {
        Metadata = metaData;
    }

    public void setIsFootball(Boolean IsFootball) {
        this.IsFootball = IsFootball;
    }

    /**
     * @return The IsFootball
     */
    public Boolean getIsFootball() {
        return IsFootball;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    /**
     * @return The Id
     */
    public Integer getId() {
        return Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * @return The Name
     */
    public String getName() {
        return Name;
    }

    public void setIsRugby(Boolean IsRugby) {
        this.IsRugby = IsRugby;
    }

    /**
     * @return The IsRugby
     */
    public Boolean getIsRugby() {
        return IsRugby;
    }
}
