/*
 * Owns the SQLite file of offline assessments and the shared helpers the query classes call.
 * onCreate makes three tables: test_condition with its own autoincrement id, and venue_info and
 * assessment keyed by test_condition_id, so each of those holds at most one row per condition.
 * Query classes pass a lambda to execute, which opens the database through the single getInstance
 * helper, runs the lambda on the calling thread and reports onSuccess or onFailure. The writes
 * those lambdas share are upsert and updateFlag.
 */
package com.welraro.consultant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welraro.consultant.MyApplication;

/**
 * The local database of offline assessments: one test condition per assessment, and its venue
 * info and answers keyed by the local test-condition id.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "offline_assessment.db";
    /**
     * onUpgrade is empty, so raising this number runs it and leaves every existing table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Package-visible so the query classes can use these names through a static import.
     */
    static final String TABLE_TEST_CONDITION = "test_condition";
    static final String TABLE_VENUE_INFO = "venue_info";
    static final String TABLE_ASSESSMENT = "assessment";

    static final String COLUMN_ID = "id";
    static final String COLUMN_TEST_CONDITION_ID = "test_condition_id";
    static final String COLUMN_VENUE_ID = "venue_id";
    static final String COLUMN_ASSESSMENT_TYPE_ID = "assessment_type_id";
    static final String COLUMN_SURFACE_CONDITION_NAME = "surface_condition_name";
    static final String COLUMN_SURFACE_TEMPERATURE = "surface_temperature";
    static final String COLUMN_SIGNATURE_DATA = "signature_data";
    static final String COLUMN_DATE = "date";
    static final String COLUMN_SAVE_VENUE = "save_venue";
    static final String COLUMN_ASSESSMENT_DATA = "assessment_data";
    static final String COLUMN_IS_COMPLETED = "is_completed";
    static final String COLUMN_IS_UPLOADED = "is_uploaded";

    /**
     * Rebuilt by getInstance whenever MyApplication.context changes.
     */
    private static DataBaseHelper instance;
    private final Context context;

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The helper of the running application (MyApplication.context).
     */
    public static synchronized DataBaseHelper getInstance() {
        // Compares by reference: any different context object closes the old helper and opens a
        // new one.
        if (instance == null || instance.context != MyApplication.context) {
            if (instance != null) instance.close();
            instance = new DataBaseHelper(MyApplication.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TEST_CONDITION + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_VENUE_ID + " TEXT, "
                + COLUMN_SURFACE_CONDITION_NAME + " TEXT, "
                + COLUMN_SURFACE_TEMPERATURE + " INTEGER, "
                + COLUMN_SIGNATURE_DATA + " BLOB, "
                + COLUMN_DATE + " TEXT, "
                + COLUMN_ASSESSMENT_TYPE_ID + " INTEGER, "
                + COLUMN_IS_COMPLETED + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_IS_UPLOADED + " INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_VENUE_INFO + " ("
                + COLUMN_TEST_CONDITION_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_VENUE_ID + " TEXT, "
                + COLUMN_ASSESSMENT_TYPE_ID + " INTEGER, "
                + COLUMN_SAVE_VENUE + " TEXT, "
                + COLUMN_IS_COMPLETED + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_IS_UPLOADED + " INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_ASSESSMENT + " ("
                + COLUMN_TEST_CONDITION_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_VENUE_ID + " TEXT, "
                + COLUMN_ASSESSMENT_TYPE_ID + " INTEGER, "
                + COLUMN_ASSESSMENT_DATA + " TEXT, "
                + COLUMN_IS_COMPLETED + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_IS_UPLOADED + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The work done with an open writable database; any RuntimeException it throws becomes
     * onFailure.
     */
    interface Query<T> {
        T run(SQLiteDatabase db);
    }

    /**
     * Runs the query on the calling thread and reports its result before returning. A query that
     * throws, e.g. on a missing row, reports the message to onFailure.
     */
    static <T> void execute(Query<T> query, QueryResponse<T> response) {
        T result;
        try {
            // The first getWritableDatabase call on a new file runs onCreate, so the tables exist
            // before the query runs.
            result = query.run(getInstance().getWritableDatabase());
        } catch (RuntimeException e) {
            response.onFailure(e.getMessage());
            return;
        }
        // onSuccess is called outside the try, so an exception thrown by the callback propagates
        // to the caller instead of reaching onFailure.
        response.onSuccess(result);
    }

    /**
     * Sets one flag column of the row keyed by the given column and id; a missing row is a
     * failure.
     */
    static long updateFlag(SQLiteDatabase db, String table, String keyColumn, long id, String flagColumn, boolean value) {
        ContentValues values = new ContentValues();
        // Flags are stored as 1 or 0, and the readers treat only 1 as true.
        values.put(flagColumn, value ? 1 : 0);
        int rows = db.update(table, values, keyColumn + " = ?", new String[]{String.valueOf(id)});
        // A zero-row update raises no error by itself; throwing here lets execute report the
        // missing row through onFailure.
        if (rows == 0) {
            throw new IllegalStateException("No record for test condition " + id);
        }
        return id;
    }

    /**
     * Updates the row keyed by test-condition id, or inserts it when there is none.
     */
    static long upsert(SQLiteDatabase db, String table, long testConditionId, ContentValues values) {
        // Puts the key into the caller's values so that an insert carries it; an update writes the
        // same key back unchanged.
        values.put(COLUMN_TEST_CONDITION_ID, testConditionId);
        // Columns not in values keep their stored value on update, which is how an autosave leaves
        // is_completed alone.
        int rows = db.update(table, values, COLUMN_TEST_CONDITION_ID + " = ?", new String[]{String.valueOf(testConditionId)});
        if (rows == 0) {
            // On failure this throws android.database.SQLException, a RuntimeException, which
            // execute turns into onFailure.
            db.insertOrThrow(table, null, values);
        }
        return testConditionId;
    }
}
