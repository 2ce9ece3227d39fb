/*
 * Exercises the venue notes screens: adding a note with a camera photo, deleting it, opening a
 * note's details and image preview, and how the list behaves around deletes and slow replies. Each
 * test opens the notes through the dashboard and venue list, then checks both the RecyclerView and
 * the in-memory server's "notes" array. The last test holds the server's note-list reply with a
 * latch until the user has left the screen.
 */
package com.welraro.consultant.extra_work.view_notes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.extra_work.ImagePreviewActivity;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VenuesNotesTest {

    @Test
    public void noteWithAPhotoIsAddedThenDeleted() {
        DashboardActivity a = VenuesSteps.dashboard();
        TestSupport.click(a.findViewById(R.id.view_notes));
        VenuesSteps.pickVenue(a, "Harbour Training Ground");
        TestSupport.click(a.findViewById(R.id.submit));
        assertTrue(TestSupport.shown(a) instanceof ViewNotesFragment);

        TestSupport.click(a.findViewById(R.id.notes_create));
        // Pressing "create" starts an activity for a result, and the test answers that request
        // itself.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The 8x8 bitmap is returned under the "data" extra, the key a camera thumbnail result
        // uses.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The add-note dialog appears only once the photo result has been handled.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.save_notes) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Validation runs in order: an empty title is reported before empty notes, and only when
        // both are filled does Save go through.
        TestSupport.click(dialog.findViewById(R.id.save_notes));
        VenuesSteps.assertShows(a, "Please enter title");
        ((EditText) dialog.findViewById(R.id.title)).setText("Worn penalty spot");
        TestSupport.click(dialog.findViewById(R.id.save_notes));
        VenuesSteps.assertShows(a, "Please add notes");
        ((EditText) dialog.findViewById(R.id.add_note_comment)).setText("Returf before Saturday");
        TestSupport.click(dialog.findViewById(R.id.save_notes));

        RecyclerView notes = a.findViewById(R.id.view_notes_recycler_view);
        // The Harbour venue's list must end up with exactly this one note.
        TestSupport.idleUntil(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() == 1);
        JsonObject note = note("Worn penalty spot");
        assertEquals("Returf before Saturday", note.get("Text").getAsString());
        // The photo is stored on the server, and its path is under the server's files/ URL.
        assertTrue(note.get("ImagePath").getAsString().startsWith(TestSupport.server().baseUrl() + "files/"));

        // Deleting takes two taps: the row's delete icon, then the confirm button in the dialog it
        // opens.
        TestSupport.click(notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_view_notes));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_notes));
        TestSupport.idleUntil(() -> notes.getAdapter().getItemCount() == 0);
        // The delete must also remove the note from the server's data, not only from the list.
        assertNull(note("Worn penalty spot"));
    }

    @Test
    public void aNoteOpensInItsDetailsAndBackReturnsToTheList() {
        DashboardActivity a = VenuesSteps.dashboard();
        TestSupport.click(a.findViewById(R.id.view_notes));
        VenuesSteps.pickVenue(a, "Riverside Stadium");
        TestSupport.click(a.findViewById(R.id.submit));
        RecyclerView notes = a.findViewById(R.id.view_notes_recycler_view);
        TestSupport.idleUntil(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() > 0);
        // The list is newest first, so the last row is the oldest seeded note, "Goalmouth wear".
        TestSupport.click(notes.findViewHolderForAdapterPosition(notes.getAdapter().getItemCount() - 1).itemView);
        assertTrue(TestSupport.shown(a) instanceof ViewNoteDetailsFragment);
        VenuesSteps.assertShows(a, "Goalmouth wear");
        // The note date is shown in this month-day-year form.
        VenuesSteps.assertShows(a, "Nov 20, 2026");
        // Tapping the image starts ImagePreviewActivity with the image URL in the "imageurl"
        // extra.
        TestSupport.click(a.findViewById(R.id.detailed_image));
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.hasExtra("imageurl"));
        TestSupport.click(a.findViewById(R.id.backBtn));
        assertTrue(TestSupport.shown(a) instanceof ViewNotesFragment);
    }

    @Test
    public void aBlankNoteMovedUpByADeleteShowsBlankAndALateListIsDropped() throws Exception {
        // The list shows the newest note first: the blank one goes under the seeded one.
        JsonArray notes = new JsonArray();
        // A note whose title, text and image path are all empty, dated before the seeded note.
        notes.add(JsonParser.parseString("{\"Id\": 2, \"VenueId\": 1, \"Title\": \"\", \"Text\": \"\", \"ImagePath\": \"\","
                + " \"CreateDate\": \"2026-11-19T09:15:00\", \"CreatedBy\": \"1001\"}"));
        notes.addAll(TestSupport.server().db.getAsJsonArray("notes"));
        // JsonObject.add replaces the existing "notes" member, so the server now holds the blank
        // note followed by the original notes.
        TestSupport.server().db.add("notes", notes);
        DashboardActivity a = VenuesSteps.dashboard();
        TestSupport.click(a.findViewById(R.id.view_notes));
        VenuesSteps.pickVenue(a, "Riverside Stadium");
        TestSupport.click(a.findViewById(R.id.submit));
        RecyclerView list = a.findViewById(R.id.view_notes_recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Deleting row 0, the newer seeded note, moves the blank note up into the first row.
        TestSupport.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_view_notes));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_notes));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The moved-up row must show empty text, not the text of the note that was deleted.
        assertEquals("", ((TextView) row.findViewById(R.id.view_notes_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.view_notes_text)).getText().toString());

        // The latch makes the new list route block until the user has left the screen; the route
        // then replies with an empty list.
        CountDownLatch left = new CountDownLatch(1);
        TestSupport.server().route("Api/Consultant/Note/List", r -> {
            left.await();
            return Backend.ok(new JsonArray());
        });
        TestSupport.click(a.findViewById(R.id.backBtn));
        VenuesSteps.pickVenue(a, "Riverside Stadium");
        TestSupport.click(a.findViewById(R.id.submit));
        // The user leaves before the reply has arrived.
        TestSupport.click(a.findViewById(R.id.backBtn));
        // Releasing the latch lets the empty list arrive late; after settling, the venue list must
        // still be on screen, not the notes screen.
        left.countDown();
        TestSupport.settle();
        assertTrue(TestSupport.shown(a) instanceof VenueListFragment);
    }

    /**
     * Searches the server's notes by exact title and returns the first match, or null when there
     * is none.
     */
    private static JsonObject note(String title) {
        for (JsonElement e : TestSupport.server().db.getAsJsonArray("notes")) {
            if (title.equals(e.getAsJsonObject().get("Title").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
