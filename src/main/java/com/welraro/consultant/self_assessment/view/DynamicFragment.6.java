package com.welraro.consultant.self_assessment.view;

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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.self_assessment.Data;
import com.welraro.consultant.self_assessment.Locations;
import com.welraro.consultant.self_assessment.Questions;
import com.welraro.consultant.self_assessment.WeatherData;
import com.welraro.consultant.self_assessment.model.weather.WeatherResponse;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class DynamicFragment extends Fragment implements MultiSelectionSpinner.OnMultipleItemsSelectedListener, ApiCallbacks {

    private LinearLayout mainLayout;
    private View parentView;
    private Activity mAct;
    private long venueId;
    private ProgressDialog progressDialog;
    private String submittedBy;
    private DocumentReference testData;
    private Data localData;
    private long assessmentRequestId = 0;
    private String assessmentType = "";
    String focusID = "";
    private View lastFoucsEdittext;
    private String WeatherLatitude = "", WeatherLongitude = "";
    boolean fromSnapShot = false;

    private void addWeatherBlock(String s) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewChild = inflater.inflate(R.layout.layout_weather, null);
        TextView weather_sub_title = viewChild.findViewById(R.id.weather_sub_title);
        TextView text_temp = viewChild.findViewById(R.id.text_temp);
        TextView text_humidity = viewChild.findViewById(R.id.text_humidity);
        TextView text_wind = viewChild.findViewById(R.id.text_wind);
        TextView text_perception = viewChild.findViewById(R.id.text_perception);
        weather_sub_title.setText(s);
        viewChild.setTag(s);
        mainLayout.addView(viewChild);

        // "start" is tested first, so a title holding both words takes the start path. Start
        // reuses stored weather when present, while end always fetches again.
        if (s.contains("start")) {
            if (localData.getStartWeather() != null) {
                try {
                    text_temp.setText(localData.getStartWeather().getTemperature());
                    text_humidity.setText(localData.getStartWeather().getHumidity());
                    text_wind.setText(localData.getStartWeather().getWind());
                    text_perception.setText(localData.getStartWeather().getPerception());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String getStartWeatherUrl = "https://api.openweathermap.org/data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
                Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).apiCallWeather(getStartWeatherUrl);
                call.enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                        Gson gson = new Gson();
                        try {
                            WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                            // Kelvin to Celsius
                            double tempretureValueInCe = weatherResponse.getMain().getTemp().intValue() - 273.0;
                            double temp = BigDecimal.valueOf(tempretureValueInCe)
                                    .setScale(2, RoundingMode.HALF_UP)
                                    .doubleValue();
                            text_temp.setText("" + temp + " \u00b0C");
                            text_humidity.setText("" + (weatherResponse.getMain().getHumidity()) + "%");
                            // Speed is cut to whole m/s before converting to km/hr. For example,
                            // 4.7 becomes 4 and is shown as 14.4 km/hr.
                            text_wind.setText("" + (weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                            text_perception.setText("" + weatherResponse.getMain().getPressure());
                            // The stored values are the displayed strings, units included, and the
                            // restore path above shows them verbatim. A fresh start reading also
                            // seeds the end weather, so end is never null after a successful start
                            // fetch.
                            localData.setStartWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
                            localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            }
        } else if (s.contains("end")) {
            String getStartWeatherUrl = "https://api.openweathermap.org/data/2.5/weather?lat=" + WeatherLatitude + "&lon=" + WeatherLongitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
            Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).apiCallWeather(getStartWeatherUrl);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    Gson gson = new Gson();
                    try {
                        WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                        double tempretureValueInCe = weatherResponse.getMain().getTemp().intValue() - 273.0;
                        double temp = BigDecimal.valueOf(tempretureValueInCe)
                                .setScale(2, RoundingMode.HALF_UP)
                                .doubleValue();

                        text_temp.setText("" + temp + " \u00b0C");
                        text_humidity.setText("" + (weatherResponse.getMain().getHumidity()) + "%");
                        text_wind.setText("" + (weatherResponse.getWind().getSpeed().intValue() * 3.6) + " km/hr");
                        text_perception.setText("" + weatherResponse.getMain().getPressure());
                        localData.setEndWeather(new WeatherData(text_temp.getText().toString(), text_humidity.getText().toString(), text_wind.getText().toString(), text_perception.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
    }

    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Ranges are one below the arguments because the filter checks the text already in the
            // field, before the keystroke. With (10, 2) the pattern is
            // [0-9]{0,9}+((\.[0-9]{0,1})?)||(\.)?, so "12.3" still matches and the next digit is
            // accepted, giving "12.34". Once "12.34" is in the field, any further character is
            // rejected. The empty alternative lets the first character into an empty field.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only dest is matched; source and the cursor span are ignored. Returning "" replaces
            // the incoming text with nothing, and null keeps it. Deletions still go through, since
            // their source is already empty.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    private void updateChildEditText(Locations locationsResponse, LinearLayout layoutMain, String mainTitle, TextView questionName, Locations questions) {
        // This tag must match the one set on the block at the end of addChildEditText, and each
        // row tag must match the viewInner tag set there. This method only refreshes views that
        // block built; a missing tag gives a null view and throws.
        View childView = layoutMain.findViewWithTag(mainTitle + locationsResponse.getLocationName() + questionName.getText());
        TextView label_text = childView.findViewById(R.id.label_location);
        LinearLayout layout = childView.findViewById(R.id.ll_reading);
        LinearLayout innerLayout = childView.findViewById(R.id.innerlayout);
        label_text.setText(locationsResponse.getLocationName());
        for (int i = 0; i < locationsResponse.getTotalNumberOfReading(); i++) {
            // The loop runs to getTotalNumberOfReading. The input lists are indexed by row number,
            // so they need at least that many entries, or the per-row try blocks skip the rest.
            View viewInner = innerLayout.findViewWithTag(mainTitle + locationsResponse.getLocationName() + questionName.getText() + i);
            EditText readingText = viewInner.findViewById(R.id.et_location);
            try {
                if (locationsResponse.getUserEditInput() != null) {
                    if (!TextUtils.isEmpty("" + locationsResponse.getUserEditInput().get(i))) {
                        readingText.setText("" + locationsResponse.getUserEditInput().get(i));
                    }
                    questions.getUserEditInput().set(i, "" + locationsResponse.getUserEditInput().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The EditText tag is mainTitle + location + row with no question name, unlike the
                // row container's tag. focusID holds that shorter form.
                if (!focusID.isEmpty() && focusID.equalsIgnoreCase(readingText.getTag().toString())) {
                    readingText.requestFocus();
                    // The cursor goes to the end so a field that regains focus after a refresh
                    // keeps typing at the end.
                    readingText.setSelection(readingText.getText().length());
                }
                if (locationsResponse.getUserEditError() == 0) {
                    questionName.setError("Fill these fields");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private double addChildEditText(Locations locations, LinearLayout layoutMain, String mainTitle, TextView questionName, EditText TotalAvgTv, Questions questions, TextView awardScoreLabel, TextView awardScoreTv, TextView awardedScoreLabelPer, TextView awardedScoreTvPer) {
        LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewChild = inflater.inflate(R.layout.layout_location_reading, null);
        TextView label_text = viewChild.findViewById(R.id.label_location);
        LinearLayout layout = viewChild.findViewById(R.id.ll_reading);
        LinearLayout innerLayout = viewChild.findViewById(R.id.innerlayout);
        LinearLayout innerLayoutChild = viewChild.findViewById(R.id.innerlayoutChild);
        label_text.setText(locations.getLocationName());
        layout.setId(locations.getLocationId());
        double[] sumDouble = {0};
        View viewInner1 = inflater.inflate(R.layout.layout_inner_avg, null);
        TextView label = viewInner1.findViewById(R.id.label);
        TextView tvText = viewInner1.findViewById(R.id.tvText);
        label.setText("Average of " + locations.getLocationName());
        tvText.setText("" + "0.0");
        innerLayoutChild.addView(viewInner1);

        for (int i = 0; i < locations.getTotalNumberOfReading(); i++) {
            View viewInner = inflater.inflate(R.layout.layout_inner_edittext, null);
            EditText readingText = viewInner.findViewById(R.id.et_location);
            try {
                if (locations.getUserEditInput() != null) {
                    readingText.setText(locations.getUserEditInput().get(i));
                    calculateInnerAverage(tvText, locations, locations.getUserEditInput(), TotalAvgTv, questions, awardScoreLabel, awardScoreTv, awardedScoreLabelPer, awardedScoreTvPer);
                }
                // The tag is set after any restored text, so that setText does not see a tag; the
                // text watcher is also added later and is not fired by it.
                readingText.setTag(mainTitle + locations.getLocationName() + i);
                if (!focusID.isEmpty() && focusID.equalsIgnoreCase(readingText.getTag().toString())) {
                    readingText.requestFocus();
                }
                if (locations.getUserEditError() == 0) {
                    questionName.setError("Fill these fields");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewInner.setTag(mainTitle + locations.getLocationName() + questionName.getText() + i);
            innerLayout.addView(viewInner);

            // Focus changes snapshot every row of this location into the model and clear the error
            // flag by setting it to 1. On focus loss the whole document is written, unless
            // fromSnapShot is set.
            readingText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    lastFoucsEdittext = v;
                    try {
                        questionName.setError(null);
                    } catch (Exception e) {
                    }
                    if (questions.getDecimalPosition() != null) {
                        try {
                            readingText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, questions.getDecimalPosition())});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    locations.setUserEditError(1);
                    ArrayList<String> list1 = new ArrayList<>();
                    for (int j = 0; j < innerLayout.getChildCount(); j++) {
                        try {
                            EditText text = innerLayout.getChildAt(j).findViewById(R.id.et_location);
                            list1.add(j, "" + text.getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    locations.setUserEditInput(list1);
                    if (!hasFocus) {
                        if (!fromSnapShot) {
                            updateRealTime(0);
                        }
                    } else {
                        // Remembering the focused field lets a rebuilt or refreshed form call
                        // requestFocus on the same tag.
                        focusID = v.getTag().toString();
                    }
                }
            });

            readingText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        ArrayList<String> list1 = new ArrayList<>();
                        for (int j = 0; j < innerLayout.getChildCount(); j++) {
                            EditText text = innerLayout.getChildAt(j).findViewById(R.id.et_location);
                            list1.add(j, "" + text.getText());
                        }
                        locations.setUserEditInput(list1);
                        calculateInnerAverage(tvText, locations, locations.getUserEditInput(), TotalAvgTv, questions, awardScoreLabel, awardScoreTv, awardedScoreLabelPer, awardedScoreTvPer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        viewChild.setTag(mainTitle + locations.getLocationName() + questionName.getText());
        layoutMain.addView(viewChild);
        return sumDouble[0];
    }

    void calculateInnerAverage(TextView tvText, Locations locations, ArrayList<String> getList, EditText TotalAvgTv, Questions questions, TextView awardScoreLabel, TextView awardScoreTv, TextView awardedScoreLabelPer, TextView awardedScoreTvPer) {
        double sum = 0;
        tvText.setText("0.0");
        TotalAvgTv.setText("0.0");
        awardScoreTv.setText("0.0");
        awardScoreTv.setTextColor(Color.WHITE);
        awardedScoreTvPer.setText("0.0");
        awardedScoreTvPer.setTextColor(Color.WHITE);
        for (int j = 0; j < getList.size(); j++) {
            String text = getList.get(j).toString().trim();
            if (!TextUtils.isEmpty(text)) {
                sum += Double.parseDouble(text);
            }
        }
        // Empty readings count as zero but still count in the divisor. For example, ["4","","8"]
        // gives 12 / 3 = 4.0. An empty list gives NaN.
        double lastSum = sum / getList.size();

        if (questions.getQuestionName().contains("Infiltration")) {
        }
        double lastSum2 = roundValueForCheckBoxes(lastSum);
        // Only positions 0, 1 and 2 are formatted; any other value leaves the "0.0" set above.
        if (questions.getDecimalPosition() == 0) {
            tvText.setText("" + String.format("%.0f", lastSum2));
        } else if (questions.getDecimalPosition() == 1) {
            tvText.setText("" + String.format("%.1f", lastSum2));
        } else if (questions.getDecimalPosition() == 2) {
            tvText.setText("" + String.format("%.2f", lastSum2));
        }

        double lastValue = 0;
        for (int i = 0; i < questions.getLocations().size(); i++) {
            double sum1 = 0;
            if (questions.getLocations().get(i).getUserEditInput() != null) {
                for (int j = 0; j < questions.getLocations().get(i).getUserEditInput().size(); j++) {
                    try {
                        String text = questions.getLocations().get(i).getUserEditInput().get(j).toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            sum1 += Double.parseDouble(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each location's mean uses its own list length.
                double lastSum1 = sum1 / questions.getLocations().get(i).getUserEditInput().size();
                lastValue += lastSum1;
            }
        }
        // The total is the mean of the location means. Locations with no input add nothing but
        // still count, so means 4 and 6 plus one empty location give 10 / 3 = 3.33.
        lastValue = lastValue / questions.getLocations().size();
        if (questions.getQuestionName().contains("Infiltration")) {
        }
        TotalAvgTv.setText(String.format("%.2f", lastValue) + questions.getType());
        //-----------rating calculation
        ArrayList<Long> ratingList = new ArrayList<>();
        long ratingValue = 0;
        double lastSum2Rating = roundValueForCheckBoxes(lastValue);
        String colorCode = "000000";
        for (int i = 0; i < questions.getRanges().size(); i++) {
            long rating = (long) Double.parseDouble(questions.getRanges().get(i).getRating().toString());
            ratingList.add(rating);
            double from = Double.parseDouble(questions.getRanges().get(i).getFrom().toString().trim());
            double to = Double.parseDouble(questions.getRanges().get(i).getTo().toString().trim());
            // Range.create throws unless from ≤ to, and contains() includes both ends. When ranges
            // share a boundary, the later range in the list wins because the loop keeps
            // overwriting.
            if (Range.create(from, to).contains(lastSum2Rating)) {
                ratingValue = (long) Double.parseDouble(questions.getRanges().get(i).getRating().toString());
                awardScoreLabel.setText("Awarded Rating");
                awardScoreTv.setText("" + ratingValue);
                colorCode = questions.getRanges().get(i).getColorCode().toString().trim();
                awardScoreTv.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));

                // A rating of -1 is shown as NA in both score fields.
                if (awardScoreTv.getText().toString().trim().equalsIgnoreCase("-1")) {
                    awardScoreTv.setText("NA");
                    awardedScoreTvPer.setText("NA");
                }
            }
        }
        // Collections.max throws on an empty range list, so every question needs at least one
        // range.
        double maxValue = (long) Collections.max(ratingList);

        Log.e("Check " + questions.getQuestionName(), ratingValue + " - " + maxValue);
        awardedScoreLabelPer.setText("Awarded Score (%)");
        // For example, rating 3 with a top rating of 5 gives 60.00%. With no matching range the
        // rating stays 0 and the colour stays black.
        awardedScoreTvPer.setText(String.format("%.2f", (ratingValue / maxValue) * 100) + "%");
        awardedScoreTvPer.setTextColor(Color.parseColor("#" + (colorCode.equalsIgnoreCase("") ? "000000" : colorCode)));

        // A rating of 0 gives "-0.00%" when the top rating is negative and "NaN%" when it is 0;
        // both are shown as NA.
        if (awardedScoreTvPer.getText().toString().trim().equalsIgnoreCase("-0.00%")) {
            awardedScoreTvPer.setText("NA");
        }
        if (awardedScoreTvPer.getText().toString().trim().equalsIgnoreCase("NaN%")) {
            awardedScoreTvPer.setText("NA");
        }
        if (awardScoreTv.getText().toString().trim().equalsIgnoreCase("NA")) {
            awardedScoreTvPer.setText("NA");
        }
    }

    /**
     * i is the submitted flag. Only 1 calls the submit API, and only after the Firestore write
     * succeeds; a failed write is dropped silently.
     */
    private void updateRealTime(int i) {
        localData.setIsSubmitted(i);
        localData.setAssessmentType(assessmentType);
        localData.setAssessmentRequestId(assessmentRequestId);
        localData.setSubmittedBy(submittedBy);
        localData.setVenueId(venueId);
        testData.set(localData).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (i == 1) {
                    callSubmitApi();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void selectedStrings(List<String> strings) {
        Snackbar.make(parentView, strings.toString(), Snackbar.LENGTH_LONG).show();
    }

    private void showLoading(String message) {
        // The dialog is reused while it exists and cannot be dismissed by the user, so every
        // showLoading needs a matching dismissLoading.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mAct);
        }

        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showLoading build a new dialog on the current
            // mAct.
            progressDialog = null;
        }
    }


}
