/*
 * Saves and reads offline assessment answers in the assessment table through
 * DataBaseHelper.execute, so each callback fires before the method returns. The answers object
 * goes in as Gson JSON text and comes back as Data. Saving upserts the row keyed by test-condition
 * id, the two reads differ only in an is_completed = 1 filter, and updateIsUploaded changes the
 * upload flag of an existing row.
 */
package com.welraro.consultant.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welraro.consultant.database.model.assessment.AssessmentInfoDb;
import com.welraro.consultant.self_assessment.Data;

import static com.welraro.consultant.database.DataBaseHelper.*;

/**
 * The answers of an offline assessment, saved whole on every change, one row per test condition.
 */
public class SaveAssessmentQueryImplementation {

    public void createOrUpdateAssessment(final AssessmentInfoDb assessment, QueryResponse<Long> response) {
        execute(db -> {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VENUE_ID, assessment.getDbVenueId());
            values.put(COLUMN_ASSESSMENT_TYPE_ID, assessment.getDbAssessmentTypeId());
            values.put(COLUMN_ASSESSMENT_DATA, new Gson().toJson(assessment.getDbAssessmentData()));
            // Always written, so a save with isUploaded false sets the stored flag back to 0.
            values.put(COLUMN_IS_UPLOADED, assessment.isUploaded() ? 1 : 0);
            // A save that does not complete the assessment (an autosave) leaves a completed one completed.
            if (assessment.isCompleted()) {
                values.put(COLUMN_IS_COMPLETED, 1);
            }
            // onSuccess gets the test-condition id, not a SQLite row id.
            return upsert(db, TABLE_ASSESSMENT, assessment.getDbTestConditionId(), values);
        }, response);
    }

    public void readAssessment(long testConditionId, QueryResponse<AssessmentInfoDb> response) {
        execute(db -> read(db, testConditionId, false), response);
    }

    /**
     * The answers only when the assessment was completed; otherwise onFailure.
     */
    public void readCompletedAssessment(long testConditionId, QueryResponse<AssessmentInfoDb> response) {
        execute(db -> read(db, testConditionId, true), response);
    }

    public void updateIsUploaded(final boolean isUploaded, final long testConditionId, QueryResponse<Long> response) {
        // If there is no assessment row for the id, updateFlag throws and the callback is
        // onFailure.
        execute(db -> updateFlag(db, TABLE_ASSESSMENT, COLUMN_TEST_CONDITION_ID, testConditionId, COLUMN_IS_UPLOADED, isUploaded), response);
    }

    private AssessmentInfoDb read(SQLiteDatabase db, long testConditionId, boolean completedOnly) {
        // Example: id 7 with completedOnly gives "test_condition_id = ? AND is_completed = ?" with
        // arguments {"7", "1"}; without completedOnly it is only the first clause with {"7"}.
        String selection = COLUMN_TEST_CONDITION_ID + " = ?" + (completedOnly ? " AND " + COLUMN_IS_COMPLETED + " = ?" : "");
        String[] args = completedOnly ? new String[]{String.valueOf(testConditionId), "1"} : new String[]{String.valueOf(testConditionId)};
        try (Cursor c = db.query(TABLE_ASSESSMENT, null, selection, args, null, null, null)) {
            // Covers both a missing row and, for completed reads, a row not yet completed.
            if (!c.moveToFirst()) {
                throw new IllegalStateException("No assessment for test condition " + testConditionId);
            }
            return new AssessmentInfoDb(c.getString(c.getColumnIndexOrThrow(COLUMN_VENUE_ID)),
                    c.getLong(c.getColumnIndexOrThrow(COLUMN_ASSESSMENT_TYPE_ID)), testConditionId,
                    new Gson().fromJson(c.getString(c.getColumnIndexOrThrow(COLUMN_ASSESSMENT_DATA)), Data.class),
                    c.getInt(c.getColumnIndexOrThrow(COLUMN_IS_UPLOADED)) == 1,
                    c.getInt(c.getColumnIndexOrThrow(COLUMN_IS_COMPLETED)) == 1);
        }
    }
}
