/*
 * Shows, for one venue, a single list that merges assigned assessments with shared ones, and lets
 * the user start a self assessment or go back to the venue list. onCreateView sends both list
 * requests through WebServiceCaller with the stored token. Each reply lands in onSuccess, which
 * turns its items into ConsultantSharedModel rows, appends them to one list and rebinds the
 * adapter. The self-assessment button runs its own Retrofit call for assessment types and puts the
 * next screen in the activity's fragment container. The back button and the hardware back key both
 * replace this fragment with the venue list.
 */
package com.welraro.consultant.schedule_test.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.asssessmenttype.view.MyAssessmentTypeFragment;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.extra_work.venue_detailed.TestConditionFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.schedule_test.adapter.ScheduleListTestAdapter;
import com.welraro.consultant.schedule_test.model.ConsultantSharedModel;
import com.welraro.consultant.schedule_test.model.GetAssignAssessmentResponse;
import com.welraro.consultant.shared_assessment.model.Datum;
import com.welraro.consultant.shared_assessment.model.GetSharedAssessmentResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ApiCallbacks so WebServiceCaller can hand back both list replies; the apiName passed
 * back tells them apart.
 */
public class ScheduleListFragment extends Fragment implements ApiCallbacks {

    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.schedule_test_list)
    RecyclerView scheduleTestList;
    @BindView(R.id.schedule_layout)
    RelativeLayout scheduleLayout;
    @BindView(R.id.no_data)
    TextView noData;
    @BindView(R.id.self_assessment)
    Button selfAssessment;
    private Activity context;
    private View rootView;
    private ProgressDialog progressDialog;
    private ScheduleListTestAdapter scheduleListTestAdapter;
    /**
     * Raw data of the last assigned-assessments reply, read only while it is turned into rows.
     */
    private ArrayList<GetAssignAssessmentResponse.Datum> datumArrayList;
    private ArrayList<Datum> sharedAssessmentList = new ArrayList<>();
    /**
     * Rows from both replies in arrival order; the adapter is given this same list on every
     * rebuild.
     */
    private ArrayList<ConsultantSharedModel> consultantSharedModelArrayList = new ArrayList<>();
    Unbinder unbinder;
    /**
     * These defaults stay only when there are no arguments, since getString returns null for a
     * missing key.
     */
    private String venueId = "";
    private String venueName = "";
    private String mParam1 = "";

    public ScheduleListFragment() {
        // Required empty public constructor
    }

    /**
     * The three keys written here must match the ones read back in onCreate.
     */
    public static ScheduleListFragment newInstance(String venueId, String venueName, String mParam1) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle args = new Bundle();
        args.putString("venueId", venueId);
        args.putString("venueName", venueName);
        args.putString("mParam1", mParam1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            venueId = getArguments().getString("venueId");
            venueName = getArguments().getString("venueName");
            mParam1 = getArguments().getString("mParam1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        // The host activity is later cast to HelperActivity, DashboardActivity and
        // AppCompatActivity, so it must be all three or those casts throw.
        context = getActivity();

        // Binding must come before any use of the @BindView fields, which are null until then.
        unbinder = ButterKnife.bind(this, rootView);
        backBtn.setVisibility(View.VISIBLE);
        scheduleTestList.setHasFixedSize(true);
        // A span count of one lays the grid out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        scheduleTestList.setLayoutManager(layoutManager);

        // Both requests start together and neither waits for the other.
        callGetAssignedAssessmentsApi();
        callGetSharedAssessmentApi();

        return rootView;
    }

    private void callGetAssignedAssessmentsApi() {
        // With venueId 12 the URL ends in ?venueId=12; the venue reaches the server only as this
        // query value.
        String url = "Api/Consultant/Assessment/GetAssignedAssessments?venueId=" + this.venueId;

        TokenResponse tokenRes = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        // Without a stored token no request is sent, the list stays empty and noData is not shown.
        if (tokenRes!=null) {
            // The auth header is the token type, a space, then the token, so type T and token A
            // give "T A".
            WebServiceCaller.callWebApiCallFormHeader(url, tokenRes.getTokenType() + " " + tokenRes.getAccessToken(), (HelperActivity) context, this);
        }
    }

    private void callGetSharedAssessmentApi() {
        TokenResponse tokenRes = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenRes!=null) {
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Assessment/GetSharedAssessment", tokenRes.getTokenType() + " " + tokenRes.getAccessToken(), (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String apiName) {
        try {
            Gson gson = new Gson();
            // WebServiceCaller reports the full URL; the case labels match its path without the
            // query.
            switch (apiName.split("\\?")[0]) {
                case "Api/Consultant/Assessment/GetAssignedAssessments":
                    GetAssignAssessmentResponse getAssignedAssessmentResponse = gson.fromJson(jsonObject, GetAssignAssessmentResponse.class);
                    if (getAssignedAssessmentResponse.getIsSuccess()) {
                        datumArrayList = getAssignedAssessmentResponse.getData();
                        // A null data list throws here, and the catch then skips the adapter
                        // rebuild for this reply.
                        if (datumArrayList.size() > 0) {
                            for (int i = 0; i < datumArrayList.size(); i++) {
                                ConsultantSharedModel consultantSharedModel = new ConsultantSharedModel();
                                consultantSharedModel.setAssessmentDate(datumArrayList.get(i).getAssessmentDate());
                                consultantSharedModel.setVenueName(datumArrayList.get(i).getVenueName());
                                consultantSharedModel.setVenueId(datumArrayList.get(i).getVenueId());
                                consultantSharedModel.setReportNumber(datumArrayList.get(i).getReportNumber());
                                // Assigned items carry one date, used as both assessment date and
                                // report date.
                                consultantSharedModel.setReportDate(datumArrayList.get(i).getAssessmentDate());
                                consultantSharedModel.setId(datumArrayList.get(i).getId());
                                // Marks the row as assigned; rows from the shared reply set
                                // setSharedAssessment instead.
                                consultantSharedModel.setAssignAssessment(true);
                                consultantSharedModelArrayList.add(consultantSharedModel);
                            }
                        } else {
                            // noData is shown only for an empty assigned list; the shared reply
                            // never changes its visibility.
                            noData.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case "Api/Consultant/Assessment/GetSharedAssessment":
                    GetSharedAssessmentResponse getSharedAssessmentResponse = gson.fromJson(jsonObject, GetSharedAssessmentResponse.class);
                    if (getSharedAssessmentResponse.getIsSuccess()) {
                        sharedAssessmentList = new ArrayList<>();
                        sharedAssessmentList = getSharedAssessmentResponse.getData();
                        // A null or empty shared list adds no rows and shows nothing.
                        if (sharedAssessmentList != null && sharedAssessmentList.size() > 0) {
                            for (int i = 0; i < sharedAssessmentList.size(); i++) {
                                ConsultantSharedModel consultantSharedModel = new ConsultantSharedModel();
                                // Shared items give report number and date directly and take the
                                // type and request ids from their condition.
                                consultantSharedModel.setVenueName(sharedAssessmentList.get(i).getVenueName());
                                consultantSharedModel.setVenueId(sharedAssessmentList.get(i).getVenueId());
                                consultantSharedModel.setReportNumber(sharedAssessmentList.get(i).getReportNo());
                                consultantSharedModel.setReportDate(sharedAssessmentList.get(i).getReportDate());
                                // A null condition throws here; rows added before it stay in the
                                // list, but the adapter is not rebuilt for this reply.
                                consultantSharedModel.setAssessmentTypeId(sharedAssessmentList.get(i).getCondition().getAssessmentTypeId());
                                consultantSharedModel.setAssessmentRequestId(sharedAssessmentList.get(i).getCondition().getAssessmentRequestId());
                                consultantSharedModel.setSharedAssessment(true);
                                consultantSharedModelArrayList.add(consultantSharedModel);
                            }
                        }
                    }
                    break;
            }
            // Either reply may come last, so the list is drawn after each with the rows so far.
            // The adapter gets the activity's fragment manager rather than this fragment's.
            scheduleListTestAdapter = new ScheduleListTestAdapter(context, consultantSharedModelArrayList, ((DashboardActivity) context).getSupportFragmentManager(), mParam1);
            // Setting a new adapter redraws the whole list from its first row.
            scheduleTestList.setAdapter(scheduleListTestAdapter);
        } catch (Exception ex) {
            // Any parse or cast failure in either branch ends here, leaving the list as last
            // drawn.
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String apiName) {
        try {
            // A missing "Message" key throws inside the try, so no Snackbar is shown.
            Snackbar.make(scheduleLayout, jsonObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind on the same binder throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.backBtn, R.id.self_assessment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // mParam1 is passed on unchanged, as it is to the adapter.
                VenueListFragment venueListFragment = VenueListFragment.newInstance(mParam1);
                // getFragmentManager is the manager holding this fragment, so the venue list takes
                // its place in fragment_container.
                FragmentTransaction fragmentTrans = getFragmentManager().beginTransaction();
                fragmentTrans.replace(R.id.fragment_container, venueListFragment);
                fragmentTrans.commit();
                break;
            case R.id.self_assessment:
                callGetAllTypeAssessmentApi();
                break;
        }
    }

    private void showLoading(String msg) {
        // Each call puts a new dialog in the field, so dismissLoading can only close the latest
        // one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        // The user can cancel with back or an outside tap; the reply is still handled afterwards.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    private void dismissLoading() {
        // The isShowing check skips a dialog the user has already cancelled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the assessment types for a self assessment. With more than one type, it opens the
     * type picker; with one, it goes straight to the test condition screen; with none, nowhere.
     */
    private void callGetAllTypeAssessmentApi() {
        showLoading(getString(R.string.schedulelist_loadingreport));
        TokenResponse tokenRes = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);

        // Built the same way as the header in the two list requests.
        final String sessionToken = "" + tokenRes.getTokenType() + " " + tokenRes.getAccessToken();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // This call does not go through WebServiceCaller, so its reply never reaches onSuccess or
        // onError.
        Call<JsonObject> call = apiService.apiCallFormHeader("Api/Consultant/Assessment/GetAllAssessmentType", sessionToken);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog closes first on every outcome, including the early return below.
                dismissLoading();
                Gson gson = new Gson();
                GetMyAssessmentTypeResposne getMyAssessmentTypeResposne = gson.fromJson(response.body(), GetMyAssessmentTypeResposne.class);
                // An error status has no body and is dropped like a failed call.
                if (getMyAssessmentTypeResposne == null) {
                    return;
                }

                if (getMyAssessmentTypeResposne.getIsSuccess()) {
                    if (getMyAssessmentTypeResposne.getData().size() > 1) {
                        // The full type list goes to the picker, which replaces this fragment in
                        // the activity's container.
                        MyAssessmentTypeFragment assessmentTypeFragment = MyAssessmentTypeFragment.newInstance(venueId, venueName, getMyAssessmentTypeResposne.getData(), "", "", true);
                        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, assessmentTypeFragment).commit();
                    } else if (getMyAssessmentTypeResposne.getData().size() == 1) {
                        // The single type's id goes into the static field on
                        // MyAssessmentTypeFragment before the commit, so it is set by the time the
                        // condition screen starts.
                        MyAssessmentTypeFragment.AssessmentId = getMyAssessmentTypeResposne.getData().get(0).getId();
                        TestConditionFragment testConditionFragment = TestConditionFragment.newInstance(venueId, venueName, "", "" , true);
                        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, testConditionFragment).commit();
                    }
                } else {
                    // The server message is shown as a toast, and no navigation happens.
                    Utility.showToastMessage(context, getMyAssessmentTypeResposne.getMessage());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure only the dialog closes and the user gets no message.
                dismissLoading();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through this listener;
        // this is redone on every resume.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs the navigation once per press, since each press
                // also sends an ACTION_DOWN.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        VenueListFragment venueListFragment = VenueListFragment.newInstance(mParam1);
                        FragmentTransaction fragmentTrans = getFragmentManager().beginTransaction();
                        fragmentTrans.replace(R.id.fragment_container, venueListFragment);
                        fragmentTrans.commit();
                        // Returning true consumes the back key so the activity does not handle it
                        // as well.
                        return true;
                    }
                    // Other keys return false and go on to normal handling.
                    return false;
                }
                return false;
            }
        });
    }

}
