/*
 * Robolectric tests of messaging for a consultant who has paid, reached through
 * MessagesMembershipTest.paid. They cover composing with its validation order, messaging a
 * report's author, replying in a thread, and how failed replies behave. They also cover attaching
 * a picked note or a photo and going back from the note picker. Results are checked against the
 * test server's "messages" array, where each sent message is appended. The static helpers here
 * (inbox, sendFirst, openThread, pickNote, snackbar) chain together: send a first message, open
 * its thread, then act on it. The @After method removes the membership again.
 */
package com.welraro.consultant.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.extra_work.view_results.ui.ReportsResultsTest;
import com.welraro.consultant.extra_work.view_results.ui.ViewResultFragment;
import com.welraro.consultant.membership.view.MessagesMembershipTest;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @After
    public void unpaid() {
        // Reuses the membership reset, because each test here pays first.
        new MessagesMembershipTest().unpaid();
    }

    /** The inbox of a consultant who paid for messaging. */
    static MessageListFragment inbox(DashboardActivity d) {
        // With paid messaging, the Messages tab shows MessageListFragment rather than the
        // membership screen.
        TestSupport.click(d.findViewById(R.id.message));
        return (MessageListFragment) TestSupport.shown(d);
    }

    static JsonArray messages() {
        // Returns null until the server has stored its first message, which is why callers guard
        // the size with a null check.
        return TestSupport.server().db.getAsJsonArray("messages");
    }

    /** The text of the Snackbar the activity shows, once the one before has gone. */
    static String snackbar(DashboardActivity d) {
        // Idles the main looper for one second before searching, then searches the whole window's
        // view tree for the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return snackbar(d.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the snackbar text view. Later children overwrite earlier matches, so
     * with several snackbars present the last one in view order wins. It returns null when none is
     * found.
     */
    static String snackbar(View root) {
        if (root.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) root).getText().toString();
        String found = null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String s = snackbar(((ViewGroup) root).getChildAt(i));
                if (s != null) found = s;
            }
        }
        return found;
    }

    /** Compose, pick the other user, send: back in the inbox, the thread is the recipient's too. */
    @Test
    public void composeSendsToTheChosenUser() {
        DashboardActivity d = MessagesMembershipTest.paid(1);
        TestSupport.click(inbox(d).getView().findViewById(R.id.message_create));
        MessageCreateFragment f = (MessageCreateFragment) TestSupport.shown(d);
        View v = f.getView();
        // Each tap adds one more field, so the snackbar shows the next check in order: subject,
        // message, priority, then user.
        TestSupport.click(v.findViewById(R.id.send));
        assertEquals(d.getString(R.string.subject_validation), snackbar(d));
        f.msgSubject.setText("Drainage");
        TestSupport.click(v.findViewById(R.id.send));
        assertEquals(d.getString(R.string.message_validation), snackbar(d));
        f.msgContent.setText("The north end floods.");
        TestSupport.click(v.findViewById(R.id.send));
        assertEquals(d.getString(R.string.color_priority_validation), snackbar(d));
        // Index 0 of the priority spinner is "Select priority", so index 1 is "High", as the
        // stored Priority confirms below.
        f.choosePrioritySpinner.setSelection(1);
        TestSupport.idle();
        TestSupport.click(v.findViewById(R.id.send));
        assertEquals("Select user", snackbar(d));

        TestSupport.click(v.findViewById(R.id.search_user));
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.user_recycler_view);
        // The user search list is expected to hold exactly one other user to pick.
        TestSupport.idleUntil(() -> users.getChildCount() == 1);
        TestSupport.click(users.getChildAt(0));
        assertEquals("Gary Groundsman", f.searchUser.getText().toString());
        // The new message is appended to the server array, so the old size is the index where it
        // will appear.
        int before = messages() == null ? 0 : messages().size();
        TestSupport.click(v.findViewById(R.id.send));

        TestSupport.idleUntil(() -> TestSupport.shown(d) instanceof MessageListFragment);
        JsonObject sent = messages().get(before).getAsJsonObject();
        assertEquals("Drainage", sent.get("Subject").getAsString());
        assertEquals("High", sent.get("Priority").getAsString());
        // Picking a user sets the static searchUserId, and the stored receiver must match it.
        assertEquals(MessageCreateFragment.searchUserId, sent.get("ReceiverId").getAsString());
        RecyclerView list = TestSupport.shown(d).getView().findViewById(R.id.message_recycler_view);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
    }

    /** View results, the seeded report's message icon: the composer is addressed to its author
     * and sending returns to the results. */
    @Test
    public void aReportRowMessagesItsAuthor() {
        DashboardActivity d = MessagesMembershipTest.paid(1);
        ReportsResultsTest.openResults(d, 1);
        // Taps the message icon on the first row of the assessment reports list, which opens the
        // composer already addressed.
        TestSupport.click(ReportsResultsTest.row(d, R.id.welraro_assessment_reports, 1, 0).findViewById(R.id.writeMessage));
        MessageCreateFragment f = (MessageCreateFragment) TestSupport.shown(d);
        assertEquals("Gary Groundsman", f.searchUser.getText().toString());
        f.msgSubject.setText("RPT-090");
        f.msgContent.setText("When are the goalmouths overseeded?");
        f.choosePrioritySpinner.setSelection(1);
        TestSupport.idle();
        int before = messages() == null ? 0 : messages().size();
        TestSupport.click(f.getView().findViewById(R.id.send));

        TestSupport.idleUntil(() -> TestSupport.shown(d) instanceof ViewResultFragment);
        // The receiver must be the report author's seeded user id, not a user picked by hand.
        assertEquals("b5d3c1e2-7a41-4f0e-9c55-2f1d8e6a9b02", messages().get(before).getAsJsonObject().get("ReceiverId").getAsString());
    }

    /** Open a thread, reply; a failed reply unlocks the input again. */
    @Test
    public void threadReplyAndAFailedReply() {
        DashboardActivity d = MessagesMembershipTest.paid(1);
        // root is the live server entry for the new thread, kept so the test can later remove it.
        JsonObject root = sendFirst(d);
        MessageThreadListFragment t = openThread(d);
        RecyclerView chat = t.getView().findViewById(R.id.msg_chat_recycler_view);
        TestSupport.idleUntil(() -> chat.getChildCount() == 1);

        t.chatMessage.setText("Rolled today");
        TestSupport.click(t.chatUpload);
        // chatMessage being focusable again marks that the send has finished and the input is
        // unlocked.
        TestSupport.idleUntil(() -> chat.getChildCount() == 2 && t.chatMessage.isFocusable());
        assertEquals("Rolled today", messages().get(messages().size() - 1).getAsJsonObject().get("Message").getAsString());

        // With its thread gone from the server, the next reply fails. The typed text must stay and
        // the input must unlock again.
        messages().remove(root);
        t.chatMessage.setText("Lost");
        TestSupport.click(t.chatUpload);
        TestSupport.idleUntil(() -> t.chatMessage.isFocusable());
        assertEquals("Lost", t.chatMessage.getText().toString());

        // With the server stopped, the reply fails at the network level, and the input must still
        // unlock.
        TestSupport.server().stop();
        t.chatMessage.setText("Unsent");
        TestSupport.click(t.chatUpload);
        TestSupport.idleUntil(() -> t.chatMessage.isFocusable());
    }

    /** A note picked for the thread is posted once, not again when the thread's view is made again. */
    @Test
    public void aPickedNoteIsPostedOnce() {
        DashboardActivity d = MessagesMembershipTest.paid(1);
        sendFirst(d);
        int before = messages().size();
        // Picking a note from the thread's image button posts it as one reply.
        pickNote(d, openThread(d).chatImage);
        MessageThreadListFragment t = (MessageThreadListFragment) TestSupport.shown(d);
        TestSupport.idleUntil(() -> messages().size() == before + 1 && t.chatMessage.isFocusable());

        // Detaching and then attaching rebuilds the fragment's view. If the picked note were
        // handled again there, a second note message would be posted.
        d.getSupportFragmentManager().beginTransaction().detach(t).commitNow();
        d.getSupportFragmentManager().beginTransaction().attach(t).commitNow();
        t.chatMessage.setText("Seen");
        TestSupport.click(t.chatUpload);
        // String.valueOf turns a missing Message field into "null" instead of throwing while the
        // test waits.
        TestSupport.idleUntil(() -> String.valueOf(messages().get(messages().size() - 1).getAsJsonObject().get("Message")).contains("Seen"));
        // Exactly two new messages: the note once, plus the typed reply.
        assertEquals(before + 2, messages().size());
    }

    /** A note picked before a priority: back in the composer every priority can still be chosen. */
    @Test
    public void aNotePickedBeforeAPriorityKeepsEveryPriority() {
        DashboardActivity d = MessagesMembershipTest.paid(1);
        TestSupport.click(inbox(d).getView().findViewById(R.id.message_create));
        // Picks a note before any priority is chosen, then checks the composer's spinner
        // afterwards.
        pickNote(d, TestSupport.shown(d).getView().findViewById(R.id.upload_doc));
        android.widget.SpinnerAdapter priorities = ((MessageCreateFragment) TestSupport.shown(d)).choosePrioritySpinner.getAdapter();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < priorities.getCount(); i++) items.append(priorities.getItem(i)).append(';');
        // All four entries must still be present, placeholder first. Rebuilding the composer must
        // not drop or repeat any priority.
        assertEquals("Select priority;High;Medium;Low;", items.toString());
    }

    /** Taps the view that offers a photo or notes, chooses notes and picks Riverside Stadium's first note. */
    static void pickNote(DashboardActivity d, View offer) {
        // Location access is allowed first, since the note picker goes through the venue list.
        VenuesSteps.allowLocation();
        TestSupport.click(offer);
        AlertDialog choice = null;
        // Takes the last AlertDialog that is still showing, so a progress dialog shown later, or
        // earlier dialogs, are skipped.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog && shown.isShowing()) choice = (AlertDialog) shown;
        // The negative button of the choice dialog is the notes option.
        TestSupport.click(choice.getButton(AlertDialog.BUTTON_NEGATIVE));
        VenuesSteps.pickVenue(d, "Riverside Stadium");
        TestSupport.click(d.findViewById(R.id.submit));
        RecyclerView notes = d.findViewById(R.id.view_notes_recycler_view);
        // The notes list loads asynchronously; the test waits for at least one note before tapping
        // the first row.
        TestSupport.idleUntil(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() > 0);
        TestSupport.click(StartViews.row(notes, 0));
    }

    /** Granted photo permissions open the picker in the thread; the photo is sent as a reply. */
    @Test
    public void photoReplyAfterPermissionsAndNotePickerBack() throws Exception {
        DashboardActivity d = MessagesMembershipTest.paid(1);
        sendFirst(d);
        MessageThreadListFragment t = openThread(d);
        // The thread id is static; the test saves it so it can check later that returning from the
        // picker keeps the same thread.
        Long id = MessageThreadListFragment.id;

        // Request code 100 with the camera permission granted should make the activity start the
        // picker chooser for a result.
        d.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(d).getNextStartedActivityForResult().intent;
        File photo = TestSupport.photo();
        int before = messages().size();
        // Returns the saved photo file as the chooser's data Uri, which the thread then uploads as
        // a reply.
        shadowOf(d).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.idleUntil(() -> messages().size() > before);
        JsonObject reply = messages().get(before).getAsJsonObject();
        // The stored path must end in "/" followed by the stored attachment name.
        assertTrue(reply.get("AttachedDocPath").getAsString().endsWith("/" + reply.get("AttachedDocName").getAsString()));

        TestSupport.click(t.chatImage);
        // The thread's reload may still put up its progress dialog after the choice dialog.
        AlertDialog choice = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog && shown.isShowing()) choice = (AlertDialog) shown;
        TestSupport.click(choice.getButton(AlertDialog.BUTTON_NEGATIVE));
        VenueListFragment picker = (VenueListFragment) TestSupport.shown(d);
        // Back is sent as a key-up event on the picker's own view, so the picker's key handling
        // runs and takes the user back to the thread.
        picker.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        assertTrue(TestSupport.shown(d) instanceof MessageThreadListFragment);
        assertEquals(id, MessageThreadListFragment.id);
    }

    /** A new thread to the other user, as the server stores it. */
    static JsonObject sendFirst(DashboardActivity d) {
        // Sets the static recipient to the second seeded user and fills the user field, so no
        // search dialog is needed. Priority index 2 is "Medium".
        MessageCreateFragment.searchUserId = TestSupport.server().db.getAsJsonArray("users").get(1).getAsJsonObject().get("UserId").getAsString();
        TestSupport.click(inbox(d).getView().findViewById(R.id.message_create));
        MessageCreateFragment f = (MessageCreateFragment) TestSupport.shown(d);
        f.msgSubject.setText("Lines");
        f.msgContent.setText("Repaint before Saturday");
        f.choosePrioritySpinner.setSelection(2);
        f.searchUser.setText("Gary Groundsman");
        TestSupport.idle();
        int before = messages() == null ? 0 : messages().size();
        TestSupport.click(f.send);
        // The test waits both for the inbox to return and for the server array to grow; either
        // alone could happen before the send is stored.
        TestSupport.idleUntil(() -> TestSupport.shown(d) instanceof MessageListFragment && messages() != null && messages().size() > before);
        return messages().get(before).getAsJsonObject();
    }

    /** Taps the newest thread of the inbox. */
    static MessageThreadListFragment openThread(DashboardActivity d) {
        // Threads load asynchronously, so the test waits for at least one row before tapping the
        // first.
        RecyclerView list = TestSupport.shown(d).getView().findViewById(R.id.message_recycler_view);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        TestSupport.click(list.getChildAt(0));
        return (MessageThreadListFragment) TestSupport.shown(d);
    }
}
