/*
 * Checks the add-venue screen end to end against the in-process backend. A filled form with a
 * picked place is saved as a venue, missing fields are reported one at a time, and refused list
 * calls do not close the screen. The place picker runs as a real activity with its result handed
 * back by hand, and saved venues are read straight from the backend's database.
 */
package com.welraro.consultant.add_venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rtchagas.pingplacepicker.PlacePickerActivity;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class VenuesAddVenueTest {

    @Test
    public void venueIsAddedAtThePickedPlace() {
        DashboardActivity dashboard = VenuesSteps.dashboard();
        // The add-venue button is reached through the self-assessment button; AddVenueActivity is
        // then built from the Intent the dashboard started.
        TestSupport.click(dashboard.findViewById(R.id.start_self_assessment));
        TestSupport.click(dashboard.findViewById(R.id.add_venue));
        AddVenueActivity a = Robolectric.buildActivity(AddVenueActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        fillForm(a);
        pickPlace(a, "51.4536", "-2.5973");
        // No geocoder here to fill them from the place.
        ((EditText) a.findViewById(R.id.address)).setText("Quay Street, Bristol BS1 4DJ");
        ((EditText) a.findViewById(R.id.city_name)).setText("Bristol");

        TestSupport.click(a.findViewById(R.id.submit));
        // Saving runs over HTTP, so the backend database is polled until the venue appears.
        TestSupport.idleUntil(() -> venue("Quay Side Pitch") != null);
        JsonObject venue = venue("Quay Side Pitch");
        assertEquals(51.4536, venue.get("Latitude").getAsDouble(), 1e-9);
        // Construction position 2, chosen in fillForm, is sent as "2". The country spinner is left
        // at its default and sends "1".
        assertEquals("2", venue.get("TypeofConstruction").getAsString());
        assertEquals("1", venue.get("CountryID").getAsString());
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Accepting the success dialog finishes the screen.
        TestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void formIsCheckedInOrder() {
        TestSupport.server();
        TestSupport.signIn();
        TestSupport.forgetSnackbars();
        AddVenueActivity a = Robolectric.buildActivity(AddVenueActivity.class).setup().get();
        // An empty form fails on its first check, the venue name.
        TestSupport.click(a.findViewById(R.id.submit));
        VenuesSteps.assertShows(a, "Please enter venue name");
        fillForm(a);
        ((Spinner) a.findViewById(R.id.construction_type)).setSelection(0);
        TestSupport.idle();
        ((EditText) a.findViewById(R.id.address)).setText("Quay Street");
        ((EditText) a.findViewById(R.id.city_name)).setText("Bristol");
        TestSupport.click(a.findViewById(R.id.submit));
        VenuesSteps.assertShows(a, "Please select construction type");
        ((Spinner) a.findViewById(R.id.construction_type)).setSelection(3);
        TestSupport.idle();
        // With everything else valid, only the missing place is left to report.
        TestSupport.click(a.findViewById(R.id.submit));
        VenuesSteps.assertShows(a, "Please select location");
    }

    @Test
    public void refusedListsLeaveTheFormOpen() {
        // Both lists the form loads on start are answered with 401 from here on.
        TestSupport.refuse("Api/Consultant/GetConstructionTypesList");
        TestSupport.refuse("Api/Consultant/GetCountryList");
        TestSupport.signIn();
        AddVenueActivity a = Robolectric.buildActivity(AddVenueActivity.class).setup().get();
        // Waits until the refused calls and their callbacks have run before checking that the
        // screen is still open.
        TestSupport.settle();
        assertFalse(a.isFinishing());
    }

    private static void fillForm(AddVenueActivity a) {
        Spinner construction = a.findViewById(R.id.construction_type);
        Spinner country = a.findViewById(R.id.country);
        // The spinners get adapters only once their lists arrive from the backend.
        TestSupport.idleUntil(() -> construction.getAdapter() != null && country.getAdapter() != null);
        // ids and values pair up by index, so both arrays must keep the same order and length.
        int[] ids = {R.id.venue_name, R.id.field_size, R.id.capacity, R.id.typeGrass, R.id.type_of_sport, R.id.contractor_renovation, R.id.description};
        String[] values = {"Quay Side Pitch", "100 x 64 m", "900", "Ryegrass", "Football", "Bristol Turf", "Harbourside pitch"};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        construction.setSelection(2);
        TestSupport.idle();
    }

    /** Gives the place on the picker's screen and hands its result back, as the framework does. */
    private static void pickPlace(AddVenueActivity a, String latitude, String longitude) {
        TestSupport.click(a.findViewById(R.id.tvlocation));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, started.intent).setup().get();
        // The picker's form is the first child of the content view. Children 0, 2, 3 and 4 are
        // used as the name, latitude, longitude and confirming button.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Quay Side");
        ((EditText) form.getChildAt(2)).setText(latitude);
        ((EditText) form.getChildAt(3)).setText(longitude);
        ((Button) form.getChildAt(4)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not pass the picker's result back on its own, so it is delivered to
        // AddVenueActivity here.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.idle();
    }

    private static JsonObject venue(String name) {
        // Returns the first venue with that name in the backend's venues array, or null while none
        // is saved.
        for (JsonElement e : TestSupport.server().db.getAsJsonArray("venues")) {
            if (name.equals(e.getAsJsonObject().get("VenueName").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
