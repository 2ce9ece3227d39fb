/*
 * Gson maps the reply's IsSuccess, Message and Data onto this class, and the nested Data carries
 * the membership flag and the list of paid feature names; the accessors only read and write these
 * fields.
 */
package com.welraro.consultant.dashboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Api/Consultant/WhoAmI, read for the membership state.
 */
public class WhoAMIResp {

    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * Null when the reply has no Data object, so check it before reading the membership.
     */
    @SerializedName("Data")
    @Expose
    private Data Data;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(Boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Data getData() {
        return Data;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    public static class Data {

        /**
         * Boxed, so a reply without HasMembership gives null here, not false.
         */
        @SerializedName("HasMembership")
        @Expose
        private Boolean HasMembership;
        /**
         * Names of the paid features of the membership, e.g. "Messaging".
         */
        @SerializedName("PaidFeatures")
        @Expose
        private ArrayList<String> PaidFeatures;

        public Boolean getHasMembership() {
            return HasMembership;
        }

        public void setHasMembership(Boolean HasMembership) {
            this.HasMembership = HasMembership;
        }

        /**
         * Returns the stored list itself, so changes to it change this object; null when the reply
         * has no PaidFeatures.
         */
        public ArrayList<String> getPaidFeatures() {
            return PaidFeatures;
        }

        public void setPaidFeatures(ArrayList<String> PaidFeatures) {
            this.PaidFeatures = PaidFeatures;
        }
    }
}
