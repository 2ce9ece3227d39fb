/*
 * Walks the dashboard's offline self-assessment flow, with the network switched off once the venue
 * and type caches are filled. The flow picks a venue and type, fills the venue form, and then
 * loops over the question pages. On each page it fills every reading and radio group until a new
 * dialog appears, optionally attaching a photo where a block tagged "images" is shown, and then
 * confirms. Results are read back through the local query implementations, wrapped in
 * OfflineQueriesTest.ok. complete is also called by OfflineSyncTest, which runs it twice before
 * syncing.
 */
package com.welraro.consultant.offlinedata;

import static com.welraro.consultant.database.OfflineQueriesTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.database.SaveAssessmentQueryImplementation;
import com.welraro.consultant.database.TestConditionQueryImplementation;
import com.welraro.consultant.database.model.assessment.AssessmentInfoDb;
import com.welraro.consultant.database.model.condition.TestCondition;
import com.welraro.consultant.offlinedata.offline_assessment.OfflineSelfAssessmentFragment;
import com.welraro.consultant.offlinedata.venue.OfflineVenueListFragment;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.utility.RTPermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import info.hoang8f.android.segmented.SegmentedGroup;

@RunWith(RobolectricTestRunner.class)
public class OfflineAssessmentTest {

    @Test
    public void assessmentWithoutNetworkIsStoredLocallyAndCompleted() {
        // Runs the whole flow on the first venue and the first type, without a photo.
        complete(0, 0, null);
        // Exactly one completed test condition must have been stored locally.
        List<TestCondition> completed = ok(new TestConditionQueryImplementation()::readAllCompletedTestCondition);
        assertEquals(1, completed.size());
        // The stored assessment is looked up by that condition's id. The first location of the
        // first question must hold the "55" typed on the question pages.
        AssessmentInfoDb stored = ok(r -> new SaveAssessmentQueryImplementation().readCompletedAssessment(completed.get(0).getId(), r));
        Locations first = stored.getDbAssessmentData().getQuestionCategories().get(0).getQuestions().get(0).getLocations().get(0);
        assertEquals("55", first.getUserEditInput().get(0));
    }

    /** A venue form saved with bulb type "Both" shows "Both" again when it is reopened. */
    @Test
    public void savedBulbTypeIsShownWhenTheVenueFormIsReopened() {
        DashboardActivity a = offlineDashboard().get();
        TestSupport.click(a.findViewById(R.id.start_self_assessment));
        TestSupport.click(a.findViewById(R.id.offline_start));

        ((EditText) a.findViewById(R.id.etUsageNumber)).setText("4");
        ((EditText) a.findViewById(R.id.etTraningHours)).setText("6");
        ((CompoundButton) a.findViewById(R.id.switchUnderSoil)).setChecked(false);
        ((CompoundButton) a.findViewById(R.id.switchLighting)).setChecked(true);
        ((EditText) a.findViewById(R.id.etRigsNumber)).setText("4");
        ((EditText) a.findViewById(R.id.etModelNumber)).setText("M1");
        ((EditText) a.findViewById(R.id.etLightingHr)).setText("10");
        ((EditText) a.findViewById(R.id.etBulbWattageNumber)).setText("400");
        ((Spinner) a.findViewById(R.id.spBulbType)).setSelection(2);
        // Next saves the venue form with bulb type at spinner position 2.
        TestSupport.click(a.findViewById(R.id.btnNext));
        ((SegmentedGroup) a.findViewById(R.id.segmented5)).check(1);
        // Once the segment switch reopens the venue form, idling lets it reload the saved data
        // before the spinner position is read.
        TestSupport.idle();
        assertEquals(2, ((Spinner) a.findViewById(R.id.spBulbType)).getSelectedItemPosition());
    }

