/*
 * Shows the assessment reports for one venue, split into the logged-in user's own reports and
 * everyone else's. A spinner switches the venue and a button opens the newest report. onCreateView
 * binds the views and sends two authenticated requests, one for the consultant's venues and one
 * for the reports of the venue passed in, and onSuccess tells the two answers apart by URL. The
 * venue answer fills the spinner, whose selection repeats the report request; the report answer is
 * kept in datumArrayList, which the latest-result button later sorts. The back button and the back
 * key both replace this fragment with VenueListFragment.
 */
package com.welraro.consultant.extra_work.view_results.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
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
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.VenueListFragment;
import com.welraro.consultant.extra_work.getvenue.VenueListModel;
import com.welraro.consultant.extra_work.view_results.adapter.ViewResultAdapter;
import com.welraro.consultant.extra_work.view_results.model.view_result_resp.Datum;
import com.welraro.consultant.extra_work.view_results.model.view_result_resp.ViewResultResponse;
import com.welraro.consultant.groundreport.view.GroundMangerReportFragment;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.model.newVenueList.Data;
import com.welraro.consultant.self_assessment.model.newVenueList.NewVenueListResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives both web responses as the ApiCallbacks handed to WebServiceCaller. The host activity
 * must be usable as a DashboardActivity and as a HelperActivity, because both casts are made on
 * it.
 */
