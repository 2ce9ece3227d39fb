package com.welraro.consultant.self_assessment.model.newVenueList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One venue of the GetVenueByConsultant reply. Latitude and longitude are null when the venue has
 * no position.
 */
public class Data {

    @SerializedName("Id")
    @Expose
    private Long Id;
    @SerializedName("VenueName")
    @Expose
    private String VenueName;
    @SerializedName("Latitude")
    @Expose
    private String Latitude;
    @SerializedName("Longitude")
    @Expose
    private String Longitude;

    public Long getId() {
        return Id;
    }

    public String getVenueName() {
        return VenueName;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }
}
