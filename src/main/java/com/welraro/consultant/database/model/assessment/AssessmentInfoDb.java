/*
 * Holds one assessment row as SaveAssessmentQueryImplementation writes and reads it: venue id,
 * assessment type id, test-condition id, the answers as a Data object and the two flags. Fields
 * are set once in the constructor and only read afterwards.
 */
package com.welraro.consultant.database.model.assessment;

import com.welraro.consultant.self_assessment.Data;

/**
 * The answers of an offline assessment as stored locally.
 */
public class AssessmentInfoDb {
    private String dbVenueId;
    private long dbAssessmentTypeId;
    private long dbTestConditionId;
    private Data dbAssessmentData;
    private boolean isUploaded;
    /**
     * On save, true marks the row completed, while false leaves the stored flag as it is;
     * isUploaded, by contrast, is always written.
     */
    private boolean isCompleted;

    public AssessmentInfoDb(String dbVenueId, long dbAssessmentTypeId, long dbTestConditionId, Data dbAssessmentData,
                            boolean isUploaded, boolean isCompleted) {
        this.dbVenueId = dbVenueId;
        this.dbAssessmentTypeId = dbAssessmentTypeId;
        this.dbTestConditionId = dbTestConditionId;
        this.dbAssessmentData = dbAssessmentData;
        this.isUploaded = isUploaded;
        this.isCompleted = isCompleted;
    }

    public String getDbVenueId() {
        return dbVenueId;
    }

    public long getDbAssessmentTypeId() {
        return dbAssessmentTypeId;
    }

    public long getDbTestConditionId() {
        return dbTestConditionId;
    }

    public Data getDbAssessmentData() {
        return dbAssessmentData;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public boolean isCompleted() {
        return isCompleted;
    }
}
