/*
 * Envelope of the ticket list: a success flag and a list of nested Datum tickets, each with its
 * fields mapped by Gson from the named keys.
 */
package com.welraro.consultant.support.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Api/Consultant/Support/List: the user's support tickets, newest first.
 */
public class SupportListResponse {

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

    /**
     * Static, so Gson can build it without an outer instance.
     */
    public static class Datum {
        @SerializedName("Id")
        @Expose
        private Long Id;
        @SerializedName("Subject")
        @Expose
        private String Subject;
        @SerializedName("Message")
        @Expose
        private String Message;
        @SerializedName("Priority")
        @Expose
        private String Priority;
        @SerializedName("CreatedDate")
        @Expose
        private String CreatedDate;
        /**
         * Primitive, so it stays false when the key is missing or null; Gson does not assign null
         * to primitive fields.
         */
        @SerializedName("IsRead")
        @Expose
        private boolean IsRead;
        /**
         * Replies in the ticket's thread the user has not opened yet.
         */
        @SerializedName("UnReadCount")
        @Expose
        private Integer UnReadCount;

        public Long getId() {
            return Id;
        }

        public String getSubject() {
            return Subject;
        }

        public String getMessage() {
            return Message;
        }

        public String getPriority() {
            return Priority;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        /**
         * The getter is named IsRead rather than getIsRead, and it returns the primitive value.
         */
        public boolean IsRead() {
            return IsRead;
        }

        /**
         * Boxed and null when the key is absent; check for null before unboxing.
         */
        public Integer getUnReadCount() {
            return UnReadCount;
        }
    }
}
