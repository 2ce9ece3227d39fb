/*
 * Carries the under-soil heating values that a venue save sends to the server. Each field is bound
 * by @SerializedName to the server's JSON key, so Gson maps it to and from that name. Values are
 * set only through the two constructors and read back through getters; there are no setters.
 * Because the constructors take primitives that are autoboxed into the wrapper fields, id is the
 * only numeric or boolean field that can be null afterwards, and only when the shorter constructor
 * was used.
 */
package com.welraro.consultant.self_assessment.model.saveVenue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The under-soil heating section of the venue info. Id is that of the stored record, null for a new one. */
public class UnderSoilHeating implements Serializable {

    @SerializedName("Id")
    @Expose
    private Long id;
    @SerializedName("GroundTemprature")
    @Expose
    private Double groundTemprature;
    @SerializedName("IsAirSystem")
    @Expose
    private Boolean isAirSystem;
    @SerializedName("AssessmentRequestId")
    @Expose
    private Long assessmentRequestId;
    @SerializedName("NumberOfDaysLastTests")
    @Expose
    private Double numberOfDaysLastTests;
    @SerializedName("AirSystemName")
    @Expose
    private String airSystemName;

    /**
     * Builds a record with no id. The four primitive arguments are boxed, so none of them can be
     * null here. airSystemName is stored exactly as given, null included.
     */
    public UnderSoilHeating(double groundTemprature, boolean isAirSystem, long assessmentRequestId, double numberOfDaysLastTests, String airSystemName) {
        this.groundTemprature = groundTemprature;
        this.isAirSystem = isAirSystem;
        this.assessmentRequestId = assessmentRequestId;
        this.numberOfDaysLastTests = numberOfDaysLastTests;
        this.airSystemName = airSystemName;
    }

    /**
     * Runs the five-argument constructor first and only then sets id. The result is the same
     * record as the shorter constructor builds, except that it also carries the stored record's
     * id.
     */
    public UnderSoilHeating(double groundTemprature, boolean isAirSystem, long assessmentRequestId, double numberOfDaysLastTests, String airSystemName, long id) {
        this(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName);
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Double getGroundTemprature() {
        return groundTemprature;
    }

    public Boolean getIsAirSystem() {
        return isAirSystem;
    }

    public Long getAssessmentRequestId() {
        return assessmentRequestId;
    }

    public Double getNumberOfDaysLastTests() {
        return numberOfDaysLastTests;
    }

    public String getAirSystemName() {
        return airSystemName;
    }
}
