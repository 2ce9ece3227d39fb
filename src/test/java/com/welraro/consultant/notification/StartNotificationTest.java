package com.welraro.consultant.notification;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartNotificationTest {

    @Test
    public void notificationsAreListedViewedAndArchived() {
        Backend server = TestSupport.server();
        TestSupport.signIn();
        NotificationArchiveActivity activity = Robolectric.buildActivity(NotificationArchiveActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_list);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        TestSupport.click(StartViews.row(list, 0).findViewById(R.id.notificationView));
        assertTrue(StartViews.dialog("An assessment at Riverside Stadium") != null);
        TestSupport.click(((AlertDialog) StartViews.dialog("")).getButton(DialogInterface.BUTTON_POSITIVE));

        TestSupport.click(StartViews.row(list, 0).findViewById(R.id.notificationArchive));
        TestSupport.click(((AlertDialog) StartViews.dialog(activity.getString(R.string.notify_archive_sureto_archieve)))
                .getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(server.db.getAsJsonArray("notifications").get(0).getAsJsonObject().get("IsRead").getAsBoolean());
    }
}
