/*
 * Exercises the Register screen: fill types the given values into the fields in screen order and
 * taps register. The tests cover a successful registration followed by login, an email already in
 * use, the order of the validation messages, and the result of the camera permission request.
 */
package com.welraro.consultant.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.login.view.LoginActivity;
import com.welraro.consultant.utility.RTPermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRegisterTest {

    /**
     * The order of fill's values: the i-th value goes into FIELDS[i], so at most five values may
     * be given, and fields past the last value keep whatever they held.
     */
    private static final int[] FIELDS = {R.id.first_name, R.id.last_name, R.id.email, R.id.password, R.id.mobile_num};
    private Register activity;

    @Before
    public void open() {
        TestSupport.server();
        // Each test gets a new Register activity on top of the test backend.
        activity = Robolectric.buildActivity(Register.class).setup().get();
    }

    private void fill(String... values) {
        for (int i = 0; i < values.length; i++) ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        TestSupport.click(activity.findViewById(R.id.register));
    }

    @Test
    public void aNewAccountRegistersAndThenLogsIn() {
        fill("Ann", "Lee", "ann.lee@example.com", "Secret#1", "07700 900555");
        TestSupport.idleUntil(() -> StartViews.dialog(activity.getString(R.string.reg_successfull)) != null);
        TestSupport.click(((AlertDialog) StartViews.dialog("")).getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting the success dialog must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Robolectric does not launch the started activity, so the login screen is built
        // separately and driven with the new credentials.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("ann.lee@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("Secret#1");
        TestSupport.click(login.findViewById(R.id.login));
        // Login finishes asynchronously; the wait lasts until it has started another activity,
        // which must be the dashboard.
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmailAlreadyInUseIsRefusedWithTheServersMessage() {
        // TestSupport.EMAIL is expected to be registered already, so the server's refusal text
        // must be shown.
        fill("Sam", "Turner", TestSupport.EMAIL, "x", "1");
        TestSupport.idleUntil(() -> StartViews.shows(activity, "already exists"));
    }

    @Test
    public void theSixChecksRunInScreenOrder() {
        int[] messages = {R.string.profile_first_name_valid, R.string.profile_last_name_valid, R.string.profile_email_valid,
                R.string.email_format, R.string.password_validation, R.string.profile_mobile_valid};
        // forms[i] must trigger messages[i]. For example, forms[3] fills both names but gives
        // "ann@", so the email format check fails, and forms[5] supplies a password but no mobile
        // number.
        String[][] forms = {{}, {"Ann"}, {"Ann", "Lee"}, {"Ann", "Lee", "ann@"}, {"Ann", "Lee", "a@b.com"}, {"Ann", "Lee", "a@b.com", "pw"}};
        for (int i = 0; i < forms.length; i++) {
            // All forms run on the same activity, and each form sets every field before the one it
            // leaves out, so earlier values never hide a check.
            fill(forms[i]);
            VenuesSteps.assertShows(activity, activity.getString(messages[i]));
        }
    }

    /** Camera refused for good: a notice and no capture; camera allowed but storage refused: the capture opens. */
    @Test
    public void thePhotoOpensTheCameraOnlyWhenTheCameraIsAllowed() {
        // Tapping the image asks for permissions; clearing the started activities lets the null
        // check below see only what the permission result starts.
        TestSupport.click(activity.findViewById(R.id.register_image));
        shadowOf(activity).clearNextStartedActivities();
        int denied = PackageManager.PERMISSION_DENIED;
        // Request code 100 with every permission denied must show the notice and open no capture.
        activity.onRequestPermissionsResult(100, RTPermissionHelper.permissionsRequired, new int[]{denied, denied, denied});
        VenuesSteps.assertShows(activity, activity.getString(R.string.reg_unable_permission));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(100, RTPermissionHelper.permissionsRequired,
                new int[]{PackageManager.PERMISSION_GRANTED, denied, denied});
        // With the camera granted and the other two permissions denied, the image capture intent
        // must be started.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
