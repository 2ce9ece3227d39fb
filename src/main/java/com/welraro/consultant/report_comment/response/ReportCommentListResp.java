/*
 * Gson target for the comment list of one report: a success flag and a list of Datum entries. Each
 * entry holds who commented, the comment text and its creation date, as strings. A key missing
 * from the reply leaves its field null, and that includes the list itself.
 */
package com.welraro.consultant.report_comment.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope for a report's comment list.
 */
public class ReportCommentListResp {

    @SerializedName("Data")
    private ArrayList<Datum> mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;

    public ArrayList<Datum> getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    /**
     * One comment. The date is kept as the server's string, with no parsing here.
     */
    public static class Datum {

        @SerializedName("CommentBy")
        private String mCommentBy;
        @SerializedName("Comment")
        private String mComment;
        @SerializedName("CreateDate")
        private String mCreateDate;

        public String getCommentBy() {
            return mCommentBy;
        }

        public String getComment() {
            return mComment;
        }

        public String getCreateDate() {
            return mCreateDate;
        }
    }
}
