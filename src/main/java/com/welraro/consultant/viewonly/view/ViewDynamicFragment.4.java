package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.welraro.consultant.R;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.QuestionCategories;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.viewonly.model.AssessmentReportOutputViewModel;
import com.welraro.consultant.viewonly.model.ViewDetailByIDResponse;
import com.welraro.consultant.webservice.ApiCallbacks;
import java.util.ArrayList;

/**
 * Shows one assessment category read-only. The page is built from the Firestore document testData,
 * merged with report figures from viewDetailByIDResponse, and kept current by a snapshot listener.
 */
public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private LinearLayout mainLayout;
    /**
     * These three values are stamped onto every Data read from the document. The defaults 0 and ""
     * apply until they are set.
     */
    private long assessmentRequestId = 0;
    private String assessmentType = "";
    private long venueId;
    private Data localData;
    private Activity mAct;
    private ViewDetailByIDResponse viewDetailByIDResponse;
    private DocumentReference testData;
    int collas = 0;
    /**
     * True only while a snapshot event is being applied.
     */
    boolean fromSnapShot = false;


    public void refreshView(String lebal, QuestionCategories _cat, ArrayList<QuestionCategories> _categories, Data data, RadioButton btn)
    {
        // collas is reset on every refresh, together with clearing the layout.
        collas = 0;
        mainLayout.removeAllViews();
        mainLayout.invalidate();
        this.localData = data;


        // setOnClickListener replaces the listener from any earlier refresh. A null btn throws
        // inside this try and is only printed, so the refresh still goes on.
        try {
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

        // Precondition: _cat may be null only when lebal equals "Venue Info", ignoring case. lebal
        // is only read when _cat is null. The venue page never touches testData.
        if (_cat == null && lebal.equalsIgnoreCase("Venue Info")){
            addCustomVenueView("Venue Info");
        }else {
            int index = _cat.getIndex();

            // testData and viewDetailByIDResponse must be set before this point; every callback
            // below reads both.
            showLoading(getString(R.string.viewdyn_loading_data));

            // This completion listener is on its own get() call, separate from the read below
            // whose result is rendered. It is scoped to mAct, so it is dropped if the activity
            // stops first. The loading dialog closes 2.5 s after this read completes, or at once
            // if the other read fails.
            testData.get().addOnCompleteListener(mAct, new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    Log.e("addOnCompleteListener",task.toString());
                    Handler handler = new Handler();
                    // Handler() uses the looper of the calling thread. Activity-scoped task
                    // callbacks run on the main thread, so dismissLoading runs there.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dismissLoading();
                        }
                    }, 2500);

                }
            });

            // There are three outcomes: a document with fields is rendered from the document; an
            // empty document, or no document, is rendered from the _categories passed in. Every
            // outcome clears mainLayout and rebuilds it in full, unlike the snapshot listener
            // below, which updates views in place.
            testData.get().addOnSuccessListener(
                    new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot.exists() ) {


                                if(!documentSnapshot.getData().isEmpty()) {
                                    try {

                                        // The document's copy replaces localData. Its assessment
                                        // type, request id and venue id are then overwritten by
                                        // this fragment's fields, so those values always come from
                                        // the fragment, not the document.
                                        localData = documentSnapshot.toObject(Data.class);
                                        localData.setAssessmentType(assessmentType);
                                        localData.setAssessmentRequestId(assessmentRequestId);
                                        localData.setVenueId(venueId);

                                        mainLayout.removeAllViews();
                                        mainLayout.invalidate();


                                        // index comes from _cat and is used as a position into the
                                        // document's own category list. The document must
                                        // therefore hold at least index+1 categories, in the same
                                        // order as _categories.
                                        QuestionCategories cat = localData.getQuestionCategories().get(index);
                                        addTitle(cat.getQuestionCategoryName());



                                        // Only the first category gets the opening weather block.
                                        if(index== 0){
                                            addWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                        }
                                            for (int i = 0; i < cat.getQuestions().size(); i++) {

                                                for (int m = 0; m < viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().size(); m++) {
                                                    // Ids on both sides are matched by their text form,
                                                    // ignoring surrounding spaces. The m loop does not
                                                    // stop at a match, so if several report rows share
                                                    // an id, the last row's values are the ones kept.
                                                    if (viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getQuestionId().toString().trim().equals(cat.getQuestions().get(i).getQuestionId().toString().trim())) {
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAverage());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedPercentage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedPercentage());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setAwardedScore(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getAwardedScore());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setLocationGraph(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocationGraph());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setPreviousAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getPreviousAverage());
                                                        localData.getQuestionCategories().get(index).getQuestions().get(i).setRangesMobile(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getRangesMobile());

                                                        for (int y = 0; y < localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().size(); y++) {
                                                            // Locations are copied by position, not by id. The
                                                            // report row must list at least as many locations as
                                                            // the question, in the same order. Otherwise get(y)
                                                            // throws, and the catch below leaves a partly built
                                                            // layout.
                                                            localData.getQuestionCategories().get(index).getQuestions().get(i).getLocations().get(y).setInputValue(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocations().get(y).getInputValue());

                                                        }
                                                    }
                                                }
                                                addHeader(cat.getQuestions().get(i),i);
                                            }
                                            // The last category gets photos, observations, the
                                            // closing weather block and a save button; any other
                                            // category gets a next button. With a single category,
                                            // both weather blocks land on the same page.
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

                                    mainLayout.removeAllViews();
                                    mainLayout.invalidate();

                                    // localData here is the Data given to refreshView, or one an
                                    // earlier read stored. Only its categories are swapped for
                                    // _categories.
                                    localData.setAssessmentType(assessmentType);
                                    localData.setAssessmentRequestId(assessmentRequestId);
                                    localData.setVenueId(venueId);

                                    localData.setQuestionCategories(_categories);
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
                                                    // Locations are copied by position here too, so the
                                                    // report row needs at least as many locations as the
                                                    // question.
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

                                localData.setAssessmentType(assessmentType);
                                localData.setAssessmentRequestId(assessmentRequestId);
                                localData.setVenueId(venueId);

                                localData.setQuestionCategories(_categories);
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
                                                // Locations are copied by position here too, so the
                                                // report row needs at least as many locations as the
                                                // question.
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

            // The registration returned here is not kept and is not tied to an activity, so each
            // refreshView call adds one more listener on testData that keeps firing. Firestore
            // also delivers the current state to a new listener right away, so this can run before
            // or after onSuccess above.
            testData.addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                    // fromSnapShot is true only while this callback is handling an event and is
                    // reset at the end.
                    fromSnapShot = true;
                    if (snapshot.exists()) {
                        if(!snapshot.getData().isEmpty()) {
                            try {
                                Data data = snapshot.toObject(Data.class);
                                data.setAssessmentType(assessmentType);
                                data.setAssessmentRequestId(assessmentRequestId);
                                data.setVenueId(venueId);


                                // This path updates existing views in place; mainLayout is not
                                // cleared, only redrawn.
                                mainLayout.invalidate();

                                QuestionCategories cat = data.getQuestionCategories().get(index);
                                // oldCat comes from localData, which this listener never replaces.
                                // updateHeader therefore gets the live question next to the one
                                // from the last full read or from refreshView's argument.
                                QuestionCategories oldCat = localData.getQuestionCategories().get(index);


                                if (index == 0) {
                                    updateWeatherBlock(getString(R.string.offlinedyn_weather_start));
                                }
                                for (int i = 0; i < cat.getQuestions().size(); i++) {

                                    for (int m = 0; m < viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().size(); m++) {
                                        if (viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getQuestionId().toString().trim().equals(cat.getQuestions().get(i).getQuestionId().toString().trim())) {
                                            // Only graph and range fields come from the report
                                            // here. Scores and averages on the live question stay
                                            // as the snapshot has them.
                                            data.getQuestionCategories().get(index).getQuestions().get(i).setLocationGraph(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getLocationGraph());
                                            localData.getQuestionCategories().get(index).getQuestions().get(i).setPreviousAverage(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getPreviousAverage());
                                            data.getQuestionCategories().get(index).getQuestions().get(i).setRangesMobile(viewDetailByIDResponse.getData().getAssessmentReportOutputViewModel().get(m).getRangesMobile());

                                        }
                                    }

                                    updateHeader(cat.getQuestions().get(i), oldCat.getQuestions().get(i));
                                }

                                // The last-category test uses localData's category count, not the
                                // snapshot's.
                                if (index == localData.getQuestionCategories().size() - 1) {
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
                            localData.setAssessmentType(assessmentType);
                            localData.setAssessmentRequestId(assessmentRequestId);
                            localData.setVenueId(venueId);

                            localData.setQuestionCategories(_categories);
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

                                // When the document has no fields, the same question is passed as
                                // both new and old.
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
                        updateRealTime(0);
                    }
                    fromSnapShot=false;
                }
            });
        }
    }

}
