/*
 * Gson model of the plan-list reply; its Data array is what MemPlanAdapter lists.
 */
package com.welraro.consultant.membership.meme_plan_resp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Membership/GetPlans.
 */
public class MemPlan {

    /**
     * Null if the reply omits Data; an empty array gives an empty list.
     */
    @SerializedName("Data")
    private ArrayList<Datum> mData;
    /**
     * Boxed, so it is null when absent.
     */
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;
    @SerializedName("StatusCode")
    private Long mStatusCode;

    public ArrayList<Datum> getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }
}
