/*
 * Checks the dashboard's navigation: the screen each bottom tab shows, the screen and tab that
 * notification extras open at launch, that back from a launched screen finishes the activity, and
 * that home works without a stored login. It also checks home's offline caches and links, and that
 * a completed local assessment brings up a sync dialog when a connectivity broadcast arrives. Most
 * tests use the in-process backend and a stored sign-in from TestSupport.
 */
package com.welraro.consultant.dashboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.asssessmenttype.view.MyAssessmentTypeFragment;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.database.QueryResponse;
import com.welraro.consultant.database.TestConditionQueryImplementation;
import com.welraro.consultant.database.model.condition.TestCondition;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.membership.view.MemberShipFragment;
import com.welraro.consultant.message.view.MessageThreadListFragment;
import com.welraro.consultant.my_account.view.MyAccount;
import com.welraro.consultant.notification.NotificationArchiveActivity;
import com.welraro.consultant.support.view.SupportListThreadFragment;
import com.welraro.consultant.webservice.WebUrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartDashboardTest {

    @Test
    public void theFourTabsOpenTheirScreens() {
        DashboardActivity activity = TestSupport.dashboard();
        assertTrue(TestSupport.shown(activity) instanceof HomeFragment);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // tabs and screens pair by index, so each tab is checked against the screen at the same
        // position, in this order.
        int[] tabs = {R.id.add_note, R.id.message, R.id.my_account, R.id.home};
        // Messaging is a paid feature: without a membership the message tab moves on to membership.
        Class<?>[] screens = {VenueListFragment.class, MemberShipFragment.class, MyAccount.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            TestSupport.idle();
            assertEquals(screens[i], TestSupport.shown(activity).getClass());
            // Index 1 is the message tab, which shows the membership screen.
            if (i == 1) {
                // Its replies are waited for: they would reach it after its view is gone.
                androidx.recyclerview.widget.RecyclerView plans = activity.findViewById(R.id.recycler_view);
                android.widget.TextView benefits = activity.findViewById(R.id.tvName);
                TestSupport.idleUntil(() -> plans.getAdapter() != null && benefits.getText().length() > 0);
            }
        }
    }

    /**
     * Extras come as name and value pairs; an odd count would read past the end of the array.
     */
    private static DashboardActivity launch(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void notificationExtrasPickTheFirstScreenAndTab() {
        TestSupport.server();
        TestSupport.signIn();
        // A Support notification opens its thread under the account tab. Thread 301 is expected to
        // hold two entries from the backend seed.
        DashboardActivity support = launch("notificationType", "Support", "ParentId", "301", "priority", "High");
        assertTrue(TestSupport.shown(support) instanceof SupportListThreadFragment);
        assertEquals(R.id.my_account, ((BottomNavigationView) support.findViewById(R.id.navigation)).getSelectedItemId());
        RecyclerView thread = support.findViewById(R.id.msg_chat_recycler_view);
        TestSupport.idleUntil(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 2);

        // A Message notification opens the message thread list under the message tab.
        DashboardActivity message = launch("notificationType", "Message", "ParentId", "1", "priority", "Low");
        assertTrue(TestSupport.shown(message) instanceof MessageThreadListFragment);
        assertEquals(R.id.message, ((BottomNavigationView) message.findViewById(R.id.navigation)).getSelectedItemId());
        // An AssessmentAssigned notification opens the assessment type screen.
        DashboardActivity assigned = launch("notificationType", "AssessmentAssigned", "venueId", "1");
        assertTrue(TestSupport.shown(assigned) instanceof MyAssessmentTypeFragment);
    }

    /** Back from a screen the launch opened does not pop it and leave an empty dashboard. */
    @Test
    public void backFromALaunchedScreenDoesNotEmptyTheDashboard() {
        TestSupport.server();
        TestSupport.signIn();
        DashboardActivity assigned = launch("notificationType", "AssessmentAssigned", "venueId", "1");
        // Back here must finish the activity rather than leave it with no fragment.
        assigned.onBackPressed();
        TestSupport.idle();
        assertTrue(assigned.isFinishing());
        // With the list flag set, a plain launch opens the request list, and back from it must
        // finish too. TestSupport's reset puts the flag back in the next test.
        WebUrlConstants.ASSESSMENT_REQ_LIST_OPEN = "open";
        DashboardActivity requests = launch();
        requests.onBackPressed();
        TestSupport.idle();
        assertTrue(requests.isFinishing());
    }

    /** With nothing stored (no login, no caches) home still opens, its loading dialog closed. */
    @Test
    public void homeOpensWithNoStoredLogin() {
        TestSupport.server();
        // launch() builds straight from an Intent, which skips TestSupport.dashboard() and its
        // signIn.
        DashboardActivity activity = launch();
        assertTrue(TestSupport.shown(activity) instanceof HomeFragment);
        // A dialog must have been created for this to pass; the test checks that it was dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeFillsTheOfflineCachesAndItsBellAndTilesOpenTheirScreens() {
        DashboardActivity activity = TestSupport.dashboard();
        // Home fills both caches from backend calls, so the test polls until neither is empty.
        TestSupport.idleUntil(() -> !TextUtils.isEmpty(PreferenceHelper.getVenueList(activity))
                && !TextUtils.isEmpty(PreferenceHelper.getMyAssessmentType(activity)));
        assertTrue(PreferenceHelper.getVenueList(activity).contains("Riverside Stadium"));
        View home = TestSupport.shown(activity).getView();
        // The bell starts NotificationArchiveActivity, while the results tile swaps in
        // VenueListFragment.
        TestSupport.click(home.findViewById(R.id.notification));
        assertEquals(NotificationArchiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.click(home.findViewById(R.id.view_results));
        assertTrue(TestSupport.shown(activity) instanceof VenueListFragment);
    }

    @Test
    public void aCompletedOfflineAssessmentIsOfferedForSyncWhenTheNetworkIsBack() {
        DashboardActivity activity = TestSupport.dashboard();
        TestConditionQueryImplementation conditions = new TestConditionQueryImplementation();
        // A one-element array, so the anonymous callbacks can set a flag that the outer method
        // reads.
        boolean[] done = {false};
        // Inserts a condition, then marks the new row completed using the id the insert returned.
        // Each onFailure does nothing, so a failed step leaves done false and the wait below fails
        // after ten seconds.
        conditions.createTestCondition(new TestCondition(0, "1", "Dry", 12, null, "2024-03-04T09:30:00", 1L), new QueryResponse<Long>() {
            @Override
            public void onSuccess(Long id) {
                conditions.updateIsCompletedTestCondition(true, id, new QueryResponse<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        TestSupport.idleUntil(() -> done[0]);
        // The connectivity broadcast is what makes the dashboard look for completed local
        // assessments to offer.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Passes once a showing dialog contains the db_previous_assessment text.
        TestSupport.idleUntil(() -> StartViews.dialog(activity.getString(R.string.db_previous_assessment)) != null);
    }
}
