/*
 * Drives the notification archive screen under Robolectric against the test backend. After sign-in
 * it waits for the list adapter to hold two notifications, opens a row's detail dialog, and
 * archives rows through a confirmation dialog. The second test first refuses the read-status route
 * to check the error toast. It then holds each server reply on a semaphore, so two confirmed
 * archives are in flight together, and releases them one at a time, checking that the list shrinks
 * by one row per reply.
 */
package com.welraro.consultant.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartNotificationTest {

    @Test
    public void notificationsAreListedViewedAndArchived() {
        // The backend is kept so the test can read its stored notifications after the archive.
        Backend server = TestSupport.server();
        TestSupport.signIn();
        NotificationArchiveActivity activity = Robolectric.buildActivity(NotificationArchiveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_list);
        // The list fills asynchronously from the server, so no row is touched until exactly two
        // rows are bound.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        TestSupport.click(StartViews.row(list, 0).findViewById(R.id.notificationView));
        assertTrue(StartViews.dialog("An assessment at Riverside Stadium") != null);
        // Closing the detail dialog with its positive button comes before tapping the archive icon
        // on the same row.
        TestSupport.click(((AlertDialog) StartViews.dialog("")).getButton(DialogInterface.BUTTON_POSITIVE));

        TestSupport.click(StartViews.row(list, 0).findViewById(R.id.notificationArchive));
        TestSupport.click(((AlertDialog) StartViews.dialog(activity.getString(R.string.notify_archive_sureto_archieve)))
                .getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the archive removes the row only once the server has replied, so the test
        // waits for the count to drop from 2 to 1.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The archive is checked on the server side: the first stored notification must now carry
        // IsRead true.
        assertTrue(server.db.getAsJsonArray("notifications").get(0).getAsJsonObject().get("IsRead").getAsBoolean());
    }

    /** A refused archive keeps the row; two archives confirmed before either reply each remove their own row. */
    @Test
    public void archiveRepliesRemoveTheirOwnRows() {
        TestSupport.server();
        TestSupport.signIn();
        NotificationArchiveActivity activity = Robolectric.buildActivity(NotificationArchiveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_list);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // With the read-status route refused, the archive below must end in the server-error toast
        // and leave both rows in place.
        TestSupport.refuse("Api/Consultant/Notification/UpdateReadStatus");
        archive(activity, list, 0);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.notify_archives_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        // The semaphore starts with no permits, so each reply of the route below blocks until the
        // test releases one, for at most 10 seconds.
        Semaphore replies = new Semaphore(0);
        TestSupport.server().route("Api/Consultant/Notification/UpdateReadStatus", r -> {
            replies.tryAcquire(10, TimeUnit.SECONDS);
            JsonObject ok = new JsonObject();
            ok.addProperty("IsSuccess", true);
            return ok;
        });
        // Rows 0 and 1 are both confirmed before either reply is let through, so two archive
        // requests are pending at once.
        archive(activity, list, 0);
        archive(activity, list, 1);
        // One permit lets exactly one reply through, and exactly one row must go.
        replies.release();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The second permit frees the other reply, which must remove the remaining row, leaving
        // the list empty.
        replies.release();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Taps the archive icon of the given row and accepts the confirmation dialog. It does not wait
     * for the server's reply.
     */
    private static void archive(NotificationArchiveActivity activity, RecyclerView list, int row) {
        TestSupport.click(StartViews.row(list, row).findViewById(R.id.notificationArchive));
        TestSupport.click(((AlertDialog) StartViews.dialog(activity.getString(R.string.notify_archive_sureto_archieve)))
                .getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
