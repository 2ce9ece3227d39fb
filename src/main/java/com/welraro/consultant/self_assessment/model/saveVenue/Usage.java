/*
 * Carries the usage values of a venue save: football and rugby counts, hours and test counts, tied
 * to an assessment request. JSON keys come from @SerializedName. The object is filled only by its
 * constructors and read through getters; there are no setters. The numeric arguments are
 * primitives boxed into wrapper fields, so only id can be left null, and only when it comes from
 * the five-argument constructor.
 */
package com.welraro.consultant.self_assessment.model.saveVenue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The usage section of the venue info. Id is that of the stored record, null for a new one. */
public class Usage implements Serializable {

    @SerializedName("Id")
    @Expose
    private Long id;
    @SerializedName("AccumulativeNumberFootball")
    @Expose
    private Double accumulativeNumberFootball;
    @SerializedName("HoursLastTestSince")
    @Expose
    private Double hoursLastTestSince;
    @SerializedName("AssessmentRequestId")
    @Expose
    private Long assessmentRequestId;
    @SerializedName("AccumulativeNumberRugby")
    @Expose
    private Double accumulativeNumberRugby;
    @SerializedName("NumberOfLastTests")
    @Expose
    private Double numberOfLastTests;

    /**
     * Builds a record without an id. The doubles and the long are autoboxed, so every numeric
     * field set here is non-null.
     */
    public Usage(double accumulativeNumberFootball, double hoursLastTestSince, long assessmentRequestId, double accumulativeNumberRugby, double numberOfLastTests) {
        this.accumulativeNumberFootball = accumulativeNumberFootball;
        this.hoursLastTestSince = hoursLastTestSince;
        this.assessmentRequestId = assessmentRequestId;
        this.accumulativeNumberRugby = accumulativeNumberRugby;
        this.numberOfLastTests = numberOfLastTests;
    }

    /**
     * Delegates to the five-argument constructor and then fills id. Both constructors therefore
     * share the same field assignments, and only the id differs between them.
     */
    public Usage(double accumulativeNumberFootball, double hoursLastTestSince, long assessmentRequestId, double accumulativeNumberRugby, double numberOfLastTests, long id) {
        this(accumulativeNumberFootball, hoursLastTestSince, assessmentRequestId, accumulativeNumberRugby, numberOfLastTests);
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Double getAccumulativeNumberFootball() {
        return accumulativeNumberFootball;
    }

    public Double getHoursLastTestSince() {
        return hoursLastTestSince;
    }

    public Long getAssessmentRequestId() {
        return assessmentRequestId;
    }

    public Double getAccumulativeNumberRugby() {
        return accumulativeNumberRugby;
    }

    public Double getNumberOfLastTests() {
        return numberOfLastTests;
    }
}
