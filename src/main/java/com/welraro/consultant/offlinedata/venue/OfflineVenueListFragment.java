/*
 * Lets the user start an assessment offline from cached data. onCreateView parses the venue list
 * and the assessment-type list stored as JSON by PreferenceHelper. It fills one spinner with each
 * list's names in list order, so a spinner position is also an index into its list.
 * startAssessment checks both picks and writes a TestCondition through
 * TestConditionQueryImplementation. On success it replaces the screen with an
 * OfflineSelfAssessmentFragment built from the new row id; on failure it shows the error text.
 */
package com.welraro.consultant.offlinedata.venue;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.GetMyAssessmentTypeResposne;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.database.QueryResponse;
import com.welraro.consultant.database.TestConditionQueryImplementation;
import com.welraro.consultant.database.model.condition.TestCondition;
import com.welraro.consultant.offlinedata.offline_assessment.OfflineSelfAssessmentFragment;
import com.welraro.consultant.self_assessment.model.newVenueList.Data;
import com.welraro.consultant.self_assessment.model.newVenueList.NewVenueListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Starts an assessment without network: the venue and the assessment type are picked from the
 * lists Home cached while online, the test condition is stored locally, and the offline
 * assessment opens on it.
 */
public class OfflineVenueListFragment extends Fragment {
    private static final String ARG_PARAM1 = "key";

    private Activity context;
    /**
     * Both lists start empty, so the spinners and the bounds checks still work when nothing is
     * cached.
     */
    private List<Data> venues = new ArrayList<>();
    private List<com.welraro.consultant.asssessmenttype.model.Data> assessmentTypes = new ArrayList<>();
    private Spinner venueSpinner, typeSpinner;
    private EditText surfaceCondition, surfaceTemperature;

    public OfflineVenueListFragment() {
        // Required empty public constructor
    }

    public static OfflineVenueListFragment newInstance(String param1) {
        OfflineVenueListFragment fragment = new OfflineVenueListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_venue_list, container, false);
        context = getActivity();
        venueSpinner = rootView.findViewById(R.id.offline_venue_spinner);
        typeSpinner = rootView.findViewById(R.id.offline_type_spinner);
        surfaceCondition = rootView.findViewById(R.id.offline_surface_condition);
        surfaceTemperature = rootView.findViewById(R.id.offline_surface_temperature);
        Button start = rootView.findViewById(R.id.offline_start);

        String venueJson = PreferenceHelper.getVenueList(context);
        // An empty or missing cache, or a cached reply without Data, leaves the empty list in
        // place.
        if (!TextUtils.isEmpty(venueJson)) {
            NewVenueListResponse response = new Gson().fromJson(venueJson, NewVenueListResponse.class);
            if (response.getData() != null) venues = response.getData();
        }
        String typeJson = PreferenceHelper.getMyAssessmentType(context);
        if (!TextUtils.isEmpty(typeJson)) {
            GetMyAssessmentTypeResposne response = new Gson().fromJson(typeJson, GetMyAssessmentTypeResposne.class);
            if (response.getData() != null) assessmentTypes = response.getData();
        }
        List<String> venueNames = new ArrayList<>();
        // Names are added in list order, keeping each spinner position equal to its list index for
        // startAssessment.
        for (Data venue : venues) venueNames.add(venue.getVenueName());
        List<String> typeNames = new ArrayList<>();
        for (com.welraro.consultant.asssessmenttype.model.Data type : assessmentTypes) typeNames.add(type.getName());
        venueSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, venueNames));
        typeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, typeNames));

        start.setOnClickListener(v -> startAssessment());
        return rootView;
    }

    /**
     * Stores the test condition for the picked venue and type, then opens the assessment on it.
     */
    private void startAssessment() {
        // A spinner with no items returns -1, which the checks below reject along with any
        // out-of-range value.
        int venuePosition = venueSpinner.getSelectedItemPosition();
        int typePosition = typeSpinner.getSelectedItemPosition();
        if (venuePosition < 0 || venuePosition >= venues.size()) {
            Toast.makeText(context, R.string.offline_select_venue, Toast.LENGTH_SHORT).show();
            return;
        }
        if (typePosition < 0 || typePosition >= assessmentTypes.size()) {
            Toast.makeText(context, R.string.offline_select_type, Toast.LENGTH_SHORT).show();
            return;
        }
        // The venue id object is turned into a string because both the TestCondition and the next
        // fragment take it as a String.
        final String venueId = venues.get(venuePosition).getId().toString();
        final String venueName = venues.get(venuePosition).getVenueName();
        final long assessmentTypeId = assessmentTypes.get(typePosition).getId();
        String temperature = surfaceTemperature.getText().toString().trim();
        // An empty temperature is stored as null rather than 0. Non-integer text such as "25.5"
        // makes Integer.valueOf throw a NumberFormatException. The timestamp uses Locale.US so its
        // digits stay ASCII in any device language, and it carries no time zone.
        TestCondition condition = new TestCondition(0, venueId, surfaceCondition.getText().toString().trim(),
                temperature.isEmpty() ? null : Integer.valueOf(temperature), null,
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()), assessmentTypeId);
        // The id of the new row comes back in onSuccess and is passed to the assessment as
        // testConditionId.
        new TestConditionQueryImplementation().createTestCondition(condition, new QueryResponse<Long>() {
            @Override
            public void onSuccess(Long testConditionId) {
                // Replaces without addToBackStack, so this form is not kept behind the assessment.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        OfflineSelfAssessmentFragment.newInstance(venueId, venueName, assessmentTypeId, testConditionId)).commit();
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
