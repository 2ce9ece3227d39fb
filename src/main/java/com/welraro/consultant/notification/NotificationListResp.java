/*
 * Gson model of the notification-list reply: an IsSuccess flag and a list of entries, each with an
 * id, subject, message and creation date as sent. A reply without the Data key leaves getData()
 * null, which NotificationArchiveActivity treats like an empty list.
 */
package com.welraro.consultant.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Api/Consultant/Notification/List: the signed-in user's notifications not yet archived.
 */
public class NotificationListResp {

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
        /**
         * Kept as the raw JSON string; nothing here parses it into a date.
         */
        @SerializedName("CreatedDate")
        @Expose
        private String CreatedDate;

        public Long getId() {
            return Id;
        }

        public String getSubject() {
            return Subject;
        }

        public String getMessage() {
            return Message;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }
    }
}
