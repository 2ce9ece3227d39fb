package com.welraro.consultant.viewonly.view;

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
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.view.GenreListAdapter;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.viewonly.model.ViewDetailByIDResponse;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

import retrofit2.Call;

/**
 * Sets up the fragment's arguments, creates the layout view, hides the bottom navigation
 * while the keyboard is open, and requests the shared user list.
 */
public class ViewDynamicFragment extends Fragment implements

        MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "venueName";

    private String mParam1;
    private String mParam2;

    private FirebaseFirestore db;
    private DocumentReference testData;
    private View parentView;
    private Data localData;
    private LinearLayout mainLayout;
    private String fragmentName;
    private String venueName;
    private long id, venueId;
    private SharedPreferences permissionStatus;
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse = null;
    private AddConditionResponse addConditionResponse = null;
    private MultiSelectionSpinner multiSelectionSpinner;
    private View lastFoucsEdittext;
    private String submittedBy;
    private Activity mAct;
    private RecyclerView recyclerView;
    private RecyclerView imageRecyclerView;
    private RichEditor richEditor;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private ImageListAdapter imageListAdapter;
    private ViewDetailByIDResponse viewDetailByIDResponse = null;
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private Call<JsonObject> apicall;
    private int lastpick;
    private OnCloseBtnClickListener onCloseBtnClickListener;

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
    private ImageView filterGraphIcon;
    private TextView noImageTv;
    private TextView title;
    private TextView tvShareUser;

    String focusID = "";
    private long assessmentRequestId = 0l;
    ArrayList<String> selectedUserList = new ArrayList<>();
    private int imageClickPosition = 0;

    private GenreListAdapter mAdapter;
    private String cityName = "";
    private String assessmentType = "";
    private String reportNo = "";
    private String reportDate = "";
    private String numberOfLastTestVar;
    private String WeatherLatitude = "";
    private String WeatherLongitude = "";

    int collas = 0;
    HashMap<String,Questions> tempMap = new HashMap<>();
    boolean fromSnapShot = false;
    /**
     * venueId is passed as text and parsed to a long in onCreate, so it must hold a decimal
     * number.
     */
    public static ViewDynamicFragment newInstance(String param1, String param2,String venueId,String reportNumber,long id) {
        ViewDynamicFragment fragment = new ViewDynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString("venueId",venueId);
        args.putString("reportNumber",reportNumber);
        args.putLong("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field here keeps its default: fragmentName and venueName stay
        // null, and venueId and id stay 0.
        if (getArguments() != null) {
            fragmentName  = getArguments().getString(ARG_PARAM1);
            venueName = getArguments().getString(ARG_PARAM2);
            // Throws NumberFormatException if the stored venueId is null or not a valid long, so
            // the fragment fails during creation.
            venueId = Long.parseLong(getArguments().getString("venueId"));
            id = getArguments().getLong("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        // mAct and storageRef are set before setUI, so code that runs while building the custom
        // view can already use them.
        mAct = getActivity();
        db = FirebaseFirestore.getInstance();
        storageRef =  FirebaseStorage.getInstance().getReference();

        // Must run after inflation, because setUI looks up mainLayout inside parentView.
        setUI();
        // Runs on every layout pass, so the navigation visibility is re-applied whenever the
        // visible window size changes.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = parentView.getRootView().getHeight();
                // The height hidden below the visible frame is treated as the keyboard. For
                // example, a 2000 px root with r.bottom at 1200 gives 800 px.
                int keypadHeight = screenHeight - r.bottom;
                // Assumes the host activity is a HelperActivity containing R.id.navigation. Any
                // other host makes this cast throw.
                BottomNavigationView navigation_fitness = (BottomNavigationView) ((HelperActivity)mAct).findViewById(R.id.navigation);
                // The threshold is 15% of the root height: 300 px on a 2000 px screen. A smaller
                // gap, such as a 120 px system bar, still counts as closed.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    navigation_fitness.setVisibility(View.GONE);
                }
                else {
                    // keyboard is closed
                    navigation_fitness.setVisibility(View.VISIBLE);
                }
            }
        });
        return parentView;
    }
    private void setUI() {
        // Other views are built inside mainLayout, so it must be found before addCustomVenueView
        // runs.
        mainLayout = (LinearLayout) parentView.findViewById(R.id.mainLayout);
        addCustomVenueView(fragmentName);

    }

    private void callSharedUserListAPI() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct,
                "TOKEN_RESPONSE", TokenResponse.class);
        String authorization;
        // With no stored token the request is skipped silently, and no callback reaches this
        // fragment.
        if (tokenResponse != null) {
            // Builds the header as type and token joined by one space, such as "Bearer abc123".
            authorization = tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken();
            // call api to get shared users

            String key = "Api/Consultant/Assessment/GetSharedUsersList";
            // The response comes back through this fragment's ApiCallbacks methods. mAct must be a
            // HelperActivity here as well.
            WebServiceCaller.callWebApiCallFormHeader(key, authorization, (HelperActivity) mAct, this);


        }
    }

    StorageReference storageRef;

}
