/*
 * Before each test, opens the support screen from the dashboard's account tab. The tests then
 * check ticket creation, unread badges and a ticket thread, and the FAQ path from a category down
 * to its questions. view() searches whichever fragment is shown at the time, so it follows each
 * navigation step. list() blocks until a RecyclerView's adapter holds an exact item count, which
 * is how every step waits for its data to load.
 */
package com.welraro.consultant.support.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welraro.consultant.R;
import com.welraro.consultant.StartViews;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartSupportTest {

    private DashboardActivity activity;

    @Before
    public void open() {
        activity = TestSupport.dashboard();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.my_account);
        TestSupport.idle();
        TestSupport.click(view(R.id.add_account_support));
        // The support entry must replace the account screen with SupportFragment before any test
        // runs.
        assertTrue(TestSupport.shown(activity) instanceof SupportFragment);
    }

    private View view(int id) {
        return TestSupport.shown(activity).getView().findViewById(id);
    }

    private RecyclerView list(int id, int count) {
        RecyclerView list = (RecyclerView) view(id);
        // The count must match exactly, so a list that loads too many or too few items makes the
        // wait fail.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void aTicketIsCreatedAndAnsweredInItsThread() {
        // The seeded reply is unread until the thread is opened (another test may have opened it).
        for (com.google.gson.JsonElement m : TestSupport.server().db.getAsJsonArray("supportTickets")) {
            // Only the entry with Id 302 is reset to unread, so the badge count below is known
            // regardless of which test ran earlier.
            if (m.getAsJsonObject().get("Id").getAsLong() == 302) m.getAsJsonObject().addProperty("IsRead", false);
        }
        // Leaving and re-entering the screen reloads the ticket list after the reset.
        TestSupport.click(view(R.id.backBtn));
        TestSupport.click(view(R.id.add_account_support));
        RecyclerView tickets = list(R.id.support_list, 1);
        assertEquals("1", ((TextView) StartViews.row(tickets, 0).findViewById(R.id.batchCount)).getText().toString());
        TestSupport.click(view(R.id.create_ticket));
        assertTrue(TestSupport.shown(activity) instanceof SupportCreateFragment);
        ((EditText) view(R.id.msg_subject)).setText("Report will not open");
        ((EditText) view(R.id.msg_content)).setText("The report screen stays empty.");
        TestSupport.click(view(R.id.send));
        // Subject and message are filled, but no priority is chosen, so the send is rejected with
        // the priority validation text.
        assertTrue(StartViews.shows(activity, activity.getString(R.string.color_priority_validation)));
        ((Spinner) view(R.id.choose_priority_spinner)).setSelection(2);
        TestSupport.click(view(R.id.send));
        TestSupport.idleUntil(() -> TestSupport.shown(activity) instanceof SupportFragment);

        // After the new ticket is sent, the list holds two tickets.
        tickets = list(R.id.support_list, 2);
        // The unread ticket's row, reused for the new ticket (none unread) as a scrolled list does, drops its badge.
        View badge = StartViews.row(tickets, 1).findViewById(R.id.batch_layout);
        assertEquals(View.VISIBLE, badge.getVisibility());
        ((RecyclerView.Adapter) tickets.getAdapter()).onBindViewHolder(tickets.findViewHolderForAdapterPosition(1), 0);
        assertEquals(View.GONE, badge.getVisibility());
        TestSupport.click(StartViews.row(tickets, 0));
        assertTrue(TestSupport.shown(activity) instanceof SupportListThreadFragment);
        // The thread opens with one message; sending adds the second.
        list(R.id.msg_chat_recycler_view, 1);
        ((EditText) view(R.id.chat_message)).setText("It happens on every venue.");
        TestSupport.click(view(R.id.chat_upload));
        list(R.id.msg_chat_recycler_view, 2);
    }

    @Test
    public void theFaqLeadsFromACategoryToItsQuestions() {
        // Two categories lead to two subcategories, then one item, then a single
        // question-and-answer entry; each list() count confirms one step of that path.
        RecyclerView categories = list(R.id.faq_list, 2);
        TestSupport.click(StartViews.row(categories, 0));
        assertTrue(TestSupport.shown(activity) instanceof FaqSubCatFragment);
        TestSupport.click(StartViews.row(list(R.id.faq_list, 2), 1));
        assertTrue(TestSupport.shown(activity) instanceof FaqSubCatNextFragment);
        TestSupport.click(StartViews.row(list(R.id.faq_list, 1), 0));
        assertTrue(TestSupport.shown(activity) instanceof FaqListQAFragment);
        ListView questions = (ListView) view(R.id.faq_qa_list);
        TestSupport.idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 1);
        assertTrue(questions.getAdapter().getItem(0).toString().contains("When are offline assessments sent?"));
    }
}
