package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.dashboard.view.DashboardActivity;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;

import info.hoang8f.android.segmented.SegmentedGroup;
import java.util.ArrayList;

/**
 * Read-only view of a dynamic assessment form. Question categories from localData are rendered
 * into mainLayout, and the Save button checks every location before returning to the dashboard.
 */
public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {
    private Activity mAct;

    private LinearLayout mainLayout;
    private View parentView;
    private Data localData;
    private long id=0, venueId;
    private long assessmentRequestId = 0;
    private String assessmentType = "";

    /**
     * Walks the whole view tree recursively, so nested groups are switched as well. The three
     * listed switches are only forced clickable: their enabled state is never touched here.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);

            // The usage, under-soil and lighting switches always stay clickable
            if (child.getId() == R.id.switchUsage ||
                    child.getId() == R.id.switchUnderSoil ||
                    child.getId() == R.id.switchLighting) {
                child.setClickable(true);
            } else {
                child.setClickable(enable);
                child.setEnabled(enable);
            }

            // Recursion also runs for the kept switches if they are groups, so their own children
            // still follow the enable flag.
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }


    private void showToast(String message) {

        Snackbar.make(parentView, message, Snackbar.LENGTH_LONG).show();

    }

    private void addTitle(String questionCategoryName) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null parent means the root's layout_* attributes in the XML are dropped, and
        // mainLayout applies its default params instead.
        View customeView = inflater.inflate(R.layout.layout_title_text, null);

        TextView mlangText = customeView.findViewById(R.id.fragment_title);
        mlangText.setText(questionCategoryName);
        // The category name is used as the view's tag, which lets the title be looked up by name.
        customeView.setTag(questionCategoryName);
        mainLayout.addView(customeView);
    }

    private void addButton(final String lebalText) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customeView = inflater.inflate(R.layout.layout_button, null);

        Button mbutton = (Button) customeView.findViewById(R.id.btnNext);
        mbutton.setText(lebalText);

        mainLayout.addView(customeView);


        mbutton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                SegmentedGroup mlangRG = (SegmentedGroup) mAct.findViewById(R.id.segmented5);
                // The label is compared ignoring case. Any label other than "Save" acts as a
                // "next" button.
                if (lebalText.equalsIgnoreCase("Save")) {
                    // Collect the names of categories that still have unanswered locations
                    ArrayList<String> errors = new ArrayList<>();
                    for (int curQuestionCategory = 0; curQuestionCategory < localData.getQuestionCategories().size(); curQuestionCategory++) {
                        for (int curQuestion = 0; curQuestion < localData.getQuestionCategories().get(curQuestionCategory).getQuestions().size(); curQuestion++) {
                            for (int curLocation = 0; curLocation < localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().size(); curLocation++) {
                                // A location counts as unanswered when its input is null, an empty
                                // list, or holds any empty entry. Each one gets
                                // setUserEditError(0).
                                if (localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput() == null) {
                                    // Locations that pass are not reset here, so an earlier error
                                    // mark stays as it was.
                                    localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).setUserEditError(0);
                                    // Each category name appears once, in the order first found,
                                    // however many of its locations fail.
                                    if (!errors.contains(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName())) {
                                        errors.add(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName());
                                    }
                                } else if (localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput().size() == 0) {
                                    localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).setUserEditError(0);
                                    if (!errors.contains(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName())) {
                                        errors.add(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName());
                                    }
                                } else {
                                    for (int curSelectedLocation = 0; curSelectedLocation < localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput().size(); curSelectedLocation++) {
                                        if (localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).getUserEditInput().get(curSelectedLocation).isEmpty()) {
                                            localData.getQuestionCategories().get(curQuestionCategory).getQuestions().get(curQuestion).getLocations().get(curLocation).setUserEditError(0);
                                            if (!errors.contains(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName())) {
                                                errors.add(localData.getQuestionCategories().get(curQuestionCategory).getQuestionCategoryName());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (errors.size() > 0) {
                        StringBuilder nameList = new StringBuilder();
                        for (int i = 0; i < errors.size(); i++) {
                            // Each trimmed name is followed by two spaces. For example, "Pitch "
                            // and "Lights" become "Pitch  Lights  ".
                            nameList.append(errors.get(i).trim() + "  ");
                        }
                       showAlert(getString(R.string.viewdyn_enter_llvenue) + nameList.toString());

                    } else {
                        Toast.makeText(mAct, R.string.viewdyn_assessment_success, Toast.LENGTH_SHORT).show();
                        // Finishing the affinity before opening the dashboard clears this task, so
                        // Back cannot return to the form.
                        mAct.finishAffinity();
                        Intent intent = new Intent();
                        intent.setClass(mAct, DashboardActivity.class);
                        startActivity(intent);
                    }

                } else {

                    // This assumes the segmented buttons have consecutive ids 1..n. With four tabs
                    // and id 2 checked, it checks 3. Once id 4 is checked, nothing happens.
                    if (mlangRG.getCheckedRadioButtonId() != mlangRG.getChildCount()) {
                        int pos = mlangRG.getCheckedRadioButtonId();
                        pos = pos + 1;
                        mlangRG.check(pos);
                    }
                }
            }
        });

    }

    private void callSubmitApi() {
        // Without a stored token, no request is sent and nothing is reported.
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);

        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("AssessmentRequestId", assessmentRequestId);
        jsonObject.addProperty("AssessmentTypeId", assessmentType);
        jsonObject.addProperty("VenueId",venueId);
        if(tokenResponse!=null)
            WebServiceCaller.callWebApiWithAuthHeaderL(tokenResponse.getTokenType()+" "+tokenResponse.getAccessToken(),jsonObject,"Api/Consultant/Assessment/Submit",(HelperActivity)mAct,ViewDynamicFragment.this);

    }

    private void showAlert(String msg){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct);
        alertDialogBuilder.setMessage(msg);
        // This dialog can be dismissed freely. OK only closes it, and the form stays open.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog AlertDialog = alertDialogBuilder.create();
        AlertDialog.show();
    }

    private void showSubmitAlert(String msg)
    {
        try
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct);
            alertDialogBuilder.setMessage(msg);
            // Not cancelable, so the user can only leave through OK, which always goes to the
            // dashboard.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                            mAct.finishAffinity();
                            Intent intent = new Intent();
                            intent.setClass(mAct, DashboardActivity.class);
                            startActivity(intent);
                        }
                    });

            AlertDialog AlertDialog = alertDialogBuilder.create();
            AlertDialog.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
