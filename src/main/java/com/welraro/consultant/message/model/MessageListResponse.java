/*
 * Gson model of the thread-list reply that MessageListFragment hands to MessageListAdapter; each
 * Datum is one thread row.
 */
package com.welraro.consultant.message.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Message/List: the user's message threads, newest first.
 */
public class MessageListResponse {

    /**
     * Null when Data is absent; MessageListFragment then returns without touching the views.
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
         * Raw timestamp string; MessageListAdapter shows only the part before the first "T".
         */
        @SerializedName("CreatedDate")
        private String mCreatedDate;
        /**
         * Boxed; the adapter calls toString on it to build the thread id argument, so a missing id
         * throws at tap time.
         */
        @SerializedName("Id")
        private Long mId;
        /**
         * Primitive, so a missing IsRead reads as false and the row is styled as unread.
         */
        @SerializedName("IsRead")
        private boolean mIsRead;
        @SerializedName("Message")
        private String mMessage;
        @SerializedName("Priority")
        private String mPriority;
        @SerializedName("Subject")
        private String mSubject;
        /**
         * Primitive int that defaults to 0 when absent, which keeps the unread badge hidden.
         */
        @SerializedName("UnReadCount")
        private int mUnReadCount;

        public String getCreatedDate() {
            return mCreatedDate;
        }

        public Long getId() {
            return mId;
        }

        /**
         * Gson reads the field, not this getter, so the getter's capital-I name matters only to
         * callers.
         */
        public boolean IsRead() {
            return mIsRead;
        }

        public String getMessage() {
            return mMessage;
        }

        public String getPriority() {
            return mPriority;
        }

        public String getSubject() {
            return mSubject;
        }

        public int getUnReadCount() {
            return mUnReadCount;
        }
    }
}
