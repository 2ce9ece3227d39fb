/*
 * Robolectric tests of the My Account tab on the dashboard. They cover showing, editing and saving
 * the profile, refusing an empty field, and remembering a chosen venue in preferences. They also
 * cover changing the password, opening the terms page in a web view, and signing out. user is the
 * live server record for user "1001", so server-side changes can be read straight from it. Tests
 * that change it put the seeded values back in a finally block, because the next test reads the
 * same record.
 */
package com.welraro.consultant.my_account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.change_password.view.ChangePasswordFragment;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartMyAccountTest {

    private DashboardActivity activity;
    private JsonObject user;

    @Before
    public void open() {
        activity = TestSupport.dashboard();
        // This is the server's own record, not a copy, so assertions on it see what the app saved.
        user = TestSupport.server().user("1001");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.my_account);
        // Waits for the seeded first name, which shows the profile request has come back and
        // filled the form.
        TestSupport.idleUntil(() -> "Sam".equals(text(R.id.first_name)));
    }

    private View view(int id) {
        // Looks up views in whichever fragment is shown at that moment, so the helpers still work
        // after navigating to another fragment.
        return TestSupport.shown(activity).getView().findViewById(id);
    }

    private String text(int id) {
        return ((EditText) view(id)).getText().toString();
    }

    @Test
    public void theProfileIsShownEditedAndSaved() {
        assertEquals(TestSupport.EMAIL, text(R.id.email));
        assertEquals("1 Park Lane, Leeds", text(R.id.address));
        // The same edit button is tapped twice: the first tap makes the fields editable and the
        // second tap saves them.
        TestSupport.click(view(R.id.edit));
        ((EditText) view(R.id.first_name)).setText("Samuel");
        ((EditText) view(R.id.address)).setText("2 Park Lane, Leeds");
        TestSupport.click(view(R.id.edit));
        try {
            TestSupport.idleUntil(() -> StartViews.shows(activity, activity.getString(R.string.myacc_profile_update_success)));
            assertEquals("Samuel", user.get("FirstName").getAsString());
            assertEquals("2 Park Lane, Leeds", user.get("Address").getAsString());
        } finally {
            user.addProperty("FirstName", "Sam");
            user.addProperty("Address", "1 Park Lane, Leeds");
        }
    }

    @Test
    public void anEmptyFieldStopsTheSave() {
        TestSupport.click(view(R.id.edit));
        ((EditText) view(R.id.address)).setText("");
        TestSupport.click(view(R.id.edit));
        // The message shows at once, with no idling, and the server address stays unchanged, so
        // the empty field is caught before any request.
        assertTrue(StartViews.shows(activity, activity.getString(R.string.myacc_enteraddress)));
        assertEquals("1 Park Lane, Leeds", user.get("Address").getAsString());
    }

    @Test
    public void pickingAVenueRemembersIt() {
        Spinner venues = (Spinner) view(R.id.venue_list_spinner);
        // The seeded venue list has three entries; index 2 is the venue with id "3".
        TestSupport.idleUntil(() -> venues.getAdapter() != null && venues.getAdapter().getCount() == 3);
        venues.setSelection(2);
        TestSupport.idle();
        assertEquals("3", PreferenceHelper.getVenueId(activity));
        assertEquals("Harbour Training Ground", PreferenceHelper.getVenueName(activity));

        // Opened again, the remembered venue comes first, and picking it back keeps its id.
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.home);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.my_account);
        TestSupport.idle();
        Spinner again = (Spinner) view(R.id.venue_list_spinner);
        TestSupport.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        // A Spinner reports a selection only when it changes. Selecting index 1 first means that
        // choosing index 0, the remembered venue now listed first, fires the handler again, and it
        // must still save id "3".
        again.setSelection(1);
        TestSupport.idle();
        again.setSelection(0);
        TestSupport.idle();
        assertEquals("3", PreferenceHelper.getVenueId(activity));
    }

    @Test
    public void thePasswordChangesOnlyWithTheCurrentOne() {
        TestSupport.click(view(R.id.change_password));
        assertTrue(TestSupport.shown(activity) instanceof ChangePasswordFragment);
        ((EditText) view(R.id.old_password)).setText("wrong");
        ((EditText) view(R.id.new_password)).setText("New#2025");
        TestSupport.click(view(R.id.submit));
        // With a wrong current password the server replies with an error, and the test waits for
        // that text.
        TestSupport.idleUntil(() -> StartViews.shows(activity, "current password is incorrect"));
        ((EditText) view(R.id.old_password)).setText(TestSupport.PASSWORD);
        TestSupport.click(view(R.id.submit));
        try {
            // A successful change takes the user back to the MyAccount fragment.
            TestSupport.idleUntil(() -> TestSupport.shown(activity) instanceof MyAccount);
            assertEquals("New#2025", user.get("Password").getAsString());
        } finally {
            user.addProperty("Password", TestSupport.PASSWORD);
        }
    }

    @Test
    public void termsOpenInTheWebView() {
        TestSupport.click(view(R.id.tc));
        assertTrue(TestSupport.shown(activity) instanceof WebViewUtilityFragment);
        // Checks that the web view loaded the exact terms address.
        assertEquals("https://assess.app.example/home/cms?pid=2", shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void signingOutClearsTheLoginAndOpensLogIn() {
        TestSupport.click(view(R.id.sign_out));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the sign-out dialog. The app should clear the stored login, start LoginActivity
        // and finish the dashboard.
        TestSupport.click(dialog.findViewById(R.id.ok));
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferenceHelper.getPreferenceObjectJson(activity, "LOGIN_RESPONSE", Object.class));
        assertTrue(activity.isFinishing());
    }
}
