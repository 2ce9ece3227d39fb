/*
 * Runs one step of an offline venue assessment inside the dashboard. Each step is rebuilt into
 * mainLayout by refreshView: either a venue-info form (usage, lighting and under-soil heating) or
 * one question category with a reading field or radio choice per location. Answers are written
 * into the shared localData model as they change, with live location averages, question averages
 * and an awarded rating taken from the question's ranges. The venue form is stored through
 * SaveVenueQueryImplementation and the assessment through updateRealTime and
 * SaveAssessmentQueryImplementation. Steps advance by checking buttons of the host's segmented5
 * group, and on the last category photos picked with EasyImage are compressed with Tiny and shown
 * in six slots. refreshView may only run after onCreateView, because it needs mAct and mainLayout.
 */
package com.welraro.consultant.offlinedata.offline_assessment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Range;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nex3z.flowlayout.FlowLayout;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.database.QueryResponse;
import com.welraro.consultant.database.SaveAssessmentQueryImplementation;
import com.welraro.consultant.database.SaveVenueQueryImplementation;
import com.welraro.consultant.database.TestConditionQueryImplementation;
import com.welraro.consultant.database.model.assessment.AssessmentInfoDb;
import com.welraro.consultant.database.model.venueinfo.VenueInfoDb;
import com.welraro.consultant.extra_work.getvenue.GetRecentAssessmentInfoResponse;
import com.welraro.consultant.extra_work.venue_detailed.AddConditionResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.WeatherData;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;
import com.welraro.consultant.self_assessment.model.saveVenue.Users;
import com.welraro.consultant.self_assessment.model.sharedUsersList.GetSharedUserResponse;
import com.welraro.consultant.self_assessment.model.submitAssessment.SubmitAssesmentResponse;
import com.welraro.consultant.self_assessment.view.GenreListAdapter;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.viewonly.model.Ranges;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.squareup.picasso.Picasso;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;

public class OfflineDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {
    /**
     * Image views of the six photo slots. addPhotoSection and updatePhotoSection both reassign
     * them, so they point at whichever photo section was bound last.
     */
    private ImageView img1, img2, img3, img4, img5, img6;
    /**
     * Slot containers. A slot is shown or hidden by changing its root's visibility, not the
     * image's.
     */
    private FrameLayout root1, root2, root3, root4, root5, root6;
    /**
     * Remove buttons for the six slots. Button n removes the image at list index n - 1.
     */
    private ImageView btn_close1, btn_close2, btn_close3, btn_close4, btn_close5, btn_close6;


    /**
     * Share-test spinner from the venue form. addCustomVenueView registers this fragment as its
     * listener, so selections arrive in selectedIndices and selectedStrings.
     */
    private MultiSelectionSpinner multiSelectionSpinner;
    /**
     * Argument key for the step name given to newInstance; ARG_VENUE_NAME below holds the name
     * shown in the venue header.
     */
    private static final String ARG_FRAGMENT_NAME = "param1";
    private static final String ARG_VENUE_NAME = "venueName";


    private String mParam1;
    private String mParam2;

    private LinearLayout mainLayout;


    private AddConditionResponse addConditionResponse;

    private ScrollView scrollView;
    private String fragmentName;
    private String venueName;


    /**
     * Preferences file loaded each time takePhotoFromCamera runs.
     */
    private SharedPreferences permissionStatus;


    private Call<JsonObject> apicall;

    /**
     * Progress dialog made lazily by showLoading and set back to null by dismissLoading, so the
     * next showLoading call builds a fresh one.
     */
    private ProgressDialog progressDialog;


    /**
     * Label showing the comma-joined names of the users picked for sharing. The dialog's submit
     * button and the shared-users response both write to it.
     */
    private TextView tvShareUser;

    /**
     * Share-user dialog. Each showShareUserDialog call replaces it; openAddNoteDialog uses its own
     * local dialog.
     */
    private Dialog dialog;
    /**
     * Recycler inside the share dialog. It stays null until the dialog has been opened once, and
     * the shared-users response attaches an adapter only when it is set.
     */
    private RecyclerView recyclerView;
    /**
     * Users returned by the shared-users call. It is null until that response arrives, and it is
     * null when showShareUserDialog builds its adapter before then.
     */
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private GenreListAdapter mAdapter;

    /**
     * Venue form values read from the local database in refreshView. When set, addCustomVenueView
     * fills the form from it.
     */
    private SaveVenue saveVenueDb;
    /**
     * Venue record for this test condition. It starts as the one in the arguments and is replaced
     * when readSaveVenueInfo succeeds; while it is null, refreshView sends the user back to the
     * venue step and updateRealTime cannot build its record.
     */
    private VenueInfoDb venueInfoDb;

    /**
     * Tag of the reading field that last gained focus, or empty. Rebuilt fields ask for focus
     * again when their tag matches, and choosing a radio option clears focus from it.
     */
    String focusID = "";

    /**
     * Recent assessment data. When it is set, the saved venue objects carry the ids from it, and
     * the shared-users response preselects the users it lists.
     */
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;


    /**
     * Host activity captured in onCreateView. Inflation, dialogs and toasts all go through it, and
     * several casts expect it to be a DashboardActivity or a HelperActivity.
     */
    private Activity mAct;
    private FirebaseFirestore db;
    private DocumentReference testData;
    StorageReference storageRef;


    /**
     * venueId comes from a string argument parsed in onCreate; assessmentTypeId is passed through
     * to the database calls.
     */
    private long venueId, assessmentTypeId;
    /**
     * Stamped onto localData and onto every venue section object. Nothing in this class assigns it
     * after this, so it stays 0 unless changed from outside.
     */
    private long assessmentRequestId = 0;
    private String assessmentType = "";
    private String submittedBy;
    private String reportNo = "";
    private String reportDate = "";
    /**
     * Kept apart from the share dialog, which reads its selection from the adapter.
     */
    ArrayList<String> selectedUserList = new ArrayList<>();
    private View parentView;
    private long dbTestConditionId;
    /**
     * Assessment being edited: categories, questions, locations with their answers, weather and
     * images. Every UI listener changes it in place, and updateRealTime saves it whole.
     */
    private Data localData;

    private TextView title;


    private int lastpick;


    /**
     * View that last had a focus change, set by the reading fields' focus listener.
     */
    private View lastFocusedEditText;

    /**
     * Index (0 to 5) of the photo slot last tapped. The compressed image from the next pick is
     * stored at this index of the image list.
     */
    private int imageClickPosition = 0;
    private String cityName = "";
    private String WeatherLatitude = "";
    private String WeatherLongitude = "";
    /**
     * While true, radio and reading changes update localData and the averages without calling
     * updateRealTime.
     */
    boolean fromSnapShot = false;

    public OfflineDynamicFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the step name, venue name, ids and venue record into arguments. venueId travels as
     * text and is parsed with Long.parseLong in onCreate, so it must be a decimal number or
     * onCreate throws NumberFormatException; the venue record goes through Serializable.
     */
    public static OfflineDynamicFragment newInstance(String fragmentName, String venueName, String venueId, long assessmentTypeId, long dbTestConditionId, VenueInfoDb venueInfoResponse) {
        OfflineDynamicFragment fragment = new OfflineDynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_NAME, fragmentName);
        args.putString(ARG_VENUE_NAME, venueName);
        args.putString("venueId", venueId);
        args.putLong("AssessmentTypeId", assessmentTypeId);
        args.putLong("dbTestConditionId", dbTestConditionId);
        args.putSerializable("VenueInfoDb", venueInfoResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without arguments the fields keep their defaults: null names, ids of 0 and no venue
        // record.
        if (getArguments() != null) {
            fragmentName = getArguments().getString(ARG_FRAGMENT_NAME);
            venueName = getArguments().getString(ARG_VENUE_NAME);
            // Throws NumberFormatException for text such as "" or "12a". A null string is rejected
            // too.
            venueId = Long.parseLong(getArguments().getString("venueId"));
            assessmentTypeId = getArguments().getLong("AssessmentTypeId");
            dbTestConditionId = getArguments().getLong("dbTestConditionId");
            venueInfoDb = (VenueInfoDb) getArguments().getSerializable("VenueInfoDb");

        }
    }


    /**
     * Only inflates the layout and captures the activity and storage handles. The form is not
     * built here; the host fills it later through refreshView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_dynamic,
                container, false);
        mAct = getActivity();
        db = FirebaseFirestore.getInstance();
        // Create a storage reference from our app
        storageRef = FirebaseStorage.getInstance().getReference();


        // Must run before any refreshView call, because every builder adds to mainLayout.
        setUI();

        return parentView;
    }

    /**
     * Binds the container that every builder fills and clears, then starts watching for the soft
     * keyboard.
     */
    private void setUI() {
        mainLayout = parentView.findViewById(R.id.mainLayout);
        scrollView = parentView.findViewById(R.id.scrollView);

        hideBottomBar();
    }

