package com.welraro.consultant.self_assessment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo of an assessment with its note. fileUrl is the URL the server returned for the
 * upload (online) or a local file path (offline, before the upload).
 */
public class AssessmentImages implements Serializable {

    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("fileUrl")
    @Expose
    private String fileUrl;

    public AssessmentImages() {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
