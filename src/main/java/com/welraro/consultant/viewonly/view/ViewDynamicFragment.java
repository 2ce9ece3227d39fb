/*
 * Shows one saved assessment report and keeps it in step with a Firestore document named by the
 * assessment request id. The venue page is built first from the GetDetailById reply. That reply
 * also sets assessmentRequestId, venueId and the document reference testData, so category pages
 * can only be drawn after it arrives. For a category page, refreshView merges report figures into
 * localData and draws each question with its readings or options, score table and graph. Its
 * snapshot listener then redraws those views in place when the document changes. Edits to
 * readings, answers, images, observation and summary write the whole of localData back;
 * fromSnapShot stops redraws from writing back.
 */
package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Range;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nex3z.flowlayout.FlowLayout;
import com.welraro.consultant.R;
import com.welraro.consultant.are.AREditText;
import com.welraro.consultant.are.styles.toolbar.IARE_Toolbar;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Bold;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_ListBullet;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Underline;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.GetRecentAssessmentInfoResponse;
import com.welraro.consultant.extra_work.venue_detailed.AddConditionResponse;
import com.welraro.consultant.groundreport.view.FilterGraphActivity;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.multiple_image_list.view.ImageListAdapter;
import com.welraro.consultant.multiple_image_list.view.interfaces.OnCloseBtnClickListener;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.WeatherData;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;
import com.welraro.consultant.self_assessment.model.saveVenue.Users;
import com.welraro.consultant.self_assessment.model.savedRes.SavedVenue;
import com.welraro.consultant.self_assessment.model.sharedUsersList.GetSharedUserResponse;
import com.welraro.consultant.self_assessment.model.submitAssessment.SubmitAssesmentResponse;
import com.welraro.consultant.self_assessment.model.weather.WeatherResponse;
import com.welraro.consultant.self_assessment.view.GenreListAdapter;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.RTPermissionHelper;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.viewonly.model.AssessmentReportOutputViewModel;
import com.welraro.consultant.viewonly.model.LocationGraph;
import com.welraro.consultant.viewonly.model.Ranges;
import com.welraro.consultant.viewonly.model.RangesMobile;
import com.welraro.consultant.viewonly.model.ViewDetailByIDResponse;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import info.hoang8f.android.segmented.SegmentedGroup;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets up the fragment's arguments, creates the layout view, hides the bottom navigation
 * while the keyboard is open, and requests the shared user list.
 *
 * Fragment that shows one venue report as an editable form. It loads the report by id, fills the
 * usage, lighting and under-soil heating sections, and posts edits back as a venue save. It
 * receives share-list selections as a MultiSelectionSpinner listener.
 *
 * Read-only view of a dynamic assessment form. Question categories from localData are rendered
 * into mainLayout, and the Save button checks every location before returning to the dashboard.
 *
 * Shows one assessment category read-only. The page is built from the Firestore document testData,
 * merged with report figures from viewDetailByIDResponse, and kept current by a snapshot listener.
 *
 * Builds the read-only assessment view: radio questions with per-location and overall averages,
 * awarded rating and score, the score table, and start and end weather blocks.
 *
 * Fragment that builds category sections into mainLayout. Each photo section shows up to six image
 * slots plus an add slot.
 *
 * This fragment shows assessment data read-only. The observation and executive summary are edited
 * through pop-up editor dialogs, and images are listed in a grid dialog.
 */