    /**
     * Hides the host's bottom navigation while the soft keyboard is open. The listener runs on
     * every layout pass of the root, so it follows the keyboard as it opens and closes.
     */
    private void hideBottomBar() {
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        parentView.getWindowVisibleDisplayFrame(r);
                        // The root view's height is compared with the bottom edge of the visible
                        // frame, and the gap is taken as the keyboard height.
                        int screenHeight = parentView.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        // Casts the host to DashboardActivity on every layout pass, so the
                        // fragment cannot run in any other activity without a ClassCastException.
                        BottomNavigationView navigation = ((DashboardActivity) mAct).findViewById(R.id.navigation);
                        // Example: a root 2000 px tall with a visible frame ending at 1200 px
                        // gives a gap of 800, more than 300 (15 percent), so the bar is hidden; a
                        // gap of 100 shows it again.
                        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                            // keyboard is opened
                            navigation.setVisibility(View.GONE);
                        } else {
                            navigation.setVisibility(View.VISIBLE);
                            // keyboard is closed
                        }
                    }
                });
    }


    /**
     * Builds the venue-info form: usage with football and rugby checkboxes and live totals,
     * lighting, and under-soil heating with an optional air system. Fields are filled from
     * saveVenueDb when it is set, and the Next button checks the sections that are switched on
     * before writing the form to the database.
     */
    private void addCustomVenueView(String fragmentName) {

        // Clears any category that was shown so the form replaces it rather than being appended
        // below it.
        mainLayout.removeAllViews();


        View child = null;
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.layout_venue_info, null);


        ImageView viewUsages = child.findViewById(R.id.viewUsages);
        LinearLayout llUsages = child.findViewById(R.id.llUsages);

        LinearLayout llLighting = child.findViewById(R.id.llLighting);
        TextView tvVenueName = child.findViewById(R.id.tvVenueName);
        TextView tvDate = child.findViewById(R.id.tvDate);
        TextView tvReportNumber = child.findViewById(R.id.tvReportNumber);
        LinearLayout shareLayout = child.findViewById(R.id.shareLayout);


        // Sharing is hidden on this form; the share label and spinner are still bound below.
        shareLayout.setVisibility(View.GONE);

        multiSelectionSpinner = (MultiSelectionSpinner) child.findViewById(R.id.spShareTest);

        this.tvShareUser = child.findViewById(R.id.tvShareUser);

        tvShareUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareUserDialog();
            }
        });

        EditText etRugby = child.findViewById(R.id.etRugby);
        EditText etFootball = child.findViewById(R.id.etFootball);
        EditText etTraningHours = child.findViewById(R.id.etTraningHours);
        EditText etAccumulativeHours = child.findViewById(R.id.etAccumulativeHours);
        // Hidden, but it still gets the restored total and has a watcher.
        etAccumulativeHours.setVisibility(View.GONE);
        EditText etUsageNumber = child.findViewById(R.id.etUsageNumber);
        EditText etTotalHours = child.findViewById(R.id.etTotalHours);

        EditText etRigsNumber = child.findViewById(R.id.etRigsNumber);
        EditText etModelNumber = child.findViewById(R.id.etModelNumber);
        EditText etLightingHr = child.findViewById(R.id.etLightingHr);
        Button btnNext = child.findViewById(R.id.btnNext);


        Spinner spBulbType = child.findViewById(R.id.spBulbType);


        // Restoring selects index 0 for "HPS", 2 for the both option and 1 for anything else, so
        // the entries must stay in this order.
        String[] bulbTypes = new String[]{
                getString(R.string.offline_bulbtype_hps),
                getString(R.string.offline_bulbtype_led),
                getString(R.string.offline_bulbtype_both)
        };


        // Spinner text is the localized label, and saveVenueToDb stores that displayed text as the
        // bulb type.
        ArrayAdapter adapter = new ArrayAdapter(mAct, R.layout.spinner_layout_view, bulbTypes);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_view);

        spBulbType.setAdapter(adapter);

        // Nothing reacts to a selection; the chosen item is read only when the form is saved.
        spBulbType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        EditText etBulbWattageNumber = child.findViewById(R.id.etBulbWattageNumber);


        Switch switchUnderSoil = child.findViewById(R.id.switchUnderSoil);
        Switch switchLighting = child.findViewById(R.id.switchLighting);
        LinearLayout switchLayout = child.findViewById(R.id.switchLayout);
        LinearLayout switchLayoutLighting = child.findViewById(R.id.switchLayoutLighting);

        EditText etGroundTemp = child.findViewById(R.id.etGroundTemp);
        Spinner spSubAir = child.findViewById(R.id.spSubAir);
        LinearLayout llSubAir = child.findViewById(R.id.llSubAir);
        EditText etAirSystemName = child.findViewById(R.id.etAirSystemName);
        EditText etNoOfDaySystemRuning = child.findViewById(R.id.etNoOfDaySystemRuning);


        // Index 0 is no and index 1 is yes. The restore code selects by those indexes, while the
        // listener, validation and save compare the shown text with "yes" ignoring case, so the
        // second entry's text must read yes for the air system to count as on.
        String[] airSystemOptions = new String[]{
                getString(R.string.offlinedyn_air_no),
                getString(R.string.offlinedyn_yes)
        };


        ArrayAdapter adapterSubAir = new ArrayAdapter(mAct, R.layout.spinner_layout_view, airSystemOptions);

        adapterSubAir.setDropDownViewResource(R.layout.spinner_dropdown_view);

        spSubAir.setAdapter(adapterSubAir);


        // The usage section starts open with the minus icon, matching the expanded state.
        llUsages.setVisibility(View.VISIBLE);
        viewUsages.setImageResource(R.drawable.ic_remove_black_24dp);
        // Toggles the usage section and swaps the plus and minus icons. switchUsage below changes
        // the same section without changing the icon.
        viewUsages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llUsages.getVisibility() == View.VISIBLE) {
                    llUsages.setVisibility(View.GONE);
                    viewUsages.setImageResource(R.drawable.ic_add);
                } else {
                    llUsages.setVisibility(View.VISIBLE);
                    viewUsages.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });

        // Shows the air-system section when the chosen text reads yes; other choices hide the
        // section.
        spSubAir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("Yes")) {

                    // The visibility change is posted to the field's message queue, so it takes
                    // effect after this selection callback has returned.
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

                } else {
                    // Only the section is hidden; etAirSystemName keeps its own visibility, and
                    // its text is still saved.
                    llSubAir.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows or hides the heating fields. Next validates these fields only while the switch is
        // on.
        switchUnderSoil.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchLayout.setVisibility(View.VISIBLE);
                } else {
                    switchLayout.setVisibility(View.GONE);
                }
            }
        });
        // Same for the lighting fields, which Next checks only while this switch is on.
        switchLighting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchLayoutLighting.setVisibility(View.VISIBLE);
                } else {
                    switchLayoutLighting.setVisibility(View.GONE);

                }
            }
        });

        // Registered after the spinner is bound, so selections reach selectedIndices and
        // selectedStrings.
        multiSelectionSpinner.setListener(this);

        // The form is attached before the remaining listeners are wired, so it is already on
        // screen while the fields are filled below.
        mainLayout.addView(child);

        Switch switchUsage = child.findViewById(R.id.switchUsage);


        // Shows or hides the usage fields. Next validates usage only while this switch is on.
        switchUsage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llUsages.setVisibility(View.VISIBLE);
                } else {
                    llUsages.setVisibility(View.GONE);
                }
            }
        });

        CheckBox cbFootball = child.findViewById(R.id.cbFootball);
        CheckBox cbRugby = child.findViewById(R.id.cbRugby);


        // Checking football enables its field and fills it with twice the usage number; unchecking
        // disables it and clears it. Example: usage "3" gives 6.0, and an empty usage gives 0,
        // which leaves the field unchanged.
        cbFootball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etFootball.setEnabled(true);

                    // The empty check happens on the trimmed text, so "  " is treated as 0 rather
                    // than parsed.
                    Double val = 2 * Double.parseDouble(etUsageNumber.getText().toString().trim().isEmpty() ? 0 + "" : etUsageNumber.getText().toString().trim() + "");
                    if (val != 0) {
                        etFootball.setText(val + "");
                    }


                } else {
                    etFootball.setEnabled(false);
                    // Clearing the text fires the football watcher, which recalculates the total
                    // without football.
                    etFootball.setText("");
                }
            }
        });
        // Same as football, but the multiplier is 2.5. Example: usage "4" gives 10.0.
        cbRugby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    etRugby.setEnabled(true);

                    Double val = (2.5) * Double.parseDouble(etUsageNumber.getText().toString().trim().isEmpty() ? 0 + "" : etUsageNumber.getText().toString().trim() + "");
                    if (val != 0) {
                        etRugby.setText(val + "");
                    }

                } else {
                    etRugby.setEnabled(false);
                    etRugby.setText("");
                }
            }
        });
        // On every usage change, recalculates football (2 × usage) and rugby (2.5 × usage) if
        // checked, then sets the total to rugby + football + training. Example: usage 4 with both
        // boxes checked and training 5 gives 8.0 + 10.0 + 5 = 23.0.
        etUsageNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // setText here also fires the football watcher, which recalculates the total
                // before this method does.
                if (cbFootball.isChecked()) {
                    etFootball.setText((2 * Double.parseDouble(etUsageNumber.getText().toString().trim().isEmpty() ? 0 + "" : etUsageNumber.getText().toString().trim() + "")) + "");

                }
                if (cbRugby.isChecked()) {
                    etRugby.setText((2.5 * Double.parseDouble(etUsageNumber.getText().toString().trim().isEmpty() ? 0 + "" : etUsageNumber.getText().toString().trim() + "")) + "");

                }
                // The usage number is not part of this sum; only the three hour fields are added.
                double value = 0;
                // Text that cannot be parsed leaves the value at 0 and the total unchanged rather
                // than crashing the watcher.
                try {
                    value = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString())) +
                            (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString())) +
                            (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();


                }
                // A zero sum leaves etTotalHours showing its last value instead of writing 0.0.
                if (value != 0) {

                    etTotalHours.setText(value + "");
                }
            }
        });

        // A second watcher with the same body is registered, so each usage edit runs the
        // recalculation twice with the same result.
        etUsageNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (cbFootball.isChecked()) {
                    etFootball.setText((2 * Double.parseDouble(etUsageNumber.getText().toString().trim().isEmpty() ? 0 + "" : etUsageNumber.getText().toString().trim() + "")) + "");

                }
                if (cbRugby.isChecked()) {
                    etRugby.setText((2.5 * Double.parseDouble(etUsageNumber.getText().toString().trim().isEmpty() ? 0 + "" : etUsageNumber.getText().toString().trim() + "")) + "");

                }
                double value = 0;
                try {
                    value = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString())) +
                            (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString())) +
                            (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();


                }
                if (value != 0) {

                    etTotalHours.setText(value + "");
                }
            }
        });
        // Recalculates the total when football hours are typed or set by the checkbox and usage
        // watchers. Example: rugby empty, football 6.0, training 2 gives 8.0.
        etFootball.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                double value = 0;
                try {
                    value = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString())) +
                            (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString())) +
                            (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();


                }
                if (value != 0) {

                    etTotalHours.setText(value + "");
                }
            }
        });

        // Same total recalculation for rugby edits.
        etRugby.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                double value = 0;
                try {
                    value = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString())) +
                            (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString())) +
                            (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();


                }
                if (value != 0) {

                    etTotalHours.setText(value + "");
                }

            }
        });
        // Same total recalculation for training-hour edits. Training is never derived from usage,
        // so only the user changes it.
        etTraningHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                double value = 0;
                try {
                    value = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString())) +
                            (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString())) +
                            (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();


                }
                if (value != 0) {

                    etTotalHours.setText(value + "");
                }
            }
        });
        // The hidden accumulative field does not add itself to the total; changing it recalculates
        // from the other three fields.
        etAccumulativeHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                double value = 0;
                try {
                    value = (etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString())) +
                            (etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString())) +
                            (etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();


                }
                if (value != 0) {

                    etTotalHours.setText(value + "");
                }
            }
        });


        // Shows the venue name from the arguments and today's date as day, short month name and
        // four-digit year in the device locale.
        tvVenueName.setText(venueName);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String date = simpleDateFormat.format(calendar.getTime());
        tvDate.setText(date + "");


        // Each restore group has its own try block, so a missing usage, lighting or heating object
        // skips only its group. Zero values are left blank.
        if (saveVenueDb != null) {
            try {
                if (saveVenueDb.getUsage().getNumberOfLastTests() != 0)
                    etUsageNumber.setText(String.valueOf(saveVenueDb.getUsage().getNumberOfLastTests()));
                if (saveVenueDb.getUsage().getHoursLastTestSince() != 0)
                    etTraningHours.setText(String.valueOf(saveVenueDb.getUsage().getHoursLastTestSince()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A stored football value of 0 leaves the box unchecked. Otherwise
                // setChecked(true) fills 2 × usage through the listener, and the stored value then
                // overwrites it.
                if (saveVenueDb.getUsage().getAccumulativeNumberFootball() == 0) {
                    cbFootball.setChecked(false);
                    etFootball.setEnabled(false);

                } else {
                    cbFootball.setChecked(true);
                    etFootball.setEnabled(true);

                    try {
                        etFootball.setText(saveVenueDb.getUsage().getAccumulativeNumberFootball() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Rugby follows the same pattern: setChecked(true) fills 2.5 × usage, then the
                // stored rugby value replaces it.
                if (saveVenueDb.getUsage().getAccumulativeNumberRugby() == 0) {
                    cbRugby.setChecked(false);
                    etRugby.setEnabled(false);
                } else {
                    cbRugby.setChecked(true);
                    etRugby.setEnabled(true);
                    try {
                        etRugby.setText(saveVenueDb.getUsage().getAccumulativeNumberRugby() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Whenever a rugby value is restored, the football field ends up disabled,
                    // whatever the football checkbox shows.
                    etFootball.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The restored total adds four stored numbers, including the usage count. Example:
            // usage 4, rugby 10, football 8, hours 5 gives 27.0, while the live watchers would
            // show 23.0 after the next edit because they leave usage out.
            double total = 0;
            try {
                total = saveVenueDb.getUsage().getNumberOfLastTests()
                        + saveVenueDb.getUsage().getAccumulativeNumberRugby()
                        + saveVenueDb.getUsage().getAccumulativeNumberFootball()
                        + saveVenueDb.getUsage().getHoursLastTestSince();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (total != 0) {

                etTotalHours.setText(total + "");
            }

            // Unlike the visible total, the hidden field gets the value even when it is 0, shown
            // as "0.0".
            etAccumulativeHours.setText(total + "");

            try {
                // The ring count is stored as a double, so it comes back as text such as "4.0".
                if (saveVenueDb.getLighting().getNumberOfRings() != 0)
                    etRigsNumber.setText(saveVenueDb.getLighting().getNumberOfRings() + "");
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                // Only a null model number is skipped; an empty stored string is written as it is.
                if (saveVenueDb.getLighting().getBulbModelNumber() != null)
                    etModelNumber.setText(saveVenueDb.getLighting().getBulbModelNumber() + "");
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                if (saveVenueDb.getLighting().getLightingHours() != 0)
                    etLightingHr.setText(saveVenueDb.getLighting().getLightingHours() + "");
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                // A stored "HPS" selects the first entry, the both option the third, and any other
                // value the second.
                if (saveVenueDb.getLighting().getBulbType().toString().equalsIgnoreCase("HPS")) {
                    spBulbType.setSelection(0);

                } else if (saveVenueDb.getLighting().getBulbType().equalsIgnoreCase(bulbTypes[2])) {
                    spBulbType.setSelection(2);
                } else {
                    spBulbType.setSelection(1);
                }
                // The wattage is in the same try as the bulb type, so a null stored type skips
                // restoring the wattage too.
                etBulbWattageNumber.setText(saveVenueDb.getLighting().getBulbWattage() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Written without a zero check, so a stored 0 shows as "0.0".
                etGroundTemp.setText(saveVenueDb.getUnderSoilHeating().getGroundTemprature() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Selecting index 1 or 0 fires the spinner listener, which shows or hides llSubAir to
            // match; the name field's visibility is set directly here.
            if (saveVenueDb.getUnderSoilHeating().getIsAirSystem()) {
                spSubAir.setSelection(1);
                etAirSystemName.setVisibility(View.VISIBLE);
                try {
                    etAirSystemName.setText(saveVenueDb.getUnderSoilHeating().getAirSystemName() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                spSubAir.setSelection(0);
                etAirSystemName.setVisibility(View.GONE);

            }
            try {
                // Days of running are restored only when non-zero, like the other counts.
                if (saveVenueDb.getUnderSoilHeating().getNumberOfDaysLastTests() != 0)
                    etNoOfDaySystemRuning.setText(saveVenueDb.getUnderSoilHeating().getNumberOfDaysLastTests() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Validation stops at the first empty required field in a section whose switch is on and
        // shows its message in a snackbar; sections that are switched off are not checked. Only
        // when all checks pass is the form written.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchUsage.isChecked()) {

                    // Only emptiness is checked here; saveVenueToDb parses the text, so it must be
                    // numeric.
                    if (etUsageNumber.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.offlinedyn_lasttest));
                        return;

                    }

                    // A checked sport must have hours; an unchecked sport is not required.
                    if (cbFootball.isChecked()) {
                        if (etFootball.getText().toString().equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.offlinedyn_footbll));
                            return;
                        }
                    }

                    if (cbRugby.isChecked()) {
                        if (etRugby.getText().toString().equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.offlinedyn_ruby));
                            return;
                        }
                    }

                    if (etTraningHours.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.lasttest));
                        return;

                    }
                }

                if (switchLighting.isChecked()) {
                    if (etRigsNumber.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.offlinedyn_rings));
                        return;

                    }
                    if (etModelNumber.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.offlinedyn_bubls));
                        return;

                    }
                    if (etLightingHr.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.offlinedyn_lighting_hrs));
                        return;

                    }
                    if (etBulbWattageNumber.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.offlinedyn_bulb_wattage));
                        return;

                    }
                }
                if (switchUnderSoil.isChecked()) {
                    if (etGroundTemp.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.offlinedyn_temp));
                        return;

                    }
                    // The name is required only when the air-system choice reads yes.
                    if (spSubAir.getSelectedItem().toString().equalsIgnoreCase("yes")) {
                        if (etAirSystemName.getText().toString().equalsIgnoreCase("")) {
                            showSnackbar(getString(R.string.offlinedyn_subair_name));
                            return;

                        }
                    }
                    if (etNoOfDaySystemRuning.getText().toString().equalsIgnoreCase("")) {
                        showSnackbar(getString(R.string.offlinedyn_running_since));
                        return;

                    }
                }


                saveVenueToDb();

            }

            // Reads every field, whether or not its section is switched on; blank fields become 0
            // or "".
            private void saveVenueToDb() {

                // Blank numeric fields become 0 and blank text fields become "", for sections that
                // are switched off as well.
                double accumulativeNumberFootball = 0, numberOfLastTests, accumulativeNumberSinceLastTest, accumulativeNumberRugby = 0, numberOfRings, bulbWattage, groundTemperature, numberOfDaysInMachineWasInOperationSinceLastTests, lightingHours;
                String bulbType, bulbModelNumber, airSystemName;
                boolean isAirSystemOn;

                accumulativeNumberFootball = etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString());
                numberOfLastTests = etUsageNumber.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etUsageNumber.getText().toString());
                accumulativeNumberSinceLastTest = etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString());
                accumulativeNumberRugby = etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString());
                bulbModelNumber = etModelNumber.getText().toString().equalsIgnoreCase("") ? "" : etModelNumber.getText().toString();
                lightingHours = etLightingHr.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etLightingHr.getText().toString());
                numberOfRings = etRigsNumber.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRigsNumber.getText().toString());
                bulbWattage = etBulbWattageNumber.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etBulbWattageNumber.getText().toString());
                // Stores the shown label, which is what the restore code compares with "HPS" and
                // with the third label.
                bulbType = spBulbType.getSelectedItem().toString();
                groundTemperature = etGroundTemp.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etGroundTemp.getText().toString());
                // Stored as true only when the shown choice reads yes, ignoring case.
                isAirSystemOn = spSubAir.getSelectedItem().toString().equalsIgnoreCase("Yes");
                numberOfDaysInMachineWasInOperationSinceLastTests = etNoOfDaySystemRuning.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etNoOfDaySystemRuning.getText().toString());
                // The air-system name is saved even when the air system is off.
                airSystemName = etAirSystemName.getText().toString();

                Lighting lighting = null;
                UnderSoilHeating underSoilHeating = null;
                Usage usage = null;
                ShareTest shareTest = null;


                ArrayList<Users> shareUsers = new ArrayList<>();

                // With recent assessment data, each section object also gets the id of the
                // matching section from that response; otherwise the constructors without an id
                // are used.
                if (getRecentAssessmentInfoResponse != null) {

                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage, assessmentRequestId, numberOfRings, bulbType, getRecentAssessmentInfoResponse.getData().getLighting().getId());
                    usage = new Usage(accumulativeNumberFootball, accumulativeNumberSinceLastTest, assessmentRequestId, accumulativeNumberRugby, numberOfLastTests, getRecentAssessmentInfoResponse.getData().getUsage().getId());
                    underSoilHeating = new UnderSoilHeating(groundTemperature, isAirSystemOn, assessmentRequestId, numberOfDaysInMachineWasInOperationSinceLastTests, airSystemName, getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getId());

                } else {
                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage, assessmentRequestId, numberOfRings, bulbType);
                    underSoilHeating = new UnderSoilHeating(groundTemperature, isAirSystemOn, assessmentRequestId, numberOfDaysInMachineWasInOperationSinceLastTests, airSystemName);
                    usage = new Usage(accumulativeNumberFootball, accumulativeNumberSinceLastTest, assessmentRequestId, accumulativeNumberRugby, numberOfLastTests);
                }
                // shareUsers is empty here, so the users chosen in the share dialog are not part
                // of the saved record.
                shareTest = new ShareTest(assessmentRequestId, shareUsers);

                SaveVenue saveVenue = new SaveVenue(usage, lighting, underSoilHeating, shareTest);

                // Builds a JSON string of the exposed, non-transient fields; the result is not
                // kept, and the database call below receives the SaveVenue object itself.
                new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                        .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                        .create()
                        .toJson(saveVenue);

                // Stores the form under the venue id (as text), the assessment type id and the
                // test condition id. On success the host's segmented5 group checks the button
                // whose id is 2, which moves to the next step.
                new SaveVenueQueryImplementation().createOrUpdateSaveVenueInfo(saveVenue, String.valueOf(venueId), assessmentTypeId, dbTestConditionId, new QueryResponse<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        ((SegmentedGroup) mAct.findViewById(R.id.segmented5)).check(2);

                    }

                    @Override
                    public void onFailure(String msg) {
                        // Shows the database error message, and the form stays on screen
                        // unchanged.
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });


            }

        });


    }


    /**
     * Shows a long Snackbar on parentView.
     */
    private void showSnackbar(String s) {
        Snackbar.make(parentView, s, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Adds the category title. The view is tagged with the title so it can be looked up by name.
     */
    private void addTitle(String fragmentName) {
        View child;
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.layout_title_text, null);
        TextView fragment_title = child.findViewById(R.id.fragment_title);

        fragment_title.setText(fragmentName);
        child.setTag(fragmentName);
        mainLayout.addView(child);

    }


    /**
     * Adds the footer button. A label equal to "Save" (ignoring case) runs the completeness check
     * and final save; any other label moves to the next segment. The Save label comes from a
     * string resource, so that resource must read Save for the save path to run.
     */
    private void addButton(String labelText) {
        View child;
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.layout_button, null);
        Button btnNext = child.findViewById(R.id.btnNext);
        btnNext.setText(labelText);
        mainLayout.addView(child);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looked up in the host at click time, so the host layout must contain segmented5.
                SegmentedGroup segmented5 = mAct.findViewById(R.id.segmented5);
                if (labelText.equalsIgnoreCase("Save")) {

                    // collect the categories that still have unanswered locations
                    ArrayList<String> list = new ArrayList<>();
                    // Checks every category in localData, not just the one on screen. A location
                    // is incomplete when its answers are null, an empty list, or contain any empty
                    // string; such a location gets error flag 0, and its category name is added
                    // once to the list.
                    for (int category = 0; category < localData.getQuestionCategories().size(); category++) {

                        for (int question = 0; question < localData.getQuestionCategories().get(category).getQuestions().size(); question++) {
                            for (int location = 0; location < localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().size(); location++) {
                                if (localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).getUserEditInput() == null) {
                                    // Error flag 0 makes the header show its error text when the
                                    // category is built again.
                                    localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).setUserEditError(0);
                                    if (!list.contains(localData.getQuestionCategories().get(category).getQuestionCategoryName()))
                                        list.add(localData.getQuestionCategories().get(category).getQuestionCategoryName());

                                } else {
                                    if (localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).getUserEditInput() != null &&
                                            localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).getUserEditInput().size() == 0) {
                                        localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).setUserEditError(0);
                                        if (!list.contains(localData.getQuestionCategories().get(category).getQuestionCategoryName()))
                                            list.add(localData.getQuestionCategories().get(category).getQuestionCategoryName());
                                    } else {

                                        // Each empty reading marks the location again; the
                                        // contains check keeps the category name from being added
                                        // twice.
                                        for (int input = 0; input < localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).getUserEditInput().size(); input++) {
                                            if (localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).getUserEditInput().get(input).isEmpty()) {
                                                localData.getQuestionCategories().get(category).getQuestions().get(question).getLocations().get(location).setUserEditError(0);
                                                if (!list.contains(localData.getQuestionCategories().get(category).getQuestionCategoryName()))
                                                    list.add(localData.getQuestionCategories().get(category).getQuestionCategoryName());
                                            }

                                        }

                                    }


                                }

                            }


                        }

                    }

                    // Names are trimmed and followed by two spaces. Example: categories "A " and
                    // "B" give the text "A  B  ", appended to the message and shown in a dialog
                    // that can be cancelled.
                    if (list.size() > 0) {
                        StringBuilder builder = new StringBuilder();

                        for (int i = 0; i < list.size(); i++) {
                            builder.append(list.get(i).trim() + "  ");
                        }
                        showAlert(getString(R.string.offlinedyna_all_values) + builder.toString());

                    } else {
                        // Complete: saves with the submitted flag 1, which also marks the venue
                        // and test condition as completed.
                        updateRealTime(1);
                    }


                } else {
                    // Moves to the button whose id is one more than the checked one unless the
                    // checked id equals the child count, so the button ids are expected to run
                    // from 1 to the number of buttons. Example: with 4 buttons, id 2 moves to 3
                    // and id 4 stays put.
                    if (segmented5.getCheckedRadioButtonId() != segmented5.getChildCount())
                        segmented5.check(segmented5.getCheckedRadioButtonId() + 1);

                }
            }
        });

    }

    /**
     * Posts the request id, type and venue id to the submit endpoint; the reply comes back in
     * onSuccess under the same endpoint name. Without a stored token no call is made.
     */
    private void callSubmitApi() {

        // Reads the stored token object; the Authorization value is built from the token type and
        // access token joined by a space.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AssessmentRequestId", assessmentRequestId);
        jsonObject.addProperty("AssessmentTypeId", assessmentType);
        jsonObject.addProperty("VenueId", venueId);
        if (tokenResponse != null) {
            // Casts the host to HelperActivity, which the web service caller takes as its activity
            // argument.
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/Assessment/Submit", (HelperActivity) mAct, OfflineDynamicFragment.this);

        }
    }

    /**
     * Plain message dialog that can be dismissed with back or with its OK button.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.offlinedyn_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Non-cancellable success dialog. OK finishes every activity in the task and starts a new
     * DashboardActivity, so the user cannot go back into the finished assessment.
     */
    private void showSubmitAlert(String msg) {

        try {


            AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(
                    R.string.offlinedyn_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            mAct.finishAffinity();
                            Intent intent = new Intent();
                            intent.setClass(mAct, DashboardActivity.class);
                            startActivity(intent);

                        }
                    });


            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds mainLayout for one step. A null category with the name "Venue Info" builds the
     * venue form; anything else needs a venue record and builds the category at the given index
     * from the stored assessment, adding start weather on the first category and photos, end
     * weather and Save on the last.
     */
    public void refreshView(String fragmentName, QuestionCategories questionCategories, ArrayList<QuestionCategories> questionCategoriesList, Data data, VenueInfoDb venueInfoDb) {
        mainLayout.removeAllViews();
        mainLayout.invalidate();

        // The passed data is used at first, and the stored assessment read below replaces it if
        // that read succeeds.
        localData = data;

        // The checks below read saveVenueDb and venueInfoDb straight after this call, so they see
        // the stored values only if the query reports back before it returns.
        new SaveVenueQueryImplementation().readSaveVenueInfo(dbTestConditionId, new QueryResponse<VenueInfoDb>() {
            @Override
            public void onSuccess(VenueInfoDb data) {
                saveVenueDb = data.getDbSaveVenue();
                OfflineDynamicFragment.this.venueInfoDb = data;
            }

            @Override
            public void onFailure(String msg) {
            }
        });

        // The name is compared ignoring case, so "venue info" also selects the form.
        if (questionCategories == null && fragmentName.equalsIgnoreCase("Venue Info")) {

            addCustomVenueView(fragmentName);
        } else {
            // Without a venue record the user is told to fill venue info and the button with id 1
            // is checked. If that lookup throws, the submit call is made instead.
            if (this.venueInfoDb == null) {
                Toast.makeText(mAct, R.string.offlinedyn_fill_venue_info, Toast.LENGTH_SHORT).show();
                try {
                    ((SegmentedGroup) mAct.findViewById(R.id.segmented5)).check(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    callSubmitApi();
                }
            } else {


                // Replaces localData with the stored assessment for this test condition when one
                // is found; on failure the passed data stays.
                new SaveAssessmentQueryImplementation().readAssessment(dbTestConditionId, new QueryResponse<AssessmentInfoDb>() {
                    @Override
                    public void onSuccess(AssessmentInfoDb data) {
                        localData = data.getDbAssessmentData();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });

                // The index is read from the passed category, but the category itself is taken
                // again from localData at that index, so edits go into the model that
                // updateRealTime saves.
                int currentIndex = questionCategories.getIndex();

                // The view is cleared a second time so nothing added by the callbacks above stays
                // on screen.
                mainLayout.removeAllViews();
                mainLayout.invalidate();


                // The same identifying values are stamped again by updateRealTime on every save.
                localData.setAssessmentType(assessmentType);
                localData.setAssessmentRequestId(assessmentRequestId);
                localData.setSubmittedBy(submittedBy);
                localData.setVenueId(venueId);

                questionCategories = localData.getQuestionCategories().get(currentIndex);

                addTitle(questionCategories.getQuestionCategoryName());
                // Start weather appears only above the first category.
                if (currentIndex == 0)
                    addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                for (int j = 0; j < questionCategories.getQuestions().size(); j++) {
                    addHeader(questionCategories.getQuestions().get(j));
                }

                // The last category gets photos, end weather and the Save button; every other
                // category ends with a Next button.
                if (currentIndex == localData.getQuestionCategories().size() - 1) {
                    addPhotoSection(questionCategories);
                    addWeatherBlock(getString(R.string.offlinedyn_weather_end));
                    addButton(getString(R.string.offlinedyn_save));
                } else {
                    addButton(getString(R.string.offlinedyn_next));

                }

            }
        }


    }


    /**
     * Builds one question block: a header with a collapsible list of locations and the question
     * average, followed by a separate awarded-rating row. Locations of input type "number" get
     * reading fields and those of type "radiobuttonlist" get radio options; other types get no
     * view.
     */
    private void addHeader(Questions questions) {

        View headerView;


        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.layout_header, null);


        TextView headerName = headerView.findViewById(R.id.headerName);
        ImageView headerCollapseView = headerView.findViewById(R.id.headerCollapseView);
        RelativeLayout rlHeader = headerView.findViewById(R.id.rlHeader);
        LinearLayout ll_middle = headerView.findViewById(R.id.ll_middle);

        headerName.setText(questions.getQuestionName().trim());


        LinearLayout lltotalAverage = headerView.findViewById(R.id.lltotalAverage);
        lltotalAverage.setVisibility(View.VISIBLE);
        TextView labelAvgTotal = headerView.findViewById(R.id.labelAvgTotal);
        labelAvgTotal.setText("Average ( " + questions.getQuestionName() + " )");
        TextView tvTextAvgTotal = headerView.findViewById(R.id.tvTextAvgTotal);
        // Placeholders until an average is calculated; the location builders below compute from
        // saved answers right away.
        tvTextAvgTotal.setText("0.0");
        View ratingView = null;
        LayoutInflater ratingInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ratingView = ratingInflater.inflate(R.layout.layout_rating_percentage, null);
        TextView tvAwardedRatingTxt = ratingView.findViewById(R.id.label);
        TextView tvAwardedRatingValue = ratingView.findViewById(R.id.tvText);
        TextView tvAwardedRatingTxtPer = ratingView.findViewById(R.id.label1);
        TextView tvAwardedRatingValuePer = ratingView.findViewById(R.id.tvText1);

        // These four views are passed to every location builder, so whichever location changes
        // last writes the question's rating and score.
        tvAwardedRatingTxt.setText("Awarded Rating");
        tvAwardedRatingTxtPer.setText("Awarded Score (%)");
        tvAwardedRatingValue.setText("0.0");
        tvAwardedRatingValuePer.setText("0.0");
        for (int i = 0; i < questions.getLocations().size(); i++) {

            if (questions.getLocations().get(i).getInputType().equalsIgnoreCase("number")) {
                addChildEditText(questions.getLocations().get(i),
                        ll_middle, questions.getQuestionName(), headerName, tvTextAvgTotal, questions, tvAwardedRatingTxt, tvAwardedRatingValue, tvAwardedRatingTxtPer, tvAwardedRatingValuePer);
            } else if (questions.getLocations().get(i).getInputType().equalsIgnoreCase("radiobuttonlist")) {
                addChildRadioButton(questions.getLocations().get(i), ll_middle, headerName, tvTextAvgTotal, questions, tvAwardedRatingTxt, tvAwardedRatingValue, tvAwardedRatingTxtPer, tvAwardedRatingValuePer);
            }
        }

        // Collapsing also stores the state in the question, so the block reopens the same way when
        // the category is rebuilt.
        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (ll_middle.getVisibility() == View.VISIBLE) {
                    ll_middle.setVisibility(View.GONE);
                    questions.setExpand(false);
                    headerCollapseView.setImageResource(R.drawable.ic_add);

                } else {
                    ll_middle.setVisibility(View.VISIBLE);
                    questions.setExpand(true);
                    headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });


        // Tagged with the question id so the block can be found in mainLayout.
        headerView.setTag(questions.getQuestionId());
        mainLayout.addView(headerView);
        // The rating row is added to mainLayout beside the header rather than inside the
        // collapsible list, so it stays visible when the question is collapsed.
        mainLayout.addView(ratingView);

        // Applies the stored expand state after the locations have been added.
        if (questions.isExpand()) {
            ll_middle.setVisibility(View.VISIBLE);
            headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
        } else {
            ll_middle.setVisibility(View.GONE);
            headerCollapseView.setImageResource(R.drawable.ic_add);
        }

    }

    /**
     * Builds one location as a radio group with one button per input value and a per-location
     * average row. A saved answer whose text matches an option is checked again, and checking an
     * option saves it as the location's only answer.
     */
    private void addChildRadioButton(Locations locations, LinearLayout ll_middle,
                                     TextView headerName, TextView tvTextAvgTotal, Questions q, TextView tvAwardedRatingTxt, TextView tvAwardedRatingValue, TextView tvAwardedRatingTxtPer, TextView tvAwardedRatingValuePer) {

        View child = null;
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.layout_radiobutton_with_dropdown, null);

        RadioGroup radioGroup = child.findViewById(R.id.radiogroup);
        LinearLayout inner_layout = child.findViewById(R.id.innerlayout);
        TextView label_location = child.findViewById(R.id.label_location);

        label_location.setText(locations.getLocationName());

        View avgView = null;
        LayoutInflater avgInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        avgView = avgInflater.inflate(R.layout.layout_inner_avg, null);
        TextView averageLabel = avgView.findViewById(R.id.label);
        TextView average = avgView.findViewById(R.id.tvText);

        averageLabel.setText("Average of " + locations.getLocationName());
        average.setText("0.0");
        inner_layout.addView(avgView);


        // With no input values the group has no buttons, and the location cannot be answered here.
        if (locations.getInputValues() != null) {
            for (int i = 0; i < locations.getInputValues().size(); i++) {

                RadioButton radioButton = new RadioButton(mAct);
                radioButton.setText(locations.getInputValues().get(i).toString().trim());
                radioButton.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                radioButton.setLayoutParams(params);

                // The saved answer is checked before the change listener is attached, so restoring
                // does not save again or change focus.
                if (locations.getUserEditInput() != null) {
                    for (int k = 0; k < locations.getUserEditInput().size(); k++) {
                        if (locations.getUserEditInput().get(k).toString().trim().equalsIgnoreCase(locations.getInputValues().get(i).toString().trim())) {
                            radioButton.setChecked(true);
                            // Fills the averages from the restored answer as soon as it is found.
                            calculateRadioAverage(average, locations, locations.getUserEditInput(), tvTextAvgTotal, q, tvAwardedRatingTxt, tvAwardedRatingValue, tvAwardedRatingTxtPer, tvAwardedRatingValuePer);
                        }
                    }
                }

                // On selection, clears focus from the last focused reading field (its focus
                // listener then stores and saves that field), stores the option text as a one-item
                // answer list, clears the header error, sets error flag 1 and recalculates the
                // averages. Unchecking fires this listener too, but only the checked button acts.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!focusID.isEmpty()) {
                                try {
                                    // Looked up by tag in the whole category, so it finds the
                                    // reading field in any question on screen.
                                    EditText editText = mainLayout.findViewWithTag(focusID);
                                    editText.clearFocus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            focusID = "";
                            ArrayList<String> list = new ArrayList<>();
                            list.add(buttonView.getText().toString().trim());
                            locations.setUserEditInput(list);

                            try {
                                headerName.setError(null);
                            } catch (Exception e) {
                            }
                            locations.setUserEditError(1);

                            calculateRadioAverage(average, locations, locations.getUserEditInput(), tvTextAvgTotal, q, tvAwardedRatingTxt, tvAwardedRatingValue, tvAwardedRatingTxtPer, tvAwardedRatingValuePer);
                            // Saves as not submitted; skipped while fromSnapShot is true.
                            if (!fromSnapShot)
                                updateRealTime(0);


                        }

                    }
                });
                // The location name plus index makes each button's tag unique within the location.
                radioButton.setTag(locations.getLocationName() + i);
                radioGroup.addView(radioButton);

            }
        }

        // Error flag 0 is set by the Save check for unanswered locations, so the header shows the
        // select-an-option message after a failed save.
        if (locations.getUserEditError() == 0) {
            headerName.setError(getString(R.string.offlinedyn_select_option));
        }
        child.setTag(locations.getLocationName() + headerName.getText());
        ll_middle.addView(child);
    }

    /**
     * Converts chosen labels into ratings through the question's ranges. It shows the location
     * average, the mean over all locations, the awarded rating whose value equals that mean
     * rounded, and the score as a percentage of the highest rating. Any exception, such as a null
     * list or an unparseable rating, is caught and leaves the displays as they were.
     */
    void calculateRadioAverage(TextView average, Locations locations, ArrayList<String> list, TextView tvTextAvgTotal, Questions q, TextView tvAwardedRatingTxt, TextView tvAwardedRatingValue, TextView tvAwardedRatingTxtPer, TextView tvAwardedRatingValuePer) {
        try {
            long sum = 0;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    String val = list.get(i).toString().trim();


                    if (!TextUtils.isEmpty(val)) {
                        for (int k = 0; k < q.getRanges().size(); k++) {

                            if (val.equalsIgnoreCase(q.getRanges().get(k).getLabel().toString().trim())) {

                                // A rating such as "2.7" is truncated to 2 for the location sum
                                // but kept as 2.7 in the question total below.
                                sum += (long) Double.parseDouble(q.getRanges().get(k).getRating().toString());
                            }

                        }
                    }
                }
            }
            // long sum divided by int size is an integer division before it becomes a float.
            // Example: sum 5 over 2 answers gives 2, shown as "2.00".
            float locationAverage = sum / list.size();
            double avgTotal = 0;
            average.setText(String.format("%.2f", locationAverage) + "");


            // Adds the rating of every matched answer across all locations, then divides by the
            // number of locations, unanswered ones included. Example: ratings 3 and 1 with a third
            // location unanswered give 4 / 3, shown as "1.33".
            for (int i = 0; i < q.getLocations().size(); i++) {
                if (q.getLocations().get(i).getUserEditInput() != null) {
                    for (int j = 0; j < q.getLocations().get(i).getUserEditInput().size(); j++) {


                        String value = q.getLocations().get(i).getUserEditInput().get(j);
                        if (!TextUtils.isEmpty(value)) {
                            for (int k = 0; k < q.getRanges().size(); k++) {

                                if (value.equalsIgnoreCase(q.getRanges().get(k).getLabel().toString().trim())) {

                                    avgTotal += Double.parseDouble(q.getRanges().get(k).getRating().toString());
                                }

                            }
                        }
                    }

                }
            }

            avgTotal = avgTotal / q.getLocations().size();
            tvTextAvgTotal.setText(String.format("%.2f", avgTotal) + "");
            double awardedRating = 0;

            double awardedScore = 0;
            ArrayList<Long> ratings = new ArrayList<>();

            String colorCode = "000000", defaultColorCode = "000000";


            // A range is awarded when its rating, truncated to int, equals the rounded average.
            // Example: 1.33 rounds to 1, so the range rated 1 is chosen; if no rating equals it,
            // the rating view keeps its old text and the score becomes 0.0%.
            int maxAwardedRating = 0;
            for (int k = 0; k < q.getRanges().size(); k++) {
                maxAwardedRating = (int) Double.parseDouble(q.getRanges().get(k).getRating().toString());
                ratings.add((long) Double.parseDouble(q.getRanges().get(k).getRating().toString()));

                if (maxAwardedRating == roundValueForCheckBoxes(avgTotal)) {
                    awardedRating = (long) Double.parseDouble(q.getRanges().get(k).getRating().toString());
                    tvAwardedRatingTxt.setText("Awarded Rating");
                    tvAwardedRatingValue.setText(awardedRating + "");
                    colorCode = q.getRanges().get(k).getColorCode().toString().trim();
                    // The range's color code is used with "#" in front; an empty code becomes
                    // black. Color.parseColor throws on a malformed code, and the outer catch
                    // stops here.
                    tvAwardedRatingValue.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? defaultColorCode : colorCode)));
                    // A rating of -1 is shown as NA in both fields.
                    if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("-1")) {
                        tvAwardedRatingValue.setText("NA");
                        tvAwardedRatingValuePer.setText("NA");
                    }
                }

            }

            // Score is the awarded rating over the highest rating, times 100, unformatted.
            // Example: 3 of a highest 4 gives "75.0%".
            awardedScore = awardedRating / Collections.max(ratings) * 100;
            tvAwardedRatingTxtPer.setText("Awarded Score (%)");
            tvAwardedRatingValuePer.setText(awardedScore + "%");
            tvAwardedRatingValuePer.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));

            if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("NA")) {
                tvAwardedRatingValuePer.setText("NA");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a weather card. A title containing "start" or "end" decides which weather field of
     * localData it reads or writes, so the two title resources must contain those words in lower
     * case.
     */
    private void addWeatherBlock(String titleName) {
        View child;
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.layout_weather, null);

        TextView weather_sub_title, text_temp, text_humidity, text_wind, text_perception;
        weather_sub_title = child.findViewById(R.id.weather_sub_title);
        text_temp = child.findViewById(R.id.text_temp);
        text_humidity = child.findViewById(R.id.text_humidity);
        text_wind = child.findViewById(R.id.text_wind);
        text_perception = child.findViewById(R.id.text_perception);

        weather_sub_title.setText(titleName);


        child.setTag(titleName);
        mainLayout.addView(child);


        // The start card shows the stored start weather. When there is none, it stores the card's
        // current text as both start and end weather.
        if (titleName.contains("start")) {
            if (localData.getStartWeather() != null) {
                try {

                    text_temp.setText(localData.getStartWeather().getTemperature());
                    text_humidity.setText(localData.getStartWeather().getHumidity());
                    text_wind.setText(localData.getStartWeather().getWind());
                    text_perception.setText(localData.getStartWeather().getPerception());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                WeatherData weatherData = new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString()
                        , text_wind.getText().toString(), text_perception.getText().toString());
                localData.setStartWeather(weatherData);
                localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString()
                        , text_wind.getText().toString(), text_perception.getText().toString()));

            }


        } else if (titleName.contains("end")) {

            // The end card does not show stored values; each time it is built, it overwrites the
            // end weather with the card's current text.
            WeatherData endWeather = new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString()
                    , text_wind.getText().toString(), text_perception.getText().toString());
            localData.setEndWeather(endWeather);


        }
    }

    /**
     * Builds one location as a row of reading fields, one per reading, with a location average
     * above them. Typing updates the answers and averages at once, and leaving a field also saves.
     * The returned sumAverage is 0 for every call.
     */
    private double addChildEditText(final Locations locations, LinearLayout ll_middle, final String fragmentName,
                                    final TextView headerName, final TextView tvTextAvgTotal, final Questions q, final TextView tvAwardedRatingTxt, final TextView tvAwardedRatingValue, final TextView tvAwardedRatingTxtPer, final TextView tvAwardedRatingValuePer) {
        View child = null;
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.layout_location_reading, null);
        TextView label_location = child.findViewById(R.id.label_location);
        LinearLayout l_reading = (LinearLayout) child.findViewById(R.id.ll_reading);
        final LinearLayout inner_layout = (LinearLayout) child.findViewById(R.id.innerlayout);
        final LinearLayout innerlayoutChild = (LinearLayout) child.findViewById(R.id.innerlayoutChild);
        label_location.setText(locations.getLocationName());
        // The reading container's view id is set to the location id.
        l_reading.setId(locations.getLocationId());
        double sumAverage = 0;
        View avgView = null;
        LayoutInflater avgInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        avgView = avgInflater.inflate(R.layout.layout_inner_avg, null);
        TextView averageLabel = avgView.findViewById(R.id.label);
        final TextView average = avgView.findViewById(R.id.tvText);

        averageLabel.setText("Average of " + locations.getLocationName());
        average.setText("0.0");
        innerlayoutChild.addView(avgView);
        // A reading count of 0 or less builds the location with no fields.
        for (int i = 0; i < locations.getTotalNumberOfReading(); i++) {

            View readingView = null;
            LayoutInflater readingInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            readingView = readingInflater.inflate(R.layout.layout_inner_edittext, null);

            final EditText et_location = readingView.findViewById(R.id.et_location);

            try {
                if (locations.getUserEditInput() != null) {
                    // Restores reading i from the saved list. If the list has fewer entries than
                    // readings, get(i) throws, and the catch skips the tag, focus and error steps
                    // for that field.
                    et_location.setText(locations.getUserEditInput().get(i));
                    // Runs once per restored field with the same list, so the last call decides
                    // what is shown.
                    calculateInnerAverage(average, locations, locations.getUserEditInput(), tvTextAvgTotal, q, tvAwardedRatingTxt, tvAwardedRatingValue, tvAwardedRatingTxtPer, tvAwardedRatingValuePer);
                }

                // The tag is question name, location name and index; it is what focusID stores, so
                // the field that had focus before a rebuild asks for it again.
                et_location.setTag(fragmentName + locations.getLocationName() + i);
                if (!focusID.isEmpty() && focusID.equalsIgnoreCase(et_location.getTag().toString())) {
                    et_location.requestFocus();
                }

                // Error flag 0 comes from a failed Save check and shows the fill-these-fields
                // message on the question header.
                if (locations.getUserEditError() == 0) {
                    headerName.setError(getString(R.string.offlinedyn_fill_these_fields));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The reading row's tag also includes the header text, which keeps it apart from the
            // field's own tag.
            readingView.setTag(fragmentName + locations.getLocationName() + headerName.getText() + i);

            inner_layout.addView(readingView);



            // On any focus change the field marks the location as edited and rebuilds its answer
            // list from every field in the row in order. Losing focus saves unless fromSnapShot is
            // set; gaining focus records the field's tag in focusID.
            et_location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    lastFocusedEditText = v;
                    try {
                        headerName.setError(null);
                    } catch (Exception e) {
                    }
                    locations.setUserEditError(1);

                    ArrayList<String> list = new ArrayList<>();
                    for (int k = 0; k < inner_layout.getChildCount(); k++) {
                        try {
                            EditText et_location = inner_layout.getChildAt(k).findViewById(R.id.et_location);
                            // Answers are stored as typed text, so empty fields stay in the list
                            // as "" and count in the averages.
                            list.add(k, "" + et_location.getText());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    locations.setUserEditInput(list);

                    if (!hasFocus) {

                        if (!fromSnapShot)
                            updateRealTime(0);
                    } else {
                        focusID = v.getTag().toString();
                    }

                }
            });
            // Each edit copies all readings of the location into its answers and recalculates the
            // displays; saving waits for the field to lose focus.
            et_location.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    try {

                        ArrayList<String> list = new ArrayList<>();
                        for (int k = 0; k < inner_layout.getChildCount(); k++) {

                            EditText et_location = inner_layout.getChildAt(k).findViewById(R.id.et_location);
                            list.add(k, "" + et_location.getText());

                        }
                        locations.setUserEditInput(list);
                        calculateInnerAverage(average, locations, locations.getUserEditInput(), tvTextAvgTotal, q, tvAwardedRatingTxt, tvAwardedRatingValue, tvAwardedRatingTxtPer, tvAwardedRatingValuePer);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


        }


        // The location view's tag joins question name, location name and header text.
        child.setTag(fragmentName + locations.getLocationName() + headerName.getText());
        ll_middle.addView(child);
        return sumAverage;
    }

    /**
     * Recalculates displays for a numeric location. The location average is the mean of its
     * readings; the question average is the mean of the location averages; a question whose name
     * contains "Infiltration" converts both with 20 / (value / 60 / 60). The rating shown is that
     * of a range whose from–to span contains the rounded question value.
     */
    void calculateInnerAverage(TextView avgView, Locations locations, ArrayList<String> list, TextView tvTextAvgTotal, Questions q, TextView tvAwardedRatingTxt, TextView tvAwardedRatingValue, TextView tvAwardedRatingTxtPer, TextView tvAwardedRatingValuePer) {

        // Displays are reset first, so a rating that no range matches stays 0.0 in white.
        avgView.setText("0.0");
        tvTextAvgTotal.setText("0.0");
        tvAwardedRatingValue.setText("0.0");
        tvAwardedRatingValue.setTextColor(Color.WHITE);
        tvAwardedRatingValuePer.setText("0.0");
        tvAwardedRatingValuePer.setTextColor(Color.WHITE);


        double sum = 0;
        // Empty readings are skipped in the sum but still count in the divisor. Example: "4", ""
        // and "6" give 10 / 3, shown as "3.33"; an empty list gives 0 / 0, which is NaN.
        for (int k = 0; k < list.size(); k++) {
            String value = list.get(k).toString().trim();
            if (!TextUtils.isEmpty(value)) {
                sum = sum + Double.parseDouble(value);
            }

        }
        double average = sum / list.size();

        // infiltration readings are converted to a rate before rounding
        avgView.setText(String.format("%.2f", (double) roundValueForCheckBoxes(q.getQuestionName().contains("Infiltration") ? (20) / (average / 60 / 60) : average)) + "");


        double avgTotal = 0;
        // Locations with no answers add nothing but still count in the divisor. Example: location
        // averages 3 and 5 with a third unanswered give 8 / 3, shown as "2.67".
        for (int i = 0; i < q.getLocations().size(); i++) {
            if (q.getLocations().get(i).getUserEditInput() != null) {

                double locationSum = 0;
                for (int j = 0; j < q.getLocations().get(i).getUserEditInput().size(); j++) {


                    try {
                        String value = q.getLocations().get(i).getUserEditInput().get(j).toString().trim();
                        if (!TextUtils.isEmpty(value)) {
                            locationSum += Double.parseDouble(value);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                }
                // A location whose answer list is empty gives 0 / 0, which makes the question
                // average NaN.
                avgTotal += locationSum / q.getLocations().get(i).getUserEditInput().size();
            }
        }

        avgTotal = avgTotal / q.getLocations().size();


        // Unlike the location average, the question average is shown unrounded with two decimals.
        tvTextAvgTotal.setText(String.format("%.2f", (q.getQuestionName().contains("Infiltration") ? (20) / (avgTotal / 60 / 60) : avgTotal)) + "");

        long awardedRating = 0;
        double awardedScore = 0;
        ArrayList<Long> ratings = new ArrayList<>();

        String colorCode = "000000", defaultColorCode = "000000";
        // Rounded once here; the range checks compare against this whole number.
        double roundedValue = roundValueForCheckBoxes(q.getQuestionName().contains("Infiltration") ? (20) / (avgTotal / 60 / 60) : avgTotal);

        // Every range's rating goes into ratings, so the percentage is taken against the highest
        // rating on offer. An empty ranges list makes Collections.max below throw
        // NoSuchElementException, and the callers catch it.
        for (int k = 0; k < q.getRanges().size(); k++) {
            ratings.add((long) (Double.parseDouble(q.getRanges().get(k).getRating().toString())));
            double min = Double.parseDouble(q.getRanges().get(k).getFrom().toString().trim());
            double max = Double.parseDouble(q.getRanges().get(k).getTo().toString().trim());

            // Both ends of the span are inclusive, and Range.create throws
            // IllegalArgumentException when from is greater than to. Where spans share an end, the
            // later range wins. Example: 0–2 rated 1 and 2–4 rated 2 give rating 2 for a value of
            // 2.
            Range<Double> range = Range.create(min, max);

            boolean inRange = range.contains(roundedValue);

            if (inRange) {
                awardedRating = (long) Double.parseDouble(q.getRanges().get(k).getRating().toString());
                tvAwardedRatingTxt.setText("Awarded Rating");
                tvAwardedRatingValue.setText(awardedRating + "");
                colorCode = q.getRanges().get(k).getColorCode().toString().trim();
                tvAwardedRatingValue.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? defaultColorCode : colorCode)));

                if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("-1")) {
                    tvAwardedRatingValue.setText("NA");
                    tvAwardedRatingValuePer.setText("NA");
                }
            }

        }


        // Formatted to two decimals. Example: rating 3 of a highest 4 gives "75.00%".
        awardedScore = ((double) awardedRating / Collections.max(ratings)) * 100;
        tvAwardedRatingTxtPer.setText("Awarded Score (%)");
        tvAwardedRatingValuePer.setText(String.format("%.2f", awardedScore) + "%");
        tvAwardedRatingValuePer.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));

        // A zero rating divided by a negative highest rating prints "-0.00%", and 0 / 0 prints
        // "NaN%"; both are shown as NA.
        if (tvAwardedRatingValuePer.getText().toString().trim().equalsIgnoreCase("-0.00%")) {
            tvAwardedRatingValuePer.setText("NA");
        }
        if (tvAwardedRatingValuePer.getText().toString().trim().equalsIgnoreCase("NaN%")) {
            tvAwardedRatingValuePer.setText("NA");
        }
        if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("NA")) {
            tvAwardedRatingValuePer.setText("NA");
        }

    }


    /**
     * Rounds halves up and other fractions down. Example: 2.5 gives 3, 2.49 gives 2, and -1.5
     * gives -1. NaN fails the comparison and becomes 0 through the int cast, and values beyond int
     * range clamp to its limits.
     */
    public int roundValueForCheckBoxes(double value) {

        if (Math.abs(value - Math.floor(value)) >= .5)
            return (int) Math.round(value);
        else
            return (int) Math.floor(value);

    }

    /**
     * Writes localData to the local database for this venue, assessment type and test condition.
     * With isSubmitted 1 it then marks the venue record and the test condition as completed, one
     * after the other, and shows the success dialog once all three writes succeed. venueInfoDb
     * must be set, or building the record throws.
     */
    private void updateRealTime(int isSubmitted) {

        localData.setIsSubmitted(isSubmitted);
        localData.setAssessmentType(assessmentType);
        localData.setAssessmentRequestId(assessmentRequestId);
        localData.setSubmittedBy(submittedBy);
        localData.setVenueId(venueId);

        // Only the value 1 counts as completed; any other value saves a draft.
        boolean isCompleted = isSubmitted == 1;

        // The test condition id is stored as text in the venue record and must parse as a long.
        AssessmentInfoDb assessmentInfoDb = new AssessmentInfoDb(venueInfoDb.getDbVenueId(), venueInfoDb.getDbAssessmentTypeId(), Long.parseLong(venueInfoDb.getDbTestConditionId()), localData, false, isCompleted);
        new SaveAssessmentQueryImplementation().createOrUpdateAssessment(assessmentInfoDb, new QueryResponse<Long>() {
            @Override
            public void onSuccess(Long response) {
                if (isCompleted) {
                    // Each completion step starts only after the previous one succeeds, so the
                    // dialog means all three writes are done.
                    new SaveVenueQueryImplementation().updateIsCompleted(true, Long.parseLong(venueInfoDb.getDbTestConditionId()), new QueryResponse<Long>() {
                        @Override
                        public void onSuccess(Long response) {
                            new TestConditionQueryImplementation().updateIsCompletedTestCondition(true, Long.parseLong(venueInfoDb.getDbTestConditionId()), new QueryResponse<Long>() {
                                @Override
                                public void onSuccess(Long response) {
                                    showSubmitAlert(getString(R.string.offlinedyn_assessment_success));
                                }

                                @Override
                                public void onFailure(String msg) {
                                }
                            });

                        }

                        @Override
                        public void onFailure(String msg) {


                        }
                    });
                }

            }

            @Override
            public void onFailure(String msg) {
                // Only a failure of the assessment write shows a toast; failures of the completion
                // steps show nothing.
                Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Index selections from the share spinner are ignored.
     */
    @Override
    public void selectedIndices(List<Integer> indices) {

    }

    /**
     * Echoes the chosen names in a snackbar, in List.toString form such as "[a, b]".
     */
    @Override
    public void selectedStrings(List<String> strings) {
        Snackbar.make(parentView, strings.toString() + "", Snackbar.LENGTH_LONG).show();

    }


    /**
     * Reuses the existing dialog if there is one and shows it only when hidden, so repeated calls
     * update the message without stacking dialogs. Back or an outside touch can dismiss it.
     */
    private void showLoading(String loadingMessage) {
        if (progressDialog == null) {


            progressDialog = new ProgressDialog(mAct, R.style.AppCompatAlertDialogStyle);
        }
        progressDialog.setMessage(loadingMessage);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

        }
    }


    /**
     * Routes each reply by endpoint name; names other than the two handled here are ignored.
     */
    @Override
    public void onSuccess(JsonObject jsonResponse, String apiName) {

        Gson gson = new Gson();
        switch (apiName) {
            case "Api/Consultant/Assessment/Submit":
                try {

                    // A successful submit finishes every activity in the task and opens a new
                    // dashboard; an unsuccessful one shows the server message. A malformed body is
                    // only logged, while any other exception shows the try-again toast.
                    SubmitAssesmentResponse response = gson.fromJson(jsonResponse, SubmitAssesmentResponse.class);
                    if (response.getIsSuccess()) {

                        mAct.finishAffinity();
                        Intent intent = new Intent();
                        intent.setClass(mAct, DashboardActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mAct, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mAct, R.string.offlinedyd_try_again, Toast.LENGTH_SHORT).show();
                }
                break;


            case "Api/Consultant/Assessment/GetSharedUsersList":

                // Not wrapped in a try, so an exception while parsing or reading this reply leaves
                // this method.
                GetSharedUserResponse getSharedUserResponse = gson.fromJson(jsonResponse, GetSharedUserResponse.class);
                if (getSharedUserResponse.getIsSuccess()) {
                    // The empty list is replaced at once by the response data, which may be null.
                    this.userlist = new ArrayList<>();
                    userlist = getSharedUserResponse.getData();
                    StringBuilder userValue = new StringBuilder();
                    // Users already shared in the recent assessment are marked selected when their
                    // email matches ignoring case, and their names are joined with ", " for the
                    // label.
                    if (getRecentAssessmentInfoResponse != null && getRecentAssessmentInfoResponse.getData() != null && getRecentAssessmentInfoResponse.getData().getShareTest() != null) {
                        ArrayList<Users> sharedUsers = getRecentAssessmentInfoResponse.getData().getShareTest().getmUsers();

                        if (sharedUsers != null)
                            try {
                                if (userlist != null) {
                                    String separator = "";
                                    for (int i = 0; i < userlist.size(); i++) {
                                        for (int j = 0; j < sharedUsers.size(); j++) {
                                            if (sharedUsers.get(j).getEmail().equalsIgnoreCase(userlist.get(i).getEmail())) {

                                                userlist.get(i).setIsSelected(true);
                                                userValue.append(separator);
                                                userValue.append(userlist.get(i).getName());
                                                separator = ", ";
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }


                    // Without matches the label falls back to the select-user string.
                    if (userValue.toString().trim().equalsIgnoreCase(""))
                        tvShareUser.setText(R.string.offlinedyn_selectuser);
                    else
                        tvShareUser.setText(userValue.toString());
                    try {
                        mAdapter = new GenreListAdapter(userlist, mAct);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mAct);

                    // The adapter is attached only if the share dialog has been opened before,
                    // since recyclerView is set there.
                    if (recyclerView != null && mAdapter != null) {
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }


                }
                break;
        }
    }


    /**
     * Unboxes the list in order. An empty list gives an empty array, and a null element throws
     * NullPointerException.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    @Override
    public void onError(JsonObject jsonResponse, String apiName) {

    }

    /**
     * Opens a full-width dialog listing userlist with a search box. Cancel closes it; Submit
     * closes it and writes the selected names, joined with ", ", to the share label.
     */
    private void showShareUserDialog() {

        dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_filter);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.filter_item_recycler_view);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);

        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A new adapter is built on each opening, from userlist as it stands now.
        mAdapter = new GenreListAdapter(userlist, mAct);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mAct);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                StringBuilder userValue = new StringBuilder();
                String separator = "";

                // Reads the adapter's selected list and keeps entries flagged as selected, in list
                // order.
                for (int i = 0; i < mAdapter.getSelectedList().size(); i++) {
                    if (mAdapter.getSelectedList().get(i).getIsSelected()) {
                        userValue.append(separator);
                        userValue.append(mAdapter.getSelectedList().get(i).getName());
                        separator = ", ";

                    }
                }


                if (userValue.toString().trim().equalsIgnoreCase(""))
                    tvShareUser.setText("Select User");
                else
                    tvShareUser.setText(userValue.toString());
            }
        });

        final EditText editText = dialog.findViewById(R.id.et_search);


        // Each keystroke passes the full text to the adapter's filter.
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (mAdapter != null)
                    mAdapter.getFilter().filter(String.valueOf(s));

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        dialog.show();
    }

    /**
     * Passes results to EasyImage; a picked file opens the note dialog, and picker errors are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, mAct, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {

                openAddNoteDialog(imageFile);

            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }
        });
    }

    /**
     * Asks for a note before keeping the photo. Save needs a non-empty note; it closes the dialog,
     * compresses the image with default options and stores it with the note at imageClickPosition
     * of localData's image list, then redraws the photo slots and saves.
     */
    private void openAddNoteDialog(File imageFile) {
        final Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so Save or Cancel are the only ways out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_add_note);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        final EditText addNotes = (EditText) dialog.findViewById(R.id.add_note_comment);
        final Button saveButton = dialog.findViewById(R.id.save_notes);
        Button save_cancels = dialog.findViewById(R.id.save_cancels);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(addNotes.getText().toString())) {
                    dialog.dismiss();

                    Utility.hideKeyboard(mAct);
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    Tiny.getInstance().source(imageFile.getAbsolutePath()).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {

                            // isSuccess is not checked; the output path is used as it arrives.
                            File f = new File(outfile);

                            ArrayList<AssessmentImages> assessmentImages;
                            // The stored list is changed in place when there is one; otherwise a
                            // new list is started.
                            if (localData.getAssessmentImages() != null)
                                assessmentImages = localData.getAssessmentImages();
                            else
                                assessmentImages = new ArrayList<>();

                            AssessmentImages assessmentImage = new AssessmentImages();
                            assessmentImage.setComment(addNotes.getText().toString());
                            assessmentImage.setFileUrl(f.getAbsolutePath());
                            try {

                                // Replaces the image in the tapped slot. For the add tile the
                                // index equals the list size, so remove throws, the catch ignores
                                // it and add appends. Example: with 2 images, tapping slot 3
                                // (index 2) gives 3 images; tapping slot 2 replaces the second.
                                assessmentImages.remove(imageClickPosition);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            assessmentImages.add(imageClickPosition, assessmentImage);

                            localData.setAssessmentImages(assessmentImages);
                            // Redraws the existing photo section in place, so this works only
                            // while the last category is on screen.
                            updatePhotoSection(null, localData.getAssessmentImages());
                            // Saves as a draft, not submitted.
                            updateRealTime(0);

                        }
                    });
                } else {
                    Toast.makeText(mAct, R.string.offlinedyns_addnote, Toast.LENGTH_SHORT).show();
                }

            }
        });
        save_cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Redraws the photo section already in mainLayout, found by its "images" tag, from the given
     * list. With n images, slots 1 to n show photos with remove buttons and slot n + 1 shows the
     * add tile; with 6, all slots show photos.
     */
    private void updatePhotoSection(QuestionCategories questionCategories, ArrayList<AssessmentImages> assessmentImages) {
        View photoSection = null;

        // The list is written back to localData before drawing, so the two always match.
        localData.setAssessmentImages(assessmentImages);

        photoSection = mainLayout.findViewWithTag("images");


        FlowLayout flowLayout = photoSection.findViewById(R.id.flowlayout);
        ImageView headerCollapseView = photoSection.findViewById(R.id.headerCollapseView);


        // The slot fields are rebound to this section so the click handlers and the next redraw
        // use the same views.
        img1 = photoSection.findViewById(R.id.img1);
        img2 = photoSection.findViewById(R.id.img2);
        img3 = photoSection.findViewById(R.id.img3);
        img4 = photoSection.findViewById(R.id.img4);
        img5 = photoSection.findViewById(R.id.img5);
        img6 = photoSection.findViewById(R.id.img6);


        root1 = photoSection.findViewById(R.id.root1);
        root2 = photoSection.findViewById(R.id.root2);
        root3 = photoSection.findViewById(R.id.root3);
        root4 = photoSection.findViewById(R.id.root4);
        root5 = photoSection.findViewById(R.id.root5);
        root6 = photoSection.findViewById(R.id.root6);


        btn_close1 = photoSection.findViewById(R.id.btn_close1);
        btn_close2 = photoSection.findViewById(R.id.btn_close2);
        btn_close3 = photoSection.findViewById(R.id.btn_close3);
        btn_close4 = photoSection.findViewById(R.id.btn_close4);
        btn_close5 = photoSection.findViewById(R.id.btn_close5);
        btn_close6 = photoSection.findViewById(R.id.btn_close6);

        if (localData.getAssessmentImages() != null) {
            if (localData.getAssessmentImages().size() > 0) {

                // One image: slot 1 shows the photo with its remove button, slot 2 is the add
                // tile, and the rest are hidden.
                if (localData.getAssessmentImages().size() == 1) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.GONE);
                    root4.setVisibility(View.GONE);
                    root5.setVisibility(View.GONE);
                    root6.setVisibility(View.GONE);


                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.GONE);
                    btn_close3.setVisibility(View.GONE);
                    btn_close4.setVisibility(View.GONE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);

                    try {
                        // Loads the file from its stored path, with a placeholder while loading;
                        // an exception stops the rest of this try block.
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        img2.setImageResource(R.drawable.ic_add);
                        img2.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img3.setImageResource(R.drawable.ic_add);
                        img3.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Two images: slots 1–2 show photos with remove buttons, slot 3 is the add tile.
                if (localData.getAssessmentImages().size() == 2) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.GONE);
                    root5.setVisibility(View.GONE);
                    root6.setVisibility(View.GONE);


                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.GONE);
                    btn_close4.setVisibility(View.GONE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);


                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        img3.setImageResource(R.drawable.ic_add);
                        img3.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Three images: slots 1–3 show photos, slot 4 is the add tile.
                if (localData.getAssessmentImages().size() == 3) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.GONE);
                    root6.setVisibility(View.GONE);


                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.GONE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);


                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Four images: slots 1–4 show photos, slot 5 is the add tile.
                if (localData.getAssessmentImages().size() == 4) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.GONE);


                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.VISIBLE);
                    btn_close5.setVisibility(View.GONE);
                    btn_close6.setVisibility(View.GONE);


                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(3).getFileUrl())).placeholder(R.drawable.loadingb).into(img4);
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Five images: slots 1–5 show photos, slot 6 is the add tile.
                if (localData.getAssessmentImages().size() == 5) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.VISIBLE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.VISIBLE);
                    btn_close5.setVisibility(View.VISIBLE);
                    btn_close6.setVisibility(View.GONE);

                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(3).getFileUrl())).placeholder(R.drawable.loadingb).into(img4);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(4).getFileUrl())).placeholder(R.drawable.loadingb).into(img5);


                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Six images fill every slot, so no add tile remains and no further photo can be
                // added.
                if (localData.getAssessmentImages().size() == 6) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.VISIBLE);

                    btn_close1.setVisibility(View.VISIBLE);
                    btn_close2.setVisibility(View.VISIBLE);
                    btn_close3.setVisibility(View.VISIBLE);
                    btn_close4.setVisibility(View.VISIBLE);
                    btn_close5.setVisibility(View.VISIBLE);
                    btn_close6.setVisibility(View.VISIBLE);

                    // All six remove buttons are shown, so any image can be removed, which brings
                    // the add tile back.
                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(3).getFileUrl())).placeholder(R.drawable.loadingb).into(img4);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(4).getFileUrl())).placeholder(R.drawable.loadingb).into(img5);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(5).getFileUrl())).placeholder(R.drawable.loadingb).into(img6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            } else {
                // An empty list shows only slot 1 as the add tile; every image is reset to the
                // plus icon.
                root1.setVisibility(View.VISIBLE);
                root2.setVisibility(View.GONE);
                root3.setVisibility(View.GONE);
                root4.setVisibility(View.GONE);
                root5.setVisibility(View.GONE);
                root6.setVisibility(View.GONE);

                btn_close1.setVisibility(View.GONE);
                btn_close2.setVisibility(View.GONE);
                btn_close3.setVisibility(View.GONE);
                btn_close4.setVisibility(View.GONE);
                btn_close5.setVisibility(View.GONE);
                btn_close6.setVisibility(View.GONE);

                img1.setImageResource(R.drawable.ic_add);
                img1.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                img2.setImageResource(R.drawable.ic_add);
                img2.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                img3.setImageResource(R.drawable.ic_add);
                img3.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                img4.setImageResource(R.drawable.ic_add);
                img4.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                img5.setImageResource(R.drawable.ic_add);
                img5.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));
                img6.setImageResource(R.drawable.ic_add);
                img6.setBackground(mAct.getResources().getDrawable((R.drawable.border_bg)));

                // INVISIBLE overrides the GONE set above and keeps the button's space in the
                // layout.
                btn_close1.setVisibility(View.INVISIBLE);
            }

        } else {
            // A null list shows slot 1 and hides its remove button, leaving the other slots as
            // they are.
            root1.setVisibility(View.VISIBLE);
            btn_close1.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Builds the photo section for the last category from localData's images and wires its
     * collapse toggle, remove buttons and slot taps. Unlike updatePhotoSection, it only shows the
     * needed roots and hides the add tile's remove button, so the other visibilities come from the
     * layout.
     */
    private void addPhotoSection(QuestionCategories questionCategories) {
        View child;
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        child = inflater.inflate(R.layout.layout_photo_upload, null);


        FlowLayout flowLayout = child.findViewById(R.id.flowlayout);
        ImageView headerCollapseView = child.findViewById(R.id.headerCollapseView);


        img1 = child.findViewById(R.id.img1);
        img2 = child.findViewById(R.id.img2);
        img3 = child.findViewById(R.id.img3);
        img4 = child.findViewById(R.id.img4);
        img5 = child.findViewById(R.id.img5);
        img6 = child.findViewById(R.id.img6);


        root1 = child.findViewById(R.id.root1);
        root2 = child.findViewById(R.id.root2);
        root3 = child.findViewById(R.id.root3);
        root4 = child.findViewById(R.id.root4);
        root5 = child.findViewById(R.id.root5);
        root6 = child.findViewById(R.id.root6);


        btn_close1 = child.findViewById(R.id.btn_close1);
        btn_close2 = child.findViewById(R.id.btn_close2);
        btn_close3 = child.findViewById(R.id.btn_close3);
        btn_close4 = child.findViewById(R.id.btn_close4);
        btn_close5 = child.findViewById(R.id.btn_close5);
        btn_close6 = child.findViewById(R.id.btn_close6);


        // Collapses or expands the flow of slots and swaps the plus and minus icons.
        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowLayout.getVisibility() == View.VISIBLE) {
                    flowLayout.setVisibility(View.GONE);

                    headerCollapseView.setImageResource(R.drawable.ic_add);

                } else {
                    flowLayout.setVisibility(View.VISIBLE);

                    headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });


        if (localData.getAssessmentImages() != null) {
            if (localData.getAssessmentImages().size() > 0) {

                // With one image, slot 2 becomes the add tile and its remove button is hidden.
                if (localData.getAssessmentImages().size() == 1) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);


                    btn_close2.setVisibility(View.GONE);
                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (localData.getAssessmentImages().size() == 2) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);


                    btn_close3.setVisibility(View.GONE);
                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (localData.getAssessmentImages().size() == 3) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);


                    btn_close4.setVisibility(View.GONE);
                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (localData.getAssessmentImages().size() == 4) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);


                    btn_close5.setVisibility(View.GONE);
                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(3).getFileUrl())).placeholder(R.drawable.loadingb).into(img4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                if (localData.getAssessmentImages().size() == 5) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.VISIBLE);

                    // With five images, slot 6 is the add tile, so only its remove button is
                    // hidden.
                    btn_close6.setVisibility(View.GONE);

                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(3).getFileUrl())).placeholder(R.drawable.loadingb).into(img4);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(4).getFileUrl())).placeholder(R.drawable.loadingb).into(img5);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Six images: every slot shows a photo, and no add tile remains.
                if (localData.getAssessmentImages().size() == 6) {
                    root1.setVisibility(View.VISIBLE);
                    root2.setVisibility(View.VISIBLE);
                    root3.setVisibility(View.VISIBLE);
                    root4.setVisibility(View.VISIBLE);
                    root5.setVisibility(View.VISIBLE);
                    root6.setVisibility(View.VISIBLE);
                    try {
                        Picasso.get().load(new File(localData.getAssessmentImages().get(0).getFileUrl())).placeholder(R.drawable.loadingb).into(img1);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(1).getFileUrl())).placeholder(R.drawable.loadingb).into(img2);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(2).getFileUrl())).placeholder(R.drawable.loadingb).into(img3);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(3).getFileUrl())).placeholder(R.drawable.loadingb).into(img4);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(4).getFileUrl())).placeholder(R.drawable.loadingb).into(img5);
                        Picasso.get().load(new File(localData.getAssessmentImages().get(5).getFileUrl())).placeholder(R.drawable.loadingb).into(img6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else {
                root1.setVisibility(View.VISIBLE);

                btn_close1.setVisibility(View.INVISIBLE);
            }

        } else {
            root1.setVisibility(View.VISIBLE);
            btn_close1.setVisibility(View.INVISIBLE);
        }

        // Removing index 0 shifts later images down one place; the section is redrawn and the list
        // saved as a draft.
        btn_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localData.getAssessmentImages().remove(0);
                updatePhotoSection(null, localData.getAssessmentImages());
                updateRealTime(0);

            }
        });
        // Button 2 removes index 1, and so on; the button is shown only when an image exists at
        // that index.
        btn_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localData.getAssessmentImages().remove(1);
                updatePhotoSection(null, localData.getAssessmentImages());
                updateRealTime(0);

            }
        });
        btn_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localData.getAssessmentImages().remove(2);
                updatePhotoSection(null, localData.getAssessmentImages());
                updateRealTime(0);

            }
        });
        btn_close4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localData.getAssessmentImages().remove(3);
                updatePhotoSection(null, localData.getAssessmentImages());
                updateRealTime(0);

            }
        });
        btn_close5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localData.getAssessmentImages().remove(4);
                updatePhotoSection(null, localData.getAssessmentImages());
                updateRealTime(0);

            }
        });

        btn_close6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localData.getAssessmentImages().remove(5);
                updatePhotoSection(null, localData.getAssessmentImages());
                updateRealTime(0);

            }
        });


        // Tapping a slot records its index so the picked photo is stored there, then opens the
        // picker.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickPosition = 0;
                takePhotoFromCamera();
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickPosition = 1;
                takePhotoFromCamera();
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickPosition = 2;
                takePhotoFromCamera();
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickPosition = 3;
                takePhotoFromCamera();
            }
        });
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickPosition = 4;
                takePhotoFromCamera();
            }
        });
        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickPosition = 5;
                takePhotoFromCamera();
            }
        });


        // updatePhotoSection finds this section by the "images" tag, so the tag must stay in step
        // with that lookup.
        child.setTag("images");
        mainLayout.addView(child);

    }


    /**
     * Reads the permission preferences, then opens the camera and gallery chooser only when
     * getPermissionAllowedForCameraAndLibrary returns false; a true result does nothing here.
     */
    private void takePhotoFromCamera() {
        permissionStatus = mAct.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        if (new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(mAct)) {


        } else {
            //Take Photo
            EasyImage.openChooserWithGallery(mAct, getString(R.string.offlinedyns_selectphoto), 0);


        }

    }

    /**
     * Finds the MediaStore content URI for a file by matching its absolute path in the DATA
     * column. A match returns a URI ending in the row id; no match inserts a new row if the file
     * exists and returns that URI; a missing file returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            // The URI is built from the fixed external images path plus the row id.
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * Handles the camera and library permission reply. If all are granted it retries the photo
     * flow; if some are refused and a rationale should be shown, a dialog offers to ask again;
     * otherwise it retries the photo flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case RTPermissionHelper.REQUEST_CODE:
                // Starts false, so an empty result array counts as refused; the first refusal
                // stops the loop.
                boolean allgranted = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }
                if (allgranted) {
                    takePhotoFromCamera();
                } else {

                    // Only the first required permission decides whether the rationale dialog
                    // appears.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mAct, RTPermissionHelper.permissionsRequired[0])) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                        builder.setTitle(R.string.offlinedyns_multiple_permission);

                        builder.setMessage(R.string.offlinedyns_permission_camera);
                        builder.setPositiveButton(R.string.offlinedydns_grant, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Asks again with the same permissions and request code, so the
                                // reply comes back to this method.
                                ActivityCompat.requestPermissions(mAct,
                                        RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE);
                            }
                        });
                        builder.setNegativeButton(R.string.offlinedyns_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();

                            }
                        });

                        builder.show();

                    } else {
                        // With no rationale to show, the photo flow is run again without a dialog.
                        takePhotoFromCamera();
                    }


                }


                break;
        }
    }


}
