/*
 * Drives the schedule path from the dashboard. scheduleOf picks a venue and waits for
 * ScheduleListFragment, and button finds the row showing a given text and returns its btnview. The
 * tests start an assigned assessment through the type list and the test condition, take the
 * one-type shortcut, open a shared assessment, and check that empty or refused type lists keep the
 * schedule shown. The one-type test removes the second seeded type and adds it back in a finally
 * block.
 */
package com.welraro.consultant.schedule_test.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.asssessmenttype.view.MyAssessmentTypeFragment;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.extra_work.venue_detailed.TestConditionFragment;
import com.welraro.consultant.self_assessment.view.SelfAssessmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenuesScheduleTest {

    @Test
    public void assignedAssessmentStartsWithItsTypeAndTestCondition() {
        DashboardActivity a = scheduleOf("Riverside Stadium");
        RecyclerView rows = a.findViewById(R.id.schedule_test_list);
        // The venue's assigned assessment and the one shared with the consultant.
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The assigned row's Start button leads to the type list.
        TestSupport.click(button(rows, "Start"));
        TestSupport.idleUntil(() -> TestSupport.shown(a) instanceof MyAssessmentTypeFragment);
        RecyclerView types = a.findViewById(R.id.recycler_view);
        // The type list loads asynchronously, so the looper is drained before its rows are
        // counted.
        TestSupport.idle();
        assertEquals(2, types.getAdapter().getItemCount());
        TestSupport.click(types.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(TestSupport.shown(a) instanceof TestConditionFragment);

        TestSupport.click(a.findViewById(R.id.tc_submit));
        // Submitting an empty test condition must ask for the surface condition first.
        VenuesSteps.assertShows(a, "Please enter surface condition");
        ((EditText) a.findViewById(R.id.tc_surface_condition)).setText("Damp");
        ((EditText) a.findViewById(R.id.tc_surface_temperature)).setText("6");
        TestSupport.click(a.findViewById(R.id.tc_submit));
        TestSupport.idleUntil(() -> TestSupport.shown(a) instanceof SelfAssessmentFragment);
        // The stored request with id 101 is looked up; if none exists, request stays null and the
        // test fails on the next line.
        JsonObject request = null;
        for (JsonElement e : TestSupport.server().db.getAsJsonArray("assessmentRequests")) {
            if (e.getAsJsonObject().get("AssessmentRequestId").getAsLong() == 101) request = e.getAsJsonObject();
        }
        assertEquals(1, request.get("AssessmentTypeId").getAsInt());
        assertEquals("Damp", request.get("SurfaceConditionName").getAsString());
        // The self assessment takes the request from ASSESSMENT_CONDITION_DETAILED.
        TestSupport.idleUntil(() -> String.valueOf(PreferenceHelper.getPreferenceObjectJson(a, "GET_RECENT_ASSESSMENT_INFO", JsonObject.class)).contains("RPT-101"));
    }

    @Test
    public void withOneTypeTheSelfAssessmentGoesStraightToTheTestCondition() {
        JsonArray types = TestSupport.server().db.getAsJsonArray("assessmentTypes");
        // Removing the second type leaves one, which is what triggers the shortcut below.
        JsonElement second = types.remove(1);
        try {
            DashboardActivity a = scheduleOf("Northfield Rugby Park");
            TestSupport.click(a.findViewById(R.id.self_assessment));
            TestSupport.idleUntil(() -> TestSupport.shown(a) instanceof TestConditionFragment);
            // The shortcut records the only remaining type, id 1, in
            // MyAssessmentTypeFragment.AssessmentId.
            assertEquals(1, MyAssessmentTypeFragment.AssessmentId);
            View back = a.findViewById(R.id.backBtn);
            // The back button must be visible on the test condition screen and must return to the
            // venue list.
            assertTrue(back.isShown());
            TestSupport.click(back);
            assertTrue(TestSupport.shown(a) instanceof VenueListFragment);
        } finally {
            // The removed type is added back even when an assertion fails.
            types.add(second);
        }
    }

    @Test
    public void sharedAssessmentOpensTheSelfAssessment() {
        DashboardActivity a = scheduleOf("Northfield Rugby Park");
        RecyclerView rows = a.findViewById(R.id.schedule_test_list);
        // Northfield has a single row, the shared one.
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        TestSupport.click(button(rows, "Shared"));
        // The shared row opens the self assessment at once, without waiting for the server.
        assertTrue(TestSupport.shown(a) instanceof SelfAssessmentFragment);
        // The self assessment opens the shared request.
        TestSupport.idleUntil(() -> String.valueOf(PreferenceHelper.getPreferenceObjectJson(a, "GET_RECENT_ASSESSMENT_INFO", JsonObject.class)).contains("RPT-102"));
    }

    @Test
    public void noTypesOrARefusedTypeListLeaveTheScheduleShown() {
        DashboardActivity a = scheduleOf("Riverside Stadium");
        RecyclerView rows = a.findViewById(R.id.schedule_test_list);
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // JsonObject.add replaces the existing member, so the backend now serves an empty type
        // list.
        TestSupport.server().db.add("assessmentTypes", new JsonArray());
        // The first round runs against the empty list; the route is then refused, so the second
        // round runs against a failed request. In both rounds, neither Start nor self_assessment
        // may leave the schedule.
        for (int refused = 0; refused < 2; refused++) {
            TestSupport.click(button(rows, "Start"));
            TestSupport.settle();
            TestSupport.click(a.findViewById(R.id.self_assessment));
            TestSupport.settle();
            assertTrue(TestSupport.shown(a) instanceof ScheduleListFragment);
            TestSupport.refuse("Api/Consultant/Assessment/GetAllAssessmentType");
        }
        // Opened directly, the type fragment must still be shown with an empty or refused list
        // rather than navigate away.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyAssessmentTypeFragment()).commit();
        TestSupport.settle();
        assertTrue(TestSupport.shown(a) instanceof MyAssessmentTypeFragment);
    }

    private static DashboardActivity scheduleOf(String venueName) {
        DashboardActivity a = VenuesSteps.dashboard();
        TestSupport.click(a.findViewById(R.id.start_self_assessment));
        VenuesSteps.pickVenue(a, venueName);
        TestSupport.click(a.findViewById(R.id.submit));
        // The schedule loads from the server, so the wait lasts until ScheduleListFragment is the
        // shown fragment.
        TestSupport.idleUntil(() -> TestSupport.shown(a) instanceof ScheduleListFragment);
        return a;
    }

    /**
     * Scans the rows in adapter order and returns the btnview of the first row showing the text,
     * or throws AssertionError if no row does.
     */
    private static View button(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (VenuesSteps.shows(row, text)) return row.findViewById(R.id.btnview);
        }
        throw new AssertionError("no " + text + " row");
    }
}
