package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.getvenue.GetRecentAssessmentInfoResponse;
import com.welraro.consultant.extra_work.venue_detailed.AddConditionResponse;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.webservice.ApiCallbacks;

import info.hoang8f.android.segmented.SegmentedGroup;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * Builds one page of a self-assessment from question categories. It keeps the page in sync with a
 * Firestore document and with the API data.
 */
public class DynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private Activity mAct;
    private Data localData;
    private LinearLayout mainLayout;

    private Call<JsonObject> apicall;

    private DocumentReference testData;

    private AddConditionResponse addConditionResponse;
    private GetRecentAssessmentInfoResponse getRecentAssessmentInfoResponse;
    private String numberOfLastTestVar;

    private String assessmentType = "";
    private long assessmentRequestId = 0;

    private long venueId;
    private String submittedBy;

    /**
     * True only during a snapshot callback.
     */
    boolean fromSnapShot = false;

    public void refreshView(final String fragmentNo, QuestionCategories questionCategory,
                            final ArrayList<QuestionCategories> categories, final Data apiData,
                            RadioButton venueInfo) {

        // Reset each time the page is rebuilt.
        collas = 0;
        mainLayout.removeAllViews();
        mainLayout.invalidate();
        localData = apiData;

        try {
            // Set again on every refresh, replacing the previous listener. Failures are only
            // logged.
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

        // The Venue Info page has no question category. The request id comes from the
        // condition-detail preference when present, and from the recent-assessment preference
        // otherwise.
        if (questionCategory == null && fragmentNo.equalsIgnoreCase("Venue Info")) {

            //check assessment is added or not
            addConditionResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "ASSESSMENT_CONDITION_DETAILED", AddConditionResponse.class);

            if (addConditionResponse != null) {
                try {
                    assessmentRequestId = addConditionResponse.getData().getAssessmentRequestId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                getRecentAssessmentInfoResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "GET_RECENT_ASSESSMENT_INFO", GetRecentAssessmentInfoResponse.class);

                if (getRecentAssessmentInfoResponse != null) {

                    try {
                        // Checked before assigning, because unboxing a null id into the long field
                        // would throw.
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

            callApiForGetAssessmentInfoById("Venue Info");

        } else {

            //get data for the last test
            getRecentAssessmentInfoResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "GET_RECENT_ASSESSMENT_INFO", GetRecentAssessmentInfoResponse.class);
            numberOfLastTestVar = String.valueOf(getRecentAssessmentInfoResponse.getData().getUsage().getNumberOfLastTests());

            //check the venue info is added  or not
            if (!numberOfLastTestVar.equalsIgnoreCase("null")) {


                final int pageNo = questionCategory.getIndex();
                showLoading(getString(R.string.dynamics_plzwait));


                // Cancels an earlier request that is still in flight, so its result does not
                // arrive while this page loads from the document.
                if (apicall.isExecuted()) {
                    apicall.cancel();
                }

                testData.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {

                        dismissLoading();

                        dismissLoading();

                        if (document.exists()) {

                            if (!document.getData().isEmpty()) {

                                try {
                                    localData = document.toObject(Data.class);


                                    // Copies ranges from the API data into the stored document for
                                    // questions on this page. Ids are matched by their trimmed
                                    // text form. The catch lets one bad index skip only that pair.
                                    for (int i = 0; i < apiData.getQuestionCategories().size(); i++) {

                                        for (int j = 0; j < apiData.getQuestionCategories().get(i).getQuestions().size(); j++) {

                                            for (int k = 0; k < questionCategory.getQuestions().size(); k++) {

                                                try {

                                                    if (apiData.getQuestionCategories().get(i).getQuestions().get(j).getQuestionId().toString().trim().equals(questionCategory.getQuestions().get(k).getQuestionId().toString().trim())) {
                                                        localData.getQuestionCategories().get(pageNo).getQuestions().get(j).setRanges(apiData.getQuestionCategories().get(i).getQuestions().get(j).getRanges());
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }


                                        }


                                    }


                                    // The identifying fields always come from this fragment's
                                    // state, overwriting whatever the stored document held.
                                    localData.setAssessmentType(assessmentType);

                                    localData.setAssessmentRequestId(assessmentRequestId);
                                    localData.setSubmittedBy(submittedBy);
                                    localData.setVenueId(venueId);


                                    mainLayout.removeAllViews();
                                    mainLayout.invalidate();

                                    // Shadows the parameter so the page is drawn from the stored
                                    // document rather than the API category.
                                    QuestionCategories questionCategory = localData.getQuestionCategories().get(pageNo);
                                    addTitle(questionCategory.getQuestionCategoryName());
                                    // The first page gets the start weather block. The last page
                                    // gets photos, observations, the end weather block and Save,
                                    // and every other page gets Next. With a single category, both
                                    // weather blocks appear.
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
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {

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

                        } else {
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
                        dismissLoading();
                    }
                });


                // Registered on every non-Venue-Info refresh. Each snapshot updates the views
                // already built in place instead of rebuilding them, so addHeader must have
                // created every question view for this page first.
                testData.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot document, FirebaseFirestoreException e) {

                        // This flag is true only while this callback runs, so code reached from
                        // the update calls can tell a server change from a user edit.
                        fromSnapShot = true;

                        if (document.exists()) {

                            if (!document.getData().isEmpty()) {


                                try {


                                    Data serverData = document.toObject(Data.class);

                                    serverData.setAssessmentType(assessmentType);
                                    serverData.setAssessmentRequestId(assessmentRequestId);
                                    serverData.setSubmittedBy(submittedBy);
                                    serverData.setVenueId(venueId);


                                    mainLayout.invalidate();

                                    QuestionCategories serverLocation = serverData.getQuestionCategories().get(pageNo);
                                    QuestionCategories localLocation = localData.getQuestionCategories().get(pageNo);
                                    if (pageNo == 0)
                                        updateWeatherBlock(getString(R.string.offlinedyn_weather_start));

                                    for (int i = 0; i < serverLocation.getQuestions().size(); i++) {
                                        // Server and local questions are paired by position, so
                                        // both lists for this page must have the same order and at
                                        // least as many local entries as server ones.
                                        updateHeader(serverLocation.getQuestions().get(i), localLocation.getQuestions().get(i));

                                    }


                                    if (pageNo == localData.getQuestionCategories().size() - 1) {
                                        updatePhotoSection(serverLocation, serverData.getAssessmentImages());
                                        updateObservations();
                                        updateExecutiveSummary();
                                        updateWeatherBlock(getString(R.string.offlinedyn_weather_end));
                                    }

                                    // Any later snapshot marked submitted shows the alert, even
                                    // after the page has been drawn.
                                    if (serverData.getIsSubmitted() == 1) {
                                        showSubmitAlert(getString(R.string.dynamic_test_assessment_has_been_submitted));
                                    }
                                } catch (Exception ea) {
                                    ea.printStackTrace();
                                }


                            } else {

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
                            // Reached when the document is missing or has been deleted.
                            updateRealTime(0);
                        }

                        fromSnapShot = false;
                    }
                });


            } else {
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

    int collas = 0;

    private void updateHeader(Questions serverLocation, Questions localData) {
        // Finds the header by the tag addHeader gave it, which is the question id. If no view has
        // that tag, the result is null and the next line throws.
        View newCustomHeader = mainLayout.findViewWithTag(serverLocation.getQuestionId());

        TextView headerName = newCustomHeader.findViewById(R.id.headerName);
        ImageView headerCollapseView = newCustomHeader.findViewById(R.id.headerCollapseView);
        RelativeLayout childLayout = newCustomHeader.findViewById(R.id.rlHeader);
        LinearLayout middleLinearLayout = newCustomHeader.findViewById(R.id.ll_middle);
        headerName.setText(serverLocation.getQuestionName().trim());
        // Locations are matched to the local question by index. Only "number" and
        // "radiobuttonlist" inputs, in any letter case, are refreshed; other types keep their
        // current views.
        for (int i = 0; i < serverLocation.getLocations().size(); i++) {
            if (serverLocation.getLocations().get(i).getInputType().equalsIgnoreCase("number")) {
                updateChildEditText(serverLocation.getLocations().get(i), middleLinearLayout, serverLocation.getQuestionName(), headerName, localData.getLocations().get(i));
            } else if (serverLocation.getLocations().get(i).getInputType().equalsIgnoreCase("radiobuttonlist")) {
                updateChildRadioButton(serverLocation.getLocations().get(i), middleLinearLayout, headerName, localData.getLocations().get(i));
            }

        }

    }

}
