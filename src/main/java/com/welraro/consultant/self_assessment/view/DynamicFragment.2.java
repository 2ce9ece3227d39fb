package com.welraro.consultant.self_assessment.view;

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
import android.widget.CompoundButton;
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
import com.welraro.consultant.extra_work.venue_detailed.AddConditionResponse;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;
import com.welraro.consultant.self_assessment.model.saveVenue.Users;
import com.welraro.consultant.self_assessment.model.savedRes.SavedVenue;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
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
 * This fragment builds the venue info form, covering usage, lighting, under-soil heating and
 * sharing. It prefills the form from cached responses and saves it through the SaveVenueInfo API.
 */
public class DynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks{

    private LinearLayout mainLayout;
    private Activity mAct;
    private long venueId;

    private String assessmentType = "";

    private String reportNo = "";

    private String reportDate = "";

    private String WeatherLatitude = "";

    private String WeatherLongitude = "";
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;
    /**
     * This stays 0 until a stored response supplies a request id, and is sent as such otherwise.
     */
    private long assessmentRequestId = 0L;
    private String venueName;

    private FirebaseFirestore db ;
    private DocumentReference testData;
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private String submittedBy ;
    private GenreListAdapter mAdapter;
    private MultiSelectionSpinner multiSelectionSpinner;
    private TextView tvShareUser;
    private AddConditionResponse addConditionResponse;


