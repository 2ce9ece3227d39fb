/*
 * Checks that BasicService uploads assessments completed offline. The first test completes two
 * assessments offline, restores the network and sends a connectivity broadcast so the dashboard
 * offers a sync. It accepts the offer, runs the service that the dashboard started until it stops
 * itself, and checks the new reports on the backend and an empty local completed list. The second
 * test writes a completed assessment straight into the local database and removes the Firestore id
 * so a step fails. It checks that the condition stays offered after the service stops, and that a
 * retry after signing in again submits it with no further request.
 */
package com.welraro.consultant.offlinedata;

import static com.welraro.consultant.database.OfflineQueriesTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceConnector;
import com.welraro.consultant.database.SaveAssessmentQueryImplementation;
import com.welraro.consultant.database.SaveVenueQueryImplementation;
import com.welraro.consultant.database.TestConditionQueryImplementation;
import com.welraro.consultant.database.model.assessment.AssessmentInfoDb;
import com.welraro.consultant.database.model.condition.TestCondition;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OfflineSyncTest {

    /**
     * Two assessments done offline, the first with a photo and a note, the second left with a
     * reading in focus: one sync uploads both, their reports are listed and no sync is offered again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void syncUploadsEachCompletedAssessmentAndTheirReportsAreListed() throws Exception {
        Backend server = TestSupport.server();
        // The active network is captured before complete() sets it to null, so the same info can
        // be put back afterwards.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Counting the existing reports first lets the later checks index only the reports this
        // test adds.
        int reports = reports(server).size();
        // Only the first assessment, at venue 0 and type 0, gets a photo; the second uses venue 1
        // and type 1.
        OfflineAssessmentTest.complete(0, 0, TestSupport.photo());
        OfflineAssessmentTest.complete(1, 1, null);

        shadowOf(network).setActiveNetworkInfo(online);
        DashboardActivity a = TestSupport.dashboard();
        // The connectivity broadcast is what makes the dashboard offer a sync dialog, now that a
        // network is active again.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        // The offer is kept so the end of the test can check that no new dialog replaced it.
        Dialog offer = ShadowDialog.getLatestDialog();
        TestSupport.click(((AlertDialog) offer).getButton(AlertDialog.BUTTON_POSITIVE));
        // Robolectric does not run started services, so the service is built from the intent the
        // dashboard started and given one start command.
        BasicService service = Robolectric.buildService(BasicService.class, shadowOf(a).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The upload is finished when the service has stopped itself.
        TestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(reports + 2, reports(server).size());
        JsonObject one = reports(server).get(reports).getAsJsonObject(), two = reports(server).get(reports + 1).getAsJsonObject();
        // Uploaded in either order: Riverside's (venue 1) has the photo, Northfield's is venue 2.
        assertEquals(3, one.get("VenueId").getAsInt() + two.get("VenueId").getAsInt());
        JsonObject riverside = one.get("VenueId").getAsInt() == 1 ? one : two;
        // The image URL must point at the backend's base URL, which shows the photo was uploaded
        // and the report refers to the server copy.
        assertTrue(riverside.getAsJsonArray("Images").get(0).getAsJsonObject().get("fileUrl").getAsString().startsWith(server.baseUrl()));
        List<TestCondition> left = ok(new TestConditionQueryImplementation()::readAllCompletedTestCondition);
        assertTrue(left.isEmpty());
        // A second broadcast after the sync must not offer again: the latest dialog stays the
        // earlier offer.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertEquals(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void conditionStaysOfferedWhenAStepFailsAndTheServiceStopsAfterItsRequests() throws Exception {
        Backend server = TestSupport.server();
        TestSupport.signIn();
        // Removing FIRESTORE_ID makes a step of this condition's upload fail.
        PreferenceConnector.getEditor(RuntimeEnvironment.getApplication()).remove("FIRESTORE_ID").commit();
        completedLocally(server);
        // The request count is recorded so the loop below can detect the AddCondition request
        // being stored.
        int requests = server.db.getAsJsonArray("assessmentRequests").size();

        BasicService service = Robolectric.buildService(BasicService.class).create().startCommand(0, 1).get();
        // The request arrives from another thread, so wall-clock time is polled every 20 ms for up
        // to 10 seconds until the stored request count grows.
        for (long deadline = System.currentTimeMillis() + 10_000; server.db.getAsJsonArray("assessmentRequests").size() == requests; ) {
            if (System.currentTimeMillis() > deadline) fail("AddCondition not sent");
            Thread.sleep(20);
        }
        // At this point the service must still be running, since it stops only after its requests
        // finish.
        assertFalse(shadowOf(service).isStoppedBySelf());
        TestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        List<TestCondition> offered = ok(new TestConditionQueryImplementation()::readAllCompletedTestCondition);
        // The failed step leaves the condition completed and offered for the next sync.
        assertEquals(1, offered.size());

        // With the Firestore id back, the next sync submits it under the request the first one opened.
        TestSupport.signIn();
        BasicService retry = Robolectric.buildService(BasicService.class).create().startCommand(0, 1).get();
        // The retry runs to the point where the service stops itself.
        TestSupport.idleUntil(() -> shadowOf(retry).isStoppedBySelf());
        offered = ok(new TestConditionQueryImplementation()::readAllCompletedTestCondition);
        assertTrue(offered.isEmpty());
        // Across both runs only one request was added, so the retry reused the request the first
        // run opened.
        assertEquals(requests + 1, server.db.getAsJsonArray("assessmentRequests").size());
    }

    /**
     * A backend without a "reports" member counts as having none, so the baseline is 0 instead of
     * an error.
     */
    private static JsonArray reports(Backend server) {
        return server.db.has("reports") ? server.db.getAsJsonArray("reports") : new JsonArray();
    }

    /** Stores a completed offline assessment of the first seeded venue and type. */
    private static void completedLocally(Backend server) {
        JsonObject type = server.db.getAsJsonArray("assessmentTypes").get(0).getAsJsonObject();
        long typeId = type.get("Id").getAsLong();
        String venueId = server.db.getAsJsonArray("venues").get(0).getAsJsonObject().get("Id").getAsString();
        // The type's Metadata is parsed into the question tree, and the answers below are filled
        // into it.
        Data data = new Gson().fromJson(type.get("Metadata"), Data.class);
        for (QuestionCategories category : data.getQuestionCategories()) {
            for (Questions question : category.getQuestions()) {
                for (Locations location : question.getLocations()) {
                    ArrayList<String> input = new ArrayList<>();
                    // Each location gets getTotalNumberOfReading answers: "55" for number inputs,
                    // otherwise its first allowed value. For example, three numeric readings give
                    // ["55", "55", "55"].
                    for (int i = 0; i < location.getTotalNumberOfReading(); i++) {
                        input.add("number".equals(location.getInputType()) ? "55" : location.getInputValues().get(0));
                    }
                    location.setUserEditInput(input);
                }
            }
        }
        // The condition is created with id 0, and the id returned by the create is the one that
        // ties the venue form, assessment and flags together below.
        long id = ok(r -> new TestConditionQueryImplementation().createTestCondition(
                new TestCondition(0, venueId, "Dry", 18, null, "2026-01-02T10:00:00", typeId), r));
        SaveVenue form = new SaveVenue(new Usage(8, 6, 0, 0, 4), new Lighting("M1", 10, 400, 0, 4, "LED"),
                new UnderSoilHeating(12, false, 0, 30, ""), new ShareTest(0, new ArrayList<>()));
        // The venue form, the assessment and both completed flags are all written under the same
        // condition id; readAllCompletedTestCondition later finds the condition by these flags.
        ok(r -> new SaveVenueQueryImplementation().createOrUpdateSaveVenueInfo(form, venueId, typeId, id, r));
        ok(r -> new SaveAssessmentQueryImplementation().createOrUpdateAssessment(new AssessmentInfoDb(venueId, typeId, id, data, false, true), r));
        ok(r -> new SaveVenueQueryImplementation().updateIsCompleted(true, id, r));
        ok(r -> new TestConditionQueryImplementation().updateIsCompletedTestCondition(true, id, r));
    }
}
