/*
 * Gives the tests a per-test HTTP backend, a signed-in session stored in preferences as the login
 * screen stores it, and helpers that drive Robolectric's main looper. server() is the entry point,
 * and the helpers that need the backend call it. It restarts the backend and resets shared static
 * state whenever Robolectric has made a new application for a new test. Waits idle the main looper
 * in a loop until a condition holds, with a ten-second limit, so background HTTP threads can
 * finish between passes.
 */
package com.welraro.consultant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.WebUrlConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Shared by the tests: the in-process backend replacement, a stored login, the dashboard. */
public final class TestSupport {
    /**
     * Credentials of the seeded account; signIn and StartApp send them.
     */
    public static final String EMAIL = "consultant@example.com";
    public static final String PASSWORD = "Pitch#2024";
    private static Backend server;
    private static Object serverApp;
    /**
     * Start values of WebUrlConstants' statics, keyed by field name and filled on the first reset.
     */
    private static final java.util.Map<String, Object> startValues = new java.util.HashMap<>();

    private TestSupport() {
    }

    /** The backend replacement for the running test: a fresh one, from the seed, for each test. */
    public static synchronized Backend server() {
        // Calls within one test share a backend. The first call of a new test stops the previous
        // backend, clears its Snackbars and statics, and then starts a new one.
        if (server == null || serverApp != RuntimeEnvironment.getApplication()) {
            if (server != null) server.stop();
            serverApp = RuntimeEnvironment.getApplication();
            forgetSnackbars();
            restoreStartValues();
            try {
                server = Backend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not only on start, so the address stays current for whatever reads
        // it.
        System.setProperty("consultant.server", server.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /**
     * Material's SnackbarManager is a process-wide singleton: a Snackbar still current from an
     * earlier test (whose timeout went with that test's looper) would hold back every new one.
     */
    public static void forgetSnackbars() {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            // Setting the static instance field to null drops the manager that held the old
            // Snackbar.
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each test starts as a fresh process would: WebUrlConstants' statics at their start values. */
    private static void restoreStartValues() {
        try {
            for (Field f : WebUrlConstants.class.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                // The first pass records each value and later passes write it back. For example,
                // if one test leaves ASSESSMENT_REQ_LIST_OPEN as "open", the next test's first
                // server() call restores the empty string recorded at the start.
                if (startValues.containsKey(f.getName())) f.set(null, startValues.get(f.getName()));
                else startValues.put(f.getName(), f.get(null));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backend answers this endpoint with HTTP 401 from now on, as a server does once a token has expired. */
    public static void refuse(String path) {
        // Replaces the route, so every later request to this path in the same test gets the error.
        // It goes through server(), so it starts a backend if none is running.
        server().route(path, r -> {
            throw new Backend.HttpError(401, new JsonObject());
        });
    }

    /** Stores the seeded consultant's token and login as LoginActivity does. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        // Gets a password-grant token as a form post. The '#' is escaped by hand because the body
        // is not otherwise URL-encoded.
        String token = post("token", "application/x-www-form-urlencoded", null,
                "username=" + EMAIL + "&password=" + PASSWORD.replace("#", "%23") + "&grant_type=password");
        JsonObject t = JsonParser.parseString(token).getAsJsonObject();
        // The login call is authorized with the token type and the access token joined by a space.
        String login = post("Api/Consultant/Login", "application/json",
                t.get("token_type").getAsString() + " " + t.get("access_token").getAsString(), "{}");
        PreferenceHelper.setPreferenceObject(context, token, "TOKEN_RESPONSE");
        PreferenceHelper.setPreferenceObject(context, login, "LOGIN_RESPONSE");
        // Stores FirestoreCollectionPath from the login's Data object; a login reply without it
        // throws here.
        PreferenceHelper.setPreferenceObject(context, JsonParser.parseString(login).getAsJsonObject()
                .getAsJsonObject("Data").get("FirestoreCollectionPath").getAsString(), "FIRESTORE_ID");
    }

    public static DashboardActivity dashboard() {
        server();
        signIn();
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(BooleanSupplier condition) {
        // Ten-second wall-clock limit. The condition is tested after each idle, so a condition
        // that is already true returns after a single pass.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the server calls in flight have answered and their callbacks ran. */
    public static void settle() {
        // Casts the app's call factory to OkHttpClient to reach its dispatcher; only calls that
        // are already running are counted.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        idleUntil(() -> calls.runningCallsCount() == 0);
        // One more idle runs the callbacks those calls posted to the main looper.
        idle();
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** An 8 by 8 JPEG in the app's cache, as a gallery hands one over. */
    public static File photo() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pitch.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** Answers the picker the app started with the photo, then saves the note dialog that follows. */
    public static void pickPhoto(Activity activity, File photo, String note) {
        // Expects the activity's last start to be one for a result. The result carries the photo
        // as a file Uri, and the note dialog is taken to be the latest dialog.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_note_comment)).setText(note);
        click(dialog.findViewById(R.id.save_notes));
    }

    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.welraro.consultant.R.id.fragment_container);
    }

    private static String post(String path, String type, String authorization, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            if (authorization != null) c.setRequestProperty("Authorization", authorization);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws on an error status when the body is read, and that surfaces
            // here as an IllegalStateException.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
