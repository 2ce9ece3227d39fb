/*
 * Drives the app from its launch screen through sign-in against the in-process backend and saves a
 * picture of each screen on the way. Each step waits for the Intent the current activity starts,
 * builds the activity class that Intent names, and renders it to a PNG. The login step first fills
 * the form with the seeded credentials.
 */
package com.welraro.consultant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.welraro.consultant.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): starts the backend replacement, launches
 * the app at SplashActivity as a launcher does, follows it to the next screen, signs in there with
 * the seeded account, and prints each screen shown while saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the backend before any activity is built, so the splash screen's first calls can
        // reach it.
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(activity);
        // The splash screen's next Intent is polled for on the application's shadow, because it
        // may only be started after queued main-looper work has run.
        Intent next = waitForNext();
        // The Intent is passed to the builder as well, so its extras reach the new activity.
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        show(activity);
        ((EditText) activity.findViewById(R.id.email)).setText(TestSupport.EMAIL);
        ((EditText) activity.findViewById(R.id.password)).setText(TestSupport.PASSWORD);
        TestSupport.click(activity.findViewById(R.id.login));
        // A final copy for the lambda below, because activity is reassigned.
        Activity login = activity;
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // get removes the Intent that peek only looked at, so it is not seen twice.
        next = shadowOf(login).getNextStartedActivity();
        activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        TestSupport.idle();
        show(activity);
    }

    private static Intent waitForNext() {
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void show(Activity activity) throws Exception {
        TestSupport.idle();
        View root = activity.getWindow().getDecorView();
        // Measures and lays the window out at a fixed 1080 by 1920 pixels, the size of the bitmap,
        // so the drawing fills the PNG. A second show of the same activity class overwrites its
        // earlier file.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + activity.getClass().getName() + " (" + png + ")");
    }
}
