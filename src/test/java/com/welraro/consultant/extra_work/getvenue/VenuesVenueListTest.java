/*
 * Drives the venue list screen from dashboard buttons through the VenuesSteps and TestSupport
 * helpers, and changes the in-memory server data that TestSupport.server exposes. Each test picks
 * a venue or leaves it unpicked, presses Submit, and checks which fragment is shown next. The
 * assessment test adds an unsubmitted request to the server to check the resume dialog's two
 * answers.
 */
package com.welraro.consultant.extra_work.getvenue;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.view_notes.view.ViewNotesFragment;
import com.welraro.consultant.schedule_test.view.ScheduleListFragment;
import com.welraro.consultant.self_assessment.view.SelfAssessmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VenuesVenueListTest {

    @Test
    public void addNoteTabOpensTheNotesOfThePickedVenue() {
        DashboardActivity a = VenuesSteps.dashboard();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.add_note);
        // Lets the tab change take effect before a venue is picked from the list it shows.
        TestSupport.idle();
        VenuesSteps.pickVenue(a, "Riverside Stadium");
        TestSupport.click(a.findViewById(R.id.submit));
        assertTrue(TestSupport.shown(a) instanceof ViewNotesFragment);
        RecyclerView notes = a.findViewById(R.id.view_notes_recycler_view);
        // The notes load after the fragment appears, so the test waits for at least one row from
        // the picked venue.
        TestSupport.idleUntil(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() > 0);
    }

    @Test
    public void submitWithoutAVenueIsRefused() {
        DashboardActivity a = VenuesSteps.dashboard();
        TestSupport.click(a.findViewById(R.id.pitch_matter));
        // Waits until the venue list has a click listener before pressing Submit, so the refusal
        // below comes from having no selection, not from a list that is still loading.
        TestSupport.idleUntil(a.findViewById(R.id.venu_list)::hasOnClickListeners);
        TestSupport.click(a.findViewById(R.id.submit));
        // With no venue picked, a message is shown and the venue list stays on screen.
        VenuesSteps.assertShows(a, "Please select venue");
        assertTrue(TestSupport.shown(a) instanceof VenueListFragment);
    }

    @Test
    public void startingAnAssessmentOffersToContinueTheOpenOne() {
        DashboardActivity a = VenuesSteps.dashboard();
        // Nothing open at this venue: straight to its schedule list.
        TestSupport.click(a.findViewById(R.id.start_self_assessment));
        submit(a, "Northfield Rugby Park");
        TestSupport.idleUntil(() -> TestSupport.shown(a) instanceof ScheduleListFragment);

        // An unsubmitted request for the Harbour venue (VenueId 3), for the logged-in consultant,
        // so submitting that venue finds an assessment still open.
        JsonObject open = JsonParser.parseString("{\"AssessmentRequestId\": 9003, \"VenueId\": 3, \"VenueName\": \"Harbour Training Ground\","
                + " \"ConsultantId\": \"1001\", \"TesterUserId\": \"1001\", \"ReportNumber\": \"RPT-9003\", \"AssessmentTypeId\": 1,"
                + " \"Date\": \"2026-12-10T09:00:00\", \"IsSubmitted\": false}").getAsJsonObject();
        // The request goes straight into the server's data before the venue is submitted again, so
        // the next check for open assessments returns it.
        TestSupport.server().db.getAsJsonArray("assessmentRequests").add(open);
        TestSupport.click(a.findViewById(R.id.backBtn));
        submit(a, "Harbour Training Ground");
        // Declining the resume dialog leads to the same schedule list as a venue with nothing
        // open.
        TestSupport.click(resumeDialog().findViewById(R.id.not));
        assertTrue(TestSupport.shown(a) instanceof ScheduleListFragment);

        TestSupport.click(a.findViewById(R.id.backBtn));
        submit(a, "Harbour Training Ground");
        Dialog resume = resumeDialog();
        // A stored detailed-condition entry is planted just before accepting, so the check below
        // shows that continuing the open assessment clears it.
        PreferenceHelper.setPreferenceObject(a, "{}", "ASSESSMENT_CONDITION_DETAILED");
        TestSupport.click(resume.findViewById(R.id.yes));
        assertTrue(TestSupport.shown(a) instanceof SelfAssessmentFragment);
        assertNull(PreferenceHelper.getPreferenceObjectJson(a, "ASSESSMENT_CONDITION_DETAILED", JsonObject.class));
    }

    private static void submit(DashboardActivity a, String venueName) {
        VenuesSteps.pickVenue(a, venueName);
        TestSupport.click(a.findViewById(R.id.submit));
    }

    /**
     * Waits for a dialog that is showing and has a yes button, so an earlier or unrelated dialog
     * is not returned.
     */
    private static Dialog resumeDialog() {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        return ShadowDialog.getLatestDialog();
    }
}
