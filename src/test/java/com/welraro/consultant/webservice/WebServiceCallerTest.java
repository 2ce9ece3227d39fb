/*
 * Robolectric tests that send WebServiceCaller requests to the local test backend and check which
 * callback each request reaches. A Recorder notes every callback as "success <url>" or "error
 * <url>" and keeps the body last passed to it. One test gets a token with the seeded credentials,
 * logs in with it, then tries a wrong password. The other sends an expired token and checks the
 * session-expired dialog and what its OK button clears.
 */
package com.welraro.consultant.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCallerTest {

    /** Records what each callback receives. */
    static class Recorder implements ApiCallbacks {
        /**
         * Callbacks are recorded in order; body is overwritten by each one, so it holds the last
         * reply.
         */
        final List<String> calls = new ArrayList<>();
        JsonObject body;

        @Override
        public void onSuccess(JsonObject jsonObject, String url) {
            calls.add("success " + url);
            body = jsonObject;
        }

        @Override
        public void onError(JsonObject jsonObject, String url) {
            calls.add("error " + url);
            body = jsonObject;
        }
    }

    @Test
    public void tokenThenLoginSucceedForTheSeededAccountAndFailForAWrongPassword() {
        TestSupport.server();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Recorder token = new Recorder();
        // A password grant sent form-encoded to the token path; the tests wait on the recorder
        // because the reply arrives asynchronously.
        WebServiceCaller.CallWebApiFormUrlEncoded("token", TestSupport.EMAIL, TestSupport.PASSWORD, "password", activity, token);
        TestSupport.idleUntil(() -> !token.calls.isEmpty());
        assertEquals("success token", token.calls.get(0));

        Recorder login = new Recorder();
        JsonObject device = new JsonObject();
        device.addProperty("DeviceType", "Android");
        // The header is built from the token reply as "<token_type> <access_token>".
        WebServiceCaller.callWebApiWithAuthHeader(token.body.get("token_type").getAsString() + " "
                + token.body.get("access_token").getAsString(), device, "Api/Consultant/Login", activity, login);
        TestSupport.idleUntil(() -> !login.calls.isEmpty());
        assertEquals("success Api/Consultant/Login", login.calls.get(0));
        assertEquals(TestSupport.EMAIL, login.body.getAsJsonObject("Data").get("Email").getAsString());

        Recorder wrong = new Recorder();
        WebServiceCaller.CallWebApiFormUrlEncoded("token", TestSupport.EMAIL, "wrong", "password", activity, wrong);
        TestSupport.idleUntil(() -> !wrong.calls.isEmpty());
        assertEquals("error token", wrong.calls.get(0));
        // A refused password reaches onError with a null body.
        assertNull(wrong.body);
    }

    @Test
    public void anUnauthorisedReplyShowsTheSessionExpiredDialogAndItsOkClearsTheLogin() {
        DashboardActivity activity = TestSupport.dashboard();
        Recorder recorder = new Recorder();
        WebServiceCaller.callWebApiWithAuthHeaderL("bearer expired", new JsonObject(), "Api/Consultant/WhoAmI", activity, recorder);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The unauthorised reply opens the dialog and calls neither callback.
        assertTrue(recorder.calls.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Pressing OK removes the stored login and starts another activity.
        assertNull(PreferenceHelper.getPreferenceObjectJson(activity, "LOGIN_RESPONSE", LoginResponse.class));
        assertNotNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
