/*
 * Gson maps a notes reply onto this holder: an envelope and a list of notes, each with its id,
 * title, text, image path, creation date and venue id.
 */
package com.welraro.consultant.extra_work.view_notes.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of Note/List (and of Note/Delete, of which only IsSuccess is read).
 */
public class ViewNoteListResponse {

    /**
     * This is null, not an empty list, when the reply has no Data key, so callers must check for
     * null before iterating.
     */
    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public ArrayList<Datum> getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public static class Datum {
        /**
         * Id and VenueId are boxed Longs, so a missing key gives null, and unboxing that null
         * would throw.
         */
        @SerializedName("Id")
        private Long mId;
        @SerializedName("Title")
        private String mTitle;
        @SerializedName("Text")
        private String mText;
        @SerializedName("ImagePath")
        private String mImagePath;
        /**
         * The date is kept as the string received, without parsing.
         */
        @SerializedName("CreateDate")
        private String mCreateDate;
        @SerializedName("VenueId")
        private Long mVenueId;

        public Long getId() {
            return mId;
        }

        public String getmTitle() {
            return mTitle;
        }

        public String getText() {
            return mText;
        }

        public String getImagePath() {
            return mImagePath;
        }

        public String getCreateDate() {
            return mCreateDate;
        }

        public Long getVenueId() {
            return mVenueId;
        }
    }
}