public class ViewResultFragment extends Fragment implements ApiCallbacks {
    private Activity context;
    private View rootView;

    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.self_assessment_reports)
    RecyclerView selfAssessmentReports;
    @BindView(R.id.welraro_assessment_reports)
    RecyclerView welraroAssessmentReports;
    @BindView(R.id.venue_list_spinner)
    AppCompatSpinner venueListSpinner;

    @BindView(R.id.latest_result_button)
    Button latest_result_button;
    @BindView(R.id.tvNoDataPro)
    TextView tvNoDataPro;
    @BindView(R.id.tvNoDataSelf)
    TextView tvNoDataSelf;
    @BindView(R.id.view_result_layout)
    LinearLayout viewResultLayout;


    Unbinder unbinder;
    /**
     * Holds the last report URL requested; onSuccess uses its own url parameter, which hides this
     * field inside that method.
     */
    private String url;

    private ViewResultAdapter viewResultAdapter;
    private ViewResultAdapter viewResultAdapter2;
    /**
     * venueId and venueName start empty and are replaced from the arguments in onCreate. The
     * spinner listener overwrites them with the chosen venue, and they are passed to every adapter
     * and to the report screen.
     */
    private String venueId = "";
    private String venueName = "";
    private int currentItem = 0;
    private List<Data> venueListData = new ArrayList<>();
    /**
     * Spinner entries built by setDataOnView, with the venue this screen opened with at index 0.
     */
    private ArrayList<VenueListModel> venueListModels = new ArrayList<>();
    private String backManageString = "";

    public ViewResultFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the three values under key, key1 and key2, and onCreate reads them back by the same
     * keys. If only one side is renamed, the field becomes null.
     */
    public static ViewResultFragment newInstance(String venueId, String venueName, String backManageString) {
        ViewResultFragment fragment = new ViewResultFragment();
        Bundle args = new Bundle();
        args.putString("key", venueId);
        args.putString("key1", venueName);
        args.putString("key2", backManageString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their empty-string defaults. With arguments, a missing
        // key gives null, since Bundle.getString returns null for an absent key.
        if (getArguments() != null) {
            venueId = getArguments().getString("key");
            venueName = getArguments().getString("key1");
            backManageString = getArguments().getString("key2");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_result, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // context is set here, before the requests below, because both request methods read
        // preferences and cast through it.
        context = getActivity();

        backBtn.setVisibility(View.VISIBLE);

        // Both lists use a one-column grid manager, so each shows its reports in a single column.
        welraroAssessmentReports.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        welraroAssessmentReports.setLayoutManager(gridLayoutManager);

        selfAssessmentReports.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(context, 1);
        selfAssessmentReports.setLayoutManager(gridLayoutManager1);

        // Both requests go out at once and may answer in either order; onSuccess handles each
        // answer on its own.
        callVenueList();

        callGetByVenueIdApi(venueId);


        return rootView;
    }

    private void callVenueList() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        // The stored login response is dereferenced before the token check below, so a login
        // response must already be saved in preferences.
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ConsultantId", loginResponse.getData().getUserId());

        if (tokenResponse != null) {
            // The auth value is the token type and the access token joined by one space, e.g. type
            // Bearer and token abc give "Bearer abc". Without a stored token nothing is sent and
            // the spinner stays empty.
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject,
                    "Api/Consultant/GetVenueByConsultant", (DashboardActivity) context, this);
        }
    }

    private void callGetByVenueIdApi(String venueId) {

        // The venue id is appended to the query as it is, so a null id becomes the text null.
        url = "Api/Consultant/Report/GetByVenueId?venueId=" + venueId;

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null)
            WebServiceCaller.callWebApiCallFormHeader(url, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    (HelperActivity) context, ViewResultFragment.this);
    }

    /**
     * The last report list from GetByVenueId, kept for the latest-result button. It stays null
     * until the first successful report answer, so the button does nothing before then.
     */
    private ArrayList<Datum> datumArrayList;

    @Override
    public void onSuccess(JsonObject rootObject, String url) {
        try {

            // Neither endpoint path contains the other, so the order of these checks does not
            // matter, and answers from any other URL are ignored.
            if (url.contains("Api/Consultant/GetVenueByConsultant")) {

                NewVenueListResponse venueListResponse = new Gson().fromJson(rootObject, NewVenueListResponse.class);

                if (venueListResponse.getIsSuccess()) {
                    Snackbar.make(viewResultLayout, rootObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                    setDataOnView(venueListResponse);
                } else {
                    Snackbar.make(viewResultLayout, rootObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }


            } else if (url.contains("Api/Consultant/Report/GetByVenueId")) {
                ViewResultResponse viewResultResponse = new Gson().fromJson(rootObject, ViewResultResponse.class);
                if (viewResultResponse.getIsSuccess()) {
                    Snackbar.make(viewResultLayout, rootObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                    LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);

                    datumArrayList = viewResultResponse.getData();
                    // selfList and proPitchList are new lists holding the same rows. Reordering
                    // datumArrayList later, through the button, leaves the adapters' order
                    // unchanged.
                    ArrayList<Datum> selfList = new ArrayList<>();
                    ArrayList<Datum> proPitchList = new ArrayList<>();
                    if (datumArrayList != null && datumArrayList.size() > 0) {
                        // Reports created by the logged-in user are self assessments
                        for (int r = 0; r < datumArrayList.size(); r++) {
                            // Example: with user id u1, a row created by U1 goes to selfList and a
                            // row created by u2 goes to proPitchList. A null CreatedBy also goes
                            // to proPitchList, since equalsIgnoreCase(null) is false.
                            if (loginResponse.getData().getUserId().equalsIgnoreCase(viewResultResponse.getData().get(r).getCreatedBy())) {
                                selfList.add(viewResultResponse.getData().get(r));
                            } else {
                                proPitchList.add(viewResultResponse.getData().get(r));
                            }
                        }
                        if (selfList.size() > 0) {
                            selfAssessmentReports.setVisibility(View.VISIBLE);
                            tvNoDataSelf.setVisibility(View.GONE);
                            // Sorting ascending by ReportDate and then reversing puts the newest
                            // first by string order: dates B, A, C end as C, B, A. Rows with equal
                            // dates end in reverse of their response order, because the sort is
                            // stable and the reverse then flips them.
                            Collections.sort(selfList, new Comparator<Datum>() {
                                @Override
                                public int compare(Datum dt1, Datum dt2) {
                                    return dt1.getReportDate().compareTo(dt2.getReportDate());
                                }
                            });
                            Collections.reverse(selfList);
                            viewResultAdapter2 = new ViewResultAdapter(context,
                                    selfList, ((DashboardActivity) context).getSupportFragmentManager(), venueId, venueName);
                            selfAssessmentReports.setAdapter(viewResultAdapter2);
                        } else {
                            selfAssessmentReports.setVisibility(View.GONE);
                            tvNoDataSelf.setVisibility(View.VISIBLE);
                        }

                        if (proPitchList.size() > 0) {
                            welraroAssessmentReports.setVisibility(View.VISIBLE);
                            tvNoDataPro.setVisibility(View.GONE);
                            // Gives the same newest-first order as the self list.
                            Collections.sort(proPitchList, new Comparator<Datum>() {
                                @Override
                                public int compare(Datum dt1, Datum dt2) {
                                    return dt1.getReportDate().compareTo(dt2.getReportDate());
                                }
                            });
                            Collections.reverse(proPitchList);
                            viewResultAdapter = new ViewResultAdapter(context,
                                    proPitchList, ((DashboardActivity) context).getSupportFragmentManager(), venueId, venueName);
                            welraroAssessmentReports.setAdapter(viewResultAdapter);
                        } else {
                            welraroAssessmentReports.setVisibility(View.GONE);
                            tvNoDataPro.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty or missing Data list shows both no-data labels.
                        welraroAssessmentReports.setVisibility(View.GONE);
                        tvNoDataPro.setVisibility(View.VISIBLE);
                        selfAssessmentReports.setVisibility(View.GONE);
                        tvNoDataSelf.setVisibility(View.VISIBLE);
                    }
                } else {
                    Snackbar.make(viewResultLayout, rootObject.get("Message").toString(), Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null ReportDate in a comparator or a missing Message key,
            // stops handling of this response and is only printed. Views already changed keep
            // their new state.
            e.printStackTrace();
        }

    }

    /**
     * Builds the spinner list with the opening venue at index 0, followed by each venue from the
     * response whose name differs from it. A null Data list leaves the spinner untouched.
     */
    private void setDataOnView(NewVenueListResponse venueListResponse) {

        venueListData = venueListResponse.getData();

        if (venueListData != null) {

            VenueListModel model1 = new VenueListModel();
            model1.setVenueName(venueName);
            model1.setId(venueId);
            venueListModels.add(0, model1);

            for (int i = 0; i < venueListData.size(); i++) {
                VenueListModel model = new VenueListModel();

                // Matching is by name, ignoring case, not by id. If the current venue is "Park", a
                // response venue named "park" is skipped, and so is any other venue with that
                // name.
                if (!venueName.equalsIgnoreCase(venueListData.get(i).getVenueName())) {

                    model.setId(venueListData.get(i).getId().toString());
                    model.setVenueName(venueListData.get(i).getVenueName());
                    venueListModels.add(model);
                }

                // The adapter and listener are set again on each pass of the loop, so the last
                // pass leaves the spinner on the full list. With an empty Data list neither is
                // set.
                ArrayAdapter<VenueListModel> adapter = new ArrayAdapter<>(context, R.layout.spinner_layout, venueListModels);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                venueListSpinner.setAdapter(adapter);

                venueListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the opening venue, so choosing it requests that venue's
                        // reports again. A null id or name on the chosen entry keeps the previous
                        // value, and the request below uses whatever venueId then holds.
                        VenueListModel dataModel = adapter.getItem(position);

                        if (dataModel.getId() != null) {
                            venueId = dataModel.getId();
                        }

                        if (dataModel.getVenueName() != null) {
                            venueName = dataModel.getVenueName();
                        }

                        callGetByVenueIdApi(venueId);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }

    /**
     * Failures produce no feedback; the lists and no-data labels keep their previous state.
     */
    @Override
    public void onError(JsonObject rootObject, String url) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.latest_result_button, R.id.backBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.backBtn:
                // Opens VenueListFragment with key view_results, the same transaction that the
                // back key runs in onResume.
                Fragment fragment = new VenueListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key", "view_results");
                fragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment, "HomeFragment");
                ft.commit();

                break;

            case R.id.latest_result_button:
                // Does nothing until a report answer has set datumArrayList.
                if (datumArrayList != null) {
                    // Reversing before the stable ascending sort and reversing again puts the
                    // newest first while keeping equal-date rows in their prior order. For
                    // example, [a, b] with one shared date becomes [b, a], stays [b, a] after the
                    // sort, then returns to [a, b]. The list is reordered in place, so each press
                    // starts from the order left by the previous press.
                    Collections.reverse(datumArrayList);
                    Collections.sort(datumArrayList, new Comparator<Datum>() {
                        @Override
                        public int compare(Datum dt1, Datum dt2) {
                            return dt1.getReportDate().compareTo(dt2.getReportDate());
                        }
                    });
                    Collections.reverse(datumArrayList);

                    if (datumArrayList.size() > 0) {

                        // Row 0 is the newest by ReportDate string order across both owners, self
                        // and others alike.
                        String reportNumber = datumArrayList.get(0).getReportNumber();
                        long assessmentTypeId = datumArrayList.get(0).getAssessmentTypeId();
                        long reportId = datumArrayList.get(0).getId();

                        // A report opens only when it has a non-empty report number and a nonzero
                        // id; otherwise a not-found toast shows.
                        if (!reportNumber.equalsIgnoreCase("") && reportId != 0) {
                            GroundMangerReportFragment groundMangerReportFragment =
                                    GroundMangerReportFragment.newInstance(venueId, venueName, reportNumber, reportId, assessmentTypeId);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, groundMangerReportFragment);
                            transaction.commit();
                        } else {
                            Toast.makeText(context, R.string.vra_report_not_found, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.vra_no_result, Toast.LENGTH_SHORT).show();
                    }


                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // The root view must be focusable and focused to receive key events through the listener
        // below.
        getView().setFocusableInTouchMode(true);

        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override

            public boolean onKey(View v, int keyCode, KeyEvent event) {



                // Only ACTION_UP is handled, so one back press, which sends a down and an up
                // event, causes a single replace. Returning true consumes that up event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Fragment fragment = new VenueListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "view_results");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment, "HomeFragment");
                    ft.commit();

                    return true;

                } else {

                    // Other keys, and the down half of back, are passed on unhandled.
                    return false;
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The rationale dialog asks again with the same REQUEST_CODE, so the two must match.
        if (requestCode == RTPermissionHelper.REQUEST_CODE) {
            // Starts false, so an empty grantResults, as when the request is cancelled, counts as
            // not granted. A single denial breaks out of the loop with false.
            boolean allGranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allGranted = true;
                } else {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                // Downloads the row at the static ViewResultAdapter.pos of the list it was tapped in.
                ViewResultAdapter.downloadAdapter.downloadReportApi(ViewResultAdapter.pos);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(context, RTPermissionHelper.permissionsRequired[0])) {
                // The dialog's grant button asks for the permissions again, and its cancel button
                // only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.vrf_need_multiple_permission);
                builder.setMessage(R.string.vrf_permission_for_storage);
                builder.setPositiveButton(R.string.vr_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(context, RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(R.string.vrf_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // When no rationale is due, the download starts just as in the granted case.
                ViewResultAdapter.downloadAdapter.downloadReportApi(ViewResultAdapter.pos);
            }
        }
    }
}
