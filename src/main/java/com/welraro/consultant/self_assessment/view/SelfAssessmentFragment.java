/*
 * The flow runs in this order. onCreate reads the arguments. onCreateView installs the segment
 * listener and starts DynamicFragment on the venue-info page. onStart fills apiData and
 * categories, either from the cache or by calling GetMyAssessmentType and caching a successful
 * reply, then builds the buttons. addButtons checks button 1, which fires showPage. showPage maps
 * a checked id to a page and hands the shared categories and apiData to the one DynamicFragment.
 * Activity results and permission results are passed on to that same child.
 */
package com.welraro.consultant.self_assessment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;

import java.util.ArrayList;

import info.hoang8f.android.segmented.SegmentedGroup;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts a self assessment: the segmented control R.id.segmented5 (button 1 is "Venue Info", then
 * one button per question category with ids 2..N+1) above one DynamicFragment, which every
 * segment change refreshes. The questions come from the assessment type's metadata in the
 * GetMyAssessmentType reply (pref GET_MY_ASSESSMENT_TYPE), fetched when not cached yet.
 */
public class SelfAssessmentFragment extends Fragment {

    /**
     * Label of button 1 and the title passed for the venue-info page.
     */
    private static final String VENUE_INFO = "Venue Info";

    private String venueId;
    private String venueName;
    /**
     * Stays 0 when no arguments were set; it then matches only a type whose id is 0.
     */
    private long assessmentTypeId;
    private Data apiData;
    /**
     * Final and refilled in place, so the list given to DynamicFragment keeps the same identity
     * across reloads.
     */
    private final ArrayList<QuestionCategories> categories = new ArrayList<>();
    private SegmentedGroup segmentedGroup;
    private DynamicFragment dynamicFragment;

    /**
     * Stores its values under the keys that onCreate reads back.
     */
    public static SelfAssessmentFragment newInstance(String venueId, String venueName, long assessmentTypeId) {
        SelfAssessmentFragment fragment = new SelfAssessmentFragment();
        Bundle args = new Bundle();
        args.putString("venueId", venueId);
        args.putString("venueName", venueName);
        args.putLong("assessmentTypeId", assessmentTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            venueId = getArguments().getString("venueId");
            venueName = getArguments().getString("venueName");
            assessmentTypeId = getArguments().getLong("assessmentTypeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_assessment, container, false);
        segmentedGroup = view.findViewById(R.id.segmented5);
        // Installed before any button exists, so the check(1) in addButtons already reaches
        // showPage.
        segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> showPage(checkedId));
        dynamicFragment = DynamicFragment.newInstance(VENUE_INFO, venueName, venueId);
        // commit() runs asynchronously, so DynamicFragment may have no view yet when the first
        // segment is checked; showPage guards against that.
        getChildFragmentManager().beginTransaction().replace(R.id.dynamicContainer, dynamicFragment).commit();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // readAssessmentType runs only while apiData is null. Buttons are built only when none is
        // checked (-1), so returning to the screen does not rebuild them.
        if (apiData == null && !readAssessmentType()) {
            callMyAssessmentTypeApi();
        } else if (segmentedGroup.getCheckedRadioButtonId() == -1) {
            addButtons();
        }
    }

    /** Picks this assessment type's questions from the cached reply; false when not there. */
    private boolean readAssessmentType() {
        // Reads the reply that callMyAssessmentTypeApi stored under the same key.
        GetMyAssessmentTypeResposne types = PreferenceHelper.getPreferenceObjectJson(getActivity(), "GET_MY_ASSESSMENT_TYPE", GetMyAssessmentTypeResposne.class);
        if (types == null || types.getData() == null) {
            return false;
        }
        for (com.welraro.consultant.asssessmenttype.model.Data type : types.getData()) {
            // The null check comes first because comparing the boxed id with the long unboxes it.
            // The first matching type with metadata wins.
            if (type.getId() != null && type.getId() == assessmentTypeId && type.getMetaData() != null) {
                apiData = type.getMetaData();
                // Cleared before refilling so that a second read never duplicates categories.
                categories.clear();
                if (apiData.getQuestionCategories() != null) {
                    categories.addAll(apiData.getQuestionCategories());
                }
                // Numbers the categories 0..N-1. Index i is the category that button i+2 shows;
                // for example, the second category has index 1 and button 3.
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).setIndex(i);
                }
                return true;
            }
        }
        return false;
    }

    private void callMyAssessmentTypeApi() {
        // Without a stored token the call is skipped silently: no toast and no buttons.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(getActivity(), "TOKEN_RESPONSE", TokenResponse.class);
        if (tokenResponse == null) {
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.apiCallFormHeader("Api/Consultant/Assessment/Offline/GetMyAssessmentType",
                tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply may arrive after the fragment is detached, when getActivity would be
                // null.
                if (!isAdded()) {
                    return;
                }
                // A null body leaves types null, so nothing is cached, but any older cached reply
                // is still tried below.
                GetMyAssessmentTypeResposne types = response.body() == null ? null : new Gson().fromJson(response.body(), GetMyAssessmentTypeResposne.class);
                if (types != null && Boolean.TRUE.equals(types.getIsSuccess())) {
                    // Only a successful reply is cached, saved as its JSON text.
                    PreferenceHelper.setPreferenceObject(getActivity(), String.valueOf(response.body()), "GET_MY_ASSESSMENT_TYPE");
                }
                // Reads back through the cache, so the network path and the cached path share one
                // parsing route.
                if (readAssessmentType()) {
                    addButtons();
                } else {
                    Toast.makeText(getActivity(), R.string.dyn_please_try_agains, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.dyn_please_try_agains, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Button 1 is the venue info, then one per category; checking button 1 shows the first page. */
    private void addButtons() {
        // Removing the old buttons first keeps a rebuild from duplicating segments.
        segmentedGroup.removeAllViews();
        addButton(1, VENUE_INFO);
        for (int i = 0; i < categories.size(); i++) {
            addButton(i + 2, categories.get(i).getQuestionCategoryName());
        }
        // Called after all buttons are added so the segment backgrounds cover the final set.
        segmentedGroup.updateBackground();
        // Checking fires the listener, so the venue-info page is refreshed with the loaded
        // categories.
        segmentedGroup.check(1);
    }

    private void addButton(int id, String label) {
        RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.segment_button, segmentedGroup, false);
        // These ids are what showPage decodes: 1 is venue info, and k+2 is category k.
        button.setId(id);
        button.setText(label);
        segmentedGroup.addView(button);
    }

    private void showPage(int checkedId) {
        // Ignores -1, which the group reports when it is cleared, and ignores presses made before
        // the child fragment has a view.
        if (checkedId < 1 || dynamicFragment.getView() == null) {
            return;
        }
        RadioButton venueInfo = segmentedGroup.findViewById(1);
        if (checkedId == 1) {
            dynamicFragment.refreshView(VENUE_INFO, null, categories, apiData, venueInfo);
        } else {
            // For example, checkedId 3 selects categories.get(1), the second category.
            QuestionCategories category = categories.get(checkedId - 2);
            dynamicFragment.refreshView(category.getQuestionCategoryName(), category, categories, apiData, venueInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, handing the same arguments to DynamicFragment; the permission callback
        // below does the same.
        dynamicFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dynamicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
