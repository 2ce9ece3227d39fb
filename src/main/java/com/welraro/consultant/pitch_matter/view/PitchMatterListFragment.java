/*
 * Lists the pitch matters of one venue. onCreate takes the venue id, venue name and back string
 * from the arguments. onCreateView sets up the recycler and requests the list from the web API
 * with the stored token, and onSuccess fills the recycler through PitchMatterListAdapter. The host
 * activity is cast to HelperActivity for the request and to DashboardActivity for the adapter's
 * fragment manager. The back button and the hardware back key open VenueListFragment for pitch
 * matters, while the create icon opens PitchMatterCreateFragment with the same three venue values;
 * each replaces the content of fragment_container.
 */
package com.welraro.consultant.pitch_matter.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.welraro.consultant.font.TextViewRobotoRegular;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.pitch_matter.adapter.PitchMatterListAdapter;
import com.welraro.consultant.pitch_matter.model.PitchMatterListResponse;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import java.util.ArrayList;

public class PitchMatterListFragment extends Fragment implements ApiCallbacks {

    private View rootView;
    private Activity context;
    Unbinder unbinder;
    @BindView(R.id.pitch_matter_recycler_view)
    RecyclerView pitchMatterRecyclerView;
    @BindView(R.id.pitch_matter_layout)
    RelativeLayout pitchMatterLayout;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.pitch_matter_create)
    ImageView pitchMatterCreate;
    @BindView(R.id.no_data)
    TextViewRobotoRegular noData;

    /**
     * Set from the arguments in onCreate, then reused to build the request, the adapter and every
     * fragment this one opens.
     */
    private String venueId = "";
    private String venueName = "";
    private String backManageString = "";
    private String url = "";
    private PitchMatterListAdapter pitchMatterListAdapter;
    /**
     * Replaced as a whole by the response data, which can be null.
     */
    private ArrayList<PitchMatterListResponse.Datum> pitchMatters = new ArrayList<>();

    /**
     * Stores the three values under key1 to key3, the same keys read by onCreate and by
     * PitchMatterDetailedFragment, so the values travel between the list and detail screens.
     */
    public static PitchMatterListFragment newInstance(String venueId, String venueName,
                                                      String backManageString) {
        PitchMatterListFragment fragment = new PitchMatterListFragment();
        Bundle args = new Bundle();
        args.putString("key1", venueId);
        args.putString("key2", venueName);
        args.putString("key3", backManageString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString yields null for a missing key, which replaces the empty defaults.
        if (getArguments() != null) {
            venueId = getArguments().getString("key1");
            venueName = getArguments().getString("key2");
            backManageString = getArguments().getString("key3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pitch_matter, container, false);
        context = getActivity();
        unbinder = ButterKnife.bind(this, rootView);

        backBtn.setVisibility(View.VISIBLE);
        // Tells the recycler that its own size does not depend on its items, so it can skip a full
        // relayout when items change.
        pitchMatterRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        pitchMatterRecyclerView.setLayoutManager(linearLayoutManager);

        // The request runs each time the view is created, so coming back to this fragment reloads
        // the list.
        callPitchMatterList();
        return rootView;
    }

    private void callPitchMatterList() {
        // For a venue id of 12 the path becomes Api/Consultant/PitchMatter/List?venueId=12; the id
        // is added as it stands, without encoding.
        url = "Api/Consultant/PitchMatter/List?venueId=" + venueId;
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(context,
                "TOKEN_RESPONSE", TokenResponse.class);
        // Without a saved token no request is sent, and the recycler stays empty with no message
        // shown.
        if (tokenResponse != null) {
            // The authorization value is the token type, a space, then the access token.
            WebServiceCaller.callWebApiCallFormHeader(url,
                    tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(),
                    (HelperActivity) context, this);
        }
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String url) {
        // Matching on the path alone ignores the venueId query part and skips responses for any
        // other url.
        if (url.contains("Api/Consultant/PitchMatter/List")) {
            PitchMatterListResponse pitchMatterListResponse =
                    new Gson().fromJson(jsonObject, PitchMatterListResponse.class);
            // A response with isSuccess false, or with null or empty data, sets no adapter, so the
            // recycler stays as it was.
            if (pitchMatterListResponse.getIsSuccess()) {
                try {
                    pitchMatters = pitchMatterListResponse.getData();
                    if (pitchMatters != null && pitchMatters.size() > 0) {
                        // Any exception while building or setting the adapter, including a failed
                        // DashboardActivity cast, is swallowed without being logged.
                        pitchMatterListAdapter = new PitchMatterListAdapter(context,
                                pitchMatters, ((DashboardActivity) context)
                                .getSupportFragmentManager(), backManageString, venueId, venueName);
                        pitchMatterRecyclerView.setAdapter(pitchMatterListAdapter);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onError(JsonObject jsonObject, String url) {
        try {
            // Shows the response's Message member; if it is missing or the layout is no longer
            // bound, the exception is printed and nothing is shown.
            Snackbar.make(pitchMatterLayout, jsonObject.get("Message").toString(),
                    Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.backBtn, R.id.pitch_matter_create})
    public void onViewClicked(View view) {
        // Both bound views share this handler, and the tapped view's id decides between leaving
        // for the venue list and opening the create screen.
        switch (view.getId()) {
            case R.id.backBtn:
                FragmentTransaction fragmentTransaction;
                Fragment fragment = VenueListFragment.newInstance("pitch_matter");
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
                break;
            case R.id.pitch_matter_create:
                FragmentTransaction createFragmentTransaction;
                Fragment createFragment = PitchMatterCreateFragment.
                        newInstance(venueId, venueName, backManageString);
                createFragmentTransaction = getFragmentManager().beginTransaction();
                createFragmentTransaction.replace(R.id.fragment_container, createFragment);
                createFragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        FragmentTransaction fragmentTransaction;
                        Fragment fragment = VenueListFragment.newInstance("pitch_matter");
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, fragment);
                        fragmentTransaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Releases the bound views; a second call on the same binding throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
