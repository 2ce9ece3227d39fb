/*
 * Gson reads the Note/Create reply into these two fields; IsSuccess is boxed, so it is null when
 * the key is absent.
 */
package com.welraro.consultant.extra_work.view_notes.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Note/Create.
 */
public class ViewNoteCreateResponse {

    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }
}
