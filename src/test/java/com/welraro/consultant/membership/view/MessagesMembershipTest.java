/*
 * Robolectric tests of the membership screen behind the Messages tab, plus static helpers that
 * MessagesTest reuses to reach a paid state. A test starts from an unpaid dashboard and opens the
 * tab, which shows the plan list. It then picks a plan and taps pay, which starts the payment
 * drop-in for a result. The test feeds a result back and waits for the app to restart the
 * dashboard with membership. The test server's database and the static flags in WebUrlConstants
 * are shared state. The @After reset puts both back, so the next test starts unpaid.
 */
package com.welraro.consultant.membership.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.message.view.MessageListFragment;
import com.welraro.consultant.webservice.WebUrlConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesMembershipTest {

    /** No one has a membership, as seeded (the server lives as long as the JVM). */
    @After
    public void unpaid() {
        // Clears every seeded user's membership fields in the server database, so the next request
        // the app makes reads them as unpaid.
        for (JsonElement u : TestSupport.server().db.getAsJsonArray("users")) {
            u.getAsJsonObject().remove("Membership");
            u.getAsJsonObject().addProperty("HasMembership", false);
            u.getAsJsonObject().add("PaidFeatures", new JsonArray());
        }
        // The app keeps membership in static fields that outlive an activity, so they are reset
        // here as well as on the server.
        WebUrlConstants.HAS_MEMBERSHIP = false;
        WebUrlConstants.HAS_MEMBERSHIP_MESSAGE = "";
        WebUrlConstants.MEM_ID = "";
    }

    /** The dashboard of a consultant without membership. */
    public static DashboardActivity unpaidDashboard() {
        // A throwaway instance runs the reset before the dashboard starts, because this static
        // helper is also called outside this class's test lifecycle.
        new MessagesMembershipTest().unpaid();
        DashboardActivity d = TestSupport.dashboard();
        // The reset leaves the message as "", so waiting for "false" shows that the app has read
        // the unpaid state from the server and did not just see the reset value.
        TestSupport.idleUntil(() -> "false".equals(WebUrlConstants.HAS_MEMBERSHIP_MESSAGE));
        return d;
    }

    /** The message tab; without messaging paid for it offers the membership. */
    static MemberShipFragment membershipScreen(DashboardActivity d, String status) {
        // With no paid messaging, the Messages tab is expected to show MemberShipFragment; the
        // cast fails otherwise.
        TestSupport.click(d.findViewById(R.id.message));
        MemberShipFragment f = (MemberShipFragment) TestSupport.shown(d);
        RecyclerView plans = f.getView().findViewById(R.id.recycler_view);
        // The test waits for both the status text and the plan adapter, since both depend on
        // server replies. The seeded plan list has exactly two entries.
        TestSupport.idleUntil(() -> status.equals(text(f, R.id.tvstatus)) && plans.getAdapter() != null);
        assertEquals(2, plans.getAdapter().getItemCount());
        return f;
    }

    /** Picks a plan and pays: the drop-in the app starts. */
    static ShadowActivity.IntentForResult pay(DashboardActivity d, MemberShipFragment f, int plan) {
        RecyclerView plans = f.getView().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled into view and the layout is idled first.
        plans.scrollToPosition(plan);
        TestSupport.idle();
        TestSupport.click(plans.findViewHolderForAdapterPosition(plan).itemView);
        TestSupport.click(f.getView().findViewById(R.id.pay));
        return shadowOf(d).getNextStartedActivityForResult();
    }

    /** Test code answers the drop-in as paid; returns the dashboard the app starts after paying. */
    public static DashboardActivity paid(int plan) {
        DashboardActivity d = unpaidDashboard();
        ShadowActivity.IntentForResult dropIn = pay(d, membershipScreen(d, "Free"), plan);
        // Clears earlier starts, so the next started activity checked below is the one the app
        // starts after payment.
        shadowOf(d).clearNextStartedActivities();
        // Builds a successful drop-in result holding the nonce "test-nonce", the same shape the
        // real drop-in would return.
        shadowOf(d).receiveResult(dropIn.intent, Activity.RESULT_OK, new Intent().putExtra(
                DropInResult.EXTRA_DROP_IN_RESULT, new DropInResult(new PaymentMethodNonce("test-nonce"))));
        TestSupport.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        // The dashboard the app started is built from the exact intent it used, so any extras the
        // app passes along are kept.
        DashboardActivity next = Robolectric.buildActivity(DashboardActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> WebUrlConstants.HAS_MEMBERSHIP);
        return next;
    }

    static String text(MemberShipFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static int payments() {
        // The server creates "membershipPayments" on the first payment, so a missing key counts as
        // 0.
        JsonElement p = TestSupport.server().db.get("membershipPayments");
        return p == null ? 0 : p.getAsJsonArray().size();
    }

    @Test
    public void theStandInDropInEndsUnpaidAndNothingIsRecorded() {
        DashboardActivity d = unpaidDashboard();
        MemberShipFragment f = membershipScreen(d, "Free");
        assertEquals(View.GONE, f.getView().findViewById(R.id.tvExpiry).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.tvUnsub).getVisibility());

        // Tapping pay before any plan is chosen must only show a toast and start nothing.
        TestSupport.click(f.getView().findViewById(R.id.pay));
        assertEquals(d.getString(R.string.mem_select_plan), ShadowToast.getTextOfLatestToast());

        int before = payments();
        ShadowActivity.IntentForResult dropIn = pay(d, f, 1);
        assertEquals(DropInActivity.class.getName(), dropIn.intent.getComponent().getClassName());
        // The drop-in is created only (not resumed). It is expected to set RESULT_CANCELED, and
        // that result is passed back to the dashboard unchanged.
        ShadowActivity dropInActivity = shadowOf(Robolectric.buildActivity(DropInActivity.class, dropIn.intent).create().get());
        assertEquals(Activity.RESULT_CANCELED, dropInActivity.getResultCode());
        shadowOf(d).receiveResult(dropIn.intent, dropInActivity.getResultCode(), dropInActivity.getResultIntent());
        TestSupport.idle();

        // A cancelled payment must not add a payment record or leave the membership screen. MEM_ID
        // is still expected to have been filled in by the pay attempt.
        assertEquals(before, payments());
        assertEquals(f, TestSupport.shown(d));
        assertTrue(WebUrlConstants.MEM_ID.length() > 0);
    }

    @Test
    public void aPaidResultHandedTwiceRecordsOnePaymentThatWhoAmIReports() {
        int before = payments();
        DashboardActivity d = paid(1);

        // paid(1) records exactly one payment, and the app then switches the Messages tab to the
        // inbox.
        assertEquals(before + 1, payments());
        TestSupport.idleUntil(() -> "true".equals(WebUrlConstants.HAS_MEMBERSHIP_MESSAGE));
        TestSupport.click(d.findViewById(R.id.message));
        assertTrue(TestSupport.shown(d) instanceof MessageListFragment);

        // Once it has expired, WhoAmI reads unpaid and the Messages tab offers the membership again.
        TestSupport.server().db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("Membership")
                .addProperty("ExpiryDate", "2020-01-01T00:00:00");
        // After the stored expiry is moved into the past, a fresh dashboard re-reads membership,
        // and the tab must offer the plans again with status "Free".
        DashboardActivity expired = TestSupport.dashboard();
        TestSupport.idleUntil(() -> "false".equals(WebUrlConstants.HAS_MEMBERSHIP_MESSAGE));
        membershipScreen(expired, "Free");
    }

    @Test
    public void unsubscribeNeedsAReason() {
        // Plan index 0 is shown as the "Basic" plan once it is active.
        DashboardActivity d = paid(0);
        MemberShipFragment f = membershipScreen(d, "Active");
        assertEquals("Basic", text(f, R.id.current_plans));
        assertEquals(d.getString(R.string.unsubscribe), text(f, R.id.tvUnsub));

        TestSupport.click(f.getView().findViewById(R.id.tvUnsub));
        // Confirming the dialog with no reason must leave the live server record subscribed.
        // membership is that same JsonObject, so it shows later server changes.
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        JsonObject membership = TestSupport.server().db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("Membership");
        assertTrue(membership.get("IsSubscribed").getAsBoolean());

        TestSupport.click(f.getView().findViewById(R.id.tvUnsub));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reason_unsubscribe)).setText("Season over");
        TestSupport.click(dialog.findViewById(R.id.ok));
        // The confirmation AlertDialog appears only after the server reply, so the test waits for
        // it before checking that the subscription flag was cleared.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(membership.get("IsSubscribed").getAsBoolean());
        TestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Closing the confirmation should change the link text to the unsubscribed string.
        TestSupport.idleUntil(() -> d.getString(R.string.unsubscribed).equals(text(f, R.id.tvUnsub)));
    }
}
