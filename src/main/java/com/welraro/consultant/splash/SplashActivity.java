/*
 * Shows the splash layout and waits about three seconds on a background thread. It then opens the
 * dashboard when a saved login response is found in preferences, or the login screen otherwise,
 * and finishes itself in both cases. Back presses are ignored while it waits.
 */
package com.welraro.consultant.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.view.LoginActivity;

public class SplashActivity extends AppCompatActivity {

    // Splash screen timer
    public static int SPLASH_TIME_OUT = 5000;
    private Activity context;

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash_activity);
        context = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The wait runs off the UI thread so the layout stays drawn, and the finally block moves
        // on even when the wait is interrupted.
        Thread background = new Thread() {
            @Override
            public void run() {
                try {
                    // Thread will wait for 3 seconds
                    synchronized (this) {
                        wait(3000);
                    }
                } catch (Exception e) {
                    // Interrupted early; continue to the next screen
                } finally {
                    goToDashBoard();
                }
            }
        };
        // start thread
        background.start();
    }

    private void goToDashBoard() {
        // A non-null object read under the LOGIN_RESPONSE key is the only test for being signed
        // in.
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);
        if (loginResponse != null) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Disable go back
    }
}
