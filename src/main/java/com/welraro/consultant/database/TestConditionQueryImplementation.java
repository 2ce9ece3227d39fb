/*
 * Stores and lists the test conditions entered offline in the test_condition table. Its
 * autoincrement id is the local test-condition id that the venue info and assessment rows are
 * keyed by. Each method runs through DataBaseHelper.execute, so its callback fires before the
 * method returns. A row is listed while is_completed is 1 and is_uploaded is 0, and the two update
 * methods move it between those states.
 */
package com.welraro.consultant.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.welraro.consultant.database.model.condition.TestCondition;

import java.util.ArrayList;
import java.util.List;

import static com.welraro.consultant.database.DataBaseHelper.*;

/**
 * Test conditions entered offline. A condition is completed when its assessment is saved, and
 * uploaded once the sync has submitted it.
 */
public class TestConditionQueryImplementation {

    /**
     * Stores a new condition, neither completed nor uploaded; onSuccess gets its local id.
     */
    public void createTestCondition(final TestCondition testCondition, QueryResponse<Long> response) {
        execute(db -> {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VENUE_ID, testCondition.getVenueId());
            values.put(COLUMN_SURFACE_CONDITION_NAME, testCondition.getSurfaceConditionName());
            // A null temperature is stored as NULL, not 0.
            values.put(COLUMN_SURFACE_TEMPERATURE, testCondition.getSurfaceTemperature());
            values.put(COLUMN_SIGNATURE_DATA, testCondition.getSignatureData());
            values.put(COLUMN_DATE, testCondition.getDate());
            values.put(COLUMN_ASSESSMENT_TYPE_ID, testCondition.getAssessmentTypeId());
            // The id of the TestCondition is not written; SQLite assigns a new one, which is
            // returned here and passed to onSuccess.
            return db.insertOrThrow(TABLE_TEST_CONDITION, null, values);
        }, response);
    }

    /**
     * The completed conditions that are not uploaded yet, oldest first (an empty list when none).
     */
    public void readAllCompletedTestCondition(QueryResponse<List<TestCondition>> response) {
        execute(db -> {
            List<TestCondition> list = new ArrayList<>();
            try (Cursor c = db.query(TABLE_TEST_CONDITION, null, COLUMN_IS_COMPLETED + " = ? AND " + COLUMN_IS_UPLOADED + " = ?",
                    new String[]{"1", "0"}, null, null, COLUMN_ID)) {
                while (c.moveToNext()) {
                    int temperature = c.getColumnIndexOrThrow(COLUMN_SURFACE_TEMPERATURE);
                    list.add(new TestCondition(c.getLong(c.getColumnIndexOrThrow(COLUMN_ID)),
                            c.getString(c.getColumnIndexOrThrow(COLUMN_VENUE_ID)),
                            c.getString(c.getColumnIndexOrThrow(COLUMN_SURFACE_CONDITION_NAME)),
                            c.isNull(temperature) ? null : c.getInt(temperature),
                            c.getBlob(c.getColumnIndexOrThrow(COLUMN_SIGNATURE_DATA)),
                            c.getString(c.getColumnIndexOrThrow(COLUMN_DATE)),
                            c.getLong(c.getColumnIndexOrThrow(COLUMN_ASSESSMENT_TYPE_ID))));
                }
            }
            return list;
        }, response);
    }

    public void updateIsUploadedTestCondition(final boolean isUploaded, final long testConditionId, QueryResponse<Long> response) {
        // Keyed by this table's own id column, while the other tables use test_condition_id; a
        // missing id ends in onFailure.
        execute(db -> updateFlag(db, TABLE_TEST_CONDITION, COLUMN_ID, testConditionId, COLUMN_IS_UPLOADED, isUploaded), response);
    }

    public void updateIsCompletedTestCondition(final boolean isCompleted, final long testConditionId, QueryResponse<Long> response) {
        execute(db -> updateFlag(db, TABLE_TEST_CONDITION, COLUMN_ID, testConditionId, COLUMN_IS_COMPLETED, isCompleted), response);
    }
}
