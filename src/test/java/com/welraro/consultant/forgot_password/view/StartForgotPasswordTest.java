/*
 * Checks the forgot-password screen: an unknown email brings the "No account found" message, and a
 * known one is stored in the server's "passwordResets", confirmed in a dialog whose positive
 * button finishes the activity.
 */
package com.welraro.consultant.forgot_password.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartForgotPasswordTest {

    @Test
    public void aKnownEmailStartsAResetAndAnUnknownOneIsRefused() {
        Backend server = TestSupport.server();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.email);
        email.setText("nobody@example.com");
        TestSupport.click(activity.findViewById(R.id.submit));
        TestSupport.idleUntil(() -> StartViews.shows(activity, "No account found"));

        email.setText(TestSupport.EMAIL);
        TestSupport.click(activity.findViewById(R.id.submit));
        TestSupport.idleUntil(() -> StartViews.dialog("sent to " + TestSupport.EMAIL) != null);
        // The reset is recorded on the server as the first passwordResets entry, with the
        // submitted email.
        assertEquals(TestSupport.EMAIL, server.db.getAsJsonArray("passwordResets").get(0).getAsJsonObject().get("Email").getAsString());
        TestSupport.click(((AlertDialog) StartViews.dialog("")).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
