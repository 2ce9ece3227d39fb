/*
 * Holds one point of a per-question location graph as Gson reads it: the question, an input value,
 * an average, the venue, an assessment date and lighting hours. Each accessor reads or replaces
 * one field directly.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationGraph implements Serializable {

    @SerializedName("QuestionId")
    @Expose
    private Integer QuestionId;
    @SerializedName("InputValue")
    @Expose
    private Integer InputValue;
    /**
     * Integer, as is InputValue, so an average sent with a fraction, such as 3.5, makes Gson throw
     * instead of rounding, while 3.0 reads as 3.
     */
    @SerializedName("AVGValues")
    @Expose
    private Integer AVGValues;
    @SerializedName("VenueId")
    @Expose
    private Integer VenueId;
    @SerializedName("AssessmentDate")
    @Expose
    private String AssessmentDate;
    /**
     * Kept as text; Gson's String reading also accepts a JSON number, so 12 arrives as "12" and a
     * caller parses it when it needs a number.
     */
    @SerializedName("LightingHours")
    @Expose
    private String LightingHours;

    public String getLightingHours() {
        return LightingHours;
    }

    public void setLightingHours(String LightingHours) {
        this.LightingHours = LightingHours;
    }

    public void setQuestionId(Integer QuestionId) {
        this.QuestionId = QuestionId;
    }

    public Integer getQuestionId() {
        return QuestionId;
    }

    public void setInputValue(Integer InputValue) {
        this.InputValue = InputValue;
    }

    public Integer getInputValue() {
        return InputValue;
    }

    public void setVenueId(Integer VenueId) {
        this.VenueId = VenueId;
    }

    public Integer getVenueId() {
        return VenueId;
    }

    public void setAssessmentDate(String AssessmentDate) {
        this.AssessmentDate = AssessmentDate;
    }

    public String getAssessmentDate() {
        return AssessmentDate;
    }

    public void setAVGValues(Integer AVGValues) {
        this.AVGValues = AVGValues;
    }

    public Integer getAVGValues() {
        return AVGValues;
    }

}
