/*
 * Follows an assessment request from the account tab's request list through creation and payment.
 * It checks the form's messages, the Payment Pending and Paid states, and the back button. Payment
 * results are handed to the dashboard directly, once cancelled and once with a nonce, and
 * WebUrlConstants.ASSESSMENT_REQ_LIST_OPEN is checked to see whether the list is open.
 */
package com.welraro.consultant.assessment_request.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.welraro.consultant.R;
import com.welraro.consultant.TestSupport;
import com.welraro.consultant.VenuesSteps;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.dashboard.view.HomeFragment;
import com.welraro.consultant.webservice.WebUrlConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VenuesAssessmentRequestTest {

    @After
    public void closeList() {
        WebUrlConstants.ASSESSMENT_REQ_LIST_OPEN = "";
    }

    @Test
    public void requestIsMadeFromTheRequestListThenPaid() {
        TestSupport.server();
        DashboardActivity a = VenuesSteps.dashboard();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.my_account);
        TestSupport.idle();
        TestSupport.click(a.findViewById(R.id.assessment_requests));
        assertTrue(TestSupport.shown(a) instanceof AssessmentReqListFragment);
        TestSupport.click(a.findViewById(R.id.req_create));
        assertTrue(TestSupport.shown(a) instanceof AssessmentReqCreateFragment);
        Spinner venues = a.findViewById(R.id.venue_list);
        // Waits until the venue spinner holds more than one entry, so the venues from the backend
        // are in.
        TestSupport.idleUntil(() -> venues.getAdapter() != null && venues.getAdapter().getCount() > 1);

        TestSupport.click(a.findViewById(R.id.make_payment));
        // Submitting before any venue is picked must be refused.
        VenuesSteps.assertShows(a, "Please select venue");
        // Selects the venue by its shown text rather than by a fixed position.
        for (int i = 0; i < venues.getAdapter().getCount(); i++) {
            if ("Northfield Rugby Park".equals(String.valueOf(venues.getAdapter().getItem(i)))) venues.setSelection(i);
        }
        TestSupport.idle();
        TestSupport.click(a.findViewById(R.id.make_payment));
        VenuesSteps.assertShows(a, "Please select date");
        TestSupport.click(a.findViewById(R.id.date_create));
        // Picking a date opens two dialogs in turn, and each is accepted with its positive button.
        TestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.click(a.findViewById(R.id.make_payment));

        // A successful request returns to the list, which then holds only the new request.
        TestSupport.idleUntil(() -> TestSupport.shown(a) instanceof AssessmentReqListFragment);
        RecyclerView requests = a.findViewById(R.id.req_list_recycler);
        TestSupport.idleUntil(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1);
        assertTrue(VenuesSteps.shows(requests, "Northfield Rugby Park"));
        assertTrue(VenuesSteps.shows(requests, "Payment Pending"));

        // Paying: the drop-in stand-in never pays, so the test hands back a paid result itself.
        TestSupport.click(requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.req_pay));
        ShadowActivity.IntentForResult dropIn = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled drop-in result leaves the request unpaid.
        shadowOf(a).receiveResult(dropIn.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        assertTrue(VenuesSteps.shows(requests, "Payment Pending"));
        TestSupport.click(requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.req_pay));
        dropIn = shadowOf(a).getNextStartedActivityForResult();
        // A result that carries a payment nonce marks the request paid and hides its pay button.
        shadowOf(a).receiveResult(dropIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(DropInResult.EXTRA_DROP_IN_RESULT, new DropInResult(new PaymentMethodNonce("fake-valid-nonce"))));
        TestSupport.idleUntil(() -> VenuesSteps.shows(requests, "Paid"));
        assertEquals(View.GONE, requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.req_pay).getVisibility());
        // A dashboard started while the list is shown comes back to it.
        assertTrue(TestSupport.shown(VenuesSteps.dashboard()) instanceof AssessmentReqListFragment);
        View back = a.findViewById(R.id.backBtn);
        assertTrue(back.isShown());
        // Back from the list shows home and clears the flag that the After method would otherwise
        // clear.
        TestSupport.click(back);
        assertTrue(TestSupport.shown(a) instanceof HomeFragment);
        assertEquals("", WebUrlConstants.ASSESSMENT_REQ_LIST_OPEN);
    }
}
