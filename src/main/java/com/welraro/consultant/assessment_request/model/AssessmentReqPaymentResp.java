/*
 * Holds the parsed reply to a payment step for an assessment request. Gson fills the envelope
 * (success flag, message, numeric status code) and one nested Data object from the JSON keys in
 * each @SerializedName, and callers read them through the getters. Missing keys leave fields null,
 * so every getter, including the Boolean and numeric ones, can return null.
 */
package com.welraro.consultant.assessment_request.model;

import com.google.gson.annotations.SerializedName;

public class AssessmentReqPaymentResp {

    /**
     * A single object here, not a list as in the list reply, so a JSON array under "Data" does not
     * fit this type.
     */
    @SerializedName("Data")
    private Data mData;
    @SerializedName("IsSuccess")
    private Boolean mIsSuccess;
    @SerializedName("Message")
    private String mMessage;
    /**
     * Parsed as a Long, so a non-numeric status code in the JSON makes Gson fail instead of
     * storing the text.
     */
    @SerializedName("StatusCode")
    private Long mStatusCode;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public Boolean getIsSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Long getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(Long statusCode) {
        mStatusCode = statusCode;
    }

    public class Data {

        /**
         * A Double wrapper, so it is null rather than 0.0 when the key is absent.
         */
        @SerializedName("Amount")
        private Double mAmount;
        @SerializedName("AssessmentRequestsId")
        private Long mAssessmentRequestsId;
        @SerializedName("Description")
        private String mDescription;
        @SerializedName("Id")
        private Long mId;
        /**
         * A Boolean wrapper, so a missing key yields null, and unboxing it would throw.
         */
        @SerializedName("IsRecurring")
        private Boolean mIsRecurring;
        /**
         * Stored and returned as an opaque string; nothing in this class builds or checks it.
         */
        @SerializedName("Nonce")
        private String mNonce;
        @SerializedName("PaymentStatus")
        private String mPaymentStatus;

        public Double getAmount() {
            return mAmount;
        }

        public void setAmount(Double amount) {
            mAmount = amount;
        }

        public Long getAssessmentRequestsId() {
            return mAssessmentRequestsId;
        }

        public void setAssessmentRequestsId(Long assessmentRequestsId) {
            mAssessmentRequestsId = assessmentRequestsId;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public Long getId() {
            return mId;
        }

        public void setId(Long id) {
            mId = id;
        }

        public Boolean getIsRecurring() {
            return mIsRecurring;
        }

        public void setIsRecurring(Boolean isRecurring) {
            mIsRecurring = isRecurring;
        }

        public String getNonce() {
            return mNonce;
        }

        public void setNonce(String nonce) {
            mNonce = nonce;
        }

        public String getPaymentStatus() {
            return mPaymentStatus;
        }

        public void setPaymentStatus(String paymentStatus) {
            mPaymentStatus = paymentStatus;
        }

    }
}
