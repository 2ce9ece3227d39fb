/*
 * Renders one assessment step into mainLayout. refreshView either fetches the venue record and
 * builds the venue form, or reads the Firestore document in testData and builds a question page; a
 * snapshot listener then refreshes that page's views in place. Edits to readings, radios, images
 * and editors go into localData, which updateRealTime writes back. Saving the venue form posts it,
 * re-caches the record and advances the segmented control; Save on the last page writes the
 * submitted flag, then calls the submit API. A question page needs testData and apicall, which
 * only the venue-info path sets, and builders and updaters find each other's views by tag.
 */
package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.GetRecentAssessmentInfoResponse;
import com.welraro.consultant.extra_work.venue_detailed.AddConditionResponse;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.multiple_image_list.view.ImageListAdapter;
import com.welraro.consultant.multiple_image_list.view.interfaces.OnCloseBtnClickListener;
import com.welraro.consultant.self_assessment.AssessmentImages;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import java.util.ArrayList;
import java.util.HashMap;
import retrofit2.Call;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welraro.consultant.login.model.LoginResponse;
import com.welraro.consultant.self_assessment.model.saveVenue.Lighting;
import com.welraro.consultant.self_assessment.model.saveVenue.SaveVenue;
import com.welraro.consultant.self_assessment.model.saveVenue.ShareTest;
import com.welraro.consultant.self_assessment.model.saveVenue.UnderSoilHeating;
import com.welraro.consultant.self_assessment.model.saveVenue.Usage;
import com.welraro.consultant.self_assessment.model.saveVenue.Users;
import com.welraro.consultant.self_assessment.model.savedRes.SavedVenue;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import java.text.DecimalFormat;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import info.hoang8f.android.segmented.SegmentedGroup;
import java.util.List;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.welraro.consultant.self_assessment.QuestionCategories;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.WeatherData;
import com.welraro.consultant.self_assessment.model.weather.WeatherResponse;
import com.welraro.consultant.viewonly.model.Ranges;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Range;
import androidx.annotation.NonNull;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.gson.JsonSyntaxException;
import com.welraro.consultant.database.PreferenceConnector;
import com.welraro.consultant.self_assessment.model.ImageResponse;
import com.welraro.consultant.self_assessment.model.sharedUsersList.GetSharedUserResponse;
import com.welraro.consultant.self_assessment.model.submitAssessment.SubmitAssesmentResponse;
import com.welraro.consultant.webservice.WebUrlConstants;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import java.io.File;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nex3z.flowlayout.FlowLayout;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;
import com.welraro.consultant.are.AREditText;
import com.welraro.consultant.are.styles.toolbar.IARE_Toolbar;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Bold;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_ListBullet;
import com.welraro.consultant.are.styles.toolitems.ARE_ToolItem_Underline;
import com.welraro.consultant.utility.RTPermissionHelper;
import java.util.UUID;
import jp.wasabeef.richeditor.RichEditor;

/**
 * This fragment builds the venue info form, covering usage, lighting, under-soil heating and
 * sharing. It prefills the form from cached responses and saves it through the SaveVenueInfo API.
 *
 * Builds one page of a self-assessment from question categories. It keeps the page in sync with a
 * Firestore document and with the API data.
 *
 * Assessment page fragment. Replies that arrive through ApiCallbacks are routed by their endpoint
 * path in onSuccess; the venue-info and image-upload requests use their own Retrofit callbacks.
 *
 * Fragment that builds a photo section per question category and shows the category's images in up
 * to six fixed slots, plus a dialog that lists all of them in a grid.
 *
 * Hosts the assessment form inside mainLayout. Question views are found by tag rather than kept in
 * fields, so the tags set here and elsewhere must stay in step.
 */