    /**
     * Rebuilds the whole form into mainLayout, wires its listeners, prefills it from stored
     * preferences and requests the shared user list.
     */
    private void addCustomVenueView(String selectedVenueName) {
        // Clearing first makes a repeated call replace the form rather than stack a second copy.
        mainLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's layout_* attributes are not applied. It is
        // then added to mainLayout with default params.
        View view = inflater.inflate(R.layout.layout_venue_info, null);

        ImageView viewUsages = view.findViewById(R.id.viewUsages);
        LinearLayout llUsages = view.findViewById(R.id.llUsages);
        LinearLayout llLighting = view.findViewById(R.id.llLighting);

        TextView tvVenueName = view.findViewById(R.id.tvVenueName);
        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvReportNumber = view.findViewById(R.id.tvReportNumber);
        multiSelectionSpinner = view.findViewById(R.id.spShareTest);
        tvShareUser = view.findViewById(R.id.tvShareUser);

        tvShareUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomFilterDialog();
            }
        });
        EditText etRugby = view.findViewById(R.id.etRugby);
        EditText etFootball = view.findViewById(R.id.etFootball);
        EditText etTraningHours = view.findViewById(R.id.etTraningHours);
        EditText etAccumulativeHours = view.findViewById(R.id.etAccumulativeHours);
        // This field stays hidden but still drives a total recompute through its watcher.
        etAccumulativeHours.setVisibility(View.GONE);
        EditText etUsageNumber = view.findViewById(R.id.etUsageNumber);
        EditText etTotalHours = view.findViewById(R.id.etTotalHours);
        EditText etRigsNumber = view.findViewById(R.id.etRigsNumber);
        EditText etModelNumber = view.findViewById(R.id.etModelNumber);
        EditText etLightingHr = view.findViewById(R.id.etLightingHr);
        Button btnNext = view.findViewById(R.id.btnNext);
        Spinner spBulbType = view.findViewById(R.id.spBulbType);
        // The order here fixes the spinner positions: 0 is "N/A", then HPS, LED and both.
        String[] arrayList = new String[]{"N/A",getString(R.string.dynamic_bulb_hps), getString(R.string.dynamic_bulb_led), getString(R.string.dynamic_bulb_both)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mAct,
                R.layout.spinner_layout_view, arrayList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spBulbType.setAdapter(adapter);
        spBulbType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        EditText etBulbWattageNumber = view.findViewById(R.id.etBulbWattageNumber);;
        Switch switchUnderSoil = view.findViewById(R.id.switchUnderSoil);
        Switch switchLighting = view.findViewById(R.id.switchLighting);
        LinearLayout switchLayout = view.findViewById(R.id.switchLayout);
        LinearLayout switchLayoutLighting = view.findViewById(R.id.switchLayoutLighting);
        EditText etGroundTemp = view.findViewById(R.id.etGroundTemp);
        Spinner spSubAir = view.findViewById(R.id.spSubAir);
        LinearLayout llSubAir = view.findViewById(R.id.llSubAir);
        EditText etAirSystemName = view.findViewById(R.id.etAirSystemName);
        EditText etNoOfDaySystemRuning = view.findViewById(R.id.etNoOfDaySystemRuning);

        String[] arrayListAir = new String[]{getString(R.string.dynamic_air_no),getString(R.string.dynamic_air_yes)};
        ArrayAdapter<String> adapterAir = new ArrayAdapter<>(mAct,
                R.layout.spinner_layout_view, arrayListAir);
        adapterAir.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spSubAir.setAdapter(adapterAir);

        // The panel starts expanded with the minus icon. The click handler decides from visibility
        // which icon to set, so the two must start paired.
        llUsages.setVisibility(View.VISIBLE);
        viewUsages.setImageResource(R.drawable.ic_remove_black_24dp);
        viewUsages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewu) {
                if(llUsages.getVisibility()==View.VISIBLE){
                    llUsages.setVisibility(View.GONE);
                    viewUsages.setImageResource(R.drawable.ic_add);
                }else {
                    llUsages.setVisibility(View.VISIBLE);
                    viewUsages.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });

        spSubAir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This matches on the displayed text. The dynamic_air_yes string must read "Yes"
                // in any case, or the sub-air panel never opens. The checks that read the spinner
                // in the Next validation and the save rely on the same text.
                if(parent.getItemAtPosition(position).toString().equalsIgnoreCase("Yes")){
                    etAirSystemName.post(new Runnable() {
                        @Override
                        public void run() {
                            llSubAir.setVisibility(View.VISIBLE);
                            etAirSystemName.setVisibility(View.VISIBLE);
                        }
                    });
                    etAirSystemName.post(new Runnable() {
                        @Override
                        public void run() {
                            llSubAir.setVisibility(View.VISIBLE);
                            etAirSystemName.setVisibility(View.VISIBLE);
                        }
                    });
                }else {
                    llSubAir.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        switchUnderSoil.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    switchLayout.setVisibility(View.VISIBLE);
                }else {
                    switchLayout.setVisibility(View.GONE);
                }
            }
        });

        switchLighting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    switchLayoutLighting.setVisibility(View.VISIBLE);
                }else {
                    switchLayoutLighting.setVisibility(View.GONE);
                }
            }
        });


        multiSelectionSpinner.setListener(this);
        mainLayout.addView(view);


        Switch switchUsage = view.findViewById(R.id.switchUsage);
        switchUsage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    llUsages.setVisibility(View.VISIBLE);
                }else {
                    llUsages.setVisibility(View.GONE);
                }
            }
        });
        CheckBox cbFootball = view.findViewById(R.id.cbFootball);
        CheckBox cbRugby = view.findViewById(R.id.cbRugby);
        // Football hours are the usage count times 2
        cbFootball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    etFootball.setEnabled(true);
                    // The ternary yields the int 0 or the trimmed text, and the + "" turns either
                    // into a string for parseDouble. For example, usage "3" gives football 6 and
                    // rugby 7.5. Empty usage gives 0.
                    Double aDouble = Double.parseDouble((etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim()) + "");
                    Double ans = aDouble * 2;
                    // Turning off the trailing separator and grouping makes 6.0 print as "6" and
                    // 1234 print as "1234", not "1,234". Up to three fraction digits are kept, so
                    // 7.5 stays "7.5".
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etFootball.setText("" + decimalFormat.format(ans));
                }else {
                    etFootball.setEnabled(false);
                    etFootball.setText("");
                }
            }
        });

        // Rugby hours are the usage count times 2.5
        cbRugby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    etRugby.setEnabled(true);
                    Double aDouble = Double.parseDouble(((etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim()) + ""));
                    Double ans = aDouble * 2.5;
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etRugby.setText("" + decimalFormat.format(ans));
                }else {
                    etRugby.setEnabled(false);
                    etRugby.setText("");
                }
            }
        });

        // When usage changes, any checked sport field is recomputed. Each setText on etFootball or
        // etRugby fires that field's own watcher, so the total is recomputed several times per
        // keystroke. Every pass uses the same sum, so the last write matches.
        TextWatcher watcherUsage = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(cbFootball.isChecked()){
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etFootball.setText(decimalFormat.format((Double.parseDouble((etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim()) + "") * 2)) + "");
                }
                if(cbRugby.isChecked()){
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etRugby.setText(decimalFormat.format(Double.parseDouble(((etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim()) + "")) * 2.5) + "");
                }
                // The total is rugby plus football plus training hours. For example, usage 4 with
                // both sports checked gives 8 + 10, and with 5 training hours the total is 23. Any
                // field that fails to parse resets the whole total to 0.
                double totalHours = 0;
                try {
                    totalHours = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString()));
                    totalHours = totalHours + (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString()));
                    totalHours = totalHours + (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    totalHours = 0;
                }
                if (totalHours != 0) {
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etTotalHours.setText(decimalFormat.format(totalHours) + "");
                } else if (totalHours == 0) {
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etTotalHours.setText(decimalFormat.format(totalHours) + "");
                }
            }
        };
        etUsageNumber.addTextChangedListener(watcherUsage);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one shows a toast. Each check
                // applies only while its section's switch is on. The save is called only when all
                // of them pass.
                if(switchUsage.isChecked() && etUsageNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_test));
                }else if(switchUsage.isChecked() && cbFootball.isChecked() && etFootball.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_accumulative_football));
                }else if(switchUsage.isChecked() && cbRugby.isChecked() && etRugby.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_accumulative_ruby));
                }else if(switchUsage.isChecked() && etTraningHours.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_last_test));
                }else if(switchLighting.isChecked() && etRigsNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_no_of_rings));
                }else if(switchLighting.isChecked() && etModelNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_no_of_bubls));
                }else if(switchLighting.isChecked() && etLightingHr.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_lighting_hrs));
                }else if(switchLighting.isChecked() && etBulbWattageNumber.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_bulb_wattage));
                }else if(switchUnderSoil.isChecked() && etGroundTemp.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_ground_temp));
                }else if(switchUnderSoil.isChecked() && spSubAir.getSelectedItem().toString().equalsIgnoreCase("yes") && etAirSystemName.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_diaplay_subair_name));
                }else if(switchUnderSoil.isChecked() &&  etNoOfDaySystemRuning.getText().toString().equalsIgnoreCase("")) {
                    showToast(getString(R.string.dynamic_running_last_test));
                }else {
                    callSaveVenueAPI();
                }
            }
            // Values are collected even when a section's switch is off. Empty fields become 0, or
            // "0" for the bulb model, and are sent anyway. Only the empty case is guarded, so any
            // other text must parse as a double.
            private void callSaveVenueAPI() {
                showLoading(getString(R.string.dynamic_loader_saving_venue));
                double accumulativeNumberFootball = etFootball.getText().toString().isEmpty() ? 0 : Double.parseDouble(etFootball.getText().toString());
                double numberOfLastTests = etUsageNumber.getText().toString().isEmpty() ? 0 : Double.parseDouble(etUsageNumber.getText().toString());
                double hoursLastTestSince = etTraningHours.getText().toString().isEmpty() ? 0 : Double.parseDouble(etTraningHours.getText().toString());
                double accumulativeNumberRugby = etRugby.getText().toString().isEmpty() ? 0 : Double.parseDouble(etRugby.getText().toString());
                String bulbModelNumber = etModelNumber.getText().toString().isEmpty() ? "0" : etModelNumber.getText().toString();
                double lightingHours = etLightingHr.getText().toString().isEmpty() ? 0 : Double.parseDouble(etLightingHr.getText().toString());
                double numberOfRings = etRigsNumber.getText().toString().isEmpty() ? 0 : Double.parseDouble(etRigsNumber.getText().toString());
                double bulbWattage = etBulbWattageNumber.getText().toString().isEmpty() ? 0 : Double.parseDouble(etBulbWattageNumber.getText().toString());
                // The displayed spinner text, possibly a translated string or the literal "N/A",
                // is what gets sent as the bulb type.
                String bulbType = spBulbType.getSelectedItem().toString();
                double groundTemprature = etGroundTemp.getText().toString().isEmpty() ? 0 : Double.parseDouble(etGroundTemp.getText().toString());
                boolean isAirSystem = spSubAir.getSelectedItem().toString().equalsIgnoreCase("Yes");
                double numberOfDaysLastTests = etNoOfDaySystemRuning.getText().toString().isEmpty() ? 0 : Double.parseDouble(etNoOfDaySystemRuning.getText().toString());
                String airSystemName = etAirSystemName.getText().toString();


                ArrayList<Users> userDToList = new ArrayList<>();
                ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> selectedList = mAdapter.getSelectedList();
                if(selectedList!=null){
                    try {
                        if(selectedList.size()>0){
                                for(int i=0;i<selectedList.size();i++){
                                if(selectedList.get(i).getIsSelected()){
                                    // Selection flags come from the adapter's list, but email, id
                                    // and name are read from userlist at the same index. Both
                                    // lists must keep the same order and at least the same length.
                                    // A mismatch is swallowed by the catch below and drops the
                                    // remaining users.
                                    Users users = new Users(userlist.get(i).getEmail(),userlist.get(i).getUserId(),userlist.get(i).getName());
                                    userDToList.add(users);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                ShareTest shareTest = null;
                Lighting lighting = null;
                UnderSoilHeating underSoilHeating = null;
                Usage usage = null;
                // In this method the cached recent info is only loaded when no condition response
                // exists. When it is present, the save sends the existing lighting, usage and
                // under-soil ids so those records are reused. This needs data, lighting, usage and
                // underSoilHeating to be non-null.
                if(getRecentAssessmentInfoResponse!=null){
                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage,  assessmentRequestId, numberOfRings, bulbType,getRecentAssessmentInfoResponse.getData().getLighting().getId());
                    usage = new Usage(accumulativeNumberFootball, hoursLastTestSince, assessmentRequestId, accumulativeNumberRugby, numberOfLastTests, getRecentAssessmentInfoResponse.getData().getUsage().getId());
                    underSoilHeating = new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName, getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getId());

                }else{
                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage, assessmentRequestId, numberOfRings, bulbType);
                    underSoilHeating = new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName);
                    usage = new Usage(accumulativeNumberFootball, hoursLastTestSince, assessmentRequestId, accumulativeNumberRugby, numberOfLastTests);
                }
                // The share block is always sent, with an empty user list when nobody is selected.
                shareTest = new ShareTest(assessmentRequestId, userDToList);
                SaveVenue source = new SaveVenue(usage, lighting, underSoilHeating, shareTest);


                // Only fields marked with @Expose, and not transient, are serialized. A model
                // field added without @Expose is silently left out of the request.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .excludeFieldsWithModifiers(java.lang.reflect.Modifier.TRANSIENT)
                        .create();


                String json = gson.toJson(source);

                RequestBody okRequestBody = null;
                try {
                    // The Gson output is parsed once more through org.json before being wrapped as
                    // a UTF-8 JSON body.
                    okRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(json).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The header value is "<tokenType> <accessToken>", for example "Bearer abc". This
                // requires a stored TOKEN_RESPONSE.
                TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(getActivity(), "TOKEN_RESPONSE", TokenResponse.class);
                String apiToken = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
                ApiClient.getClient().create(ApiInterface.class).apiCallWithHeaderCaps(apiToken,
                        "Api/Consultant/Assessment/SaveVenueInfo", okRequestBody).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dismissLoading();
                        SavedVenue body = new Gson().fromJson(response.body(), SavedVenue.class);
                        // A successful save reloads the recent assessment info. Otherwise the
                        // server's message is shown.
                        if(body.getIsSuccess()){
                            callApiForGetRecentAssessmentInfo();
                        }else {
                            showToast(body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dismissLoading();
                    }
                });
            }
        });


        // This fires both on user typing and whenever the checkbox or usage watcher writes
        // etFootball, so the total keeps up with derived values.
        TextWatcher watcherFootball = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                double totalHours = 0;
                try {
                    totalHours = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString()));
                    totalHours = totalHours + (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString()));
                    totalHours = totalHours + (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    totalHours = 0;
                }
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                decimalFormat.setGroupingUsed(false);
                etTotalHours.setText("" + decimalFormat.format(totalHours));
            }
        };
        etFootball.addTextChangedListener(watcherFootball);

        TextWatcher watcherRugby = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                double totalHours = 0;
                try {
                    totalHours = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString()));
                    totalHours = totalHours + (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString()));
                    totalHours = totalHours + (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    totalHours = 0;
                }
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                decimalFormat.setGroupingUsed(false);
                etTotalHours.setText("" + decimalFormat.format(totalHours));
            }
        };
        etRugby.addTextChangedListener(watcherRugby);

        TextWatcher watcherTraningHours = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                double totalHours = 0;
                try {
                    totalHours = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString()));
                    totalHours = totalHours + (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString()));
                    totalHours = totalHours + (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    totalHours = 0;
                }
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                decimalFormat.setGroupingUsed(false);
                etTotalHours.setText("" + decimalFormat.format(totalHours));
            }
        };
        etTraningHours.addTextChangedListener(watcherTraningHours);


        // This is attached to the hidden etAccumulativeHours. That field's text is not part of the
        // sum, so writing to it only triggers a recompute of etTotalHours.
        TextWatcher _TxtWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                double totalHours = 0;
                try {
                    totalHours = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString()));
                    totalHours = totalHours + (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString()));
                    totalHours = totalHours + (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    totalHours = 0;
                }
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                decimalFormat.setGroupingUsed(false);
                etTotalHours.setText("" + decimalFormat.format(totalHours));
            }

        };
        etAccumulativeHours.addTextChangedListener(_TxtWatcher);

        // A stored ASSESSMENT_CONDITION_DETAILED response takes priority. The
        // GET_RECENT_ASSESSMENT_INFO cache is read and used for prefill only when that response is
        // absent.
        this.addConditionResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "ASSESSMENT_CONDITION_DETAILED", AddConditionResponse.class);
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "LOGIN_RESPONSE", LoginResponse.class);

        if(addConditionResponse!=null){
            this.assessmentRequestId = addConditionResponse.getData().getAssessmentRequestId();
            venueId = addConditionResponse.getData().getVenueId();
            try {

                submittedBy = loginResponse.getData().getUserId();
            }catch (Exception e){
                e.printStackTrace();
            }


            if(addConditionResponse.getData().getDate()!=null){
                reportDate = addConditionResponse.getData().getDate();
                String formattedDate = Utility.newFormattedDateAssessment(reportDate);
                tvDate.setText(formattedDate);
            }
            reportNo = addConditionResponse.getData().getReportNumber();
            // The type id is kept as its decimal string.
            assessmentType = String.valueOf(addConditionResponse.getData().getAssessmentTypeId());
            tvReportNumber.setText(reportNo);
            tvVenueName.setText(venueName);
            // The Firestore document is keyed by the assessment request id inside the collection
            // named by the stored Firestore id. It is skipped when no id is stored, and errors are
            // only logged.
            String firestoreId = PreferenceHelper.getFirestoreId(mAct);
            if(firestoreId!=null) {
                try {
                    testData = db.collection(firestoreId).document(String.valueOf(assessmentRequestId));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            getRecentAssessmentInfoResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "GET_RECENT_ASSESSMENT_INFO", GetRecentAssessmentInfoResponse.class);
            if(getRecentAssessmentInfoResponse!=null){
                WeatherLatitude = getRecentAssessmentInfoResponse.getData().getLatitude();
                WeatherLongitude = getRecentAssessmentInfoResponse.getData().getLongitude();
                // Without any location only the shared users are loaded
                if((WeatherLatitude==null || WeatherLatitude.equalsIgnoreCase("")) && (WeatherLongitude==null || WeatherLongitude.equalsIgnoreCase(""))){
                    // The method returns straight after this call, so the shared user list call at
                    // the end of the method is not made a second time on this path.
                    callSharedUserListAPI();
                    return;
                }else {
                    try {
                        // When the condition carries no request id, the previous value is kept.
                        // That is 0 on a fresh fragment.
                        if(getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentRequestId()!=null){
                            assessmentRequestId = getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentRequestId();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    String firestoreId = PreferenceHelper.getFirestoreId(mAct);
                    if(firestoreId!=null){
                        try {
                            testData = db.collection(firestoreId).document(String.valueOf(assessmentRequestId));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    venueId = venueId;
                    try {

                        submittedBy = loginResponse.getData().getUserId();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // A type id of 0 leaves assessmentType as it was, an empty string by default.
                    if (getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentTypeId() != 0)
                        assessmentType = String.valueOf(getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentTypeId());

                    if(getRecentAssessmentInfoResponse.getData()!=null){
                        if(getRecentAssessmentInfoResponse.getData().getReportNo()!=null){
                            tvReportNumber.setText("" + getRecentAssessmentInfoResponse.getData().getReportNo());
                        }
                        if(getRecentAssessmentInfoResponse.getData().getReportDate()!=null){
                            // This keeps only the text before the first "T", the date part of an
                            // ISO-8601 timestamp.
                            tvDate.setText(getRecentAssessmentInfoResponse.getData().getReportDate().split("T")[0]);
                        }
                        tvVenueName.setText(venueName+"");

                        try {
                            if(getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests()!=null) {
                                DecimalFormat decimalFormat = new DecimalFormat();
                                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                                decimalFormat.setGroupingUsed(false);
                                // Filling the usage count fires watcherUsage. The checkboxes are
                                // not set yet at this point, so only the total is recomputed.
                                etUsageNumber.setText(String.valueOf(decimalFormat.format(getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests())));
                            }
                        if(getRecentAssessmentInfoResponse.getData().getUsage().getHoursLastTestSince()!=null) {
                            DecimalFormat decimalFormat = new DecimalFormat();
                            decimalFormat.setDecimalSeparatorAlwaysShown(false);
                            decimalFormat.setGroupingUsed(false);
                            etTraningHours.setText(String.valueOf(decimalFormat.format(getRecentAssessmentInfoResponse.getData().getUsage().getHoursLastTestSince())));
                        }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // A null football value throws here, and the shared catch then skips
                            // the rugby prefill too. The checkbox is driven by whether the value's
                            // text is blank.
                            if (TextUtils.isEmpty(getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberFootball().toString().trim())) {
                                cbFootball.setChecked(false);
                                etFootball.setEnabled(false);
                            } else {
                                // Checking the box fires the cbFootball listener, which fills
                                // etFootball with usage count times 2. The stored value written
                                // just below then replaces it. This only works because
                                // etUsageNumber was already filled above, so keep that order.
                                cbFootball.setChecked(true);
                                etFootball.setEnabled(true);
                                try {
                                    DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                                    decimalFormat.setGroupingUsed(false);
                                    etFootball.setText("" + decimalFormat.format(getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberFootball()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (TextUtils.isEmpty(getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberRugby().toString().trim())) {
                                cbRugby.setChecked(false);
                                etRugby.setEnabled(false);
                            } else {
                                // Like football, checking the box first writes usage count times
                                // 2.5 into etRugby, and the stored rugby value then overwrites it.
                                cbRugby.setChecked(true);
                                etRugby.setEnabled(true);
                                try {
                                    DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                                    decimalFormat.setGroupingUsed(false);
                                    etRugby.setText("" + decimalFormat.format(getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberRugby()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        double totalHours = 0;
                        try {
                            // This sums the stored usage count, rugby, football and hours since
                            // last test. If any of them is null, unboxing throws before the
                            // assignment, so totalHours stays 0.
                            totalHours = (double) getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests() + (double) getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberRugby() + (double) getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberFootball() + getRecentAssessmentInfoResponse.getData().getUsage().getHoursLastTestSince();
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                        }
                        DecimalFormat decimalFormat = new DecimalFormat();
                        decimalFormat.setDecimalSeparatorAlwaysShown(false);
                        decimalFormat.setGroupingUsed(false);

                        etTotalHours.setText("" + decimalFormat.format(totalHours));
                        // Setting this hidden field fires _TxtWatcher, which rewrites etTotalHours
                        // as rugby plus football plus training. So the total shown after prefill
                        // is that sum, not the value set on the line above. For example, stored
                        // usage 4, rugby 10, football 8 and hours 5 give 27 above, but 23 once
                        // this line runs.
                        etAccumulativeHours.setText("" + decimalFormat.format(totalHours));
                        try {
                            if (getRecentAssessmentInfoResponse.getData().getLighting().getNumberOfRings() != 0) {
                                etRigsNumber.setText("" + getRecentAssessmentInfoResponse.getData().getLighting().getNumberOfRings());
                            } else {
                                etRigsNumber.setText("" + 0);
                            }
                            if (getRecentAssessmentInfoResponse.getData().getLighting().getBulbModelNumber() != null) {
                                etModelNumber.setText("" + getRecentAssessmentInfoResponse.getData().getLighting().getBulbModelNumber());
                            } else {
                                etModelNumber.setText("" + 0);
                            }
                            if (getRecentAssessmentInfoResponse.getData().getLighting().getLightingHours() != 0) {
                                etLightingHr.setText("" + getRecentAssessmentInfoResponse.getData().getLighting().getLightingHours());
                            } else {
                                etLightingHr.setText("" + 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (getRecentAssessmentInfoResponse.getData().getLighting().getBulbType().toString().equalsIgnoreCase("HPS"))
                                spBulbType.setSelection(0);
                            else
                                spBulbType.setSelection(1);
                            // This shares the try with the bulb type. A missing bulb type throws
                            // first and leaves the wattage field empty.
                            etBulbWattageNumber.setText("" + decimalFormat.format(getRecentAssessmentInfoResponse.getData().getLighting().getBulbWattage()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            etGroundTemp.setText("" + getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getGroundTemprature());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getIsAirSystem()) {
                            // The spSubAir listener also reacts to this selection and shows or
                            // hides llSubAir to match.
                            spSubAir.setSelection(1);
                            etAirSystemName.setVisibility(View.VISIBLE);
                            try {
                                etAirSystemName.setText("" + getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getAirSystemName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            spSubAir.setSelection(0);
                            etAirSystemName.setVisibility(View.GONE);
                        }
                        try {
                            if(getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getNumberOfDaysLastTests()!=0) {
                                etNoOfDaySystemRuning.setText("" + getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getNumberOfDaysLastTests());
                            } else {
                                etNoOfDaySystemRuning.setText("" + 0);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            }else {
               // This path still falls through to load the shared user list below.
               showSubmitAlert(getString(R.string.dynamic_assessment_not_valid_loc));
            }
        }
        // Every path that does not return early reaches here, so the shared user list is requested
        // exactly once per build of the form.
        callSharedUserListAPI();
    }


}
