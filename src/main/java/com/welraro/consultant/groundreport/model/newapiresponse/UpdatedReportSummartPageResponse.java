/*
 * A Gson envelope holding a single Data summary with the reply's IsSuccess and Message. Each field
 * is null when its key is missing, so check IsSuccess null-safely before reading Data.
 */
package com.welraro.consultant.groundreport.model.newapiresponse;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope for the ReportSummaryPageDetail reply.
 */
public class UpdatedReportSummartPageResponse {

    @SerializedName("Data")
    private Data mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;

    public Data getData() {
        return mData;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public String getMessage() {
        return mMessage;
    }
}