public class DynamicFragment extends Fragment implements
        MultiSelectionSpinner.OnMultipleItemsSelectedListener,
        ApiCallbacks {

    /**
     * Frames of the six photo slots on the last page. updatePhotoSection looks them up again on
     * every call and shows one frame more than there are images, so an empty add slot follows the
     * last photo until all six are in use.
     */
    private FrameLayout root1, root2, root3, root4, root5, root6;
    /**
     * Share-user picker dialog; CustomFilterDialog replaces it on every open, and its cancel and
     * submit buttons dismiss whichever instance is current.
     */
    private Dialog dialog;
    /**
     * Firestore entry point taken in onCreateView; addCustomVenueView uses it with the stored
     * Firestore id and the request id to build testData.
     */
    private FirebaseFirestore db;
    /**
     * Argument keys read back in onCreate; ARG_PARAM2 carries the venue name, while the venue id
     * travels under its own literal key "venueId".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "venueName";
    /**
     * The assessment being edited on question pages. refreshView first sets it to the caller's
     * data and then replaces it with the stored document; input listeners change its locations in
     * place, and updateRealTime stamps the ids on it and writes it as the whole document. The
     * update methods and averages read it, so it must be set before any question view is built.
     */
    private Data localData;

    /**
     * Venue-info request started by callApiForGetAssessmentInfoById. A later question page cancels
     * it if it has started, so its answer cannot rebuild mainLayout into the venue form over that
     * page.
     */
    private Call<JsonObject> apicall;

    /**
     * Host activity captured in onCreateView; dialogs, preferences, inflaters and activity lookups
     * all go through it, so none of them may run before onCreateView.
     */
    private Activity mAct;
    private String mParam1;
    private String mParam2;
    private View parentView;
    private LinearLayout mainLayout;
    private String fragmentName;
    private TextView title;
    /**
     * Venue name from the arguments, shown on the venue form and passed to every ImageListAdapter
     * the images dialog creates.
     */
    private String venueName;
    /**
     * Parsed from the argument string in onCreate, then overwritten by the condition record's
     * venue id when one is cached; it is stamped onto localData and sent as VenueId on submit.
     */
    private long venueId;
    private OnCloseBtnClickListener onCloseBtnClickListener;

    /**
     * Adapter of the share-user picker, rebuilt from userlist when the users list arrives and
     * again on each picker open. Its selected list is what the venue save reads; while it is null
     * the save shares with nobody.
     */
    private GenreListAdapter mAdapter;
    /**
     * Firestore document of this assessment, in the collection named by the stored Firestore id
     * and named by the request id. Only addCustomVenueView sets it, and the page read, the
     * snapshot listener and updateRealTime all go through it.
     */
    private DocumentReference testData;

    /**
     * Type id as text; stamped onto localData on every write and sent as AssessmentTypeId on
     * submit. It stays empty until a condition or recent-info record supplies a value.
     */
    private String assessmentType = "";
    private String reportNo = "";
    private String reportDate = "";
    /**
     * Text form of the stored test count. The literal "null", produced both for a missing record
     * and for a null count, marks venue info as not yet saved and stops question pages from being
     * built.
     */
    private String numberOfLastTestVar;
    /**
     * User id from the cached login, stamped onto localData as the submitter; it stays null if the
     * login record cannot be read.
     */
    private String submittedBy;
    ArrayList<String> selectedUserList = new ArrayList<>();

    /**
     * Cached record stored under ASSESSMENT_CONDITION_DETAILED. When present, addCustomVenueView
     * takes the ids and the header from it and prefills no fields; callApiForGetAssessmentInfoById
     * removes it from preferences before building the form.
     */
    private AddConditionResponse addConditionResponse;
    /**
     * Cached venue record stored under GET_RECENT_ASSESSMENT_INFO. It prefills the venue form,
     * supplies the weather coordinates and the preselected share users, and when set makes the
     * venue save reuse its lighting, usage and under-soil ids.
     */
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;
    /**
     * Adapter, grid and empty-list label of the all-images dialog; openAllImageDialog assigns all
     * three, and the upload and removal callbacks reuse them to redraw the list.
     */
    private ImageListAdapter imageListAdapter;
    private RecyclerView imageRecyclerView;
    private View lastFoucsEdittext;
    private int lastpick;
    private TextView noImageTv;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private ArrayList<AssessmentImages> updateImagesArrayList;
    /**
     * Users offered for sharing, from the shared-users reply. The venue save reads each shared
     * user's details from this list by the same index as the adapter's selected list.
     */
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private String cityName = "";
    /**
     * Coordinates from the cached venue record, put into the weather URL exactly as stored; empty
     * strings give empty lat and lon parameters.
     */
    private String WeatherLatitude = "";
    private String WeatherLongitude = "";
    /**
     * Questions of the shown page keyed "1", "2" and so on in the order addHeader built them. Keys
     * above headerCount can remain from a longer earlier page; CloseHeaderCollapseView reads only
     * up to headerCount, so they are never used.
     */
    HashMap<String, Questions> questionsByHeader = new HashMap<>();

    /**
     * The venue id travels as text and is parsed in onCreate, so it must be a decimal long; a null
     * or non-numeric value makes onCreate throw NumberFormatException.
     */
    public static DynamicFragment newInstance(String param1, String venueName, String venueId) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, venueName);
        args.putString("venueId", venueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentName = getArguments().getString(ARG_PARAM1);
            venueName = getArguments().getString(ARG_PARAM2);
            // Long.parseLong takes an optional sign and digits only: "42" gives 42, while "42.0"
            // or an empty string throws.
            venueId = Long.parseLong(getArguments().getString("venueId"));
        }
    }

    private SharedPreferences permissionStatus;
    private TextView tvShareUser;

    private MultiSelectionSpinner multiSelectionSpinner;
    /**
     * Root of Firebase Storage; uploadImage stores files under images/ with a random UUID as the
     * name.
     */
    StorageReference storageRef;

    private int imageClickPosition = 0;

    /** Shows or hides the bottom navigation with the keyboard while this fragment's view exists. */
    private ViewTreeObserver.OnGlobalLayoutListener keypadListener;

    /**
     * Inflates the empty container and attaches the keyboard watcher; the form or page itself is
     * added later by refreshView. mAct, db and storageRef are set here, so every later method
     * depends on this having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        mAct = getActivity();
        db = FirebaseFirestore.getInstance();
        storageRef = FirebaseStorage.getInstance().getReference();
        setUI();
        // Fires after every global layout change, so the bottom navigation's visibility keeps
        // following the keyboard until onDestroyView removes it.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(keypadListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = parentView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The host must be a HelperActivity whose layout holds the navigation view, or the
                // cast or the lookup fails. Example: root height 2000 px and visible bottom 1300
                // give a 700 px keypad, above the 300 px threshold, so the bar is hidden.
                BottomNavigationView bottomNavigation = ((HelperActivity) mAct).findViewById(R.id.navigation);
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    bottomNavigation.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    bottomNavigation.setVisibility(View.VISIBLE);
                }
            }
        });
        return parentView;
    }

    /**
     * Only finds the container; every form and page is added into mainLayout, and refreshView and
     * addCustomVenueView clear it first.
     */
    private void setUI() {
        mainLayout = (LinearLayout) parentView.findViewById(R.id.mainLayout);
    }

    /**
     * The reply comes back through onSuccess under this exact path, where it fills userlist and
     * the share-user label. With no stored token no request is made and the label keeps its layout
     * text.
     */
    private void callSharedUserListAPI() {

        TokenResponse tokenResponse = PreferenceHelper
                .getPreferenceObjectJson(mAct,
                        "TOKEN_RESPONSE", TokenResponse.class);

        if (tokenResponse != null) {
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Assessment/GetSharedUsersList",
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    (HelperActivity) mAct,this);
        }
    }


    /**
     * Request id of the assessment, 0 until a condition or recent-info record supplies one. It
     * names the Firestore document, goes into every saved venue section and the submit body, and
     * forms the GetAssessmentInfoById query.
     */
    private long assessmentRequestId = 0L;


    /**
     * Replaces mainLayout with the venue form, wires its listeners, then prefills it. A cached
     * condition record fills only the header; otherwise the cached venue record fills every
     * section, and with neither a blocking alert leads to the dashboard. Every path requests the
     * shared-users list, either at the end or just before its early return.
     */
    private void addCustomVenueView(String selectedVenueName) {
        mainLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_venue_info, null);

        ImageView viewUsages = view.findViewById(R.id.viewUsages);
        LinearLayout llUsages = view.findViewById(R.id.llUsages);
        LinearLayout llLighting = view.findViewById(R.id.llLighting);

        TextView tvVenueName = view.findViewById(R.id.tvVenueName);
        TextView tvDate = view.findViewById(R.id.tvDate);
        TextView tvReportNumber = view.findViewById(R.id.tvReportNumber);
        multiSelectionSpinner = view.findViewById(R.id.spShareTest);
        tvShareUser = view.findViewById(R.id.tvShareUser);

        // Tapping the share-user label opens the picker; on submit the label shows the picked
        // names or "Select User".
        tvShareUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomFilterDialog();
            }
        });
        // Hour fields of the usage section: football and rugby are derived from the usage count
        // when their boxes are checked, and the total is the sum of those two and the training
        // hours.
        EditText etRugby = view.findViewById(R.id.etRugby);
        EditText etFootball = view.findViewById(R.id.etFootball);
        EditText etTraningHours = view.findViewById(R.id.etTraningHours);
        EditText etAccumulativeHours = view.findViewById(R.id.etAccumulativeHours);
        // Hidden from the user; during prefill its text is set only to fire
        // watcherAccumulativeHours.
        etAccumulativeHours.setVisibility(View.GONE);
        EditText etUsageNumber = view.findViewById(R.id.etUsageNumber);
        EditText etTotalHours = view.findViewById(R.id.etTotalHours);
        EditText etRigsNumber = view.findViewById(R.id.etRigsNumber);
        EditText etModelNumber = view.findViewById(R.id.etModelNumber);
        EditText etLightingHr = view.findViewById(R.id.etLightingHr);
        Button btnNext = view.findViewById(R.id.btnNext);
        Spinner spBulbType = view.findViewById(R.id.spBulbType);
        // Position 0, "N/A", is the default. The save sends the selected item's text and prefill
        // finds the stored text with getPosition, so stored values must equal these strings
        // exactly.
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
        // The lighting fields are required only while switchLighting is on, but are read and sent
        // on every save.
        EditText etBulbWattageNumber = view.findViewById(R.id.etBulbWattageNumber);;
        Switch switchUnderSoil = view.findViewById(R.id.switchUnderSoil);
        Switch switchLighting = view.findViewById(R.id.switchLighting);
        LinearLayout switchLayout = view.findViewById(R.id.switchLayout);
        LinearLayout switchLayoutLighting = view.findViewById(R.id.switchLayoutLighting);
        // Under-soil fields; the air system name panel inside them opens only when the air spinner
        // reads yes.
        EditText etGroundTemp = view.findViewById(R.id.etGroundTemp);
        Spinner spSubAir = view.findViewById(R.id.spSubAir);
        LinearLayout llSubAir = view.findViewById(R.id.llSubAir);
        EditText etAirSystemName = view.findViewById(R.id.etAirSystemName);
        EditText etNoOfDaySystemRuning = view.findViewById(R.id.etNoOfDaySystemRuning);

        // Position 0 means no air system and position 1 yes; prefill selects 1 for a stored air
        // system. The listener and the save compare the item text with "Yes" ignoring case, so the
        // yes string must read that way for the name panel to open and for isAirSystem to be sent
        // as true.
        String[] arrayListAir = new String[]{getString(R.string.dynamic_air_no),getString(R.string.dynamic_air_yes)};
        ArrayAdapter<String> adapterAir = new ArrayAdapter<>(mAct,
                R.layout.spinner_layout_view, arrayListAir);
        adapterAir.setDropDownViewResource(R.layout.spinner_dropdown_view);
        spSubAir.setAdapter(adapterAir);

        // The usage panel starts open. This icon toggles it, and switchUsage below also sets its
        // visibility; validation and saving follow switchUsage, not whether the panel is showing.
        llUsages.setVisibility(View.VISIBLE);
        viewUsages.setImageResource(R.drawable.ic_remove_black_24dp);
        viewUsages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The panel changes are posted to the name field's message queue, so they run
                // after the current selection callback has returned.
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
                    // Choosing no only hides the panel; a name already typed stays in the field
                    // and is still collected on save.
                    llSubAir.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both section switches change visibility only; callSaveVenueAPI collects the fields of
        // hidden sections too.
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


        // Callbacks from the multi-select spinner arrive at selectedStrings and selectedIndices.
        multiSelectionSpinner.setListener(this);
        // The form joins mainLayout before the remaining listeners are attached; the lookups below
        // still search the inflated view itself.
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
        // Checking a box enables its hours field and fills it from the usage count; that setText
        // fires the field's own watcher, which refreshes the total.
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
                    // rugby 7.5. Empty usage, or a lone decimal point, gives 0.
                    Double aDouble = Double.parseDouble((etUsageNumber.getText().toString().trim().matches("\\.?") ? 0 : etUsageNumber.getText().toString().trim()) + "");
                    Double ans = aDouble * 2;
                    // The locale's default pattern without grouping, with the decimal separator
                    // only for fractions, keeps at most three decimals: 6.0 shows as "6", 1234 as
                    // "1234" and 1.23456 as "1.235".
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etFootball.setText("" + decimalFormat.format(ans));
                }else {
                    // Unchecking empties the field, which the same watcher then counts as 0 in the
                    // total.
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
                    Double aDouble = Double.parseDouble(((etUsageNumber.getText().toString().trim().matches("\\.?") ? 0 : etUsageNumber.getText().toString().trim()) + ""));
                    // Same conversion as football with factor 2.5: usage "3" gives "7.5" and usage
                    // "2" gives "5".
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

        // Runs after each change to the usage count: refreshes the hours of each checked sport,
        // then the total. Those setText calls also fire the sport fields' own watchers, which
        // compute the same total.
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
                    etFootball.setText(decimalFormat.format((Double.parseDouble((etUsageNumber.getText().toString().trim().matches("\\.?") ? 0 : etUsageNumber.getText().toString().trim()) + "") * 2)) + "");
                }
                if(cbRugby.isChecked()){
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    decimalFormat.setGroupingUsed(false);
                    etRugby.setText(decimalFormat.format(Double.parseDouble(((etUsageNumber.getText().toString().trim().matches("\\.?") ? 0 : etUsageNumber.getText().toString().trim()) + "")) * 2.5) + "");
                }
                // Sum of rugby, football and training hours, each empty field counting as 0; for
                // example 7.5, 6 and 4 give "17.5". A lone "." is not caught by the empty test and
                // fails to parse, so the total falls back to 0.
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

        // Checks run in this order and only the first missing field is reported. Each applies only
        // while its section switch is on and tests for empty text alone, so a field holding "."
        // passes.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            // Values are collected even when a section's switch is off. Empty fields, and a lone
            // decimal point, become 0, or "0" for the bulb model, and are sent anyway. Only those
            // cases are guarded, so any other text must parse as a double.
            private void callSaveVenueAPI() {
                // The loader is hidden by either callback of the request below.
                showLoading(getString(R.string.dynamic_loader_saving_venue));
                double accumulativeNumberFootball = etFootball.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etFootball.getText().toString());
                double numberOfLastTests = etUsageNumber.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etUsageNumber.getText().toString());
                double hoursLastTestSince = etTraningHours.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etTraningHours.getText().toString());
                double accumulativeNumberRugby = etRugby.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etRugby.getText().toString());
                // Kept as text, unlike the other numbers; only an empty field becomes "0", so "."
                // is sent as it is.
                String bulbModelNumber = etModelNumber.getText().toString().isEmpty() ? "0" : etModelNumber.getText().toString();
                double lightingHours = etLightingHr.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etLightingHr.getText().toString());
                double numberOfRings = etRigsNumber.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etRigsNumber.getText().toString());
                double bulbWattage = etBulbWattageNumber.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etBulbWattageNumber.getText().toString());
                // The selected entry's text is sent, whether "N/A" or one of the bulb type
                // strings.
                String bulbType = spBulbType.getSelectedItem().toString();
                double groundTemprature = etGroundTemp.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etGroundTemp.getText().toString());
                boolean isAirSystem = spSubAir.getSelectedItem().toString().equalsIgnoreCase("Yes");
                double numberOfDaysLastTests = etNoOfDaySystemRuning.getText().toString().matches("\\.?") ? 0 : Double.parseDouble(etNoOfDaySystemRuning.getText().toString());
                String airSystemName = etAirSystemName.getText().toString();


                ArrayList<Users> userDToList = new ArrayList<>();
                // No adapter yet (the users list has not answered and the picker was never
                // opened) means nobody was picked.
                ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> selectedList = mAdapter == null ? null : mAdapter.getSelectedList();
                // Each selected entry's email, id and name are taken from userlist at the same
                // index, not from the entry itself; unselected entries add nothing.
                if(selectedList!=null){
                    try {
                        if(selectedList.size()>0){
                                for(int i=0;i<selectedList.size();i++){
                                if(selectedList.get(i).getIsSelected()){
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
                // under-soil ids so those records are reused. This needs data, lighting and usage to
                // be non-null; info without under-soil heating sends that section without an id.
                if(getRecentAssessmentInfoResponse!=null){
                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage,  assessmentRequestId, numberOfRings, bulbType,getRecentAssessmentInfoResponse.getData().getLighting().getId());
                    usage = new Usage(accumulativeNumberFootball, hoursLastTestSince, assessmentRequestId, accumulativeNumberRugby, numberOfLastTests, getRecentAssessmentInfoResponse.getData().getUsage().getId());
                    underSoilHeating = getRecentAssessmentInfoResponse.getData().getUnderSoilHeating() == null
                            ? new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName)
                            : new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName, getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getId());

                }else{
                    lighting = new Lighting(bulbModelNumber, lightingHours, bulbWattage, assessmentRequestId, numberOfRings, bulbType);
                    underSoilHeating = new UnderSoilHeating(groundTemprature, isAirSystem, assessmentRequestId, numberOfDaysLastTests, airSystemName);
                    usage = new Usage(accumulativeNumberFootball, hoursLastTestSince, assessmentRequestId, accumulativeNumberRugby, numberOfLastTests);
                }
                // A share section is always sent, with an empty user list when nobody is picked.
                shareTest = new ShareTest(assessmentRequestId, userDToList);
                SaveVenue source = new SaveVenue(usage, lighting, underSoilHeating, shareTest);


                // Only fields marked @Expose and not transient reach the JSON, so model fields
                // without the annotation are never sent.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .excludeFieldsWithModifiers(java.lang.reflect.Modifier.TRANSIENT)
                        .create();


                String json = gson.toJson(source);

                // The Gson text is parsed and written again through JSONObject before sending; if
                // that parse fails the body stays null and is passed on as it is.
                RequestBody okRequestBody = null;
                try {
                    okRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(json).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(getActivity(), "TOKEN_RESPONSE", TokenResponse.class);
                String apiToken = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
                // The reply is read as SavedVenue; success reloads the venue record, which also
                // moves on to the next page.
                ApiClient.getClient().create(ApiInterface.class).apiCallWithHeaderCaps(apiToken,
                        "Api/Consultant/Assessment/SaveVenueInfo", okRequestBody).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dismissLoading();
                        SavedVenue body = new Gson().fromJson(response.body(), SavedVenue.class);
                        // An error status has no body and is dropped like a failed call. A
                        // successful save reloads the recent assessment info. Otherwise the
                        // server's message is shown.
                        if(body == null){
                            return;
                        }
                        if(body.getIsSuccess()){
                            callApiForGetRecentAssessmentInfo();
                        }else {
                            showToast(body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A failed call only hides the loader; the form keeps what was typed.
                        dismissLoading();
                    }
                });
            }
        });


        // Recomputes the total from the three hour fields after every football change, including
        // the setText calls made by the checkbox and usage listeners.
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
                // Example: football "6", rugby empty and training "4" give a total of "10".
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


        // Reads the three hour fields and never this hidden field's own text, so any change to it
        // just recomputes their sum.
        TextWatcher watcherAccumulativeHours = new TextWatcher() {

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
        etAccumulativeHours.addTextChangedListener(watcherAccumulativeHours);

        // Read afresh on every build; whether it exists decides which prefill path below runs.
        this.addConditionResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "ASSESSMENT_CONDITION_DETAILED", AddConditionResponse.class);
        LoginResponse loginResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "LOGIN_RESPONSE", LoginResponse.class);

        if(addConditionResponse!=null){
            this.assessmentRequestId = addConditionResponse.getData().getAssessmentRequestId();
            // From here on the condition record's venue id replaces the one from the arguments.
            venueId = addConditionResponse.getData().getVenueId();
            try {

                // Without a readable login record the exception is caught and submittedBy keeps
                // its earlier value.
                submittedBy = loginResponse.getData().getUserId();
            }catch (Exception e){
                e.printStackTrace();
            }


            // Only the header is filled on this path: date, report number and venue name. The
            // usage, lighting and under-soil fields keep their layout defaults.
            if(addConditionResponse.getData().getDate()!=null){
                reportDate = addConditionResponse.getData().getDate();
                String formattedDate = Utility.newFormattedDateAssessment(reportDate);
                tvDate.setText(formattedDate);
            }
            reportNo = addConditionResponse.getData().getReportNumber();
            assessmentType = String.valueOf(addConditionResponse.getData().getAssessmentTypeId());
            tvReportNumber.setText(reportNo);
            tvVenueName.setText(venueName);
            // Without a stored Firestore id testData is not set here and keeps any earlier value.
            String firestoreId = PreferenceHelper.getFirestoreId(mAct);
            if(firestoreId!=null) {
                try {
                    // The document is named by the request id in decimal, so request id 1524 reads
                    // or writes document "1524".
                    testData = db.collection(firestoreId).document(String.valueOf(assessmentRequestId));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            // Reached only when no condition record is cached.
            getRecentAssessmentInfoResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "GET_RECENT_ASSESSMENT_INFO", GetRecentAssessmentInfoResponse.class);
            if(getRecentAssessmentInfoResponse!=null){
                WeatherLatitude = getRecentAssessmentInfoResponse.getData().getLatitude();
                WeatherLongitude = getRecentAssessmentInfoResponse.getData().getLongitude();
                // Without any location only the shared users are loaded
                if((WeatherLatitude==null || WeatherLatitude.equalsIgnoreCase("")) && (WeatherLongitude==null || WeatherLongitude.equalsIgnoreCase(""))){
                    // Returns before the rest of the prefill and before the users request at the
                    // end, which would otherwise repeat this one; testData and the ids stay as
                    // they were.
                    callSharedUserListAPI();
                    return;
                }else {
                    try {
                        // A record without a condition section throws here, and the request id
                        // keeps its earlier value.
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
                    try {

                        submittedBy = loginResponse.getData().getUserId();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // A type id of 0 leaves assessmentType unchanged.
                    if (getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentTypeId() != 0)
                        assessmentType = String.valueOf(getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentTypeId());

                    if(getRecentAssessmentInfoResponse.getData()!=null){
                        if(getRecentAssessmentInfoResponse.getData().getReportNo()!=null){
                            tvReportNumber.setText("" + getRecentAssessmentInfoResponse.getData().getReportNo());
                        }
                        if(getRecentAssessmentInfoResponse.getData().getReportDate()!=null){
                            // Only the part before the first "T" is shown, which for an ISO
                            // timestamp is its date.
                            tvDate.setText(getRecentAssessmentInfoResponse.getData().getReportDate().split("T")[0]);
                        }
                        tvVenueName.setText(venueName+"");

                        // Each section below has its own try, so a missing usage, lighting or
                        // under-soil section skips only that section's fields.
                        try {
                            if(getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests()!=null) {
                                DecimalFormat decimalFormat = new DecimalFormat();
                                decimalFormat.setDecimalSeparatorAlwaysShown(false);
                                decimalFormat.setGroupingUsed(false);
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
                            // A stored value of 0 is not empty text, so the box is checked for it
                            // too; a null value throws and leaves both boxes as they were.
                            // Checking the box fires its listener, which writes usage times 2 into
                            // the field, and the setText below then replaces that with the stored
                            // hours.
                            if (TextUtils.isEmpty(getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberFootball().toString().trim())) {
                                cbFootball.setChecked(false);
                                etFootball.setEnabled(false);
                            } else {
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
                            // Rugby follows the same rule; its listener first writes usage times
                            // 2.5, which the stored value then replaces.
                            if (TextUtils.isEmpty(getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberRugby().toString().trim())) {
                                cbRugby.setChecked(false);
                                etRugby.setEnabled(false);
                            } else {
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
                            // A null among the four stored values throws while unboxing, leaving
                            // totalHours at 0.
                            totalHours = getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests() + getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberRugby() + getRecentAssessmentInfoResponse.getData().getUsage().getAccumulativeNumberFootball() + getRecentAssessmentInfoResponse.getData().getUsage().getHoursLastTestSince();
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                        }
                        DecimalFormat decimalFormat = new DecimalFormat();
                        decimalFormat.setDecimalSeparatorAlwaysShown(false);
                        decimalFormat.setGroupingUsed(false);

                        etTotalHours.setText("" + decimalFormat.format(totalHours));
                        // Setting this hidden field fires watcherAccumulativeHours, which rewrites etTotalHours
                        // as rugby plus football plus training. So the total shown after prefill
                        // is that sum, not the value set on the line above. For example, stored
                        // usage 4, rugby 10, football 8 and hours 5 give 27 above, but 23 once
                        // this line runs.
                        etAccumulativeHours.setText("" + decimalFormat.format(totalHours));
                        try {
                            // Both branches write the ring count as text; a zero count is written
                            // as "0" rather than in the number's own form.
                            if (getRecentAssessmentInfoResponse.getData().getLighting().getNumberOfRings() != 0) {
                                etRigsNumber.setText("" + getRecentAssessmentInfoResponse.getData().getLighting().getNumberOfRings());
                            } else {
                                etRigsNumber.setText("" + 0);
                            }
                            // A missing model number shows "0", the same text the save sends for
                            // an empty field.
                            if (getRecentAssessmentInfoResponse.getData().getLighting().getBulbModelNumber() != null) {
                                etModelNumber.setText("" + getRecentAssessmentInfoResponse.getData().getLighting().getBulbModelNumber());
                            } else {
                                etModelNumber.setText("" + 0);
                            }
                            // Lighting hours follow the same zero rule as the ring count.
                            if (getRecentAssessmentInfoResponse.getData().getLighting().getLightingHours() != 0) {
                                etLightingHr.setText("" + getRecentAssessmentInfoResponse.getData().getLighting().getLightingHours());
                            } else {
                                etLightingHr.setText("" + 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The stored type picks its own entry; an unknown one stays on "N/A".
                            spBulbType.setSelection(Math.max(0, adapter.getPosition(getRecentAssessmentInfoResponse.getData().getLighting().getBulbType().toString())));
                            // The wattage uses the shared format, so 400.0 shows as "400".
                            etBulbWattageNumber.setText("" + decimalFormat.format(getRecentAssessmentInfoResponse.getData().getLighting().getBulbWattage()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Written as the value's default text; a record without under-soil
                            // heating throws here and the field stays empty.
                            etGroundTemp.setText("" + getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getGroundTemprature());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Info without under-soil heating, or without its air system flag, reads as
                        // no air system.
                        if (getRecentAssessmentInfoResponse.getData().getUnderSoilHeating() != null && Boolean.TRUE.equals(getRecentAssessmentInfoResponse.getData().getUnderSoilHeating().getIsAirSystem())) {
                            // Selecting position 1 fires the spinner listener, which also opens
                            // the name panel.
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
                            // Zero shows as "0"; without an under-soil section this throws and the
                            // field stays empty.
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
               // With neither cached record the user can only confirm, which calls finishAffinity
               // and opens the dashboard; the users request below still runs.
               showSubmitAlert(getString(R.string.dynamic_assessment_not_valid_loc));
            }
        }
        callSharedUserListAPI();
    }


    /**
     * Shows msg as a long Snackbar on parentView.
     */
    private void showToast(String msg) {
        Snackbar.make(parentView, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Appends the category title; its tag is the title text itself.
     */
    private void addTitle(final String textValue) {

        LayoutInflater factory = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = factory.inflate(R.layout.layout_title_text, null);

        TextView tv = (TextView) rowView.findViewById(R.id.fragment_title);
        tv.setText(textValue);
        rowView.setTag(textValue);
        mainLayout.addView(rowView);
    }

    /**
     * Adds the page's action button. A label equal to "Save", ignoring case, checks every category
     * and submits; any other label moves the segmented control to the next button id.
     */
    private void addButton(final String lebalText) {
        LayoutInflater factory = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = factory.inflate(R.layout.layout_button, null);
        final Button btnNext = (Button) rowView.findViewById(R.id.btnNext);

        btnNext.setText(lebalText);

        mainLayout.addView(rowView);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SegmentedGroup segmented5 = (SegmentedGroup) mAct.findViewById(R.id.segmented5);

                // The label is compared with the literal, so the save string resource must read
                // "save" in some case for submitting to work.
                if (lebalText.equalsIgnoreCase("Save")) {
                    // Collect the names of categories that still have unanswered locations
                    List<String> missingCategories = new ArrayList<>();
                    // Every category of localData is checked, not only the shown page. A location
                    // is unanswered when its input list is null, empty or holds an empty entry; it
                    // gets userEditError 0 and its category name is added once.
                    for (int j = 0; j < localData.getQuestionCategories().size(); j++) {
                        for (int k = 0; k < localData.getQuestionCategories().get(j).getQuestions().size(); k++) {
                            for (int l = 0; l < localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().size(); l++) {

                                if (localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).getUserEditInput() == null) {
                                    localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).setUserEditError(0);

                                    if (!missingCategories.contains(localData.getQuestionCategories().get(j).getQuestionCategoryName())) {
                                        missingCategories.add(localData.getQuestionCategories().get(j).getQuestionCategoryName());
                                    }
                                } else if (localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).getUserEditInput().size() == 0) {
                                    localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).setUserEditError(0);

                                    if (!missingCategories.contains(localData.getQuestionCategories().get(j).getQuestionCategoryName())) {
                                        missingCategories.add(localData.getQuestionCategories().get(j).getQuestionCategoryName());
                                    }
                                } else {
                                    for (int m = 0; m < localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).getUserEditInput().size(); m++) {
                                        if (localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).getUserEditInput().get(m).isEmpty()) {
                                            localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).setUserEditError(0);

                                            if (!missingCategories.contains(localData.getQuestionCategories().get(j).getQuestionCategoryName())) {
                                                missingCategories.add(localData.getQuestionCategories().get(j).getQuestionCategoryName());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Names are trimmed and each followed by two spaces, for example "Lighting
                    // Drainage  ", appended straight after the message.
                    if (missingCategories.size() > 0) {
                        StringBuilder texts = new StringBuilder();
                        for (int i = 0; i < missingCategories.size(); i++) {
                            texts.append(missingCategories.get(i).trim() + "  ");
                        }
                        showAlert(getString(R.string.dynamic_alert_enter_all_value) + texts.toString());
                    } else {
                        // updateRealTime(1) writes the submitted flag; only after that write
                        // succeeds is the submit API called, and the loader is hidden when its
                        // reply or error arrives.
                        showLoading(getString(R.string.dynamics_saving_please_wait));
                        updateRealTime(1);

                    }

                } else {

                    // Move on to the next segment
                    if (segmented5.getCheckedRadioButtonId() != segmented5.getChildCount()) {
                        // Assumes radio ids run 1, 2, and so on up to the child count: with five
                        // buttons and 3 checked, 4 is checked next, and on 5 nothing happens.
                        segmented5.check(segmented5.getCheckedRadioButtonId() + 1);
                    }
                }
            }
        });
    }

    /**
     * Posts the request id, type and venue id; the reply comes back through onSuccess under the
     * Submit path. Without a stored token nothing is sent.
     */
    private void callSubmitApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AssessmentRequestId", assessmentRequestId);
        jsonObject.addProperty("AssessmentTypeId", assessmentType);
        jsonObject.addProperty("VenueId", venueId);
        if (tokenResponse != null) {
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/Assessment/Submit", (HelperActivity) mAct, this);
        }
    }

    /**
     * Plain dismissible alert with a single OK button that cancels it.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.dynamics_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Alert that closes only through OK, which calls finishAffinity and starts the dashboard. Any
     * exception while building or showing it is caught and printed.
     */
    private void showSubmitAlert(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(
                    R.string.dynamics_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            mAct.finishAffinity();

                            Intent intent = new Intent();
                            intent.setClass(mAct, DashboardActivity.class);
                            startActivity(intent);
                        }
                    }
            );

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only during a snapshot callback.
     * When true, radio changes are not passed to updateRealTime.
     * When true, editing the observation or executive summary changes only localData and the
     * on-screen editor; updateRealTime is not called.
     */
    boolean fromSnapShot = false;

    /** The shown question page's document listener, removed when another page or no view follows. */
    private ListenerRegistration pageListener;

    /**
     * Redraws the fragment for the chosen step. With no category and the name "Venue Info" it
     * takes the request id from cache and fetches the venue record. Otherwise, if venue info was
     * saved, it reads testData once to build the page and keeps a snapshot listener that updates
     * it; if not, it shows a toast and switches to segment 1.
     */
    public void refreshView(final String fragmentNo, QuestionCategories questionCategory,
                            final ArrayList<QuestionCategories> categories, final Data apiData,
                            RadioButton venueInfo) {

        // Reset so addHeader numbers this page's questions from 1 again.
        headerCount = 0;
        mainLayout.removeAllViews();
        mainLayout.invalidate();
        localData = apiData;

        try {
            // The venue-info radio collapses the current page's panels when tapped; its listener
            // is replaced on every refresh, and a null button is caught.
            venueInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CloseHeaderCollapseView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The venue step is recognised by a null category together with the name, compared
        // ignoring case.
        if (questionCategory == null && fragmentNo.equalsIgnoreCase("Venue Info")) {

            //check assessment is added or not
            addConditionResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "ASSESSMENT_CONDITION_DETAILED", AddConditionResponse.class);

            if (addConditionResponse != null) {
                try {
                    // A condition record without data throws; the exception is caught and the id
                    // keeps its earlier value.
                    assessmentRequestId = addConditionResponse.getData().getAssessmentRequestId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                getRecentAssessmentInfoResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "GET_RECENT_ASSESSMENT_INFO", GetRecentAssessmentInfoResponse.class);

                if (getRecentAssessmentInfoResponse != null) {

                    try {
                        if (getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentRequestId() != null) {
                            assessmentRequestId = getRecentAssessmentInfoResponse.getData().getCondition().getAssessmentRequestId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        numberOfLastTestVar = String.valueOf(getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The label is passed through to addCustomVenueView once the record arrives.
            callApiForGetAssessmentInfoById("Venue Info");

        } else {

            //get data for the last test
            getRecentAssessmentInfoResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "GET_RECENT_ASSESSMENT_INFO", GetRecentAssessmentInfoResponse.class);
            // No stored info counts as venue info not added yet.
            numberOfLastTestVar = getRecentAssessmentInfoResponse == null ? "null" : String.valueOf(getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests());

            //check the venue info is added  or not
            if (!numberOfLastTestVar.equalsIgnoreCase("null")) {


                // The category's index picks the page in localData, so it must equal the
                // category's position in that list; the last index gets the photo, observation and
                // Save sections.
                final int pageNo = questionCategory.getIndex();
                showLoading(getString(R.string.dynamics_plzwait));


                // apicall must exist here, so the venue step must have run in this fragment.
                // Cancelling a started call sends its callback to onFailure, which only hides the
                // loader, so a late reply cannot replace this page with the venue form.
                if (apicall.isExecuted()) {
                    apicall.cancel();
                }

                // One-time read that builds the page; the snapshot listener below only updates the
                // views this builds.
                testData.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {

                        dismissLoading();

                        dismissLoading();

                        // Three outcomes: a stored document with content, an empty document, or no
                        // document. The last two build from the caller's categories.
                        if (document.exists()) {

                            if (!document.getData().isEmpty()) {

                                try {
                                    // The stored document replaces localData, so the page shows
                                    // the stored answers.
                                    localData = document.toObject(Data.class);


                                    // Copies rating ranges from the API data into the stored page
                                    // by matching question ids, so scoring uses the API's ranges.
                                    // The match is made against the caller's question k and the
                                    // ranges go to stored question k, so both lists must share an
                                    // order.
                                    for (int i = 0; i < apiData.getQuestionCategories().size(); i++) {

                                        for (int j = 0; j < apiData.getQuestionCategories().get(i).getQuestions().size(); j++) {

                                            for (int k = 0; k < questionCategory.getQuestions().size(); k++) {

                                                try {

                                                    if (apiData.getQuestionCategories().get(i).getQuestions().get(j).getQuestionId().toString().trim().equals(questionCategory.getQuestions().get(k).getQuestionId().toString().trim())) {
                                                        localData.getQuestionCategories().get(pageNo).getQuestions().get(k).setRanges(apiData.getQuestionCategories().get(i).getQuestions().get(j).getRanges());
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }


                                        }


                                    }


                                    // The ids are stamped from fields so later writes carry them
                                    // even when the document lacks them.
                                    localData.setAssessmentType(assessmentType);

                                    localData.setAssessmentRequestId(assessmentRequestId);
                                    localData.setSubmittedBy(submittedBy);
                                    localData.setVenueId(venueId);


                                    mainLayout.removeAllViews();
                                    mainLayout.invalidate();

                                    // Shadows the parameter: the page is built from the stored
                                    // category, not the caller's.
                                    QuestionCategories questionCategory = localData.getQuestionCategories().get(pageNo);
                                    addTitle(questionCategory.getQuestionCategoryName());
                                    // The start weather block appears only on the first page.
                                    if (pageNo == 0) {
                                        addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                    }


                                    for (int i = 0; i < questionCategory.getQuestions().size(); i++) {
                                        addHeader(questionCategory.getQuestions().get(i));

                                    }

                                    // The last page ends with photos, observations, end weather
                                    // and Save; every other page ends with Next.
                                    if (pageNo == localData.getQuestionCategories().size() - 1) {

                                        addPhotoSection(questionCategory);
                                        addObservations();
                                        addWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                        addButton(getString(R.string.offlinedyn_save));

                                    } else {

                                        addButton(getString(R.string.offlinedyn_next));
                                    }
                                } catch (Exception e) {
                                    // A failure while building leaves whatever views were added
                                    // before it.
                                    e.printStackTrace();
                                }


                            } else {

                                mainLayout.removeAllViews();
                                mainLayout.invalidate();


                                localData.setAssessmentType(assessmentType);
                                localData.setAssessmentRequestId(assessmentRequestId);
                                localData.setSubmittedBy(submittedBy);
                                localData.setVenueId(venueId);


                                // The caller's categories replace the empty document's, so the
                                // page starts from the API questions.
                                localData.setQuestionCategories(categories);

                                QuestionCategories questionCategory = localData.getQuestionCategories().get(pageNo);
                                addTitle(questionCategory.getQuestionCategoryName());
                                if (pageNo == 0) {
                                    addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                }

                                for (int i = 0; i < questionCategory.getQuestions().size(); i++) {
                                    addHeader(questionCategory.getQuestions().get(i));

                                }

                                if (pageNo == localData.getQuestionCategories().size() - 1) {

                                    addPhotoSection(questionCategory);
                                    addObservations();
                                    addWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                    addButton(getString(R.string.offlinedyn_save));

                                } else {

                                    addButton(getString(R.string.offlinedyn_next));
                                }


                            }

                        } else {
                            // No document yet: the page is built from the caller's data, and the
                            // snapshot listener's call for the missing document then creates it
                            // through updateRealTime(0).
                            mainLayout.removeAllViews();
                            mainLayout.invalidate();

                            localData.setAssessmentType(assessmentType);
                            localData.setAssessmentRequestId(assessmentRequestId);
                            localData.setSubmittedBy(submittedBy);
                            localData.setVenueId(venueId);

                            localData.setQuestionCategories(categories);

                            QuestionCategories questionCategory = localData.getQuestionCategories().get(pageNo);
                            addTitle(questionCategory.getQuestionCategoryName());
                            if (pageNo == 0) {
                                addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                            }

                            for (int i = 0; i < questionCategory.getQuestions().size(); i++) {
                                addHeader(questionCategory.getQuestions().get(i));

                            }

                            if (pageNo == localData.getQuestionCategories().size() - 1) {
                                addPhotoSection(questionCategory);
                                addObservations();
                                addWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                addButton(getString(R.string.offlinedyn_save));

                            } else {

                                addButton(getString(R.string.offlinedyn_next));
                            }
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed read only hides the loader; mainLayout was cleared and stays
                        // empty.
                        dismissLoading();
                    }
                });


                // Registered on every non-Venue-Info refresh, in place of the previous page's
                // listener. Each snapshot updates the views already built in place instead of
                // rebuilding them, so addHeader must have created every question view for this
                // page first.
                if (pageListener != null) {
                    pageListener.remove();
                }
                // Firestore calls this once with the current state and again on every change, this
                // fragment's own writes included. If a document with content arrives before the
                // read above has built the page, the tag lookups find nothing, the exception is
                // caught and nothing on screen changes.
                pageListener = testData.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot document, FirebaseFirestoreException e) {

                        // A failed read comes with no document and leaves the page as it is.
                        if (document == null) {
                            return;
                        }
                        // Set so that listeners fired by the view updates, such as a radio being
                        // checked, change localData without writing back.
                        fromSnapShot = true;

                        if (document.exists()) {

                            if (!document.getData().isEmpty()) {


                                try {


                                    // serverData does not become localData: the view updates below
                                    // copy its readings, radio choices and image list into
                                    // localData piece by piece.
                                    Data serverData = document.toObject(Data.class);

                                    serverData.setAssessmentType(assessmentType);
                                    serverData.setAssessmentRequestId(assessmentRequestId);
                                    serverData.setSubmittedBy(submittedBy);
                                    serverData.setVenueId(venueId);


                                    mainLayout.invalidate();

                                    // Questions of the stored and the local page are paired by
                                    // position, not by id.
                                    QuestionCategories serverLocation = serverData.getQuestionCategories().get(pageNo);
                                    QuestionCategories localLocation = localData.getQuestionCategories().get(pageNo);
                                    if (pageNo == 0)
                                        updateWeatherBlock(getString(R.string.offlinedyn_weather_start));

                                    for (int i = 0; i < serverLocation.getQuestions().size(); i++) {
                                        updateHeader(serverLocation.getQuestions().get(i), localLocation.getQuestions().get(i));

                                    }


                                    if (pageNo == localData.getQuestionCategories().size() - 1) {
                                        updatePhotoSection(serverLocation, serverData.getAssessmentImages());
                                        // The observation and executive summary are redrawn from
                                        // localData.
                                        updateObservations();
                                        updateExecutiveSummary();
                                        updateWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                    }

                                    // Any later snapshot marked submitted elsewhere shows the
                                    // alert, even after the page has been drawn.
                                    if (serverData.getIsSubmitted() == 1 && !submittedHere) {
                                        showSubmitAlert(getString(R.string.dynamic_test_assessment_has_been_submitted));
                                    }
                                } catch (Exception ea) {
                                    ea.printStackTrace();
                                }


                            } else {

                                // Empty document: the caller's categories replace localData's and
                                // the shown values are redrawn from them, each question paired
                                // with itself.
                                localData.setAssessmentType(assessmentType);
                                localData.setAssessmentRequestId(assessmentRequestId);
                                localData.setSubmittedBy(submittedBy);
                                localData.setVenueId(venueId);


                                localData.setQuestionCategories(categories);
                                QuestionCategories questionCategory = localData.getQuestionCategories().get(pageNo);
                                addTitle(questionCategory.getQuestionCategoryName());
                                if (pageNo == 0) {
                                    updateWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                }
                                for (int i = 0; i < questionCategory.getQuestions().size(); i++) {
                                    updateHeader(questionCategory.getQuestions().get(i), questionCategory.getQuestions().get(i));

                                }

                                if (pageNo == localData.getQuestionCategories().size() - 1) {

                                    updatePhotoSection(questionCategory, localData.getAssessmentImages());
                                    updateObservations();
                                    updateExecutiveSummary();
                                    updateWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                }


                            }


                        } else {
                            // No document: localData is written as a new unsubmitted document,
                            // which calls this listener again with content.
                            updateRealTime(0);
                        }

                        fromSnapShot = false;
                    }
                });


            } else {
                // Without saved venue info no page is built; segment id 1 is taken to be the venue
                // step.
                Toast.makeText(mAct, R.string.dynamic_please_fillvenueinfo, Toast.LENGTH_SHORT).show();

                //go to venue info page

                try {
                    SegmentedGroup radioGroup = mAct.findViewById(R.id.segmented5);
                    radioGroup.check(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * Refreshes one built question from stored data: finds its header by question id, then each
     * location's view. Stored and local locations are paired by index, and input types other than
     * number and radiobuttonlist are skipped. A missing header view throws NullPointerException to
     * the caller.
     */
    private void updateHeader(Questions serverLocation, Questions localData) {
        View newCustomHeader = mainLayout.findViewWithTag(serverLocation.getQuestionId());

        TextView headerName = newCustomHeader.findViewById(R.id.headerName);
        ImageView headerCollapseView = newCustomHeader.findViewById(R.id.headerCollapseView);
        RelativeLayout childLayout = newCustomHeader.findViewById(R.id.rlHeader);
        LinearLayout middleLinearLayout = newCustomHeader.findViewById(R.id.ll_middle);
        headerName.setText(serverLocation.getQuestionName().trim());
        // The local location receives any stored readings; the radio update changes it through the
        // button listeners instead.
        for (int i = 0; i < serverLocation.getLocations().size(); i++) {
            if (serverLocation.getLocations().get(i).getInputType().equalsIgnoreCase("number")) {
                updateChildEditText(serverLocation.getLocations().get(i), middleLinearLayout, serverLocation.getQuestionName(), headerName, localData.getLocations().get(i));
            } else if (serverLocation.getLocations().get(i).getInputType().equalsIgnoreCase("radiobuttonlist")) {
                updateChildRadioButton(serverLocation.getLocations().get(i), middleLinearLayout, headerName, localData.getLocations().get(i));
            }

        }

    }


    /**
     * Tag of the reading field that last gained focus, or empty. Rebuilt and refreshed fields with
     * this tag take focus again, and checking a radio clears it.
     */
    String focusID = "";


    /**
     * Builds one collapsible question: header with info button and overall average, a view per
     * location, and a separate rating row below. The header is tagged with the question id for
     * updateHeader and CloseHeaderCollapseView.
     */
    private void addHeader(Questions questions) {

        // Headers are numbered from 1 in the order they are added, and questionsByHeader keys each question
        // by that number as a string.
        headerCount++;
        questionsByHeader.put(headerCount + "", questions);

        final LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View headerView = inflater.inflate(R.layout.layout_header, null);
        final TextView headerName = headerView.findViewById(R.id.headerName);
        final ImageView headerCollapseView = headerView.findViewById(R.id.headerCollapseView);
        final RelativeLayout rlHeader = headerView.findViewById(R.id.rlHeader);
        final LinearLayout ll_middle = headerView.findViewById(R.id.ll_middle);
        headerName.setText(questions.getQuestionName().trim());
        ImageView imgInfo = (ImageView) headerView.findViewById(R.id.imgInfo);

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInfoDialog(questions);
            }
        });

        LinearLayout lltotalAvg = (LinearLayout) headerView.findViewById(R.id.lltotalAverage);
        lltotalAvg.setVisibility(View.VISIBLE);

        TextView labelAvgTotal = (TextView) headerView.findViewById(R.id.labelAvgTotal);
        // Labels use the untrimmed question name; the header text itself is trimmed.
        labelAvgTotal.setText("Average ( " + questions.getQuestionName() + " )");

        EditText TotalAvgTv = (EditText) headerView.findViewById(R.id.tvTextAvgTotal);
        TotalAvgTv.setText("0.0");

        // The rating row is added to mainLayout after the header, not inside it, so it stays
        // visible while the question is collapsed.
        final View AwardedrattingView = inflater.inflate(R.layout.layout_rating_percentage, null);

        final TextView AwardScoreLabel = (TextView) AwardedrattingView.findViewById(R.id.label);
        final TextView AwardScoreTv = (TextView) AwardedrattingView.findViewById(R.id.tvText);

        final TextView AwardedScoreLabelPer = (TextView) AwardedrattingView.findViewById(R.id.label1);
        final TextView AwardedScoreTvPer = (TextView) AwardedrattingView.findViewById(R.id.tvText1);

        AwardScoreLabel.setText("Awarded Rating");
        AwardedScoreLabelPer.setText("Awarded Score (%)");
        AwardScoreTv.setText("0.0");
        AwardedScoreTvPer.setText("0.0");

        // Only "number" and "radiobuttonlist" inputs, matched ignoring case, get a view;
        // updateHeader uses the same test, so views and updates stay in step.
        for (int i = 0; i < questions.getLocations().size(); i++) {
            if (questions.getLocations().get(i).getInputType().equalsIgnoreCase("number")) {

                addChildEditText(questions.getLocations().get(i), ll_middle, questions.getQuestionName(), headerName , TotalAvgTv, questions , AwardScoreLabel,AwardScoreTv,AwardedScoreLabelPer,AwardedScoreTvPer);

            } else if (questions.getLocations().get(i).getInputType().equalsIgnoreCase("radiobuttonlist")) {

                addChildRadioButton(questions.getLocations().get(i), ll_middle, headerName , TotalAvgTv, questions , AwardScoreLabel,AwardScoreTv,AwardedScoreLabelPer,AwardedScoreTvPer);

            }
        }

        // Every question starts collapsed; the expand flag on the Questions object holds the state
        // the header icon toggles.
        ll_middle.setVisibility(View.GONE);
        questions.setExpand(false);
        headerCollapseView.setImageResource(R.drawable.ic_add);

        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questions.isExpand()) {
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

        // findViewWithTag compares tags with equals, so lookups must pass the same getQuestionId
        // value, of the same type, as set here.
        headerView.setTag(questions.getQuestionId());

        mainLayout.addView(headerView);

        mainLayout.addView(AwardedrattingView);

        if (questions.isExpand()) {
            ll_middle.setVisibility(View.VISIBLE);
            headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
        } else {
            ll_middle.setVisibility(View.GONE);
            headerCollapseView.setImageResource(R.drawable.ic_add);
        }
    }

    /**
     * Lists each range label with its rating from RangesInformation; a question without that list
     * gets a single "Not Available" row.
     */
    private void openInfoDialog(Questions questions) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_questioninfo);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        Button button = (Button) dialog.findViewById(R.id.done);
        LinearLayout ll_score = (LinearLayout) dialog.findViewById(R.id.ll_score);

        if (questions.getRangesInformation() != null) {
            // The cast needs the returned list to be an ArrayList.
            ArrayList<Ranges> ranges = (ArrayList<Ranges>) questions.getRangesInformation();
            for (int i = 0; i < ranges.size(); i++) {
                final View scoreView = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
                final TextView tvFromTo = (TextView) scoreView.findViewById(R.id.tvFromTo);
                final TextView tvValues = (TextView) scoreView.findViewById(R.id.tvValues);

                tvFromTo.setText("" + ranges.get(i).getLabel());
                tvValues.setText("" + ranges.get(i).getRating());

                // A rating of -1 prints as "-1" or "-1.0" depending on its type; both are shown as
                // NA.
                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1")) {
                    tvValues.setText("NA");
                }

                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    tvValues.setText("NA");
                }

                ll_score.addView(scoreView);

            }
        } else {
            final View scoreView = getActivity().getLayoutInflater().inflate(R.layout.layout_score_list, null);
            final TextView tvFromTo = (TextView) scoreView.findViewById(R.id.tvFromTo);
            final TextView tvValues = (TextView) scoreView.findViewById(R.id.tvValues);

            tvFromTo.setText("Not Available");
            tvValues.setText("NA");

            ll_score.addView(scoreView);
        }

        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();
    }

    /**
     * Re-checks a built radio group from stored answers. The group is found by location name plus
     * header text and each button by location name plus index, matching addChildRadioButton.
     */
    private void updateChildRadioButton(Locations locations, LinearLayout ll_middle, TextView headerName  , Locations main_locations) {

        View mView = ll_middle.findViewWithTag(locations.getLocationName() + headerName.getText());
        RadioButton rdbtn;
        RadioGroup mradioGroup = mView.findViewById(R.id.radiogroup);
        if (locations.getInputValues() != null) {
            for (int i = 0; i < locations.getInputValues().size(); i++) {
                rdbtn = mradioGroup.findViewWithTag(locations.getLocationName() + i);
                rdbtn.setText(locations.getInputValues().get(i).toString().trim());

                // Button circles are tinted white whether enabled or not.
                rdbtn.setButtonTintList(new ColorStateList(
                                new int[][]{

                                        new int[]{-android.R.attr.state_enabled}, //disabled
                                        new int[]{android.R.attr.state_enabled} //enabled
                                },
                                new int[]{

                                        Color.WHITE //disabled
                                        , Color.WHITE //enabled
                                }
                        )
                );
                rdbtn.setTextColor(Color.WHITE);
                rdbtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                // Each stored answer is compared with this button and the last comparison wins, so
                // with one answer only the matching button is checked. Checking runs the button's
                // listener, which updates localData and the averages, while fromSnapShot stops the
                // write. Null answers leave the buttons as they are.
                if (locations.getUserEditInput() != null) {
                    for (int j = 0; j < locations.getUserEditInput().size(); j++) {
                        if (locations.getUserEditInput().get(j).toString().trim().equalsIgnoreCase(locations.getInputValues().get(i).toString().trim())) {
                            rdbtn.setChecked(true);
                        } else {
                            rdbtn.setChecked(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds one radio location: a group with a button per input value, a location average row,
     * and the saved answer checked.
     */
    private void addChildRadioButton(final Locations locations, LinearLayout ll_middle, final TextView headerName , final EditText TotalAvgTv, final Questions questions, final TextView AwardScoreLabel, final TextView AwardScoreTv, final TextView AwardedScoreLabelPer, final TextView AwardedScoreTvPer) {
        RadioButton rdbtn;
        LayoutInflater layoutInflater
                = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.layout_radiobutton_with_dropdown, null);
        RadioGroup mradioGroup = (RadioGroup) mView.findViewById(R.id.radiogroup);

        LinearLayout mlayout = (LinearLayout) mView.findViewById(R.id.innerlayout);

        TextView dropdownsubject = (TextView) mView.findViewById(R.id.label_location);
        dropdownsubject.setText(locations.getLocationName());

        final View InneravgView = layoutInflater.inflate(R.layout.layout_inner_avg, null);

        TextView labelAvg = (TextView) InneravgView.findViewById(R.id.label);
        final TextView AvgTv = (TextView) InneravgView.findViewById(R.id.tvText);

        labelAvg.setText("Average of " + locations.getLocationName());
        AvgTv.setText("0.0");
        mlayout.addView(InneravgView);

        if (locations.getInputValues() != null) {
            for (int i = 0; i < locations.getInputValues().size(); i++) {
                // Each button's tag is the location name plus its index, as updateChildRadioButton
                // looks it up.
                rdbtn = new RadioButton(mAct);
                rdbtn.setText(locations.getInputValues().get(i).toString().trim());
                rdbtn.setTextColor(Color.WHITE);
                rdbtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                if (locations.getUserEditInput() != null) {
                    for (int j = 0; j < locations.getUserEditInput().size(); j++) {
                        if (locations.getUserEditInput().get(j).toString().trim().equalsIgnoreCase(locations.getInputValues().get(i).toString().trim())) {
                            // The button is checked before its listener is attached below, so
                            // restoring a saved answer recalculates the averages but never runs
                            // the listener or updateRealTime.
                            rdbtn.setChecked(true);
                            calculateRadioAverage(AvgTv , locations, locations.getUserEditInput() , TotalAvgTv , questions , AwardScoreLabel , AwardScoreTv , AwardedScoreLabelPer,AwardedScoreTvPer);
                        }
                    }
                }

                rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {

                            // Clearing focus from the last reading field fires its focus-loss
                            // listener, which saves those readings before this answer.
                            if (!focusID.isEmpty()) {
                                try {
                                    EditText myEditText = (EditText) mainLayout.findViewWithTag(focusID);
                                    myEditText.clearFocus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            focusID = "";

                            // The answer becomes a one-item list holding the button's text.
                            ArrayList<String> userEditInput = new ArrayList<>();
                            userEditInput.add(compoundButton.getText().toString().trim());
                            locations.setUserEditInput(userEditInput);

                            try {
                                headerName.setError(null);
                            } catch (Exception e) {
                            }

                            // 1 marks the location answered; Save's check sets 0 for locations
                            // still missing answers.
                            locations.setUserEditError(1);

                            calculateRadioAverage(AvgTv, locations, locations.getUserEditInput(), TotalAvgTv , questions ,  AwardScoreLabel ,AwardScoreTv ,AwardedScoreLabelPer,AwardedScoreTvPer);

                            // Writes only for user taps; checks made by snapshot updates are not
                            // echoed back.
                            if (fromSnapShot == false) {
                                updateRealTime(0);
                            }
                        }
                    }
                });

                rdbtn.setTag(locations.getLocationName() + i);
                mradioGroup.addView(rdbtn);
            }
        }

        // An unanswered location puts the error on the question header.
        if (locations.getUserEditError() == 0) {
            headerName.setError("Select one option");
        }

        // Tag is location name plus header text, which by now is the trimmed question name.
        mView.setTag(locations.getLocationName() + headerName.getText());

        ll_middle.addView(mView);
    }

    /**
     * Recomputes the location average, the question average and the awarded rating. Example with
     * ranges Good 3, Fair 2 and Poor 1 and two locations answered Good and Fair: the Good location
     * shows "3.00", the question (3 + 2)/2 = "2.50", which rounds to 3, so rating "3.0" is awarded
     * and 3 of 3 gives "100.0%".
     */
    void calculateRadioAverage(TextView AvgTv, Locations locations, ArrayList<String> userEditInput, EditText TotalAvgTv , Questions questions , TextView AwardScoreLabel , TextView AwardScoreTv,TextView AwardedScoreLabelPer,TextView AwardedScoreTvPer) {
        long sum = 0;
        if (userEditInput != null) {
            for (int i = 0; i < userEditInput.size(); i++) {
                String selectedTextValue = userEditInput.get(i).toString().trim();
                if (!TextUtils.isEmpty(selectedTextValue)) {
                    for (int j = 0; j < questions.getRanges().size(); j++) {
                        if (selectedTextValue.equalsIgnoreCase(questions.getRanges().get(j).getLabel().toString().trim())) {

                            // Only the whole part of each rating counts toward the location sum.
                            double modValue = Double.parseDouble(questions.getRanges().get(j).getRating().toString());
                            long longVal = (long) modValue;

                            sum = sum + longVal;
                        }

                    }
                }
            }
        }

        // dividing sum by count of items in the array
        AvgTv.setText("" + String.format("%.2f", (float) sum / userEditInput.size()));//setting the value in textview

        double Total_score = 0.0;
        double Total_average = 0.0;

        for (int i = 0; i < questions.getLocations().size(); i++) {
            if (questions.getLocations().get(i).getUserEditInput() != null) {
                for (int j = 0; j < questions.getLocations().get(i).getUserEditInput().size(); j++) {
                    String selectedTextValue = questions.getLocations().get(i).getUserEditInput().get(j);
                    if (!TextUtils.isEmpty(selectedTextValue)) {
                        for (int k = 0; k < questions.getRanges().size(); k++) {
                            if (selectedTextValue.equalsIgnoreCase(questions.getRanges().get(k).getLabel().toString().trim())) {

                                double modValue = Double.parseDouble(questions.getRanges().get(k).getRating().toString());

                                Total_score = Total_score + modValue;
                            }

                        }
                    }

                }
            }
        }

        // Unanswered locations count in the divisor: three locations with one answer rated 3 give
        // 1.00.
        Total_average = Total_score / questions.getLocations().size();
        TotalAvgTv.setText("" + String.format("%.2f", Total_average));

        ArrayList<Long> awardlist = new ArrayList<>();
        double Awarded_score = 0.0;
        double Max_rating = 0.0;
        String color_code = "000000";

        for (int m = 0; m < questions.getRanges().size(); m++) {

            double modValue = Double.parseDouble(questions.getRanges().get(m).getRating().toString());
            long longVal = (long) modValue;
            awardlist.add(( long ) Double.parseDouble(questions.getRanges().get(m).getRating().toString()));

            // A range is awarded when its whole rating equals the rounded average; if none
            // matches, the rating text keeps its earlier value and the percentage uses 0.
            if (longVal == roundValueForCheckBoxes(Total_average)) {

                Awarded_score = longVal;
                AwardScoreLabel.setText("Awarded Rating");
                AwardScoreTv.setText("" + Awarded_score);
                color_code = questions.getRanges().get(m).getColorCode().toString().trim();
                AwardScoreTv.setTextColor(Color.parseColor("#" + (color_code.equalsIgnoreCase("") ? "000000" : color_code)));

                if (Awarded_score == -1) {
                    AwardScoreTv.setText("NA");
                    AwardedScoreTvPer.setText("NA");
                }
            }

            // Recomputed on each pass against the largest rating so far, so the last pass uses the
            // full list. Ratings 1 to 4 with 3 awarded end as "75.0%".
            Max_rating = Awarded_score / Collections.max(awardlist);
            Max_rating = Max_rating * 100;
            AwardedScoreLabelPer.setText("Awarded Score (%)");
            AwardedScoreTvPer.setText(Max_rating + "%");

            AwardedScoreTvPer.setTextColor(Color.parseColor("#" + (color_code.equalsIgnoreCase("") ? "000000" : color_code)));

            if (AwardScoreTv.getText().toString().trim().equalsIgnoreCase("NA")) {
                AwardedScoreTvPer.setText("NA");
            }

        }

    }

    /**
     * Rounds halves up and drops smaller fractions: 2.49 gives 2, 2.5 gives 3 and -1.5 gives -1,
     * the same results as Math.round.
     */
    public int roundValueForCheckBoxes(double d) {
        if (Math.abs(d - Math.floor(d)) >= 0.5) {
            return (int) Math.round(d);
        }
        return (int) Math.floor(d);
    }

    /**
     * Refills an existing weather block found by its title tag. Start weather already in localData
     * is shown as stored; otherwise, and always for the end block, a fresh reading is requested.
     * The branch depends on the title containing "start" or "end", so those words must appear in
     * the string resources.
     */
    private void updateWeatherBlock(String tag) {
        try {
            View mView = mainLayout.findViewWithTag(tag);

            TextView weather_sub_title = mView.findViewById(R.id.weather_sub_title);
            TextView text_temp = mView.findViewById(R.id.text_temp);
            TextView text_humidity = mView.findViewById(R.id.text_humidity);
            TextView text_wind = mView.findViewById(R.id.text_wind);
            TextView text_perception = mView.findViewById(R.id.text_perception);

            weather_sub_title.setText(tag);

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
                    // The base comes from the consultant.server system property, followed by the
                    // cached coordinates.
                    String url = System.getProperty("consultant.server", "http://localhost:8080/") + "data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                    ApiClient.getClient().create(ApiInterface.class)
                            .apiCallWeather(url)
                            .enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                    Gson gson = new Gson();
                                    try {
                                        WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);

                                        // Only whole kelvins are used: 288.7 gives 15.0, shown as
                                        // "15.0 °C". Wind keeps its whole part times 3.6, so 4.6
                                        // becomes "14.4 km/hr", and pressure goes into the
                                        // perception field.
                                        double temp_curernt = weatherResponse.getMain().getTemp().intValue() - 273.0;

                                        BigDecimal bd = BigDecimal.valueOf(temp_curernt).setScale(2, RoundingMode.HALF_UP);
                                        double temp_rounded = bd.doubleValue();

                                        text_temp.setText(temp_rounded + " \u00B0C");
                                        text_humidity.setText(weatherResponse.getMain().getHumidity() + "%");
                                        text_wind.setText(weatherResponse.getWind().getSpeed().intValue() * 3.6 + " km/hr");
                                        text_perception.setText(weatherResponse.getMain().getPressure() + "");

                                        // A fetched start reading also becomes the end reading;
                                        // both reach Firestore only with the next updateRealTime.
                                        localData.setStartWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
                                        localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A failed request leaves the block's current text.
                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {

                                }
                            });
                }
            } else if (tag.contains("end")) {

                String url = System.getProperty("consultant.server", "http://localhost:8080/") + "data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                ApiClient.getClient().create(ApiInterface.class)
                        .apiCallWeather(url)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                Gson gson = new Gson();
                                try {
                                    WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);

                                    double temp_curernt = weatherResponse.getMain().getTemp().intValue() - 273.0;

                                    BigDecimal bd = BigDecimal.valueOf(temp_curernt).setScale(2, RoundingMode.HALF_UP);
                                    double temp_rounded = bd.doubleValue();

                                    text_temp.setText(temp_rounded + " \u00B0C");
                                    text_humidity.setText(weatherResponse.getMain().getHumidity() + "%");
                                    text_wind.setText(weatherResponse.getWind().getSpeed().intValue() * 3.6 + " km/hr");
                                    text_perception.setText(weatherResponse.getMain().getPressure() + "");

                                    // The end block always refetches and replaces only the end
                                    // reading.
                                    localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a weather block tagged with its title, then fills it as updateWeatherBlock does:
     * stored start weather, or a fresh reading.
     */
    private void addWeatherBlock(String s) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewChild = inflater.inflate(R.layout.layout_weather, null);
        TextView weather_sub_title = viewChild.findViewById(R.id.weather_sub_title);
        TextView text_temp = viewChild.findViewById(R.id.text_temp);
        TextView text_humidity = viewChild.findViewById(R.id.text_humidity);
        TextView text_wind = viewChild.findViewById(R.id.text_wind);
        TextView text_perception = viewChild.findViewById(R.id.text_perception);
        weather_sub_title.setText(s);
        viewChild.setTag(s);
        mainLayout.addView(viewChild);

        if (s.contains("start")) {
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
                String getStartWeatherUrl = System.getProperty("consultant.server", "http://localhost:8080/") + "data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).apiCallWeather(getStartWeatherUrl);
                call.enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                        Gson gson = new Gson();
                        try {
                            WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                            // Kelvin to Celsius
                            double tempretureValueInCe = weatherResponse.getMain().getTemp().intValue() - 273.0;
                            double temp = BigDecimal.valueOf(tempretureValueInCe)
                                    .setScale(2, RoundingMode.HALF_UP)
                                    .doubleValue();
                            text_temp.setText("" + temp + " \u00b0C");
                            text_humidity.setText("" + (weatherResponse.getMain().getHumidity()) + "%");
                            text_wind.setText("" + (weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                            text_perception.setText("" + weatherResponse.getMain().getPressure());
                            localData.setStartWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
                            localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            }
        } else if (s.contains("end")) {
            String getEndWeatherUrl = System.getProperty("consultant.server", "http://localhost:8080/") + "data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
            Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).apiCallWeather(getEndWeatherUrl);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    Gson gson = new Gson();
                    try {
                        WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                        double tempretureValueInCe = weatherResponse.getMain().getTemp().intValue() - 273.0;
                        double temp = BigDecimal.valueOf(tempretureValueInCe)
                                .setScale(2, RoundingMode.HALF_UP)
                                .doubleValue();

                        text_temp.setText("" + temp + " \u00b0C");
                        text_humidity.setText("" + (weatherResponse.getMain().getHumidity()) + "%");
                        text_wind.setText("" + (weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                        text_perception.setText("" + weatherResponse.getMain().getPressure());
                        localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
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

    /**
     * Limits the digits before and after the point by testing the text as it was before each edit.
     * Returning "" drops the inserted text and null keeps it; a deletion still goes through, since
     * replacing nothing with "" deletes the same range.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Each bound is one less because the old text is tested: with (10, 2), "12.3" matches,
            // so one more digit is allowed, giving "12.34", which no longer matches, so further
            // input is refused. digitsAfterZero 0 gives a {0,-1} range that Pattern rejects with
            // PatternSyntaxException, which the focus listener catches, leaving the field
            // unfiltered.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Writes stored readings into a built location. The view is found by question name, location
     * name and header text, and each reading row by that tag plus its index. Non-empty stored
     * readings replace the field text, which fires the field's watcher, and each stored entry is
     * copied into the local location at the same index.
     */
    private void updateChildEditText(Locations locationsResponse, LinearLayout layoutMain, String mainTitle, TextView questionName, Locations questions) {
        View childView = layoutMain.findViewWithTag(mainTitle + locationsResponse.getLocationName() + questionName.getText());
        TextView label_text = childView.findViewById(R.id.label_location);
        LinearLayout layout = childView.findViewById(R.id.ll_reading);
        LinearLayout innerLayout = childView.findViewById(R.id.innerlayout);
        label_text.setText(locationsResponse.getLocationName());
        for (int i = 0; i < locationsResponse.getTotalNumberOfReading(); i++) {
            View viewInner = innerLayout.findViewWithTag(mainTitle + locationsResponse.getLocationName() + questionName.getText() + i);
            EditText readingText = viewInner.findViewById(R.id.et_location);
            try {
                if (locationsResponse.getUserEditInput() != null) {
                    if (!TextUtils.isEmpty("" + locationsResponse.getUserEditInput().get(i))) {
                        readingText.setText("" + locationsResponse.getUserEditInput().get(i));
                    }
                    // set needs the local list to have this index; otherwise the exception is
                    // caught and the field keeps the text set above.
                    questions.getUserEditInput().set(i, "" + locationsResponse.getUserEditInput().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // setText moves the caret, so the focused field takes focus again with the cursor
                // at its end.
                if (!focusID.isEmpty() && focusID.equalsIgnoreCase(readingText.getTag().toString())) {
                    readingText.requestFocus();
                    readingText.setSelection(readingText.getText().length());
                }
                if (locationsResponse.getUserEditError() == 0) {
                    questionName.setError("Fill these fields");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one numeric location: a location average row and one field per reading, restored from
     * the stored list. Each field copies all readings of the location on focus change and writes
     * to Firestore when it loses focus.
     */
    private double addChildEditText(Locations locations, LinearLayout layoutMain, String mainTitle, TextView questionName, EditText TotalAvgTv, Questions questions, TextView awardScoreLabel, TextView awardScoreTv, TextView awardedScoreLabelPer, TextView awardedScoreTvPer) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewChild = inflater.inflate(R.layout.layout_location_reading, null);
        TextView label_text = viewChild.findViewById(R.id.label_location);
        LinearLayout layout = viewChild.findViewById(R.id.ll_reading);
        LinearLayout innerLayout = viewChild.findViewById(R.id.innerlayout);
        LinearLayout innerLayoutChild = viewChild.findViewById(R.id.innerlayoutChild);
        label_text.setText(locations.getLocationName());
        // The readings container takes the location id as its view id.
        layout.setId(locations.getLocationId());
        double[] sumDouble = {0};
        View averageView = inflater.inflate(R.layout.layout_inner_avg, null);
        TextView label = averageView.findViewById(R.id.label);
        TextView tvText = averageView.findViewById(R.id.tvText);
        label.setText("Average of " + locations.getLocationName());
        tvText.setText("" + "0.0");
        innerLayoutChild.addView(averageView);

        // One field per expected reading; the count comes from the location, not from the stored
        // list.
        for (int i = 0; i < locations.getTotalNumberOfReading(); i++) {
            View viewInner = inflater.inflate(R.layout.layout_inner_edittext, null);
            EditText readingText = viewInner.findViewById(R.id.et_location);
            // The tag is set before any restored text, so a reading that fails to restore (a short
            // stored list, an unreadable value) still has it for the focus listener; the text
            // watcher is added later and is not fired by the restore.
            readingText.setTag(mainTitle + locations.getLocationName() + i);
            try {
                if (locations.getUserEditInput() != null) {
                    // Each restored reading recomputes the averages from the whole stored list, so
                    // every pass gives the same result.
                    readingText.setText(locations.getUserEditInput().get(i));
                    calculateInnerAverage(tvText, locations, locations.getUserEditInput(), TotalAvgTv, questions, awardScoreLabel, awardScoreTv, awardedScoreLabelPer, awardedScoreTvPer);
                }
                if (!focusID.isEmpty() && focusID.equalsIgnoreCase(readingText.getTag().toString())) {
                    readingText.requestFocus();
                }
                if (locations.getUserEditError() == 0) {
                    questionName.setError("Fill these fields");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The row tag adds the header text to the field's tag, matching updateChildEditText's
            // lookup.
            viewInner.setTag(mainTitle + locations.getLocationName() + questionName.getText() + i);
            innerLayout.addView(viewInner);

            // Runs on gaining and losing focus alike: clears the header error, applies the decimal
            // filter, marks the location answered and copies every field of the location into it.
            // Only losing focus writes to Firestore, and only outside snapshot updates; gaining
            // focus records focusID.
            readingText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    lastFoucsEdittext = v;
                    try {
                        questionName.setError(null);
                    } catch (Exception e) {
                    }
                    if (questions.getDecimalPosition() != null) {
                        try {
                            // At most 10 digits before the point and the question's decimal places
                            // after it.
                            readingText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, questions.getDecimalPosition())});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Focus alone marks the location answered, even with empty fields; Save's
                    // check still tests the readings themselves.
                    locations.setUserEditError(1);
                    ArrayList<String> readings = new ArrayList<>();
                    // Rows are read in layout order, empty fields included as "".
                    for (int j = 0; j < innerLayout.getChildCount(); j++) {
                        try {
                            EditText text = innerLayout.getChildAt(j).findViewById(R.id.et_location);
                            readings.add(j, "" + text.getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    locations.setUserEditInput(readings);
                    if (!hasFocus) {
                        if (!fromSnapShot) {
                            updateRealTime(0);
                        }
                    } else {
                        focusID = v.getTag().toString();
                    }
                }
            });

            // Keeps the readings and averages current on every keystroke; the Firestore write
            // waits for focus loss.
            readingText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        ArrayList<String> readings = new ArrayList<>();
                        for (int j = 0; j < innerLayout.getChildCount(); j++) {
                            EditText text = innerLayout.getChildAt(j).findViewById(R.id.et_location);
                            readings.add(j, "" + text.getText());
                        }
                        locations.setUserEditInput(readings);
                        calculateInnerAverage(tvText, locations, locations.getUserEditInput(), TotalAvgTv, questions, awardScoreLabel, awardScoreTv, awardedScoreLabelPer, awardedScoreTvPer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        viewChild.setTag(mainTitle + locations.getLocationName() + questionName.getText());
        layoutMain.addView(viewChild);
        return sumDouble[0];
    }

    /**
     * Recomputes one location's mean, the question average and the awarded rating. Example with
     * ranges 0 to 5 rated 1 and 6 to 10 rated 3: readings 4, empty and 5 give 9/3 = 3; a second
     * location with 8 and 8 gives 8; the question averages (3 + 8)/2 = 5.50, rounds to 6, falls in
     * 6 to 10 and earns 3 of 3, "100.00%".
     */
    void calculateInnerAverage(TextView tvText, Locations locations, ArrayList<String> getList, EditText TotalAvgTv, Questions questions, TextView awardScoreLabel, TextView awardScoreTv, TextView awardedScoreLabelPer, TextView awardedScoreTvPer) {
        double sum = 0;
        tvText.setText("0.0");
        TotalAvgTv.setText("0.0");
        awardScoreTv.setText("0.0");
        awardScoreTv.setTextColor(Color.WHITE);
        awardedScoreTvPer.setText("0.0");
        awardedScoreTvPer.setTextColor(Color.WHITE);
        for (int j = 0; j < getList.size(); j++) {
            String text = getList.get(j).toString().trim();
            if (!TextUtils.isEmpty(text)) {
                sum += Double.parseDouble(text);
            }
        }
        // Empty readings add nothing but still count in the divisor.
        double lastSum = sum / getList.size();

        if (questions.getQuestionName().contains("Infiltration")) {
        }
        // Decimal positions 0, 1 and 2 set the format; any other value leaves the location average
        // at "0.0".
        if (questions.getDecimalPosition() == 0) {
            tvText.setText("" + String.format("%.0f", lastSum));
        } else if (questions.getDecimalPosition() == 1) {
            tvText.setText("" + String.format("%.1f", lastSum));
        } else if (questions.getDecimalPosition() == 2) {
            tvText.setText("" + String.format("%.2f", lastSum));
        }

        double lastValue = 0;
        for (int i = 0; i < questions.getLocations().size(); i++) {
            double locationSum = 0;
            if (questions.getLocations().get(i).getUserEditInput() != null) {
                for (int j = 0; j < questions.getLocations().get(i).getUserEditInput().size(); j++) {
                    try {
                        String text = questions.getLocations().get(i).getUserEditInput().get(j).toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            locationSum += Double.parseDouble(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Locations with no readings list add nothing but still count in the divisor
                // below.
                double locationMean = locationSum / questions.getLocations().get(i).getUserEditInput().size();
                lastValue += locationMean;
            }
        }
        lastValue = lastValue / questions.getLocations().size();
        if (questions.getQuestionName().contains("Infiltration")) {
        }
        // The question's type text is appended straight after the number.
        TotalAvgTv.setText(String.format("%.2f", lastValue) + questions.getType());
        //-----------rating calculation
        ArrayList<Long> ratingList = new ArrayList<>();
        long ratingValue = 0;
        double roundedAverage = roundValueForCheckBoxes(lastValue);
        String colorCode = "000000";
        for (int i = 0; i < questions.getRanges().size(); i++) {
            long rating = (long) Double.parseDouble(questions.getRanges().get(i).getRating().toString());
            ratingList.add(rating);
            double from = Double.parseDouble(questions.getRanges().get(i).getFrom().toString().trim());
            double to = Double.parseDouble(questions.getRanges().get(i).getTo().toString().trim());
            // android.util.Range includes both ends, and creating one with from above to throws
            // IllegalArgumentException to the caller's catch.
            if (Range.create(from, to).contains(roundedAverage)) {
                ratingValue = (long) Double.parseDouble(questions.getRanges().get(i).getRating().toString());
                awardScoreLabel.setText("Awarded Rating");
                awardScoreTv.setText("" + ratingValue);
                colorCode = questions.getRanges().get(i).getColorCode().toString().trim();
                awardScoreTv.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));

                if (awardScoreTv.getText().toString().trim().equalsIgnoreCase("-1")) {
                    awardScoreTv.setText("NA");
                    awardedScoreTvPer.setText("NA");
                }
            }
        }
        // Collections.max throws on an empty ranges list.
        double maxValue = Collections.max(ratingList);

        Log.e("Check " + questions.getQuestionName(), ratingValue + " - " + maxValue);
        awardedScoreLabelPer.setText("Awarded Score (%)");
        awardedScoreTvPer.setText(String.format("%.2f", (ratingValue / maxValue) * 100) + "%");
        awardedScoreTvPer.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));

        // "-0.00%" comes from 0 divided by a negative largest rating and "NaN%" from 0 divided by
        // 0; both, like an NA rating, show NA.
        if (awardedScoreTvPer.getText().toString().trim().equalsIgnoreCase("-0.00%")) {
            awardedScoreTvPer.setText("NA");
        }
        if (awardedScoreTvPer.getText().toString().trim().equalsIgnoreCase("NaN%")) {
            awardedScoreTvPer.setText("NA");
        }
        if (awardScoreTv.getText().toString().trim().equalsIgnoreCase("NA")) {
            awardedScoreTvPer.setText("NA");
        }
    }

    /** True once this fragment has marked the document submitted; its own snapshot is no alert. */
    private boolean submittedHere = false;

    /**
     * isSubmitted is the submitted flag. Only 1 calls the submit API, and only after the Firestore write
     * succeeds; a failed write is dropped silently.
     */
    private void updateRealTime(int isSubmitted) {
        // Combined with or, so a later updateRealTime(0) never resets it.
        submittedHere = submittedHere || isSubmitted == 1;
        localData.setIsSubmitted(isSubmitted);
        localData.setAssessmentType(assessmentType);
        localData.setAssessmentRequestId(assessmentRequestId);
        localData.setSubmittedBy(submittedBy);
        localData.setVenueId(venueId);
        // set without merge replaces the whole document with localData, and the write also fires
        // this fragment's snapshot listener.
        testData.set(localData).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (isSubmitted == 1) {
                    callSubmitApi();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view has already left the window here, so the keyboard listener is removed from the
        // window's observer, which took it over when the view was attached.
        mAct.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keypadListener);
        // Stops page updates once the view is gone.
        if (pageListener != null) {
            pageListener.remove();
        }
    }

    /**
     * Shows the chosen strings from the multi-select spinner in a Snackbar.
     */
    @Override
    public void selectedStrings(List<String> strings) {
        Snackbar.make(parentView, strings.toString(), Snackbar.LENGTH_LONG).show();
    }

    /**
     * One shared dialog: a second call only changes its message, and a single dismissLoading hides
     * it for every caller.
     */
    private void showLoading(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mAct);
        }

        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            progressDialog = null;
        }
    }


    /**
     * Routes replies by the exact path string passed to WebServiceCaller; other paths are ignored.
     */
    @Override
    public void onSuccess(JsonObject result, String methodName) {
        Gson gson = new Gson();
        switch (methodName) {
            case "Api/Consultant/Assessment/GetSharedUsersList":
                GetSharedUserResponse sharedUsersResponse = gson.fromJson(result, GetSharedUserResponse.class);
                // A reply that is not a success leaves userlist and the label as they were.
                if (sharedUsersResponse.getIsSuccess()) {
                    userlist = new ArrayList<>();

                    userlist = sharedUsersResponse.getData();
                    final StringBuilder sb = new StringBuilder();

                    // Users saved on the cached record are matched by email ignoring case, marked
                    // selected, and their names joined with ", ".
                    if (getRecentAssessmentInfoResponse != null && getRecentAssessmentInfoResponse.getData() != null && getRecentAssessmentInfoResponse.getData().getShareTest() != null) {
                        ArrayList<Users> savedUserList = getRecentAssessmentInfoResponse.getData().getShareTest().getmUsers();
                        if (savedUserList != null) {
                            try {
                                if (userlist != null) {
                                    String sep = "";
                                    for (int i = 0; i < userlist.size(); i++) {
                                        for (int j = 0; j < savedUserList.size(); j++) {
                                            if (savedUserList.get(j).getEmail().equalsIgnoreCase(userlist.get(i).getEmail())) {
                                                userlist.get(i).setIsSelected(true);
                                                sb.append(sep).append(userlist.get(i).getName());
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

                    // With no match the label reads "Select User".
                    if (sb.toString().trim().equalsIgnoreCase("")) {
                        tvShareUser.setText("Select User");
                    } else {
                        tvShareUser.setText(sb.toString());
                    }

                    try {
                        mAdapter = new GenreListAdapter(userlist, mAct);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mAct);
                    // recyclerView is set only by CustomFilterDialog, so before the picker has
                    // been opened the adapter is kept but bound to no list.
                    if (recyclerView != null && mAdapter != null) {
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }
                }
                break;
            // Success closes the task's activities and opens the dashboard, and a rejection shows
            // the server message. A JSON mismatch is only printed, while any other exception shows
            // a retry toast.
            case "Api/Consultant/Assessment/Submit":
                dismissLoading();
                try {
                    SubmitAssesmentResponse submitAssesmentResponse = gson.fromJson(result, SubmitAssesmentResponse.class);
                    if (submitAssesmentResponse.getIsSuccess()) {
                        Toast.makeText(mAct, R.string.dynamic_assessment_save_successfully, Toast.LENGTH_SHORT).show();
                        mAct.finishAffinity();
                        Intent intent = new Intent();
                        intent.setClass(mAct, DashboardActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mAct, submitAssesmentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mAct, R.string.dyn_please_try_agains, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Unboxes into a new array of the same length: [3, 1] gives {3, 1}, an empty list gives an
     * empty array, and a null element throws.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    /**
     * Every API error, whichever the method, only hides the loader.
     */
    @Override
    public void onError(JsonObject error, String methodName) {
        dismissLoading();
    }

    /**
     * Refetches the venue record after a save, caches it under GET_RECENT_ASSESSMENT_INFO and
     * checks the next segment id. If that step throws, for example with no segmented control in
     * the host, the submit API is called instead.
     */
    private void callApiForGetRecentAssessmentInfo() {

        String EndPoint = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + assessmentRequestId;

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading(getString(R.string.dynamic_loaderpleasewait));
        if (tokenResponse != null) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiService.apiCallFormHeader(EndPoint, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    // An error status has no body and is dropped like a failed call.
                    if (response.body() == null) {
                        return;
                    }
                    // The raw reply text is cached, replacing the earlier record.
                    PreferenceHelper.setPreferenceObject(mAct, response.body().toString(), "GET_RECENT_ASSESSMENT_INFO");
                    try {
                        // Move on to the next page of the segmented control
                        SegmentedGroup segmentedGroup = mAct.findViewById(R.id.segmented5);

                        int currentPage = segmentedGroup.getCheckedRadioButtonId();
                        // The next page is the checked id plus one, as in addButton.
                        int nextPageId = currentPage+1;
                        segmentedGroup.check(nextPageId);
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
     * Fetches the venue record and builds the venue form from it; the label argument is passed
     * through unchanged.
     */
    private void callApiForGetAssessmentInfoById(String venue_info) {

        String EndPoint;

        // A request id set from a notification takes priority over assessmentRequestId.
        if(WebUrlConstants.ASSESSMENT_REQ_ID_NOTIFICATION!=null) {
            EndPoint = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + WebUrlConstants.ASSESSMENT_REQ_ID_NOTIFICATION;
        } else {
            EndPoint = "Api/Consultant/Assessment/GetAssessmentInfoById?requestId=" + assessmentRequestId;
        }

        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        showLoading(getString(R.string.dynamics_loadingvenueinfo));
        if (tokenResponse != null) {
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            apicall = apiService.apiCallFormHeader(EndPoint, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken());

            apicall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    // An error status has no body and is dropped like a failed call, keeping the
                    // stored condition and the notification's request id.
                    if (response.body() == null) {
                        return;
                    }
                    // Cleared once answered: the host may ask for the venue info twice at once.
                    WebUrlConstants.ASSESSMENT_REQ_ID_NOTIFICATION = null;

                    // Dropping the condition record first makes addCustomVenueView take the
                    // recent-info path and prefill every field from the record cached on the next
                    // line.
                    PreferenceConnector.getEditor(mAct).remove("ASSESSMENT_CONDITION_DETAILED").commit();
                    PreferenceHelper.setPreferenceObject(mAct, response.body().toString(), "GET_RECENT_ASSESSMENT_INFO");
                    addCustomVenueView(venue_info);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissLoading();
                }
            });
        }
    }


    /**
     * Shows the share-user picker with search; submit rewrites the share label from the adapter's
     * selected entries.
     */
    private void CustomFilterDialog() {
        dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_filter);

        // The list field is set here, so a later shared-users reply can also bind to it.
        recyclerView = dialog.findViewById(R.id.filter_item_recycler_view);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);

        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            // A fresh adapter is built from userlist on every open and becomes mAdapter, which the
            // venue save reads.
            mAdapter = new GenreListAdapter(userlist, mAct);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mAct);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String sep = "";
                StringBuilder sb = new StringBuilder();
                // The label is rebuilt from the adapter's selected entries, names joined with ",
                // ".
                for (int i = 0; i < mAdapter.getSelectedList().size(); i++) {
                    if (mAdapter.getSelectedList().get(i).getIsSelected()) {
                        sb.append(sep).append(mAdapter.getSelectedList().get(i).getName());
                        sep = ", ";
                    }
                }
                if (sb.toString().trim().equalsIgnoreCase("")) {
                    tvShareUser.setText("Select User");
                } else {
                    tvShareUser.setText(sb.toString());
                }
            }
        });

        EditText editText = dialog.findViewById(R.id.et_search);
        // Each keystroke filters the adapter by the typed text.
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mAdapter != null)
                    mAdapter.getFilter().filter(String.valueOf(s));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

        dialog.show();

    }

    /**
     * Hands the picker's result to EasyImage; a picked file goes on to the note dialog and picker
     * errors are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, mAct, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagePicked(File imagefile, EasyImage.ImageSource source, int type) {
                openAddNoteDialog(imagefile);
            }
        });
    }

    /**
     * Asks for a note before uploading; the dialog closes only through its buttons. Any non-empty
     * note, even one of spaces, is accepted.
     */
    private void openAddNoteDialog(File imagefile) {
        Dialog mDialog = new Dialog(mAct);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_add_note);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        mDialog.getWindow().setAttributes(lp);
        EditText addNotes = mDialog.findViewById(R.id.add_note_comment);
        Button btnOk = mDialog.findViewById(R.id.save_notes);
        Button btnCancel = mDialog.findViewById(R.id.save_cancels);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(addNotes.getText().toString())) {
                    mDialog.dismiss();
                    Utility.hideKeyboard(mAct);

                    showLoading("Uploading image...");
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

                    // The image is compressed first, and the compressed output path is what gets
                    // uploaded together with the note. An image that cannot be compressed is
                    // reported as a failed upload.
                    Tiny.getInstance().source(imagefile.getAbsolutePath()).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if (!isSuccess) {
                                dismissLoading();
                                Toast.makeText(mAct, R.string.dynamic_image_upload_fail, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            uploadImageToServer(new File(outfile), addNotes.getText().toString());
                        }
                    });

                } else {
                    Toast.makeText(mAct, "Please add note", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Sends the image as JSON with name, extension and data; the note is not sent but kept as the
     * image's comment in localData once the server answers.
     */
    private void uploadImageToServer(File file, String noteText) {
        showLoading("Uploading image...");
        Uri imageUri = Uri.fromFile(file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());

        String fileName = file.getName();

        // The bytes come from Utility's compression of the file; null bytes or no token mean no
        // request is made.
        byte[] bytes = Utility.toBytes(Utility.autocompressImage(imageUri.toString(), mAct));
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject object = new JsonObject();
        object.addProperty("FileName", fileName);
        object.addProperty("FileExt", "." + extension);
        // Gson writes a byte array as a JSON array of numbers, so bytes 1 and -1 become [1,-1].
        object.add("FileData", new Gson().toJsonTree(bytes));
        object.addProperty("Description", "");

        if (tokenResponse != null && bytes != null) {
            final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiService.apiCallWithHeader(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), "Api/Consultant/Assessment/UploadImage", object);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissLoading();
                    try {
                        ImageResponse imageResponse = new Gson().fromJson(response.body(), ImageResponse.class);
                        if (imageResponse.getIsSuccess()) {
                            // Success appends the image with the server's file name as its URL,
                            // redraws the dialog list and writes the assessment. noImageTv and
                            // imageRecyclerView come from the images dialog, so it must have been
                            // opened.
                            ArrayList<AssessmentImages> assessmentImages = localData.getAssessmentImages() != null ? localData.getAssessmentImages() : new ArrayList<>();
                            AssessmentImages normalImages = new AssessmentImages();
                            normalImages.setComment(noteText);
                            normalImages.setFileUrl(imageResponse.getData().getFileName());
                            assessmentImages.add(normalImages);
                            localData.setAssessmentImages(assessmentImages);
                            noImageTv.setVisibility(View.GONE);
                            imageRecyclerView.setVisibility(View.VISIBLE);
                            imageListAdapter = new ImageListAdapter(assessmentImages, mAct, onCloseBtnClickListener, false, venueName);
                            imageRecyclerView.setAdapter(imageListAdapter);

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
                    Toast.makeText(mAct, R.string.dynamic_image_upload_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Thumbnails of the six slots, reassigned by every updatePhotoSection call.
     */
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;

    private ImageView btn_close1;
    private ImageView btn_close2;
    private ImageView btn_close3;
    private ImageView btn_close4;
    private ImageView btn_close5;
    private ImageView btn_close6;


    /**
     * Replaces localData's images with the given list, drops entries without a URL, then shows the
     * images in order in the six slots. More than six images match no branch, and the slots keep
     * their earlier state.
     */
    private void updatePhotoSection(QuestionCategories categories,ArrayList<AssessmentImages> list)
    {
        localData.setAssessmentImages(list);
        View view=mainLayout.findViewWithTag(categories.getQuestionCategoryName()+"images");
        FlowLayout layout= view.findViewById(R.id.flowlayout);
        ImageView headerCollapseView=view.findViewById(R.id.headerCollapseView);
        img1=view.findViewById(R.id.img1);
        img2=view.findViewById(R.id.img2);
        img3=view.findViewById(R.id.img3);
        img4=view.findViewById(R.id.img4);
        img5=view.findViewById(R.id.img5);
        img6=view.findViewById(R.id.img6);

        root1=view.findViewById(R.id.root1);
        root2=view.findViewById(R.id.root2);
        root3=view.findViewById(R.id.root3);
        root4=view.findViewById(R.id.root4);
        root5=view.findViewById(R.id.root5);
        root6=view.findViewById(R.id.root6);
        btn_close1=view.findViewById(R.id.btn_close1);
        btn_close2=view.findViewById(R.id.btn_close2);
        btn_close3=view.findViewById(R.id.btn_close3);
        btn_close4=view.findViewById(R.id.btn_close4);
        btn_close5=view.findViewById(R.id.btn_close5);
        btn_close6=view.findViewById(R.id.btn_close6);

        // Drop images whose URL is null or blank.
        if(localData.getAssessmentImages()!=null)
        {
            ArrayList<AssessmentImages> pureList = new ArrayList<>();
            for(int k=0 ; k<localData.getAssessmentImages().size() ; k++)
            {
                if((localData.getAssessmentImages().get(k).getFileUrl()!=null) && (!localData.getAssessmentImages().get(k).getFileUrl().equalsIgnoreCase("")))
                {
                    pureList.add(localData.getAssessmentImages().get(k));
                }
            }
            localData.setAssessmentImages(pureList);
        }

        if(localData.getAssessmentImages()!=null) {

            if (localData.getAssessmentImages().size() > 0)
            {
                // Example: one image fills slot 1 with its close button and shows slot 2 as an
                // empty add slot.
                if (localData.getAssessmentImages().size() == 1)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 2)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 3)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 4)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 5)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (localData.getAssessmentImages().size() == 6)
                {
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
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // This is for the condition that all the image get deleted
            }
            else
            {
                // No images: only slot 1 shows, as an add slot without a close button.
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
        }
        else
        {
            // A null list shows slot 1 with its close button hidden.
            root1.setVisibility(View.VISIBLE);
            btn_close1.setVisibility(View.INVISIBLE);
        }

        // Each close button asks before removing the image at its slot's index.
        btn_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,0);
            }
        });

        btn_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,1);
            }
        });

        btn_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,2);
            }
        });

        btn_close4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,3);
            }
        });

        btn_close5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,4);
            }
        });

        btn_close6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageAlert(mAct,5);
            }
        });
    }

    /**
     * Loads the image as a bitmap with Glide's override of 1600 by 1600, showing the loading
     * placeholder meanwhile.
     */
    private void ImageLoading(String url,ImageView img)
    {
        Glide.with(mAct).asBitmap().load(url)
                .apply(new RequestOptions().override(1600,1600)
                        .placeholder(R.drawable.loadingb))
                .into(new BitmapImageViewTarget(img)
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        super.onResourceReady(resource,transition);
                        img.setImageBitmap(resource);

                    }
                });
    }

    /**
     * Adds the photo header, tagged with the category name plus "images" for updatePhotoSection;
     * tapping it opens the images dialog. The slots are filled later by snapshot updates.
     */
    private void addPhotoSection(QuestionCategories categories)
    {
        LayoutInflater layoutInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View address_layout = layoutInflater.inflate(R.layout.layout_photo_upload, null);
        RelativeLayout rlHeader=address_layout.findViewById(R.id.rlHeader);
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAllImageDialog();

            }
        });
        address_layout.setTag(categories.getQuestionCategoryName()+"images");
        mainLayout.addView(address_layout);
    }
    /**
     * Shows all images in a three-column grid with an add button. Removing an image through the
     * adapter, or receiving an updated list from it, changes localData and writes it.
     */
    private void openAllImageDialog(){
        final Dialog imageDialog = new Dialog(mAct);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setCancelable(true);
        imageDialog.setContentView(R.layout.dialog_all_image);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(imageDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        imageDialog.getWindow().setAttributes(layoutParams);
        imageRecyclerView = imageDialog.findViewById(R.id.imageRecyclerView);
        Button addImageBtn=imageDialog.findViewById(R.id.addImage);
        noImageTv=imageDialog.findViewById(R.id.noImageTv);
        ImageButton btnClose=imageDialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageDialog.dismiss();
            }
        });
        imageRecyclerView.setLayoutManager(new GridLayoutManager(mAct, 3));

        onCloseBtnClickListener = new OnCloseBtnClickListener() {
            @Override
            public void onClose(int position) {
                // From The Image Adapter
                if (localData.getAssessmentImages() != null) {
                    if (localData.getAssessmentImages().size() > 0) {
                        try {
                            // A position outside the list throws; the exception is caught and
                            // nothing is written.
                            localData.getAssessmentImages().remove(position);
                            imageListAdapter = new ImageListAdapter(localData.getAssessmentImages(), mAct, onCloseBtnClickListener,false,venueName);
                            imageRecyclerView.setAdapter(imageListAdapter);
                            if(localData.getAssessmentImages().size()==0) {
                                noImageTv.setVisibility(View.VISIBLE);
                                imageRecyclerView.setVisibility(View.GONE);
                            }
                            updateRealTime(0);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            }

            @Override
            public void onUpdate(ArrayList<AssessmentImages> assessmentImages) {
                try {
                    if (assessmentImages != null) {
                        // An empty list is ignored, so this path cannot clear all images.
                        if (assessmentImages.size() > 0) {
                            localData.setAssessmentImages(assessmentImages);
                            updateRealTime(0);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        if(localData.getAssessmentImages()!=null) {

            ArrayList<AssessmentImages> assessmentImages = localData.getAssessmentImages();
            if (assessmentImages != null) {
                if (assessmentImages.size() > 0) {
                    noImageTv.setVisibility(View.GONE);
                    imageRecyclerView.setVisibility(View.VISIBLE);
                    imageListAdapter = new ImageListAdapter(assessmentImages, mAct, onCloseBtnClickListener, false, venueName);
                    imageRecyclerView.setAdapter(imageListAdapter);
                } else {
                    noImageTv.setVisibility(View.VISIBLE);
                    imageRecyclerView.setVisibility(View.GONE);
                }
            } else {
                noImageTv.setVisibility(View.VISIBLE);
                imageRecyclerView.setVisibility(View.GONE);
            }
        }
        else
        {
            noImageTv.setVisibility(View.VISIBLE);
            imageRecyclerView.setVisibility(View.GONE);
        }
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromCamera();
            }
        });
        imageDialog.show();
    }


    /**
     * Number of question entries in questionsByHeader, keyed "1" to "headerCount". CloseHeaderCollapseView walks
     * exactly that range.
     */
    int headerCount = 0;

    /**
     * Handles only RTPermissionHelper's request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case RTPermissionHelper.REQUEST_CODE: {
                // True only if every result is granted: [GRANTED, DENIED] gives false, and an
                // empty result array gives false too.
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
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(mAct, RTPermissionHelper.permissionsRequired[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                    builder.setTitle("Need Multiple Permissions");
                    builder.setMessage("Need Permissions for Camera!");
                    builder.setPositiveButton("Grant", (dialog, which) -> {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(mAct, RTPermissionHelper.permissionsRequired, RTPermissionHelper.REQUEST_CODE);
                    });
                    builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                    builder.show();
                } else {
                    takePhotoFromCamera();
                }
                break;

            }
        }
    }

    /**
     * Collapses every question panel and resets its icon to ic_add. Every key from "1" to headerCount
     * must be in questionsByHeader, and a view tagged with that question's id must exist; otherwise this
     * throws a NullPointerException. With headerCount at 0 the loop body never runs, so the Observation
     * and executive summary panels are also left as they are.
     */
    private void CloseHeaderCollapseView() {
        if (mainLayout != null) {
            for (int j = 1; j <= headerCount; j++) {
                Questions question = questionsByHeader.get("" + j);
                View child = mainLayout.findViewWithTag(question.getQuestionId());
                LinearLayout ll_middle = child.findViewById(R.id.ll_middle);
                final ImageView headerCollapseView = child.findViewById(R.id.headerCollapseView);
                if (question.isExpand()) {
                    ll_middle.setVisibility(View.GONE);
                    question.setExpand(false);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                }
                View childObservation = mainLayout.findViewWithTag("Observation");
                if (childObservation != null) {
                    LinearLayout ll_middleObservation = childObservation.findViewById(R.id.llExecutive);
                    final ImageView headerCollapseViewRichObservation = childObservation.findViewById(R.id.headerCollapseView);
                    if (ll_middleObservation.getVisibility() == View.VISIBLE) {
                        ll_middleObservation.setVisibility(View.GONE);
                        headerCollapseViewRichObservation.setImageResource(R.drawable.ic_add);
                    }
                }
                View childExecutive = mainLayout.findViewWithTag("executiveSummary");
                if (childExecutive != null) {
                    LinearLayout ll_middleExecutive = childExecutive.findViewById(R.id.llExecutive);
                    final ImageView headerCollapseViewRichExecutive = childExecutive.findViewById(R.id.headerCollapseView);
                    if (ll_middleExecutive.getVisibility() == View.VISIBLE) {
                        ll_middleExecutive.setVisibility(View.GONE);
                        headerCollapseViewRichExecutive.setImageResource(R.drawable.ic_add);
                    }
                }
            }
        }
    }


    @Override
    public void selectedIndices(List<Integer> indices) {

    }

    /**
     * Asks before removing the image at position; yes removes it from localData and writes, and
     * the slots are redrawn when the snapshot listener reports that write.
     */
    public void removeImageAlert(Activity activity, final int position) {
        try {
            android.app.AlertDialog.Builder builder = null;
            builder = new android.app.AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle("Remove");
            builder.setMessage("Are you sure want to remove this image ?");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    localData.getAssessmentImages().remove(position);
                    updateRealTime(0);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            // Failures are logged with an empty tag.
            Log.d("", "Show Dialog: " + e.getMessage());
        }
    }


    /*#######################################OBERSVATION LAYOUT ########################################################################################*/

    private void addObservations() {
        // Adds two collapsible panels after the questions, observation and executive summary. Each
        // shows read-only rich text and opens an editor dialog when its summary area is tapped;
        // their tags, "Observation" and "executiveSummary", are what the update and collapse code
        // look up.
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View observationView = inflater.inflate(R.layout.obersation_layout_consultant, null);
        LinearLayout summaryLayout = observationView.findViewById(R.id.summaryLayout);
        /*Editor*/
        RichEditor richEditor = observationView.findViewById(R.id.richEditor);
        LinearLayout llExecutive = observationView.findViewById(R.id.llExecutive);
        ImageView headerCollapseView = observationView.findViewById(R.id.headerCollapseView);

        // The display editor takes no focus or input; edits happen only in the dialog.
        richEditor.setFocusable(false);
        richEditor.setEnabled(false);
        richEditor.setClickable(false);

        llExecutive.setVisibility(View.GONE);
        headerCollapseView.setImageResource(R.drawable.ic_add);
        headerCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llExecutive.getVisibility() == View.VISIBLE) {
                    llExecutive.setVisibility(View.GONE);
                    headerCollapseView.setImageResource(R.drawable.ic_add);
                } else {
                    llExecutive.setVisibility(View.VISIBLE);
                    headerCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });
        summaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty editor passes "" so the dialog starts blank.
                if (TextUtils.isEmpty(richEditor.getHtml())) {
                    openObservationDialog("", richEditor);
                } else {
                    openObservationDialog(richEditor.getHtml(), richEditor);
                }
            }
        });
        observationView.setTag("Observation");
        mainLayout.addView(observationView);

        View executiveView = inflater.inflate(R.layout.excutive_layout, null);
        LinearLayout executiveSummaryLayout = executiveView.findViewById(R.id.summaryLayout);
        /*Editor*/
        RichEditor executiveEditor = executiveView.findViewById(R.id.richEditor);
        LinearLayout executivePanel = executiveView.findViewById(R.id.llExecutive);
        ImageView executiveCollapseView = executiveView.findViewById(R.id.headerCollapseView);

        executiveEditor.setFocusable(false);
        executiveEditor.setEnabled(false);
        executiveEditor.setClickable(false);

        executivePanel.setVisibility(View.GONE);
        executiveCollapseView.setImageResource(R.drawable.ic_add);
        executiveCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (executivePanel.getVisibility() == View.VISIBLE) {
                    executivePanel.setVisibility(View.GONE);
                    executiveCollapseView.setImageResource(R.drawable.ic_add);
                } else {
                    executivePanel.setVisibility(View.VISIBLE);
                    executiveCollapseView.setImageResource(R.drawable.ic_remove_black_24dp);
                }
            }
        });
        executiveSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (TextUtils.isEmpty(executiveEditor.getHtml())) {
                        openSummaryDialog("", executiveEditor);
                    } else {
                        openSummaryDialog(executiveEditor.getHtml().toString(), executiveEditor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executiveView.setTag("executiveSummary");
        mainLayout.addView(executiveView);
    }


    /**
     * Opens a rich text dialog with bold, underline and bullet tools, prefilled with content. OK
     * stores the HTML as the executive summary in localData and in the page editor, then writes
     * unless a snapshot update is running.
     */
    private void openSummaryDialog(String content, RichEditor summaryEditor) {

        try {
            Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar toolbar = dialog.findViewById(R.id.areToolbar);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            AREditText mEditText = dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold tb_bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline tb_underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet tb_bullet = new ARE_ToolItem_ListBullet();

            toolbar.addToolbarItem(tb_bold);
            toolbar.addToolbarItem(tb_underline);
            toolbar.addToolbarItem(tb_bullet);
            mEditText.setToolbar(toolbar);

            // Only non-empty content is loaded into the editor.
            if (content != null && !content.equalsIgnoreCase("")) {
                mEditText.fromHtml(content);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localData.setExecutiveSummary(mEditText.getHtml());
                    summaryEditor.setHtml(mEditText.getHtml());
                    if (!fromSnapShot) {
                        updateRealTime(0);
                    }
                    dialog.dismiss();
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog for the observation, titled with the observation heading; OK stores into the
     * observation field instead.
     */
    private void openObservationDialog(String content, RichEditor summaryEditor) {

        try {
            Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_editor);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);

            IARE_Toolbar toolbar = dialog.findViewById(R.id.areToolbar);
            TextView dialogHead = dialog.findViewById(R.id.dialogHead);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            AREditText mEditText = dialog.findViewById(R.id.arEditor);

            ARE_ToolItem_Bold tb_bold = new ARE_ToolItem_Bold();
            ARE_ToolItem_Underline tb_underline = new ARE_ToolItem_Underline();
            ARE_ToolItem_ListBullet tb_bullet = new ARE_ToolItem_ListBullet();
            dialogHead.setText(R.string.dyn_obs_summary);
            toolbar.addToolbarItem(tb_bold);
            toolbar.addToolbarItem(tb_underline);
            toolbar.addToolbarItem(tb_bullet);
            mEditText.setToolbar(toolbar);

            if (content != null && !content.equalsIgnoreCase("")) {
                mEditText.fromHtml(content);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    localData.setObservation(mEditText.getHtml());
                    summaryEditor.setHtml(mEditText.getHtml());
                    if (!fromSnapShot) {
                        updateRealTime(0);
                    }
                    dialog.dismiss();
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.HelpPopUpTheme;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows localData's executive summary in its panel; a missing panel throws to the caller.
     */
    private void updateExecutiveSummary() {
        /*Excutive Summary */
        View childExecutive = mainLayout.findViewWithTag("executiveSummary");
        RichEditor execSectionRichEditor = childExecutive.findViewById(R.id.richEditor);
        execSectionRichEditor.setHtml(localData.getExecutiveSummary());

    }

    /**
     * Shows localData's observation in its panel; a missing panel throws to the caller.
     */
    private void updateObservations() {
        View childObservation = mainLayout.findViewWithTag("Observation");
        RichEditor fixedSectionRichEditor = childObservation.findViewById(R.id.richEditor);
        fixedSectionRichEditor.setHtml(localData.getObservation());
    }

    //Select source method
    private void takePhotoFromCamera() {
        // The chooser opens only when getPermissionAllowedForCameraAndLibrary returns false; a
        // picked image comes back through onActivityResult.
        permissionStatus = mAct.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        if (!new RTPermissionHelper().getPermissionAllowedForCameraAndLibrary(mAct)) {
            EasyImage.openChooserWithGallery(mAct, "Select photo", 0);
        }
    }


    /**
     * Finds the media store row whose data path equals the file's path and returns its content
     * URI. If none matches and the file exists, a new row is inserted and its URI returned;
     * otherwise null.
     */
    public static Uri getImageContentUri(Context context, File f) {
        String filePath = f.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Uploads to Firebase Storage under images/ with a random UUID name, using its own progress
     * dialog rather than the shared loader. A null URI does nothing.
     */
    private void uploadImage(Uri filePath) {

        if (filePath != null) {

            final ProgressDialog progressDialog = new ProgressDialog(mAct);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            StorageReference ref = storageRef.child("images/"+ UUID.randomUUID().toString());
            ref.putFile(filePath).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            Toast.makeText(mAct, "Uploaded", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(mAct, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percent of bytes sent, truncated: 512 of 2048 gives "Uploaded 25%".
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded " + (int) progress + "%");
                        }
                    });
        }
    }
}
