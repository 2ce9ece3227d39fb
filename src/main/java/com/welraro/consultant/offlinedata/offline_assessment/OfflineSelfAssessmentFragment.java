/*
 * Builds a segmented tab bar for one offline assessment and drives a single child
 * OfflineDynamicFragment from it. onCreate reads the venue, type and test-condition values from
 * the arguments and finds the matching template in the cached assessment-type JSON. onCreateView
 * adds one radio button per page and creates or reuses the child. Each check change is routed to
 * the child's refreshView. onStart selects the first page if none is chosen, and activity and
 * permission results are relayed to the child.
 */
package com.welraro.consultant.offlinedata.offline_assessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.QuestionCategories;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

/**
 * Hosts an offline assessment: segment 1 is the venue info, segments 2..N+1 the question
 * categories of the assessment type's template (cached by Home). Each segment is drawn by the
 * embedded OfflineDynamicFragment, which also gets the photo-picker and permission results.
 */
public class OfflineSelfAssessmentFragment extends Fragment {
    /**
     * Label of the first segment, and also the section name the child gets for the venue page.
     */
    private static final String VENUE_INFO = "Venue Info";

    private String venueId, venueName;
    private long assessmentTypeId, testConditionId;
    /**
     * Stays null when the cache is empty or holds no type with assessmentTypeId. In that case
     * categories stays empty and only the venue segment appears.
     */
    private Data template;
    private ArrayList<QuestionCategories> categories = new ArrayList<>();
    private SegmentedGroup segmented5;
    private OfflineDynamicFragment dynamicFragment;

    public OfflineSelfAssessmentFragment() {
        // Required empty public constructor
    }

    public static OfflineSelfAssessmentFragment newInstance(String venueId, String venueName, long assessmentTypeId, long testConditionId) {
        OfflineSelfAssessmentFragment fragment = new OfflineSelfAssessmentFragment();
        Bundle args = new Bundle();
        args.putString("venueId", venueId);
        args.putString("venueName", venueName);
        args.putLong("AssessmentTypeId", assessmentTypeId);
        args.putLong("dbTestConditionId", testConditionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must come from newInstance; these keys match the ones it writes.
        venueId = getArguments().getString("venueId");
        venueName = getArguments().getString("venueName");
        assessmentTypeId = getArguments().getLong("AssessmentTypeId");
        testConditionId = getArguments().getLong("dbTestConditionId");
        String typeJson = PreferenceHelper.getMyAssessmentType(getActivity());
        if (!TextUtils.isEmpty(typeJson)) {
            for (com.welraro.consultant.asssessmenttype.model.Data type : new Gson().fromJson(typeJson, GetMyAssessmentTypeResposne.class).getData()) {
                // There is no break, so if several cached types share the id, the last one's
                // metadata is used.
                if (type.getId() == assessmentTypeId) template = type.getMetaData();
            }
        }
        if (template != null && template.getQuestionCategories() != null) {
            categories.addAll(template.getQuestionCategories());
        }
        // Each category gets its list position, which equals its segment id minus 2: index 0 is
        // segment 2.
        for (int i = 0; i < categories.size(); i++) categories.get(i).setIndex(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_self_assessment, container, false);
        segmented5 = rootView.findViewById(R.id.segmented5);
        // Segment ids are set by hand, 1 for venue info and index + 2 for each category, so the
        // listener can turn a checked id back into a list index. With three categories the ids are
        // 1, 2, 3 and 4.
        addSegment(1, VENUE_INFO);
        for (int i = 0; i < categories.size(); i++) addSegment(i + 2, categories.get(i).getQuestionCategoryName());
        // Called after all buttons are added so the group styles the full, final set.
        segmented5.updateBackground();

        // On recreation the child manager has already restored the child, so it is reused and no
        // second one is added.
        dynamicFragment = (OfflineDynamicFragment) getChildFragmentManager().findFragmentById(R.id.offline_assessment_container);
        if (dynamicFragment == null) {
            dynamicFragment = OfflineDynamicFragment.newInstance(VENUE_INFO, venueName, venueId, assessmentTypeId, testConditionId, null);
            // commitNow attaches the child synchronously, so the check made in onStart reaches
            // refreshView on a child that already exists.
            getChildFragmentManager().beginTransaction().replace(R.id.offline_assessment_container, dynamicFragment).commitNow();
        }
        segmented5.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is -1 when the group is cleared; that matches neither branch, so nothing
            // happens.
            if (checkedId == 1) {
                dynamicFragment.refreshView(VENUE_INFO, null, categories, template, null);
            } else if (checkedId > 1) {
                // Maps the segment id back to a list index: id 4 gives categories.get(2).
                QuestionCategories category = categories.get(checkedId - 2);
                dynamicFragment.refreshView(category.getQuestionCategoryName(), category, categories, template, null);
            }
        });
        return rootView;
    }

    /**
     * The first page is shown once the embedded fragment has its view.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs only when nothing is checked, so on a restart the segment already chosen is kept.
        // check() fires the listener above, which fills the child with the venue page.
        if (segmented5.getCheckedRadioButtonId() == -1) segmented5.check(1);
    }

    private void addSegment(int id, String label) {
        // Inflated without attaching, so the id and text are set before addView puts the button in
        // the group.
        RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.offline_segment_button, segmented5, false);
        button.setId(id);
        button.setText(label);
        segmented5.addView(button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child handles the picker and permission results itself; this host only relays them
        // to dynamicFragment.
        dynamicFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dynamicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
