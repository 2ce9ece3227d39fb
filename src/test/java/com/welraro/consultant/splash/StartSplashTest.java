/*
 * Starts SplashActivity against a fresh test server and returns the class name of the first
 * activity it launches. The two tests differ only in whether TestSupport.signIn() ran before the
 * splash started.
 */
package com.welraro.consultant.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    private static String next() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The launch may happen after the splash is set up, so the test waits using peek, which
        // leaves the intent queued, and then consumes it with getNextStartedActivity.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void withoutAStoredLoginTheSplashOpensLogIn() {
        TestSupport.server();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void withAStoredLoginTheSplashOpensTheDashboard() {
        TestSupport.server();
        TestSupport.signIn();
        assertEquals(DashboardActivity.class.getName(), next());
    }
}
