/*
 * Creates a pitch matter from the dashboard. The test picks a venue and opens the create form,
 * checks the missing-title message, goes through the note picker and back, and saves. It then
 * checks the stored record on the backend and deletes it again from the list. pitchMatter finds a
 * backend record by its exact Title, or returns null.
 */
package com.welraro.consultant.pitch_matter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.extra_work.view_notes.view.ViewNotesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenuesPitchMatterTest {

    @Test
    public void pitchMatterIsCreatedWithAPickedNoteThenDeleted() {
        DashboardActivity a = VenuesSteps.dashboard();
        TestSupport.click(a.findViewById(R.id.pitch_matter));
        VenuesSteps.pickVenue(a, "Riverside Stadium");
        TestSupport.click(a.findViewById(R.id.submit));
        assertTrue(TestSupport.shown(a) instanceof PitchMatterListFragment);
        TestSupport.click(a.findViewById(R.id.pitch_matter_create));

        ((Spinner) a.findViewById(R.id.pm_priority)).setSelection(2);
        // Saving with only a priority set must be refused for the missing title.
        TestSupport.click(a.findViewById(R.id.pm_save));
        VenuesSteps.assertShows(a, "Please enter title");
        // The note picker keeps the venue and priority for the way back.
        TestSupport.click(a.findViewById(R.id.pm_pick_note));
        assertTrue(TestSupport.shown(a) instanceof ViewNotesFragment);
        RecyclerView notes = a.findViewById(R.id.view_notes_recycler_view);
        TestSupport.idleUntil(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() > 0);
        // The last note in the picker is chosen, and its id is expected to be stored as "1".
        TestSupport.click(notes.findViewHolderForAdapterPosition(notes.getAdapter().getItemCount() - 1).itemView);
        assertTrue(TestSupport.shown(a) instanceof PitchMatterCreateFragment);
        assertEquals("Note attached", ((Button) a.findViewById(R.id.pm_pick_note)).getText().toString());
        // Position 2 of the priority spinner is "Low", and it must survive the trip to the note
        // picker.
        assertEquals("Low", ((Spinner) a.findViewById(R.id.pm_priority)).getSelectedItem());

        ((EditText) a.findViewById(R.id.pm_title)).setText("Bare centre circle");
        ((EditText) a.findViewById(R.id.pm_text)).setText("Seed and cover");
        TestSupport.click(a.findViewById(R.id.pm_save));
        // The create screen returns to the list only after the save has gone through.
        TestSupport.idleUntil(() -> TestSupport.shown(a) instanceof PitchMatterListFragment);
        JsonObject saved = pitchMatter("Bare centre circle");
        assertEquals("1", saved.get("NoteId").getAsString());
        assertEquals("Low", saved.get("Priority").getAsString());

        RecyclerView list = a.findViewById(R.id.pitch_matter_recycler_view);
        // The list shows the new matter and one other, and the test waits until both rows are
        // bound before deleting.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 0 is deleted and the new title must then be gone from the backend, so the new matter
        // must be listed first.
        TestSupport.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNull(pitchMatter("Bare centre circle"));
    }

    /**
     * Every stored entry is expected to carry a Title, since getAsString is called on each one.
     */
    private static JsonObject pitchMatter(String title) {
        for (JsonElement e : TestSupport.server().db.getAsJsonArray("pitchMatters")) {
            if (title.equals(e.getAsJsonObject().get("Title").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
