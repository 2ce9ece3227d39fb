/*
 * Maps one report row of the GetByVenueId response: ids, report number and date, venue, city,
 * creator, submitter, assessment date and type, and a share flag. ViewResultFragment splits the
 * rows by comparing CreatedBy with the logged-in user id. It orders them by comparing ReportDate
 * strings. It opens the newest one using ReportNumber, Id and AssessmentTypeId. The accessors only
 * read and write the fields, with no checks.
 */
package com.welraro.consultant.extra_work.view_results.model.view_result_resp;

import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("AssessmentRequestId")
    private Long mAssessmentRequestId;
    @SerializedName("City")
    private String mCity;
    /**
     * Compared case-insensitively with the logged-in user id to decide whether a row goes in the
     * self-assessment list.
     */
    @SerializedName("CreatedBy")
    private String mCreatedBy;
    /**
     * The fragment unboxes Id for the latest-result check and opens no report whose id is 0.
     */
    @SerializedName("Id")
    private Long mId;
    /**
     * Compared as a plain String when rows are ordered, so the order is lexical: "10" sorts before
     * "9". A null date makes the comparator throw.
     */
    @SerializedName("ReportDate")
    private String mReportDate;
    /**
     * A String here; the fragment treats an empty value as meaning there is no report to open.
     */
    @SerializedName("ReportNumber")
    private String mReportNumber;
    @SerializedName("SubmitedBy")
    private String mSubmitedBy;
    @SerializedName("VenueName")
    private String mVenueName;

    @SerializedName("AssessmentDate")
    private String AssessmentDate;


    @SerializedName("SubmitedByUserId")
    private String SubmitedByUserId;
    @SerializedName("VenueId")
    private String VenueId;
    @SerializedName("AssessmentType")
    private String AssessmentType;

    public long getAssessmentTypeId() {
        return AssessmentTypeId;
    }

    public void setAssessmentTypeId(long assessmentTypeId) {
        AssessmentTypeId = assessmentTypeId;
    }

    /**
     * Primitive long, so a missing AssessmentTypeId key leaves 0 rather than null.
     */
    @SerializedName("AssessmentTypeId")
    private long AssessmentTypeId;

    /**
     * Primitive boolean, so it is false when the IsShareReport key is absent.
     */
    @SerializedName("IsShareReport")
    private boolean isShareReport;

    public boolean isShareReport() {
        return isShareReport;
    }

    public void setShareReport(boolean shareReport) {
        isShareReport = shareReport;
    }

    public String getVenueId() {
        return VenueId;
    }

    public void setVenueId(String venueId) {
        VenueId = venueId;
    }

    public String getSubmitedByUserId() {
        return SubmitedByUserId;
    }

    public void setSubmitedByUserId(String submitedByUserId) {
        SubmitedByUserId = submitedByUserId;
    }

    public String getAssessmentType() {
        return AssessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        AssessmentType = assessmentType;
    }

    public String getAssessmentDate() {
        return AssessmentDate;
    }

    public void setAssessmentDate(String assessmentDate) {
        AssessmentDate = assessmentDate;
    }



    public Long getAssessmentRequestId() {
        return mAssessmentRequestId;
    }

    public void setAssessmentRequestId(Long assessmentRequestId) {
        mAssessmentRequestId = assessmentRequestId;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        mCreatedBy = createdBy;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public String getReportDate() {
        return mReportDate;
    }

    public void setReportDate(String reportDate) {
        mReportDate = reportDate;
    }

    public String getReportNumber() {
        return mReportNumber;
    }

    public void setReportNumber(String reportNumber) {
        mReportNumber = reportNumber;
    }

    public String getSubmitedBy() {
        return mSubmitedBy;
    }

    public void setSubmitedBy(String submitedBy) {
        mSubmitedBy = submitedBy;
    }

    public String getVenueName() {
        return mVenueName;
    }

    public void setVenueName(String venueName) {
        mVenueName = venueName;
    }

}
