/*
 * Builds a report summary screen from one summary request for the report id held in `id`. The
 * response fills the header text, a row of circular category score views, a star rating, the venue
 * card, the start and end weather fields, and a combined bar-and-line chart. The chart can be
 * redrawn later from a filter request for a number of days, or from a repeat of the summary
 * request. A date-range dialog hands the chosen dates to another activity. Each summary response
 * also overwrites the venue, report number and assessment type fields, which the venue dialog, the
 * results navigation and the back handling read at click time.
 */
package com.welraro.consultant.groundreport.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nex3z.flowlayout.FlowLayout;
import com.welraro.consultant.R;
import com.welraro.consultant.extra_work.venue_detailed.VenueDetailedIdResponse;
import com.welraro.consultant.extra_work.view_results.ui.ViewResultFragment;
import com.welraro.consultant.font.TextViewRobotoBold;
import com.welraro.consultant.font.TextViewRobotoMedium;
import com.welraro.consultant.font.TextViewRobotoRegular;
import com.welraro.consultant.groundreport.model.filterapiresponse.FilterGraphResponse;
import com.welraro.consultant.groundreport.model.newapiresponse.Data;
import com.welraro.consultant.groundreport.model.newapiresponse.RatingGraph;
import com.welraro.consultant.groundreport.model.newapiresponse.UpdatedReportSummartPageResponse;
import com.welraro.consultant.groundreport.model.newapiresponse.VenueAssessmentSummary;
import com.welraro.consultant.groundreport.model.newapiresponse.WeatherConditionModel;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.viewonly.view.ViewSelfAssessmentFragment;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.squareup.picasso.Picasso;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A report's summary page: category rings, rating, venue, weather and the rating graph.
 */
