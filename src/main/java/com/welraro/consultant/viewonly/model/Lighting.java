/*
 * Describes the lighting recorded for one assessment request, mapped by Gson from capitalized JSON
 * keys: bulb model, type and wattage, ring count, lighting hours and its own id. Each accessor
 * reads or replaces one field with no range check, so zero or negative counts pass through as
 * sent.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lighting {

    @SerializedName("AssessmentRequestId")
    @Expose
    private Integer AssessmentRequestId;
    @SerializedName("Id")
    @Expose
    private Integer Id;
    /**
     * Kept as text, so leading zeros and letters in the model number survive as sent.
     */
    @SerializedName("BulbModelNumber")
    @Expose
    private String BulbModelNumber;
    /**
     * Integer here, while LocationGraph keeps LightingHours as a string. A value of 12.5 parses
     * there as "12.5" but makes Gson throw here, because its Integer reading rejects fractions.
     */
    @SerializedName("LightingHours")
    @Expose
    private Integer LightingHours;
    @SerializedName("BulbWattage")
    @Expose
    private Integer BulbWattage;
    @SerializedName("NumberOfRings")
    @Expose
    private Integer NumberOfRings;
    @SerializedName("BulbType")
    @Expose
    private String BulbType;

    public void setBulbModelNumber(String BulbModelNumber) {
        this.BulbModelNumber = BulbModelNumber;
    }

    public String getBulbModelNumber() {
        return BulbModelNumber;
    }

    public void setLightingHours(Integer LightingHours) {
        this.LightingHours = LightingHours;
    }

    public Integer getLightingHours() {
        return LightingHours;
    }

    public void setBulbWattage(Integer BulbWattage) {
        this.BulbWattage = BulbWattage;
    }

    public Integer getBulbWattage() {
        return BulbWattage;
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

    public void setNumberOfRings(Integer NumberOfRings) {
        this.NumberOfRings = NumberOfRings;
    }

    public Integer getNumberOfRings() {
        return NumberOfRings;
    }

    public void setBulbType(String BulbType) {
        this.BulbType = BulbType;
    }

    public String getBulbType() {
        return BulbType;
    }

}
