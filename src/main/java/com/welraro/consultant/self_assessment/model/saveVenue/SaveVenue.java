/*
 * Groups the four sections of the venue info into one object that Gson writes with the keys Usage,
 * Lighting, UnderSoilHeating and ShareTest. The constructor stores the given references as they
 * are, so any section may be null. Changes made to a section object after construction are seen
 * here, and Java serialization of this object also serializes each non-null section.
 */
package com.welraro.consultant.self_assessment.model.saveVenue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Body of Api/Consultant/Assessment/SaveVenueInfo; also kept in the offline database. */
public class SaveVenue implements Serializable {

    @SerializedName("Usage")
    @Expose
    private Usage usage;
    @SerializedName("Lighting")
    @Expose
    private Lighting lighting;
    @SerializedName("UnderSoilHeating")
    @Expose
    private UnderSoilHeating underSoilHeating;
    @SerializedName("ShareTest")
    @Expose
    private ShareTest shareTest;

    public SaveVenue(Usage usage, Lighting lighting, UnderSoilHeating underSoilHeating, ShareTest shareTest) {
        this.usage = usage;
        this.lighting = lighting;
        this.underSoilHeating = underSoilHeating;
        this.shareTest = shareTest;
    }

    public Usage getUsage() {
        return usage;
    }

    public Lighting getLighting() {
        return lighting;
    }

    public UnderSoilHeating getUnderSoilHeating() {
        return underSoilHeating;
    }

    public ShareTest getShareTest() {
        return shareTest;
    }
}
