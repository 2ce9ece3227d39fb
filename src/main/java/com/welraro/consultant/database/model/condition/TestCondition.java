/*
 * Holds one test_condition row, as passed to createTestCondition and returned by
 * readAllCompletedTestCondition; all fields are set in the constructor and only read afterwards.
 */
package com.welraro.consultant.database.model.condition;

/**
 * A test condition entered offline, sent to AddCondition when the assessment is synced.
 */
public class TestCondition {
    /**
     * The local row id; createTestCondition ignores it and SQLite assigns a fresh one.
     */
    private long id;
    private String venueId;
    private String surfaceConditionName;
    /**
     * Boxed so a missing temperature stays null through storing and reading.
     */
    private Integer surfaceTemperature;
    /**
     * The array is kept and returned as passed, not copied.
     */
    private byte[] signatureData;
    private String date;
    private long assessmentTypeId;

    public TestCondition(long id, String venueId, String surfaceConditionName, Integer surfaceTemperature,
                         byte[] signatureData, String date, long assessmentTypeId) {
        this.id = id;
        this.venueId = venueId;
        this.surfaceConditionName = surfaceConditionName;
        this.surfaceTemperature = surfaceTemperature;
        this.signatureData = signatureData;
        this.date = date;
        this.assessmentTypeId = assessmentTypeId;
    }

    public long getId() {
        return id;
    }

    public String getVenueId() {
        return venueId;
    }

    public String getSurfaceConditionName() {
        return surfaceConditionName;
    }

    public Integer getSurfaceTemperature() {
        return surfaceTemperature;
    }

    public byte[] getSignatureData() {
        return signatureData;
    }

    public String getDate() {
        return date;
    }

    public long getAssessmentTypeId() {
        return assessmentTypeId;
    }
}
