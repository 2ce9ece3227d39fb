/*
 * Holds one venue_info row as SaveVenueQueryImplementation reads it, with fields set once in the
 * constructor and only read afterwards.
 */
package com.welraro.consultant.database.model.venueinfo;

import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;

import java.io.Serializable;

/**
 * The venue info form of an offline assessment as stored locally.
 */
public class VenueInfoDb implements Serializable {
    /**
     * Text, unlike the long ids elsewhere; the reader fills it with String.valueOf of the id.
     */
    private String dbTestConditionId;
    private String dbVenueId;
    private long dbAssessmentTypeId;
    /**
     * Java serialization of this object also writes this field, so a non-null value must itself be
     * Serializable.
     */
    private SaveVenue dbSaveVenue;

    public VenueInfoDb(String dbTestConditionId, String dbVenueId, long dbAssessmentTypeId, SaveVenue dbSaveVenue) {
        this.dbTestConditionId = dbTestConditionId;
        this.dbVenueId = dbVenueId;
        this.dbAssessmentTypeId = dbAssessmentTypeId;
        this.dbSaveVenue = dbSaveVenue;
    }

    public String getDbTestConditionId() {
        return dbTestConditionId;
    }

    public String getDbVenueId() {
        return dbVenueId;
    }

    public long getDbAssessmentTypeId() {
        return dbAssessmentTypeId;
    }

    public SaveVenue getDbSaveVenue() {
        return dbSaveVenue;
    }
}
