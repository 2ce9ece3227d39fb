/*
 * Gson model of the membership-detail reply: a success flag plus a Data object holding the current
 * plan, benefits, expiry date, status text and subscription flag as read from the server.
 */
package com.welraro.consultant.membership.mem_detail_resp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Membership/Detail: the user's membership.
 */
public class MemDetailedResp {

    /**
     * Null when the reply has no Data key, so check it before reading any field.
     */
    @SerializedName("Data")
    private Data mData;
    /**
     * Boxed, so it is null when IsSuccess is absent; unboxing it directly would throw.
     */
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;
    @SerializedName("StatusCode")
    private Long mStatusCode;

    public Data getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public static class Data {

        @SerializedName("Benefits")
        private String mBenefits;
        @SerializedName("CurrentPlan")
        private String mCurrentPlan;
        @SerializedName("ExpiryDate")
        private String mExpiryDate;
        /**
         * Primitive, so a missing IsSubscribed reads as false.
         */
        @SerializedName("IsSubscribed")
        private boolean mIsSubscribed;
        @SerializedName("MembershipStatus")
        private String mMembershipStatus;

        public String getBenefits() {
            return mBenefits;
        }

        public String getCurrentPlan() {
            return mCurrentPlan;
        }

        public String getExpiryDate() {
            return mExpiryDate;
        }

        public boolean isSubscribed() {
            return mIsSubscribed;
        }

        public String getMembershipStatus() {
            return mMembershipStatus;
        }
    }
}
