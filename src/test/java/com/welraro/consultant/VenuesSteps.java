package com.welraro.consultant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welraro.consultant.dashboard.view.DashboardActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Steps the venues tests share: a dashboard with location allowed, the venue picker, shown texts. */
public final class VenuesSteps {
    private VenuesSteps() {
    }

    public static DashboardActivity dashboard() {
        allowLocation();
        return TestSupport.dashboard();
    }

    /** Location, camera and storage allowed, GPS on. */
    public static void allowLocation() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Opens the venue picker of the shown VenueListFragment once its venues are in, and picks one. */
    public static void pickVenue(Activity activity, String venueName) {
        View label = activity.findViewById(R.id.venu_list);
        TestSupport.idleUntil(label::hasOnClickListeners);
        TestSupport.click(label);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(venueName)) {
                list.performItemClick(null, i, i);
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no venue " + venueName);
    }

    /** Whether a TextView under the root (a screen, a Snackbar or a dialog) reads the text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static void assertShows(Activity activity, String text) {
        // Long enough for a Snackbar to replace the one before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("shows " + text, shows(activity.getWindow().getDecorView(), text));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
