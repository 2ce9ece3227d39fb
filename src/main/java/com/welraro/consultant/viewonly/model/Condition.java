/*
 * Holds one surface-condition record tied to an assessment request and a venue, mapped by Gson
 * from capitalized JSON keys. It keeps a report number, ids, a condition name, the surface
 * temperature, a signature path, active and deleted flags and three date fields. Dates and the
 * path are kept as plain strings with no parsing or format check, and each accessor reads or
 * replaces one field directly.
 */
package com.welraro.consultant.viewonly.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Condition {

    @SerializedName("ReportNumber")
    @Expose
    private String ReportNumber;
    @SerializedName("AssessmentRequestId")
    @Expose
    private Integer AssessmentRequestId;
    @SerializedName("Id")
    @Expose
    private Integer Id;
    @SerializedName("CreateDate")
    @Expose
    private String CreateDate;
    /**
     * Boxed Boolean, here and for IsActive, so an absent key leaves null, and unboxing a getter
     * result in an if test throws a NullPointerException unless it is checked first.
     */
    @SerializedName("IsDelete")
    @Expose
    private Boolean IsDelete;
    @SerializedName("SurfaceConditionName")
    @Expose
    private String SurfaceConditionName;
    @SerializedName("VenueId")
    @Expose
    private Integer VenueId;
    /**
     * Stores the path text only; nothing here loads or checks the file.
     */
    @SerializedName("SignaturePath")
    @Expose
    private String SignaturePath;
    @SerializedName("IsActive")
    @Expose
    private Boolean IsActive;
    /**
     * All three date fields are strings taken as sent. Comparing them orders them as text, which
     * matches time order only if the server uses one fixed-width format.
     */
    @SerializedName("Date")
    @Expose
    private String Date;
    @SerializedName("UpdateDate")
    @Expose
    private String UpdateDate;
    /**
     * Integer, so Gson reads 21 or 21.0 as 21 but fails with a JsonSyntaxException on 21.5.
     */
    @SerializedName("SurfaceTemperature")
    @Expose
    private Integer SurfaceTemperature;

    public void setIsActive(Boolean IsActive) {
        this.IsActive = IsActive;
    }

    public Boolean getIsActive() {
        return IsActive;
    }

    public void setSignaturePath(String SignaturePath) {
        this.SignaturePath = SignaturePath;
    }

    public String getSignaturePath() {
        return SignaturePath;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getDate() {
        return Date;
    }

    public void setUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setSurfaceTemperature(Integer SurfaceTemperature) {
        this.SurfaceTemperature = SurfaceTemperature;
    }

    public Integer getSurfaceTemperature() {
        return SurfaceTemperature;
    }

    public void setIsDelete(Boolean IsDelete) {
        this.IsDelete = IsDelete;
    }

    public Boolean getIsDelete() {
        return IsDelete;
    }

    public void setReportNumber(String ReportNumber) {
        this.ReportNumber = ReportNumber;
    }

    public String getReportNumber() {
        return ReportNumber;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public Integer getId() {
        return Id;
    }

    public void setAssessmentRequestId(Integer AssessmentRequestId) {
        this.AssessmentRequestId = AssessmentRequestId;
    }

    public Integer getAssessmentRequestId() {
        return AssessmentRequestId;
    }

    public void setVenueId(Integer VenueId) {
        this.VenueId = VenueId;
    }

    public Integer getVenueId() {
        return VenueId;
    }

    public void setSurfaceConditionName(String SurfaceConditionName) {
        this.SurfaceConditionName = SurfaceConditionName;
    }

    public String getSurfaceConditionName() {
        return SurfaceConditionName;
    }

}
