/*
 * Checks the local query classes by calling their callback-style methods and reading back what
 * they stored or refused. Every query takes a QueryResponse, and run hands it one that records
 * whichever callback fires. ok adds the rule that the query must succeed and returns its data. The
 * tests create condition, venue and assessment records, change their completed and uploaded flags
 * in order, and then check that the "completed" reads return only the records those flags allow.
 */
package com.welraro.consultant.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welraro.consultant.database.model.assessment.AssessmentInfoDb;
import com.welraro.consultant.database.model.condition.TestCondition;
import com.welraro.consultant.database.model.venueinfo.VenueInfoDb;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class OfflineQueriesTest {

    /** Runs a query, whose callback must come before the call returns: {data, failure message}. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object[] run(Consumer<QueryResponse> query) {
        // Slot 0 holds the data, slot 1 the failure message, and slot 2 a marker that either
        // callback sets; a null in slot 2 means neither callback has run.
        Object[] result = new Object[3];
        query.accept(new QueryResponse() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
                result[2] = true;
            }

            @Override
            public void onFailure(String errorMsg) {
                result[1] = errorMsg;
                result[2] = true;
            }
        });
        // If a query answers on another thread or not at all, the marker is still null here and
        // the test fails, instead of reading empty slots as a success with null data.
        assertTrue("called back before the query returned", result[2] != null);
        return result;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T ok(Consumer<QueryResponse> query) {
        Object[] result = run(query);
        // A failure leaves its message in slot 1, so this assertion fails and shows the message.
        assertEquals(null, result[1]);
        // The cast is unchecked, so a wrong T only shows up as a ClassCastException where the
        // caller assigns the result.
        return (T) result[0];
    }

    @Test
    public void completedQueryListsCompletedConditionsNotYetUploaded() {
        TestConditionQueryImplementation q = new TestConditionQueryImplementation();
        // The lambdas below read ids[1] and ids[2], so the ids go in an array that the lambdas can
        // capture.
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            // The three conditions are identical; only the id returned through onSuccess tells
            // them apart.
            ids[i] = ok(r -> q.createTestCondition(new TestCondition(0, "7", "Dry", 18, null, "2026-01-02T10:00:00", 1), r));
        }
        // The first condition stays incomplete, the second is completed, and the third is
        // completed and uploaded, so only the second should be listed.
        ok(r -> q.updateIsCompletedTestCondition(true, ids[1], r));
        ok(r -> q.updateIsCompletedTestCondition(true, ids[2], r));
        ok(r -> q.updateIsUploadedTestCondition(true, ids[2], r));

        List<TestCondition> completed = ok(q::readAllCompletedTestCondition);
        assertEquals(1, completed.size());
        assertEquals(ids[1], completed.get(0).getId());
        assertEquals(Integer.valueOf(18), completed.get(0).getSurfaceTemperature());
        // An id with no row must come back through onFailure; the message in slot 1 must be
        // non-null.
        assertNotNull(run(r -> q.updateIsUploadedTestCondition(true, 999, r))[1]);
    }

    @Test
    public void venueInfoAndAnswersReadAsCompletedOnlyOnceCompleted() {
        SaveVenueQueryImplementation venue = new SaveVenueQueryImplementation();
        SaveAssessmentQueryImplementation answers = new SaveAssessmentQueryImplementation();
        // The same request id 42 is saved twice, with 3 and then 5 rings, so the read below
        // expects the later value 5, not a second row.
        for (double rings : new double[]{3, 5}) {
            SaveVenue form = new SaveVenue(new Usage(8, 6, 0, 0, 4), new Lighting("M1", 10, 400, 0, rings, "LED"),
                    new UnderSoilHeating(12, true, 0, 30, "Air"), new ShareTest(0, new ArrayList<>()));
            ok(r -> venue.createOrUpdateSaveVenueInfo(form, "7", 1, 42, r));
        }
        VenueInfoDb stored = ok(r -> venue.readSaveVenueInfo(42, r));
        // The delta of 0 demands an exact match, because the ring count is a double.
        assertEquals(5, stored.getDbSaveVenue().getLighting().getNumberOfRings(), 0);
        // Until updateIsCompleted runs, the completed read for 42 must fail.
        assertNotNull(run(r -> venue.readCompletedSaveVenueInfo(42, r))[1]);
        ok(r -> venue.updateIsCompleted(true, 42, r));
        stored = ok(r -> venue.readCompletedSaveVenueInfo(42, r));
        // The 42 given at save time comes back as the string "42".
        assertEquals("42", stored.getDbTestConditionId());

        Data data = new Data();
        data.setObservation("dry");
        // The last constructor flag is false here and the completed read fails; the next save sets
        // it true.
        ok(r -> answers.createOrUpdateAssessment(new AssessmentInfoDb("7", 1, 42, data, false, false), r));
        assertNotNull(run(r -> answers.readCompletedAssessment(42, r))[1]);
        ok(r -> answers.createOrUpdateAssessment(new AssessmentInfoDb("7", 1, 42, data, false, true), r));
        // A later autosave leaves it completed.
        ok(r -> answers.createOrUpdateAssessment(new AssessmentInfoDb("7", 1, 42, data, false, false), r));
        // The observation set on the Data object must survive the later autosave and the read.
        AssessmentInfoDb completed = ok(r -> answers.readCompletedAssessment(42, r));
        assertEquals("dry", completed.getDbAssessmentData().getObservation());
    }
}
