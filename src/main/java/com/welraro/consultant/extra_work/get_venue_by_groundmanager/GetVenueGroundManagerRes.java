package com.welraro.consultant.extra_work.get_venue_by_groundmanager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welraro.consultant.self_assessment.model.newVenueList.Data;

import java.util.ArrayList;

/**
 * The GetVenueByConsultant reply as the venue spinners read it. Each Datum is the venue of
 * newVenueList.Data.
 */
public class GetVenueGroundManagerRes {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Data")
    @Expose
    private ArrayList<Datum> Data;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public ArrayList<Datum> getData() {
        return Data;
    }

    public static class Datum extends Data {
    }
}