    /** A signed-in dashboard that has filled its offline caches, then lost the network. */
    private static ActivityController<DashboardActivity> offlineDashboard() {
        // The backend is only needed while the caches fill; everything after the network is
        // dropped runs on local data.
        TestSupport.server();
        TestSupport.signIn();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity a = controller.get();
        // The offline flow reads the venue list and assessment types from preferences, so the wait
        // lasts until both are non-empty.
        TestSupport.idleUntil(() -> !TextUtils.isEmpty(PreferenceHelper.getVenueList(a))
                && !TextUtils.isEmpty(PreferenceHelper.getMyAssessmentType(a)));
        // A null active network makes the app see no connection from here on.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The controller is returned rather than the activity so that complete can pause, stop and
        // destroy the dashboard.
        return controller;
    }

    /**
     * Home "Start assessment" without network on a new dashboard: the venue and type at these
     * positions, every page filled, a photo with a note on the last page when one is given, Save
     * and OK. The last reading typed keeps its focus until the dashboard is torn down.
     */
    static void complete(int venue, int type, File photo) {
        ActivityController<DashboardActivity> controller = offlineDashboard();
        DashboardActivity a = controller.get();

        TestSupport.click(a.findViewById(R.id.start_self_assessment));
        // Without network, "Start assessment" must open the offline venue list rather than the
        // online path.
        assertTrue(TestSupport.shown(a) instanceof OfflineVenueListFragment);
        ((Spinner) a.findViewById(R.id.offline_venue_spinner)).setSelection(venue);
        ((Spinner) a.findViewById(R.id.offline_type_spinner)).setSelection(type);
        TestSupport.click(a.findViewById(R.id.offline_start));
        assertTrue(TestSupport.shown(a) instanceof OfflineSelfAssessmentFragment);

        ((EditText) a.findViewById(R.id.etUsageNumber)).setText("4");
        ((EditText) a.findViewById(R.id.etTraningHours)).setText("6");
        ((CompoundButton) a.findViewById(R.id.switchLighting)).setChecked(false);
        ((CompoundButton) a.findViewById(R.id.switchUnderSoil)).setChecked(false);
        // Next leaves the venue form for the first question page. The dialog latest at this point
        // is recorded so the loop can tell when a new one appears.
        TestSupport.click(a.findViewById(R.id.btnNext));
        Dialog before = ShadowDialog.getLatestDialog();
        // At most five pages are filled; the loop stops as soon as Next raises a new dialog. For
        // example, with three question pages the Next on page index 2 shows the save dialog and
        // the loop ends there.
        for (int page = 0; page < 5 && ShadowDialog.getLatestDialog() == before; page++) {
            // Every view under mainLayout is visited, including nested ones, because readings and
            // radio groups can sit at any depth.
            for (View v : views(a.findViewById(R.id.mainLayout), new ArrayList<>())) {
                // Each reading field gets "55" and each radio group gets its first option checked.
                if (v.getId() == R.id.et_location) {
                    ((EditText) v).setText("55");
                    v.requestFocus();
                } else if (v.getId() == R.id.radiogroup) {
                    ((CompoundButton) ((RadioGroup) v).getChildAt(0)).setChecked(true);
                }
            }
            // The photo block is located by its "images" tag and may be absent from a page, in
            // which case nothing is attached there.
            View photos = a.findViewById(R.id.mainLayout).findViewWithTag("images");
            if (photo != null && photos != null) {
                // Permissions are granted first so that tapping img1 goes straight on to picking
                // the photo.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RTPermissionHelper.permissionsRequired);
                TestSupport.click(photos.findViewById(R.id.img1));
                TestSupport.pickPhoto(a, photo, "worn goalmouth");
                // The photo counts as attached once root1 becomes visible.
                TestSupport.idleUntil(() -> photos.findViewById(R.id.root1).getVisibility() == View.VISIBLE);
                // Picking the photo may leave its own dialog as the latest one. Resetting before
                // keeps the loop from taking it for the end-of-assessment dialog.
                before = ShadowDialog.getLatestDialog();
            }
            TestSupport.click(a.findViewById(R.id.btnNext));
        }

        // The positive button of the final dialog saves the assessment, and the app then restarts
        // the dashboard.
        TestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard is torn down and the main looper drained so the next call starts on a new
        // dashboard.
        controller.pause().stop().destroy();
        TestSupport.idle();
    }

    /**
     * Flattens the view tree into out, adding each parent before its children, and returns the
     * same list.
     */
    private static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
