/*
 * Gson model of the recipient-list reply: a success flag plus one entry per user, with email,
 * name, role and user id, all kept as strings.
 */
package com.welraro.consultant.message.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Assessment/GetUsersListForMessage: the users a message can be sent to.
 */
public class GetSharedUserResponse {

    /**
     * Null if Data is absent; an empty array gives an empty list.
     */
    @SerializedName("Data")
    private ArrayList<Datum> mData;
    /**
     * Boxed, so it is null when IsSuccess is absent.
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

    public static class Datum {

        @SerializedName("Email")
        private String mEmail;
        @SerializedName("Name")
        private String mName;
        @SerializedName("Role")
        private String mRole;
        /**
         * Kept as a string, unlike the Long ids in the message models.
         */
        @SerializedName("UserId")
        private String mUserId;

        public String getEmail() {
            return mEmail;
        }

        public String getName() {
            return mName;
        }

        public String getRole() {
            return mRole;
        }

        public String getUserId() {
            return mUserId;
        }
    }
}
