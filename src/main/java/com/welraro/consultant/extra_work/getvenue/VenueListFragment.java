/*
 * Lets the user pick one of the consultant's venues from a searchable dialog, then opens the
 * screen that matches the mode string passed to newInstance. callVenueList requests the venue
 * list, and the response reaches onSuccess. setDataOnView turns it into LatLong items, sorted
 * nearest first when islocation is set, and setDataOnSpinner builds the dialog whose pick fills
 * venueId and venueName. The list is requested from onCreateView, onResume, the permission result
 * or the settings result, depending on location permission and whether GPS is on. On submit,
 * start_self_assessment mode first asks the server for the venue's recent assessment, while the
 * other modes replace the fragment container directly. onResume also installs a back-key handler
 * that sends each mode to its own previous screen.
 */
package com.welraro.consultant.extra_work.getvenue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.add_venue.AddVenueActivity;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.dashboard.view.HomeFragment;
import com.welraro.consultant.database.PreferenceConnector;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.view_notes.view.ViewNotesFragment;
import com.welraro.consultant.extra_work.view_results.ui.ViewResultFragment;
import com.welraro.consultant.font.TextViewRobotoMedium;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.message.view.MessageCreateFragment;
import com.welraro.consultant.message.view.MessageThreadListFragment;
import com.welraro.consultant.pitch_matter.view.PitchMatterListFragment;
import com.welraro.consultant.schedule_test.view.ScheduleListFragment;
import com.welraro.consultant.self_assessment.model.newVenueList.Data;
import com.welraro.consultant.self_assessment.model.newVenueList.NewVenueListResponse;
import com.welraro.consultant.self_assessment.view.SelfAssessmentFragment;
import com.welraro.consultant.spinner.dialog.OnSpinerItemClick;
import com.welraro.consultant.spinner.dialog.SpinnerDialog;
import com.welraro.consultant.support.view.SupportCreateFragment;
import com.welraro.consultant.support.view.SupportListThreadFragment;
import com.welraro.consultant.utility.AppLocationService;
import com.welraro.consultant.utility.GPSTracker;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.LatLong;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements ApiCallbacks, so WebServiceCaller delivers both the venue-list and the
 * recent-assessment responses to the same onSuccess and onError. Those methods tell the two apart
 * by the request path.
 */
public class VenueListFragment extends Fragment implements ApiCallbacks