public class ViewDynamicFragment extends Fragment implements

        MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {
    /**
     * Bundle key under which newInstance stores the fragment name; onCreate reads it back through
     * the same constant, so the key and the lookup stay paired.
     */
    private static final String ARG_FRAGMENT_NAME = "param1";
    private static final String ARG_VENUE_NAME = "venueName";

    private String mParam1;
    private String mParam2;

    //region Declare
    private FirebaseFirestore db;
    /**
     * Firestore document db.collection(firestoreId).document(assessmentRequestId). It is assigned
     * when the GetDetailById reply arrives and a Firestore id is stored in preferences.
     * refreshView, updateRealTime and the snapshot listener all dereference it, so it must be set
     * before a category page is drawn.
     */
    private DocumentReference testData;
    /**
     * Registration returned by addSnapshotListener in refreshView. Keeping it lets the next
     * refreshView and onDestroyView remove the listener, so only one category page follows the
     * document at a time.
     */
    private ListenerRegistration snapshotListener;
    private View parentView;
    /**
     * Working copy of the assessment that the views read and edit. refreshView first sets it to
     * the Data passed in, and a document read may then replace it. updateRealTime writes it to
     * testData as a whole, so whatever it holds when a write happens becomes the document.
     */
    private Data localData;
    /**
     * Vertical container for every generated view of the current page. Lookups by tag search only
     * inside it: question id, "Observation", "executiveSummary", the weather tag, category name
     * plus "images", and the graph tags.
     */
    private LinearLayout mainLayout;
    private String fragmentName;
    private String venueName;
    /**
     * id is the report id put into the GetDetailById url. venueId starts from the arguments and is
     * then replaced by the venue id in the reply, which passes through intValue first.
     */
    private long id, venueId;
    private SharedPreferences permissionStatus;
    /**
     * Starts as null. While it is null, callSaveVenueAPI builds the usage, lighting and heating
     * sections without their ids, and the shared-user reply preselects no users.
     */
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse = null;
    private AddConditionResponse addConditionResponse = null;
    private MultiSelectionSpinner multiSelectionSpinner;
    /**
     * Set to the reading field whose focus changed most recently, whether it gained or lost focus.
     */
    private View lastFocusEditText;
    /**
     * User id from the stored login response, read while the GetDetailById reply is handled.
     */
    private String submittedBy;
    private Activity mAct;
    private RecyclerView recyclerView;
    private RecyclerView imageRecyclerView;
    private RichEditor richEditor;
    /**
     * At most one loading dialog exists at a time. showLoading reuses it and only updates its
     * message, and dismissLoading clears it so the next call creates a fresh one.
     */
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private ImageListAdapter imageListAdapter;
    /**
     * Parsed GetDetailById reply. Category pages match its report rows to questions by question
     * id, and both average calculations read its report date to find this report's graph point. It
     * must be non-null before refreshView draws a category page.
     */
    private ViewDetailByIDResponse viewDetailByIDResponse = null;
    /**
     * Users returned by GetSharedUsersList. Their selection flags are set from earlier share data
     * and read back when a venue save builds its user list by position.
     */
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private Call<JsonObject> apicall;
    private int lastpick;
    /**
     * Created in openAllImageDialog and handed to every ImageListAdapter built afterwards,
     * including the one built after an upload.
     */
    private OnCloseBtnClickListener onCloseBtnClickListener;

    /**
     * The six slot views of the photo section. updatePhotoSection looks them up again on every
     * call, so they belong to the photo section of the latest page that was drawn.
     */
    private ImageView btn_close1;
    private ImageView btn_close2;
    private ImageView btn_close3;
    private ImageView btn_close4;
    private ImageView btn_close5;
    private ImageView btn_close6;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private FrameLayout root1;
    private FrameLayout root2;
    private FrameLayout root3;
    private FrameLayout root4;
    private FrameLayout root5;
    private FrameLayout root6;
    /**
     * Overwritten by each addGraph call. Each icon keeps its own click listener, which holds the
     * question and graph it was created for.
     */
    private ImageView filterGraphIcon;
    private TextView noImageTv;
    private TextView title;
    /**
     * Label in the venue page that lists the chosen share users, or "Select User" when none are
     * chosen; tapping it opens the share dialog.
     */
    private TextView tvShareUser;

    /**
     * Tag of the text field that last had focus. Empty means there is none to clear.
     * An empty value means no editor is asked to take focus.
     */
    String focusID = "";
    /**
     * Request id taken from the report, 0 until the reply arrives. It names the Firestore document
     * and is sent with every venue save, submit and recent-info call.
     */
    private long assessmentRequestId = 0l;
    ArrayList<String> selectedUserList = new ArrayList<>();
    private int imageClickPosition = 0;

    /**
     * Share-dialog adapter. It is rebuilt from userlist when the shared-user reply arrives and
     * each time the dialog opens; callSaveVenueAPI reads its selection list.
     */
    private GenreListAdapter mAdapter;
    private String cityName = "";
    /**
     * Assessment type id as a string, from the reply. It is stamped on localData before each
     * render and write, and sent with the submit call.
     */
    private String assessmentType = "";
    private String reportNo = "";
    private String reportDate = "";
    private String numberOfLastTestVar;
    private String WeatherLatitude = "";
    private String WeatherLongitude = "";

    /**
     * This is the number of entries in headerQuestions. Its keys are "1" to this value as strings.
     */
    int headerCount = 0;
    /**
     * Maps "1" to "headerCount" to the questions drawn on the current page, in drawing order. The
     * map is not cleared when a page is redrawn, so older entries above the new headerCount stay
     * but fall outside the range that CloseHeaderCollapseView reads.
     */
    HashMap<String,Questions> headerQuestions = new HashMap<>();
    /**
     * True only while a snapshot event is being applied.
     * When true, saving a summary or observation dialog updates localData and the preview but
     * skips updateRealTime.
     */
    boolean fromSnapShot = false;
    StorageReference storageRef;
    //endregion
    public static ViewDynamicFragment newInstance(String fragmentName, String venueName,String venueId,String reportNumber,long id) {
        // venueId travels as a String and onCreate parses it to long. reportNumber is stored under
        // its own key, and id is stored as a long.
        ViewDynamicFragment fragment = new ViewDynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT_NAME, fragmentName);
        args.putString(ARG_VENUE_NAME, venueName);
        args.putString("venueId",venueId);
        args.putString("reportNumber",reportNumber);
        args.putLong("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read once here. Without arguments, fragmentName, venueName, venueId and id
        // keep their defaults.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentName  = getArguments().getString(ARG_FRAGMENT_NAME);
            venueName = getArguments().getString(ARG_VENUE_NAME);
            // Long.parseLong throws NumberFormatException when the venueId argument is missing or
            // not a plain number, so newInstance must be given digits.
            venueId = Long.parseLong(getArguments().getString("venueId"));
            id = getArguments().getLong("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        // The hosting activity is kept in mAct. Later callbacks use it for inflating, preferences,
        // dialogs and the activity's own views.
        mAct = getActivity();
        // Firestore and Storage handles are taken before setUI, because the GetDetailById reply
        // started by setUI uses db to build testData.
        db = FirebaseFirestore.getInstance();
        storageRef =  FirebaseStorage.getInstance().getReference();

        // Builds the venue page and starts the report request at once, so the reply may arrive
        // before or after the layout listener below is added.
        setUI();
        // Runs on every layout pass of the fragment's tree and compares the visible window frame
        // with the root height to guess whether the soft keyboard is open.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = parentView.getRootView().getHeight();
                // The keyboard height is the root height minus the bottom of the visible frame.
                // Example: a root of 2000 px and a visible bottom of 1400 px give 600 px, which is
                // above 15% (300 px), so the navigation bar is hidden.
                int keypadHeight = screenHeight - r.bottom;
                // The activity is cast to HelperActivity and must contain a view with id
                // navigation; otherwise the cast or setVisibility throws on the first layout pass.
                BottomNavigationView navigation = (BottomNavigationView) ((HelperActivity)mAct).findViewById(R.id.navigation);
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    navigation.setVisibility(View.GONE);
                }
                else {
                    // keyboard is closed
                    navigation.setVisibility(View.VISIBLE);
                }
            }
        });
        return parentView;
    }
    private void setUI() {
        // mainLayout must be found before addCustomVenueView, which adds the venue page into it.
        mainLayout = (LinearLayout) parentView.findViewById(R.id.mainLayout);
        addCustomVenueView(fragmentName);

    }

    private void callSharedUserListAPI() {
        // Without a stored token nothing is requested and the share list stays empty.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct,
                "TOKEN_RESPONSE", TokenResponse.class);
        String authorization;
        if (tokenResponse != null) {
            authorization = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
            // call api to get shared users

            String key = "Api/Consultant/Assessment/GetSharedUsersList";
            // The reply comes back through onSuccess with this key as its type, so the key string
            // must stay equal to the case label there.
            WebServiceCaller.callWebApiCallFormHeader(key, authorization, (HelperActivity) mAct, this);


        }
    }


    private void addCustomVenueView(String venueName) {
        // Builds the venue page from layout_venue_info, wires its toggles, computed fields and
        // save button, adds it to mainLayout, and then requests the report that fills it.
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.layout_venue_info, null);
        ImageView usageToggle = addView.findViewById(R.id.viewUsages);
        LinearLayout llSubUsage = addView.findViewById(R.id.llUsages);
        LinearLayout llLighting = addView.findViewById(R.id.llLighting);
        TextView tvVenueName = addView.findViewById(R.id.tvVenueName);
        TextView tvDate = addView.findViewById(R.id.tvDate);
        TextView tvReportNumber = addView.findViewById(R.id.tvReportNumber);
        multiSelectionSpinner = addView.findViewById(R.id.spShareTest);
        tvShareUser = addView.findViewById(R.id.tvShareUser);

        LinearLayout shareLayout = addView.findViewById(R.id.shareLayout);
        // The share row is hidden, but its label and spinner are still wired, and the save call
        // still reads the adapter's selection.
        shareLayout.setVisibility(View.GONE);

        tvShareUser.setOnClickListener(view -> {
            CustomFilterDialog();
        });

        EditText etRugby = addView.findViewById(R.id.etRugby);
        EditText etFootball = addView.findViewById(R.id.etFootball);

        EditText etTraningHours = addView.findViewById(R.id.etTraningHours);
        EditText etAccumulativeHours = addView.findViewById(R.id.etAccumulativeHours);
        // The accumulative-hours field is hidden but is still filled with the total when the
        // report loads.
        etAccumulativeHours.setVisibility(View.GONE);
        EditText etUsageNumber = addView.findViewById(R.id.etUsageNumber);
        EditText etTotalHours = addView.findViewById(R.id.etTotalHours);
        EditText etRigsNumber = addView.findViewById(R.id.etRigsNumber);
        EditText etModelNumber = addView.findViewById(R.id.etModelNumber);
        EditText etLightingHr = addView.findViewById(R.id.etLightingHr);
        Button btnNext = addView.findViewById(R.id.btnNext);
        Spinner spBulType = addView.findViewById(R.id.spBulbType);
        // Position 0 is the fixed label "N/A" and positions 1 to 3 are resource labels. The load
        // code selects 0 to 3 by matching "N/A", "HPS" and "LED", so this order and that mapping
        // must stay aligned.
        final String[] bulbtype = {"N/A", getString(R.string.viewdyn_bulb_hps), getString(R.string.viewdyn_bulb_led), getString(R.string.viewdyn_bulb_both)};
        ArrayAdapter bulbTypeAdapter = new ArrayAdapter<String>(mAct, R.layout.spinner_layout_view, bulbtype);
        bulbTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spBulType.setAdapter(bulbTypeAdapter);
        // Selecting a bulb type does nothing at once; the selected label is read when the venue is
        // saved.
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

        // Position 0 is the "no" label and position 1 the "yes" label. The load code selects 1
        // when the server says an air system is present.
        final String[] airSystemOptions = {getString(R.string.viewdyn_airtype_no), getString(R.string.viewdyn_airtype_yes)};
        ArrayAdapter airSystemAdapter = new ArrayAdapter<String>(mAct, R.layout.spinner_layout_view, airSystemOptions);
        airSystemAdapter.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spSubAir.setAdapter(airSystemAdapter);

        // Usage and lighting sections start open, with the usage toggle showing the collapse icon.
        llSubUsage.setVisibility(View.VISIBLE);
        usageToggle.setImageResource(R.drawable.ic_remove_black_24dp);
        llLighting.setVisibility(View.VISIBLE);

        usageToggle.setOnClickListener(view -> {
            if (llSubUsage.getVisibility() == View.VISIBLE) {
                llSubUsage.setVisibility(View.GONE);
                usageToggle.setImageResource(R.drawable.ic_add);
            } else {
                llSubUsage.setVisibility(View.VISIBLE);
                usageToggle.setImageResource(R.drawable.ic_remove_black_24dp);
            }

        });

        spSubAir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The shown label is compared with the literal "Yes", ignoring case. The name row
                // appears only when the yes resource reads that way, and the same comparison also
                // decides isAirSystem and one validation rule.
                if (adapterView.getItemAtPosition(i).toString().equalsIgnoreCase("Yes")) {
                    // The visibility change is posted to the field's message queue, so it runs
                    // after the current selection callback returns.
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

        // The heating details are shown only while the switch is on; the field values stay in
        // place when they are hidden.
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

        // Selections from the multi-select spinner reach selectedStrings and selectedIndices on
        // this fragment.
        multiSelectionSpinner.setListener(this);

        mainLayout.addView(addView);

        // With true, every control under mainLayout becomes clickable and enabled. The three
        // section switches only get setClickable(true), because they take the other branch in
        // disableEnableControls.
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

        // Checking the box enables the football field and fills it with the usage number times
        // 2.0. A blank usage number counts as 0, so usage 4 gives 8 and a blank gives 0.
        // Unchecking disables and empties the field.
        cbFootball.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                etFootball.setEnabled(true);

                // The conditional gives either 0 or the trimmed text; prefixing "" turns it into a
                // string such as "0" or "4" for parseDouble. Text that is not a number throws
                // here, and nothing catches it.
                Double value = Double.parseDouble(("" + (etUsageNumber.getText().toString().trim().isEmpty() ? 0 : etUsageNumber.getText().toString().trim())).trim()) * 2.0;
                // This formatter hides a trailing ".0" and grouping separators and keeps up to
                // three fraction digits, so 8.0 shows as "8" and 1234.5 as "1234.5".
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                df.setGroupingUsed(false);
                etFootball.setText(df.format(value) + "");
            } else {
                etFootball.setEnabled(false);
                etFootball.setText("");
            }
        });
        // Rugby uses a factor of 2.5, so usage 4 gives 10 and usage 3 gives 7.5.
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

        // Only the usage number has this watcher. Changing training hours or a checkbox does not
        // recompute the total; it changes only when this field is edited.
        etUsageNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each checked sport field is refreshed from the new usage number before the total
                // is summed, so the total uses the updated sport values.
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

                // Total = rugby + football + training hours, with blanks taken as 0. Example:
                // usage 4 with both boxes checked and 3 training hours gives 10 + 8 + 3 = 21. A
                // parse failure is caught and leaves 0.
                double totalValue = 0.0;
                try {
                    totalValue = (Double.parseDouble(etRugby.getText().toString().equalsIgnoreCase("") ? "0.0" : etRugby.getText().toString()) +
                            Double.parseDouble(etFootball.getText().toString().equalsIgnoreCase("") ? "0.0" : etFootball.getText().toString()) +
                            Double.parseDouble(etTraningHours.getText().toString().equalsIgnoreCase("") ? "0.0" : etTraningHours.getText().toString()));
                } catch (NumberFormatException np) {
                    np.printStackTrace();
                }

                // Both branches format and write the total, so a zero total shows as "0".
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
        // Save runs the checks in order and stops at the first failing one, showing its message;
        // only when all pass does callSaveVenueAPI run.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each rule applies only while its section switch is on, so turning a section off
                // removes its required fields from the checks.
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
                // Blank usage, training-hours, football or rugby fields become 0.
                double football = etFootball.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etFootball.getText().toString());
                double usageNumber = etUsageNumber.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etUsageNumber.getText().toString());
                double hoursSinceLastTest = etTraningHours.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etTraningHours.getText().toString());
                double rugby = etRugby.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(etRugby.getText().toString());
                // The model number is sent as the raw text, with no parsing.
                String bulbModelNumber = etModelNumber.getText().toString();

                // The remaining numeric fields fall back to 0.0 on any parse failure, blank or
                // not, and the stack trace is printed. The four usage fields above are parsed
                // without a catch.
                double lightingHours = 0.0;
                try {
                    lightingHours = Double.parseDouble(etLightingHr.getText().toString());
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

                // The bulb type is sent as the displayed label: either the literal "N/A" or one of
                // the three resource labels.
                String bulbTypeLabel = spBulType.getSelectedItem().toString();
                double groundTemprature = 0.0;
                try {
                    groundTemprature = Double.parseDouble(etGroundTemp.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                boolean isAirSystem = spSubAir.getSelectedItem().toString().equalsIgnoreCase("Yes") ? true : false;

                double numberOfDaysLastTests = 0.0;
                try {
                    numberOfDaysLastTests = Double.parseDouble(etNoOfDaySystemRuning.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String airSystemName = etAirSystemName.getText().toString();

                // Starts empty, so a save made without a loaded share list sends a share test with
                // no users.
                ArrayList<Users> userList = new ArrayList<Users>();
                // Entry i of the adapter's selection is paired with entry i of userlist. Both
                // lists must hold the same users in the same order. Until the shared-user list has
                // loaded there is no adapter, and no user is shared.
                ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> selectionList = mAdapter == null ? null : mAdapter.getSelectedList();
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
                // When recent assessment info is present, each section's id from it is passed to
                // the constructors; otherwise the constructors without ids are used.
                if (getRecentAssessmentInfoResponse != null) {
                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage, assessmentRequestId, ringsNumber, bulbTypeLabel, getRecentAssessmentInfoResponse.getData().getLighting().getId().longValue());
                    usage = new Usage(football, hoursSinceLastTest, assessmentRequestId, rugby, usageNumber, getRecentAssessmentInfoResponse.getData().getUsage().getId());
                    underSoilHeating = new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName, getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getId().longValue());
                } else {
                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage, assessmentRequestId, ringsNumber, bulbTypeLabel);
                    underSoilHeating = new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName);
                    usage = new Usage(football, hoursSinceLastTest, assessmentRequestId, rugby, usageNumber);
                }

                // The share test carries the request id and the users chosen above.
                ShareTest shareTest = new ShareTest(assessmentRequestId, userList);

                SaveVenue saveVenue = new SaveVenue(usage, lighting, underSoilHeating, shareTest);
                // Only fields marked with Expose are serialized, and transient fields are left out
                // as well.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                        .create();
                String json = gson.toJson(saveVenue);

                RequestBody body = null;
                try {
                    // The Gson JSON is parsed into a JSONObject and written out again. On a
                    // JSONException the body stays null and is passed on as it is.
                    body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(json)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The token is read again here and dereferenced without a null check, unlike the
                // report request below.
                TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(getActivity(), "TOKEN_RESPONSE", TokenResponse.class);

                String id_token = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<JsonObject> call = apiInterface.apiCallWithHeaderCaps(id_token, "Api/Consultant/Assessment/SaveVenueInfo", body);

                // Loading is dismissed on both outcomes. A network failure shows no message.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        dismissLoading();
                        Gson gson = new Gson();
                        SavedVenue savedVenue = gson.fromJson(response.body(), SavedVenue.class);
                        // On success the recent assessment info is requested again. On failure the
                        // server's message is shown, and a reply without a body shows "no data".
                        if (savedVenue == null) {
                            showToast(getString(R.string.viewdyn_dataisnot_nul));
                        } else if (savedVenue.getIsSuccess()) {
                            callApiForGetRecentAssessmentInfo();
                        } else {
                            showToast(savedVenue.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        dismissLoading();
                    }
                });
            }
        });


        // Report id from the arguments; the reply fills the venue page and sets the ids every
        // later step depends on.
        String url = "Api/Consultant/Report/GetDetailById?id=" + id;
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        // The loading dialog is shown before the token check and dismissed only by this request's
        // callbacks.
        showLoading(getString(R.string.viewdyn_fetching_result_plase_wait));

        if (tokenResponse != null) {
            String id_token = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiInterface.apiCallFormHeader(url, id_token);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    Gson gson = new Gson();
                    // A missing body parses to null, which the else branch below turns into a "no
                    // data" message.
                    viewDetailByIDResponse = gson.fromJson(response.body(), ViewDetailByIDResponse.class);
                    LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "LOGIN_RESPONSE", LoginResponse.class);
                    if (viewDetailByIDResponse != null) {
                        if (viewDetailByIDResponse.getIsSuccess()) {
                            if (viewDetailByIDResponse.getData() != null) {
                                try {
                                    // The request id comes from the report data when present,
                                    // otherwise from the venue condition. intValue narrows it to
                                    // int range before it is stored in the long field.
                                    if (viewDetailByIDResponse.getData().getAssessmentRequestId() != null) {
                                        assessmentRequestId = viewDetailByIDResponse.getData().getAssessmentRequestId().intValue();
                                    } else if (viewDetailByIDResponse.getData().getVenueInfo().getCondition().getAssessmentRequestId() != null) {
                                        assessmentRequestId = viewDetailByIDResponse.getData().getVenueInfo().getCondition().getAssessmentRequestId().intValue();
                                    }
                                    // testData is built only when a Firestore id is stored. Later
                                    // pages rely on it, so without that id category pages cannot
                                    // load.
                                    String firestoreId = PreferenceHelper.getFirestoreId(mAct);
                                    if (firestoreId != null) {
                                        try {
                                            testData = db.collection(firestoreId).document(String.valueOf(assessmentRequestId));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // The venue id from the reply replaces the one from the
                                    // arguments. It is used in writes and in the graph filter
                                    // intent.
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
                                            // The report date is shown through
                                            // Utility.newFormattedDateAssessment. The raw date
                                            // string is kept in the reply and later compared with
                                            // graph dates.
                                            tvDate.setText(Utility.newFormattedDateAssessment(viewDetailByIDResponse.getData().getVenueInfo().getReportDate()));
                                        }
                                        try {
                                            // Usage numbers use the same no-grouping formatter, so
                                            // 12.0 shows "12". A null value clears the field.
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

                                    try {
                                        // Checking the box fires its listener, which enables the
                                        // field and writes usage times 2.0. The lines after it
                                        // disable the field again and replace the text with the
                                        // server's figure. A null football figure throws inside
                                        // this try, which also skips the rugby part.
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
                                            // Filling football also disables the rugby field, and
                                            // the rugby branch below disables football, so both
                                            // stay read-only after loading.
                                            etRugby.setEnabled(false);
                                        }


                                        // Works as the football branch does: checking fires the
                                        // listener, which fills usage times 2.5, and the server
                                        // figure then replaces that text.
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
                                    // Uses intValue on each part, so fractions are dropped before
                                    // adding: 10.5 rugby, 8 football and 3.2 hours give 10 + 8 + 3
                                    // = 21. Any null part leaves the total at 0.
                                    double totalHours = 0;
                                    try {
                                        totalHours = (viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberRugby().intValue() + viewDetailByIDResponse.getData().getVenueInfo().getUsage().getAccumulativeNumberFootball().intValue() + viewDetailByIDResponse.getData().getVenueInfo().getUsage().getHoursLastTestSince().intValue());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    DecimalFormat df = new DecimalFormat();
                                    df.setDecimalSeparatorAlwaysShown(false);
                                    df.setGroupingUsed(false);

                                    // The same total is written to the visible total field and to
                                    // the hidden accumulative field.
                                    etTotalHours.setText(df.format(totalHours) + "");
                                    etAccumulativeHours.setText(df.format(totalHours) + "");

                                    try {
                                        // Lighting values are shown with plain string conversion
                                        // rather than the formatter, so the text is whatever the
                                        // value's toString gives.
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
                                        // "N/A", "HPS" and "LED" select positions 0 to 2, ignoring
                                        // case; any other stored type selects position 3.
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
                                    try {
                                        if (viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getGroundTemprature() != null) {
                                            etGroundTemp.setText("" + viewDetailByIDResponse.getData().getVenueInfo().getUnderSoilHeating().getGroundTemprature());
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // The spinner is set from the stored flag. Selecting
                                        // position 1 also fires the spinner listener, which posts
                                        // the name row visible.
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

                                // The share list is requested only after a successful reply with
                                // data, so the share label and adapter stay empty otherwise.
                                callSharedUserListAPI();
                            } else {
                                showToast(getString(R.string.viewdyn_dataisnot_nul));
                            }
                        } else {
                            showToast(viewDetailByIDResponse.getMessage());
                        }
                    } else {
                        showToast(getString(R.string.viewdyn_dataisnot_nul));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                }
            });
        }

    }

    /**
     * Walks the whole tree under vg depth first. The three section switches only have clickable
     * forced on, and every other view gets both clickable and enabled set to the flag.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);

            // The usage, under-soil and lighting switches always stay clickable
            if (child.getId() == R.id.switchUsage ||
                    child.getId() == R.id.switchUnderSoil ||
                    child.getId() == R.id.switchLighting) {
                child.setClickable(true);
            } else {
                child.setClickable(enable);
                child.setEnabled(enable);
            }

            // Recursion goes into every ViewGroup, including the switches' own parents, so nested
            // controls are reached as well.
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }


    /**
     * Despite the name, the message appears as a long Snackbar on parentView.
     */
    private void showToast(String message) {

        Snackbar.make(parentView, message, Snackbar.LENGTH_LONG).show();

    }

    /**
     * The title view is tagged with the category name.
     */
    private void addTitle(String questionCategoryName) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.layout_title_text, null);

        TextView titleText = customView.findViewById(R.id.fragment_title);
        titleText.setText(questionCategoryName);
        customView.setTag(questionCategoryName);
        mainLayout.addView(customView);
    }

    /**
     * Adds a full-width button whose action depends on its label text: a Save label checks every
     * answer, and any other label moves the segmented control forward.
     */
    private void addButton(final String labelText) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.layout_button, null);

        Button mbutton = (Button) customView.findViewById(R.id.btnNext);
        mbutton.setText(labelText);

        mainLayout.addView(customView);


        mbutton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The segmented control is looked up in the activity on each click rather than in
                // this fragment's view.
                SegmentedGroup segmented = (SegmentedGroup) mAct.findViewById(R.id.segmented5);
                // The label is compared with the literal "Save", ignoring case, while callers pass
                // a string resource. The Save branch runs only if that resource reads "Save".
                if (labelText.equalsIgnoreCase("Save")) {
                    // Collect the names of categories that still have unanswered locations
                    ArrayList<String> errors = new ArrayList<>();
                    // Visits every location of every question in every category of localData, not
                    // only the page on screen.
                    for (int curQuestionCategory = 0; curQuestionCategory < localData.getQuestionCategories().size(); curQuestionCategory++) {
                        for (int curQuestion = 0; curQuestion < localData.getQuestionCategories().get(curQuestionCategory).getQuestions().size(); curQuestion++) {
                            for (int curLocation = 0; curLocation < localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().size(); curLocation++) {
                                if (localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput() == null) {
                                    // An error flag of 0 marks the location unanswered. The header
                                    // shows the error the next time the page is drawn.
                                    localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).setUserEditError(0);
                                    if (!errors.contains(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName())) {
                                        errors.add(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName());
                                    }
                                } else if (localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput().size() == 0) {
                                    localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).setUserEditError(0);
                                    if (!errors.contains(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName())) {
                                        errors.add(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName());
                                    }
                                } else {
                                    for (int curSelectedLocation = 0; curSelectedLocation < localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput().size(); curSelectedLocation++) {
                                        if (localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput().get(curSelectedLocation).isEmpty()) {
                                            localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).setUserEditError(0);
                                            if (!errors.contains(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName())) {
                                                errors.add(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (errors.size() > 0) {
                        StringBuilder nameList = new StringBuilder();
                        for (int i = 0; i < errors.size(); i++) {
                            // Names are joined with two spaces each, for example "Surface
                            // Drainage  ", and appended to the message.
                            nameList.append(errors.get(i).trim() + "  ");
                        }
                       showAlert(getString(R.string.viewdyn_enter_llvenue) + nameList.toString());

                    } else {
                        // With nothing missing, finishAffinity closes this task's activities
                        // before the dashboard starts, so Back does not return here.
                        Toast.makeText(mAct, R.string.viewdyn_assessment_success, Toast.LENGTH_SHORT).show();
                        mAct.finishAffinity();
                        Intent intent = new Intent();
                        intent.setClass(mAct, DashboardActivity.class);
                        startActivity(intent);
                    }

                } else {

                    // Segment ids are assumed to run 1..n in order. With three segments, a checked
                    // id of 2 moves to 3, and a checked id of 3 stays.
                    if (segmented.getCheckedRadioButtonId() != segmented.getChildCount()) {
                        int pos = segmented.getCheckedRadioButtonId();
                        pos = pos + 1;
                        segmented.check(pos);
                    }
                }
            }
        });

    }

    /**
     * Posts the request id, type and venue id to the submit endpoint. Without a token nothing is
     * sent. The reply is handled in onSuccess under the submit key.
     */
    private void callSubmitApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("AssessmentRequestId", assessmentRequestId);
        jsonObject.addProperty("AssessmentTypeId", assessmentType);
        jsonObject.addProperty("VenueId",venueId);
        if(tokenResponse!=null)
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType()+" "+tokenResponse.getAccessToken(),jsonObject,"Api/Consultant/Assessment/Submit",(HelperActivity)mAct,ViewDynamicFragment.this);

    }

    /**
     * A cancellable alert whose OK button only closes it.
     */
    private void showAlert(String msg){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Not cancellable; its OK button closes the task's activities and opens the dashboard.
     * Failures to show it are printed and ignored.
     */
    private void showSubmitAlert(String msg)
    {
        try
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct);
            alertDialogBuilder.setMessage(msg);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                            mAct.finishAffinity();
                            Intent intent = new Intent();
                            intent.setClass(mAct, DashboardActivity.class);
                            startActivity(intent);
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Draws one page: the venue page when category is null, otherwise the category at
     * category.getIndex(). For that category page, testData and viewDetailByIDResponse must
     * already be set. categories holds all categories in index order, and btn is the segment
     * button whose click collapses every section of the page.
     */
    public void refreshView(String label, QuestionCategories category, ArrayList<QuestionCategories> categories, Data data, RadioButton btn)
    {
        // headerCount is reset on every refresh, together with clearing the layout.
        headerCount = 0;
        mainLayout.removeAllViews();
        mainLayout.invalidate();
        // The page that is cleared stops following the document; a category page below starts
        // its own listener.
        if (snapshotListener != null) snapshotListener.remove();
        // data replaces localData before the read finishes, so the empty-document and
        // missing-document branches build on the Data passed in.
        this.localData = data;


        try {
            // A tap on the segment button collapses every header on the current page; exceptions
            // are printed and ignored.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                         CloseHeaderCollapseView();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
            });

        }catch (Exception ex){ex.printStackTrace();}

        // Precondition: category may be null only when label equals "Venue Info", ignoring case.
        // label is only read when category is null. The venue page never touches testData.
        if (category == null && label.equalsIgnoreCase("Venue Info")){
            addCustomVenueView("Venue Info");
        }else {
            // The same index is used in the document's category list and in categories, so both
            // lists must share order.
            int index = category.getIndex();

            // The loading dialog is closed 2.5 s after this first read completes, or at once by
            // the render read's failure listener.
            showLoading(getString(R.string.viewdyn_loading_data));

            // Two separate reads are issued. This one only drives the loading dialog, and the next
            // one renders. The activity-scoped overload drops this listener when mAct stops.
            testData.get().addOnCompleteListener(mAct, new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    Log.e("addOnCompleteListener",task.toString());
                    Handler handler = new Handler();
                    // The delay runs whatever the read returned, so the dialog can close before or
                    // after the page is drawn.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dismissLoading();
                        }
                    }, 2500);

                }
            });

            // There are three outcomes: a document with fields is rendered from the document; an
            // empty document, or no document, is rendered from the categories passed in. Every
            // outcome clears mainLayout and rebuilds it in full, unlike the snapshot listener
            // below, which updates views in place.
            testData.get().addOnSuccessListener(
                    new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // A document with fields renders from the document. An existing but
                            // empty document, or none, renders from categories.
                            if (documentSnapshot.exists() ) {


                                if(!documentSnapshot.getData().isEmpty()) {
                                    try {

                                        // The document becomes localData, and the ids held by this
                                        // fragment are stamped on it so they are present in later
                                        // writes.
                                        localData = documentSnapshot.toObject(Data.class);
                                        localData.setAssessmentType(assessmentType);
                                        localData.setAssessmentRequestId(assessmentRequestId);
                                        localData.setVenueId(venueId);

                                        mainLayout.removeAllViews();
                                        mainLayout.invalidate();


                                        // index comes from category and is used as a position into the
                                        // document's own category list. The document must
                                        // therefore hold at least index+1 categories, in the same
                                        // order as the categories passed in.
                                        QuestionCategories cat = localData.getQuestionCategories().get(index);
                                        addTitle(cat.getQuestionCategoryName());



                                        // Only the first category gets the start-weather block,
                                        // drawn right under the title.
                                        if(index== 0){
                                            addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                        }
                                            for (int i = 0; i < cat.getQuestions().size(); i++) {

                                                // Report rows are matched to questions by trimmed id
                                                // strings. Each match copies average, awarded
                                                // values, graph, previous average and mobile ranges,
                                                // then each location's input value by position y, so
                                                // the row needs at least as many locations in the
                                                // same order.
                                                for (int m = 0; m < viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().size(); m++) {
                                                    if (viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getQuestionId().toString().trim().equals(cat.getQuestions().get(i).getQuestionId().toString().trim())) {
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAverage());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedPercentage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedPercentage());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedScore(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedScore());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setLocationGraph(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocationGraph());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setPreviousAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getPreviousAverage());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setRangesMobile(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getRangesMobile());

                                                        for (int y = 0; y < localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().size(); y++) {
                                                            localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().get(y).setInputValue(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocations().get(y).getInputValue());

                                                        }
                                                    }
                                                }
                                                // Headers are added after the merge, so the averages
                                                // and graph inside addHeader see the report's ranges
                                                // and graph points.
                                                addHeader(cat.getQuestions().get(i),i);
                                            }
                                            // The last category also gets the photo section,
                                            // observation and summary, end weather and a Save
                                            // button; other categories get a Next button.
                                            if(index== localData.getQuestionCategories().size()-1){
                                                addPhotoSection(cat);

                                                addObservations();
                                                addWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                                addButton(getString(R.string.offlinedyn_save));
                                            }else {
                                                addButton(getString(R.string.offlinedyn_next));
                                            }

                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }else {

                                    // Cleared again because the layout may hold views drawn after
                                    // the first clear.
                                    mainLayout.removeAllViews();
                                    mainLayout.invalidate();

                                    // localData here is the Data given to refreshView, or one an
                                    // earlier read stored. Only its categories are swapped for
                                    // the categories passed in.
                                    localData.setAssessmentType(assessmentType);
                                    localData.setAssessmentRequestId(assessmentRequestId);
                                    localData.setVenueId(venueId);

                                    // The categories passed in replace those of localData; index
                                    // then selects from them.
                                    localData.setQuestionCategories(categories);
                                    QuestionCategories cat = localData.getQuestionCategories().get(index);
                                    addTitle(cat.getQuestionCategoryName());

                                    if (index == 0) {
                                        addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                    }

                                    for (int i = 0; i < cat.getQuestions().size(); i++) {
                                        //Add the headers

                                        for (int m = 0; m < viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().size(); m++) {
                                            if (viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getQuestionId().toString().trim().equals(cat.getQuestions().get(i).getQuestionId().toString().trim())) {
                                                localData.getQuestionCategories().get(index).getQuestions().get(i).setAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAverage());
                                                localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedPercentage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedPercentage());
                                                localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedScore(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedScore());
                                                localData.getQuestionCategories().get(index).getQuestions().get(i).setLocationGraph(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocationGraph());
                                                localData.getQuestionCategories().get(index).getQuestions().get(i).setPreviousAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getPreviousAverage());
                                                localData.getQuestionCategories().get(index).getQuestions().get(i).setRangesMobile(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getRangesMobile());

                                                for (int y = 0; y < localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().size(); y++) {
                                                    localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().get(y).setInputValue(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocations().get(y).getInputValue());

                                                }
                                            }
                                        }



                                        addHeader(cat.getQuestions().get(i), i);
                                    }
                                    if (index == localData.getQuestionCategories().size() - 1) {
                                        addPhotoSection(cat);
                                        addObservations();

                                        addWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                        addButton(getString(R.string.offlinedyn_save));
                                    } else {
                                        addButton(getString(R.string.offlinedyn_next));

                                    }
                                }

                            }
                            else {


                                mainLayout.removeAllViews();
                                mainLayout.invalidate();

                                // Same rendering as the empty-document branch. The document itself
                                // is created by the snapshot listener, which writes localData when
                                // it sees no document.
                                localData.setAssessmentType(assessmentType);
                                localData.setAssessmentRequestId(assessmentRequestId);
                                localData.setVenueId(venueId);

                                localData.setQuestionCategories(categories);
                                QuestionCategories cat = localData.getQuestionCategories().get(index);
                                addTitle(cat.getQuestionCategoryName());

                                if (index == 0) {
                                    addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                }

                                for (int i = 0; i < cat.getQuestions().size(); i++) {
                                    //Add the headers

                                    for (int m = 0; m < viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().size(); m++) {
                                        if (viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getQuestionId().toString().trim().equals(cat.getQuestions().get(i).getQuestionId().toString().trim())) {
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAverage());
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedPercentage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedPercentage());
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedScore(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedScore());
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setLocationGraph(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocationGraph());
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setPreviousAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getPreviousAverage());
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setRangesMobile(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getRangesMobile());

                                            for (int y = 0; y < localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().size(); y++) {
                                                localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().get(y).setInputValue(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocations().get(y).getInputValue());

                                            }
                                        }
                                    }



                                    addHeader(cat.getQuestions().get(i), i);
                                }
                                if (index == localData.getQuestionCategories().size() - 1) {
                                    addPhotoSection(cat);
                                    addObservations();

                                    addWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                    addButton(getString(R.string.offlinedyn_save));
                                } else {
                                    addButton(getString(R.string.offlinedyn_next));

                                }


                            }
                        }
                    }
            ).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    dismissLoading();
                }
            });

            // The registration is kept so that the next refreshView, or the view's destruction,
            // removes this listener. Firestore also delivers the current state to a new listener
            // right away, so this can run before or after onSuccess above.
            snapshotListener = testData.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                    // A failed read comes with no snapshot and leaves the page as it is.
                    if (snapshot == null) return;
                    // While this is true, radio changes and focus losses caused by redrawing do
                    // not call updateRealTime, so applying a snapshot does not write it straight
                    // back.
                    fromSnapShot = true;
                    if (snapshot.exists()) {
                        if(!snapshot.getData().isEmpty()) {
                            try {
                                // The snapshot's Data is only used to redraw. localData keeps its
                                // own objects, and updateHeader copies the document's readings
                                // into them.
                                Data data = snapshot.toObject(Data.class);
                                data.setAssessmentType(assessmentType);
                                data.setAssessmentRequestId(assessmentRequestId);
                                data.setVenueId(venueId);


                                // No views are removed here; existing views are found by tag and
                                // updated, so a question missing from the page makes its lookup
                                // fail inside the try.
                                mainLayout.invalidate();

                                // cat comes from the document and oldCat from localData. Both are
                                // indexed by index and by question position i, so the two must
                                // list questions in the same order.
                                QuestionCategories cat = data.getQuestionCategories().get(index);
                                QuestionCategories oldCat = localData.getQuestionCategories().get(index);


                                if (index == 0) {
                                    // The weather text is refreshed from localData, not from the
                                    // snapshot.
                                    updateWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                }
                                for (int i = 0; i < cat.getQuestions().size(); i++) {

                                    for (int m = 0; m < viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().size(); m++) {
                                        if (viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getQuestionId().toString().trim().equals(cat.getQuestions().get(i).getQuestionId().toString().trim())) {
                                            // Graph and mobile ranges are set on the snapshot's
                                            // question, while the previous average is set on the
                                            // matching question in localData.
                                            data.getQuestionCategories().get(index).getQuestions().get(i).setLocationGraph(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocationGraph());
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setPreviousAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getPreviousAverage());
                                            data.getQuestionCategories().get(index).getQuestions().get(i).setRangesMobile(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getRangesMobile());

                                        }
                                    }

                                    // Fills the views from the document's question and copies its
                                    // readings into localData's question at the same position.
                                    updateHeader(cat.getQuestions().get(i), oldCat.getQuestions().get(i));
                                }

                                if (index == localData.getQuestionCategories().size() - 1) {
                                    // The snapshot's image list becomes localData's list before
                                    // the slots are drawn.
                                    updatePhotoSection(cat, data.getAssessmentImages());
                                    updateObservations();
                                    updateExecutiveSummary();
                                    updateWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                }
                                data.getIsSubmitted();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }else {
                            // For an empty document the categories passed in are used, and
                            // existing views are updated through the same update methods.
                            localData.setAssessmentType(assessmentType);
                            localData.setAssessmentRequestId(assessmentRequestId);
                            localData.setVenueId(venueId);

                            localData.setQuestionCategories(categories);
                            QuestionCategories cat = localData.getQuestionCategories().get(index);
                            addTitle(cat.getQuestionCategoryName());

                            if (index == 0) {
                                updateWeatherBlock(getString(R.string.offlinedyn_weather_start));
                            }

                            for (int i = 0; i < cat.getQuestions().size(); i++) {
                                //Add the headers

                                for (int m = 0; m < viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().size(); m++) {
                                    if (viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getQuestionId().toString().trim().equals(cat.getQuestions().get(i).getQuestionId().toString().trim())) {
                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setLocationGraph(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocationGraph());
                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setPreviousAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getPreviousAverage());
                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setRangesMobile(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getRangesMobile());

                                    }
                                }

                                // The same question is passed as both source and target, so the
                                // readings are copied onto themselves.
                                updateHeader(cat.getQuestions().get(i), cat.getQuestions().get(i));
                            }
                            if (index == localData.getQuestionCategories().size() - 1) {
                                updatePhotoSection(cat, localData.getAssessmentImages());
                                updateObservations();
                                updateExecutiveSummary();
                                updateWeatherBlock(getString(R.string.offlinedyn_weather_end));
                            }
                        }
                    }
                    else {
                        // With no document, localData is written, which creates it. The write
                        // raises a further snapshot event for the new document.
                        updateRealTime(0);
                    }
                    // Reset after the event, so later user actions write again.
                    fromSnapShot=false;
                }
            });
        }
    }

    /**
     * Finds the header by the question id tag set in addHeader, renames it, and updates each
     * location's views from recordedQuestion. Location j of recordedQuestion pairs with location j
     * of convertedQuestion.
     */
    private void updateHeader(Questions recordedQuestion,Questions convertedQuestion)
    {
        // A header missing from mainLayout yields null here, and the lines below then throw.
        View header = mainLayout.findViewWithTag(recordedQuestion.getQuestionId());
        TextView textView=(TextView)header.findViewById(R.id.headerName);
        ImageView imageView=(ImageView)header.findViewById(R.id.headerCollapseView);
        RelativeLayout rl = (RelativeLayout) header.findViewById(R.id.rlHeader);
        LinearLayout llMiddle = (LinearLayout) header.findViewById(R.id.ll_middle);
        textView.setText(recordedQuestion.getQuestionName().trim());

        for (int j=0; j<recordedQuestion.getLocations().size(); j++){
            if (recordedQuestion.getLocations().get(j).getInputType().equalsIgnoreCase("number")){
                updateChildEditText(recordedQuestion.getLocations().get(j), llMiddle, recordedQuestion.getQuestionName(), textView, convertedQuestion.getLocations().get(j));
            }
            else if (recordedQuestion.getLocations().get(j).getInputType().equalsIgnoreCase("radiobuttonlist")) {
                updateChildRadioButton(recordedQuestion.getLocations().get(j), llMiddle, textView,  convertedQuestion.getLocations().get(j));
            }
        }

    }


    /**
     * Draws one question: a header with its locations inside, then the score table, then the
     * graph. Each location is drawn by its input type. It also records the question in
     * headerQuestions so that CloseHeaderCollapseView can find it.
     */
    private void addHeader(final Questions questions, int i) {
        headerCount++;
        // The key is the new count as a string, so the first header of a page is stored under "1".
        headerQuestions.put(headerCount+"", questions);
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View header = inflater.inflate(R.layout.layout_header, null);
        final TextView tvQuestionName = (TextView) header.findViewById(R.id.headerName);
        final ImageView hCollapseView = (ImageView) header.findViewById(R.id.headerCollapseView);
        final RelativeLayout rl = (RelativeLayout) header.findViewById(R.id.rlHeader);
        final LinearLayout llMiddle = (LinearLayout) header.findViewById(R.id.ll_middle);
        tvQuestionName.setText(questions.getQuestionName().trim());


        ImageView imgInfo = (ImageView) header.findViewById(R.id.imgInfo);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDialog(questions);

            }
        });

        LinearLayout llTotalAverage = (LinearLayout) header.findViewById(R.id.lltotalAverage);
        // The total-average row is hidden, though its field is still written by the calculations
        // and shown in their text.
        llTotalAverage.setVisibility(View.GONE);

        TextView tvAverageTotalLabel = (TextView) header.findViewById(R.id.labelAvgTotal);

        tvAverageTotalLabel.setText("Average ( "+ questions.getQuestionName() +" )");


        final EditText edtAverageTotal = (EditText) header.findViewById(R.id.tvTextAvgTotal);
        // Starting values of "0.0" stay until a calculation runs for a location with saved input.
        edtAverageTotal.setText("0.0");

        // Holds the awarded-rating and awarded-score texts that the calculations fill.
        View viewRatPer = inflater.inflate(R.layout.layout_rating_percentage, null);

        TextView tvAwardedRatingText = (TextView) viewRatPer.findViewById(R.id.label);
        final TextView tvAwardedRatingValue = (TextView) viewRatPer.findViewById(R.id.tvText);
        TextView tvAwardedScoreText = (TextView) viewRatPer.findViewById(R.id.label1);
        final TextView tvAwardedScoreValue = (TextView) viewRatPer.findViewById(R.id.tvText1);
        tvAwardedRatingText.setText("Awarded Rating");
        tvAwardedScoreText.setText("Awarded Score (%)");

        tvAwardedRatingValue.setText("0.0");

        tvAwardedScoreValue.setText("0.0");

        View viewLabelRating = inflater.inflate(R.layout.layout_label_rating, null);

        final TextView tvRangeLabel = (TextView) viewLabelRating.findViewById(R.id.label1);

        final TextView tvScoreLabel = (TextView) viewLabelRating.findViewById(R.id.tvText1);

        final TextView tvAverageLabel = (TextView) viewLabelRating.findViewById(R.id.labelAvg);

        final LinearLayout llScore = (LinearLayout) viewLabelRating.findViewById(R.id.ll_score1);

        // The label-rating view holds the score table that the calculations rebuild.
        tvAverageLabel.setText("Pitch Average");
        tvRangeLabel.setText("Welraro Range ");
        tvScoreLabel.setText("Score");

        // Only "number" and "radiobuttonlist" locations get views; any other input type is
        // skipped, and later lookups for it find nothing.
        for (int j=0; j<questions.getLocations().size(); j++){
            if (questions.getLocations().get(j).getInputType().equalsIgnoreCase("number")) {
                addChildEditText(questions.getLocations().get(j), llMiddle, questions.getQuestionName(), tvQuestionName, edtAverageTotal, questions, tvAwardedRatingText, tvAwardedRatingValue, tvAwardedScoreText, tvAwardedScoreValue, llScore);
            }
            else if (questions.getLocations().get(j).getInputType().equalsIgnoreCase("radiobuttonlist")) {
                addChildRadioButton(questions.getLocations().get(j), llMiddle, tvQuestionName, edtAverageTotal, questions, tvAwardedRatingText, tvAwardedRatingValue, tvAwardedScoreText, tvAwardedScoreValue, llScore);
            }
        }


        // Each question starts collapsed with the add icon, and the icon toggles the expand flag
        // kept on the question.
        llMiddle.setVisibility(View.GONE);
        questions.setExpand(false);
        hCollapseView.setImageResource(R.drawable.ic_add);
        hCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.isExpand()){
                    llMiddle.setVisibility(View.GONE);
                    questions.setExpand(false);
                    hCollapseView.setImageResource(R.drawable.ic_add);
                }
                else {
                    llMiddle.setVisibility(View.VISIBLE);
                    questions.setExpand(true);
                    hCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });

        // The question id is the tag that updateHeader and CloseHeaderCollapseView look up.
        header.setTag(questions.getQuestionId());
        mainLayout.addView(header);
        mainLayout.addView(viewLabelRating);


        try {
            // Any failure while building the graph is printed, and the question stays on the page
            // without a chart.
            addGraph(questions, questions.getLocationGraph());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (questions.isExpand()){
            llMiddle.setVisibility(View.VISIBLE);
            hCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
        }else {
            llMiddle.setVisibility(View.GONE);
            hCollapseView.setImageResource(R.drawable.ic_add);
        }
    }


    /**
     * Lists the question's ranges as label and rating rows in a centred dialog; Done closes it.
     */
    private void openInfoDialog(Questions questions) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_questioninfo);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        Button dialogButton= (Button)dialog.findViewById(R.id.done);
        final LinearLayout llScore = (LinearLayout) dialog.findViewById(R.id.ll_score);

        if ( questions.getRanges() != null) {

            // The ranges list is cast to ArrayList, so the model must hold one.
            ArrayList<Ranges> ranges = (ArrayList<Ranges>) questions.getRanges();

            for (int m = 0; m < ranges.size(); m++) {

                View viewScoreList = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
                TextView tvRangeLabel = (TextView) viewScoreList.findViewById(R.id.tvFromTo);
                TextView tvRangeRating = (TextView) viewScoreList.findViewById(R.id.tvValues);

                tvRangeLabel.setText( ""+ ranges.get(m).getLabel());
                tvRangeRating.setText( ""+ ranges.get(m).getRating());
                // A rating of -1 or -1.0 is shown as NA.
                if (tvRangeRating.getText().toString().trim().equalsIgnoreCase("-1")) {
                    tvRangeRating.setText("NA");
                }
                if (tvRangeRating.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    tvRangeRating.setText("NA");
                }
                llScore.addView(viewScoreList);
            }
        }
        else{
            // Without ranges, a single "Not Available" row with NA is shown.
            View viewScoreList = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
            TextView tvRangeLabel = (TextView) viewScoreList.findViewById(R.id.tvFromTo);
            TextView tvRangeRating = (TextView) viewScoreList.findViewById(R.id.tvValues);

            tvRangeLabel.setText("Not Available");
            tvRangeRating.setText("NA");
            llScore.addView(viewScoreList);

        }
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Redraws an existing chart with new values. Nothing happens unless graph and question are
     * non-null and graph has at least one point.
     */
    private void updateGraph(Questions question , List<LocationGraph> graph){
        if ((graph!=null) && (question!=null) && (graph.size() > 0)) {
            try {
                // The chart is found by the two tags addGraph sets. If the outer view is missing,
                // the inner lookup throws and the catch prints it.
                CombinedChart chart = (CombinedChart) mainLayout.findViewWithTag("Graph" + question.getQuestionId().toString().trim()).findViewWithTag("GraphChild" + question.getQuestionId().toString().trim());
                if (chart != null) {
                    final ArrayList<String> xVals = new ArrayList<String>();
                    ArrayList<Entry> yValsBar = new ArrayList<>();
                    ArrayList<Integer> yValsBarColors = new ArrayList<Integer>();
                    for (int i = 0; i < graph.size(); i++) {

                        xVals.add(Utility.newGraphDate(graph.get(i).getAssessmentDate()));
                        // Averages are cut to whole numbers, so 3.8 is plotted as 3.
                        yValsBar.add(new Entry(i, graph.get(i).getAVGValues().intValue()));

                    }

                    if (chart != null) {
                        // The date formatter clamps values: anything below 0 shows the first date
                        // and anything past the end shows the last, so padded axis ends still get
                        // labels.
                        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {

                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                if(value < 0) value = 0;
                                if (value >= xVals.size()) {
                                    return xVals.get(xVals.size() - 1);
                                }

                                return xVals.get((int) value);
                            }
                        });


                        // Bars are added before the line, matching the BAR-then-LINE draw order
                        // set in addGraph.
                        CombinedData data = new CombinedData();
                        LineData d = generateLineData(yValsBar, yValsBarColors);
                        BarData bardata = generateBarData(graph);
                        data.setData(bardata);
                        data.setData(d);
                        chart.setData(data);


                        float yMaxValue = chart.getData().getYMax();
                        float yMinValue = chart.getData().getYMin();

                        // Stretch the left axis so its range is at least the number of points
                        float sum = yMaxValue - yMinValue;
                        if (sum < graph.size()) {
                            // Example: max 4, min 2 and five points give a span of 2, below 5, so
                            // the max rises by 3 to 7 and the left axis spans 2 to 7.
                            sum = graph.size() - sum;
                            yMaxValue = yMaxValue + sum;

                            chart.getAxisLeft().setAxisMaximum(yMaxValue);
                            chart.getAxisLeft().setAxisMinimum(yMinValue);
                        }
                        chart.invalidate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a chart for the question: a line of averages by date on the right axis and bars of
     * lighting hours on the left axis. It is added to mainLayout under tags that updateGraph
     * finds.
     */
    private void addGraph(final Questions question, final List<LocationGraph> graph) {

        try {
            LayoutInflater vi =
                    (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each question gets its own chart view from layout_graph.
            final View childView = vi.inflate(R.layout.layout_graph, null);

            final CombinedChart chart = (CombinedChart) childView.findViewById(R.id.chart);
            filterGraphIcon=(ImageView)childView.findViewById(R.id.filterGraphIcon);
            filterGraphIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter screen gets the question, the venue id from localData, a header
                    // marker, and the graph list cast to Serializable, so the list must serialize.
                    Intent intent = new Intent(ViewDynamicFragment.this.getActivity(), FilterGraphActivity.class);
                    intent.putExtra("QuestionId",question.getQuestionId());
                    intent.putExtra("VenueId", localData.getVenueId());
                    intent.putExtra("manageHeader","ViewDynamic");
                    intent.putExtra("internalGraphQuest",  question);
                    intent.putExtra("internalGraph",  (Serializable)graph);
                    startActivity(intent);
                }
            });

            // With no graph list, no chart view is added, and a later updateGraph lookup for this
            // question fails inside its try.
            if(graph!=null) {
                final ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<Entry> yValsBar = new ArrayList<>();
                ArrayList<Integer> yValsBarColors = new ArrayList<Integer>();
                for (int i = 0; i < graph.size(); i++) {

                    xVals.add(Utility.newGraphDate(graph.get(i).getAssessmentDate()));
                    yValsBar.add(new Entry(i, graph.get(i).getAVGValues().intValue()));

                }


                if (chart != null) {
                    chart.getDescription().setEnabled(false);
                    chart.setDrawGridBackground(false);
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // The right axis, which the line data is plotted against.
                    YAxis lineAxis = chart.getAxisRight();
                    // The top label of the right axis is not drawn.
                    lineAxis.setDrawTopYLabelEntry(false);
                    chart.setExtraOffsets(10,0, 10, 0);

                    chart.getAxisRight().setDrawGridLines(true);
                    chart.getAxisLeft().setDrawGridLines(false);
                    // Bars are drawn first, so the line and its circles sit on top.
                    chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                            CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
                    });
                    // The chart uses a software layer so that the paint's shadow layer is drawn.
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
                    // This minimum is replaced below by the padded bounds taken from the line
                    // data.
                    xAxis.setAxisMinValue(0f);
                    xAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            if(value < 0) value = 0;
                            if (value >= xVals.size()) {
                                return xVals.get(xVals.size() - 1);
                            }

                            return xVals.get((int) value);

                        }
                    });

                    // Date labels are turned 90 degrees so that one label per point fits.
                    xAxis.setLabelRotationAngle(90f);
                    // One label per point, unforced, so each date label sits on its point and
                    // not evenly across the padded axis.
                    xAxis.setLabelCount(xVals.size(), false);


                    YAxis rightAxis = chart.getAxisRight();
                    rightAxis.setEnabled(true);
                    // Both axes start at 0, so bars and line are measured from zero.
                    rightAxis.setAxisMinimum(0f);

                    YAxis leftAxis = chart.getAxisLeft();
                    leftAxis.setAxisMinimum(0f);



                    CombinedData data = new CombinedData();
                    LineData d = generateLineData(yValsBar, yValsBarColors);
                    BarData bardata = generateBarData(graph);
                    data.setData(bardata);
                    data.setData(d);


                    chart.setData(data);
                    // The x axis is padded by half a unit on each side. Four points at x 0 to 3
                    // give an axis from -0.5 to 3.5, and the formatter maps -0.5 to the first
                    // date.
                    chart.getXAxis().setAxisMaximum(chart.getLineData().getXMax() + 0.5f);
                    chart.getXAxis().setAxisMinimum(chart.getLineData().getXMin() - 0.5f);
                    // These tags are what updateGraph looks up to redraw this chart.
                    chart.setTag("GraphChild" + question.getQuestionId().toString().trim());
                    childView.setTag("Graph" + question.getQuestionId().toString().trim());
                    chart.getAxisRight().setAxisMinimum(0);

                    // Granularity keeps right-axis labels from repeating at fractional steps.
                    chart.getAxisRight().setGranularityEnabled(true);
                    chart.getAxisLeft().setSpaceMin(40f);


                    float yMaxValue = chart.getData().getYMax();
                    float yMinValue = chart.getData().getYMin();

                    // Stretch the left axis so its range is at least the number of points
                    float sum = yMaxValue - yMinValue;
                    // Example: values 0 to 1 with three points give a span of 1, so the max rises
                    // by 2 to 3.
                    if (sum < graph.size()) {
                        sum = graph.size() - sum;
                        yMaxValue = yMaxValue + sum;

                        chart.getAxisLeft().setAxisMaximum(yMaxValue);
                        chart.getAxisLeft().setAxisMinimum(yMinValue);
                    }

                    chart.invalidate();

                    // Added after the label-rating view, so the chart sits under the score table.
                    mainLayout.addView(childView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the bar set of lighting hours on the left axis, one bar per point at the point's
     * index.
     */
    private BarData generateBarData(List<LocationGraph> graph) {

        ArrayList<BarEntry> entries1 = new ArrayList<BarEntry>();

        for (int index = 0; index < graph.size(); index++) {
            // Points with no lighting hours get no bar, but the others keep their own index, so
            // bars stay aligned with line points. The value goes through its string form into a
            // Float.
            if(graph.get(index).getLightingHours()!=null)
                entries1.add(new BarEntry(index, Float.valueOf(""+graph.get(index).getLightingHours())));
        }

        BarDataSet set1 = new BarDataSet(entries1, "Uses Hours");
        set1.setColor(Color.parseColor("#69A147"));
        set1.setValueTextSize(10f);
        // The bars use the left axis while the line uses the right, so each is scaled on its own.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Each bar is 0.15 of one x unit wide.
        float barWidth = 0.15f;



        BarData d = new BarData(set1);
        d.setBarWidth(barWidth);

        return d;
    }


    /**
     * Builds the line set of averages on the right axis, with thick hollow-free circles and a
     * cubic curve.
     */
    private LineData generateLineData(ArrayList<Entry> yValsBar, ArrayList<Integer> yValsBarColors) {

        LineData d = new LineData();

        LineDataSet set = new LineDataSet(yValsBar, "Rating Value");


        set.setColor(Color.parseColor("#Aebba6"));
        // Circle colours are set only when a non-empty colour list is given; otherwise the set
        // keeps its default colours.
        if ((yValsBarColors != null) && (yValsBarColors.size() > 0) ) {
            set.setCircleColors(yValsBarColors);
        }
        set.setDrawCircleHole(false);
        set.setCircleRadius(10f);
        set.setLineWidth(5f);
        set.setValueTextSize(9f);
        set.setDrawFilled(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setDrawHighlightIndicators(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // This later call sets the line width to 2.5, so the earlier width of 5 has no effect.
        set.setLineWidth(2.5f);


        d.addDataSet(set);

        return d;
    }

    /**
     * Finds the location's radio group by location name plus header text and restyles its buttons.
     * Each button is checked or unchecked by comparing its label with the location's saved
     * answers.
     */
    private void updateChildRadioButton(Locations locations, LinearLayout llMiddle, TextView header, Locations previousLocation) {
        View radioView = llMiddle.findViewWithTag(locations.getLocationName() + header.getText());
        RadioGroup rg = (RadioGroup) radioView.findViewById(R.id.radiogroup);
        if (locations.getInputValues() != null) {
            for (int i = 0; i < locations.getInputValues().size(); i++) {

                // Buttons are found by the tags set in addChildRadioButton: location name plus the
                // option index.
                RadioButton radioButton = (RadioButton) rg.findViewWithTag(locations.getLocationName() + i);
                radioButton.setText(locations.getInputValues().get(i).toString().trim());
                radioButton.setButtonTintList(new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled}, // disabled
                                new int[]{android.R.attr.state_enabled} // enabled
                        },
                        new int[]{

                                Color.WHITE//disabled
                                , Color.WHITE //enabled

                        }
                ));
                radioButton.setTextColor(Color.WHITE);
                radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));




                // Each saved answer sets the button checked or unchecked in turn, so the last
                // answer in the list decides. Checking fires the button's listener, which stores
                // the answer and recalculates; fromSnapShot keeps it from writing.
                if (locations.getUserEditInput() != null) {


                    for (int j = 0; j < locations.getUserEditInput().size(); j++) {
                        if (locations.getUserEditInput().get(j).toString().trim().equalsIgnoreCase(locations.getInputValues().get(i).toString().trim())) {
                            radioButton.setChecked(true);
                        } else {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        }

    }

    // Adds the radio button group of one location, with its inner average
    private void addChildRadioButton(final Locations locations, LinearLayout parentLayout, final TextView tvQuestionName,
                                     final EditText mEdtAvg, final Questions mObj, final TextView tvAwardedRatingText,
                                     final TextView tvAwardedRatingValue, final TextView tvAwardedScoreText, TextView tvAwardedScoreValue,
                                     LinearLayout ll_scoreTable) {
        // Draws one location as a radio group with a per-location average row. It restores a saved
        // answer and wires each button to store, recalculate and write the new choice.
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childLayout = inflater.inflate(R.layout.layout_radiobutton_with_dropdown, null);
        RadioGroup radiogroup_variants = childLayout.findViewById(R.id.radiogroup);
        LinearLayout innerLayout = childLayout.findViewById(R.id.innerlayout);
        TextView tvLocationName = childLayout.findViewById(R.id.label_location);
        tvLocationName.setText(locations.getLocationName());

        View innerLayoutAVGValue = inflater.inflate(R.layout.layout_inner_avg, null);
        TextView tvInnerAVGLocationName = innerLayoutAVGValue.findViewById(R.id.label);
        TextView tvInnerAVGLocationValue = innerLayoutAVGValue.findViewById(R.id.tvText);
        // The per-location average starts at "0.0" until a saved or chosen answer updates it.
        tvInnerAVGLocationName.setText("Average of " + locations.getLocationName());
        tvInnerAVGLocationValue.setText("0.0");
        innerLayout.addView(innerLayoutAVGValue);
        if (locations.getInputType().equalsIgnoreCase("radiobuttonlist")) {
            if (locations.getInputValues() != null) {
                // One full-width button per input value, labelled with the trimmed value.
                for (int index = 0; index < locations.getInputValues().size(); index++) {
                    RadioButton rB = new RadioButton(mAct);
                    rB.setText(locations.getInputValues().get(index).toString().trim());
                    rB.setTextColor(Color.WHITE);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1
                    );
                    rB.setLayoutParams(params);

                    // A saved answer is restored with setChecked before the listener is attached,
                    // so restoring it neither writes to Firestore nor depends on the listener. The
                    // average is computed by the explicit call.
                    if (locations.getUserEditInput() != null) {
                        for (int subIndex = 0; subIndex < locations.getUserEditInput().size(); subIndex++) {
                            if (locations.getUserEditInput().get(subIndex).toString().trim().
                                    equalsIgnoreCase(locations.getInputValues().get(index).toString().trim())) {

                                rB.setChecked(true);
                                if (locations.getInputType().equalsIgnoreCase("radiobuttonlist")) {
                                    calculateRadioAverage(tvInnerAVGLocationValue, locations, locations.getUserEditInput(), mEdtAvg, mObj, tvAwardedRatingText,
                                            tvAwardedRatingValue, tvAwardedScoreText, tvAwardedScoreValue, ll_scoreTable);
                                }
                            }
                        }
                    }

                    rB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {

                                // Choosing an option clears focus from the last reading field and
                                // forgets it, so a redraw does not put focus back there.
                                if (!focusID.isEmpty()) {
                                    try {
                                        ((EditText) mainLayout.findViewWithTag(focusID)).clearFocus();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                focusID = "";
                                ArrayList<String> selectedValue = new ArrayList<>();
                                // The chosen label replaces the saved answers as a single-entry
                                // list.
                                selectedValue.add(buttonView.getText().toString().trim());
                                locations.setUserEditInput(selectedValue);
                                try {
                                    tvQuestionName.setError(null);
                                } catch (Exception e) {

                                }
                                // An error flag of 1 marks the location answered. The check after
                                // the buttons shows "Select one option" while it is 0.
                                locations.setUserEditError(1);
                                if (locations.getInputType().equalsIgnoreCase("radiobuttonlist")) {
                                    calculateRadioAverage(tvInnerAVGLocationValue, locations, locations.getUserEditInput(), mEdtAvg, mObj, tvAwardedRatingText,
                                            tvAwardedRatingValue, tvAwardedScoreText, tvAwardedScoreValue, ll_scoreTable);
                                }

                                // The write is skipped while a snapshot is being applied, so a
                                // redraw does not echo back to the document.
                                if (!fromSnapShot) {
                                    updateRealTime(0);
                                }
                            }
                        }
                    });
                    // The index tag lets updateChildRadioButton find this button again.
                    rB.setTag(locations.getLocationName() + index);
                    radiogroup_variants.addView(rB);
                }
            }
        }

        // A location flagged unanswered marks the question name with an error until an option is
        // chosen.
        if (locations.getUserEditError() == 0) {
            tvQuestionName.setError("Select one option");
        }
        // The group is tagged with location name plus question name, which is the tag
        // updateChildRadioButton searches for.
        childLayout.setTag(locations.getLocationName() + tvQuestionName.getText());
        parentLayout.addView(childLayout);
    }

    /**
     * For option answers, computes this location's average, the question average over all
     * locations, the awarded rating and score, and redraws the score table. It also updates this
     * report's graph point.
     */
    void calculateRadioAverage(TextView tvLocationAverage, Locations loc, ArrayList<String> selectedAnswers, final EditText edtAVG, Questions mObj, final TextView tvAwardedRatingText,
                               final TextView tvAwardedRatingValue, final TextView tvAwardedScoreText, TextView tvAwardedScoreValue, LinearLayout scoreTable) {
        if (loc.getInputType().equalsIgnoreCase("radiobuttonlist")) {
            // Each chosen label is looked up in the question's ranges, and the ratings of all
            // matching ranges are summed.
            long ratingSum = 0;
            if (selectedAnswers != null) {
                for (int index = 0; index < selectedAnswers.size(); index++) {
                    String text = selectedAnswers.get(index).toString().trim();
                    if (!TextUtils.isEmpty(text)) { // AVG of question - All Questions Rating/Total Questions Count
                        for (int subindex = 0; subindex < mObj.getRanges().size(); subindex++) {
                            if (text.equalsIgnoreCase(mObj.getRanges().get(subindex).getLabel().toString().trim())) {
                                // Each matched rating is cut to a whole number before summing, so
                                // 2.5 adds 2. The question-average loop below keeps the fraction.
                                ratingSum += (long) Double.parseDouble(mObj.getRanges().get(subindex).getRating().toString());
                            }
                        }
                    }
                }
            }
            // ratingSum / size is whole-number division. Ratings 3 and 2 over two answers give 5 /
            // 2 = 2, shown as "2.00".
            tvLocationAverage.setText("" + String.format("%.2f", (float) (ratingSum / selectedAnswers.size()))); // Set text to the TextView
            double awardedRatingValue = 0;
            double totalAVG = 0;

            // Sums the full ratings of every location's answers; a location with no answers adds
            // nothing.
            for (int questionIndex = 0; questionIndex < mObj.getLocations().size(); questionIndex++) {
                if (mObj.getLocations().get(questionIndex).getUserEditInput() != null) {

                    for (int ratingIndex = 0; ratingIndex < mObj.getLocations().get(questionIndex).getUserEditInput().size(); ratingIndex++) {
                        String mRating = mObj.getLocations().get(questionIndex).getUserEditInput().get(ratingIndex);
                        if (!TextUtils.isEmpty(mRating)) {

                            for (int subRangeSelectedIndex = 0; subRangeSelectedIndex < mObj.getRanges().size(); subRangeSelectedIndex++) {
                                if (mRating.equalsIgnoreCase(mObj.getRanges().get(subRangeSelectedIndex).getLabel().toString().trim())) {
                                    totalAVG += Double.parseDouble(mObj.getRanges().get(subRangeSelectedIndex).getRating().toString());
                                }
                            }
                        }
                    }
                }
            }
            // The divisor is the number of locations, answered or not. Ratings 4 and 2.5 with one
            // location unanswered give 6.5 / 3, shown as "2.17".
            totalAVG = totalAVG / mObj.getLocations().size();
            edtAVG.setText("" + String.format("%.2f", totalAVG));

            try {
                // The graph point whose date string equals the report date gets the average cut to
                // a whole number, and the chart is redrawn.
                for (int i = 0; i < mObj.getLocationGraph().size(); i++) {
                    if (mObj.getLocationGraph().get(i).getAssessmentDate().toString().trim().equalsIgnoreCase(viewDetailByIDResponse.getData().getVenueInfo().getReportDate().toString().trim())) {
                        mObj.getLocationGraph().get(i).setAVGValues((int) totalAVG);
                    }
                }
                updateGraph(mObj, mObj.getLocationGraph());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<Long> ratings = new ArrayList<>();
            String colorCode = "000000";
            // A mobile range wins when its rating, cut to a whole number, equals the rounded
            // question average. An average of 2.5 rounds to 3 and picks the range rated 3.
            for (int i = 0; i < mObj.getRangesMobile().size(); i++) {

                long rating = (long) Double.parseDouble(mObj.getRangesMobile().get(i).getRating().toString().trim());

                ratings.add((long) Double.parseDouble(mObj.getRangesMobile().get(i).getRating().toString().trim()));

                if (rating == roundValueForCheckBoxes(totalAVG)) {
                    awardedRatingValue = (long) Double.parseDouble(mObj.getRangesMobile().get(i).getRating().toString());
                    tvAwardedRatingText.setText("Awarded Rating");
                    tvAwardedRatingValue.setText("" + awardedRatingValue);
                    if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                        tvAwardedRatingValue.setText("NA");
                    }
                    colorCode = mObj.getRangesMobile().get(i).getColorCode().toString().trim();
                    tvAwardedRatingValue.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));
                }

                // The score is recomputed on every pass against the highest rating seen so far, so
                // the last pass uses the overall maximum. Awarded 3 with a top rating of 5 shows
                // "60.0%".
                double avg = (awardedRatingValue / Collections.max(ratings)) * 100;
                tvAwardedScoreText.setText("Awarded Score (%)");
                tvAwardedScoreValue.setText(avg + "%");
                // When the awarded rating reads NA, the score shows NA as well.
                if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("NA")) {
                    tvAwardedScoreValue.setText("NA");
                }
                tvAwardedScoreValue.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));
            }

            LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The score table is rebuilt from scratch with one row per mobile range.
            scoreTable.removeAllViews();
            boolean isMaxColor = false;
            for (int i = 0; i < mObj.getRangesMobile().size(); i++) {

                View scoreList = inflater.inflate(R.layout.layout_score_list, null);
                TextView label = scoreList.findViewById(R.id.tvFromTo);
                TextView value = scoreList.findViewById(R.id.tvValues);
                TextView avgText = scoreList.findViewById(R.id.tvAvgInner);
                LinearLayout scorelayout = scoreList.findViewById(R.id.ll_score_list);

                label.setText("" + mObj.getRangesMobile().get(i).getLabel());
                value.setText("" + mObj.getRangesMobile().get(i).getRating());

                if (value.getText().toString().trim().equalsIgnoreCase("-1")) {
                    value.setText("NA");
                }

                if (value.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    value.setText("NA");
                }

                // The row whose rating equals the awarded rating is highlighted in the range
                // colour; only the first such row is highlighted. With no match the awarded value
                // stays 0.
                if (awardedRatingValue == ((Double) mObj.getRangesMobile().get(i).getRating()).doubleValue()) {

                    if (!isMaxColor) {
                        try {
                            Log.e("Arrow Error Radio", mObj.getPreviousAverage() + " == " + totalAVG);
                            // The arrow compares the previous average with the rounded current
                            // average. A previous average of 2 and a current 2.6 (rounded to 3)
                            // show the up arrow.
                            if (mObj.getPreviousAverage() < Math.round(totalAVG)) {
                                avgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_top, 0);
                            } else if (mObj.getPreviousAverage() > Math.round(totalAVG)) {
                                avgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bottom, 0);
                            } else {
                                avgText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_equal, 0);
                            }
                            Math.round(totalAVG * 100.0);
                            avgText.setText("" + mObj.getRangesMobile().get(i).getLabel());
                            scorelayout.setBackgroundColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));
                            isMaxColor = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        avgText.setText("");
                        scorelayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    avgText.setText("");
                    scorelayout.setBackgroundColor(Color.TRANSPARENT);
                }
                scoreTable.addView(scoreList);
            }
        }
    }

    /**
     * Rounds halves up: the fractional distance from the floor decides. 3.5 gives 4 and 3.4 gives
     * 3. For -2.3 the distance is 0.7, giving -2, and for -2.7 it is 0.3, giving -3.
     */
    public int roundValueForCheckBoxes(double value) {
        if ((Math.abs((value - Math.floor(value))) >= 0.5)) {
            return (int) Math.round(value);
        }
        return (int) Math.floor(value);
    }

    // Refresh an existing Weather Block from the stored weather data
    private void updateWeatherBlock(final String tag) {

        try {
            // Finds the weather block by its tag. A tag containing "end" shows the end weather
            // from localData and any other tag the start weather; failures are printed.
            View view = mainLayout.findViewWithTag(tag);
            TextView weather_sub_title = view.findViewById(R.id.weather_sub_title);
            TextView text_temp = view.findViewById(R.id.text_temp);
            TextView text_humidity = view.findViewById(R.id.text_humidity);
            TextView text_wind = view.findViewById(R.id.text_wind);
            TextView text_perception = view.findViewById(R.id.text_perception);

            weather_sub_title.setText(tag);
            if (tag.contains("end")) {
                try {
                    text_temp.setText(localData.getEndWeather().getTemperature());
                    text_humidity.setText(localData.getEndWeather().getHumidity());
                    text_wind.setText(localData.getEndWeather().getWind());
                    text_perception.setText(localData.getEndWeather().getPerception());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    text_temp.setText(localData.getStartWeather().getTemperature());
                    text_humidity.setText(localData.getStartWeather().getHumidity());
                    text_wind.setText(localData.getStartWeather().getWind());
                    text_perception.setText(localData.getStartWeather().getPerception());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Add Weather Block to MAin Layout
    private void addWeatherBlock(final String tag) {


        // Adds a weather block tagged with its title. For a start block it shows stored start
        // weather if present, otherwise it fetches current weather for cityName. An end block
        // always fetches.
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_weather, null);

        final TextView weather_sub_title = view.findViewById(R.id.weather_sub_title);
        final TextView text_temp = view.findViewById(R.id.text_temp);
        final TextView text_humidity = view.findViewById(R.id.text_humidity);
        final TextView text_wind = view.findViewById(R.id.text_wind);
        final TextView text_perception = view.findViewById(R.id.text_perception);

        weather_sub_title.setText(tag);
        // The title doubles as the tag that updateWeatherBlock searches for.
        view.setTag(tag);
        mainLayout.addView(view);
        // The branch depends on the resource title containing "start" or "end" in lower case. A
        // title with neither adds the block with no figures.
        if (tag.contains("start")) {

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
                // The server base comes from the consultant.server system property when set; the
                // query names cityName.
                String url = System.getProperty("consultant.server", "http://localhost:8080/") + "data/2.5/weather?q=" + cityName + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<JsonObject> call = apiService.apiCallWeather(url);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Gson gson = new Gson();
                        try {
                            WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                            if (weatherResponse != null) {
                                // The temperature's whole Kelvin part minus 273, kept to two
                                // places: 288.7 K gives 288 - 273 = 15.0 °C.
                                double temp = BigDecimal.valueOf(weatherResponse.getMain().getTemp().intValue() - 273.0) // Kelvin to Celsius
                                        .setScale(2, RoundingMode.HALF_UP)
                                        .doubleValue();
                                text_temp.setText(temp + " \u00B0C");

                                text_humidity.setText(weatherResponse.getMain().getHumidity() + "%");
                                // Wind speed is cut to a whole number and multiplied by 3.6, so
                                // 5.8 becomes 5 × 3.6 = 18.0 km/hr. The pressure value is shown in
                                // the perception field.
                                text_wind.setText((weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                                text_perception.setText("" + weatherResponse.getMain().getPressure());
                                // A fetched start reading is stored as both start and end weather
                                // in localData.
                                localData.setStartWeather(new WeatherData(text_temp.getText().toString(),
                                        text_humidity.getText().toString(),
                                        text_wind.getText().toString(),
                                        text_perception.getText().toString()));
                                localData.setEndWeather(new WeatherData(text_temp.getText().toString(),
                                        text_humidity.getText().toString(),
                                        text_wind.getText().toString(),
                                        text_perception.getText().toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            }
        } else if (tag.contains("end")) {
            {
                String url = System.getProperty("consultant.server", "http://localhost:8080/") + "data/2.5/weather?q=" + cityName + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<JsonObject> call = apiService.apiCallWeather(url);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Gson gson = new Gson();
                        try {
                            // A missing body gives a null response, and the next line then throws
                            // into the catch, leaving the block empty.
                            WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                            double temp = BigDecimal.valueOf(weatherResponse.getMain().getTemp().intValue() - 273.0) // Kelvin to Celsius
                                    .setScale(2, RoundingMode.HALF_UP)
                                    .doubleValue();
                            text_temp.setText(temp + " \u00B0C");

                            text_humidity.setText(weatherResponse.getMain().getHumidity() + "%");
                            text_wind.setText((weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                            text_perception.setText("" + weatherResponse.getMain().getPressure());
                            localData.setEndWeather(new WeatherData(text_temp.getText().toString(),
                                    text_humidity.getText().toString(),
                                    text_wind.getText().toString(),
                                    text_perception.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Fills the reading fields of one numeric location from recordedLocation and copies each
     * reading into convertedLocation at the same position. It also restores focus and the error
     * mark.
     */
    private void updateChildEditText(Locations recordedLocation, LinearLayout parentLayout, String tagPrefix, TextView label, Locations convertedLocation) {

        // The tag is question name plus location name plus header text, matching the tag
        // addChildEditText gives the location view.
        View viewLocationRadioData = parentLayout.findViewWithTag(tagPrefix + recordedLocation.getLocationName() + label.getText());

        TextView labelLocation = viewLocationRadioData.findViewById(R.id.label_location);
        LinearLayout ll_reading = viewLocationRadioData.findViewById(R.id.ll_reading);
        LinearLayout innerlayout = viewLocationRadioData.findViewById(R.id.innerlayout);
        labelLocation.setText(recordedLocation.getLocationName());


        // Each reading k has its own field, tagged with the location tag plus k.
        for (int k = 0; k < recordedLocation.getTotalNumberOfReading(); k++) {
            View viewLocationEditText = innerlayout.findViewWithTag(tagPrefix + recordedLocation.getLocationName() + label.getText() + k);
            EditText et_location = viewLocationEditText.findViewById(R.id.et_location);
            try {
                if (recordedLocation.getUserEditInput() != null) {
                    try {
                        if (!TextUtils.isEmpty("" + recordedLocation.getUserEditInput().get(k))) {
                            // setText fires the field's watcher, which rebuilds the saved readings
                            // and recalculates but does not write to Firestore.
                            et_location.setText("" + recordedLocation.getUserEditInput().get(k));
                        }
                    } catch (Exception ex) {
                    }

                    // This copy is how a snapshot's readings reach localData. A missing or shorter
                    // target list throws and is caught, leaving that reading uncopied.
                    convertedLocation.getUserEditInput().set(k, "" + recordedLocation.getUserEditInput().get(k));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The field whose tag equals focusID gets focus back, with the cursor at the end.
                if (!focusID.isEmpty() && focusID.equalsIgnoreCase(et_location.getTag().toString())) {
                    et_location.requestFocus();
                    et_location.setSelection(et_location.getText().length());
                    Log.e("Dotsquares", "focusID : " + focusID);
                }

                if (recordedLocation.getUserEditError() == 0) {
                    label.setError("Fill these fields");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Draws one numeric location with one field per reading and an average row. Each field
     * recalculates on every change and writes the readings to Firestore when it loses focus.
     */
    private double addChildEditText(Locations location, LinearLayout viewQuestions, String tagPrefix, TextView label, EditText editText, Questions questions, TextView tvAward, TextView tvAwardValues, TextView tvAwardScore, TextView tvAwardScoreValue, LinearLayout ll_scoreList) {
        double sum = 0.0;
        LayoutInflater inflaterLocation = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewLocationRadioData = inflaterLocation.inflate(R.layout.layout_location_reading, null);
        TextView labelLocation = viewLocationRadioData.findViewById(R.id.label_location);
        LinearLayout ll_reading = viewLocationRadioData.findViewById(R.id.ll_reading);
        LinearLayout innerlayout = viewLocationRadioData.findViewById(R.id.innerlayout);
        LinearLayout innerlayoutChild = viewLocationRadioData.findViewById(R.id.innerlayoutChild);
        labelLocation.setText(location.getLocationName());
        // The readings row takes the location id as its view id.
        ll_reading.setId(location.getLocationId());

        View locationAverage = inflaterLocation.inflate(R.layout.layout_inner_avg, null);
        TextView labelLocationInnerLabelLbl = locationAverage.findViewById(R.id.label);
        TextView labelLocationInnerLabel = locationAverage.findViewById(R.id.tvText);
        labelLocationInnerLabelLbl.setText("Average of " + location.getLocationName());
        labelLocationInnerLabel.setText("0.0");
        innerlayoutChild.addView(locationAverage);
        // Fields are created only for the "number" input type, one per reading.
        for (int k = 0; k < location.getTotalNumberOfReading(); k++) {

            if (location.getInputType().equalsIgnoreCase("number")) {
                View locationEditText = inflaterLocation.inflate(R.layout.layout_inner_edittext, null);
                EditText et_location = locationEditText.findViewById(R.id.et_location);

                try {

                    if (location.getUserEditInput() != null) {
                        // Saved text is set before the listeners are attached, so loading neither
                        // fires a recalculation nor writes back.
                        et_location.setText(location.getUserEditInput().get(k));

                        if (location.getInputType().equalsIgnoreCase("number")) {
                            // The average is recalculated once per reading field during loading,
                            // each time over the full saved list.
                            calculateInnerAverage(labelLocationInnerLabel, location, location.getUserEditInput(), editText, questions, tvAward, tvAwardValues, tvAwardScore, tvAwardScoreValue, ll_scoreList);
                        }
                    }

                    // A shorter saved list makes get(k) throw, and the catch then skips this tag
                    // and the focus and error steps for that field.
                    et_location.setTag(tagPrefix + location.getLocationName() + k);

                    if (!focusID.isEmpty() && focusID.equalsIgnoreCase(et_location.getTag().toString())) {
                        et_location.requestFocus();
                        Log.e("Dotsquares", "focusID : " + focusID);
                    }
                    if (location.getUserEditError() == 0) {
                        label.setError("Fill these fields");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The container tag adds the header text to the field's own tag;
                // updateChildEditText finds the field through it.
                locationEditText.setTag(tagPrefix + location.getLocationName() + label.getText() + k);
                innerlayout.addView(locationEditText);

                // Every focus change, gained or lost, applies the decimal filter, marks the
                // location answered and rebuilds its readings from the fields.
                et_location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        lastFocusEditText = v;
                        try {
                            label.setError(null);
                        } catch (Exception e) {

                        }
                        if (questions.getDecimalPosition() != null) {
                            et_location.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, questions.getDecimalPosition())});
                        }
                        location.setUserEditError(1);
                        // Function calls for On edit text focus change
                        ArrayList<String> innerEditText = new ArrayList<>();
                        // Readings are read from each child's field in view order, so the list has
                        // one entry per reading field.
                        for (int t = 0; t < innerlayout.getChildCount(); t++) {
                            try {
                                EditText evaluatorEditText = innerlayout.getChildAt(t).findViewById(R.id.et_location);
                                innerEditText.add(t, "" + evaluatorEditText.getText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        location.setUserEditInput(innerEditText);
                        // Losing focus writes the whole assessment, unless a snapshot is being
                        // applied; gaining focus records the field's tag in focusID.
                        if (!hasFocus) {

                            if (!fromSnapShot) {
                                updateRealTime(0);
                            }
                        } else {
                            focusID = v.getTag().toString();
                        }
                    }
                });

                et_location.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Each keystroke rebuilds the readings and recalculates the averages
                        // without writing; writing waits for focus loss.
                        try {
                            ArrayList<String> innerEditText = new ArrayList<>();
                            for (int t = 0; t < innerlayout.getChildCount(); t++) {

                                EditText evaluatorEditText = innerlayout.getChildAt(t).findViewById(R.id.et_location);
                                innerEditText.add(t, "" + evaluatorEditText.getText());
                            }
                            location.setUserEditInput(innerEditText);

                            if (location.getInputType().equalsIgnoreCase("number")) {
                                calculateInnerAverage(labelLocationInnerLabel, location, location.getUserEditInput(), editText, questions, tvAward, tvAwardValues, tvAwardScore, tvAwardScoreValue, ll_scoreList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }

        viewLocationRadioData.setTag(tagPrefix + location.getLocationName() + label.getText());
        viewQuestions.addView(viewLocationRadioData);
        return sum;
    }

    /**
     * For numeric readings, computes this location's rounded average and the question average
     * across locations. It then picks the awarded rating from the mobile ranges, the score
     * percentage, and the highlighted score-table row, and updates this report's graph point.
     */
    void calculateInnerAverage(TextView labelLocationInnerLabel, Locations location, ArrayList<String> readings, EditText editText, Questions question1, TextView tvAwardedRating, TextView tvAwardedRatingValue, TextView tvAwardedScore, TextView tvAwardedScoreValue, LinearLayout ll_scoreList) {
        if (location.getInputType().equalsIgnoreCase("number")) {
            // All outputs are reset first, so values from a previous calculation do not remain
            // when no range matches.
            labelLocationInnerLabel.setText("0.0");
            editText.setText("0.0");
            tvAwardedRatingValue.setText("0.0");
            tvAwardedRatingValue.setTextColor(Color.WHITE);
            tvAwardedScoreValue.setText("0.0");
            tvAwardedScoreValue.setTextColor(Color.WHITE);
            double sum = 0.0;
            // Blank readings add nothing but still count in the divisor, so readings "3" and ""
            // average to 1.5.
            for (int i = 0; i < readings.size(); i++) {
                String sumValue = readings.get(i);
                if (!TextUtils.isEmpty(sumValue)) {
                    sum += Double.parseDouble(sumValue);
                }
            }
            sum /= readings.size();
            if (question1.getQuestionName().contains("Infiltration")) {
            } else {
            }

            // The location average is rounded half up before display, so 3.5 shows as 4 and, with
            // one decimal place, as "4.0".
            sum = roundValueForCheckBoxes(sum);

            // Decimal positions 0, 1 and 2 choose the format; any other value leaves the "0.0" set
            // above.
            if (question1.getDecimalPosition() != null) {
                if (question1.getDecimalPosition() == 0) {
                    labelLocationInnerLabel.setText("" + String.format("%.0f", sum));
                } else if (question1.getDecimalPosition() == 1) {
                    labelLocationInnerLabel.setText("" + String.format("%.1f", sum));
                } else if (question1.getDecimalPosition() == 2) {
                    labelLocationInnerLabel.setText("" + String.format("%.2f", sum));
                }
            }


            double sumOfAverage = 0.0;
            for (int j = 0; j < question1.getLocations().size(); j++) {
                // A location with no saved readings adds nothing but still counts in the divisor.
                if (question1.getLocations().get(j).getUserEditInput() == null) continue;
                double locationAverage = 0.0;
                for (int m = 0; m < question1.getLocations().get(j).getUserEditInput().size(); m++) {
                    String s = question1.getLocations().get(j).getUserEditInput().get(m);
                    try {
                        if (TextUtils.isEmpty(s)) {
                        } else {
                            try {
                                locationAverage += Double.parseDouble(s);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Each location's average divides by its number of readings, blanks included, and
                // the sum is then divided by the number of locations.
                locationAverage = locationAverage / question1.getLocations().get(j).getUserEditInput().size();
                sumOfAverage += locationAverage;
            }
            sumOfAverage /= (question1.getLocations().size());
            if (question1.getQuestionName().contains("Infiltration")) {
            } else {

            }

            // The question average is shown to two places, without the half-up rounding used for
            // the location average.
            editText.setText("" + String.format("%.2f", (float) sumOfAverage));

            try {
                // The graph point whose date equals the report date gets the question average cut
                // to a whole number, and the chart is redrawn.
                for (int av = 0; av < question1.getLocationGraph().size(); av++) {
                    if (question1.getLocationGraph().get(av).getAssessmentDate().toString().trim().equalsIgnoreCase(viewDetailByIDResponse.getData().getVenueInfo().getReportDate().toString().trim())) {
                        question1.getLocationGraph().get(av).setAVGValues((int) sumOfAverage);
                    }


                }

                updateGraph(question1, question1.getLocationGraph());
            } catch (Exception ex) {
                ex.printStackTrace();


            }


            long ratingAward = 0;

            String color = "000000";
            ArrayList<Long> ratingList = new ArrayList<>();
            // Each mobile range becomes an inclusive Range with its ends in ascending order. If
            // several ranges contain the average, the last one wins. Example: an average of 6.3
            // inside 5 to 7 rated 3 awards 3 in that range's colour.
            for (int k = 0; k < question1.getRangesMobile().size(); k++) {
                ratingList.add((long) Double.parseDouble((question1.getRangesMobile().get(k).getRating()).toString()));
                double from = Double.parseDouble(question1.getRangesMobile().get(k).getFrom().toString().trim());
                double to = Double.parseDouble(question1.getRangesMobile().get(k).getTo().toString().trim());

                Range<Double> range;
                if (from < to) {
                    range = Range.create(from, to);
                } else {
                    range = Range.create(to, from);
                }
                if (range.contains(sumOfAverage)) {
                    ratingAward = (long) Double.parseDouble((question1.getRangesMobile().get(k).getRating()).toString());
                    tvAwardedRating.setText("Awarded Rating");
                    tvAwardedRatingValue.setText("" + (ratingAward));
                    color = question1.getRangesMobile().get(k).getColorCode().toString().trim();
                    tvAwardedRatingValue.setTextColor(Color.parseColor("#" + ((color.equalsIgnoreCase("")) ? "000000" : color)));

                    if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("-1")) {
                        tvAwardedRatingValue.setText("NA");
                    }

                }

            }

            // Score = awarded / highest rating × 100, to two places. Awarded 3 with a top rating
            // of 5 gives "60.00%".
            double rating = ratingAward;
            double maxScore = Collections.max(ratingList);

            tvAwardedScore.setText("Awarded Score (%)");
            tvAwardedScoreValue.setText((String.format("%.2f", (rating / maxScore) * 100)) + "%");
            tvAwardedScoreValue.setTextColor(Color.parseColor("#" + ((color.equalsIgnoreCase("")) ? "000000" : color)));
            // The texts "-0.00%" and "NaN%" (from 0 over 0) show NA, and an NA rating forces NA
            // for the score.
            if (tvAwardedScoreValue.getText().toString().trim().equalsIgnoreCase("-0.00%")) {
                tvAwardedScoreValue.setText("NA");
            }


            if (tvAwardedScoreValue.getText().toString().trim().equalsIgnoreCase("NaN%")) {
                tvAwardedScoreValue.setText("NA");
            }
            if (tvAwardedRatingValue.getText().toString().trim().equalsIgnoreCase("NA")) {
                tvAwardedScoreValue.setText("NA");
            }

            LayoutInflater inflaterLocation = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll_scoreList.removeAllViews();
            boolean isRowSelected = false;
            // The score table is rebuilt with one row per mobile range; ratings of -1 or -1.0 show
            // NA.
            for (int i = 0; i < question1.getRangesMobile().size(); i++) {
                final View viewLocationRadioData = inflaterLocation.inflate(R.layout.layout_score_list, null);
                TextView tvFromTo = viewLocationRadioData.findViewById(R.id.tvFromTo);
                TextView tvValues = viewLocationRadioData.findViewById(R.id.tvValues);
                TextView tvAvg = viewLocationRadioData.findViewById(R.id.tvAvgInner);
                LinearLayout ll_score_list = viewLocationRadioData.findViewById(R.id.ll_score_list);
                tvFromTo.setText("" + question1.getRangesMobile().get(i).getLabel());
                tvValues.setText("" + question1.getRangesMobile().get(i).getRating());


                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1")) {
                    tvValues.setText("NA");
                }

                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    tvValues.setText("NA");
                }


                // The first row whose rating equals the awarded rating is highlighted. Its arrow
                // compares the previous average with the unrounded question average, and it shows
                // that average to one decimal place.
                if (rating == (Double) question1.getRangesMobile().get(i).getRating()) {
                    if (!isRowSelected) {
                        Log.e("Arrow Error Edit", question1.getPreviousAverage() + " == " + sumOfAverage);
                        if (question1.getPreviousAverage() < sumOfAverage) {
                            tvAvg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_top, 0);
                        } else if (question1.getPreviousAverage() > sumOfAverage) {
                            tvAvg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bottom, 0);
                        } else {
                            tvAvg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_equal, 0);
                        }
                        tvAvg.setText("" + String.format("%.1f", (float) sumOfAverage));
                        isRowSelected = true;
                        ll_score_list.setBackgroundColor(Color.parseColor("#" + ((color.equalsIgnoreCase("")) ? "000000" : color)));
                    } else {
                        tvAvg.setText("");
                        ll_score_list.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    tvAvg.setText("");
                    ll_score_list.setBackgroundColor(Color.TRANSPARENT);
                }

                ll_scoreList.addView(viewLocationRadioData);

            }

        }
    }


    /**
     * Stamps the submitted flag and ids on localData and writes it to testData with set, replacing
     * the whole document. With 1 the submit call follows a successful write; with 0 only the write
     * happens, and failures are ignored.
     */
    private void updateRealTime(int updateRealTime) {
        localData.setIsSubmitted(updateRealTime);
        localData.setAssessmentType(assessmentType);
        localData.setAssessmentRequestId(assessmentRequestId);
        localData.setVenueId(venueId);
        // The local write also raises this fragment's snapshot listener, which redraws the page
        // from the written data.
        testData.set(localData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (updateRealTime == 1) {
                            callSubmitApi();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    public class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Pattern built from the two limits in the constructor; filter tests the field's current
         * text against it.
         */
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With digitsBeforeZero 10 and digitsAfterZero 2 this compiles to
            // "[0-9]{0,9}+((\.[0-9]{0,1})?)||(\.)?". The empty middle alternative lets an empty
            // field match. With digitsAfterZero 0 the fraction part is left out.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+" + (digitsAfterZero > 0 ? "((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)" : "") + "||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The match runs on dest, the text before the edit. With two decimals, typing into
            // "12.3" is allowed because "12.3" matches, giving "12.34"; the next key sees "12.34",
            // which fails, and is dropped. Returning null keeps the typed text.
            if (!mPattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }

    }

    /**
     * Removing the registration stops snapshot events from updating views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (snapshotListener != null) snapshotListener.remove();

    }


    /**
     * Shows the chosen strings from the multi-select spinner as a Snackbar, in the list's toString
     * form.
     */
    @Override
    public void selectedStrings(List<String> strings) {
        Snackbar.make(parentView, "" + strings.toString(), Snackbar.LENGTH_LONG).show();
    }


    /**
     * Reuses the open dialog when there is one and only replaces its message, so nested loads
     * share a single dialog.
     */
    private void showLoading(String loading) {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mAct);
        progressDialog.setMessage(loading);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Setting the field to null makes the next showLoading build a fresh dialog.
     */
    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Handles replies from WebServiceCaller, chosen by the endpoint key passed as type: the
     * shared-user list fills the share label and adapter, and a submit reply returns to the
     * dashboard.
     */
    @Override
    public void onSuccess(JsonObject jsonObject, String type) {
        Gson gson = new Gson();
        switch (type) {
            case "Api/Consultant/Assessment/GetSharedUsersList":
                GetSharedUserResponse response = gson.fromJson(jsonObject, GetSharedUserResponse.class);
                if (response.getIsSuccess()) {
                    // The server list may be null, which the check below allows for.
                    userlist = response.getData();
                    StringBuilder strBuilder = new StringBuilder();
                    String sep = "";
                    // Users already shared in the recent assessment info are preselected; with no
                    // such info, none are.
                    if (getRecentAssessmentInfoResponse != null && getRecentAssessmentInfoResponse.getData() != null && getRecentAssessmentInfoResponse.getData().getShareTest() != null) {
                        ArrayList<Users> mUsers = getRecentAssessmentInfoResponse.getData().getShareTest().getmUsers();
                        if (mUsers != null) {
                            try {
                                if (userlist != null) {
                                    for (int i = 0; i < userlist.size(); i++) {
                                        for (int j = 0; j < mUsers.size(); j++) {
                                            // Users are matched by email, ignoring case, and each
                                            // match appends the name; a user matched twice is
                                            // listed twice.
                                            if (mUsers.get(j).getEmail().equalsIgnoreCase(userlist.get(i).getEmail())) {
                                                userlist.get(i).setIsSelected(true);
                                                strBuilder.append(sep).append(userlist.get(i).getName());
                                                sep = ", ";
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // With no preselected users the label reads "Select User".
                    if (strBuilder.toString().trim().equalsIgnoreCase("")) {
                        tvShareUser.setText("Select User");
                    } else {
                        tvShareUser.setText(strBuilder.toString());
                    }
                    try {
                        mAdapter = new GenreListAdapter(userlist, mAct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mAct);
                    // recyclerView exists only once the share dialog has been opened, so the
                    // adapter is attached here only in that case.
                    if (recyclerView != null && mAdapter != null) {
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }
                }
                break;

            case "Api/Consultant/Assessment/Submit":
                try {
                    SubmitAssesmentResponse submitAssesmentResponse = gson.fromJson(jsonObject, SubmitAssesmentResponse.class);
                    if (submitAssesmentResponse.getIsSuccess()) {
                        // On success the server's report number is toasted, the task's activities
                        // are closed and the dashboard opens; on failure the server's message is
                        // shown.
                        Toast.makeText(mAct, submitAssesmentResponse.getData().getReportNumber(), Toast.LENGTH_SHORT).show();
                        mAct.finishAffinity();
                        Intent i = new Intent();
                        i.setClass(mAct, DashboardActivity.class);
                        startActivity(i);
                    } else {
                        Toast.makeText(mAct, submitAssesmentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mAct, "Please try again", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Copies the list into an int array of the same length; a null element throws when unboxed.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    /**
     * Fetches the recent assessment info for the request id, caches the raw reply in preferences,
     * then moves to the next segment or submits.
     */
    private void callApiForGetRecentAssessmentInfo() {
        String url = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + assessmentRequestId;
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading("Please wait...");
        if (tokenResponse != null) {
            ApiClient.getClient().create(ApiInterface.class).apiCallFormHeader(url, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    // A response without a body shows "no data"; nothing is cached and the segment
                    // does not move.
                    if (response.body() == null) {
                        showToast(getString(R.string.viewdyn_dataisnot_nul));
                        return;
                    }
                    Log.v("JsonResRecent", "" + response.body().toString());
                    // The raw body string is saved under GET_RECENT_ASSESSMENT_INFO for other
                    // screens to read.
                    PreferenceHelper.setPreferenceObject(mAct, response.body().toString(), "GET_RECENT_ASSESSMENT_INFO");
                    try {    //Move to the next segment, or submit if there is none
                        SegmentedGroup segmented5 = (SegmentedGroup) mAct.findViewById(R.id.segmented5);
                        // Adding 1 to the checked button's id picks the next segment, as the
                        // buttons' ids run 1..n. When the last one is checked, or this block
                        // throws (the activity layout has no segmented5 view), it submits.
                        if (segmented5.getCheckedRadioButtonId() == segmented5.getChildCount()) callSubmitApi();
                        else segmented5.check(segmented5.getCheckedRadioButtonId() + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callSubmitApi();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Opens the share-user picker. The adapter is rebuilt from userlist each time the dialog
     * opens, and Submit writes the selected names into tvShareUser.
     */
    private void CustomFilterDialog() {
        // The dialog is kept in a field, so a second opening replaces the reference to the first.
        dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_filter);
        recyclerView = dialog.findViewById(R.id.filter_item_recycler_view);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        try {
            mAdapter = new GenreListAdapter(userlist, mAct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mAct);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The names of selected entries are joined with ", ". No selection resets the label to
        // "Select User".
        btnSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            StringBuilder strBuilder = new StringBuilder();
            String sep = "";
            for (int i = 0; i < mAdapter.getSelectedList().size(); i++) {
                if (mAdapter.getSelectedList().get(i).getIsSelected()) {
                    strBuilder.append(sep).append(mAdapter.getSelectedList().get(i).getName());
                    sep = ", ";
                }
            }
            if (strBuilder.toString().trim().equalsIgnoreCase("")) {
                tvShareUser.setText("Select User");
            } else {
                tvShareUser.setText(strBuilder.toString());
            }
        });
        EditText search = dialog.findViewById(R.id.et_search);
        // Each change in the search text is passed to the adapter's filter.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }


    //region Adding Multiple Images in Self Assessment
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage turns the result into a picked file, which then needs a note before upload;
        // picker errors are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, mAct, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                openAddNoteDialog(imageFile);
            }

        });
    }

    /**
     * Asks for a note for the picked image. A non-empty note compresses the file and uploads it;
     * an empty note only shows a prompt.
     */
    private void openAddNoteDialog(File imageFile) {
        final Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by Back or outside taps; only its two buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_add_note);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        final EditText addNotes = dialog.findViewById(R.id.add_note_comment);
        final Button saveNotesBtn = dialog.findViewById(R.id.save_notes);
        final Button saveCancels = dialog.findViewById(R.id.save_cancels);
        saveNotesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = addNotes.getText().toString();
                if (!TextUtils.isEmpty(comment)) {
                    dialog.dismiss();
                    Utility.hideKeyboard(mAct);
                    showLoading("Uploading image...");
                    // Tiny compresses the file with default options. On failure the loading dialog
                    // closes and an upload-failed toast appears.
                    Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
                    Tiny.getInstance().source(imageFile.getAbsolutePath()).asFile().withOptions(compressOptions).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if (!isSuccess) {
                                dismissLoading();
                                Toast.makeText(mAct, R.string.viewdyn_imageupload_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The compressed file is uploaded with the note text as read at this
                            // moment.
                            uploadImageToServer(new File(outfile), addNotes.getText().toString());
                        }
                    });
                } else {
                    Toast.makeText(mAct, "Please add note", Toast.LENGTH_SHORT).show();
                }
            }
        });

        saveCancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uploads an image as JSON and, on success, appends it with its note to localData's images,
     * refreshes the open image grid and writes the assessment.
     */
    private void uploadImageToServer(File file, String comment) {
        showLoading(getString(R.string.viewdyn_uploadingNote));
        // The extension is taken from the file URI and sent with a leading dot.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String fileName = file.getName();
        byte[] imageByteArray = Utility.toBytes(Utility.autocompressImage(Uri.fromFile(file).toString(), mAct));
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("FileName", fileName);
        jsonObject.addProperty("FileExt", "." + fileExtension);
        // The bytes go out as a JSON array of numbers, the way Gson serializes a byte array.
        jsonObject.add("FileData", new Gson().toJsonTree(imageByteArray));
        jsonObject.addProperty("Description", "");
        // Without a token or image bytes nothing is sent, and the loading dialog shown above stays
        // up.
        if (tokenResponse != null && imageByteArray != null) {
            ApiClient.getClient().create(ApiInterface.class).apiCallWithHeader(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), "Api/Consultant/Assessment/UploadImage", jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    try {
                        ImageResponse imageResponse = new Gson().fromJson(response.body(), ImageResponse.class);
                        if (imageResponse.getIsSuccess()) {
                            // A null list in localData is replaced by a new list holding the
                            // uploaded image.
                            ArrayList<AssessmentImages> assessmentImagesArrayList = localData.getAssessmentImages() != null ? localData.getAssessmentImages() : new ArrayList<>();
                            AssessmentImages assessmentImages = new AssessmentImages();
                            assessmentImages.setComment(comment);
                            assessmentImages.setFileUrl(imageResponse.getData().getFileName());
                            assessmentImagesArrayList.add(assessmentImages);
                            localData.setAssessmentImages(assessmentImagesArrayList);
                            // noImageTv and imageRecyclerView belong to openAllImageDialog, whose
                            // add button starts this flow, so they are set by the time this runs.
                            noImageTv.setVisibility(View.GONE);
                            imageRecyclerView.setVisibility(View.VISIBLE);
                            imageListAdapter = new ImageListAdapter(assessmentImagesArrayList, mAct, onCloseBtnClickListener, false, venueName);
                            imageRecyclerView.setAdapter(imageListAdapter);
                            // The write triggers the snapshot listener, which redraws the photo
                            // slots.
                            updateRealTime(0);
                        } else {
                            Toast.makeText(mAct, imageResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                    Toast.makeText(mAct, R.string.viewdyn_imageupload_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    //endregion


    private void ImageLoading(String imageUrl, ImageView img) {
        // Loads the URL as a bitmap of at most 1600 by 1600 px, showing the loading drawable until
        // it is ready, then sets the bitmap on the view.
        Glide.with(mAct).
                asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions()
                        .override(1600, 1600)
                        .placeholder(R.drawable.loadingb))
                .into(new BitmapImageViewTarget(img) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        img.setImageBitmap(resource);
                    }
                });

    }

    /**
     * Replaces localData's images with imagesArray, drops entries without a file URL, and shows up
     * to six image slots plus one add slot. Each visible image gets a remove button.
     */
    private void updatePhotoSection(QuestionCategories category, ArrayList<AssessmentImages> imagesArray) {
        localData.setAssessmentImages(imagesArray);
        // The section is found by the category name plus "images", the tag set in addPhotoSection.
        final View view = mainLayout.findViewWithTag(category.getQuestionCategoryName() + "images");
        FlowLayout mFlowLayout = view.findViewById(R.id.flowlayout);
        ImageView btnClear = view.findViewById(R.id.headerCollapseView);

        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);
        img6 = view.findViewById(R.id.img6);

        root1 = view.findViewById(R.id.root1);
        root2 = view.findViewById(R.id.root2);
        root3 = view.findViewById(R.id.root3);
        root4 = view.findViewById(R.id.root4);
        root5 = view.findViewById(R.id.root5);
        root6 = view.findViewById(R.id.root6);

        btn_close1 = view.findViewById(R.id.btn_close1);
        btn_close2 = view.findViewById(R.id.btn_close2);
        btn_close3 = view.findViewById(R.id.btn_close3);
        btn_close4 = view.findViewById(R.id.btn_close4);
        btn_close5 = view.findViewById(R.id.btn_close5);
        btn_close6 = view.findViewById(R.id.btn_close6);

        if (localData.getAssessmentImages() != null) {
            // Entries with a null or empty URL are dropped from localData, so slot numbers match
            // the remaining images.
            ArrayList<AssessmentImages> image = new ArrayList<>();
            for (int i = 0; i < localData.getAssessmentImages().size(); i++) {
                if ((localData.getAssessmentImages().get(i).getFileUrl() != null) && (!localData.getAssessmentImages().get(i).getFileUrl().equalsIgnoreCase(""))) {
                    image.add(localData.getAssessmentImages().get(i));
                }
            }
            localData.setAssessmentImages(image);
        }

        // n images show n+1 slots up to six, the extra one being the add slot. Three images show
        // slots 1 to 4, close buttons 1 to 3, and the add icon in slot 4. Six images leave no add
        // slot.
        if (localData.getAssessmentImages() != null) {
            if (localData.getAssessmentImages().size() > 0) {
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
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        img2.setImageResource(R.drawable.ic_add);
                        img2.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img3.setImageResource(R.drawable.ic_add);
                        img3.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (localData.getAssessmentImages().size() == 2) {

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
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        img3.setImageResource(R.drawable.ic_add);
                        img3.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localData.getAssessmentImages().size() == 3) {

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
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        img4.setImageResource(R.drawable.ic_add);
                        img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localData.getAssessmentImages().size() == 4) {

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
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        ImageLoading(localData.getAssessmentImages().get(3).getFileUrl(), img4);
                        img5.setImageResource(R.drawable.ic_add);
                        img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (localData.getAssessmentImages().size() == 5) {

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
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        ImageLoading(localData.getAssessmentImages().get(3).getFileUrl(), img4);
                        ImageLoading(localData.getAssessmentImages().get(4).getFileUrl(), img5);
                        img6.setImageResource(R.drawable.ic_add);
                        img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (localData.getAssessmentImages().size() == 6) {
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

                    try {
                        ImageLoading(localData.getAssessmentImages().get(0).getFileUrl(), img1);
                        ImageLoading(localData.getAssessmentImages().get(1).getFileUrl(), img2);
                        ImageLoading(localData.getAssessmentImages().get(2).getFileUrl(), img3);
                        ImageLoading(localData.getAssessmentImages().get(3).getFileUrl(), img4);
                        ImageLoading(localData.getAssessmentImages().get(4).getFileUrl(), img5);
                        ImageLoading(localData.getAssessmentImages().get(5).getFileUrl(), img6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty list shows only slot 1 as the add slot, with its close button hidden
                // but still taking space.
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
                img1.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img2.setImageResource(R.drawable.ic_add);
                img2.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));

                img3.setImageResource(R.drawable.ic_add);
                img3.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img4.setImageResource(R.drawable.ic_add);
                img4.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img5.setImageResource(R.drawable.ic_add);
                img5.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));
                img6.setImageResource(R.drawable.ic_add);
                img6.setBackground(mAct.getResources().getDrawable(R.drawable.border_bg));

                btn_close1.setVisibility(View.INVISIBLE);
            }
        } else {
            // A null list shows slot 1 with its close button hidden; the other slots keep whatever
            // state they had.
            root1.setVisibility(View.VISIBLE);

            btn_close1.setVisibility(View.INVISIBLE);
        }
        // Close button n removes image n-1 after confirmation.
        btn_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 0);

            }
        });

        btn_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 1);
            }
        });

        btn_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 2);
            }
        });

        btn_close4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 3);
            }
        });

        btn_close5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 4);
            }
        });

        btn_close6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeImageAlert(mAct, 5);

            }
        });
    }

    /**
     * Asks before removing the image at position. Yes removes it from localData and writes; the
     * snapshot then redraws the slots. Failures to show the alert are ignored.
     */
    public void removeImageAlert(final Activity mActivity, final int position) {
        try {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(mActivity);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.viewdyn_remove);
            alertDialog.setMessage(R.string.viewdyn_removemsg);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setPositiveButton(R.string.viewdyn_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    localData.getAssessmentImages().remove(position);
                    updateRealTime(0);
                }
            });
            alertDialog.setNegativeButton(R.string.viewdyn_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds the photo header. A tap on it opens the grid of all images; the section's tag lets
     * updatePhotoSection find it.
     */
    private void addPhotoSection(QuestionCategories category) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_photo_upload, null);

        RelativeLayout rlHeader = dialogView.findViewById(R.id.rlHeader);

        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAllImageDialog();
            }
        });
        dialogView.setTag(category.getQuestionCategoryName() + "images");
        mainLayout.addView(dialogView);
    }

    /**
     * Shows every image of localData in a three-column grid, with an add button that starts the
     * camera or gallery flow.
     */
    private void openAllImageDialog() {
        final Dialog tempDialog = new Dialog(mAct);
        tempDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tempDialog.setCancelable(true);
        tempDialog.setContentView(R.layout.dialog_all_image);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(tempDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        tempDialog.getWindow().setAttributes(lp);

        imageRecyclerView = (RecyclerView) tempDialog.findViewById(R.id.imageRecyclerView);
        Button addImage = (Button) tempDialog.findViewById(R.id.addImage);
        noImageTv = tempDialog.findViewById(R.id.noImageTv);
        ImageButton cancelPopup = (ImageButton) tempDialog.findViewById(R.id.btn_close);
        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempDialog.dismiss();

            }
        });
        imageRecyclerView.setLayoutManager(new GridLayoutManager(mAct, 3));
        // Removing from the grid deletes the image at that position, rebuilds the adapter, shows
        // the empty text when none remain and writes. onUpdate replaces the list only when it is
        // non-empty.
        onCloseBtnClickListener = new OnCloseBtnClickListener() {
            @Override
            public void onClose(int position) {
                if (localData.getAssessmentImages() != null && localData.getAssessmentImages().size() > 0) {
                    try {
                        localData.getAssessmentImages().remove(position);
                        imageListAdapter = new ImageListAdapter(localData.getAssessmentImages(), mAct, onCloseBtnClickListener,false,venueName);
                        imageRecyclerView.setAdapter(imageListAdapter);
                        if (localData.getAssessmentImages().size() == 0) {
                            noImageTv.setVisibility(View.VISIBLE);
                            imageRecyclerView.setVisibility(View.GONE);
                        }
                        updateRealTime(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onUpdate(ArrayList<AssessmentImages> assessmentImages) {
                try {
                    if (assessmentImages != null && assessmentImages.size() > 0) {
                        localData.setAssessmentImages(assessmentImages);
                        updateRealTime(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // With images the grid is shown; with none, or a null list, the empty text is shown
        // instead.
        if (localData.getAssessmentImages() != null) {
            ArrayList<AssessmentImages> assessmentImages = localData.getAssessmentImages();
            if (assessmentImages != null && assessmentImages.size() > 0) {
                noImageTv.setVisibility(View.GONE);
                imageRecyclerView.setVisibility(View.VISIBLE);
                imageListAdapter = new ImageListAdapter(assessmentImages, mAct, onCloseBtnClickListener,false,venueName);
                imageRecyclerView.setAdapter(imageListAdapter);
            } else {
                noImageTv.setVisibility(View.VISIBLE);
                imageRecyclerView.setVisibility(View.GONE);
            }
        } else {
            noImageTv.setVisibility(View.VISIBLE);
            imageRecyclerView.setVisibility(View.GONE);
        }
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhotoFromCamera();
            }
        });
        tempDialog.show();
    }

    /**
     * Adds the observation and executive-summary sections, each with a read-only preview that
     * opens an editor dialog when tapped; both start collapsed.
     */
    private void addObservations() {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View observationView = inflater.inflate(R.layout.observation_layout, null);
        RelativeLayout rlHeaderObservation = (RelativeLayout) observationView.findViewById(R.id.rlHeaderObservation);
        RichEditor observationValueEt = (RichEditor) observationView.findViewById(R.id.observationValue);
        LinearLayout llObservation = (LinearLayout) observationView.findViewById(R.id.llObservation);
        LinearLayout summaryLayout = (LinearLayout) observationView.findViewById(R.id.summaryLayout);
        final ImageView headerCollapseView = (ImageView) observationView.findViewById(R.id.headerCollapseView);

        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (llObservation.getVisibility() == View.VISIBLE) {
                    llObservation.setVisibility(View.GONE);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                } else {
                    llObservation.setVisibility(View.VISIBLE);
                    headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });


        if (llObservation.getVisibility() == View.VISIBLE) {
            llObservation.setVisibility(View.GONE);
            headerCollapseView.setImageResource(R.drawable.ic_add);
        }

        // Focus is restored to the preview only when focusID matches the preview's tag.
        if (!focusID.isEmpty() && focusID.equalsIgnoreCase(observationValueEt.getTag().toString())) {

            observationValueEt.requestFocus();
        }
        // The preview cannot take focus, input, clicks or long clicks; text changes go through the
        // dialog only.
        observationValueEt.setFocusable(false);
        observationValueEt.setFocusableInTouchMode(false);
        observationValueEt.setEnabled(false);
        observationValueEt.setClickable(false);
        observationValueEt.setInputEnabled(false);
        observationValueEt.setOnTouchListener(null);
        observationValueEt.setLongClickable(false);

        // A stored observation is loaded as HTML into the preview.
        if (localData.getObservation() != null) {
            observationValueEt.setHtml(localData.getObservation().toString());
        }

        // Tapping opens the editor with the preview's current HTML, or empty when there is none.
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(observationValueEt.getHtml())) {
                    openObservationDialog("", observationValueEt);

                } else {
                    openObservationDialog(observationValueEt.getHtml().toString(), observationValueEt);

                }
            }
        });


        // The "Observation" tag is used by updateObservations and CloseHeaderCollapseView.
        observationView.setTag("Observation");
        mainLayout.addView(observationView);


        LayoutInflater executiveInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View excutiveSummaryView = executiveInflater.inflate(R.layout.excutive_layout, null);
        LinearLayout executiveSummaryLayout = (LinearLayout) excutiveSummaryView.findViewById(R.id.summaryLayout);
        // The summary preview is kept in the field richEditor as well as passed to the dialog.
        richEditor = (RichEditor) excutiveSummaryView.findViewById(R.id.richEditor);
        final LinearLayout llExecutive = (LinearLayout) excutiveSummaryView.findViewById(R.id.llExecutive);
        final ImageView headerCollapseViewExecutive = (ImageView) excutiveSummaryView.findViewById(R.id.headerCollapseView);

        richEditor.setFocusable(false);
        richEditor.setFocusableInTouchMode(false);
        richEditor.setEnabled(false);
        richEditor.setClickable(false);
        richEditor.setInputEnabled(false);
        richEditor.setOnTouchListener(null);
        richEditor.setLongClickable(false);

        // The summary body starts collapsed, with the add icon.
        llExecutive.setVisibility(View.GONE);
        headerCollapseViewExecutive.setImageResource(R.drawable.ic_add);
        headerCollapseViewExecutive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llExecutive.getVisibility() == View.VISIBLE) {
                    llExecutive.setVisibility(View.GONE);
                    headerCollapseViewExecutive.setImageResource(R.drawable.ic_add);
                } else {
                    llExecutive.setVisibility(View.VISIBLE);
                    headerCollapseViewExecutive.setImageResource(R.drawable.ic_remove_black_24dp);
                }

            }
        });

        executiveSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (TextUtils.isEmpty(richEditor.getHtml())) {
                        openSummaryDialog("", richEditor);
                    } else {
                        openSummaryDialog(richEditor.getHtml().toString(), richEditor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // The "executiveSummary" tag is used by updateExecutiveSummary and
        // CloseHeaderCollapseView.
        excutiveSummaryView.setTag("executiveSummary");
        mainLayout.addView(excutiveSummaryView);
    }

    /**
     * Opens a rich-text editor with bold, underline and bullet tools. OK stores the HTML as the
     * executive summary, copies it to the preview and writes unless a snapshot is being applied.
     */
    private void openSummaryDialog(String text, final RichEditor richEditor) {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar areToolbar = (IARE_Toolbar) dialog.findViewById(R.id.areToolbar);

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            final AREditText mEditText = (AREditText) dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold mToolItem_Bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline mToolItem_Underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet mToolItem_ListBullet = new ARE_ToolItem_ListBullet();

            areToolbar.addToolbarItem(mToolItem_Bold);
            areToolbar.addToolbarItem(mToolItem_Underline);
            areToolbar.addToolbarItem(mToolItem_ListBullet);

            mEditText.setToolbar(areToolbar);

            // Existing HTML is loaded only when non-empty, so a new summary starts blank.
            if (text != null && !text.equalsIgnoreCase("")) {
                mEditText.fromHtml(text);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    localData.setExecutiveSummary(mEditText.getHtml());
                    richEditor.setHtml(mEditText.getHtml());
                    if (!fromSnapShot)
                        updateRealTime(0);


                    dialog.dismiss();
                }
            });
            // The window animation is set after the layout parameters but before show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the summary preview from localData's executive summary.
     */
    private void updateExecutiveSummary() {
        View excutiveSummaryView = mainLayout.findViewWithTag("executiveSummary");
        RichEditor richEditor = (RichEditor) excutiveSummaryView.findViewById(R.id.richEditor);
        richEditor.setHtml(localData.getExecutiveSummary().toString());
    }

    /**
     * Reloads the observation preview from localData's observation.
     */
    private void updateObservations() {
        View observationView = mainLayout.findViewWithTag("Observation");
        RichEditor observationValueEt = (RichEditor) observationView.findViewById(R.id.observationValue);
        observationValueEt.setHtml(localData.getObservation().toString());
    }

    /**
     * Same editor as the summary dialog, but it sets its own heading, and OK stores the HTML as
     * the observation.
     */
    private void openObservationDialog(String text, final RichEditor richEditor) {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar areToolbar = (IARE_Toolbar) dialog.findViewById(R.id.areToolbar);

            TextView heading = (TextView) dialog.findViewById(R.id.dialogHead);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            final AREditText mEditText = (AREditText) dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold mToolItem_Bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline mToolItem_Underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet mToolItem_ListBullet = new ARE_ToolItem_ListBullet();
            heading.setText(R.string.dyn_obs_summary);
            areToolbar.addToolbarItem(mToolItem_Bold);
            areToolbar.addToolbarItem(mToolItem_Underline);
            areToolbar.addToolbarItem(mToolItem_ListBullet);

            mEditText.setToolbar(areToolbar);

            if (text != null && !text.equalsIgnoreCase("")) {
                mEditText.fromHtml(text);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    localData.setObservation(mEditText.getHtml());
                    richEditor.setHtml(mEditText.getHtml());
                    if (!fromSnapShot)
                        updateRealTime(0);


                    dialog.dismiss();
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * When getPermissionAllowedForCameraAndLibrary returns true, nothing further happens here.
     * When it returns false, the EasyImage chooser opens with the gallery option.
     */
    private void takePhotoFromCamera() {
        permissionStatus = mAct.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(mAct)) {
        } else {
            EasyImage.openChooserWithGallery(mAct,getString(R.string.viewdyn_select_photos), 0);
        }
    }
    /**
     * Returns the MediaStore content URI for a file. It looks the file up by its data path; if
     * missing, it inserts an entry when the file exists, and returns null otherwise.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The URI is built by appending the found row id to the external images path.
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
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
     * Handles the camera and storage permission reply and, when granted, returns to
     * takePhotoFromCamera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        // Answers the request made with RTPermissionHelper.REQUEST_CODE, here or in RTPermissionHelper.
        if (requestCode == RTPermissionHelper.REQUEST_CODE) {
            // an empty result counts as not granted
            boolean valid = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                // Every permission granted: the photo flow runs again.
                takePhotoFromCamera();
            } else {
                // Denied, with a rationale to show: a dialog explains and can request the
                // permissions again. Denied without a rationale: takePhotoFromCamera runs again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mAct, RTPermissionHelper.permissionsRequired[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                    builder.setTitle(R.string.viewdyns_needmultiple_permission);
                    builder.setMessage(R.string.viewdyns_permission_for_camera);
                    builder.setPositiveButton(R.string.viewdyns_grant, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(mAct, RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE);
                        }
                    });
                    builder.setNegativeButton(R.string.viewdyns_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    takePhotoFromCamera();
                }
            }
        }
    }

    /**
     * Keys in headerQuestions must run from "1" to String.valueOf(headerCount), and each must map to a
     * Questions whose question id is a view tag in mainLayout. A missing key or tag fails with a
     * NullPointerException. When headerCount is 0 the loop body never runs, so the observation and
     * executive sections are not collapsed either.
     */
    private void CloseHeaderCollapseView() {

        // Nothing happens before mainLayout exists.
        if (mainLayout != null) {
            for (int i = 1; i <= headerCount; i++) {
                // Keys are built as i + "" to match the headerCount + "" keys written by
                // addHeader.
                Questions question = headerQuestions.get(i + "");
                View view = mainLayout.findViewWithTag(question.getQuestionId());
                LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.ll_middle);
                ImageView headerCollapseView = (ImageView) view.findViewById(R.id.headerCollapseView);
                if (question.isExpand()) {
                    mLayout.setVisibility(View.GONE);
                    question.setExpand(false);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                }
                // The observation and summary sections are collapsed inside the loop, once per
                // header, using their tags.
                View observationView = mainLayout.findViewWithTag("Observation");
                if (observationView != null) {
                    LinearLayout llObservation = (LinearLayout) observationView.findViewById(R.id.llObservation);
                    ImageView headerCollapse = (ImageView) observationView.findViewById(R.id.headerCollapseView);
                    if (llObservation.getVisibility() == View.VISIBLE) {
                        llObservation.setVisibility(View.GONE);
                        headerCollapse.setImageResource(R.drawable.ic_add);
                    }
                }
                View excutiveSummary = mainLayout.findViewWithTag("executiveSummary");
                if (excutiveSummary != null) {
                    LinearLayout llExecutive = (LinearLayout) excutiveSummary.findViewById(R.id.llExecutive);
                    ImageView headerCollapseViewExecutive = (ImageView) excutiveSummary.findViewById(R.id.headerCollapseView);
                    if (llExecutive.getVisibility() == View.VISIBLE) {
                        llExecutive.setVisibility(View.GONE);
                        headerCollapseViewExecutive.setImageResource(R.drawable.ic_add);
                    }
                }
            }
        }
    }

    /**
     * Errors from WebServiceCaller calls are ignored here, with no message shown.
     */
    @Override
    public void onError(JsonObject response, String message) {

    }

    /**
     * Index selections from the multi-select spinner are ignored.
     */
    @Override
    public void selectedIndices(List<Integer> indices) {

    }
}
