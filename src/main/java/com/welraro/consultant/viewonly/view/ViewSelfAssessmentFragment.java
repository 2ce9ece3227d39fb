/*
 * newInstance packs the report's keys into arguments, and onCreate reads them back and takes the
 * category list of the matching cached assessment type. onCreateView builds the tabs from that
 * list. A tab change calls refreshView on the child fragment with the chosen category, or with
 * null for the venue info tab. Activity and permission results are passed on to that child.
 */
package com.welraro.consultant.viewonly.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.QuestionCategories;
import java.util.ArrayList;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Host of a report's read-only result: the tab row R.id.segmented5 (button 1 is "Venue Info", then
 * one button per question category of the report's assessment type, ids 1..N in order) above a
 * ViewDynamicFragment, which shows the checked tab. The categories come from the assessment types
 * the dashboard caches under GET_MY_ASSESSMENT_TYPE.
 */
public class ViewSelfAssessmentFragment extends Fragment {

    /**
     * Every value is read from the arguments in onCreate, so the fragment must be created through
     * newInstance.
     */
    private String venueId, venueName, reportNumber;
    private long id, assessmentTypeId;
    private ViewDynamicFragment viewDynamicFragment;
    /**
     * These defaults leave only the venue info tab when no cached assessment type matches.
     */
    private Data data = new Data();
    private ArrayList<QuestionCategories> categories = new ArrayList<>();

    public static ViewSelfAssessmentFragment newInstance(String venueId, String venueName, String reportNumber, long id, long assessmentTypeId) {
        ViewSelfAssessmentFragment fragment = new ViewSelfAssessmentFragment();
        Bundle args = new Bundle();
        args.putString("venueId", venueId);
        args.putString("venueName", venueName);
        args.putString("reportNumber", reportNumber);
        args.putLong("id", id);
        args.putLong("assessmentTypeId", assessmentTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        venueId = getArguments().getString("venueId");
        venueName = getArguments().getString("venueName");
        reportNumber = getArguments().getString("reportNumber");
        id = getArguments().getLong("id");
        assessmentTypeId = getArguments().getLong("assessmentTypeId");
        GetMyAssessmentTypeResposne types = new Gson().fromJson(PreferenceHelper.getMyAssessmentType(getActivity()), GetMyAssessmentTypeResposne.class);
        if (types != null && types.getData() != null) {
            // If several cached types share the id, the last one wins; a match whose metadata is
            // null leaves the defaults.
            for (com.welraro.consultant.asssessmenttype.model.Data type : types.getData()) {
                if (type.getId() != null && type.getId() == assessmentTypeId && type.getMetaData() != null) {
                    data = type.getMetaData();
                    // A new list, separate from the metadata's own list, though the category
                    // objects in it are shared.
                    categories = new ArrayList<>(data.getQuestionCategories());
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_self_assessment, container, false);
        SegmentedGroup segmented = view.findViewById(R.id.segmented5);
        final RadioButton venueInfo = addButton(segmented, 1, getString(R.string.viewdyn_venue_info));
        for (int i = 0; i < categories.size(); i++) {
            // The button id is the position plus 2, since id 1 is the venue info tab. E.g. the
            // third category (index 2) gets id 4, and the listener maps it back with checkedId -
            // 2.
            categories.get(i).setIndex(i);
            addButton(segmented, i + 2, categories.get(i).getQuestionCategoryName());
        }
        segmented.updateBackground();
        // Checked before the listener is attached, so this first check calls no refreshView; the
        // child starts on venue info through its own arguments.
        segmented.check(1);
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == 1) {
                    viewDynamicFragment.refreshView("Venue Info", null, categories, data, venueInfo);
                } else if (checkedId > 1) {
                    QuestionCategories cat = categories.get(checkedId - 2);
                    viewDynamicFragment.refreshView(cat.getQuestionCategoryName(), cat, categories, data, venueInfo);
                }
            }
        });
        // Each view creation makes a fresh child and replaces the previous one in the container;
        // the listener above only reaches it on later taps.
        viewDynamicFragment = ViewDynamicFragment.newInstance("Venue Info", venueName, venueId, reportNumber, id);
        getChildFragmentManager().beginTransaction().replace(R.id.viewDynamicContainer, viewDynamicFragment).commit();
        return view;
    }

    private RadioButton addButton(SegmentedGroup segmented, int buttonId, String text) {
        // The style goes in as defStyleRes so each tab takes the segmented button look.
        RadioButton button = new RadioButton(getActivity(), null, 0, R.style.RadioButton);
        button.setId(buttonId);
        button.setText(text);
        segmented.addView(button);
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child is set only in onCreateView, so a result arriving before that finds it null.
        viewDynamicFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        viewDynamicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
