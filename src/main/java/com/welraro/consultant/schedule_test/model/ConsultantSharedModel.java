/*
 * Holds the data for one schedule row: ids, venue, report number, assessment and report dates as
 * strings, an assessment request id, and two flags that decide which action the row offers. The
 * adapter reads the dates for display and the flags to label and route the button. The ids are
 * passed on to the next screens.
 */
package com.welraro.consultant.schedule_test.model;

public class ConsultantSharedModel {

    /**
     * Boxed Longs stay null until set; the adapter calls toString on Id and VenueId, so rows that
     * are tapped need both set.
     */
    private Long Id;
    private Long VenueId;
    private Long AssessmentTypeId;
    private String AssessmentDate;
    private String VenueName;
    private String ReportNumber;
    private String ReportDate;
    /**
     * Both flags start as false, so an item built without setting them unboxes safely and the
     * adapter gives it no action label.
     */
    private Boolean isSharedAssessment = false;
    private Boolean isAssignAssessment = false;
    private Long assessmentRequestId;

    public Long getAssessmentRequestId() {
        return assessmentRequestId;
    }

    public void setAssessmentRequestId(Long assessmentRequestId) {
        this.assessmentRequestId = assessmentRequestId;
    }

    public Boolean getAssignAssessment() {
        return isAssignAssessment;
    }

    /**
     * Passing null here replaces the false default, and the adapter's boolean checks would then
     * throw on unboxing.
     */
    public void setAssignAssessment(Boolean assignAssessment) {
        isAssignAssessment = assignAssessment;
    }

    public Boolean getSharedAssessment() {
        return isSharedAssessment;
    }

    public void setSharedAssessment(Boolean sharedAssessment) {
        isSharedAssessment = sharedAssessment;
    }

    public String getAssessmentDate() {
        return AssessmentDate;
    }

    public void setAssessmentDate(String assessmentDate) {
        AssessmentDate = assessmentDate;
    }

    public String getVenueName() {
        return VenueName;
    }

    public void setVenueName(String venueName) {
        VenueName = venueName;
    }

    public Long getVenueId() {
        return VenueId;
    }

    public void setVenueId(Long venueId) {
        VenueId = venueId;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getReportNumber() {
        return ReportNumber;
    }

    public void setReportNumber(String reportNumber) {
        ReportNumber = reportNumber;
    }

    public String getReportDate() {
        return ReportDate;
    }

    public void setReportDate(String reportDate) {
        ReportDate = reportDate;
    }

    public Long getAssessmentTypeId() {
        return AssessmentTypeId;
    }

    public void setAssessmentTypeId(Long assessmentTypeId) {
        AssessmentTypeId = assessmentTypeId;
    }
}
