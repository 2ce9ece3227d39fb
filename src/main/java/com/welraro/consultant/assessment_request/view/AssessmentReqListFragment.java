/*
 * Shows the assessment requests in a RecyclerView and lets an unpaid one be paid. The list call
 * fires from onCreateView, and its response either fills the adapter or shows the no-data view.
 * Tapping pay records the row's id and starts the drop-in on the activity. The drop-in's result
 * sends the nonce to the payment API, and a successful payment reloads the list. Two exits, the
 * back button and the hardware back key, both go through goBack, which resets the open flag and
 * shows HomeFragment.
 */
package com.welraro.consultant.assessment_request.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.assessment_request.model.AssessmentReqListResp;
import com.welraro.consultant.assessment_request.model.AssessmentReqPaymentResp;
import com.welraro.consultant.dashboard.view.HomeFragment;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;

/**
 * The consultant's assessment requests (AssessmentRequest/List), a button that creates one, and
 * payment of an unpaid request through the drop-in; DashboardActivity forwards the drop-in's
 * result here. While it is shown, ASSESSMENT_REQ_LIST_OPEN reads "open", so a restarted dashboard
 * comes back to it.
 */
public class AssessmentReqListFragment extends Fragment implements ApiCallbacks {

    /**
     * Only results with this request code are treated as drop-in payments.
     */
    private static final int REQUEST_PAYMENT = 4100;
    /**
     * Compared ignoring case with each row's status.
     */
    private static final String PAYMENT_PENDING = "Payment Pending";

    private Activity context;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView noData;
    /**
     * Set when pay is tapped and read when the drop-in returns; while null, a payment result is
     * ignored.
     */
    private Long payingRequestId;

    public static AssessmentReqListFragment newInstance(String param1) {
        return new AssessmentReqListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_assessment_req_list, container, false);
        context = getActivity();
        recyclerView = rootView.findViewById(R.id.req_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        noData = rootView.findViewById(R.id.no_data);
        rootView.findViewById(R.id.req_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only goBack resets ASSESSMENT_REQ_LIST_OPEN, so the flag still reads "open"
                // after this replacement.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        AssessmentReqCreateFragment.newInstance("")).commit();
            }
        });
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The list is fetched each time the view is created.
        callListApi();
        return rootView;
    }

    private void goBack() {
        // Cleared before leaving, so a restarted dashboard no longer returns here.
        WebUrlConstants.ASSESSMENT_REQ_LIST_OPEN = "";
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, HomeFragment.newInstance("str")).commit();
    }

    private void callListApi() {
        // Without an auth header no request is made and the list stays empty.
        if (PreferenceHelper.getAuthHeader(context) != null) {
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/AssessmentRequest/List", PreferenceHelper.getAuthHeader(context), (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String apiName) {
        // Responses are told apart by API name; anything other than the list is treated as a
        // payment response.
        if (apiName.contains("AssessmentRequest/List")) {
            ArrayList<AssessmentReqListResp.Datum> list = new Gson().fromJson(jsonObject, AssessmentReqListResp.class).getData();
            // Null and empty are handled alike, and the adapter always gets a non-null list.
            boolean empty = list == null || list.isEmpty();
            noData.setVisibility(empty ? View.VISIBLE : View.GONE);
            recyclerView.setAdapter(new RequestAdapter(empty ? new ArrayList<AssessmentReqListResp.Datum>() : list));
        } else if (new Gson().fromJson(jsonObject, AssessmentReqPaymentResp.class).getIsSuccess()) {
            // Reloading lets the paid row show its new status, and its pay button hides if the
            // status changed.
            callListApi();
        } else {
            // JsonElement.toString keeps the JSON quotes, so a message shows as "Declined" with
            // its quote marks.
            Snackbar.make(rootView, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String apiName) {
        try {
            // A missing Message or a null body throws here and is only logged.
            Snackbar.make(rootView, jsonObject.get("Message").toString(), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled drop-in (not RESULT_OK) sends nothing.
        if (requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK && payingRequestId != null) {
            DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
            JsonObject jsonObject = new JsonObject();
            // The body carries the request id, the drop-in's nonce, and IsRecurring set to false.
            jsonObject.addProperty("AssessmentRequestsId", payingRequestId);
            jsonObject.addProperty("Nonce", result.getPaymentMethodNonce().getNonce());
            jsonObject.addProperty("IsRecurring", false);
            WebServiceCaller.callWebApiWithAuthHeaderL(PreferenceHelper.getAuthHeader(context), jsonObject, "Api/Consultant/AssessmentRequest/Payment",
                    (HelperActivity) context, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WebUrlConstants.ASSESSMENT_REQ_LIST_OPEN = "open";
        // Focus is needed for the root view to get key events; acting only on ACTION_UP handles
        // each back press once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    private class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.Holder> {
        private final ArrayList<AssessmentReqListResp.Datum> list;

        RequestAdapter(ArrayList<AssessmentReqListResp.Datum> list) {
            this.list = list;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_req_raw, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final AssessmentReqListResp.Datum datum = list.get(position);
            holder.venueName.setText(datum.getVenueName());
            // The "T" between the date and time becomes a space; a null date shows as empty.
            holder.date.setText(datum.getAssessmentDate() == null ? "" : datum.getAssessmentDate().replace("T", " "));
            holder.status.setText(datum.getRequestAssessmentStatus());
            // Visibility is set both ways because holders are reused for other rows.
            holder.pay.setVisibility(PAYMENT_PENDING.equalsIgnoreCase(datum.getRequestAssessmentStatus()) ? View.VISIBLE : View.GONE);
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before launching, because the result arrives later through
                    // onActivityResult.
                    payingRequestId = datum.getId();
                    // Started on the activity: DashboardActivity hands the result back here.
                    context.startActivityForResult(new DropInRequest().clientToken("sandbox_placeholder_tokenization_key")
                            .getIntent(context), REQUEST_PAYMENT);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row views once per holder, not on every bind.
         */
        class Holder extends RecyclerView.ViewHolder {
            final TextView venueName, date, status;
            final Button pay;

            Holder(View itemView) {
                super(itemView);
                venueName = itemView.findViewById(R.id.req_venue_name);
                date = itemView.findViewById(R.id.req_date);
                status = itemView.findViewById(R.id.req_status);
                pay = itemView.findViewById(R.id.req_pay);
            }
        }
    }
}
