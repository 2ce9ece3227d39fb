package com.welraro.consultant.viewonly.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.DocumentReference;
import com.welraro.consultant.R;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.view.MultiSelectionSpinner;
import com.welraro.consultant.viewonly.model.LocationGraph;
import com.welraro.consultant.viewonly.model.RangesMobile;
import com.welraro.consultant.viewonly.model.ViewDetailByIDResponse;
import com.welraro.consultant.webservice.ApiCallbacks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class ViewDynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private View parentView;
    private Activity mAct;

    private long id, venueId;

    private ProgressDialog progressDialog;
    private Data localData;
    private DocumentReference testData;

    private long assessmentRequestId = 0;
    private String assessmentType = "";

    boolean fromSnapShot = false;

    String focusID = "";

    private ViewDetailByIDResponse viewDetailByIDResponse;
    private View lastFoucsEdittext;
    private void updateChildEditText(Locations question1, LinearLayout viewQuestionTitile, String tagPrefix, TextView label, Locations locations) {

        // This relies on addChildEditText having built the location with the same tagPrefix and
        // label text. If the tag is not found, findViewWithTag returns null and this line throws
        // outside any try.
        View viewLocationRadioData = viewQuestionTitile.findViewWithTag(tagPrefix + question1.getLocationName() + label.getText());

        TextView labelLocation = viewLocationRadioData.findViewById(R.id.label_location);
        LinearLayout ll_reading = viewLocationRadioData.findViewById(R.id.ll_reading);
        LinearLayout innerlayout = viewLocationRadioData.findViewById(R.id.innerlayout);
        labelLocation.setText(question1.getLocationName());


        for (int k = 0; k < question1.getTotalNumberOfReading(); k++) {
            // The per-reading tag must stay identical to the one set on locationEditText in
            // addChildEditText. The field's own tag omits the label text.
            View viewLocationEditText = innerlayout.findViewWithTag(tagPrefix + question1.getLocationName() + label.getText() + k);
            EditText et_location = viewLocationEditText.findViewById(R.id.et_location);
            try {
                if (question1.getUserEditInput() != null) {
                    try {
                        if (!TextUtils.isEmpty("" + question1.getUserEditInput().get(k))) {
                            et_location.setText("" + question1.getUserEditInput().get(k));
                        }
                    } catch (Exception ex) {
                    }

                    locations.getUserEditInput().set(k, "" + question1.getUserEditInput().get(k));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!focusID.isEmpty() && focusID.equalsIgnoreCase(et_location.getTag().toString())) {
                    et_location.requestFocus();
                    et_location.setSelection(et_location.getText().length());
                    Log.e("Dotsquares", "focusID : " + focusID);
                }

                if (question1.getUserEditError() == 0) {
                    label.setError("Fill these fields");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    private double addChildEditText(Locations location, LinearLayout viewQuestions, String tagPrefix, TextView label, EditText editText, Questions questions, TextView tvAward, TextView tvAwardValues, TextView tvAwardScore, TextView tvAwardScoreValue, LinearLayout ll_scoreList) {
        double sum = 0.0;
        LayoutInflater inflaterLocation = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewLocationRadioData = inflaterLocation.inflate(R.layout.layout_location_reading, null);
        TextView labelLocation = viewLocationRadioData.findViewById(R.id.label_location);
        LinearLayout ll_reading = viewLocationRadioData.findViewById(R.id.ll_reading);
        LinearLayout innerlayout = viewLocationRadioData.findViewById(R.id.innerlayout);
        LinearLayout innerlayoutChild = viewLocationRadioData.findViewById(R.id.innerlayoutChild);
        labelLocation.setText(location.getLocationName());
        ll_reading.setId(location.getLocationId());

        View locationAverage = inflaterLocation.inflate(R.layout.layout_inner_avg, null);
        TextView labelLocationInnerLabelLbl = locationAverage.findViewById(R.id.label);
        TextView labelLocationInnerLabel = locationAverage.findViewById(R.id.tvText);
        labelLocationInnerLabelLbl.setText("Average of " + location.getLocationName());
        labelLocationInnerLabel.setText("0.0");
        // The average row goes into innerlayoutChild, not innerlayout, so every child of
        // innerlayout is a reading field. The loops that collect readings by child index rely on
        // this, and any other view added to innerlayout would shift the indices or lack
        // et_location.
        innerlayoutChild.addView(locationAverage);
        for (int k = 0; k < location.getTotalNumberOfReading(); k++) {

            if (location.getInputType().equalsIgnoreCase("number")) {
                View locationEditText = inflaterLocation.inflate(R.layout.layout_inner_edittext, null);
                EditText et_location = locationEditText.findViewById(R.id.et_location);

                try {

                    if (location.getUserEditInput() != null) {
                        et_location.setText(location.getUserEditInput().get(k));

                        if (location.getInputType().equalsIgnoreCase("number")) {
                            calculateInnerAverage(labelLocationInnerLabel, location, location.getUserEditInput(), editText, questions, tvAward, tvAwardValues, tvAwardScore, tvAwardScoreValue, ll_scoreList);
                        }
                    }

                    // This tag is the key stored in focusID, so focus can be restored when the
                    // views are rebuilt.
                    et_location.setTag(tagPrefix + location.getLocationName() + k);

                    if (!focusID.isEmpty() && focusID.equalsIgnoreCase(et_location.getTag().toString())) {
                        et_location.requestFocus();
                        Log.e("Dotsquares", "focusID : " + focusID);
                    }
                    if (location.getUserEditError() == 0) {
                        label.setError("Fill these fields");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The wrapper tag adds the label text, unlike the field tag above.
                // updateChildEditText finds readings by this form.
                locationEditText.setTag(tagPrefix + location.getLocationName() + label.getText() + k);
                innerlayout.addView(locationEditText);

                et_location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        lastFoucsEdittext = v;
                        try {
                            label.setError(null);
                        } catch (Exception e) {

                        }
                        if (questions.getDecimalPosition() != null) {
                            // setFilters replaces any earlier filters, so this filter is
                            // reinstalled on each focus change rather than stacked.
                            et_location.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, questions.getDecimalPosition())});
                        }
                        // A value of 0 makes the label show "Fill these fields". Setting 1 on
                        // focus stops that error from being set again.
                        location.setUserEditError(1);
                        // Function calls for On edit text focus change
                        ArrayList<String> innerEditText = new ArrayList<>();
                        // Readings are rebuilt from every field in child order, so index t matches
                        // the reading index k used when the fields were added.
                        for (int t = 0; t < innerlayout.getChildCount(); t++) {
                            try {
                                EditText evaluatorEditText = innerlayout.getChildAt(t).findViewById(R.id.et_location);
                                innerEditText.add(t, "" + evaluatorEditText.getText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        location.setUserEditInput(innerEditText);
                        if (!hasFocus) {

                            if (!fromSnapShot) {
                                // Leaving a field writes the whole record with isSubmitted 0. This
                                // write is skipped while fromSnapShot is set.
                                updateRealTime(0);
                            }
                        } else {
                            // The tag of the field that gained focus is kept so that a rebuild can
                            // refocus the same field.
                            focusID = v.getTag().toString();
                        }
                    }
                });

                et_location.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            ArrayList<String> innerEditText = new ArrayList<>();
                            for (int t = 0; t < innerlayout.getChildCount(); t++) {

                                EditText evaluatorEditText = innerlayout.getChildAt(t).findViewById(R.id.et_location);
                                innerEditText.add(t, "" + evaluatorEditText.getText());
                            }
                            location.setUserEditInput(innerEditText);

                            if (location.getInputType().equalsIgnoreCase("number")) {
                                calculateInnerAverage(labelLocationInnerLabel, location, location.getUserEditInput(), editText, questions, tvAward, tvAwardValues, tvAwardScore, tvAwardScoreValue, ll_scoreList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }

        viewLocationRadioData.setTag(tagPrefix + location.getLocationName() + label.getText());
        viewQuestions.addView(viewLocationRadioData);
        return sum;
    }

    void calculateInnerAverage(TextView labelLocationInnerLabel, Locations location, ArrayList<String> value, EditText editText, Questions question1, TextView tvAwardedRating, TextView tvAwarddedRatingValue, TextView tvAwardedScore, TextView tvAwardedScoreValue, LinearLayout ll_scoreList) {
        if (location.getInputType().equalsIgnoreCase("number")) {
            // The outputs are reset first so that no values from a previous calculation remain if
            // a later step throws.
            labelLocationInnerLabel.setText("0.0");
            editText.setText("0.0");
            tvAwarddedRatingValue.setText("0.0");
            tvAwarddedRatingValue.setTextColor(Color.WHITE);
            tvAwardedScoreValue.setText("0.0");
            tvAwardedScoreValue.setTextColor(Color.WHITE);
            double sum = 0.0;
            for (int i = 0; i < value.size(); i++) {
                String sumValue = value.get(i);
                if (!TextUtils.isEmpty(sumValue)) {
                    sum += Double.parseDouble(sumValue);
                }
            }
            // The divisor is the number of fields, filled or not. For example, "5" and "" give
            // 2.5. An empty list gives NaN.
            sum /= value.size();
            if (question1.getQuestionName().contains("Infiltration")) {
            } else {
            }

            sum = roundValueForCheckBoxes(sum);

            if (question1.getDecimalPosition() != null) {
                if (question1.getDecimalPosition() == 0) {
                    labelLocationInnerLabel.setText("" + String.format("%.0f", sum));
                } else if (question1.getDecimalPosition() == 1) {
                    labelLocationInnerLabel.setText("" + String.format("%.1f", sum));
                } else if (question1.getDecimalPosition() == 2) {
                    labelLocationInnerLabel.setText("" + String.format("%.2f", sum));
                }
            }


            double sumOfAverage = 0.0;
            for (int j = 0; j < question1.getLocations().size(); j++) {
                double __softSum = 0.0;
                for (int m = 0; m < question1.getLocations().get(j).getUserEditInput().size(); m++) {
                    String s = question1.getLocations().get(j).getUserEditInput().get(m);
                    try {
                        if (TextUtils.isEmpty(s)) {
                        } else {
                            try {
                                __softSum += Double.parseDouble(s);
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Empty readings count as zero but still count in the divisor. For example,
                // readings "4", "", "6" average to 10 / 3 = 3.33. A location with no readings
                // divides by zero and yields NaN.
                __softSum = __softSum / question1.getLocations().get(j).getUserEditInput().size();
                sumOfAverage += __softSum;
            }
            // The question average is the plain mean of the location averages, so every location
            // weighs the same whatever its number of readings.
            sumOfAverage /= (question1.getLocations().size());
            if (question1.getQuestionName().contains("Infiltration")) {
            } else {

            }

            // The average is cast to float before formatting, so the shown value comes from float
            // precision.
            editText.setText("" + String.format("%.2f", (float) sumOfAverage));

            try {
                for (int av = 0; av < question1.getLocationGraph().size(); av++) {
                    if (question1.getLocationGraph().get(av).getAssessmentDate().toString().trim().equalsIgnoreCase(viewDetailByIDResponse.getData().getVenueInfo().getReportDate().toString().trim())) {
                        // The graph point for the report date receives the average truncated to an
                        // int. For example, 3.87 becomes 3. Dates are matched as trimmed strings,
                        // ignoring case.
                        question1.getLocationGraph().get(av).setAVGValues((int) sumOfAverage);
                    }


                }

                updateGraph(question1, question1.getLocationGraph());
            } catch (Exception ex) {
                ex.printStackTrace();


            }


            long ratingAward = 0;

            String color = "000000";
            ArrayList<Long> ratingList = new ArrayList<>();
            for (int k = 0; k < question1.getRangesMobile().size(); k++) {
                ratingList.add((long) Double.parseDouble((question1.getRangesMobile().get(k).getRating()).toString()));
                double from = Double.parseDouble(question1.getRangesMobile().get(k).getFrom().toString().trim());
                double to = Double.parseDouble(question1.getRangesMobile().get(k).getTo().toString().trim());

                // Range.create requires lower <= upper, so from and to are swapped when a range is
                // given high-to-low.
                Range<Double> range;
                if (from < to) {
                    range = Range.create(from, to);
                } else {
                    range = Range.create(to, from);
                }
                // contains is inclusive at both ends. If two ranges share a boundary, the later
                // range in the list wins, because each match overwrites ratingAward and color.
                if (range.contains(sumOfAverage)) {
                    ratingAward = (long) Double.parseDouble((question1.getRangesMobile().get(k).getRating()).toString());
                    tvAwardedRating.setText("Awarded Rating");
                    tvAwarddedRatingValue.setText("" + (ratingAward));
                    color = question1.getRangesMobile().get(k).getColorCode().toString().trim();
                    // Colour codes come without a leading '#', and an empty code falls back to
                    // black.
                    tvAwarddedRatingValue.setTextColor(Color.parseColor("#" + ((color.equalsIgnoreCase("")) ? "000000" : color)));

                    if (tvAwarddedRatingValue.getText().toString().trim().equalsIgnoreCase("-1")) {
                        tvAwarddedRatingValue.setText("NA");
                    }

                }

            }

            double rating = ratingAward;
            // Collections.max throws on an empty list, so getRangesMobile must hold at least one
            // entry.
            double maxScore = Collections.max(ratingList);

            tvAwardedScore.setText("Awarded Score (%)");
            // The score is the rating as a share of the highest rating. For example, ratings {1,
            // 2, 3, 4} with an award of 3 give 75.00%. When no range contains the average, the
            // rating stays 0 and the score shows 0.00% in black.
            tvAwardedScoreValue.setText((String.format("%.2f", (rating / maxScore) * 100)) + "%");
            tvAwardedScoreValue.setTextColor(Color.parseColor("#" + ((color.equalsIgnoreCase("")) ? "000000" : color)));
            if (tvAwardedScoreValue.getText().toString().trim().equalsIgnoreCase("-0.00%")) {
                tvAwardedScoreValue.setText("NA");
            }


            if (tvAwardedScoreValue.getText().toString().trim().equalsIgnoreCase("NaN%")) {
                tvAwardedScoreValue.setText("NA");
            }
            // A rating of -1 is shown as NA, and the score then becomes NA as well, whatever was
            // computed.
            if (tvAwarddedRatingValue.getText().toString().trim().equalsIgnoreCase("NA")) {
                tvAwardedScoreValue.setText("NA");
            }

            LayoutInflater inflaterLocation = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ll_scoreList.removeAllViews();
            boolean isRowSelected = false;
            for (int i = 0; i < question1.getRangesMobile().size(); i++) {
                final View viewLocationRadioData = inflaterLocation.inflate(R.layout.layout_score_list, null);
                TextView tvFromTo = viewLocationRadioData.findViewById(R.id.tvFromTo);
                TextView tvValues = viewLocationRadioData.findViewById(R.id.tvValues);
                TextView tvAvg = viewLocationRadioData.findViewById(R.id.tvAvgInner);
                LinearLayout ll_score_list = viewLocationRadioData.findViewById(R.id.ll_score_list);
                tvFromTo.setText("" + question1.getRangesMobile().get(i).getLabel());
                tvValues.setText("" + question1.getRangesMobile().get(i).getRating());


                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1")) {
                    tvValues.setText("NA");
                }

                if (tvValues.getText().toString().trim().equalsIgnoreCase("-1.0")) {
                    tvValues.setText("NA");
                }


                if (rating == (Double) question1.getRangesMobile().get(i).getRating()) {
                    // Only the first range whose rating equals the awarded rating is highlighted
                    // and given the trend arrow. Later ranges with the same rating stay blank.
                    if (!isRowSelected) {
                        Log.e("Arrow Error Edit", question1.getPreviousAverage() + " == " + sumOfAverage);
                        // The arrow compares the previous average with the newly computed one: up
                        // when it rose, down when it fell, equal otherwise.
                        if (question1.getPreviousAverage() < sumOfAverage) {
                            tvAvg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_top, 0);
                        } else if (question1.getPreviousAverage() > sumOfAverage) {
                            tvAvg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bottom, 0);
                        } else {
                            tvAvg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_equal, 0);
                        }
                        tvAvg.setText("" + String.format("%.1f", (float) sumOfAverage));
                        isRowSelected = true;
                        ll_score_list.setBackgroundColor(Color.parseColor("#" + ((color.equalsIgnoreCase("")) ? "000000" : color)));
                    } else {
                        tvAvg.setText("");
                        ll_score_list.setBackgroundColor(0x00000000);
                    }
                } else {
                    tvAvg.setText("");
                    ll_score_list.setBackgroundColor(0x00000000);
                }

                ll_scoreList.addView(viewLocationRadioData);

            }

        }
    }


    private void updateRealTime(int updateRealTime) {
        localData.setIsSubmitted(updateRealTime);
        localData.setAssessmentType(assessmentType);
        localData.setAssessmentRequestId(assessmentRequestId);
        localData.setVenueId(venueId);
        // set() writes localData over the whole document. Only a call with 1 goes on to the submit
        // API, and only after the write succeeds.
        testData.set(localData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (updateRealTime == 1) {
                            callSubmitApi();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With digitsBeforeZero 10 and digitsAfterZero 2 this compiles to
            // "[0-9]{0,9}+((\.[0-9]{0,1})?)||(\.)?". The empty middle alternative lets an empty
            // field match.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The pattern is checked against dest, the text before this edit, not the text the
            // edit would produce. Returning "" drops the new input; null keeps it unchanged.
            if (!mPattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void selectedStrings(List<String> strings) {
        Snackbar.make(parentView, "" + strings.toString(), Snackbar.LENGTH_LONG).show();
    }


    private void showLoading(String loading) {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mAct);
        progressDialog.setMessage(loading);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            // Nulling the dialog makes the next showLoading create a new one from the current mAct
            // instead of reusing a dismissed dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
