/*
 * Gson target for the pitch matter list reply: a success flag, a message and a list of Datum
 * items, one per pitch matter. Fields are filled by name from the JSON keys in the annotations,
 * and a key missing from the reply leaves its field null. Every field is an object or a boxed
 * type, so callers must null-check before unboxing or iterating.
 */
package com.welraro.consultant.pitch_matter.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of PitchMatter/List.
 */
public class PitchMatterListResponse {

    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public ArrayList<Datum> getData() {
        return mData;
    }

    /**
     * Returns a Boolean, so unboxing it in a condition throws when IsSuccess is absent from the
     * reply.
     */
    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * One pitch matter. The date, status, priority, image path and solution arrive as strings and
     * are kept exactly as the server sent them, with no parsing here.
     */
    public static class Datum {
        @SerializedName("Id")
        private Long mId;
        @SerializedName("Title")
        private String mTitle;
        @SerializedName("Text")
        private String mText;
        @SerializedName("CreateDate")
        private String mCreateDate;
        @SerializedName("Status")
        private String mStatus;
        @SerializedName("ImagePath")
        private String mImagePath;
        @SerializedName("Priority")
        private String mPriority;
        @SerializedName("Solution")
        private String mSolution;

        /**
         * Boxed Long, so it is null when the reply has no Id.
         */
        public Long getId() {
            return mId;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getText() {
            return mText;
        }

        public String getCreateDate() {
            return mCreateDate;
        }

        public String getStatus() {
            return mStatus;
        }

        public String getImagePath() {
            return mImagePath;
        }

        public String getPriority() {
            return mPriority;
        }

        public String getSolution() {
            return mSolution;
        }
    }
}
