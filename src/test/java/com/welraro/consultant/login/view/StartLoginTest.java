/*
 * Robolectric tests for the login screen. They check that valid credentials open the dashboard and
 * save the login response and Firestore id in preferences. They check that a wrong password shows
 * an error and stores nothing. They also cover the order of the client-side form checks and the
 * two links to other screens. Each test builds a fresh LoginActivity only after the test server
 * has been obtained.
 */
package com.welraro.consultant.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    private LoginActivity activity;

    @Before
    public void open() {
        // The server is obtained before the activity is built, so it already exists by the time
        // any login request is sent.
        TestSupport.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps the login button; it does not wait, so callers decide whether to
     * idle afterwards.
     */
    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        TestSupport.click(activity.findViewById(R.id.login));
    }

    @Test
    public void theSeededConsultantLogsInAndReachesTheDashboard() {
        logIn(TestSupport.EMAIL, TestSupport.PASSWORD);
        // The login reply arrives asynchronously, so the test idles until the activity has queued
        // its next start, rather than checking at once.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Reads back the login response the app stored under the "LOGIN_RESPONSE" key, as a
        // LoginResponse object.
        LoginResponse login = PreferenceHelper.getPreferenceObjectJson(activity, "LOGIN_RESPONSE", LoginResponse.class);
        assertEquals("1001", login.getData().getUserId());
        // The seeded consultant's user id "1001" should map to the Firestore id "consultant-1001".
        assertEquals("consultant-1001", PreferenceHelper.getFirestoreId(activity));
    }

    @Test
    public void aWrongPasswordShowsLoginIncorrectAndStoresNothing() {
        logIn(TestSupport.EMAIL, "wrong");
        // The error text appears only after the server rejects the password, so the test waits for
        // that text.
        TestSupport.idleUntil(() -> StartViews.shows(activity, activity.getString(R.string.login_incorrect)));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // A rejected login must not leave a stored login response that could let a later launch
        // skip this screen.
        assertNull(PreferenceHelper.getPreferenceObjectJson(activity, "LOGIN_RESPONSE", LoginResponse.class));
    }

    @Test
    public void theFormIsCheckedInOrderBeforeAnyRequest() {
        // Each of the three checks is asserted straight after the tap, with no idling, so the
        // validation is expected to run synchronously. The order matters: empty email first, then
        // the email format, then an empty password.
        logIn("", "");
        assertTrue(StartViews.shows(activity, activity.getString(R.string.email_valid)));
        logIn("not-an-email", "");
        assertTrue(StartViews.shows(activity, activity.getString(R.string.email_format)));
        logIn(TestSupport.EMAIL, "");
        assertTrue(StartViews.shows(activity, activity.getString(R.string.password_valid)));
        // No token response may be stored, which shows that no form failure reached the server.
        assertNull(PreferenceHelper.getPreferenceObjectJson(activity, "TOKEN_RESPONSE", Object.class));
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheirScreens() {
        // Only the started intent's class name is compared, so the target screens never need to be
        // built.
        TestSupport.click(activity.findViewById(R.id.forgot_password));
        assertEquals("com.welraro.consultant.forgot_password.view.ForgotPasswordActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.click(activity.findViewById(R.id.register));
        assertEquals("com.welraro.consultant.register.Register",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
