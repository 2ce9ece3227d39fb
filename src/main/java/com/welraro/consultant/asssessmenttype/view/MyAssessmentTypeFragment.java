/*
 * Lists the assessment types the consultant can start, taking them from the fragment arguments
 * when present and otherwise fetching them from the server. If onCreate finds a non-empty list in
 * the arguments, setBodyUI shows the back button and builds the list right away. Otherwise
 * callGetAllTypeAssessmentApi requests the types with the stored token and, on a successful
 * non-empty reply, swaps the venue, request id and report number for fixed values from
 * WebUrlConstants before building the same adapter. Both the on-screen back button and the
 * hardware back key return to VenueListFragment.
 */
package com.welraro.consultant.asssessmenttype.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.Data;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAssessmentTypeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3= "param3";
    private static final String ARG_PARAM4 ="param4";
    private static final String ARG_PARAM5 = "param5";

    private String mParam1;
    private String mParam2;
    private Activity mAct;
    private View parentView;
    private RecyclerView recycler_view;
    private ArrayList<Data> assessmentTypes;
    private AssessmentTypeAdapter mAdapter;
    private ProgressDialog progressDialog;
    private String venueId;
    private String venueName;
    private ImageView backBtn;
    private String Id="";
    private String reportNumber="";
    private String backManageKey="";
    private boolean isSelfAssessment = false;
    /**
     * Static and public, so the id survives after this fragment is gone and is the same for all
     * instances. AssessmentTypeAdapter sets it when a row is tapped.
     */
    public static int AssessmentId;

    public MyAssessmentTypeFragment() {
    }

    // Static Factory Method to instantiate the fragment
    public static MyAssessmentTypeFragment newInstance(String venueId, String venueName, ArrayList<Data> assessmentTypes, String Id, String reportNumber, boolean isSelfAssessment) {
        MyAssessmentTypeFragment myFragment = new MyAssessmentTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, venueId);
        args.putString(ARG_PARAM2, venueName);
        args.putSerializable("arrayList", assessmentTypes);
        args.putString(ARG_PARAM3, Id);
        args.putString(ARG_PARAM4, reportNumber);
        args.putBoolean("key4",isSelfAssessment);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            venueId = getArguments().getString(ARG_PARAM1);
            venueName = getArguments().getString(ARG_PARAM2);
            // The cast relies on newInstance having stored an ArrayList of this model's Data under
            // "arrayList". If the key was never set, the result is null and the API path is taken.
            assessmentTypes = (ArrayList<Data>) getArguments().getSerializable("arrayList");
            Id=getArguments().getString(ARG_PARAM3);
            reportNumber=getArguments().getString(ARG_PARAM4);
            isSelfAssessment=getArguments().getBoolean("key4");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_my_assessment_type, container, false);

        // Kept for use by the adapter, the loading dialog, toasts and the network callback, none
        // of which reach getActivity directly.
        mAct = getActivity();

        //Recycler view setup
        if (assessmentTypes != null && assessmentTypes.size() > 0) {
            // An empty list is treated like a missing one: both cases fall through to the network
            // request instead.
            setBodyUI();
        } else {
            callGetAllTypeAssessmentApi();
        }

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or it would not receive the key events
        // handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking for ACTION_UP only makes one press act once rather than for both its
                // down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // Same destination and "start_self_assessment" argument as backBtn in setBodyUI; keep the two
                    // in step.
                    VenueListFragment venueListFragment = VenueListFragment.newInstance("start_self_assessment");
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, venueListFragment);
                    transaction.commit();
                    // Returning true consumes the back key, so the activity's own back handling
                    // does not also run.
                    return true;
                }

                // Any other key is left for the rest of the view system to handle.
                return false;
            }
        });
    }

    private void setBodyUI() {

        // The back button is made visible only on this path. When the list comes from the network
        // instead, it keeps whatever visibility the layout gives it.
        backBtn=parentView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VenueListFragment venueListFragment = VenueListFragment.newInstance("start_self_assessment");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, venueListFragment);
                transaction.commit();
            }
        });

        recycler_view = parentView.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mAct);
        recycler_view.setLayoutManager(layoutManager);
        // The host activity must be a DashboardActivity, or this cast throws a ClassCastException.
        // Its support fragment manager is the one whose container the adapter replaces.
        mAdapter = new AssessmentTypeAdapter(assessmentTypes, mAct, venueId, venueName, ((DashboardActivity) mAct).getSupportFragmentManager(), Id, reportNumber, isSelfAssessment);
        recycler_view.setAdapter(mAdapter);
    }

    private void callGetAllTypeAssessmentApi() {
        try {

            // The dialog is shown before the request is queued and is closed in both onResponse
            // and onFailure.
            showLoading(mAct.getString(R.string.schedulelistadapter_loading));
            TokenResponse mTokenRes = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
            // The header value is the token type and access token joined by a single space, for
            // example "Bearer" and "abc123" give "Bearer abc123".
            String token = mTokenRes.getTokenType() + " " + mTokenRes.getAccessToken();
            ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Sends a request to the assessment-type endpoint with the token as a header. enqueue
            // runs it off the main thread and delivers the callbacks on the main thread.
            Call<JsonObject> assessmentTypeCall = mApiInterface.apiCallFormHeader("Api/Consultant/Assessment/GetAllAssessmentType", token);
            assessmentTypeCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Closed before the reply is parsed, so the dialog goes away whichever branch
                    // follows.
                    dismissLoading();
                    GetMyAssessmentTypeResposne mResponse = new Gson().fromJson(response.body(), GetMyAssessmentTypeResposne.class);
                    // An error status has no body and is dropped like a failed call; a body
                    // without the success flag counts as not successful.
                    if (mResponse == null) {
                        return;
                    }
                    if (Boolean.TRUE.equals(mResponse.getIsSuccess())) {
                        assessmentTypes = new ArrayList<>();
                        assessmentTypes = mResponse.getData();
                        if (assessmentTypes != null && assessmentTypes.size() > 0) {
                            // On this path the venue, request id and report number no longer come
                            // from the arguments; they are replaced by fixed WebUrlConstants
                            // values and the name "SMS", and these are what the adapter passes on
                            // to TestConditionFragment.
                            venueId = WebUrlConstants.MY_ASSESSMENT_TYPE_NOTIFICATION_VENUE_ID;
                            venueName = "SMS";
                            Id = WebUrlConstants.MY_ASSESSMENT_TYPE_NOTIFICATION_ASSESS_REQ_ID;
                            reportNumber = WebUrlConstants.MY_ASSESSMENT_TYPE_NOTIFICATION_REPORT_NUM;

                            // This repeats the list setup from setBodyUI but without the back
                            // button.
                            recycler_view = parentView.findViewById(R.id.recycler_view);
                            final LinearLayoutManager layoutManager = new LinearLayoutManager(mAct);
                            recycler_view.setLayoutManager(layoutManager);
                            mAdapter = new AssessmentTypeAdapter(assessmentTypes, mAct, venueId, venueName, ((DashboardActivity) mAct).getSupportFragmentManager(), Id, reportNumber, isSelfAssessment);
                            recycler_view.setAdapter(mAdapter);

                        }
                    } else {
                        // The server's message is shown as given, so an unsuccessful reply without
                        // one shows no useful text.
                        Utility.showToastMessage(mAct, mResponse.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure only closes the dialog: no message is shown and the list
                    // stays empty.
                    dismissLoading();

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while reading the token or building the request are printed and
            // the screen is left without a list.
            e.printStackTrace();
        }
    }

    private void showLoading(String message) {
        progressDialog = new ProgressDialog(mAct);
        progressDialog.setMessage(message);
        // The user can close the dialog by tapping outside or pressing back. The request keeps
        // running, and its callback still builds the list.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    private void dismissLoading() {
        // The check allows dismissLoading to run when no dialog was ever created or when the user
        // already closed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
