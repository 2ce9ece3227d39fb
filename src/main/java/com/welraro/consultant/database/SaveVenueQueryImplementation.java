/*
 * Saves and reads the venue info form of offline assessments in the venue_info table, one row per
 * test-condition id, through DataBaseHelper.execute, so callbacks fire before the method returns.
 * The SaveVenue object is stored as Gson JSON and rebuilt on read. The completed-only read adds an
 * is_completed = 1 filter, and the two update methods each change one flag of an existing row.
 */
package com.welraro.consultant.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welraro.consultant.database.model.venueinfo.VenueInfoDb;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;

import static com.welraro.consultant.database.DataBaseHelper.*;

/**
 * The venue info form of an offline assessment, one row per test condition.
 */
public class SaveVenueQueryImplementation {

    public void createOrUpdateSaveVenueInfo(final SaveVenue saveVenue, final String venueId, final long assessmentTypeId,
                                            final long testConditionId, QueryResponse<Long> response) {
        execute(db -> {
            ContentValues values = new ContentValues();
            values.put(COLUMN_VENUE_ID, venueId);
            values.put(COLUMN_ASSESSMENT_TYPE_ID, assessmentTypeId);
            values.put(COLUMN_SAVE_VENUE, new Gson().toJson(saveVenue));
            // The values hold neither is_completed nor is_uploaded. An update therefore keeps
            // their stored values, and a first insert gets the default 0, so saving the form again
            // does not reset them.
            return upsert(db, TABLE_VENUE_INFO, testConditionId, values);
        }, response);
    }

    public void readSaveVenueInfo(long testConditionId, QueryResponse<VenueInfoDb> response) {
        execute(db -> read(db, testConditionId, false), response);
    }

    /**
     * The venue info only when its assessment was completed; otherwise onFailure.
     */
    public void readCompletedSaveVenueInfo(long testConditionId, QueryResponse<VenueInfoDb> response) {
        // A new row has is_completed 0, so this read fails until updateIsCompleted(true, id) has
        // set the flag.
        execute(db -> read(db, testConditionId, true), response);
    }

    public void updateIsCompleted(final boolean isCompleted, final long testConditionId, QueryResponse<Long> response) {
        // Ends in onFailure when there is no venue info row for the id.
        execute(db -> updateFlag(db, TABLE_VENUE_INFO, COLUMN_TEST_CONDITION_ID, testConditionId, COLUMN_IS_COMPLETED, isCompleted), response);
    }

    public void updateIsUploaded(final boolean isUploaded, final long testConditionId, QueryResponse<Long> response) {
        execute(db -> updateFlag(db, TABLE_VENUE_INFO, COLUMN_TEST_CONDITION_ID, testConditionId, COLUMN_IS_UPLOADED, isUploaded), response);
    }

    private VenueInfoDb read(SQLiteDatabase db, long testConditionId, boolean completedOnly) {
        String selection = COLUMN_TEST_CONDITION_ID + " = ?" + (completedOnly ? " AND " + COLUMN_IS_COMPLETED + " = ?" : "");
        String[] args = completedOnly ? new String[]{String.valueOf(testConditionId), "1"} : new String[]{String.valueOf(testConditionId)};
        try (Cursor c = db.query(TABLE_VENUE_INFO, null, selection, args, null, null, null)) {
            if (!c.moveToFirst()) {
                // Example: a row for id 7 with is_completed 0 lets readSaveVenueInfo(7) succeed
                // while readCompletedSaveVenueInfo(7) throws here.
                throw new IllegalStateException("No venue info for test condition " + testConditionId);
            }
            // The test-condition id is passed on as text, and the flag columns are not read.
            return new VenueInfoDb(String.valueOf(testConditionId),
                    c.getString(c.getColumnIndexOrThrow(COLUMN_VENUE_ID)),
                    c.getLong(c.getColumnIndexOrThrow(COLUMN_ASSESSMENT_TYPE_ID)),
                    new Gson().fromJson(c.getString(c.getColumnIndexOrThrow(COLUMN_SAVE_VENUE)), SaveVenue.class));
        }
    }
}
