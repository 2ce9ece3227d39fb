/*
 * Carries the lighting answers for one assessment request, which Gson writes under the capitalised
 * keys above. The six-argument constructor leaves Id null, so Gson's default settings omit Id when
 * writing it. The seven-argument constructor delegates to the six-argument one and then sets Id.
 * Numbers come in as primitives and are boxed into the fields, so no numeric field is null after
 * either constructor. There are no setters.
 */
package com.welraro.consultant.self_assessment.model.saveVenue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The lighting section of the venue info. Id is that of the stored record, null for a new one. */
public class Lighting implements Serializable {

    @SerializedName("Id")
    @Expose
    private Long id;
    @SerializedName("BulbModelNumber")
    @Expose
    private String bulbModelNumber;
    @SerializedName("LightingHours")
    @Expose
    private Double lightingHours;
    @SerializedName("BulbWattage")
    @Expose
    private Double bulbWattage;
    @SerializedName("AssessmentRequestId")
    @Expose
    private Long assessmentRequestId;
    @SerializedName("NumberOfRings")
    @Expose
    private Double numberOfRings;
    @SerializedName("BulbType")
    @Expose
    private String bulbType;

    /**
     * Each double is boxed as given, so for example lightingHours 6 is stored as 6.0 and written
     * to JSON as 6.0.
     */
    public Lighting(String bulbModelNumber, double lightingHours, double bulbWattage, long assessmentRequestId, double numberOfRings, String bulbType) {
        this.bulbModelNumber = bulbModelNumber;
        this.lightingHours = lightingHours;
        this.bulbWattage = bulbWattage;
        this.assessmentRequestId = assessmentRequestId;
        this.numberOfRings = numberOfRings;
        this.bulbType = bulbType;
    }

    /**
     * Calls the six-argument constructor first, so both paths set the same fields. The id is a
     * primitive long here, so this path cannot leave it null.
     */
    public Lighting(String bulbModelNumber, double lightingHours, double bulbWattage, long assessmentRequestId, double numberOfRings, String bulbType, long id) {
        this(bulbModelNumber, lightingHours, bulbWattage, assessmentRequestId, numberOfRings, bulbType);
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getBulbModelNumber() {
        return bulbModelNumber;
    }

    public Double getLightingHours() {
        return lightingHours;
    }

    public Double getBulbWattage() {
        return bulbWattage;
    }

    public Long getAssessmentRequestId() {
        return assessmentRequestId;
    }

    public Double getNumberOfRings() {
        return numberOfRings;
    }

    public String getBulbType() {
        return bulbType;
    }
}
