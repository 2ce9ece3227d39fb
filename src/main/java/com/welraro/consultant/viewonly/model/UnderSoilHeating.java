/*
 * Records under-soil heating details for one assessment request, mapped by Gson from capitalized
 * JSON keys. It keeps a ground temperature, a day count under "NumberOfDaysLastTests", an
 * air-system flag and the air system's name. Each accessor reads or replaces one field directly.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnderSoilHeating {

    @SerializedName("Id")
    @Expose
    private Integer Id;
    @SerializedName("NumberOfDaysLastTests")
    @Expose
    private Integer NumberOfDaysLastTests;
    @SerializedName("AssessmentRequestId")
    @Expose
    private Integer AssessmentRequestId;
    @SerializedName("GroundTemprature")
    @Expose
    private Integer GroundTemprature;
    /**
     * Starts as false because Gson uses the implicit no-argument constructor, so an absent key
     * reads as false. A call to setIsAirSystem(null) can still make it null, so check the getter's
     * result before unboxing it.
     */
    @SerializedName("IsAirSystem")
    @Expose
    private Boolean IsAirSystem = false;
    @SerializedName("AirSystemName")
    @Expose
    private String AirSystemName;

    public void setGroundTemprature(Integer GroundTemprature) {
        this.GroundTemprature = GroundTemprature;
    }

    public Integer getGroundTemprature() {
        return GroundTemprature;
    }

    public void setIsAirSystem(Boolean IsAirSystem) {
        this.IsAirSystem = IsAirSystem;
    }

    public Boolean getIsAirSystem() {
        return IsAirSystem;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public Integer getId() {
        return Id;
    }

    public void setAssessmentRequestId(Integer AssessmentRequestId) {
        this.AssessmentRequestId = AssessmentRequestId;
    }

    public Integer getAssessmentRequestId() {
        return AssessmentRequestId;
    }

    public void setNumberOfDaysLastTests(Integer NumberOfDaysLastTests) {
        this.NumberOfDaysLastTests = NumberOfDaysLastTests;
    }

    public Integer getNumberOfDaysLastTests() {
        return NumberOfDaysLastTests;
    }

    public void setAirSystemName(String AirSystemName) {
        this.AirSystemName = AirSystemName;
    }

    public String getAirSystemName() {
        return AirSystemName;
    }

}
