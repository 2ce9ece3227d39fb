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

public class DynamicFragment extends Fragment implements
        MultiSelectionSpinner.OnMultipleItemsSelectedListener,
        ApiCallbacks {

    private FrameLayout root1, root2, root3, root4, root5, root6;
    private Dialog dialog;
    private ImageView img1, img2, img3, img4, img5, img6, btn_close1, btn_close2, btn_close3, btn_close4, btn_close5, btn_close6;
    private FirebaseFirestore db;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "venueName";
    private Data localData;

    private Call<JsonObject> apicall;

    private Activity mAct;
    private String mParam1;
    private String mParam2;
    private View parentView;
    private LinearLayout mainLayout;
    private String fragmentName;
    private TextView title;
    private String venueName;
    private long venueId;
    private OnCloseBtnClickListener onCloseBtnClickListener;

    String focusID = "";
    private GenreListAdapter mAdapter;
    private DocumentReference testData;

    private long assessmentRequestId = 0;
    private String assessmentType = "";
    private String reportNo = "";
    private String reportDate = "";
    private String numberOfLastTestVar;
    private String submittedBy;
    ArrayList<String> selectedUserList = new ArrayList<>();

    private AddConditionResponse addConditionResponse;
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;
    private ImageListAdapter imageListAdapter;
    private RecyclerView imageRecyclerView;
    private View lastFoucsEdittext;
    private int lastpick;
    private TextView noImageTv;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private ArrayList<AssessmentImages> updateImagesArrayList;
    private ArrayList<com.welraro.consultant.self_assessment.model.sharedUsersList.Data> userlist;
    private String cityName = "";
    private String WeatherLatitude = "";
    private String WeatherLongitude = "";
    int collas = 0;
    HashMap<String, Questions> tempMap = new HashMap<>();
    boolean fromSnapShot = false;

    public static DynamicFragment newInstance(String param1, String venueName, String venueId) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, venueName);
        // Stored as a String and parsed to a long in onCreate.
        args.putString("venueId", venueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fragmentName and venueName stay null and venueId stays 0.
        if (getArguments() != null) {
            fragmentName = getArguments().getString(ARG_PARAM1);
            venueName = getArguments().getString(ARG_PARAM2);
            // Throws NumberFormatException if "venueId" is absent or not a plain decimal long, so
            // callers of newInstance must pass digits only, e.g. "42".
            venueId = Long.parseLong(getArguments().getString("venueId"));
        }
    }

    private SharedPreferences permissionStatus;
    private TextView tvShareUser;

    private MultiSelectionSpinner multiSelectionSpinner;
    StorageReference storageRef;

    private int imageClickPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        // Kept for the layout listener and API calls, which need the host activity after this
        // method returns.
        mAct = getActivity();
        db = FirebaseFirestore.getInstance();
        storageRef = FirebaseStorage.getInstance().getReference();
        // Must run after parentView is inflated, since setUI looks up views inside it.
        setUI();
        // Fires after every global layout change, so the bottom navigation's visibility keeps
        // following the keyboard for as long as this view is attached.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = parentView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The host activity must be a HelperActivity whose layout holds R.id.navigation;
                // this lookup runs on every layout pass.
                BottomNavigationView bottomNavigation = ((HelperActivity) mAct).findViewById(R.id.navigation);
                // The visible frame's bottom rises when the keyboard opens. Example: root height
                // 2000 and r.bottom 1200 give 800, which exceeds 300 (15%), so navigation is
                // hidden; a bare system bar of about 100 stays under the threshold.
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

    private void setUI() {
        mainLayout = (LinearLayout) parentView.findViewById(R.id.mainLayout);
    }

    private void callSharedUserListAPI() {

        TokenResponse tokenResponse = PreferenceHelper
                .getPreferenceObjectJson(mAct,
                        "TOKEN_RESPONSE", TokenResponse.class);

        // With no stored token no request is sent and nothing is reported.
        if (tokenResponse != null) {
            // The header value is the token type and access token joined by one space, e.g.
            // "Bearer abc123"; the response is delivered to this fragment as ApiCallbacks.
            WebServiceCaller.callWebApiCallFormHeader("Api/Consultant/Assessment/GetSharedUsersList",
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    (HelperActivity) mAct,this);
        }
    }
    
}