{
    private View rootView;
    Unbinder unbinder;
    @BindView(R.id.header_text)
    TextViewRobotoMedium headerText;
    @BindView(R.id.add_venue)
    TextView addVenue;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.venu_list)
    TextView venueListText;
    @BindView(R.id.submit)
    Button submit;
    /**
     * Host activity, captured in onCreateView. It is used for preferences, dialogs and casts to
     * DashboardActivity and HelperActivity, so the fragment must be hosted by an activity that
     * passes those casts.
     */
    private Activity context;
    private ProgressDialog progressDialog;
    /**
     * Replaced by the server's list on each successful venue response.
     */
    private ArrayList<Data> venueListData = new ArrayList<>();
    SpinnerDialog spinnerDialog;
    @BindView(R.id.venue_layoutMain)
    RelativeLayout venueLayout;
    private ArrayList<VenueListModel> venueListModels;
    private int currentItem = 0;
    /**
     * Both stay empty until a venue is picked in the spinner dialog, and a pick overwrites both.
     * Submit in start_self_assessment mode treats an empty venueName as "nothing chosen".
     */
    private String venueId = "";
    private String venueName = "";
    private final String TAG = VenueListFragment.class.getSimpleName();
    private String isStartSelfAssessment;
    /**
     * GPS-disabled prompt built by onCreateView or onResume. The field holds only the latest one,
     * and onResume cancels it before it may build another.
     */
    AlertDialog alertDialog;
    /**
     * Prompt built only by showPopUp, kept apart from alertDialog so the two button handlers
     * cancel their own dialog.
     */
    AlertDialog alertDialog2;


    /**
     * Bundle key under which newInstance stores the mode and onCreate reads it back.
     */
    private static final String ARG_MODE = "key";


    private String mode = "";
    private SharedPreferences permissionStatus;
    private GPSTracker gpsTracker;
    private double netLat;
    private double netLong;

    /**
     * Start at 0.0 and are shared across all loop passes in setDataOnView. If the activity gives
     * no location, the current position keeps its last value, which is 0.0 on the first load.
     */
    private double currentLatitude = 0.0, currentLongitude = 0.0,
            targetLatitude = 0.0, targetLongtude = 0.0;
    private double result;
    /**
     * Passed to distance on every call, so all stored distances are in kilometres.
     */
    private String unit = "K";
    /**
     * Set to true only in onResume when the first location permission is granted and GPS is on.
     * setDataOnView reads it when the response arrives to choose between the sorted and the
     * unsorted path.
     */
    private boolean islocation = false;
    /**
     * Static, so the list is shared by all instances of this fragment. setDataOnView replaces it
     * with a new list on every venue response, before filling it.
     */
    public static ArrayList<LatLong> latLngList;
    private AppLocationService appLocationService;
    /**
     * Holds the path of the last recent-assessment request, venue id included.
     */
    private String url = "";

    public VenueListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VenueListFragment.
     */
    public static VenueListFragment newInstance(String mode) {
        // The mode string travels in the arguments Bundle rather than a field, so onCreate can
        // read it back when the fragment is created again.
        VenueListFragment fragment = new VenueListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The mode string passed to newInstance, such as "start_self_assessment", "view_notes", "view_results",
            // "pitch_matter", or a message or support notes mode.
            mode = getArguments().getString(ARG_MODE);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate
                (R.layout.fragment_venu_list, container, false);
        // context must be set before the binding and permission code below, since every later step
        // uses it.
        context = getActivity();
        unbinder = ButterKnife.bind(this, rootView);

        if (getArguments() != null && WebUrlConstants.IS_SELF_START_ASSESSMENT && WebUrlConstants.ROLE_NAME.equalsIgnoreCase("Independent Ground Manager")) {
            addVenue.setVisibility(View.VISIBLE);
        }
        // The final visibility of the add-venue button is decided here: it is shown only for the
        // "start_self_assessment" mode.
        if (mode.equalsIgnoreCase("start_self_assessment")) {
            addVenue.setVisibility(View.VISIBLE);
        } else {
            addVenue.setVisibility(View.GONE);
        }

        // Preferences file named permissionStatus, opened here but not read in this class.
        permissionStatus = context.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        RTPermissionHelper rtPermissionHelper = new RTPermissionHelper();
        // When the helper reports false, the list is loaded here at once if GPS is on, or after
        // the user answers the prompt. When it reports true, this method loads nothing.
        if (!(rtPermissionHelper.getPermissionAllowedForLocation(context))) {
            LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.e("onCreateViewAfter", "onCreateViewAfter");
                callVenueList();
            } else {
                Log.e("onCreateView", "onCreateView");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Location services are disabled in device settings! Please enable to use this feature.");
                builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings without loading the list. When the
                        // user comes back, onResume runs again and loads it if the permission is
                        // granted and GPS is now on.
                        alertDialog.cancel();
                        turnGPSOn();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                        // Declining still loads the list. islocation is false unless an earlier
                        // onResume set it, so the venues then come without distances or sorting.
                        callVenueList();

                    }
                });
                // Showing Alert Message
                alertDialog = builder.create();
                alertDialog.show();
            }
        }


        // Only these four modes show the on-screen back button. Every other mode relies on the
        // hardware back key handled in onResume.
        if (mode.equalsIgnoreCase("start_self_assessment") || mode.equalsIgnoreCase("view_notes") ||
                mode.equalsIgnoreCase("view_results") || mode.equalsIgnoreCase("pitch_matter")) {
            backBtn.setVisibility(View.VISIBLE);
        } else if (mode.equalsIgnoreCase("view_notes_home")) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.GONE);
        }
        return rootView;
    }


    private void callVenueList() {

        // Both responses are read back as JSON objects stored in preferences. The request body
        // carries only ConsultantId, taken from the stored login response.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context, "TOKEN_RESPONSE", TokenResponse.class);
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(context, "LOGIN_RESPONSE", LoginResponse.class);
        JsonObject input = new JsonObject();
        input.addProperty("ConsultantId", loginResponse.getData().getUserId());

        if (tokenResponse != null) {
            // Nothing is sent when no token response is stored. The auth header is the token type,
            // a space, then the access token, for example "Bearer abc".
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " +
                            tokenResponse.getAccessToken(), input, "Api/Consultant/GetVenueByConsultant",
                    (DashboardActivity) context, this);
        }
    }

    private void callApiForGetRecentAssessmentInfo() {

        // The venue id is appended as a query parameter, so the request uses whatever venueId the
        // last spinner pick set.
        url = "Api/Consultant/Assessment/GetRecentAssessmentInfo?venueId=" + venueId;
        Log.e("url",url);
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse != null) {
            WebServiceCaller.
                    callWebApiCallFormHeader(url, tokenResponse.getTokenType() + " " +
                            tokenResponse.getAccessToken(), (HelperActivity) context, this);
        }


    }


    @Override
    public void onSuccess(JsonObject response, String apiUrl) {

        // Dispatch uses contains rather than equals, so apiUrl may carry more text around each
        // path and still match.
        if (apiUrl.contains("Api/Consultant/GetVenueByConsultant")) {
            Log.v("JsonRes", "" + response.toString());
            Gson gson = new Gson();
            NewVenueListResponse newVenueListResponse = gson.fromJson(response, NewVenueListResponse.class);
            // On success the whole list and spinner are rebuilt. On failure only the server's
            // Message field is shown, and the earlier list stays in place.
            if (newVenueListResponse.getIsSuccess()) {
                setDataOnView(newVenueListResponse);
            } else {
                Snackbar.make(venueLayout, response.get("Message").toString(), Snackbar.LENGTH_LONG).show();
            }
        } else if (apiUrl.contains("Api/Consultant/Assessment/GetRecentAssessmentInfo")) {
            Log.v("JsonRes", "" + response.toString());
            Gson gson = new Gson();
            GetRecentAssessmentInfoResponse recentAssessmentInfoResponse = gson.fromJson(response, GetRecentAssessmentInfoResponse.class);
            if (recentAssessmentInfoResponse.getIsSuccess()) {
                // Passes the raw response text and the name GET_RECENT_ASSESSMENT_INFO to
                // PreferenceHelper, so screens opened next can read the same data back.
                PreferenceHelper.setPreferenceObject(context, response.toString(), "GET_RECENT_ASSESSMENT_INFO");
                // A condition with an assessment type id means there is an assessment to continue,
                // so the user is asked. With no data or no type id, the code goes straight to the
                // schedule list.
                if (recentAssessmentInfoResponse.getData() != null && recentAssessmentInfoResponse.getData().getCondition().getAssessmentTypeId() != null) {
                    openAddNoteDialog(recentAssessmentInfoResponse.getData().getCondition().getUpdateDate(), recentAssessmentInfoResponse.getData().getCondition().getAssessmentTypeId());
                } else {
                    try {
                        // getFragmentManager can fail if the fragment is no longer attached when
                        // the response comes, and the catch keeps that from ending the callback.
                        Fragment fragment = ScheduleListFragment.newInstance(venueId,
                                venueName,mode);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Snackbar.make(venueLayout, response.get("Message").toString(), Snackbar.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Any failure while building the message, such as a response with no Message field, is caught,
     * so errors show nothing rather than crash.
     */
    @Override
    public void onError(JsonObject response, String apiUrl) {
        try {
            Snackbar.make(venueLayout, response.get("Message").toString(), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setDataOnView(NewVenueListResponse venueListResponse) {
        // Builds a new list for each response. A null list from the server leaves latLngList empty
        // and builds no dialog.
        venueListData = (ArrayList<Data>) venueListResponse.getData();
        venueListModels = new ArrayList<>();
        latLngList = new ArrayList<>();
        if (venueListData != null) {
            if (islocation) {
                // Reads the current location from the host DashboardActivity each time a list
                // arrives, so distances follow the latest fix.
                Location location = ((DashboardActivity) context).getMyLocation();
                if (location != null) {
                    currentLatitude = location.getLatitude();
                    currentLongitude = location.getLongitude();
                }
                for (int i = 0; i < venueListData.size(); i++) {

                    LatLong latLong = new LatLong();
                    if (venueListData.get(i).getLatitude() != null && venueListData.get(i).
                            getLongitude() != null) {
                        targetLatitude = Double.valueOf(venueListData.get(i).getLatitude());
                        targetLongtude = Double.valueOf(venueListData.get(i).getLongitude());
                    }
                    latLong.setId(venueListData.get(i).getId().toString());
                    latLong.setVenueName(venueListData.get(i).getVenueName());
                    // Distance from the current position to this venue, in kilometres because unit
                    // holds "K".
                    latLong.setDistance(distance(currentLatitude, currentLongitude, targetLatitude, targetLongtude, unit));
                    latLngList.add(latLong);
                }
                // Sorts nearest first. For example, venues at 5.2 and 3.1 km end up in the order
                // 3.1, then 5.2. The dialog is only built when at least one venue exists.
                Collections.sort(latLngList, new DateComparator());
                if (!latLngList.isEmpty())
                    setDataOnSpinner(latLngList);
            } else {

                // Without a location no distance is set and nothing is sorted, so venues keep the
                // server's order. setDataOnSpinner runs after each added venue, so the dialog
                // built on the last pass holds the whole list. An empty list builds none.
                for (int i = 0; i < venueListData.size(); i++) {
                    LatLong latLong = new LatLong();
                    latLong.setId(venueListData.get(i).getId().toString());
                    latLong.setVenueName(venueListData.get(i).getVenueName());
                    latLngList.add(latLong);
                    setDataOnSpinner(latLngList);
                }
            }

        }
    }

    private void setDataOnSpinner(ArrayList<LatLong> latLngList) {
        // This runs from a server callback, so it skips the dialog when the host activity is
        // already finishing or destroyed.
        if (!context.isFinishing() && !context.isDestroyed()) {
            // The listener reads the spinnerDialog field at tap time, so it always opens the
            // dialog built most recently, even after a later response rebuilds it.
            venueListText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinnerDialog.showSpinerDialog();
                }
            });

            // The dialog gets the same list object the caller filled and sorted, so its order is
            // the sorted one.
            spinnerDialog = new SpinnerDialog(context, latLngList, "Select or Search Venue");
            spinnerDialog.setCancellable(true);
            spinnerDialog.setShowKeyboard(false);

            spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                @Override
                public void onClick(LatLong item, int position) {
                    // A pick sets venueId and venueName and changes the label. The other submit
                    // modes test that label against "Select Venue".
                    venueId = item.getId();
                    venueName = item.getVenueName();

                    venueListText.setText(venueName);

                }
            });
        }
    }


    @OnClick({R.id.submit, R.id.add_venue, R.id.backBtn})
    public void onViewClicked(View view) {
        // ButterKnife routes clicks on all three bound views to this method, and the view id
        // chooses the branch.
        switch (view.getId()) {
            case R.id.submit:
                Log.v(TAG, venueId + " " + venueName);
                // The "start_self_assessment" mode checks the stored venue name, while the other modes check
                // whether the label still shows the unselected text "Select Venue", compared
                // ignoring case.
                if (mode.equalsIgnoreCase("start_self_assessment")) {
                    // Passes once any venue has been picked, since only a pick writes venueName.
                    // The next screen is chosen later in onSuccess from the server's reply.
                    if (!(TextUtils.isEmpty(venueName))) {
                        callApiForGetRecentAssessmentInfo();
                    } else {
                        Snackbar.make(venueLayout, "Please select venue", Snackbar.LENGTH_LONG).show();
                    }

                } else if (mode.equalsIgnoreCase("view_results")) {

                    // Passes the picked id, the name and the mode on, so ViewResultFragment knows
                    // which screen it was opened from.
                    if (venueListText.getText().toString().equalsIgnoreCase("Select Venue")) {
                        Snackbar.make(venueLayout, "Please select venue", Snackbar.LENGTH_LONG).show();
                    } else {
                        Fragment fragment = ViewResultFragment.newInstance(venueId, venueName, mode);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }
                } else if (mode.equalsIgnoreCase("view_notes") || mode.equalsIgnoreCase("view_notes_home")) {

                    // Both view_notes modes open the same screen. The mode passed along is the
                    // only thing that differs.
                    if (venueListText.getText().toString().equalsIgnoreCase("Select Venue")) {
                        Snackbar.make(venueLayout, "Please select venue", Snackbar.LENGTH_LONG).show();
                    } else {
                        Fragment fragment = ViewNotesFragment.newInstance(venueId, venueName, mode);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }

                } else if (mode.equalsIgnoreCase("message_notes") || mode.equalsIgnoreCase("support_notes") ||
                        mode.equalsIgnoreCase("message_create_notes") || mode.equalsIgnoreCase("support_create_notes")) {

                    // Message and support modes also open ViewNotesFragment. The mode they pass
                    // lets the back handler in onResume return them to their message or support
                    // screen.
                    if (venueListText.getText().toString().equalsIgnoreCase("Select Venue")) {
                        Snackbar.make(venueLayout, "Please select venue", Snackbar.LENGTH_LONG).show();
                    } else {
                        Fragment fragment = ViewNotesFragment.newInstance(venueId, venueName, mode);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }

                } else if (mode.equalsIgnoreCase("pitch_matter")) {

                    if (venueListText.getText().toString().equalsIgnoreCase("Select Venue")) {
                        Snackbar.make(venueLayout, "Please select venue", Snackbar.LENGTH_LONG).show();
                    } else {
                        // Opens the pitch list for the picked venue, passing the mode along like
                        // the other modes do.
                        Fragment fragment = PitchMatterListFragment.newInstance(venueId, venueName, mode);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                    }
                }

                break;
            case R.id.add_venue:
                // Starts a separate activity, so this fragment stays in place. When the user
                // returns, onResume runs and reloads the list.
                Intent intent = new Intent(context, AddVenueActivity.class);
                startActivity(intent);

                break;
            case R.id.backBtn:
                // Replaces rather than pops the back stack, so the way back always lands on
                // HomeFragment.newInstance("str").
                HomeFragment fragment = HomeFragment.newInstance("str");
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
                break;
        }
    }

    private void openAddNoteDialog(String date, long assessmentTypeId) {
        // Asks whether to continue the venue's previous assessment. Yes opens
        // SelfAssessmentFragment with the given type id, and No opens the schedule list instead.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.venue_alert_dialog);
        // The window background is made transparent and its width set to match the parent, so only
        // the layout's own shape shows, centred.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        //set size
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


        TextView venueStatus = dialog.findViewById(R.id.venue_status);
        Button yesBtn = dialog.findViewById(R.id.yes);
        Button noBtn = dialog.findViewById(R.id.not);

        // The date is reformatted through Utility. If that throws, the text is left as the layout
        // set it.
        if (date != null) {
            try {
                venueStatus.setText("Continue  previous assessments from "+Utility.newFormattedDateAssessmentDemo(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            venueStatus.setText("Continue  previous assessments from " + date);
        }

        // No goes to the schedule list for the same venue and mode, as when there is nothing to
        // continue.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Fragment fragment = ScheduleListFragment.newInstance(venueId,
                        venueName,mode);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored ASSESSMENT_CONDITION_DETAILED entry, and commit writes it at
                // once, before the assessment screen opens.
                PreferenceConnector.getEditor(context).remove("ASSESSMENT_CONDITION_DETAILED").commit();
                dialog.dismiss();
                Fragment fragment = SelfAssessmentFragment.newInstance(venueId, venueName, assessmentTypeId);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
        });

        dialog.show();
    }

    /**
     * Opens the system location-source settings screen. It uses startActivity, so no result comes
     * back, and the list is reloaded by onResume on return.
     */
    public void turnGPSOn() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivity(intent);
    }

    /**
     * Only the helper's request code is handled, and any other code falls through the switch with
     * no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // The helper's REQUEST_CODE is used both here and when permission is requested again from
            // the "Grant" button.
            case RTPermissionHelper.REQUEST_CODE:
                // Accepted only if there is at least one result and every result is granted. For
                // example, {GRANTED, DENIED} gives false, and an empty array also gives false.
                boolean locationAccepted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        locationAccepted = false;
                        break;
                    }
                }

                if (locationAccepted) {
                    callVenueList();
                } else {

                    // The rationale dialog is shown if the system allows one for either of the
                    // first two location permissions. Otherwise a toast is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context, RTPermissionHelper.LOCATION_PERMS[0])
                            || ActivityCompat.shouldShowRequestPermissionRationale(context,
                            RTPermissionHelper.LOCATION_PERMS[1])) {
                        androidx.appcompat.app.AlertDialog.Builder alertBuilderPhoe = new androidx.appcompat.app.AlertDialog.Builder(context);
                        alertBuilderPhoe.setTitle("Need Location Permissions");
                        alertBuilderPhoe.setMessage("This app needs Location permissions.");
                        alertBuilderPhoe.setPositiveButton("Grant", new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(context,
                                        RTPermissionHelper.LOCATION_PERMS, RTPermissionHelper.REQUEST_CODE);
                            }
                        });
                        alertBuilderPhoe.setNegativeButton("Cancel", new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertBuilderPhoe.show();
                    } else {
                        // Shown when no rationale dialog is allowed, which the system also does
                        // once the user chose not to be asked again.
                        Utility.showToastMessage(context, "Unable to get Permission");

                    }
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events. Without this, the
        // back-key listener below never runs.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of BACK, so one press navigates once. It returns true to
                // consume it, and any other key or action returns false, leaving normal handling
                // in place.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Rebuilds the previous message thread from values kept in static
                    // WebUrlConstants fields, since this fragment keeps no copy of them.
                    if (mode.equalsIgnoreCase("message_notes")) {
                        Fragment fragment = new MessageThreadListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", WebUrlConstants.MESSAGE_NOTES_ID);
                        bundle.putString("priority", WebUrlConstants.MESSAGE_NOTES_PRIORITY);
                        bundle.putString("subject", WebUrlConstants.MESSAGE_NOTES_SUBJECT);
                        bundle.putString("backManageKey", WebUrlConstants.MESSAGE_NOTES_KEY);
                        bundle.putString("fromMessage", WebUrlConstants.MESSAGE_NOTES_FROM_MESSAGE);
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                        fragmentTransaction1.replace(R.id.fragment_container, fragment);
                        fragmentTransaction1.commit();
                        return true;
                    } else if (mode.equalsIgnoreCase("message_create_notes")) {
                        Fragment fragment = new MessageCreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("from", WebUrlConstants.MESSAGE_CREATE_NOTES_FROM);
                        bundle.putString("noteid", WebUrlConstants.MESSAGE_CREATE_NOTES_NOTEID);
                        bundle.putString("Subject", WebUrlConstants.MESSAGE_CREATE_NOTES_SUBJECT);
                        bundle.putString("Message", WebUrlConstants.MESSAGE_CREATE_NOTES_MESSAGE);
                        bundle.putString("AttachedDocPath", WebUrlConstants.MESSAGE_CREATE_NOTES_ATTACHEDDOCPATH);
                        bundle.putString("key", WebUrlConstants.MESSAGE_CREATE_NOTES_BACKMANAGEKEY);
                        bundle.putString("key1", WebUrlConstants.MESSAGE_CREATE_NOTES_FROMMESSAGE);
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                        fragmentTransaction1.replace(R.id.fragment_container, fragment);
                        fragmentTransaction1.commit();
                        return true;
                    } else if (mode.equalsIgnoreCase("support_notes")) {
                        Fragment fragment = new SupportListThreadFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", WebUrlConstants.SUPPORT_NOTES_ID);
                        bundle.putString("priority", WebUrlConstants.SUPPORT_NOTES_PRIORITY);
                        bundle.putString("subject", WebUrlConstants.SUPPORT_NOTES_SUBJECT);
                        bundle.putString("from", WebUrlConstants.SUPPORT_NOTES_FROM);
                        bundle.putString("noteid", WebUrlConstants.SUPPORT_NOTES_NOTEID);
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                        fragmentTransaction1.replace(R.id.fragment_container, fragment);
                        fragmentTransaction1.commit();
                        return true;
                    } else if (mode.equalsIgnoreCase("support_create_notes")) {
                        Fragment fragment = new SupportCreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("from", WebUrlConstants.SUPPORT_CREATE_NOTES_FROM);
                        bundle.putString("noteid", WebUrlConstants.SUPPORT_CREATE_NOTES_NOTEID);
                        bundle.putString("Subject", WebUrlConstants.SUPPORT_CREATE_NOTES_SUBJECT);
                        bundle.putString("Message", WebUrlConstants.SUPPORT_CREATE_NOTES_MESSAGE);
                        bundle.putString("AttachedDocPath", WebUrlConstants.SUPPORT_CREATE_NOTES_ATTACHEDDOCPATH);
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                        fragmentTransaction1.replace(R.id.fragment_container, fragment);
                        fragmentTransaction1.commit();
                        return true;
                    } else {
                        // The default is home, added under the tag "HomeFragment" so it can later
                        // be found with findFragmentByTag.
                        HomeFragment fragment = new HomeFragment();
                        FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
                        fragmentTransaction1.replace(R.id.fragment_container, fragment, "HomeFragment");
                        fragmentTransaction1.commit();
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });


        Log.e("TEST5", "TEST5");
        // Cancels the prompt left by onCreateView or an earlier resume, so at most one GPS prompt
        // from this fragment is open.
        if (alertDialog != null) {
            alertDialog.cancel();
        }

        // Only the first entry of LOCATION_PERMS is checked. Without it, nothing is loaded here,
        // and onRequestPermissionsResult is then the path that loads the list.
        if (ActivityCompat.checkSelfPermission(context, RTPermissionHelper.LOCATION_PERMS[0])
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.e("AfterOnResume", "AfterOnResume");
                // Must be set before the request so that setDataOnView, run when the response
                // arrives, takes the distance-sorted path.
                islocation = true;

                callVenueList();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Location services are disabled in device settings! Please enable to use this feature.");
                builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                        turnGPSOn();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                        // Loads the list anyway. islocation stays as it was, so distances are used
                        // only if an earlier resume set it.
                        callVenueList();

                    }
                });
                // Showing Alert Message
                alertDialog = builder.create();
                alertDialog.show();
            }

        } else {
            Log.e("TEST6", "TEST6");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on result code 0, which is Activity.RESULT_CANCELED, with request code 0.
        // Every other combination is ignored.
        if (resultCode == 0) {
            Log.e("onActivityResult", "onActivityResult");
            switch (requestCode) {
                case 0:
                    LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Log.e("onActivityResult", "onActivityResult");
                        callVenueList();
                    } else {
                        // GPS is still off, so a non-cancelable prompt is shown that either opens
                        // settings or closes the activity.
                        showPopUp();
                    }


            }
        }
    }

    private void showPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Location services are disabled in device settings! Please enable to use this feature.");
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog2.cancel();
                turnGPSOn();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog2.cancel();
                // Declining here finishes the whole host activity, not just this fragment.
                getActivity().finish();

            }
        });
        // Showing Alert Message
        alertDialog2 = builder.create();
        alertDialog2.show();
    }

    /**
     * Orders LatLong items by distance, smallest first, and is used by the sort in setDataOnView.
     */
    public class DateComparator implements Comparator<LatLong> {
        @Override

        public int compare(LatLong s1, LatLong s2) {

            Double one = s1.getDistance();

            Double two = s2.getDistance();

            // Double.compareTo treats NaN as larger than every number, so a venue with a NaN
            // distance sorts last. Equal distances return 0 and keep their relative order.
            if (one.compareTo(two) < 0) {

                return -1;

            } else if (one.compareTo(two) > 0) {

                return 1;

            }

            return 0;

        }

    }

    /* Great-circle distance between two points: "K" gives kilometres, "N" nautical miles, anything else statute miles. */
    private static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Spherical law of cosines. For example, (0,0) to (0,1) gives cos(1°), so acos gives 1°.
        // That is 1 × 60 × 1.1515 = 69.09 statute miles, which in kilometres is about 111.19.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // 60 nautical miles per degree, times 1.1515, turns degrees of arc into statute miles. The
        // unit branch below then converts as needed.
        dist = dist * 60 * 1.1515;
        // The only caller passes unit, which holds the literal "K", so results from this class are
        // in kilometres.
        if (unit == "K") {
            dist = dist * 1.609344;
        } else if (unit == "N") {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /* :: This function converts radians to decimal degrees : */
    private static double rad2deg(double rad) {

        // Used only in distance, to turn the central angle from acos back into degrees.
        return ((rad * 180 / Math.PI));
    }

    /*::	This function converts decimal degrees to radians						     :*/
    private static double deg2rad(double deg) {
        // Used only in distance, because Math.sin and Math.cos take radians.
        return (deg * Math.PI / 180.0);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView. Views touched after this point
        // would no longer be the bound ones.
        unbinder.unbind();
    }

    private void showLoading(String message) {
        // Each call creates a new dialog and overwrites the field, and the user can cancel it with
        // back or a touch outside.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    private void dismissLoading() {
        // Safe to call when nothing was shown: it does nothing unless a dialog exists and is
        // visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
