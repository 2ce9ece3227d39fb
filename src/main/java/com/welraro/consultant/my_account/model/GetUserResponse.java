/*
 * Gson model of a user-profile reply: an IsSuccess flag plus a Data object with the consultant's
 * id, names, email, phone, address and avatar. A field is filled only when its JSON key is
 * present, so any getter may return null.
 */
package com.welraro.consultant.my_account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Api/Consultant/WhoAmI as MyAccount reads it: the signed-in consultant's profile.
 */
public class GetUserResponse {

    /**
     * This is a boxed Boolean, so a reply without the key gives null rather than false. Writing if
     * (getIsSuccess()) would then throw a NullPointerException while unboxing.
     */
    @SerializedName("IsSuccess")
    @Expose
    private Boolean IsSuccess;
    @SerializedName("Data")
    @Expose
    private Data Data;

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public Data getData() {
        return Data;
    }

    public static class Data {
        /**
         * This is typed Object, so Gson keeps whatever JSON type arrives: a number becomes a
         * Double, a string a String, and null stays null.
         */
        @SerializedName("ConsultantId")
        @Expose
        private Object ConsultantId;
        @SerializedName("FirstName")
        @Expose
        private String FirstName;
        @SerializedName("LastName")
        @Expose
        private String LastName;
        @SerializedName("Email")
        @Expose
        private String Email;
        @SerializedName("PhoneNumber")
        @Expose
        private String PhoneNumber;
        @SerializedName("Address")
        @Expose
        private String Address;
        /**
         * URL of the profile picture; empty or null when none was uploaded.
         */
        @SerializedName("Avatar")
        @Expose
        private String Avatar;

        public Object getConsultantId() {
            return ConsultantId;
        }

        public String getFirstName() {
            return FirstName;
        }

        public String getLastName() {
            return LastName;
        }

        public String getEmail() {
            return Email;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public String getAddress() {
            return Address;
        }

        public String getAvatar() {
            return Avatar;
        }
    }
}
