package com.welraro.consultant.self_assessment.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import info.hoang8f.android.segmented.SegmentedGroup;
import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {
    private Activity mAct;
    private View parentView;

    private Data localData;
    private long assessmentRequestId = 0;
    private String assessmentType = "";
    private long venueId;

    private LinearLayout mainLayout;

    private void showToast(String msg) {
        Snackbar.make(parentView, msg, Snackbar.LENGTH_LONG).show();
    }

    private void addTitle(final String textValue) {

        LayoutInflater factory = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout_* attributes of the layout's root view.
        View rowView = factory.inflate(R.layout.layout_title_text, null);

        TextView tv = (TextView) rowView.findViewById(R.id.fragment_title);
        tv.setText(textValue);
        // Tagged with its text so the row can be found by tag.
        rowView.setTag(textValue);
        mainLayout.addView(rowView);
    }

    private void addButton(final String lebalText) {
        LayoutInflater factory = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = factory.inflate(R.layout.layout_button, null);
        final Button btnNext = (Button) rowView.findViewById(R.id.btnNext);

        btnNext.setText(lebalText);

        mainLayout.addView(rowView);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looked up in the host activity, not in this fragment's view.
                SegmentedGroup segmented5 = (SegmentedGroup) mAct.findViewById(R.id.segmented5);

                // The label alone picks the behaviour: "Save" in any case validates and saves, and
                // every other label moves to the next segment.
                if (lebalText.equalsIgnoreCase("Save")) {
                    // Collect the names of categories that still have unanswered locations
                    List<String> missingCategories = new ArrayList<>();
                    // Validation covers every category, not only the one on screen, so Save is
                    // refused while any location anywhere is unanswered.
                    for (int j = 0; j < localData.getQuestionCategories().size(); j++) {
                        for (int k = 0; k < localData.getQuestionCategories().get(j).getQuestions().size(); k++) {
                            for (int l = 0; l < localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().size(); l++) {

                                // A location counts as unanswered in three cases: no input list,
                                // an empty list, or any empty entry in the list. Each case flags
                                // it and records its category once.
                                if (localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).getUserEditInput() == null) {
                                    localData.getQuestionCategories().get(j).getQuestions().get(k).getLocations().get(l).setUserEditError(0);

                                    // Each category name is listed once, in the order first found,
                                    // however many of its locations are missing.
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

                    if (missingCategories.size() > 0) {
                        StringBuilder texts = new StringBuilder();
                        for (int i = 0; i < missingCategories.size(); i++) {
                            // Names are trimmed and each is followed by two spaces, so ["A ", "B"]
                            // gives "A  B  ", appended straight after the alert text.
                            texts.append(missingCategories.get(i).trim() + "  ");
                        }
                        showAlert(getString(R.string.dynamic_alert_enter_all_value) + texts.toString());
                    } else {
                        // Saving starts only when no category is missing.
                        showLoading(getString(R.string.dynamics_saving_please_wait));
                        updateRealTime(1);

                    }

                } else {

                    // Move on to the next segment
                    if (segmented5.getCheckedRadioButtonId() != segmented5.getChildCount()) {
                        // Treats the checked radio button's id as its position, counting from 1,
                        // so this advances only when the buttons' ids run 1..childCount; the last
                        // button's id equals the child count, which stops the advance there.
                        segmented5.check(segmented5.getCheckedRadioButtonId() + 1);
                    }
                }
            }
        });
    }

    private void callSubmitApi() {
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("AssessmentRequestId", assessmentRequestId);
        jsonObject.addProperty("AssessmentTypeId", assessmentType);
        jsonObject.addProperty("VenueId", venueId);
        // Without a stored token no request is sent and the user gets no message.
        if (tokenResponse != null) {
            // The header is the token type, one space, then the token. The host activity must be a
            // HelperActivity or this cast throws.
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), jsonObject, "Api/Consultant/Assessment/Submit", (HelperActivity) mAct, this);
        }
    }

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

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void showSubmitAlert(String message) {
        // Any failure while building or showing the dialog is printed and otherwise ignored.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
            builder.setMessage(message);
            // Not cancelable, so leaving goes only through OK, which clears the task and opens the
            // dashboard.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    R.string.dynamics_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            // Finishes every activity of this affinity below the current one, so
                            // the dashboard started next is not stacked on the old screens.
                            mAct.finishAffinity();

                            Intent intent = new Intent();
                            intent.setClass(mAct, DashboardActivity.class);
                            startActivity(intent);
                        }
                    }
            );

            AlertDialog alert11 = builder.create();
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
