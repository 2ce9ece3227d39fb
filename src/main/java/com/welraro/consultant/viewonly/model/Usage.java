package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a venue's usage since the last test. Every field is null when its key is absent.
 */
public class Usage {

    @SerializedName("NumberOfLastTests")
    @Expose
    private Double NumberOfLastTests;
    @SerializedName("HoursLastTestSince")
    @Expose
    private Double HoursLastTestSince;
    @SerializedName("AccumulativeNumberFootball")
    @Expose
    private Double AccumulativeNumberFootball;
    @SerializedName("AccumulativeNumberRugby")
    @Expose
    private Double AccumulativeNumberRugby;

    public Double getNumberOfLastTests() {
        return NumberOfLastTests;
    }

    public Double getHoursLastTestSince() {
        return HoursLastTestSince;
    }

    public Double getAccumulativeNumberFootball() {
        return AccumulativeNumberFootball;
    }

    public Double getAccumulativeNumberRugby() {
        return AccumulativeNumberRugby;
    }
}