public class GroundMangerReportFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     * The report id and assessment type use the literal keys "id" and "assessmentTypeId" instead
     * of constants.
     */
    private static final String ARG_VENUE_ID = "param1";
    private static final String ARG_VENUE_NAME = "param2";
    private static final String ARG_REPORT_NUMBER = "param3";

    private String mParam1;
    private String mParam2;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. The bound view
     * fields are only meaningful between those two calls.
     */
    Unbinder unbinder;
    private View parentView;
    /**
     * Host activity captured in onCreateView. It is used as the context for every dialog, toast,
     * tooltip, inflater and preference read below, so it must be set before any request callback
     * runs.
     */
    private Activity mAct;
    /**
     * Only one dialog reference is kept. Each showLoading call replaces it, so dismissLoading
     * closes only the dialog from the most recent showLoading.
     */
    private ProgressDialog progressDialog;
    /**
     * Seeded from the arguments, then overwritten by every successful summary response. Listeners
     * and navigation read these fields when they fire, not when they are attached.
     */
    private String venueId, venueName, reportNumber;
    /**
     * Report id sent both as the reportId query parameter of the summary request and as the
     * ReportId field of the filter request body.
     */
    private long id;
    private long assessmentTypeId;
    /**
     * Container for the per-category ring views. It is looked up in setBodyUI, and addChildLayout
     * appends one inflated view per category to it.
     */
    private FlowLayout ll_middle;
    /**
     * Stays null until a summary response arrives. It is the value passed to FilterGraphActivity,
     * so a range filter started before the first response carries null.
     */
    private Long reportId;


    /**
     * The fields from here to tvCurrent are filled by ButterKnife.bind in onCreateView by matching
     * the layout ids, and are unbound in onDestroyView.
     */
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.header_text)
    TextViewRobotoMedium headerText;
    @BindView(R.id.assessment_date)
    TextViewRobotoRegular assessmentDate;
    @BindView(R.id.tvReportNumber)
    TextViewRobotoRegular tvReportNumber;
    @BindView(R.id.tvViewResultImage)
    ImageView tvViewResultImage;
    @BindView(R.id.tvViewResult)
    TextViewRobotoBold tvViewResult;
    @BindView(R.id.assessment_type)
    TextViewRobotoRegular assessmentType;
    @BindView(R.id.header_icon)
    ImageView headerIcon;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.text_temp_start)
    TextViewRobotoRegular textTempStart;
    @BindView(R.id.label_humidity)
    TextViewRobotoRegular labelHumidity;
    @BindView(R.id.text_humidity_start)
    TextViewRobotoRegular textHumidityStart;
    @BindView(R.id.label_temp)
    TextViewRobotoRegular labelTemp;
    @BindView(R.id.label_perception)
    TextViewRobotoRegular labelPerception;
    @BindView(R.id.text_surface_cond_start)
    TextViewRobotoRegular textSurfaceCondStart;
    @BindView(R.id.notification)
    ImageView notification;
    @BindView(R.id.drawer_menu)
    RelativeLayout drawerMenu;
    @BindView(R.id.parent_header)
    RelativeLayout parentHeader;
    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.label_wind)
    TextViewRobotoRegular labelWind;
    @BindView(R.id.text_surface_temp_start)
    TextViewRobotoRegular textSurfaceTempStart;
    @BindView(R.id.text_perception_start)
    TextViewRobotoRegular textPerceptionStart;
    @BindView(R.id.text_wind_start)
    TextViewRobotoRegular textWindStart;
    @BindView(R.id.edit)
    TextViewRobotoRegular edit;
    @BindView(R.id.text_temp_end)
    TextViewRobotoRegular textTempEnd;
    @BindView(R.id.text_humidity_end)
    TextViewRobotoRegular textHumidityEnd;
    @BindView(R.id.text_surface_cond_end)
    TextViewRobotoRegular textSurfaceCondEnd;
    @BindView(R.id.text_surface_temp_end)
    TextViewRobotoRegular textSurfaceTempEnd;
    @BindView(R.id.text_perception_end)
    TextViewRobotoRegular textPerceptionEnd;
    @BindView(R.id.text_wind_end)
    TextViewRobotoRegular textWindEnd;
    @BindView(R.id.chart)
    CombinedChart chart;
    @BindView(R.id.add_notes)
    ImageView addNotes;
    @BindView(R.id.venueImage)
    ImageView venueImage;
    @BindView(R.id.venueID)
    TextViewRobotoBold venueID;
    @BindView(R.id.venueName)
    TextViewRobotoBold venueNameTV;
    @BindView(R.id.imgRating)
    ImageView imgRating;
    @BindView(R.id.tvRating)
    TextViewRobotoBold tvRating;
    @BindView(R.id.tvLatest)
    TextView tvLatest;
    @BindView(R.id.tvMonth)
    TextView tvMonth;
    @BindView(R.id.tvYear)
    TextView tvYear;
    @BindView(R.id.tvLifeTime)
    TextView tvLifeTime;
    @BindView(R.id.tvCurrent)
    TextView tvCurrent;
    /**
     * Fields of the date-range dialog. They are reassigned each time openGraphFilterDialog runs,
     * and isValid reads them when the dialog's button is pressed.
     */
    private EditText fromDate;
    private EditText toDate;
    private DatePickerDialog datePickerDialog;
    /**
     * Epoch milliseconds of the picked from and to days, written by the calendar listeners in
     * openGraphFilterDialog.
     */
    private long selectedDateFrom;
    private long selectedDateTo;
    /**
     * Shared by both date pickers. The from-picker creates a fresh instance when it opens, the
     * to-picker reads the existing one when it opens, and the to-picker replaces it when a day is
     * chosen.
     */
    private Calendar calendar;
    private TextView viewDetail;
    private DocumentReference testData;
    private TextView rating1, rating2, rating3, rating4, rating5;
    private FirebaseFirestore db;

    /**
     * Reads the launch arguments. Bundle.getLong returns 0 for a missing key, so `id` and
     * `assessmentTypeId` are 0 when the fragment was built without newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            venueId = getArguments().getString(ARG_VENUE_ID);
            venueName = getArguments().getString(ARG_VENUE_NAME);
            reportNumber = getArguments().getString(ARG_REPORT_NUMBER);
            id = getArguments().getLong("id");
            assessmentTypeId = getArguments().getLong("assessmentTypeId");

            // "key2" marks a fragment opened from the results list rather than through
            // newInstance.
            String openedFrom = getArguments().getString("key2");
            if (openedFrom != null) {
                if (openedFrom.equalsIgnoreCase("view_results")) {
                    // A non-positive id means no usable report id arrived under "id", so the value
                    // under "reportId" is used instead. The summary is requested here, and
                    // setReportData in onCreateView requests it again with the same id.
                    if(id<=0){
                        id = getArguments().getLong("reportId");
                        callApiGetSummary(false);
                    }
                }
            }
        }
    }

    /**
     * Packs the five values into the fragment's arguments, which the framework keeps across
     * fragment recreation. onCreate then restores them into fields.
     */
    public static GroundMangerReportFragment newInstance(String venueId, String venueName, String reportNumber, long id, long assessmentTypeId) {
        GroundMangerReportFragment fragment = new GroundMangerReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VENUE_ID, venueId);
        args.putString(ARG_VENUE_NAME, venueName);
        args.putString(ARG_REPORT_NUMBER, reportNumber);
        args.putLong("id", id);
        args.putLong("assessmentTypeId", assessmentTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bind call must run before setBodyUI, because setReportData attaches listeners to the
     * bound views and addChildLayout needs `ll_middle`.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_ground_manger_report_new, container, false);
        unbinder = ButterKnife.bind(this, parentView);
        mAct = getActivity();
        setBodyUI();
        // The back button is made visible here because its handling in onViewClicked replaces this
        // fragment with the results list.
        backBtn.setVisibility(View.VISIBLE);
        return parentView;

    }

    /**
     * Resolves the category container before setReportData starts the request, because the
     * response callback appends to it.
     */
    private void setBodyUI() {
        ll_middle = parentView.findViewById(R.id.ll_middle);
        setReportData();
    }


    /**
     * Starts the asynchronous summary request and then attaches the click listeners. The response
     * can only arrive after this method returns, so the listeners are always in place first.
     */
    private void setReportData() {

        callApiGetSummary(false);

        // The text and the image of the results link do the same thing. Each builds
        // ViewSelfAssessmentFragment from the fields as they stand at click time, so values
        // updated by a finished summary response are used.
        tvViewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSelfAssessmentFragment fragment = ViewSelfAssessmentFragment.newInstance(venueId, venueName, reportNumber, id, assessmentTypeId);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();

            }
        });
        tvViewResultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewSelfAssessmentFragment fragment = ViewSelfAssessmentFragment.newInstance(venueId, venueName, reportNumber, id, assessmentTypeId);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();

            }
        });
        // The more-detail text and the venue image both open the venue dialog, which fetches its
        // contents on every open.
        btnMoreDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVenueDetail();
            }
        });
        venueImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVenueDetail();
            }
        });
    }


    /**
     * Copies the start and end weather readings into their text fields. A null model or a null
     * start or end section throws inside the try, which stops filling at that point while keeping
     * the fields already set.
     */
    private void setTestConditionWeather(WeatherConditionModel weatherConditionModel) {

        try {
            textTempStart.setText(weatherConditionModel.getStartWeather().getTemperature());
            textHumidityStart.setText(weatherConditionModel.getStartWeather().getHumidity());
            textPerceptionStart.setText(weatherConditionModel.getStartWeather().getPerception());
            textWindStart.setText(weatherConditionModel.getStartWeather().getWind());


            textTempEnd.setText(weatherConditionModel.getEndWeather().getTemperature());
            textHumidityEnd.setText(weatherConditionModel.getEndWeather().getHumidity());
            textPerceptionEnd.setText(weatherConditionModel.getEndWeather().getPerception());
            textWindEnd.setText(weatherConditionModel.getEndWeather().getWind());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound by ButterKnife like the fields above; setReportData attaches the venue dialog listener
     * to it.
     */
    @BindView(R.id.btnMoreDetail)
    TextViewRobotoBold btnMoreDetail;

    /**
     * Shows the venue dialog empty, then fills it from the VenueDetailById request for the current
     * `venueId`. Because the dialog is shown first, the loading dialog opens on top of it and the
     * fields appear once the response is parsed.
     */
    private void openVenueDetail() {
        final Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_venue_detail);
        // Copying the window's current attributes before overriding width, height and gravity
        // keeps every other window setting of the dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        TextView stadiumName = dialog.findViewById(R.id.statidum_name);
        TextView address = dialog.findViewById(R.id.address);
        TextView sportType = dialog.findViewById(R.id.sport_type);
        TextView typeOfConstruction = dialog.findViewById(R.id.type_of_Construction_name);
        TextView city = dialog.findViewById(R.id.city);
        TextView contractor = dialog.findViewById(R.id.contractor);
        TextView hemiSphere = dialog.findViewById(R.id.hemisphere);
        TextView description = dialog.findViewById(R.id.description);
        TextView capacity = dialog.findViewById(R.id.capacity);
        TextView fieldSize = dialog.findViewById(R.id.field_size);
        TextView country = dialog.findViewById(R.id.country);
        TextView clientNameTextView = dialog.findViewById(R.id.clientNameTextView);
        TextView clientNameEditTextView = dialog.findViewById(R.id.clientNameEditTextView);
        ImageView venueDialogClose = dialog.findViewById(R.id.venueDialogClose);
        TextView clientContactNo = dialog.findViewById(R.id.clientContactNo);
        TextView clientEmail = dialog.findViewById(R.id.clientEmail);
        TextView tvPreparedFor = dialog.findViewById(R.id.tvPreforedFor);
        TextView typeOfGrass = dialog.findViewById(R.id.type_of_grass);

        tvPreparedFor.setText(R.string.groundmanagerreport_prepared_for);

        dialog.show();

        venueDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Opened after the venue dialog so the loading dialog stacks above it. Each outcome below
        // (success, error, failure, no token) dismisses it.
        showLoading(getString(R.string.groundmanagerreport_getting_venuedetails));

        // `venueId` is the string from the arguments, or the value written by the latest summary
        // response through String.valueOf.
        String apiUrl = "Api/Consultant/Assessment/VenueDetailById?id=" + venueId;
        // The stored token object is read from preferences as JSON. Its type and access token are
        // joined with one space to form the authorization header value.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        if (tokenResponse != null) {

            Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).apiCallFormHeader(apiUrl, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Gson gson = new Gson();
                    VenueDetailedIdResponse venueDetailedIdResponse = gson.fromJson(response.body(), VenueDetailedIdResponse.class);
                    // Gson.fromJson returns null for a null element, which is what response.body()
                    // gives for an error status. That case counts as failure and leads to the
                    // server-error toast.
                    boolean isSuccess = venueDetailedIdResponse != null && venueDetailedIdResponse.getIsSuccess();
                    dismissLoading();
                    if (isSuccess) {
                        // The stadium name comes from this fragment's `venueName` field rather
                        // than from the response.
                        stadiumName.setText(venueName);
                        address.setText(venueDetailedIdResponse.getData().getCompleteAddress());
                        sportType.setText(venueDetailedIdResponse.getData().getTypeofSport());
                        typeOfConstruction.setText(venueDetailedIdResponse.getData().getTypeofConstructionName());
                        city.setText(venueDetailedIdResponse.getData().getCity());
                        contractor.setText(venueDetailedIdResponse.getData().getContractorUsedForRenovations());
                        hemiSphere.setText(venueDetailedIdResponse.getData().getHemisphere());
                        description.setText(venueDetailedIdResponse.getData().getDescription());
                        capacity.setText(venueDetailedIdResponse.getData().getCapacity());
                        fieldSize.setText(venueDetailedIdResponse.getData().getFieldSize());
                        country.setText(venueDetailedIdResponse.getData().getCountryName());
                        // Contact number and email have their own try, so an exception on either
                        // does not stop the grass type and client name from being filled below.
                        try {
                            clientContactNo.setText(venueDetailedIdResponse.getData().getClientContactNo());
                            clientEmail.setText(venueDetailedIdResponse.getData().getClientEmail());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The grass type is only written when present and non-empty; otherwise the
                        // layout's own text stays.
                        if (venueDetailedIdResponse.getData().getGrassType() != null && !venueDetailedIdResponse.getData().getGrassType().equalsIgnoreCase("")) {
                            typeOfGrass.setText(venueDetailedIdResponse.getData().getGrassType());
                        }
                        // The editable client name view is hidden in both branches. The plain text
                        // view is shown only when a non-empty name is present.
                        if (venueDetailedIdResponse.getData().getClientName() != null && !venueDetailedIdResponse.getData().getClientName().equalsIgnoreCase("")) {
                            clientNameTextView.setVisibility(View.VISIBLE);
                            clientNameEditTextView.setVisibility(View.GONE);
                            clientNameTextView.setText(venueDetailedIdResponse.getData().getClientName().toString());

                        } else {
                            clientNameEditTextView.setVisibility(View.GONE);
                            clientNameTextView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(mAct, R.string.groundmanagerreport_server_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                    Toast.makeText(mAct, R.string.groundmanagerreport_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without a stored token no request is made. The loading dialog is closed and the
            // venue dialog stays open with its layout defaults.
            dismissLoading();
        }
    }

    /**
     * Requests the report summary. With `isForCurrentFilter` true only the chart is redrawn; with
     * false the header, category rings, rating, venue card, weather and chart are all filled. Both
     * modes refresh the stored report and venue fields.
     */
    private void callApiGetSummary(final boolean isForCurrentFilter) {
        try {
            showLoading(getString(R.string.groundmanagerreport_loading_report));
            final String apiUrl = "Api/Consultant/ReportSummaryPageDetail?reportId=" + id;
            // The token is dereferenced without a check. When none is stored, the
            // NullPointerException is caught by the outer catch, which dismisses the loading
            // dialog without sending a request.
            TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
            String token = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();

            ApiClient.getClient().create(ApiInterface.class).apiCallFormHeader(apiUrl, token).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Dismissing before parsing means any later exception in this callback still
                    // leaves the loading dialog closed.
                    dismissLoading();
                    try {
                        Gson gson = new Gson();
                        UpdatedReportSummartPageResponse updatedReportSummartPageResponse = gson.fromJson(response.body(), UpdatedReportSummartPageResponse.class);
                        // A null body makes the parsed response null, and the resulting exception
                        // is caught below without any message being shown.
                        if (updatedReportSummartPageResponse.getIsSuccess()) {
                            reportId = updatedReportSummartPageResponse.getData().getReportId();
                            reportNumber = updatedReportSummartPageResponse.getData().getReportNumber();
                            // The assessment type comes from the first category summary. An empty
                            // summary list throws here and is caught, so nothing on the page is
                            // filled.
                            assessmentTypeId = updatedReportSummartPageResponse.getData().getVenueAssessmentSummaries().get(0).getAssessmentTypeId();
                            venueId = String.valueOf(updatedReportSummartPageResponse.getData().getVenueId());
                            venueName = updatedReportSummartPageResponse.getData().getVenueName();
                            if (isForCurrentFilter) {
                                addRatingGraph(updatedReportSummartPageResponse.getData().getRatingGraphs());
                            } else {
                                try {
                                    // Appending "" turns each value into a String; a null value
                                    // shows as the text "null".
                                    assessmentType.setText(updatedReportSummartPageResponse.getData().getAssessmentType() + "");
                                    assessmentDate.setText(Utility.newFormattedDate(updatedReportSummartPageResponse.getData().getAssessmentDate()) + "");
                                    tvReportNumber.setText(updatedReportSummartPageResponse.getData().getReportNumber() + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Appends one ring view per category to `ll_middle` without
                                // clearing it first, so each full refresh adds to the views
                                // already there.
                                addChildLayout(updatedReportSummartPageResponse.getData());
                                addRatingGraph(updatedReportSummartPageResponse.getData().getRatingGraphs());
                                ratingView(updatedReportSummartPageResponse.getData().getRating());
                                venueView(updatedReportSummartPageResponse.getData().getVenueImage(), updatedReportSummartPageResponse.getData().getVenueCustomId());
                                setTestConditionWeather(updatedReportSummartPageResponse.getData().getWeatherConditionModel());
                            }


                        } else {
                            Utility.showToastMessage(mAct, updatedReportSummartPageResponse.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A transport failure only closes the loading dialog; no message is shown,
                    // unlike the venue and filter requests.
                    dismissLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    /**
     * Fills the venue card. A null or empty image URL loads the placeholder drawable directly;
     * otherwise the placeholder shows while Picasso loads the remote image.
     */
    private void venueView(String venueImageUrl, String customId) {
        venueID.setText("Venue ID:-   " + customId);
        venueNameTV.setText("Venue Name:- " + venueName);
        if (venueImageUrl != null && !venueImageUrl.equalsIgnoreCase("")) {
            Picasso.get().load(venueImageUrl)
                    .placeholder(R.drawable.venueplaceholder).
                    into(venueImage);

        } else {

            Picasso.get().load(R.drawable.venueplaceholder)
                    .into(venueImage);

        }
    }


    /**
     * Passes the summary's rating straight to setRatingImage.
     */
    private void ratingView(int rating) {

        setRatingImage(rating);



    }

    /**
     * Maps ratings 1 to 5 to the matching star drawable and label. Any other value, for example 0
     * or 7, falls to the unrated image and text.
     */
    private void setRatingImage(int rating) {
        switch (rating) {
            case 1:
                imgRating.setImageResource(R.drawable.logostar_1);
                tvRating.setText(R.string.rating_1);
                break;

            case 2:
                imgRating.setImageResource(R.drawable.logostar_2);
                tvRating.setText(R.string.rating_2);
                break;

            case 3:
                imgRating.setImageResource(R.drawable.logostar_3);
                tvRating.setText(R.string.rating_3);
                break;

            case 4:
                imgRating.setImageResource(R.drawable.logostar_4);
                tvRating.setText(R.string.rating_4);
                break;

            case 5:
                imgRating.setImageResource(R.drawable.logostar_5);
                tvRating.setText(R.string.rating_5);
                break;

            default:
                imgRating.setImageResource(R.drawable.logostar_0);
                tvRating.setText(R.string.pitch_has_not_been_rated);
                break;
        }
    }

    /**
     * Builds the combined chart from the graph points. Point i is placed at x = i, labelled with
     * its formatted date, drawn as a bar of lighting hours on the left axis and as a line point of
     * its rating on the right axis. The left axis ceiling is derived from the data range.
     */
    private void addRatingGraph(List<RatingGraph> ratingGraphs) {
        // The chart is refreshed before the new data is built; the final invalidate at the end
        // redraws with the new data.
        if (chart != null) {
            chart.notifyDataSetChanged(); // let the chart know it's data changed
            chart.invalidate();
        }

        // A null list leaves the chart untouched with no message, while an empty list shows the
        // no-data toast.
        if (ratingGraphs != null) {
            if (ratingGraphs.size() > 0) {
                List<String> xVals = new ArrayList<>();
                ArrayList<Entry> yLineVals = new ArrayList<>();
                ArrayList<Integer> colorsList = new ArrayList<>();
                for (int i = 0; i < ratingGraphs.size(); i++) {
                    // The list index, not the date, is the x value, so points are evenly spaced
                    // whatever the gap between their dates.
                    xVals.add(Utility.newGraphDate(ratingGraphs.get(i).getDate()));
                    // A missing rating is drawn as 0 on the line rather than being skipped, which
                    // keeps one line entry per bar.
                    if (ratingGraphs.get(i).getRating() != null)
                        yLineVals.add(new Entry(i, ratingGraphs.get(i).getRating().longValue()));
                    else
                        yLineVals.add(new Entry(i, 0));

                    // Each point's circle color comes from its own color code. Color.parseColor
                    // throws IllegalArgumentException for a code it cannot parse, and that
                    // exception leaves this method.
                    colorsList.add(Color.parseColor(ratingGraphs.get(i).getColorCode()));
                }

                if (chart != null) {
                    chart.getDescription().setEnabled(false);

                    chart.setDrawGridBackground(false);
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setBackgroundColor(Color.parseColor("#FFFFFF"));

                    chart.getAxisRight().setDrawTopYLabelEntry(false);

                    chart.setExtraOffsets(10f, 0, 10f, 0f);

                    chart.getAxisRight().setDrawGridLines(true);
                    chart.getAxisLeft().setDrawGridLines(false);

                    // Bars are drawn first so the rating line is painted over them.
                    chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                            CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
                    });
                    // Software rendering is set so that the paint shadow layer on the next line is
                    // drawn on shapes, which hardware-accelerated canvases on older API levels do
                    // not render.
                    chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    chart.getRenderer().getPaintRender().setShadowLayer(3, 5, 3, Color.GRAY);

                    Legend legend = chart.getLegend();
                    legend.setWordWrapEnabled(true);
                    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                    legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    legend.setDrawInside(false);

                    XAxis xAxis = chart.getXAxis();
                    xAxis.setAvoidFirstLastClipping(true);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setAxisMinValue(0f);

                    // The formatter turns axis positions into date labels. Negative values clamp
                    // to the first label, values at or past the count give the last, and fractions
                    // truncate. With 3 points the padded axis runs from -0.5 to 2.5, so -0.5 shows
                    // label 0, 1.7 shows label 1, and 2.5 shows label 2.
                    try {
                        if (xVals.size() > 0) {
                            xAxis.setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {

                                    if (value < 0) value = 0;

                                    if (value >= xVals.size()) {
                                        return xVals.get(xVals.size() - 1);
                                    }
                                    return xVals.get((int) value);
                                }

                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Vertical labels keep neighbouring date strings from overlapping when there
                    // are many points.
                    xAxis.setLabelRotationAngle(90f);


                    // One label per point, unforced, so the labels fall on the whole-number
                    // positions of the points and not evenly across the padded axis. A single
                    // point yields a single label.
                    xAxis.setLabelCount(xVals.size(), false);
                    YAxis rightAxis = chart.getAxisRight();
                    rightAxis.setEnabled(true);
                    rightAxis.setAxisMinimum(0f);

                    chart.getAxisLeft().setAxisMinimum(0f);

                    // `yLineVals` receives one entry per graph point, so for a non-empty list both
                    // the bar data and the line data are set.
                    CombinedData data = new CombinedData();
                    LineData lineData = null;
                    if (yLineVals.size() > 0)
                        lineData = generateLineData(yLineVals, colorsList);
                    data.setData(generateBarData(ratingGraphs));
                    if (yLineVals.size() > 0)
                        data.setData(lineData);

                    // setData must come before the axis settings below, because getLineData,
                    // getXMin, getXMax and the data's Y range are all read from this data.
                    chart.setData(data);

                    // The x axis is padded by half a unit on each side so the end bars and circles
                    // are not cut. Three points at x 0, 1 and 2 give an axis from -0.5 to 2.5.
                    if (chart.getLineData() != null) {
                        chart.getXAxis().setAxisMaximum(chart.getLineData().getXMax() + 0.5f);

                        chart.getXAxis().setAxisMinimum(chart.getLineData().getXMin() - 0.5f);
                    }

                    // Right-axis labels step by whole ratings; left-axis labels step by at least
                    // 5.
                    chart.getAxisRight().setGranularity(1f);
                    chart.getAxisLeft().setGranularity(5f);

                    // The rating axis is fixed at 0 to 6, whatever the data. This covers the 1 to
                    // 5 ratings handled by setRatingImage, the 0 used for missing ratings, and one
                    // step of headroom.
                    chart.getAxisRight().setAxisMaximum(6.0f);
                    chart.getAxisRight().setAxisMinimum(0.0f);
                    chart.getAxisRight().setGranularityEnabled(true);
                    chart.getAxisLeft().setGranularityEnabled(true);


                    // Y minimum and maximum are taken over both data sets, so line ratings take
                    // part as well as bar hours.
                    float yMax = chart.getData().getYMax();
                    float yMin = chart.getData().getYMin();
                    float maxLeftAxisValueWithoutAdditions = yMax - yMin;
                    // The left ceiling is adjusted only when the data range is smaller than the
                    // point count; otherwise the left axis keeps the chart's automatic maximum
                    // above 0.
                    if (maxLeftAxisValueWithoutAdditions < ratingGraphs.size()) {

                        // Raises the top by the shortfall between point count and range. With 5
                        // points, yMax 3 and yMin 0, the range 3 is short by 2, giving 5; with 10
                        // points, yMax 8 and yMin 2, the range 6 is short by 4, giving 12.
                        float maxLeftAxisValue = yMax + (ratingGraphs.size() - maxLeftAxisValueWithoutAdditions);

                        // Each deeper branch overrides the one before. Headroom is 20 for values
                        // up to 10, 30 up to 100, 40 up to 1000, 50 up to 10000, and 60 above
                        // that. The examples above become 25 and 42; exactly 10 still gets 20.
                        if (maxLeftAxisValue > 0f) {

                            chart.getAxisLeft().setAxisMaximum(maxLeftAxisValue + 20f);

                            if (maxLeftAxisValue > 10f) {

                                chart.getAxisLeft().setAxisMaximum(maxLeftAxisValue + 30f);

                                if (maxLeftAxisValue > 100f) {

                                    chart.getAxisLeft().setAxisMaximum(maxLeftAxisValue + 40f);

                                    if (maxLeftAxisValue > 1000f) {

                                        chart.getAxisLeft().setAxisMaximum(maxLeftAxisValue + 50f);

                                        if (maxLeftAxisValue > 10000f) {

                                            chart.getAxisLeft().setAxisMaximum(maxLeftAxisValue + 60f);
                                        }
                                    }
                                }
                            }


                        } else {
                            // A non-positive computed top falls back to a fixed ceiling of 20.
                            chart.getAxisLeft().setAxisMaximum(20f);
                        }
                        // Only in this branch does the left axis start at the data minimum.
                        // Otherwise the 0 set earlier remains.
                        chart.getAxisLeft().setAxisMinimum(yMin);

                    }

                    chart.invalidate();
                }

            } else {
                // Shown only for an empty non-null list.
                Toast.makeText(mAct, R.string.groundmanagerreport_nodata_for_graph, Toast.LENGTH_SHORT).show();
            }

        }


    }


    /**
     * Builds one bar per point at the same x index as its line point. The lighting hours go
     * through string concatenation before Float.valueOf, so a null value becomes "null", which
     * throws NumberFormatException.
     */
    private BarData generateBarData(List<RatingGraph> graphModels) {

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();


        for (int index = 0; index < graphModels.size(); index++) {

            entries.add(new BarEntry(index, Float.valueOf(graphModels.get(index).getLightingHours() + "")));
        }

        // The set label is the legend text shown under the chart for the bars.
        BarDataSet set = new BarDataSet(entries, "Uses Hours");

        set.setColor(Color.parseColor("#69A147"));


        set.setValueTextSize(10f);
        // Bars use the left axis, whose ceiling addRatingGraph derives; the rating line uses the
        // right axis.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);


        BarData data = new BarData(set);

        // Bar width is in x-axis units, so each bar fills 0.15 of the one-unit spacing between
        // points, leaving room for the line circles.
        data.setBarWidth(0.15f);

        return data;
    }


    /**
     * Builds the rating line. The line itself has one fixed color, while the circles take the
     * per-point colors collected in addRatingGraph, in the same order as the entries.
     */
    private LineData generateLineData(ArrayList<Entry> list, ArrayList<Integer> color) {

        LineData lineData = new LineData();

        LineDataSet set = new LineDataSet(list, "Rating Value");

        set.setColor(Color.parseColor("#Aebba6"));
        set.setCircleColors(color);
        set.setDrawCircleHole(false);
        set.setCircleRadius(6f);
        // This width is set again further down; the later 2.5 is the one the set keeps.
        set.setLineWidth(5f);
        set.setValueTextSize(9f);


        set.setDrawFilled(false);
        // Plotted against the right axis, which addRatingGraph fixes to 0..6.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setDrawHighlightIndicators(false);
        // Cubic Bezier mode curves the line between points, so between two points it can dip below
        // or rise above both values.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setLineWidth(2.5f);

        lineData.addDataSet(set);

        return lineData;
    }


    @BindView(R.id.ll_middle)
    FlowLayout llMiddle;


    /**
     * Tints the ring through its progress tint list, which colors the filled part of the progress
     * drawable.
     */
    public static void colorProgressBar(ProgressBar progressBar, int color) {
        progressBar.setProgressTintList(ColorStateList.valueOf(color));

    }

    /**
     * Inflates one ring view per category summary and fills in its name, score percentage,
     * tooltip, ring progress and change arrow. Each view is appended to `ll_middle` even when
     * filling it throws part way, so a failure leaves that view partly filled rather than missing.
     */
    private void addChildLayout(Data body) {

        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Colors are chosen by list position, not by category, so only indexes 0 to 5 exist. A
        // non-"Total" category at index 6 or beyond throws ArrayIndexOutOfBoundsException, which
        // the try below catches.
        String[] colorArray = new String[]{"#4F6228", "#76923B", "#96c532", "#4F6228", "#76923B", "#96c532"};

        if (body.getVenueAssessmentSummaries() != null) {
            for (int i = 0; i < body.getVenueAssessmentSummaries().size(); i++) {
                // Inflated with no parent, so the layout's root layout parameters are not applied;
                // FlowLayout supplies its defaults when the view is added.
                View v = inflater.inflate(R.layout.circular_graph, null);

                ProgressBar circularProgressbar = (ProgressBar) v.findViewById(R.id.circularProgressbar);

                TextView ctName = (TextView) v.findViewById(R.id.ctName);
                TextView texPercentageVibe = (TextView) v.findViewById(R.id.texPercentageVibe);
                TextView textScorePercentage = (TextView) v.findViewById(R.id.textScorePercentage);
                ImageView progressArrow = (ImageView) v.findViewById(R.id.progressArrow);

                try {
                    ctName.setText(body.getVenueAssessmentSummaries().get(i).getCategoryName() + "");
                    // Multiplying by 100.0 makes this floating-point division. A score of 7 out of
                    // 9 gives 77.78, shown as "78%" after rounding, while the ring receives 77
                    // from the int cast further down.
                    double scorePercent = (body.getVenueAssessmentSummaries().get(i).getSumOfScoreRating().longValue() * 100.0d) / body.getVenueAssessmentSummaries().get(i).getSumOfTotalRating().longValue();
                    textScorePercentage.setText(Math.round(scorePercent) + "%");
                    // The category named "Total", in any letter case, gets one fixed color for its
                    // text and ring; every other category uses its position's color.
                    if (body.getVenueAssessmentSummaries().get(i).getCategoryName() != null && body.getVenueAssessmentSummaries().get(i).getCategoryName().equalsIgnoreCase("Total")) {
                        textScorePercentage.setTextColor(Color.parseColor("#00B050"));
                    } else {
                        textScorePercentage.setTextColor(Color.parseColor(colorArray[i]));
                    }
                    // The index is copied into a final local so the listener can use it. The
                    // tooltip reads the summary when tapped and shows "name: score/total", with a
                    // null score shown as 0.
                    final int pos = i;
                    textScorePercentage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String tooltipText = body.getVenueAssessmentSummaries().get(pos).getCategoryName() + ": "
                                    + (body.getVenueAssessmentSummaries().get(pos).getSumOfScoreRating() == null ? 0L : body.getVenueAssessmentSummaries().get(pos).getSumOfScoreRating().longValue())
                                    + "/" + body.getVenueAssessmentSummaries().get(pos).getSumOfTotalRating();

                            SimpleTooltip tooltip = new SimpleTooltip.Builder(mAct)
                                    .anchorView(textScorePercentage)
                                    .text(tooltipText)
                                    .gravity(Gravity.BOTTOM)
                                    .animated(true)
                                    .transparentOverlay(true)
                                    .build();
                            tooltip.show();
                        }
                    });

                    circularProgressbar.setProgress((int) scorePercent);


                    if (body.getVenueAssessmentSummaries().get(i).getCategoryName() != null && body.getVenueAssessmentSummaries().get(i).getCategoryName().equalsIgnoreCase("Total")) {
                        colorProgressBar(circularProgressbar, Color.parseColor("#00B050"));

                    } else {
                        colorProgressBar(circularProgressbar, Color.parseColor(colorArray[i]));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // With no previous score there is nothing to compare, so a neutral arrow is
                    // shown and the change text is emptied.
                    if (body.getVenueAssessmentSummaries().get(i).getPreviousScoredRating() == null) {
                        progressArrow.setVisibility(View.VISIBLE);
                        progressArrow.setImageResource(R.drawable.arrow_yellow);
                        texPercentageVibe.setText("");
                    } else {

                        try {
                            // previous percentage uses integer division, current one does not
                            double previousPercent = ((body.getVenueAssessmentSummaries().get(i).getPreviousScoredRating().longValue() * 100L) / body.getVenueAssessmentSummaries().get(i).getSumOfTotalRating().longValue());
                            double currentPercent = ((body.getVenueAssessmentSummaries().get(i).getSumOfScoreRating().longValue() * 100.0d) / body.getVenueAssessmentSummaries().get(i).getSumOfTotalRating().longValue());
                            // The change is an unsigned size; direction comes only from the arrow
                            // chosen below. With a previous score of 7 and a current score of 8
                            // out of 9, 77.0 and 88.89 give 11.89, shown as "11%".
                            double change = Math.abs(previousPercent - currentPercent);

                            // An unchanged score leaves the change text as the layout set it.
                            if (change != 0) {
                                texPercentageVibe.setText((int) change + "%");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Progress strings "-1", "1" and "0" pick the down, up and neutral arrows.
                        // Any other string keeps the layout's image, and a null progress throws,
                        // which the catch below turns into a hidden arrow and "NA".
                        if (body.getVenueAssessmentSummaries().get(i).getProgress().equalsIgnoreCase("-1")) {
                            progressArrow.setImageResource(R.drawable.arrow_down_red);
                        } else if (body.getVenueAssessmentSummaries().get(i).getProgress().equalsIgnoreCase("1")) {
                            progressArrow.setImageResource(R.drawable.arrow_up_grey);
                        } else if (body.getVenueAssessmentSummaries().get(i).getProgress().equalsIgnoreCase("0")) {
                            progressArrow.setImageResource(R.drawable.arrow_yellow);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressArrow.setVisibility(View.GONE);
                    texPercentageVibe.setText("NA");
                }
                // Reached whether or not the tries above failed, so every summary gets a view.
                ll_middle.addView(v);
            }
        }


    }

    /**
     * Creates a new dialog on every call, so the previous reference is dropped and only the newest
     * dialog can be dismissed. The user cannot cancel it by back press or by touching outside.
     */
    private void showLoading(String msg) {
        progressDialog = new ProgressDialog(mAct, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Guarded so that a callback arriving after the dialog has already closed, or before one was
     * created, does nothing.
     */
    private void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Routes the hardware back key through the root view. Each resume attaches the listener again,
     * replacing the previous one.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The root view only receives key events while it has focus, so it is made focusable in
        // touch mode and focused first.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of back is acted on; the key-down returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Rebuilds the results list for the same venue with the same argument keys
                        // the back button uses.
                        Fragment viewResultFragment = new ViewResultFragment();
                        Bundle args = new Bundle();
                        args.putString("key2", "view_results");
                        args.putString("key", venueId);
                        args.putString("key1", venueName);
                        viewResultFragment.setArguments(args);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, viewResultFragment, "HomeFragment");
                        transaction.commit();
                        // Returning true consumes the key-up so it is not handled again further up
                        // the view chain.
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Releases the ButterKnife bindings, after which the bound view fields must not be touched by
     * late callbacks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Handles the back button and the five graph range tabs. Each tab first highlights itself,
     * then asks for data: Latest 7 days, Month 30, Year 180 (6 × 30), Lifetime opens the
     * date-range dialog, and Current repeats the summary request in chart-only mode.
     */
    @OnClick({R.id.backBtn, R.id.tvLatest, R.id.tvMonth, R.id.tvYear, R.id.tvLifeTime, R.id.tvCurrent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Same navigation as the hardware back key in onResume, tagged with the same
                // "HomeFragment" tag.
                Fragment viewResultFragment = new ViewResultFragment();
                Bundle args = new Bundle();
                args.putString("key2", "view_results");
                args.putString("key", venueId);
                args.putString("key1", venueName);
                viewResultFragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, viewResultFragment, "HomeFragment");
                transaction.commit();
                break;
            case R.id.tvLatest:
                changeThemeTimeTv(1);
                callFilterAPI(7);
                break;
            case R.id.tvMonth:
                changeThemeTimeTv(2);
                callFilterAPI(30);
                break;
            case R.id.tvYear:
                changeThemeTimeTv(3);
                callFilterAPI(6 * 30);
                break;
            case R.id.tvLifeTime:
                changeThemeTimeTv(4);
                openGraphFilterDialog();
                break;
            case R.id.tvCurrent:
                changeThemeTimeTv(5);
                callApiGetSummary(true);
                break;
        }
    }

    /**
     * Highlights tab 1 to 5 and resets the other four to the normal colors. Any other number
     * changes nothing.
     */
    void changeThemeTimeTv(int tab) {
        switch (tab) {
            case 1:
                //Latest
                tvLatest.setTextColor(getResources().getColor(R.color.white));
                tvLatest.setBackgroundColor(getResources().getColor(R.color.tv_grounds_time));

                tvCurrent.setTextColor(getResources().getColor(R.color.black_overlay));
                tvCurrent.setBackgroundColor(getResources().getColor(R.color.white));

                tvMonth.setTextColor(getResources().getColor(R.color.black_overlay));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.white));

                tvLifeTime.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLifeTime.setBackgroundColor(getResources().getColor(R.color.white));

                tvYear.setTextColor(getResources().getColor(R.color.black_overlay));
                tvYear.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                //Month
                tvMonth.setTextColor(getResources().getColor(R.color.white));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.tv_grounds_time));

                tvCurrent.setTextColor(getResources().getColor(R.color.black_overlay));
                tvCurrent.setBackgroundColor(getResources().getColor(R.color.white));

                tvLatest.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLatest.setBackgroundColor(getResources().getColor(R.color.white));

                tvLifeTime.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLifeTime.setBackgroundColor(getResources().getColor(R.color.white));

                tvYear.setTextColor(getResources().getColor(R.color.black_overlay));
                tvYear.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                //Year
                tvYear.setTextColor(getResources().getColor(R.color.white));
                tvYear.setBackgroundColor(getResources().getColor(R.color.tv_grounds_time));

                tvCurrent.setTextColor(getResources().getColor(R.color.black_overlay));
                tvCurrent.setBackgroundColor(getResources().getColor(R.color.white));

                tvLatest.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLatest.setBackgroundColor(getResources().getColor(R.color.white));

                tvMonth.setTextColor(getResources().getColor(R.color.black_overlay));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.white));

                tvLifeTime.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLifeTime.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 4:
                //Life Time
                tvLifeTime.setTextColor(getResources().getColor(R.color.white));
                tvLifeTime.setBackgroundColor(getResources().getColor(R.color.tv_grounds_time));

                tvCurrent.setTextColor(getResources().getColor(R.color.black_overlay));
                tvCurrent.setBackgroundColor(getResources().getColor(R.color.white));


                tvLatest.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLatest.setBackgroundColor(getResources().getColor(R.color.white));


                tvMonth.setTextColor(getResources().getColor(R.color.black_overlay));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.white));

                tvYear.setTextColor(getResources().getColor(R.color.black_overlay));
                tvYear.setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case 5:
                //Current
                tvCurrent.setTextColor(getResources().getColor(R.color.white));
                tvCurrent.setBackgroundColor(getResources().getColor(R.color.tv_grounds_time));

                tvLatest.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLatest.setBackgroundColor(getResources().getColor(R.color.white));


                tvMonth.setTextColor(getResources().getColor(R.color.black_overlay));
                tvMonth.setBackgroundColor(getResources().getColor(R.color.white));

                tvLifeTime.setTextColor(getResources().getColor(R.color.black_overlay));
                tvLifeTime.setBackgroundColor(getResources().getColor(R.color.white));

                tvYear.setTextColor(getResources().getColor(R.color.black_overlay));
                tvYear.setBackgroundColor(getResources().getColor(R.color.white));


                break;
        }
    }

    /**
     * Posts the report id and a day count to the filter endpoint and redraws the chart from the
     * returned points. For the Month tab and report 42 the body is {"ReportId": 42, "Days": 30}.
     */
    private void callFilterAPI(int filterDays) {


        showLoading(getString(R.string.groundmanagerreport_updating_graph));
        // Without a stored token no request is sent and only the loading dialog is closed.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ReportId", id);
        jsonObject.addProperty("Days", filterDays);

        if (tokenResponse != null) {

            ApiClient.getClient().create(ApiInterface.class)
                    .apiCallWithHeader(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                            "Api/Consultant/Report/FilterRatingGraph", jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // Dismissed before parsing, so the dialog closes whatever the parse outcome.
                    dismissLoading();

                    try {
                        Gson gson = new Gson();
                        FilterGraphResponse filterGraphResponse = gson.fromJson(response.body(), FilterGraphResponse.class);
                        // An error status has no body and is reported as onFailure does.
                        if (filterGraphResponse == null) {
                            Toast.makeText(mAct, R.string.groundmanagerreport_server_error, Toast.LENGTH_SHORT).show();
                        } else if (filterGraphResponse.getIsSuccess()) {
                            // An empty or missing result clears the chart, which then shows its
                            // no-data text; addRatingGraph is not called.
                            if (filterGraphResponse.getData() != null && filterGraphResponse.getData().size() > 0) {
                                addRatingGraph(filterGraphResponse.getData());
                            } else {
                                chart.clear();
                            }

                        } else {
                            // A response with a false success flag shows the server's own message.
                            Utility.showToastMessage(mAct, filterGraphResponse.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        // Only JSON syntax errors are caught here; other exceptions from
                        // addRatingGraph or chart.clear leave this callback.
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    dismissLoading();
                    Toast.makeText(mAct, R.string.groundmanagerreport_server_error, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            dismissLoading();
        }
    }

    /*
    * Opens the date-range dialog for filtering the graph.
    * */
    private void openGraphFilterDialog() {

        // Range dialog with two date fields and a button. Each field opens its own calendar
        // dialog; the button checks the range and starts FilterGraphActivity instead of redrawing
        // this chart.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.graph_filter_dillog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        fromDate = dialog.findViewById(R.id.fromDate);
        toDate = dialog.findViewById(R.id.toDate);
        Button btn = dialog.findViewById(R.id.save_notes);

        // Opens a non-cancelable calendar dialog that closes either on a day choice or through its
        // cross icon.
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // A fresh Calendar keeps the current time of day, and calendar.set below
                    // changes only the date. `selectedDateFrom` therefore carries today's clock
                    // time on the chosen day.
                    calendar = Calendar.getInstance();
                    final Dialog dialog = new Dialog(mAct);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_calender_date);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    ImageView imgCross = dialog.findViewById(R.id.imgCross);
                    CalendarView calendarView = dialog.findViewById(R.id.calenderView);
                    imgCross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    try {
                        // The maximum is one second before now, so today remains selectable and
                        // later days are not.
                        calendarView.setMaxDate(System.currentTimeMillis() - 1000);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.set(year, month, day);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                        @Override
                        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                            // The chosen day is written to the field as "dd-MMM-yyyy" in the
                            // default locale, the same pattern isValid parses.
                            calendar.set(year, month, dayOfMonth);
                            selectedDateFrom = calendar.getTimeInMillis();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                            String strDate = sdf.format(calendar.getTime());
                            fromDate.setText(strDate);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // Opens the same calendar dialog for the end date. It reads `calendar` as left by the
        // from-picker, and the try catches what is thrown when that field has not been set yet.
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog dialog = new Dialog(mAct);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_calender_date);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    ImageView imgCross = dialog.findViewById(R.id.imgCross);
                    CalendarView calendarView = dialog.findViewById(R.id.calenderView);
                    imgCross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    try {
                        calendarView.setMaxDate(System.currentTimeMillis() - 1000);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.set(year, month, day);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                        @Override
                        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                            // A fresh instance replaces the shared calendar, so the chosen end day
                            // keeps the current time of day rather than the from-picker's.
                            calendar = Calendar.getInstance();
                            calendar.set(year, month, dayOfMonth);
                            selectedDateTo = calendar.getTimeInMillis();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                            String strDate = sdf.format(calendar.getTime());
                            toDate.setText(strDate);

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Only a valid range closes this dialog; an invalid one shows a toast and keeps the dialog
        // open for correction.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    dialog.dismiss();
                    Utility.hideKeyboard(getActivity());

                    // The dates are passed as the displayed "dd-MMM-yyyy" strings. `reportId`
                    // comes from the last summary response, and "ManagerReport" tells the next
                    // screen which header to use.
                    Intent intent = new Intent(getActivity(), FilterGraphActivity.class);
                    intent.putExtra("fromDate", fromDate.getText().toString());
                    intent.putExtra("toDate", toDate.getText().toString());
                    intent.putExtra("reportId", reportId);
                    intent.putExtra("manageHeader", "ManagerReport");
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    /**
     * Requires both fields to be filled and the from date to fall strictly before the to date.
     * Equal dates such as 05-Mar-2020 to 05-Mar-2020 compare as 0 and are rejected with a toast.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(fromDate.getText().toString())) {
            Toast.makeText(getActivity(), R.string.valid_from_dates, Toast.LENGTH_LONG).show();
            return false;
        }
        if (TextUtils.isEmpty(toDate.getText().toString())) {
            Toast.makeText(getActivity(), R.string.valid_to_dates, Toast.LENGTH_LONG).show();
            return false;
        }
        // Parsing uses the same pattern and default locale that the pickers used to write the
        // text, so picked dates read back as the days chosen.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date from = sdf.parse(fromDate.getText().toString());
            Date to = sdf.parse(toDate.getText().toString());
            if (from.compareTo(to) < 0) {
                return true;

            } else {
                Toast.makeText(getActivity(), R.string.R_string_groundmanagerreport_date_compare, Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the method then falls through to return true.
            e.printStackTrace();
        }


        // Reached only after an exception in parsing; every successful comparison returns earlier.
        return true;
    }

}
