/*
 * Gson model of one plan as listed by MemPlanAdapter. The amount stays a string and is copied
 * unchanged into MEM_AMOUNT.
 */
package com.welraro.consultant.membership.meme_plan_resp;

import com.google.gson.annotations.SerializedName;

/**
 * A membership plan: its id and price go to the payment.
 */
public class Datum {

    @SerializedName("Amount")
    private String mAmount;
    @SerializedName("Benefits")
    private String mBenefits;
    /**
     * Boxed Long; MemPlanAdapter converts it with String.valueOf, so a missing id becomes "null".
     */
    @SerializedName("Id")
    private Long mId;
    @SerializedName("Name")
    private String mName;

    public String getAmount() {
        return mAmount;
    }

    public String getBenefits() {
        return mBenefits;
    }

    public Long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
