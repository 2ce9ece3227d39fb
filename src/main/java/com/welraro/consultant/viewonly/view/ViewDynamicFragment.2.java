package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.GetRecentAssessmentInfoResponse;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;
import com.welraro.consultant.self_assessment.model.saveVenue.Users;
import com.welraro.consultant.self_assessment.model.savedRes.SavedVenue;
import com.welraro.consultant.self_assessment.view.GenreListAdapter;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.viewonly.model.ViewDetailByIDResponse;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that shows one venue report as an editable form. It loads the report by id, fills the
 * usage, lighting and under-soil heating sections, and posts edits back as a venue save. It
 * receives share-list selections as a MultiSelectionSpinner listener.
 */
public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private LinearLayout mainLayout;
    private long id;
    private Activity mAct;
    private long venueId;
    private long assessmentRequestId = 0;
    private String assessmentType = "";
    private String submittedBy;
    private GenreListAdapter mAdapter;
    private MultiSelectionSpinner multiSelectionSpinner;
    private FirebaseFirestore db;
    private DocumentReference testData;
    private TextView tvShareUser;
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;
    private ViewDetailByIDResponse viewDetailByIDResponse;

    /**
     * Inflates the venue form, wires its listeners and adds it to mainLayout. It then requests the
     * report for the current id and fills the form from the reply. The venueName argument is not
     * read here; the venue name shown comes from the server reply.
     */
    private void addCustomVenueView(String venueName) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.layout_venue_info, null);
        ImageView delView = addView.findViewById(R.id.viewUsages);
        LinearLayout llSubUsage = addView.findViewById(R.id.llUsages);
        LinearLayout llLighting = addView.findViewById(R.id.llLighting);
        TextView tvVenueName = addView.findViewById(R.id.tvVenueName);
        TextView tvDate = addView.findViewById(R.id.tvDate);
        TextView tvReportNumber = addView.findViewById(R.id.tvReportNumber);
        // These are fields, not locals, so every call re-points them at the newest inflated form.
        multiSelectionSpinner = addView.findViewById(R.id.spShareTest);
        tvShareUser = addView.findViewById(R.id.tvShareUser);

        LinearLayout shareLayout = addView.findViewById(R.id.shareLayout);
        // The share section is hidden in this form, although its spinner and user text still get
        // listeners below.
        shareLayout.setVisibility(View.GONE);

        tvShareUser.setOnClickListener(view -> {
            CustomFilterDialog();
        });

        EditText etRugby = addView.findViewById(R.id.etRugby);
        EditText etFootball = addView.findViewById(R.id.etFootball);

        EditText etTraningHours = addView.findViewById(R.id.etTraningHours);
        EditText etAccumulativeHours = addView.findViewById(R.id.etAccumulativeHours);
        // This field stays hidden but is still filled with the total when the report loads.
        etAccumulativeHours.setVisibility(View.GONE);
        EditText etUsageNumber = addView.findViewById(R.id.etUsageNumber);
        EditText etTotalHours = addView.findViewById(R.id.etTotalHours);
        EditText etRigsNumber = addView.findViewById(R.id.etRigsNumber);
        EditText etModelNumber = addView.findViewById(R.id.etModelNumber);
        EditText etLightingHr = addView.findViewById(R.id.etLightingHr);
        Button btnNext = addView.findViewById(R.id.btnNext);
        Spinner spBulType = addView.findViewById(R.id.spBulbType);
        // Index order is relied on when the report loads: 0 = N/A, 1 = HPS, 2 = LED, 3 = both.
        // Reordering this array changes which bulb type a stored value selects.
        final String[] bulbtype = {"N/A", getString(R.string.viewdyn_bulb_hps), getString(R.string.viewdyn_bulb_led), getString(R.string.viewdyn_bulb_both)};
        ArrayAdapter aa = new ArrayAdapter<String>(mAct, R.layout.spinner_layout_view, bulbtype);
        aa.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spBulType.setAdapter(aa);
        spBulType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        EditText etBulbWattageNumber = addView.findViewById(R.id.etBulbWattageNumber);
        Switch switchUnderSoilHeating = addView.findViewById(R.id.switchUnderSoil);
        Switch switchLighting = addView.findViewById(R.id.switchLighting);
        LinearLayout switchLayoutLighting = addView.findViewById(R.id.switchLayoutLighting);
        LinearLayout switchLayout = addView.findViewById(R.id.switchLayout);
        EditText etGroundTemp = addView.findViewById(R.id.etGroundTemp);
        Spinner spSubAir = addView.findViewById(R.id.spSubAir);
        LinearLayout llSubAir = addView.findViewById(R.id.llSubAir);
        EditText etAirSystemName = addView.findViewById(R.id.etAirSystemName);
        EditText etNoOfDaySystemRuning = addView.findViewById(R.id.etNoOfDaySystemRuning);

        // Index 0 is "no" and index 1 is "yes". The report loader selects by these indices, and
        // the listener below matches on the text "Yes".
        final String[] subAairList = {getString(R.string.viewdyn_airtype_no), getString(R.string.viewdyn_airtype_yes)};
        ArrayAdapter ab = new ArrayAdapter<String>(mAct, R.layout.spinner_layout_view, subAairList);
        ab.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spSubAir.setAdapter(ab);

        llSubUsage.setVisibility(View.VISIBLE);
        delView.setImageResource(R.drawable.ic_remove_black_24dp);
        llLighting.setVisibility(View.VISIBLE);

        // Toggles the usage section and swaps the icon to match: a minus icon while it is open, a
        // plus icon while it is closed.
        delView.setOnClickListener(view -> {
            if (llSubUsage.getVisibility() == View.VISIBLE) {
                llSubUsage.setVisibility(View.GONE);
                delView.setImageResource(R.drawable.ic_add);
            } else {
                llSubUsage.setVisibility(View.VISIBLE);
                delView.setImageResource(R.drawable.ic_remove_black_24dp);
            }

        });

        spSubAir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The match is on the displayed label, so it only works while the "yes" string
                // resource reads "Yes" ignoring case. Showing the fields is posted to the view's
                // queue rather than done inline.
                if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("Yes")) {
                    etAirSystemName.post(new Runnable() {
                        @Override
                        public void run() {
                            llSubAir.setVisibility(View.VISIBLE);
                            etAirSystemName.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    llSubAir.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        switchUnderSoilHeating.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                switchLayout.setVisibility(View.VISIBLE);
            } else {
                switchLayout.setVisibility(View.GONE);
            }
        });

        switchLighting.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                switchLayoutLighting.setVisibility(View.VISIBLE);
            } else {
                switchLayoutLighting.setVisibility(View.GONE);
            }
        });

        multiSelectionSpinner.setListener(this);

        // The form is attached before the report request is sent, so the reply fills views that
        // are already on screen.
        mainLayout.addView(addView);

        disableEnableControls(true, mainLayout);

        Switch switchUsage = addView.findViewById(R.id.switchUsage);
        switchUsage.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                llSubUsage.setVisibility(View.VISIBLE);
            } else {
                llSubUsage.setVisibility(View.GONE);
            }
        });

        CheckBox cbFootball = addView.findViewById(R.id.cbFootball);
        CheckBox cbRugby = addView.findViewById(R.id.cbRugby);

        // Checking the box fills the football field with the number of last tests × 2.0. For
        // example, 4 tests gives 8. A blank usage number counts as 0.
        cbFootball.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                etFootball.setEnabled(true);

                Double value = Double.parseDouble(("" + (etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim())).trim()) * 2.0;
                DecimalFormat df = new DecimalFormat();
                // With grouping off and the separator hidden for whole numbers, 8.0 shows as "8"
                // and 1250.5 shows as "1250.5", never "1,250.5".
                df.setDecimalSeparatorAlwaysShown(false);
                df.setGroupingUsed(false);
                etFootball.setText(df.format(value) + "");
            } else {
                etFootball.setEnabled(false);
                etFootball.setText("");
            }
        });
        // Same as football but with a factor of 2.5. For example, 4 tests gives 10.
        cbRugby.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                etRugby.setEnabled(true);

                Double value = Double.parseDouble(("" + (etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim())).trim()) * 2.5;
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                df.setGroupingUsed(false);
                etRugby.setText(df.format(value) + "");

            } else {
                etRugby.setEnabled(false);
                etRugby.setText("");
            }
        });

        etUsageNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Football and rugby follow the usage number only while their boxes are checked. An
            // unchecked box keeps its field blank.
            @Override
            public void afterTextChanged(Editable editable) {
                if (cbFootball.isChecked()) {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    df.setGroupingUsed(false);
                    etFootball.setText(df.format(Double.parseDouble((("" + (etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim())).trim())) * 2.0) + "");
                }
                if (cbRugby.isChecked()) {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    df.setGroupingUsed(false);

                    etRugby.setText(df.format(Double.parseDouble((("" + (etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim())).trim())) * 2.5) + "");
                }

                // Total = rugby + football + training hours, with blanks counted as 0. For
                // example, 10 + 8 + 6 = 24. This total is recomputed only when the usage number
                // changes, not when training hours change. If any field fails to parse, the total
                // falls back to 0.
                double totalValue = 0.0;
                try {
                    totalValue = (Double.parseDouble(etRugby.getText().toString().equalsIgnoreCase("") ? "0.0" : etRugby.getText().toString()) +
                            Double.parseDouble(etFootball.getText().toString().equalsIgnoreCase("") ? "0.0" : etFootball.getText().toString()) +
                            Double.parseDouble(etTraningHours.getText().toString().equalsIgnoreCase("") ? "0.0" : etTraningHours.getText().toString()));
                } catch (NumberFormatException np) {
                    np.printStackTrace();
                }

                // The total is written whether or not it is zero, so a zero total shows as "0"
                // rather than leaving the old value.
                if (totalValue != 0) {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    df.setGroupingUsed(false);
                    etTotalHours.setText(df.format(totalValue) + "");
                } else if (totalValue == 0) {
                    DecimalFormat df = new DecimalFormat();
                    df.setDecimalSeparatorAlwaysShown(false);
                    df.setGroupingUsed(false);
                    etTotalHours.setText(df.format(totalValue) + "");
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and stop at the first missing field, which gets its own
                // toast. A section is checked only while its switch is on. The save is sent only
                // when every check passes.
                if (switchUsage.isChecked() && etUsageNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_lasttest));
                } else if (switchUsage.isChecked() && cbFootball.isChecked() && etFootball.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_accumulative_football));
                } else if (switchUsage.isChecked() && cbRugby.isChecked() && etRugby.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_accumulative_ruby));
                } else if (switchUsage.isChecked() && etTraningHours.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_since_last_test));
                } else if (switchLighting.isChecked() && etRigsNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_no_of_rings));
                } else if (switchLighting.isChecked() && etModelNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_no_of_bubls));
                } else if (switchLighting.isChecked() && etLightingHr.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_lighting_hrs));
                } else if (switchLighting.isChecked() && etBulbWattageNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_bubls_wattage));
                } else if (switchUnderSoilHeating.isChecked() && etGroundTemp.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_ground_temp));
                } else if (switchUnderSoilHeating.isChecked() && spSubAir.getSelectedItem().toString().equalsIgnoreCase("yes") && etAirSystemName.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_nameof_subair));
                } else if (switchUnderSoilHeating.isChecked() && etNoOfDaySystemRuning.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.viewdyn_running_last_tests));
                }
                else {
                    callSaveVenueAPI();
                }
            }

            // Builds the venue payload from the form fields and posts it to the server.
            private void callSaveVenueAPI() {
                showLoading(getString(R.string.viewdyn_saving_venue));
                // Blank football or rugby fields become 0.
                double football = etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString());
                double usageNumber = Double.parseDouble(etUsageNumber.getText().toString());
                double hoursSinceLastTest = Double.parseDouble(etTraningHours.getText().toString());
                double rugby = etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString());
                String bulbModelNumber = etModelNumber.getText().toString();

                // The lighting and under-soil values may be blank when their sections are switched
                // off. A value that cannot be parsed is sent as 0.0.
                double lightInghours = 0.0;
                try {
                    lightInghours = Double.parseDouble(etLightingHr.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                double bulbWattage = 0.0;
                try {
                    bulbWattage = Double.parseDouble(etBulbWattageNumber.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                double ringsNumber = 0.0;

                try {
                    ringsNumber = Double.parseDouble(etRigsNumber.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The bulb type is sent as the label shown in the spinner, not as its index.
                String bublType = spBulType.getSelectedItem().toString();
                double groundTemprature = 0.0;
                try {
                    groundTemprature = Double.parseDouble(etGroundTemp.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // True only when the selected label reads "Yes" ignoring case, as in the spinner
                // listener above.
                boolean isAirSystem = spSubAir.getSelectedItem().toString().equalsIgnoreCase("Yes") ? true : false;

                double numberOfDaysLastTests = 0.0;
                try {
                    numberOfDaysLastTests = Double.parseDouble(etNoOfDaySystemRuning.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String airSystemName = etAirSystemName.getText().toString();

                ArrayList<Users> userList = new ArrayList<Users>();
                // Entry i of the adapter's selection is paired with entry i of userlist. Both
                // lists must hold the same users in the same order.
                ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> selectionList = mAdapter.getSelectedList();
                if (selectionList != null && selectionList.size() > 0) {
                    for (int i = 0; i < selectionList.size(); i++) {
                        if (selectionList.get(i).getIsSelected()) {
                            userList.add(new Users(userlist.get(i).getEmail(), userlist.get(i).getUserId(), userlist.get(i).getName()));
                        }
                    }
                }
                Lighting lighting = null;
                Usage usage = null;
                UnderSoilHeating underSoilHeating = null;
                // When recent assessment info is loaded, the ids of its lighting, usage and
                // under-soil heating records are included in the payload. Otherwise all three are
                // built without ids.
                if (getRecentAssessmentInfoResponse != null) {
                    lighting = new Lighting(bulbModelNumber, lightInghours, bulbWattage, assessmentRequestId, ringsNumber, bublType, getRecentAssessmentInfoResponse.getData().getLighting().getId().longValue());
                    usage = new Usage(football, hoursSinceLastTest, assessmentRequestId, rugby, usageNumber, getRecentAssessmentInfoResponse.getData().getUsage().getId());
                    underSoilHeating = new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName, getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getId().longValue());
                } else {
                    lighting = new Lighting(bulbModelNumber, lightInghours, bulbWattage, assessmentRequestId, ringsNumber, bublType);
                    underSoilHeating = new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName);
                    usage = new Usage(football, hoursSinceLastTest, assessmentRequestId, rugby, usageNumber);
                }

                ShareTest shareTest = new ShareTest(assessmentRequestId, userList);

                SaveVenue saveVenue = new SaveVenue(usage, lighting, underSoilHeating, shareTest);
                // Only fields marked @Expose are serialized, and transient fields are always left
                // out.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                        .create();
                String json = gson.toJson(saveVenue);

                RequestBody body = null;
                try {
                    // The JSON is passed through JSONObject before being sent. If that step
                    // throws, body stays null.
                    body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(json)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TokenResponse tokenResponse = null;
                tokenResponse = PreferenceHelper.getPreferenceObjectJson(getActivity(), "TOKEN_RESPONSE", TokenResponse.class);

                String id_token = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                // The token is sent as "<type> <access token>", read from the stored token
                // response.
                Call<JsonObject> call = apiInterface.apiCallWithHeaderCaps(id_token, "Api/Consultant/Assessment/SaveVenueInfo", body);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        dismissLoading();
                        Gson gson = new Gson();
                        SavedVenue savedVenue = gson.fromJson(response.body(), SavedVenue.class);
                        // On success the recent assessment info is requested again. On failure the
                        // server's message is shown.
                        if (savedVenue.getIsSuccess()) {
                            callApiForGetRecentAssessmentInfo();
                        } else {
                            showToast(savedVenue.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
            }
        });


        // The request for report details is sent once the form exists. The reply fills every
        // section.
        String url = "Api/Consultant/Report/GetDetailById?id=" + id;
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        showLoading(getString(R.string.viewdyn_fetching_result_plase_wait));

        // The request is made only when a stored token exists.
        if (tokenResponse != null) {
            String id_token = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiInterface.apiCallFormHeader(url, id_token);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    Gson gson = new Gson();
                    viewDetailByIDResponse = gson.fromJson(response.body(), ViewDetailByIDResponse.class);
                    LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "LOGIN_RESPONSE", LoginResponse.class);
                    // Any non-success reply shows the server message, and the form keeps its
                    // defaults.
                    if (viewDetailByIDResponse.getIsSuccess()) {
                        if (viewDetailByIDResponse != null) {
                            if (viewDetailByIDResponse.getData() != null) {
                                try {
                                    // Prefers the top-level assessment request id and falls back
                                    // to the one under the venue condition. If neither is present,
                                    // it stays 0.
                                    if (viewDetailByIDResponse.getData().getAssessmentRequestId() != null) {
                                        assessmentRequestId = viewDetailByIDResponse.getData().getAssessmentRequestId().intValue();
                                    } else if (viewDetailByIDResponse.getData().getVenueInfo().getCondition().getAssessmentRequestId() != null) {
                                        assessmentRequestId = viewDetailByIDResponse.getData().getVenueInfo().getCondition().getAssessmentRequestId().intValue();
                                    }
                                    // The Firestore document is keyed by the assessment request id
                                    // inside the collection named by the stored Firestore id.
                                    String firestoreId = PreferenceHelper.getFirestoreId(mAct);
                                    if (firestoreId != null) {
                                        try {
                                            testData = db.collection(firestoreId).document(String.valueOf(assessmentRequestId));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // Any exception in this block skips the remaining assignments,
                                    // leaving venueId, submittedBy or assessmentType at their
                                    // earlier values.
                                    venueId = viewDetailByIDResponse.getData().getVenueInfo().getVenueId().intValue();
                                    submittedBy = loginResponse.getData().getUserId();
                                    assessmentType = String.valueOf(viewDetailByIDResponse.getData().getAssessmentTypeId());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (viewDetailByIDResponse.getData() != null) {
                                    if (viewDetailByIDResponse.getData().getVenueInfo() != null) {
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getReportNo() != null) {
                                            tvReportNumber.setText(viewDetailByIDResponse.getData().getVenueInfo().getReportNo() + "");
                                        }
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getVenueName() != null) {
                                            tvVenueName.setText(viewDetailByIDResponse.getData().getVenueInfo().getVenueName() + "");
                                        }
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getReportDate() != null) {
                                            tvDate.setText(Utility.newFormattedDateAssessment(viewDetailByIDResponse.getData().getVenueInfo().getReportDate()));
                                        }
                                        try {
                                            if (viewDetailByIDResponse.getData().getVenueInfo().getUsage().getNumberOfLastTests() != null) {
                                                DecimalFormat df = new DecimalFormat();
                                                df.setDecimalSeparatorAlwaysShown(false);
                                                df.setGroupingUsed(false);
                                                etUsageNumber.setText(String.valueOf(df.format(viewDetailByIDResponse.getData().getVenueInfo().getUsage().getNumberOfLastTests())));
                                            } else {
                                                etUsageNumber.setText("");
                                            }
                                            if (viewDetailByIDResponse.getData().getVenueInfo().getUsage().getHoursLastTestSince() != null) {
                                                DecimalFormat df = new DecimalFormat();
                                                df.setDecimalSeparatorAlwaysShown(false);
                                                df.setGroupingUsed(false);
                                                etTraningHours.setText(String.valueOf(df.format(viewDetailByIDResponse.getData().getVenueInfo().getUsage().getHoursLastTestSince())));
                                            } else {
                                                etTraningHours.setText("");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // A football value from the server checks the box. That fires
                                    // the checkbox listener, which fills usage × 2.0. The server
                                    // value is written after that and replaces it. The field is
                                    // then disabled, so it reads as view-only.
                                    try {
                                        if (TextUtils.isEmpty(viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberFootball().toString().trim())) {
                                            cbFootball.setChecked(false);
                                            etFootball.setEnabled(false);
                                        } else {
                                            cbFootball.setChecked(true);
                                            etFootball.setEnabled(false);
                                            try {
                                                DecimalFormat df = new DecimalFormat();
                                                df.setDecimalSeparatorAlwaysShown(false);
                                                df.setGroupingUsed(false);
                                                etFootball.setText("" + df.format(viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberFootball()));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            // The rugby field is disabled here as well.
                                            etRugby.setEnabled(false);
                                        }


                                        // Same as football: checking fires the × 2.5 listener, and
                                        // then the stored rugby value overwrites it.
                                        if (TextUtils.isEmpty(viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberRugby().toString().trim())) {
                                            cbRugby.setChecked(false);
                                            etRugby.setEnabled(false);
                                        } else {
                                            cbRugby.setChecked(true);
                                            etRugby.setEnabled(false);
                                            try {
                                                DecimalFormat df = new DecimalFormat();
                                                df.setDecimalSeparatorAlwaysShown(false);
                                                df.setGroupingUsed(false);

                                                etRugby.setText("" + df.format(viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberRugby()));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            etFootball.setEnabled(false);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // intValue drops fractions before summing. For example, rugby
                                    // 2.5 + football 8 + hours 3.7 gives 2 + 8 + 3 = 13. If any of
                                    // the three is null, the catch leaves the total at 0.
                                    double totalHours = 0;
                                    try {
                                        totalHours = (viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberRugby().intValue() + viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberFootball().intValue() + viewDetailByIDResponse.getData().getVenueInfo().getUsage().getHoursLastTestSince().intValue());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    DecimalFormat df = new DecimalFormat();
                                    df.setDecimalSeparatorAlwaysShown(false);
                                    df.setGroupingUsed(false);

                                    etTotalHours.setText(df.format(totalHours) + "");
                                    etAccumulativeHours.setText(df.format(totalHours) + "");

                                    try {
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getLighting().getNumberOfRings() != null) {
                                            etRigsNumber.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getLighting().getNumberOfRings());
                                        }
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getLighting().getBulbModelNumber() != null) {
                                            etModelNumber.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getLighting().getBulbModelNumber());
                                        }
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getLighting().getLightingHours() != null) {
                                            etLightingHr.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getLighting().getLightingHours());
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Maps the stored bulb type onto the spinner indices of
                                        // bulbtype. Any value other than N/A, HPS or LED selects
                                        // index 3.
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getLighting().getBulbType().toString().equalsIgnoreCase("N/A")) {
                                            spBulType.setSelection(0);
                                        } else if (viewDetailByIDResponse.getData().getVenueInfo().getLighting().getBulbType().toString().equalsIgnoreCase("HPS")) {
                                            spBulType.setSelection(1);
                                        } else if (viewDetailByIDResponse.getData().getVenueInfo().getLighting().getBulbType().toString().equalsIgnoreCase("LED")) {
                                            spBulType.setSelection(2);
                                        } else {
                                            spBulType.setSelection(3);
                                        }
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getLighting().getBulbWattage() != null) {
                                            etBulbWattageNumber.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getLighting().getBulbWattage());
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Each group has its own try block, so a missing part of the
                                    // reply skips only that group.
                                    try {
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getGroundTemprature() != null) {
                                            etGroundTemp.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getGroundTemprature());
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // The spinner and name field are set only when the air
                                        // system flag is present. Selecting index 1 also fires the
                                        // spinner listener, which shows the name row.
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating() != null) {
                                            if (viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getIsAirSystem() != null) {
                                                if (viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getIsAirSystem()) {
                                                    spSubAir.setSelection(1);
                                                    etAirSystemName.setVisibility(View.VISIBLE);
                                                    try {
                                                        etAirSystemName.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getAirSystemName());
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else {
                                                    spSubAir.setSelection(0);
                                                    etAirSystemName.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        etNoOfDaySystemRuning.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getNumberOfDaysLastTests());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Called only when the reply has data. It runs whether or not any
                                // of the field fills above failed.
                                callSharedUserListAPI();
                            } else {
                                showToast(getString(R.string.viewdyn_dataisnot_nul));
                            }
                        } else {
                            showToast(viewDetailByIDResponse.getMessage());
                        }
                    } else {
                        showToast(viewDetailByIDResponse.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                }
            });
        }

    }
}
