/*
 * Gson model of the reply listing the messages of one thread; each Datum becomes one row of
 * MessageThreadListAdapter.
 */
package com.welraro.consultant.message.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Message/ThreadList: the messages of one thread, oldest first.
 */
public class MessageThreadListResponse {

    /**
     * Null when Data is absent; an empty array gives an empty list.
     */
    @SerializedName("Data")
    private ArrayList<Datum> mData;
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

        /**
         * Null or empty means no image; any other value is handed to Picasso to load.
         */
        @SerializedName("AttachedDocPath")
        private String mAttachedDocPath;
        /**
         * Raw timestamp string, formatted by Utility.newFormattedDate before display.
         */
        @SerializedName("CreatedDate")
        private String mCreatedDate;
        @SerializedName("Message")
        private String mMessage;
        /**
         * Null hides the note label; any other value, even an empty one, shows it.
         */
        @SerializedName("NoteId")
        private String mNoteId;
        @SerializedName("SenderName")
        private String mSenderName;

        public String getAttachedDocPath() {
            return mAttachedDocPath;
        }

        public String getCreatedDate() {
            return mCreatedDate;
        }

        public String getMessage() {
            return mMessage;
        }

        public String getNoteId() {
            return mNoteId;
        }

        public String getSenderName() {
            return mSenderName;
        }
    }
}
